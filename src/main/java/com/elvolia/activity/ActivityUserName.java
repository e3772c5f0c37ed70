/*
 * Lets the user change their nickname. The field is prefilled from the stored nickname, the save
 * button is enabled only while the field has text, and a tap posts the new name to the server. The
 * OkHttp callback runs off the main thread, so every UI effect is sent as a numbered message to
 * the Handler built in initViews: the loading dialog, toasts, the redirect to login and storing
 * the new nickname. onCreate builds that Handler before any save can happen.
 */
package com.elvolia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 更换用户昵称页面
 *
 */

public class ActivityUserName extends ActivityBase {

    // View
    ImageView back;
    Button button;
    EditText editText;

    // Data
    Context context;
    UtilSharedPreferences sharedPreferences;
    String userId;
    String token;

    /**
     * A plain placeholder whose handleMessage does nothing; initViews replaces it with the Handler
     * that reacts to message codes 0 to 4.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_name);
        initViews();
        setListeners();
    }

    /**
     * 初始化视图和数据
     */
    public void initViews() {
        back = (ImageView) findViewById(R.id.back);
        button = (Button) findViewById(R.id.button);
        editText = (EditText) findViewById(R.id.editText);
        context = this;
        sharedPreferences = new UtilSharedPreferences(context);
        String userName = sharedPreferences.getUserNick();
        // The text is set before setListeners attaches the TextWatcher, so this fill does not
        // touch the button, and its first enabled state comes from the layout.
        editText.setText(userName);
        CharSequence text = editText.getText();
        // Places the cursor after the prefilled nickname; an EditText's text is an Editable, which
        // is Spannable, so this branch is taken.
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Codes: 0 shows and 1 hides the loading dialog, 2 toasts the string in obj, 3
                // handles a rejected session, 4 reports success.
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
                        // Opens the login screen with position "other" and clears the stored leave
                        // value; this screen is not finished and stays beneath it.
                        Intent intent = new Intent(context, ActivityLogin.class);
                        intent.putExtra("position", "other");
                        startActivity(intent);
                        sharedPreferences.setLeave(null);
                        break;
                    case 4:
                        Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        // Stores the field's text as it reads when this message is handled.
                        sharedPreferences.setUserNick(editText.getText().toString());
                        break;
                }
            }
        };
    }

    /**
     * 初始化监听器
     */
    public void setListeners() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit and sets the background and enabled state together; an empty
                // field shows bg_corners2 and blocks saving.
                if (!TextUtils.isEmpty(editText.getText().toString())) {
                    button.setBackground(getResources().getDrawable(R.drawable.bg_corners22));
                    button.setEnabled(true);
                } else {
                    button.setBackground(getResources().getDrawable(R.drawable.bg_corners2));
                    button.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveNickname();
            }
        });
    }

    /**
     * 更新用户昵称
     */
    public void saveNickname() {
        // Shows the loading dialog; each outcome path below sends 1 first to hide it.
        handler.sendEmptyMessage(0);
        String m_type = "nick";
        String nickname = editText.getText().toString();
        userId = sharedPreferences.getUserId();
        // Read fresh on each save, so a token refreshed elsewhere is used without recreating the
        // screen.
        token = sharedPreferences.getToken();
        String url = "https://ios.learning-api.example/AppApi.php/V2/UcWy/modify?m_type=nick&user_id=user_id&nickname=nickname";
        OkHttpClient mOkHttpClient = new OkHttpClient();
        RequestBody formBody = new FormBody.Builder()
                .add("m_type", m_type)
                .add("user_id", userId)
                .add("user_id", userId)//用户ID
                .add("token", token)//TOKEN
                .add("nickname", nickname)//用户昵称
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        Log.i("url", url);
        Call call = mOkHttpClient.newCall(request);
        // enqueue returns at once, and the callbacks run on an OkHttp worker thread, which is why
        // they only post messages.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(1);
                // Two levels of status: the HTTP code, then the body's code field. Example: HTTP
                // 200 with body code 30001 sends 3, HTTP 200 with body code 500 toasts the body's
                // msg, and HTTP 404 toasts the HTTP status message.
                if (response.code() == 200) {
                    try {
                        JSONObject responseJson = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        Log.i("responseJson", responseJson.toString());
                        int code = responseJson.getInt("code");
                        String msg = responseJson.getString("msg");
                        if (code == 200) {
                            handler.sendMessage(handler.obtainMessage(4, msg));
                        } else if (code == 30000 || code == 30001 || code == 30002 || code == 30003) {
                            handler.sendEmptyMessage(3);
                        } else {
                            handler.sendMessage(handler.obtainMessage(2, msg));
                        }
                    } catch (Exception e) {
                        // Catches malformed JSON and a missing code or msg key, and toasts the
                        // exception message.
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
                    }
                } else {
                    response.close();
                    handler.sendMessage(handler.obtainMessage(2, response.message()));
                }
            }
        });
    }
}
