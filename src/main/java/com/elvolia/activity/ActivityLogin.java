/*
 * Shows a phone-number-and-password sign-in screen, posts the credentials as a form with OkHttp,
 * and on success copies the returned user and admin fields into UtilSharedPreferences. initViews
 * wipes the stored session before anything else, so the stored user id and token stay null until a
 * login succeeds. The network callbacks run off the main thread and reach the UI only through the
 * Handler. Its message codes 0 to 3 show the loading dialog, hide it, show an error toast, or show
 * the result and close. Leaving by the back key or the image button broadcasts action "position"
 * with extra "0".
 */
package com.elvolia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

import org.json.JSONObject;

public class ActivityLogin extends ActivityBase {
    ImageView imageView, delete1, delete2;
    TextView text_forget_password;
    TextView text_registered_account;
    Button button_login;
    EditText phone_number, password;
    /**
     * Holds the "position" intent extra read in initViews; case 3 of the handler compares it with
     * "other" to decide whether a broadcast follows finish.
     */
    String position;
    Context context;
    Handler handler;
    UtilSharedPreferences sharedPreferences;
    /**
     * Written on the OkHttp callback thread and read by the Runnable posted to the handler, which
     * stores them on the main thread; role and serial are locals instead, made final so that
     * Runnable can capture them.
     */
    String userId, token, schoolId, userAccid, userWyToken, userNick,
            userRealname, userMobile, userSex, userSexState,
            userRole, userRoleState, userGrade, userGradeState,
            userCampus, userCampusState, avatar;
    String user_admin ;
    String user_child ;
    String admin_permissions ;
    String admin_permissionsnum ;
    String admin_audit ;
    String admin_auditnum ;
    String department;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // initViews must run before setListeners, because the listeners use the views and the
        // handler that initViews creates.
        initViews();
        setListeners();
    }

    public void initViews() {
        imageView = (ImageView) findViewById(R.id.imageView);
        text_forget_password = (TextView) findViewById(R.id.text_forget_password);
        text_registered_account = (TextView) findViewById(R.id.text_registered_account);
        button_login = (Button) findViewById(R.id.button_login);
        phone_number = (EditText) findViewById(R.id.phone_number);
        delete1 = (ImageView) findViewById(R.id.delete1);
        password = (EditText) findViewById(R.id.password);
        delete2 = (ImageView) findViewById(R.id.delete2);

        context = this;

        sharedPreferences = new UtilSharedPreferences(context);

        // 将之前登录状态清空
        sharedPreferences.setUserId(null);
        sharedPreferences.setToken(null);
        sharedPreferences.setSchoolId(null);
        sharedPreferences.setUserMobile(null);
        sharedPreferences.setUserRealname(null);
        sharedPreferences.setUserAvatar(null);
        sharedPreferences.setUserCampus(null);
        sharedPreferences.setUserCampusState(null);
        sharedPreferences.setUserGrade(null);
        sharedPreferences.setUserGradeState(null);
        sharedPreferences.setUserNick(null);
        sharedPreferences.setUserRoleState(null);
        sharedPreferences.setUserSex(null);
        sharedPreferences.setUserSexState(null);
        // Unlike the other entries, the user role is reset to an empty string rather than null.
        // Only these entries are reset: user child, admin permissions, admin audit, audit count
        // and serial keep their old values until the next successful login overwrites them.
        sharedPreferences.setUserRole("");
        sharedPreferences.setUser_admin(null);
        sharedPreferences.setDepartment(null);
        sharedPreferences.setAdmin_permissionsnum(null);
        sharedPreferences.setRole(null);
        sharedPreferences.setLeave(null);

        // ActivityLogin2 starts this screen with "other"; any other value makes case 3 rebroadcast
        // that value after closing.
        position = getIntent().getStringExtra("position");

        // The Handler is built without a Looper argument, so it binds to the thread running
        // initViews, the main thread. That lets the OkHttp callbacks show dialogs and toasts by
        // sending messages here.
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
                    case 3:// 显示登录结果信息
                        Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        // For "other" the screen only closes. For any other value it closes and,
                        // 200 ms later, broadcasts action "position" with the original value under
                        // the extra key "positon"; the handler still runs queued work after
                        // finish.
                        if (position.equals("other")) {
                            finish();
                        } else {
                            finish();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent();
                                    intent.putExtra("positon", position);
                                    intent.setAction("position");
                                    sendBroadcast(intent);
                                }
                            }, 200);
                        }
                        break;
                }
            }
        };
    }

    public void setListeners() {
        // Behaves like the back key in onKeyDown: closes and broadcasts action "position" with
        // "0".
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Intent intent = new Intent();
                intent.putExtra("positon", "0");
                intent.setAction("position");
                sendBroadcast(intent);
            }
        });

        text_forget_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, ActivityForgetPassword.class));
            }
        });

        text_registered_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ActivityRegistration.class);
                startActivity(intent);
                // Closing here keeps the login screen from sitting beneath the registration
                // screen.
                finish();
            }
        });

        //清除手机号码
        delete1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //清除文本，清空文本操作如下
                phone_number.setText("");
            }
        });

        //监听文本变化
        phone_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                //如果不为空
                if (!(ActivityLogin.this.phone_number.getText().toString().isEmpty())) {
                    //显示图片按钮
                    delete1.setVisibility(View.VISIBLE);
                } else {
                    //否则将其设置为“GONE”状态
                    delete1.setVisibility(View.GONE);
                }
            }


            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        // Focus changes on the phone field do nothing, so delete1 stays as the text watcher last
        // set it.
        phone_number.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        // 清除密码
        delete2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                password.setText("");
            }
        });

        //监听文本变化
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                //如果不为空
                if (!(ActivityLogin.this.password.getText().toString().isEmpty())) {
                    //显示图片按钮
                    delete2.setVisibility(View.VISIBLE);
                } else {
                    //否则将其设置为“GONE”状态
                    delete2.setVisibility(View.GONE);
                }
                //选中指针指向末尾

                password.setSelection(password.getText().toString().length());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        //监听焦点变化
        password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // With an empty field nothing changes here, so delete2 stays GONE as the text
                // watcher left it.
                if (ActivityLogin.this.password.getText().length() > 0) {
                    if (hasFocus) {
                        delete2.setVisibility(View.VISIBLE);
                    } else {
                        delete2.setVisibility(View.GONE);
                    }
                }
            }
        });
        button_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 非空判断
                if (TextUtils.isEmpty(phone_number.getText())) {
                    Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(password.getText())) {
                    Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
                } else {
                    submitLogin();
                }
            }
        });
    }

    /**
     * 联网登录
     */
    public void submitLogin() {
        // Message 0 is sent before the request is built, and every path in both callbacks sends 1
        // first, so the dialog is always hidden again.
        handler.sendEmptyMessage(0);
        String url = "https://ios.school.example/AppApi.php/V2/UcWy/login";
        // A new client is created for each submit.
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody requestBody = new FormBody.Builder()
                .add("terminal", "android")
                .add("mobile", phone_number.getText().toString())
                .add("pwd", password.getText().toString())
                .build();
        Request request = new Request.Builder().url(url).post(requestBody).build();
        Log.i("url", url);
        Call call = okHttpClient.newCall(request);
        // enqueue returns at once; the callbacks run on an OkHttp background thread. onFailure
        // only hides the dialog and shows no message.
        call.enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(1);
                // Two levels of success: the HTTP status, then the "code" field in the JSON body.
                // For example, HTTP 200 with body code 500 shows the body's "msg" through message
                // 2.
                if (response.code() == 200) {
                    try {
                        // optString yields an empty string for missing keys, so absent fields are
                        // stored as "" rather than null. A missing "data" object makes
                        // getJSONObject throw, which falls into the catch.
                        JSONObject responseJson = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        final int code = responseJson.getInt("code");
                        final String msg = responseJson.optString("msg");
                        Log.i("responseJson", "code=" + code);
                        if (code == 200) {
                            JSONObject responseData = responseJson.getJSONObject("data");
                            userId = responseData.optString("user_id");
                            token = responseData.optString("user_token");
                            schoolId = responseData.optString("user_schoolid");
                            userAccid = responseData.optString("user_accid");
                            userWyToken = responseData.optString("user_wytoken");
                            userNick = responseData.optString("user_nick");
                            userRealname = responseData.optString("user_realname");
                            userMobile = responseData.optString("user_mobile");
                            userSex = responseData.optString("user_sex");
                            userSexState = responseData.optString("user_sex_state");
                            userRole = responseData.optString("user_role");
                            userRoleState = responseData.optString("user_role_state");
                            userGrade = responseData.optString("user_grade");
                            userGradeState = responseData.optString("user_grade_state");
                            userCampus = responseData.optString("user_campus");
                            userCampusState = responseData.optString("user_campus_state");
                            avatar = responseData.optString("user_avatar");

                            // 管理员相关
                            user_admin = responseData.optString("user_admin");
                            user_child = responseData.optString("user_child");
                            admin_permissions = responseData.optString("admin_permissions");

                            admin_permissionsnum = responseData.optString("admin_permissionsnum");
                            admin_audit = responseData.optString("admin_audit");
                            admin_auditnum = responseData.optString("admin_auditnum");
                            department = responseData.optString("department");
                            final String role = responseData.optString("role");
                            final String serial = responseData.optString("serial");

                            // The Runnable is queued on the main looper before message 3, so
                            // preferences are saved, "role" is broadcast and the screen finishes
                            // before the result toast shows.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    sharedPreferences.setUserId(userId);
                                    sharedPreferences.setToken(token);// 更新token
                                    sharedPreferences.setSchoolId(schoolId);
                                    sharedPreferences.setUserNick(userNick);
                                    sharedPreferences.setUserRealname(userRealname);
                                    sharedPreferences.setUserMobile(userMobile);
                                    sharedPreferences.setUserSex(userSex);
                                    sharedPreferences.setUserSexState(userSexState);
                                    sharedPreferences.setUserRole(userRole);
                                    sharedPreferences.setUserRoleState(userRoleState);
                                    sharedPreferences.setUserGrade(userGrade);
                                    sharedPreferences.setUserGradeState(userGradeState);
                                    sharedPreferences.setUserCampus(userCampus);
                                    sharedPreferences.setUserCampusState(userCampusState);
                                    sharedPreferences.setUserAvatar(avatar);

                                    // 管理员相关
                                    sharedPreferences.setUser_admin(user_admin);
                                    sharedPreferences.setUser_child(user_child);
                                    sharedPreferences.setAdmin_permissions(admin_permissions);
                                    sharedPreferences.setAdmin_permissionsnum(admin_permissionsnum);
                                    sharedPreferences.setAdmin_audit(admin_audit);
                                    sharedPreferences.setAdmin_auditnum(admin_auditnum);
                                    sharedPreferences.setDepartment(department);
                                    // Unlike initViews, which clears leave to null, a successful
                                    // login stores the string "false".
                                    sharedPreferences.setLeave("false");

                                    sharedPreferences.setRole(role);
                                    sharedPreferences.setSerial(serial);

                                    // The "role" broadcast carries no extras; it signals only that
                                    // new login data has been stored.
                                    sendBroadcast(new Intent("role"));
                                    finish();
                                }
                            });


                            // Message 3 carries the server's "msg" text to the toast and to the
                            // position handling.
                            handler.sendMessage(handler.obtainMessage(3, msg));
                        } else {
                            handler.sendMessage(handler.obtainMessage(2, msg));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
                    }
                } else {
                    // For a non-200 status the HTTP reason phrase is shown and the response is
                    // closed without reading the body.
                    handler.sendMessage(handler.obtainMessage(2, response.message()));
                    response.close();
                }
            }
        });
    }

    // 按下返回键时关闭页面并广播位置
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled here. Returning false leaves every key event unconsumed, so
        // default handling still runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            Intent intent = new Intent();
            intent.putExtra("positon", "0");
            intent.setAction("position");
            sendBroadcast(intent);
        }
        return false;
    }
}
