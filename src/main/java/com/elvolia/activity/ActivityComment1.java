/*
 * Lets the user write a comment on the item whose id arrives in the intent extra "id" and posts it
 * to the server. The send text view is enabled only while the input is non-empty. Tapping it
 * checks for a stored user id and non-empty text before calling submitComment. The OkHttp
 * callbacks run off the main thread and report through numbered messages to handler, which shows
 * or hides the loading dialog, shows errors, or routes to login; on success it broadcasts the
 * action "update" and finishes.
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

public class ActivityComment1 extends ActivityBase {

    ImageView back;
    TextView textView;
    EditText editText;
    Context context;                     //app上下文
    Handler handler;
    /**
     * Read once when the views are set up and sent as articleid with each submission.
     */
    String id;                           //id
    UtilSharedPreferences sharedPreferences;           //存储文件
    String userId,token;    //用户Id 令牌

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        initCommentViews();
        setCommentListeners();
    }

    public void initCommentViews(){
        back = (ImageView) findViewById(R.id.back);
        textView = (TextView) findViewById(R.id.textView);
        editText = (EditText) findViewById(R.id.editText);
        context = this;
        sharedPreferences = new UtilSharedPreferences(context);
        id = getIntent().getStringExtra("id");
        // Messages: 0 and 1 show and hide the loading dialog; 2 shows obj as a toast; 3 sends the
        // user to login; 4 shows obj, broadcasts the "update" action and closes this screen.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case 0:
                        showLoadingDialog();
                        break;
                    case 1:
                        hideLoadingDialog();
                        break;
                    case 2:
                        Toast.makeText(context,(String)msg.obj,Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        Toast.makeText(context,getResources().getString(R.string.token_is_null),Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(context,ActivityLogin.class);
                        intent.putExtra("position","other");
                        startActivity(intent);
                        sharedPreferences.setLeave(null);
                        break;
                    case 4:
                        Toast.makeText(context,(String)msg.obj,Toast.LENGTH_SHORT).show();
                        // The broadcast goes out before finish, telling any receiver registered
                        // for "update" that a comment was posted.
                        sendBroadcast(new Intent("update"));
                        finish();
                        break;
                }
            }
        };
    }

    public void setCommentListeners(){
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-evaluated on every edit, so clearing the field disables sending again; before
                // the first edit, the enabled state comes from the layout.
                if (TextUtils.isEmpty(editText.getText().toString())){
                    textView.setTextColor(getResources().getColor(R.color.app_black2));
                    textView.setEnabled(false);
                } else {
                    textView.setTextColor(getResources().getColor(R.color.app_white));
                    textView.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login check runs before the empty-text check, so a logged-out user sees only
                // the login prompt.
                userId = sharedPreferences.getUserId();
                if(TextUtils.isEmpty(userId)){
                    Toast.makeText(context,"请先登陆再评论",Toast.LENGTH_SHORT).show();
                } else if(TextUtils.isEmpty(editText.getText())){
                    Toast.makeText(context,"评论内容不能为空",Toast.LENGTH_SHORT).show();
                } else {
                    submitComment();
                }
            }
        });
    }

    public void submitComment(){
        // Message 0 shows the dialog; each callback sends 1 first, so the dialog is hidden on
        // every outcome.
        handler.sendEmptyMessage(0);
        userId = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();
        String url = "https://app-server.example/AppApi.php/V2/Article/reply";
        OkHttpClient okHttpClient = new OkHttpClient();
        // The fields go as a form-encoded POST, so the token travels in the body rather than in
        // the logged URL.
        RequestBody body = new FormBody.Builder().add("articleid",id).add("content",editText.getText().toString()).add("discusspid","0")
                .add("user_id",userId).add("token",token).build();
        Request request = new Request.Builder().url(url).post(body).build();
        Log.i("url",url);
        Call call = okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);
                e.printStackTrace();
                handler.sendMessage(handler.obtainMessage(2,e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(1);
                if(response.code() == 200){
                    try {
                        JSONObject responseJson = new JSONObject(new String(response.body().bytes(),"UTF-8"));
                        int code = responseJson.getInt("code");
                        String msg = responseJson.getString("msg");
                        Log.i("ActivityComment1",responseJson.toString());
                        // Only server code 200 closes the screen. Codes 30000 to 30003 trigger
                        // re-login, and any other code shows msg while keeping the typed text.
                        if (code == 200){
                            handler.sendMessage(handler.obtainMessage(4,msg));
                        } else if(code == 30000 || code == 30001 || code == 30002 || code == 30003){
                            handler.sendEmptyMessage(3);
                        } else {
                            handler.sendMessage(handler.obtainMessage(2,msg));
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(2,e.getMessage()));
                    }
                } else {
                    response.body().close();
                    handler.sendMessage(handler.obtainMessage(2,response.message()));
                }
            }
        });
    }
}
