/*
 * Shows the user's overdue courses as a paged, pull-to-refresh list, plus a VIP summary, using the
 * user id and token stored in shared preferences. Network calls run on OkHttp worker threads and
 * report back only through numbered messages to the main-thread Handler, which then changes the
 * shared course list, the page counter and the refresh widget. A refresh resets currentPage and
 * fetches page 1, while load-more asks for the next page, and the handler advances currentPage
 * only when that page arrives. A "pay_ok" broadcast, registered in initViews and unregistered in
 * onDestroy, reloads the VIP summary.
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

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elvolia.android.R;
import com.elvolia.bean.VIPHYBean;
import com.elvolia.bean.WDKCBean;
import com.elvolia.bgarefresh.DefineBAGRefreshWithLoadView;
import com.elvolia.common.MyLog;
import com.elvolia.imageview.RoundCornerImageView;
import com.elvolia.util.DensityUtil;
import com.elvolia.util.UtilSharedPreferences;
import com.elvolia.util.WidthHeight;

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
 * The activity is its own BGARefreshLayout delegate, so pull and load-more gestures arrive in the
 * two onBGARefreshLayout callbacks below.
 */
public class ActivityGQKC extends ActivityBase implements BGARefreshLayout.BGARefreshLayoutDelegate {

    ImageView imageView;
    RelativeLayout relativeLayout;
    View view;
    BGARefreshLayout bgaRefreshLayout;
    RecyclerView recyclerView;

    MyAdapter myAdapter;
    Handler handler;
    DefineBAGRefreshWithLoadView defineBAGRefreshWithLoadView;
    UtilSharedPreferences sharedPreferences;
    String token;
    String userId;
    Context context;

    /**
     * DATASIZE is the page size sent to the server and used in the load-more check. currentPage is
     * the 1-based last page shown. count is the total from the last successful response and stays
     * 0 until one arrives.
     */
    int DATASIZE = 10, currentPage = 1, count;
    // 1 = pull-to-refresh, 2 = load more
    int bgaRefreshType = -1;

