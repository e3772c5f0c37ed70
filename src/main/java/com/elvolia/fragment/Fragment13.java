/*
 * Shows a paged list of articles from a remote API in a RecyclerView with pull-to-refresh and
 * load-more. The refresh-layout delegate methods set the page and the kind of request, then
 * requestData fetches one page on an OkHttp background thread, parses each JSON item into a
 * Fragment1Bean and posts the result or a failure to a main-thread Handler. The Handler updates
 * the shared fragment1BeanList, currentPage and the refresh layout. MyAdapter renders that same
 * list, choosing a text, thumbnail or video-cover layout per item. A broadcast with the action
 * "fragment13" starts a refresh only while the list is empty; the receiver is registered in
 * onCreateView and unregistered in onDestroy.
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

/**
 * Acts as its own BGARefreshLayout delegate, so pull-down and pull-up gestures call back into the
 * two onBGARefreshLayoutBegin methods below.
 */
public class Fragment13 extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    BGARefreshLayout bgaRefreshLayout;
    RecyclerView recyclerView;

    MyAdapter myAdapter;

    /**
     * Total item count reported by the last successful response; it is written on the OkHttp
     * thread and read by load-more to decide whether another page exists.
     */
    int count;

    /**
     * Page size, sent as the number parameter and used as the divisor in the load-more limit.
     */
    int DATASIZE = 5;

    /**
     * Number of the last page merged into the list; it only changes for good in the Handler once a
     * page arrives, while the delegates shift it just long enough to build the request URL.
     */
    int currentPage = 1;

    /**
     * Stays -1 until the first gesture; the Handler reads it when a result arrives to choose
     * between replacing the list and appending to it.
     */
    int bgaRefreshType = -1;//1表示下拉刷新，2表示上拉

    /**
     * Shared with MyAdapter by reference, so the Handler's clear and addAll followed by
     * notifyDataSetChanged is what updates the screen.
     */
    List<Fragment1Bean> fragment1BeanList = new ArrayList<>();
    Handler handler;

    DefineBAGRefreshWithLoadView defineBAGRefreshWithLoadView;

    /**
     * Kept in a field so a re-created view can unregister the old receiver and onDestroy can
     * unregister the current one.
     */
    BR refreshReceiver;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.fragment_11;
    }

    @Override
    protected void loadData() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_11,container,false);

        bgaRefreshLayout = (BGARefreshLayout)view.findViewById(R.id.bgaRefreshLayout);
        recyclerView = (RecyclerView)view.findViewById(R.id.recyclerView);

        // Unregisters a receiver left from an earlier onCreateView so the fragment keeps a single
        // registration; without this, a re-created view would add a second receiver.
        if (refreshReceiver != null){
            getActivity().unregisterReceiver(refreshReceiver);
        }
        refreshReceiver = new BR();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("fragment13");
        getActivity().registerReceiver(refreshReceiver, intentFilter);

        defineBAGRefreshWithLoadView = new DefineBAGRefreshWithLoadView(getActivity(), true, true);
        bgaRefreshLayout.setRefreshViewHolder(defineBAGRefreshWithLoadView);
        defineBAGRefreshWithLoadView.updateLoadingMoreText("加载中...");
        bgaRefreshLayout.setDelegate(this);

        // Created on the main thread with no Looper argument, so it is bound to the main looper;
        // OkHttp callbacks run on a background thread and post here, keeping all view and list
        // changes on the main thread. Message 0 carries a parsed page, 1 means any failure, and 2
        // only closes the load-more footer.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case 0:
                        // A refresh replaces the list with page 1, while a load-more appends and
                        // advances the page. Example: after pages 1 and 2 (currentPage 2), a
                        // successful load-more makes it 3, while a successful refresh sets it back
                        // to 1.
                        if (bgaRefreshType == 1){
                            fragment1BeanList.clear();
                            currentPage = 1;
                            bgaRefreshLayout.endRefreshing();
                        }else {
                            bgaRefreshLayout.endLoadingMore();
                            currentPage++;
                        }
                        List<Fragment1Bean> datas = (List<Fragment1Bean>)msg.obj;
                        fragment1BeanList.addAll(datas);
                        myAdapter.notifyDataSetChanged();
                        break;
                    // A failure leaves the list and currentPage as they were and only stops the
                    // spinner that matches the request kind.
                    case 1:
                        if (bgaRefreshType == 1){
                            bgaRefreshLayout.endRefreshing();
                        }else {
                            bgaRefreshLayout.endLoadingMore();
                        }
                        break;
                    // Posted with a one-second delay by load-more when no page is left, so the
                    // no-more-data footer stays visible briefly before it closes.
                    case 2:
                        bgaRefreshLayout.endLoadingMore();
                        break;
                }
            }
        };
        // Must run after the views are looked up and before any data arrives, since the Handler
        // calls myAdapter.notifyDataSetChanged.
        setAdapter();

        return view;
    }

    /**
     * Builds the URL from DATASIZE and currentPage as they are at call time, so callers set
     * currentPage before calling and may restore it right after. Example: currentPage 3 requests
     * number=5&page=3. The request runs asynchronously, and its outcome reaches the screen only
     * through the Handler.
     */
    public void requestData(){
        String url = "https://ios.app.example/AppApi.php/V2/Article/articleList?type=math&typemun=102&number="+DATASIZE+"&page="+currentPage;
        OkHttpClient okHttpClient = new OkHttpClient();
        final Request request = new Request.Builder().url(url).get().build();
        Log.i("url",url);
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only HTTP 200 is parsed; any other status closes the body and reports failure as
                // message 1.
                if (response.code() == 200){
                    try {
                        JSONObject responseJson = new JSONObject(new String(response.body().bytes(),"UTF-8"));

                        Log.i("Fragment13",responseJson.toString());

                        // The body carries its own code: only 200 counts as success, and anything
                        // else is reported as message 1 without touching count.
                        int code = responseJson.getInt("code");

                        String msg = responseJson.getString("msg");

                        if (code == 200){
                            // count is updated before the items are parsed, so it changes even if
                            // a later item fails to parse.
                            count = responseJson.getInt("count");
                            List<Fragment1Bean> newBeans = new ArrayList<>();

                            JSONArray data = responseJson.getJSONArray("data");

                            // Every field below is read with getString, which throws if a key is
                            // missing; the catch then discards the whole page, not just that item.
                            for (int i=0;i<data.length();i++){
                                JSONObject object = data.getJSONObject(i);
                                Fragment1Bean fragment1Bean = new Fragment1Bean();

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

                                // A JSON null here comes back from getString as the text "null",
                                // which is why the adapter and the row click check for that string
                                // as well as for empty.
                                String articleBlvs = object.getString("articleBlvs");

                                String articleBlvsShare = object.getString("articleBlvsShare");

                                // articleThumbnail is optional: a missing, non-array or empty
                                // value leaves the list empty, which the adapter treats as having
                                // no thumbnail.
                                JSONArray jsonArray = object.optJSONArray("articleThumbnail");
                                List<String> list = new ArrayList<>();

                                if (jsonArray == null){

                                }else {

                                    if (jsonArray.length() <= 0){

                                    }else {
                                        for (int j=0;j<jsonArray.length();j++){
                                            list.add(jsonArray.getString(j));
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
                                //blvs视频分享
                                fragment1Bean.setArticleBlvsShare(articleBlvsShare);

                                newBeans.add(fragment1Bean);
                            }

                            // The whole page is posted in one message so the Handler merges it in
                            // a single step.
                            Message message = handler.obtainMessage(0,newBeans);
                            handler.sendMessage(message);

                        }else {
                            handler.sendEmptyMessage(1);
                        }

                    } catch (Exception e) {
                        // Any read or parse error, including a missing key, is reported as a plain
                        // failure.
                        e.printStackTrace();
                        handler.sendEmptyMessage(1);
                    }
                }else {
                    response.body().close();
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Resets the footer text and image, which load-more may have switched to the no-more-data
        // state.
        defineBAGRefreshWithLoadView.updateLoadingMoreText("加载中...");
        defineBAGRefreshWithLoadView.showLoadingMoreImg();
        int shownPage = currentPage;
        currentPage = 1;
        requestData();
        // Message 0 makes page 1 current once it arrives; a failed refresh keeps the shown page.
        currentPage = shownPage;
        // Set after the call returns; the result is handled later on the main thread, so the
        // Handler still sees 1 when it runs.
        bgaRefreshType = 1;
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Stops once the 1-based page number exceeds count/DATASIZE (integer division). With count
        // 12 and DATASIZE 5 the limit is 2, so pages 1, 2 and 3 are fetched and the check stops at
        // currentPage 3. Before any successful reply count is 0, so load-more stops at once.
        if (currentPage > (count/DATASIZE)){
            defineBAGRefreshWithLoadView.updateLoadingMoreText("没有更多数据了");
            defineBAGRefreshWithLoadView.hideLoadingMoreImg();
            // No request is made on this branch, so the delayed message 2 is the only thing that
            // closes the footer.
            handler.sendEmptyMessageDelayed(2,1000);
        }else {
            // Temporarily advances currentPage so the URL asks for the next page, then restores
            // it; the Handler advances it only on success, so a failed load-more retries the same
            // page. Example: at page 2 the request asks for page=3, and currentPage stays 2 until
            // message 0 arrives.
            currentPage++;
            requestData();
            currentPage--;
            bgaRefreshType = 2;
        }
        // Returning true tells BGARefreshLayout that a load-more is under way, so the footer stays
        // shown until endLoadingMore is called.
        return true;
    }

    /**
     * Renders each Fragment1Bean as a row whose layout depends on its thumbnail count and on
     * whether it has a video id; it holds the list it is given, so changes the fragment makes show
     * after notifyDataSetChanged.
     */
    public static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder>{

        Context context;

        List<Fragment1Bean> list;

        OnClickListener listener;

        OnLongClickListener longListener;

        public void setOnClickListener(OnClickListener listener){
            this.listener = listener;
        }

        public void setOnLongClickListener(OnLongClickListener longListener){
            this.longListener = longListener;
        }

        public MyAdapter(Context context,List<Fragment1Bean> list) {
            this.context = context;
            this.list = list;
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_fragment_1,parent,false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // Each bind sets the visibility of every optional view in all branches, because a
            // ViewHolder keeps whatever state the previous bind left.
            holder.textView1.setText(list.get(position).getArticleTitle());
            holder.textView3.setText(list.get(position).getArticleAuthor());
            // Only the exact string "1" marks an item as recommended; any other value hides the
            // marker and its divider.
            if (list.get(position).getArticleRecommend().equals("1")){
                holder.textView2.setVisibility(View.VISIBLE);
                holder.view2.setVisibility(View.VISIBLE);
            }else {
                holder.textView2.setVisibility(View.GONE);
                holder.view2.setVisibility(View.GONE);
            }
            // Layout by thumbnail count: none hides all image views, one uses the single large
            // image, and two fill the first two slots of the three-image row, keeping the third
            // INVISIBLE so spacing stays the same. Three or more show only the first three URLs.
            if (list.get(position).getArticleThumbnail().size() == 0){
                holder.imageView.setVisibility(View.GONE);
                holder.view1.setVisibility(View.GONE);
                holder.ll_iv.setVisibility(View.GONE);
            }else if (list.get(position).getArticleThumbnail().size() == 1){
                holder.imageView.setVisibility(View.VISIBLE);
                holder.ll_iv.setVisibility(View.GONE);
                holder.view1.setVisibility(View.INVISIBLE);
                new UtilImageLoader(context).display(holder.imageView,list.get(position).getArticleThumbnail().get(0));
            }else if (list.get(position).getArticleThumbnail().size() == 2){
                holder.imageView.setVisibility(View.GONE);
                holder.view1.setVisibility(View.GONE);
                holder.ll_iv.setVisibility(View.VISIBLE);
                holder.imageView1.setVisibility(View.VISIBLE);
                holder.imageView2.setVisibility(View.VISIBLE);
                holder.imageView3.setVisibility(View.INVISIBLE);
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                int w = (dm.widthPixels - DensityUtil.dip2px(context,50))*1 / 3;
                int h = w * 7 / 10;
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w,h);
                layoutParams.setMargins(0,0,0,0);
                new UtilImageLoader(context).display(holder.imageView1,list.get(position).getArticleThumbnail().get(0));
                new UtilImageLoader(context).display(holder.imageView2,list.get(position).getArticleThumbnail().get(1));
            }else {
                holder.imageView.setVisibility(View.GONE);
                holder.view1.setVisibility(View.GONE);
                holder.ll_iv.setVisibility(View.VISIBLE);
                holder.imageView1.setVisibility(View.VISIBLE);
                holder.imageView2.setVisibility(View.VISIBLE);
                holder.imageView3.setVisibility(View.VISIBLE);
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                int w = (dm.widthPixels - DensityUtil.dip2px(context,50))*1 / 3;
                int h = w * 7 / 10;
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w,h);
                layoutParams.setMargins(0,0,0,0);
                new UtilImageLoader(context).display(holder.imageView1,list.get(position).getArticleThumbnail().get(0));
                new UtilImageLoader(context).display(holder.imageView2,list.get(position).getArticleThumbnail().get(1));
                new UtilImageLoader(context).display(holder.imageView3,list.get(position).getArticleThumbnail().get(2));
            }
            // These three listeners capture the bound position and open ActivityUrl with that
            // item's id; they are set on every bind, even when the images are hidden.
            holder.imageView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ActivityUrl.class);
                    intent.putExtra("id",list.get(position).getArticleId());
                    context.startActivity(intent);
                }
            });

            holder.imageView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ActivityUrl.class);
                    intent.putExtra("id",list.get(position).getArticleId());
                    context.startActivity(intent);
                }
            });

            holder.imageView3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ActivityUrl.class);
                    intent.putExtra("id",list.get(position).getArticleId());
                    context.startActivity(intent);
                }
            });

            // Reset first so a row shows its title unless the video branch below hides it.
            holder.textView1.setVisibility(View.VISIBLE);
            // An item counts as a video only if articleBlvs is non-empty and not the literal text
            // "null"; the same test decides the row click in setAdapter.
            if (TextUtils.isEmpty(list.get(position).getArticleBlvs())){
                holder.relativeLayout.setVisibility(View.GONE);
            }else {
                if (list.get(position).getArticleBlvs().equals("null")){
                    holder.relativeLayout.setVisibility(View.GONE);
                }else {
                    holder.textView1.setVisibility(View.GONE);
                    holder.relativeLayout.setVisibility(View.VISIBLE);
                    holder.textView_blvs.bringToFront();//使标题文字显示在最上面
                    // The title moves into the overlay text, padded with one space on each side.
                    holder.textView_blvs.setText(" "+list.get(position).getArticleTitle()+" ");
                    String blvs_url = "http://v.polyv.net/uc/video/getImage?vid="+list.get(position).getArticleBlvs();
                    //通过vid获取视频封面图，并设置imageView宽高
                    RequestOptions requestOptions = new RequestOptions().override(holder.widthPixels,(int) Math.rint(holder.widthPixels*0.6));
                    Glide.with(context).load(blvs_url).apply(requestOptions).into(holder.imageView_blvs);
                    // The play button opens ActivityVideoPlay2 with the same four extras as the
                    // row click in setAdapter.
                    holder.imageView_play.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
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

        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Returning the position makes every row its own view type, so RecyclerView only reuses a
         * holder for the same position and creates a new one for each new row.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * Looks up every child view once per holder and records the screen size used to size the
         * video cover.
         */
        public class ViewHolder extends RecyclerView.ViewHolder{

            int widthPixels = 0;//手机屏幕宽度
            int heightPixels = 0;//手机屏幕高度

            View view1,view2;
            ImageView imageView,imageView1,imageView2,imageView3;
            TextView textView1,textView2,textView3,textView_blvs;
            LinearLayout ll_iv;
            RelativeLayout relativeLayout;

            ImageView imageView_blvs,imageView_play;

            public ViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView)itemView.findViewById(R.id.imageView);

                imageView_blvs = (ImageView)itemView.findViewById(R.id.imageView_blvs);
                imageView_play = (ImageView)itemView.findViewById(R.id.imageView_play);

                imageView1 = (ImageView)itemView.findViewById(R.id.imageView1);
                imageView2 = (ImageView)itemView.findViewById(R.id.imageView2);
                imageView3 = (ImageView)itemView.findViewById(R.id.imageView3);
                view1 = itemView.findViewById(R.id.view1);
                view2 = itemView.findViewById(R.id.view2);
                textView1 = (TextView)itemView.findViewById(R.id.textView1);
                textView2 = (TextView)itemView.findViewById(R.id.textView2);
                textView3 = (TextView)itemView.findViewById(R.id.textView3);
                textView_blvs = (TextView)itemView.findViewById(R.id.textView_blvs);
                ll_iv = (LinearLayout)itemView.findViewById(R.id.ll_iv);
                relativeLayout = (RelativeLayout)itemView.findViewById(R.id.relativeLayout);

                // getLayoutPosition is read at click time, so the item passed to the listener
                // matches the row's current position; with no listener set, the click does
                // nothing.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null){
                            listener.onClick(v,getLayoutPosition(),list.get(getLayoutPosition()));
                        }
                    }
                });

                itemView.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        if (longListener != null){
                            longListener.OnLongClick(v,getLayoutPosition(),list.get(getLayoutPosition()));
                        }
                        // Returns true even with no listener, so a long press is always consumed.
                        return true;
                    }
                });



                // Called last so widthPixels is ready before the first onBindViewHolder reads it.
                getDeviceD();

            }
            //获取手机屏幕宽度和高度
            private void getDeviceD(){
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                widthPixels = displayMetrics.widthPixels;
                heightPixels = displayMetrics.heightPixels;
            }
        }

        public interface OnClickListener{
            void onClick(View view,int position,Fragment1Bean fragment1Bean);
        }

        public interface OnLongClickListener{
            void OnLongClick(View view,int position,Fragment1Bean fragment1Bean);
        }
    }

    /**
     * An inner, non-static receiver, so it can reach the fragment's list and refresh layout.
     */
    public class BR extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Refreshes only while nothing is loaded; when the list already has items, the
            // broadcast is ignored.
            if (fragment1BeanList.size() > 0){

            }else {
                // beginRefreshing shows the pull-down header and calls
                // onBGARefreshLayoutBeginRefreshing, which requests page 1.
                bgaRefreshLayout.beginRefreshing();
            }
        }
    }

    /**
     * Binds the adapter to fragment1BeanList itself, which is what lets the Handler's changes
     * appear.
     */
    public void setAdapter(){
        myAdapter = new MyAdapter(getActivity(),fragment1BeanList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(myAdapter);

        myAdapter.setOnClickListener(new MyAdapter.OnClickListener() {
            @Override
            public void onClick(View view, int position, Fragment1Bean fragment1Bean) {
                // Video items go to ActivityVideoPlay2 with the id, title, video id and share
                // value; all others open ActivityUrl with only the id. The position comes from the
                // holder's click, so it indexes the same shared list.
                if (!TextUtils.isEmpty(fragment1BeanList.get(position).getArticleBlvs()) && !fragment1BeanList.get(position).getArticleBlvs().equals("null")){
                    Intent intent = new Intent(getActivity(), ActivityVideoPlay2.class);
                    intent.putExtra("id",fragment1BeanList.get(position).getArticleId());
                    intent.putExtra("articleTitle",fragment1BeanList.get(position).getArticleTitle());
                    intent.putExtra("blvs",fragment1BeanList.get(position).getArticleBlvs());
                    intent.putExtra("articleBlvsShare",fragment1BeanList.get(position).getArticleBlvsShare());
                    getActivity().startActivity(intent);
                }else {
                    Intent intent = new Intent(getActivity(), ActivityUrl.class);
                    intent.putExtra("id",fragment1BeanList.get(position).getArticleId());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView, so broadcasts stop reaching this fragment
        // once it is destroyed.
        getActivity().unregisterReceiver(refreshReceiver);
    }
}
