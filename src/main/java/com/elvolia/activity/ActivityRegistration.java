/*
 * Registers an account from a phone number, a verification code and a password. initViews binds
 * the views and builds handler; setListeners wires one TextWatcher and two click listeners;
 * sendCode requests a code and submitForm posts the form. Both requests report back from OkHttp's
 * background threads only through handler messages. The layout, code event, submit address, first
 * form field and empty-password text are fields, so a subclass can replace them before onCreate
 * uses them, and onSubmitted is the step taken once the server accepts the form.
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elvolia.android.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册: phone number, the code that UcWy/send (event_type=register) sends to it, and a password,
 * posted to UcWy/verify with event_type=register. ActivityLogin finishes itself when it opens this
 * screen, so a successful registration opens the login screen again (position "3": the personal
 * centre after logging in) and closes this one.
 */
public class ActivityRegistration extends ActivityBase {

    EditText phone_number;
    EditText yanzhengma;
    EditText password;
    TextView textViewCode;
    Button button;

    Context context;
    /**
     * Receives the request results on the main thread; the network callbacks never touch views
     * themselves.
     */
    Handler handler;

    // ActivityForgetPassword is this screen with its own layout, code event and submit call.
    int layoutId = R.layout.activity_registration;
    /**
     * Sent as event_type in the code request's query string.
     */
    String eventType = "register";
    String submitUrl = "https://ios.app.example/AppApi.php/V2/UcWy/verify";
    /**
     * Name and value of the first field in submitForm's form, here event_type=register.
     */
    String[] submitType = {"event_type", "register"};
    /**
     * Toast shown when the password field is empty on submit.
     */
    String emptyPassword = "请输入密码";

    // 注册成功: back to the login screen, which finished itself when it opened this one.
    void onSubmitted() {
        Intent intent = new Intent(context, ActivityLogin.class);
        intent.putExtra("position", "3");
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses layoutId so a subclass's field initializer picks the screen. initViews must come
        // after setContentView so findViewById finds the views, and setListeners must come after
        // initViews because its listeners use those views and handler.
        setContentView(layoutId);
        initViews();
        setListeners();
    }

    public void initViews() {
        phone_number = (EditText) findViewById(R.id.phone_number);
        yanzhengma = (EditText) findViewById(R.id.yanzhengma);
        password = (EditText) findViewById(R.id.password);
        textViewCode = (TextView) findViewById(R.id.textViewCode);
        button = (Button) findViewById(R.id.button);

        context = this;
        // 0 shows the loading dialog, 1 hides it, 2 toasts the String in obj, 3 toasts and goes
        // calls onSubmitted.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        showLoadingDialog();
                        break;

                    case 1:
                        hideLoadingDialog();
                        break;

                    case 2:
                        Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        break;

                    case 3:
                        Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        // The toast is shown first so the server's message is still visible after
                        // onSubmitted finishes this screen.
                        onSubmitted();
                        break;
                }
            }
        };
    }

    public void setListeners() {
        // One watcher for the three fields: a code can be requested for 11 characters, and the
        // button is styled active once the code and the password are filled in too.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Exactly 11 characters enables the code link; 10 or 12 disable it, while the
                // link's click handler itself rejects only an empty number.
                textViewCode.setEnabled(phone_number.getText().toString().length() == 11);

                // The same 11-character rule, plus a non-empty code and password, styles the
                // button as active.
                if (phone_number.getText().toString().length() == 11
                        && !TextUtils.isEmpty(yanzhengma.getText().toString())
                        && !TextUtils.isEmpty(password.getText().toString())) {
                    button.setBackground(getResources().getDrawable(R.drawable.bg_corners22));
                    button.setClickable(true);
                } else {
                    button.setBackground(getResources().getDrawable(R.drawable.bg_corners2));
                    button.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        // All three fields share the watcher, so an edit in any of them re-runs both checks.
        phone_number.addTextChangedListener(textWatcher);
        yanzhengma.addTextChangedListener(textWatcher);
        password.addTextChangedListener(textWatcher);

        //发送验证码
        textViewCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(phone_number.getText())) {
                    Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else {
                    sendCode();
                }
            }
        });

        //注册
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked top to bottom, and only the first empty one is reported.
                if (TextUtils.isEmpty(phone_number.getText())) {
                    Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(yanzhengma.getText())) {
                    Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(password.getText())) {
                    Toast.makeText(context, emptyPassword, Toast.LENGTH_SHORT).show();
                } else {
                    submitForm();
                }
            }
        });
    }

    //发送验证码
    public void sendCode() {
        // Shows the loading dialog through handler, the same path the callbacks use to hide it.
        handler.sendEmptyMessage(0);

        String mobile = phone_number.getText().toString().trim();
        final String loadUrl = "https://ios.app.example/AppApi.php/V2/UcWy/send?" +
                "event_type=" + eventType +
                "&mobile=" + mobile;
        OkHttpClient mOkHttpClient = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(loadUrl)
                .get()
                .build();

        Log.i("url", loadUrl);
        Call call = mOkHttpClient.newCall(request);
        // enqueue returns at once; the callbacks run on an OkHttp thread, so each result goes
        // through handler.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The dialog is hidden before the toast on both the failure and the response path.
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(1);
                // Only HTTP 200 is parsed; any other status closes the unread body and shows the
                // status message.
                if (response.code() == 200) {
                    try {
                        JSONObject Json = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        Log.i(getClass().getSimpleName(), Json.toString());

                        // Sent or refused, the server's msg is what the user sees.
                        String msg = Json.getString("msg");
                        handler.sendMessage(handler.obtainMessage(2, msg));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
                    }
                } else {
                    response.body().close();
                    handler.sendMessage(handler.obtainMessage(2, response.message()));
                }
            }
        });
    }

    //注册
    public void submitForm() {
        handler.sendEmptyMessage(0);

        String url = submitUrl;
        OkHttpClient mOkHttpClient = new OkHttpClient();
        // The password is sent as typed, as ActivityLogin sends it.
        RequestBody body = new FormBody.Builder()
                .add(submitType[0], submitType[1])
                .add("mobile", phone_number.getText().toString().trim())
                .add("code", yanzhengma.getText().toString().trim())
                .add("pwd", password.getText().toString())
                .build();
        Request request = new Request.Builder().url(url).post(body).build();
        Log.i("url", url);
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(1);
                if (response.code() == 200) {
                    try {
                        JSONObject Json = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        Log.i(getClass().getSimpleName(), Json.toString());

                        int code = Json.getInt("code");
                        String msg = Json.getString("msg");

                        // Server code 200 goes to message 3, which toasts and calls onSubmitted;
                        // any other code only toasts msg and leaves the form for another try.
                        if (code == 200) {
                            handler.sendMessage(handler.obtainMessage(3, msg));
                        } else {
                            handler.sendMessage(handler.obtainMessage(2, msg));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
                    }
                } else {
                    response.body().close();
                    handler.sendMessage(handler.obtainMessage(2, response.message()));
                }
            }
        });
    }
}
