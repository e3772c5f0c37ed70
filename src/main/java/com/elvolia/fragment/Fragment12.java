/*
 * Shows a pull-to-refresh, load-more list of articles fetched page by page from a web API, with
 * rows that open either a web-page activity or a video activity. requestData reads currentPage
 * while it builds the URL and runs the request on OkHttp. It parses the JSON into Fragment1Bean
 * objects off the main thread and posts the outcome to handler as message 0 (a page of data), 1
 * (failure) or 2 (close the no-more-data footer). The handler uses bgaRefreshType, set by the two
 * refresh-layout callbacks, to decide whether to replace or append rows and which spinner to stop.
 * The adapter holds the same list instance as the fragment, and a broadcast receiver starts a
 * refresh while that list is still empty.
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
import com.bumptech.glide.RequestBuilder;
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
 * Acts as its own refresh-layout delegate: a pull-down calls onBGARefreshLayoutBeginRefreshing and
 * reaching the list end calls onBGARefreshLayoutBeginLoadingMore, and both of them feed
 * requestData.
 */
public class Fragment12 extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    BGARefreshLayout bgaRefreshLayout;
    RecyclerView recyclerView;
    MyAdapter myAdapter;
    /**
     * Backing list shared by reference with MyAdapter. It is only changed in handler code on the
     * main thread, followed by notifyDataSetChanged.
     */
    List<Fragment1Bean> fragment1BeanList=new ArrayList<>();
    /**
     * Page size, sent as the number query value and used as the divisor when load-more decides
     * whether another page exists.
     */
    int DATASIZE=5;
    /**
     * Last 1-based page loaded. Refresh resets it to 1, and a load-more page moves it on once it arrives.
     */
    int currentPage=1;
    // 1 = pull-to-refresh, 2 = load more
    int bgaRefreshType = -1;
    DefineBAGRefreshWithLoadView defineBAGRefreshWithLoadView;
    /**
     * Total item count reported by the server. It is written on the OkHttp thread before message 0
     * is sent and read by the load-more check on the main thread, and it stays 0 until a response
     * succeeds.
     */
    int count;
    BR br;
    /**
     * Bridge from OkHttp callback threads to the UI; views are touched only inside its
     * handleMessage.
     */
    Handler handler;

    @Override
    protected int provideContentViewId() {
        return R.layout.fragment_11;
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is used; this fragment issues its own network requests.
        return null;
    }

    /**
     * Left empty; requests are issued from the refresh-layout callbacks instead.
     */
    @Override
    protected void loadData() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_11,container,false);
        bgaRefreshLayout=(BGARefreshLayout)view.findViewById(R.id.bgaRefreshLayout);
        recyclerView=(RecyclerView)view.findViewById(R.id.recyclerView);

        // br is a field, so it still holds the previous receiver if the view is rebuilt while the
        // fragment lives. Unregistering it first keeps the activity from holding two registrations
        // for this fragment.
        if(br!=null){
            getActivity().unregisterReceiver(br);
        }
        br=new BR();
        IntentFilter intentFilter=new IntentFilter();
        // BR reacts to the custom action fragment12 by starting a refresh when no rows are loaded.
        intentFilter.addAction("fragment12");
        getActivity().registerReceiver(br, intentFilter);

        defineBAGRefreshWithLoadView=new DefineBAGRefreshWithLoadView(getActivity(), true, true);
        bgaRefreshLayout.setRefreshViewHolder(defineBAGRefreshWithLoadView);
        // Initial footer text; the load-more check replaces it when no pages remain, and each
        // refresh puts it back.
        defineBAGRefreshWithLoadView.updateLoadingMoreText("加载中...");
        bgaRefreshLayout.setDelegate(this);

        // Created with the no-argument constructor on the main thread, so it binds to the main
        // looper and its messages run after the current UI callback finishes.
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case 0:
                        // A refresh replaces the list: old rows are cleared and the page reset to
                        // 1 before page 1's rows are added.
                        if (bgaRefreshType == 1) {
                            fragment1BeanList.clear();
                            currentPage = 1;
                            bgaRefreshLayout.endRefreshing();
                        } else {
                            // A load-more appends. currentPage only advances here, after the page
                            // arrives, so a failed load-more asks for the same next page again.
                            bgaRefreshLayout.endLoadingMore();
                            currentPage++;
                        }
                        // obj is the list built in onResponse; an empty data array gives an empty
                        // list, which on refresh still clears the old rows.
                        List<Fragment1Bean> datas = (List<Fragment1Bean>)msg.obj;
                        fragment1BeanList.addAll(datas);
                        myAdapter.notifyDataSetChanged();
                        break;
                    // Covers network errors, non-200 HTTP status, a non-200 code field and parse
                    // exceptions. It stops whichever spinner is running and leaves the list and
                    // currentPage unchanged; with bgaRefreshType still -1 the else branch runs.
                    case 1:

                        if (bgaRefreshType == 1) {
                            bgaRefreshLayout.endRefreshing();
                        } else {
                            bgaRefreshLayout.endLoadingMore();
                        }
                        break;
                    // Sent with a one-second delay by the load-more check, so the no-more-data
                    // text stays visible briefly before the footer closes.
                    case 2:
                        bgaRefreshLayout.endLoadingMore();
                        break;
                }
            }
        };

        // Must run after recyclerView is found above, because setAdapter attaches the layout
        // manager and adapter to it.
        setAdapter();

        return view;
    }

    /**
     * Fetches one page of DATASIZE articles. currentPage is read while the URL string is built,
     * before enqueue returns, which is why both refresh-layout callbacks may change it around this
     * call and restore it right after.
     */
    public void requestData(){
        // Query values: type teacher, typemun 101, number = DATASIZE and page = currentPage.
        String url="https://api.app.example/AppApi.php/V2/Article/articleList?type=teacher&typemun="+101+"&number="+DATASIZE+"&page="+currentPage;
        //创建okHttpClient对象
        OkHttpClient okHttpClient = new OkHttpClient();
        //创建一个Request
        final Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        Log.i("url",url);
        //new call
        Call call = okHttpClient.newCall(request);
        //请求加入调度
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only HTTP 200 bodies are parsed; any other status closes the body and reports
                // failure.
                if(response.code()==200) {
                    try {
                        //返回的json数据
                        String s=new String(response.body().bytes(),"UTF-8");
                        JSONObject responseJson = new JSONObject(s);
                        Log.i("Fragment12", responseJson.toString());
                        // getInt and getString throw JSONException when a key is missing or cannot
                        // be converted, and the catch below turns that into message 1.
                        int code=responseJson.getInt("code");
                        String msg=responseJson.getString("msg");
                        // Beside the HTTP status, the API's own code field must also be 200 for
                        // the page to be accepted.
                        if(code==200){
                            // Stored before the page is posted, so the next load-more check
                            // already sees the new total.
                            count=responseJson.getInt("count");
                            List<Fragment1Bean> list=new ArrayList<Fragment1Bean>();
                            JSONArray jsonArray=responseJson.getJSONArray("data");

                            for(int i=0;i<jsonArray.length();i++){
                                JSONObject object=jsonArray.getJSONObject(i);
                                Fragment1Bean fragment1Bean=new Fragment1Bean();

                                // Every one of these fields is required. One missing key aborts
                                // the loop, and no partial page is sent.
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
                                // optJSONArray gives null when the thumbnail key is absent or not
                                // an array, which leaves an empty list and a row with no images.
                                JSONArray jsonArray1=object.optJSONArray("articleThumbnail");

                                List<String> stringList=new ArrayList<String>();
                                if(jsonArray1!=null){
                                    if(jsonArray1.length()>0){
                                        for(int j=0;j<jsonArray1.length();j++){
                                            stringList.add(jsonArray1.getString(j));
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
                                fragment1Bean.setArticleThumbnail(stringList);
                                fragment1Bean.setArticleBlvsShare(articleBlvsShare);

                                list.add(fragment1Bean);
                            }
                            // The parsed page travels as msg.obj, so the list is handed to the
                            // main thread and not touched here again.
                            Message message=handler.obtainMessage(0, list);
                            handler.sendMessage(message);
                        }else{
                            handler.sendEmptyMessage(1);
                        }
                    } catch (Exception e) {
                        // Catches JSON errors and IOException from reading the body, so every
                        // parse failure still stops the spinner.
                        e.printStackTrace();
                        handler.sendEmptyMessage(1);
                    }
                }else {
                    // The body is not read on this path, so it is closed here to release the
                    // connection.
                    response.body().close();
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Restores the footer text and image that the no-more-data branch of load-more changed.
        defineBAGRefreshWithLoadView.updateLoadingMoreText("加载中...");
        defineBAGRefreshWithLoadView.showLoadingMoreImg();

        int shownPage = currentPage;
        // Page 1 goes into the URL while currentPage itself is restored on the next line.
        currentPage=1;
        requestData();
        // Message 0 makes page 1 current once it arrives; a failed refresh keeps the shown page.
        currentPage = shownPage;
        // Set after requestData returns; the response reaches handleMessage only after this
        // main-thread callback ends, so the handler sees 1.
        bgaRefreshType = 1;
    }

    /**
     * Called when the list reaches its end; it either reports that no pages remain or requests
     * currentPage + 1.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // count / DATASIZE is integer division. For example, count = 12 with DATASIZE = 5 gives 2,
        // so page 3 (items 11–12) is still requested, and only then is currentPage (3) greater than 2.
        // Before the first successful response count is 0, so any load-more attempt lands here.
        if(currentPage>count/DATASIZE){
            defineBAGRefreshWithLoadView.updateLoadingMoreText("没有更多数据了");
            defineBAGRefreshWithLoadView.hideLoadingMoreImg();
            // The footer keeps the no-more-data text and hidden image until the next refresh
            // resets them.
            handler.sendEmptyMessageDelayed(2, 1000);
        }else{
            // Same pattern as refresh: the next page number is used only while the URL is built,
            // and currentPage moves for good in message 0.
            currentPage++;
            requestData();
            currentPage--;
            bgaRefreshType = 2;
        }
        // True in both branches, so in each case the footer's loading state is closed later by
        // endLoadingMore from the handler.
        return true;
    }

    public void setAdapter(){
        // The adapter receives the fragment's own list instance, so changes made in the handler
        // show up on notifyDataSetChanged.
        myAdapter=new MyAdapter(getActivity(),fragment1BeanList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(myAdapter);
        myAdapter.setOnClickListener(new MyAdapter.OnClickListener() {
            @Override
            public void onClick(View v, int position, Fragment1Bean fragment1Bean) {
                // A row whose video id is empty or the text null opens ActivityUrl with the
                // article id. Any other row opens ActivityVideoPlay2 with the id, title, video id
                // and share value.
                if(TextUtils.isEmpty(fragment1BeanList.get(position).getArticleBlvs()) || fragment1BeanList.get(position).getArticleBlvs().equals("null")){
                    Intent intent1=new Intent(getActivity(),ActivityUrl.class);
                    intent1.putExtra("id",fragment1BeanList.get(position).getArticleId());
                    startActivity(intent1);
                }else{
                    Intent intent1=new Intent(getActivity(),ActivityVideoPlay2.class);
                    intent1.putExtra("id",fragment1BeanList.get(position).getArticleId());
                    intent1.putExtra("articleTitle",fragment1BeanList.get(position).getArticleTitle());
                    intent1.putExtra("blvs",fragment1BeanList.get(position).getArticleBlvs());
                    intent1.putExtra("articleBlvsShare",fragment1BeanList.get(position).getArticleBlvsShare());
                    getActivity().startActivity(intent1);
                }
            }
        });
    }

    /**
     * Static, so it holds no fragment reference; the context and list come through the constructor
     * and clicks go out through the two listener interfaces.
     */
    public static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder>{

        public MyAdapter(Context context, List<Fragment1Bean> list){
            this.context=context;
            this.list=list;
        }

        /**
         * Row clicks are ignored while no listener is set.
         */
        OnClickListener listener;
        public void setOnClickListener(OnClickListener listener){
            this.listener=listener;
        }
        /**
         * With no listener set, a long click is still consumed, because onLongClick returns true.
         */
        OnLongClickListener longListener;
        public void setOnLongClickListener(OnLongClickListener listener){
            this.longListener=listener;
        }
        Context context;
        List<Fragment1Bean> list;

        public class ViewHolder extends RecyclerView.ViewHolder{

            ImageView imageView,imageView_blvs,imageView_play,imageView1,imageView2,imageView3;
            TextView textView1,textView2,textView3,textView_blvs;
            LinearLayout ll_iv;
            View view1,view2;
            RelativeLayout relativeLayout;

            /**
             * Screen size captured once per holder at construction; widthPixels sizes the video
             * cover in onBindViewHolder.
             */
            int widthPixels=0,heightPixels=0;
            public ViewHolder(View itemView) {
                super(itemView);

                imageView=(ImageView)itemView.findViewById(R.id.imageView);
                imageView_blvs=(ImageView)itemView.findViewById(R.id.imageView_blvs);
                imageView_play=(ImageView)itemView.findViewById(R.id.imageView_play);
                imageView1=(ImageView)itemView.findViewById(R.id.imageView1);
                imageView2=(ImageView)itemView.findViewById(R.id.imageView2);
                imageView3=(ImageView)itemView.findViewById(R.id.imageView3);
                view1=itemView.findViewById(R.id.view1);
                view2=itemView.findViewById(R.id.view2);
                textView1=(TextView)itemView.findViewById(R.id.textView1);
                textView2=(TextView)itemView.findViewById(R.id.textView2);
                textView3=(TextView)itemView.findViewById(R.id.textView3);
                textView_blvs=(TextView)itemView.findViewById(R.id.textView_blvs);
                ll_iv=(LinearLayout)itemView.findViewById(R.id.ll_iv);
                relativeLayout=(RelativeLayout)itemView.findViewById(R.id.relativeLayout);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener!=null){
                            // getLayoutPosition is read at click time, so the position matches the
                            // row as currently laid out, not as first bound.
                            listener.onClick(v,getLayoutPosition(),list.get(getLayoutPosition()));
                        }
                    }
                });
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if(longListener!=null){
                            longListener.OnLongClick(v,getLayoutPosition(),list.get(getLayoutPosition()));
                        }
                        // Returning true consumes the long press, so no ordinary click follows it.
                        return true;
                    }
                });

                getDeviceD();
            }

            private void getDeviceD(){
                DisplayMetrics metrics=context.getResources().getDisplayMetrics();
                widthPixels=metrics.widthPixels;
                heightPixels=metrics.heightPixels;
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder viewHolder=new ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_fragment_1,parent,false));
            return viewHolder;
        }

        /**
         * Sets every view's visibility both ways on each bind, because a holder can be rebound
         * after a refresh replaces the data at its position.
         */
        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            holder.textView1.setText(list.get(position).getArticleTitle());
            holder.textView3.setText(list.get(position).getArticleAuthor());
            // The recommend label and view2 show only when the field is exactly "1".
            if(list.get(position).getArticleRecommend().equals("1")){
                holder.textView2.setVisibility(View.VISIBLE);
                holder.view2.setVisibility(View.VISIBLE);
            }else{
                holder.textView2.setVisibility(View.GONE);
                holder.view2.setVisibility(View.GONE);
            }
            // The thumbnail count picks the layout: 0 hides all images, 1 uses the single large
            // image, 2 uses two slots of the strip, and 3 or more fill all three slots.
            if (list.get(position).getArticleThumbnail().size() == 0) {
                holder.imageView.setVisibility(View.GONE);
                holder.view1.setVisibility(View.GONE);
                holder.ll_iv.setVisibility(View.GONE);
            } else {
                if(list.get(position).getArticleThumbnail().size()==1){
                    holder.imageView.setVisibility(View.VISIBLE);
                    holder.ll_iv.setVisibility(View.GONE);
                    // INVISIBLE keeps view1's space in the layout, unlike GONE in the other
                    // branches.
                    holder.view1.setVisibility(View.INVISIBLE);

                    UtilImageLoader utilImageLoader=new UtilImageLoader(context);
                    utilImageLoader.display(holder.imageView,list.get(position).getArticleThumbnail().get(0));
                }else if(list.get(position).getArticleThumbnail().size()==2){
                    holder.imageView.setVisibility(View.GONE);
                    holder.view1.setVisibility(View.GONE);
                    holder.ll_iv.setVisibility(View.VISIBLE);

                    holder.imageView1.setVisibility(View.VISIBLE);
                    holder.imageView2.setVisibility(View.VISIBLE);
                    // The empty third slot is INVISIBLE, not GONE, so it keeps its space in ll_iv.
                    holder.imageView3.setVisibility(View.INVISIBLE);

                    DisplayMetrics dm=context.getResources().getDisplayMetrics();
                    int widthPixels=(dm.widthPixels- DensityUtil.dip2px(context,50))*1/3;
                    int heightPixels=widthPixels*7/10;
                    LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(widthPixels,heightPixels);
                    lp.setMargins(0,0,0,0);
                    UtilImageLoader utilImageLoader=new UtilImageLoader(context);
                    utilImageLoader.display(holder.imageView1,list.get(position).getArticleThumbnail().get(0));
                    UtilImageLoader utilImageLoader1=new UtilImageLoader(context);
                    utilImageLoader1.display(holder.imageView2,list.get(position).getArticleThumbnail().get(1));
                }else{
                    holder.imageView.setVisibility(View.GONE);
                    holder.view1.setVisibility(View.GONE);
                    holder.ll_iv.setVisibility(View.VISIBLE);

                    holder.imageView1.setVisibility(View.VISIBLE);
                    holder.imageView2.setVisibility(View.VISIBLE);
                    holder.imageView3.setVisibility(View.VISIBLE);

                    DisplayMetrics dm=context.getResources().getDisplayMetrics();
                    int widthPixels=(dm.widthPixels-DensityUtil.dip2px(context,50))*1/3;
                    int heightPixels=widthPixels*7/10;
                    LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(widthPixels,heightPixels);
                    lp.setMargins(0,0,0,0);
                    UtilImageLoader utilImageLoader=new UtilImageLoader(context);
                    utilImageLoader.display(holder.imageView1,list.get(position).getArticleThumbnail().get(0));
                    UtilImageLoader utilImageLoader1=new UtilImageLoader(context);
                    utilImageLoader1.display(holder.imageView2,list.get(position).getArticleThumbnail().get(1));
                    UtilImageLoader utilImageLoader2=new UtilImageLoader(context);
                    utilImageLoader2.display(holder.imageView3,list.get(position).getArticleThumbnail().get(2));
                }
            }
            // These listeners capture the bind-time position and are set on every bind, even when
            // the image strip is hidden.
            holder.imageView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ActivityUrl.class);
                    intent.putExtra("id", list.get(position).getArticleId());
                    context.startActivity(intent);
                }
            });
            holder.imageView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ActivityUrl.class);
                    intent.putExtra("id", list.get(position).getArticleId());
                    context.startActivity(intent);
                }
            });
            holder.imageView3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ActivityUrl.class);
                    intent.putExtra("id", list.get(position).getArticleId());
                    context.startActivity(intent);
                }
            });

            // Same video test as the row click: rows with a video hide the plain title and show
            // the cover with the title over it.
            if(TextUtils.isEmpty(list.get(position).getArticleBlvs()) || list.get(position).getArticleBlvs().equals("null")){
                holder.textView1.setVisibility(View.VISIBLE);
                holder.relativeLayout.setVisibility(View.GONE);
            }else{
                holder.textView1.setVisibility(View.GONE);

                holder.relativeLayout.setVisibility(View.VISIBLE);
                holder.textView_blvs.bringToFront();
                // Pads the title with one space on each side.
                holder.textView_blvs.setText(" "+list.get(position).getArticleTitle()+" ");
                String blvs=list.get(position).getArticleBlvs();
                // The cover image address is built by appending the video id as the vid query
                // value.
                String blvs_url="http://v.polyv.net/uc/video/getImage?vid="+blvs;
                //使用glide加载图片
                RequestOptions options = new RequestOptions()
                        .override(holder.widthPixels, (int)Math.rint(holder.widthPixels * 0.6));
                // The cover is sized to the screen width by round(width × 0.6); for example, 1080
                // px gives 1080 × 648.
                RequestBuilder builder = Glide.with(context)
                        .load(blvs_url)
                        .apply(options);
                builder.into(holder.imageView_blvs);

                // The play button opens the video activity with the same extras as a row click on
                // a video row.
                holder.imageView_play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent1 = new Intent(context, ActivityVideoPlay2.class);
                        intent1.putExtra("id",list.get(position).getArticleId());
                        intent1.putExtra("articleTitle",list.get(position).getArticleTitle());
                        intent1.putExtra("blvs",list.get(position).getArticleBlvs());
                        intent1.putExtra("articleBlvsShare",list.get(position).getArticleBlvsShare());
                        context.startActivity(intent1);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Reads the shared list, so the count follows the fragment's changes once notified.
            return list.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Every position gets its own view type, so a holder is only ever rebound to the same
            // row. A video row hides textView1, and the non-video branch of onBindViewHolder shows
            // it again, so a recycled non-video row still gets its title.
            return position;
        }

        /**
         * Receives the clicked view, its layout position and the bean at that position.
         */
        public interface OnClickListener{
            void onClick(View v,int position,Fragment1Bean fragment1Bean);
        }

        public interface OnLongClickListener{
            void OnLongClick(View v,int position,Fragment1Bean fragment1Bean);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreateView.
        getActivity().unregisterReceiver(br);
    }

    /**
     * Inner, non-static class, so it reaches the fragment's list and refresh layout directly.
     */
    public class BR extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Refreshes only when nothing is loaded; beginRefreshing leads back to
            // onBGARefreshLayoutBeginRefreshing through the delegate set in onCreateView.
            if(fragment1BeanList.size()<=0){
                bgaRefreshLayout.beginRefreshing();
            }
        }
    }
}
