/*
 * Edits an existing target: its id, title and content arrive as intent extras, the title and
 * content prefill two fields, and tapping the save view posts the edited text with the stored user
 * id and token to a save endpoint. The OkHttp callback runs off the main thread, so each outcome
 * becomes a message code for the Handler built in initViews. That handler shows or hides the
 * loading dialog, shows toasts, sends the user to login on codes 30000–30003, or closes the screen
 * and broadcasts "update" on success. initViews must run before setListeners and saveTarget, since
 * both use the views and the handler it sets up.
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

public class ActivityJFGL9 extends ActivityBase {

    ImageView imageView;
    TextView textView;
    EditText editText1, editText2;

    Context context;
    UtilSharedPreferences sharedPreferences;
    /**
     * This Handler is replaced in initViews before any message is sent, so only the one created
     * there ever handles messages.
     */
    Handler handler = new Handler();
    String userId, token;
    /**
     * Read from the intent in initViews; targetId is sent back unchanged to name the target being
     * saved, while title and content only prefill the two fields.
     */
    String targetId,targetTitle,targetContent;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jfgl_9);
        initViews();
        setListeners();
    }

    public void initViews() {
        imageView = (ImageView) findViewById(R.id.imageView);
        textView = (TextView) findViewById(R.id.textView);
        editText1 = (EditText) findViewById(R.id.editText1);
        editText2 = (EditText) findViewById(R.id.editText2);

        context = this;
        sharedPreferences = new UtilSharedPreferences(context);


        targetId = getIntent().getStringExtra("targetId");
        targetTitle = getIntent().getStringExtra("targetTitle");
        targetContent = getIntent().getStringExtra("targetContent");
        editText1.setText(targetTitle);
        editText2.setText(targetContent);

        // Created on the main thread during onCreate, so handleMessage runs on the UI thread even
        // when messages come from the network callback: 0 shows the dialog, 1 hides it, 2 toasts
        // msg.obj, 3 goes to login, 4 reports success.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        // 显示加载框
                        showLoadingDialog();
                        break;
                    case 1:
                        // 取消加载框
                        hideLoadingDialog();
                        break;
                    case 2:
                        // 显示提示文字
                        Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        Toast.makeText(context, getResources().getString(R.string.token_is_null), Toast.LENGTH_SHORT).show();
                        // Codes 30000–30003 in saveTarget land here. The login screen is opened with
                        // position "other", and then setLeave(null) is called.
                        Intent intent = new Intent(context, ActivityLogin.class);
                        intent.putExtra("position", "other");
                        startActivity(intent);
                        sharedPreferences.setLeave(null);
                        break;
                    // Success: msg.obj carries the toast text, then the screen closes and a
                    // broadcast with action "update" goes to any receiver registered for it.
                    case 4:
                        Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        finish();
                        sendBroadcast(new Intent("update"));
                        break;
                    default:
                        break;
                }
            }
        };
    }

    public void setListeners() {

        // The back image closes the screen without saving or asking.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Saving needs a non-empty title and a non-empty content; saveTarget runs only when both are
        // filled.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(editText1.getText())) {
                    Toast.makeText(context, "标题不能为空", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(editText2.getText())) {
                    Toast.makeText(context, "内容不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    saveTarget();
                }
            }
        });


    }

    public void saveTarget() {
        // The dialog is shown before the request starts; every callback path below sends 1 to hide
        // it again.
        handler.sendEmptyMessage(0);

        // Read on each save, so the id and token stored most recently are the ones sent.
        userId = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();

        String interfaceUrl = "https://ios.learning-app.example/api/v2-target-save";

        OkHttpClient okHttpClient = new OkHttpClient();
        // The form sends the id from the intent and the current text of both fields, so edits made
        // after the fields were prefilled are what gets saved.
        RequestBody requestBody = new FormBody.Builder()
                .add("targetId",targetId)
                .add("title", editText1.getText().toString())
                .add("content",editText2.getText().toString())
                .add("user_id", userId)
                .add("token", token)
                .build();
        Log.i("积分管理修改目标接口", interfaceUrl);
        final Request request = new Request.Builder()
                .url(interfaceUrl)
                .post(requestBody)
                .build();
        final Call call = okHttpClient.newCall(request);
        // enqueue returns at once; the callbacks run on an OkHttp worker thread, so they reach the
        // UI only through handler messages.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure closes the dialog and shows the error text.
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The dialog is hidden first, so it closes whatever the body holds or whether
                // parsing fails.
                handler.sendEmptyMessage(1);
                if (response.code() == 200) {
                    try {
                        // The body must be JSON with an int "code" and a string "msg"; a non-JSON
                        // body or a missing key throws JSONException, and that exception's message
                        // is toasted instead.
                        JSONObject jsonObject = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        Log.i("ActivityJFGL9", jsonObject.toString());
                        int code = jsonObject.getInt("code");
                        String msg = jsonObject.getString("msg");
                        // Only server code 200 counts as success; it sends message 4 with a fixed
                        // success text rather than the server's msg.
                        if (code == 200) {
                            String data = "修改成功";
                            handler.sendMessage(handler.obtainMessage(4, data));
                        }  else if (code == 30000 || code == 30001 || code == 30002 || code == 30003) {
                            handler.sendEmptyMessage(3);
                        } else {
                            // Any other server code toasts the server's own msg and leaves the
                            // screen open so the user can try again.
                            handler.sendMessage(handler.obtainMessage(2, msg));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
                    }
                } else {
                    // A non-200 HTTP status toasts the status reason phrase and closes the body,
                    // which is never read on this path.
                    handler.sendMessage(handler.obtainMessage(2, response.message()));
                    response.body().close();
                }
            }
        });
    }

}
