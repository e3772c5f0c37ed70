/*
 * Lists the students for one chosen cycle and lets the user change that cycle through a filter
 * dialog. The activity first fetches a cycle tree of up to four levels (year, season, period and
 * time, in the code's own labels) and takes the first node at each level as the default filter. It
 * then fetches and lists the students that match. Network callbacks run on OkHttp threads and
 * reach the UI only through the handler field, either as numbered messages or as posted runnables.
 * The filter state is the strings annual, season, nper and region, plus indices position1–4 that
 * the dialog keeps between openings. Tapping a student opens ActivityYincai with that student's
 * wxid.
 */
package com.elvolia.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elvolia.android.R;
import com.elvolia.bean.CycleNodeBean;
import com.elvolia.bean.StudentBean2;
import com.elvolia.common.MyLog;
import com.elvolia.util.DensityUtil;
import com.elvolia.util.UtilSharedPreferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择学生
 */
public class ActivityYcStudent extends ActivityBase{
    /**
     * Set to this activity in initViews. Toasts, dialogs, radio buttons and intents use it,
     * including those started from network callbacks through the handler.
     */
    Context context;
    /**
     * Created in initViews. onCreate reads the user id, token and admin id from it, and the
     * token-expiry message clears a stored value through it.
     */
    UtilSharedPreferences sharedPreferences;

    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    /**
     * Replaced by a new instance on each setMyAdapter call, and always built on studentBean2List.
     */
    MyAdapter myAdapter;

    /**
     * Shows the current filter, with year and season on the first line and period and time on the
     * second. Tapping it opens the filter dialog.
     */
    TextView textView;

    String grade = "0";//学段

    /**
     * This plain Handler is replaced in initViews by one that handles messages 0–4. Callbacks read
     * the field when they fire, and loadCycles starts only after initViews, so all network results
     * reach the replacement.
     */
    Handler handler = new Handler();
    /**
     * Changed only on the main thread, inside postStudents. Each adapter holds this same instance,
     * so its contents are what the RecyclerView shows.
     */
    List<StudentBean2> studentBean2List = new ArrayList<>();

    /**
     * Filled in initViews with ten strings: i=0 gives "101" and i=9 gives "110".
     */
    List<String> list = new ArrayList<>();
    /**
     * userId, token and adminId come from shared preferences. annual, season, nper and region hold
     * the node ids of the chosen year, season, period and time, or "" when that level does not
     * exist. The four filter values stay null until the first cycle load or dialog confirmation
     * sets them.
     */
    String userId,token,adminId,annual,season,nper,region;

    /**
     * Year-level nodes of the cycle tree, each holding nested nextExp lists. Each successful
     * loadCycles rebuilds it on the OkHttp thread. The default pick, the dialog button and
     * add1–add4 read it on the main thread.
     */
    List<CycleNodeBean> bean1List = new ArrayList<>();
    ImageView imageView;

    /**
     * Reassigned to the groups of the newest dialog on each showSelectDialog call, so add1–add4
     * always fill the dialog that is about to show.
     */
    RadioGroup radioGroup1,radioGroup2,radioGroup3,radioGroup4;

