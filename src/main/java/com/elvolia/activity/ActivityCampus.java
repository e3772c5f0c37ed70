/*
 * Lets the user change their school campus by choosing one of three radio buttons, each mapped to
 * a code and a display name. On open, initViews checks the button whose name matches the stored
 * campus name. The save button calls saveCampus, which picks the code and name for the checked
 * button and POSTs a form to the modify endpoint on an OkHttp thread. The callback reports through
 * the same handler message codes as the binding screen. Only message 4, success, writes the chosen
 * code and name back to preferences.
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

//修改学校校区
public class ActivityCampus extends ActivityBase {

    ImageView imageView_back;
    RadioGroup radioGroup;
    RadioButton radioButton1;
    RadioButton radioButton2;
    RadioButton radioButton3;
    Button button;

    Context context;
    Handler handler;

    UtilSharedPreferences sharedPreferences;

    /**
     * campusCode and campusName are fields rather than locals because message 4 reads them after
     * the asynchronous call returns. Both stay null until the first save runs with a button
     * checked.
     */
    private String campusCode;
    private String campusName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campus);
        initViews();
        setListeners();
    }

    public void initViews() {
        imageView_back = (ImageView) findViewById(R.id.imageView_back); //返回

        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        radioButton1 = (RadioButton) findViewById(R.id.radioButton1);
        radioButton2 = (RadioButton) findViewById(R.id.radioButton2);
        radioButton3 = (RadioButton) findViewById(R.id.radioButton3);
        button = (Button) findViewById(R.id.button);

        context = this;
        sharedPreferences = new UtilSharedPreferences(context);

        // The stored name must equal one of the campusName strings set in saveCampus. Any other value
        // leaves all three buttons unchecked.
        String userCampusState = sharedPreferences.getUserCampusState();

        // equals is called on the stored value, so getUserCampusState must return a non-null
        // string here.
        if (userCampusState.equals("广州校区")) {
            radioButton1.setChecked(true);
        } else if (userCampusState.equals("深圳校区")) {
            radioButton2.setChecked(true);
        } else if (userCampusState.equals("其他校区")) {
            radioButton3.setChecked(true);
        }

        // This handler has the same message codes as ActivityBindingAccount1, except that message
        // 4 stores the campus instead of navigating away. The screen stays open after a successful
        // save.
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

                    // The token error path opens login and clears the leave value, and this screen
                    // stays open underneath.
                    case 3:
                        Toast.makeText(context, getResources().getString(R.string.token_is_null), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(context, ActivityLogin.class);
                        intent.putExtra("position", "other");
                        startActivity(intent);
                        sharedPreferences.setLeave(null);
                        break;

                    case 4:
                        //修改
                        Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        // The campus is saved only after the server reports success, using the
                        // pair saveCampus chose. The name is what initViews matches on the next open.
                        sharedPreferences.setUserCampus(campusCode);
                        sharedPreferences.setUserCampusState(campusName);
                        break;
                }
            }
        };
    }

    public void setListeners() {
        //返回
        imageView_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //保存
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCampus();
            }
        });
    }

    //修改学校校区
    public void saveCampus() {
        handler.sendEmptyMessage(0);

        String userId = sharedPreferences.getUserId();
        String token = sharedPreferences.getToken();

        String m_type = "campus";
        // getCheckedRadioButtonId returns -1 when no button is checked, so none of the branches
        // below match.
        int radioButtonID = radioGroup.getCheckedRadioButtonId();

        if (radioButtonID == R.id.radioButton1) {
            // Each code is stored together with its name in message 4, so keep these pairs in step
            // with the name checks in initViews.
            campusCode = "101";
            campusName = "广州校区";
        } else if (radioButtonID == R.id.radioButton2) {
            campusCode = "102";
            campusName = "深圳校区";
        } else if (radioButtonID == R.id.radioButton3) {
            campusCode = "103";
            campusName = "其他校区";
        }

        // This is reached with a null code only when no button was checked. Message 0 was already
        // sent, so message 1 closes the dialog again before returning without a request.
        if (campusCode == null) {
            handler.sendEmptyMessage(1);
            return;
        }

        // The query string carries fixed literal words, not the user's values. The real user id,
        // token and campus code travel in the form body built below.
        String url = "https://ios.elvolia.com/AppApi.php/V2/UcWy/modify?" +
                "m_type=campus" +
                "&user_id=user_id" +
                "&campus=campus" +
                "";

        OkHttpClient mOkHttpClient = new OkHttpClient();
        // Because the token is only in the POST body, the logged URL contains no token.
        RequestBody requestBody = new FormBody.Builder()
                .add("m_type", m_type)
                .add("user_id", userId)
                .add("token", token)
                .add("campus", campusCode)
                .build();

        final Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();

        Log.i("url", url);

        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed call hides the dialog and toasts the error message.
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(1);
                if (response.code() == 200) {
                    try {
                        // bytes() consumes the body, so no separate close is needed on this
                        // branch.
                        JSONObject Json = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        Log.i("ActivityCampus", Json.toString());
                        int code = Json.getInt("code");
                        String msg = Json.getString("msg");

                        if (code == 200) {
                            //success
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
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
                    }
                } else {
                    handler.sendMessage(handler.obtainMessage(2, response.message()));
                    // The unread body is released by closing the response after the status message
                    // is posted.
                    response.close();
                }
            }
        });
    }

}
