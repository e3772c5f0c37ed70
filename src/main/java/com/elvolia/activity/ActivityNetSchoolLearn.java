/*
 * Shows a two-column grid of online-school courses for the saved user and school, loaded from the
 * server page by page with pull-to-refresh and load-more. The refresh layout's delegate callbacks
 * set currentPage and call loadCourseList. Its OkHttp callback parses the JSON on a worker thread
 * and reports back only through handler messages. The handler runs on the main thread: it ends the
 * spinners, merges pages into fragmentCourseBeanList, or rolls back the page number on failure.
 * The adapter holds that same list object, so notifyDataSetChanged is enough to show changes, and
 * tapping a course opens ActivityVideoPlay with its id and title.
 */
package com.elvolia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.chaychan.news.utils.GlideUtils;
import com.elvolia.android.R;
import com.elvolia.bean.FragmentCourseBean;
import com.elvolia.bgarefresh.DefineBAGRefreshWithLoadView;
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

public class ActivityNetSchoolLearn extends ActivityBase implements BGARefreshLayout.BGARefreshLayoutDelegate {

    ImageView imageView;//左上角返回图标

    BGARefreshLayout bgaRefreshLayout;

    RecyclerView recyclerView;

    /**
     * Header and footer view for the refresh layout; the two delegate callbacks switch its
     * load-more text and spinner image between the loading state and the no-more-data state.
     */
    DefineBAGRefreshWithLoadView defineBAGRefreshWithLoadView;


    /**
     * Read again from preferences on every load, so a new login takes effect on the next page
     * request.
     */
    String userId;
    String token;
    String schoolId;


    UtilSharedPreferences sharedPreferences;

    /**
     * DATASIZE is the page size, currentPage is the page number last requested (1-based), and count is
     * the server's total, which the load-more check uses.
     */
    int DATASIZE = 8;
    int currentPage = 1;
    int count;

    /**
     * Backing list shared by reference with myAdapter; it is changed only inside the handler, on
     * the main thread.
     */
    List<FragmentCourseBean> fragmentCourseBeanList = new ArrayList<>();

    Handler handler;

    MyAdapter myAdapter;

    Context context;

    /**
     * Set to 1 by a pull-to-refresh and 2 by a load-more, and -1 before either; the handler uses
     * it to pick which spinner to end and whether a failed request rolls currentPage back.
     */
    int bgaRefreshType = -1;//刷新加载类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_school_learn);

        initViews();

        initListeners();

        setAdapter();

