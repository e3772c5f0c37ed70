/*
 * Binds a child account to the logged-in user in two steps: the user types the child's
 * 11-character phone number and asks for an SMS code, then submits that code. sendVerifyCode calls
 * the send endpoint and bindAccount calls the verify endpoint, both as GET requests built by
 * string concatenation. Each request runs on an OkHttp worker thread, so results come back only as
 * handler messages: 0 and 1 show and hide the loading dialog, 2 toasts a text, 3 sends the user to
 * login, and 4 finishes the bind. On success, bindAccount's callback stores the server's "data"
 * string in childData before posting message 4, which saves it and opens ActivityBindingAccount2.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvolia.android.R;
import com.elvolia.util.UtilSharedPreferences;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

//绑定子账号
public class ActivityBindingAccount1 extends ActivityBase {

    /**
     * Back arrow; its click finishes this screen without any request.
     */
    ImageView imageView;

    EditText phone_number;
    EditText yanzhengma;
    TextView textViewCode;
    Button button;

    String phoneNumber;
    String verificationCode;
    /**
     * Written on the OkHttp thread by bindAccount's callback and read on the main thread in
     * message 4. The assignment happens before the message is posted, so the handler sees the new
     * value.
     */
    String childData;

    /**
     * Both userId and token are read again from preferences at the start of each request, so a
     * refreshed login is picked up without reopening the screen.
     */
    String userId;//用户id

    Context context;
    Handler handler;

    String token;
    UtilSharedPreferences sharedPreferences;

    /**
     * initViews must run before setListeners, because setListeners attaches listeners to the views initViews looks up. Every request
     * also reports through the handler that initViews creates.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_account1);
        initViews();
        setListeners();
    }

    public void initViews() {
        imageView = (ImageView) findViewById(R.id.imageView);

        phone_number = (EditText) findViewById(R.id.phone_number);
        yanzhengma = (EditText) findViewById(R.id.yanzhengma);
        textViewCode = (TextView) findViewById(R.id.textViewCode);
        button = (Button) findViewById(R.id.button);

        context = this;
        sharedPreferences = new UtilSharedPreferences(context);
        // The handler is created on the main thread in onCreate, so it runs on the main looper.
        // The OkHttp callbacks must route all dialog, toast and navigation work through these
        // message codes instead of touching views directly.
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

                    // Token errors show a toast and open ActivityLogin with position "other". They
                    // also clear the stored leave value, but this screen is not finished, so it
                    // stays on the back stack.
                    case 3:
                        Toast.makeText(context, getResources().getString(R.string.token_is_null), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(context, ActivityLogin.class);
                        intent.putExtra("position", "other");
                        startActivity(intent);
                        sharedPreferences.setLeave(null);
                        break;

                    case 4:
                        //绑定成功
                        Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        // The child data is persisted before ActivityBindingAccount2 starts, and
                        // finish removes this screen so back does not return to the form.
                        sharedPreferences.setUser_child(childData);

                        startActivity(new Intent(context, ActivityBindingAccount2.class));
                        finish();
                        break;

                }
            }
        };
    }

    public void setListeners() {
        //返回
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        phone_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A code can only be requested for exactly 11 characters. The length counts
                // untrimmed text, while bindAccount trims before sending.
                if (phone_number.getText().toString().length() == 11) {
                    textViewCode.setEnabled(true);
                } else {
                    textViewCode.setEnabled(false);
                }

                // The same rule is repeated in the code watcher, so editing either field
                // re-evaluates it. For example, 11 characters and an empty code keep the grey
                // bg_corners2 background and leave the button unclickable, and typing one code
                // character switches it to bg_corners22.
                if (phone_number.getText().toString().length() == 11 && !TextUtils.isEmpty(yanzhengma.getText().toString())) {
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
        });

        yanzhengma.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This mirrors the phone watcher's check, which uses the phone length and whether
                // the code is non-empty.
                if (phone_number.getText().toString().length() == 11 && !TextUtils.isEmpty(yanzhengma.getText().toString())) {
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
        });

        //发送验证码
        textViewCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVerifyCode();
            }
        });

        //下一步
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only rejects empty fields with a toast. The 11-character rule is enforced
                // solely by the watchers toggling clickable.
                if (TextUtils.isEmpty(phone_number.getText())) {
                    Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(yanzhengma.getText())) {
                    Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else {
                    bindAccount();
                }
            }
        });
    }

    //发送验证码
    public void sendVerifyCode() {
        // Message 0 opens the dialog before the request. Each callback path below starts with
        // message 1, so the dialog is closed on failure as well as on every response.
        handler.sendEmptyMessage(0);

        userId = sharedPreferences.getUserId();//用户id
        token = sharedPreferences.getToken();

        // The phone text goes into the query exactly as typed, without trimming.
        String mobile = phone_number.getText().toString();
        final String loadUrl = "https://ios.elvolia.com/AppApi.php/V2/UcWy/send?" +
                "event_type=child" +
                "&mobile=" + mobile +
                "&user_id=" + userId +
                "&token=" + token;
        OkHttpClient mOkHttpClient = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(loadUrl)
                .get()
                .build();

        //日志中不记录token
        Log.i("url", loadUrl.substring(0, loadUrl.indexOf("&token=")));
        // enqueue returns at once, and the callbacks run later on an OkHttp thread.
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure only closes the dialog and shows no message to the user.
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(1);
                // HTTP status 200 is checked first. The JSON "code" field then decides the outcome
                // separately.
                if (response.code() == 200) {
                    try {
                        // bytes() reads the whole body into memory, and the body is decoded as
                        // UTF-8.
                        JSONObject Json = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        Log.i("ActivityBindingAccount1", Json.toString());

                        int code = Json.getInt("code");
                        String msg = Json.getString("msg");

                        // A successful send and an unrecognised code both toast the server's msg.
                        // Success does not change any field or view.
                        if (code == 200) {
                            handler.sendMessage(handler.obtainMessage(2, msg));
                        } else if (code == 30000 ||
                                code == 30001 ||
                                code == 30002 ||
                                code == 30003) {
                            //token过期等问题
                            handler.sendEmptyMessage(3);
                        } else {
                            handler.sendMessage(handler.obtainMessage(2, msg));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // JSONException also covers a missing "code" or "msg" key, because getInt
                        // and getString throw rather than return defaults. The exception text is
                        // toasted instead.
                        handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
                    }
                } else {
                    // The body is never read on this branch, so it is closed explicitly before the
                    // status message is toasted.
                    response.body().close();
                    handler.sendMessage(handler.obtainMessage(2, response.message()));
                }
            }
        });
    }

    //验证账号
    public void bindAccount() {
        handler.sendEmptyMessage(0);

        // The user id and token are re-read from preferences at each call, as in sendVerifyCode.
        userId = sharedPreferences.getUserId();//用户id
        token = sharedPreferences.getToken();

        // Both values are trimmed here, unlike in sendVerifyCode and the watchers.
        phoneNumber = phone_number.getText().toString().trim();
        verificationCode = yanzhengma.getText().toString().trim();
        // The number stored in preferences is the current user's own mobile. The trimmed typed
        // number is sent as the child parameter.
        String mobile = sharedPreferences.getUserMobile();//手机号

        final String loadUrl = "https://ios.elvolia.com/AppApi.php/V2/UcWy/verify?" +
                "event_type=child" +
                "&code=" + verificationCode +   //验证码
                "&child=" + phoneNumber +   //子账号手机号
                "&mobile=" + mobile +   //当前手机号
                "&user_id=" + userId +
                "&token=" + token;
        OkHttpClient mOkHttpClient = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(loadUrl)
                .get()
                .build();

        //日志中不记录token
        Log.i("url", loadUrl.substring(0, loadUrl.indexOf("&token=")));

        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(1);
                if (response.code() == 200) {
                    try {
                        JSONObject Json = new JSONObject(new String(response.body().bytes(), "UTF-8"));

                        Log.i("ActivityBindingAccount1", Json.toString());

                        int code = Json.getInt("code");
                        String msg = Json.getString("msg");

                        if (code == 200) {
                            // getString throws if "data" is absent, which lands in the catch
                            // block. In that case message 4 is never sent and childData keeps its
                            // previous value.
                            childData = Json.getString("data");
                            handler.sendMessage(handler.obtainMessage(4, msg));
                        } else if (code == 30000 ||
                                code == 30001 ||
                                code == 30002 ||
                                code == 30003) {
                            //token过期等问题
                            handler.sendEmptyMessage(3);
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
