/*
 * Builds a screen for adding an additional score item. On creation it fetches a three-level
 * category tree from the server, shows the first two levels as rows of radio buttons, and shows
 * the third level as numbered rows, each with a number field. A button press posts the free-text
 * content together with the entered numbers. Network callbacks run off the UI thread and only post
 * message codes to the shared handler, which makes every view change. initViews must run before
 * loadClassList, because it installs the handler those callbacks send to.
 */
package com.elvolia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elvolia.android.R;
import com.elvolia.bean.ActivityJFGL4Bean;
import com.elvolia.common.MyLog;
import com.elvolia.util.DensityUtil;
import com.elvolia.util.UtilSharedPreferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//添加附加积分项目
public class ActivityJFGL4 extends ActivityBase {

    /**
     * This plain Handler is replaced in initViews by one that acts on message codes 0 to 5, so
     * anything that sends to it must run after initViews.
     */
    Handler handler = new Handler();

    ImageView imageView;
    RadioGroup radioGroup1;
    RadioGroup radioGroup2;
    LinearLayout linearLayout;
    EditText editText;
    Button button;
    /**
     * Holds the top-level categories. Each one carries its second-level children through
     * getClassNaxt, and those carry their third-level children. The list is filled only when
     * message 4 arrives.
     */
    List<ActivityJFGL4Bean> activityJFGL4BeanList = new ArrayList<>();
    /**
     * Holds the third-level items of the currently selected second-level category.
     * populateInputRows builds one input row per entry, and each row's watcher keeps an index into
     * this list, so the list and the rows must be rebuilt together.
     */
    List<ActivityJFGL4Bean> activityJFGL4BeanList4 = new ArrayList<>();

    UtilSharedPreferences sharedPreferences;
    Context context;

