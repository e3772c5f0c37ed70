/*
 * Shows one student's details: a header with name, grade, study time, avatar and the logic and saq
 * values, above a paged list of that student's courses with pull-to-refresh and load-more.
 * onCreate binds views, installs the main-thread Handler and starts a refresh, wires the click
 * targets, attaches the adapter, and then requests the details. Both requests run on OkHttp
 * background threads, store their results in fields or a fresh list, and post numbered messages to
 * the Handler, which is the only place views are touched. Paging state (currentPage, count,
 * bgaRefreshType) is shared between the refresh callbacks and the course callbacks, and the
 * adapter holds the activity's own list object.
 */
package com.elvolia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.bumptech.glide.Glide;
import com.elvolia.android.R;
import com.elvolia.bgarefresh.DefineBAGRefreshWithLoadView;
import com.elvolia.imageview.RoundCornerImageView;
import com.elvolia.serializable.F4Serializable;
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
import org.json.JSONObject;

/***************************************************************************
 * @Description: 学生管理详情
 ***************************************************************************/
public class XSGL3Activity extends ActivityBase implements BGARefreshLayout.BGARefreshLayoutDelegate {
    // 返回区域
    RelativeLayout relativeLayout;

    // 学生详情区域
    RoundCornerImageView cornerImageView;
    TextView textView1,textView2,textView3,textView4,textView5,textView6,textView7,textView8,textView9;

    // 课程列表区域
    RecyclerView recyclerView;

    // 刷新加载列表区域
    BGARefreshLayout bgaRefreshLayout;

    TextView textView,textViewJL;


    Context context;
    MyAdapter myAdapter;
    DefineBAGRefreshWithLoadView defineBAGRefreshWithLoadView;
    Handler handler = new Handler();
    UtilSharedPreferences sharedPreferences;
    String token,userId;
    /**
     * Backing list for the course rows. The same object is handed to MyAdapter, and it is changed
     * only in Handler case 5 on the main thread, which then calls notifyDataSetChanged.
     */
    List<F4Serializable> list = new ArrayList<>();

    /**
     * Written on an OkHttp thread by loadStudentDetails and read in Handler case 4, which is sent
     * only after all of them are assigned. student comes from the launching Intent and goes into
     * both URLs and every forwarded Intent.
     */
    String avatar,name,timeLength,issue,saq,logic,issue_in,saq_in,logic_in,student;
    int grade;
    /**
     * Indexed by grade - 3, so the ten entries cover grades 3 through 12. For example, grade 5
     * gives index 2, 五年级, and grade 12 gives index 9, 高三.
     */
    String[] gradeNames = {"三年级","四年级","五年级","六年级","初一","初二","初三","高一","高二","高三"};

