/*
 * Lets the user write a reply to an item identified by the smartId and userpid intent extras and
 * post it to the reply endpoint. The send button's background follows whether the text box is
 * empty. A toggle row flips the anonymous flag between "0" and "1", and the submit row calls
 * submitComment only when there is text. submitComment shows a loading dialog and posts a form
 * with the stored user id and token. It reports back through handler, whose message 4 shows the
 * server message and closes the screen on success.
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
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elvolia.android.R;
import com.elvolia.util.UtilSharedPreferences;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class CRCM_Comment_Activity extends ActivityBase {

    RelativeLayout relativeLayout_1, relativeLayout_2, relativeLayout_3;
    Button button;
    EditText editText;
    RadioButton radioButton;
    Context context;
    Handler handler;
    UtilSharedPreferences sharedPreferences;
    String smartId, user_id, token, content, userpid;
    /**
     * Sent as the anonymous form field; "1" while the radio button is checked.
     */
    String anonymous = "0";
    /**
     * Counts taps on the anonymous row; its parity picks the next state.
     */
    int nm = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crcm_comment);
        // initViews has to run first, because setListeners attaches listeners to the views initViews binds.
        initViews();
        setListeners();
    }

    // Binds the views, reads the intent extras and sets up the handler
    public void initViews() {
        relativeLayout_1 = (RelativeLayout) findViewById(R.id.relativeLayout_1);
        relativeLayout_2 = (RelativeLayout) findViewById(R.id.relativeLayout_2);
        relativeLayout_3 = (RelativeLayout) findViewById(R.id.relativeLayout_3);
        radioButton = (RadioButton) findViewById(R.id.radioButton);
        button = (Button) findViewById(R.id.button);
        editText = (EditText) findViewById(R.id.editText);
        context = this;
        sharedPreferences = new UtilSharedPreferences(context);
        smartId = getIntent().getStringExtra("smartId");
        userpid = getIntent().getStringExtra("userpid");
        // Codes 0–3 behave as in CRCM_Activity; 4 toasts the server's message and finishes this
        // screen after a successful post.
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
                    case 4:
                        Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                }
            }
        };
    }

    // Sets the click and text listeners
    public void setListeners() {
        relativeLayout_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // An empty field gets the yuanjiao_blue_2 background and any text gets
                // yuanjiao_blue, so the look changes on every edit that crosses empty.
                if (TextUtils.isEmpty(editText.getText().toString())) {
                    button.setBackground(getResources().getDrawable(R.drawable.yuanjiao_blue_2));
                } else {
                    button.setBackground(getResources().getDrawable(R.drawable.yuanjiao_blue));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        relativeLayout_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An even count checks the radio and sets "1", an odd count clears it and sets
                // "0": the first tap (nm=0) turns anonymous on, and the second (nm=1) turns it
                // off.
                if (nm % 2 == 0) {
                    radioButton.setChecked(true);
                    anonymous = "1";
                } else {
                    radioButton.setChecked(false);
                    anonymous = "0";
                }
                nm++;
                Log.i("anonymous", anonymous);
            }
        });
        relativeLayout_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                content = editText.getText().toString();
                // Empty input only shows a toast and sends nothing; text made only of spaces is
                // not empty here and is submitted.
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(context, "评论内容不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    submitComment();
                }
            }
        });
    }

    public void submitComment() {
        // Shows the loading dialog; both callbacks below send message 1 first, so the dialog is
        // hidden on every outcome.
        handler.sendEmptyMessage(0);
        // Read again on each submit, so a new login is used.
        user_id = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();
        String url = "https://app.example/api/v2-smart-reply";
        Log.i("url", url);
        OkHttpClient client = new OkHttpClient();
        // discusspid is always "0" here; content is the text the click handler captured just
        // before this call.
        RequestBody requestBody = new FormBody.Builder()
                .add("smartId", smartId)
                .add("user_id", user_id)
                .add("token", token)
                .add("content", content)
                .add("discusspid", "0")
                .add("anonymous", anonymous)
                .add("userpid", userpid)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        Call call = client.newCall(request);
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
                        JSONObject jsonObject = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("msg");
                        Log.i("jsonObject", jsonObject.toString());
                        // Success passes msg to message 4, which toasts it and closes the screen.
                        if (code == 200) {
                            handler.sendMessage(handler.obtainMessage(4, msg));
                        } else {
                            // These four codes are handled as an invalid token through message 3
                            // and the login screen.
                            if (code == 30000 || code == 30001 || code == 30002 || code == 30003) {
                                handler.sendEmptyMessage(3);
                            } else {
                                handler.sendMessage(handler.obtainMessage(2, msg));
                            }
                        }
                    } catch (Exception e) {
                        handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
                    }
                } else {
                    // A non-200 status toasts the HTTP reason phrase and closes the body, which is
                    // not read on this path.
                    handler.sendMessage(handler.obtainMessage(2, response.message()));
                    response.body().close();
                }
            }
        });
    }
}
