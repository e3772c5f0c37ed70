/*
 * Loads a three-level tree of scoring categories for the item named by the "targetId" extra. Two
 * rows of generated radio buttons let the user pick a first-level and a second-level category, and
 * one numeric input appears for each third-level entry under that pair. Network calls run on
 * OkHttp's background threads and never touch views; they post numbered messages to the handler
 * built in initViews, which toggles the loading dialog, shows toasts, sends the user to login or
 * fills the selectors. Inputs record their values through putEntry into a shared list, which
 * saveAdditional joins into one form field and posts together with the activity's own text field.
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
import android.view.ViewGroup;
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
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重新编辑积分
 */
public class ActivityJFGL5 extends ActivityBase {
    ImageView imageView;
    RadioGroup radioGroup1, radioGroup2;
    LinearLayout linearLayout;
    Button button;
    EditText editText;
    Context context;
    UtilSharedPreferences sharedPreferences;
    /**
     * initViews replaces this instance with the handler that processes messages 0 to 5; this first
     * instance handles no message types.
     */
    Handler handler = new Handler();
    /**
     * Top-level categories from the last message 4. Each holds its second-level list in classNaxt,
     * and each of those holds its third-level list.
     */
    List<ActivityJFGL4Bean> activityJFGL4BeanList = new ArrayList<>();
    /**
     * Third-level entries of the currently selected second-level category; populateInputRows
     * builds one input row per item, and every selection change clears this list first.
     */
    List<ActivityJFGL4Bean> activityJFGL4BeanList4 = new ArrayList<>();
    /**
     * Strings of the form "classStr|,|value". putEntry keeps at most one per classStr, and only
     * putEntry changes this list, so entries from branches shown earlier stay in it until the
     * activity ends.
     */
    List<String> list = new ArrayList<>();
    /**
     * Reused buffer for the "sorts" form value; saveAdditional resets its length before each
     * build.
     */
    StringBuffer sb = new StringBuffer();
    /**
     * targetId comes from the launching intent; userId, token and admin are read again from
     * preferences before each request.
     */
    String targetId, userId, token,admin;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jfgl_5);
        // initViews must run first. It binds the views and installs the handler that the listeners of setListeners and
        // loadAdditional's request rely on.
        initViews();
        setListeners();
        loadAdditional();
    }

    /**
     * The handler is created here, on the thread running onCreate, so its messages run on that
     * thread; the OkHttp callbacks change views only by posting to it.
     */
    public void initViews() {
        imageView = (ImageView) findViewById(R.id.imageView);
        radioGroup1 = (RadioGroup) findViewById(R.id.radioGroup1);
        radioGroup2 = (RadioGroup) findViewById(R.id.radioGroup2);
        linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        editText = (EditText) findViewById(R.id.editText);
        button = (Button) findViewById(R.id.button);
        context = this;
        sharedPreferences = new UtilSharedPreferences(context);
        targetId = getIntent().getStringExtra("targetId");
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // 显示加载框
                    case 0:
                        showLoadingDialog();
                        break;
                    // 关闭加载框
                    case 1:
                        hideLoadingDialog();
                        break;
                    // 服务器反馈信息提示
                    case 2:
                        Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        break;
                    // token为空
                    case 3:
                        Toast.makeText(context, getResources().getString(R.string.token_is_null), Toast.LENGTH_SHORT).show();
                        // Opens the login screen with position "other" and clears the stored leave
                        // value; this activity is not finished here.
                        Intent intent = new Intent(context, ActivityLogin.class);
                        intent.putExtra("position", "other");
                        startActivity(intent);
                        sharedPreferences.setLeave(null);
                        break;
                    // 分类列表
                    case 4:
                        // The list arrives as msg.obj from loadAdditional's callback; the cast is
                        // unchecked.
                        List<ActivityJFGL4Bean> activityJFGL4Beans = (List<ActivityJFGL4Bean>) msg.obj;
                        // The received tree replaces any previous contents before populateCategoryRadios builds the
                        // selectors from it.
                        if (activityJFGL4BeanList.size() > 0) {
                            activityJFGL4BeanList.clear();
                        }
                        activityJFGL4BeanList.addAll(activityJFGL4Beans);
                        populateCategoryRadios();
                        break;
                    // 积分修改成功
                    case 5:
                        // Shows the server's message, broadcasts an intent whose action is
                        // "update", then closes this screen.
                        Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        sendBroadcast(new Intent("update"));
                        finish();
                        break;
                }
            }
        };
    }

    public void setListeners() {
        // The image view acts as a back control and closes the screen without saving.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A save sends whatever putEntry has collected so far, plus the text of the activity's own
        // editText field.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAdditional();
            }
        });
    }

    /**
     * Requests the category tree for targetId, with user id and token as path segments, and
     * delivers it to the handler as message 4. Message 0 shows the loading dialog before the call
     * is queued, and both callbacks send 1 before anything else, so the dialog closes on every
     * outcome.
     */
    public void loadAdditional() {
        handler.sendEmptyMessage(0);
        userId = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();
        // For targetId "7", userId "3" and token "abc", the URL ends in "/7/3/abc".
        String finterface = "https://ios.service.example/api/v2-additional-save-show/" + targetId + "/" + userId + "/" + token;
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(finterface)
                .get()
                .build();
        // 日志中不输出token
        MyLog.info(finterface.substring(0, finterface.lastIndexOf('/') + 1));
        Call call = okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(1);
                // HTTP status and the JSON "code" are checked separately. A non-200 status toasts
                // the status message; a 200 status with a non-200 code either starts the login
                // flow or toasts "msg".
                if (response.code() == 200) {
                    try {
                        // bytes() reads the whole body and closes it, so only the non-200 branch
                        // closes the response explicitly.
                        JSONObject responseJson = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        Log.i("responseJson", responseJson.toString());
                        int code = responseJson.getInt("code");
                        // optString gives "" when "msg" is missing, so the later toast may be
                        // empty instead of throwing.
                        String msg = responseJson.optString("msg");
                        if (code == 200) {
                            // Builds the tree three levels deep: each item's classNaxt array
                            // becomes its child list. The third level's classNaxt is never read,
                            // so beans at that level get no child list set.
                            List<ActivityJFGL4Bean> activityJFGL4Beans = new ArrayList<>();
                            JSONArray data = responseJson.optJSONArray("data");
                            if (data != null && data.length() > 0) {
                                for (int i = 0; i < data.length(); i++) {
                                    ActivityJFGL4Bean activityJFGL4Bean = new ActivityJFGL4Bean();
                                    JSONObject object = data.getJSONObject(i);
                                    // Missing keys become empty strings through optString, so a
                                    // sparse item still yields a bean. getJSONObject still throws
                                    // if an array element is not an object, and the catch below
                                    // handles that.
                                    String classId = object.optString("classId");
                                    String className = object.optString("className");
                                    String classPid = object.optString("classPid");
                                    String classMark = object.optString("classMark");
                                    String classBe = object.optString("classBe");
                                    String classStr = object.optString("classStr");
                                    String classNameStr = object.optString("classNameStr");
                                    JSONArray classNaxt = object.optJSONArray("classNaxt");
                                    List<ActivityJFGL4Bean> activityJFGL4Beans2 = new ArrayList<>();
                                    if (activityJFGL4Beans2.size() > 0) {
                                        activityJFGL4Beans2.clear();
                                    }
                                    if (classNaxt != null && classNaxt.length() > 0) {
                                        for (int j = 0; j < classNaxt.length(); j++) {
                                            ActivityJFGL4Bean activityJFGL4Bean2 = new ActivityJFGL4Bean();
                                            JSONObject object2 = classNaxt.getJSONObject(j);
                                            String classId2 = object2.optString("classId");
                                            String className2 = object2.optString("className");
                                            String classPid2 = object2.optString("classPid");
                                            String classMark2 = object2.optString("classMark");
                                            String classBe2 = object2.optString("classBe");
                                            String classStr2 = object2.optString("classStr");
                                            String classNameStr2 = object2.optString("classNameStr");
                                            JSONArray classNaxt2 = object2.optJSONArray("classNaxt");
                                            List<ActivityJFGL4Bean> activityJFGL4Beans3 = new ArrayList<>();
                                            if (activityJFGL4Beans3.size() > 0) {
                                                activityJFGL4Beans3.clear();
                                            }
                                            if (classNaxt2 != null && classNaxt2.length() > 0) {
                                                for (int k = 0; k < classNaxt2.length(); k++) {
                                                    ActivityJFGL4Bean activityJFGL4Bean3 = new ActivityJFGL4Bean();
                                                    JSONObject object3 = classNaxt2.getJSONObject(k);
                                                    String classId3 = object3.optString("classId");
                                                    String className3 = object3.optString("className");
                                                    String classPid3 = object3.optString("classPid");
                                                    String classMark3 = object3.optString("classMark");
                                                    String classBe3 = object3.optString("classBe");
                                                    String classStr3 = object3.optString("classStr");
                                                    String classNameStr3 = object3.optString("classNameStr");

                                                    activityJFGL4Bean3.setClassId(classId3);
                                                    activityJFGL4Bean3.setClassName(className3);
                                                    activityJFGL4Bean3.setClassPid(classPid3);
                                                    activityJFGL4Bean3.setClassMark(classMark3);
                                                    activityJFGL4Bean3.setClassBe(classBe3);
                                                    activityJFGL4Bean3.setClassStr(classStr3);
                                                    activityJFGL4Bean3.setClassNameStr(classNameStr3);
                                                    activityJFGL4Beans3.add(activityJFGL4Bean3);
                                                }
                                            }

                                            activityJFGL4Bean2.setClassId(classId2);
                                            activityJFGL4Bean2.setClassName(className2);
                                            activityJFGL4Bean2.setClassPid(classPid2);
                                            activityJFGL4Bean2.setClassMark(classMark2);
                                            activityJFGL4Bean2.setClassBe(classBe2);
                                            activityJFGL4Bean2.setClassStr(classStr2);
                                            activityJFGL4Bean2.setClassNameStr(classNameStr2);
                                            activityJFGL4Bean2.setClassNaxt(activityJFGL4Beans3);
                                            activityJFGL4Beans2.add(activityJFGL4Bean2);
                                        }
                                    }
                                    activityJFGL4Bean.setClassId(classId);
                                    activityJFGL4Bean.setClassName(className);
                                    activityJFGL4Bean.setClassPid(classPid);
                                    activityJFGL4Bean.setClassMark(classMark);
                                    activityJFGL4Bean.setClassBe(classBe);
                                    activityJFGL4Bean.setClassStr(classStr);
                                    activityJFGL4Bean.setClassNameStr(classNameStr);
                                    activityJFGL4Bean.setClassNaxt(activityJFGL4Beans2);
                                    activityJFGL4Beans.add(activityJFGL4Bean);
                                }
                            }
                            handler.sendMessage(handler.obtainMessage(4,activityJFGL4Beans));
                        } else if (code == 30000 || code == 30001 || code == 30002 || code == 30003) {
                            handler.sendEmptyMessage(3);
                        } else {
                            handler.sendMessage(handler.obtainMessage(2, msg));
                        }
                    } catch (Exception e) {
                        // Any exception while reading or parsing the body becomes a toast of the
                        // exception's message.
                        handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
                    }
                } else {
                    response.close();
                    handler.sendMessage(handler.obtainMessage(2, response.message()));
                }
            }
        });
    }

    /**
     * Adds one 80x30dp radio to radioGroup1 for each top-level category and checks the first. Only
     * the first category's second-level radios are built at once; the others are built when their
     * top-level radio is clicked. On both paths the first second-level radio is checked and its
     * third-level rows are shown right away, so the screen opens with inputs whenever the first
     * branches are non-empty. An empty tree adds nothing.
     */
    public void populateCategoryRadios() {
        for (int i = 0; i < activityJFGL4BeanList.size(); i++) {
            RadioButton radioButton1 = new RadioButton(context);
            RadioGroup.LayoutParams layoutParams1 = new RadioGroup.LayoutParams(DensityUtil.dip2px(context, 80f), DensityUtil.dip2px(context, 30f));
            layoutParams1.setMargins(DensityUtil.dip2px(context, 10f), DensityUtil.dip2px(context, 10f), DensityUtil.dip2px(context, 10f), DensityUtil.dip2px(context, 10f));
            radioButton1.setText(activityJFGL4BeanList.get(i).getClassName());
            radioButton1.setTextColor(getResources().getColorStateList(R.color.selector12));
            radioButton1.setBackground(getResources().getDrawable(R.drawable.selector11));
            radioButton1.setGravity(Gravity.CENTER);
            radioButton1.setButtonDrawable(null);
            radioGroup1.addView(radioButton1, layoutParams1);
            // position1 and position2 are copied into effectively final locals, so each click
            // listener keeps the index it was built for.
            int position1 = i;
            if (position1 == 0) {
                radioButton1.setChecked(true);
                // The parser sets a child list, possibly empty, on every first- and second-level
                // bean; an empty one leaves radioGroup2 and the input rows empty.
                for (int j = 0; j < activityJFGL4BeanList.get(0).getClassNaxt().size(); j++) {
                    RadioButton radioButton2 = new RadioButton(context);
                    RadioGroup.LayoutParams layoutParams2 = new RadioGroup.LayoutParams(DensityUtil.dip2px(context, 80f), DensityUtil.dip2px(context, 30f));
                    layoutParams2.setMargins(DensityUtil.dip2px(context, 10f), DensityUtil.dip2px(context, 10f), DensityUtil.dip2px(context, 10f), DensityUtil.dip2px(context, 10f));
                    radioButton2.setText(activityJFGL4BeanList.get(0).getClassNaxt().get(j).getClassName());
                    radioButton2.setTextColor(getResources().getColorStateList(R.color.selector12));
                    radioButton2.setBackground(getResources().getDrawable(R.drawable.selector11));
                    radioButton2.setGravity(Gravity.CENTER);
                    radioButton2.setButtonDrawable(null);
                    radioGroup2.addView(radioButton2, layoutParams2);
                    int position2 = j;
                    if (position2 == 0) {
                        radioButton2.setChecked(true);
                        // Selecting a level-two entry clears the rows and the level-three list
                        // before populateInputRows rebuilds them for that entry.
                        linearLayout.removeAllViews();
                        activityJFGL4BeanList4.clear();
                        activityJFGL4BeanList4.addAll(activityJFGL4BeanList.get(0).getClassNaxt().get(0).getClassNaxt());
                        populateInputRows();
                    }
                    radioButton2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            linearLayout.removeAllViews();
                            activityJFGL4BeanList4.clear();
                            // This listener belongs to the first top-level category, which is why
                            // it indexes get(0) rather than a captured top-level position.
                            activityJFGL4BeanList4.addAll(activityJFGL4BeanList.get(0).getClassNaxt().get(position2).getClassNaxt());
                            populateInputRows();
                        }
                    });
                }
            }
            radioButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switching the top level discards every second-level radio and every row
                    // before rebuilding them for position1, so nothing from the old branch stays
                    // on screen.
                    radioGroup2.removeAllViews();
                    linearLayout.removeAllViews();
                    activityJFGL4BeanList4.clear();
                    for (int j = 0; j < activityJFGL4BeanList.get(position1).getClassNaxt().size(); j++) {
                        RadioButton radioButton2 = new RadioButton(context);
                        RadioGroup.LayoutParams layoutParams2 = new RadioGroup.LayoutParams(DensityUtil.dip2px(context, 80f), DensityUtil.dip2px(context, 30f));
                        layoutParams2.setMargins(DensityUtil.dip2px(context, 10f), DensityUtil.dip2px(context, 10f), DensityUtil.dip2px(context, 10f), DensityUtil.dip2px(context, 10f));
                        radioButton2.setText(activityJFGL4BeanList.get(position1).getClassNaxt().get(j).getClassName());
                        radioButton2.setTextColor(getResources().getColorStateList(R.color.selector12));
                        radioButton2.setBackground(getResources().getDrawable(R.drawable.selector11));
                        radioButton2.setGravity(Gravity.CENTER);
                        radioButton2.setButtonDrawable(null);
                        radioGroup2.addView(radioButton2, layoutParams2);
                        int position2 = j;
                        // As on first display, the new first child is checked and its rows are
                        // shown without waiting for a click.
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
     * Appends one row per entry of activityJFGL4BeanList4 to linearLayout, in list order: a
     * numbered label, then a numeric input. Rows are only appended, so callers clear linearLayout
     * first. Each row records its starting value with putEntry at once, so a save sends every
     * displayed class even if the user edits none.
     */
    public void populateInputRows() {
        for (int i = 0; i < activityJFGL4BeanList4.size(); i++) {
            LinearLayout linearLayout2 = new LinearLayout(context);
            TextView textView = new TextView(context);
            // This local editText shadows the activity field of the same name. The TextWatcher
            // below reads this row's input, while saveAdditional reads the field for "content".
            EditText editText = new EditText(context);
            // Labels are numbered from one; an entry at index 0 named "A" shows as "1. A".
            textView.setText((i + 1) + ". " + activityJFGL4BeanList4.get(i).getClassName());
            textView.setVerticalScrollBarEnabled(true);
            textView.setGravity(Gravity.CENTER);
            editText.setGravity(Gravity.CENTER);
            // TYPE_CLASS_NUMBER brings up a digits-only keyboard with no sign or decimal flags.
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            // A stored value of "0" leaves the field blank, so an untouched row is recorded as
            // "classStr|,|" with an empty value rather than "0".
            if (!activityJFGL4BeanList4.get(i).getClassNameStr().equals("0")) {
                editText.setText(activityJFGL4BeanList4.get(i).getClassNameStr());
            }
            putEntry(activityJFGL4BeanList4.get(i).getClassStr(), editText.getText().toString());
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 100f));
            layoutParams1.setMargins(20, 20, 20, 20);
            // The label gets weight 3 and the input weight 1, both with zero base width, so the
            // label takes three quarters of the row's width and the input one quarter.
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, DensityUtil.dip2px(context, 100f), 3);
            layoutParams1.setMargins(0, 0, 0, 20);
            LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(0, DensityUtil.dip2px(context, 100f), 1);
            linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
            textView.setLayoutParams(layoutParams2);
            editText.setLayoutParams(layoutParams3);
            linearLayout2.setBackground(getResources().getDrawable(R.drawable.bg_corners_jfgl_5));
            linearLayout2.addView(textView, layoutParams2);
            linearLayout2.addView(editText, layoutParams3);
            linearLayout.addView(linearLayout2, layoutParams1);
            // Copied so the watcher below updates the entry for its own row's class.
            int position3 = i;
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Both branches store the same "classStr|,|text" entry, replacing any earlier
                    // one for that class, using the text as it stands after the change.
                    if (TextUtils.isEmpty(editText.getText())) {
                        putEntry(activityJFGL4BeanList4.get(position3).getClassStr(), editText.getText().toString());
                    } else {
                        putEntry(activityJFGL4BeanList4.get(position3).getClassStr(), editText.getText().toString());
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }

    /**
     * Keeps one entry per class: it removes every string starting with classStr plus "|,|", then
     * appends the new one, so an updated class moves to the end. Scanning from the end lets
     * remove(i) run without skipping the next element. The separator in the prefix keeps class "1"
     * from matching an entry for "12". For example, ["1|,|5", "12|,|2"] with putEntry("1", "8")
     * becomes ["12|,|2", "1|,|8"].
     */
    private void putEntry(String classStr, String value) {
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).startsWith(classStr + "|,|")) {
                list.remove(i);
            }
        }
        list.add(classStr + "|,|" + value);
    }

    /**
     * Posts a multipart form with the target id as "infoid", the admin id, the activity's editText
     * text as "content", and the user id and token. Success arrives as message 5; the other
     * outcomes are handled as in loadAdditional.
     */
    public void saveAdditional() {
        handler.sendEmptyMessage(0);
        userId = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();
        admin = sharedPreferences.getUser_admin();
        String finterface = "https://ios.service.example/api/v2-additional-save";
        OkHttpClient okHttpClient = new OkHttpClient();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("infoid",targetId)
                .addFormDataPart("adminid",admin)
                .addFormDataPart("content",editText.getText().toString())
                .addFormDataPart("user_id", userId)
                .addFormDataPart("token", token);
        // When at least one entry exists, the entries are joined with "|;|" and sent as "sorts";
        // with none, the field is left out. For example, ["1|,|8", "2|,|"] becomes "1|,|8|;|2|,|".
        if (list.size() > 0) {
            sb.setLength(0);
            for(int i = 0;i<list.size();i++){
                if(i==list.size()-1){
                    sb.append(list.get(i));
                }else {
                    sb.append(list.get(i)+"|;|");
                }
            }
            builder.addFormDataPart("sorts",sb.toString());
        }
        MultipartBody fileBody = builder.build();
        Log.i("修改附加分接口", finterface);
        Request request = new Request.Builder()
                .url(finterface)
                .post(fileBody)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure only closes the dialog; the screen stays open and the
                // collected values remain for another attempt.
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(1);
                if (response.code() == 200) {
                    try {
                        JSONObject responseJson = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        Log.i("responseJson", responseJson.toString());
                        int code = responseJson.getInt("code");
                        // Unlike loadAdditional, getString throws when "msg" is missing, and the
                        // JSONException catch below turns that into a toast.
                        String msg = responseJson.getString("msg");
                        if (code == 200) {
                            handler.sendMessage(handler.obtainMessage(5,msg));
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
                    response.close();
                    handler.sendMessage(handler.obtainMessage(2, response.message()));
                }
            }
        });
    }
}
