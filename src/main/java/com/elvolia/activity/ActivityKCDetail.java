/*
 * Shows one course's detail page: header images, teacher and course text, and a list of lessons
 * that can be folded to five entries or expanded to all of them. loadCourseDetail fetches the
 * detail JSON on an OkHttp worker thread, then posts runnables to the main-thread handler that
 * fill the views, swap in the lesson list and set the adapter's type and look flags. The lesson
 * list is held twice: activityKCDetailBeanList keeps every lesson, while list is the subset shown,
 * and the same list object is passed to MyAdapter. A "pay_ok" broadcast triggers a full reload,
 * and buyCourse creates an order from the loaded fields and opens the payment screen.
 */
package com.elvolia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elvolia.android.R;
import com.elvolia.bean.ActivityKCDetailBean;
import com.elvolia.common.MyLog;
import com.elvolia.util.ImageViewPlus;
import com.elvolia.util.UtilSharedPreferences;
import com.elvolia.util.WidthHeight;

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

public class ActivityKCDetail extends ActivityBase {

    ImageViewPlus imageViewPlus;
    TextView textView_vip;
    RelativeLayout relativeLayout4;

    /**
     * Holds the vip "overdue" string from the last load, "1" meaning membership is active; the UI
     * post and the lesson click listener both read it.
     */
    String overdue;
    String course_title;
    String goodsName;
    UtilSharedPreferences sharedPreferences;
    String userId;
    String token;

