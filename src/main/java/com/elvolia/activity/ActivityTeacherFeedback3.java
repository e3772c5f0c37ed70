/*
 * Shows a form where a teacher records feedback for one student and posts it to the server.
 * onCreate reads the student id from the launching Intent and the user id and token from
 * UtilSharedPreferences, then wires the back arrow, two spinners, a date field that opens a
 * DatePickerDialog, and a submit button. The date listener writes a formatted date into the date
 * field, and the submit check needs that field to be non-empty. On submit the fields are checked
 * in order and sent as a form POST through OkHttp. Callbacks arrive on a background thread, so
 * toasts, finishing the screen and opening ActivityLogin are posted through the shared Handler.
 */
package com.elvolia.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elvolia.android.R;
import com.elvolia.util.UtilSharedPreferences;

import flyn.Eyes;

import java.io.IOException;
import java.util.Calendar;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class ActivityTeacherFeedback3 extends ActivityBase {

    /**
     * Created while the activity is constructed on the main thread, so Runnables posted to it from
     * the OkHttp callback thread run on the UI thread.
     */
    Handler handler = new Handler();
    Context context;
    UtilSharedPreferences sharedPreferences;
    /**
     * userId and token are read in onCreate and read again on submit, so a token saved after this
     * screen opened is the one sent.
     */
    String userId;
    String token;

    ImageView imageViewBack;// 返回按钮

    /**
     * The order of these arrays sets the number sent: the first entry maps to 0 and any other
     * entry maps to 1.
     */
    private static final String[] classOptions = {"暑假班", "秋季班"};
    private static final String[] subjectOptions = {"数学", "物理"};
    Spinner spinner1, spinner2;// 班级类型 科目类型
    private ArrayAdapter<String> adapter1, adapter2;

    /**
     * Empty until a date is picked, so the first submit check blocks sending until the dialog has
     * been used.
     */
    TextView textView;//上课日期
    EditText editText2;//教师名称
    EditText editText3;//学习内容
    EditText editText4;//评价

    Button button;
    String studentId;

    // 日历
    int mYear;
    /**
     * The last chosen date, with the month 0-based as Calendar and DatePicker use it; it seeds the
     * dialog so reopening shows the previous choice.
     */
    int mMonth;
    int mDay;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Eyes.translucentStatusBar(this, true);
        setContentView(R.layout.activity_teacher_feedback3);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        context = this;
        // 获取学生id
        Intent intent = getIntent();
        // Sent as the studentId form field; getStringExtra gives null when the launcher did not
        // put an "id" extra.
        studentId = intent.getStringExtra("id");
        // 获取用户id和Token
        sharedPreferences = new UtilSharedPreferences(this);
        userId = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();

        imageViewBack = (ImageView) this.findViewById(R.id.imageViewBack);
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        spinner1 = (Spinner) this.findViewById(R.id.spinner1);
        spinner2 = (Spinner) this.findViewById(R.id.spinner2);
        adapter1 = new ArrayAdapter<String>(this, R.layout.item_spinselect, classOptions);
        adapter1.setDropDownViewResource(R.layout.item_dialogspinselect);
        spinner1.setAdapter(adapter1);
        adapter2 = new ArrayAdapter<String>(this, R.layout.item_spinselect, subjectOptions);
        adapter2.setDropDownViewResource(R.layout.item_dialogspinselect);
        spinner2.setAdapter(adapter2);

        textView = (TextView) findViewById(R.id.textView);
        editText2 = (EditText) this.findViewById(R.id.editText2);
        editText3 = (EditText) this.findViewById(R.id.editText3);
        editText4 = (EditText) this.findViewById(R.id.editText4);
        // Seeds the date fields with today, so the first dialog opens on the current day.
        final Calendar ca = Calendar.getInstance();
        mYear = ca.get(Calendar.YEAR);
        mMonth = ca.get(Calendar.MONTH);
        mDay = ca.get(Calendar.DAY_OF_MONTH);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the stored date fields, which onDateSetListener overwrites on each pick.
                DatePickerDialog datePickerDialog = new DatePickerDialog(context, onDateSetListener, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });

        button = (Button) this.findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order and stop at the first empty field, showing its toast;
                // nothing is sent until all four checks pass.
                if (TextUtils.isEmpty(textView.getText())){
                    Toast.makeText(context, "请选择日期", Toast.LENGTH_SHORT).show();
                }else if (TextUtils.isEmpty(editText2.getText().toString())){
                    Toast.makeText(context, "请输入教师名称", Toast.LENGTH_SHORT).show();
                }else if (TextUtils.isEmpty(editText3.getText().toString())){
                    Toast.makeText(context, "请输入学习内容", Toast.LENGTH_SHORT).show();
                }else if (TextUtils.isEmpty(editText4.getText().toString())){
                    Toast.makeText(context, "请输入评价", Toast.LENGTH_SHORT).show();
                }else {
                    // 显示进度框
                    showLoadingDialog();
                    // Reloads the credentials at submit time rather than trusting the values read
                    // in onCreate.
                    userId = sharedPreferences.getUserId();
                    token = sharedPreferences.getToken();
                    String classes = spinner1.getSelectedItem().toString();
                    String subject = spinner2.getSelectedItem().toString();
                    // Turns the spinner labels into 0 or 1 by comparing with the first option;
                    // choosing the second class option gives i = 1, and choosing the first subject
                    // gives s = 0.
                    int i = 0;
                    int s = 0;
                    if (classes.equals("暑假班")){
                        i = 0;
                    }else {
                        i = 1;
                    }
                    if (subject.equals("数学")){
                        s = 0;
                    }else {
                        s = 1;
                    }
                    // A new client is made for each submit.
                    OkHttpClient mOkHttpClient = new OkHttpClient();
                    // teacherId and user_id both carry userId, and "time" is the date text exactly
                    // as the date listener formatted it.
                    RequestBody formBody = new FormBody.Builder()
                            .add("teacherId", userId)
                            .add("user_id", userId)
                            .add("token", token)
                            .add("studentId", studentId)
                            .add("classes", String.valueOf(i))
                            .add("time", textView.getText().toString())
                            .add("teacherName", editText2.getText().toString())
                            .add("studyContent", editText3.getText().toString())
                            .add("evaluate", editText4.getText().toString())
                            .add("subject", String.valueOf(s))
                            .build();
                    final Request request = new Request.Builder()
                            .url("https://ios.tutoring.example/AppApi.php/V2/StudentInfo/teacherBlackAdd")
                            .post(formBody)
                            .build();
                    final Call call = mOkHttpClient.newCall(request);
                    // enqueue returns at once; onFailure or onResponse later runs on an OkHttp
                    // worker thread.
                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context, "提交失败，请检查网络", Toast.LENGTH_SHORT).show();
                                }
                            });
                            hideLoadingDialog();
                        }
                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // Only HTTP 200 is parsed; any other status closes the body and hides
                            // the progress dialog without a message.
                            if (response.code() == 200) {
                                try {
                                    // The body is decoded as UTF-8 and parsed as JSON; a missing
                                    // "code" or "msg" key throws and lands in the catch below.
                                    String str1 = new String(response.body().bytes(), "UTF-8");
                                    JSONObject result = new JSONObject(str1);
                                    final int code = result.getInt("code");
                                    final String msg = result.getString("msg");
                                    Log.i("ActivityTeacher", result.toString());
                                    // A server code of 200 shows the server's message and closes
                                    // this screen.
                                    if (code == 200) {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                                finish();
                                                hideLoadingDialog();
                                            }
                                        });
                                    } else if (code == 30000 || code == 30001 || code == 30002 || code == 30003) {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(context, getResources().getString(R.string.token_is_null), Toast.LENGTH_SHORT).show();
                                                Intent intent = new Intent(context, ActivityLogin.class);
                                                startActivity(intent);
                                                hideLoadingDialog();
                                            }
                                        });
                                    } else {
                                        // Any other server code shows the server's message and
                                        // leaves the form filled in so it can be sent again.
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                                hideLoadingDialog();
                                            }
                                        });
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(context, "提交失败", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    hideLoadingDialog();
                                }
                            } else {
                                response.body().close();
                                hideLoadingDialog();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * A field initializer, so it is already set when onCreate's date click handler passes it to
     * the dialog.
     */
    private DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Saving the pick makes the next dialog open on this date.
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            String date = "";
            // Adds 1 because the picker's month is 0-based, then zero-pads month and day to two
            // digits; monthOfYear 2 and dayOfMonth 5 give month 3 and day 5, both below 10, so
            // both get a leading "0" and come out as "03" and "05".
            if ((mMonth + 1) < 10) {
                if (mDay < 10) {
                    date = new StringBuffer().append(mYear).append("年").append("0").append(mMonth + 1).append("月")
                            .append("0").append(mDay).append("日")
                            .toString();
                } else {
                    date = new StringBuffer().append(mYear).append("年").append("0").append(mMonth + 1).append("月")
                            .append(mDay).append("日")
                            .toString();
                }
            } else {
                if (mDay < 10) {
                    date = new StringBuffer().append(mYear).append("年").append(mMonth + 1).append("月")
                            .append("0").append(mDay).append("日")
                            .toString();
                } else {
                    date = new StringBuffer().append(mYear).append("年").append(mMonth + 1).append("月")
                            .append(mDay).append("日")
                            .toString();
                }
            }
            // Filling the field is what lets the first submit check pass.
            textView.setText(date);
        }
    };

}
