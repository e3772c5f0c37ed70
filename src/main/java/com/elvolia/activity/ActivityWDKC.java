/*
 * Shows the user's course records in a pull-to-refresh, paged list and opens a course's detail
 * screen when a row is tapped. A refresh or load-more gesture sets currentPage and calls
 * loadCurrentCourses, which sends an OkHttp GET and parses the JSON reply into WDKCBean objects on
 * OkHttp's background thread. The callback only posts numbered messages to the Handler, and the
 * Handler updates the UI on the main thread. The Handler, the refresh callbacks and the adapter
 * share currentPage, bgaRefreshType, count and wdkcBeanList. Session expiry codes send the user to
 * the login screen.
 */
package com.elvolia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elvolia.android.R;
import com.elvolia.bean.WDKCBean;
import com.elvolia.bgarefresh.DefineBAGRefreshWithLoadView;
import com.elvolia.imageview.RoundCornerImageView;
import com.elvolia.util.DensityUtil;
import com.elvolia.util.UtilSharedPreferences;
import com.elvolia.util.WidthHeight;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own refresh delegate, so the BGARefreshLayout gestures come back to the two
 * onBGARefreshLayoutBegin methods below.
 */
public class ActivityWDKC extends ActivityBase implements BGARefreshLayout.BGARefreshLayoutDelegate{

    RelativeLayout lsgk;
    ImageView imageView;
    RelativeLayout relativeLayout1, relativeLayout2;

    BGARefreshLayout bgaRefreshLayout;
    RecyclerView recyclerView;
    MyAdapter myAdapter;

    Context context;
    DefineBAGRefreshWithLoadView defineBAGRefreshWithLoadView;
    UtilSharedPreferences sharedPreferences;
    Handler handler;

    /**
     * The total record count from the last successful response. It stays 0 until then, so
     * 0/DATASIZE = 0 and any load-more before the first reply reports no more data.
     */
    int count;
    /**
     * DATASIZE is the page size. currentPage is the last loaded page, starting at 1. bgaRefreshType is -1
     * before the first request, 1 for refresh and 2 for load-more.
     */
    int DATASIZE = 10;
    int currentPage = 1;
    int bgaRefreshType = -1;

    String userId;
    String token;

