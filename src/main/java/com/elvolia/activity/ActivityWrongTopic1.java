/*
 * Shows a list of wrong-question categories fetched for one parent id and opens the next screen
 * for the tapped category. onCreate runs initViewsAndHandler, setListeners and loadCategories in
 * that order, so a subclass that overrides initViewsAndHandler can change categoryId and next
 * before the request is built. The request runs on an OkHttp background thread. Every result comes
 * back through the main-thread handler, either as a numbered message or as a posted Runnable that
 * swaps the list contents. categoryId, next and the list are the state shared by setup, the
 * request callback and the click listener.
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
import android.view.View;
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
 *   错题本：顶层错题分类列表，点击进入 ActivityWrongTopic2
 */
public class ActivityWrongTopic1 extends ActivityBase {

    RecyclerView recyclerView;
    TextView textView;
    RelativeLayout relativeLayout;
    Context context;
    UtilSharedPreferences sharedPreferences;
    Handler handler;

    //  顶层分类的父id
    String categoryId = "0";
    //  点击分类后进入的界面
    Class<?> next = ActivityWrongTopic2.class;
    /**
     * The adapter class is ActivityWrongTopic2's, so this list uses that screen's rows and its
     * click callback.
     */
    ActivityWrongTopic2.MyAdapter myAdapter;
    /**
     * Handed to the adapter at setup and changed only inside the Runnable posted to the handler,
     * so it is mutated on the main thread alone.
     */
    List<WrongTopicBean> wrongTopicBeanList = new ArrayList<WrongTopicBean>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Eyes.translucentStatusBar(this,true);
        //  与 ActivityWrongTopic2/3 同一界面
        setContentView(R.layout.activity_wrong_topic2);
        initViewsAndHandler();
        setListeners();
        loadCategories();
    }

    /**
     *  初始化控件 和 常用的数据
     */
    public void initViewsAndHandler(){
        textView = findViewById(R.id.textView);
        recyclerView = findViewById(R.id.recyclerView);
        relativeLayout = findViewById(R.id.relativeLayout);
        textView.setText("错题本");
        context = this;
        sharedPreferences = new UtilSharedPreferences(context);

        // Created on the main thread without a Looper argument, so it is bound to the main looper
        // and the messages sent from the network callbacks are handled on the UI thread. 0 shows
        // and 1 hides the loading dialog, 2 toasts the String in msg.obj, and 3 handles an expired
        // token.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0 :
                        showLoadingDialog();
                        break;
                    case 1 :
                        hideLoadingDialog();
                        break;
                    case 2 :
                        Toast.makeText(context,(String)msg.obj,Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        Toast.makeText(context,getResources().getString(R.string.token_is_null),Toast.LENGTH_SHORT).show();
                        // Opens login with the extra position set to "other", then calls
                        // setLeave(null) on the shared preferences.
                        Intent intent = new Intent(context,ActivityLogin.class);
                        intent.putExtra("position","other");
                        startActivity(intent);
                        sharedPreferences.setLeave(null);
                        break; //  token 已经过期
                }
            }
        };

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        myAdapter = new ActivityWrongTopic2.MyAdapter(context,wrongTopicBeanList);
        recyclerView.setAdapter(myAdapter);
        myAdapter.setOnClickListener(new ActivityWrongTopic2.MyAdapter.OnClickListener() {
            public void onClick(View v, int position, WrongTopicBean wrongTopicBean) {
                // next is read when the row is clicked, not when the listener is created, so a
                // subclass may set it before or after calling this method.
                Intent intent = new Intent(context,next);
                intent.putExtra("categoryId",wrongTopicBean.getCategoryId());
                intent.putExtra("categoryName",wrongTopicBean.getCategoryName());
                startActivity(intent);
            }
        });
    }

    /**
     *  绑定返回点击事件
     */
    public void setListeners(){
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     *   加载顶层错题分类
     */
    public void loadCategories(){
        // Message 0 is queued before the request, and both callbacks queue 1 before anything else,
        // so the dialog is hidden before any toast or list update.
        handler.sendEmptyMessage(0);
        String userId = sharedPreferences.getUserId();
        String token = sharedPreferences.getToken();
        // The parent category id, user id and token are sent as path segments, not as query
        // parameters or headers.
        String uriString = "https://ios.service.example/api/v2-work-get-category/" + categoryId + "/" + userId + "/" + token;
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(uriString).get().build();
        //  日志中不输出token
        Log.i("url", "https://ios.service.example/api/v2-work-get-category/" + categoryId + "/" + userId + "/***");
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(2,e.getMessage()));
            }

            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(1);
                // Only HTTP 200 is parsed; any other status toasts the HTTP reason phrase and
                // closes the body.
                if(response.code() == 200){
                    try{
                        JSONObject jsonObject = new JSONObject(new String(response.body().bytes(),"UTF-8"));
                        MyLog.info(jsonObject.toString());
                        int code = jsonObject.getInt("code");
                        // getString throws when msg is missing, so even a code-200 answer without
                        // msg ends in the catch branch and shows the exception message.
                        String msg = jsonObject.getString("msg");
                        if(code == 200){
                            final List<WrongTopicBean> data = new ArrayList<WrongTopicBean>();
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            // Each element needs categoryId, categoryPid and categoryName, and one
                            // missing key aborts the whole parse, so a partial list is never
                            // shown. The beans are collected into a local list while still on the
                            // background thread.
                            for(int i = 0;i<jsonArray.length();i++){
                                JSONObject object = jsonArray.getJSONObject(i);
                                WrongTopicBean wrongTopicBean = new WrongTopicBean();
                                wrongTopicBean.setCategoryId(object.getString("categoryId"));
                                wrongTopicBean.setCategoryPid(object.getString("categoryPid"));
                                wrongTopicBean.setCategoryName(object.getString("categoryName"));
                                data.add(wrongTopicBean);
                            }
                            //  在主线程刷新列表
                            handler.post(new Runnable() {
                                public void run() {
                                    wrongTopicBeanList.clear();
                                    wrongTopicBeanList.addAll(data);
                                    myAdapter.notifyDataSetChanged();
                                }
                            });
                        }else if (code == 30000
                                ||code == 30001
                                ||code == 30002
                                ||code == 30003){
                            // Server codes 30000 to 30003 are treated as an invalid token and
                            // routed to message 3; any other code toasts the server's msg.
                            handler.sendEmptyMessage(3);
                        }else{
                            handler.sendMessage(handler.obtainMessage(2,msg));
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(2,e.getMessage()));
                    }
                }else{
                    handler.sendMessage(handler.obtainMessage(2,response.message()));
                    response.body().close();
                }
            }
        });
    }
}
