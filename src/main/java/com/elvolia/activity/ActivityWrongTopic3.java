/*
 * Lists the categories the server returns for the category id received from ActivityWrongTopic2,
 * and opens ActivityWrongTopic4 with the tapped row's id and name. It uses ActivityWrongTopic2's
 * layout and the same request path form. onCreate wires the views and a main-thread handler, then
 * loadCategories starts one asynchronous GET whose callback parses the reply into
 * wrongTopicBeanList and reports progress or errors to the handler by codes 0 to 3. The adapter
 * holds that list by reference and is rebuilt by setMyAdapter after each successful parse.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvolia.android.R;
import com.elvolia.bean.WrongTopicBean;
import com.elvolia.common.MyLog;
import com.elvolia.util.UtilSharedPreferences;

import flyn.Eyes;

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
 *   错题分类列表
 */
public class ActivityWrongTopic3 extends ActivityBase {

    /**
     * Stays empty until setMyAdapter runs after a successful load.
     */
    RecyclerView recyclerView;
    TextView textView;
    /**
     * The back area that setListeners wires to finish.
     */
    RelativeLayout relativeLayout;
    Context context;
    UtilSharedPreferences sharedPreferences;
    /**
     * A placeholder handler with no handleMessage override; messages sent before initViews
     * replaces it would be lost.
     */
    Handler handler = new Handler();