    /**
     * userId and token are read from preferences again before each request, so both requests use
     * the latest stored values.
     */
    String userId, token, admin;
    /**
     * Holds the entered values as classStr + "|,|" + typed text, for example "a|,|5" for classStr
     * "a" with 5 typed. The input watchers add and remove entries, and submitAdditional joins
     * them.
     */
    List<String> list = new ArrayList<>();
    /**
     * A buffer reused across submits to build the "sorts" form value.
     */
    StringBuffer sb = new StringBuffer();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jfgl_4);
        // initViews must come first: bindClickListeners uses the views it finds, and loadClassList
        // sends messages to the handler it creates.
        initViews();
        bindClickListeners();
        loadClassList();
    }

    public void initViews() {
        imageView = (ImageView) findViewById(R.id.imageView);
        radioGroup1 = (RadioGroup) findViewById(R.id.radioGroup1);
        radioGroup2 = (RadioGroup) findViewById(R.id.radioGroup2);
        linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        editText = (EditText) findViewById(R.id.editText);
        button = (Button) findViewById(R.id.button);
        context = ActivityJFGL4.this;
        sharedPreferences = new UtilSharedPreferences(context);
        // This handler is created on the main thread, so handleMessage runs on the UI thread, and
        // the background network callbacks reach the views only through it. Codes: 0 shows
        // loading, 1 hides it, 2 shows msg.obj as a toast, 3 redirects to login, 4 delivers the
        // category tree, 5 reports a successful submit.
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
                        // Code 3 is sent whenever the server answers with code 30000 to 30003. It
                        // shows the token_is_null text, opens ActivityLogin with position "other"
                        // and clears the stored leave value; this screen stays open.
                        Toast.makeText(context, getResources().getString(R.string.token_is_null), Toast.LENGTH_SHORT).show();
                        Intent intentLogin = new Intent(context, ActivityLogin.class);
                        intentLogin.putExtra("position", "other");
                        startActivity(intentLogin);
                        sharedPreferences.setLeave(null);
                        break;
                    case 4:
                        // The cast matches what loadClassList posts with code 4: a list of
                        // top-level beans with their nested children.
                        List<ActivityJFGL4Bean> list = (List<ActivityJFGL4Bean>) msg.obj;
                        if (activityJFGL4BeanList.size() > 0) {
                            activityJFGL4BeanList.clear();
                        }
                        activityJFGL4BeanList.addAll(list);
                        // The radio groups are drawn only after the tree has been copied into
                        // activityJFGL4BeanList, because the click listeners read from that field.
                        populateCategoryRadios();
                        break;
                    case 5:
                        Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        // A successful submit sends a broadcast with action "update" and then
                        // closes this screen.
                        sendBroadcast(new Intent("update"));
                        finish();
                        break;
                }
            }
        };
    }

    public void bindClickListeners() {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back image closes the screen without submitting anything.
                finish();
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAdditional();
            }
        });
    }

    //获取添加附加项目的分类列表
    public void loadClassList() {
        // Loading is shown before the request, and both callbacks send code 1 to hide it whatever
        // the outcome.
        handler.sendEmptyMessage(0);
        userId = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();
        // userId and token go into the path of a GET request. The log line below prints the
        // address without the token.
        String finterface = "https://app.example/api/v2-additional-class/" + userId + "/" + token;
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(finterface)
                .get()
                .build();
        MyLog.info("https://app.example/api/v2-additional-class/" + userId);
        Call call = okHttpClient.newCall(request);
        // enqueue runs the callbacks on an OkHttp background thread, which is why every result
        // goes through the handler instead of touching views.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure only hides the loading dialog; the user sees no message.
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(1);
                if (response.code() == 200) {
                    try {
                        // The body is decoded as UTF-8 JSON. getInt("code") throws if the key is
                        // missing, and the catch below turns that into a toast.
                        JSONObject responseJson = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        Log.i("ActivityJFGL3", responseJson.toString());
                        int code = responseJson.getInt("code");
                        String msg = responseJson.optString("msg");
                        // For code 200 the "data" array becomes a three-level bean tree. If "data"
                        // is missing or empty, an empty list is posted and no radios appear.
                        if (code == 200) {
                            List<ActivityJFGL4Bean> list = new ArrayList<>();
                            JSONArray data = responseJson.optJSONArray("data");
                            if (data != null && data.length() > 0) {
                                for (int i = 0; i < data.length(); i++) {
                                    ActivityJFGL4Bean categoryBean = new ActivityJFGL4Bean();
                                    //第一层级
                                    JSONObject object = data.getJSONObject(i);
                                    // optString returns an empty string for missing keys, so a
                                    // bean with absent fields still gets built.
                                    String classId = object.optString("classId");
                                    String className = object.optString("className");
                                    String classPid = object.optString("classPid");
                                    String classMark = object.optString("classMark");
                                    String classBe = object.optString("classBe");
                                    String classStr = object.optString("classStr");
                                    // Children sit under the key "classNaxt". When that key is
                                    // absent, optJSONArray returns null and the child list stays
                                    // empty.
                                    JSONArray classNaxt = object.optJSONArray("classNaxt");
                                    List<ActivityJFGL4Bean> level2List = new ArrayList<>();
                                    if (level2List.size() > 0) {
                                        level2List.clear();
                                    }
                                    if (classNaxt != null && classNaxt.length() > 0) {
                                        for (int j = 0; j < classNaxt.length(); j++) {
                                            ActivityJFGL4Bean level2Bean = new ActivityJFGL4Bean();
                                            //第二层级
                                            JSONObject object2 = classNaxt.getJSONObject(j);
                                            String classId2 = object2.optString("classId");
                                            String className2 = object2.optString("className");
                                            String classPid2 = object2.optString("classPid");
                                            String classMark2 = object2.optString("classMark");
                                            String classBe2 = object2.optString("classBe");
                                            String classStr2 = object2.optString("classStr");
                                            JSONArray classNaxt2 = object2.optJSONArray("classNaxt");
                                            // Third-level beans are leaves: they get their fields
                                            // but no child list.
                                            List<ActivityJFGL4Bean> level3List = new ArrayList<>();
                                            if (level3List.size() > 0) {
                                                level3List.clear();
                                            }
                                            if (classNaxt2 != null && classNaxt2.length() > 0) {
                                                for (int k = 0; k < classNaxt2.length(); k++) {
                                                    ActivityJFGL4Bean level3Bean = new ActivityJFGL4Bean();
                                                    //第三层级
                                                    JSONObject object3 = classNaxt2.getJSONObject(k);
                                                    String classId3 = object3.optString("classId");
                                                    String className3 = object3.optString("className");
                                                    String classPid3 = object3.optString("classPid");
                                                    String classMark3 = object3.optString("classMark");
                                                    String classBe3 = object3.optString("classBe");
                                                    String classStr3 = object3.optString("classStr");
                                                    level3Bean.setClassId(classId3);
                                                    level3Bean.setClassName(className3);
                                                    level3Bean.setClassPid(classPid3);
                                                    level3Bean.setClassMark(classMark3);
                                                    level3Bean.setClassBe(classBe3);
                                                    level3Bean.setClassStr(classStr3);
                                                    level3List.add(level3Bean);
                                                }
                                            }
                                            level2Bean.setClassId(classId2);
                                            level2Bean.setClassName(className2);
                                            level2Bean.setClassPid(classPid2);
                                            level2Bean.setClassMark(classMark2);
                                            level2Bean.setClassBe(classBe2);
                                            level2Bean.setClassStr(classStr2);
                                            level2Bean.setClassNaxt(level3List);
                                            level2List.add(level2Bean);
                                        }
                                    }
                                    categoryBean.setClassId(classId);
                                    categoryBean.setClassName(className);
                                    categoryBean.setClassPid(classPid);
                                    categoryBean.setClassMark(classMark);
                                    categoryBean.setClassBe(classBe);
                                    categoryBean.setClassStr(classStr);
                                    // Every top-level bean gets a child list, possibly empty, just
                                    // as every second-level bean does at setClassNaxt(level3List).
                                    categoryBean.setClassNaxt(level2List);
                                    list.add(categoryBean);
                                }
                            }
                            // The tree is handed to the UI thread as message 4, even when it is
                            // empty.
                            handler.sendMessage(handler.obtainMessage(4, list));
                        } else if (code == 30000 || code == 30001 || code == 30002 || code == 30003) {
                            handler.sendEmptyMessage(3);
                        } else {
                            handler.sendMessage(handler.obtainMessage(2, msg));
                        }
                    } catch (Exception e) {
                        // Any exception, including JSON errors and missing keys, is shown as a
                        // toast of its message.
                        handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
                    }
                } else {
                    // A non-200 HTTP status closes the response without reading it and shows the
                    // HTTP reason phrase.
                    response.close();
                    handler.sendMessage(handler.obtainMessage(2, response.message()));
                }
            }
        });
    }

    /**
     * Adds one radio per top-level category to radioGroup1. At first the category at index 0 is
     * checked, its children are drawn in radioGroup2, and the third-level items of its first child
     * are shown. Clicking a category rebuilds radioGroup2 from that category and selects its first
     * child. For example, clicking category 1 with three children gives three radios, with child 0
     * checked and its items shown.
     */
    public void populateCategoryRadios() {
        for (int i = 0; i < activityJFGL4BeanList.size(); i++) {
            RadioButton radioButton1 = new RadioButton(context);
            // Each radio is 80 by 30 dp with 10 dp margins, converted to pixels through
            // DensityUtil.dip2px.
            RadioGroup.LayoutParams mParams_radio1 = new RadioGroup.LayoutParams(DensityUtil.dip2px(context, 80), DensityUtil.dip2px(context, 30));
            mParams_radio1.setMargins(DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 10));
            radioButton1.setText(activityJFGL4BeanList.get(i).getClassName());
            radioButton1.setTextColor(getResources().getColorStateList(R.color.selector12));
            radioButton1.setBackground(getResources().getDrawable(R.drawable.selector11));
            radioButton1.setGravity(Gravity.CENTER);
            // Removing the radio circle leaves only the selector background and text color to show
            // which button is checked.
            radioButton1.setButtonDrawable(null);
            radioGroup1.addView(radioButton1, mParams_radio1);
            // A final copy of the index lets the click listener below know which category it
            // belongs to.
            final int position1 = i;
            if (position1 == 0) {
                radioButton1.setChecked(true);
                // This branch builds only the children of category 0. If that category has no
                // children, no second-level radios or input rows appear.
                for (int j = 0; j < activityJFGL4BeanList.get(0).getClassNaxt().size(); j++) {
                    RadioButton radioButton2 = new RadioButton(context);
                    RadioGroup.LayoutParams mParams_radio2 = new RadioGroup.LayoutParams(DensityUtil.dip2px(context, 80), DensityUtil.dip2px(context, 30));
                    mParams_radio2.setMargins(DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 10));
                    radioButton2.setText(activityJFGL4BeanList.get(0).getClassNaxt().get(j).getClassName());
                    radioButton2.setTextColor(getResources().getColorStateList(R.color.selector12));
                    radioButton2.setBackground(getResources().getDrawable(R.drawable.selector11));
                    radioButton2.setGravity(Gravity.CENTER);
                    radioButton2.setButtonDrawable(null);
                    radioGroup2.addView(radioButton2, mParams_radio2);
                    final int position2 = j;
                    if (position2 == 0) {
                        radioButton2.setChecked(true);
                        // Old rows and items are cleared before refilling, so row indices line up
                        // with activityJFGL4BeanList4.
                        linearLayout.removeAllViews();
                        activityJFGL4BeanList4.clear();
                        activityJFGL4BeanList4.addAll(activityJFGL4BeanList.get(0).getClassNaxt().get(0).getClassNaxt());
                        populateInputRows();
                    }
                    // Index 0 is hard-coded because these radios belong only to the first
                    // category. Clicking another category replaces them with radios bound to
                    // position1.
                    radioButton2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            linearLayout.removeAllViews();
                            activityJFGL4BeanList4.clear();
                            activityJFGL4BeanList4.addAll(activityJFGL4BeanList.get(0).getClassNaxt().get(position2).getClassNaxt());
                            populateInputRows();
                        }
                    });
                }
            }
            radioButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switching category clears the second-level radios, the input rows, the shown
                    // items and the entered values. Values typed under the previous category are
                    // therefore not submitted.
                    radioGroup2.removeAllViews();
                    linearLayout.removeAllViews();
                    activityJFGL4BeanList4.clear();
                    list.clear();
                    for (int j = 0; j < activityJFGL4BeanList.get(position1).getClassNaxt().size(); j++) {
                        RadioButton radioButton2 = new RadioButton(context);
                        RadioGroup.LayoutParams mParams_radio2 = new RadioGroup.LayoutParams(DensityUtil.dip2px(context, 80), DensityUtil.dip2px(context, 30));
                        mParams_radio2.setMargins(DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 10));
                        radioButton2.setText(activityJFGL4BeanList.get(position1).getClassNaxt().get(j).getClassName());
                        radioButton2.setTextColor(getResources().getColorStateList(R.color.selector12));
                        radioButton2.setBackground(getResources().getDrawable(R.drawable.selector11));
                        radioButton2.setGravity(Gravity.CENTER);
                        radioButton2.setButtonDrawable(null);
                        radioGroup2.addView(radioButton2, mParams_radio2);
                        // A final copy of the child index lets each second-level listener load its
                        // own child's third-level items.
                        final int position2 = j;
                        if (position2 == 0) {
                            radioButton2.setChecked(true);
                            linearLayout.removeAllViews();
                            activityJFGL4BeanList4.clear();
                            activityJFGL4BeanList4.addAll(activityJFGL4BeanList.get(position1).getClassNaxt().get(0).getClassNaxt());
                            populateInputRows();
                        }
                        radioButton2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                linearLayout.removeAllViews();
                                activityJFGL4BeanList4.clear();
                                // Selecting a second-level radio shows that child's third-level
                                // items. populateInputRows also drops the entered values, so only
                                // numbers typed for the newly shown rows are sent.
                                activityJFGL4BeanList4.addAll(activityJFGL4BeanList.get(position1).getClassNaxt().get(position2).getClassNaxt());
                                populateInputRows();
                            }
                        });
                    }
                }
            });
        }

    }

    /**
     * Clears the entered values, then builds one horizontal row for each shown item. Each row
     * holds a label "n. className" with weight 3 and a number field with weight 1, both 100 dp
     * tall. For example, items A and B give rows "1. A" and "2. B".
     */
    public void populateInputRows() {
        list.clear();
        for (int i = 0; i < activityJFGL4BeanList4.size(); i++) {
            LinearLayout layout = new LinearLayout(context);
            TextView textView = new TextView(context);
            // This local field hides the editText field for the content text; the watcher below
            // reads this local one.
            EditText editText = new EditText(context);
            textView.setText(String.valueOf(i + 1) + ". " + activityJFGL4BeanList4.get(i).getClassName());
            textView.setVerticalScrollBarEnabled(true);
            textView.setGravity(Gravity.CENTER);
            editText.setGravity(Gravity.CENTER);
            // The number input type makes the keyboard offer digits.
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            LinearLayout.LayoutParams mParams_layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 100));
            mParams_layout.setMargins(20, 20, 20, 20);
            LinearLayout.LayoutParams mParams_textView = new LinearLayout.LayoutParams(0, DensityUtil.dip2px(context, 100), 3);
            mParams_layout.setMargins(0, 0, 0, 20);
            LinearLayout.LayoutParams mParams_editText = new LinearLayout.LayoutParams(0, DensityUtil.dip2px(context, 100), 1);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            textView.setLayoutParams(mParams_textView);
            editText.setLayoutParams(mParams_editText);
            layout.setBackground(getResources().getDrawable(R.drawable.bg_corners_jfgl_5));
            layout.addView(textView, mParams_textView);
            layout.addView(editText, mParams_editText);
            linearLayout.addView(layout, mParams_layout);

            // The row index is captured so the watcher can read this row's classStr from
            // activityJFGL4BeanList4.
            final int position3 = i;
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Before each change, the entry built from the old text is removed, so each
                    // field keeps at most its current value in the list. For example, going from
                    // "5" to "56" for classStr "a" removes "a|,|5" here, and onTextChanged then
                    // adds "a|,|56".
                    if (!TextUtils.isEmpty(s)) {
                        list.remove(activityJFGL4BeanList4.get(position3).getClassStr() + "|,|" + s);
                    }
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // A field that has been emptied adds nothing; its previous entry was already
                    // removed in beforeTextChanged.
                    if (TextUtils.isEmpty(editText.getText())) {
                        list.remove(activityJFGL4BeanList4.get(position3).getClassStr() + "|,|" + editText.getText());
                    } else {
                        // Concatenation calls toString on the Editable, so the stored string is
                        // the text at the moment of the change.
                        list.add(activityJFGL4BeanList4.get(position3).getClassStr() + "|,|" + editText.getText());
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }

    /**
     * Posts a multipart form with the content text, user_id and token. A "sorts" field holding all
     * entered values is added only when there are any. A result code of 200 shows the server's
     * msg, broadcasts "update" and closes the screen.
     */
    public void submitAdditional() {
        handler.sendEmptyMessage(0);
        userId = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();
        admin = sharedPreferences.getUser_admin();
        String finterface = "https://app.example/api/v2-additional-add";
        OkHttpClient okHttpClient = new OkHttpClient();
        MultipartBody.Builder requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("content", editText.getText().toString())
                .addFormDataPart("user_id", userId)
                .addFormDataPart("token", token);

        // When no numbers have been entered, the "sorts" part is left out entirely.
        if (list.size() > 0) {
            // start from an empty buffer so a repeated submit does not resend earlier entries
            sb.setLength(0);
            // Entries are joined with "|;|" and no trailing separator. For example, ["a|,|5",
            // "b|,|2"] becomes "a|,|5|;|b|,|2".
            for (int i = 0; i < list.size(); i++) {
                if (i == (list.size() - 1)) {
                    sb.append(list.get(i));
                } else {
                    sb.append(list.get(i) + "|;|");
                }
            }
            requestBody.addFormDataPart("sorts", sb.toString());
        }
        Request request = new Request.Builder()
                .url(finterface)
                .post(requestBody.build())
                .build();
        // The log line shows only the endpoint; the form values are not logged.
        Log.i("添加附加分接口", finterface);
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // As with the category request, a network failure only hides the loading dialog.
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(1);
                if (response.code() == 200) {
                    try {
                        // getString("msg") throws JSONException when "msg" is absent, which ends
                        // in the toast from the catch below. Only JSONException is caught here.
                        JSONObject responseJson = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        Log.i("responseJson", responseJson.toString());
                        int code = responseJson.getInt("code");
                        String msg = responseJson.getString("msg");
                        if (code == 200) {
                            // Code 5 passes the server's msg to the handler, which shows it,
                            // broadcasts "update" and finishes.
                            handler.sendMessage(handler.obtainMessage(5, msg));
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
                    // A non-200 HTTP status closes the response and shows the reason phrase as a
                    // toast.
                    response.close();
                    handler.sendMessage(handler.obtainMessage(2, response.message()));
                }
            }
        });
    }
}
