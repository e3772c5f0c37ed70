/*
 * Lets a user enter a title and content and post them as a new points-management target. initViews
 * installs the main-thread handler, and setListeners checks both fields when the text view is
 * tapped before calling addTarget. addTarget sends a form POST with the stored admin value, user
 * id and token. The OkHttp callback reports only through handler codes: 1 hides the dialog, 2
 * toasts an error, 3 sends the user to login and 4 toasts success, finishes and broadcasts update.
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

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityJFGL8 extends ActivityBase {
    ImageView imageView;
    TextView textView;
    EditText editText1, editText2;
    Context context;
    /**
     * Placeholder only. initViews swaps in the main-thread handler that owns codes 0–4, and addTarget can only
     * be reached from the click listener set up after that.
     */
    Handler handler = new Handler();
    UtilSharedPreferences sharedPreferences;
    String userId, token, admin;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jfgl_8);
        initViews();
        setListeners();
    }

    public void initViews() {
        imageView = findViewById(R.id.imageView);
        textView = findViewById(R.id.textView);
        editText1 = findViewById(R.id.editText1);
        editText2 = findViewById(R.id.editText2);
        context = this;
        sharedPreferences = new UtilSharedPreferences(context);
        // Runs on the main thread. Codes 0 to 4 each map to one action and any other what value is
        // ignored.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0: {
                        showLoadingDialog();
                        break;
                    }
                    case 1: {
                        hideLoadingDialog();
                        break;
                    }
                    case 2: {
                        Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // Handles body codes 30000 to 30003. It opens login with position set to other
                    // and clears the stored leave value, but does not finish this screen.
                    case 3: {
                        Toast.makeText(context, getResources().getString(R.string.token_is_null), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(context, ActivityLogin.class);
                        intent.putExtra("position", "other");
                        startActivity(intent);
                        sharedPreferences.setLeave(null);
                        break;
                    }
                    // finish only schedules the activity to close, so the sendBroadcast after it
                    // still runs from this context.
                    case 4: {
                        Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        finish();
                        sendBroadcast(new Intent("update"));
                        break;
                    }
                }
            }
        };
    }

    public void setListeners() {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The text view acts as the submit control. The title is checked before the content, so
        // when both are empty only the title prompt appears and nothing is sent.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(editText1.getText())) {
                    Toast.makeText(context, "标题不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(editText2.getText())) {
                    Toast.makeText(context, "内容不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                addTarget();
            }
        });
    }

    //积分管理添加目标
    public void addTarget() {
        // Dialog first; every callback path sends 1, so it is hidden on success, server error and
        // network failure alike.
        handler.sendEmptyMessage(0);
        // Credentials and the admin value are read from preferences at each submit, not stored at
        // creation.
        userId = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();
        admin = sharedPreferences.getUser_admin();
        String finterface = "https://api.points-app.example/api/v2-target-add";
        OkHttpClient okHttpClient = new OkHttpClient();
        // Title and content are posted as raw text, already checked non-empty, alongside adminid,
        // user_id and token.
        RequestBody body = new FormBody.Builder().add("adminid", admin)
                .add("title", editText1.getText().toString())
                .add("content", editText2.getText().toString())
                .add("user_id", userId)
                .add("token", token).build();
        Log.i("积分管理添加目标接口", finterface);
        Request request = new Request.Builder().url(finterface).post(body).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure hides the dialog and toasts the error.
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(2, e.toString()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(1);
                // A non-200 HTTP status toasts the status message. A 200 status whose body code is
                // neither 200 nor one of the four session codes toasts the server's msg instead.
                if (response.code() == 200) {
                    try {
                        JSONObject responseJson = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        Log.i("responseJson", responseJson.toString());
                        int code = responseJson.getInt("code");
                        // getString requires msg, so a body missing msg or code is toasted as a
                        // JSON error.
                        String msg = responseJson.getString("msg");
                        if (code == 200) {
                            handler.sendMessage(handler.obtainMessage(4, msg));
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
                    handler.sendMessage(handler.obtainMessage(2, response.message()));
                    response.close();
                }
            }
        });
    }

}
