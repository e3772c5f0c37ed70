/*
 * Lists the student's homework sets in a RecyclerView with pull-to-refresh and load-more paging. A
 * refresh or load-more callback sets currentPage and calls loadHomeworkSets, whose OkHttp callback
 * parses the JSON reply into HomeWorkSetBean items and passes results to the main-thread handler
 * by message code. The handler uses bgaRefreshType to decide whether to replace or append to
 * homeWorkSetBeanList and which spinner to stop. Tapping a row stores its teacherid and workId in
 * the "zy" preferences and opens ZY1Activity with its challengepid. onCreate runs initViews,
 * setListeners and setAdapter in that order and then starts a refresh, so the first page loads on
 * entry.
 */
package com.elvolia.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elvolia.android.R;
import com.elvolia.bean.HomeWorkSetBean;
import com.elvolia.bgarefresh.DefineBAGRefreshWithLoadView;
import com.elvolia.common.MyLog;
import com.elvolia.util.UtilSharedPreferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityJTZY1 extends ActivityBase implements BGARefreshLayout.BGARefreshLayoutDelegate {

    ImageView imageView;
    BGARefreshLayout bgaRefreshLayout;
    RecyclerView recyclerView;

    /**
     * Header and footer view for the refresh layout; its footer text and image switch between the
     * loading state and the no-more-data state.
     */
    DefineBAGRefreshWithLoadView defineBAGRefreshWithLoadView;

    LinearLayoutManager linearLayoutManager;
    MyAdapter myAdapter;

    Context context;
    UtilSharedPreferences sharedPreferences;
    Handler handler;
    String userId, token;
    /**
     * DATASIZE is the page size sent as num. currentPage is the 1-based page number sent as p. count is
     * the total item count from the last reply.
     */
    int DATASIZE = 10;
    int currentPage = 1, count;
    /**
     * Read by the handler to tell which kind of load a reply belongs to; it stays -1 only until
     * the first refresh callback sets it.
     */
    int bgaRefreshType = -1; // 1下拉刷新 2上拉加载

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jtzy);
        initViews();
        setListeners();
        // setAdapter has to run before beginRefreshing, because the handler adds replies to
        // homeWorkSetBeanList and notifies myAdapter.
        setAdapter();
        // 进入页面自动下拉刷新
        bgaRefreshLayout.beginRefreshing();
    }

    public void initViews() {
        imageView = (ImageView) findViewById(R.id.imageView);
        bgaRefreshLayout = (BGARefreshLayout) findViewById(R.id.bgaRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        context = this;
        sharedPreferences = new UtilSharedPreferences(context);
        defineBAGRefreshWithLoadView = new DefineBAGRefreshWithLoadView(context, true, true);
        bgaRefreshLayout.setRefreshViewHolder(defineBAGRefreshWithLoadView);
        defineBAGRefreshWithLoadView.updateLoadingMoreText("加载中...");
        bgaRefreshLayout.setDelegate(this);
        // Message codes: 0 delivers a page of items, 1 stops the active spinner, 2 stops load-more
        // after the no-more delay, 3 sends the user to login, 4 toasts an error and rolls back a
        // load-more page, 5 rolls back without a toast.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // Example: a refresh reply with 10 items clears the list and shows those
                        // 10; a later load-more reply with 5 items appends them, giving 15 rows.
                        if (bgaRefreshType == 1) {// 下拉刷新
                            // 清空数据源
                            homeWorkSetBeanList.clear();
                            // 停止刷新
                            bgaRefreshLayout.endRefreshing();
                        } else { // 上拉加载
                            // 停止加载更多
                            bgaRefreshLayout.endLoadingMore();
                        }
                        List<HomeWorkSetBean> datas = (List<HomeWorkSetBean>) msg.obj;
                        homeWorkSetBeanList.addAll(datas);
                        myAdapter.notifyDataSetChanged();
                        break;
                    case 1:
                        // A successful reply sends 1 before 0, so message 0 stops the same spinner
                        // a second time.
                        if (bgaRefreshType == 1) {// 下拉刷新
                            // 停止刷新
                            bgaRefreshLayout.endRefreshing();
                        } else { // 上拉加载
                            // 停止加载更多
                            bgaRefreshLayout.endLoadingMore();
                        }
                        break;
                    case 2:
                        // 停止加载更多
                        bgaRefreshLayout.endLoadingMore();

                        break;
                    case 3:
                        Toast.makeText(context, getResources().getString(R.string.token_is_null), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(context, ActivityLogin.class);
                        intent.putExtra("position", "other");
                        startActivity(intent);
                        sharedPreferences.setLeave(null);
                        break;
                    case 4:
                        // Undoing the load-more increment makes the next load-more ask for the
                        // same page again; a refresh needs no undo, since it always starts from
                        // page 1.
                        if (bgaRefreshType == 2) {
                            currentPage--;
                        }
                        Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        break;
                    // Sent after a network failure: same page rollback as message 4, with no
                    // toast.
                    case 5:
                        if (bgaRefreshType == 2) {
                            currentPage--;
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        // This layout manager is replaced by the one setAdapter installs.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }

    public void setListeners() {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
    }

    /**
     * Requests page currentPage of DATASIZE items. The caller must set currentPage first: 1 for a refresh,
     * or increment it for load-more.
     */
    public void loadHomeworkSets() {
        // Read on each request, so the most recently stored id and token are used.
        userId = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();

        // The query carries the stored id and token, type=one, role=student, the page size as num
        // and the 1-based page as p; page 2 of 10, for example, ends with &num=10&p=2.
        String url = "https://ios.learning-app.example/AppApi.php/V2/Work/workSlist" +
                "?user_id=" + userId +
                "&token=" + token +
                "&type=one" +
                "&role=student" +
                "&num=" + DATASIZE +
                "&p=" + currentPage;
        // 日志中不输出带 token 的查询参数
        Log.i("url", url.substring(0, url.indexOf('?')));
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();

        Call call = okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure stops the spinner, then rolls back a load-more page through
                // message 5.
                handler.sendEmptyMessage(1);
                handler.sendEmptyMessage(5);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The spinner is told to stop before parsing, for every HTTP reply.
                handler.sendEmptyMessage(1);
                if (response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        int code = jsonObject.getInt("code");
                        // optInt gives 0 when "count" is absent, and every reply overwrites count,
                        // error replies included; with 0, the next load-more check reports no more
                        // data, since any page of 1 or more is greater than 0 / 10 = 0.
                        count = jsonObject.optInt("count");
                        String msg = jsonObject.getString("msg");
                        MyLog.info(jsonObject);
                        if (code == 200) {
                            List<HomeWorkSetBean> datas = new ArrayList<HomeWorkSetBean>();
                            // Each element must have all five string keys; one missing key throws
                            // JSONException, so the whole page is dropped and the exception text
                            // toasted.
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                HomeWorkSetBean homeWorkSetBean = new HomeWorkSetBean();
                                JSONObject object = jsonArray.getJSONObject(i);
                                String teacherid = object.getString("teacherid");
                                String exp = object.getString("exp");
                                String workId = object.getString("workId");
                                String challengepid = object.getString("challengepid");
                                String correc = object.getString("correc");
                                homeWorkSetBean.setTeacherid(teacherid);
                                homeWorkSetBean.setExp(exp);
                                homeWorkSetBean.setWorkId(workId);
                                homeWorkSetBean.setChallengepid(challengepid);
                                homeWorkSetBean.setCorrec(correc);
                                datas.add(homeWorkSetBean);
                            }
                            handler.sendMessage(handler.obtainMessage(0, datas));
                        } else if (code == 404) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (bgaRefreshType == 1) {
                                        homeWorkSetBeanList.clear();
                                        // 清空数据后重新设置适配器
                                        setAdapter();
                                    }
                                }
                            });
                        } else if (code == 30000 || code == 30001 || code == 30002 || code == 30003) {
                            handler.sendEmptyMessage(3);
                        } else {
                            handler.sendMessage(handler.obtainMessage(4, msg));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(4, e.getMessage()));
                    }
                } else {
                    // A non-200 HTTP status closes the unread body and toasts the reason phrase;
                    // on a load-more the handler also rolls back the page.
                    response.body().close();
                    handler.sendMessage(handler.obtainMessage(4, response.message()));
                }
            }
        });
    }

    /**
     * The handler, the 404 path and the click listener all read or change this same list, and each
     * of them does so on the main thread.
     */
    List<HomeWorkSetBean> homeWorkSetBeanList = new ArrayList<HomeWorkSetBean>();

    /**
     * The adapter keeps a reference to homeWorkSetBeanList itself, so later clear/addAll calls on
     * that list plus notifyDataSetChanged are what it displays. This also runs on a pull-down's 404
     * reply to reset the view.
     */
    public void setAdapter() {
        linearLayoutManager = new LinearLayoutManager(context);
        myAdapter = new MyAdapter(context, homeWorkSetBeanList);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(myAdapter);
        // 给适配器，设置监听器
        myAdapter.setOnClickListener(new MyAdapter.OnClickListener() {

            @Override
            public void onClick(View view, int position, HomeWorkSetBean homeWorkSetBean) {
                // The clicked position indexes homeWorkSetBeanList, the list the adapter displays;
                // commit writes synchronously, so teacherid and workId are stored before
                // ZY1Activity starts.
                SharedPreferences sharedPreferences = getSharedPreferences("zy", MODE_PRIVATE);
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putString("teacherid", homeWorkSetBeanList.get(position).getTeacherid());
                edit.putString("workId", homeWorkSetBeanList.get(position).getWorkId());
                Log.d("workId", " " + homeWorkSetBeanList.get(position).getWorkId());
                edit.commit();
                Intent intent = new Intent(context, ZY1Activity.class);
                // position is passed as the int 2, and challengepid comes from the clicked row.
                intent.putExtra("position", 2);
                intent.putExtra("challengepid",homeWorkSetBeanList.get(position).getChallengepid());
                startActivity(intent);
            }
        });

    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        // A refresh restores the footer's loading text and image, which the no-more branch of
        // load-more changes.
        defineBAGRefreshWithLoadView.updateLoadingMoreText("加载中...");
        defineBAGRefreshWithLoadView.showLoadingMoreImg();
        // currentPage is reset before loadHomeworkSets so the refresh asks for page 1.
        currentPage = 1;
        loadHomeworkSets();
        // The reply is handled through the main-thread handler only after this callback returns,
        // so setting the type after loadHomeworkSets is still seen in time.
        bgaRefreshType = 1;
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // Example: count 25 with DATASIZE 10 gives 25 / 10 = 2 by integer division; on page 2 the
        // check 2 > 2 fails, so page 3 is requested, and on page 3 the check 3 > 2 ends paging.
        if (currentPage > count / DATASIZE) {
            defineBAGRefreshWithLoadView.updateLoadingMoreText("没有更多数据了");
            defineBAGRefreshWithLoadView.hideLoadingMoreImg();
            // Message 2 stops the load-more spinner one second later, leaving the no-more text on
            // screen for that second.
            handler.sendEmptyMessageDelayed(2, 1000);
        } else {
            currentPage++;
            loadHomeworkSets();
            bgaRefreshType = 2;
        }
        // Both branches return true, and each branch ends load-more later through the handler,
        // either by the delayed message 2 or by a reply.
        return true;
    }