    /**
     * The same list object is handed to MyAdapter. Only the Handler changes it, so all changes
     * happen on the main thread.
     */
    List<WDKCBean> wdkcBeanList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wdkc);

        initViews();
        setListeners();
        setAdapter();
    }

    public void initViews() {
        imageView = (ImageView) findViewById(R.id.imageView);
        relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
        relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
        lsgk = (RelativeLayout) findViewById(R.id.lsgk);

        bgaRefreshLayout = (BGARefreshLayout) findViewById(R.id.bgaRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        context = this;

        defineBAGRefreshWithLoadView = new DefineBAGRefreshWithLoadView(context, true, true);
        bgaRefreshLayout.setRefreshViewHolder(defineBAGRefreshWithLoadView);
        defineBAGRefreshWithLoadView.updateLoadingMoreText("加载中...");
        bgaRefreshLayout.setDelegate(this);

        sharedPreferences = new UtilSharedPreferences(context);

        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        setAdapter();

        // 0: data loaded, 1: request finished, 2: no more data, 3: token invalid, 4: error text
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The Handler was created on the main thread during onCreate, so these cases run
                // there; that is why the network callbacks post messages instead of touching
                // views.
                switch (msg.what){
                    case 0:
                        if (bgaRefreshType == 1){
                            // A refresh replaces the rows: the old ones are dropped before page 1
                            // is appended.
                            wdkcBeanList.clear();
                            bgaRefreshLayout.endRefreshing();
                        }else {
                            bgaRefreshLayout.endLoadingMore();
                            // This commits the page the load-more asked for, since
                            // onBGARefreshLayoutBeginLoadingMore puts currentPage back after
                            // building the URL.
                            currentPage++;
                        }
                        // The list built in loadCurrentCourses. The adapter shares wdkcBeanList, so changing it
                        // and notifying is how rows update.
                        List<WDKCBean> datas = (List<WDKCBean>) msg.obj;
                        wdkcBeanList.addAll(datas);
                        myAdapter.notifyDataSetChanged();
                        break;
                    case 1:
                        if (bgaRefreshType == 1){
                            bgaRefreshLayout.endRefreshing();
                        }else{
                            bgaRefreshLayout.endLoadingMore();
                        }
                        break;
                    case 2:
                        // Arrives one second after the footer shows its no-more-data text, so the
                        // text stays visible before the footer closes.
                        bgaRefreshLayout.endLoadingMore();
                        break;
                    case 3:
                        // The server reported one of the session codes 30000–30003. The user gets
                        // a toast and the login screen, and null is passed to setLeave.
                        Toast.makeText(context, getResources().getString(R.string.token_is_null), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(context, ActivityLogin.class);
                        intent.putExtra("position", "other");
                        startActivity(intent);
                        sharedPreferences.setLeave(null);
                        break;
                    case 4:
                        Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        };
        // Started only now, because loadCurrentCourses's callbacks use the handler assigned above.
        bgaRefreshLayout.beginRefreshing();
    }

    public void setListeners() {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        relativeLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, ActivityGQKC.class));
            }
        });

        relativeLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, ActivityLSGK.class));
            }
        });

        lsgk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, ActivityLSGK.class));
            }
        });
    }

    /**
     * Reads userId and token again on every call, so a new login is used without restarting the
     * screen. The URL uses currentPage as it is at call time; the request itself runs later,
     * asynchronously.
     */
    public void loadCurrentCourses(){
        userId = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();

        OkHttpClient okHttpClient = new OkHttpClient();
        // Path order is userId / token / page number (currentPage, 1-based) / page size.
        String url = "https://api.courses.example/api/v2-course-no-overdue"+
                "/" +
                userId+
                "/"+
                token+
                "/"+
                currentPage+
                "/"+
                DATASIZE;
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        // the token is masked so it does not end up in the log
        Log.i("url", "https://api.courses.example/api/v2-course-no-overdue/" + userId + "/***/" + currentPage + "/" + DATASIZE);
        Call call = okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure stops the indicator and shows the error. The list is left unchanged.
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(4, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Sent first on every HTTP response, so the indicator stops even when parsing
                // fails or the server returns an error code. On success, message 0 follows and
                // adds the rows.
                handler.sendEmptyMessage(1);
                if (response.code() == 200){
                    try {
                        // Reads the whole body as UTF-8 text; this consumes the body.
                        JSONObject responseJson = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        Log.i("ActivityCollect", "" + responseJson.toString());
                        // getInt and getString throw when a key is missing; the catch below turns
                        // that into an error toast.
                        int code = responseJson.getInt("code");
                        String msg = responseJson.getString("msg");
                        if (code == 200){
                            // Stored for the load-more check. The example there uses 25 records
                            // with page size 10.
                            count = responseJson.getInt("count");
                            List<WDKCBean> datas = new ArrayList<>();
                            JSONArray array = responseJson.getJSONArray("data");
                            for (int i = 0; i < array.length(); i ++){
                                WDKCBean wdkcBean = new WDKCBean();
                                JSONObject object = array.getJSONObject(i);
                                // optString gives an empty string for a missing key, so an absent
                                // field leaves an empty value in the bean instead of failing the
                                // page. The keys are case-sensitive, as in "CourseId".
                                String myCourseId = object.optString("myCourseId");
                                String CourseId = object.optString("CourseId");
                                String overdueTime = object.optString("overdueTime");
                                String overdueTimeExt = object.optString("overdueTimeExt");
                                String appUserId = object.optString("appUserId");
                                String buyTime = object.optString("buyTime");
                                String courseTitle = object.optString("courseTitle");
                                String courseThumbnail = object.optString("courseThumbnail");
                                String teacherId = object.optString("teacherId");
                                String teacherName = object.optString("teacherName");

                                wdkcBean.setMyCourseId(myCourseId);
                                wdkcBean.setCourseId(CourseId);
                                wdkcBean.setOverdueTime(overdueTime);
                                wdkcBean.setOverdueTimeExt(overdueTimeExt);
                                wdkcBean.setAppUserId(appUserId);
                                wdkcBean.setBuyTime(buyTime);
                                wdkcBean.setCourseTitle(courseTitle);
                                wdkcBean.setCourseThumbnail(courseThumbnail);
                                wdkcBean.setTeacherId(teacherId);
                                wdkcBean.setTeacherName(teacherName);
                                datas.add(wdkcBean);
                            }
                            handler.sendMessage(handler.obtainMessage(0, datas));
                        }else if (code == 30000 || code == 30001 || code == 30002 || code == 30003){
                            handler.sendEmptyMessage(3);
                        }else {
                            Message message = handler.obtainMessage(4, msg);
                            handler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Message message = handler.obtainMessage(4, e.getMessage());
                        handler.sendMessage(message);
                    }

                }else {
                    // On a non-200 status the body is not read, so it is closed here, and the HTTP
                    // reason phrase is shown.
                    response.body().close();
                    Message message = handler.obtainMessage(4, response.message());
                    handler.sendMessage(message);
                }

            }
        });
    }

    /**
     * Each call builds a new adapter over the shared wdkcBeanList and a new vertical
     * LinearLayoutManager, replacing what the RecyclerView had before.
     */
    public void setAdapter(){
        myAdapter = new MyAdapter(context, wdkcBeanList);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(myAdapter);

        myAdapter.setOnClickListener(new MyAdapter.OnClickListener() {
            @Override
            public void onClick(View view, int position, WDKCBean bean) {
                Intent intent = new Intent(context, ActivityKCDetail.class);
                // Indexes wdkcBeanList instead of using bean. The adapter holds this same list, so
                // both give the same record.
                intent.putExtra("id", wdkcBeanList.get(position).getCourseId());
                intent.putExtra("goodsName", wdkcBeanList.get(position).getCourseTitle());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Resets the footer text and spinner in case a load-more had switched them to the
        // no-more-data state.
        defineBAGRefreshWithLoadView.updateLoadingMoreText("加载中...");
        defineBAGRefreshWithLoadView.showLoadingMoreImg();
        currentPage = 1;
        loadCurrentCourses();
        // Set after loadCurrentCourses() is called, yet still in time: handler messages run on this same main
        // thread, so none is handled before this method returns.
        bgaRefreshType = 1;
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // count/DATASIZE is integer division. With count 25 it is 2: from page 1 the next load
        // asks for page 2, then page 3, and once currentPage is 3, 3 > 2 ends paging.
        if (currentPage > count/DATASIZE){
            defineBAGRefreshWithLoadView.updateLoadingMoreText("没有更多数据了");
            defineBAGRefreshWithLoadView.hideLoadingMoreImg();
            handler.sendEmptyMessageDelayed(2, 1000);
        }else {
            // The URL is built inside loadCurrentCourses before it returns, so it uses the next
            // page number. currentPage is then restored, so a failed request leaves it at the last
            // loaded page; the Handler's case 0 moves it forward on success.
            currentPage = currentPage + 1;
            loadCurrentCourses();
            currentPage = currentPage - 1;
            bgaRefreshType = 2;
        }
        // Returning true tells BGARefreshLayout a load is under way, so the footer stays until
        // endLoadingMore is called from the Handler.
        return true;
    }

    /**
     * Keeps the list reference it was given, not a copy. The activity changes that list and calls
     * notifyDataSetChanged to update the rows.
     */
    public static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder>{

        OnClickListener listener;
        OnLongClickListener longListener;

        public void setOnClickListener(OnClickListener listener){
            this.listener = listener;
        }
        public void setOnLongClickListener(OnLongClickListener listener){
            this.longListener = listener;
        }

        public interface OnClickListener{
            public void onClick(View view, int position,WDKCBean bean);
        }

        public interface OnLongClickListener{
            public void OnLongClick(View view, int position,WDKCBean bean);
        }


        Context context;
        List<WDKCBean> list;

        public MyAdapter(Context context, List<WDKCBean> list){
            this.context = context;
            this.list = list;
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_activity_wdkc, parent, false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            // Loads the thumbnail at a fixed size: two fifths of the screen width by 90 converted
            // through DensityUtil.dip2px. On a 1080-pixel-wide screen that is 432 pixels wide. The
            // placeholder shows while loading and the error drawable if the load fails.
            Glide.with(context)
                    .load(list.get(position).getCourseThumbnail())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.zhanweitu)
                            .error(com.chaychan.uikit.R.drawable.img_net_error)
                            .override(holder.screenWidth*2/5, DensityUtil.dip2px(context, 90))
                    )
                    .into(holder.imageView);

            holder.textView1.setText(list.get(position).getCourseTitle());
            holder.textView2.setText(list.get(position).getTeacherName());
            holder.textView3.setText(list.get(position).getOverdueTimeExt());
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Each position is its own view type, so RecyclerView reuses a holder only for the row
            // at the same position.
            return position;
        }



        /**
         * A non-static inner class, so its listeners can reach the adapter's listener,
         * longListener, list and context.
         */
        public class ViewHolder extends RecyclerView.ViewHolder{

            RoundCornerImageView imageView;
            TextView textView1, textView2, textView3;
            int screenWidth, screenHeight;

            public ViewHolder(View itemView) {
                super(itemView);
                imageView = (RoundCornerImageView) itemView.findViewById(R.id.imageView);
                textView1 = (TextView) itemView.findViewById(R.id.textView1);
                textView2 = (TextView) itemView.findViewById(R.id.textView2);
                textView3 = (TextView) itemView.findViewById(R.id.textView3);

                screenWidth = WidthHeight.getScreenSizeW(context);
                screenHeight = WidthHeight.getScreenSizeH(context);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null){
                            // The position is read when the click happens, so the listener gets
                            // the row's current place in the list.
                            listener.onClick(view, getLayoutPosition(), list.get(getLayoutPosition()));
                        }
                    }
                });

                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (longListener != null){
                            longListener.OnLongClick(view, getLayoutPosition(), list.get(getLayoutPosition()));
                        }
                        // Returns true even with no listener set, so the long press is consumed
                        // and no ordinary click follows it.
                        return true;
                    }
                });
            }
        }
    }
}
