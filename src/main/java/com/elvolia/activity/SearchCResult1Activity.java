/*
 * Shows paged search results for a keyword passed in the starting intent, using a pull-to-refresh
 * layout over a RecyclerView. A refresh or load-more gesture sets the page and calls
 * loadSearchResults, which posts to the endpoint chosen by the position extra; the OkHttp callback
 * parses the JSON reply into Fragment21Bean1 rows on a background thread. Results and errors
 * return through a Handler as numbered messages, so list changes, indicator updates and toasts run
 * on the main thread. The activity and MyAdapter share one list instance, which the handler clears
 * on refresh and appends to for each page before notifying the adapter. Tapping a row opens
 * ActivityTopic1 with that row's category name and id.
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
import com.elvolia.bean.Fragment21Bean1;
import com.elvolia.bgarefresh.DefineBAGRefreshWithLoadView;
import com.elvolia.common.MyLog;
import com.elvolia.util.DensityUtil;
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
import org.json.JSONObject;

public class SearchCResult1Activity extends AppCompatActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    ImageView imageView;
    TextView textView;
    BGARefreshLayout bgaRefreshLayout;
    RecyclerView recyclerView;

    /**
     * Page size sent in the URL and divided into count to decide whether another page exists.
     */
    int DATASIZE = 10;
    /**
     * 1-based page number put into the URL; reset to 1 on refresh, raised before each load-more
     * and lowered again when a load-more fails.
     */
    int currentPage = 1;

    /**
     * Which gesture issued the latest request: -1 before any, 1 for refresh, 2 for load-more; the
     * handler uses it to pick which indicator to end and whether to clear the list or roll back
     * the page.
     */
    int bgaRefreshType = -1;
    MyAdapter myAdapter;
    /**
     * Shared with MyAdapter by reference, so rows added or cleared here appear once
     * notifyDataSetChanged runs.
     */
    List<Fragment21Bean1> list = new ArrayList<>();
    Context context;
    DefineBAGRefreshWithLoadView defineBAGRefreshWithLoadView;
    UtilSharedPreferences sharedPreferences;
    String user_id, token;
    /**
     * Total result count from the server's count field, updated by every reply that parses; 0
     * until the first one.
     */
    int count = 0;

    Handler handler;
    String url;
    String position, keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_cr_result);
        initViews();
        setListeners();
        setAdapter();
    }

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

        defineBAGRefreshWithLoadView = new DefineBAGRefreshWithLoadView(context, true, true);
        bgaRefreshLayout.setRefreshViewHolder(defineBAGRefreshWithLoadView);
        defineBAGRefreshWithLoadView.updateLoadingMoreText("加载中...");
        bgaRefreshLayout.setDelegate(this);

        // Created on the main thread during onCreate, so its messages run there, while the network
        // callbacks run on OkHttp's threads and only post messages. Codes: 0 carries a page of
        // rows, 1 ends the active indicator, 2 ends loading-more, 3 carries an error text, 4 sends
        // the user to the login screen.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // On a refresh the old rows are dropped before the new page is appended,
                        // so the list then holds only page 1; on load-more the page is appended
                        // after the existing rows.
                        if (bgaRefreshType == 1) {
                            list.clear();
                            bgaRefreshLayout.endRefreshing();
                            MyLog.info("请求成功");
                        } else {
                            bgaRefreshLayout.endLoadingMore();
                        }
                        List<Fragment21Bean1> datas = (List<Fragment21Bean1>) msg.obj;
                        list.addAll(datas);
                        myAdapter.notifyDataSetChanged();
                        break;
                    case 1:
                        if (bgaRefreshType == 1) {
                            bgaRefreshLayout.endRefreshing();
                            MyLog.info("请求成功");
                        } else {
                            bgaRefreshLayout.endLoadingMore();
                        }
                        break;
                    case 2:
                        bgaRefreshLayout.endLoadingMore();
                        break;
                    case 3:
                        // A failed load-more has already raised currentPage, so lowering it makes
                        // the next attempt request the same page again.
                        if (bgaRefreshType == 2) {
                            currentPage--;
                        }
                        String message = (String) msg.obj;
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        break;
                    case 4:
                        Toast.makeText(context, getResources().getString(R.string.token_is_null), Toast.LENGTH_SHORT).show();
                        // Reached for JSON codes 30000 to 30003; the login screen is opened with
                        // position "other".
                        Intent intent = new Intent(context, ActivityLogin.class);
                        intent.putExtra("position", "other");
                        startActivity(intent);
                        sharedPreferences.setLeave(null);
                        break;
                }
            }
        };
        // Starts the first load through the refresh callback. myAdapter is only created by
        // setAdapter after this method returns, which works because the reply is handled later
        // through the handler on this same thread.
        bgaRefreshLayout.beginRefreshing();
    }

    public void setListeners() {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchCResult1Activity.this.finish();
            }
        });
    }

    /**
     * Builds the URL for the current page, posts the keyword and turns the reply into handler
     * messages; it returns at once and the result arrives on an OkHttp thread.
     */
    public void loadSearchResults() {
        // Built per request so the current page number (currentPage) is used
        String keywordSegment = Uri.encode(keyword);
        // Position "1" and "3" pick different endpoints; for any other value url keeps whatever it
        // held before.
        if (position.equals("1")) {
            url = "https://ios.courses.example/api/v2-course-search-experience/" + user_id + "/" + token + "/" + keywordSegment + "/" + currentPage + "/" + DATASIZE;
        } else if (position.equals("3")) {
            url = "https://ios.courses.example/api/v2-course-search-parents/" + user_id + "/" + token + "/" + keywordSegment + "/" + currentPage + "/" + DATASIZE;
        }
        OkHttpClient mOkHttpClient = new OkHttpClient();
        // The raw keyword is also sent as a form field, alongside the encoded path segment.
        RequestBody body = new FormBody.Builder()
                .add("keyword", keyword)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Message 1 is queued before message 3, so the indicator stops first, then the
                // error toast shows and, on load-more, the page is rolled back.
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(3, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Sent before any parsing, so the refresh or load-more indicator stops whatever
                // the outcome; case 0 ends it again when rows follow.
                handler.sendEmptyMessage(1);
                if (response.code() == 200) {
                    try {
                        // bytes() reads the whole body, which also closes it.
                        JSONObject responseJson = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        Log.i("responseJson", responseJson.toString());
                        // getInt and getString throw if code or msg is missing, which lands in the
                        // catch below and shows the exception text.
                        int code = responseJson.getInt("code");
                        String msg = responseJson.getString("msg");
                        // optInt gives 0 when count is absent, which makes the load-more check
                        // stop after page 1 (1 > 0/10).
                        count = responseJson.optInt("count");
                        if (code == 200) {
                            JSONArray data = responseJson.optJSONArray("data");
                            List<Fragment21Bean1> datas = new ArrayList<>();
                            // When data is missing or empty no message 0 is sent, so the list
                            // stays as it was and only message 1 has ended the indicator.
                            if (data != null && data.length() > 0) {
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject object = data.getJSONObject(i);
                                    Fragment21Bean1 fragment21Bean1 = new Fragment21Bean1();

                                    // optString turns absent fields into empty strings instead of
                                    // throwing.
                                    String categoryId = object.optString("categoryId");
                                    String categoryPid = object.optString("categoryPid");
                                    String categoryName = object.optString("categoryName");
                                    String categoryPeople = object.optString("categoryPeople");
                                    String categoryImg = object.optString("categoryImg");
                                    String categoryAbstract = object.optString("categoryAbstract");
                                    String categoryGrade = object.optString("categoryGrade");
                                    String categoryCount = object.optString("categoryCount");

                                    fragment21Bean1.setCategoryId(categoryId);
                                    fragment21Bean1.setCategoryPid(categoryPid);
                                    fragment21Bean1.setCategoryName(categoryName);
                                    fragment21Bean1.setCategoryPeople(categoryPeople);
                                    fragment21Bean1.setCategoryImg(categoryImg);
                                    fragment21Bean1.setCategoryAbstract(categoryAbstract);
                                    fragment21Bean1.setCategoryGrade(categoryGrade);
                                    fragment21Bean1.setCategoryCount(categoryCount);

                                    datas.add(fragment21Bean1);
                                }
                                handler.sendMessage(handler.obtainMessage(0, datas));
                            }
                        } else if (code == 404) {
                            handler.sendMessage(handler.obtainMessage(3, msg));
                        } else {
                            // These four codes route to message 4 (login) instead of a toast of
                            // msg.
                            if (code == 30000 || code == 30001 || code == 30002 || code == 30003) {
                                handler.sendEmptyMessage(4);
                            } else {
                                handler.sendMessage(handler.obtainMessage(3, msg));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(3, e.getMessage()));
                    }
                } else {
                    // The body is closed here because this path never reads it; the HTTP status
                    // message becomes the toast text.
                    response.body().close();
                    handler.sendMessage(handler.obtainMessage(3, response.message()));
                }
            }
        });
    }

    /**
     * Connects the adapter to the shared list; the click handler reads the row from list by
     * position, which is the same object the adapter passes as bean.
     */
    public void setAdapter() {
        myAdapter = new MyAdapter(context, list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(myAdapter);
        myAdapter.setOnClickListener(new MyAdapter.OnClickListener() {
            @Override
            public void onClick(View view, int position, Fragment21Bean1 bean) {
                Intent intent = new Intent(context, ActivityTopic1.class);
                intent.putExtra("categoryName", list.get(position).getCategoryName());
                intent.putExtra("categoryId", list.get(position).getCategoryId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // The footer text and image may have been changed by the end-of-data branch of load-more,
        // so a refresh restores them before page 1 is fetched.
        defineBAGRefreshWithLoadView.updateLoadingMoreText("加载中...");
        defineBAGRefreshWithLoadView.showLoadingMoreImg();

        currentPage = 1;
        loadSearchResults();
        // Setting the type after loadSearchResults() still works because the request is asynchronous: its handler
        // messages are processed on this thread only after this method returns.
        bgaRefreshType = 1;
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Integer division gives the number of full pages. With count 25 and DATASIZE 10, 25/10 is
        // 2: at page 1 and at page 2 the next page is requested, and at page 3 the check 3 > 2
        // stops loading.
        if (currentPage > count / DATASIZE) {
            defineBAGRefreshWithLoadView.updateLoadingMoreText("没有更多数据了");
            defineBAGRefreshWithLoadView.hideLoadingMoreImg();
            // Ending load-more after 1000 ms leaves the end-of-data footer visible for a second.
            handler.sendEmptyMessageDelayed(2, 1000);
        } else {
            // Raised before the request so the URL asks for the next page; case 3 undoes it if
            // that request fails.
            currentPage++;
            loadSearchResults();
            bgaRefreshType = 2;
        }
        return true;
    }

    /**
     * Binds Fragment21Bean1 rows into list_fragment_21_3 items and forwards taps and long presses
     * to the listeners the activity sets.
     */
    public static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        Context context;
        List<Fragment21Bean1> list;
        OnClickListener listener;
        OnLongClickListener longListener;

        public interface OnClickListener {
            void onClick(View view, int position, Fragment21Bean1 bean);
        }

        public void setOnClickListener(OnClickListener onClickListener) {
            listener = onClickListener;
        }

        public interface OnLongClickListener {
            void OnLongClick(View view, int position, Fragment21Bean1 bean);
        }

        public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
            longListener = onLongClickListener;
        }

        public MyAdapter(Context context, List<Fragment21Bean1> list) {
            this.context = context;
            // Keeps the caller's list reference, so changes made by the activity are what
            // getItemCount and onBindViewHolder see.
            this.list = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_fragment_21_3, parent, false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            holder.textView1.setText(list.get(position).getCategoryName());
            holder.textView2.setText(list.get(position).getCategoryAbstract());
            // The people count is shown with a fixed text suffix appended.
            holder.textView3.setText(list.get(position).getCategoryPeople() + "人参与");

            // Glide loads categoryImg resized to 120 by 90 dp converted to pixels, showing a
            // placeholder while loading and an error image if loading fails.
            Glide.with(context).load(list.get(position).getCategoryImg()).apply(new RequestOptions().placeholder(R.drawable.zhanweitu).error(com.chaychan.uikit.R.drawable.img_net_error).override(DensityUtil.dip2px(context, 120), DensityUtil.dip2px(context, 90))).into(holder.imageView);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position makes every row its own view type, so a holder is only reused
            // for the same position and a new one is inflated for each new position.
            return position;
        }

        /**
         * A non-static inner class, so it reads the adapter's context, list and listeners
         * directly.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            RoundedImageView imageView;
            TextView textView1, textView2, textView3;
            int w, h;

            public ViewHolder(View itemView) {
                super(itemView);

                imageView = itemView.findViewById(R.id.imageView);
                textView1 = itemView.findViewById(R.id.textView1);
                textView2 = itemView.findViewById(R.id.textView2);
                textView3 = itemView.findViewById(R.id.textView3);

                w = WidthHeight.getScreenSizeW(context);
                h = WidthHeight.getScreenSizeH(context);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getLayoutPosition is read at click time so the position matches the row
                        // as currently laid out, not as it was when the holder was built.
                        if (listener != null)
                            listener.onClick(view, getLayoutPosition(), list.get(getLayoutPosition()));
                    }
                });

                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (longListener != null)
                            longListener.OnLongClick(view, getLayoutPosition(), list.get(getLayoutPosition()));
                        // Returning true consumes the long press even when no listener is set, so
                        // no normal click follows it.
                        return true;
                    }
                });
            }
        }
    }
}
