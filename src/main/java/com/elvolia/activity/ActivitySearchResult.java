/*
 * Shows article search results for a keyword passed in the launching Intent, fetching them with an
 * OkHttp POST and listing them in a pull-to-refresh RecyclerView. onCreate builds the views and a
 * main-thread Handler, then starts a refresh. The refresh delegate calls loadArticles, whose
 * background callback parses the JSON and hands the results to the Handler through numbered
 * messages. The Handler makes every change to fragment1BeanList and to the refresh layout, and
 * bgaRefreshType tells it whether to replace or append. MyAdapter renders each bean from that same
 * shared list, choosing a layout by thumbnail count and by whether a video id is present, and
 * opens detail or video screens on tap.
 */
package com.elvolia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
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
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elvolia.android.R;
import com.elvolia.bean.Fragment1Bean;
import com.elvolia.bgarefresh.DefineBAGRefreshWithLoadView;
import com.elvolia.common.MyLog;
import com.elvolia.util.DensityUtil;
import com.elvolia.util.UtilImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySearchResult extends AppCompatActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * Holds the activity itself, set in initViews and used for view setup, toasts, intents and the
     * adapter.
     */
    Context context;
    /**
     * Main-thread handler keyed on msg.what: 0 carries a parsed List<Fragment1Bean> in obj, 1 ends
     * the refresh or load-more indicator, 2 ends load-more only, and 3 toasts the String in obj.
     */
    Handler handler;

    ImageView imageView;
    TextView textView;
    BGARefreshLayout bgaRefreshLayout;
    RecyclerView recyclerView;
    DefineBAGRefreshWithLoadView defineBAGRefreshWithLoadView;
    /**
     * Read from the "keyWord" extra, shown in the header text and sent as the POST form field
     * "keyword".
     */
    String keyword;

    /**
     * Reset to 1 on each refresh and tested when loading more; it is never sent with the request.
     */
    int currentPage = 1;

    /**
     * Same instance the adapter holds, so changes show after notifyDataSetChanged; in the shown
     * code it is only changed inside handler message 0.
     */
    List<Fragment1Bean> fragment1BeanList = new ArrayList<>();
    MyAdapter myAdapter;

    /**
     * Stays -1 until the first refresh; 1 means a refresh (replace contents) and 2 means load-more
     * (append); the handler treats any value other than 1 as load-more.
     */
    int bgaRefreshType = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);

        // The handler is created on the main thread here, so no message can be handled until
        // onCreate returns; by then setAdapter has assigned myAdapter, which message 0 needs.
        initViews();
        setListeners();
        setAdapter();
    }

    public void initViews(){

        context = this;

        imageView = (ImageView)findViewById(R.id.imageView);
        textView = (TextView)findViewById(R.id.textView);
        bgaRefreshLayout = (BGARefreshLayout)findViewById(R.id.bgaRefreshLayout);
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);

        keyword = getIntent().getStringExtra("keyWord");
        textView.setText(keyword);

        // The custom holder becomes the header and footer view, and the activity the delegate, so
        // refresh and load-more gestures call back into this class.
        defineBAGRefreshWithLoadView = new DefineBAGRefreshWithLoadView(context,true,true);
        bgaRefreshLayout.setRefreshViewHolder(defineBAGRefreshWithLoadView);
        defineBAGRefreshWithLoadView.updateLoadingMoreText("加载中...");
        bgaRefreshLayout.setDelegate(this);

        // A vertical, non-reversed list, so results appear top to bottom in server order.
        recyclerView.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));

        // Built with no explicit Looper during onCreate, so handleMessage and any posted Runnable
        // run on the main thread; that is why the OkHttp callbacks route every UI change through
        // it.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case 0:
                        // A refresh clears old rows before adding, and anything else appends; for
                        // example, with 10 rows shown, a refresh returning 8 leaves 8, while a
                        // load-more returning 8 gives 18.
                        if (bgaRefreshType == 1){
                            fragment1BeanList.clear();
                            bgaRefreshLayout.endRefreshing();
                            MyLog.info("请求成功");
                        }else{
                            bgaRefreshLayout.endLoadingMore();
                        }

                        List<Fragment1Bean> datas = (List<Fragment1Bean>) msg.obj;
                        fragment1BeanList.addAll(datas);
                        myAdapter.notifyDataSetChanged();
                        break;
                    // Stops the indicator without touching the list; it is sent on network failure
                    // and at the start of every response.
                    case 1:
                        if (bgaRefreshType == 1){
                            bgaRefreshLayout.endRefreshing();
                            MyLog.info("请求成功");
                        }else{
                            bgaRefreshLayout.endLoadingMore();
                        }
                        break;
                    // Arrives one second after load-more has shown its end-of-data text, closing
                    // the footer.
                    case 2:
                        bgaRefreshLayout.endLoadingMore();
                        break;
                    case 3:
                        // Carries the server msg, an exception message or the HTTP reason phrase,
                        // depending on where loadArticles failed.
                        String message = (String) msg.obj;
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };

        // Starts the refresh animation so the delegate's refresh callback issues the first search.
        bgaRefreshLayout.beginRefreshing();
    }

    public void setListeners(){
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Posts the keyword as a form field; the callback runs on an OkHttp worker thread, so it
     * reaches the UI only through the handler.
     */
    public void loadArticles(){

        String url = "https://ios.app.example/AppApi.php/V2/Article/seekArticle?";

        // A new client is built on each call.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        RequestBody body = new FormBody.Builder()
                .add("keyword",keyword)
                .build();
        final Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Log.i("url",url);
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                // A network failure only ends the indicator: no toast is shown and the list is
                // left unchanged.
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The indicator is stopped before parsing, whatever the outcome; parsed rows
                // arrive later as message 0.
                handler.sendEmptyMessage(1);
                // The HTTP status is checked first. A non-200 status toasts the HTTP reason phrase
                // and closes the body unread.
                if (response.code() == 200){

                    try {
                        // Reads the whole body as UTF-8; a non-JSON body or a missing "code" or
                        // "msg" throws here and is toasted by the catch below.
                        JSONObject responseJson = new JSONObject(new String(response.body().bytes(),"UTF-8"));
                        Log.i("responseJson",responseJson.toString());
                        int code = responseJson.getInt("code");
                        String msg = responseJson.getString("msg");
                        // "code" inside the JSON is separate from the HTTP status; any value other
                        // than 200 toasts the server's msg, and 404 takes the same path as the
                        // rest.
                        if (code == 200){
                            final List<Fragment1Bean> datas = new ArrayList<>();
                            final JSONArray dataArray = responseJson.getJSONArray("data");

                            // Bean construction runs on the main thread through post; dataArray is
                            // captured as final for the Runnable.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    for (int i=0;i<dataArray.length();i++){
                                        List<String> imageList = new ArrayList<>();
                                        JSONObject object = null;

                                        try {
                                            // A JSONException drops only that item; for example, 5
                                            // items with the third missing articleAuthor yield 4
                                            // beans.
                                            object = dataArray.getJSONObject(i);

                                            Fragment1Bean fragment1Bean = new Fragment1Bean();
                                            String articleId = object.getString("articleId");
                                            String articleTitle = object.getString("articleTitle");
                                            String articleAuthor = object.getString("articleAuthor");
                                            String articleRecommend = object.getString("articleRecommend");

                                            // optJSONArray gives null when the key is absent or
                                            // not an array, which leaves an empty thumbnail list
                                            // that the adapter shows as no image.
                                            JSONArray article_thumbnail = object.optJSONArray("articleThumbnail");
                                            if (article_thumbnail!=null && article_thumbnail.length()>0){
                                                for (int j=0;j<article_thumbnail.length();j++){
                                                    String imageO = article_thumbnail.getString(j);
                                                    imageList.add(imageO);
                                                }
                                            }

                                            fragment1Bean.setArticleId(articleId);
                                            fragment1Bean.setArticleTitle(articleTitle);
                                            fragment1Bean.setArticleAuthor(articleAuthor);
                                            fragment1Bean.setArticleRecommend(articleRecommend);
                                            fragment1Bean.setArticleThumbnail(imageList);

                                            datas.add(fragment1Bean);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }

                                    // Sent from inside the Runnable, so the list is handed over
                                    // only after every item has been parsed.
                                    handler.sendMessage(handler.obtainMessage(0,datas));
                                }
                            });

                        }else if (code == 404){
                            handler.sendMessage(handler.obtainMessage(3,msg));
                        }else{
                            handler.sendMessage(handler.obtainMessage(3,msg));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(3,e.getMessage()));
                    }
                }else {
                    // The body is not read on this path, so it is closed here to release the
                    // connection.
                    response.body().close();
                    handler.sendMessage(handler.obtainMessage(3,response.message()));
                }
            }
        });

    }

    public void setAdapter(){
        // The adapter receives the same list instance, so the handler's updates are visible to it.
        myAdapter = new MyAdapter(context,fragment1BeanList);
        recyclerView.setAdapter(myAdapter);

        myAdapter.setOnClickListener(new MyAdapter.OnClickListener() {
            @Override
            public void onClick(View v, int position, Fragment1Bean fragment1Bean) {
                Intent intent = new Intent(context, ActivityUrl.class);
                // Looks the bean up in fragment1BeanList by position; the bean argument comes from
                // the same list at the same position.
                intent.putExtra("id",fragment1BeanList.get(position).getArticleId());
                startActivity(intent);
            }
        });

    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {

        // Restores the footer's loading text and image, undoing the end-of-data state that
        // load-more leaves behind.
        defineBAGRefreshWithLoadView.updateLoadingMoreText("加载中...");
        defineBAGRefreshWithLoadView.showLoadingMoreImg();
        currentPage = 1;
        loadArticles();
        // Read by the handler when the response message arrives, where it selects replace over
        // append.
        bgaRefreshType = 1;
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // currentPage is 1 at creation and is reset to 1 on every refresh, so this branch shows the
        // end-of-data text. Message 2 then closes the footer one second later.
        if (currentPage > 0){
            defineBAGRefreshWithLoadView.updateLoadingMoreText("没有更多数据了");
            defineBAGRefreshWithLoadView.hideLoadingMoreImg();
            handler.sendEmptyMessageDelayed(2,1000);
        }else{
            // Advances the page, then loads, and marks append mode for the handler.
            currentPage ++;
            loadArticles();
            bgaRefreshType = 2;
        }
        // Returning true tells BGARefreshLayout that this class is handling load-more, so the
        // footer stays open until endLoadingMore.
        return true;
    }


    /**
     * Binds beans from a list it shares with the activity; click callbacks are optional and set
     * through the setters below.
     */
    public static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder>{
        Context context;
        List<Fragment1Bean> list;
        OnClickListener listener;
        OnLongClickListener longListener;

        /**
         * When no listener is set, the holder's click handler skips the call and item taps do
         * nothing.
         */
        public void setOnClickListener(OnClickListener v){
            this.listener = v;
        }
        public void setOnLongClickListener(OnLongClickListener v){
            this.longListener = v;
        }

        /**
         * Receives the tapped view, its adapter position and the bean at that position.
         */
        public interface OnClickListener{
            void onClick(View v,int i,Fragment1Bean fragment1Bean);
        }
        public interface OnLongClickListener{
            void OnLongClick(View v,int i,Fragment1Bean fragment1Bean);
        }

        public MyAdapter(Context context,List<Fragment1Bean> list){
            this.context = context;
            this.list = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against parent without attaching, because RecyclerView attaches item views
            // itself.
            ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_fragment_1,parent,false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            holder.textView1.setText(list.get(position).getArticleTitle());
            holder.textView3.setText(list.get(position).getArticleAuthor());
            // "1" shows the recommendation label and its separator; any other value hides both,
            // and both states are set explicitly on every bind.
            if (list.get(position).getArticleRecommend().equals("1")){
                holder.textView2.setVisibility(View.VISIBLE);
                holder.view2.setVisibility(View.VISIBLE);
            }else {
                holder.textView2.setVisibility(View.GONE);
                holder.view2.setVisibility(View.GONE);
            }

            // Thumbnail count picks the layout: 0 hides all image areas, 1 shows the single large
            // image, 2 fills a row with the third slot INVISIBLE so it keeps its space, and 3 or
            // more shows the first three and ignores the rest.
            if (list.get(position).getArticleThumbnail().size() == 0){
                holder.imageView.setVisibility(View.GONE);
                holder.view1.setVisibility(View.GONE);
                holder.ll_iv.setVisibility(View.GONE);
            }else if (list.get(position).getArticleThumbnail().size() == 1){
                holder.imageView.setVisibility(View.VISIBLE);
                holder.ll_iv.setVisibility(View.GONE);
                // INVISIBLE keeps view1's space in the layout, whereas GONE in the other branches
                // removes it.
                holder.view1.setVisibility(View.INVISIBLE);

                new UtilImageLoader(context).display(holder.imageView,list.get(position).getArticleThumbnail().get(0));
            }else if (list.get(position).getArticleThumbnail().size() == 2){
                holder.imageView.setVisibility(View.GONE);
                holder.view1.setVisibility(View.GONE);
                holder.ll_iv.setVisibility(View.VISIBLE);
                holder.imageView1.setVisibility(View.VISIBLE);
                holder.imageView2.setVisibility(View.VISIBLE);
                holder.imageView3.setVisibility(View.INVISIBLE);

                DisplayMetrics dm =context.getResources().getDisplayMetrics();
                //获得屏幕宽
                int width = dm.widthPixels;

                int w = (width- DensityUtil.dip2px(context,50))*1/3;
                int h = w*7/10;

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w,h);
                layoutParams.setMargins(0,0,0,0);//4个参数按顺序分别是左上右下

                new UtilImageLoader(context).display(holder.imageView1,list.get(position).getArticleThumbnail().get(0));
                new UtilImageLoader(context).display(holder.imageView2,list.get(position).getArticleThumbnail().get(1));
            }else{
                holder.imageView.setVisibility(View.GONE);
                holder.view1.setVisibility(View.GONE);
                holder.ll_iv.setVisibility(View.VISIBLE);
                holder.imageView1.setVisibility(View.VISIBLE);
                holder.imageView2.setVisibility(View.VISIBLE);
                holder.imageView3.setVisibility(View.VISIBLE);

                DisplayMetrics dm =context.getResources().getDisplayMetrics();
                //获得屏幕宽
                int width = dm.widthPixels;

                int w = (width- DensityUtil.dip2px(context,50))*1/3;
                int h = w*7/10;

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w,h);
                layoutParams.setMargins(0,0,0,0);//4个参数按顺序分别是左上右下

                new UtilImageLoader(context).display(holder.imageView1,list.get(position).getArticleThumbnail().get(0));
                new UtilImageLoader(context).display(holder.imageView2,list.get(position).getArticleThumbnail().get(1));
                new UtilImageLoader(context).display(holder.imageView3,list.get(position).getArticleThumbnail().get(2));
            }

            // Each row image opens ActivityUrl with the article id, the same target as the item
            // click, using the position captured at bind time.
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

            // When the video id is null, empty or the literal text "null", the plain title is
            // shown; otherwise the video block with its cover replaces the title.
            if (TextUtils.isEmpty(list.get(position).getArticleBlvs()) || list.get(position).getArticleBlvs().equals("null")){
                holder.textView1.setVisibility(View.VISIBLE);
                holder.relativeLayout.setVisibility(View.GONE);
            }else{
                holder.textView1.setVisibility(View.GONE);
                holder.relativeLayout.setVisibility(View.VISIBLE);

                holder.textView_blvs.bringToFront();
                // The title is padded with one space on each side.
                holder.textView_blvs.setText(" "+list.get(position).getArticleTitle()+" ");//blvs视频的标题
                String blvs_url = "http://v.polyv.net/uc/video/getImage?vid="+list.get(position).getArticleBlvs();
                // The cover is sized from the screen width cached in the holder; a 1080 px width
                // gives 1080 by rint(648.0) = 648 px.
                RequestOptions requestOptions = new RequestOptions()
                        .override(holder.widthPixels,(int)Math.rint(holder.widthPixels*0.6));
                Glide.with(context)
                        .load(blvs_url)
                        .apply(requestOptions)
                        .into(holder.imageView_blvs);

                holder.imageView_play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Play opens ActivityVideoPlay2 with the article id, title and video id.
                        Intent intent = new Intent(context, ActivityVideoPlay2.class);
                        intent.putExtra("id", list.get(position).getArticleId());
                        intent.putExtra("articleTitle", list.get(position).getArticleTitle());
                        intent.putExtra("blvs", list.get(position).getArticleBlvs());
                        context.startActivity(intent);
                    }
                });
			}
        }

        @Override
        public int getItemCount() {
            // Tracks the shared list, so the row count changes as soon as the handler edits it and
            // notifies.
            return list.size();
        }

        @Override
        public int getItemViewType(int i) {
            // Each position is its own view type, so RecyclerView only hands a holder back for the
            // position it was created for.
            return i;
        }

        /**
         * Looks up every row view once at creation and caches the screen size for the video cover.
         */
        public class ViewHolder extends RecyclerView.ViewHolder{
            ImageView imageView,imageView1,imageView2,imageView3,imageView_blvs,imageView_play;
            TextView textView1,textView2,textView3,textView_blvs;
            View view1,view2;
            int widthPixels = 0,heightPixels = 0;
            RelativeLayout relativeLayout;
            LinearLayout ll_iv;

            public ViewHolder(View itemView) {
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
                textView_blvs = (TextView) itemView.findViewById(R.id.textView_blvs);
                ll_iv = (LinearLayout) itemView.findViewById(R.id.ll_iv);
                relativeLayout = (RelativeLayout) itemView.findViewById(R.id.relativeLayout);

                // Item clicks resolve getLayoutPosition at tap time and pass the bean at that
                // position from the shared list.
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
                            longListener.OnLongClick(v, getLayoutPosition(),list.get(getLayoutPosition()));
                        }
                        // Returning true consumes the long press even when no listener is set, so
                        // no click is delivered after it.
                        return true;
                    }
                });

                getDeviceD();
            }

            private void getDeviceD(){
                // Uses the full screen metrics from the context's resources, not the parent's
                // width.
                DisplayMetrics dm =context.getResources().getDisplayMetrics();
                //获得屏幕宽
                widthPixels = dm.widthPixels;
                //获得屏幕高
                heightPixels = dm.heightPixels;
            }
        }
    }

}
