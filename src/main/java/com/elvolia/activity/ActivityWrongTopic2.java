/*
 * Shows the categories the server returns for the category passed in by intent, and opens
 * ActivityWrongTopic3 with the tapped row's id and name. onCreate must call initViews,
 * setListeners and loadWrongCategories in that order. loadWrongCategories starts one asynchronous
 * GET, and its callback runs off the main thread, so it reaches the UI only through the handler
 * built in initViews, using codes 0 to 3. The parsed beans go into wrongTopicBeanList, which the
 * adapter holds by reference and which setMyAdapter wraps in a new adapter after each successful
 * parse.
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
 *
 */
public class ActivityWrongTopic2 extends ActivityBase {

    /**
     * The list view; nothing is shown in it until setMyAdapter runs after a successful load.
     */
    RecyclerView recyclerView;
    /**
     * The title view; initViews sets it to the categoryName extra.
     */
    TextView textView;
    /**
     * The tappable area that setListeners wires to finish the screen.
     */
    RelativeLayout relativeLayout;
    Context context;
    UtilSharedPreferences sharedPreferences;
    /**
     * A placeholder handler with no handleMessage override, so any message sent to it before
     * initViews replaces it would be dropped.
     */
    Handler handler = new Handler();

    /**
     * Read again from sharedPreferences on each load, so the request always uses the stored values
     * of that moment.
     */
    String userId;
    String token;
    /**
     * Set from the intent in initViews and placed in the request path; a missing extra leaves it
     * null, which string concatenation turns into the text "null".
     */
    String categoryId;
    String categoryName;
    LinearLayoutManager linearLayoutManager;
    /**
     * Recreated by every call to setMyAdapter.
     */
    MyAdapter myAdapter ;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Eyes.translucentStatusBar(this,true);
        setContentView(R.layout.activity_wrong_topic2);
        // Order matters: initViews assigns relativeLayout for setListeners and sets categoryId, sharedPreferences
        // and the handler that loadWrongCategories uses.
        initViews();
        setListeners();
        loadWrongCategories();
    }

    /**
     *  初始化控件 和 常用的数据
     */
    public void initViews(){

        //  初始化控件
        textView = findViewById(R.id.textView);
        recyclerView = findViewById(R.id.recyclerView);
        relativeLayout = findViewById(R.id.relativeLayout);

        // The extras are read with the keys "categoryName" and "categoryId", the same keys this
        // screen puts on the intent for ActivityWrongTopic3.
        categoryName = getIntent().getStringExtra("categoryName");
        categoryId = getIntent().getStringExtra("categoryId");
        textView.setText(categoryName);
        context = this;

        //  获取SharedPreferences对象
        sharedPreferences = new UtilSharedPreferences(context);

        // Replaces the handler from the field initializer, and only this one handles the codes loadWrongCategories
        // sends, so initViews must run before loadWrongCategories. It is created on the main thread, so these cases run
        // there even when the message comes from the OkHttp callback thread.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                    // The codes are 0 to show the loading dialog, 1 to hide it, 2 to toast msg.obj
                    // and 3 to send the user to login; any other value is ignored.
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
                            // obj must be a String or the cast throws. loadWrongCategories sends the server msg, an
                            // exception message or the HTTP reason phrase.
                            Toast.makeText(context,(String)msg.obj,Toast.LENGTH_SHORT).show();
                            break;
                        case 3:
                            // Code 3 toasts the token text, opens ActivityLogin with position
                            // "other", then calls setLeave(null); this activity is not finished,
                            // so it stays under the login screen.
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
        // The whole relativeLayout acts as a back button: tapping it finishes this activity
        // without setting a result.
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
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter keeps wrongTopicBeanList itself, so the rows and the click handler below
        // index the same list.
        myAdapter = new MyAdapter(getActivity(),wrongTopicBeanList);
        recyclerView.setAdapter(myAdapter);

        //  为每一条item添加点击事件
        myAdapter.setOnClickListener(new MyAdapter.OnClickListener() {
            public void onClick(View v, int position, WrongTopicBean wrongTopicBean) {

                // position is the holder's layout position; with three categories listed, tapping
                // the second row sends element 1.
                Intent intent = new Intent(getActivity(),ActivityWrongTopic3.class);
                // ActivityWrongTopic3 reads these two extra keys in its initViews. The clicked item's id
                // and name become the category that screen loads.
                intent.putExtra("categoryId",wrongTopicBeanList.get(position).getCategoryId());
                intent.putExtra("categoryName",wrongTopicBeanList.get(position).getCategoryName());


                getActivity().startActivity(intent);

            }
        });

    }

    /**
     * Filled by the request callback and read by the adapter and the click handler; it lives as
     * long as the activity.
     */
    List<WrongTopicBean> wrongTopicBeanList = new ArrayList<WrongTopicBean>();

    /**
     *   加载错题分类
     */
    public void loadWrongCategories(){

        // Each outcome of the request sends code 1 first, so the dialog shown here is hidden
        // whether the call fails, returns an error status or parses.
        handler.sendEmptyMessage(0);

        userId = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();
        // The path holds the category id, user id and token in that order; a null value appears as
        // "null".
        String uriString = "https://ios.service.example/api/v2-work-get-category/" + categoryId + "/" + userId + "/" + token;

        //  创建一个OkHttpClient对象
        OkHttpClient client = new OkHttpClient();

        //  创建一个Request
        Request request = new Request.Builder().url(uriString).get().build();
        //  日志中不输出token
        Log.i("url", "https://ios.service.example/api/v2-work-get-category/" + categoryId + "/" + userId + "/***");

        // A new client is made per load; enqueue returns at once and the callbacks run on an
        // OkHttp worker thread, which is why every UI step goes through handler.
        Call call = client.newCall(request);

        //  异步请求
        call.enqueue(new Callback() {

            //  请求失败
            public void onFailure( Call call, IOException e) {
                // A network failure hides the loading dialog and toasts the exception message.
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(2,e.getMessage()));

            }

            //  请求成功
            public void onResponse( Call call, Response response) throws IOException {

                // Sent before the status is checked, so non-200 replies and parse errors clear the
                // dialog too.
                handler.sendEmptyMessage(1);

                // Only HTTP 200 has its body parsed; any other status toasts the reason phrase
                // from the status line.
                if(response.code() == 200){

                    try{
                        // The whole body is read into memory and decoded as UTF-8; text that is
                        // not a JSON object throws and lands in the catch below.
                        JSONObject jsonObject = new JSONObject(new String(response.body().bytes(),"UTF-8"));
                        MyLog.info(jsonObject.toString());
                        // getInt and getString throw when a key is missing, so a reply without
                        // "msg" goes to the catch even when its code is 200.
                        int code = jsonObject.getInt("code");
                        String msg = jsonObject.getString("msg");

                        // The JSON code is checked apart from the HTTP status; only 200 here leads
                        // to reading the data array.
                        if(code == 200){

                            // Cleared before refilling, so a second load does not append
                            // duplicates.
                            if(wrongTopicBeanList.size()>0){
                                wrongTopicBeanList.clear();
                            }
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for(int i = 0;i<jsonArray.length();i++){
                                WrongTopicBean wrongTopicBean = new WrongTopicBean();
                                JSONObject object = jsonArray.getJSONObject(i);
                                // This local categoryId shadows the field, so the id used for the
                                // request is left unchanged.
                                String categoryId = object.getString("categoryId");
                                String categoryPid= object.getString("categoryPid");
                                String categoryName= object.getString("categoryName");

                                wrongTopicBean.setCategoryId(categoryId);
                                wrongTopicBean.setCategoryPid(categoryPid);
                                wrongTopicBean.setCategoryName(categoryName);

                                wrongTopicBeanList.add(wrongTopicBean);
                            }
                            // Posted to the main thread because setMyAdapter touches the
                            // RecyclerView; it runs after the loop has added every bean.
                            handler.post(new Runnable() {
                                public void run() {

                                    setMyAdapter();                 //  设置适配器

                                }
                            });



                        }else if (code == 30000
                                ||code == 30001
                                ||code == 30002
                                ||code == 30003){
                            // Server codes 30000 to 30003 all take the login path of case 3
                            // instead of a toast.
                            handler.sendEmptyMessage(3);

                        }else{

                            // Any other code shows the server's msg text.
                            handler.sendMessage(handler.obtainMessage(2,msg));
                        }

                    }catch (Exception e){
                        e.printStackTrace();

                        // Errors while reading or parsing the body are shown as a toast of the
                        // exception message.
                        handler.sendMessage(handler.obtainMessage(2,e.getMessage()));
                    }

                }else{
                        //  请求失败
                    handler.sendMessage(handler.obtainMessage(2,response.message()));
                    // Closes the body on this branch, where it is never read; the 200 branch
                    // consumes it through bytes().
                    response.body().close();

                }

            }
        });

    }

    /**
     * Shows one row per bean with its categoryName in item_wrong_topic1 and reports taps and long
     * presses to optional listeners.
     */
    static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        /**
         * Held by reference, so each bind shows what the list holds at that moment.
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
         * Null until setOnClickListener is called; taps are ignored while it is null.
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
         * setMyAdapter sets only the click listener, so this stays null on this screen.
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
             * An inner, non-static class, so its click code reads the adapter's listener and list
             * at the moment of the tap.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.textView);

                //  单击事件
                itemView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if(listener!=null){

                            // The position is read at tap time because one holder is reused for
                            // different rows as the list scrolls.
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

                        // Returns true even with no listener, so a long press is consumed and the
                        // tap listener does not also fire on release.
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
            // Click listeners are attached when a holder is created, so each row view gets them
            // once rather than on every bind.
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

            // Binding only sets the name; click handling already comes from holder creation.
            holder.textView.setText(list.get(position).getCategoryName());

        }

        //  返回要显示的数据
        public int getItemCount() {
            // An empty list gives an empty screen with no message.
            return list.size();
        }

    }

}
