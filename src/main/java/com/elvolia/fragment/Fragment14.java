/*
 * Shows a paged list of video-type articles fetched from a web API, with pull-to-refresh and
 * load-more driven by BGARefreshLayout. The refresh-layout callbacks set currentPage and
 * bgaRefreshType. requestData then fetches a page with OkHttp on a background thread, parses the
 * JSON into Fragment1Bean objects and posts a message to the main-thread handler. The handler ends
 * the spinner, updates the page counter and appends the rows. A broadcast with action "fragment14"
 * starts a refresh only while the list is empty. MyAdapter shows each bean either as a text row
 * with up to three thumbnails or as a video cover with a play button; taps open a video player or
 * a URL activity keyed by article id.
 */
package com.elvolia.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.bumptech.glide.Glide;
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
 * The fragment is its own refresh delegate. The fields below are shared between the main thread
 * and the OkHttp callback thread, and onCreateView must set up the handler and adapter before any
 * request can complete.
 */
public class Fragment14 extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate{
    BGARefreshLayout bgaRefreshLayout;
    RecyclerView recyclerView;

    /**
     * Header and footer view holder of the refresh layout; the fragment switches its footer text
     * and image between the loading state and the no-more-data state.
     */
    DefineBAGRefreshWithLoadView defineBAGRefreshWithLoadView;

    /**
     * Page size: sent as the number parameter of every request and used as the divisor in the
     * load-more limit.
     */
    int DATASIZE =5;
    /**
     * Last page loaded, starting at 1 and incremented when a load-more page arrives.
     */
    int currentPage =1;
//    刷新类型
    int bgaRefreshType=-1;//-1:无  1：下拉刷新  2：上拉加载
    /**
     * Kept in a field so onDestroy can unregister the same instance that onCreateView registered.
     */
    BR refreshReceiver;
    /**
     * Created in onCreateView on the main thread, so its messages run there: what 0 means a page
     * arrived, 1 means the request failed, 2 ends the no-more-data notice.
     */
    Handler handler;
    MyAdapter myAdapter;
    /**
     * Backing list shared with MyAdapter by reference: the handler clears and appends to it, and
     * notifyDataSetChanged makes the adapter show the change.
     */
    List<Fragment1Bean> fragment1BeanList = new ArrayList<>();

    /**
     * Total article count from the last body whose code was 200, written on the OkHttp callback
     * thread; it stays 0 until such a response arrives.
     */
    int count;

    /**
     * No presenter object is created; requests and parsing are done directly in this fragment.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    /**
     * Returns the same layout that onCreateView inflates itself.
     */
    @Override
    protected int provideContentViewId() {
        return R.layout.fragment_11;
    }

    /**
     * Left empty: loading starts from the refresh-layout callbacks instead.
     */
    @Override
    protected void loadData() {

    }

