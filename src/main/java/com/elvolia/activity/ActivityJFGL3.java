/*
 * Shows a list of targets fetched from a server, filtered by two spinners, and lets the user open,
 * add or delete entries depending on a permission level stored in shared preferences. onCreate
 * calls initViews, which picks the spinner choices from that level and replaces the Handler, then
 * setListeners, then a first loadTargetList, then setMyAdapter. loadTargetList runs an OkHttp
 * request off the main thread and reports back only through Handler message codes. The last of
 * those codes refills activityJFGL3BeanList, the same List object MyAdapter reads. An "update"
 * broadcast, a spinner change or a successful delete each start a new load.
 */
package com.elvolia.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elvolia.android.R;
import com.elvolia.bean.ActivityJFGL3Bean;
import com.elvolia.common.MyLog;
import com.elvolia.util.DataString;
import com.elvolia.util.UtilString;
import com.elvolia.util.UtilSharedPreferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * showLoadingDialog and hideLoadingDialog, used by handler codes 0 and 1, are not defined here and
 * come from the superclass chain.
 */
public class ActivityJFGL3 extends ActivityBase{
    Context context;
    LinearLayoutManager linearLayoutManager;
    RecyclerView recyclerView;
    MyAdapter myAdapter;

    Spinner spinner1, spinner2;
    ImageView imageView;
    TextView textView;

    /**
     * admin_permissionsnum and department are read once in initViews; userId, token and adminid
     * are read again from UtilSharedPreferences on every load and every delete.
     */
    String userId, token, adminid, admin_permissionsnum, department;
    UtilSharedPreferences sharedPreferences;
    Handler handler = new Handler();

    BR refreshReceiver;//刷新列表

    /**
     * articleType and articleSh are the type and state path segments of the list request. They
     * start at item 0 of each spinner, except that initViews sets articleType to "3" for levels
     * other than "0", "1" and "2".
     */
    String articleType = "0";
    String articleSh = "0";
    /**
     * typeItems and typeValues are parallel: the spinner1 index picks the value, so both must keep
     * the same length. initViews rebuilds both, so these initial values are only defaults.
     */
    String[] typeItems = new String[]{"我的申请"};
    /**
     * shItems and shValues are parallel too, mapping spinner2 positions 0, 1 and 2 to states "0",
     * "1" and "2".
     */
    String[] shItems = new String[]{"全部", "未通过", "已通过"};
    String[] typeValues = new String[]{"0"};
    String[] shValues = new String[]{"0", "1", "2"};

    /**
     * flag is passed unchanged to ActivityJFGL7 when a row is opened.
     */
    String flag = "审核任务";

