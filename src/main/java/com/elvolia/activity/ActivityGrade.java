/*
 * Lets the user pick one of ten grades and saves that choice on a server and in local storage.
 * initViewsAndHandler binds the views, checks the button whose label matches the stored grade, and
 * builds a handler that runs on the main thread. setListeners wires the back arrow and the submit
 * button. submitGrade turns the checked button into gradeCode and gradeLabel and sends them in an
 * okhttp form POST. The network callback runs off the main thread and reports each outcome to the
 * handler by message number. Only case 4, reached when the response JSON carries code 200, writes
 * the new grade to sharedPreferences.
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

/**
 * 年级
 */

public class ActivityGrade extends ActivityBase {

    ImageView imageView_back;
    RadioGroup radioGroup;
    RadioButton radioButton1,radioButton2,radioButton3,radioButton4,radioButton5,radioButton6,radioButton7,radioButton8,radioButton9,radioButton10;
    Button button;

    /**
     * Supplies the user id and token for the request and stores the grade code and label. It is
     * created in initViewsAndHandler with this activity as its context.
     */
    UtilSharedPreferences sharedPreferences;
    Context context;
    Handler handler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grade);
        // initViewsAndHandler must run before setListeners, because initViewsAndHandler looks up the views and creates handler, and both the
        // click listeners and submitGrade rely on them.
        initViewsAndHandler();
        setListeners();
    }

    public void initViewsAndHandler() {
        imageView_back = (ImageView) findViewById(R.id.imageView_back);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        radioButton1 = (RadioButton) findViewById(R.id.radioButton1);
        radioButton2 = (RadioButton) findViewById(R.id.radioButton2);
        radioButton3 = (RadioButton) findViewById(R.id.radioButton3);
        radioButton4 = (RadioButton) findViewById(R.id.radioButton4);
        radioButton5 = (RadioButton) findViewById(R.id.radioButton5);
        radioButton6 = (RadioButton) findViewById(R.id.radioButton6);
        radioButton7 = (RadioButton) findViewById(R.id.radioButton7);
        radioButton8 = (RadioButton) findViewById(R.id.radioButton8);
        radioButton9 = (RadioButton) findViewById(R.id.radioButton9);
        radioButton10 = (RadioButton) findViewById(R.id.radioButton10);
        button = (Button) findViewById(R.id.button);
        context = this;

        sharedPreferences = new UtilSharedPreferences(context);
        // Checks the button whose label matches the stored grade state. These labels must stay
        // identical to the gradeLabel values set in submitGrade, or a saved choice won't show as checked again. An
        // unmatched value leaves no button checked.
        String user_grade_state = sharedPreferences.getUserGradeState();
        if (user_grade_state.equals("三年级")){
            radioButton1.setChecked(true);
        }else if (user_grade_state.equals("四年级")){
            radioButton2.setChecked(true);
        }else if (user_grade_state.equals("五年级")){
            radioButton3.setChecked(true);
        }else if (user_grade_state.equals("六年级")){
            radioButton4.setChecked(true);
        }else if (user_grade_state.equals("初一")){
            radioButton5.setChecked(true);
        }else if (user_grade_state.equals("初二")){
            radioButton6.setChecked(true);
        }else if (user_grade_state.equals("初三")){
            radioButton7.setChecked(true);
        }else if (user_grade_state.equals("高一")){
            radioButton8.setChecked(true);
        }else if (user_grade_state.equals("高二")){
            radioButton9.setChecked(true);
        }else if (user_grade_state.equals("高三")){
            radioButton10.setChecked(true);
        }

        // Messages arrive from the okhttp worker thread and are handled here on the main thread.
        // Message 0 shows the loading dialog and 1 hides it. Message 2 toasts msg.obj, 3 handles a
        // rejected login, and 4 saves the grade.
        handler = new Handler(){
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
                    // Reached when the server answers with code 30000 to 30003. After the toast it
                    // opens ActivityLogin with position "other" and clears the value kept by
                    // setLeave. This activity is not finished, so it stays below the login screen.
                    case 3:
                        Toast.makeText(context, "" + getResources().getString(R.string.token_is_null), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(context, ActivityLogin.class);
                        intent.putExtra("position", "other");
                        startActivity(intent);
                        sharedPreferences.setLeave(null);
                        break;
                    case 4:
                        Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        // gradeCode and gradeLabel are read when this message is handled, so whatever submitGrade
                        // assigned last is what gets saved.
                        sharedPreferences.setUserGrade(gradeCode);
                        sharedPreferences.setUserGradeState(gradeLabel);

                        break;
                }
            }
        };
    }

    public void setListeners() {
        imageView_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitGrade();
            }
        });
    }

    /**
     * Set by submitGrade from the checked button and read back by handler case 4 once the server returns
     * code 200. gradeCode is posted as grade and saved with setUserGrade; gradeLabel is the label saved with
     * setUserGradeState.
     */
    private String gradeCode;
    private String gradeLabel;
    public void submitGrade(){
        // Shows the loading dialog first. Every later path sends message 1 to hide it again,
        // including the early return below and both callback methods.
        handler.sendEmptyMessage(0);
        String userId = sharedPreferences.getUserId();
        String token = sharedPreferences.getToken();


        // This literal string is posted as the m_type form field. The selected grade code travels
        // separately, in the grade field.
        String grade = "grade";
        // Each button maps to a code and label pair; for example, radioButton5 gives "105" and
        // "初一". If no branch matches, gradeCode and gradeLabel keep their earlier values.
        int checkedId = radioGroup.getCheckedRadioButtonId();
        if (checkedId==R.id.radioButton1){
            gradeCode = "101";
            gradeLabel = "三年级";
        }else if (checkedId==R.id.radioButton2){
            gradeCode = "102";
            gradeLabel = "四年级";
        }else if (checkedId==R.id.radioButton3){
            gradeCode = "103";
            gradeLabel = "五年级";
        }else if (checkedId==R.id.radioButton4){
            gradeCode = "104";
            gradeLabel = "六年级";
        }else if (checkedId==R.id.radioButton5){
            gradeCode = "105";
            gradeLabel = "初一";
        }else if (checkedId==R.id.radioButton6){
            gradeCode = "106";
            gradeLabel = "初二";
        }else if (checkedId==R.id.radioButton7){
            gradeCode = "107";
            gradeLabel = "初三";
        }else if (checkedId==R.id.radioButton8){
            gradeCode = "108";
            gradeLabel = "高一";
        }else if (checkedId==R.id.radioButton9){
            gradeCode = "109";
            gradeLabel = "高二";
        }else if (checkedId==R.id.radioButton10){
            gradeCode = "110";
            gradeLabel = "高三";
        }
        // gradeCode is null only if no button was checked on this call or any earlier one. In that
        // case the dialog is hidden and no request is sent.
        if (gradeCode == null) {
            handler.sendEmptyMessage(1);
            return;
        }

        // The request uses the values in the form body built below, not the text in this query
        // string.
        String url = "https://api.example/AppApi.php/V2/Uc/modify?m_type=grade&user_id=user_id&grade=grade";
        OkHttpClient mOkHttpClient = new OkHttpClient();

        RequestBody body = new FormBody.Builder()
                .add("m_type",grade)
                .add("user_id",userId)
                .add("token",token)
                .add("grade",gradeCode)
                .build();

        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Log.i("url", url);
        Call call = mOkHttpClient.newCall(request);
        // enqueue returns at once and calls back on an okhttp worker thread. For that reason every
        // UI effect below goes through handler instead of touching views directly.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(1);
                // A non-200 HTTP status toasts its reason phrase and closes the response without
                // reading the body.
                if (response.code() != 200) {
                    handler.sendMessage(handler.obtainMessage(2, response.message()));
                    response.close();
                    return;
                }
                try {
                    String string = new String(response.body().bytes(), "UTF-8");
                    JSONObject jsonObject = new JSONObject(string);
                    Log.i("ActivityGrade", jsonObject.toString());
                    // The body must be a JSON object with an integer code and a string msg. A
                    // missing key or a body that is not JSON throws, and the catch below toasts
                    // the exception message.
                    int code = jsonObject.getInt("code");
                    final String msg = jsonObject.getString("msg");
                    if (code == 200) {
                        // Case 4 toasts msg and only then saves gradeCode and gradeLabel.
                        handler.sendMessage(handler.obtainMessage(4, msg));
                    } else {
                        // These four codes send the user to log in again through case 3. Any other
                        // code just toasts msg; for example, code 500 with msg "x" shows "x" and
                        // saves nothing.
                        if (code == 30000 || code == 30001 || code == 30002 || code == 30003) {
                            handler.sendEmptyMessage(3);
                        } else {
                            handler.sendMessage(handler.obtainMessage(2, msg));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
                }
            }
        });
    }

}