        // Shows the refresh header and, through the delegate set in initViews, starts the first
        // page-1 load; onCreate never calls loadCourseList directly.
        bgaRefreshLayout.beginRefreshing();
    }

    /**
     * 初始化控件的方法
     */
    public void initViews() {

        imageView = (ImageView) findViewById(R.id.imageView);
        bgaRefreshLayout = (BGARefreshLayout) findViewById(R.id.bgaRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        context = this;

        defineBAGRefreshWithLoadView = new DefineBAGRefreshWithLoadView(context, true, true);
        bgaRefreshLayout.setRefreshViewHolder(defineBAGRefreshWithLoadView);
        defineBAGRefreshWithLoadView.updateLoadingMoreText("加载中...");

        bgaRefreshLayout.setDelegate(this);

        sharedPreferences = new UtilSharedPreferences(context);

        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        //错误提醒
        handler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        // A refresh replaces everything, but the old items are cleared only when
                        // the new page has arrived, so a failed refresh leaves the old list on
                        // screen.
                        if (bgaRefreshType == 1) {//刷新
                            fragmentCourseBeanList.clear();
                            bgaRefreshLayout.endRefreshing();
                        } else {
                            bgaRefreshLayout.endLoadingMore();
                        }
                        List<FragmentCourseBean> datas = (List<FragmentCourseBean>) msg.obj;
                        fragmentCourseBeanList.addAll(datas);
                        myAdapter.notifyDataSetChanged();
                        break;
                    case 1:
                        if (bgaRefreshType == 1) {
                            bgaRefreshLayout.endRefreshing();
                        } else {
                            bgaRefreshLayout.endLoadingMore();
                        }
                        break;
                    case 2:
                        bgaRefreshLayout.endLoadingMore();
                        break;
                    case 3:
                        // Undoes the increment made by the load-more callback, so the next
                        // load-more asks for the same page again; a failed request for page 3
                        // leaves currentPage at 2.
                        if (bgaRefreshType == 2) currentPage--;
                        Toast.makeText(context, getResources().getString(R.string.token_is_null), Toast.LENGTH_SHORT).show();
                        Intent intent1 = new Intent(context, ActivityLogin.class);
                        intent1.putExtra("position", "other");
                        startActivity(intent1);
                        sharedPreferences.setLeave(null);
                        break;
                    case 4:
                        if (bgaRefreshType == 2) currentPage--;
                        Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        break;
                    case 5:
                        if (bgaRefreshType == 2) currentPage--;
                        break;
                }
            }
        };
    }

    /**
     * 初始化控件事件监听方法
     */
    public void initListeners() {

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    //网络获取课程列表
    public void loadCourseList() {

        userId = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();
        schoolId = sharedPreferences.getSchoolId();
        Log.i("schoolId", schoolId + "");

        String url = "https://app.example/AppApi.php/V2/Blws/blwsSection?user_id=" + userId + "&token=" + token + "&schoolid=" + schoolId + "&p=" + currentPage + "&num=" + DATASIZE;
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).get().build();

        // log without the query string so the token stays out of the log
        Log.i("url", url.substring(0, url.indexOf('?')));

        Call call = okHttpClient.newCall(request);
        // The callback runs on an OkHttp worker thread, so it touches neither views nor the list;
        // every outcome becomes a handler message.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Stops the spinner first, then rolls currentPage back if this request was a
                // load-more.
                handler.sendEmptyMessage(1);
                handler.sendEmptyMessage(5);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Sent before parsing, so the spinner stops for every response whatever follows.
                handler.sendEmptyMessage(1);
                if (response.code() == 200) {
                    try {
                        JSONObject responseJson = new JSONObject(new String(response.body().bytes(), "UTF-8"));

                        Log.i("网校学习", responseJson.toString());
                        int code = responseJson.getInt("code");
                        String msg = responseJson.getString("msg");

                        // Only code 200 inside the JSON body counts as success; the HTTP status
                        // was checked separately above.
                        if (code == 200) {
                            // Kept for the last-page check in onBGARefreshLayoutBeginLoadingMore.
                            count = responseJson.getInt("count");

                            List<FragmentCourseBean> datas = new ArrayList<>();

                            JSONArray jsonArray = responseJson.getJSONArray("data");
                            // A missing field throws a JSONException, which drops the whole page
                            // and reaches the handler as message 4.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                FragmentCourseBean fragmentCourseBean = new FragmentCourseBean();
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String courseId = jsonObject.getString("courseId");
                                String courseKcImg = jsonObject.getString("courseKcImg");
                                String courseTitle = jsonObject.getString("courseTitle");
                                String courseTeachName = jsonObject.getString("courseTeachName");

                                fragmentCourseBean.setCourseId(courseId);
                                fragmentCourseBean.setCourseKcImg(courseKcImg);
                                fragmentCourseBean.setCourseTitle(courseTitle);
                                fragmentCourseBean.setCourseTeachName(courseTeachName);

                                datas.add(fragmentCourseBean);
                            }
                            // The page travels as msg.obj, so the shared list is changed only on
                            // the main thread.
                            handler.sendMessage(handler.obtainMessage(0, datas));

                        } else if (code == 30000 || code == 30001 || code == 30002 || code == 30003) {
                            handler.sendEmptyMessage(3);//token验证失败
                        } else {
                            handler.sendMessage(handler.obtainMessage(4, msg));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(4, e.getMessage()));
                    }

                } else {
                    // Closed here because the body is not read on this path.
                    response.body().close();
                    handler.sendMessage(handler.obtainMessage(4, response.message()));
                }
            }
        });
    }

    public void setAdapter() {
        myAdapter = new MyAdapter(context, fragmentCourseBeanList);
        recyclerView.setAdapter(myAdapter);

        // Handles taps on the whole item; the position comes from getLayoutPosition in the holder.
        myAdapter.setOnClickListener(new MyAdapter.OnClickListener() {
            @Override
            public void onClick(View view, int position, FragmentCourseBean courseBean) {
                Intent intent = new Intent(context, ActivityVideoPlay.class);
                intent.putExtra("courseId", fragmentCourseBeanList.get(position).getCourseId());
                intent.putExtra("courseTitle", fragmentCourseBeanList.get(position).getCourseTitle());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Restores the loading text and image, because an earlier load-more may have left them in
        // the no-more-data state.
        defineBAGRefreshWithLoadView.updateLoadingMoreText("加载中...");
        defineBAGRefreshWithLoadView.showLoadingMoreImg();

        // A refresh always restarts from the first page.
        currentPage = 1;
        loadCourseList();
        bgaRefreshType = 1;
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {

        // Integer division gives the last page to request. With count=20, 20/8=2, so pages 2 and 3
        // get loaded and the check stops at currentPage=3. Before any response, count is 0, so
        // load-more stops at once.
        if (currentPage > count / DATASIZE) {
            defineBAGRefreshWithLoadView.updateLoadingMoreText("没有更多数据了");
            defineBAGRefreshWithLoadView.hideLoadingMoreImg();
            // The one-second delay keeps the no-more-data notice visible before message 2 closes
            // the footer.
            handler.sendEmptyMessageDelayed(2, 1000);
        } else {
            // Incremented before the request goes out; the handler decrements it again if that
            // request fails.
            currentPage++;
            loadCourseList();
            bgaRefreshType = 2;
        }
        // Always true, so the layout enters its loading-more state in both branches; the handler's
        // endLoadingMore, for message 1 or 2, closes it.
        return true;
    }

    // RecycleView 数据渲染适配器
    static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        Context context;

        List<FragmentCourseBean> list;

        public MyAdapter(Context context, List<FragmentCourseBean> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_fragment_course_review, parent, false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(MyAdapter.ViewHolder holder, int position) {
            GlideUtils.load(context, list.get(position).getCourseKcImg(), holder.imageViewCourseKcImg);
            holder.textViewCourseTitle.setText(list.get(position).getCourseTitle());
            holder.textViewCourseTeachName.setText(list.get(position).getCourseTeachName());
            // The inner button starts ActivityVideoPlay itself through the adapter's context,
            // apart from the item-level listener the activity sets.
            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ActivityVideoPlay.class);
                    intent.putExtra("courseId", list.get(position).getCourseId());
                    intent.putExtra("courseTitle", list.get(position).getCourseTitle());
                    context.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Both stay null until set, and the holder checks before calling them. This activity
         * registers no long-click listener, so a long press is consumed with no action.
         */
        OnClickListener listener;
        OnLongClickListener longListener;

        public void setOnClickListener(OnClickListener onClickListener) {
            listener = onClickListener;
        }

        public interface OnClickListener {
            void onClick(View view, int position, FragmentCourseBean homeworkCentreBean);
        }

        public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
            longListener = onLongClickListener;
        }

        public interface OnLongClickListener {
            void OnLongClick(View view, int position, FragmentCourseBean homeworkCentreBean);
        }


        public class ViewHolder extends RecyclerView.ViewHolder {

            ImageView imageViewCourseKcImg;
            TextView textViewCourseTitle;
            TextView textViewCourseTeachName;
            Button button;

            public ViewHolder(View itemView) {
                super(itemView);
                imageViewCourseKcImg = (ImageView) itemView.findViewById(R.id.imageViewCourseKcImg);
                textViewCourseTitle = (TextView) itemView.findViewById(R.id.textViewCourseTitle);
                textViewCourseTeachName = (TextView) itemView.findViewById(R.id.textViewCourseTeachName);
                button = (Button) itemView.findViewById(R.id.button);

                // getLayoutPosition is read at click time, so the position matches the item shown
                // now even after the list has changed.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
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
                        // Returning true consumes the long press, so it does not also count as a
                        // click.
                        return true;
                    }
                });
            }
        }
    }
}
