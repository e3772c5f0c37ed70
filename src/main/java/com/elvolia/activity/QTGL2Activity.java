/*
 * Shows one student's payment screen: a header of personal details and a paged list of payment
 * records, both fetched over HTTP with OkHttp using the stored user id and token. OkHttp callbacks
 * run off the main thread, so they never touch views directly; they send numbered messages or post
 * runnables to a single Handler. Pull-to-refresh reloads page 1 and replaces the list, while
 * load-more advances currentPage and appends, with bgaRefreshType telling the handler which case a
 * response belongs to. Tapping a record opens QTGL3Activity for its pl_id, and an "update"
 * broadcast starts a fresh refresh.
 */
package com.elvolia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elvolia.android.R;
import com.elvolia.bgarefresh.DefineBAGRefreshWithLoadView;
import com.elvolia.serializable.F4Serializable;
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

/**
 * Registered as the BGARefreshLayout delegate in initRefresh, so refresh and load-more gestures
 * arrive at the two onBGARefreshLayout callbacks below, which drive loadPayRecords.
 */
public class QTGL2Activity extends ActivityBase implements BGARefreshLayout.BGARefreshLayoutDelegate{
    /**
     * Registered for the "update" action in initRefresh; beginRefreshing shows the refresh header
     * and leads to onBGARefreshLayoutBeginRefreshing, which reloads page 1.
     */
    public  class BR extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            bgaRefreshLayout.beginRefreshing();
        }
    }
    Context context;
    UtilSharedPreferences sharedPreferences;
    BR refreshReceiver;
    ImageView imageView;
    TextView textView1,textView2,textView3,textView4,textView5,textView6,textView7,textView8,textView9,textView10,textView11;
    BGARefreshLayout bgaRefreshLayout;
    Handler handler;
    /**
     * Total record count reported by the server; both response callbacks overwrite it, and
     * onBGARefreshLayoutBeginLoadingMore reads it to decide whether another page exists.
     */
    int count;
    /**
     * Page size, sent as the num parameter and used as the divisor in the load-more page check.
     */
    int DATASIZE=5;
    /**
     * One-based page index that loadPayRecords requests; refresh resets it to 1 and load-more
     * raises it by one.
     */
    int currentPage=1;
    String userId,token;
    /**
     * -1 until the first gesture, 1 after a refresh, 2 after a load-more; the handler uses it to
     * choose between clearing and appending, and restorePageAfterFailure uses it to undo a
     * load-more step.
     */
    int bgaRefreshType=-1;
    /**
     * The same list object is handed to MyAdapter, so adding or clearing here and calling
     * notifyDataSetChanged updates the RecyclerView; it is changed only inside the main-thread
     * handler.
     */
    List<F4Serializable> list=new ArrayList<>();
    RecyclerView recyclerView;
    MyAdapter myAdapter;
    DefineBAGRefreshWithLoadView defineBAGRefreshWithLoadView;
    /**
     * Indexed by the numeric ps_sex value from the header response.
     */
    String[] genderNames={"男","女"};

    /**
     * Order matters here: initViews must find the views before initRefresh uses them, and initRefresh creates the handler
     * before loadPayHeader posts to it. Results of requests already started are only applied in handler
     * messages, which run after onCreate returns, so the adapter can be created last.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qtgl_2);
        initViews();
        initRefresh();
        setListeners();
        loadPayHeader();
        setMyAdapter();
    }
    public void initViews(){
        bgaRefreshLayout= (BGARefreshLayout) findViewById(R.id.bgaRefreshLayout);
        textView1= (TextView) findViewById(R.id.textView1);
        textView2= (TextView) findViewById(R.id.textView2);
        textView3= (TextView) findViewById(R.id.textView3);
        textView4= (TextView) findViewById(R.id.textView4);
        textView5= (TextView) findViewById(R.id.textView5);
        textView6= (TextView) findViewById(R.id.textView6);
        textView7= (TextView) findViewById(R.id.textView7);
        textView8= (TextView) findViewById(R.id.textView8);
        textView9= (TextView) findViewById(R.id.textView9);
        textView10= (TextView) findViewById(R.id.textView10);
        textView11= (TextView) findViewById(R.id.textView11);
        imageView= (ImageView) findViewById(R.id.imageView );
        recyclerView= (RecyclerView) findViewById(R.id.recyclerView);
    }
    public void initRefresh(){
        // context is assigned here, and the handler, the adapter and the login Intent all use it
        // later.
        context=this;
        sharedPreferences=new UtilSharedPreferences(context);
        refreshReceiver=new BR();
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("update");
        registerReceiver(refreshReceiver,intentFilter);
        defineBAGRefreshWithLoadView= new DefineBAGRefreshWithLoadView(context,true,true);
        bgaRefreshLayout.setRefreshViewHolder(defineBAGRefreshWithLoadView);
        defineBAGRefreshWithLoadView.updateLoadingMoreText("加载中...");
        // Without this delegate the layout's refresh and load-more gestures would never reach
        // loadPayRecords.
        bgaRefreshLayout.setDelegate(this);
        // String concatenation turns a missing ps_name extra into the text "null" followed by the
        // suffix.
        textView1.setText(getIntent().getStringExtra("ps_name")+"缴费信息");
        // Message codes: 0 carries a List of parsed records, 1 ends the current animation, 2 ends
        // load-more only, 3 means the login is no longer valid, 4 toasts the String in obj, and 5
        // and 6 show and hide the loading dialog.
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                List<F4Serializable> datas;
                switch (msg.what){
                    case 0:
                        // A refresh replaces the list, while a load-more appends. For example,
                        // after 5 records from page 1, a page 2 of 5 more yields 10 rows, but a
                        // new refresh first clears back to 0 and then adds page 1.
                        if (bgaRefreshType==1){
                            list.clear();
                            bgaRefreshLayout.endRefreshing();
                        }else{
                            bgaRefreshLayout.endLoadingMore();
                        }
                        // loadPayRecords always sends an ArrayList of F4Serializable here, so the
                        // unchecked cast holds.
                        datas=(List<F4Serializable>) msg.obj;
                        list.addAll(datas);
                        myAdapter.notifyDataSetChanged();
                        break;
                    // loadPayRecords sends this before reading the body in every callback, so the
                    // animation is already being ended when a later message 0 delivers the
                    // records.
                    case 1:
                        if (bgaRefreshType==1){
                            bgaRefreshLayout.endRefreshing();
                        }else {
                            bgaRefreshLayout.endLoadingMore();
                        }
                        break;
                    case 2:
                        // Sent with a 1000 ms delay after the footer switches to its no-more text,
                        // so that text stays visible for a second before the footer closes.
                        bgaRefreshLayout.endLoadingMore();
                        break;
                    case 3:
                        // Opens the login screen with position "other" and clears the stored leave
                        // value; this activity itself stays on the back stack.
                        Toast.makeText(context, getResources().getString(R.string.token_is_null), Toast.LENGTH_SHORT).show();
                        Intent intent=new Intent(context, ActivityLogin.class);
                        intent.putExtra("position","other");
                        startActivity(intent);
                        sharedPreferences.setLeave(null);
                        break;
                    case 4:
                        Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        break;
                    case 5:
                        showLoadingDialog();
                        break;
                    case 6:
                        hideLoadingDialog();
                        break;
                }
            }
        };
        // Starts the first page load through the delegate; the handler already exists at this
        // point, so responses have somewhere to go.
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
     * Shows the loading dialog with message 5 and fetches the header; both callbacks send 6 first,
     * so the dialog is hidden whatever the outcome.
     */
    public void loadPayHeader(){
        handler.sendEmptyMessage(5);
        userId=sharedPreferences.getUserId();
        token=sharedPreferences.getToken();
        final String url="https://ios.app.example/api/V2/FrontDesk/pay_cost_head?user_id="+userId+"&token="+token+"&ps_id="+getIntent().getStringExtra("ps_id");
        OkHttpClient okHttpClient=new OkHttpClient();
        Request request=new Request.Builder().url(url).get().build();
        // the query carries the token, so only the path is logged
        Log.i("url",url.substring(0,url.indexOf('?')));
        Call call=okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(6);
                handler.sendMessage(handler.obtainMessage(4,e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(6);
                // Only HTTP 200 is parsed; any other status toasts the status message and closes
                // the body.
                if (response.code()==200){
                    try {
                        String str=new String(response.body().bytes(),"UTF-8");
                        JSONObject o=new JSONObject(str);
                        Log.i("前台管理",o.toString());
                        // optInt yields 0 and optString yields "" for missing keys, so a reply
                        // without a code falls through to the last branch and toasts msg.
                        int code=o.optInt("code");
                        count=o.optInt("count");
                        final String msg=o.optString("msg");
                        if (code==200){
                            JSONObject peo=o.optJSONObject("data");
                            // A successful reply without a data object changes nothing on screen
                            // and shows no toast.
                            if (peo!=null){
                                peo.optString("ps_id");
                                final String ps_name=peo.optString("ps_name");
                                final String ps_sex=peo.optString("ps_sex");
                                final String ps_grade=peo.optString("ps_grade");
                                final String ps_phone=peo.optString("ps_phone");
                                final String ps_source=peo.optString("ps_source");
                                final String ps_address=peo.optString("ps_address");
                                final String ps_school=peo.optString("ps_school");
                                final String ps_versions=peo.optString("ps_versions");
                                final String ps_chapter=peo.optString("ps_chapter");
                                // The values are captured as finals and applied in a posted
                                // Runnable because view updates must run on the main thread.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        textView2.setText(ps_name);
                                        try {
                                            // "0" picks genderNames[0] and "1" picks
                                            // genderNames[1]; a non-numeric value throws
                                            // NumberFormatException and any other number throws
                                            // ArrayIndexOutOfBoundsException, both caught here,
                                            // leaving textView3 as it was.
                                            textView3.setText(genderNames[Integer.parseInt(ps_sex)]);
                                        }catch (RuntimeException e){
                                            e.printStackTrace();
                                        }
                                        textView4.setText(ps_grade);
                                        textView5.setText(ps_phone);
                                        textView6.setText(ps_address);
                                        textView7.setText(ps_source);
                                        textView8.setText(ps_school);
                                        textView9.setText(ps_versions);
                                        textView10.setText(ps_chapter);
                                    }
                                });
                            }
                        }else if (code==30000||code==30001||code==30002||code==30003){
                            handler.sendEmptyMessage(3);
                        }else{
                            handler.sendMessage(handler.obtainMessage(4,msg));
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(4,e.getMessage()));
                    }
                }else{
                    handler.sendMessage(handler.obtainMessage(4,response.message()));
                    response.body().close();
                }
            }
        });
    }
    /**
     * Loads page currentPage of payment records, DATASIZE per page. The server's "count" is stored for
     * the load-more check.
     */
    public void loadPayRecords(){
        userId=sharedPreferences.getUserId();
        token=sharedPreferences.getToken();
        // For example, the second load-more after a refresh asks for p=3 with num=5.
        final String url="https://ios.app.example/api/V2/FrontDesk/pay_cost_list?user_id="+userId+"&token="+token+"&ps_id="+getIntent().getStringExtra("ps_id")+"&p="+currentPage+"&num="+DATASIZE;
        OkHttpClient okHttpClient=new OkHttpClient();
        Request request=new Request.Builder().url(url).get().build();
        // the query carries the token, so only the path is logged
        Log.i("url",url.substring(0,url.indexOf('?')));
        Call call=okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Message 1 ends whichever animation is running; then the error is toasted and a
                // load-more page step is undone.
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(4,e.getMessage()));
                restorePageAfterFailure();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(1);
                if (response.code()==200){
                    try {
                        String str=new String(response.body().bytes(),"UTF-8");
                        JSONObject o=new JSONObject(str);
                        Log.i("前台管理",o.toString());
                        int code=o.optInt("code");
                        count=o.optInt("count");
                        String msg=o.optString("msg");
                        if (code==200){
                            List<F4Serializable> datas=new ArrayList<>();
                            // If "res" is missing, optJSONArray returns null and res.length()
                            // throws, which the catch below turns into a toast and a page restore.
                            JSONArray res=o.optJSONArray("res");
                            for (int i=0;i<res.length();i++){
                                F4Serializable f4Serializable=new F4Serializable();
                                JSONObject jsonObject=res.optJSONObject(i);
                                String pl_id=jsonObject.optString("pl_id");
                                String pl_enrol_time=jsonObject.optString("pl_enrol_time");
                                String pl_cost=jsonObject.optString("pl_cost");
                                String pl_pay_type=jsonObject.optString("pl_pay_type");
                                String pl_teache=jsonObject.optString("pl_teache");
                                f4Serializable.setPl_id(pl_id);
                                f4Serializable.setPl_enrol_time(pl_enrol_time);
                                f4Serializable.setPl_cost(pl_cost);
                                f4Serializable.setPl_pay_type(pl_pay_type);
                                f4Serializable.setPl_teache(pl_teache);
                                datas.add(f4Serializable);
                            }
                            // An empty "res" array still sends message 0, so a refresh then clears
                            // the list and shows no rows.
                            handler.sendMessage(handler.obtainMessage(0,datas));
                        }else if (code==403){
                            handler.sendMessage(handler.obtainMessage(4,msg));
                            restorePageAfterFailure();
                        }else if (code==30000||code==30001||code==30002||code==30003){
                            handler.sendEmptyMessage(3);
                        }else {
                            handler.sendMessage(handler.obtainMessage(4,msg));
                            restorePageAfterFailure();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(4,e.getMessage()));
                        restorePageAfterFailure();
                    }
                }else{
                    handler.sendMessage(handler.obtainMessage(4,response.message()));
                    response.body().close();
                    restorePageAfterFailure();
                }
            }
        });
    }
    /**
     * Runs on the main thread so that it reads bgaRefreshType and changes currentPage in the same
     * thread as the gesture callbacks. Only a failed load-more is undone: if load-more moved the
     * page from 2 to 3 and the request failed, currentPage returns to 2, so the next attempt asks
     * for page 3 again. A refresh keeps page 1.
     */
    private void restorePageAfterFailure(){
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (bgaRefreshType==2){
                    currentPage--;
                }
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Restores the footer text and image that a previous no-more check may have changed.
        defineBAGRefreshWithLoadView.updateLoadingMoreText("加载中...");
        defineBAGRefreshWithLoadView.showLoadingMoreImg();
        currentPage=1;
        loadPayRecords();
        // This is set after loadPayRecords starts, but it still takes effect before the handler reads it. The
        // response is delivered as a main-thread message, and that cannot run until this callback
        // returns.
        bgaRefreshType=1;
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The page count is count/DATASIZE rounded up. With count=12 and DATASIZE=5 that is 3, so
        // pages 2 and 3 are fetched and the next attempt stops. With count=0, no further page is
        // ever requested.
        if (currentPage>=(count+DATASIZE-1)/DATASIZE){
            // When no page is left, the footer shows its no-more text without the image, and
            // message 2 closes it a second later.
            defineBAGRefreshWithLoadView.updateLoadingMoreText("没有更多数据了");
            defineBAGRefreshWithLoadView.hideLoadingMoreImg();
            handler.sendEmptyMessageDelayed(2,1000);
        }else{
            // The page number is advanced before the request is built, because loadPayRecords reads currentPage.
            currentPage+=1;
            loadPayRecords();
            bgaRefreshType=2;
        }

        // Returning true keeps the footer in its loading state until the handler calls
        // endLoadingMore.
        return true;
    }
    /**
     * The adapter receives this activity's list object, which the handler mutates before each
     * notifyDataSetChanged.
     */
    public void setMyAdapter(){
        myAdapter=new MyAdapter(context,list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(myAdapter);
        myAdapter.setOnClickListener(new MyAdapter.OnClickListener() {
            @Override
            public void onClick(View itemView, int position, F4Serializable f4Serializable) {
                Intent intent=new Intent(context, QTGL3Activity.class);
                intent.putExtra("ps_name",getIntent().getStringExtra("ps_name"));
                // The record is read from the activity's list at the clicked position; it is the
                // same element the adapter passes as f4Serializable, because both share the same
                // list.
                intent.putExtra("pl_id",list.get(position).getPl_id());
                startActivity(intent);
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registerReceiver call in initRefresh.
        unregisterReceiver(refreshReceiver);
    }
    /**
     * Static, so it cannot reach activity fields; it gets its context and row data only through
     * the constructor and reports taps through the listener interfaces.
     */
    static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder>{
        Context context;
        List<F4Serializable> list;
        OnClickListener listener;
        /**
         * setMyAdapter registers only the click listener, so long presses find this null and are
         * consumed without further action.
         */
        OnLongClickListener longListener;
        public void setOnClickListener(OnClickListener onClickListener){
            listener=onClickListener;
        }
        public void setOnLongClickListener(OnLongClickListener onLongClickListener){
            longListener=onLongClickListener;
        }
        public MyAdapter(Context context,List<F4Serializable> list){
            this.context=context;
            this.list=list;
        }
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder viewHolder=new ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_activity_qtgl_2,parent,false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(MyAdapter.ViewHolder holder, int position) {
            holder.textView1.setText(list.get(position).getPl_enrol_time());
            holder.textView2.setText(list.get(position).getPl_cost());
            holder.textView4.setText(list.get(position).getPl_teache());
            // A pay type of "0" is shown in red, "1" in orange, and any other value, including an
            // empty string, in blue.
            if (list.get(position).getPl_pay_type().equals("0")){
                holder.textView3.setTextColor(context.getResources().getColor(R.color.app_red));
                holder.textView3.setText("待缴费");
            }else if (list.get(position).getPl_pay_type().equals("1")){
                holder.textView3.setTextColor(context.getResources().getColor(R.color.app_orange));
                holder.textView3.setText("部分缴费");
            }else{
                holder.textView3.setTextColor(context.getResources().getColor(R.color.app_blue));
                holder.textView3.setText("已缴费");
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
        public interface OnClickListener{
            void onClick(View itemView, int position, F4Serializable f4Serializable);
        }
        public interface OnLongClickListener{
            void OnLongClick(View itemView, int position, F4Serializable f4Serializable);
        }
        /**
         * Inner rather than static, so the click handlers can read the adapter's current listener
         * and list at the time of the tap.
         */
        public  class ViewHolder extends RecyclerView.ViewHolder {
            TextView textView1,textView2,textView3,textView4;
            public ViewHolder(View itemView) {
                super(itemView);
                textView1= (TextView) itemView.findViewById(R.id.textView1);
                textView2= (TextView) itemView.findViewById(R.id.textView2);
                textView3= (TextView) itemView.findViewById(R.id.textView3);
                textView4= (TextView) itemView.findViewById(R.id.textView4);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener!=null){
                            // getLayoutPosition is read when the click happens, so the reported
                            // row matches the layout shown on screen rather than the position at
                            // bind time.
                            listener.onClick(v,getLayoutPosition(),list.get(getLayoutPosition()));
                        }
                    }
                });
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (longListener!=null){
                            longListener.OnLongClick(v,getLayoutPosition(),list.get(getLayoutPosition()));
                        }
                        // Returning true consumes the long press, so the ordinary click listener
                        // does not also fire for the same touch.
                        return true;
                    }
                });
            }
        }
    }
}