    /**
     * userId and token are re-read from sharedPreferences each time loadCategories runs.
     */
    String userId;
    String token;
    /**
     * Goes into the request path; if the extra is missing it stays null and the path gets the text
     * "null".
     */
    String categoryId;
    String categoryName;
    LinearLayoutManager linearLayoutManager;
    /**
     * Replaced on every call to setMyAdapter.
     */
    MyAdapter myAdapter ;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Eyes.translucentStatusBar(this,true);
        // This screen reuses the layout of ActivityWrongTopic2, so that layout must keep the ids
        // textView, recyclerView and relativeLayout that initViews looks up.
        setContentView(R.layout.activity_wrong_topic2);
        initViews();
        setListeners();
        // initViews must run first: it assigns relativeLayout for setListeners and sets categoryId,
        // sharedPreferences and the handler used by loadCategories.
        loadCategories();
    }

    /**
     *  初始化控件 和 常用的数据
     */
    public void initViews(){

        //  初始化控件
        textView = findViewById(R.id.textView);
        recyclerView = findViewById(R.id.recyclerView);
        relativeLayout = findViewById(R.id.relativeLayout);

        context = this;

        //  获取SharedPreferences对象
        sharedPreferences = new UtilSharedPreferences(context);

        //  获取取categoryName categoryId ，初始化界面
        categoryName = getIntent().getStringExtra("categoryName");
        // Both extras come from the row clicked in ActivityWrongTopic2. The name only fills the
        // title; the id selects which categories loadCategories requests.
        categoryId = getIntent().getStringExtra("categoryId");
        // The title shows the parent category's name, which is null when the extra is absent.
        textView.setText(categoryName);


        // This replaces the handler from the field initializer, and the codes sent by loadCategories are
        // handled only here, so initViews must precede loadCategories. Because it is created on the main thread,
        // messages from the network thread are handled there.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Codes 0 and 1 show and hide the loading dialog, 2 toasts msg.obj as a String and
                // 3 sends the user to login; other values do nothing.
                switch (msg.what) {

                    case 0 :
                        showLoadingDialog();
                        break;
                    //  显示加载框

                    case 1 :
                        hideLoadingDialog();
                        break;
                    //  隐藏加载框

                    case 2 :
                        Toast.makeText(context,(String)msg.obj,Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        // Code 3 toasts the token text, opens ActivityLogin with position "other"
                        // and then calls setLeave(null); this screen is not finished and stays
                        // below the login screen.
                        Toast.makeText(context,getResources().getString(R.string.token_is_null),Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(context,ActivityLogin.class);
                        intent.putExtra("position","other");
                        startActivity(intent);
                        sharedPreferences.setLeave(null);
                        break; //  token 已经过期

                }
            }
        };

    }

    /**
     *  绑定返回点击事件
     */
    public void setListeners(){
        // Tapping the back area finishes this activity with no result.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     *    适配器
     */
    public void setMyAdapter(){

        //  创建MyAdapter对象
        linearLayoutManager = new LinearLayoutManager(getActivity());
        // Every call makes a fresh layout manager and adapter, so each successful reload swaps the
        // adapter instead of notifying the old one.
        recyclerView.setLayoutManager(linearLayoutManager);
        // The same list object goes to the adapter, so rows and the click handler below read
        // identical data.
        myAdapter = new MyAdapter(getActivity(),wrongTopicBeanList);
        recyclerView.setAdapter(myAdapter);

        //  为每一条item添加点击事件
        myAdapter.setOnClickListener(new MyAdapter.OnClickListener() {
            public void onClick(View v, int position, WrongTopicBean wrongTopicBean) {

                // The extras use the keys "categoryId" and "categoryName", matching what this
                // screen reads from its own intent.
                Intent intent = new Intent(getActivity(),ActivityWrongTopic4.class);
                // position is the holder's layout position; tapping the first of two rows sends
                // element 0.
                intent.putExtra("categoryId",wrongTopicBeanList.get(position).getCategoryId());
                intent.putExtra("categoryName",wrongTopicBeanList.get(position).getCategoryName());


                getActivity().startActivity(intent);

            }
        });

    }

    /**
     * Written by the request callback and read by the adapter; it lives as long as the activity.
     */
    List<WrongTopicBean> wrongTopicBeanList = new ArrayList<WrongTopicBean>();

    /**
     *   加载错题分类
     */
    public void loadCategories(){

        // Both callbacks send code 1 first, so this dialog is hidden on failure, on an error
        // status and on a parsed reply alike.
        handler.sendEmptyMessage(0);

        userId = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();
        // The path carries category id, user id and token in that order; null values appear as
        // "null".
        String uriString = "https://ios.service.example/api/v2-work-get-category/" + categoryId + "/" + userId + "/" + token;

        //  创建一个OkHttpClient对象
        OkHttpClient client = new OkHttpClient();

        //  创建一个Request
        Request request = new Request.Builder().url(uriString).get().build();
        //  日志中不输出token
        Log.i("url", "https://ios.service.example/api/v2-work-get-category/" + categoryId + "/" + userId + "/***");

        // A new client is built per load; enqueue returns immediately and the callbacks run on an
        // OkHttp worker thread, so all UI work is routed through handler.
        Call call = client.newCall(request);

        //  异步请求
        call.enqueue(new Callback() {

            //  请求失败
            public void onFailure( Call call, IOException e) {

                // On a network failure the dialog is hidden and the exception message is shown.
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(2,e.getMessage()));

            }

            //  请求成功
            public void onResponse( Call call, Response response) throws IOException {

                // Sent before the status check so every response, including errors, clears the
                // dialog.
                handler.sendEmptyMessage(1);

                // Only status 200 has its body parsed; other statuses toast the reason phrase.
                if(response.code() == 200){

                    try{
                        // The body is read whole and decoded as UTF-8; text that is not a JSON
                        // object throws into the catch below.
                        JSONObject jsonObject = new JSONObject(new String(response.body().bytes(),"UTF-8"));
                        MyLog.info(jsonObject.toString());
                        // getInt and getString throw on a missing key, so a reply lacking "msg"
                        // goes to the catch even when code is 200.
                        int code = jsonObject.getInt("code");
                        String msg = jsonObject.getString("msg");

                        // This JSON code is separate from the HTTP status; only 200 leads to
                        // reading "data".
                        if(code == 200){

                            // Emptied first so repeated loads do not stack duplicate rows.
                            if(wrongTopicBeanList.size()>0){
                                wrongTopicBeanList.clear();
                            }
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for(int i = 0;i<jsonArray.length();i++){
                                WrongTopicBean wrongTopicBean = new WrongTopicBean();
                                JSONObject object = jsonArray.getJSONObject(i);
                                // A local shadowing the field, so the id this screen requested
                                // with is not overwritten.
                                String categoryId = object.getString("categoryId");
                                String categoryPid= object.getString("categoryPid");
                                String categoryName= object.getString("categoryName");

                                wrongTopicBean.setCategoryId(categoryId);
                                wrongTopicBean.setCategoryPid(categoryPid);
                                wrongTopicBean.setCategoryName(categoryName);

                                wrongTopicBeanList.add(wrongTopicBean);
                            }
                            // setMyAdapter touches views, so it is posted to the main thread after
                            // every bean has been added.
                            handler.post(new Runnable() {
                                public void run() {

                                    setMyAdapter();                 //  设置适配器

                                }
                            });



                        }else if (code == 30000
                                ||code == 30001
                                ||code == 30002
                                ||code == 30003){

                            // Server codes 30000 to 30003 all take the login path of case 3 rather
                            // than a toast.
                            handler.sendEmptyMessage(3);

                        }else{

                            // Other codes toast the server's msg text.
                            handler.sendMessage(handler.obtainMessage(2,msg));
                        }

                    }catch (Exception e){
                        e.printStackTrace();

                        // Read or parse errors are shown as a toast of the exception message.
                        handler.sendMessage(handler.obtainMessage(2,e.getMessage()));
                    }

                }else{
                    //  请求失败
                    handler.sendMessage(handler.obtainMessage(2,response.message()));
                    // The body is unread on this branch, so it is closed here; the 200 branch
                    // consumes it through bytes().
                    response.body().close();

                }

            }
        });

    }

    /**
     * Renders each bean's categoryName in an item_wrong_topic1 row and forwards taps and long
     * presses to optional listeners.
     */
    static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        /**
         * Kept by reference, so each bind reflects the list's contents at that moment.
         */
        List<WrongTopicBean> list;
        Context context;

        /**
         *  构造方法，创建适配器需要的东西
         * @param context
         * @param list
         */
        public MyAdapter(Context context,List<WrongTopicBean> list){
            this.context = context;
            this.list = list;
        }

        /**
         * Null until setOnClickListener runs; taps are ignored while it is null.
         */
        OnClickListener listener;      //  点击事件接口

        /**
         *         设置点击事件的监听
         */
        public void setOnClickListener(OnClickListener onClickListener){
            this.listener = onClickListener;
        }

        /**
         *          创建适配器的点击事件的接口
         */
        public interface OnClickListener{
            void onClick(View v, int position,WrongTopicBean dianJiBean);

        }

        /**
         * Only the click listener is set by setMyAdapter, so this remains null here.
         */
        OnLongClickListener longListener;      //  长按点击事件接口

        /**
         *         设置长按事件的监听
         */
        public void setOnLongClickListener(OnLongClickListener longClickListener){
            this.longListener = longClickListener;
        }

        /**
         * 定义长按点击事件的接口
         */
        public interface OnLongClickListener{

            void OnLongClick(View v,int position,WrongTopicBean dianJiBean1);

        }

        /**
         *
         *  创建RecyclerView.ViewHolder
         *
         */
        public class ViewHolder extends RecyclerView.ViewHolder{

            TextView textView;


            /**
             * Non-static, so its listeners read the adapter's current listener and list at tap
             * time.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.textView);

                //  单击事件
                itemView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if(listener!=null){

                            // getLayoutPosition is read per tap because a holder is recycled
                            // across different rows.
                            listener.onClick(v,getLayoutPosition(),list.get(getLayoutPosition()));

                        }
                    }
                });

                //  长按点击事件
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    public boolean onLongClick(View v) {
                        if(longListener!=null){

                            longListener.OnLongClick(v,getLayoutPosition(),list.get(getLayoutPosition()));
                        }

                        // Always returns true, so a long press is consumed even with no listener
                        // and no tap follows it.
                        return true;
                    }
                });

            }
        }

        /**
         * 重写onCreateViewHolder方法，返回一个ViewHolder
         * @param parent
         * @param viewType
         * @return
         */
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // 加载布局
            View view = LayoutInflater.from(context).inflate(R.layout.item_wrong_topic1,parent,false);
            // Listeners are attached once per created holder rather than on every bind.
            ViewHolder viewHolder = new ViewHolder(view);

            //  返回一个Holder
            return viewHolder;
        }

        /**
         *    重写onBindViewHolder方法，返回每个子项的数据
         * @param holder
         * @param position
         */
        public void onBindViewHolder(ViewHolder holder, int position) {

            // Binding only updates the text; the click wiring already exists on the holder.
            holder.textView.setText(list.get(position).getCategoryName());

        }

        //  返回要显示的数据
        public int getItemCount() {
            // With an empty list no rows appear and no message is shown.
            return list.size();
        }

    }

}
