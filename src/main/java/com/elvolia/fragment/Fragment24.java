/*
 * Shows a paged list of courses fetched as JSON over HTTP, with pull-to-refresh, load-more and a
 * detail screen opened on tap. A pull, a load-more gesture or a broadcast with action "fragment24"
 * sets currentPage and bgaRefreshType and calls loadVipCourses, which enqueues an OkHttp request
 * for that page. The callback runs off the main thread: it parses the reply into Fragment25Bean
 * objects, steps currentPage back when a later page fails, and posts numbered messages to a
 * Handler. Only that Handler changes the list shared with MyAdapter and closes the refresh header
 * or load-more footer, so views are touched on the thread that built them.
 */
package com.elvolia.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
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
import com.chaychan.news.ui.base.BaseFragment;
import com.chaychan.news.ui.base.BasePresenter;
import com.makeramen.roundedimageview.RoundedImageView;
import com.elvolia.activity.ActivityKCDetail;
import com.elvolia.activity.ActivityLogin;
import com.elvolia.android.R;
import com.elvolia.bean.Fragment25Bean;
import com.elvolia.bgarefresh.DefineBAGRefreshWithLoadView;
import com.elvolia.common.MyLog;
import com.elvolia.util.UtilSharedPreferences;
import com.elvolia.util.WidthHeight;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment24 extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
    Context context;
    /**
     * Rows on screen; MyAdapter holds this same instance, so the Handler's clear and addAll,
     * followed by notifyDataSetChanged, are what the RecyclerView shows.
     */
    List<Fragment25Bean> list = new ArrayList<>();

    int w, h;
    RecyclerView recyclerView;
    MyAdapter myAdapter;
    LinearLayoutManager linearLayoutManager;
    DefineBAGRefreshWithLoadView defineBAGRefreshWithLoadView;
    BGARefreshLayout bgaRefreshLayout;
    UtilSharedPreferences sharedPreferences;
    String userId, token;

    /**
     * Page size sent as num, and the divisor load-more uses to decide whether more pages remain.
     */
    int DATASIZE = 8;
    /**
     * 1-based number of the page last requested; refresh resets it to 1, load-more raises it
     * before the request, and a failed request for a page above 1 lowers it again.
     */
    int currentPage = 1;
    /**
     * Kind of the latest request: 1 for pull-to-refresh and 2 for load-more, starting at -1 until
     * a gesture sets it.
     */
    int bgaRefreshType = -1;
    /**
     * Total item count from the last successful reply, written on the OkHttp thread and read by
     * load-more; 0 until then.
     */
    int count;
    ImageView imageView;
    Handler handler;
    /**
     * Receiver for the "fragment24" broadcast, kept so initViews and onDestroy can unregister the
     * same instance.
     */
    BR br;
    String id;

    @Override
    protected int provideContentViewId() {
        return R.layout.fragment_25;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void loadData() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Does not call super.onCreateView; it inflates the same layout that provideContentViewId
        // returns and wires everything through initViews.
        View view = inflater.inflate(R.layout.fragment_25, container, false);
        initViews(view);
        return view;
    }

    public void initViews(View view) {
        imageView = view.findViewById(R.id.imageView);
        bgaRefreshLayout = view.findViewById(R.id.bgaRefreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);

        context = getActivity();
        w = WidthHeight.getScreenSizeW(context);
        h = WidthHeight.getScreenSizeH(context);
        context = getActivity();
        sharedPreferences = new UtilSharedPreferences(context);

        defineBAGRefreshWithLoadView = new DefineBAGRefreshWithLoadView(getActivity(), true, true);
        bgaRefreshLayout.setRefreshViewHolder(defineBAGRefreshWithLoadView);
        // This footer text is replaced when no pages remain, and onBGARefreshLayoutBeginRefreshing
        // puts it back.
        defineBAGRefreshWithLoadView.updateLoadingMoreText("加载中...");
        // With this delegate, pull and load-more gestures call onBGARefreshLayoutBeginRefreshing
        // and onBGARefreshLayoutBeginLoadingMore below.
        bgaRefreshLayout.setDelegate(this);

        // If initViews runs again on this instance, the earlier receiver is removed first so only
        // one stays registered on the activity.
        if (br != null) {
            getActivity().unregisterReceiver(br);
        }
        br = new Fragment24.BR();
        IntentFilter filter = new IntentFilter();
        filter.addAction("fragment24");
        // Registered on the activity rather than the fragment, so onDestroy unregisters it through
        // getActivity().
        getActivity().registerReceiver(br, filter);

        // Handler() binds to the looper of the thread running initViews, so messages sent from
        // OkHttp callbacks are handled on that thread. Codes: 0 a parsed page, 1 end the running
        // animation, 2 end load-more when no pages remain, 3 token rejected, 4 a text to toast.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        // The request's bgaRefreshType, in arg1, picks replace versus append. 1
                        // (pull-to-refresh) clears the list before adding the page; 2 and the
                        // initial -1 append to it.
                        if (msg.arg1 == 1) {
                            list.clear();
                            bgaRefreshLayout.endRefreshing();
                        } else if (bgaRefreshType == 1) {
                            // A load-more page that arrives after a refresh has begun is dropped.
                            break;
                        } else {
                            bgaRefreshLayout.endLoadingMore();
                        }
                        List<Fragment25Bean> datas = (List<Fragment25Bean>) msg.obj;
                        list.addAll(datas);
                        myAdapter.notifyDataSetChanged();
                        break;
                    // Every response and every failure posts this before any other message, so the
                    // header or footer closes even when the reply is an error. It picks the
                    // animation by the current bgaRefreshType, not by the request's own type.
                    case 1:
                        if (bgaRefreshType == 1) {
                            bgaRefreshLayout.endRefreshing();
                        } else {
                            bgaRefreshLayout.endLoadingMore();
                        }
                        break;
                    // Posted only by the load-more stop branch, where no request is made.
                    case 2:
                        bgaRefreshLayout.endLoadingMore();
                        break;
                    case 3:
                        // The message can arrive after the fragment is detached, when
                        // getActivity() is null; the toast, resources and intent below need an
                        // attached fragment.
                        if (getActivity() == null) break;
                        Toast.makeText(context, getResources().getString(R.string.token_is_null), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(context, ActivityLogin.class);
                        intent.putExtra("position", "other");
                        getActivity().startActivity(intent);
                        sharedPreferences.setLeave(null);
                        break;
                    case 4:
                        // obj is a String: the server's msg, an exception message or the HTTP
                        // status message.
                        String s = (String) msg.obj;
                        Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };

        // setAdapter installs a vertical LinearLayoutManager right after this, which replaces this
        // one.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        setAdapter();
    }

    /**
     * Requests page currentPage of size DATASIZE and reports back only through handler messages;
     * it does not touch list or views itself. Callers set currentPage and bgaRefreshType before
     * calling.
     */
    public void loadVipCourses() {
        userId = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();
        // page is the number this request asks for; the callback compares it with currentPage so
        // it only rolls back a page that is still the latest one.
        final int page = currentPage;
        // p is the 1-based page number (currentPage) and num the page size (DATASIZE).
        String url = "https://ios.example/api/V2/VipCourse/vipHomePageParents?p=" + currentPage + "&num=" + DATASIZE;
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).get().build();
        Log.i("url", url);
        // Taken before enqueue and sent as arg1 of message 0, so a refresh reply clears the list
        // even if bgaRefreshType changes while the request is in flight.
        final int requestType = bgaRefreshType;
        Call call = okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Rollback of a failed load-more: if load-more moved currentPage from 2 to 3 and
                // this request fails, it goes back to 2 so the next pull asks for page 3 again.
                // Page 1 is left alone, and nothing changes if a refresh or another load-more has
                // already moved currentPage.
                if (page > 1 && currentPage == page) currentPage--;
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(4, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(1);
                if (response.code() == 200) {
                    try {
                        // bytes() reads and closes the body; getInt and getString throw
                        // JSONException when code or msg is missing, which the catch below turns
                        // into a toast and a rollback.
                        JSONObject jsonObject = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        int code = jsonObject.getInt("code");
                        String msg = jsonObject.getString("msg");
                        MyLog.info(jsonObject);
                        if (code == 200) {
                            // optInt gives 0 when count is missing, which makes the next load-more
                            // pull stop at once.
                            count = jsonObject.optInt("count");
                            List<Fragment25Bean> data = new ArrayList<>();
                            JSONArray jsonArray = jsonObject.optJSONArray("data");
                            // A missing or empty data array sends no message 0, so the list is
                            // neither cleared nor extended; after a refresh the earlier rows stay
                            // on screen.
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    Fragment25Bean fragment25Bean = new Fragment25Bean();
                                    String course_id = object.optString("course_id");
                                    String course_title = object.optString("course_title");
                                    String course_people = object.optString("course_people");
                                    String course_price = object.optString("course_price");
                                    String course_remark = object.optString("course_remark");
                                    String course_discount = object.optString("course_discount");
                                    String course_thumbnail = object.optString("course_thumbnail");
                                    String course_teacher_name = object.optString("course_teacher_name");
                                    String course_teacher_introduce = object.optString("course_teacher_introduce");
                                    String course_discount_ext = object.optString("course_discount_ext");
                                    fragment25Bean.setCourse_id(course_id);
                                    fragment25Bean.setCourse_title(course_title);
                                    fragment25Bean.setCourse_people(course_people);
                                    fragment25Bean.setCourse_price(course_price);
                                    fragment25Bean.setCourse_remark(course_remark);
                                    fragment25Bean.setCourse_discount(course_discount);
                                    fragment25Bean.setCourse_thumbnail(course_thumbnail);
                                    fragment25Bean.setCourse_teacher_name(course_teacher_name);
                                    fragment25Bean.setCourse_teacher_introduce(course_teacher_introduce);
                                    fragment25Bean.setCourse_discount_ext(course_discount_ext);
                                    data.add(fragment25Bean);
                                }
                                handler.sendMessage(handler.obtainMessage(0, requestType, 0, data));

                            }
                        } else if (code == 30000 || code == 30001 ||
                                code == 30002 || code == 30003) {
                            // token rejected: go back to login
                            handler.sendEmptyMessage(3);
                        } else {
                            if (page > 1 && currentPage == page) currentPage--;
                            handler.sendMessage(handler.obtainMessage(4, msg));
                        }
                    } catch (Exception e) {
                        // Catches parse errors in the whole body, including a malformed data
                        // element, and discards any rows already built for this page.
                        e.printStackTrace();
                        if (page > 1 && currentPage == page) currentPage--;
                        handler.sendMessage(handler.obtainMessage(4, e.getMessage()));
                    }
                } else {
                    // For any HTTP status other than 200, the status message is toasted and the
                    // body is closed unread.
                    response.body().close();
                    if (page > 1 && currentPage == page) currentPage--;
                    handler.sendMessage(handler.obtainMessage(4, response.message()));
                }
            }
        });
    }

    /**
     * Creates the adapter over list and attaches it; the click handler reads the row from list by
     * position, which is the same object the adapter passes as ds.
     */
    public void setAdapter() {
        myAdapter = new MyAdapter(context, list);
        linearLayoutManager = new LinearLayoutManager(context);
        //设置竖向排列
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        //设置RecyclerView的布局管理器
        recyclerView.setLayoutManager(linearLayoutManager);
        //设置适配器
        recyclerView.setAdapter(myAdapter);
        myAdapter.setOnClickListener(new MyAdapter.OnClickListener() {
            @Override
            public void onClick(View view, int position, Fragment25Bean ds) {
                // The detail screen gets the course id and title as the extras "id" and
                // "goodsName".
                Intent intent = new Intent(context, ActivityKCDetail.class);
                intent.putExtra("id", list.get(position).getCourse_id());
                intent.putExtra("goodsName", list.get(position).getCourse_title());
                context.startActivity(intent);
            }
        });
    }

    /**
     * Static, so it holds no reference to the fragment; it reads the list passed in at
     * construction, and changes to that list appear only after notifyDataSetChanged.
     */
    public static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        Context context;
        List<Fragment25Bean> list;

        public MyAdapter(Context context, List<Fragment25Bean> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_fragment_21_2, parent, false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(MyAdapter.ViewHolder holder, int position) {
            Glide.with(context).load(list.get(position).getCourse_thumbnail())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.zhanweitu)
                            .error(com.chaychan.uikit.R.drawable.img_net_error))
                    .into(holder.imageView);
            holder.textView1.setText(list.get(position).getCourse_title());
            holder.textView2.setText(list.get(position).getCourse_teacher_name());
            holder.textView3.setText(list.get(position).getCourse_teacher_introduce());
            // A fixed label, the same on every row.
            holder.textView4.setText("示例课堂");
            // course_people is appended as given, so a missing value, which optString turns into
            // an empty string, shows only the suffix.
            holder.textView5.setText(list.get(position).getCourse_people() + "人参与");

        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Returning the position makes every row its own view type, so a holder is reused only for
         * the same position and onCreateViewHolder runs for each new position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * Non-static inner class of MyAdapter, so it reads the adapter's context, list and
         * listeners; w and h are the screen size taken when the holder is built.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            RoundedImageView imageView;
            TextView textView1, textView2, textView3, textView4, textView5;
            int w, h;

            public ViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.imageView);
                textView1 = itemView.findViewById(R.id.textView1);
                textView2 = itemView.findViewById(R.id.textView2);
                textView3 = itemView.findViewById(R.id.textView3);
                textView4 = itemView.findViewById(R.id.textView4);
                textView5 = itemView.findViewById(R.id.textView5);
                w = WidthHeight.getScreenSizeW(context);
                h = WidthHeight.getScreenSizeH(context);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // getLayoutPosition is the row's position in the current layout, used
                            // both as the index passed on and to fetch the bean.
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
                        // Returns true even with no listener set, so the long press is always
                        // consumed.
                        return true;
                    }
                });
            }
        }

        OnClickListener listener;

        public void setOnClickListener(OnClickListener listener) {
            this.listener = listener;
        }

        public interface OnClickListener {
            void onClick(View view, int i, Fragment25Bean ds);
        }

        OnLongClickListener longListener;

        public void setOnLongClickListener(OnLongClickListener longListener) {
            this.longListener = longListener;
        }

        public interface OnLongClickListener {
            void OnLongClick(View view, int i, Fragment25Bean ds);
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Restores the footer text and image that the no-more-data branch of load-more changed,
        // since a refresh starts paging over.
        defineBAGRefreshWithLoadView.updateLoadingMoreText("加载中...");
        defineBAGRefreshWithLoadView.showLoadingMoreImg();
        // Page 1 with type 1 makes the reply replace the list, and a successful reply also
        // refreshes count.
        currentPage = 1;
        bgaRefreshType = 1;
        loadVipCourses();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // currentPage is the page last requested and count/DATASIZE uses integer division. With count
        // 20 and DATASIZE 8 the limit is 2, so pages 2 and 3 are still fetched and the next pull
        // stops at currentPage 3. With count 16, page 3 is still requested. If it comes back empty, no
        // message 0 is sent and the list stays as it was. Until a response sets count, it is 0 and
        // load-more stops at once.
        if (currentPage > (count / DATASIZE)) {
            defineBAGRefreshWithLoadView.updateLoadingMoreText("没有更多数据了");
            defineBAGRefreshWithLoadView.hideLoadingMoreImg();
            handler.sendEmptyMessage(2);
        } else {
            currentPage++;
            bgaRefreshType = 2;
            loadVipCourses();
        }
        // Both branches return true; when no pages remain, the footer is closed by message 2
        // rather than by a response.
        return true;
    }

    /**
     * Formats a Unix time in seconds by appending three zeros to make milliseconds, using the
     * default time zone and locale. Null, empty or the text "null" give an empty string, a null or
     * empty format becomes "MM-dd", and a non-numeric seconds string makes Long.valueOf throw
     * NumberFormatException.
     */
    public static String timeStamp2Date(String seconds, String format) {
        if (seconds == null || seconds.isEmpty() || seconds.equals("null")) {
            return "";
        }
        if (format == null || format.isEmpty()) {
            format = "MM-dd";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // For seconds "90" the string becomes "90000", that is 90 seconds expressed as
        // milliseconds.
        return sdf.format(new Date(Long.valueOf(seconds + "000")));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in initViews so the activity stops delivering broadcasts
        // to this fragment once it is destroyed.
        getActivity().unregisterReceiver(br);
    }

    public class BR extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Starts the refresh animation, which through the delegate set in initViews runs
            // onBGARefreshLayoutBeginRefreshing and reloads page 1.
            bgaRefreshLayout.beginRefreshing();
        }
    }
}