    /**
     * Sets up, in this order, the broadcast receiver, the refresh header and footer, the result
     * handler and the adapter, then returns the inflated view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_11,container,false);
        bgaRefreshLayout=view.findViewById(R.id.bgaRefreshLayout);
        recyclerView=view.findViewById(R.id.recyclerView);
        // Without this, a second onCreateView on the same fragment instance would leave the old
        // receiver registered next to the new one.
        if(refreshReceiver!=null){
            getActivity().unregisterReceiver(refreshReceiver);
        }
        refreshReceiver=new BR();
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("fragment14");
        // The receiver is registered on every onCreateView, replacing any earlier one, and
        // unregistered in onDestroy.
        getActivity().registerReceiver(refreshReceiver,intentFilter);

        defineBAGRefreshWithLoadView=new DefineBAGRefreshWithLoadView(getActivity(),true,true);
        bgaRefreshLayout.setRefreshViewHolder(defineBAGRefreshWithLoadView);
        // The footer text is set to the loading text here and again before each refresh, because
        // reaching the load-more limit swaps it for the no-more-data text.
        defineBAGRefreshWithLoadView.updateLoadingMoreText("加载中...");
        bgaRefreshLayout.setDelegate(this);

        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case 0:
                        // bgaRefreshType is assigned just after the request is sent, but this
                        // message is handled later on the same main thread, so the type is already
                        // set here. The list is cleared only once new rows have arrived, so old
                        // rows stay visible during a refresh and after a failed one.
                        if(bgaRefreshType==1){
//                            下拉刷新
                            fragment1BeanList.clear();
                            // Resetting to 1 after a refresh means the next load-more asks for
                            // page 2.
                            currentPage = 1;
                            bgaRefreshLayout.endRefreshing();
                        }else {
//                            上拉加载
                            bgaRefreshLayout.endLoadingMore();
                            // The load-more request asked for currentPage+1, so the counter
                            // advances only once that page has really arrived; after a failure it
                            // stays put and the same page is asked for again.
                            currentPage++;
                        }
                        // msg.obj is the list parsed in requestData. If the data array was empty,
                        // this list is empty, yet the spinner still ends and, on load-more, the
                        // page still advances.
                        List<Fragment1Bean> datas= (List<Fragment1Bean>) msg.obj;
                        fragment1BeanList.addAll(datas);
                        myAdapter.notifyDataSetChanged();
                        break;
                    // Network errors, non-200 HTTP statuses, a non-200 code in the body and parse
                    // exceptions all land here; only the spinner stops, and the list and
                    // currentPage are left unchanged.
                    case 1:
                        if(bgaRefreshType==1){
//                            下拉刷新
                            bgaRefreshLayout.endRefreshing();
                        }else {
//                            上拉加载
                            bgaRefreshLayout.endLoadingMore();
                        }
                        break;
                    // Closes the footer after the no-more-data notice; currentPage and the list
                    // are not touched.
                    case 2:
                        bgaRefreshLayout.endLoadingMore();
                        break;
                }
            }
        };

        setAdapter();
        return view;
    }

    //       获取数据
    public void requestData(){
        // The URL is built from DATASIZE and currentPage at call time, so callers set currentPage
        // just before the call and may restore it right after. With DATASIZE 5 and currentPage 3,
        // the request asks for number=5&page=3.
        String url="https://ios.elvolia.com/AppApi.php/V2/Article/articleList?type=video&typemun=106&number="+DATASIZE+"&page="+currentPage;

        OkHttpClient okHttpClient=new OkHttpClient();
        Request request=new Request.Builder()
                .url(url)
                .get()
                .build();
        Log.i("url",url);

        Call call=okHttpClient.newCall(request);
        // enqueue runs the callbacks on an OkHttp background thread, so results reach the views
        // only through handler messages.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only HTTP 200 is parsed; any other status closes the body and reports failure as
                // message 1.
                if(response.code()==200){
                    try {
                        // bytes() reads the whole body into memory and closes it; the text is
                        // decoded as UTF-8 whatever the response headers say.
                        JSONObject responseJson=new JSONObject(new String(response.body().bytes(),"UTF-8"));
                        Log.i("Fragment14",responseJson.toString());
                        int code=responseJson.getInt("code");
                        String msg=responseJson.getString("msg");
                        // The body carries its own status code; a value other than 200 is handled
                        // like a network failure.
                        if(code==200){
                            count=responseJson.getInt("count");
                            List<Fragment1Bean> fragment1BeanList2=new ArrayList<>();
                            JSONArray data=responseJson.getJSONArray("data");
                            // Each required field is read with getString, which throws if the key
                            // is missing; the catch below then drops the whole page, not just the
                            // bad item. A JSON null read this way arrives as the text "null".
                            for (int i=0;i<data.length();i++){
                                JSONObject object=data.getJSONObject(i);
                                Fragment1Bean fragment1Bean=new Fragment1Bean();
                                String articleId=object.getString("articleId");
                                String articleTitle=object.getString("articleTitle");
                                String articleMinTitle=object.getString("articleMinTitle");
                                String articleType=object.getString("articleType");
                                String articleTypeExplain=object.getString("articleTypeExplain");
                                String articleSort=object.getString("articleSort");
                                String articleAbstract=object.getString("articleAbstract");
                                String articleAuthor=object.getString("articleAuthor");
                                String articleContent=object.getString("articleContent");
                                String articleTime=object.getString("articleTime");
                                String articleRecommend=object.getString("articleRecommend");
                                String articleRecommendExplain=object.getString("articleRecommendExplain");
                                String articleLike=object.getString("articleLike");
                                String articleEnshrine=object.getString("articleEnshrine");
                                String articleVideo=object.getString("articleVideo");
                                String articleContentText=object.getString("articleContentText");
                                String articleBlvs=object.getString("articleBlvs");
                                String articleBlvsShare=object.getString("articleBlvsShare");
                                // articleThumbnail is optional: if it is missing or not an array
                                // this gives null, leaving an empty list that the adapter shows as
                                // a row without images.
                                JSONArray articleThumbnail=object.optJSONArray("articleThumbnail");
                                List<String> list=new ArrayList<>();
                                if(articleThumbnail!=null&&articleThumbnail.length()>0){
                                    for (int j=0;j<articleThumbnail.length();j++){
                                        list.add(articleThumbnail.getString(j));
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
                                fragment1BeanList2.add(fragment1Bean);
                            }
                            // Sends what=0 with the parsed list as obj, for the handler to append
                            // on the main thread.
                            Message message=handler.obtainMessage(0,fragment1BeanList2);
                            handler.sendMessage(message);

                        }else {
                            handler.sendEmptyMessage(1);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        handler.sendEmptyMessage(1);
                    }
                }else {
                    // In this branch the body is never read, so it is closed here to release the
                    // connection.
                    response.body().close();
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }

    /**
     * Pull-to-refresh asks for page 1 without losing the page counter. With pages up to 3 loaded,
     * currentPage becomes 1 for the URL and goes back to 3 after the call; only the handler sets
     * it to 1, once data arrives.
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // The footer text and image are restored here, since an earlier load-more may have
        // switched them to the no-more-data state.
        defineBAGRefreshWithLoadView.updateLoadingMoreText("加载中...");
        defineBAGRefreshWithLoadView.showLoadingMoreImg();
        int shownPage = currentPage;
        currentPage=1;
        requestData();
        // Message 0 makes page 1 current once it arrives; a failed refresh keeps the shown page.
        currentPage = shownPage;
        // Marks this fetch as a refresh, so the handler clears the list and ends the header rather
        // than the footer.
        bgaRefreshType=1;
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Integer division decides when paging stops. With count=12 and DATASIZE=5, 12/5=2. Pages
        // 2 and 3 are still fetched, and at currentPage=3 loading stops. Before the first successful
        // response count is 0, so any load-more shows "no more data" at once.
        if(currentPage>count/DATASIZE){
            defineBAGRefreshWithLoadView.updateLoadingMoreText("没有更多数据了");
            defineBAGRefreshWithLoadView.hideLoadingMoreImg();
            // Message 2 closes the footer after one second rather than at once, so the
            // no-more-data text stays on screen for a moment.
            handler.sendEmptyMessageDelayed(2,1000);
        }else {
            // Raised only long enough for requestData to put the next page into the URL; the
            // handler makes the increase permanent when the page arrives.
            currentPage++;
            requestData();
            currentPage--;
            bgaRefreshType=2;
        }
        return true;
    }

    //    广播接收器
    public class BR extends BroadcastReceiver {
        /**
         * Refreshes only while the list is empty, so a repeated broadcast after data has loaded
         * does nothing.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if(fragment1BeanList.size()<=0){
                bgaRefreshLayout.beginRefreshing();
            }
        }
    }


    /**
     * The adapter gets the fragment1BeanList reference itself, so the handler's clear and addAll
     * act on exactly what the adapter shows.
     */
    public void setAdapter(){
        myAdapter=new MyAdapter(getActivity(),fragment1BeanList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(myAdapter);
        myAdapter.setOnClickListener(new MyAdapter.OnClickListener() {
            @Override
            public void onClick(View view, int position, Fragment1Bean bean) {
                // A row whose articleBlvs is non-empty and not the text "null" is a video: it
                // opens the player with the id, title, blvs and share value. Any other row opens
                // ActivityUrl with only the id. onBindViewHolder uses the same test to pick the
                // video layout.
                if(!TextUtils.isEmpty(fragment1BeanList.get(position).getArticleBlvs())
                        &&!fragment1BeanList.get(position).getArticleBlvs().equals("null")){
//                    播放视频
                    Intent intent=new Intent(getActivity(),ActivityVideoPlay2.class);
                    intent.putExtra("id",fragment1BeanList.get(position).getArticleId());
                    intent.putExtra("articleTitle",fragment1BeanList.get(position).getArticleTitle());
                    intent.putExtra("blvs",fragment1BeanList.get(position).getArticleBlvs());
                    intent.putExtra("articleBlvsShare",fragment1BeanList.get(position).getArticleBlvsShare());
                    getActivity().startActivity(intent);
                    Log.i("articleBlvsShare",fragment1BeanList.get(position).getArticleBlvsShare());
                }else {
                    Intent intent=new Intent(getActivity(),ActivityUrl.class);
                    intent.putExtra("id",fragment1BeanList.get(position).getArticleId());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Reads the list passed to its constructor at bind time. Row taps and long presses go to the
     * listeners set from outside, while thumbnail and play-button taps start activities directly
     * through context.
     */
    public static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder>{

        /**
         * Returning the position gives every row its own view type, so a holder is only ever
         * reused for the same position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * An inner class, so its listeners and getDeviceD can read the adapter's list, listeners
         * and context.
         */
        public class ViewHolder extends RecyclerView.ViewHolder{

//            当前设备的宽度
            int widthPixels=0;
//    当前设备的高度
            int heightPixels=0;

            ImageView imageView;
            ImageView imageView_blvs;
            ImageView imageView_play;

            ImageView imageView1;
            ImageView imageView2;
            ImageView imageView3;
            View view1;
            View view2;
            TextView textView1,textView2,textView3;
            TextView textView_blvs;
            LinearLayout ll_iv;
            RelativeLayout relativeLayout;


            public ViewHolder(View itemView) {
                super(itemView);
                imageView=itemView.findViewById(R.id.imageView);
                imageView_blvs=itemView.findViewById(R.id.imageView_blvs);
                imageView_play=itemView.findViewById(R.id.imageView_play);
                imageView1=itemView.findViewById(R.id.imageView1);
                imageView2=itemView.findViewById(R.id.imageView2);
                imageView3=itemView.findViewById(R.id.imageView3);
                view1=itemView.findViewById(R.id.view1);
                view2=itemView.findViewById(R.id.view2);
                textView1=itemView.findViewById(R.id.textView1);
                textView2=itemView.findViewById(R.id.textView2);
                textView3=itemView.findViewById(R.id.textView3);
                textView_blvs=itemView.findViewById(R.id.textView_blvs);
                ll_iv=itemView.findViewById(R.id.ll_iv);
                relativeLayout=itemView.findViewById(R.id.relativeLayout);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(listener!=null){
                            // getLayoutPosition is read at click time, so the position and the
                            // bean passed to the listener match the row as it is currently laid
                            // out.
                            listener.onClick(view,getLayoutPosition(),list.get(getLayoutPosition()));
                        }

                    }
                });

                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                       // Returns true even when no listener is set, so every long press is
                       // consumed here.
                       if (longListener != null) {
                            longListener.OnLongClick(view, getLayoutPosition(), list.get(getLayoutPosition()));
                       }
                        return true;
                    }
                });

                // getDeviceD reads context, which the adapter constructor has set before any
                // holder is created.
                getDeviceD();
            }

            //    获取设备的宽度和高度
            private void getDeviceD(){
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                widthPixels = dm.widthPixels;
                heightPixels = dm.heightPixels;
            }
        }


        Context context;
        List<Fragment1Bean> list;
        OnClickListener listener;
        OnLongClickListener longListener;

        public void setOnClickListener(OnClickListener onClickListener){
            this.listener=onClickListener;
        }

        public void setOnLongClickListener(OnLongClickListener onLongClickListener){
            this.longListener=onLongClickListener;
        }

        public interface OnClickListener{
            void onClick(View view,int position,Fragment1Bean bean);
        }

        public interface OnLongClickListener{
            void OnLongClick(View view,int position,Fragment1Bean bean);
        }

        public MyAdapter(Context c, List<Fragment1Bean> l){
            this.context=c;
            this.list=l;
        }

        /**
         * viewType is not used: every row inflates list_fragment_1, and the per-position types
         * only limit reuse.
         */
        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
//            创建ViewHolder
            ViewHolder viewHolder=new ViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.list_fragment_1,parent,false));
            return viewHolder;
        }

        /**
         * Each test below sets the visibilities in both branches, because after a refresh the same
         * position can hold a different article than at its last bind.
         */
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
//            绑定数据
            holder.textView1.setText(list.get(position).getArticleTitle());
            holder.textView3.setText(list.get(position).getArticleAuthor());

            // Only the exact text "1" shows textView2 and view2; any other value hides them.
            if(list.get(position).getArticleRecommend().equals("1")){

                holder.textView2.setVisibility(View.VISIBLE);
                holder.view2.setVisibility(View.VISIBLE);
            }else {

                holder.textView2.setVisibility(View.GONE);
                holder.view2.setVisibility(View.GONE);
            }

            // The thumbnail count picks the layout. 0 hides every image view. 1 uses the single
            // imageView. 2 shows the first two small views and leaves the third INVISIBLE so it
            // keeps its space. 3 or more shows three small views and ignores any further
            // thumbnails.
            if(list.get(position).getArticleThumbnail().size()==0){
//                没有图片
                holder.imageView.setVisibility(View.GONE);
                holder.view1.setVisibility(View.GONE);
                holder.ll_iv.setVisibility(View.GONE);
            }else if(list.get(position).getArticleThumbnail().size()==1){
//                一张图片
                holder.imageView.setVisibility(View.VISIBLE);
                holder.ll_iv.setVisibility(View.GONE);
                holder.view1.setVisibility(View.INVISIBLE);
                new UtilImageLoader(context).display(holder.imageView,list.get(position).getArticleThumbnail().get(0));
            }else if(list.get(position).getArticleThumbnail().size()==2){
//                两张图片
                holder.imageView.setVisibility(View.GONE);
                holder.view1.setVisibility(View.GONE);
                holder.ll_iv.setVisibility(View.VISIBLE);

                holder.imageView1.setVisibility(View.VISIBLE);
                holder.imageView2.setVisibility(View.VISIBLE);
                holder.imageView3.setVisibility(View.INVISIBLE);

                DisplayMetrics dm=context.getResources().getDisplayMetrics();
                int w=(dm.widthPixels-DensityUtil.dip2px(context,50))*1/3;
                int h=w*7/10;
                LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(w,h);
                layoutParams.setMargins(0,0,0,0);

                new UtilImageLoader(context).display(holder.imageView1,list.get(position).getArticleThumbnail().get(0));
                new UtilImageLoader(context).display(holder.imageView2,list.get(position).getArticleThumbnail().get(1));
            }else {
//                三张图片
                holder.imageView.setVisibility(View.GONE);
                holder.view1.setVisibility(View.GONE);
                holder.ll_iv.setVisibility(View.VISIBLE);

                holder.imageView1.setVisibility(View.VISIBLE);
                holder.imageView2.setVisibility(View.VISIBLE);
                holder.imageView3.setVisibility(View.VISIBLE);

                DisplayMetrics dm=context.getResources().getDisplayMetrics();
                int w=(dm.widthPixels-DensityUtil.dip2px(context,50))*1/3;
                int h=w*7/10;
                LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(w,h);
                layoutParams.setMargins(0,0,0,0);

                new UtilImageLoader(context).display(holder.imageView1,list.get(position).getArticleThumbnail().get(0));
                new UtilImageLoader(context).display(holder.imageView2,list.get(position).getArticleThumbnail().get(1));
                new UtilImageLoader(context).display(holder.imageView3,list.get(position).getArticleThumbnail().get(2));
            }

            // Each of the three small images opens ActivityUrl for the row's article id, using the
            // position captured when the row was bound.
            holder.imageView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(context,ActivityUrl.class);
                    intent.putExtra("id",list.get(position).getArticleId());
                    context.startActivity(intent);
                }
            });

            holder.imageView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(context,ActivityUrl.class);
                    intent.putExtra("id",list.get(position).getArticleId());
                    context.startActivity(intent);
                }
            });

            holder.imageView3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(context,ActivityUrl.class);
                    intent.putExtra("id",list.get(position).getArticleId());
                    context.startActivity(intent);
                }
            });

            // Same video test as the fragment's row listener: the text "null" is what getString
            // gives for a JSON null.
            if(!TextUtils.isEmpty(list.get(position).getArticleBlvs())&&!list.get(position).getArticleBlvs().equals("null")){
//                是视频
                holder.textView1.setVisibility(View.GONE);
                holder.relativeLayout.setVisibility(View.VISIBLE);
                // Moves the title text above its sibling views, so it is drawn over the cover
                // image.
                holder.textView_blvs.bringToFront();
                holder.textView_blvs.setText(" "+list.get(position).getArticleTitle()+" ");
                // The cover image URL is built from the blvs value and loaded asynchronously by
                // Glide into imageView_blvs.
                String blvs_url="http://v.polyv.net/uc/video/getImage?vid="+list.get(position).getArticleBlvs();
                Glide.with(context).load(blvs_url).into(holder.imageView_blvs);

//                根据屏幕宽度和指定的宽高比计算图片拉伸后的宽高
                float scale=10f/7f;
                // The cover is sized to the full screen width with a 10:7 ratio. On a screen 1080
                // pixels wide, the height is Math.round(1080 / 1.4286) = 756.
                WindowManager wm = (WindowManager) context
                        .getSystemService(Context.WINDOW_SERVICE);

                Point size = new Point();
                wm.getDefaultDisplay().getSize(size);
                int screenWidth = size.x;
                int viewHeight = Math.round(screenWidth / scale);

                // The holder's existing layout params are changed and set again, so the view is
                // laid out with the new size.
                ViewGroup.LayoutParams banner_params = holder.imageView_blvs.getLayoutParams();
                banner_params.width = screenWidth;
                banner_params.height = viewHeight;
                holder.imageView_blvs.setLayoutParams(banner_params);

                // The play button opens the same player with the same extras as a tap on the row
                // through the fragment's listener.
                holder.imageView_play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
//                        播放视频
                        Intent intent=new Intent(context,ActivityVideoPlay2.class);
                        intent.putExtra("id",list.get(position).getArticleId());
                        intent.putExtra("articleTitle",list.get(position).getArticleTitle());
                        intent.putExtra("blvs",list.get(position).getArticleBlvs());
                        intent.putExtra("articleBlvsShare",list.get(position).getArticleBlvsShare());
                        context.startActivity(intent);
                    }
                });


            }else {
                // Non-video rows undo the video layout, in case this holder showed a video at its
                // last bind.
                holder.textView1.setVisibility(View.VISIBLE);
                holder.relativeLayout.setVisibility(View.GONE);
            }

        }

        @Override
        public int getItemCount() {
            // Reads the shared list's current size, so notifyDataSetChanged alone is enough after
            // the handler changes the list.
            return list.size();
        }
    }



    /**
     * Unregisters the receiver from onCreateView; the field always holds the instance registered
     * last.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(refreshReceiver);
    }
}
