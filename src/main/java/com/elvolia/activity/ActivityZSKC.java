/*
 * Shows a two-column grid of courses fetched from a remote JSON endpoint, with pull-to-refresh and
 * load-more handled by BGARefreshLayout. onCreate wires the views, reads the user id, token and
 * school id from shared preferences, and starts a refresh, which reaches
 * onBGARefreshLayoutBeginRefreshing and then requestData. requestData runs its callbacks on
 * OkHttp's worker thread and reports back only through the main-thread Handler: what 0 carries a
 * parsed list, 1 signals failure, and 2 closes a load-more that fetched nothing. The Handler and
 * the adapter share fragmentCourseBeanList, which is changed only inside handleMessage, just
 * before notifyDataSetChanged.
 */
package com.elvolia.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.chaychan.news.utils.GlideUtils;
import com.elvolia.android.R;
import com.elvolia.bean.FragmentCourseBean;
import com.elvolia.bgarefresh.DefineBAGRefreshWithLoadView;
import com.elvolia.common.MyLog;
import com.elvolia.util.UtilSharedPreferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityZSKC extends AppCompatActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    ImageView imageView;
    DefineBAGRefreshWithLoadView defineBAGRefreshWithLoadView;
    BGARefreshLayout bgaRefreshLayout;
    RecyclerView recyclerView;
    MyAdapter myAdapter;
    /**
     * Set to 1 by every refresh and tested by onBGARefreshLayoutBeginLoadingMore to decide whether
     * a load-more fetches again.
     */
    int currentPage = 1;
    String userId;
    String token;
    String schoolId;
    Context context;
    /**
     * Backing list shared by reference with MyAdapter; the Handler clears it on refresh and
     * appends each fetched batch to it.
     */
    List<FragmentCourseBean> fragmentCourseBeanList = new ArrayList<>();
    UtilSharedPreferences sharedPreferences;
    Handler handler;
    int bgaRefreshType = -1;//-1为默认值，1是下拉刷新，2是上拉加载

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zskc);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//固定竖屏

        context=this;

        imageView=(ImageView)findViewById(R.id.imageView);//左上角返回
        bgaRefreshLayout = (BGARefreshLayout) findViewById(R.id.bgaRefreshLayout);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //初始化上拉、下拉加载
        defineBAGRefreshWithLoadView = new DefineBAGRefreshWithLoadView(context,true,true);
        bgaRefreshLayout.setRefreshViewHolder(defineBAGRefreshWithLoadView);//初始化上拉、下拉加载
        defineBAGRefreshWithLoadView.updateLoadingMoreText("加载中...");
        bgaRefreshLayout.setDelegate(this);


        sharedPreferences=new UtilSharedPreferences(this);
        userId=sharedPreferences.getUserId();
        token=sharedPreferences.getToken();
        schoolId=sharedPreferences.getSchoolId();

        //从子线程切换到主线程更新UI
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case 0:{ //刷新列表
                        // bgaRefreshType decides whether a batch replaces or extends the list:
                        // after a refresh (1) the old items are cleared first, so 6 items on
                        // screen plus a 6-item response stays at 6; after a load-more the same
                        // response makes 12.
                        if (bgaRefreshType==1){
                            fragmentCourseBeanList.clear();
                            bgaRefreshLayout.endRefreshing();
                        }else {
                            bgaRefreshLayout.endLoadingMore();
                        }
                        // Message 0 is sent only from onResponse, with the ArrayList it built as
                        // obj, so this cast holds.
                        List<FragmentCourseBean> datas=(List<FragmentCourseBean>)msg.obj;
                        fragmentCourseBeanList.addAll(datas);
                        myAdapter.notifyDataSetChanged();
                        break;
                    }
                    case 1:{//刷新列表错误
                        // The error path only stops whichever indicator is running; the list keeps
                        // its previous contents.
                        if (bgaRefreshType==1){
                            bgaRefreshLayout.endRefreshing();
                        }else {
                            bgaRefreshLayout.endLoadingMore();
                        }
                        break;
                    }
                    // Sent 1000 ms after a load-more that made no request, so the "no more data"
                    // text stays visible for a second before the footer closes.
                    case 2:{
                        bgaRefreshLayout.endLoadingMore();
                        break;
                    }
                    default:{

                        break;
                    }
                }
            }
        };
        recyclerView.setLayoutManager(new GridLayoutManager(this,2));

        // Must run before beginRefreshing: it creates myAdapter, which message 0 dereferences when
        // the first response arrives.
        setAdapter();
        // Puts the layout into the refreshing state, which calls back
        // onBGARefreshLayoutBeginRefreshing so the first list loads as the screen opens.
        bgaRefreshLayout.beginRefreshing();
    }


    /**
     * Sends one GET with the stored credentials. Every outcome (network failure, non-200 status,
     * parse error, any server code) ends by sending message 0 or 1, so the running indicator is
     * always stopped.
     */
    public void requestData(){
        String url="https://ios.edu-app.example/AppApi.php/V2/Blws/blwsSection?user_id="+userId+"&token="+token+"&schoolid="+schoolId;
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        // The token is masked before logging; the request itself still uses the full URL.
        MyLog.info(url.replace("&token="+token,"&token=***"));
        Call call = okHttpClient.newCall(request);
        // enqueue returns at once; the callbacks below run on an OkHttp worker thread, which is
        // why they report through the handler instead of touching views.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only HTTP 200 is parsed; any other status closes the response and is reported as
                // failure.
                if (response.code()==200){
                    try{
                        List<FragmentCourseBean> datas=new ArrayList<FragmentCourseBean>();
                        JSONObject responseJson=new JSONObject(new String(response.body().bytes(),"UTF-8"));
                        Log.i("FragmentCourseReview",responseJson.toString());
                        // The server's own code field, separate from the HTTP status. getInt and
                        // getString throw JSONException on a missing key, which the catch below
                        // turns into message 1; msg is read only so that its absence counts as an
                        // error.
                        int code=responseJson.getInt("code");

                        responseJson.getString("msg");
                        if (code==200){
                            JSONArray jsonArray=responseJson.getJSONArray("data");//列表
                            // Each element must carry all four string fields; getString throws on
                            // a missing one, so a single bad element drops the whole batch and the
                            // refresh ends as an error.
                            for (int i=0;i<jsonArray.length();i++){
                                FragmentCourseBean fragmentCourseBean=new FragmentCourseBean();
                                JSONObject jsonObject= jsonArray.getJSONObject(i);
                                String courseId=jsonObject.getString("courseId");
                                String courseKcImg=jsonObject.getString("courseKcImg");
                                String courseTitle=jsonObject.getString("courseTitle");
                                String courseTeachName=jsonObject.getString("courseTeachName");

                                fragmentCourseBean.setCourseId(courseId);
                                fragmentCourseBean.setCourseKcImg(courseKcImg);
                                fragmentCourseBean.setCourseTitle(courseTitle);
                                fragmentCourseBean.setCourseTeachName(courseTeachName);
                                datas.add(fragmentCourseBean);
                            }
                            //刷新列表
                            Message message=handler.obtainMessage(0,datas);
                            handler.sendMessage(message);

                            handler.post(new Runnable() {
                                @Override
                                public void run() {

                                }
                            });
                        }else if (code==30000 || code==30001 || code==30002 ||code==30003){
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    handler.sendEmptyMessage(1);
                                    Toast.makeText(context,context.getResources().getString(R.string.token_is_null),Toast.LENGTH_SHORT).show();
                                    startActivity(new Intent(context, ActivityLogin.class));
                                }
                            });
                        }else {
                            // Any other server code is treated as a failed load.
                            handler.sendEmptyMessage(1);
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                        handler.sendEmptyMessage(1);
                    }
                }else {
                    response.close();
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }

    /**
     * The adapter receives the same list object the Handler fills. A tap on an item opens
     * ActivityVideoPlay with that item's courseId and courseTitle, looked up in
     * fragmentCourseBeanList by the position the ViewHolder reports.
     */
    public void setAdapter(){
        myAdapter=new MyAdapter(context,fragmentCourseBeanList);
        recyclerView.setAdapter(myAdapter);
        myAdapter.setOnClickListener(new MyAdapter.OnClickListener() {
            @Override
            public void onClick(View v, int position, FragmentCourseBean fragmentCourseBean) {
                Intent intent=new Intent(context,ActivityVideoPlay.class);
                intent.putExtra("courseId",fragmentCourseBeanList.get(position).getCourseId());
                intent.putExtra("courseTitle",fragmentCourseBeanList.get(position).getCourseTitle());
                ActivityZSKC.this.startActivity(intent);
            }
        });
    }


    /**
     * Binds each FragmentCourseBean to an item_fragment_course_review card. Taps on the whole card
     * go to the listener set by the activity; the button inside the card starts playback itself.
     */
    static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        Context context;
        List<FragmentCourseBean> list;

        MyAdapter.OnClickListener listener;
        //单击

        public void setOnClickListener(OnClickListener listener) {
            this.listener = listener;
        }

        public interface OnClickListener {
            void onClick(View v, int position, FragmentCourseBean fragmentCourseBean);
        }

        //长按
        OnLongClickListener longListener;

        public void setOnLongClickListener(OnLongClickListener longListener) {
            this.longListener = longListener;
        }

        public interface OnLongClickListener {
            void OnLongClick(View v, int position, FragmentCourseBean fragmentCourseBean);
        }

        public MyAdapter(Context context, List<FragmentCourseBean> list
        ) {
            this.context = context;
            this.list = list;
        }

        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView attaches the item view itself.
            MyAdapter.ViewHolder viewHolder = new MyAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_fragment_course_review, parent, false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(MyAdapter.ViewHolder holder, int position) {
            GlideUtils.load(context,list.get(position).getCourseKcImg(),holder.imageViewCourseKcImg);
            holder.textViewCourseTitle.setText(list.get(position).getCourseTitle());
            holder.textViewCourseTeachName.setText(list.get(position).getCourseTeachName());

            // This listener captures the position at bind time, while the card's own click in
            // ViewHolder reads getLayoutPosition at the moment of the tap.
            holder.button.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, ActivityVideoPlay.class);
                    intent.putExtra("courseId",list.get(position).getCourseId());
                    intent.putExtra("courseTitle",list.get(position).getCourseTitle());
                    context.startActivity(intent);
                }
            });

        }

        @Override
        public int getItemCount() {
            // Follows the shared list, so clear or addAll followed by notifyDataSetChanged is all
            // an update needs.
            return list.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView imageViewCourseKcImg;
            TextView textViewCourseTitle;
            TextView textViewCourseTeachName;
            Button button;

            public ViewHolder(View itemView) {
                super(itemView);
                imageViewCourseKcImg = (ImageView) itemView.findViewById(R.id.imageViewCourseKcImg);
                textViewCourseTitle = (TextView) itemView.findViewById(R.id.textViewCourseTitle);
                textViewCourseTeachName = (TextView) itemView.findViewById(R.id.textViewCourseTeachName);
                button = (Button) itemView.findViewById(R.id.button);


                //单击
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // The tap is forwarded only when a listener has been set, with the
                            // item read from the list at the current layout position.
                            listener.onClick(v, getLayoutPosition(), list.get(getLayoutPosition()));
                        }
                    }
                });
                //长按
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (longListener != null) {
                            longListener.OnLongClick(v, getLayoutPosition(), list.get(getLayoutPosition()));
                        }
                        // Returning true consumes the long press, so the plain click listener does
                        // not also fire after it.
                        return true;
                    }
                });
            }
        }
    }

    // 开始刷新后开始回调该方法。在该方法中去加载最新数据数据
    //先执行下拉刷新
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Restores the footer text and image, since a load-more may have switched them to "no more
        // data" and hidden the image.
        defineBAGRefreshWithLoadView.updateLoadingMoreText("加载中...");
        defineBAGRefreshWithLoadView.showLoadingMoreImg();
        currentPage = 1;//重置为一页
        //在这里写数据请求
        requestData();
        // Set after requestData returns but before any response is handled: results reach
        // handleMessage through the main-thread queue, which only runs after this method returns.
        bgaRefreshType = 1;
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Load-more requests data only when currentPage is zero or below; a refresh sets it to 1.
        if (currentPage > 0) {//没有更多数据了
            // With currentPage at 1, as after any refresh, no request is made: the footer shows
            // the no-more text, hides its image, and message 2 closes it 1000 ms later.
            defineBAGRefreshWithLoadView.updateLoadingMoreText("没有更多数据了");
            defineBAGRefreshWithLoadView.hideLoadingMoreImg();
            handler.sendEmptyMessageDelayed(2, 1000);
        } else {
            // This branch marks the load as type 2 so the Handler appends the batch instead of
            // clearing the list.
            currentPage = currentPage + 1;
            //在这里写数据请求
            requestData();
            bgaRefreshType = 2;
        }
        // Returning true in both branches keeps the footer in its loading state until
        // endLoadingMore runs from message 0, 1 or 2.
        return true;
    }
}