    /**
     * Sent to the server as num, and also the divisor that load-more uses to decide whether
     * another page exists.
     */
    int DATASIZE = 4;			//每页需要拉取数据的个数
    int currentPage = 1;				//当前拉取数据的页数
    /**
     * Set by the refresh callbacks and read by Handler cases 5 and 6. The value 1 makes case 5
     * replace the list, and any other value makes it append.
     */
    int bgaRefreshType = -1;	//-1：默认值，1：下拉刷新，2：加载更多
    /**
     * Overwritten by every course response that reaches the JSON step. optInt yields 0 when the
     * key is absent, and with 0 the load-more check 0 / 4 = 0 treats every page as the last one.
     */
    int count = 0;				//列表总个数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xsgl_3);
        initViews();
        // This call must come before setListeners and loadStudentDetails because it sets context,
        // sharedPreferences, student and the Handler they use. The refresh it starts delivers
        // results only after onCreate returns, and by then setMyAdapter has created myAdapter for
        // case 5.
        initRefreshAndHandler();
        setListeners();
        setMyAdapter();
        loadStudentDetails();
    }

    // 绑定控件
    public void initViews() {
        relativeLayout = (RelativeLayout)findViewById(R.id.relativeLayout);
        cornerImageView = (RoundCornerImageView)findViewById(R.id.cornerImageView);
        textView1 = (TextView)findViewById(R.id.textView1);
        textView2 = (TextView)findViewById(R.id.textView2);
        textView3 = (TextView)findViewById(R.id.textView3);
        textView4 = (TextView)findViewById(R.id.textView4);
        textView5 = (TextView)findViewById(R.id.textView5);
        textView6 = (TextView)findViewById(R.id.textView6);
        textView7 = (TextView)findViewById(R.id.textView7);
        textView8 = (TextView)findViewById(R.id.textView8);
        textView9 = (TextView)findViewById(R.id.textView9);
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        bgaRefreshLayout = (BGARefreshLayout) findViewById(R.id.bgaRefreshLayout);
        textView = (TextView)findViewById(R.id.textView);
        textViewJL = (TextView)findViewById(R.id.textViewJL);
    }

    // 初始化刷新控件与消息处理
    public void initRefreshAndHandler() {
        // Kept as a field so the anonymous listeners, the Handler and the adapter can all use the
        // activity as their Context.
        context = XSGL3Activity.this;
        defineBAGRefreshWithLoadView = new DefineBAGRefreshWithLoadView(context,true,true);
        bgaRefreshLayout.setRefreshViewHolder(defineBAGRefreshWithLoadView);
        defineBAGRefreshWithLoadView.updateLoadingMoreText("加载中...");
        bgaRefreshLayout.setDelegate(this);

        sharedPreferences = new UtilSharedPreferences(context);
        // Read before the refresh starts at the end of this method, because loadCourseList puts it
        // into the URL.
        student = getIntent().getStringExtra("nt_id");

        // This replaces the field's initial Handler. loadStudentDetails and loadCourseList post all UI work here from OkHttp's
        // background threads, so initRefreshAndHandler must run before either request.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Every request callback reports through these codes instead of touching views,
                // because the callbacks run off the main thread.
                switch (msg.what){
                    case 0://显示加载框
                        showLoadingDialog();
                        break;
                    case 1://隐藏加载框
                        hideLoadingDialog();
                        break;
                    case 2://弹出Toast提示
                        // obj carries the text passed by obtainMessage(2, ...): an exception
                        // message, the server's msg, or the HTTP reason phrase.
                        String content = (String)msg.obj;
                        Toast.makeText(context,content,Toast.LENGTH_SHORT).show();
                        break;
                    case 3://登录失效，跳转登录页
                        Toast.makeText(context,getResources().getString(R.string.token_is_null)
                                ,Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(context,ActivityLogin.class);
                        intent.putExtra("position","other");
                        startActivity(intent);
                        sharedPreferences.setLeave(null);
                        break;
                    case 4://学生管理数据加载完毕
                        textView1.setText(name);
                        // Grades below 3 show "老师" in place of a class name. Grade 3 and above go
                        // through gradeNames.
                        if (grade < 3){
                            textView2.setText("老师");
                        }else {
                            textView2.setText(gradeNames[grade-3]);
                        }
                        textView3.setText(timeLength);
                        Glide.with(context).load(avatar).into(cornerImageView);
                        // logic_in and saq_in arrive as decimal strings. The value 0 removes
                        // textView5 or textView8 from the layout with GONE, and any other number
                        // shows it.
                        if (Integer.parseInt(logic_in) == 0){
                            textView5.setVisibility(View.GONE);
                        }else {
                            textView5.setVisibility(View.VISIBLE);
                        }
                        textView6.setText(logic);
                        if (Integer.parseInt(saq_in) == 0){
                            textView8.setVisibility(View.GONE);
                        }else {
                            textView8.setVisibility(View.VISIBLE);
                        }
                        textView9.setText(saq);
                        break;
                    case 5://课程列表加载数据
                        // A pull refresh drops the old rows before adding page 1. A load-more
                        // keeps them and appends the new page below.
                        if (bgaRefreshType == 1){
                            list.clear();
                            bgaRefreshLayout.endRefreshing();
                        }else {
                            bgaRefreshLayout.endLoadingMore();
                        }
                        List<F4Serializable> datas = (List<F4Serializable>)msg.obj;
                        list.addAll(datas);
                        myAdapter.notifyDataSetChanged();
                        break;
                    // loadCourseList sends this message before any result, so the indicator stops even on a
                    // failed call, a non-200 code or a parse error.
                    case 6://结束刷新或加载状态
                        if (bgaRefreshType == 1){
                            bgaRefreshLayout.endRefreshing();
                        }else {
                            bgaRefreshLayout.endLoadingMore();
                        }
                        break;
                    case 7://已拉取全部数据
                        bgaRefreshLayout.endLoadingMore();
                        break;
                }
            }
        };

        // Starting a refresh calls back into onBGARefreshLayoutBeginRefreshing on the delegate set
        // above, which resets to page 1 and requests the course list. The delegate must therefore
        // be installed first.
        bgaRefreshLayout.beginRefreshing();
    }

    // 设置点击事件
    public void setListeners() {
        // Tapping the back area closes this screen.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Both buttons open a related screen and pass the same student id under the extra key
        // "student".
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, XSGL8Activity.class);
                intent.putExtra("student",student);
                startActivity(intent);
            }
        });

        textViewJL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, XSGL9Activity.class);
                intent.putExtra("student",student);
                startActivity(intent);
            }
        });
    }

    // 学生管理详情
    public void loadStudentDetails(){
        // The loading dialog is shown before the request, and the first step of either callback
        // hides it, so it closes on both success and failure.
        handler.sendEmptyMessage(0);
        userId = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();
        // userId and token are reread from preferences on every call, so a login made since the
        // last call is picked up.
        String url = "https://ios.learning.example/api/V2/StudentManage/studentDetails?user_id=" + userId
                + "&token=" + token + "&student=" + student;
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).get().build();
        // Only the part before '?' is logged, which keeps the query string with user_id and token
        // out of the log.
        Log.i("url",url.split("\\?")[0]);
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(2,e.getMessage()));
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The dialog is hidden before the status is checked, so every branch below only
                // has to report its own outcome.
                handler.sendEmptyMessage(1);
                if(response.code()==200) {
                    try {
                        // bytes() reads the whole body and closes it, so this branch needs no
                        // explicit close.
                        JSONObject responseJson = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        Log.i("学生管理", responseJson.toString());
                        int code = responseJson.optInt("code");
                        String msg = responseJson.optString("msg");
                        if (code == 200) {
                            JSONObject data = responseJson.optJSONObject("data");
                            // A missing data object sends no message, so the header keeps its
                            // previous text and only the dialog closes.
                            if (data != null){
                                name = data.optString("name");
                                grade = data.optInt("grade");
                                timeLength = data.optString("timeLength");
                                avatar = data.optString("avatar");
                                issue = data.optString("issue");
                                saq = data.optString("saq");
                                logic = data.optString("logic");

                                issue_in = data.optString("issue_in");
                                saq_in = data.optString("saq_in");
                                logic_in = data.optString("logic_in");
                                handler.sendEmptyMessage(4);
                            }
                        }else if (code == 30000 || code == 30001 || code == 30002 || code == 30003) {
                            handler.sendEmptyMessage(3);
                        }else{
                            handler.sendMessage(handler.obtainMessage(2,msg));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(2,e.getMessage()));
                    }
                }else {
                    // The body is never read on this path, so it is closed here to release the
                    // connection.
                    response.body().close();
                    handler.sendMessage(handler.obtainMessage(2,response.message()));
                }
            }
        });
    }

    // 课程列表数据
    public void loadCourseList(){
        userId = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();
        // Captures the page this request asks for, so the callbacks can tell whether currentPage
        // still points at it after they finish on another thread.
        final int page = currentPage;
        String url = "https://ios.learning.example/api/V2/StudentManage/courseList?user_id=" + userId
                + "&token=" + token + "&student=" + student + "&p=" + currentPage + "&num=" + DATASIZE;
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).get().build();
        Log.i("url",url.split("\\?")[0]);
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // This rolls back a failed load-more so the next attempt asks for the same page
                // again. For example, load-more moves currentPage from 2 to 3, the call fails, and
                // currentPage returns to 2. The check is skipped when page is 1, or when a refresh
                // has already reset currentPage.
                if (page > 1 && currentPage == page) currentPage--;
                handler.sendEmptyMessage(6);
                handler.sendMessage(handler.obtainMessage(2,e.getMessage()));
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(6);
                if(response.code()==200) {
                    try {
                        JSONObject responseJson = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        Log.i("学生管理", responseJson.toString());
                        int code = responseJson.optInt("code");
                        // Stored for onBGARefreshLayoutBeginLoadingMore before code is checked, so
                        // error responses also update it.
                        count = responseJson.optInt("count");
                        String msg = responseJson.optString("msg");
                        if (code == 200) {
                            List<F4Serializable> datas = new ArrayList<>();
                            JSONArray data = responseJson.optJSONArray("data");
                            // If data is absent, optJSONArray returns null and length() throws.
                            // The catch below then shows the exception text and rolls the page
                            // back.
                            for(int i=0;i<data.length();i++) {
                                F4Serializable f4Serializable = new F4Serializable();
                                JSONObject jsonObject = data.optJSONObject(i);
                                String c_id = jsonObject.optString("c_id");
                                String c_title = jsonObject.optString("c_title");
                                String course_img = jsonObject.optString("course_img");
                                // This local count is the per-course string shown in the row, and
                                // it hides the field count (the list total) inside the loop.
                                String count = jsonObject.optString("count");
                                String time_lenght_in = jsonObject.optString("time_lenght_in");
                                String time_lenght = jsonObject.optString("time_lenght");
                                String issue = jsonObject.optString("issue");
                                String saq = jsonObject.optString("saq");
                                String logic = jsonObject.optString("logic");
                                String issue_in = jsonObject.optString("issue_in");
                                String saq_in = jsonObject.optString("saq_in");
                                String logic_in = jsonObject.optString("logic_in");
                                String no_study = jsonObject.optString("no_study");

                                f4Serializable.setC_id(c_id);
                                f4Serializable.setC_title(c_title);
                                f4Serializable.setCourse_img(course_img);
                                f4Serializable.setCount(count);
                                f4Serializable.setTime_lenght_in(time_lenght_in);   //已学时长
                                f4Serializable.setTime_lenght(time_lenght);
                                f4Serializable.setIssue(issue);
                                f4Serializable.setSaq(saq);
                                f4Serializable.setLogic(logic);
                                f4Serializable.setIssue_in(issue_in);
                                f4Serializable.setSaq_in(saq_in);
                                f4Serializable.setLogic_in(logic_in);
                                f4Serializable.setNo_study(no_study);
                                datas.add(f4Serializable);
                            }
                            // A new list is built on the background thread and handed over as obj,
                            // so the shared list is only changed by case 5 on the main thread.
                            handler.sendMessage(handler.obtainMessage(5,datas));
                        }else if (code == 30000 || code == 30001 || code == 30002 || code == 30003) {
                            handler.sendEmptyMessage(3);
                        }else if (code == 404){
                            handler.sendMessage(handler.obtainMessage(2,"没有更多数据了"));
                        }else{
                            if (page > 1 && currentPage == page) currentPage--;
                            handler.sendMessage(handler.obtainMessage(2,msg));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (page > 1 && currentPage == page) currentPage--;
                        handler.sendMessage(handler.obtainMessage(2,e.getMessage()));
                    }
                }else {
                    response.body().close();
                    if (page > 1 && currentPage == page) currentPage--;
                    handler.sendMessage(handler.obtainMessage(2,response.message()));
                }
            }
        });
    }

    // 课程列表点击事件区域
    public void setMyAdapter(){
        // Passes the activity's list object itself, so rows added in Handler case 5 appear after
        // notifyDataSetChanged.
        myAdapter = new MyAdapter(context,list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(myAdapter);
        // A tap opens the course detail screen for this student and passes that course's c_id.
        myAdapter.setOnClickListener(new MyAdapter.OnClickListener() {
            @Override
            public void onClick(View view, int position, F4Serializable item) {
                // 点击某一列
                Intent intent = new Intent(context, XSGL4Activity.class);
                intent.putExtra("student",student);
                intent.putExtra("c_id",list.get(position).getC_id());
                startActivity(intent);
            }
        });
    }

    // 课程列表适配器
    public static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder>{
        Context context;
        List<F4Serializable> list;
        public MyAdapter(Context context,List<F4Serializable> list){
            this.context = context;
            this.list = list;
        }
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the item view to the parent itself.
            // parent is still given so the layout params from the row XML apply.
            ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_activity_xsgl_3,parent,false));
            return viewHolder;
        }
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Glide.with(context).load(list.get(position).getCourse_img()).into(holder.cornerImageView);
            holder.textView1.setText(list.get(position).getC_title());
            // Joins the lesson count and total duration. For example, count "12" and time_lenght
            // "300" give "12节/学习时长：300".
            holder.textView2.setText(list.get(position).getCount() + "节/学习时长：" + list.get(position).getTime_lenght());
            holder.textView3.setText("已学时长：" + list.get(position).getTime_lenght_in());
            holder.textView4.setText("自我评价（" + list.get(position).getLogic() + ")");
            // A positive logic_in shows textView5. Otherwise INVISIBLE hides it but keeps its
            // space, so the row layout does not shift. The same rule applies to saq_in and
            // textView7.
            if (Integer.parseInt(list.get(position).getLogic_in()) > 0){
                holder.textView5.setVisibility(View.VISIBLE);
            }else {
                holder.textView5.setVisibility(View.INVISIBLE);
            }
            holder.textView6.setText("学习总结（" + list.get(position).getSaq() + ")");
            if (Integer.parseInt(list.get(position).getSaq_in()) > 0){
                holder.textView7.setVisibility(View.VISIBLE);
            }else {
                holder.textView7.setVisibility(View.INVISIBLE);
            }

            // Only the exact string "1" shows the star image. Every other value removes the view
            // with GONE.
            if (list.get(position).getNo_study().equals("1")){
                holder.imageViewStar.setVisibility(View.VISIBLE);
                Glide.with(context).load(R.drawable.star).into(holder.imageViewStar);
            }else {
                holder.imageViewStar.setVisibility(View.GONE);
            }
        }
        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Declared as an inner (non-static) class so its click handlers can reach the adapter's
         * list and its two listener fields.
         */
        public class ViewHolder extends RecyclerView.ViewHolder{
            RoundCornerImageView cornerImageView;
            ImageView imageViewStar;
            TextView textView1,textView2,textView3,textView4,textView5,textView6,textView7;
            public ViewHolder(View itemView) {
                super(itemView);
                cornerImageView = (RoundCornerImageView)itemView.findViewById(R.id.cornerImageView);
                imageViewStar = (ImageView)itemView.findViewById(R.id.imageViewStar);
                textView1 = (TextView)itemView.findViewById(R.id.textView1);
                textView2 = (TextView)itemView.findViewById(R.id.textView2);
                textView3 = (TextView)itemView.findViewById(R.id.textView3);
                textView4 = (TextView)itemView.findViewById(R.id.textView4);
                textView5 = (TextView)itemView.findViewById(R.id.textView5);
                textView6 = (TextView)itemView.findViewById(R.id.textView6);
                textView7 = (TextView)itemView.findViewById(R.id.textView7);

                // 点击某一列
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null){
                            // The position is read when the tap happens, not when the holder is
                            // created, because holders are reused for different rows.
                            listener.onClick(view,getLayoutPosition(),list.get(getLayoutPosition()));
                        }
                    }
                });

                // 长按某一列
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (longListener != null){
                            longListener.OnLongClick(view,getLayoutPosition(),list.get(getLayoutPosition()));
                        }
                        // Returning true consumes the long press even when no listener is set, so
                        // no ordinary click follows it.
                        return true;
                    }
                });
            }
        }

        /**
         * Stays null until setOnClickListener is called, and taps are ignored until then. The same
         * holds for longListener.
         */
        OnClickListener listener;
        public void setOnClickListener(OnClickListener onClickListener){
            this.listener = onClickListener;
        }
        public interface OnClickListener{
            void onClick(View view,int position,F4Serializable item);
        }

        OnLongClickListener longListener;
        public void setOnLongClickListener(OnLongClickListener onLongClickListener){
            this.longListener = onLongClickListener;
        }
        public interface OnLongClickListener{
            void OnLongClick(View view,int position,F4Serializable item);
        }
    }

    // 下拉刷新
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Restores the footer text and spinner, because the end-of-data branch of load-more
        // replaces them.
        defineBAGRefreshWithLoadView.updateLoadingMoreText("加载中...");
        defineBAGRefreshWithLoadView.showLoadingMoreImg();
        // A refresh always starts again from the first page, whatever page load-more had reached.
        currentPage = 1;
        loadCourseList();
        // The type can be set after loadCourseList() because the handler runs its messages on the main thread
        // only after this method returns. Cases 5 and 6 therefore always see the new value.
        bgaRefreshType = 1;
    }

    // 加载更多
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Paging stops once the page number passes the whole-page count. For example, count = 10
        // and DATASIZE = 4 gives 10 / 4 = 2, so page 3 is still fetched while currentPage is 2, and at
        // currentPage = 3 the footer switches to the end text.
        if(currentPage > count / DATASIZE){
            defineBAGRefreshWithLoadView.updateLoadingMoreText("没有更多数据了");
            defineBAGRefreshWithLoadView.hideLoadingMoreImg();
            // The footer is closed one second later through case 7, so the end-of-data text stays
            // visible for a moment.
            handler.sendEmptyMessageDelayed(7,1000);
        }else{
            // The page is advanced before the request reads it. The failure branches in
            // loadCourseList undo this step.
            currentPage++;
            loadCourseList();
            bgaRefreshType = 2;
        }
        // Returning true keeps the footer in its loading state until endLoadingMore is called,
        // which case 6 (and case 5 or 7) does.
        return true;
    }
}
