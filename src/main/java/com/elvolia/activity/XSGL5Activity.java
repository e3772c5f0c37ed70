/*
 * Shows a paged list of timed records fetched from the StudentManage KnowledgeWeak endpoint for
 * the student, c_id and k_id passed in the launching Intent, with pull-to-refresh and load-more.
 * onCreate binds the views, sets up the refresh layout and a main-thread handler, then starts a
 * refresh. The refresh delegate callbacks call loadWeakKnowledge, whose OkHttp callbacks run off
 * the main thread and only post messages; the handler alone changes the shared list and the views.
 * MyAdapter holds the same list instance, so handler changes followed by notifyDataSetChanged are
 * what the RecyclerView shows, and each row places a time-range label along a progress bar.
 */
package com.elvolia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elvolia.android.R;
import com.elvolia.bgarefresh.DefineBAGRefreshWithLoadView;
import com.elvolia.serializable.F4Serializable;
import com.elvolia.util.DensityUtil;
import com.elvolia.util.UtilSharedPreferences;
import com.elvolia.util.UtilString;
import com.elvolia.util.WidthHeight;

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
 * Acts as its own refresh delegate, so pull-down and pull-up on bgaRefreshLayout call back into
 * this activity, which then chooses which page to request.
 */
public class XSGL5Activity extends ActivityBase implements BGARefreshLayout.BGARefreshLayoutDelegate{
    RelativeLayout relativeLayout;
    TextView textView1, textView2, textView3;
    MyAdapter myAdapter;
    RecyclerView recyclerView;
    BGARefreshLayout bgaRefreshLayout;
    DefineBAGRefreshWithLoadView defineBAGRefreshWithLoadView;

    Context context;
    /**
     * Replaced in initRefreshLayout by the handler that does the work; this first instance only
     * keeps the field non-null until then.
     */
    Handler handler = new Handler();
    UtilSharedPreferences sharedPreferences;
    /**
     * student, c_id and k_id come from the Intent once in initRefreshLayout, while userId and
     * token are read from preferences again on every request.
     */
    String userId, token,student,c_id,k_id;

    /**
     * Owned by the activity and passed by reference to MyAdapter, so it must only be changed on
     * the main thread, inside the handler.
     */
    List<F4Serializable> list = new ArrayList<>();

