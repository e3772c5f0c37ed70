/*
 * Shows the user's own tasks as a two-column grid, each cell with a task's first image and
 * description, loaded page by page with pull-to-refresh and pull-up loading, and lets a long press
 * delete a task. BGARefreshLayout calls the two delegate methods, which set currentPage and
 * bgaRefreshType and then call loadTaskList. OkHttp runs each request off the main thread, and its
 * callbacks report back through handler, which changes the list and the refresh indicators on the
 * UI thread. fragmentHomeworkBeanList is the same list object the adapter reads, so the handler's
 * clear and addAll, followed by notifyDataSetChanged, are what the grid shows. A successful delete
 * starts a new refresh, which reloads from page 1.
 */
package com.elvolia.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.elvolia.activity.ActivityHomeworkDetail;
import com.elvolia.activity.ActivityLogin;
import com.elvolia.android.R;
import com.elvolia.bean.FragmentHomeworkBean;
import com.elvolia.bgarefresh.DefineBAGRefreshWithLoadView;
import com.elvolia.util.UtilSharedPreferences;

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
 * setDelegate(this) in onCreateView makes the layout call the two delegate methods at the end of
 * the class when the user pulls down or up.
 */
public class FragmentGRZY1 extends Fragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    BGARefreshLayout bgaRefreshLayout;
    RecyclerView recyclerView;
    Handler handler;
    /**
     * This list object is handed to MyAdapter and never replaced, only cleared and appended on the
     * UI thread, so the fragment and the adapter always see the same items.
     */
    List<FragmentHomeworkBean> fragmentHomeworkBeanList = new ArrayList<>();
    MyAdapter myAdapter;
    Context context;
    String userId;
    String token;
    String userRole;
    /**
     * Null until the first loadTaskList creates it; the delete confirmation and handler case 3
     * both use it after that.
     */
    UtilSharedPreferences sharedPreferences;

    DefineBAGRefreshWithLoadView defineBAGRefreshWithLoadView;

    int DATASIZE = 8;//每页条数
    /**
     * Set from each successful response; while it is still 0 before the first one, the load-more
     * bound is 0, so pulling up reports no more data.
     */
    int count;//总多少条
    int currentPage = 1;//当前页码
    /**
     * Set by the delegate methods just before loadTaskList; the handler reads its current value,
     * while each request keeps its own copy as requestType.
     */
    int bgaRefreshType = -1;//1: 下拉刷新, 2: 上拉加载

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fcs, container, false);
        bgaRefreshLayout = view.findViewById(R.id.bgaRefreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
        context = getActivity();


        // Kept in a field because both delegate methods change its load-more text and image.
        defineBAGRefreshWithLoadView = new DefineBAGRefreshWithLoadView(getActivity(), true, true);
        bgaRefreshLayout.setRefreshViewHolder(defineBAGRefreshWithLoadView);
        defineBAGRefreshWithLoadView.updateLoadingMoreText("加载中...");
        bgaRefreshLayout.setDelegate(this);
        // Created on the main thread in onCreateView, so the messages the OkHttp callbacks send
        // are handled on the UI thread, where views and the shared list may be touched.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0://网络请求,直接刷新数据
                        // arg1 is the requestType the request captured when it was sent; a refresh
                        // result (1) replaces the whole list instead of appending to it.
                        if (msg.arg1 == 1) {
                            fragmentHomeworkBeanList.clear();
                            bgaRefreshLayout.endRefreshing();
                        } else if (bgaRefreshType == 1) {
                            // A load-more page that arrives after a refresh has begun is dropped.
                            break;
                        } else {
                            bgaRefreshLayout.endLoadingMore();
                        }

                        // obj is the list built in onResponse. For example, a refresh returning 8
                        // tasks leaves 8 items, and a following load-more of 8 makes 16.
                        List<FragmentHomeworkBean> datas = (List<FragmentHomeworkBean>) msg.obj;
                        fragmentHomeworkBeanList.addAll(datas);
                        myAdapter.notifyDataSetChanged();
                        break;
                    // Sent by every list callback before its result message, so the indicator
                    // stops before the data or the toast is handled. It picks the end call by the
                    // current bgaRefreshType, not by the request's type.
                    case 1:
                        if (bgaRefreshType == 1) {
                            bgaRefreshLayout.endRefreshing();
                        } else {
                            bgaRefreshLayout.endLoadingMore();
                        }
                        // Runs in both branches, so after a refresh both endRefreshing and
                        // endLoadingMore are called.
                        bgaRefreshLayout.endLoadingMore();
                        break;
                    case 2:
                        // Sent by the load-more delegate when the page bound is reached; it stops
                        // the indicator without making a request.
                        bgaRefreshLayout.endLoadingMore();
                        break;

                    // Sent when the server answers with one of the four login-rejection codes; it
                    // does nothing once the fragment has no activity.
                    case 3:
                        if (getActivity() == null) break;
                        Toast.makeText(context, getResources().getString(R.string.token_is_null), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(context, ActivityLogin.class);
                        intent.putExtra("position", "other");
                        getActivity().startActivity(intent);
                        sharedPreferences.setLeave(null);
                        break;
                    case 4:
                        // obj is the server's msg, an exception message or the HTTP reason phrase,
                        // shown as is.
                        Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        break;

                }
            }
        };
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // Runs before beginRefreshing so that myAdapter exists before any case 0 message calls
        // notifyDataSetChanged.
        setAdapter();
        // Starts the first load through the layout's refresh, which calls
        // onBGARefreshLayoutBeginRefreshing, so page and type are set before loadTaskList runs.
        bgaRefreshLayout.beginRefreshing();

        return view;
    }

    /**
     * Requests page currentPage of DATASIZE tasks for the stored user. The result goes back through the
     * handler as what 0, 3 or 4. bgaRefreshType must be set before calling, because loadTaskList hands it to
     * the handler, which uses it to decide whether to clear.
     */
    public void loadTaskList() {
        // Credentials are read again for every request; this is also where sharedPreferences is
        // first created.
        sharedPreferences = new UtilSharedPreferences(getActivity());
        userId = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();
        userRole = sharedPreferences.getUserRole();
        // Records the page this request asks for, so the failure paths can tell whether
        // currentPage has moved on since.
        final int page = currentPage;

        // p starts at 1 on refresh and grows by one per load-more; a failed load-more takes it back.
        // With DATASIZE 8, the second load-more after a refresh sends p=3&number=8.
        String url = "https://ios.elvolia.com/AppApi.php/V2/Task/taskListPage?user_id=" + userId + "&token=" + token + "&personage=one&p=" + currentPage + "&number=" + DATASIZE;
        final OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).get().build();
        // The token is masked before the URL is logged.
        Log.i("url", url.replace("&token=" + token, "&token=***"));
        // Captured now because a refresh or load-more may change bgaRefreshType before this
        // response arrives.
        final int requestType = bgaRefreshType;
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure the indicator is stopped and the error is shown.
                handler.sendEmptyMessage(1);
                // The page is rolled back only if currentPage still equals the page sent, so a
                // later refresh (reset to 1) or a newer load-more is not undone; page 1 is never
                // decremented.
                if (page > 1 && currentPage == page) currentPage--;
                handler.sendMessage(handler.obtainMessage(4, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Queued ahead of the result message, so case 1 is handled first.
                handler.sendEmptyMessage(1);
                if (response.code() == 200) {
                    try {
                        // The body is read in full as UTF-8; text that is not JSON, or that lacks
                        // code or msg, throws JSONException and ends in the catch below.
                        JSONObject responseJson = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        int code = responseJson.getInt("code");
                        String msg = responseJson.getString("msg");
                        Log.i("responseJson", responseJson.toString());
                        if (code == 200) {
                            // Feeds the page bound used by onBGARefreshLayoutBeginLoadingMore.
                            count = responseJson.getInt("count");
                            List<FragmentHomeworkBean> data = new ArrayList<>();
                            JSONArray jsonArray = responseJson.getJSONArray("data");
                            // Each entry needs taskDescription, taskVisible, a taskImg array,
                            // taskId and taskPossess; if any one is missing, the whole page is
                            // dropped through the catch.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                FragmentHomeworkBean fragmentHomeworkBean = new FragmentHomeworkBean();
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String taskDescription = jsonObject.getString("taskDescription");
                                String taskVisible = jsonObject.getString("taskVisible");
                                List<String> imageList = new ArrayList<>();
                                JSONArray imageArr = jsonObject.getJSONArray("taskImg");
                                for (int j = 0; j < imageArr.length(); j++) {
                                    String image = imageArr.getString(j);
                                    imageList.add(image);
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
                            // The request's own type goes in arg1, so the handler decides on
                            // clearing from the request and not from the current field.
                            handler.sendMessage(handler.obtainMessage(0, requestType, 0, data));

                        } else if (code == 30000 || code == 30001 || code == 30002 || code == 30003) {
                            handler.sendEmptyMessage(3);
                        } else {
                            // Any other code shows the server's msg text.
                            if (page > 1 && currentPage == page) currentPage--;
                            handler.sendMessage(handler.obtainMessage(4, msg));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (page > 1 && currentPage == page) currentPage--;
                        handler.sendMessage(handler.obtainMessage(4, e.getMessage()));
                    }
                } else {
                    // The unread body is closed here; the HTTP reason phrase is shown instead.
                    response.body().close();
                    if (page > 1 && currentPage == page) currentPage--;
                    handler.sendMessage(handler.obtainMessage(4, response.message()));
                }
            }
        });
    }

    /**
     * Binds the shared list to a new adapter; a tap opens the task's details, and a long press
     * asks whether to delete it.
     */
    public void setAdapter() {
        myAdapter = new MyAdapter(context, fragmentHomeworkBeanList);
        recyclerView.setAdapter(myAdapter);

        myAdapter.setOnClickListener(new MyAdapter.OnClickListener() {
            @Override
            public void onClick(View view, int position, FragmentHomeworkBean homework) {
                Intent intent = new Intent(context, ActivityHomeworkDetail.class);
                // The item is read from the fragment's list by position; it is the same list the
                // adapter binds, so it matches the tapped cell.
                intent.putExtra("taskId", fragmentHomeworkBeanList.get(position).getTaskId());
                intent.putExtra("taskPossess", fragmentHomeworkBeanList.get(position).getTaskPossess());
                startActivity(intent);
            }
        });

        myAdapter.setOnLongClickListener(new MyAdapter.OnLongClickListener() {
            @Override
            public void onLongClick(View view, final int position, FragmentHomeworkBean homework) {
                // Choosing 否 only closes the dialog.
                new AlertDialog.Builder(context).setTitle("删除此作业?")
                        .setIcon(R.drawable.shenbenshuxue2)
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Credentials are read again at confirm time. sharedPreferences
                                // exists only after loadTaskList() has run once.
                                userId = sharedPreferences.getUserId();
                                token = sharedPreferences.getToken();
                                // The task id is looked up when the user confirms, using the
                                // position captured at the long press.
                                String url = "https://ios.elvolia.com/AppApi.php/V2/Task/taskDel?user_id=" + userId + "&token=" + token + "&taskid=" + fragmentHomeworkBeanList.get(position).getTaskId();

                                final OkHttpClient okHttpClient = new OkHttpClient();
                                Request request = new Request.Builder().url(url).get().build();
                                Log.i("url", url.replace("&token=" + token, "&token=***"));
                                Call call = okHttpClient.newCall(request);
                                call.enqueue(new Callback() {
                                    // A failed delete shows the error and leaves the list as it is.
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        // onFailure runs on OkHttp's thread, so the error goes
                                        // through handler as case 4 to be shown.
                                        handler.sendMessage(handler.obtainMessage(4, e.getMessage()));
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        if (response.code() == 200) {
                                            try {
                                                JSONObject responseJson = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                                                Log.i("FragmentHomework2", responseJson.toString());
                                                int code = responseJson.getInt("code");
                                                final String msg = responseJson.getString("msg");
                                                if (code == 200) {
                                                    // After one second the server's msg is shown and a
                                                    // refresh begins, which reloads page 1 without the
                                                    // deleted task.
                                                    handler.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                                            bgaRefreshLayout.beginRefreshing();
                                                        }
                                                    }, 1000);
                                                } else if (code == 30000 || code == 30001 || code == 30002 || code == 30003) {
                                                    // The same four codes as the list request; here the
                                                    // login screen is opened directly, with no
                                                    // "position" extra and without calling setLeave.
                                                    handler.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (getActivity() == null) return;
                                                            Toast.makeText(context, getResources().getString(R.string.token_is_null), Toast.LENGTH_SHORT).show();
                                                            startActivity(new Intent(context, ActivityLogin.class));
                                                        }
                                                    });
                                                } else {
                                                    handler.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                                        }
                                                    });
                                                }
                                            } catch (Exception e) {
                                                // Any exception here is only printed, and no message
                                                // is shown.
                                                e.printStackTrace();
                                            }
                                        } else {
                                            // A non-200 answer is closed with no message, and the
                                            // list stays as it is.
                                            response.body().close();
                                        }
                                    }
                                });
                            }
                        }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                }).show();
            }
        });
    }

    //下拉刷新
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Restores the load-more text and image, which the load-more branch may have replaced with
        // 没有更多数据了 and hidden.
        defineBAGRefreshWithLoadView.updateLoadingMoreText("加载中...");
        defineBAGRefreshWithLoadView.showLoadingMoreImg();
        // Page 1 and type 1 must both be set before loadTaskList(), so the handler clears the old list.
        currentPage = 1;
        bgaRefreshType = 1;
        loadTaskList();
    }

    //上拉加载
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Uses integer division. With count 41 and DATASIZE 8 the bound is 5, so another page is
        // requested while currentPage is 5 or less.
        if (currentPage > (count / DATASIZE)) {
            defineBAGRefreshWithLoadView.updateLoadingMoreText("没有更多数据了");
            defineBAGRefreshWithLoadView.hideLoadingMoreImg();
            handler.sendEmptyMessage(2);
        } else {
            // Incremented before the request; the failure paths in loadTaskList undo it.
            currentPage++;
            bgaRefreshType = 2;
            loadTaskList();
            Log.d("FragmentHomework1加载加= ", String.valueOf(currentPage));
        }
        // Returns true in both branches, so each one must end the loading state through the
        // handler (case 1 or case 2).
        return true;
    }

    /**
     * Static, so it reaches the fragment only through the list and the listeners it is given.
     */
    public static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHold> {


        List<FragmentHomeworkBean> list = new ArrayList<>();
        Context context;

        public MyAdapter(Context context, List<FragmentHomeworkBean> list) {
            this.context = context;
            // Keeps the caller's list reference, so changes made to the fragment's list appear
            // after a notify.
            this.list = list;
        }

        OnClickListener onClickListener;

        public void setOnClickListener(OnClickListener listener) {
            this.onClickListener = listener;
        }

        public interface OnClickListener {
            void onClick(View view, int position, FragmentHomeworkBean homework);
        }

        OnLongClickListener onLongClickListener;

        public void setOnLongClickListener(OnLongClickListener listener) {
            this.onLongClickListener = listener;
        }

        public interface OnLongClickListener {
            void onLongClick(View view, int position, FragmentHomeworkBean homework);
        }

        @Override
        public ViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHold viewHold = new ViewHold(LayoutInflater.from(context).inflate(R.layout.item_fragment_homework, parent, false));
            return viewHold;
        }

        @Override
        public void onBindViewHolder(ViewHold holder, int position) {
            // Only the first image is shown. A task without images clears the image.
            if (list.get(position).getTaskImg().size() != 0) {
                GlideUtils.load(context, list.get(position).getTaskImg().get(0), holder.imageView);
            } else {
                // Cleared because RecyclerView reuses holders, which could otherwise still show
                // another task's image.
                Glide.with(context).clear(holder.imageView);
            }
            holder.textView.setText(list.get(position).getTaskDescription());
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Non-static, so the click handlers can read the adapter's list and listeners.
         */
        public class ViewHold extends RecyclerView.ViewHolder {

            ImageView imageView;
            TextView textView;

            public ViewHold(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.imageView);
                textView = itemView.findViewById(R.id.textView);

                // Registered once per holder; getLayoutPosition is read at click time, so it gives
                // the item the cell shows now, not the one it was first bound to.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onClickListener != null) {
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
                        // Returning true consumes the long press, so no tap is sent after it.
                        return true;
                    }
                });

            }
        }
    }

}
