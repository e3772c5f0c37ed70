/*
 * Lets the user enter a timetable course by hand and submit it to the server. The submit button
 * checks that the teacher, student-name and phone fields are filled, then addCourse posts a
 * multipart form that also carries the user id, token and admin value from UtilSharedPreferences.
 * The OkHttp callback runs off the main thread and reports back only through handler messages. On
 * success it toasts the server message, broadcasts "updata" and closes; codes 30000 to 30003 send
 * the user to login. A receiver for the "add" action, registered in initViews and unregistered in
 * onDestroy, sets studentId, which is sent as the "student" part.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.elvolia.android.R;
import com.elvolia.util.UtilSharedPreferences;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class ActivityKCB1 extends ActivityBase {
    /**
     * Placeholder with no message handling. initViews replaces it before any request is sent.
     */
    Handler handler = new Handler();//处理子线程发送来的消息在主线程中操作
    Context context;
    UtilSharedPreferences sharedPreferences;
    BR1 br1;
    ImageView imageView;
    /**
     * From their use in the form: 1 teacher name, 2 student name, 3 grade (optional), 4 phone, 5
     * class time (optional).
     */
    EditText editText1,editText2,editText3,editText4,editText5;
    Button button;
    //网络请求会用的变量
    String userId;
    String token;
    String teacher;
    /**
     * Set only by BR1 when an "add" broadcast arrives; until then it is null when the form is
     * built.
     */
    String studentId;
    String csid;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kcb_1);
        // initViews must run before setListeners, because setListeners attaches listeners to views found in initViews and submitting
        // uses the handler created there.
        initViews();
        setListeners();
    }

    /**
     * 初始化控件
     */
    public void initViews(){
        imageView = findViewById(R.id.imageView);
        editText1 = findViewById(R.id.editText1);
        editText2 = findViewById(R.id.editText2);
        editText3 = findViewById(R.id.editText3);
        editText4 = findViewById(R.id.editText4);
        editText5 = findViewById(R.id.editText5);
        button = findViewById(R.id.button);

        context = this;
        sharedPreferences =new UtilSharedPreferences(context);

        //注册动态广播
        br1 = new BR1();
        // The receiver listens only for the plain action string "add"; it is registered for the
        // activity's lifetime.
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("add");
        registerReceiver(br1, filter1);

        //handler
        handler = new Handler() {
            //重写父类handleMessage方法
            @Override
            //处理子线程消息 更新主界面ui
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Codes: 0 shows the loading dialog, 1 hides it, 2 toasts msg.obj, 3 goes to
                // login, 4 reports success.
                switch (msg.what){
                    //开始加载
                    case 0:
                        showLoadingDialog();
                        break;
                    //加载完成关闭
                    case 1:
                        hideLoadingDialog();
                        break;
                    //错误提示
                    case 2:
                        Toast.makeText(context,(String) msg.obj,Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        // Starts ActivityLogin with position "other" and clears the stored leave
                        // value; this screen itself stays open.
                        Toast.makeText(context,getResources().getString(R.string.token_is_null),Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(context, ActivityLogin.class);
                        intent.putExtra("position","other");
                        startActivity(intent);
                        sharedPreferences.setLeave(null);
                        break;
                    case 4:
                        // Success path: toast the server's msg, broadcast the "updata" action,
                        // then close this screen.
                        Toast.makeText(context,(String) msg.obj,Toast.LENGTH_SHORT).show();
                        sendBroadcast(new Intent("updata"));
                        finish();
                        break;
                }
            }
        };
    }

    /**
     * 控件监听事件
     */
    public void setListeners(){
        //返回按钮
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //提交按钮
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checked in order, so only the first empty required field is reported; for
                // example, teacher filled and student name blank shows only the student-name
                // prompt and sends nothing.
                if (TextUtils.isEmpty(editText1.getText())){
                    Toast.makeText(context,"请输入任课老师",Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(editText2.getText())){
                    Toast.makeText(context,"请输入学生姓名",Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(editText4.getText())){
                    Toast.makeText(context,"请输入电话",Toast.LENGTH_SHORT).show();
                } else {
                    //发起请求
                    addCourse();
                }
            }
        });
    }



    /**
     * 课程表-手动录入课程信息
     */
    public void addCourse(){
        //开始加载
        handler.sendEmptyMessage(0);
        // Read at submit time rather than in onCreate, so values changed in preferences since the
        // screen opened are used.
        userId = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();
        teacher = sharedPreferences.getUser_admin();

        String url = "https://app.example/api/v2-material-add-course";

        //okhttp 构建客户端对象
        OkHttpClient okHttpClient = new OkHttpClient();
        //构建请求对象需要提交的数据通过MultipartBody

        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("teacher", teacher)
                .addFormDataPart("student", studentId)
                .addFormDataPart("tName", editText1.getText().toString())
                .addFormDataPart("sName", editText2.getText().toString())
                .addFormDataPart("phone", editText4.getText().toString())
                .addFormDataPart("user_id", userId)
                .addFormDataPart("token",token);

        // Optional fields are added only when non-empty, so a blank grade is left out entirely
        // rather than sent as an empty value; for example, grade blank and class time filled sends
        // classTime alone.
        if (!TextUtils.isEmpty(editText3.getText())){
            multipartBodyBuilder.addFormDataPart("grade", editText3.getText().toString());
        }

        if (!TextUtils.isEmpty(editText5.getText())){
            multipartBodyBuilder.addFormDataPart("classTime", editText5.getText().toString());
        }

        MultipartBody fileBody = multipartBodyBuilder.build();

        Request request = new Request.Builder().url(url).post(fileBody).build();

        Log.i("url",url);
        //构建call对象
        Call call = okHttpClient.newCall(request);
        //请求的入队（不在主线程、不能更新界面ui）
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Both callbacks close the dialog first; handler messages run in sending order, so
                // the dialog is gone before the toast.
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(1);
                // Only HTTP 200 bodies are parsed; any other status closes the body and toasts the
                // HTTP reason phrase.
                if (response.code() == 200) {
                    //json字符串
                    try {
                        JSONObject responseJson = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        int ret = responseJson.getInt("code");
                        String msg = responseJson.getString("msg");
                        Log.i("responseJson", responseJson.toString());
                        if (ret == 200) { //正常的情况
                            //开始执行发送信息
                            handler.sendMessage(handler.obtainMessage(4, msg));
                        } else if (ret == 30000 || ret == 30001 || ret == 30002 || ret == 30003) {
                            //token失效，重新登录
                            handler.sendEmptyMessage(3);
                            return;
                        } else {
                            handler.sendMessage(handler.obtainMessage(2, msg));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
                    }
                } else { //响应码非200的情况
                    // Closed because this branch never reads the body; on the 200 branch bytes()
                    // consumes it.
                    response.body().close();
                    handler.sendMessage(handler.obtainMessage(2, response.message()));
                }
            }
        });
    }


    /**
     * 动态广播接收器
     */
    public class BR1 extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the "studentId" extra from getIntent(), the intent that started this activity,
            // not from the broadcast intent passed in; each "add" broadcast just copies that same
            // value again.
            studentId =getIntent().getStringExtra("studentId");
        }
    }

    /**
     * 页面销毁时取消广播
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches registerReceiver in initViews. initViews always runs in onCreate, so br1 is registered by the
        // time this runs.
        unregisterReceiver(br1);
    }

}
