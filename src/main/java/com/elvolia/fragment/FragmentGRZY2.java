/*
 * Shows a paged two-column grid of homework tasks with pull-to-refresh and load-more. A refresh
 * resets currentPage to 1 and a load-more advances it; both then call loadTaskList, which sends an
 * asynchronous OkHttp GET and parses the JSON on OkHttp's callback thread. The callback never
 * touches views: it sends numbered messages to handler, which runs on the main thread and updates
 * fragmentHomeworkBeanList, the refresh indicators and toasts. The adapter holds that same list
 * object, so notifyDataSetChanged after clear or addAll is enough to redraw. bgaRefreshType
 * records the gesture in progress, and each request's own copy of it travels back in arg1 so that
 * late pages can be told apart.
 */
package com.elvolia.fragment;

import android.content.Context;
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
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the BGARefreshLayout delegate in onCreateView, so the layout calls the two
 * onBGARefreshLayoutBegin methods below on pull-down and on reaching the end of the grid.
 */
public class FragmentGRZY2 extends Fragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
    RecyclerView recyclerView;
    BGARefreshLayout bgaRefreshLayout;
    DefineBAGRefreshWithLoadView defineBAGRefreshWithLoadView;
    UtilSharedPreferences sharedPreferences;
    MyAdapter myAdapter;
    Context context;

    /**
     * Page size, sent as the number parameter and used as the divisor in the load-more check.
     */
    int DATASIZE = 8;
    /**
     * Page number, sent as "p". It is reset to 1 on refresh and incremented before each load-more
     * request; a failed load-more steps it back.
     */
    int currentPage = 1;
    /**
     * Set from the count field of each successful response and read only by the load-more check.
     */
    int count;//共多少个
    /**
     * -1 until the first gesture, 1 while a refresh is the latest request, 2 while a load-more is;
     * the handler compares it with the arg1 of a data message.
     */
    int bgaRefreshType = -1;
    String userId, token, userRole;
    /**
     * Assigned in onCreateView before the first refresh starts; the OkHttp callbacks reach the UI
     * only through it.
     */
    Handler handler;
    /**
     * The same list object is handed to MyAdapter, so it must be changed in place, never
     * reassigned.
     */
    List<FragmentHomeworkBean> fragmentHomeworkBeanList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fcs, container, false);
        bgaRefreshLayout = view.findViewById(R.id.bgaRefreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
        context = getActivity();
        defineBAGRefreshWithLoadView = new DefineBAGRefreshWithLoadView(getActivity(), true, true);
        bgaRefreshLayout.setRefreshViewHolder(defineBAGRefreshWithLoadView);
        defineBAGRefreshWithLoadView.updateLoadingMoreText("加载中...");
        bgaRefreshLayout.setDelegate(this);
        // Message codes: 0 carries a parsed page in obj and the request type in arg1, 1 stops the
        // indicator of the current gesture, 2 stops load-more only, 3 sends the user to the login
        // screen, and 4 toasts the String in obj.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        //加载作业列表数据
                        if (msg.arg1 == 1) {
                            // A refresh page replaces everything shown, while an accepted
                            // load-more page is appended below the existing rows.
                            fragmentHomeworkBeanList.clear();
                            bgaRefreshLayout.endRefreshing();//结束方法有两个  此个主要是顶部,loadmore是底部
                        } else if (bgaRefreshType == 1) {
                            // A load-more page that arrives after a refresh has begun is dropped.
                            break;
                        } else {
                            bgaRefreshLayout.endLoadingMore();
                        }
                        // obj is the List built in onResponse; the cast is unchecked.
                        List<FragmentHomeworkBean> datas = (List<FragmentHomeworkBean>) msg.obj;
                        fragmentHomeworkBeanList.addAll(datas);
                        myAdapter.notifyDataSetChanged();
                        break;
                    // Sent ahead of any parsing, so the indicator stops whether the page succeeds
                    // or fails.
                    case 1:
                        if (bgaRefreshType == 1) {
                            bgaRefreshLayout.endRefreshing();
                        } else {
                            bgaRefreshLayout.endLoadingMore();
                        }
                        bgaRefreshLayout.endLoadingMore();
                        break;
                    case 2:
                        bgaRefreshLayout.endLoadingMore();
                        break;

                    case 3:
                        // The message may run after the fragment has left its activity;
                        // getActivity is null then, and getResources would throw on a detached
                        // fragment.
                        if (getActivity() == null) break;
                        Toast.makeText(context, getResources().getString(R.string.token_is_null), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(context, ActivityLogin.class);
                        intent.putExtra("position", "other");
                        getActivity().startActivity(intent);
                        // The login screen is started first, then setLeave is called with null.
                        sharedPreferences.setLeave(null);
                        break;
                    case 4:
                        Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        };
        // Two cells per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // The adapter must be attached and the handler built before this, because beginRefreshing
        // leads to onBGARefreshLayoutBeginRefreshing and loadTaskList, whose results go through
        // both.
        setAdapter();
        bgaRefreshLayout.beginRefreshing();
        return view;
    }

    public void loadTaskList() {
        // User id, token and role are reread from preferences on every call, so a new login is
        // picked up by the next request.
        sharedPreferences = new UtilSharedPreferences(getActivity());
        userId = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();
        userRole = sharedPreferences.getUserRole();
        // page and requestType are frozen here because currentPage and bgaRefreshType may change
        // before the callback runs; the page rollback and the handler's stale-page check depend on
        // these copies.
        final int page = currentPage;
        // personage is fixed to child; p is the page number and number is DATASIZE.
        String url = "https://api.lessons.example/AppApi.php/V2/Task/taskListPage?user_id=" + userId + "&token=" + token + "&personage=child&p=" + currentPage + "&number=" + DATASIZE;
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).get().build();
        // Logs the URL with the token value swapped out, so ...&token=abc&p=1 is logged as
        // ...&token=***&p=1.
        Log.i("url", url.replace("&token=" + token, "&token=***"));
        final int requestType = bgaRefreshType;
        Call call = okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request stops the indicators and shows the error.
                handler.sendEmptyMessage(1);
                // Only a load-more page is stepped back, and only if no later gesture changed
                // currentPage: if page 3 fails while currentPage is still 3 it becomes 2, so the
                // next load-more asks for page 3 again; if a refresh has reset it to 1 meanwhile,
                // it stays 1.
                if (page > 1 && currentPage == page) currentPage--;
                handler.sendMessage(handler.obtainMessage(4, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Queued before the data message, so the main thread stops the indicator first and
                // then handles the page or the error.
                handler.sendEmptyMessage(1);
                if (response.code() == 200) {
                    try {
                        // Reads the whole body into memory as UTF-8 text before parsing.
                        JSONObject responseJson = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        // Application status inside the JSON, checked apart from the HTTP status
                        // above.
                        final int code = responseJson.getInt("code");
                        final String msg = responseJson.getString("msg");
                        Log.i("responseJson", responseJson.toString());
                        if (code == 200) {
                            count = responseJson.getInt("count");
                            List<FragmentHomeworkBean> data = new ArrayList<>();
                            JSONArray jsonArray = responseJson.getJSONArray("data");
                            // getString and getJSONArray throw JSONException when a key is
                            // missing, so one incomplete item fails the whole page through the
                            // catch below.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                FragmentHomeworkBean fragmentHomeworkBean = new FragmentHomeworkBean();
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String taskDescription = jsonObject.getString("taskDescription");
                                String taskVisible = jsonObject.getString("taskVisible");
                                List<String> imageList = new ArrayList<>();
                                JSONArray imageArr = jsonObject.getJSONArray("taskImg");
                                // taskImg may be empty; onBindViewHolder handles a task with no
                                // images.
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
                            // obtainMessage(what, arg1, arg2, obj): arg1 carries the request type
                            // the handler uses to drop late load-more pages.
                            handler.sendMessage(handler.obtainMessage(0, requestType, 0, data));
                        } else if (code == 30000 || code == 30001 || code == 30002 || code == 30003) {
                            handler.sendEmptyMessage(3);
                        } else {
                            // Any other code shows the server's msg text as a toast.
                            if (page > 1 && currentPage == page) currentPage--;
                            handler.sendMessage(handler.obtainMessage(4, msg));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (page > 1 && currentPage == page) currentPage--;
                        handler.sendMessage(handler.obtainMessage(4, e.getMessage()));
                    }
                } else {
                    // A non-200 HTTP status closes the body unread and toasts the reason phrase.
                    response.body().close();
                    if (page > 1 && currentPage == page) currentPage--;
                    handler.sendMessage(handler.obtainMessage(4, response.message()));
                }
            }
        });
    }

    /**
     * Builds the adapter over fragmentHomeworkBeanList and opens the detail screen on a tap.
     */
    public void setAdapter() {
        myAdapter = new MyAdapter(context, fragmentHomeworkBeanList);
        recyclerView.setAdapter(myAdapter);
        //点击某项跳转到作业详情
        myAdapter.setOnClickListener(new MyAdapter.OnClickListener() {
            @Override
            public void onClick(View view, int position, FragmentHomeworkBean fragmentHomeworkBean) {
                Intent intent = new Intent(context, ActivityHomeworkDetail.class);
                // Reads from the fragment's list by position; it is the same list the adapter
                // uses, so this is the tapped bean.
                intent.putExtra("taskId", fragmentHomeworkBeanList.get(position).getTaskId());
                intent.putExtra("taskPossess", fragmentHomeworkBeanList.get(position).getTaskPossess());
                startActivity(intent);
            }
        });
    }

    //刷新
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Restores the loading text and image that the end-of-data branch may have replaced.
        defineBAGRefreshWithLoadView.updateLoadingMoreText("加载中...");
        defineBAGRefreshWithLoadView.showLoadingMoreImg();
        // Both fields are set before loadTaskList, which reads currentPage into the URL and copies
        // bgaRefreshType for the callback.
        currentPage = 1;
        bgaRefreshType = 1;
        loadTaskList();
    }

    //加载
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Integer division. With count 20 and DATASIZE 8, 20 / 8 = 2, so more pages are requested
        // only while currentPage is at most 2.
        if (currentPage > (count / DATASIZE)) {
            defineBAGRefreshWithLoadView.updateLoadingMoreText("没有更多数据了");
            defineBAGRefreshWithLoadView.hideLoadingMoreImg();
            // No request is sent; message 2 ends the load-more indicator.
            handler.sendEmptyMessage(2);
        } else {
            // Incremented before loadTaskList so the URL asks for the next page; a failed request
            // steps it back.
            currentPage++;
            bgaRefreshType = 2;
            loadTaskList();
            Log.d("FragmentHomework1加载加= ", String.valueOf(currentPage));
        }
        // Returns true in both branches.
        return true;
    }

    //Adapter
    public static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHold> {
        Context context;
        List<FragmentHomeworkBean> list = new ArrayList<>();
        OnClickListener onClickListener;
        OnLongClickListener onLongClickListener;

        public MyAdapter(Context context, List<FragmentHomeworkBean> list) {
            this.context = context;
            // Keeps the caller's list object itself, replacing the initializer's empty list, so
            // the fragment's clear and addAll show after notifyDataSetChanged.
            this.list = list;
        }

        public class ViewHold extends RecyclerView.ViewHolder {
            ImageView imageView;
            TextView textView;

            public ViewHold(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.imageView);
                textView = itemView.findViewById(R.id.textView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onClickListener != null) {
                            // getLayoutPosition is read when tapped, so the position matches the
                            // current list contents.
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
                        // Returning true consumes the long press, so it does not also count as a
                        // click.
                        return true;
                    }
                });
            }
        }

        public void setOnClickListener(OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
        }

        public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
            this.onLongClickListener = onLongClickListener;
        }

        @Override
        public ViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
            MyAdapter.ViewHold viewHold = new MyAdapter.ViewHold(LayoutInflater.from(context).inflate(R.layout.item_fragment_homework, parent, false));
            return viewHold;

        }

        @Override
        public void onBindViewHolder(ViewHold holder, int position) {
            // Only the first image is shown. A task without images clears the image.
            if (list.get(position).getTaskImg().size() != 0) {
                GlideUtils.load(context, list.get(position).getTaskImg().get(0), holder.imageView);
            } else {
                // Holders are recycled, so without clearing, a reused cell could keep the image of
                // the task it showed before.
                Glide.with(context).clear(holder.imageView);
            }
            // The description is the only text shown per cell.
            holder.textView.setText(list.get(position).getTaskDescription());
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        //点击事件
        public interface OnClickListener {
            /**
             * Receives the tapped view, its position and the bean at that position.
             */
            public void onClick(View view, int position, FragmentHomeworkBean fragmentHomeworkBean);
        }

        //长按事件
        public interface OnLongClickListener {
            public void onLongClick(View view, int position, FragmentHomeworkBean fragmentHomeworkBean);
        }
    }
}