    /**
     * This same list instance is handed to MyAdapter, so it must be changed in place with clear
     * and addAll, never reassigned, or the adapter keeps rendering the old list.
     */
    List<WDKCBean> wdkcBeanList = new ArrayList<>();
    /**
     * Written only on the main thread, inside the Runnable posted by loadVipInfo.
     */
    List<VIPHYBean> viphyBeanList = new ArrayList<>();
    /**
     * Kept in a field so onDestroy unregisters the same instance that initViews registered.
     */
    BR payOkReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gqkc);
        // initViews must run first because it binds the views and creates the handler and preferences
        // that setListeners, setAdapter and loadVipInfo all use.
        initViews();
        setListeners();
        setAdapter();
        loadVipInfo();
    }

    public void initViews() {
        imageView = findViewById(R.id.imageView);
        relativeLayout = findViewById(R.id.relativeLayout);
        view = findViewById(R.id.view);
        bgaRefreshLayout = findViewById(R.id.bgaRefreshLayout);
        recyclerView = findViewById(R.id.recyclerView);

        // Set before the receiver, refresh holder and preferences are built, because each of them
        // takes this context.
        context = this;
        payOkReceiver = new BR();
        IntentFilter filter = new IntentFilter();
        filter.addAction("pay_ok");
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(payOkReceiver, filter);

        // The holder is kept in a field so the delegate callbacks can later change its
        // loading-more text and image.
        defineBAGRefreshWithLoadView = new DefineBAGRefreshWithLoadView(context, true, true);
        bgaRefreshLayout.setRefreshViewHolder(defineBAGRefreshWithLoadView);
        defineBAGRefreshWithLoadView.updateLoadingMoreText("加载中...");
        bgaRefreshLayout.setDelegate(this);
        sharedPreferences = new UtilSharedPreferences(context);

        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        // setAdapter runs here and again in onCreate. Each call builds a new MyAdapter over the
        // same wdkcBeanList, so the second call replaces the first and no rows are lost.
        setAdapter();

        // Starts the first page load through the refresh delegate, taking the same path as a pull
        // gesture.
        bgaRefreshLayout.beginRefreshing();

        // A Handler built without a Looper argument binds to the creating thread, here the main
        // thread, so every case below may touch views and the list. The codes are: 0 page data, 1
        // stop the spinner, 2 stop load-more, 3 token rejected, 4 and 5 show and hide the dialog,
        // 6 toast the text in msg.obj.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0://获取数据成功
                        // bgaRefreshType decides whether the arriving page replaces the list
                        // (refresh, 1) or is appended (load more, 2). While it is still -1, the
                        // append branch is taken.
                        if (bgaRefreshType == 1) {
                            wdkcBeanList.clear();
                            bgaRefreshLayout.endRefreshing();
                        } else {
                            bgaRefreshLayout.endLoadingMore();
                            // Load-more sent currentPage + 1 but restored the counter, so the page
                            // is committed only here, once its data arrives. After a failed
                            // load-more, currentPage is unchanged and the same page is requested
                            // next time.
                            currentPage++;
                        }
                        // msg.obj is the List<WDKCBean> built in loadOverdueCourses. The cast is
                        // unchecked.
                        List<WDKCBean> datas = (List<WDKCBean>) msg.obj;
                        wdkcBeanList.addAll(datas);
                        myAdapter.notifyDataSetChanged();
                        break;
                    case 1://获取数据失败
                        if (bgaRefreshType == 1) {
                            bgaRefreshLayout.endRefreshing();
                        } else {
                            bgaRefreshLayout.endLoadingMore();
                        }
                        break;
                    case 2:
                        // Reached one second after load-more finds no pages left, so the "no more"
                        // footer text stays visible before the footer closes.
                        bgaRefreshLayout.endLoadingMore();
                        break;
                    case 3://token失效，须重新登录
                        Toast.makeText(context, getResources().getString(R.string.token_is_null), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(context, ActivityLogin.class);
                        intent.putExtra("position", "other");
                        startActivity(intent);
                        // Clears the stored value through setLeave(null) after the login screen is
                        // launched.
                        sharedPreferences.setLeave(null);
                        break;
                    case 4:
                        showLoadingDialog();
                        break;
                    case 5: //关闭加载中
                        hideLoadingDialog();
                        break;
                    case 6://失败
                        // The text comes from the server's msg field, an exception message or the
                        // HTTP reason phrase, depending on which path sent message 6.
                        Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };

    }

    /**
     * The back image closes this screen, relativeLayout opens ActivityLSGK, and view opens
     * ActivityVIPHY with a goodsName extra.
     */
    public void setListeners() {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, ActivityLSGK.class));
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ActivityVIPHY.class);
                intent.putExtra("goodsName", "开通会员");
                startActivity(intent);
            }
        });

    }

    public void setAdapter() {
        // The adapter keeps a reference to wdkcBeanList rather than a copy of its items, so
        // handler updates followed by notifyDataSetChanged show up in the list.
        myAdapter = new MyAdapter(context, wdkcBeanList);
        // Replaces the layout manager set in initViews with a default one, which is also vertical
        // and not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(myAdapter);

        myAdapter.setOnClickListener(new MyAdapter.OnClickListener() {
            @Override
            public void onClick(View view, int position, WDKCBean viewHomeBean) {
                Intent intent = new Intent(context, ActivityKCDetail.class);
                intent.putExtra("id", wdkcBeanList.get(position).getCourseId());
                intent.putExtra("goodsName", wdkcBeanList.get(position).getCourseTitle());
                startActivity(intent);
            }
        });

    }

    public void loadOverdueCourses() {
        // Re-read on every call, so a token saved by a later login is used on the next request.
        userId = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();

        OkHttpClient okHttpClient = new OkHttpClient();
        // Path segments are user id, token, page number (currentPage, 1-based) and page size (DATASIZE
        // = 10).
        String url = "https://ios.edu-platform.example/api/v2-course-overdue/" + userId + "/" + token + "/" + currentPage + "/" + DATASIZE;
        Request request = new Request.Builder().url(url).get().build();
        Call call = okHttpClient.newCall(request);
        // enqueue returns at once and runs the callbacks on an OkHttp worker thread, so they only
        // post messages to the handler and never touch views directly.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Message 1 goes out before parsing, so the spinner or footer ends for every HTTP
                // response. A successful page then follows as message 0.
                handler.sendEmptyMessage(1);
                if (response.code() == 200) {
                    try {
                        // bytes() reads the whole body and closes it, and the text is decoded as
                        // UTF-8.
                        JSONObject responseJson = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        Log.i("ActivityCollect", responseJson.toString());
                        // getInt and getString throw when code or msg is missing. The catch below
                        // turns that into a message 6 toast.
                        int code = responseJson.getInt("code");
                        String msg = responseJson.getString("msg");
                        if (code == 200) {
                            // Stored for the check in onBGARefreshLayoutBeginLoadingMore. It is
                            // written here on the worker thread.
                            count = responseJson.getInt("count");
                            List<WDKCBean> datas = new ArrayList<>();
                            JSONArray jsonArray = responseJson.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                WDKCBean wdkcBean = new WDKCBean();
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // optString returns an empty string for missing fields, so an
                                // incomplete item still becomes a bean instead of failing the
                                // whole page.
                                String myCourseId = jsonObject.optString("myCourseId");
                                String CourseId = jsonObject.optString("CourseId");
                                String overdueTime = jsonObject.optString("overdueTime");
                                String overdueTimeExt = jsonObject.optString("overdueTimeExt");
                                String appUserId = jsonObject.optString("appUserId");
                                String buyTime = jsonObject.optString("buyTime");
                                String courseTitle = jsonObject.optString("courseTitle");
                                String courseThumbnail = jsonObject.optString("courseThumbnail");
                                String teacherId = jsonObject.optString("teacherId");
                                String teacherName = jsonObject.optString("teacherName");

                                wdkcBean.setMyCourseId(myCourseId);
                                wdkcBean.setCourseId(CourseId);
                                wdkcBean.setOverdueTime(overdueTime);
                                wdkcBean.setOverdueTimeExt(overdueTimeExt);
                                wdkcBean.setAppUserId(appUserId);
                                wdkcBean.setBuyTime(buyTime);
                                wdkcBean.setCourseTitle(courseTitle);
                                wdkcBean.setCourseThumbnail(courseThumbnail);
                                wdkcBean.setTeacherId(teacherId);
                                wdkcBean.setTeacherName(teacherName);

                                datas.add(wdkcBean);
                            }
                            // An empty data array still sends message 0. A refresh then clears the
                            // list and adds nothing.
                            handler.sendMessage(handler.obtainMessage(0, datas));
                        } else if (code == 30000 || code == 30001 || code == 30002 || code == 30003) {//token超时
                            handler.sendEmptyMessage(3);
                        } else {
                            Message message = handler.obtainMessage(6, msg);
                            handler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Message message = handler.obtainMessage(6, e.getMessage());
                        handler.sendMessage(message);
                    }
                } else {
                    // The body is not read on this path, so it is closed here.
                    response.body().close();
                    Message message = handler.obtainMessage(6, response.message());
                    handler.sendMessage(message);
                }
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        defineBAGRefreshWithLoadView.updateLoadingMoreText("加载中...");
        defineBAGRefreshWithLoadView.showLoadingMoreImg();
        // Reset before the request, so the URL asks for page 1. The handler later clears the list
        // because bgaRefreshType is set to 1.
        currentPage = 1;
        loadOverdueCourses();
        // Set after loadOverdueCourses returns. The handler reads it only when it processes a
        // response message for that request.
        bgaRefreshType = 1;
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // count is the total reported by the server, so with integer division and count = 25 the
        // pages are 1, 2 and 3, and at currentPage = 3 the check 3 > 25 / 10 = 2 stops. Before any
        // response count is 0, so loading more is refused until a refresh succeeds.
        if (currentPage > count / DATASIZE) {
            defineBAGRefreshWithLoadView.updateLoadingMoreText("没有更多数据了");
            defineBAGRefreshWithLoadView.hideLoadingMoreImg();
            // Message 2 closes the footer after the one-second delay.
            handler.sendEmptyMessageDelayed(2, 1000);
        } else {
            // Increment, call, decrement: the URL is built with the next page number while the
            // committed page stays the same until message 0 advances it.
            currentPage++;
            loadOverdueCourses();
            currentPage--;
            bgaRefreshType = 2;
        }
        // Returns true in both branches. The footer is closed later by message 0, 1 or 2.
        return true;
    }

    /**
     * Message 4 shows the loading dialog, and both callbacks send message 5 to hide it whatever
     * the outcome.
     */
    public void loadVipInfo() {
        handler.sendEmptyMessage(4);
        userId = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();
        // Sends user id and token as query parameters, unlike the path segments used for the
        // course list.
        String url = "https://ios.edu-platform.example/api/V2/Vip/vipAbstract?user_id=" + userId + "&token=" + token;
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).get().build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(5);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(5);
                if (response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        int code = jsonObject.getInt("code");
                        String msg = jsonObject.getString("msg");
                        MyLog.info(jsonObject);
                        // Only code 200 with a non-empty data array changes viphyBeanList. Any
                        // other code is shown as a toast.
                        if (code == 200) {
                            final List<VIPHYBean> beans = new ArrayList<>();
                            JSONArray data = jsonObject.optJSONArray("data");
                            // A missing or empty data array leaves viphyBeanList and the view as
                            // they were and sends no message.
                            if (data != null && data.length() > 0) {
                                for (int i = 0; i < data.length(); i++) {
                                    VIPHYBean viphyBean = new VIPHYBean();
                                    JSONObject object = data.optJSONObject(i);
                                    String userName = object.optString("userName");
                                    String userAvatat = object.optString("userAvatat");
                                    String vipId = object.optString("vipId");
                                    String vipPrice = object.optString("vipPrice");
                                    String vipMonthNum = object.optString("vipMonthNum");
                                    String vipExclusive = object.optString("vipExclusive");
                                    String vipDiscount = object.optString("vipDiscount");
                                    String vipDiscountPrice = object.optString("vipDiscountPrice");
                                    String vipExclusiveExp = object.optString("vipExclusiveExp");
                                    String vipExclusives = object.optString("vipExclusives");
                                    String overdueTime = object.optString("overdueTime");
                                    String overdue = object.optString("overdue");
                                    viphyBean.setUserName(userName);
                                    viphyBean.setUserAvatat(userAvatat);
                                    viphyBean.setVipId(vipId);
                                    viphyBean.setVipPrice(vipPrice);
                                    viphyBean.setVipMonthNum(vipMonthNum);
                                    viphyBean.setVipExclusive(vipExclusive);
                                    viphyBean.setVipDiscount(vipDiscount);
                                    viphyBean.setVipDiscountPrice(vipDiscountPrice);
                                    viphyBean.setVipExclusiveExp(vipExclusiveExp);
                                    viphyBean.setVipExclusives(vipExclusives);
                                    viphyBean.setOverdueTime(overdueTime);
                                    viphyBean.setOverdue(overdue);
                                    beans.add(viphyBean);
                                }
                                // The list update and view change are posted to the main thread,
                                // and beans is final so the Runnable can capture it.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        viphyBeanList.clear();
                                        viphyBeanList.addAll(beans);
                                        // Only the first entry is read. The length check above
                                        // guarantees that get(0) exists.
                                        if (viphyBeanList.get(0).getOverdue().equals("0")) {
                                            view.setVisibility(View.GONE);
                                        } else {
                                            view.setVisibility(View.GONE);
                                        }
                                    }
                                });
                            }
                        } else {
                            handler.sendMessage(handler.obtainMessage(6, msg));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(6, e.getMessage()));
                    }
                } else {
                    response.body().close();
                    handler.sendMessage(handler.obtainMessage(6, response.message()));
                }
            }
        });
    }

    /**
     * A static adapter that holds its own context and list. Row clicks and long clicks are
     * forwarded to the listeners set through its setters.
     */
    public static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        Context context;
        List<WDKCBean> list;
        OnClickListener listener;
        OnLongClickListener longListener;

        public void setOnClickListener(OnClickListener onClickListener) {
            this.listener = onClickListener;
        }

        public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
            this.longListener = onLongClickListener;
        }

        public MyAdapter(Context context, List<WDKCBean> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with the parent for layout parameters but does not attach, because
            // RecyclerView adds the row itself.
            ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_activity_gqkc, parent, false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The image is requested at two fifths of the screen width by 90 dp. On a 1080 px wide
            // screen that is 1080 * 2 / 5 = 432 px. The placeholder shows while loading and the
            // error drawable replaces it on failure.
            Glide.with(context).load(list.get(position).getCourseThumbnail()).apply(new RequestOptions().placeholder(R.drawable.zhanweitu).error(com.chaychan.uikit.R.drawable.img_net_error).override(holder.screenWidth * 2 / 5, DensityUtil.dip2px(context, 90))).into(holder.imageView);
            holder.textView1.setText(list.get(position).getCourseTitle());
            holder.textView2.setText(list.get(position).getTeacherName());
            // Every row gets the same fixed label.
            holder.textView3.setText("过期");
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Each position is returned as its own view type, so rows are not reused across
            // positions and a holder is created per distinct position.
            return position;
        }

        /**
         * Non-static so it can read the adapter's context, list and listeners.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            RoundCornerImageView imageView;
            TextView textView1, textView2, textView3;
            int screenWidth, screenHeight;

            public ViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.imageView);
                textView1 = itemView.findViewById(R.id.textView1);
                textView2 = itemView.findViewById(R.id.textView2);
                textView3 = itemView.findViewById(R.id.textView3);
                // The width is read once per holder and used by onBindViewHolder to size the
                // thumbnail request.
                screenWidth = WidthHeight.getScreenSizeW(context);
                screenHeight = WidthHeight.getScreenSizeH(context);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null)
                            listener.onClick(view, getLayoutPosition(), list.get(getLayoutPosition()));
                    }
                });
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (longListener != null)
                            longListener.OnLongClick(view, getLayoutPosition(), list.get(getLayoutPosition()));
                        // Returning true consumes the long press, so the ordinary click listener
                        // does not also fire.
                        return true;
                    }
                });
            }
        }

        public interface OnClickListener {
            public void onClick(View view, int position, WDKCBean viewHomeBean);
        }

        public interface OnLongClickListener {
            public void OnLongClick(View view, int position, WDKCBean viewHomeBean);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the same receiver instance that initViews registered.
        unregisterReceiver(payOkReceiver);
    }

    /**
     * Non-static so onReceive can call this activity's loadVipInfo.
     */
    public class BR extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each "pay_ok" broadcast fetches the VIP summary again.
            loadVipInfo();
        }
    }
}
