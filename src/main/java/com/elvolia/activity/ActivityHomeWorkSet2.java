/*
 * Lets a user pick a grade and class, then students, then chapters, and sends them as one
 * multipart form to the homework endpoint. The requests run through OkHttp's enqueue, and their
 * callbacks report back by sending numbered messages to the Handler built in initViews. That
 * Handler shows the loader, toasts, rebuilds radio groups and swaps RecyclerView adapters on the
 * main thread. A sub-chapter tap in MyAdapter2 reaches the activity as a "getList" broadcast,
 * which opens the chapter dialog. That dialog's confirm opens the summary dialog, and the summary
 * dialog submits. Picks are kept in shared lists: the checked student lists inside myAdapter, and
 * list8 and list88 for chapter names and ids.
 */
package com.elvolia.activity;

import android.app.AlertDialog;
import android.app.Dialog;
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
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvolia.android.R;
import com.elvolia.bean.ChapterBean;
import com.elvolia.bean.GradeBean;
import com.elvolia.bean.StudentBean;
import com.elvolia.common.MyLog;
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

/**
 * Homework assignment screen with three tabs. Tab one picks a grade and a class, tab two picks
 * students from that class, and tab three picks a course and then chapters. Chapter picks pass
 * through two full-screen dialogs before submitHomework submits them.
 */
public class ActivityHomeWorkSet2 extends ActivityBase {
    /**
     * imageView closes the screen. textView is the select-all toggle, which is visible only while
     * the student tab is showing.
     */
    ImageView imageView;
    TextView textView;
    /**
     * linearLayout1 to linearLayout3 are the tab headers. linearLayout4 is the pane tab two shows
     * and linearLayout5 the pane tab three shows. scrollView1 and scrollView2 are what tab one
     * shows.
     */
    LinearLayout linearLayout1,linearLayout2,linearLayout3,linearLayout4,linearLayout5;
    ScrollView scrollView1,scrollView2;
    /**
     * recyclerView lists students and recyclerView2 lists course chapters in the activity layout.
     * recyclerView4 and recyclerView5 are looked up again from each new confirm dialog, so they
     * always point into the latest one.
     */
    RecyclerView recyclerView,recyclerView2,recyclerView4,recyclerView5;
    RecyclerView recyclerView3; //弹出框中
    /**
     * Several setMyAdapter methods reassign these fields. Each RecyclerView keeps the manager
     * instance it was handed, and the field only remembers the most recent one.
     */
    LinearLayoutManager linearLayoutManager,linearLayoutManager2;

    /**
     * myAdapter owns the checked student ids and names that the confirm dialog and submitHomework
     * read. Replacing it, through setMyAdapter or message 8, starts over with empty picks.
     */
    MyAdapter myAdapter;
    MyAdapter2 myAdapter2;
    MyAdapter3 myAdapter3;
    MyAdapter4 myAdapter4;
    MyAdapter5 myAdapter5;

    /**
     * Chapters for the chosen course on tab three. loadChapterList assigns a new list here rather
     * than clearing the old one, and message 6 then binds a new MyAdapter2 to it.
     */
    List<ChapterBean> chapterBeanList=new ArrayList<>();
    /**
     * Courses from loadCourseList, each with a category id and name. Message 4 turns them into
     * radio buttons in radioGroup.
     */
    List<GradeBean> gradeBeanList=new ArrayList<>();
    /**
     * Students of the chosen grade and class. loadStudents swaps in a new list, and message 7
     * binds it through setMyAdapter.
     */
    List<StudentBean> studentBeanList=new ArrayList<>();

    /**
     * Replaced in initViews by the Handler that dispatches the numbered messages. This first
     * instance overrides nothing, so anything sent to it before then is not acted on.
     */
    Handler handler=new Handler();
    /**
     * Read again from preferences at the start of each request that needs them, so a new login is
     * picked up on the next call.
     */
    String userId,token;

    /**
     * These defaults equal list11.get(0) and list12.get(0), the ids of the first grade and class
     * that initViews pre-checks.
     */
    String gradeId="101",classId="201";
    /**
     * grade[k] labels the button whose id is list11.get(k), so the 13 labels pair with ids 101 to
     * 113. The 5 labels in grade2 pair with list12's 201 to 205 in the same way.
     */
    String[] grade={"三年级","四年级","五年级","六年级","初一","初二","初三","高一","高二","高三","小学","初中","高中"};
    String[] grade2={"(1)班","(2)班","(3)班","(4)班","(5)班"};
    /**
     * Filled in initViews. The grade and class ids sent to the server are taken from these lists
     * by the position of the tapped button.
     */
    List<String> list11=new ArrayList<>();
    List<String> list12=new ArrayList<>();
    /**
     * Labels of the current grade and class picks. They are only used in the confirm dialog title.
     */
    String nianji,banbie;

    /**
     * radioGroup takes the course buttons that message 4 adds. radioGroup11 holds the grades and
     * radioGroup12 the classes, both built in initViews.
     */
    RadioGroup radioGroup,radioGroup11,radioGroup12; //3个单选组
    /**
     * requestId is the chosen course's category id. It is the categoryPid in loadChapterList and
     * the grade field in submitHomework. gradeName prefixes the dialog title and every list7
     * entry.
     */
    String requestId;
    String gradeName;

    /**
     * The activity itself, set in initViews. Adapters, dialogs and the Handler's toasts all use
     * it.
     */
    Context context;
    UtilSharedPreferences sharedPreferences;

    /**
     * i and x are parity counters for the two select-all toggles. thirdTabClicks counts taps on the third
     * tab.
     */
    int i=-1,x,thirdTabClicks=0; //f3Click表示第三个tab被点击的次数
    /**
     * dialog1 is the chapter picker and dialog2 is the summary shown over it. Each is built anew
     * on every open, and message 10 dismisses both.
     */
    Dialog dialog1,dialog2;

    /**
     * Registered in initViews and unregistered in onDestroy. Its onReceive is the only path in
     * this file to showChapterDialog.
     */
    Broadcast broadcast;

    /**
     * chapterBeanList2 holds the parent categories loaded for the dialog's radio group.
     * chapterBeanList3 holds the sub-chapters of the checked parent, shown with checkboxes through
     * MyAdapter3.
     */
    List<ChapterBean> chapterBeanList2=new ArrayList<>();
    List<ChapterBean> chapterBeanList3=new ArrayList<>();

    /**
     * Both are re-pointed at the newest dialog1 view each time showChapterDialog runs.
     */
    TextView textView_choose;
    RadioGroup radioGroup2; //弹出框中的单选组

    /**
     * In this file these lists are only cleared, by message 7.
     */
    List<String> list2=new ArrayList<>();
    List<String> list3=new ArrayList<>();

    /**
     * Name of the parent category checked in dialog1. It becomes the third segment of each list7
     * entry.
     */
    String tiaozhan;
    List<String> list4=new ArrayList<>();
    List<String> list6=new ArrayList<>(); //需要提交的作业Id
    List<String> list7=new ArrayList<>(); //需要布置的作业名
    List<String> list8=new ArrayList<>(); //点击确定后的各作业名
    List<String> list88=new ArrayList<>(); //点击确定后的Id

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById there searches this
        // content view.
        setContentView(R.layout.activity_homework_set2);

