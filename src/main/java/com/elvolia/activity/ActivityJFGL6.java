/*
 * Shows the items of one extra-points record and lets an admin submit an audit score for it.
 * onCreate binds the views and reads the record and owner ids from intent extras. It then starts
 * an asynchronous GET for the details and attaches a RecyclerView adapter backed by the
 * activityJFGL6BeanList field. Both OkHttp callbacks run off the main thread and reach the UI only
 * through message codes 0 to 5 sent to the handler built in initViews. Submitting posts the typed
 * score; on success the screen toasts, broadcasts an Intent with action update, and closes.
 */
package com.elvolia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvolia.android.R;
import com.elvolia.bean.ActivityJFGL6Bean;
import com.elvolia.common.MyLog;
import com.elvolia.util.UtilSharedPreferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//积分管理 额外加分 积分审核
public class ActivityJFGL6 extends ActivityBase {
    ImageView imageView;
    RecyclerView recyclerView;
    EditText editText;
    Button button;
    Context context;
    UtilSharedPreferences sharedPreferences;
    /**
     * userId and token are refreshed from preferences by each request method, while adminId is
     * filled only by submitAudit.
     */
    String userId, token, adminId;
    /**
     * Replaced in initViews by the handler that interprets message codes, so anything sent to the
     * handler earlier would reach this plain instance and be ignored.
     */
    Handler handler = new Handler();
    /**
     * Both come from intent extras. targetId is used in the detail request path and as infoid in
     * the audit form, and targetUserId is used only as belongid.
     */
    String targetId, targetUserId;
    /**
     * The adapter holds this same list object, so case 4 refills it in place. Assigning a new list
     * to this field would leave the adapter showing the old one.
     */
    List<ActivityJFGL6Bean> activityJFGL6BeanList = new ArrayList<>();
    MyAdapter myAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jfgl_6);
        // initViews must come first: it builds the handler that loadAdditionalDetail and the click listeners post to, and
        // reads targetId and targetUserId from the intent.
        initViews();
        setListeners();
        loadAdditionalDetail();
        // Runs after loadAdditionalDetail has queued its request. Results reach the UI only through handler
        // messages, and the main thread handles those after onCreate returns, so myAdapter is set
        // before case 4 uses it.
        setMyAdapter();
    }

    public void initViews() {
        imageView = findViewById(R.id.imageView);
        recyclerView = findViewById(R.id.recyclerView);
        editText = findViewById(R.id.editText);
        button = findViewById(R.id.button);
        context = this;
        sharedPreferences = new UtilSharedPreferences(context);
        targetId = getIntent().getStringExtra("targetId");
        targetUserId = getIntent().getStringExtra("targetUserId");
        // Runs on the main thread. Codes 0 and 1 show and hide the loading dialog, 2 toasts
        // msg.obj as a String, 3 handles session rejection, 4 loads a parsed list and 5 reports a
        // successful audit. Any other what value is ignored.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0: {
                        showLoadingDialog();
                        break;
                    }
                    case 1: {
                        hideLoadingDialog();
                        break;
                    }
                    case 2: {
                        Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // Reached when the server body carries code 30000, 30001, 30002 or 30003. It
                    // toasts the token message, opens the login screen with position set to other,
                    // and clears the stored leave value, but this activity itself stays open.
                    case 3: {
                        Toast.makeText(context, getResources().getString(R.string.token_is_null), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(context, ActivityLogin.class);
                        intent.putExtra("position", "other");
                        startActivity(intent);
                        sharedPreferences.setLeave(null);
                        break;
                    }
                    case 4: {
                        // Unchecked cast: the only sender of what 4 is loadAdditionalDetail, which
                        // passes an ArrayList of beans.
                        List<ActivityJFGL6Bean> newActivityJFGL6BeanList = (List<ActivityJFGL6Bean>) msg.obj;
                        // Clearing and then adding keeps the list reference the adapter holds; the
                        // size check only skips clearing a list that is already empty.
                        if (activityJFGL6BeanList.size() > 0) {
                            activityJFGL6BeanList.clear();
                        }
                        activityJFGL6BeanList.addAll(newActivityJFGL6BeanList);
                        myAdapter.notifyDataSetChanged();
                        // The score field is prefilled from the first item's classMarks, for
                        // example "15", and the cursor is moved to offset 2, its end, so typing
                        // appends rather than inserting at the start.
                        if (!activityJFGL6BeanList.isEmpty()) {
                            editText.setText(activityJFGL6BeanList.get(0).getClassMarks());
                            CharSequence text = editText.getText();
                            if (text instanceof Spannable) {
                                Spannable spanText = (Spannable) text;
                                Selection.setSelection(spanText, text.length());
                            }
                        }
                        break;
                    }
                    // Success path of submitAudit: toasts the server's msg, broadcasts an Intent
                    // with action update, then closes the screen.
                    case 5: {
                        Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        sendBroadcast(new Intent("update"));
                        finish();
                        break;
                    }

                }
            }
        };
    }

    public void setListeners() {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is rejected; whitespace or non-numeric text passes and is
                // posted unchanged as marks.
                if (TextUtils.isEmpty(editText.getText())) {
                    Toast.makeText(context, "请输入审核分数", Toast.LENGTH_SHORT).show();
                    return;
                }
                submitAudit();
            }
        });
    }

    //获取额外加分详情
    public void loadAdditionalDetail() {
        // Shows the loading dialog first; both callbacks send 1 before anything else, so the
        // dialog is hidden whatever the outcome.
        handler.sendEmptyMessage(0);
        userId = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();
        // Record id, user id and token all go into the path, so the GET carries no body.
        String finterface = "https://api.points-app.example/api/v2-additional-show/" + targetId + "/" + userId + "/" + token;
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(finterface).get().build();
        // token is masked in the log
        MyLog.info("https://api.points-app.example/api/v2-additional-show/" + targetId + "/" + userId + "/***");
        Call call = okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(1);
                // HTTP status and the body's code field are checked separately. A non-200 status
                // toasts the status message, while a 200 status still needs code 200 in the JSON.
                if (response.code() == 200) {
                    try {
                        // Reads the whole body and decodes it as UTF-8. Malformed JSON or a
                        // missing code or data key lands in the catch and is toasted.
                        JSONObject responseJson = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        Log.i("responseJson", responseJson.toString());
                        int code = responseJson.getInt("code");
                        String msg = responseJson.optString("msg");
                        if (code == 200) {
                            List<ActivityJFGL6Bean> newActivityJFGL6BeanList = new ArrayList<>();
                            JSONArray data = responseJson.getJSONArray("data");
                            // Each array element becomes one bean. optString gives an empty string
                            // for an absent key, so partial items are still listed, and an empty
                            // array yields an empty list.
                            for (int i = 0; i < data.length(); i++) {
                                ActivityJFGL6Bean activityJFGL6Bean = new ActivityJFGL6Bean();
                                JSONObject object = data.getJSONObject(i);
                                String classId = object.optString("classId");
                                String className = object.optString("className");
                                String classPid = object.optString("classPid");
                                String classMark = object.optString("classMark");
                                String classBe = object.optString("classBe");
                                String classStr = object.optString("classStr");
                                String classNameStr = object.optString("classNameStr");
                                String classMarks = object.optString("classMarks");
                                String classUser = object.optString("classUser");
                                String classContent = object.optString("classContent");
                                activityJFGL6Bean.setClassId(classId);
                                activityJFGL6Bean.setClassName(className);
                                activityJFGL6Bean.setClassPid(classPid);
                                activityJFGL6Bean.setClassMark(classMark);
                                activityJFGL6Bean.setClassBe(classBe);
                                activityJFGL6Bean.setClassStr(classStr);
                                activityJFGL6Bean.setClassNameStr(classNameStr);
                                activityJFGL6Bean.setClassMarks(classMarks);
                                activityJFGL6Bean.setClassUser(classUser);
                                activityJFGL6Bean.setClassContent(classContent);
                                newActivityJFGL6BeanList.add(activityJFGL6Bean);
                            }
                            // Hands the finished list to the main thread; the return skips the
                            // error handling below.
                            handler.sendMessage(handler.obtainMessage(4, newActivityJFGL6BeanList));
                            return;
                        }
                        // The four codes share one path to the login screen. Any other code toasts
                        // msg, which optString leaves empty when the key is absent.
                        if (code == 30000 || code == 30001 || code == 30002 || code == 30003) {
                            handler.sendEmptyMessage(3);
                            return;
                        }
                        handler.sendMessage(handler.obtainMessage(2, msg));
                    } catch (Exception e) {
                        handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
                    }
                } else {
                    handler.sendMessage(handler.obtainMessage(2, response.message()));
                    response.close();
                }
            }
        });
    }

    //提交积分审核
    public void submitAudit() {
        // Shows the dialog and relies on the callback sending 1 to hide it.
        handler.sendEmptyMessage(0);
        // Credentials are read again from preferences at submit time rather than reused from loadAdditionalDetail.
        userId = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();
        adminId = sharedPreferences.getUser_admin();
        String finterface = "https://api.points-app.example/api/v2-additional-audit";
        OkHttpClient okHttpClient = new OkHttpClient();
        // The form sends infoid as targetId, marks as the typed text and adminid as the stored
        // admin value. It also sends belongid as targetUserId, followed by user_id and token.
        RequestBody body = new FormBody.Builder().add("infoid", targetId)
                .add("marks", editText.getText().toString())
                .add("adminid", adminId)
                .add("belongid", targetUserId)
                .add("user_id", userId)
                .add("token", token).build();
        Log.i("积分管理添加目标接口", finterface);
        Request request = new Request.Builder().url(finterface).post(body).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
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
                        // Unlike the detail load, msg is read with getString, so a body without
                        // msg is handled as a JSON error.
                        String msg = responseJson.getString("msg");
                        if (code == 200) {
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
                    handler.sendMessage(handler.obtainMessage(2, response.message()));
                    response.close();
                }
            }
        });
    }

    /**
     * Renders each bean as a numbered row. It reads the list passed to the constructor directly
     * without copying it, so changes to that list appear after notifyDataSetChanged.
     */
    static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        Context context;
        List<ActivityJFGL6Bean> list;
        MyAdapter.OnClickListener listener;
        MyAdapter.OnLongClickListener longListener;

        public interface OnClickListener {
            void onClick(View view, int position, ActivityJFGL6Bean activityJFGL6Bean);
        }


        public interface OnLongClickListener {
            void OnLongClick(View view, int position, ActivityJFGL6Bean activityJFGL6Bean);
        }


        /**
         * 设置点击事件监听
         */
        public void setOnClickListener(MyAdapter.OnClickListener onClickListener) {
            this.listener = onClickListener;
        }

        /**
         * 设置长按监听
         */
        public void setOnLongClickListener(MyAdapter.OnLongClickListener onLongClickListener) {
            this.longListener = onLongClickListener;
        }


        public MyAdapter(Context context, List<ActivityJFGL6Bean> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MyAdapter.ViewHolder viewHolder;
            viewHolder = new MyAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_activity_jfgl_6, parent, false));
            return viewHolder;
        }


        @Override
        public void onBindViewHolder(MyAdapter.ViewHolder holder, int position) {
            // Position is zero-based, so the first row reads "1. " followed by its className and
            // the tenth reads "10. ".
            holder.textView.setText(String.valueOf(position + 1) + ". " + list.get(position).getClassName());
            holder.editText.setText(list.get(position).getClassNameStr());
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * An inner, non-static class, so the click handlers read listener, longListener and list
         * from the adapter at click time. A listener set after rows are bound still takes effect.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView textView;
            EditText editText;

            public ViewHolder(View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.textView);
                editText = itemView.findViewById(R.id.editText);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a listener a click does nothing.
                        if (listener != null) {
                            listener.onClick(v, getLayoutPosition(), list.get(getLayoutPosition()));
                        }
                    }
                });
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (longListener != null) {
                            longListener.OnLongClick(v, getLayoutPosition(), list.get(getLayoutPosition()));
                        }
                        // Returns true even with no listener, so a long press is always consumed
                        // and does not also trigger the click.
                        return true;
                    }
                });
            }
        }
    }

    public void setMyAdapter() {
        // A LinearLayoutManager with default vertical orientation stacks the items one per row.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        myAdapter = new MyAdapter(context, activityJFGL6BeanList);
        recyclerView.setAdapter(myAdapter);
    }
}