    /**
     * The adapter holds this very object, so handler code 4 clears and refills it in place.
     * Assigning a new list to the field would leave the adapter showing the old one.
     */
    List<ActivityJFGL3Bean> activityJFGL3BeanList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jfgl_3);
        initViews();
        setListeners();
        loadTargetList();
        // setMyAdapter runs after loadTargetList, but myAdapter is still set before message 4 arrives. The
        // handler runs on the main looper, so queued messages are handled only after onCreate
        // returns.
        setMyAdapter();
    }

    /**
     * Must run before setListeners and loadTargetList, because it fills the views,
     * sharedPreferences, the permission-dependent spinner arrays, the receiver and the main-thread
     * handler that those methods use.
     */
    public void initViews(){
        imageView = (ImageView) findViewById(R.id.imageView);
        textView = (TextView) findViewById(R.id.textView);
        spinner1 = (Spinner) findViewById(R.id.spinner1);
        spinner2 = (Spinner) findViewById(R.id.spinner2);
        context = ActivityJFGL3.this;
        sharedPreferences = new UtilSharedPreferences(context);

        // This value is read only here, so the click rules, the delete dialog and spinner1's flag
        // logic compare against the level found at creation for the activity's whole lifetime.
        admin_permissionsnum = sharedPreferences.getAdmin_permissionsnum();
        department = sharedPreferences.getDepartment();

        Log.i("admin_permissionsnum", admin_permissionsnum);
        Log.i("department", department);

        // With level "0", spinner1 offers only its own requests. Levels "1" and "2" add a review
        // item whose value is the level itself, so with "2", choosing item 1 sends type "2". Any
        // other level, "3" included, gets the values "3" and "4" and starts with type "3"; only
        // "3" also starts flag at "终审".
        if (admin_permissionsnum.equals("0")){
            typeItems = new String[]{"我的申请"};
            typeValues = new String[]{"0"};
        }else if (admin_permissionsnum.equals("1")){
            typeItems = new String[]{"我的申请", "审核任务"};
            typeValues = new String[]{"0", "1"};
        }else if (admin_permissionsnum.equals("2")){
            typeItems = new String[]{"我的申请", "审核任务"};
            typeValues = new String[]{"0", "2"};
        }else {
            typeItems = new String[]{"全部申请", "审核任务"};
            typeValues = new String[]{"3", "4"};
            articleType = "3";
            if (admin_permissionsnum.equals("3")) flag = "终审";
        }
        //spinner
        ArrayAdapter adapter1 = new ArrayAdapter(context, R.layout.item_spinselect2, typeItems);
        adapter1.setDropDownViewResource(R.layout.item_dialogspinselect);
        spinner1.setAdapter(adapter1);

        ArrayAdapter adapter2 = new ArrayAdapter(context, R.layout.item_spinselect2, shItems);
        adapter2.setDropDownViewResource(R.layout.item_dialogspinselect);
        spinner2.setAdapter(adapter2);
        //注册广播---刷新界面
        refreshReceiver = new BR();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("update");
        // Any "update" broadcast reloads the list through loadTargetList. The receiver is unregistered in
        // onDestroy, so it must be registered exactly once per onCreate.
        registerReceiver(refreshReceiver, intentFilter);
        // This replaces the Handler made at the field, before loadTargetList first uses it. OkHttp callbacks
        // run off the main thread, so they send only these codes: 0 shows loading, 1 hides it, 2
        // toasts msg.obj, 3 sends the user to login and clears the leave value, 4 replaces the
        // list.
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
                        Toast.makeText(context, (String)msg.obj, Toast.LENGTH_SHORT).show();
                        break;
                    // Server codes 30000 to 30003 lead here. The login screen is started with
                    // position "other" and the leave value is cleared, but this activity is not
                    // finished and stays on the stack.
                    case 3:
                        Toast.makeText(context, getResources().getString(R.string.token_is_null), Toast.LENGTH_SHORT).show();
                        Intent intent3 = new Intent(context, ActivityLogin.class);
                        intent3.putExtra("position", "other");
                        startActivity(intent3);
                        sharedPreferences.setLeave(null);
                        break;
                    case 4:
                        // msg.obj is the list built in the response callback. Copying it into
                        // activityJFGL3BeanList and calling notifyDataSetChanged redraws every
                        // row, since no finer change is reported.
                        List<ActivityJFGL3Bean> list = (List<ActivityJFGL3Bean>) msg.obj;
                        if (activityJFGL3BeanList.size() > 0){
                            activityJFGL3BeanList.clear();
                        }
                        activityJFGL3BeanList.addAll(list);
                        myAdapter.notifyDataSetChanged();
                        break;
                }
            }
        };


    }
    /**
     * Hooks up the back image, the add text and both spinners. It relies on initViews having set
     * the spinner adapters and typeValues first.
     */
    public void setListeners(){
        // The back image closes the activity; onDestroy then unregisters the receiver.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityJFGL3.this.finish();
            }
        });

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Level "3" cannot add a target and only gets a toast; every other level opens
                // ActivityJFGL8.
                if (admin_permissionsnum.equals("3")){
                    Toast.makeText(context, "董事无法添加目标", Toast.LENGTH_SHORT).show();
                }else {
                    Intent intent = new Intent(context, ActivityJFGL8.class);
                    startActivity(intent);
                }
            }
        });
        // The selection is set before the listener is attached, so this call does not trigger loadTargetList.
        spinner1.setSelection(0, true);
        spinner1.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Indexing typeValues with i is in range because adapter1 was built from
                // typeItems, which has the same length. flag is set after the reload starts, which
                // is harmless because flag is only read on a later row click.
                articleType = typeValues[i];
                loadTargetList();
                // Only level "3" with item 0 keeps "终审". Every other choice sends "审核任务" to
                // ActivityJFGL7. Until spinner1 fires, flag keeps the value initViews gives it for item 0.
                if (admin_permissionsnum.equals("3") && i == 0){
                    flag = "终审";
                    Log.i("i", i+"");
                    Log.i("flag", flag);
                }else {
                    flag = "审核任务";
                    Log.i("i", i+"");
                    Log.i("flag", flag);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spinner2.setSelection(0, true);
        spinner2.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // For example, choosing "已通过" at position 2 sets articleSh to "2" and reloads with
                // the current articleType.
                articleSh = shValues[i];
                loadTargetList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }
    /**
     * Called from onCreate, both spinners, the receiver and after a delete, all on the main
     * thread. Each call starts its own request.
     */
    public void loadTargetList(){
        // Code 0 shows the loading dialog. Each response or failure later sends code 1, so every
        // load pairs one show with one hide.
        handler.sendEmptyMessage(0);
        // Credentials are re-read on every call, so the next reload uses any stored values that
        // changed after a login.
        userId = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();
        adminid = sharedPreferences.getUser_admin();

        // /api/v2-target-list/{user_admin}/{type}/{state}/{department}/{user_id}/{token}
        String finterface = "https://ios.learnapp.example/api/v2-target-list/"+adminid+"/"
            +articleType+"/"+articleSh+"/"+department+"/"+userId+"/"+token;

        // With adminid "12", articleType "0", articleSh "2", department "5" and userId "7", the
        // path ends in /12/0/2/5/7/ followed by the token. A new client is built for each call.
        OkHttpClient okHttpClient = new OkHttpClient();
        final Request request = new Request.Builder().url(finterface).get().build();
        // the token is the last path segment and is kept out of the log
        MyLog.info(finterface.substring(0, finterface.lastIndexOf('/') + 1) + "***");
        Call call = okHttpClient.newCall(request);
        // enqueue returns at once and the callbacks run on an OkHttp thread. When several requests
        // are in flight, the list ends up showing whichever code 4 message is handled last.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure only hides the dialog: no toast is shown and the current list
                // stays.
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Code 1 is queued before any result message, so the dialog is hidden before the
                // toast or the new list is handled.
                handler.sendEmptyMessage(1);
                if (response.code() == 200){
                    try {
                        // The whole body is read and decoded as UTF-8. A body that is not a JSON
                        // object throws, which lands in the catch and is shown as a toast.
                        JSONObject jsonObject = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        Log.i("ActivityJFGL3", jsonObject.toString());

                        // getInt throws when "code" is missing, while optString gives an empty
                        // string for a missing "msg".
                        int code = jsonObject.getInt("code");
                        String msg = jsonObject.optString("msg");

                        // 200 builds the list, 30000 to 30003 send code 3 to ask for a new login,
                        // and any other value toasts msg.
                        if (code == 200){

                            List<ActivityJFGL3Bean> list = new ArrayList<>();
                            JSONArray jsonArray = jsonObject.getJSONArray("data");

                            // Each array element becomes one bean, and optString gives an empty
                            // string for any absent field. An empty data array yields an empty
                            // list, which clears the screen when code 4 is handled.
                            for (int i=0; i<jsonArray.length(); i++){
                                ActivityJFGL3Bean activityJFGL3Bean = new ActivityJFGL3Bean();

                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                String targetId = jsonObject1.optString("targetId");
                                String targetTitle = jsonObject1.optString("targetTitle");
                                String targetContent = jsonObject1.optString("targetContent");
                                String targetUser = jsonObject1.optString("targetUser");
                                String targetUserId = jsonObject1.optString("targetUserId");
                                String targetLevel = jsonObject1.optString("targetLevel");
                                String targetLevelName = jsonObject1.optString("targetLevelName");
                                String targetAddtime = jsonObject1.optString("targetAddtime");
                                String targetTitletime = jsonObject1.optString("targetTitletime");
                                String targetConfirm = jsonObject1.optString("targetConfirm");
                                String targetTotal = jsonObject1.optString("targetTotal");
                                String targetQttotal = jsonObject1.optString("targetQttotal");
                                String targetShuser = jsonObject1.optString("targetShuser");
                                String targetSuffix = jsonObject1.optString("targetSuffix");
                                String targetType = jsonObject1.optString("targetType");

                                activityJFGL3Bean.setTargetId(targetId);
                                activityJFGL3Bean.setTargetTitle(targetTitle);
                                activityJFGL3Bean.setTargetContent(targetContent);
                                activityJFGL3Bean.setTargetUser(targetUser);
                                activityJFGL3Bean.setTargetUserId(targetUserId);
                                activityJFGL3Bean.setTargetLevel(targetLevel);
                                activityJFGL3Bean.setTargetLevelName(targetLevelName);
                                activityJFGL3Bean.setTargetAddtime(targetAddtime);
                                activityJFGL3Bean.setTargetTitletime(targetTitletime);
                                activityJFGL3Bean.setTargetConfirm(targetConfirm);
                                activityJFGL3Bean.setTargetTotal(targetTotal);
                                activityJFGL3Bean.setTargetQttotal(targetQttotal);
                                activityJFGL3Bean.setTargetShuser(targetShuser);
                                activityJFGL3Bean.setTargetSuffix(targetSuffix);
                                activityJFGL3Bean.setTargetType(targetType);

                                list.add(activityJFGL3Bean);
                            }

                            // The new list goes to the main thread inside the message and is not
                            // touched again on this thread after sending.
                            handler.sendMessage(handler.obtainMessage(4, list));
                        }else if (code != 30000 && code != 30001 && code != 30002 && code != 30003){
                            handler.sendMessage(handler.obtainMessage(2, msg));
                        }else {
                            handler.sendEmptyMessage(3);
                        }
                    }catch (Exception e){
                        // Any exception while parsing, including a missing "data" array, shows its
                        // message as a toast and leaves the list as it was.
                        handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
                    }
                }else {
                    // For an HTTP status other than 200, the body is closed unread and the status
                    // message is toasted.
                    response.close();
                    handler.sendMessage(handler.obtainMessage(2, response.message()));
                }
            }
        });
    }
    //recyclerView
    public void setMyAdapter(){
        // The adapter gets activityJFGL3BeanList itself, not a copy, which is what lets handler
        // code 4 refresh the rows in place.
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        linearLayoutManager = new LinearLayoutManager(ActivityJFGL3.this);
        recyclerView.setLayoutManager(linearLayoutManager);
        myAdapter = new MyAdapter(context, activityJFGL3BeanList);
        recyclerView.setAdapter(myAdapter);
        //MyAdapter.OnClickListener
        myAdapter.setOnClickListener(new MyAdapter.OnClickListener() {
            @Override
            public void onClick(View view, int position, ActivityJFGL3Bean item) {
                if (admin_permissionsnum.equals("0")){
                    // no restriction for this permission level
                }else if (admin_permissionsnum.equals("1") || admin_permissionsnum.equals("2")){
                    // For levels "1" and "2", a row is blocked only when it belongs to someone
                    // else and its targetType is "1". The second if is the body of the first, so
                    // the user's own rows always open.
                    if (!adminid.equals(activityJFGL3BeanList.get(position).getTargetUserId()))
                    if (activityJFGL3BeanList.get(position).getTargetType().equals("1")){
                        Toast.makeText(context, "目标已添加,尚未提交", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }else {
                    // Levels other than "0", "1" and "2" block every row whose targetType is "1",
                    // whoever owns it.
                    if (activityJFGL3BeanList.get(position).getTargetType().equals("1")){
                        Toast.makeText(context, "目标已添加,尚未提交", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }


                // Rows that pass open ActivityJFGL7 with the row's id, type, owner id, owner name
                // and the current flag.
                Intent intent = new Intent(context, ActivityJFGL7.class);
                intent.putExtra("targetId", activityJFGL3BeanList.get(position).getTargetId());
                intent.putExtra("targetType", activityJFGL3BeanList.get(position).getTargetType());
                intent.putExtra("targetUserId", activityJFGL3BeanList.get(position).getTargetUserId());
                intent.putExtra("flag", flag);
                intent.putExtra("targetUser", activityJFGL3BeanList.get(position).getTargetUser());
                startActivity(intent);
            }
        });
        //MyAdapter.OnLongClickListener
        myAdapter.setOnLongClickListener(new MyAdapter.OnLongClickListener() {
            @Override
            public void OnLongClick(View view, final int position, ActivityJFGL3Bean item) {
                // Only level "3" gets the delete dialog. For other levels the long press does
                // nothing, though the ViewHolder still reports it as handled.
                if (admin_permissionsnum.equals("3")){
                    new AlertDialog.Builder(context)
                        .setTitle("学习助手")
                        .setMessage("删除此项")
                        .setIcon(R.drawable.shenbenshuxue2).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // These are the same dialog and credential steps as in loadTargetList.
                            // position is the one captured at the long press and is read again
                            // from the list when the URL is built.
                            handler.sendEmptyMessage(0);
                            userId = sharedPreferences.getUserId();
                            token = sharedPreferences.getToken();
                            adminid = sharedPreferences.getUser_admin();

                            // adminId in the query is the row owner's id, not the signed-in
                            // admin's. The token is appended last, which the log masking below
                            // relies on.
                            String finterface = "https://ios.learnapp.example/api/V2/Target/targetDel" +
                                    "?targetId="+activityJFGL3BeanList.get(position).getTargetId()+
                                    "&adminId="+activityJFGL3BeanList.get(position).getTargetUserId()+"&user_id="+userId+"&token="+token;


                            OkHttpClient okHttpClient = new OkHttpClient();
                            final Request request = new Request.Builder().url(finterface).get().build();
                            // the token is kept out of the log
                            MyLog.info(finterface.substring(0, finterface.lastIndexOf("&token=")) + "&token=***");
                            Call call = okHttpClient.newCall(request);
                            call.enqueue(new okhttp3.Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    // A failed delete only hides the dialog, like a failed load.
                                    handler.sendEmptyMessage(1);
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    handler.sendEmptyMessage(1);
                                    if (response.code() == 200){
                                        try {
                                            JSONObject jsonObject = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                                            Log.i("ActivityJFGL3", jsonObject.toString());

                                            int code = jsonObject.getInt("code");
                                            String msg = jsonObject.optString("msg");

                                            // A successful delete toasts the server message and
                                            // then reloads; the other codes behave as they do in
                                            // loadTargetList.
                                            if (code == 200){
                                                handler.sendMessage(handler.obtainMessage(2, msg));
                                                // Message 2 is queued before this runnable, so the
                                                // toast is handled first. loadTargetList is posted so that it
                                                // runs on the main thread like its other callers,
                                                // and it reloads the list without the deleted row.
                                                handler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        loadTargetList();
                                                    }
                                                });
                                            }else if (code != 30000 && code != 30001 && code != 30002 && code != 30003){
                                                handler.sendMessage(handler.obtainMessage(2, msg));
                                            }else {
                                                handler.sendEmptyMessage(3);
                                            }
                                        }catch (Exception e){
                                            handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
                                        }
                                    }else {
                                        response.close();
                                        handler.sendMessage(handler.obtainMessage(2, response.message()));
                                    }
                                }
                            });
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Cancelling sends no request and only shows a toast.
                            Toast.makeText(context, "取消删除", Toast.LENGTH_SHORT).show();
                        }
                    }).show();
                }
            }
        });
    }
    /**
     * Being static, the adapter reaches the activity only through the context and list passed in.
     * Both listeners are optional and are checked for null at click time.
     */
    static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder>{
        Context context;
        List<ActivityJFGL3Bean> list;
        OnClickListener listener;

        public void setOnClickListener(OnClickListener listener){
            this.listener = listener;
        }

        OnLongClickListener longListener;
        public void setOnLongClickListener(OnLongClickListener listener){
            this.longListener = listener;
        }

        /**
         * The caller's list is kept by reference and getItemCount follows its size, so the caller
         * must notify the adapter after changing it.
         */
        public MyAdapter(Context context, List<ActivityJFGL3Bean> list){
            this.context = context;
            this.list = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the item view itself.
            final ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_activity_jfgl_3, parent, false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // textView1 shows the owner's name. textView2 below becomes a badge: "待评分", "待检查" and
            // "待审核" each get their own background and show that text, and any other suffix shows
            // targetTotal on a fourth background.
            holder.textView1.setText(list.get(position).getTargetUser());

            //targetSuffix
            if (list.get(position).getTargetSuffix().equals("待评分")){
                holder.textView2.setBackground(context.getResources().getDrawable(R.drawable.bg_corners_jfgl_1));
                holder.textView2.setText(list.get(position).getTargetSuffix());
            }else if (list.get(position).getTargetSuffix().equals("待检查")){
                holder.textView2.setBackground(context.getResources().getDrawable(R.drawable.bg_corners_jfgl_2));
                holder.textView2.setText(list.get(position).getTargetSuffix());
            }else if (list.get(position).getTargetSuffix().equals("待审核")){
                holder.textView2.setBackground(context.getResources().getDrawable(R.drawable.bg_corners_jfgl_3));
                holder.textView2.setText(list.get(position).getTargetSuffix());
            }else {
                holder.textView2.setBackground(context.getResources().getDrawable(R.drawable.bg_corners_jfgl_4));
                holder.textView2.setText(list.get(position).getTargetTotal());
            }

            holder.textView3.setText(list.get(position).getTargetTitletime());
            holder.textView4.setText(UtilString.timeStamp2Date(list.get(position).getTargetAddtime(), null)); // targetAddtime

            // The score button shows only on the signed-in admin's own rows that are waiting for
            // scoring, and only when DataString.StringData() returns "一", "二" or "三". Every other
            // case sets INVISIBLE, so the space stays reserved and a recycled view never keeps an
            // old VISIBLE state.
            if (list.get(position).getTargetUserId().equals(holder.adminId) && list.get(position).getTargetSuffix().equals("待评分")){
                if (DataString.StringData().equals("一") || DataString.StringData().equals("二") || DataString.StringData().equals("三")){
                    holder.relativeLayout.setVisibility(View.VISIBLE);
                }else {
                    holder.relativeLayout.setVisibility(View.INVISIBLE);
                }
            }else {
                holder.relativeLayout.setVisibility(View.INVISIBLE);
            }

            // A new listener is set on each bind and uses the position from this bind. It opens
            // ActivityJFGL9 with the row's id, title and content.
            holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ActivityJFGL9.class);
                    intent.putExtra("targetId", list.get(position).getTargetId());
                    intent.putExtra("targetTitle", list.get(position).getTargetTitle());
                    intent.putExtra("targetContent", list.get(position).getTargetContent());
                    context.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
        /**
         * Being non-static, the holder reads the adapter's context, list and listeners directly.
         */
        public class ViewHolder extends RecyclerView.ViewHolder{
            TextView textView1, textView2, textView3, textView4;
            RelativeLayout relativeLayout;
            //sharedPreferences
            UtilSharedPreferences sharedPreferences;
            String adminId;
            public ViewHolder(View itemView) {
                super(itemView);
                textView1 = (TextView) itemView.findViewById(R.id.textView1);
                textView2 = (TextView) itemView.findViewById(R.id.textView2);
                textView3 = (TextView) itemView.findViewById(R.id.textView3);
                textView4 = (TextView) itemView.findViewById(R.id.textView4);
                relativeLayout = (RelativeLayout) itemView.findViewById(R.id.relativeLayout);
                //sharedPreferences
                sharedPreferences = new UtilSharedPreferences(context);
                adminId = sharedPreferences.getUser_admin();

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null){
                            // getLayoutPosition gives the row's current place in the laid-out
                            // list, and the item passed along is looked up in the same list.
                            listener.onClick(view, getLayoutPosition(), list.get(getLayoutPosition()));
                        }
                    }
                });
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (longListener != null){
                            longListener.OnLongClick(view, getLayoutPosition(), list.get(getLayoutPosition()));
                        }
                        // Returning true consumes the long press even when no listener is set, so
                        // no normal click follows it.
                        return true;
                    }
                });


            }
        }
        /**
         * In both callbacks, position is the layout position and item is the bean at that position
         * in the adapter's list.
         */
        public interface OnClickListener{
            void onClick(View view, int position, ActivityJFGL3Bean item);
        }
        public interface OnLongClickListener{
            void OnLongClick(View view, int position, ActivityJFGL3Bean item);
        }
    }

    //广播接收--刷新界面
    public class BR extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A receiver registered without a scheduler Handler runs on the main thread, so
            // loadTargetList is called there like its other callers.
            loadTargetList();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registerReceiver call in initViews.
        unregisterReceiver(refreshReceiver);
    }
}
