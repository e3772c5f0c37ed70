/*
 * Shows a paged grid of courses for the level passed in the "sort" extra, with pull-to-refresh and
 * load-more driven by BGARefreshLayout calling back into this activity. Both callbacks set
 * currentPage and bgaRefreshType and then call loadCourseList, which sends an OkHttp GET and turns
 * the JSON reply into Fragment24Bean objects on a background thread. Results, errors and auth
 * failures are posted as numbered messages to a Handler on the main thread, which ends the
 * spinner, updates the shared list and notifies the adapter. Tapping a course opens
 * ActivityKCDetail with that course's id and title.
 */
package com.elvolia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elvolia.android.R;
import com.elvolia.bean.Fragment24Bean;
import com.elvolia.bgarefresh.DefineBAGRefreshWithLoadView;
import com.elvolia.imageview.RoundCornerImageView;
import com.elvolia.util.DensityUtil;
import com.elvolia.util.UtilSharedPreferences;
import com.elvolia.util.WidthHeight;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSKCActivity extends ActivityBase implements BGARefreshLayout.BGARefreshLayoutDelegate {

    Context context;
    RelativeLayout relativeLayout;
    TextView textView;
    String sort;
    String user_id;
    String token;
    /**
     * Total number of courses reported by the server on the last successful page, read by the
     * load-more check; it stays 0 until the first reply arrives.
     */
    int count;
    /**
     * Page size sent to the server as the last URL segment, and the divisor in the load-more end
     * check.
     */
    int DATASIZE=8;
    /**
     * Page number sent to the server, starting at 1. A refresh resets it to 1 and each load-more
     * adds 1; a failed load-more takes it back.
     */
    int currentPage=1;

    LinearLayoutManager linearLayoutManager;

    BGARefreshLayout bgaRefreshLayout;
    DefineBAGRefreshWithLoadView defineBAGRefreshWithLoadView;

    RecyclerView recyclerView;
    MyAdapter myAdapter;
    UtilSharedPreferences sharedPreferences;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jskc);
        relativeLayout=findViewById(R.id.relativeLayout);
        textView=findViewById(R.id.textView);

        bgaRefreshLayout=findViewById(R.id.bgaRefreshLayout);
        recyclerView=findViewById(R.id.recyclerView);

        context=getActivity();
        sharedPreferences=new UtilSharedPreferences(context);


        sort=getIntent().getStringExtra("sort");

        defineBAGRefreshWithLoadView=new DefineBAGRefreshWithLoadView(getActivity(),true,true);
        bgaRefreshLayout.setRefreshViewHolder(defineBAGRefreshWithLoadView);
        defineBAGRefreshWithLoadView.updateLoadingMoreText("加载中...");

        bgaRefreshLayout.setDelegate(this);

        // The Handler is created in onCreate on the main thread, so handleMessage runs there; the
        // OkHttp callbacks run on a worker thread and reach the views only through these messages.
        // Codes: 0 delivers a page, 1 stops the active spinner, 2 stops load-more, 3 sends the
        // user to login, 4 shows a toast.
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case 0:
                        // bgaRefreshType tells a refresh (1) from a load-more (2), so the old rows
                        // are cleared only for a refresh and the matching spinner is ended; for a
                        // load-more the new page is appended after the rows already shown.
                        if(bgaRefreshType==1){
                            list.clear();
                            bgaRefreshLayout.endRefreshing();
                        }else{
                            bgaRefreshLayout.endLoadingMore();
                        }
                        List<Fragment24Bean> datas= (List<Fragment24Bean>) msg.obj;
                        list.addAll(datas);
                        // The adapter holds the same list object, so it sees the clear and addAll
                        // directly, but it needs this call to redraw.
                        myAdapter.notifyDataSetChanged();
                        break;
                    case 1:
                        // Every response posts code 1 before its result, so the spinner is stopped
                        // even when the reply is an error or an auth failure.
                        if(bgaRefreshType==1){
                            bgaRefreshLayout.endRefreshing();
                        }else{
                            bgaRefreshLayout.endLoadingMore();
                        }
                        break;
                    case 2:
                        bgaRefreshLayout.endLoadingMore();
                        break;
                    case 3:
                        Toast.makeText(context,getResources().getString(R.string.token_is_null),Toast.LENGTH_SHORT).show();
                        Intent intent=new Intent(context,ActivityLogin.class);
                        intent.putExtra("position","other");
                        getActivity().startActivity(intent);
                        // Runs after the login screen is started; the stored value is cleared with
                        // setLeave(null).
                        sharedPreferences.setLeave(null);
                        break;
                    case 4:
                        String message=(String)msg.obj;
                        Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
        //设置管理器
        GridLayoutManager gridLayoutManager=new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        //设置适配器
        setAdapter();

        // This calls the delegate, which starts loadCourseList. It must come after the handler and adapter
        // exist, because the response is routed through both.
        bgaRefreshLayout.beginRefreshing();

        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if(sort.equals("small")){
            textView.setText("小学课程");
        }else if(sort.equals("middle")){
            textView.setText("初中课程");
        }else if(sort.equals("high")){
            textView.setText("高中课程");
        }else{
            textView.setText("课程");
        }


    }

    public void setAdapter(){
        // The adapter is given the activity's own list instance rather than a copy, which is what
        // lets the handler's clear and addAll reach it.
        myAdapter=new MyAdapter(context,list);

        linearLayoutManager=new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.setAdapter(myAdapter);

        myAdapter.setOnClickListener(new MyAdapter.OnClickListener() {
            @Override
            public void onClick(View view, int pos, Fragment24Bean homeworkBeans) {
                Intent intent=new Intent(context,ActivityKCDetail.class);
                // The position comes from the holder's layout position and indexes the activity
                // list, which is the same list the adapter reads.
                intent.putExtra("id",list.get(pos).getCourse_id());
                intent.putExtra("goodsName",list.get(pos).getCourse_title());
                context.startActivity(intent);
            }
        });

    }


    public void loadCourseList(){

        // User id and token are read again on every request, so a value changed after onCreate is
        // used on the next refresh or page.
        user_id=sharedPreferences.getUserId();
        token=sharedPreferences.getToken();
        // The page number is captured before the request, so the callbacks can tell whether
        // currentPage still belongs to this request when they run.
        final int page=currentPage;

        // The user id, token, level, page and page size are all path segments. With currentPage 3 and
        // DATASIZE 8, the last two segments are /3/8.
        String url="https://ios.courses.example/api/v2-home-growths-page"+"/"+user_id+"/"+token+"/"+sort+"/"+currentPage+"/"+DATASIZE;
        // 日志中隐藏 token
        Log.i("url",url.replace("/"+token+"/","/***/"));
        OkHttpClient okHttpClient=new OkHttpClient();
        // Each call builds a new OkHttpClient, and the request is queued asynchronously, so this
        // method returns at once and the result arrives only through the handler.
        final Request request=new Request.Builder().url(url).get().build();
        Call call=okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed load-more takes currentPage back only when no newer refresh or
                // load-more has changed it and the page is above 1. Example: page 3 fails while
                // currentPage is still 3, so it returns to 2; if a refresh has already reset it to
                // 1, it stays 1.
                if (page > 1 && currentPage == page) currentPage--;
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(4,e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(1);
                int resCode=response.code();
                if(resCode==200){
                    try {
                        // The body is decoded as UTF-8; a body that isn't valid JSON throws here
                        // and is handled by the catch below, which rolls back the page and shows
                        // the exception text.
                        JSONObject responseJson=new JSONObject(new String(response.body().bytes(),"UTF-8"));
                        Log.i("responseJson",responseJson.toString());
                        int code=responseJson.optInt("code");
                        String msg=responseJson.optString("msg");
                        // The HTTP status and the JSON "code" field are checked separately; only
                        // both being 200 yields data.
                        if(code==200){
                            count=responseJson.optInt("count");
                            List<Fragment24Bean> data=new ArrayList<>();
                            JSONArray jsonArray=responseJson.optJSONArray("data");
                            // A missing or empty "data" array still sends an empty list with
                            // message 0, so a refresh that returns nothing clears the grid.
                            if(jsonArray!=null&&jsonArray.length()>0){
                                for(int i=0;i<jsonArray.length();i++){
                                    JSONObject object=jsonArray.getJSONObject(i);
                                    Fragment24Bean fragment24Bean=new Fragment24Bean();
                                    //课程ID
                                    String course_id=object.optString("course_id");
                                    //课程标题
                                    String course_title=object.optString("course_title");
                                    //报名人数
                                    String course_people=object.optString("course_people");
                                    //课程价格
                                    String course_price=object.optString("course_price");
                                    //课程折扣
                                    String course_discount=object.optString("course_discount");
                                    //缩略图
                                    String course_thumbnail=object.optString("course_thumbnail");
                                    //老师名字
                                    String course_teacher_name=object.optString("course_teacher_name");
                                    //老师介绍
                                    String course_teacher_introduce=object.optString("course_teacher_introduce");
                                    //老师头像
                                    String course_teacher_avatar=object.optString("course_teacher_avatar");
                                    //课程时间
                                    String course_time=object.optString("course_time");
                                    String course_discount_ext=object.optString("course_discount_ext");

                                    fragment24Bean.setCourse_id(course_id);
                                    fragment24Bean.setCourse_title(course_title);
                                    fragment24Bean.setCourse_people(course_people);
                                    fragment24Bean.setCourse_price(course_price);
                                    fragment24Bean.setCourse_discount(course_discount);
                                    fragment24Bean.setCourse_thumbnail(course_thumbnail);
                                    fragment24Bean.setCourse_teacher_name(course_teacher_name);
                                    fragment24Bean.setCourse_teacher_introduce(course_teacher_introduce);
                                    fragment24Bean.setCourse_teacher_avatar(course_teacher_avatar);
                                    fragment24Bean.setCourse_time(course_time);
                                    fragment24Bean.setCourse_discount_ext(course_discount_ext);

                                    data.add(fragment24Bean);

                                }
                            }

                            handler.sendMessage(handler.obtainMessage(0,data));
                        }else if(code==30000||code==30001
                                ||code==30002||code==30003){
                            // Server codes 30000 to 30003 are all routed to message 3, which opens
                            // the login screen, and the page number is left unchanged.
                            handler.sendEmptyMessage(3);
                        }else{
                            if (page > 1 && currentPage == page) currentPage--;
                            handler.sendMessage(handler.obtainMessage(4,msg));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        if (page > 1 && currentPage == page) currentPage--;
                        handler.sendMessage(handler.obtainMessage(4,e.getMessage()));
                    }
                }else{
                    // Only the error branch closes the body here, because the success path reads
                    // it fully with bytes().
                    response.body().close();
                    if (page > 1 && currentPage == page) currentPage--;
                    handler.sendMessage(handler.obtainMessage(4,response.message()));
                }
            }
        });
    }


    Handler handler;

    /**
     * Shared by the activity and the adapter; only the handler changes it, and that code runs on
     * the main thread.
     */
    List<Fragment24Bean> list=new ArrayList<>();

    public static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder>{

        Context context;
        OnClickListener listener;
        OnLongClickListener longListener;

        public void setOnClickListener(OnClickListener onClickListener){
            this.listener=onClickListener;
        }
        public void setOnLongClickListener(OnLongClickListener onLongClickListener){
            this.longListener=onLongClickListener;
        }
        //定义点击事件的接口
        public interface OnClickListener{
            public void onClick(View view, int pos, Fragment24Bean bean);
        }
        //定义长按事件的接口
        public interface OnLongClickListener{
            public void OnLongClick(View view, int pos, Fragment24Bean bean);
        }

        List<Fragment24Bean> list;


        public MyAdapter(Context context,List<Fragment24Bean> list){
            this.context=context;
            this.list=list;
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder viewHolder=new ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_activity_jskc,parent,false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            // The image is requested at two fifths of the screen width by 90 dp; on a
            // 1080-pixel-wide screen that is 432 pixels wide.
            Glide.with(context).load(list.get(position).getCourse_thumbnail())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.zhanweitu)
                            .error(com.chaychan.uikit.R.drawable.img_net_error)
                            .override(holder.w*2/5, DensityUtil.dip2px(context,90)))
                    .into(holder.imageView);

            holder.textView1.setText(list.get(position).getCourse_title());
            holder.textView2.setText(list.get(position).getCourse_teacher_name());
            holder.textView3.setText(list.get(position).getCourse_teacher_introduce());
            holder.textView4.setText("在线课堂");



        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Each position is reported as its own view type, so RecyclerView doesn't reuse a
            // holder for a row at a different position.
            return position;
        }


        public class ViewHolder extends RecyclerView.ViewHolder{

            RoundCornerImageView imageView;
            TextView textView1,textView2,textView3,textView4,textView5;
            int w,h;

            public ViewHolder(View itemView) {
                super(itemView);
                imageView=itemView.findViewById(R.id.imageView);
                textView1=itemView.findViewById(R.id.textView1);
                textView2=itemView.findViewById(R.id.textView2);
                textView3=itemView.findViewById(R.id.textView3);
                textView4=itemView.findViewById(R.id.textView4);
                textView5=itemView.findViewById(R.id.textView5);

                // Width and height are read once per holder from the screen size and used by
                // onBindViewHolder to size the thumbnail.
                w= WidthHeight.getScreenSizeW(context);
                h=WidthHeight.getScreenSizeH(context);


                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener!=null){
                            // getLayoutPosition is looked up when the tap happens, so the index
                            // matches the row as currently laid out, not as first bound.
                            listener.onClick(v,getLayoutPosition(),list.get(getLayoutPosition()));
                        }
                    }
                });

                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if(longListener!=null){
                            longListener.OnLongClick(v,getLayoutPosition(),list.get(getLayoutPosition()));
                        }
                        // Returning true consumes the long press whether or not a listener is set,
                        // so it doesn't also count as a click.
                        return true;
                    }
                });


            }
        }
    }

    /**
     * Converts a Unix time in seconds, given as a string, into text in the given date pattern,
     * using the device's default time zone and locale.
     */
    public static String timeStamp2Date(String seconds,String format) {
        // Null, empty and the literal text "null" all give an empty string instead of a parse
        // error.
        if(seconds == null || seconds.isEmpty() || seconds.equals("null")){
            return "";
        }
        if(format == null || format.isEmpty()){
            format = "MM-dd";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Appending "000" turns seconds into milliseconds without arithmetic; for example "1"
        // becomes 1000 ms. A value containing non-digits makes Long.valueOf throw
        // NumberFormatException.
        return sdf.format(new Date(Long.valueOf(seconds+"000")));
    }


    /**
     * -1 until the first refresh sets it; from then on it holds 1 or 2 for the request most
     * recently started.
     */
    int bgaRefreshType=-1;

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // A refresh restores the loading text and image that the no-more-data branch of load-more
        // replaces or hides.
        defineBAGRefreshWithLoadView.updateLoadingMoreText("加载中...");
        defineBAGRefreshWithLoadView.showLoadingMoreImg();
        // Resetting to page 1 before the request means the next load-more asks for page 2.
        currentPage=1;
        bgaRefreshType=1;
        loadCourseList();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // count/DATASIZE is integer division. With count 20 the result is 2, so pages up to 3 are
        // requested, and the next load-more with currentPage 3 stops here.
        if(currentPage>count/DATASIZE){
            defineBAGRefreshWithLoadView.updateLoadingMoreText("没有更多数据了");
            defineBAGRefreshWithLoadView.hideLoadingMoreImg();
            // Returning true below puts the layout in its loading-more state, so this branch sends
            // message 2 to end it, while the other branch ends it through messages 1 and 0.
            handler.sendEmptyMessage(2);
        }else {
            // The page is advanced before the request; if the request fails, the callbacks take it
            // back by one.
            currentPage ++;
            bgaRefreshType = 2;
            loadCourseList();
            Log.d("FragmentHomework1加载加= ", String.valueOf(currentPage));
        }
        return true;
    }

}
