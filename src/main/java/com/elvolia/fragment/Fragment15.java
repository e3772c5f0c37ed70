/*
 * Shows a paged list of articles in a pull-to-refresh RecyclerView, loading DATASIZE items per
 * page from a JSON HTTP endpoint. A pull-down, or a matching broadcast when the list is empty,
 * requests page 1, and a pull-up requests the next page. OkHttp parses the response on a
 * background thread and posts either the items or a failure to the handler, which updates
 * fragment1BeanList, currentPage and the indicators on the main thread. The delegate methods
 * change currentPage only for the duration of the requestData call and record bgaRefreshType,
 * which the handler reads to decide whether to replace or append. MyAdapter reads the same list
 * instance, picks each row's layout from its thumbnail count and video id, and routes taps to a
 * page activity or a video activity.
 */
package com.elvolia.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chaychan.news.ui.base.BaseFragment;
import com.chaychan.news.ui.base.BasePresenter;
import com.elvolia.activity.ActivityUrl;
import com.elvolia.activity.ActivityVideoPlay2;
import com.elvolia.android.R;
import com.elvolia.bean.Fragment1Bean;
import com.elvolia.bgarefresh.DefineBAGRefreshWithLoadView;
import com.elvolia.util.DensityUtil;
import com.elvolia.util.UtilImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment15 extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    int DATASIZE = 5;//一页多少数据
    int currentPage = 1;//当前页码

    BGARefreshLayout bgaRefreshLayout;
    RecyclerView recyclerView;
    MyAdapter myAdapter;
    /**
     * Created in onCreateView on the main thread, so messages posted from OkHttp's background
     * callbacks are handled there, and the list and views change only on that thread.
     */
    Handler handler;
    DefineBAGRefreshWithLoadView defineBAGRefreshWithLoadView;
    int bgaRefreshType = -1;//1为刷新 2为加载更多
    //数据集合
    List<Fragment1Bean> fragment1BeanList = new ArrayList<>();
    //总数
    int count;
    /**
     * Receiver for the "fragment15" action; kept in a field so a re-created view can unregister
     * the old one and onDestroy can unregister the current one.
     */
    BR br;


    /**
     * No presenter is used; this fragment fetches and parses its own data.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    /**
     * Same layout that onCreateView inflates directly.
     */
    @Override
    protected int provideContentViewId() {
        return R.layout.fragment_11;
    }

    /**
     * Left empty: loading starts from the refresh delegate, either by a pull-down or by the
     * broadcast receiver.
     */
    @Override
    protected void loadData() {

    }

    /**
     * The order matters: the views must be found before the receiver can trigger a refresh, and
     * the adapter is created last, so myAdapter exists before any message 0 calls
     * notifyDataSetChanged.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_11, container, false);

        bgaRefreshLayout = (BGARefreshLayout) view.findViewById(R.id.bgaRefreshLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        //注册广播
        if(br != null){
            // If onCreateView runs again for the same fragment instance, the earlier receiver is
            // unregistered first, so only one stays registered for the action.
            getActivity().unregisterReceiver(br);
        }
        br = new BR();
        IntentFilter intentFilter = new IntentFilter();
        // A broadcast with this action reaches BR, which starts a refresh only while the list is
        // empty.
        intentFilter.addAction("fragment15");
        getActivity().registerReceiver(br, intentFilter);

        //为BGARefreshLayout设置自定义的下拉视图
        defineBAGRefreshWithLoadView = new DefineBAGRefreshWithLoadView(getActivity(),true,true);
        // Custom header and footer view; it also holds the load-more text and image that the
        // delegate methods swap.
        bgaRefreshLayout.setRefreshViewHolder(defineBAGRefreshWithLoadView);
        //修改正在加载更多时的提示
        defineBAGRefreshWithLoadView.updateLoadingMoreText("加载中...");


        // Pull-down and pull-up events call back into this fragment's two delegate methods.
        bgaRefreshLayout.setDelegate(this);

        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // what 0 carries a parsed page in obj, 1 reports any failed load, and 2 closes the
                // footer after the end-of-data text has been shown.
                switch (msg.what){
                    case 0:

                        // The list is cleared only when a refresh succeeds, so the old items stay
                        // visible while the request runs and are kept if it fails.
                        if(bgaRefreshType == 1){
                            //如果是刷新则先清空
                            fragment1BeanList.clear();
                            currentPage = 1;
                            //刷新数据
                            bgaRefreshLayout.endRefreshing();
                        }else{

                            bgaRefreshLayout.endLoadingMore();
                            // Advances only after a page actually arrives; e.g. showing page 2, a
                            // successful load of page 3 makes currentPage 3.
                            currentPage++;
                        }

                        // Appended to the list instance the adapter holds, so notifyDataSetChanged
                        // alone redraws the rows.
                        List<Fragment1Bean> datas = (List<Fragment1Bean>) msg.obj;
                        fragment1BeanList.addAll(datas);
                        myAdapter.notifyDataSetChanged();
                        break;
                    // Sent for transport errors, non-200 HTTP or JSON codes, and any parse
                    // exception. No data is changed; the active indicator is stopped and a failed
                    // load-more page is requested again next time.
                    case 1://刷新或者加载更多数据失败
                        if(bgaRefreshType == 1){
                            bgaRefreshLayout.endRefreshing();
                        }else{
                            bgaRefreshLayout.endLoadingMore();
                        }
                        break;
                    // Sent with a one-second delay by the load-more callback once no page is left.
                    case 2:
                        bgaRefreshLayout.endLoadingMore();
                        break;
                }
            }
        };
        setAdapter();

        return view;
    }



    /**
     * 请求数据
     */
    public void requestData(){
        // Reads DATASIZE and currentPage at call time, before the request is queued, which is why
        // callers can change currentPage just around this call; e.g. currentPage 2 gives
        // number=5&page=2.
        String url = "https://ios.newsapp.example/AppApi.php/V2/Article/articleList?type=patriarch&typemun=103&number="+DATASIZE+"&page="+currentPage;
        OkHttpClient okHttpClient = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        Log.i("url", url);
        final Call call = okHttpClient.newCall(request);
        // Runs asynchronously; both callbacks arrive on an OkHttp worker thread, so results go
        // back through the handler rather than touching views here.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any HTTP status other than 200 closes the body and reports failure without
                // parsing.
                if (response.code() == 200) {
                    try {
                        // The whole body is read and decoded as UTF-8 before parsing, and the JSON
                        // must also carry its own code of 200 to count as success.
                        JSONObject responseJson = new JSONObject(new String(response.body().bytes(),"UTF-8"));
                        Log.i("Fragment15", responseJson.toString());
                        int code = responseJson.getInt("code");
                        // The value is discarded, but getString throws when the key is missing,
                        // which sends the response to the failure path.
                        responseJson.getString("msg");
                        if(code == 200){

                            //计数
                            count = responseJson.getInt("count");

                            // count has already been stored by this point, so it changes even if a
                            // later item fails to parse and the page is reported as failed.
                            List<Fragment1Bean> beans = new ArrayList<>();

                            JSONArray data = responseJson.getJSONArray("data");
                            for(int a=0;a<data.length();a++){

                                JSONObject object = data.getJSONObject(a);

                                Fragment1Bean fragment1Bean = new Fragment1Bean();

                                // Each of these keys is required: a missing one throws and drops
                                // the whole page as a failure. A JSON null is returned by
                                // getString as the text "null", which is why the click and bind
                                // code test for that string.
                                String articleId = object.getString("articleId");
                                String articleTitle = object.getString("articleTitle");
                                String articleMinTitle = object.getString("articleMinTitle");
                                String articleType = object.getString("articleType");
                                String articleTypeExplain = object.getString("articleTypeExplain");
                                String articleSort = object.getString("articleSort");
                                String articleAbstract = object.getString("articleAbstract");
                                String articleAuthor = object.getString("articleAuthor");
                                String articleContent = object.getString("articleContent");
                                String articleTime = object.getString("articleTime");
                                String articleRecommend = object.getString("articleRecommend");
                                String articleRecommendExplain = object.getString("articleRecommendExplain");
                                String articleLike = object.getString("articleLike");
                                String articleEnshrine = object.getString("articleEnshrine");
                                String articleVideo = object.getString("articleVideo");
                                String articleContentText = object.getString("articleContentText");
                                String articleBlvs = object.getString("articleBlvs");
                                String articleBlvsShare = object.getString("articleBlvsShare");

                                //地址的数组
                                JSONArray articleThumbnail = object.optJSONArray("articleThumbnail");
                                // Thumbnails are optional: optJSONArray gives null when the key is
                                // missing or is not an array, leaving an empty list, and the
                                // adapter chooses the row layout from this list's size.
                                List<String> list = new ArrayList<>();
                                if(articleThumbnail != null){
                                    if(articleThumbnail.length() > 0){

                                        for(int b=0;b<articleThumbnail.length();b++){

                                            list.add(articleThumbnail.getString(b));
                                        }
                                    }
                                }

                                fragment1Bean.setArticleId(articleId);
                                fragment1Bean.setArticleTitle(articleTitle);
                                fragment1Bean.setArticleMinTitle(articleMinTitle);
                                fragment1Bean.setArticleType(articleType);
                                fragment1Bean.setArticleTypeExplain(articleTypeExplain);
                                fragment1Bean.setArticleSort(articleSort);
                                fragment1Bean.setArticleAbstract(articleAbstract);
                                fragment1Bean.setArticleAuthor(articleAuthor);
                                fragment1Bean.setArticleContent(articleContent);
                                fragment1Bean.setArticleTime(articleTime);
                                fragment1Bean.setArticleRecommend(articleRecommend);
                                fragment1Bean.setArticleRecommendExplain(articleRecommendExplain);
                                fragment1Bean.setArticleLike(articleLike);
                                fragment1Bean.setArticleEnshrine(articleEnshrine);
                                fragment1Bean.setArticleVideo(articleVideo);
                                fragment1Bean.setArticleContentText(articleContentText);
                                fragment1Bean.setArticleBlvs(articleBlvs);
                                fragment1Bean.setArticleThumbnail(list);
                                fragment1Bean.setArticleBlvsShare(articleBlvsShare);

                                beans.add(fragment1Bean);
                            }

                            // The parsed page is handed to the main thread as msg.obj; nothing is
                            // added to the shared list from this thread.
                            Message message = handler.obtainMessage(0,beans);
                            handler.sendMessage(message);

                        }else{
                            handler.sendEmptyMessage(1);
                        }

                    }catch (Exception e){
                        // Any exception while reading or parsing, including JSON type errors, ends
                        // as message 1.
                        e.printStackTrace();
                        handler.sendEmptyMessage(1);
                    }
                } else {
                    response.body().close();
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }



    /**
     * 下拉刷新
     * @param refreshLayout
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Restores the footer text and image, because reaching the end of the data replaces them
        // with the end-of-data text and hides the image.
        defineBAGRefreshWithLoadView.updateLoadingMoreText("加载中...");
        defineBAGRefreshWithLoadView.showLoadingMoreImg();
        //刷新
        int shownPage = currentPage;
        // requestData builds its URL for page 1 while this value is set. The result comes back
        // later on the main thread, after this method has set bgaRefreshType.
        currentPage = 1;
        requestData();
        // Message 0 makes page 1 current once it arrives; a failed refresh keeps the shown page.
        currentPage = shownPage;
        // Read by the handler to decide between replacing the list and appending to it.
        bgaRefreshType = 1;
    }

    /**
     * 上拉加载更多
     * @param refreshLayout
     * @return
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {

        //加载更多
        if(currentPage >= (count + DATASIZE - 1) / DATASIZE){
            // Taken when currentPage reaches the rounded-up page count; e.g. count 12 gives
            // (12+4)/5 = 3 pages, so page 3 is the last. Before any successful load count is 0,
            // giving 0 pages, so a pull-up requests nothing.
            defineBAGRefreshWithLoadView.updateLoadingMoreText("没有更多数据了");
            defineBAGRefreshWithLoadView.hideLoadingMoreImg();
            // Ending the load one second later lets the end-of-data text stay visible in the
            // footer for that time.
            handler.sendEmptyMessageDelayed(2,1000);
        }else{
            // The page is advanced for the request, so the URL built in requestData asks for
            // the new page, and back after it; message 0 advances it once the page arrives.
            currentPage++;
            requestData();
            currentPage--;
            // Set after the request is queued; the handler will only read it once this method has
            // returned on the main thread.
            bgaRefreshType = 2;
        }
        //true表示正在加载
        //false表示停止加载
        return true;
    }

    /**
     * The adapter is given fragment1BeanList itself, not a copy, so later clear and addAll calls
     * in the handler are what the adapter shows.
     */
    public void setAdapter(){
        myAdapter = new MyAdapter(getActivity(),fragment1BeanList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(myAdapter);
        // A row whose video id is empty or the text "null" opens ActivityUrl with the article id;
        // any other row opens ActivityVideoPlay2 with the id, title, video id and share value.
        myAdapter.setOnClickListener(new MyAdapter.OnClickListener() {
            @Override
            public void onClick(View view, int position, Fragment1Bean item) {
                // TextUtils.isEmpty treats null and "" alike, so a missing value and an empty one
                // both lead to the page activity.
                if(TextUtils.isEmpty(fragment1BeanList.get(position).getArticleBlvs())){
                    Intent intent = new Intent(getActivity(), ActivityUrl.class);
                    intent.putExtra("id",fragment1BeanList.get(position).getArticleId());
                    startActivity(intent);
                }else if(fragment1BeanList.get(position).getArticleBlvs().equals("null")){
                    Intent intent = new Intent(getActivity(), ActivityUrl.class);
                    intent.putExtra("id",fragment1BeanList.get(position).getArticleId());
                    startActivity(intent);
                }else if(!TextUtils.isEmpty(fragment1BeanList.get(position).getArticleBlvs())
                        && !fragment1BeanList.get(position).getArticleBlvs().equals("null")){
                    // Reached for every row the first two checks did not match, i.e. one with a
                    // real video id.
                    Intent intent2 = new Intent(getActivity(), ActivityVideoPlay2.class);
                    intent2.putExtra("id",fragment1BeanList.get(position).getArticleId());
                    intent2.putExtra("articleTitle",fragment1BeanList.get(position).getArticleTitle());
                    intent2.putExtra("blvs",fragment1BeanList.get(position).getArticleBlvs());
                    intent2.putExtra("articleBlvsShare",fragment1BeanList.get(position).getArticleBlvsShare());
                    getActivity().startActivity(intent2);
                }
            }
        });
    }


    /**
     * Binds Fragment1Bean items to list_fragment_1 rows; the list is the fragment's own instance,
     * so its size and contents follow what the handler adds or clears.
     */
    public static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder>{

        Context context;
        List<Fragment1Bean> list;

        /**
         * Holds the caller's list by reference; notifyDataSetChanged must be called after that
         * list changes.
         */
        public MyAdapter(Context context, List<Fragment1Bean> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MyAdapter.ViewHolder viewHolder = new MyAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_fragment_1,parent,false));
            return viewHolder;
        }

        /**
         * Each bind sets every visibility it uses, so a row's layout depends only on the current
         * item: recommend marker, thumbnail layout, then the video area.
         */
        @Override
        public void onBindViewHolder(MyAdapter.ViewHolder holder, final int position) {

            holder.textView1.setText(list.get(position).getArticleTitle());
            holder.textView1.setVisibility(View.VISIBLE);
            holder.textView3.setText(list.get(position).getArticleAuthor());

            /**
             * articleRecommend
             *  1 推荐，显示推荐标记
             *  其他 非推荐，普通列表
             */
            if(list.get(position).getArticleRecommend().equals("1")){
                holder.textView2.setVisibility(View.VISIBLE);
                holder.view2.setVisibility(View.VISIBLE);
            }else{
                holder.textView2.setVisibility(View.GONE);
                holder.view2.setVisibility(View.GONE);
            }

            // Zero thumbnails hide the single image and the image strip, leaving a text-only row.
            if(list.get(position).getArticleThumbnail().size() == 0){

                holder.imageView.setVisibility(View.GONE);
                holder.view1.setVisibility(View.GONE);
                holder.ll_iv.setVisibility(View.GONE);

            }else if(list.get(position).getArticleThumbnail().size() == 1){

                // One thumbnail uses the single imageView; view1 is INVISIBLE rather than GONE, so
                // it keeps its space in the layout.
                holder.imageView.setVisibility(View.VISIBLE);
                holder.ll_iv.setVisibility(View.GONE);
                holder.view1.setVisibility(View.INVISIBLE);

                new UtilImageLoader(context).display(holder.imageView,list.get(position).getArticleThumbnail().get(0));

            }else if(list.get(position).getArticleThumbnail().size() == 2){

                // Two thumbnails use the strip with the third slot INVISIBLE, so the first two
                // keep the same width and position as in a three-image row.
                holder.imageView.setVisibility(View.GONE);
                holder.view1.setVisibility(View.GONE);
                holder.ll_iv.setVisibility(View.VISIBLE);
                holder.imageView1.setVisibility(View.VISIBLE);
                holder.imageView2.setVisibility(View.VISIBLE);
                holder.imageView3.setVisibility(View.INVISIBLE);

                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                int iw = (dm.widthPixels - DensityUtil.dip2px(context,50)) * 1 / 3;
                int ih = iw*7/10;
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(iw,ih);
                linearParams.setMargins(0,0,0,0);

                new UtilImageLoader(context).display(holder.imageView1,list.get(position).getArticleThumbnail().get(0));
                new UtilImageLoader(context).display(holder.imageView2,list.get(position).getArticleThumbnail().get(1));

            }else {
                // Three or more thumbnails fill the strip with the first three; any further ones
                // are not shown.
                holder.imageView.setVisibility(View.GONE);
                holder.view1.setVisibility(View.GONE);
                holder.ll_iv.setVisibility(View.VISIBLE);
                holder.imageView1.setVisibility(View.VISIBLE);
                holder.imageView2.setVisibility(View.VISIBLE);
                holder.imageView3.setVisibility(View.VISIBLE);

                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                int iw = (dm.widthPixels - DensityUtil.dip2px(context,50)) * 1 / 3;
                int ih = iw*7/10;
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(iw,ih);
                linearParams.setMargins(0,0,0,0);

                new UtilImageLoader(context).display(holder.imageView1,list.get(position).getArticleThumbnail().get(0));
                new UtilImageLoader(context).display(holder.imageView2,list.get(position).getArticleThumbnail().get(1));
                new UtilImageLoader(context).display(holder.imageView3,list.get(position).getArticleThumbnail().get(2));
            }

            // A tap on any strip image opens ActivityUrl with the article id, even for a row that
            // also has a video.
            holder.imageView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context,ActivityUrl.class);
                    intent.putExtra("id",list.get(position).getArticleId());
                    context.startActivity(intent);
                }
            });

            holder.imageView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context,ActivityUrl.class);
                    intent.putExtra("id",list.get(position).getArticleId());
                    context.startActivity(intent);
                }
            });
            holder.imageView3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context,ActivityUrl.class);
                    intent.putExtra("id",list.get(position).getArticleId());
                    context.startActivity(intent);
                }
            });

            // Without a video id, whether empty or the text "null", the video area stays hidden
            // and the title in textView1 remains.
            if(TextUtils.isEmpty(list.get(position).getArticleBlvs())){

                holder.relativeLayout.setVisibility(View.GONE);

            }else if(list.get(position).getArticleBlvs().equals("null")){

                holder.relativeLayout.setVisibility(View.GONE);

            }else if(!TextUtils.isEmpty(list.get(position).getArticleBlvs())
                    && !list.get(position).getArticleBlvs().equals("null")){

                //有blvs就说明是视频
                holder.textView1.setVisibility(View.GONE);
                // A video row hides the plain title and shows the cover area, with its own title
                // over the cover.
                holder.relativeLayout.setVisibility(View.VISIBLE);
                //确保通过ID引用的view显示在最上层
                holder.textView_blvs.bringToFront();

                // The title is padded with a space on each side.
                holder.textView_blvs.setText(" "+list.get(position).getArticleTitle()+" ");
                // The cover image is requested from the video service with the article's video id
                // as the vid parameter.
                String blvs_url = "http://v.polyv.net/uc/video/getImage?vid="+list.get(position).getArticleBlvs();
                //以屏幕宽为准，高为宽度的60%
                RequestOptions requestOptions = new RequestOptions()
                        .override(holder.widthPixels, (int) Math.rint(holder.widthPixels * 0.6));
                // The cover is sized to the screen width and 60% of it, rounded; e.g. 1080 pixels
                // wide gives 1080 x 648.
                Glide.with(context)
                        .load(blvs_url)
                        .apply(requestOptions)
                        .into(holder.imageView_blvs);

                // Only the play button opens the video activity from within the row; a tap
                // elsewhere goes through the row click listener set in setAdapter.
                holder.imageView_play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, ActivityVideoPlay2.class);
                        intent.putExtra("id",list.get(position).getArticleId());
                        intent.putExtra("articleTitle",list.get(position).getArticleTitle());
                        intent.putExtra("blvs",list.get(position).getArticleBlvs());
                        intent.putExtra("articleBlvsShare",list.get(position).getArticleBlvsShare());
                        context.startActivity(intent);
                    }
                });

            }
        }

        /**
         * Always the current size of the shared list.
         */
        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Every position gets its own view type, so a holder is never reused for a different
            // position. textView1, hidden for a video row, is shown again on every bind, so that
            // visibility does not carry over to another item.
            return position;
        }

        /**
         * Caches all row views once per holder, attaches the row click and long-click listeners,
         * and reads the screen size used for the video cover.
         */
        public class ViewHolder extends RecyclerView.ViewHolder{

            ImageView imageView;
            ImageView imageView_blvs;
            ImageView imageView_play;
            ImageView imageView1,imageView2,imageView3;

            View view1;
            View view2;

            TextView textView1,textView2,textView3;
            TextView textView_blvs;

            LinearLayout ll_iv;

            RelativeLayout relativeLayout;
            //屏幕的宽高
            int widthPixels = 0;
            int heightPixels = 0;

            /**
             * Each holder is built for one position, since getItemViewType returns the position,
             * so these lookups run once per row.
             */
            public ViewHolder(final View itemView) {
                super(itemView);

                imageView = (ImageView) itemView.findViewById(R.id.imageView);
                imageView_blvs = (ImageView) itemView.findViewById(R.id.imageView_blvs);
                imageView_play = (ImageView) itemView.findViewById(R.id.imageView_play);

                imageView1 = (ImageView) itemView.findViewById(R.id.imageView1);
                imageView2 = (ImageView) itemView.findViewById(R.id.imageView2);
                imageView3 = (ImageView) itemView.findViewById(R.id.imageView3);

                view1 = itemView.findViewById(R.id.view1);
                view2 = itemView.findViewById(R.id.view2);

                textView1 = (TextView) itemView.findViewById(R.id.textView1);
                textView2 = (TextView) itemView.findViewById(R.id.textView2);
                textView3 = (TextView) itemView.findViewById(R.id.textView3);
                //视频标题
                textView_blvs = (TextView) itemView.findViewById(R.id.textView_blvs);

                ll_iv = (LinearLayout) itemView.findViewById(R.id.ll_iv);

                relativeLayout = (RelativeLayout) itemView.findViewById(R.id.relativeLayout);

                // getLayoutPosition picks the item from the adapter's list at tap time; nothing
                // happens while no listener is set.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(listener != null){
                            listener.onClick(view,getLayoutPosition(),list.get(getLayoutPosition()));
                        }
                    }
                });

                // Returns true even with no listener, so the long press is consumed either way.
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if(longListener != null){
                            longListener.OnLongClick(view,getLayoutPosition(),list.get(getLayoutPosition()));
                        }
                        return true;
                    }
                });

                // The screen width is read when the holder is built; onBindViewHolder uses it to
                // size the video cover.
                getDeviceD();
            }

            /**
             * 取得屏幕的宽高
             */
            private void getDeviceD(){
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                widthPixels = displayMetrics.widthPixels;
                heightPixels = displayMetrics.heightPixels;
            }
        }




        //回调接口
        public interface OnClickListener{
            /**
             * Receives the tapped view, its layout position and the item from the adapter's list
             * at that position.
             */
            public void onClick(View view, int position, Fragment1Bean fragment1Bean);
        }
        public interface OnLongClickListener{
            public void OnLongClick(View view, int position, Fragment1Bean fragment1Bean);
        }

        /**
         * Both stay null until a setter is called; the holder checks for null before each call.
         */
        OnClickListener listener;
        OnLongClickListener longListener;

        public void setOnClickListener(OnClickListener onClickListener){
            this.listener = onClickListener;
        }

        public void setOnLongClickListener(OnLongClickListener onLongClickListener){
            this.longListener = onLongClickListener;
        }
    }


    /**
     * 收到广播时，若列表为空则开始刷新
     */
    public class BR extends BroadcastReceiver{

        //当接收到Receiver时的操作
        @Override
        public void onReceive(Context context, Intent intent) {
            // With items already shown the broadcast does nothing, so repeated broadcasts do not
            // reload a filled list.
            if(fragment1BeanList.size() > 0){

            }else{
                // Starts the layout's refresh; the layout's delegate is this fragment, so the
                // refresh goes through the pull-down callback.
                bgaRefreshLayout.beginRefreshing();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreateView, so the receiver stops getting broadcasts once
        // the fragment is gone.
        getActivity().unregisterReceiver(br);
    }
}