        // initViews must run first. It finds the views, sets context and creates the handler that setListeners's
        // listeners and setMyAdapter depend on.
        initViews();
        setListeners();
        setMyAdapter();
    }

    /**
     * Finds the views, then registers the "getList" receiver. It builds ids 101 to 113 and 201 to
     * 205 and the grade and class radio buttons, with the first of each pre-checked. Last, it
     * creates the Handler that turns callback messages into UI work on the main thread.
     */
    public void initViews(){
        imageView=(ImageView)findViewById(R.id.imageView);
        textView=(TextView)findViewById(R.id.textView);
        linearLayout1=(LinearLayout)findViewById(R.id.linearLayout1);
        linearLayout2=(LinearLayout)findViewById(R.id.linearLayout2);
        linearLayout3=(LinearLayout)findViewById(R.id.linearLayout3);
        linearLayout4=(LinearLayout)findViewById(R.id.linearLayout4);
        linearLayout5=(LinearLayout)findViewById(R.id.linearLayout5);
        scrollView1=(ScrollView)findViewById(R.id.scrollView1);
        scrollView2=(ScrollView)findViewById(R.id.scrollView2);
        recyclerView=(RecyclerView)findViewById(R.id.recyclerView);
        recyclerView2=(RecyclerView)findViewById(R.id.recyclerView2);
        radioGroup=(RadioGroup)findViewById(R.id.radioGroup);
        radioGroup11=(RadioGroup)findViewById(R.id.radioGroup11);
        radioGroup12=(RadioGroup)findViewById(R.id.radioGroup12);

        context=this;
        sharedPreferences=new UtilSharedPreferences(context);

        broadcast=new Broadcast(); //注册一个广播，用于点击列表项时
        IntentFilter intentFilter=new IntentFilter();
        // The filter matches only this action string, which is what MyAdapter2's sub-chapter tap
        // sends.
        intentFilter.addAction("getList");
        registerReceiver(broadcast,intentFilter);

        for(int i=0;i<13;i++){ //生成101-113
            String s=String.valueOf(i+101);
            list11.add(s);
        }

        for(int i=0;i<5;i++){ //生成201-205
            String s=String.valueOf(i+201);
            list12.add(s);
        }

        // Each grade adds a 50dp button and a 1dp divider View to radioGroup11. The 13 grades
        // therefore make 26 children, and button k sits at child index 2k.
        for(int i=0;i<13;i++){
            final RadioButton radioButton=new RadioButton(context);
            View view=new View(context);
            RadioGroup.LayoutParams layoutParams1=new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,dip2px(context,50));
            RadioGroup.LayoutParams layoutParams2=new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,dip2px(context,1));
            radioButton.setText(grade[i]);
            radioButton.setGravity(Gravity.CENTER);
            view.setBackgroundColor(getResources().getColor(R.color.app_black2));
            radioGroup11.addView(radioButton,layoutParams1);
            radioGroup11.addView(view,layoutParams2);

            // A per-iteration copy of the loop index for the click listener to capture, so each
            // button maps back to its own list11 and grade entry.
            int position=i;
            // setChecked does not fire the click listener. gradeId and nianji are therefore set
            // here directly to match the pre-checked first button.
            if(position==0){
                radioButton.setChecked(true);
                gradeId=list11.get(0);
                nianji=grade[0];
            }

            // The pick is recorded by a click listener rather than the group's check-change
            // listener. It fires on every tap, including a tap on the button that is already
            // checked.
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gradeId=list11.get(position);
                    nianji=grade[position];
                }
            });
        }

        // Same construction as the grade loop, for the 5 classes into radioGroup12. Taps set
        // classId and banbie, and the first button starts checked with 201.
        for(int i=0;i<5;i++){
            final RadioButton radioButton=new RadioButton(context);
            View view=new View(context);
            RadioGroup.LayoutParams layoutParams1=new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,dip2px(context,50));
            RadioGroup.LayoutParams layoutParams2=new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,dip2px(context,1));
            radioButton.setText(grade2[i]);
            radioButton.setGravity(Gravity.CENTER);
            view.setBackgroundColor(getResources().getColor(R.color.app_black2));
            radioGroup12.addView(radioButton,layoutParams1);
            radioGroup12.addView(view,layoutParams2);

            int position=i;
            if(position==0){
                radioButton.setChecked(true);
                classId=list12.get(0);
                banbie=grade2[0];
            }

            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    classId=list12.get(position);
                    banbie=grade2[position];
                }
            });
        }

        // Created with no Looper argument while on the main thread, so handleMessage runs there.
        // The OkHttp callbacks run on background threads and send these codes instead of building
        // views themselves.
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Codes 0 and 1 show and hide the loader. Codes 2, 5 and 8 toast msg.obj, and 8
                // also empties the student list. Codes 4, 6, 7 and 9 rebuild views from lists the
                // callbacks filled. Code 3 opens login and 10 closes the screen.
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
                    case 3:
                        // Sent for server codes 30000 to 30003 from loadStudents and submitHomework. It opens the login
                        // screen with position "other" and calls setLeave(null) on the stored
                        // preferences.
                        Toast.makeText(context, getResources().getString(R.string.token_is_null), Toast.LENGTH_SHORT).show();
                        Intent intent=new Intent(context, ActivityLogin.class);
                        intent.putExtra("position","other");
                        startActivity(intent);
                        sharedPreferences.setLeave(null);
                        break;
                    case 4:
                        // Each course becomes a 60 by 30dp button with 10dp margins, styled by
                        // selector11 and selector12. setButtonDrawable(null) hides the radio
                        // circle so only the styled background shows.
                        if(gradeBeanList.size()>0){
                            for(int i=0;i<gradeBeanList.size();i++){
                                final RadioButton radioButton=new RadioButton(context);
                                RadioGroup.LayoutParams layoutParams=new RadioGroup.LayoutParams(dip2px(context,60),dip2px(context,30));
                                layoutParams.setMargins(dip2px(context,10),dip2px(context,10),dip2px(context,10),dip2px(context,10));
                                radioButton.setText(gradeBeanList.get(i).getCategory_name());
                                radioButton.setTextColor(getResources().getColorStateList(R.color.selector12));
                                radioButton.setBackground(getResources().getDrawable(R.drawable.selector11));
                                radioButton.setGravity(Gravity.CENTER);
                                radioButton.setButtonDrawable(null);
                                radioGroup.addView(radioButton,layoutParams);

                                int position=i;
                                if(position==0){
                                    radioButton.setChecked(true);
                                    // The first course is selected automatically and its chapters
                                    // are requested at once. requestId must be set before loadChapterList()
                                    // because loadChapterList builds its URL from it.
                                    requestId=gradeBeanList.get(0).getCategory_id();
                                    gradeName=gradeBeanList.get(0).getCategory_name();
                                    loadChapterList();
                                }

                                radioButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Every tap reloads chapters, so tapping the course that
                                        // is already chosen requests them again. Message 6 then
                                        // replaces the chapter adapter.
                                        requestId=gradeBeanList.get(position).getCategory_id();
                                        gradeName=gradeBeanList.get(position).getCategory_name();
                                        loadChapterList();
                                    }
                                });
                            }
                        }
                        break;
                    case 5:
                        Toast.makeText(context, (String)msg.obj, Toast.LENGTH_SHORT).show();
                        break;
                    case 6:
                        // Wraps the chapterBeanList that loadChapterList just assigned in a new
                        // MyAdapter2. The new adapter starts with category_id and category_name
                        // unset until a sub-chapter is tapped.
                        linearLayoutManager2=new LinearLayoutManager(context);
                        recyclerView2.setLayoutManager(linearLayoutManager2);
                        myAdapter2=new MyAdapter2(context,chapterBeanList);
                        myAdapter2.notifyDataSetChanged();
                        recyclerView2.setAdapter(myAdapter2);
                        break;
                    case 7:
                        // setMyAdapter binds the new studentBeanList to a fresh MyAdapter with
                        // empty checked lists, so earlier student picks are dropped on every load.
                        setMyAdapter();
                        list2.clear();
                        list3.clear();

                        // The select-all listener is set only after students load, and each load
                        // replaces it. Tab two sets i to 0 just before loading. Trace: at i=0 the
                        // tap selects all and i becomes 1. The next tap clears all and i becomes
                        // 2.
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(i%2==0){
                                    textView.setText("取消");
                                    // Mode 1 makes onBindViewHolder check every row. The lists are
                                    // filled here from the adapter's own list so the stored ids
                                    // match what the rows show.
                                    myAdapter.selectionMode=1;
                                    myAdapter.checkedStudentIds.clear();
                                    myAdapter.checkedStudentNames.clear();
                                    for(StudentBean studentBean:myAdapter.list){
                                        myAdapter.checkedStudentIds.add(studentBean.getId());
                                        myAdapter.checkedStudentNames.add(studentBean.getUser_realname());
                                    }
                                    myAdapter.notifyDataSetChanged();
                                }else{
                                    textView.setText("全选");
                                    myAdapter.selectionMode=0;
                                    myAdapter.checkedStudentIds.clear();
                                    myAdapter.checkedStudentNames.clear();
                                    myAdapter.notifyDataSetChanged();
                                }
                                i++;
                            }
                        });
                        break;
                    case 8:
                        Toast.makeText(context, (String)msg.obj, Toast.LENGTH_SHORT).show();
                        // The current student list is cleared in place and given a fresh adapter,
                        // so the tab shows no students and any picks are gone.
                        studentBeanList.clear();
                        linearLayoutManager=new LinearLayoutManager(context);
                        recyclerView.setLayoutManager(linearLayoutManager);
                        myAdapter=new MyAdapter(context,studentBeanList);
                        recyclerView.setAdapter(myAdapter);
                        break;
                    case 9:
                        // radioGroup2 belongs to the dialog1 built by the latest
                        // showChapterDialog, so each dialog gets its own buttons. The first parent
                        // is checked, and its sub-chapters go into chapterBeanList3, which
                        // showChapterDialog emptied before the request.
                        if(chapterBeanList2.size()>0){
                            for(int i=0;i<chapterBeanList2.size();i++){
                                RadioButton radioButton=new RadioButton(context);
                                View view=new View(context);
                                RadioGroup.LayoutParams layoutParams1=new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,dip2px(context,50));
                                RadioGroup.LayoutParams layoutParams2=new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,dip2px(context,1));
                                view.setBackgroundColor(getResources().getColor(R.color.app_black2));
                                radioButton.setText(chapterBeanList2.get(i).getCategoryName());
                                radioButton.setBackground(getResources().getDrawable(R.drawable.selector21));
                                radioButton.setGravity(Gravity.CENTER);
                                radioButton.setButtonDrawable(null);
                                radioGroup2.addView(radioButton,layoutParams1);
                                radioGroup2.addView(view,layoutParams2);

                                int position=i;
                                if(position==0){
                                    radioButton.setChecked(true);
                                    tiaozhan=chapterBeanList2.get(0).getCategoryName();
                                    chapterBeanList3.addAll(chapterBeanList2.get(0).getNextCategory());
                                    setMyAdapter3();
                                }

                                radioButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Switching parent resets the select-all parity and label
                                        // and clears the old adapter's picks. setMyAdapter3 then
                                        // makes fresh adapters with empty checked lists: first for
                                        // the empty list, then again after the new sub-chapters
                                        // are added.
                                        x=0;
                                        textView_choose.setText("全选");
                                        myAdapter3.checkedChapterIds.clear();
                                        myAdapter3.checkedChapterNames.clear();

                                        tiaozhan=chapterBeanList2.get(position).getCategoryName();
                                        chapterBeanList3.clear();
                                        setMyAdapter3();

                                        chapterBeanList3.addAll(chapterBeanList2.get(position).getNextCategory());
                                        setMyAdapter3();
                                    }
                                });
                            }
                        }
                        break;
                    case 10:
                        Toast.makeText(context, (String)msg.obj, Toast.LENGTH_SHORT).show();
                        // Message 10 comes only from submitHomework. submitHomework is only reachable from dialog2's
                        // button, and dialog2 is only opened from dialog1, so both dialogs exist
                        // here.
                        dialog1.dismiss();
                        dialog2.dismiss();
                        finish();
                        // finish only schedules the activity's destruction, so the "shuaxinshuju"
                        // broadcast can still be sent from here.
                        sendBroadcast(new Intent("shuaxinshuju"));
                        break;
                }
            }
        };
    }

    /**
     * Wires the back image and the three tab headers. Each header paints itself white and the
     * other two grey, and shows only its own pane.
     */
    public void setListeners(){
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        linearLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                linearLayout1.setBackgroundColor(getResources().getColor(R.color.app_white));
                linearLayout2.setBackgroundColor(getResources().getColor(R.color.app_grey));
                linearLayout3.setBackgroundColor(getResources().getColor(R.color.app_grey));
                scrollView1.setVisibility(View.VISIBLE);
                scrollView2.setVisibility(View.VISIBLE);
                linearLayout4.setVisibility(View.GONE);
                linearLayout5.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
            }
        });

        linearLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                linearLayout1.setBackgroundColor(getResources().getColor(R.color.app_grey));
                linearLayout2.setBackgroundColor(getResources().getColor(R.color.app_white));
                linearLayout3.setBackgroundColor(getResources().getColor(R.color.app_grey));
                scrollView1.setVisibility(View.GONE);
                scrollView2.setVisibility(View.GONE);
                linearLayout4.setVisibility(View.VISIBLE);
                linearLayout5.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                textView.setText("全选");
                // Every visit to tab two resets the select-all parity together with the label. It
                // also fetches students again using the current gradeId and classId.
                i=0;
                loadStudents();
            }
        });

        linearLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                linearLayout1.setBackgroundColor(getResources().getColor(R.color.app_grey));
                linearLayout2.setBackgroundColor(getResources().getColor(R.color.app_grey));
                linearLayout3.setBackgroundColor(getResources().getColor(R.color.app_white));
                scrollView1.setVisibility(View.GONE);
                scrollView2.setVisibility(View.GONE);
                linearLayout4.setVisibility(View.GONE);
                linearLayout5.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);
                thirdTabClicks++;
                // Courses load on the first tap of the third tab, and again after a failed load.
                // Message 4 adds radio buttons to radioGroup without removing the old ones, so
                // loading again would add a second set.
                if(thirdTabClicks<=1){
                    loadCourseList();
                }
            }
        });
    }

    //获取课程列表
    public void loadCourseList(){
        // Message 0 shows the loader. Both callback paths send message 1 to hide it again.
        handler.sendEmptyMessage(0);
        String urlString="https://ios.homework-app.example/AppApi.php/V2/Work/category?category=course";
        OkHttpClient okHttpClient=new OkHttpClient();
        Request request=new Request.Builder().url(urlString).get().build();
        Log.i("url", urlString+"");
        Call call=okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Resetting the counter lets the next tap on the third tab retry. No toast is sent
                // on this path, so a network failure only hides the loader.
                thirdTabClicks=0;
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The loader is hidden before parsing, so it also goes away when the body is not
                // valid JSON.
                handler.sendEmptyMessage(1);
                // There are two levels of status. The HTTP code must be 200, and then the body's
                // own code field picks the branch. msg is read first so the default branch can
                // toast it, and a missing key lands in the catch.
                if(response.code()==200){
                    try{
                        String responseBody=new String(response.body().bytes(),"UTF-8");
                        JSONObject responseJson=new JSONObject(responseBody);
                        int code=responseJson.getInt("code");
                        String message=responseJson.getString("msg");
                        MyLog.info(responseJson);
                        switch (code){
                            case 200:
                                JSONArray dataArray=responseJson.getJSONArray("data");
                                if(gradeBeanList.size()>0){
                                    gradeBeanList.clear();
                                }
                                // Every data entry needs category_id and category_name. If either
                                // is missing, a JSONException is thrown, and its message is
                                // toasted through code 5 with the counter reset.
                                for(int i=0;i<dataArray.length();i++){
                                    JSONObject jsonObject=dataArray.getJSONObject(i);
                                    GradeBean gradeBean=new GradeBean();

                                    String category_id=jsonObject.getString("category_id");
                                    String category_name=jsonObject.getString("category_name");
                                    gradeBean.setCategory_id(category_id);
                                    gradeBean.setCategory_name(category_name);
                                    gradeBeanList.add(gradeBean);
                                }
                                handler.sendEmptyMessage(4);
                                break;
                            default:
                                thirdTabClicks=0;
                                handler.sendMessage(handler.obtainMessage(5,message));
                                break;
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                        thirdTabClicks=0;
                        handler.sendMessage(handler.obtainMessage(5,e.getMessage()));
                    }
                }else{
                    // A non-200 status closes the body without reading it and toasts the HTTP
                    // reason phrase. The 200 branch reads the body with bytes(), which also closes
                    // it.
                    response.close();
                    thirdTabClicks=0;
                    handler.sendMessage(handler.obtainMessage(5,response.message()));
                }
            }
        });
    }

    //获取章节列表
    public void loadChapterList(){
        // Fetches the child categories of the course in requestId. The result is parsed into
        // chapters with nested sub-chapters for tab three.
        handler.sendEmptyMessage(0);
        String urlString="https://ios.homework-app.example/AppApi.php/V2/Work/category?category=grade&categoryPid="+requestId;
        OkHttpClient okHttpClient=new OkHttpClient();
        Request request=new Request.Builder().url(urlString).get().build();
        Log.i("url", urlString+"");
        Call call=okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(1);
                if(response.code()==200){
                    try{
                        String responseBody=new String(response.body().bytes(),"UTF-8");
                        JSONObject responseJson=new JSONObject(responseBody);
                        int code=responseJson.getInt("code");
                        String message=responseJson.getString("msg");
                        MyLog.info(responseJson);
                        switch (code){
                            case 200:
                                JSONArray dataArray=responseJson.getJSONArray("data");
                                // Parsing goes into a new list, so the adapter still bound to the
                                // old list is not changed before message 6 replaces it.
                                chapterBeanList=new ArrayList<>();
                                // Each data entry is a chapter with camelCase categoryId and
                                // categoryName, plus a nextCategory array. Entries in that array
                                // use snake_case category_id, category_pid and category_name. Each
                                // becomes a ChapterBean with its sub-chapters attached through
                                // setNextCategory.
                                for(int i=0;i<dataArray.length();i++){
                                    JSONObject jsonObject=dataArray.getJSONObject(i);
                                    ChapterBean chapterBean=new ChapterBean();

                                    String categoryId=jsonObject.getString("categoryId");
                                    String categoryName=jsonObject.getString("categoryName");
                                    JSONArray dataArray2=jsonObject.getJSONArray("nextCategory");
                                    List<ChapterBean> list=new ArrayList<>();
                                    if(list.size()>0){
                                        list.clear();
                                    }
                                    for(int x=0;x<dataArray2.length();x++){
                                        JSONObject jsonObject2=dataArray2.getJSONObject(x);
                                        ChapterBean chapterBean2=new ChapterBean();

                                        String category_id=jsonObject2.getString("category_id");
                                        String category_pid=jsonObject2.getString("category_pid");
                                        String category_name=jsonObject2.getString("category_name");
                                        chapterBean2.setCategory_id(category_id);
                                        chapterBean2.setCategory_pid(category_pid);
                                        chapterBean2.setCategory_name(category_name);
                                        list.add(chapterBean2);
                                    }
                                    chapterBean.setCategoryId(categoryId);
                                    chapterBean.setCategoryName(categoryName);
                                    chapterBean.setNextCategory(list);
                                    chapterBeanList.add(chapterBean);
                                }
                                handler.sendEmptyMessage(6);
                                break;
                            default:
                                handler.sendMessage(handler.obtainMessage(5,message));
                                break;
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(5,e.getMessage()));
                    }
                }else{
                    response.close();
                    handler.sendMessage(handler.obtainMessage(5,response.message()));
                }
            }
        });
    }

    //获取班级学生列表
    public void loadStudents(){
        handler.sendEmptyMessage(0);
        // Credentials are read from preferences on every call, so a new token is used as soon as
        // it is stored.
        userId=sharedPreferences.getUserId();
        token=sharedPreferences.getToken();
        // gradeId and classId come from the tab-one picks. Untouched defaults send grade=101 and
        // classRoom=201.
        String urlString="https://ios.homework-app.example/AppApi.php/V2/Homework/gradeStudents?user_id="+userId+"&sbToken="+token+"&grade="+gradeId+"&classRoom="+classId;
        OkHttpClient okHttpClient=new OkHttpClient();
        Request request=new Request.Builder().url(urlString).get().build();
        // The &sbToken= segment and its value are cut from the logged URL, so the token itself is
        // not written to the log.
        Log.i("url", urlString.replace("&sbToken="+token, ""));
        Call call=okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(1);
                hideLoadingDialog();
                if(response.code()==200){
                    try{
                        String responseBody=new String(response.body().bytes(),"UTF-8");
                        JSONObject responseJson=new JSONObject(responseBody);
                        int code=responseJson.getInt("code");
                        String message=responseJson.getString("msg");
                        MyLog.info(responseJson);
                        switch (code){
                            case 200:
                                // A new list is filled, so a repeated request
                                // replaces the entries instead of appending to them.
                                studentBeanList=new ArrayList<>();

                                JSONArray dataArray=responseJson.getJSONArray("data");
                                for(int i=0;i<dataArray.length();i++){
                                    StudentBean studentBean=new StudentBean();
                                    JSONObject jsonObject=dataArray.getJSONObject(i);
                                    String Id=jsonObject.getString("Id");
                                    String user_realname=jsonObject.getString("user_realname");
                                    studentBean.setId(Id);
                                    studentBean.setUser_realname(user_realname);
                                    studentBeanList.add(studentBean);
                                }
                                handler.sendEmptyMessage(7);
                                break;
                            // Code 205 toasts the server's msg and shows an empty student list
                            // through message 8.
                            case 205:
                                handler.sendMessage(handler.obtainMessage(8,message));
                                break;
                            case 30000:
                                handler.sendEmptyMessage(3);
                                break;
                            case 30001:
                                handler.sendEmptyMessage(3);
                                break;
                            case 30002:
                                handler.sendEmptyMessage(3);
                                break;
                            case 30003:
                                handler.sendEmptyMessage(3);
                                break;
                            default:
                                handler.sendMessage(handler.obtainMessage(5,message));
                                break;
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(5,e.getMessage()));
                    }
                }else{
                    response.close();
                    handler.sendMessage(handler.obtainMessage(5,response.message()));
                }
            }
        });
    }

    //课程章节
    public void loadDialogChapters(){
        // Same request shape and parsing as loadChapterList, but for the sub-chapter tapped on tab
        // three. The result fills chapterBeanList2 for dialog1's radio group, and errors are
        // toasted through code 2.
        handler.sendEmptyMessage(0);
        userId=sharedPreferences.getUserId();
        token=sharedPreferences.getToken();
        // myAdapter2 is only created by message 6. loadDialogChapters is only reached through a sub-chapter tap in
        // that adapter, so myAdapter2 is non-null here and category_id holds the tapped row.
        String urlString="https://ios.homework-app.example/AppApi.php/V2/Work/category?category=grade&categoryPid="+myAdapter2.category_id;
        OkHttpClient okHttpClient=new OkHttpClient();
        Request request=new Request.Builder().url(urlString).get().build();
        Log.i("url", urlString+"");
        Call call=okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(1);
                if(response.code()==200){
                    try{
                        String responseBody=new String(response.body().bytes(),"UTF-8");
                        JSONObject responseJson=new JSONObject(responseBody);
                        int code=responseJson.getInt("code");
                        String message=responseJson.getString("msg");
                        MyLog.info(responseJson);
                        switch (code){
                            case 200:
                                JSONArray dataArray=responseJson.getJSONArray("data");
                                // The list is cleared in place and refilled here. Message 9 then
                                // reads it to build radioGroup2's buttons.
                                if(chapterBeanList2.size()>0){
                                    chapterBeanList2.clear();
                                }
                                for(int i=0;i<dataArray.length();i++){
                                    JSONObject jsonObject=dataArray.getJSONObject(i);
                                    ChapterBean chapterBean=new ChapterBean();

                                    String categoryId=jsonObject.getString("categoryId");
                                    String categoryName=jsonObject.getString("categoryName");
                                    JSONArray dataArray2=jsonObject.getJSONArray("nextCategory");
                                    List<ChapterBean> list=new ArrayList<>();
                                    if(list.size()>0){
                                        list.clear();
                                    }
                                    for(int x=0;x<dataArray2.length();x++){
                                        JSONObject jsonObject2=dataArray2.getJSONObject(x);
                                        ChapterBean chapterBean2=new ChapterBean();

                                        String category_id=jsonObject2.getString("category_id");
                                        String category_pid=jsonObject2.getString("category_pid");
                                        String category_name=jsonObject2.getString("category_name");
                                        chapterBean2.setCategory_id(category_id);
                                        chapterBean2.setCategory_pid(category_pid);
                                        chapterBean2.setCategory_name(category_name);
                                        list.add(chapterBean2);
                                    }
                                    chapterBean.setCategoryId(categoryId);
                                    chapterBean.setCategoryName(categoryName);
                                    chapterBean.setNextCategory(list);
                                    chapterBeanList2.add(chapterBean);
                                }
                                handler.sendEmptyMessage(9);
                                break;
                            default:
                                handler.sendMessage(handler.obtainMessage(2,message));
                                break;
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(2,e.getMessage()));
                    }
                }else{
                    response.close();
                    handler.sendMessage(handler.obtainMessage(2,response.message()));
                }
            }
        });
    }

    //提交作业
    public void submitHomework(){
        // Sends user_id and teacherid, both holding userId, plus token. grade carries requestId,
        // the chosen course id, and classs carries gradeId. The student ids and chapter ids follow
        // as indexed fields.
        handler.sendEmptyMessage(0);
        userId=sharedPreferences.getUserId();
        token=sharedPreferences.getToken();
        String urlString="https://ios.homework-app.example/AppApi.php/V2/Work/recordWork";
        OkHttpClient okHttpClient=new OkHttpClient();
        Request request;
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("user_id", userId)
                .addFormDataPart("token",token)
                .addFormDataPart("grade",requestId)
                .addFormDataPart("classs", gradeId)
                .addFormDataPart("teacherid",userId);
        // The index in each studentid key follows the order of checkedStudentIds, which is the
        // order the students were checked, minus any deleted in the confirm dialog.
        for (int i = 0; i < myAdapter.checkedStudentIds.size(); i++) {
            String checkedStudentId = myAdapter.checkedStudentIds.get(i);
            // 动态生成参数名，例如：studentid[0], studentid[1], ...
            String itemName = "studentid[" + i + "]";
            // 将选中的学生Id添加到 MultipartBody 中
            builder.addFormDataPart(itemName, checkedStudentId);
        }
        // list88 holds the chapter ids added by each dialog1 confirm, minus rows deleted in the
        // confirm dialog. Its index gives each challengeid key.
        for (int i = 0; i < list88.size(); i++) {
            String checkedStudentId = list88.get(i);
            // 动态生成参数名，例如：challengeid[0], challengeid[1], ...
            String itemName = "challengeid[" + i + "]";
            // 将选中的作业Id添加到 MultipartBody 中
            builder.addFormDataPart(itemName, checkedStudentId);
        }
        MultipartBody requestBody=builder.build();
        request=new Request.Builder()
                .url(urlString)
                .post(requestBody)
                .build();
        Log.i("url", urlString+"");
        Call call=okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(2,e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(1);
                if(response.code()==200){
                    try{
                        String responseBody=new String(response.body().bytes(),"UTF-8");
                        JSONObject responseJson=new JSONObject(responseBody);
                        int code=responseJson.getInt("code");
                        String message=responseJson.getString("msg");
                        Log.i("responseJson",responseJson+"");
                        switch (code){
                            // Success toasts the server message, dismisses both dialogs, closes
                            // the screen and broadcasts "shuaxinshuju", all through message 10.
                            case 200:
                                handler.sendMessage(handler.obtainMessage(10,message));
                                break;
                            case 30000:
                                handler.sendEmptyMessage(3);
                                break;
                            case 30001:
                                handler.sendEmptyMessage(3);
                                break;
                            case 30002:
                                handler.sendEmptyMessage(3);
                                break;
                            case 30003:
                                handler.sendEmptyMessage(3);
                                break;
                            default:
                                handler.sendMessage(handler.obtainMessage(2,message));
                                break;
                        }
                    }catch (Exception e){
                        // This catch takes Exception, so JSON errors and anything else thrown
                        // while reading the body are all toasted through code 2.
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(2,e.getMessage()));
                    }
                }else{
                    response.close();
                    handler.sendMessage(handler.obtainMessage(2,response.message()));
                }
            }
        });
    }

    /**
     * Binds studentBeanList to a new MyAdapter. It runs from onCreate, while the list is still
     * empty, and from message 7 after each load. The new adapter always starts with no checked
     * students.
     */
    public void setMyAdapter(){
        linearLayoutManager=new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        myAdapter=new MyAdapter(context,studentBeanList);
        recyclerView.setAdapter(myAdapter);
    }

    /**
     * Converts dp to pixels using the screen density, adding 0.5 before the int cast to round to
     * the nearest pixel. 50dp at density 2.0 is 100.5, giving 100. At 1.5 it is 75.5, giving 75.
     * 1dp at 0.75 is 1.25, giving 1.
     */
    public static int dip2px(Context context, float dpValue){
        float scale=context.getResources().getDisplayMetrics().density;
        return (int)(dpValue*scale+0.5f);
    }

    //选择章节的弹出框
    public void showChapterDialog(){
        // x is reset so the dialog's select-all starts on the select branch. A new dialog and view
        // are built on every call, and the fields below are re-pointed at them.
        x=0;
        dialog1=new Dialog(context);
        dialog1.setCanceledOnTouchOutside(false);
        RelativeLayout relativeLayout=(RelativeLayout)LayoutInflater.from(context).inflate(R.layout.activity_homework_set4,null);
        ImageView imageView=(ImageView)relativeLayout.findViewById(R.id.imageView);
        TextView textView=(TextView)relativeLayout.findViewById(R.id.textView);
        TextView textView2=(TextView)relativeLayout.findViewById(R.id.textView2);
        textView_choose=(TextView)relativeLayout.findViewById(R.id.textView_choose);
        radioGroup2=(RadioGroup)relativeLayout.findViewById(R.id.radioGroup);
        recyclerView3=(RecyclerView)relativeLayout.findViewById(R.id.recyclerView);

        // The title joins the chosen course name with the sub-chapter name that MyAdapter2 stored
        // on the last tap.
        textView.setText(gradeName+" / "+myAdapter2.category_name);
        // The sub-chapter list is emptied and a fresh adapter set before loadDialogChapters(), so the dialog does
        // not show the previous chapter's items while the request runs. The reply arrives as
        // message 9 and fills this dialog's radioGroup2.
        chapterBeanList3.clear();
        setMyAdapter3();
        loadDialogChapters();

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing drops the current chapter picks. list8 and list88 keep whatever earlier
                // confirms added to them.
                dialog1.dismiss();
                myAdapter3.checkedChapterIds.clear();
                myAdapter3.checkedChapterNames.clear();
            }
        });

        textView_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trace: at x=0 the tap checks every sub-chapter and x becomes 1. The next tap
                // clears them and x becomes 2. Choosing another parent in radioGroup2 sets x back
                // to 0.
                if(x%2==0){
                    textView_choose.setText("取消");
                    myAdapter3.selectionMode=1;
                    myAdapter3.checkedChapterIds.clear();
                    myAdapter3.checkedChapterNames.clear();
                    for(ChapterBean chapterBean:myAdapter3.list){
                        myAdapter3.checkedChapterIds.add(chapterBean.getCategory_id());
                        myAdapter3.checkedChapterNames.add(chapterBean.getCategory_name());
                    }
                    myAdapter3.notifyDataSetChanged();
                }else{
                    textView_choose.setText("全选");
                    myAdapter3.selectionMode=0;
                    myAdapter3.checkedChapterIds.clear();
                    myAdapter3.checkedChapterNames.clear();
                    myAdapter3.notifyDataSetChanged();
                }
                x++;
            }
        });

        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // list6 and list7 are rebuilt from the current picks, but list8 and list88 are
                // appended to. Confirming, closing the summary and confirming again therefore
                // shows both batches. Course A, tab-three sub-chapter B, dialog parent C and
                // chapter D give the entry "A / B / C / D".
                list6.clear();
                list7.clear();
                // Ids and names are copied in the order they were checked. list88 and list8
                // therefore line up index by index, which the delete in setMyAdapter5 depends on.
                list6.addAll(myAdapter3.checkedChapterIds);
                for(int i=0;i<myAdapter3.checkedChapterNames.size();i++){
                    list7.add(gradeName+" / "+myAdapter2.category_name+" / "+tiaozhan+" / "+myAdapter3.checkedChapterNames.get(i));
                }
                list8.addAll(list7);

                list88.addAll(list6);

                showConfirmDialog(); //点击确定后，弹出最终的确定弹出框
            }
        });

        dialog1.setContentView(relativeLayout);
        dialog1.show();
        // The window is stretched to full screen after show(). setCancelable(false) stops the back
        // key from closing it, which leaves the close image as the way out.
        dialog1.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        dialog1.setCancelable(false);
    }

    //点击课程选择弹出框的确定按钮后的弹出框
    public void showConfirmDialog(){
        // Built fresh on each confirm and shown over dialog1. Its two lists show myAdapter's
        // checked student names and list8, the live lists themselves.
        dialog2=new Dialog(context);
        dialog2.setCanceledOnTouchOutside(false);
        RelativeLayout relativeLayout=(RelativeLayout)LayoutInflater.from(context).inflate(R.layout.activity_homework_detail2,null);
        ImageView imageView=(ImageView)relativeLayout.findViewById(R.id.imageView);
        TextView textView=(TextView)relativeLayout.findViewById(R.id.textView);
        recyclerView4=(RecyclerView)relativeLayout.findViewById(R.id.recyclerView);
        recyclerView5=(RecyclerView)relativeLayout.findViewById(R.id.recyclerView2);
        Button button=(Button)relativeLayout.findViewById(R.id.button);

        // The title shows the tab-one labels. With the defaults it is grade[0] followed by " / "
        // and grade2[0].
        textView.setText(nianji+" / "+banbie);

        setMyAdapter4();
        setMyAdapter5();

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing returns to dialog1, which is still open underneath, and clears its
                // chapter picks. list8 and list88 are left as they are.
                dialog2.dismiss();
                myAdapter3.checkedChapterIds.clear();
                myAdapter3.checkedChapterNames.clear();
            }
        });

        /*确定*/
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: first that students are checked, then that list8 has
                // chapters. Only when both are non-empty does the yes/no dialog appear, and only
                // its positive button calls submitHomework.
                if(myAdapter.checkedStudentNames.size()==0){
                    Toast.makeText(ActivityHomeWorkSet2.this, "请选择学生", Toast.LENGTH_SHORT).show();
                }else{
                    if(list8.size()==0){
                        Toast.makeText(ActivityHomeWorkSet2.this, "请选择需要布置的作业", Toast.LENGTH_SHORT).show();
                    }else{
                        new AlertDialog.Builder(context)
                                .setTitle("是否布置作业 ?")
                                .setIcon(R.drawable.shenbenshuxue2)
                                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        /*提交数据*/
                                        submitHomework();
                                    }
                                })
                                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                    }
                                }).show();
                    }
                }
            }
        });

        dialog2.setContentView(relativeLayout);
        dialog2.show();
        dialog2.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        dialog2.setCancelable(false);
    }

    /**
     * Binds chapterBeanList3 to a fresh MyAdapter3. Each call discards the previous adapter's
     * checked ids and names and resets selectionMode to -1. It needs recyclerView3, which
     * showChapterDialog sets.
     */
    public void setMyAdapter3(){
        linearLayoutManager=new LinearLayoutManager(context);
        recyclerView3.setLayoutManager(linearLayoutManager);
        myAdapter3=new MyAdapter3(context,chapterBeanList3);
        recyclerView3.setAdapter(myAdapter3);
    }

    /**
     * MyAdapter4 is handed myAdapter.checkedStudentNames itself. Removing a row here therefore
     * also removes that student from the names the button checks.
     */
    public void setMyAdapter4(){
        linearLayoutManager=new LinearLayoutManager(this);
        myAdapter4=new MyAdapter4(this,myAdapter.checkedStudentNames);
        recyclerView4.setLayoutManager(linearLayoutManager);
        recyclerView4.setNestedScrollingEnabled(false);
        recyclerView4.setHasFixedSize(true);
        recyclerView4.setAdapter(myAdapter4);

        myAdapter4.setOnClickListener(new MyAdapter4.OnClickListener() {
            @Override
            public void onClick(View view, int position, String item) {
                // Deletion is offered only while more than one student remains, so at least one
                // always stays. With one name left, a tap does nothing.
                if(myAdapter.checkedStudentNames.size()>1){
                    new AlertDialog.Builder(context)
                            .setTitle("删除此学生?")
                            .setIcon(R.drawable.shenbenshuxue2)
                            .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The id and name are removed at the same index, so the
                                    // student ids sent by submitHomework follow the rows the
                                    // dialog shows.
                                    myAdapter.checkedStudentIds.remove(position);
                                    myAdapter.checkedStudentNames.remove(position);
                                    myAdapter4.notifyItemRemoved(position);
                                    // setHasFixedSize(true) tells RecyclerView that item changes
                                    // do not alter its own size. The explicit requestLayout half a
                                    // second later lets the list re-measure after a row is gone.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            recyclerView4.requestLayout();
                                        }
                                    },500);
                                }
                            })
                            .setNegativeButton("否", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                }
                            }).show();
                }
            }
        });
    }

    public void setMyAdapter5(){
        linearLayoutManager2=new LinearLayoutManager(this);
        // MyAdapter5 shows list8 directly. Deletions remove the same index from list88, so the
        // challenge ids that are submitted follow the visible rows.
        myAdapter5=new MyAdapter5(this,list8);
        recyclerView5.setLayoutManager(linearLayoutManager2);
        recyclerView5.setNestedScrollingEnabled(false);
        recyclerView5.setHasFixedSize(true);
        recyclerView5.setAdapter(myAdapter5);

        myAdapter5.setOnClickListener(new MyAdapter5.OnClickListener() {
            @Override
            public void onClick(View view, int position, String item) {
                // As with students, at least one chapter row always stays. A tap on the last
                // remaining row does nothing.
                if(list8.size()>1){
                    new AlertDialog.Builder(context)
                            .setTitle("删除此数据?")
                            .setIcon(R.drawable.shenbenshuxue2)
                            .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Index position of list8 is paired with the same index of
                                    // list88, because the dialog1 confirm appended both in one
                                    // order.
                                    list8.remove(position);
                                    list88.remove(position);
                                    myAdapter5.notifyItemRemoved(position);
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            recyclerView5.requestLayout();
                                        }
                                    },500);
                                }
                            })
                            .setNegativeButton("否", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                }
                            }).show();
                }
            }
        });
    }


    //定义广播
    public class Broadcast extends BroadcastReceiver {
        /**
         * Any "getList" broadcast, whatever extras it carries, opens a new chapter dialog for the
         * sub-chapter last stored on myAdapter2.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            showChapterDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This matches registerReceiver in initViews. A receiver left registered would keep this finished
        // activity referenced.
        unregisterReceiver(broadcast);
    }

    //适配器
    static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        /**
         * Student rows with a checkbox each. Picks are kept as two parallel lists on this adapter,
         * and the activity reads them for the summary dialog and the form.
         */
        Context context;
        List<StudentBean> list;
        OnClickListener listener;
        OnLongClickListener longListener;

        /**
         * With -1, each row follows its checked-list state. Mode 0 unchecks every row except the
         * one at selection, and mode 1 checks every row except that one. Since selection stays -1
         * in this file, 0 clears all rows and 1 checks all.
         */
        int selectionMode=-1;
        int selection=-1;
        /**
         * Parallel lists of checked student ids and real names. Select-all fills them directly,
         * and box changes add or remove one pair.
         */
        List<String> checkedStudentIds=new ArrayList<>();
        List<String> checkedStudentNames=new ArrayList<>();

        public MyAdapter(Context context, List<StudentBean> list){ //初始化数据
            this.context=context;
            this.list=list;
        }

        public interface OnClickListener {
            void onClick(View view, int position, StudentBean item); //点击事件
        }

        public void setOnClickListener(OnClickListener onClickListener) {
            this.listener = onClickListener;
        }

        public interface OnLongClickListener {
            void OnLongClick(View view, int position, StudentBean item); //长按事件
        }

        public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
            this.longListener = onLongClickListener;
        }

        public class ViewHolder extends RecyclerView.ViewHolder { //ViewHolder
            TextView textView;
            CheckBox checkBox;
            public ViewHolder(View itemView) {
                super(itemView);
                textView=(TextView)itemView.findViewById(R.id.textView);
                checkBox=(CheckBox)itemView.findViewById(R.id.checkBox);

                itemView.setOnClickListener(new View.OnClickListener() { //各个子布局监听器
                    @Override
                    public void onClick(View view) {
                        // Both listeners are optional, and a row ignores taps while none is set.
                        // getLayoutPosition gives the row's current place in list.
                        if (listener != null) {
                            listener.onClick(view, getLayoutPosition(), list.get(getLayoutPosition()));
                        }
                    }
                });

                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (longListener != null) {
                            longListener.OnLongClick(view, getLayoutPosition(), list.get(getLayoutPosition()));
                        }
                        return true;
                    }
                });

            }
        }

        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) { //执行创建Item布局的操作，并为其加载布局
            // Inflating against parent without attaching gives the row the parent's layout params.
            // RecyclerView adds the view itself.
            MyAdapter.ViewHolder viewHolder = new MyAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_homework_set22, parent, false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final MyAdapter.ViewHolder holder, final int position) { //设置ImageView、TextView等控件中需要显示的内容
            holder.textView.setText(list.get(position).getUser_realname());
            // The row first shows its own student's state from checkedStudentIds.
            holder.checkBox.setOnCheckedChangeListener(null);
            boolean checked=checkedStudentIds.contains(list.get(position).getId());
            holder.checkBox.setChecked(checked);
            holder.textView.setTextColor(context.getResources().getColor(checked?R.color.app_blue:R.color.app_black));
            // Select-all fills checkedStudentIds and checkedStudentNames for every student itself,
            // so the setChecked calls in the block below find the box already in that state and
            // don't fire the listener. Calling setChecked with the state the box already has does
            // not fire the listener again, so the setChecked calls inside it do not recurse.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // A user tap appends the row's id and name, so the lists keep tapping order.
                    // Unchecking removes the first equal string from each list.
                    if(b){
                        holder.textView.setTextColor(context.getResources().getColor(R.color.app_blue));
                        holder.checkBox.setChecked(true);
                        checkedStudentIds.add(list.get(position).getId());
                        checkedStudentNames.add(list.get(position).getUser_realname());
                    }else{
                        holder.textView.setTextColor(context.getResources().getColor(R.color.app_black));
                        holder.checkBox.setChecked(false);
                        checkedStudentIds.remove(list.get(position).getId());
                        checkedStudentNames.remove(list.get(position).getUser_realname());
                    }
                }
            });

            if(selectionMode!=-1){
                if(selectionMode==0){
                    if(position==selection){
                        holder.textView.setTextColor(context.getResources().getColor(R.color.app_blue));
                        holder.checkBox.setChecked(true);
                    }else{
                        holder.textView.setTextColor(context.getResources().getColor(R.color.app_black));
                        holder.checkBox.setChecked(false);
                    }
                }else{
                    if(position==selection){
                        holder.textView.setTextColor(context.getResources().getColor(R.color.app_black));
                        holder.checkBox.setChecked(false);
                    }else{
                        holder.textView.setTextColor(context.getResources().getColor(R.color.app_blue));
                        holder.checkBox.setChecked(true);
                    }
                }
            }
        }

        @Override
        public int getItemCount() { //RecyclerView用于显示的item个数
            return list.size();

        }
    }

    /**
     * Course chapters, with their sub-chapters drawn as extra rows inside each item. Tapping a
     * sub-chapter stores its id and name here and broadcasts "getList".
     */
    static class MyAdapter2 extends RecyclerView.Adapter<MyAdapter2.ViewHolder> {
        Context context;
        List<ChapterBean> list;
        OnClickListener listener;
        OnLongClickListener longListener;

        public MyAdapter2(Context context, List<ChapterBean> list){ //初始化数据
            this.context=context;
            this.list=list;
        }

        /**
         * The last tapped sub-chapter. Both values start null on every new adapter, and message 6
         * creates one per chapter load.
         */
        String category_id,category_name;

        public interface OnClickListener {
            void onClick(View view, int position, ChapterBean item); //点击事件
        }

        public void setOnClickListener(OnClickListener onClickListener) {
            this.listener = onClickListener;
        }

        public interface OnLongClickListener {
            void OnLongClick(View view, int position, ChapterBean item); //长按事件
        }

        public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
            this.longListener = onLongClickListener;
        }

        public class ViewHolder extends RecyclerView.ViewHolder { //ViewHolder
            TextView textView;
            LinearLayout linearLayout;
            /**
             * Number of children item_homework_set2 defines, counted before any sub-chapter rows
             * are added.
             */
            int baseChildCount;
            public ViewHolder(View itemView) {
                super(itemView);
                textView=(TextView)itemView.findViewById(R.id.textView);
                linearLayout=(LinearLayout)itemView.findViewById(R.id.linearLayout);
                baseChildCount=linearLayout.getChildCount();

                itemView.setOnClickListener(new View.OnClickListener() { //各个子布局监听器
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onClick(view, getLayoutPosition(), list.get(getLayoutPosition()));
                        }
                    }
                });

                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (longListener != null) {
                            longListener.OnLongClick(view, getLayoutPosition(), list.get(getLayoutPosition()));
                        }
                        return true;
                    }
                });
            }
        }

        @Override
        public MyAdapter2.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) { //执行创建Item布局的操作，并为其加载布局
            MyAdapter2.ViewHolder viewHolder = new MyAdapter2.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_homework_set2, parent, false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final MyAdapter2.ViewHolder holder, final int position) { //设置ImageView、TextView等控件中需要显示的内容
            holder.textView.setText(" "+list.get(position).getCategoryName());
            // Removes the sub-chapter rows an earlier bind added to this recycled holder. With 2
            // base children and 3 old sub-chapters of 2 views each, there are 8 children, and
            // views 2 through 7 are removed.
            holder.linearLayout.removeViews(holder.baseChildCount,holder.linearLayout.getChildCount()-holder.baseChildCount);

            // Each sub-chapter adds a 50dp single-line TextView, cut with an ellipsis at the end,
            // and a grey divider 1 pixel high, not 1dp.
            for(int i=0;i<list.get(position).getNextCategory().size();i++){
                TextView textView=new TextView(context);
                View view=new View(context);
                LinearLayout.LayoutParams layoutParams1=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,dip2px(context,50));
                LinearLayout.LayoutParams layoutParams2=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1);
                textView.setText(" "+list.get(position).getNextCategory().get(i).getCategory_name());
                textView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
                textView.setSingleLine(true);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                view.setBackgroundColor(context.getResources().getColor(R.color.app_grey));
                holder.linearLayout.addView(textView,layoutParams1);
                holder.linearLayout.addView(view,layoutParams2);

                String s1=list.get(position).getCategoryName();
                Log.i("ActivityHomeWorkSet2",category_id+category_name);

                // A per-iteration copy so each sub-chapter's listener reads its own entry of
                // getNextCategory.
                int finalI=i;
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // category_id and category_name are stored on the adapter before the
                        // broadcast goes out. The receiver opens showChapterDialog(), whose loadDialogChapters() reads
                        // myAdapter2.category_id, so these lines must stay ahead of sendBroadcast.
                        category_id=list.get(position).getNextCategory().get(finalI).getCategory_id();
                        category_name=list.get(position).getNextCategory().get(finalI).getCategory_name();
                        // This is received by the activity's Broadcast receiver, which initViews
                        // registered for "getList".
                        context.sendBroadcast(new Intent("getList"));
                    }
                });
            }
        }

        @Override
        public int getItemCount() { //RecyclerView用于显示的item个数
            return list.size();
        }
    }

    /**
     * Checkbox list of sub-chapters in dialog1. It follows the same pattern as MyAdapter, keyed by
     * category_id and category_name. The activity replaces it through setMyAdapter3 whenever the
     * list behind it changes.
     */
    static class MyAdapter3 extends RecyclerView.Adapter<MyAdapter3.ViewHolder> {
        Context context;
        List<ChapterBean> list;
        OnClickListener listener;
        OnLongClickListener longListener;

        int selectionMode=-1;
        int selection=-1;
        /**
         * Read by dialog1's confirm, which copies them into list6 and list7 and appends them to
         * list88 and list8.
         */
        List<String> checkedChapterIds=new ArrayList<>();
        List<String> checkedChapterNames=new ArrayList<>();

        public MyAdapter3(Context context, List<ChapterBean> list){ //初始化数据
            this.context=context;
            this.list=list;
        }

        public interface OnClickListener {
            void onClick(View view, int position, ChapterBean item); //点击事件
        }

        public void setOnClickListener(OnClickListener onClickListener) {
            this.listener = onClickListener;
        }

        public interface OnLongClickListener {
            void OnLongClick(View view, int position, ChapterBean item); //长按事件
        }

        public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
            this.longListener = onLongClickListener;
        }

        public class ViewHolder extends RecyclerView.ViewHolder { //ViewHolder
            TextView textView;
            CheckBox checkBox;
            public ViewHolder(View itemView) {
                super(itemView);
                textView=(TextView)itemView.findViewById(R.id.textView);
                checkBox=(CheckBox)itemView.findViewById(R.id.checkBox);

                itemView.setOnClickListener(new View.OnClickListener() { //各个子布局监听器
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onClick(view, getLayoutPosition(), list.get(getLayoutPosition()));
                        }
                    }
                });

                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (longListener != null) {
                            longListener.OnLongClick(view, getLayoutPosition(), list.get(getLayoutPosition()));
                        }
                        return true;
                    }
                });
            }
        }

        @Override
        public MyAdapter3.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) { //执行创建Item布局的操作，并为其加载布局
            MyAdapter3.ViewHolder viewHolder = new MyAdapter3.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_homework_set_4, parent, false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final MyAdapter3.ViewHolder holder, final int position) { //设置ImageView、TextView等控件中需要显示的内容
            holder.textView.setText(list.get(position).getCategory_name());
            // The row first shows its own chapter's state from checkedChapterIds.
            holder.checkBox.setOnCheckedChangeListener(null);
            boolean checked=checkedChapterIds.contains(list.get(position).getCategory_id());
            holder.checkBox.setChecked(checked);
            holder.textView.setTextColor(context.getResources().getColor(checked?R.color.app_blue:R.color.app_black));
            // As in MyAdapter, select-all fills the checked lists itself.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // A user tap appends the row's id and name in tapping order. Unchecking
                    // removes the first equal string from each list.
                    if(b){
                        holder.textView.setTextColor(context.getResources().getColor(R.color.app_blue));
                        holder.checkBox.setChecked(true);
                        checkedChapterIds.add(list.get(position).getCategory_id());
                        checkedChapterNames.add(list.get(position).getCategory_name());
                    }else{
                        holder.textView.setTextColor(context.getResources().getColor(R.color.app_black));
                        holder.checkBox.setChecked(false);
                        checkedChapterIds.remove(list.get(position).getCategory_id());
                        checkedChapterNames.remove(list.get(position).getCategory_name());
                    }
                }
            });

            if(selectionMode!=-1){
                if(selectionMode==0){
                    if(position==selection){
                        holder.textView.setTextColor(context.getResources().getColor(R.color.app_blue));
                        holder.checkBox.setChecked(true);
                    }else{
                        holder.textView.setTextColor(context.getResources().getColor(R.color.app_black));
                        holder.checkBox.setChecked(false);
                    }
                }else{
                    if(position==selection){
                        holder.textView.setTextColor(context.getResources().getColor(R.color.app_black));
                        holder.checkBox.setChecked(false);
                    }else{
                        holder.textView.setTextColor(context.getResources().getColor(R.color.app_blue));
                        holder.checkBox.setChecked(true);
                    }
                }
            }
        }

        @Override
        public int getItemCount() { //RecyclerView用于显示的item个数
            return list.size();
        }
    }

    /**
     * Plain text rows over a list of strings that it keeps a reference to, not a copy. The summary
     * dialog uses it for the checked student names.
     */
    static class MyAdapter4 extends RecyclerView.Adapter<MyAdapter4.ViewHolder> {
        Context context;
        List<String> list;
        OnClickListener listener;
        OnLongClickListener longListener;

        public MyAdapter4(Context context, List<String> list){ //初始化数据
            this.context=context;
            this.list=list;
        }

        public void remove(List<String> list, int position){ //删除条目
            list.remove(position);
            this.notifyItemRemoved(position); //刷新被删除的地方
            this.notifyDataSetChanged(); //刷新被删除数据，以及其后面的数据
        }

        public interface OnClickListener {
            void onClick(View view, int position, String item); //点击事件
        }

        public void setOnClickListener(OnClickListener onClickListener) {
            this.listener = onClickListener;
        }

        public interface OnLongClickListener {
            void OnLongClick(View view, int position, String item); //长按事件
        }

        public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
            this.longListener = onLongClickListener;
        }

        public class ViewHolder extends RecyclerView.ViewHolder { //ViewHolder
            TextView textView;
            public ViewHolder(View itemView) {
                super(itemView);
                textView=(TextView)itemView.findViewById(R.id.textView);

                itemView.setOnClickListener(new View.OnClickListener() { //各个子布局监听器
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onClick(view, getLayoutPosition(), list.get(getLayoutPosition()));
                        }
                    }
                });

                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (longListener != null) {
                            longListener.OnLongClick(view, getLayoutPosition(), list.get(getLayoutPosition()));
                        }
                        return true;
                    }
                });
            }
        }

        @Override
        public MyAdapter4.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) { //执行创建Item布局的操作，并为其加载布局
            MyAdapter4.ViewHolder viewHolder = new MyAdapter4.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_activity_homework_detail2, parent, false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final MyAdapter4.ViewHolder holder, final int position) { //设置ImageView、TextView等控件中需要显示的内容
            holder.textView.setText(list.get(position));
        }

        @Override
        public int getItemCount() { //RecyclerView用于显示的item个数
            return list.size();
        }
    }

    /**
     * Same as MyAdapter4 with a different row layout. The summary dialog uses it to show list8.
     */
    static class MyAdapter5 extends RecyclerView.Adapter<MyAdapter5.ViewHolder> {
        Context context;
        List<String> list;
        OnClickListener listener;
        OnLongClickListener longListener;

        public MyAdapter5(Context context, List<String> list){ //初始化数据
            this.context=context;
            this.list=list;
        }

        public void remove(List<String> list, int position){ //删除条目
            list.remove(position);
            this.notifyItemRemoved(position); //刷新被删除的地方
            this.notifyDataSetChanged(); //刷新被删除数据，以及其后面的数据
        }

        public interface OnClickListener {
            void onClick(View view, int position, String item); //点击事件
        }

        public void setOnClickListener(OnClickListener onClickListener) {
            this.listener = onClickListener;
        }

        public interface OnLongClickListener {
            void OnLongClick(View view, int position, String item); //长按事件
        }

        public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
            this.longListener = onLongClickListener;
        }

        public class ViewHolder extends RecyclerView.ViewHolder { //ViewHolder
            TextView textView;
            public ViewHolder(View itemView) {
                super(itemView);
                textView=(TextView)itemView.findViewById(R.id.textView);

                itemView.setOnClickListener(new View.OnClickListener() { //各个子布局监听器
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onClick(view, getLayoutPosition(), list.get(getLayoutPosition()));
                        }
                    }
                });

                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (longListener != null) {
                            longListener.OnLongClick(view, getLayoutPosition(), list.get(getLayoutPosition()));
                        }
                        return true;
                    }
                });
            }
        }

        @Override
        public MyAdapter5.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) { //执行创建Item布局的操作，并为其加载布局
            MyAdapter5.ViewHolder viewHolder = new MyAdapter5.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_activity_homework_detail22, parent, false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final MyAdapter5.ViewHolder holder, final int position) { //设置ImageView、TextView等控件中需要显示的内容
            holder.textView.setText(list.get(position));
        }

        @Override
        public int getItemCount() { //RecyclerView用于显示的item个数
            return list.size();
        }
    }
}
