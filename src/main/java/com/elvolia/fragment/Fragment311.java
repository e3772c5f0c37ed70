/*
 * Shows the task list as a two-column grid with pull-to-refresh and load-more, fetched page by
 * page from a remote endpoint with OkHttp. A "Fragment311" broadcast or a pull starts a refresh,
 * which resets to page 1, and load-more advances currentPage while it stays within count /
 * DATASIZE. loadTaskList sends the request asynchronously. Its callbacks run on an OkHttp thread,
 * set count, roll back currentPage directly, and report to the UI only through handler messages.
 * Those messages run on the thread that created handler and make every change to
 * fragmentHomeworkBeanList and the refresh layout. The adapter holds that same list object, so
 * appending and calling notifyDataSetChanged updates the grid.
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
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.chaychan.news.ui.base.BaseFragment;
import com.chaychan.news.ui.base.BasePresenter;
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
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment311 extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
    BGARefreshLayout bgaRefreshLayout;
    RecyclerView recyclerView;
    DefineBAGRefreshWithLoadView defineBAGRefreshWithLoadView;
    public static final String TAG = Fragment311.class.getSimpleName();
    MyAdapter myAdapter;
    Handler handler;
    /**
     * Total task count from the last successful response. It is 0 until then, so a load-more
     * before any data stops at once, since 1 > 0 / 8.
     */
    int count;
    /**
     * Page size, sent as the number parameter and used as the divisor in the last-page check.
     */
    int DATASIZE = 8;
    /**
     * 1-based page of the latest request: reset to 1 by a refresh, raised by load-more, and
     * lowered again when a later page fails.
     */
    int currentPage = 1;
    /**
     * -1 before any request, 1 for a refresh, 2 for load-more. The handler ends the matching
     * indicator and treats any value but 1 as load-more.
     */
    int bgaRefreshType = -1;
    UtilSharedPreferences sharedPreferences;
    String userId, token, userRole;
    TaskListReceiver taskListReceiver;
    Context context;
    /**
     * Shared with MyAdapter by reference and changed only in handler case 0.
     */
    List<FragmentHomeworkBean> fragmentHomeworkBeanList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fcs, container, false);
        bgaRefreshLayout = (BGARefreshLayout) view.findViewById(R.id.bgaRefreshLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        context = getActivity();

        defineBAGRefreshWithLoadView = new DefineBAGRefreshWithLoadView(getActivity(), true, true);
        bgaRefreshLayout.setRefreshViewHolder(defineBAGRefreshWithLoadView);
        defineBAGRefreshWithLoadView.updateLoadingMoreText("加载中...");
        // Pull and load-more gestures call back into onBGARefreshLayoutBeginRefreshing and
        // onBGARefreshLayoutBeginLoadingMore on this fragment.
        bgaRefreshLayout.setDelegate(this);

        // If onCreateView runs again on the same instance, the earlier receiver is removed first,
        // so one broadcast cannot trigger two refreshes.
        if (taskListReceiver != null) {
            context.unregisterReceiver(taskListReceiver);
        }
        taskListReceiver = new TaskListReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("Fragment311");
        // Registered on the activity context; onDestroy unregisters it.
        context.registerReceiver(taskListReceiver, intentFilter);

        // Created here on the UI thread, so messages posted from OkHttp's callback thread are
        // handled where views may be touched.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Carries one parsed page. A refresh clears the old rows first so page 1
                    // replaces them, while load-more appends after them. Message 1 from the same
                    // response arrives before this one, so the indicator is already stopped by
                    // then.
                    case 0:
                        //重新刷新
                        if (bgaRefreshType == 1) {
                            fragmentHomeworkBeanList.clear();
                            bgaRefreshLayout.endRefreshing();
                        } else {
                            //加载更多
                            bgaRefreshLayout.endLoadingMore();
                        }
                        List<FragmentHomeworkBean> datas = (List<FragmentHomeworkBean>) msg.obj;
                        fragmentHomeworkBeanList.addAll(datas);
                        myAdapter.notifyDataSetChanged();
                        break;
                    // Every callback path sends this first, so the refresh or load-more indicator
                    // stops whatever the outcome.
                    case 1:
                        if (bgaRefreshType == 1) {
                            bgaRefreshLayout.endRefreshing();
                        } else {
                            //加载更多
                            bgaRefreshLayout.endLoadingMore();
                        }
                        break;

                    // Sent when no pages remain, to stop the load-more indicator the gesture
                    // started without making a request.
                    case 2:
                        bgaRefreshLayout.endLoadingMore();
                        break;
                    case 3: //token失效
                        // Skipped once the fragment is detached, since getResources and
                        // getActivity().startActivity both need the activity.
                        if (getActivity() == null) break;
                        Toast.makeText(context, getResources().getString(R.string.token_is_null), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(context, ActivityLogin.class);
                        intent.putExtra("position", "other");
                        getActivity().startActivity(intent);
                        sharedPreferences.setLeave(null);
                        break;
                    case 4:
                        // msg.obj holds the text to show: an exception message, the server's msg
                        // field, or the HTTP reason phrase.
                        String erroMsg = (String) msg.obj;
                        Toast.makeText(context, erroMsg, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
        // Two columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        setAdapter();

        return view;
    }

    //获取任务列表
    public void loadTaskList() {
        // Credentials are read again on every call, so a new login is used by the next request
        // without recreating the fragment.
        sharedPreferences = new UtilSharedPreferences(getActivity());
        userId = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();
        userRole = sharedPreferences.getUserRole();
        // Snapshot of the requested page; the callbacks compare it with currentPage, which a
        // refresh or another load-more may have changed by then.
        final int page = currentPage;
        // Query values: user_id and token from preferences, personage=all, p = currentPage and
        // number = DATASIZE. For example, the second load-more after a refresh sends p=3&number=8.
        String url = "https://api.example/AppApi.php/V2/Task/taskListPage?" +
                "user_id=" + userId +
                "&token=" + token +
                "&personage=all" +//查询所有的
                "&p=" + currentPage +
                "&number=" + DATASIZE;//每页数据数量
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url)
                .get()
                .build();
        Call call = okHttpClient.newCall(request);
        // enqueue returns at once; the callback methods run later on an OkHttp background thread.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);
                // Undoes the load-more increment so the next attempt asks for the same page: page
                // 2 fails, currentPage drops to 1, and the next load-more requests 2 again. It is
                // skipped for page 1 and when a refresh has already reset currentPage.
                if (page > 1 && currentPage == page) currentPage--;
                handler.sendMessage(handler.obtainMessage(4, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(1);
                if (response.code() == 200) {
                    try {
                        // The whole body is read as UTF-8 and parsed as one JSON object; a parse
                        // error or missing field falls through to the catch below.
                        JSONObject responseJson = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        Log.i("responseJson", responseJson.toString());
                        int code = responseJson.getInt("code");
                        String msg = responseJson.getString("msg");
                        // Rows are used only when both the HTTP status and the body's own code are
                        // 200.
                        if (code == 200) {
                            //获取数据成功
                            count = responseJson.getInt("count");//总数据
                            List<FragmentHomeworkBean> data = new ArrayList<>();
                            JSONArray jsonArray = responseJson.getJSONArray("data");
                            // Each element becomes one bean. getString throws on a missing key,
                            // which discards the whole page through the catch.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                FragmentHomeworkBean fragmentHomeworkBean = new FragmentHomeworkBean();
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String taskTitle = jsonObject.getString("taskTitle");//作业标题
                                String taskDescription = jsonObject.getString("taskDescription");//作业内容
                                String taskVisible = jsonObject.getString("taskVisible");//作业可见项
                                // optJSONArray yields null for a missing or non-array taskImg,
                                // which leaves an empty image list rather than null;
                                // onBindViewHolder calls size() on it.
                                JSONArray imageArr = jsonObject.optJSONArray("taskImg");//作业图片
                                List<String> imageList = new ArrayList<>();
                                if (imageArr != null && imageArr.length() > 0) {
                                    for (int j = 0; j < imageArr.length(); j++) {
                                        String image = imageArr.getString(j);
                                        imageList.add(image);
                                    }
                                }
                                String taskId = jsonObject.getString("taskId");//作业id
                                String taskPossess = jsonObject.getString("taskPossess");//上传者
                                fragmentHomeworkBean.setTaskTitle(taskTitle);
                                fragmentHomeworkBean.setTaskDescription(taskDescription);
                                fragmentHomeworkBean.setTaskVisible(taskVisible);
                                fragmentHomeworkBean.setTaskImg(imageList);
                                fragmentHomeworkBean.setTaskId(taskId);
                                fragmentHomeworkBean.setTaskPossess(taskPossess);
                                data.add(fragmentHomeworkBean);
                            }
                            // The whole page reaches the UI thread at once as message 0.
                            handler.sendMessage(handler.obtainMessage(0, data));
                        } else if (code == 30000 || code == 30001 || code == 30002 || code == 30003) {
                            //token 失效 ;请重新登录
                            handler.sendEmptyMessage(3);
                        } else {
                            //获取数据失败
                            if (page > 1 && currentPage == page) currentPage--;
                            // Any body code other than 200 or the four sent to message 3 rolls
                            // back the page and shows the server's msg text.
                            handler.sendMessage(handler.obtainMessage(4, msg));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A parse or field error also rolls back the page and shows the
                        // exception's message.
                        if (page > 1 && currentPage == page) currentPage--;
                        handler.sendMessage(handler.obtainMessage(4, e.getMessage()));
                    }
                } else {
                    // On a non-200 status the body is closed unread, the page is rolled back and
                    // the HTTP reason phrase is shown.
                    response.body().close();
                    if (page > 1 && currentPage == page) currentPage--;
                    handler.sendMessage(handler.obtainMessage(4, response.message()));
                }
            }
        });

    }

    /**
     * Builds the adapter over fragmentHomeworkBeanList itself, and a tap opens the task detail
     * with that task's taskId and taskPossess.
     */
    public void setAdapter() {
        myAdapter = new MyAdapter(context, fragmentHomeworkBeanList);
        recyclerView.setAdapter(myAdapter);
        myAdapter.setOnClickListener(new MyAdapter.OnClickListener() {
            @Override
            public void onClick(View view, int position, FragmentHomeworkBean homeworkBean) {
                //跳转到作业详情
                Intent intent = new Intent(getActivity(), ActivityHomeworkDetail.class);
                // Reads the row from the shared list by position, which is the same object the
                // adapter passes as homeworkBean.
                intent.putExtra("taskId", fragmentHomeworkBeanList.get(position).getTaskId());
                intent.putExtra("taskPossess", fragmentHomeworkBeanList.get(position).getTaskPossess());
                startActivity(intent);
            }
        });
    }

    @Override
    protected int provideContentViewId() {
        return 0;
    }

    /**
     * Pull-to-refresh and the broadcast receiver both arrive here. The load-more footer text and
     * image that a no-more-data stop changed are restored, then page 1 is fetched as a refresh.
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        defineBAGRefreshWithLoadView.updateLoadingMoreText("加载中...");
        defineBAGRefreshWithLoadView.showLoadingMoreImg();
        currentPage = 1;
        bgaRefreshType = 1;
        loadTaskList();
    }

    /**
     * Returns true in both branches; when no pages remain, it ends the loading state itself with
     * message 2 instead of making a request.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Integer division: with count 20 and DATASIZE 8 this gives 2, so pages 2 and 3 are
        // requested. The next attempt, at currentPage 3, stops with the "no more data" text.
        if (currentPage > count / DATASIZE) {
            defineBAGRefreshWithLoadView.updateLoadingMoreText("没有更多数据了");
            defineBAGRefreshWithLoadView.hideLoadingMoreImg();
            handler.sendEmptyMessage(2);
        } else {
            // Raised before the request is sent; a failed request lowers it again.
            currentPage += 1;
            bgaRefreshType = 2;
            loadTaskList();
            Log.d("FragmentHomework1加载加= ", String.valueOf(currentPage));
        }
        return true;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void loadData() {

    }


    /**
     * Static, so it keeps no reference to the fragment: it gets the context and list through the
     * constructor and reports taps through the listeners set on it.
     */
    public static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHold> {

        Context context;

        OnClickListener onClickListener;
        OnLongClickListener onLongClickListener;

        public interface OnClickListener {
            void onClick(View view, int position, FragmentHomeworkBean homeworkBean);
        }

        public void setOnClickListener(OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
        }

        public interface OnLongClickListener {
            void onLongClick(View view, int position, FragmentHomeworkBean homeworkBean);
        }

        public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
            this.onLongClickListener = onLongClickListener;
        }


        /**
         * An inner class, not static, so its click handlers read the adapter's current list and
         * listeners at tap time.
         */
        public class ViewHold extends RecyclerView.ViewHolder {

            ImageView imageView;
            TextView textView;

            public ViewHold(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.imageView);
                textView = (TextView) itemView.findViewById(R.id.textView);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onClickListener != null) {
                            // getLayoutPosition is read at tap time, so the row's current index
                            // picks the bean.
                            onClickListener.onClick(v, getLayoutPosition(), list.get(getLayoutPosition()));
                        }
                    }
                });

                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (onLongClickListener != null) {
                            onLongClickListener.onLongClick(v, getLayoutPosition(), list.get(getLayoutPosition()));
                        }
                        // Returns true whether or not a listener is set, marking the long press as
                        // handled.
                        return true;
                    }
                });
            }
        }

        /**
         * Replaced by the constructor's argument, so the adapter reads the caller's list directly.
         */
        List<FragmentHomeworkBean> list = new ArrayList<>();

        public MyAdapter(Context context, List<FragmentHomeworkBean> list) {
            this.context = context;
            this.list = list;
        }


        @Override
        public ViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false because the RecyclerView adds the row itself; the
            // parent supplies the layout params.
            ViewHold viewHold = new MyAdapter.ViewHold(LayoutInflater.from(context).inflate(R.layout.item_fragment_homework, parent, false));
            return viewHold;
        }

        @Override
        public void onBindViewHolder(ViewHold holder, int position) {
            // Only the first image is shown. A task without images clears the image.
            if (list.get(position).getTaskImg().size() != 0)
                GlideUtils.load(context, list.get(position).getTaskImg().get(0), holder.imageView);
            else
                Glide.with(context).clear(holder.imageView);
            holder.textView.setText(list.get(position).getTaskTitle());
        }



        @Override
        public int getItemCount() {
            // Follows the shared list's size, so it changes as soon as the handler appends rows.
            return list.size();
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onCreateView.
        context.unregisterReceiver(taskListReceiver);
    }

    /**
     * Ignores the intent's contents: any "Fragment311" broadcast starts a refresh.
     */
    public class TaskListReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // beginRefreshing shows the header and calls onBGARefreshLayoutBeginRefreshing through
            // the delegate set in onCreateView.
            bgaRefreshLayout.beginRefreshing();
        }
    }


}
