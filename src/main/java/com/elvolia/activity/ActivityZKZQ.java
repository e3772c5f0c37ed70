/*
 * Shows a paged list of courses fetched from a server, with pull-to-refresh and pull-up load-more,
 * where the launching intent's "title" picks the screen heading and three filter values sent in
 * the request URL. A refresh or load-more callback sets currentPage and calls loadCourses(), whose
 * OkHttp callback runs off the main thread, parses the JSON and only posts Messages to the
 * handler. The handler, on the main thread, ends the refresh or load-more animation, fills or
 * replaces activityZKZQBeanList and shows toasts or the login screen. That list object is the same
 * one MyAdapter reads, so the handler only needs to notify the adapter. bgaRefreshType,
 * currentPage and count are shared between the delegate callbacks, the network callback and the
 * handler.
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
import com.elvolia.android.R;
import com.elvolia.bean.ActivityZKZQBean;
import com.elvolia.bgarefresh.DefineBAGRefreshWithLoadView;
import com.elvolia.imageview.RoundCornerImageView;
import com.elvolia.util.DensityUtil;
import com.elvolia.util.UtilSharedPreferences;
import com.elvolia.util.WidthHeight;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

//折扣专区
public class ActivityZKZQ extends ActivityBase implements BGARefreshLayout.BGARefreshLayoutDelegate {

    TextView textView;
    ImageView imageView1, imageView2;
    BGARefreshLayout bgaRefreshLayout;
    DefineBAGRefreshWithLoadView defineBAGRefreshWithLoadView;
    RecyclerView recyclerView;
    MyAdapter myAdapter;
    /**
     * The adapter is given this same list object, so rows added or cleared here appear after
     * notifyDataSetChanged() without passing a new list.
     */
    List<ActivityZKZQBean> activityZKZQBeanList = new ArrayList<>();
    Context context;
    UtilSharedPreferences sharedPreferences;
    /**
     * DATASIZE is the page size sent to the server, and count is the total row count from the last
     * successful reply, used by load-more to decide when to stop; count stays 0 until a reply
     * arrives.
     */
    int DATASIZE = 10, currentPage = 1, count;
    /**
     * -1 before any load, 1 for pull-to-refresh, 2 for load-more; the handler uses it to pick
     * endRefreshing or endLoadingMore and whether to clear the list first.
     */
    int bgaRefreshType = -1;
    Handler handler;
    /**
     * disconut, sort_id and growth are set from the title and become path segments of the request
     * URL; if the title matches no branch they stay null.
     */
    String title, sort_id, disconut, growth, userId, token;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zkzq);
        initViewsAndRefresh();
        setListeners();
    }

    public void initViewsAndRefresh() {
        textView = (TextView) findViewById(R.id.textView);
        imageView1 = (ImageView) findViewById(R.id.imageView1);
        imageView2 = (ImageView) findViewById(R.id.imageView2);
        bgaRefreshLayout = (BGARefreshLayout) findViewById(R.id.bgaRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        context = this;
        title = getIntent().getStringExtra("title");
        //判断title，如果是五个展示类中的一个，则需要做相应的处理
        if (title.equals("专家分享会")) {
            textView.setText(title);
            disconut = "0";
            sort_id = "0";
            growth = "2";
        } else if (title.equals("好课")) {
            textView.setText("精选好课");
            disconut = "0";
            sort_id = getIntent().getStringExtra("sort_id");
            growth = "0";
        } else if (title.equals("智慧干货分享")) {
            textView.setText(title);
            disconut = "0";
            sort_id = getIntent().getStringExtra("sort_id");
            growth = "2";
        } else if (title.equals("会员折扣")) {
            textView.setText(title);
            disconut = "1";
            sort_id = getIntent().getStringExtra("sort_id");
            growth = "0";
        } else if (title.equals("上新专区") || title.equals("精选好课")) {
            textView.setText(title);
            disconut = "0";
            sort_id = getIntent().getStringExtra("sort_id");
            growth = "1";
        }
        // The custom refresh view shows the load-more footer, whose text and image are changed
        // again when the list runs out or a refresh starts.
        defineBAGRefreshWithLoadView = new DefineBAGRefreshWithLoadView(context, true, true);
        bgaRefreshLayout.setRefreshViewHolder(defineBAGRefreshWithLoadView);
        defineBAGRefreshWithLoadView.updateLoadingMoreText("加载中...");
        bgaRefreshLayout.setDelegate(this);
        sharedPreferences = new UtilSharedPreferences(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        setMyAdapter();

        // Created on the main thread, so every message posted from the network callback is handled
        // on the UI thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    //请求获取数据成功
                    case 0:
                        // A refresh reply replaces the list, while a load-more reply appends to
                        // it.
                        if (bgaRefreshType == 1) {
                            activityZKZQBeanList.clear();
                            bgaRefreshLayout.endRefreshing();
                        } else {
                            bgaRefreshLayout.endLoadingMore();
                        }
                        List<ActivityZKZQBean> datas = (List<ActivityZKZQBean>) msg.obj;
                        activityZKZQBeanList.addAll(datas);
                        myAdapter.notifyDataSetChanged();
                        break;
                    //跟服务器请求完毕
                    case 1:
                        // Sent at the start of every HTTP reply and on failure, so the spinner
                        // stops even when parsing fails or the server reports an error.
                        if (bgaRefreshType == 1) {
                            bgaRefreshLayout.endRefreshing();
                        } else {
                            bgaRefreshLayout.endLoadingMore();
                        }
                        break;
                    //没有更多数据了
                    case 2:
                        bgaRefreshLayout.endLoadingMore();
                        break;
                    //token失效，弹出登录界面让用户重新登录
                    case 3:
                        // Reached for the server codes 30000 to 30003; the login screen is opened
                        // with position "other" and the stored leave value is set to null.
                        Toast.makeText(context, getResources().getString(R.string.token_is_null), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(context, ActivityLogin.class);
                        intent.putExtra("position", "other");
                        startActivity(intent);
                        sharedPreferences.setLeave(null);
                        break;
                    //弹出toast
                    case 4:
                        String message = (String) msg.obj;
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        break;
                    case 5:
                        showLoadingDialog();
                        break;
                    case 6:
                        hideLoadingDialog();
                        break;
                }
            }
        };
        // Starts the first load through onBGARefreshLayoutBeginRefreshing; the handler above must
        // already exist because the network callback posts to it.
        bgaRefreshLayout.beginRefreshing();
    }

    public void setListeners() {
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Opens ActivityWDKC and closes this screen, so going back from there does not return
        // here.
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, ActivityWDKC.class));
                finish();
            }
        });
    }

    public void setMyAdapter() {
        myAdapter = new MyAdapter(context, activityZKZQBeanList);
        recyclerView.setAdapter(myAdapter);
        // The detail screen gets the course id and title of the row at the clicked position.
        myAdapter.setOnClickListener(new MyAdapter.OnClickListener() {
            @Override
            public void onClick(View view, int position, ActivityZKZQBean activityZKZQBean) {
                Intent intent = new Intent(context, ActivityKCDetail.class);
                intent.putExtra("id", activityZKZQBeanList.get(position).getCourse_id());
                intent.putExtra("goodsName", activityZKZQBeanList.get(position).getCourse_title());
                context.startActivity(intent);
            }
        });
    }

    public void loadCourses() {
        userId = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();
        // The page number is captured so the callback can tell whether currentPage still belongs
        // to this request. Example: load-more raises currentPage to 3 and the call fails; page is
        // 3 and equals currentPage, so it goes back to 2 and the next load-more asks for page 3
        // again. If a refresh has reset currentPage to 1 meanwhile, it is left alone.
        final int page = currentPage;
        OkHttpClient okHttpClient = new OkHttpClient();
        // currentPage is the 1-based page number and DATASIZE the page size. Refresh resets currentPage to 1
        // and each load-more raises it by one.
        String url = "https://ios.courses.example/api/v2-discount/" + userId + "/" + token + "/"
                + disconut + "/" + sort_id + "/" + growth + "/" + currentPage + "/" + DATASIZE;
        Request request = new Request.Builder().url(url).get().build();
        Call call = okHttpClient.newCall(request);
        // OkHttp runs these callbacks on a background thread, so they touch no views and only post
        // messages.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed first page is never stepped back because page 1 is excluded by the page
                // > 1 test.
                if (page > 1 && currentPage == page) currentPage--;
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(1);
                // This is the HTTP status; the JSON body carries its own "code" that is checked
                // separately.
                if (response.code() == 200) {
                    try {
                        JSONObject responseJson = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        Log.i("ActivityCollect", responseJson.toString());
                        int code = responseJson.getInt("code");
                        String msg = responseJson.getString("msg");
                        if (code == 200) {
                            // Stored for the load-more check in
                            // onBGARefreshLayoutBeginLoadingMore.
                            count = responseJson.getInt("count");
                            List<ActivityZKZQBean> datas = new ArrayList<>();
                            JSONArray jsonArray = responseJson.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                ActivityZKZQBean activityZKZQBean = new ActivityZKZQBean();
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // optString gives an empty string for a missing key, so absent
                                // fields become blank text rather than failing the page.
                                String course_id = jsonObject.optString("course_id");
                                String course_title = jsonObject.optString("course_title");
                                String course_people = jsonObject.optString("course_people");
                                String course_price = jsonObject.optString("course_price");
                                String course_discount = jsonObject.optString("course_discount");
                                String course_thumbnail = jsonObject.optString("course_thumbnail");
                                String course_teacher_name = jsonObject.optString("course_teacher_name");
                                String course_teacher_introduce = jsonObject.optString("course_teacher_introduce");
                                String course_discount_ext = jsonObject.optString("course_discount_ext");
                                activityZKZQBean.setCourse_id(course_id);
                                activityZKZQBean.setCourse_title(course_title);
                                activityZKZQBean.setCourse_people(course_people);
                                activityZKZQBean.setCourse_price(course_price);
                                activityZKZQBean.setCourse_discount(course_discount);
                                activityZKZQBean.setCourse_thumbnail(course_thumbnail);
                                activityZKZQBean.setCourse_teacher_name(course_teacher_name);
                                activityZKZQBean.setCourse_teacher_introduce(course_teacher_introduce);
                                activityZKZQBean.setCourse_discount_ext(course_discount_ext);
                                datas.add(activityZKZQBean);
                            }
                            // The parsed rows travel to the main thread as msg.obj of message 0.
                            handler.sendMessage(handler.obtainMessage(0, datas));
                        } else if (code == 30000 || code == 30001
                                || code == 30002 || code == 30003) {
                            // These four server codes route to message 3, which shows the login
                            // screen.
                            handler.sendEmptyMessage(3);
                        } else {
                            // Any other server code shows the server's "msg" text as a toast.
                            Message message = handler.obtainMessage(4, msg);
                            handler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any JSON or read error is shown as a toast with the exception message.
                        // No rows are added for that page, and a load-more page number is stepped back.
                        if (page > 1 && currentPage == page) currentPage--;
                        Message message = handler.obtainMessage(4, e.getMessage());
                        handler.sendMessage(message);
                    }
                } else {
                    // The body is closed here because it is not read on this path; the toast shows
                    // the HTTP reason phrase.
                    response.body().close();
                    if (page > 1 && currentPage == page) currentPage--;
                    Message message = handler.obtainMessage(4, response.message());
                    handler.sendMessage(message);
                }
            }
        });
    }

    //下拉刷新
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Restores the footer text and image, which load-more may have switched to the "no more
        // data" state.
        defineBAGRefreshWithLoadView.updateLoadingMoreText("加载中...");
        defineBAGRefreshWithLoadView.showLoadingMoreImg();
        // Set before loadCourses() because the URL is built from currentPage at call time.
        currentPage = 1;
        loadCourses();
        // The type is set after loadCourses() yet is still seen by the reply, because the reply reaches
        // handleMessage on the main thread only after this method returns.
        bgaRefreshType = 1;
    }

    //上拉加载
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // With integer division, count 25 and DATASIZE 10 give 2: at currentPage 2 the test fails
        // and page 3 is loaded; at currentPage 3 it holds and no request is made. Before the first
        // reply count is 0, so any load-more stops at once.
        if (currentPage > count / DATASIZE) {
            defineBAGRefreshWithLoadView.updateLoadingMoreText("没有更多数据了");
            defineBAGRefreshWithLoadView.hideLoadingMoreImg();
            // The one-second delay keeps the "no more data" text visible before message 2 ends
            // loading-more.
            handler.sendEmptyMessageDelayed(2, 1000);
        } else {
            // Raised before loadCourses() so the URL asks for the next page; a failed request
            // steps it back.
            currentPage++;
            loadCourses();
            bgaRefreshType = 2;
        }
        // Every branch returns true and ends loading-more itself, either by message 2 or by the
        // reply to loadCourses().
        return true;
    }

    /**
     * Binds each ActivityZKZQBean to a row showing thumbnail, title, teacher name, teacher
     * introduction and participant count, and passes clicks to the listeners set from outside. It
     * keeps a reference to the list it is given, so changes made by the activity show up after a
     * notify call.
     */
    public static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        OnClickListener listener;
        OnLongClickListener longListener;
        Context context;
        List<ActivityZKZQBean> list;

        public interface OnClickListener {
            public void onClick(View view, int postion, ActivityZKZQBean activityZKZQBean);
        }

        public void setOnClickListener(OnClickListener onClickListener) {
            listener = onClickListener;
        }

        public interface OnLongClickListener {
            public void OnLongClick(View view, int postion, ActivityZKZQBean activityZKZQBean);

        }

        public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
            longListener = onLongClickListener;
        }

        public MyAdapter(Context context, List<ActivityZKZQBean> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with the parent for layout parameters but not attached, as RecyclerView
            // attaches the view itself.
            ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_activity_zkzq, parent, false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The image is loaded at two fifths of the screen width by 90 dp; for a
            // 1080-pixel-wide screen the width is 1080 * 2 / 5 = 432 pixels.
            Glide.with(context).load(list.get(position).getCourse_thumbnail())
                    .apply(new RequestOptions().placeholder(R.drawable.zhanweitu)
                            .error(com.chaychan.uikit.R.drawable.img_net_error)
                            .override(holder.w * 2 / 5, DensityUtil.dip2px(context, 90.0F)))
                    .into(holder.imageView);
            holder.textView1.setText(list.get(position).getCourse_title());
            holder.textView2.setText(list.get(position).getCourse_teacher_name());
            holder.textView3.setText(list.get(position).getCourse_teacher_introduce());
            // This line always shows the same fixed text, whatever the course.
            holder.textView4.setText("示例课堂");
            // The participant count string is followed by "人参与", for example "35" gives "35人参与".
            holder.textView5.setText(list.get(position).getCourse_people() + "人参与");
        }


        @Override
        public int getItemViewType(int position) {
            // Each position gets its own view type, so RecyclerView only reuses a holder for a row
            // at the same position.
            return position;
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            RoundCornerImageView imageView;
            TextView textView1, textView2, textView3, textView4, textView5;
            int w, h;

            public ViewHolder(View itemView) {
                super(itemView);
                imageView = (RoundCornerImageView) itemView.findViewById(R.id.imageView);
                textView1 = (TextView) itemView.findViewById(R.id.textView1);
                textView2 = (TextView) itemView.findViewById(R.id.textView2);
                textView3 = (TextView) itemView.findViewById(R.id.textView3);
                textView4 = (TextView) itemView.findViewById(R.id.textView4);
                textView5 = (TextView) itemView.findViewById(R.id.textView5);
                // The screen width is read once per holder and used to size the thumbnail request
                // in onBindViewHolder.
                w = WidthHeight.getScreenSizeW(context);
                h = WidthHeight.getScreenSizeH(context);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // getLayoutPosition() is read when the click happens, so the bean
                            // passed is the one shown in that row at that moment.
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
                        // Returning true consumes the long press even when no long-click listener
                        // is set, so it does not also fire a normal click.
                        return true;
                    }
                });
            }
        }
    }
}
