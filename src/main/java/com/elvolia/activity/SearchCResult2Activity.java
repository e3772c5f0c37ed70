/*
 * Shows a paged list of courses matching a keyword passed in the launching intent, with pull-down
 * refresh and pull-up paging driven by a BGARefreshLayout. The refresh layout calls the delegate
 * methods, which set currentPage and call loadSearchResults(). That method posts an asynchronous
 * OkHttp request whose callback parses the JSON into Fragment21Bean2 items and reports back only
 * through the Handler's numbered messages. The Handler, running on the main thread, updates the
 * shared list and adapter, ends the refresh or load-more state, shows toasts or opens the login
 * screen. The fields currentPage, count and bgaRefreshType carry the paging state between these
 * steps.
 */
package com.elvolia.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;
import com.elvolia.android.R;
import com.elvolia.bean.Fragment21Bean2;
import com.elvolia.bgarefresh.DefineBAGRefreshWithLoadView;
import com.elvolia.common.MyLog;
import com.elvolia.util.DensityUtil;
import com.elvolia.util.UtilSharedPreferences;
import com.elvolia.util.WidthHeight;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索课程
 */
public class SearchCResult2Activity extends AppCompatActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    int DATASIZE = 10;//每次请求的数据量
    int currentPage = 1;//当前页码

    Handler handler;
    Context context;

    ImageView imageView;
    TextView textView;

    //上下拉刷新
    BGARefreshLayout bgaRefreshLayout;
    /**
     * It stays -1 until the first refresh sets it. The handler treats every value other than 1 as
     * a pull-up load.
     */
    int bgaRefreshType = -1;    //在RecycleView上下滑动时 1代表下拉刷新 2代表上拉
    DefineBAGRefreshWithLoadView defineBAGRefreshWithLoadView;//上下拉刷新的方法
    RecyclerView recyclerView;
    MyAdapter myAdapter;
    List<Fragment21Bean2> list = new ArrayList<>();
    /**
     * Total result count from the latest successful response, written on the OkHttp thread and
     * read by onBGARefreshLayoutBeginLoadingMore to decide whether another page exists; it is 0
     * until a response carries it.
     */
    int count = 0;

    UtilSharedPreferences sharedPreferences;
    String user_id, token;
    String position, keyword, url;//keyword关键词

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_cr_result);

        // initViews() starts the first refresh before setAdapter() runs, which is in time because
        // the result only reaches myAdapter through a Handler message, and that is processed after
        // onCreate returns.
        initViews();
        setListeners();
        setAdapter();
    }

    /**
     * 初始化界面和请求
     */
    public void initViews() {
        context = this;
        sharedPreferences = new UtilSharedPreferences(context);
        user_id = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();

        imageView = findViewById(R.id.imageView);
        textView = findViewById(R.id.textView);
        bgaRefreshLayout = findViewById(R.id.bgaRefreshLayout);
        recyclerView = findViewById(R.id.recyclerView);

        position = getIntent().getStringExtra("position");
        keyword = getIntent().getStringExtra("keyword");
        textView.setText(keyword);

        //进行上下拉刷新赋值
        defineBAGRefreshWithLoadView = new DefineBAGRefreshWithLoadView(context, true, true);
        bgaRefreshLayout.setRefreshViewHolder(defineBAGRefreshWithLoadView);
        defineBAGRefreshWithLoadView.updateLoadingMoreText("加载中...");
        bgaRefreshLayout.setDelegate(this);

        // The no-argument Handler binds to the main thread's looper here, so every message sent
        // from the OkHttp callback thread is handled on the UI thread, where touching views and
        // the adapter list is allowed.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // On a refresh (type 1) the old rows are cleared before the new page is
                    // appended, so the list is replaced; on a pull-up the page is appended. For
                    // example, with 10 rows shown, a second page of 10 gives 20 rows.
                    case 0://网络请求成功
                        if (bgaRefreshType == 1) {
                            list.clear();
                            bgaRefreshLayout.endRefreshing();//说明下拉刷新型号成功
                            MyLog.info("请求成功");
                        } else {
                            bgaRefreshLayout.endLoadingMore();//说明上拉加载成功
                        }
                        List<Fragment21Bean2> datas = (List<Fragment21Bean2>) msg.obj;
                        list.addAll(datas);
                        myAdapter.notifyDataSetChanged();
                        break;
                    // Every response or failure sends this message first, before any data or error
                    // message, so the spinner is stopped even when parsing produces nothing else.
                    case 1://请求结束，停止刷新状态
                        if (bgaRefreshType == 1) {
                            bgaRefreshLayout.endRefreshing();
                            MyLog.info("请求成功");
                        } else {
                            bgaRefreshLayout.endLoadingMore();
                        }
                        break;
                    // Sent one second after the "no more data" text is set, so that text stays
                    // visible briefly before load-more ends.
                    case 2://没有数据了
                        bgaRefreshLayout.endLoadingMore();
                        break;
                    // A failed pull-up undoes the currentPage++ made before the request, so the
                    // next pull asks for the same page again; a failed refresh leaves the page at
                    // 1.
                    case 3://错误信息
                        if (bgaRefreshType == 2) {
                            currentPage--;
                        }
                        String message = (String) msg.obj;
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        break;
                    // Reached when the server answers with one of the codes 30000 to 30003; the
                    // login screen is opened with position "other" and the stored leave value is
                    // set to null.
                    case 4: //token缺失，重新登录

                        Toast.makeText(context, getResources().getString(R.string.token_is_null), Toast.LENGTH_SHORT).show();
                        Intent intent2 = new Intent(context, ActivityLogin.class);//直接去登陆界面
                        intent2.putExtra("position", "other");
                        startActivity(intent2);
                        sharedPreferences.setLeave(null);
                        break;
                }
            }
        };
        // Triggers onBGARefreshLayoutBeginRefreshing through the delegate set above, which
        // performs the first page request.
        bgaRefreshLayout.beginRefreshing();
    }

    /**
     * 返回
     */
    public void setListeners() {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 请求数据
     */
    public void loadSearchResults() {
        //每次请求按当前页码拼接地址
        if (position.equals("2")) {
            // The keyword is percent-encoded into the path and is also sent as the form field
            // "keyword". currentPage is the 1-based page and DATASIZE the page size.
            url = "https://api.host.example/api/v2-course-search-wisdom/" + user_id + "/" + token + "/" + Uri.encode(keyword) + "/" + currentPage + "/" + DATASIZE;
        } else if (position.equals("4")) {
            // Each accepted position value ("2", "4" or "5") selects a different search endpoint;
            // the rest of the path is built the same way in every branch.
            url = "https://api.host.example/api/v2-course-search-choiceness/" + user_id + "/" + token + "/" + Uri.encode(keyword) + "/" + currentPage + "/" + DATASIZE;
        } else if (position.equals("5")) {
            url = "https://api.host.example/api/v2-course-search-growth/" + user_id + "/" + token + "/" + Uri.encode(keyword) + "/" + currentPage + "/" + DATASIZE;
        }

        // A new client is built on each call, so every page request is independent of the previous
        // one.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        RequestBody body = new FormBody.Builder().add("keyword", keyword).build();
        Request request = new Request.Builder().url(url).post(body).build();
        //日志中隐藏token
        Log.i("url", token == null || token.isEmpty() ? url : url.replace(token, "***"));
        Call call = mOkHttpClient.newCall(request);
        // Both callback methods run on an OkHttp worker thread, so they only send Handler messages
        // and never touch views directly.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network-level failure ends the loading state and then shows the exception
                // message as a toast.
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(3, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Sent before the status checks, so the refresh or load-more indicator ends for
                // every HTTP outcome.
                handler.sendEmptyMessage(1);
                if (response.code() == 200) {
                    try {
                        JSONObject responseJson = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        Log.i("responseJson", responseJson.toString());
                        int code = responseJson.getInt("code");
                        String msg = responseJson.getString("msg");
                        // optInt returns 0 when "count" is absent, which the next check reports as
                        // "no data" and which also stops further paging.
                        count = responseJson.optInt("count");
                        if (code == 200) {
                            if (count == 0) {
                                handler.sendMessage(handler.obtainMessage(3, "暂无数据"));
                            } else {

                                JSONArray data = responseJson.optJSONArray("data");
                                List<Fragment21Bean2> datas = new ArrayList<>();
                                // If "count" is non-zero but "data" is missing or empty, no
                                // message 0 is sent; only the earlier message 1 ends the loading
                                // state and the list is left unchanged.
                                if (data != null && data.length() > 0) {
                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject object = data.getJSONObject(i);
                                        Fragment21Bean2 fragment21Bean2 = new Fragment21Bean2();
                                        String course_id = object.optString("course_id");
                                        String course_title = object.optString("course_title");
                                        String course_people = object.optString("course_people");//参与人数
                                        String course_price = object.optString("course_price");
                                        String course_discount = object.optString("course_discount");
                                        String course_thumbnail = object.optString("course_thumbnail");
                                        String course_teacher_name = object.optString("course_teacher_name");
                                        String course_teacher_introduce = object.optString("course_teacher_introduce");
                                        String course_discount_ext = object.optString("course_discount_ext");

                                        fragment21Bean2.setCourse_id(course_id);
                                        fragment21Bean2.setCourse_title(course_title);
                                        fragment21Bean2.setCourse_people(course_people);
                                        fragment21Bean2.setCourse_price(course_price);
                                        fragment21Bean2.setCourse_discount(course_discount);
                                        fragment21Bean2.setCourse_thumbnail(course_thumbnail);
                                        fragment21Bean2.setCourse_teacher_name(course_teacher_name);
                                        fragment21Bean2.setCourse_teacher_introduce(course_teacher_introduce);
                                        fragment21Bean2.setCourse_discount_ext(course_discount_ext);
                                        datas.add(fragment21Bean2);
                                    }
                                    handler.sendMessage(handler.obtainMessage(0, datas));//请求成功
                                }
                            }
                        } else if (code == 404) {
                            handler.sendMessage(handler.obtainMessage(3, msg));
                        } else if (code == 30000 || code == 30001 || code == 30002 || code == 30003) {
                            // These four codes are treated as a missing or invalid token and send
                            // the user to log in again.
                            handler.sendEmptyMessage(4);
                        } else {
                            handler.sendMessage(handler.obtainMessage(3, msg));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any JSON or I/O error while reading a 200 response is shown to the user
                        // as a toast through message 3.
                        handler.sendMessage(handler.obtainMessage(3, e.getMessage()));
                    }
                } else {
                    // On a non-200 status the body is not read, so it is closed here, and the HTTP
                    // reason phrase is shown as the error text.
                    response.body().close();
                    handler.sendMessage(handler.obtainMessage(3, response.message()));
                }
            }
        });
    }


    /**
     * 设置适配器
     */
    public void setAdapter() {
        // The adapter keeps a reference to this same list, so the Handler's clear and addAll
        // change what the adapter shows once notifyDataSetChanged is called.
        myAdapter = new MyAdapter(context, list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context)); // 布局管理器。
        recyclerView.setAdapter(myAdapter); // 设置Adapter。

        //点击课程事件
        myAdapter.setOnClickListener(new MyAdapter.OnClickListener() {
            @Override
            public void onClick(View view, int position, Fragment21Bean2 fragment21Bean2) {
                Intent intentKCInfo = new Intent(context, ActivityKCDetail.class);
                // The clicked row is looked up in the activity's list by position, which is the
                // same list the adapter renders.
                intentKCInfo.putExtra("id", list.get(position).getCourse_id());
                intentKCInfo.putExtra("goodsName", list.get(position).getCourse_title());
                context.startActivity(intentKCInfo);
            }
        });
    }

    /**
     * 上下拉刷新的方法
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // The footer text and image are reset because a previous pull-up may have switched them to
        // the "no more data" state.
        defineBAGRefreshWithLoadView.updateLoadingMoreText("加载中...");
        defineBAGRefreshWithLoadView.showLoadingMoreImg();
        // A refresh always restarts from the first page, whatever page was reached by earlier
        // pull-ups.
        currentPage = 1;
        loadSearchResults();
        // The type is set after loadSearchResults() enqueues the call. This is still in time, because the handler
        // only reads it later on the main thread, when the response message is handled.
        bgaRefreshType = 1;
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Paging rule: more data is requested only while the current page is before the page
        // count, count / DATASIZE rounded up. With count 25, pages 2 and 3 are fetched and the
        // next pull stops (3 >= 3). With count 20 the pull after page 2 stops.
        if (currentPage >= (count + DATASIZE - 1) / DATASIZE) {
            // This branch sends no request, so message 2 is what ends the load-more state.
            defineBAGRefreshWithLoadView.updateLoadingMoreText("没有更多数据了");
            defineBAGRefreshWithLoadView.hideLoadingMoreImg();
            handler.sendEmptyMessageDelayed(2, 1000);
        } else {
            currentPage++;
            loadSearchResults();
            bgaRefreshType = 2;
        }
        // Returning true tells the refresh layout that loading more has begun, and it stays in
        // that state until endLoadingMore is called from the Handler.
        return true;
    }

    /**
     * Renders each Fragment21Bean2 as a course row and forwards clicks and long clicks to the
     * listeners set by the activity; it reads the list it was given and never changes it.
     */
    public static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        Context context;
        List<Fragment21Bean2> list;
        OnClickListener listener;
        OnLongClickListener longListener;

        /**
         * Item点击事件回调监听。
         */
        public interface OnClickListener {
            void onClick(View view, int position, Fragment21Bean2 fragment21Bean2);
        }

        public interface OnLongClickListener {
            void OnLongClick(View view, int position, Fragment21Bean2 fragment21Bean2);
        }

        public void setOnClickListener(OnClickListener listener) {
            this.listener = listener;
        }

        public void setOnLongClickListener(OnLongClickListener longListener) {
            this.longListener = longListener;
        }

        /**
         * The list is stored by reference, not copied, so changes made by the caller become
         * visible after a notify call.
         */
        public MyAdapter(Context context, List<Fragment21Bean2> list) {
            this.context = context;
            this.list = list;
        }

        // 创建ViewHolder。
        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup viewgroup, int viewType) {
            // The row is inflated with the parent for layout parameters but not attached, because
            // RecyclerView attaches it itself.
            ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_fragment_21_2, viewgroup, false));
            return viewHolder;
        }

        // 数据绑定。
        @Override
        public void onBindViewHolder(MyAdapter.ViewHolder viewHolder, int position) {
            // Thumbnails are loaded at a fixed 120 by 90 dp size converted to pixels, with a
            // placeholder while loading and an error image if loading fails.
            Glide.with(context).load(list.get(position).getCourse_thumbnail())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.zhanweitu)
                            .error(com.chaychan.uikit.R.drawable.img_net_error)
                            .override(DensityUtil.dip2px(context, 120), DensityUtil.dip2px(context, 90)))
                    .into(viewHolder.imageView);
            viewHolder.textView1.setText(list.get(position).getCourse_title());
            viewHolder.textView2.setText(list.get(position).getCourse_teacher_name());
            viewHolder.textView3.setText(list.get(position).getCourse_teacher_introduce());
            viewHolder.textView4.setText("深本课堂");
            // The participant count is shown as text followed by a fixed suffix, and a fixed label
            // is placed in textView4 for every row.
            viewHolder.textView5.setText(list.get(position).getCourse_people() + "人参与");
        }

        // 获取数据的数量。
        @Override
        public int getItemCount() {
            // Zero rows are shown until the first successful response fills the shared list.
            return list.size();
        }

        // 这是ViewHolder。
        public class ViewHolder extends RecyclerView.ViewHolder {
            int w, h;
            RoundedImageView imageView;
            TextView textView1, textView2, textView3, textView4, textView5;

            public ViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.imageView);
                textView1 = itemView.findViewById(R.id.textView1);
                textView2 = itemView.findViewById(R.id.textView2);
                textView3 = itemView.findViewById(R.id.textView3);
                textView4 = itemView.findViewById(R.id.textView4);
                textView5 = itemView.findViewById(R.id.textView5);
                // The screen width and height are read once for each holder when it is created.
                w = WidthHeight.getScreenSizeW(context);
                h = WidthHeight.getScreenSizeH(context);

                // Item的Click回调。
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // getLayoutPosition() is read at click time, so the position matches
                            // the row currently shown even after earlier rows were added or
                            // removed.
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
                        // Returning true consumes the long click even when no listener is set, so
                        // it never also fires as a normal click.
                        return true;
                    }
                });
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position as the view type gives every row its own type, so
            // RecyclerView reuses a holder only for the same position.
            return position;
        }
    }
}