//    RecyclerView适配器

    static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        OnClickListener listener;
        OnLongClickListener longListener;
        Context context;
        List<HomeWorkSetBean> list;

        public void setOnClickListener(OnClickListener onClickListener) {
            this.listener = onClickListener;
        }

        public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
            this.longListener = onLongClickListener;
        }

        public MyAdapter(Context context, List<HomeWorkSetBean> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_activity_homeworkset, parent, false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            holder.textView.setText(list.get(position).getExp());
            // correc "0" makes the first layout INVISIBLE, so it still takes space, "1" shows it,
            // and "2" shows the second layout instead; any other value leaves both layouts as the
            // recycled holder last set them.
            if (list.get(position).getCorrec().equals("0")) {
                holder.linearLayout.setVisibility(View.INVISIBLE);
                holder.linearLayout2.setVisibility(View.GONE);

            } else if (list.get(position).getCorrec().equals("1")) {
                holder.linearLayout.setVisibility(View.VISIBLE);
                holder.linearLayout2.setVisibility(View.GONE);

            } else if (list.get(position).getCorrec().equals("2")) {
                holder.linearLayout.setVisibility(View.GONE);
                holder.linearLayout2.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }


        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView textView;
            LinearLayout linearLayout, linearLayout2;


            public ViewHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(R.id.textView);
                linearLayout = (LinearLayout) itemView.findViewById(R.id.linearLayout);
                linearLayout2 = (LinearLayout) itemView.findViewById(R.id.linearLayout2);

                // 为Item绑定单击事件
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onClick(view, getLayoutPosition(), list.get(getLayoutPosition()));
                        }
                    }
                });

                // 为Item绑定长按事件
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (longListener != null) {
                            longListener.OnLongClick(view, getLayoutPosition(), list.get(getLayoutPosition()));
                        }
                        // Returning true consumes the long press, so no click event follows it.
                        return true; // 返回true
                    }
                });

            }


        }


        public interface OnClickListener {
            void onClick(View view, int position, HomeWorkSetBean homeWorkSetBean);
        }

        public interface OnLongClickListener {
            void OnLongClick(View view, int position, HomeWorkSetBean homeWorkSetBean);
        }
    }

}