    /**
     * Registered in initViews and unregistered in onDestroy, so it only reloads while this
     * activity exists.
     */
    BR payOkReceiver;
    int screenWidth;
    int screenHeight;
    /**
     * Its parity is the expand state: even means the list is folded and the next tap expands it,
     * odd means the next tap folds it. Each reload resets it to 0.
     */
    int count = 0;
    /**
     * Course id from the launching intent; it is the last path segment of the detail URL and the
     * courseId field of the order form.
     */
    String id;
    /**
     * Reacts to any broadcast matching the "pay_ok" filter by fetching the course again, so the
     * VIP state and lesson access refresh after a payment.
     */
    public class BR extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadCourseDetail();
        }
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kcdetail);
        // Order matters. initViews binds views and creates the handler, receiver and preferences. setListeners
        // attaches listeners to those views. setMyAdapter must create myAdapter before loadCourseDetail, because
        // loadCourseDetail's posted callbacks write to it.
        initViews();
        setListeners();
        setMyAdapter();
        loadCourseDetail();
    }

    ImageView imageView1,imageView2,imageView3;
    RecyclerView recyclerView;
    MyAdapter myAdapter;
    /**
     * Replaced in initViews by a subclass that handles messages 0, 1 and 2; every message is sent
     * after that replacement, because onCreate calls initViews first.
     */
    Handler handler = new Handler();
    TextView textView,textView1,textView2,textView3,textView4,textView5,textView6;
    RelativeLayout relativeLayout;
    Context context;
    /**
     * The rows on screen; MyAdapter holds this same object, so each change here must be followed
     * by notifyDataSetChanged.
     */
    List<ActivityKCDetailBean> list = new ArrayList<>();

    public void initViews(){
        imageView1 = (ImageView)findViewById(R.id.imageView1);
        imageView2 = (ImageView)findViewById(R.id.imageView2);
        imageView3 = (ImageView)findViewById(R.id.imageView3);
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        textView = (TextView)findViewById(R.id.textView);
        textView1 = (TextView)findViewById(R.id.textView1);
        textView2 = (TextView)findViewById(R.id.textView2);
        textView3 = (TextView)findViewById(R.id.textView3);
        textView4 = (TextView)findViewById(R.id.textView4);
        textView5 = (TextView)findViewById(R.id.textView5);
        textView6 = (TextView)findViewById(R.id.textView6);
        relativeLayout = (RelativeLayout)findViewById(R.id.relativeLayout);
        relativeLayout4 = (RelativeLayout)findViewById(R.id.relativeLayout4);
        imageViewPlus = (ImageViewPlus)findViewById(R.id.imageViewPlus);
        textView_vip = (TextView)findViewById(R.id.textView_vip);
        // Makes the relativeLayout view 40 percent opaque.
        relativeLayout.setAlpha(0.4f);
        context = this;

        // Registered here and not in onResume, which is why onDestroy is the matching place to
        // unregister.
        payOkReceiver = new BR();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("pay_ok");
        registerReceiver(payOkReceiver,intentFilter);

        sharedPreferences = new UtilSharedPreferences(context);
        // Both extras may be null when the launcher omits them; id then becomes the text "null" in
        // the detail URL.
        id = getIntent().getStringExtra("id");
        goodsName = getIntent().getStringExtra("goodsName");
        // The screen size is used only to size the thumbnail request in the detail post.
        screenWidth = WidthHeight.getScreenSizeW(context);
        screenHeight = WidthHeight.getScreenSizeH(context);
        // Created on the main thread, so its handleMessage and every posted runnable run on the UI
        // thread even when sent from OkHttp callbacks. Message 0 shows the loading dialog, 1 hides
        // it, and 2 shows msg.obj as a short toast, so obj must be a String.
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
                }
            }
        };
    }

    public void setListeners(){
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back image closes this screen; the receiver is then unregistered in
                // onDestroy.
                finish();
            }
        });

        relativeLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The visible list is cleared before either branch refills it, so the rows are
                // never appended to the old ones.
                list.clear();
                // Example with eight lessons: after a load count is 0 and five rows show; the
                // first tap shows all eight and "tap here to collapse", count becomes 1; the next
                // tap shows five again and "expand to see all courses", count becomes 2.
                if (count % 2 == 0){
                    list.addAll(activityKCDetailBeanList);
                    myAdapter.notifyDataSetChanged();
                    textView.setText("点击此处收起");
                } else {
                    textView.setText("展开查看全部课程");
                    // With no lessons the list stays empty and no refresh is sent; the row is
                    // hidden in that case anyway.
                    if (activityKCDetailBeanList.size() !=0){
                        addData();
                        myAdapter.notifyDataSetChanged();
                    }
                }

                // Incremented after the branch so the next tap takes the other branch.
                count++;
            }
        });

        textView_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the membership screen no matter what VIP state is shown.
                Intent intent = new Intent(context,ActivityVIPHY.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Every lesson from the last load; it is only replaced inside the main-thread post, so click
     * handlers never see a half-built list.
     */
    List<ActivityKCDetailBean> activityKCDetailBeanList = new ArrayList<>();

    // Shows at most the first five lessons
    public void addData(){
        // This local count is separate from the expand-state field of the same name.
        int count = 5;
        int size = activityKCDetailBeanList.size();
        // Example: 3 lessons gives count 3 and adds all three; 12 lessons keeps count 5 and adds
        // indices 0 to 4.
        if (size <= 5){
            count = size;
        }
        for (int i = 0 ; i < count ; i++){
            list.add(activityKCDetailBeanList.get(i));
        }
    }

    String teacher_avatar;
    String course_brief;
    String course_outline;
    String teacher_name;
    String course_thumbnail;
    String course_count;
    String teacher_introduce;
    /**
     * Kept as a field; the fields below are copied out of it and read later by the UI post and
     * buyCourse.
     */
    JSONObject info;
    String course_original_price;
    String course_vip_price;
    String course_type;
    String course_join_people;
    String course_watch;

    public void loadCourseDetail(){
        // The loading dialog is hidden by message 1 on both success and failure paths.
        handler.sendEmptyMessage(0);
        userId = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();
        // User id, token and course id are put in the path, read from preferences at each call so
        // a login made since the last call is used.
        String urlStr = "https://ios.school.example/api/v2-course-details/" + userId + "/" + token + "/" + id;
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(urlStr).get().build();
        Call call = client.newCall(request);
        // enqueue runs the callbacks on an OkHttp worker thread, so views are touched only through
        // handler posts.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure only hides the dialog; no toast is shown and the views keep
                // their previous content.
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Hidden before parsing, so the dialog is gone even when a later step throws.
                handler.sendEmptyMessage(1);
                if (response.code() == 200){
                    try{
                        // bytes() reads the whole body and closes it; the body is decoded as
                        // UTF-8.
                        JSONObject jsonObject = new JSONObject(new String(response.body().bytes(),"UTF-8"));
                        int code = jsonObject.getInt("code");
                        String msg = jsonObject.getString("msg");
                        MyLog.info(jsonObject);
                        // The JSON code is checked separately from the HTTP status; a non-200 code
                        // shows the server msg as a toast.
                        if (code == 200){
                            JSONObject vip = jsonObject.optJSONObject("vip");
                            if (vip != null){
                                // The return value is not stored, so this line has no effect on
                                // state.
                                vip.optString("overdueTime");
                                overdue = vip.optString("overdue");
                                // Queued before the directory post on the same handler, so look is
                                // set before that post calls notifyDataSetChanged; when vip is
                                // absent, look keeps its earlier value.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // optString returns an empty string when the key is
                                        // absent, so overdue is never null here and any value but
                                        // "1" counts as not a member.
                                        if (overdue.equals("1")){
                                            textView_vip.setText("VIP会员");
                                            myAdapter.look = 1;
                                        } else {
                                            textView_vip.setText("开通会员");
                                            myAdapter.look = 0;
                                        }
                                    }
                                });
                            }

                            // When info is absent, the course fields keep their values from the
                            // previous load.
                            info = jsonObject.optJSONObject("info");
                            if (info != null) {
                                // This and the other unassigned optString calls discard their
                                // results.
                                info.optString("course_id");
                                course_title = info.optString("course_title");
                                course_original_price = info.optString("course_original_price");
                                course_vip_price = info.optString("course_vip_price");
                                course_thumbnail = info.optString("course_thumbnail");
                                info.optString("course_vip_discount");
                                course_brief = info.optString("course_brief");
                                course_outline = info.optString("course_outline");
                                info.optString("course_overdue_time");
                                course_type = info.optString("course_type");
                                course_join_people = info.optString("course_join_people");
                                teacher_name = info.optString("teacher_name");
                                teacher_avatar = info.optString("teacher_avatar");
                                teacher_introduce = info.optString("teacher_introduce");
                                course_count = info.optString("course_count");
                                course_watch = info.optString("course_watch");

                            }

                            // The full directory is rebuilt from scratch on every load, including
                            // the reload sent by "pay_ok", into a fresh list that replaces the
                            // shared one on the main thread.
                            final List<ActivityKCDetailBean> loaded = new ArrayList<>();
                            // A missing or empty directory gives an empty loaded list, which later
                            // hides the expand row.
                            JSONArray directory = jsonObject.optJSONArray("directory");
                            if (directory != null && directory.length() > 0 ){
                                for (int i = 0 ; i < directory.length() ; i++){
                                    JSONObject object = directory.getJSONObject(i);
                                    ActivityKCDetailBean activityKCDetailBean = new ActivityKCDetailBean();
                                    String d_id = object.optString("d_id");
                                    String directory_title = object.optString("directory_title");
                                    String directory_audition = object.optString("directory_audition");
                                    activityKCDetailBean.setD_id(d_id);
                                    activityKCDetailBean.setDirectory_title(directory_title);
                                    activityKCDetailBean.setDirectory_audition(directory_audition);
                                    loaded.add(activityKCDetailBean);
                                }
                            }

                                // Posted even when the directory is empty, so the header views and
                                // counters are refreshed on every successful load.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {

                                        // Any course_type other than "video", including an empty
                                        // one, selects the non-video icons and the toast instead
                                        // of playback.
                                        if ("video".equals(course_type)){
                                            myAdapter.type = 0;
                                        } else {
                                            myAdapter.type = 1;
                                        }

                                        // Example: on a 1080 by 1920 screen the thumbnail is
                                        // requested at 1080 by 480, since screenHeight * 1 / 4 is
                                        // 480.
                                        Glide.with(context)
                                                .load(course_thumbnail)
                                                .apply(new RequestOptions().placeholder(R.drawable.zhanweitu)
                                                        .error(com.chaychan.uikit.R.drawable.img_net_error)
                                                        .override(screenWidth , screenHeight * 1 / 4)
                                                )
                                                .into(imageView2);

                                        Glide.with(context).load(teacher_avatar).into(imageViewPlus);
                                        Glide.with(context).load(course_outline).into(imageView3);
                                        textView1.setText(course_title);
                                        // The leading space separates the count from the label
                                        // before it in the layout.
                                        textView2.setText(" " + course_count);
                                        textView3.setText(course_join_people + "人参与");
                                        textView4.setText(teacher_name);
                                        textView5.setText(teacher_introduce);
                                        textView6.setText(course_brief);

                                        // Cleared and refilled on the main thread, so the list is
                                        // replaced whole and never merged with older entries.
                                        activityKCDetailBeanList.clear();
                                        activityKCDetailBeanList.addAll(loaded);
                                        // A reload (e.g. after payment) must not append to the old entries
                                        list.clear();
                                        // Resetting count matches the folded text below, so the
                                        // next tap expands the list.
                                        count = 0;
                                        textView.setText("展开查看全部课程");
                                        // More than five lessons: show the first five and the
                                        // expand row. Example: 7 lessons gives 5 rows; 4 lessons
                                        // takes the else branch and shows all 4.
                                        if(activityKCDetailBeanList.size() > 5){
                                            relativeLayout4.setVisibility(View.VISIBLE);
                                            addData();
                                            myAdapter.notifyDataSetChanged();
                                        } else {
                                            // With one to five lessons the row stays visible but
                                            // expanding and folding show the same rows.
                                            relativeLayout4.setVisibility(activityKCDetailBeanList.isEmpty() ? View.GONE : View.VISIBLE);
                                            list.addAll(activityKCDetailBeanList);
                                            myAdapter.notifyDataSetChanged();
                                        }
                                    }
                                });
                        } else {
                            // obtainMessage(2, msg) carries the server text as obj for the toast
                            // case.
                            handler.sendMessage(handler.obtainMessage(2 , msg));
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                        // Parse errors show the exception message as a toast; views already filled
                        // stay as they were.
                        handler.sendMessage(handler.obtainMessage(2 , e.getMessage()));
                    }
                } else {
                    // On a non-200 HTTP status the body is not read, so close() frees the
                    // connection.
                    handler.sendMessage(handler.obtainMessage(2 , response.message()));
                    response.close();
                }
            }
        });
    }

    /**
     * Creates an order priced at course_vip_price. This depends on an earlier loadCourseDetail having
     * filled the price and course fields.
     */
    public void buyCourse(){
        // Shows the dialog; the callbacks below hide it on every outcome.
        handler.sendEmptyMessage(0);
        userId = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();

        String urlStr = "https://ios.school.example/api/v2-create-order";
        OkHttpClient client = new OkHttpClient();
        // paymentNum is the VIP price from the last detail load and goodsName comes from the
        // launching intent.
        RequestBody body = new FormBody.Builder()
                .add("user_id",userId)
                .add("token",token)
                .add("paymentNum",course_vip_price)
                .add("goodsName",goodsName)
                .add("courseId" , id)
                .build();
        Request request = new Request.Builder().url(urlStr).post(body).build();
        // Logs only the URL, not the form fields.
        Log.i("url" , urlStr);
        Call call = client.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The dialog is hidden before any parsing, as in loadCourseDetail.
                handler.sendEmptyMessage(1);
                if (response.code() == 200){
                    try {
                        JSONObject jsonObject = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        int code = jsonObject.getInt("code");
                        String msg = jsonObject.getString("msg");
                        MyLog.info(jsonObject);
                        // Only a JSON code of 200 leads to the payment screen; other codes show
                        // msg as a toast.
                        if (code == 200){
                            JSONObject data = jsonObject.optJSONObject("data");
                            // The order number and amount come from the server's data object, not
                            // from the local price.
                            String order_num = data.optString("order_num");
                            String payment_num = data.optString("payment_num");

                            // The activity is started from the main thread; thumbnail, title and
                            // original price are passed from the fields the last detail load set.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(context,ActivityPayCourse.class);
                                    intent.putExtra("order_num", order_num);
                                    intent.putExtra("payment_num", payment_num);
                                    intent.putExtra("course_thumbnail" , course_thumbnail);
                                    intent.putExtra("course_title" , course_title);
                                    intent.putExtra("course_original_price" , course_original_price);
                                    startActivity(intent);
                                }
                            });
                        } else {
                            handler.sendMessage(handler.obtainMessage(2 , msg));
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(2 , e.getMessage()));
                    }
                } else {
                    handler.sendMessage(handler.obtainMessage(2 , response.message()));
                    response.close();
                }
            }
        });
    }

    /**
     * Renders each lesson row from the shared list, choosing icons from the type and look flags
     * the activity sets before it refreshes.
     */
    public static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder>{
        Context context;
        List<ActivityKCDetailBean> list;
        OnLongClickListener longListener;
        OnClickListener listener;
        public MyAdapter(Context context , List<ActivityKCDetailBean> list){
            this.context = context;
            // The reference is kept, not copied, so changes the activity makes to its list show
            // here after a notify.
            this.list = list;
        }

        /**
         * 0 for video courses, 1 for the rest; set in the detail post before notify.
         */
        int type = 0;
        /**
         * 1 when the user's membership is active, 0 otherwise; set by the vip post.
         */
        int look = 0;

        public void setOnClickListener(OnClickListener listener){
            this.listener = listener;
        }

        public void setOnLongClickListener(OnLongClickListener listener){
            this.longListener = listener;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            //创建布局
            ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.list_activity_kcdetail, parent, false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The row icon depends only on the course type, not on the lesson.
            if (type == 0){
                Glide.with(context).load(R.drawable.course_1).into(holder.imageView1);
            } else {
                Glide.with(context).load(R.drawable.course_4).into(holder.imageView1);
            }

            // Non-members see course_2 only on lessons whose audition flag is "1" and course_3 on
            // the others; members see course_2 on every lesson.
            if (look == 0){
                if (list.get(position).getDirectory_audition().equals("1")){
                    Glide.with(context).load(R.drawable.course_2).into(holder.imageView2);
                } else {
                    Glide.with(context).load(R.drawable.course_3).into(holder.imageView2);
                }
            } else {
                Glide.with(context).load(R.drawable.course_2).into(holder.imageView2);
            }

            // The title text is bound on every call because rows are refreshed whole by
            // notifyDataSetChanged.
            holder.textView.setText(list.get(position).getDirectory_title());

        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Each position gets its own view type, so a holder is only reused for the same
            // position.
            return position;
        }

        //监听条目点击事件
        public interface OnClickListener{
            /**
             * Receives the row view, its position and the lesson at that position in the adapter's
             * list.
             */
            void onClick(View view, int position , ActivityKCDetailBean jidBean);
        }

        //监听条目长按事件
        public interface OnLongClickListener{
            void OnLongClick(View view, int position , ActivityKCDetailBean jidBean);
        }

        /**
         * Holds the row's two icons and title, and forwards clicks to whichever listener the
         * adapter has at click time.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            ImageView imageView1,imageView2;
            TextView textView;

            public ViewHolder(View itemView) {
                super(itemView);

                imageView1 = (ImageView)itemView.findViewById(R.id.imageView1);
                imageView2 = (ImageView)itemView.findViewById(R.id.imageView2);
                textView = (TextView)itemView.findViewById(R.id.textView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null){
                            // getLayoutPosition indexes the adapter's list, which is the same
                            // object as the activity's list.
                            listener.onClick(view , getLayoutPosition(),list.get(getLayoutPosition()));
                        }
                    }
                });
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (longListener != null){
                            longListener.OnLongClick(v , getLayoutPosition(),list.get(getLayoutPosition()));
                        }
                        // Returning true consumes the long press, so no normal click fires after
                        // it.
                        return true;
                    }
                });



            }
        }
    }

    public void setMyAdapter(){
        // Must run after initViews has set context and recyclerView.
        myAdapter = new MyAdapter(context,list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(myAdapter);
        myAdapter.setOnClickListener(new MyAdapter.OnClickListener() {
            @Override
            public void onClick(View view, int position, ActivityKCDetailBean jidBean) {
                // Members can open any lesson; a video course starts ActivityVideoPlay3 with the
                // lesson's d_id and title, and other types only show a "trial" toast.
                if ("1".equals(overdue)){
                    if (myAdapter.type == 0){
                        Intent intent = new Intent(context,ActivityVideoPlay3.class);
                        intent.putExtra("d_id" , list.get(position).getD_id());
                        intent.putExtra("directory_title" , list.get(position).getDirectory_title());
                        startActivity(intent);
                    } else {
                        Toast.makeText(context, "试听", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Non-members can open only lessons whose audition flag is "1", with the same
                    // video-or-toast choice.
                    if (list.get(position).getDirectory_audition().equals("1")){
                        if (myAdapter.type == 0){
                            Intent intent = new Intent(context,ActivityVideoPlay3.class);
                            intent.putExtra("d_id" , list.get(position).getD_id());
                            intent.putExtra("directory_title" , list.get(position).getDirectory_title());
                            startActivity(intent);
                        } else {
                            Toast.makeText(context, "试听", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Other lessons show a toast saying the online school is being upgraded.
                        Toast.makeText(context, "网校升级中", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Calls on the worker threads that are still running may post to the handler after this
        // point.
        super.onDestroy();
        // This pairs with the registerReceiver in initViews. The receiver is registered exactly once per
        // activity instance, in onCreate.
        unregisterReceiver(payOkReceiver);
    }
}
