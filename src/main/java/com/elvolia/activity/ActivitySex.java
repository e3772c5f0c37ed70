/*
 * Lets the user pick one of three sex options and sends the choice to the server. initViews checks
 * the radio button that matches the stored label, styles the button when one is checked, and
 * installs the main-thread handler. The button calls submitSex, which posts a form through OkHttp
 * and reports back to that handler only through message codes. On server code 200 the handler
 * saves the code and label that were sent. On codes 30000 to 30003 it opens the login screen.
 * sexCode and sexLabel are the state that submitSex and the handler share.
 */
package com.elvolia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

public class ActivitySex extends ActivityBase {

    /**
     * Replaced in initViews by a handler that overrides handleMessage. OkHttp callbacks run off the main
     * thread, so they only post message codes here.
     */
    Handler handler= new Handler();

    Context context;
    /**
     * Set in submitSex before the request and read in case 4. This keeps the saved code and label equal
     * to the values that were sent.
     */
    private String sexCode;
    private String sexLabel;

    ImageView imageView_back;
    Button button;

    UtilSharedPreferences sharedPreferences;
    String token;
    String userId;

    RadioGroup radioGroup;
    RadioButton radioButton1;
    RadioButton radioButton2;
    RadioButton radioButton3;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sex);
        initViews();
        setListeners();
    }

    /**
     * Must run before setListeners and before any submitSex call, because it assigns every view,
     * the preferences helper and the handler that those use.
     */
    public void initViews(){
        button=(Button) findViewById(R.id.button);
        imageView_back=(ImageView)findViewById(R.id.imageView_back);

        radioGroup=(RadioGroup)findViewById(R.id.radioGroup);
        radioButton1=(RadioButton)findViewById(R.id.radioButton1);
        radioButton2=(RadioButton)findViewById(R.id.radioButton2);
        radioButton3=(RadioButton)findViewById(R.id.radioButton3);

        context=this;

        sharedPreferences=new UtilSharedPreferences(context);

        // Only the three labels that submitSex writes are matched. Any other stored value leaves every
        // option unchecked.
        String studentSex=sharedPreferences.getUserSextState();
        // equals is called on the stored value, so this relies on getUserSextState returning a
        // non-null string.
        if (studentSex.equals("女")){
            radioButton1.setChecked(true);
        }else if (studentSex.equals("男")){
            radioButton2.setChecked(true);
        }else if (studentSex.equals("保密")){
            radioButton3.setChecked(true);
        }

        // At most one option is checked at this point, and only when a stored label matched. With
        // no match the button keeps the look set in the layout.
        if (radioButton1.isChecked()||radioButton2.isChecked()||radioButton3.isChecked()) {
            button.setBackground(getResources().getDrawable(R.drawable.bg_corners32));
            button.setTextColor(getResources().getColor(R.color.app_white));
        }

        // Codes handled: 0 shows and 1 hides the loading dialog, 2 toasts msg.obj, 3 sends the
        // user to login, 4 toasts and saves the submitted choice, 5 toasts, broadcasts
        // "add_student" and closes.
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
                        Intent intent = new Intent(context,
                                ActivityLogin.class);
                        intent.putExtra("position", "other");
                        startActivity(intent);
                        sharedPreferences.setLeave(null);
                        break;


                    case 4:
                        Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        // Saves the values from the latest submitSex call. For example, after
                        // radioButton2 was sent this stores "102" and "男".
                        sharedPreferences.setUserSex(sexCode);
                        sharedPreferences.setUserSexState(sexLabel);
                        break;

                    case 5:
                        Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        sendBroadcast(new Intent("add_student"));
                        finish();
                        break;
                }
            }
        };
    }


    public void setListeners(){
        imageView_back.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }

                }
        );

        button.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitSex();
                    }

                }
        );
    }


    /**
     * Shows the loading dialog, maps the checked radio button to a code and label, then posts them
     * as a form. The result arrives later on an OkHttp thread and reaches the handler as message
     * 1, followed by 2, 3 or 4.
     */
    public void submitSex() {
        handler.sendEmptyMessage(0);
        String userId = sharedPreferences.getUserId();
        String token = sharedPreferences.getToken();
        String m_type = "sex";

        int id = radioGroup.getCheckedRadioButtonId();
        // getCheckedRadioButtonId returns -1 when nothing is checked. The dialog shown above is
        // hidden at once and no request is sent.
        if (id == -1) {
            handler.sendEmptyMessage(1);
            return;
        }

        // The ids differ, so at most one of these three blocks runs. For example, radioButton3
        // gives code "103" and label "保密".
        if (id == R.id.radioButton1) {
            sexCode = "101";
            sexLabel = "女";
        }

        if (id == R.id.radioButton2) {
            sexCode = "102";
            sexLabel = "男";
        }

        if (id == R.id.radioButton3) {
            sexCode = "103";
            sexLabel = "保密";
        }
        // The user id and token go into the query string. The same values, plus m_type and gender,
        // are also sent in the form body.
        String url = "https://ios.app.example/AppApi.php/V2/UcWy/modify?m_type=sex&user_id=user_id&gender=gender&user_id=" + userId + "&token=" + token;
        OkHttpClient mOkHttpClient = new OkHttpClient();
        RequestBody body = new FormBody.Builder().add("m_type", m_type).add("user_id", userId).add("token", token).add("gender", sexCode).build();
        Request request = new Request.Builder().url(url).post(body).build();
        // 日志中不输出token
        Log.i("url", url.substring(0, url.indexOf("&token=")));
        Call call = mOkHttpClient.newCall(request);
        // enqueue returns at once. Both callbacks run on an OkHttp worker thread, so they touch no
        // views and only post codes to the handler.
        call.enqueue(
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A network failure only hides the dialog. No message is shown and nothing
                        // is saved.
                        handler.sendEmptyMessage(1);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // This is sent before any result message. The handler takes messages in
                        // order, so the dialog is hidden before the toast appears.
                        handler.sendEmptyMessage(1);
                        if (response.code() == 200) {
                            try {
                                // bytes() reads the whole body and closes it. The JSON must have
                                // an int "code" and a string "msg"; otherwise getInt or getString
                                // throws, and the catch below toasts the exception message.
                                JSONObject jsonObject = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                                Log.i("ActivitySex", jsonObject.toString());
                                int code = jsonObject.getInt("code");
                                String msg = jsonObject.getString("msg");
                                // This is the server's code inside the JSON, separate from the
                                // HTTP status checked above.
                                if (code == 200) {
                                    handler.sendMessage(handler.obtainMessage(4, msg));

                                } else if (code == 30000 | code == 30001 | code == 30002 | code == 30003) {
                                    handler.sendEmptyMessage(3);
                                } else {
                                    handler.sendMessage(handler.obtainMessage(2, msg));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
                            }
                        } else {
                            // The body is not read on this path, so it is closed here. The toast
                            // shows the HTTP reason phrase.
                            response.body().close();
                            handler.sendMessage(handler.obtainMessage(2, response.message()));
                        }
                }
            }
        );
    }
}
