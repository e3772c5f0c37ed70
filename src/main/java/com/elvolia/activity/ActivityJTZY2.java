/*
 * Shows a list of homework categories for one challenge and opens the next screen for the category
 * the user taps. onCreate finds the views, starts an asynchronous GET for the categories and then
 * attaches the adapter. The OkHttp callback runs off the main thread, so it posts numbered
 * messages to the handler. The handler shows or hides the loading dialog, shows errors as toasts,
 * or swaps the fetched list into homeWorkSetBeanList. The adapter holds that same list object, so
 * refilling it and calling notifyDataSetChanged redraws the rows, and a tap forwards the category,
 * the stored work id and the correc extra to ActivityTopic2.
 */
package com.elvolia.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import com.elvolia.android.R;
import com.elvolia.bean.HomeworkSetBean2;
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
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityJTZY2 extends ActivityBase {
    /**
     * This handler handles no codes. initViews replaces it, so anything sent before initViews runs does nothing.
     */
    Handler handler = new Handler();//处理子线程发送来的消息在主线程中操作
    MyAdapter myAdapter;
    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    /**
     * MyAdapter receives this exact list object, so the list must be changed in place with clear
     * and addAll; assigning a new list here would leave the adapter showing the old one.
     */
    List<HomeworkSetBean2> homeWorkSetBeanList = new ArrayList<>();
    ImageView imageView;
    Context context;
    UtilSharedPreferences sharedPreferences;
    String userId;
    String token;
    /**
     * Read from the private "zy" preferences file in initViews; it stays null if nothing was
     * stored under "workId", and is then passed on to ActivityTopic2 as a null extra.
     */
    String workId;
    /**
     * Taken from the launching intent and appended unencoded to the request query; if the extra is
     * missing, string concatenation makes the URL end in "challengepid=null".
     */
    String challengepid;
    String correc;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_jtzy2);

        // initViews must run first because it finds the views and replaces the handler. loadCategories sends message
        // 0 at once, so it needs that handler. setMyAdapter runs after loadCategories, but message 4 is
        // handled on the main thread only after onCreate returns, so myAdapter is set by then.
        initViews();
        setListeners();
        loadCategories();
        setMyAdapter();
    }

    /**
     * 初始化控件
     */
    public void initViews(){
        imageView = findViewById(R.id.imageView);
        recyclerView = findViewById(R.id.recyclerView);

        context = this;
        sharedPreferences = new UtilSharedPreferences(context);
        userId = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();
        // A second, separate preferences file from the one UtilSharedPreferences wraps; only the
        // "workId" key is read from it here.
        SharedPreferences sharedPreferences1 = getActivity().getSharedPreferences("zy",Context.MODE_PRIVATE);
        workId = sharedPreferences1.getString("workId",null);
        challengepid = getIntent().getStringExtra("challengepid");
        correc = getIntent().getStringExtra("correc");

        //创建消息处理器对象
        handler = new Handler(){
            //在主线程中处理从子线程发送过来的消息
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Codes: 0 shows the loading dialog, 1 hides it, 2 toasts the String in msg.obj, 3
                // sends the user to login, and 4 replaces the list contents with the List in
                // msg.obj.
                switch (msg.what){
                    case 0:
                        showLoadingDialog();
                        break;
                    case 1:
                        hideLoadingDialog();
                        break;
                    case 2:
                        //错误提示
                        Toast.makeText(context,(String) msg.obj,Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        // Opens ActivityLogin with position "other" and clears the stored leave
                        // value through setLeave(null); this screen is not finished.
                        Toast.makeText(context,getResources().getString(R.string.token_is_null),Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(context, ActivityLogin.class);
                        intent.putExtra("position","other");
                        startActivity(intent);
                        sharedPreferences.setLeave(null);
                        break;
                    case 4:
                        //把老数据清空 要不就一直不停的叠加
                        homeWorkSetBeanList.clear();
                        // Unchecked cast; message 4 always carries the newList built in
                        // loadCategories.
                        homeWorkSetBeanList.addAll((List<HomeworkSetBean2>) msg.obj);
                        // myAdapter is assigned in setMyAdapter during onCreate, and this message
                        // is only processed after onCreate returns, so it is not null here.
                        myAdapter.notifyDataSetChanged();
                        break;
                }
            }
        };
    }


    /**
     * 设置点击事件
     */
    public void setListeners(){
        //返回按钮
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /** 获取category*/
    public void loadCategories(){
        //开始加载
        handler.sendEmptyMessage(0);
        // The query is built by plain concatenation, so the id is sent exactly as it came in the
        // intent extra.
        String url = "https://app.example/AppApi.php/V2/Work/workTcategory"+"?challengepid="+challengepid;

        //okhttp 构建客户端对象
        OkHttpClient okHttpClient = new OkHttpClient();
        //构建GET请求对象
        Request request = new Request.Builder().url(url).get().build();

        Log.i("url",url);
        //构建call对象
        Call call = okHttpClient.newCall(request);
        //请求的入队（不在主线程、不能更新ui）
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Every outcome first sends 1 to close the dialog opened by message 0; messages
                // are handled in the order sent, so the dialog closes before any toast appears.
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(1);
                // Only HTTP 200 is parsed; any other status closes the body unread and toasts the
                // HTTP reason phrase instead.
                if (response.code() == 200) {
                    try {
                        //返回json数据
                        JSONObject jsonObject = new JSONObject(new String(response.body().bytes(),"UTF-8"));
                        int ret = jsonObject.getInt("code");
                        String msg = jsonObject.getString("msg");
                        MyLog.info(jsonObject);
                        // The JSON body has its own code next to the HTTP status. For example,
                        // {"code":200,"msg":"ok","data":[{"categoryId":"5","categoryName":"A"}]}
                        // yields one bean with id "5" and name "A"; any other code toasts the
                        // server's msg.
                        if (ret == 200){
                            JSONArray array = jsonObject.getJSONArray("data");
                            // Built as a fresh list on the worker thread and handed over whole, so
                            // the shared list is only ever touched on the main thread.
                            final List<HomeworkSetBean2> newList = new ArrayList<>();
                            for (int i = 0;i < array.length();i++) {
                                HomeworkSetBean2 homeworkSetBean2= new HomeworkSetBean2();

                                JSONObject o = array.getJSONObject(i);
                                // getString throws JSONException when a key is missing, which
                                // drops the whole list and toasts the exception message instead.
                                String categoryId = o.getString("categoryId");
                                String categoryName = o.getString("categoryName");

                                homeworkSetBean2.setCategoryId(categoryId);
                                homeworkSetBean2.setCategoryName(categoryName);

                                newList.add(homeworkSetBean2);
                            }
                            //刷新列表
                            handler.sendMessage(handler.obtainMessage(4, newList));
                        } else {
                            handler.sendMessage(handler.obtainMessage(2, msg));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
                    }
                } else {
                    // Closed here because this branch never reads the body; on the 200 branch
                    // bytes() reads it fully.
                    response.body().close();
                    handler.sendMessage(handler.obtainMessage(2, response.message()));
                }
            }
        });
    }

    /**
     * 绑定适配器
     */
    public void setMyAdapter(){
        //线性布局管理器
        linearLayoutManager = new LinearLayoutManager(context);
        //填充适配器
        myAdapter = new MyAdapter(context,homeWorkSetBeanList);
        //绑定布局管理器
        recyclerView.setLayoutManager(linearLayoutManager);
        //绑定适配器
        recyclerView.setAdapter(myAdapter);



        // The position comes from getLayoutPosition in the ViewHolder and indexes the same list
        // the adapter renders, so the bean read here matches the tapped row.
        myAdapter.setOnClickListener(new MyAdapter.OnClickListener() {
            @Override
            public void onClick(View v, int position, HomeworkSetBean2 homeworkSetBean2) {
                Intent intent = new Intent(context,ActivityTopic2.class);
                intent.putExtra("categoryId", homeWorkSetBeanList.get(position).getCategoryId());
                intent.putExtra("categoryName", homeWorkSetBeanList.get(position).getCategoryName());
                intent.putExtra("correc", correc);
                intent.putExtra("workId", workId);
                startActivity(intent);
            }
        });




    }



    /**
     * 适配器
     */
    static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        Context context;
        /**
         * Holds the caller's list by reference, not a copy; items and count always reflect its
         * current contents.
         */
        List<HomeworkSetBean2> list;//json解析后数据集合

        public MyAdapter(Context context, List<HomeworkSetBean2> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // attachToRoot is false because RecyclerView adds the row view itself; parent only
            // supplies the layout params.
            ViewHolder viewHolder = new ViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.item_activity_jtzy2, parent, false)
            );

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.textView.setText(list.get(position).getCategoryName());
        }

        @Override
        public int getItemCount() {
            // With an empty list, for example before the request returns, the RecyclerView shows
            // no rows.
            return list.size();//必须有
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView textView;

            public ViewHolder(View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.textView);

                //item_view的点击事件
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Taps do nothing until setOnClickListener has been called; the activity
                        // sets one in setMyAdapter.
                        if (listener != null){
                            listener.onClick(view,getLayoutPosition(),list.get(getLayoutPosition()));
                        }
                    }
                });

                //item_view的长按事件
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (longListener != null){
                            longListener.OnLongClick(view,getLayoutPosition(),list.get(getLayoutPosition()));
                        }
                        // Returns true even with no long-press listener, so the long press is
                        // consumed and no ordinary click fires after it.
                        return true;
                    }
                });

            }
        }

        /**
         * 创建点击事件接口变量 setOnClickListener(）
         * */
        OnClickListener listener;
        /**
         * Keeps a single listener; a later call replaces the earlier one.
         */
        public void setOnClickListener(OnClickListener onClickListener){
            this.listener = onClickListener;
        }
        //创建点击事件接口
        public interface OnClickListener{
            void onClick(View view, int position, HomeworkSetBean2 homeworkSetBean2);
        }

        /**
         * 创建长按事件接口变量 setOnLongClickListener（）
         */
        OnLongClickListener longListener;
        /**
         * Also single-slot, and nothing in the activity sets it, so long presses reach no
         * listener.
         */
        public void setOnLongClickListener(OnLongClickListener onLongClickListener){
            this.longListener = onLongClickListener;
        }
        //创建长按事件接口
        public interface OnLongClickListener{
            void OnLongClick(View view, int position, HomeworkSetBean2 homeworkSetBean2);
        }
    }

}