    /**
     * Selected index in each of the four radio groups, with -1 meaning none. They survive between
     * dialog openings, so reopening re-checks the last choice. Picking at one level resets every
     * deeper index to -1, and add2–add4 then default each reset level to index 0 when it has
     * nodes.
     */
    int position1 = -1;
    int position2 = -1;
    int position3 = -1;
    int position4 = -1;
    /**
     * Order matters: views and handler first, then the cycle request, then click listeners, then
     * credentials.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yc_student);

        initViews();

        // loadCycles starts after initViews, so even a failure at once reaches the main-thread
        // handler. On success it ends in loadStudents, so students are first fetched once the
        // cycle tree is known.
        loadCycles();

        initListeners();

        // These are read after loadCycles has started, yet loadStudents still sees them. The cycle
        // result reaches loadStudents through handler.post on the main thread, and that cannot run
        // until onCreate returns. The failure path of loadCycles only toasts and never reads them.
        userId = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();
        adminId = sharedPreferences.getUser_admin();
    }

    public void initViews() {
        imageView = findViewById(R.id.imageView);
        textView = findViewById(R.id.textView);
        recyclerView = findViewById(R.id.recyclerView);

        // context must be set before the handler below is created, because its toasts and login
        // intent use it.
        context = this;
        sharedPreferences = new UtilSharedPreferences(this);

        for (int i = 0; i < 10; i++){
            String id = String.valueOf(101 + i);
            list.add(id);
        }

        // Message codes: 0 shows the loading dialog, 1 hides it, 2 toasts msg.obj as a String, 3
        // handles an expired session, and 4 rebuilds the adapter. The handler is created on the
        // main thread, so handleMessage and every posted runnable run there.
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
                        Toast.makeText(context, (String) msg.obj,Toast.LENGTH_SHORT).show();
                        break;
                    case 3://token失效
                        Toast.makeText(context,getResources().getString(R.string.token_is_null),Toast.LENGTH_SHORT).show();
                        // Opens ActivityLogin with extra position="other" and clears a stored
                        // value through setLeave(null). This activity is not finished here, so it
                        // stays on the back stack.
                        Intent intent = new Intent(context, ActivityLogin.class);
                        intent.putExtra("position","other");
                        startActivity(intent);
                        sharedPreferences.setLeave(null);
                        break;
                    case 4:
                        setMyAdapter();
                        break;
                }
            }
        };

    }

    public void initListeners() {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectDialog();
            }
        });
    }

    /**
     * 加载数据
     */
    public void loadStudents(){
        // Turns the loading dialog on. Every outcome of the request below, whether failure or
        // response, first sends message 1 to hide it.
        handler.sendEmptyMessage(0);

        // Path segments go in a fixed order. An empty filter value gives an empty segment: for
        // example, region "" makes the URL end with the nper id followed by a slash. A null value
        // is concatenated as the text "null".
        String url = "https://app.example/api/v2-material-students-region"+
                "/"+adminId+"/"+userId+"/"+token+"/"+annual+"/"+season+"/"+nper+"/"+region;
        OkHttpClient okHttpClient = new OkHttpClient();
        // The request path carries the raw token, and only the logged copy below masks it. The
        // null/empty guard matters because String.replace throws on a null target and, on an empty
        // one, inserts the mask between every character.
        Request request = new Request.Builder().url(url).get().build();
        // token不写入日志
        Log.i("url", token == null || token.isEmpty() ? url : url.replace(token, "***"));
        Call call = okHttpClient.newCall(request);
        // enqueue runs these callbacks on an OkHttp worker thread, so they touch the UI only by
        // messaging or posting to handler.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(1);
                // HTTP status and the body's code field are checked separately, because a 200
                // response can still carry an error code in the JSON.
                if (response.code() == 200){
                    try {
                        JSONObject object = new JSONObject(new String(response.body().bytes(),"UTF-8"));
                        int code = object.getInt("code");
                        final String msg = object.optString("msg");
                        MyLog.info(object);

                        if (code == 200){
                            JSONArray array = object.getJSONArray("data");
                            // The students are parsed into a new list on the OkHttp callback
                            // thread. postStudents then copies them into studentBean2List and
                            // gives that instance to a new adapter on the main thread.
                            final List<StudentBean2> newList = new ArrayList<>();
                            // Only wxid, wxusername and wxnick are read. optString returns "" for
                            // a missing key, so an item with missing fields still becomes a bean.
                            for (int i = 0; i < array.length(); i++){
                                StudentBean2 bean2 = new StudentBean2();
                                JSONObject object1 = array.getJSONObject(i);
                                String wxid = object1.optString("wxid");
                                String wxusername = object1.optString("wxusername");
                                String wxnick = object1.optString("wxnick");
                                bean2.setWxid(wxid);
                                bean2.setWxusername(wxusername);
                                bean2.setWxnick(wxnick);
                                newList.add(bean2);
                            }
                            postStudents(newList);
                        }else if(code == 30000 || code == 30001 || code == 30002 || code == 30003){
                            handler.sendEmptyMessage(3);
                        }else {
                            // A body code of 404 is treated as "no students". The list is cleared
                            // and shown empty instead of toasting msg.
                            if (code == 404){
                                postStudents(new ArrayList<StudentBean2>());
                            }else {
                                handler.sendMessage(handler.obtainMessage(2,msg));
                            }
                        }
                    } catch (JSONException e) {
                        // Malformed JSON, or a missing code or data key, ends here. The loading
                        // dialog is already hidden, so only the toast shows.
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
                    }
                }else{
                    // For a non-200 HTTP status, the status message is toasted and the response
                    // closed.
                    handler.sendMessage(handler.obtainMessage(2, response.message()));
                    response.close();
                }
            }
        });
    }

    /**
     * Replaces the list contents on the main thread, so the RecyclerView never sees
     * studentBean2List change off that thread. clear, addAll and the adapter rebuild run in one
     * runnable, so the list is never left half-filled between them.
     */
    private void postStudents(final List<StudentBean2> students){
        handler.post(new Runnable() {
            @Override
            public void run() {
                studentBean2List.clear();
                studentBean2List.addAll(students);
                setMyAdapter();
            }
        });
    }

    /**
     * 获取搜索条件
     */
    public void loadCycles(){
        // Unlike loadStudents, this request shows no loading dialog and sends no user parameters.
        String url = "https://app.example/api/V2/Material/cycles";
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).get().build();
        Log.i("url", url);
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failure only toasts. The filter stays unset and students are not loaded.
                handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200){
                    try {
                        JSONObject object = new JSONObject(new String(response.body().bytes(),"UTF-8"));
                        int code = object.getInt("code");
                        final String msg = object.optString("msg");
                        MyLog.info(object);

                        if (code == 200){
                            JSONArray array = object.optJSONArray("data");
                            // Clearing first makes a repeated load replace the tree instead of
                            // appending to it. This runs on the OkHttp thread.
                            if (bean1List.size() > 0){
                                bean1List.clear();
                            }
                            // All four nesting levels are parsed the same way. Each node reads
                            // parentId, nodeId, nodeLevel and nodeName, and its nextExp list is
                            // filled from its own nextExp array; the list stays empty when that
                            // array is absent or empty.
                            for (int i = 0; i < array.length(); i++){
                                CycleNodeBean bean1 = new CycleNodeBean();
                                JSONObject object1 = array.getJSONObject(i);
                                String parentId = object1.optString("parentId");
                                String nodeId = object1.optString("nodeId");
                                String nodeLevel = object1.optString("nodeLevel");
                                String nodeName = object1.optString("nodeName");
                                List<CycleNodeBean> bean1List2 = new ArrayList<>();

                                JSONArray array2 = object1.optJSONArray("nextExp");
                                if (array2 != null && array2.length()>0){
                                    for (int j = 0; j < array2.length(); j++){
                                        CycleNodeBean bean12 = new CycleNodeBean();
                                        JSONObject object2 = array2.getJSONObject(j);
                                        String parentId2 = object2.optString("parentId");
                                        String nodeId2 = object2.optString("nodeId");
                                        String nodeLevel2 = object2.optString("nodeLevel");
                                        String nodeName2 = object2.optString("nodeName");
                                        List<CycleNodeBean> bean1List3 = new ArrayList<>();

                                        JSONArray array3 = object2.optJSONArray("nextExp");
                                        if (array3 != null && array3.length()>0){
                                            for (int k = 0; k < array3.length(); k++){
                                                CycleNodeBean bean13 = new CycleNodeBean();
                                                JSONObject object3 = array3.getJSONObject(k);
                                                String parentId3 = object3.optString("parentId");
                                                String nodeId3 = object3.optString("nodeId");
                                                String nodeLevel3 = object3.optString("nodeLevel");
                                                String nodeName3 = object3.optString("nodeName");
                                                List<CycleNodeBean> bean1List4 = new ArrayList<>();

                                                JSONArray array4 = object3.optJSONArray("nextExp");
                                                if (array4 != null && array4.length()>0){
                                                    for (int l = 0; l < array4.length(); l++){
                                                        // Fourth-level nodes are leaves. setNextExp is never
                                                        // called on them, and nothing in this class reads
                                                        // their children.
                                                        CycleNodeBean bean14 = new CycleNodeBean();
                                                        JSONObject object4 = array4.getJSONObject(l);
                                                        String parentId4 = object4.optString("parentId");
                                                        String nodeId4 = object4.optString("nodeId");
                                                        String nodeLevel4 = object4.optString("nodeLevel");
                                                        String nodeName4 = object4.optString("nodeName");
                                                        bean14.setParentId(parentId4);
                                                        bean14.setNodeId(nodeId4);
                                                        bean14.setNodeLevel(nodeLevel4);
                                                        bean14.setNodeName(nodeName4);
                                                        bean1List4.add(bean14);
                                                    }
                                                }
                                                bean13.setParentId(parentId3);
                                                bean13.setNodeId(nodeId3);
                                                bean13.setNodeLevel(nodeLevel3);
                                                bean13.setNodeName(nodeName3);
                                                bean13.setNextExp(bean1List4);
                                                bean1List3.add(bean13);
                                            }
                                        }
                                        bean12.setParentId(parentId2);
                                        bean12.setNodeId(nodeId2);
                                        bean12.setNodeLevel(nodeLevel2);
                                        bean12.setNodeName(nodeName2);
                                        bean12.setNextExp(bean1List3);
                                        bean1List2.add(bean12);
                                    }
                                }
                                bean1.setParentId(parentId);
                                bean1.setNodeId(nodeId);
                                bean1.setNodeLevel(nodeLevel);
                                bean1.setNodeName(nodeName);
                                bean1.setNextExp(bean1List2);
                                bean1List.add(bean1);
                            }

                            // On the main thread, the default pick takes index 0 at every level
                            // that has nodes and sets each missing level to "". Example: year A
                            // holding season B holding period C with no children gives annual=A's
                            // id, season=B's id, nper=C's id, region="" and label "A B\nC".
                            // position1–4 are not touched; the dialog later defaults to the same
                            // first nodes.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (bean1List.size() > 0){
                                        //存在年份
                                        annual = bean1List.get(0).getNodeId();
                                        textView.setText(bean1List.get(0).getNodeName());
                                        if (bean1List.get(0).getNextExp().size() > 0){
                                            //存在季节
                                            season = bean1List.get(0).getNextExp().get(0).getNodeId();
                                            textView.setText(bean1List.get(0).getNodeName()+" "+bean1List.get(0).getNextExp().get(0).getNodeName());
                                            if (bean1List.get(0).getNextExp().get(0).getNextExp().size() > 0){
                                                //存在期数
                                                nper = bean1List.get(0).getNextExp().get(0).getNextExp().get(0).getNodeId();
                                                region = "";
                                                textView.setText(bean1List.get(0).getNodeName()+" "+bean1List.get(0).getNextExp().get(0).getNodeName()+"\n"+
                                                        bean1List.get(0).getNextExp().get(0).getNextExp().get(0).getNodeName());
                                                if (bean1List.get(0).getNextExp().get(0).getNextExp().get(0).getNextExp().size() > 0){
                                                    //存在时间
                                                    region = bean1List.get(0).getNextExp().get(0).getNextExp().get(0).getNextExp().get(0).getNodeId();
                                                    textView.setText(bean1List.get(0).getNodeName()+" "+bean1List.get(0).getNextExp().get(0).getNodeName()+"\n"+
                                                            bean1List.get(0).getNextExp().get(0).getNextExp().get(0).getNodeName()+" "+
                                                            bean1List.get(0).getNextExp().get(0).getNextExp().get(0).getNextExp().get(0).getNodeName());
                                                }else {
                                                    //只到期数
                                                    region = "";
                                                    textView.setText(bean1List.get(0).getNodeName()+" "+bean1List.get(0).getNextExp().get(0).getNodeName()+"\n"+
                                                            bean1List.get(0).getNextExp().get(0).getNextExp().get(0).getNodeName());
                                                }
                                            }else {
                                                //只到季
                                                nper = "";
                                                region = "";
                                                textView.setText(bean1List.get(0).getNodeName()+" "+bean1List.get(0).getNextExp().get(0).getNodeName());
                                            }
                                        }else {
                                            //只到年
                                            season = "";
                                            nper = "";
                                            region = "";
                                            textView.setText(bean1List.get(0).getNodeName());
                                        }

                                    }else {
                                        //无条件
                                        annual = "";
                                        season = "";
                                        nper = "";
                                        region = "";
                                        // With an empty tree, all four values are "" and the label
                                        // shows a fixed prompt. loadStudents still runs with those
                                        // empty segments.
                                        textView.setText("点击选择");
                                    }
                                    // Students load after every successful cycle parse, so the
                                    // first student request always uses the default filter.
                                    loadStudents();
                                }
                            });
                        }else if(code == 30000 || code == 30001 || code == 30002 || code == 30003){
                            // The same 30000–30003 handling as in loadStudents sends the user to
                            // log in again.
                            handler.sendEmptyMessage(3);
                        }else {
                            handler.sendMessage(handler.obtainMessage(2,msg));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
                    }
                }else{
                    handler.sendMessage(handler.obtainMessage(2, response.message()));
                    response.close();
                }
            }
        });
    }

    /**
     * 弹出筛选菜单
     */
    public void showSelectDialog(){
        // A new Dialog and layout are built on each call, and the radio group fields are pointed
        // at this dialog's groups.
        final Dialog dialog = new Dialog(context);
        LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_ld,null);
        radioGroup1 = layout.findViewById(R.id.radioGroup1);
        radioGroup2 = layout.findViewById(R.id.radioGroup2);
        radioGroup3 = layout.findViewById(R.id.radioGroup3);
        radioGroup4 = layout.findViewById(R.id.radioGroup4);
        Button button = layout.findViewById(R.id.button);

        // add1 fills group 1. Checking its default calls add2, then add3 and add4, so all four
        // groups match position1–4 before the dialog shows.
        add1();

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applies the chosen path down the tree and stops at the first level with no
                // nodes, setting every deeper value to "". If a level has nodes but no index, a
                // toast asks for it, and the early return skips the reload and leaves the dialog
                // open.
                if (bean1List.size() > 0){
                    //存在年份
                    if (position1 == -1){
                        Toast.makeText(context,"请选择年份",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    annual = bean1List.get(position1).getNodeId();
                    textView.setText(bean1List.get(position1).getNodeName());
                    if (bean1List.get(position1).getNextExp().size() > 0){
                        //存在季节
                        if (position2 == -1){
                            Toast.makeText(context,"请选择季节",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        season = bean1List.get(position1).getNextExp().get(position2).getNodeId();
                        textView.setText(bean1List.get(position1).getNodeName()+" "+bean1List.get(position1).getNextExp().get(position2).getNodeName());
                        if (bean1List.get(position1).getNextExp().get(position2).getNextExp().size() > 0){
                            //存在期数
                            if (position3 == -1 && (position2 == 0 || position2 == 2)){
                                Toast.makeText(context,"请选择时间",Toast.LENGTH_SHORT).show();
                                return;
                            }else if (position3 == -1 && (position2 == 1 || position2 == 3)){
                                Toast.makeText(context,"请选择期数",Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // region is reset here and is overwritten below only if the chosen
                            // period has children.
                            nper = bean1List.get(position1).getNextExp().get(position2).getNextExp().get(position3).getNodeId();
                            region = "";
                            textView.setText(bean1List.get(position1).getNodeName()+" "+bean1List.get(position1).getNextExp().get(position2).getNodeName()+"\n"+
                                    bean1List.get(position1).getNextExp().get(position2).getNextExp().get(position3).getNodeName());
                            if (bean1List.get(position1).getNextExp().get(position2).getNextExp().get(position3).getNextExp().size() > 0){
                                //存在时间
                                if (position4 == -1){
                                    Toast.makeText(context,"请选择时间",Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                region = bean1List.get(position1).getNextExp().get(position2).getNextExp().get(position3).getNextExp().get(position4).getNodeId();
                                textView.setText(bean1List.get(position1).getNodeName()+" "+bean1List.get(position1).getNextExp().get(position2).getNodeName()+"\n"+
                                        bean1List.get(position1).getNextExp().get(position2).getNextExp().get(position3).getNodeName()+" "+
                                        bean1List.get(position1).getNextExp().get(position2).getNextExp().get(position3).getNextExp().get(position4).getNodeName());
                            }else {
                                //只到期数
                                region = "";
                                textView.setText(bean1List.get(position1).getNodeName()+" "+bean1List.get(position1).getNextExp().get(position2).getNodeName()+"\n"+
                                        bean1List.get(position1).getNextExp().get(position2).getNextExp().get(position3).getNodeName());
                            }
                        }else {
                            //只到季
                            nper = "";
                            region = "";
                            textView.setText(bean1List.get(position1).getNodeName()+" "+bean1List.get(position1).getNextExp().get(position2).getNodeName());
                        }
                    }else {
                        //只到年
                        season = "";
                        nper = "";
                        region = "";
                        textView.setText(bean1List.get(position1).getNodeName());
                    }
                }else {
                    //无条件
                    annual = "";
                    season = "";
                    nper = "";
                    region = "";
                    textView.setText("点击选择");
                }
                // Reached only after every required level passed its check. The label, filter
                // values and reload all reflect the confirmed choice.
                loadStudents();
                dialog.dismiss();
            }
        });

        dialog.setContentView(layout);
        // Touches outside do not close the dialog. The button closes it after applying the filter.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * A new adapter is created each time the students are shown. It shares studentBean2List, so adapter
     * positions match the list used in the click handler below.
     */
    public void setMyAdapter(){
        linearLayoutManager = new LinearLayoutManager(context);
        myAdapter = new MyAdapter(context,studentBean2List);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(myAdapter);

        // Only short clicks are handled. No long-click listener is set, so a long press is
        // consumed and does nothing.
        myAdapter.setOnClickListener(new MyAdapter.OnClickListener() {
            @Override
            public void onClick(View view, int position, StudentBean2 studentBean2) {
                Intent intent = new Intent(context,ActivityYincai.class);
                intent.putExtra("studentId",studentBean2List.get(position).getWxid());
                startActivity(intent);
            }
        });
    }

    /**
     * Adds one radio button per year node to group 1, each with its circle removed and 40 dp tall
     * via DensityUtil. There is no removeAllViews, because group 1 always belongs to a freshly
     * inflated dialog. The default checked button is index 0 when position1 is -1, otherwise
     * position1, and checking it calls add2 at once. With an empty bean1List nothing is added and
     * position1 stays -1.
     */
    public void add1(){
        if (bean1List.size() > 0){
            for (int i = 0; i < bean1List.size(); i++){
                final RadioButton radioButton = new RadioButton(context);
                RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
                        RadioGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getActivity(),40));
                radioButton.setText(bean1List.get(i).getNodeName());
                radioButton.setTextColor(getResources().getColorStateList(R.color.selector_black_blue));
                radioButton.setTextSize(12);
                radioButton.setGravity(Gravity.CENTER);
                // A null button drawable hides the radio circle, so only the centered text shows.
                radioButton.setButtonDrawable(null);
                radioGroup1.addView(radioButton,layoutParams);
                if (position1 == -1){
                    if (i == 0){
                        radioButton.setChecked(true);
                        position1 = i;
                        add2();
                    }
                }else {
                    if (position1 == i){
                        radioButton.setChecked(true);
                        position1 = i;
                        add2();
                    }
                }
                final int finalI = i;
                // Picking a year resets the deeper indices, so add2 refills them from index 0. For
                // example, year 2 chosen after season 1 and period 3 gives position1=2 and then 0
                // for every deeper level that has nodes.
                radioButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        position1 = finalI;
                        position2 = -1;
                        position3 = -1;
                        position4 = -1;
                        add2();
                    }
                });
            }
        }
    }

    /**
     * Clears groups 2–4, because their contents belong to the previous year choice, then fills
     * group 2 from the chosen year's seasons. It requires position1 to be a valid index into
     * bean1List, which add1 ensures by calling it only after setting position1. It uses the same
     * default-then-cascade pattern as add1, one level down.
     */
    public void add2(){
        radioGroup2.removeAllViews();
        radioGroup3.removeAllViews();
        radioGroup4.removeAllViews();
        if (bean1List.get(position1).getNextExp().size() > 0){
            for (int j = 0; j < bean1List.get(position1).getNextExp().size(); j++){
                final RadioButton radioButton2 = new RadioButton(context);
                RadioGroup.LayoutParams layoutParams2 = new RadioGroup.LayoutParams(
                        RadioGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getActivity(),40));
                radioButton2.setText(bean1List.get(position1).getNextExp().get(j).getNodeName());
                radioButton2.setTextColor(getResources().getColorStateList(R.color.selector_black_blue));
                radioButton2.setTextSize(12);
                radioButton2.setGravity(Gravity.CENTER);
                radioButton2.setButtonDrawable(null);
                radioGroup2.addView(radioButton2,layoutParams2);
                if (position2 == -1){
                    if (j == 0){
                        radioButton2.setChecked(true);
                        position2 = j;
                        add3();
                    }
                }else {
                    if (position2 == j){
                        radioButton2.setChecked(true);
                        position2 = j;
                        add3();
                    }
                }
                final int finalJ = j;
                radioButton2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        position2 = finalJ;
                        position3 = -1;
                        position4 = -1;
                        add3();
                    }
                });
            }
        }
    }

    /**
     * Clears groups 3 and 4 and fills group 3 from the chosen season's periods. position2 is valid
     * here, because add2 calls this only after setting it. The default or restored choice cascades
     * into add4.
     */
    public void add3(){
        radioGroup3.removeAllViews();
        radioGroup4.removeAllViews();
        if (bean1List.get(position1).getNextExp().get(position2).getNextExp().size() > 0){
            for (int k = 0; k < bean1List.get(position1).getNextExp().get(position2).getNextExp().size(); k++){
                final RadioButton radioButton3 = new RadioButton(context);
                RadioGroup.LayoutParams layoutParams3 = new RadioGroup.LayoutParams(
                        RadioGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getActivity(),40));
                radioButton3.setText(bean1List.get(position1).getNextExp().get(position2).getNextExp().get(k).getNodeName());
                radioButton3.setTextColor(getResources().getColorStateList(R.color.selector_black_blue));
                radioButton3.setTextSize(12);
                radioButton3.setGravity(Gravity.CENTER);
                radioButton3.setButtonDrawable(null);
                radioGroup3.addView(radioButton3,layoutParams3);
                if (position3 == -1){
                    if (k == 0){
                        radioButton3.setChecked(true);
                        position3 = k;
                        add4();
                    }
                }else {
                    if (position3 == k){
                        radioButton3.setChecked(true);
                        position3 = k;
                        add4();
                    }
                }
                final int finalK = k;
                radioButton3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        position3 = finalK;
                        position4 = -1;
                        add4();
                    }
                });
            }
        }
    }

    /**
     * Needs no emptiness check: an empty fourth level runs the loop zero times, adds nothing and
     * leaves position4 unchanged. The button code reads position4 only when this level has nodes.
     * Clicks here only record the index, because nothing lies deeper.
     */
    public void add4(){
        radioGroup4.removeAllViews();
        for (int l = 0; l < bean1List.get(position1).getNextExp().get(position2).getNextExp().get(position3).getNextExp().size(); l++){
            final RadioButton radioButton4 = new RadioButton(context);
            RadioGroup.LayoutParams layoutParams4 = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getActivity(),40));
            radioButton4.setText(bean1List.get(position1).getNextExp().get(position2).getNextExp().get(position3).getNextExp().get(l).getNodeName());
            radioButton4.setTextColor(getResources().getColorStateList(R.color.selector_black_blue));
            radioButton4.setTextSize(12);
            radioButton4.setGravity(Gravity.CENTER);
            radioButton4.setButtonDrawable(null);
            radioGroup4.addView(radioButton4,layoutParams4);
            if (position4 == -1){
                if (l == 0){
                    radioButton4.setChecked(true);
                    position4 = l;
                }
            }else {
                if (position4 == l){
                    radioButton4.setChecked(true);
                    position4 = l;
                }
            }
            final int finalL = l;
            radioButton4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    position4 = finalL;
                }
            });
        }
    }

    /**
     * Shows one row per student with the wxnick text. It forwards row clicks and long clicks, with
     * the position and the bean at that position, to optional listeners.
     */
    static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        Context context;
        List<StudentBean2> list;

        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MyAdapter.ViewHolder viewHolder = new MyAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_activity_jtzy2,parent,false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(MyAdapter.ViewHolder holder, int position) {
            // Rows show wxnick only. wxid is used only when a row is clicked.
            holder.textView.setText(list.get(position).getWxnick());
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder{
            TextView textView;
            public ViewHolder(View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.textView);

                // getLayoutPosition is read at click time, so the bean passed along is the one in
                // list at the row's current position.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null){
                            listener.onClick(view, getLayoutPosition(),list.get(getLayoutPosition()));
                        }
                    }
                });
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (longListener != null){
                            longListener.OnLongClick(view, getLayoutPosition(),list.get(getLayoutPosition()));
                        }
                        // Returning true consumes the long press even when no listener is set.
                        return true;
                    }
                });
            }
        }

        public interface OnClickListener {
            void onClick(View view, int position, StudentBean2 studentBean2);
        }
        /**
         * Null until setOnClickListener is called. Row clicks are ignored while it is null.
         */
        OnClickListener listener;

        public void setOnClickListener(OnClickListener onClickListener) {
            listener = onClickListener;
        }

        public interface OnLongClickListener {//item长按接口
            void OnLongClick(View view, int position, StudentBean2 studentBean2);
        }
        OnLongClickListener longListener;

        public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
            longListener = onLongClickListener;
        }

        /**
         * Stores the given list reference without copying it, so the adapter always reads the
         * caller's list.
         */
        public MyAdapter(Context context, List<StudentBean2> list) {
            this.context = context;
            this.list = list;
        }

    }
}
