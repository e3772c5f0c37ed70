/*
 * Shows a paged list of entries loaded over HTTP GET for the student, c_id and k_id passed in the
 * launching intent, using the user id and token kept in UtilSharedPreferences. A pull-down refresh
 * resets the page to 1 and replaces the list, and load-more asks for the next page and appends to
 * it. The OkHttp callback parses the JSON on a worker thread and posts numbered messages to a
 * main-thread Handler. That Handler changes the list, ends the refresh or load-more animation and
 * fills the header from the first entry and the total count. currentPage, bgaRefreshType and count
 * are shared by the delegate callbacks, the network callback and the Handler, and the adapter
 * draws each entry as a proportional bar with a label beside it.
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
 * Implements the refresh-layout delegate so the layout's pull-down and load-more gestures call
 * back into this activity.
 */
public class XSGL6Activity extends ActivityBase implements BGARefreshLayout.BGARefreshLayoutDelegate{

    RelativeLayout relativeLayout;
    TextView textView1,textView2,textView3;
    RecyclerView recyclerView;
    MyAdapter myAdapter;
    BGARefreshLayout bgaRefreshLayout;
    /**
     * This first Handler is replaced in initRefreshLayout by one that handles the message codes,
     * and every request posts to the replacement.
     */
    Handler handler=new Handler();
    DefineBAGRefreshWithLoadView defineBAGRefreshWithLoadView;
    Context context;
    UtilSharedPreferences sharedPreferences;
    String userId,token;
    /**
     * The adapter is given this same list object, so when the Handler adds or clears entries and
     * calls notifyDataSetChanged, the RecyclerView shows the change.
     */
    List<F4Serializable> list=new ArrayList<F4Serializable>();
    //学生id
    String student;
    String c_id;
    String k_id;
    /**
     * Sent as the num query value and used as the divisor in the page-limit check.
     */
    int DATASIZE=7;//固定
    int currentPage=1;//下拉即为1
    /**
     * -1 before any load, 1 for pull-down, 2 for load-more; the Handler treats any value other
     * than 1 as load-more.
     */
    int bgaRefreshType=-1;
    /**
     * Overwritten from each response's count field; it caps paging and fills the third header
     * text.
     */
    int count=0;//习惯总次数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xsgl_6);
        // initViews must run first because initRefreshLayout and setListeners use the views it looks up.
        initViews();
        initRefreshLayout();
        setListeners();
        // The adapter is created after the first request has started. It still exists before any
        // result, because results come as Handler messages that the main thread handles only after
        // onCreate returns.
        setMyAdapter();
    }

    /**
     * Looks up the header, list and refresh views; relativeLayout acts as a back control in
     * setListeners.
     */
    public void initViews() {
        relativeLayout=findViewById(R.id.relativeLayout);
        textView1=findViewById(R.id.textView1);
        textView2=findViewById(R.id.textView2);
        textView3=findViewById(R.id.textView3);
        recyclerView=findViewById(R.id.recyclerView);
        bgaRefreshLayout=findViewById(R.id.bgaRefreshLayout);
    }

    /**
     * Intent extras are read before beginRefreshing, because the first loadHabits call puts them
     * in the query.
     */
    public void initRefreshLayout() {
        context=this;
        defineBAGRefreshWithLoadView=new DefineBAGRefreshWithLoadView(context,true,true);
        bgaRefreshLayout.setRefreshViewHolder(defineBAGRefreshWithLoadView);
        defineBAGRefreshWithLoadView.updateLoadingMoreText("加载中...");
        bgaRefreshLayout.setDelegate(this);

        sharedPreferences=new UtilSharedPreferences(context);
        student=getIntent().getStringExtra("student");
        c_id=getIntent().getStringExtra("c_id");
        k_id=getIntent().getStringExtra("k_id");
        // Codes: 0 success with a page of items, 1 stop the animation, 2 stop load-more after the
        // no-more-data text, 3 rejected token, 4 error with a text to show.
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case 0://成功
                        // A pull-down clears the old entries before appending, so page 1 replaces
                        // the list instead of adding to it.
                        if (bgaRefreshType==1){//下拉刷新
                            list.clear();
                            bgaRefreshLayout.endRefreshing();
                        }else{
                            bgaRefreshLayout.endLoadingMore();
                        }
                        List<F4Serializable> datas= (List<F4Serializable>) msg.obj;
                        list.addAll(datas);
                        myAdapter.notifyDataSetChanged();
                        // The header always reflects the first entry, and the count from the
                        // latest response.
                        if (list.size()!=0){
                            textView1.setText(list.get(0).getK_title());
                            textView2.setText(list.get(0).getTime_lenght());
                            textView3.setText(count+"次");
                        }
                        break;
                    case 1://失败
                        if (bgaRefreshType==1){//下拉刷新
                            bgaRefreshLayout.endRefreshing();
                        }else{
                            bgaRefreshLayout.endLoadingMore();
                        }
                        break;
                    case 2://没有分页
                        // Sent with a one-second delay from the load-more path, so the
                        // no-more-data text stays visible briefly before the footer closes.
                        bgaRefreshLayout.endLoadingMore();
                        break;
                    case 3://token失效
                        // Opens the login screen with position set to other and clears the stored
                        // value through setLeave(null); this activity is not finished.
                        Toast.makeText(context,getResources().getString(R.string.token_is_null),Toast.LENGTH_SHORT).show();
                        Intent intent=new Intent(context,ActivityLogin.class);
                        intent.putExtra("position","other");
                        startActivity(intent);
                        sharedPreferences.setLeave(null);
                        break;
                    case 4://传输错误
                        // A failed load-more gives its page back, so the next attempt asks for it again.
                        if (bgaRefreshType==2){
                            currentPage--;
                        }
                        // The text is the exception message, the server's msg field or the HTTP
                        // reason phrase, depending on where the failure arose.
                        Toast.makeText(context,(String)msg.obj,Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
        // Starts the first load through the delegate, which resets currentPage to 1.
        bgaRefreshLayout.beginRefreshing();
    }

    /**
     * Tapping relativeLayout closes the activity.
     */
    public void setListeners() {
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 加载习惯列表
     */
    public void loadHabits(){
        // Read again on each request, so a newer stored id or token is used.
        userId=sharedPreferences.getUserId();
        token=sharedPreferences.getToken();
        // p carries currentPage and num carries DATASIZE, so the server returns at most seven
        // entries per page.
        String url="https://api.learning.example/api/V2/StudentManage/habit?user_id="+userId+"&token="+token+"&student="+student+"&c_id="+c_id+"&k_id="+k_id+"&p="+currentPage+"&num="+DATASIZE;
        OkHttpClient okHttpClient=new OkHttpClient();
        Request request=new Request.Builder()
                .url(url)
                .get()
                .build();
        // token 不写入日志
        Log.i("url",url.replace("&token="+token,"&token=***"));
        Call call=okHttpClient.newCall(request);
        // enqueue returns at once, and the callbacks run on an OkHttp worker thread; that is why
        // they only post messages and never touch views.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Code 1 stops the spinner, and code 4 then shows the error and, for load-more,
                // steps the page back.
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(4,e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Sent before any parsing, so the spinner stops whatever the outcome; on success
                // code 0 follows and ends it again before updating the list.
                handler.sendEmptyMessage(1);
                if (response.code()==200){
                    try{
                        // The body is decoded as UTF-8; a body that is not a JSON object throws
                        // and lands in the catch as code 4.
                        JSONObject responseJson=new JSONObject(new String(response.body().bytes(),"UTF-8"));
                        Log.i("学生管理",responseJson.toString());
                        // optInt yields 0 when the key is missing, which is not 200, so such a
                        // reply goes to the error branch.
                        int code=responseJson.optInt("code");
                        // Assigned on the worker thread before code 0 is posted, so the Handler
                        // reads the new value when it sets the header.
                        count=responseJson.optInt("count");
                        String msg=responseJson.optString("msg");
                        if (code==200){
                            List<F4Serializable> datas=new ArrayList<>();
                            // optJSONArray yields null when res is absent; res.length() then
                            // throws and the catch reports it as code 4.
                            JSONArray res=responseJson.optJSONArray("res");
                            for (int i=0;i<res.length();i++){
                                F4Serializable f4Serializable=new F4Serializable();
                                JSONObject jsonObject=res.optJSONObject(i);
                                // optString yields an empty string for a missing key, so each
                                // field is always set, never null.
                                String ks_id=jsonObject.optString("ks_id");
                                String time_lenght=jsonObject.optString("time_lenght");
                                String time_lenght_num=jsonObject.optString("time_lenght_num");
                                String k_title=jsonObject.optString("k_title");
                                String stop_time=jsonObject.optString("stop_time");
                                String stop_time_num=jsonObject.optString("stop_time_num");
                                String stop_time_ext=jsonObject.optString("stop_time_ext");
                                f4Serializable.setKs_id(ks_id);
                                f4Serializable.setTime_lenght(time_lenght);
                                f4Serializable.setTime_lenght_num(time_lenght_num);
                                f4Serializable.setK_title(k_title);
                                f4Serializable.setStop_time(stop_time);
                                f4Serializable.setStop_time_num(stop_time_num);
                                f4Serializable.setStop_time_ext(stop_time_ext);
                                datas.add(f4Serializable);
                            }
                            handler.sendMessage(handler.obtainMessage(0,datas));
                        }else{
                            // These four server codes are treated as a rejected token and send the
                            // user to login; any other code shows msg.
                            if (code==30000||
                                    code==30001||
                                    code==30002||
                                    code==30003){
                                handler.sendEmptyMessage(3);
                            }else{
                                handler.sendMessage(handler.obtainMessage(4,msg));
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(4,e.getMessage()));
                    }
                }else{
                    // Any HTTP status other than 200 shows the reason phrase, and the body is not
                    // read.
                    handler.sendMessage(handler.obtainMessage(4,response.message()));
                    response.close();
                }
            }
        });
    }

    /**
     * Vertical linear layout, one row per list entry.
     */
    public void setMyAdapter(){
        myAdapter=new MyAdapter(context,list);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(myAdapter);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Restores the loading text and image that the no-more-data branch of load-more may have
        // replaced.
        defineBAGRefreshWithLoadView.updateLoadingMoreText("加载中...");
        defineBAGRefreshWithLoadView.showLoadingMoreImg();
        currentPage=1;
        loadHabits();
        // The type is set after loadHabits() and still arrives in time. The callback only posts to the
        // main-thread handler, which runs after this method returns.
        bgaRefreshType=1;
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Paging stops once the page number reaches count/DATASIZE rounded up. With count=15 and
        // DATASIZE=7 that is 3, so pages 2 and 3 are requested and a fourth attempt stops. Before
        // any response count is 0, so load-more stops at once.
        if (currentPage>=(count+DATASIZE-1)/DATASIZE){
            defineBAGRefreshWithLoadView.updateLoadingMoreText("没有更多数据了");
            defineBAGRefreshWithLoadView.hideLoadingMoreImg();
            handler.sendEmptyMessageDelayed(2,1000);
        }else{
            currentPage++;
            loadHabits();
            // Set after loadHabits() for the same reason as in the pull-down path. It tells the handler to
            // end load-more and append rather than replace.
            bgaRefreshType=2;
        }
        return true;
    }


    /**适配器*/
    public static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder>{
        Context context;
        List<F4Serializable> list;
        /**
         * Full bar length in pixels: screen width minus 60 dp, computed once in the constructor.
         */
        int availableWidth=0;
        /**
         * lengthNum and barWidth are scratch fields overwritten on every bind, not kept per item.
         */
        int lengthNum=0;
        int blockWidth=0;
        int barWidth=0;
        int spacing=0;//间距

        public MyAdapter(Context context,List<F4Serializable> list) {
            this.context=context;
            this.list=list;
            availableWidth= WidthHeight.getScreenSizeW(context)-DensityUtil.dip2px(context,60);
            blockWidth=DensityUtil.dip2px(context,25);
            spacing=DensityUtil.dip2px(context,5);
        }

        // 声明点击回调接口
        OnClickListener listener;
        // 点击接口方法
        public void setOnClickListener(OnClickListener listener) {
            this.listener = listener;
        }
        public interface OnClickListener {
            /**
             * Receives the tapped row view, its layout position and the entry at that position.
             */
            void onClick(View view, int position, F4Serializable f4Serializable);
        }
        // 声明长按回调接口
        OnLongClickListener longListener;
        // 长按接口方法
        public void setOnLongClickListener(OnLongClickListener longListener) {
            this.longListener = longListener;
        }
        public interface OnLongClickListener {
            void OnLongClick(View view, int position, F4Serializable f4Serializable);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent without attaching, so the RecyclerView adds the row
            // itself.
            ViewHolder viewHolder=new ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_activity_xsgl_6,parent,false));
            return viewHolder;
        }

        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        public void onBindViewHolder(ViewHolder holder,int position){
            // The row text shows stop_time_ext, and the floating label shows stop_time.
            holder.textView.setText(list.get(position).getStop_time_ext());
            lengthNum=UtilString.parseNum(list.get(position).getTime_lenght_num());
            // Multiply before dividing so integer math keeps precision: stop 3 of length 12 with
            // availableWidth 1000 gives 3*1000/12 = 250 px. A length that is zero or not a number
            // gives a width of 0.
            barWidth=lengthNum==0?0:UtilString.parseNum(list.get(position).getStop_time_num())*availableWidth/lengthNum;
            // The bar view takes barWidth, and the blue text view gets a left margin of barWidth
            // so it starts where the bar ends.
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams)holder.view.getLayoutParams();
            params1.width=barWidth;
            holder.view.setLayoutParams(params1);
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams)holder.textView_blue.getLayoutParams();
            params2.setMargins(barWidth,0,0,0);
            holder.textView_blue.setLayoutParams(params2);

            // Holders are reused, so the previous label is removed before a new one is added;
            // otherwise labels would pile up.
            holder.linearLayout.removeAllViews();
            TextView textView=new TextView(context);
            // The label is 50 dp wide and fills the row height.
            LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(DensityUtil.dip2px(context,50),
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // Placement, with blockWidth 50 px, spacing 10 px and availableWidth 1000 px: bar 30
            // gives margin 0 (left edge); bar 970 leaves 30 ≤ 50, so margin is 1000-100-20 = 880
            // (held near the right edge); bar 400 gives 400-50+10 = 360 (centred near the bar's
            // end).
            if (barWidth<=blockWidth){
                layoutParams.setMargins(0,0,0,0);
                Log.i("1",barWidth+" "+blockWidth+" "+spacing);
            }else if ((availableWidth-barWidth)<=blockWidth){
                layoutParams.setMargins(availableWidth-blockWidth*2-spacing*2,0,0,0);
                Log.i("2"," "+barWidth+" "+blockWidth+" "+availableWidth+" "+spacing);
            }else{
                layoutParams.setMargins(barWidth-blockWidth+spacing,0,0,0);
                Log.i("3"," "+barWidth+" "+blockWidth+" "+availableWidth+" "+spacing);
            }
            textView.setText(list.get(position).getStop_time());
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(10f);
            textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.xsgl_20));
            holder.linearLayout.addView(textView,layoutParams);
        }

        @Override
        public int getItemCount() {
            // Counts the shared list, so it follows the Handler's clears and appends after
            // notifyDataSetChanged.
            return list.size();
        }

        /**
         * An inner class, so the click handlers can read the adapter's listener fields and list.
         */
        public class ViewHolder extends RecyclerView.ViewHolder{
            LinearLayout linearLayout;
            TextView textView,textView_blue;
            View view;

            public ViewHolder(View itemView) {
                super(itemView);
                linearLayout=itemView.findViewById(R.id.linearLayout);
                textView=itemView.findViewById(R.id.textView);
                textView_blue=itemView.findViewById(R.id.textView_blue);
                view=itemView.findViewById(R.id.view);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null){
                            // The position is read at click time, so the entry passed matches the
                            // row's current layout position.
                            listener.onClick(view, getLayoutPosition(),list.get(getLayoutPosition()));
                        }
                    }
                });
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (longListener != null){
                            longListener.OnLongClick(view, getLayoutPosition(),list.get(getLayoutPosition()));
                        }
                        // Returning true consumes the long press, so no click is delivered after
                        // it.
                        return true;
                    }
                });
            }
        }
    }
}