    /**
     * Page size, sent as num, and also the divisor when the page count is worked out from count.
     */
    int DATASIZE = 7;
    /**
     * One-based page number sent as p; reset to 1 on refresh, raised by load-more, and lowered
     * again if a load-more fails.
     */
    int currentPage = 1;
    /**
     * -1 until the first pull, then 1 for a refresh or 2 for a load-more; the handler uses it to
     * choose which indicator to stop and whether to clear the list first.
     */
    int bgaRefreshType = -1;
    /**
     * Total record count reported by the server. It is written on the network thread in onResponse
     * and read on the main thread for the header and the page limit.
     */
    int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xsgl_5);
        // The order matters: initViews must find bgaRefreshLayout before initRefreshLayout
        // configures it, and setMyAdapter needs the context set in initRefreshLayout.
        initViews();
        initRefreshLayout();
        setListeners();
        setMyAdapter();
    }

    public void initViews(){
        relativeLayout = findViewById(R.id.relativeLayout);
        textView1 = findViewById(R.id.textView1);
        textView2 = findViewById(R.id.textView2);
        textView3 = findViewById(R.id.textView3);
        recyclerView = findViewById(R.id.recyclerView);
        bgaRefreshLayout = findViewById(R.id.bgaRefreshLayout);
    }

    public void initRefreshLayout(){
        context = this;

        // The custom refresh view supplies both the pull-down header and the load-more footer,
        // whose text and image are switched in the delegate callbacks below.
        defineBAGRefreshWithLoadView = new DefineBAGRefreshWithLoadView(context, true, true);
        bgaRefreshLayout.setRefreshViewHolder(defineBAGRefreshWithLoadView);
        defineBAGRefreshWithLoadView.updateLoadingMoreText("加载中...");
        bgaRefreshLayout.setDelegate(this);

        sharedPreferences = new UtilSharedPreferences(context);

        // These three extras are fixed for the life of the screen and go into every request URL as
        // they are, including when an extra is absent.
        student = getIntent().getStringExtra("student");
        c_id = getIntent().getStringExtra("c_id");
        k_id = getIntent().getStringExtra("k_id");

        // The handler must be assigned before beginRefreshing below, because the refresh leads to
        // loadWeakKnowledge, whose callbacks post here. Message 0 delivers a page of data, 1 ends the indicator,
        // 2 ends load-more, 3 sends the user back to login, and 4 shows msg.obj as a toast.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case 0:
                        // On a refresh the old rows are dropped before the new page is appended;
                        // on a load-more the page is appended to what is already there.
                        if(bgaRefreshType==1){
                            list.clear();
                            bgaRefreshLayout.endRefreshing();
                        }else{
                            bgaRefreshLayout.endLoadingMore();
                        }

                        // The page arrives as msg.obj, built on the network thread; only here is
                        // it merged into the adapter's list.
                        List<F4Serializable> datas = (List<F4Serializable>) msg.obj;
                        list.addAll(datas);
                        myAdapter.notifyDataSetChanged();

                        // The header shows the title and duration of the first record and the
                        // server's total count, so it stays blank while the list is empty.
                        if(list.size()!=0){
                            textView1.setText(list.get(0).getK_title());
                            textView2.setText(list.get(0).getTime_lenght());
                            textView3.setText(count+"次");
                        }

                        break;
                    case 1:
                        if(bgaRefreshType==1){
                            bgaRefreshLayout.endRefreshing();
                        }else{
                            bgaRefreshLayout.endLoadingMore();
                        }
                        break;
                    case 2:
                        bgaRefreshLayout.endLoadingMore();
                        break;
                    // Reached for the server codes 30000 to 30003: the user is told, the login
                    // screen is opened with position "other", and the stored leave value is
                    // cleared.
                    case 3:
                        Toast.makeText(context, getResources().getString(R.string.token_is_null), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(context,ActivityLogin.class);
                        intent.putExtra("position","other");
                        startActivity(intent);
                        sharedPreferences.setLeave(null);
                        break;
                    case 4:
                        // A failed load-more gives its page back, so the next attempt asks for it again.
                        if(bgaRefreshType==2){
                            currentPage--;
                        }
                        Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };//创建handler

        // Message 0 uses myAdapter, which is created after initRefreshLayout in onCreate. That is fine because
        // messages are only handled after onCreate returns.
        bgaRefreshLayout.beginRefreshing();
    }

    public void setListeners(){
        // Tapping relativeLayout closes this screen.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XSGL5Activity.this.finish();
            }
        });
    }

    /**
     * Builds the paged GET request from the stored user id and token, the Intent extras and
     * currentPage, then enqueues it. Every result comes back only as handler messages: 1 to stop
     * the indicator, then 0 with a page, 3 to log in again, or 4 with an error text.
     */
    public void loadWeakKnowledge(){
        userId = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();

        String url = "https://api.example/api/V2/StudentManage/KnowledgeWeak?user_id="
                + userId + "&token=" + token + "&student=" + student + "&c_id=" + c_id + "&k_id=" + k_id
                + "&p=" + currentPage + "&num=" + DATASIZE;
        // A new client is made for each request; nothing else in this class keeps or reuses it.
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        //只记录不含token的地址
        Log.i("url",url.substring(0, url.indexOf('?')));
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(4,e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Sent before any parsing, so the indicator stops whether the body then yields
                // data, a login prompt or an error.
                handler.sendEmptyMessage(1);
                if (response.code() == 200) {
                    try {
                        // The whole body is read as UTF-8 into a JSONObject; a body that does not
                        // parse goes to the catch below and ends as a toast.
                        JSONObject responseJson = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        Log.i("学生管理", responseJson.toString());
                        int code = responseJson.optInt("code");
                        // count is taken from every parsed body, even an error one, and optInt
                        // gives 0 when it is missing, which makes the page limit 0 so load-more
                        // stops.
                        count = responseJson.optInt("count");
                        String msg = responseJson.optString("msg");
                        // The HTTP status was already checked; this is the application code inside
                        // the JSON, and only 200 leads to data.
                        if(code==200){
                            List<F4Serializable> datas = new ArrayList<>();
                            JSONArray res = responseJson.optJSONArray("res");
                            // If res is missing, optJSONArray returns null, res.length() throws,
                            // and the catch below reports it as a toast.
                            for(int i=0;i<res.length();i++){
                                F4Serializable f4Serializable = new F4Serializable();

                                // optJSONObject and optString return an empty string instead of
                                // throwing for a missing field, so a record with gaps still
                                // produces an F4Serializable.
                                JSONObject jsonObject = res.optJSONObject(i);

                                String kr_id = jsonObject.optString("kr_id");
                                String time_lenght = jsonObject.optString("time_lenght");

                                String time_lenght_num = jsonObject.optString("time_lenght_num");
                                String k_title = jsonObject.optString("k_title");
                                String start_time = jsonObject.optString("start_time");
                                String end_time = jsonObject.optString("end_time");
                                String start_time_num = jsonObject.optString("start_time_num");
                                String end_time_num = jsonObject.optString("end_time_num");
                                String start_time_ext = jsonObject.optString("start_time_ext");

                                f4Serializable.setKr_id(kr_id);
                                f4Serializable.setTime_lenght(time_lenght);
                                f4Serializable.setTime_lenght_num(time_lenght_num);
                                f4Serializable.setK_title(k_title);
                                f4Serializable.setStart_time(start_time);
                                f4Serializable.setEnd_time(end_time);
                                f4Serializable.setStart_time_num(start_time_num);
                                f4Serializable.setEnd_time_num(end_time_num);
                                f4Serializable.setStart_time_ext(start_time_ext);

                                datas.add(f4Serializable);
                            }

                            handler.sendMessage(handler.obtainMessage(0,datas));
                        }else {
                            switch (code) {
                                //token无效，需要重新登录
                                case 30000:
                                case 30001:
                                case 30002:
                                case 30003:
                                    handler.sendEmptyMessage(3);
                                    break;
                                default:    //请求出错
                                    handler.sendMessage(handler.obtainMessage(4,msg));
                                    break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(4,e.getMessage()));
                    }
                }else{
                    // The body is never read on this path, so it is closed here, and the HTTP
                    // reason phrase is shown instead.
                    response.body().close();
                    handler.sendMessage(handler.obtainMessage(4,response.message()));
                }
            }
        });
    }

    public void setMyAdapter(){
        // context was set in initRefreshLayout, which runs first in onCreate; the adapter wraps
        // the activity's own list, not a copy.
        myAdapter = new MyAdapter(context,list);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(myAdapter);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        defineBAGRefreshWithLoadView.updateLoadingMoreText("加载中...");
        defineBAGRefreshWithLoadView.showLoadingMoreImg();
        // A refresh always starts again from page 1, and the handler clears the list when that
        // page arrives.
        currentPage = 1;
        loadWeakKnowledge();
        // The type is set after loadWeakKnowledge() is called, and that still works. The request is asynchronous,
        // and its result is handled on the main thread only after this method has returned.
        bgaRefreshType = 1;
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Stops once the current page reaches the page count, count / DATASIZE rounded up. For
        // example, count 20 gives 3 pages, so pages 1, 2 and 3 are fetched, and a further pull
        // shows the end text.
        if ((currentPage) >= ((count + DATASIZE - 1) / DATASIZE)) {
            defineBAGRefreshWithLoadView.updateLoadingMoreText("没有更多数据了");
            defineBAGRefreshWithLoadView.hideLoadingMoreImg();
            handler.sendEmptyMessageDelayed(2, 1000);
        } else {
            // The page is raised before the request so that loadWeakKnowledge puts the new number
            // in the URL.
            currentPage = currentPage + 1;
            loadWeakKnowledge();
            bgaRefreshType = 2;
        }
        // Returning true tells the refresh layout that load-more is being handled, including the
        // no-more-data case.
        return true;
    }

    /**
     * Static, so it holds no reference to the activity apart from the Context it is given; it
     * reads the list it was given and never changes it.
     */
    public static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        /**
         * ********** 上下文 ***********
         */
        Context context;
        /**
         * ********** 数据集合 ***********
         */
        List<F4Serializable> list;

        /**
         * Inner, not static, so the click handlers can reach the adapter's list and listeners.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout linearLayout;
            TextView textView;
            ProgressBar progressBar;

            public ViewHolder(View itemView) {
                super(itemView);

                linearLayout = itemView.findViewById(R.id.linearLayout);
                textView = itemView.findViewById(R.id.textView);
                progressBar = itemView.findViewById(R.id.progressBar);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // getLayoutPosition is read when the tap happens, so the record passed
                            // is the one shown now; setters exist for listener and longListener,
                            // but they stay null unless set.
                            listener.onClick(v, getLayoutPosition(), list.get(getLayoutPosition()));
                        }
                    }
                });
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (longListener != null) {
                            longListener.OnLongClick(v, getLayoutPosition(), list.get(getLayoutPosition()));
                        }
                        // The long press counts as handled even when no listener is set, so it
                        // never also fires a normal click.
                        return true;
                    }
                });
            }
        }

        /**
         * ********** 条目监听 ***********
         */
        OnClickListener listener;
        OnLongClickListener longListener;

        /**
         * ********** 接口回调 ***********
         */
        public interface OnClickListener {
            void onClick(View v, int position, F4Serializable f4Serializable);
        }

        public interface OnLongClickListener {
            void OnLongClick(View v, int position, F4Serializable f4Serializable);
        }

        /**
         * ********** 设置点击监听的方法*********
         */

        public void setOnClickListener(OnClickListener onClickListener) {
            this.listener = onClickListener;
        }

        public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
            this.longListener = onLongClickListener;
        }

        /**
         * ********** 适配器构造方法 ***********
         */
        public MyAdapter(Context context, List<F4Serializable> list) {
            this.context = context;
            this.list = list;

            // availableWidth is the screen width minus 50dp and is used as the pixel length of the
            // bar; marginPx is half the 100dp label width, which lets a label be centred on a
            // point.
            availableWidth = WidthHeight.getScreenSizeW(context) - DensityUtil.dip2px(context,50);
            marginPx = DensityUtil.dip2px(context,50);
        }

        int availableWidth = 0;
        /**
         * placeholderWidth stays 0; only availableWidth, marginPx and barOffset take part in
         * placing the label.
         */
        int placeholderWidth = 0;
        int marginPx = 0;
        /**
         * Recomputed in every onBindViewHolder call before use, so the value left from another row
         * is never read.
         */
        int barOffset = 0;
        /**
         * ********** 创建ViewHolder ***********
         */
        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            // Each holder inflates list_activity_xsgl_5 and gets its views and click handlers
            // once; binding only fills it in.
            MyAdapter.ViewHolder viewHolder = new MyAdapter.ViewHolder(LayoutInflater.from(context).
                    inflate(R.layout.list_activity_xsgl_5, parent, false));
            return viewHolder;
        }

        /**
         * ********** 绑定ViewHolder ***********
         */
        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        public void onBindViewHolder(MyAdapter.ViewHolder holder, final int position) {

            //第一个textView显示start_time_ext
            holder.textView.setText(list.get(position).getStart_time_ext());

            //设置进度条
            //总时长
            int total = UtilString.parseNum(list.get(position).getTime_lenght_num());
            // The bar uses time_lenght_num as its maximum, end_time_num as the main progress and
            // start_time_num as the secondary progress, all through UtilString.parseNum.
            holder.progressBar.setMax(total);
            //设置进度
            holder.progressBar.setProgress(UtilString.parseNum(list.get(position).getEnd_time_num()));
            //设置第二进度
            holder.progressBar.setSecondaryProgress(UtilString.parseNum(list.get(position).getStart_time_num()));

            int progress1 = 0;
            int progress2 = 0;
            progress1 = UtilString.parseNum(list.get(position).getStart_time_num());
            progress2 = UtilString.parseNum(list.get(position).getEnd_time_num());

            // The label is centred on the midpoint of start and end. Example: availableWidth 900,
            // total 100, start 20, end 60 gives progress 40 and barOffset 900 * 40 / 100 = 360; a
            // total of 0 gives offset 0.
            int progress = (progress2 + progress1) / 2;
            //滑块在进度条中的位置
            barOffset = total == 0 ? 0 : (availableWidth * progress) / total;

            //移除所有textView
            holder.linearLayout.removeAllViews();

            // removeAllViews runs just before this because holders are recycled; without it each
            // bind would add another label to the row.
            TextView textView = new TextView(context);
            // With marginPx 150 the label's left margin is 0 when barOffset is at most 150, 900 -
            // 300 = 600 when it is within 150 of the end, and otherwise barOffset - 150. In the
            // example, 360 - 150 = 210 puts the label's centre at 360.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(context,100), ViewGroup.LayoutParams.MATCH_PARENT);
            //设置滑块
            if(barOffset<=marginPx){
                params.setMargins(0,0,0,0);
                Log.i("1",barOffset+" "+marginPx);
            }else{
                if((availableWidth - barOffset)<=marginPx){
                    params.setMargins(availableWidth - marginPx*2 ,0,0,0);
                    Log.i("2",barOffset+" "+marginPx+" "+availableWidth);
                }else {
                    params.setMargins(barOffset - marginPx ,0,0,0);
                    Log.i("3",barOffset+" "+marginPx+" "+availableWidth);
                }
            }

            // The label reads start_time, a tilde-like separator, then end_time.
            textView.setText((list.get(position).getStart_time()+"\uff5e"+list.get(position).getEnd_time()));
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(10);
            textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.xsgl_20));

            // The params built above, with the chosen left margin, are applied as the label is
            // added.
            holder.linearLayout.addView(textView,params);

        }

        /**
         * ********** 返回条目数量 ***********
         */
        @Override
        public int getItemCount() {
            // Reflects the shared list directly, so the count changes as soon as the handler
            // changes the list and calls notifyDataSetChanged.
            return list.size();
        }
    }
}
