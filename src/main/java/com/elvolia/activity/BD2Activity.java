/*
 * Runs a two-step card binding driven by the step field and one button. The first press checks the
 * input and calls loadTeacher; on success it stores the queried name and campus, shows the name,
 * locks the input, relabels the button and moves step to 2. Later presses call bindSerial, which
 * posts the stored card number, name and campus with the school id, user id and token as a
 * multipart form. Both requests run on OkHttp threads and report back through the main-thread
 * handler by message code or posted Runnable.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elvolia.android.R;
import com.elvolia.util.UtilSharedPreferences;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网校卡号绑定 (网校角色不是 "1" 时，见 ActivityLogin2 / MainPersonalFragment)。第一步用卡号查询导师，
 * 第二步把卡号绑定到该导师；成功后保存服务器返回的卡号并打开 ActivityNetSchoolLearn。
 */
public class BD2Activity extends ActivityBase {
    Context context;
    UtilSharedPreferences sharedPreferences;
    Handler handler;

    /**
     * Only a successful query moves this to 2, inside a Runnable on the main thread. Nothing sets
     * it back to 1, so after a failed bind the button keeps calling bindSerial.
     */
    int step = 1;
    EditText editText;
    TextView textView;
    Button button;

    /**
     * serial, name and campus are filled by loadTeacher and read by bindSerial, which is why
     * binding is offered only after a successful query.
     */
    String schoolid, user_id, token, serial, name, campus;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bd2);
        editText = (EditText) findViewById(R.id.editText);
        textView = (TextView) findViewById(R.id.textView);
        button = (Button) findViewById(R.id.button);

        context = this;
        sharedPreferences = new UtilSharedPreferences(context);

        // 0 shows and 1 hides the loading dialog, 2 toasts msg.obj, 3 handles an invalid token.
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
                        Toast.makeText(context, getResources().getString(R.string.token_is_null), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(context, ActivityLogin.class);
                        intent.putExtra("position", "other");
                        startActivity(intent);
                        sharedPreferences.setLeave(null);
                        break;
                }
            }
        };

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Step 1 looks up the card number; step 2 binds the queried card.
                if (step == 1) {
                    // The check looks at the raw text; trimming happens later in loadTeacher.
                    if (TextUtils.isEmpty(editText.getText())) {
                        Toast.makeText(context, "请输入卡号", Toast.LENGTH_SHORT).show();
                    } else {
                        loadTeacher();
                    }
                } else {
                    // By step 2 the input is disabled, so bindSerial sends the same serial that
                    // was queried.
                    bindSerial();
                }
            }
        });
    }

    public void loadTeacher() {
        handler.sendEmptyMessage(0);

        // The trimmed card number becomes a path segment of the query and is kept for bindSerial.
        serial = editText.getText().toString().trim();
        user_id = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();
        String url = "https://ios.school.example/api/v2-serial-query/" + serial + "/" + user_id + "/" + token;

        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).get().build();
        // the token is left out of the log
        Log.i("url", "https://ios.school.example/api/v2-serial-query/" + serial + "/" + user_id);

        Call call = okHttpClient.newCall(request);
        // The callback runs on an OkHttp worker thread, so the UI is touched only through the
        // handler, which was built on the main thread and handles its messages there.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Message 1 goes out before anything else, so the loading dialog is closed before
                // a toast or the step change.
                handler.sendEmptyMessage(1);
                if (response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        int code = jsonObject.getInt("code");
                        // msg is optional here, unlike in bindSerial, where getString requires it.
                        String msg = jsonObject.optString("msg");
                        Log.i("卡号查询", jsonObject.toString());

                        if (code == 200) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            // name and campus are written from the background thread; the posted
                            // Runnable and bindSerial read them afterwards.
                            name = data.optString("name");
                            campus = data.optString("campus");
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    textView.setText(name);
                                    editText.setEnabled(false);
                                    button.setText("绑定");
                                    // Runs on the main thread after the fields above are set, so
                                    // the next button press sees step 2 and the stored name.
                                    step = 2;
                                }
                            });
                        } else if (code == 30000 || code == 30001 || code == 30002 || code == 30003) {
                            // Server codes 30000 to 30003 mean the token is no longer valid and
                            // lead to message 3, which opens login; other codes toast the server's
                            // msg.
                            handler.sendEmptyMessage(3);
                        } else {
                            handler.sendMessage(handler.obtainMessage(2, msg));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
                    }
                } else {
                    // Any HTTP status other than 200 toasts the reason phrase and closes the
                    // response without reading it.
                    handler.sendMessage(handler.obtainMessage(2, response.message()));
                    response.close();
                }
            }
        });
    }

    public void bindSerial() {
        handler.sendEmptyMessage(0);

        // schoolid, user_id and token are read again from preferences at bind time, while teacher,
        // teacherNum and campus come from the query step.
        schoolid = sharedPreferences.getSchoolId();
        user_id = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();
        String url = "https://ios.school.example/api/v2-serial-teacher";

        OkHttpClient okHttpClient = new OkHttpClient();
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("schoolid", schoolid)
                .addFormDataPart("teacher", name)
                .addFormDataPart("teacherNum", serial)
                .addFormDataPart("campus", campus)
                .addFormDataPart("user_id", user_id)
                .addFormDataPart("token", token)
                .build();
        Request request = new Request.Builder().url(url).post(body).build();
        Log.i("url", url);

        Call call = okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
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
                        JSONObject jsonObject = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        int code = jsonObject.getInt("code");
                        // getString throws when msg is absent, so a success without msg lands in
                        // the catch branch and no serial is saved.
                        String msg = jsonObject.getString("msg");
                        Log.i("绑定卡号", jsonObject.toString());

                        if (code == 200) {
                            // The card number comes only from the server's answer.
                            sharedPreferences.setSerial(jsonObject.optString("data"));
                            // The toast message and the posted Runnable enter the same main-thread
                            // queue in that order, so the success text is shown before
                            // ActivityNetSchoolLearn opens and this screen finishes.
                            handler.sendMessage(handler.obtainMessage(2, msg));
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    startActivity(new Intent(context, ActivityNetSchoolLearn.class));
                                    finish();
                                }
                            });
                        } else if (code == 30000 || code == 30001 || code == 30002 || code == 30003) {
                            // Same token-expiry codes as in loadTeacher.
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
