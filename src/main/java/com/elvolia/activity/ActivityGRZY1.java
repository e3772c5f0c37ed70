/*
 * Shows the signed-in user's personal homework tasks in a two-column grid. They load page by page
 * from a task-list endpoint, with pull-to-refresh and load-more driven by BGARefreshLayout. OkHttp
 * callbacks run off the main thread, so they only post integer-coded messages to the Handler made
 * in initViews. That Handler appends data, ends the indicators, shows toasts, runs the loading
 * dialog or opens the login screen. currentPage, bgaRefreshType and count are shared between the
 * delegate methods and the callbacks, and the adapter reads the same list object the Handler
 * fills. A long press asks to delete a task, and a successful delete triggers a full refresh.
 */
package com.elvolia.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.bumptech.glide.Glide;
import com.chaychan.news.utils.GlideUtils;
import com.elvolia.android.R;
import com.elvolia.bean.FragmentHomeworkBean;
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

/**
 * 个人作业
 */
public class ActivityGRZY1 extends ActivityBase implements BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * Back arrow; setListeners makes it finish the activity.
     */
    ImageView imageView;
    BGARefreshLayout bgaRefreshLayout;
    /**
     * Refresh header and load-more footer; load-more switches its text and image to the "no more
     * data" state, and a refresh switches them back.
     */
    DefineBAGRefreshWithLoadView defineBAGRefreshWithLoadView;
    RecyclerView recyclerView;

    /**
     * Built in setAdapter around fragmentHomeworkBeanList itself, so Handler changes to that list
     * show after notifyDataSetChanged.
     */
    MyAdapter myAdapter;

    Context context;
    /**
     * Created on the main thread in initViews; every view change requested from a network callback
     * goes through it.
     */
    Handler handler;
    UtilSharedPreferences sharedPreferences;
    /**
     * userId and token are read again from preferences before each request, so a fresh login is
     * picked up.
     */
    String userId;
    String token;

    /**
     * Page size sent as the number parameter and also the divisor in the load-more check.
     */
    int DATASIZE = 8;
    /**
     * 1-based page sent as p. It goes up before a load-more request, back to 1 on refresh, and
     * down again when a load-more request fails, so the same page is asked for next time.
     */
    int currentPage = 1;
    /**
     * Total item count from the last successful response; it stays 0 until then, so load-more
     * reports no more data before any load succeeds.
     */
    int count;
    /**
     * 1 means the current request is a refresh and 2 a load-more; the Handler uses it to pick
     * which indicator to end and whether to clear the list.
     */
    int bgaRefreshType = -1;

    /**
     * Only the Handler's case 0 changes this list, so it is changed on the main thread only.
     */
    List<FragmentHomeworkBean> fragmentHomeworkBeanList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grzy);

        // initViews must run first because setListeners uses the imageView it finds.
        initViews();
        setListeners();
    }

    /**
     * 初始化ui和其他
     */
    public void initViews() {
        imageView=(ImageView)findViewById(R.id.imageView);
        bgaRefreshLayout = (BGARefreshLayout) findViewById(R.id.bgaRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        // context must be set before the preferences helper and setAdapter use it.
        context = this;
        sharedPreferences = new UtilSharedPreferences(context);

        defineBAGRefreshWithLoadView = new DefineBAGRefreshWithLoadView(this, true, true);

        bgaRefreshLayout.setRefreshViewHolder(defineBAGRefreshWithLoadView);
        defineBAGRefreshWithLoadView.updateLoadingMoreText("加载中...");
        // With this as delegate, pulling down calls onBGARefreshLayoutBeginRefreshing and
        // scrolling to the end calls onBGARefreshLayoutBeginLoadingMore.
        bgaRefreshLayout.setDelegate(this);

        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        // Runs before the Handler is created; nothing in setAdapter posts messages until a row is
        // long-pressed.
        setAdapter();

        //使用handle消息传送
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Codes: 0 page data, 1 end current indicator, 2 end load-more only, 3 token
                // rejected, 4 toast text, 5/6 show/hide loading dialog, 7 delete succeeded.
                switch (msg.what) {
                    case 0:
                        // On refresh the old rows are cleared only when new data arrives, so a
                        // failed refresh leaves the previous list on screen.
                        if (bgaRefreshType == 1) {
                            fragmentHomeworkBeanList.clear();
                            bgaRefreshLayout.endRefreshing();
                        } else {
                            bgaRefreshLayout.endLoadingMore();
                        }
                        // obj is the list built in onResponse; each successful response first
                        // sends message 1, then this one.
                        List<FragmentHomeworkBean> datas = (List<FragmentHomeworkBean>) msg.obj;
                        fragmentHomeworkBeanList.addAll(datas);
                        // A full notify is used because the list may just have been cleared rather
                        // than only appended to.
                        myAdapter.notifyDataSetChanged();
                        break;
                    case 1:
                        if (bgaRefreshType == 1) {
                            bgaRefreshLayout.endRefreshing();
                        } else {
                            bgaRefreshLayout.endLoadingMore();
                        }
                        break;
                    // Sent only by the load-more delegate when it finds no further pages.
                    case 2:
                        bgaRefreshLayout.endLoadingMore();
                        break;
                    // Server codes 30000 to 30003 lead here: the token message is shown, login is
                    // opened with position "other", and setLeave(null) is called; this activity
                    // stays open.
                    case 3:
                        Toast.makeText(context, getResources().getString(R.string.token_is_null), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(context, ActivityLogin.class);
                        intent.putExtra("position", "other");
                        startActivity(intent);
                        sharedPreferences.setLeave(null);
                        break;
                    case 4:
                        Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        break;
                    case 5:
                        showLoadingDialog();
                        break;
                    case 6:
                        hideLoadingDialog();
                        break;
                    // After a delete the server message is shown and a refresh reloads from page
                    // 1, so the deleted task leaves the grid.
                    case 7:
                        Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        bgaRefreshLayout.beginRefreshing();
                        break;
                }
            }
        };
        // Starts the first load through the refresh delegate; it has to come after the Handler is
        // assigned because the network callbacks post to it.
        bgaRefreshLayout.beginRefreshing();
    }

    /**
     * 监听返回
     */
    public void setListeners() {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 网络请求
     */
    public void loadTaskList() {
        userId = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();
        // The page number is captured so each callback can check that currentPage still belongs to
        // this request. Example: load-more sets currentPage to 3 and the request fails; 3 equals
        // page, so currentPage drops back to 2. If a refresh had reset it to 1 first, nothing is
        // changed.
        final int page = currentPage;

        // The token travels in the query string, which is why the log line below masks it.
        String url = "https://api.learning.example/AppApi.php/V2/Task/taskListPage?user_id=" + userId + "&token=" + token + "&personage=one&p=" + currentPage + "&number=" + DATASIZE;
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();

        // 日志中隐藏token
        Log.i("url", url.replace("&token=" + token, "&token=***"));

        // enqueue runs the request asynchronously; both callbacks run on an OkHttp thread, so they
        // touch views only through the Handler.
        Call call = okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure steps a load-more page back, closes the indicator and shows
                // the error.
                if (page > 1 && currentPage == page) currentPage--;
                // Message 1 ends whichever indicator bgaRefreshType names; message 4 then shows
                // the exception text.
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(4, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Sent first for every HTTP response, so the indicator is ended before parsing,
                // whatever the outcome.
                handler.sendEmptyMessage(1);
                if (response.code() == 200) {
                    try {
                        // The body is read in full as UTF-8; any failure here or in the JSON
                        // getters below falls into the catch and becomes a toast.
                        JSONObject responseJson = new JSONObject(new String(response.body().bytes(), "UTF-8"));

                        Log.i("FragmentHomework1", responseJson.toString());

                        int code = responseJson.getInt("code");
                        String msg = responseJson.getString("msg");

                        if (code == 200) {

                            // Stored for onBGARefreshLayoutBeginLoadingMore to decide whether
                            // another page exists.
                            count = responseJson.getInt("count");

                            List<FragmentHomeworkBean> data = new ArrayList<>();
                            JSONArray jsonArray = responseJson.getJSONArray("data");
                            // taskDescription, taskVisible, taskId and taskPossess are required,
                            // and getString throws if one is missing. taskImg is optional: when it
                            // is absent or empty the bean gets an empty image list.
                            for (int index = 0; index < jsonArray.length(); index++) {
                                FragmentHomeworkBean fragmentHomeworkBean = new FragmentHomeworkBean();
                                JSONObject jsonObject = jsonArray.getJSONObject(index);

                                String taskDescription = jsonObject.getString("taskDescription");
                                String taskVisible = jsonObject.getString("taskVisible");

                                List<String> imageList = new ArrayList<>();
                                JSONArray imageArr = jsonObject.optJSONArray("taskImg");
                                if (imageArr != null && imageArr.length() > 0) {
                                    for (int j = 0; j < imageArr.length(); j++) {
                                        String image = imageArr.getString(j);
                                        imageList.add(image);
                                    }
                                }

                                String taskId = jsonObject.getString("taskId");
                                String taskPossess = jsonObject.getString("taskPossess");

                                fragmentHomeworkBean.setTaskDescription(taskDescription);
                                fragmentHomeworkBean.setTaskVisible(taskVisible);
                                fragmentHomeworkBean.setTaskImg(imageList);
                                fragmentHomeworkBean.setTaskId(taskId);
                                fragmentHomeworkBean.setTaskPossess(taskPossess);

                                data.add(fragmentHomeworkBean);
                            }
                            // Sent even when the page is empty, in which case nothing is appended
                            // but the indicator has already ended.
                            handler.sendMessage(handler.obtainMessage(0, data));
                        } else if (code == 30000 || code == 30001 || code == 30002 || code == 30003) {
                            handler.sendEmptyMessage(3);
                        } else {
                            // Any other server code is a failure: the load-more page is rolled
                            // back and the server's msg is shown.
                            if (page > 1 && currentPage == page) currentPage--;
                            handler.sendMessage(handler.obtainMessage(4, msg));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Parsing errors are handled like a failed request: page rolled back,
                        // exception message shown.
                        if (page > 1 && currentPage == page) currentPage--;
                        handler.sendMessage(handler.obtainMessage(4, e.getMessage()));
                    }

                } else {
                    // The body is not read on this path, so it is closed here; the HTTP status
                    // message is shown.
                    response.body().close();
                    if (page > 1 && currentPage == page) currentPage--;
                    handler.sendMessage(handler.obtainMessage(4, response.message()));
                }
            }
        });
    }

    /**
     * Wires item taps to the detail screen and long presses to a delete confirmation; the adapter
     * wraps the shared list.
     */
    public void setAdapter() {
        myAdapter = new MyAdapter(context, fragmentHomeworkBeanList);
        recyclerView.setAdapter(myAdapter);
        myAdapter.setOnClickListener(new MyAdapter.OnClickListener() {
            @Override
            public void onClick(View view, int position, FragmentHomeworkBean fragmentHomeworkBean) {
                Intent intent = new Intent(context, ActivityHomeworkDetail.class);
                // The detail screen receives taskId and taskPossess taken from the shared list at
                // the tapped position.
                intent.putExtra("taskId", fragmentHomeworkBeanList.get(position).getTaskId());
                intent.putExtra("taskPossess", fragmentHomeworkBeanList.get(position).getTaskPossess());
                startActivity(intent);
            }
        });
        myAdapter.setOnLongClickListener(new MyAdapter.OnLongClickListener() {
            @Override
            public void onLongClick(View view, int position, FragmentHomeworkBean fragmentHomeworkBean) {
                // Nothing is sent unless the user confirms with the positive button.
                new AlertDialog.Builder(context)
                        .setTitle("删除此作业?")
                        .setIcon(R.drawable.shenbenshuxue2)
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                // The loading dialog is shown through the Handler, like message 6
                                // that hides it in every callback path.
                                handler.sendEmptyMessage(5);

                                userId = sharedPreferences.getUserId();
                                token = sharedPreferences.getToken();

                                // The task id is read from the list by position when the user
                                // confirms, not when the long press happened.
                                String url = "https://api.learning.example/AppApi.php/V2/Task/taskDel?user_id=" + userId + "&token=" + token + "&taskid=" + fragmentHomeworkBeanList.get(position).getTaskId();
                                OkHttpClient okHttpClient = new OkHttpClient();
                                Request request = new Request.Builder()
                                        .url(url)
                                        .get()
                                        .build();

                                // 日志中隐藏token
                                Log.i("url", url.replace("&token=" + token, "&token=***"));

                                Call call = okHttpClient.newCall(request);
                                call.enqueue(new okhttp3.Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        handler.sendEmptyMessage(6);
                                        handler.sendMessage(handler.obtainMessage(4, e.getMessage()));
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        handler.sendEmptyMessage(6);
                                        if (response.code() == 200) {
                                            try {
                                                JSONObject responseJson = new JSONObject(new String(response.body().bytes(), "UTF-8"));

                                                Log.i("FragmentHomework2", responseJson.toString());

                                                int code = responseJson.getInt("code");
                                                String msg = responseJson.getString("msg");

                                                if (code == 200) {
                                                    // A successful delete refreshes the whole list
                                                    // instead of removing the row locally.
                                                    handler.sendMessage(handler.obtainMessage(7, msg));
                                                } else if (code == 30000 || code == 30001 || code == 30002 || code == 30003) {
                                                    // Same token handling as the list request: the user
                                                    // is sent to the login screen.
                                                    handler.sendEmptyMessage(3);
                                                } else {
                                                    handler.sendMessage(handler.obtainMessage(4, msg));
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                handler.sendMessage(handler.obtainMessage(4, e.getMessage()));
                                            }
                                        } else {
                                            response.body().close();
                                            handler.sendMessage(handler.obtainMessage(4, response.message()));
                                        }
                                    }
                                });
                            }
                        })
                        .setNegativeButton("否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        })
                        .show();
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        // Restores the footer's loading text and image in case load-more had switched them to the
        // "no more data" state.
        defineBAGRefreshWithLoadView.updateLoadingMoreText("加载中...");
        defineBAGRefreshWithLoadView.showLoadingMoreImg();

        // A refresh always restarts from page 1; currentPage is the 1-based page number sent as p.
        currentPage = 1;
        // Marks this as a refresh, so the Handler clears the list when the first page arrives.
        bgaRefreshType = 1;

        loadTaskList();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // Integer division decides the last page. Example: count 20, DATASIZE 8 gives 2; from
        // pages 1 and 2 the request goes ahead (pages 2 and 3, items 9 to 20), and at page 3, 3 >
        // 2 shows no more data.
        if (currentPage > (count / DATASIZE)) {
            defineBAGRefreshWithLoadView.updateLoadingMoreText("没有更多数据了");
            defineBAGRefreshWithLoadView.hideLoadingMoreImg();
            // No request is made, so the Handler ends the load-more indicator straight away.
            handler.sendEmptyMessage(2);
        } else {
            // The page is advanced before the request; the callbacks step it back if this request
            // fails.
            currentPage++;
            bgaRefreshType = 2;
            loadTaskList();
            Log.d("FragmentHomework2加载加= ", String.valueOf(currentPage));
        }
        return true;
    }

    /**
     * Binds each task's first image and description; ViewHold is an inner class so its listeners
     * read the adapter's list and listeners.
     */
    public static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHold> {

        Context context;
        /**
         * The constructor replaces this empty list with the list passed in.
         */
        List<FragmentHomeworkBean> list = new ArrayList<>();
        MyAdapter.OnClickListener onClickListener;
        MyAdapter.OnLongClickListener onLongClickListener;

        public MyAdapter(Context context, List<FragmentHomeworkBean> list) {
            this.context = context;
            this.list = list;
        }

        public interface OnClickListener {
            void onClick(View view, int position, FragmentHomeworkBean fragmentHomeworkBean);
        }

        public void setOnClickListener(MyAdapter.OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
        }

        public interface OnLongClickListener {
            void onLongClick(View view, int position, FragmentHomeworkBean fragmentHomeworkBean);
        }

        public void setOnLongClickListener(MyAdapter.OnLongClickListener onLongClickListener) {
            this.onLongClickListener = onLongClickListener;
        }

        @Override
        public MyAdapter.ViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false because the RecyclerView attaches item views
            // itself.
            MyAdapter.ViewHold viewHold = new MyAdapter.ViewHold(LayoutInflater.from(context).inflate(R.layout.item_fragment_homework, parent, false));
            return viewHold;
        }

        @Override
        public void onBindViewHolder(MyAdapter.ViewHold holder, int position) {

            //加载网络图片
            if (list.get(position).getTaskImg().size() != 0) {
                GlideUtils.load(context, list.get(position).getTaskImg().get(0), holder.imageView);
            } else {
                Glide.with(context).clear(holder.imageView);
            }
            holder.textView.setText(list.get(position).getTaskDescription());
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class ViewHold extends RecyclerView.ViewHolder {
            ImageView imageView;
            TextView textView;

            public ViewHold(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.imageView);
                textView = (TextView) itemView.findViewById(R.id.textView);

                // The listener fields are checked at click time, so listeners set after a holder
                // was created still receive events.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onClickListener != null) {
                            // getLayoutPosition is read when the click happens, and the item is
                            // looked up from the list at that position.
                            onClickListener.onClick(view, getLayoutPosition(), list.get(getLayoutPosition()));
                        }
                    }
                });

                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (onLongClickListener != null) {
                            onLongClickListener.onLongClick(view, getLayoutPosition(), list.get(getLayoutPosition()));
                        }
                        // Returning true consumes the long press, so a normal click does not also
                        // fire.
                        return true;
                    }
                });
            }
        }

    }
}
