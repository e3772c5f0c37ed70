/*
 * Binds an online-school account to the signed-in user. It reads the stored user id and token,
 * posts them with the entered school account and password, and routes on the server's code. On
 * success it stores the school id and role, then opens BD1Activity when the role is "1" or
 * BD2Activity otherwise. Codes 30000 to 30003 send the user to ActivityLogin with position
 * "other". Handler codes 0 to 4 carry results from the OkHttp background thread to the main
 * thread.
 */
package com.elvolia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elvolia.android.R;
import com.elvolia.util.UtilSharedPreferences;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityLogin2 extends ActivityBase {
    TextView textView1, textView2, textView3;
    EditText account, school_password;
    Context context;
    Handler handler;
    UtilSharedPreferences sharedPreferences;
    /**
     * Copied from preferences at each submit, so a fresh login done meanwhile is picked up.
     */
    String userId, token;
    String schoolId, schoolAccount, schoolPassword;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login2);
        initViews();
        setListeners();
    }

    public void initViews() {
        textView1 = (TextView) findViewById(R.id.textView1);
        textView2 = (TextView) findViewById(R.id.textView2);
        textView3 = (TextView) findViewById(R.id.textView3);
        account = (EditText) findViewById(R.id.account);
        school_password = (EditText) findViewById(R.id.school_password);

        context = this;
        sharedPreferences = new UtilSharedPreferences(context);

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:// 显示加载条
                        showLoadingDialog();
                        break;
                    case 1:// 隐藏加载条
                        hideLoadingDialog();
                        break;
                    case 2:// 显示错误信息
                        Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        break;
                    // ActivityLogin with "other" closes itself after login without broadcasting.
                    // This screen does not finish, so the user comes back here to retry; leave is
                    // cleared to null.
                    case 3:// 重新登录
                        Toast.makeText(context, getResources().getString(R.string.token_is_null), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(context, ActivityLogin.class);
                        intent.putExtra("position", "other");
                        startActivity(intent);
                        sharedPreferences.setLeave(null);
                        break;
                    case 4:
                        Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        // Reads the role the callback stored before it sent message 4. For
                        // example, "1" opens BD1Activity, and anything else, including "", opens
                        // BD2Activity.
                        if (sharedPreferences.getRole().equals("1")) {
                            startActivity(new Intent(context, BD1Activity.class));
                        } else {
                            startActivity(new Intent(context, BD2Activity.class));
                        }
                        finish();
                        break;
                }
            }
        };
    }

    public void setListeners() {
        textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without binding; nothing is stored.
                finish();
            }
        });
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(account.getText().toString().trim())) {
                    Toast.makeText(context, "网校账号不能为空", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(school_password.getText().toString().trim())) {
                    Toast.makeText(context, "密码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    verifySchoolBind();
                }
            }
        });
    }

    public void verifySchoolBind() {
        // The loading dialog is shown first; both callbacks send 1 on every path to hide it again.
        handler.sendEmptyMessage(0);
        userId = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();
        // Account and password are trimmed before sending. The empty check in the listener also runs
        // on the trimmed text, so whitespace-only input is not sent.
        schoolAccount = account.getText().toString().trim();
        schoolPassword = school_password.getText().toString().trim();

        String url = "https://ios.school.example/AppApi.php/V2-verify-bind-school";
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody requestBody = new FormBody.Builder()
                .add("school",schoolAccount)
                .add("schoolpwd",schoolPassword)
                .add("user_id", userId)
                .add("token", token)
                .build();
        Request request = new Request.Builder().url(url).post(requestBody).build();
        Log.i("url", url);
        Call call = okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(1);
                if (response.code() == 200) {
                    // Only JSONException is caught. getString("msg") throws when "msg" is missing,
                    // and the exception text is then shown as the error toast.
                    try {
                        JSONObject responseJson = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        final int code = responseJson.getInt("code");
                        final String msg = responseJson.getString("msg");
                        Log.i("ActivityLogin2", responseJson.toString());
                        if (code == 200) {
                            // optJSONObject returns null when "data" is absent or not an object;
                            // then nothing is stored and no message or navigation follows.
                            JSONObject data = responseJson.optJSONObject("data");
                            if (data!=null){
                                sharedPreferences.setSchoolId(data.optString("xus_id"));// 绑定的网校信息
                                sharedPreferences.setRole(data.optString("xus_role"));
                                handler.sendMessage(handler.obtainMessage(4,msg));
                            }
                        } else if (code == 30000 || code == 30001 || code == 30002 || code == 30003) {
                            handler.sendEmptyMessage(3);
                        } else {
                            handler.sendMessage(handler.obtainMessage(2, msg));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
                    }
                } else {
                    // The body is closed unread before the HTTP reason phrase is shown.
                    response.body().close();
                    handler.sendMessage(handler.obtainMessage(2, response.message()));
                }
            }
        });
    }
}
