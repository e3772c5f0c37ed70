/*
 * Shows the stored user's works as a pull-to-refresh, paged list, where a tap opens a work's
 * detail and a long press can delete it. Refresh and load-more callbacks set the mode and page,
 * then call loadMyWorks, which sends an OkHttp GET. Its background callbacks post numbered
 * messages to a main-thread handler, which ends spinners, merges rows into the list shared with
 * the adapter, shows errors or opens the login screen. A broadcast with action "Fragment322" or a
 * successful delete starts a fresh refresh. Static helpers turn each row's seconds timestamp into
 * short relative text.
 */
package com.elvolia.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.chaychan.news.ui.base.BaseFragment;
import com.chaychan.news.ui.base.BasePresenter;
import com.chaychan.news.utils.GlideUtils;
import com.elvolia.activity.ActivityLogin;
import com.elvolia.activity.ActivityWorksDetail;
import com.elvolia.adapter.GridViewAdapter;
import com.elvolia.android.R;
import com.elvolia.bean.FragmentWorkskBean;
import com.elvolia.bgarefresh.DefineBAGRefreshWithLoadView;
import com.elvolia.util.UtilSharedPreferences;
import com.elvolia.view.CutomGridView;
import com.xiaozhu.photos.base.Config;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人作品列表
 */
public class Fragment322 extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
    public static final String TAG = "Fragment322";

    BGARefreshLayout bgaRefreshLayout;
    RecyclerView recyclerView;
    /**
     * Header view whose loading-more text and image are switched between the loading state and the
     * "没有更多数据了" state by the two delegate callbacks below.
     */
    DefineBAGRefreshWithLoadView defineBAGRefreshWithLoadView;

    /**
     * DATASIZE is the page size, sent as number. currentPage is the 1-based index of the last page
     * loaded; load-more sends the next one as p.
     */
    int DATASIZE = 3, currentPage = 1;
    String token, userId;
    UtilSharedPreferences sharedPreferences;
    /**
     * Created in onCreateView on the main thread, so OkHttp callbacks, which run on background
     * threads, reach the views only through messages: 0 delivers rows, 1 ends the active spinner,
     * 2 ends load-more, 3 sends the user to login and 4 shows a toast.
     */
    Handler handler;
    MyAdapter myAdapter;
    /**
     * -1 until the first gesture, 1 for pull-to-refresh and 2 for load-more. The handler reads it
     * when a message is handled, not when the request was sent.
     */
    int bgaRefreshType = -1;
    /**
     * The same list instance is handed to MyAdapter in setAdapter, so the handler changes it in
     * place and then only needs notifyDataSetChanged.
     */
    List<FragmentWorkskBean> fragmentWorkskBeanList = new ArrayList<>();
    /**
     * Total reported by the last code-200 list reply. It is written on an OkHttp thread and read
     * by the load-more check.
     */
    int count;
    F refreshReceiver;
    /**
     * The hosting activity, captured in onCreateView, so that registering and unregistering the
     * receiver go through the same context.
     */
    Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fcs, container, false);
        bgaRefreshLayout = (BGARefreshLayout) view.findViewById(R.id.bgaRefreshLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        context = getActivity();
        defineBAGRefreshWithLoadView = new DefineBAGRefreshWithLoadView(getActivity(), true, true);
        bgaRefreshLayout.setRefreshViewHolder(defineBAGRefreshWithLoadView);
        defineBAGRefreshWithLoadView.updateLoadingMoreText("加载中...");
        bgaRefreshLayout.setDelegate(this);
        // 获取_屏幕_高和宽_数据
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Screen size is stored in static Config fields, so every reader of Config sees the values
        // from the latest view creation.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Config.EXACT_SCREEN_HEIGHT = displayMetrics.heightPixels;
        Config.EXACT_SCREEN_WIDTH = displayMetrics.widthPixels;
        // If the view is created again on the same fragment instance, the earlier receiver is
        // unregistered first, so only one registration stays active.
        if (refreshReceiver != null) {
            context.unregisterReceiver(refreshReceiver);
        }
        refreshReceiver = new F();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("Fragment322");
        // Any broadcast with this action triggers F, which begins a refresh and so reloads from
        // page 1.
        context.registerReceiver(refreshReceiver, intentFilter);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // In refresh mode the list is cleared first, so page 1 replaces the old rows.
                    // In load-more mode rows are appended, and this is the only place currentPage
                    // advances, so a failed load leaves the page unchanged and a retry asks for
                    // the same page. onResponse sends message 1 before this one, so the spinner
                    // has already been ended once by the time rows arrive.
                    case 0:
                        if (bgaRefreshType == 1) {
                            fragmentWorkskBeanList.clear();
                            bgaRefreshLayout.endRefreshing();
                        } else {
                            bgaRefreshLayout.endLoadingMore();
                            currentPage++;
                        }
                        // Unchecked cast back from the list that onResponse built and passed as
                        // msg.obj.
                        List<FragmentWorkskBean> datas = (List<FragmentWorkskBean>) msg.obj;
                        fragmentWorkskBeanList.addAll(datas);
                        myAdapter.notifyDataSetChanged();
                        break;
                    // Sent first by every response and every failure of the list request, whatever
                    // the outcome.
                    case 1:
                        if (bgaRefreshType == 1)
                            bgaRefreshLayout.endRefreshing();
                        else
                            bgaRefreshLayout.endLoadingMore();
                        break;
                    // Sent only by the no-more branch of load-more, to close the loading state
                    // that returning true opened.
                    case 2:
                        bgaRefreshLayout.endLoadingMore();
                        break;
                    // Sent when the list or delete request returns server code 30000, 30001, 30002
                    // or 30003. It opens ActivityLogin with "position" set to "other" and clears
                    // the stored leave value.
                    case 3:
                        if (getActivity() == null) break;
                        Toast.makeText(getActivity(),
                                getResources().getString(R.string.token_is_null),
                                Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(getActivity(), ActivityLogin.class);
                        intent.putExtra("position", "other");
                        getActivity().startActivity(intent);
                        // sharedPreferences is always set by this point, because message 3 is only
                        // sent after loadMyWorks() or the delete handler has assigned it.
                        sharedPreferences.setLeave(null);
                        break;
                    // msg.obj is a server message, an exception message or an HTTP reason phrase,
                    // depending on the sender.
                    case 4:
                        String errMsg = (String) msg.obj;
                        Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
        // A grid with a span count of 1, so rows fill the full width one below another.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        setAdapter();
        return view;
    }

    /**
     * 获取个人作品内容
     */
    public void loadMyWorks() {
        // User id and token are read again on each call, so a login made in between takes effect
        // on the next refresh.
        sharedPreferences = new UtilSharedPreferences(getActivity());
        userId = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();
        // With an empty user id no request is made and no message is sent.
        if (!TextUtils.isEmpty(userId)) {
            OkHttpClient okHttpClient = new OkHttpClient();
            // For load-more of page 2 with the default size, the query starts
            // "?p=2&number=3&personage=one&user_id=". The token always comes last.
            String url = "https://api.example/AppApi.php/V2/interaction/actionListPage"
                    + "?p=" + currentPage + "&number=" + DATASIZE
                    + "&personage=one&user_id=" + userId
                    + "&token=" + token;
            Request request = new Request.Builder()
                    .url(url)
                    .get()
                    .build();
            // 日志中不输出 token
            Log.i("url", url.substring(0, url.indexOf("&token=")));
            Call call = okHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A network failure ends the spinner with message 1, then toasts the exception
                    // message with message 4.
                    handler.sendEmptyMessage(1);
                    handler.sendMessage(handler.obtainMessage(4, e.getMessage()));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Sent before the body is parsed, so the spinner stops whether parsing then
                    // succeeds, fails or reports a server error.
                    handler.sendEmptyMessage(1);
                    if (response.code() == 200) {
                        try {
                            JSONObject responseJson = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                            Log.i("FragmentWorks1", responseJson.toString());
                            // "code" and "msg" are required. If either is missing, a JSONException
                            // goes to the catch below and becomes a toast.
                            int code = responseJson.getInt("code");
                            String msg = responseJson.getString("msg");
                            if (code == 200) {
                                // count is updated before the rows are posted, so the next
                                // load-more check already uses the new total.
                                count = responseJson.getInt("count");
                                List<FragmentWorkskBean> data = new ArrayList<>();
                                JSONArray jsonArray = responseJson.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    FragmentWorkskBean fragmentWorkskBean = new FragmentWorkskBean();
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    // Each getString here is mandatory. A single row without one
                                    // of these keys throws and drops the whole page through the
                                    // catch.
                                    String actionAvatar = jsonObject.getString("actionAvatar");
                                    String actionNickName = jsonObject.getString("actionNickName");
                                    String actionDescription = jsonObject.getString("actionDescription");
                                    String actionTime = jsonObject.getString("actionTime");
                                    String actionId = jsonObject.getString("actionId");
                                    String actionPossess = jsonObject.getString("actionPossess");
                                    List<String> imageList = new ArrayList<>();
                                    // optJSONArray gives null when "actionWorks" is missing or is
                                    // not an array, which leaves the row with an empty image list.
                                    JSONArray imageArr = jsonObject.optJSONArray("actionWorks");
                                    if (imageArr != null) {
                                        if (imageArr.length() > 0) {
                                            for (int j = 0; j < imageArr.length(); j++) {
                                                String image = imageArr.getString(j);
                                                imageList.add(image);
                                            }
                                        }
                                    }
                                    fragmentWorkskBean.setActionAvatar(actionAvatar);
                                    fragmentWorkskBean.setActionNickName(actionNickName);
                                    fragmentWorkskBean.setActionDescription(actionDescription);
                                    fragmentWorkskBean.setActionTime(actionTime);
                                    fragmentWorkskBean.setActionWorks(imageList);
                                    fragmentWorkskBean.setActionId(actionId);
                                    fragmentWorkskBean.setActionPossess(actionPossess);
                                    data.add(fragmentWorkskBean);
                                }
                                Message message = handler.obtainMessage(0, data);
                                handler.sendMessage(message);
                            } else if (code == 30000 || code == 30001 || code == 30002 || code == 30003) {
                                handler.sendEmptyMessage(3);
                            } else {
                                Message message = handler.obtainMessage(4, msg);
                                handler.sendMessage(message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Message message = handler.obtainMessage(4, e.getMessage());
                            handler.sendMessage(message);
                        }
                    } else {
                        // A non-200 HTTP status skips parsing. The body is closed and its reason
                        // phrase is toasted.
                        response.body().close();
                        Message message = handler.obtainMessage(4, response.message());
                        handler.sendMessage(message);
                    }
                }
            });
        }
    }

    /**
     * 设置_显示_适配器
     */
    public void setAdapter() {
        // The adapter gets the fragment's own list reference, not a copy made here.
        myAdapter = new MyAdapter(context, fragmentWorkskBeanList);
        recyclerView.setAdapter(myAdapter);
        myAdapter.setOnClickListener(new MyAdapter.OnClickListener() {
            @Override
            public void onClick(View view, int position, FragmentWorkskBean fragmentWorkskBean) {
                Intent intentDetail = new Intent(getActivity(), ActivityWorksDetail.class);
                // The row is looked up in the fragment's list by the adapter position passed at
                // tap time.
                intentDetail.putExtra("actionId", fragmentWorkskBeanList.get(position).getActionId());
                intentDetail.putExtra("actionPossess", fragmentWorkskBeanList.get(position).getActionPossess());
                startActivity(intentDetail);
            }
        });
        myAdapter.setOnLongClickListener(new MyAdapter.OnLongClickListener() {
            @Override
            public void onLongClick(View view, int position, FragmentWorkskBean fragmentWorkskBean) {
                // Only "是" acts. "否" has an empty handler and just closes the dialog.
                new AlertDialog.Builder(getActivity())
                        .setTitle("删除此作品?")
                        .setIcon(R.drawable.shenbenshuxue2)
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Credentials are read again when the user confirms, as in
                                // loadMyWorks.
                                sharedPreferences = new UtilSharedPreferences(getActivity());
                                userId = sharedPreferences.getUserId();
                                token = sharedPreferences.getToken();
                                String url = "https://api.example/AppApi.php/V2/interaction/actionDel"
                                        + "?user_id=" + userId
                                        + "&token=" + token
                                        + "&actionid=" + fragmentWorkskBeanList.get(position).getActionId();
                                OkHttpClient okHttpClient = new OkHttpClient();
                                Request request = new Request.Builder()
                                        .url(url)
                                        .get()
                                        .build();
                                // 日志中不输出 token
                                Log.i("url", url.substring(0, url.indexOf("&token=")));
                                Call call = okHttpClient.newCall(request);
                                call.enqueue(new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        // A delete failure only toasts. No spinner is running for
                                        // this request, so message 1 is not sent.
                                        handler.sendMessage(handler.obtainMessage(4, e.getMessage()));
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        if (response.code() == 200) {
                                            try {
                                                JSONObject responseJson = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                                                Log.i("FragmentWorks2", responseJson.toString());
                                                int code = responseJson.getInt("code");
                                                String msg = responseJson.getString("msg");
                                                if (code == 200) {
                                                    // On success the runnable is posted to the main
                                                    // thread and runs after 1000 ms. It shows the server
                                                    // message and begins a refresh, which reloads page 1
                                                    // so the deleted work disappears. The null check
                                                    // skips this if the fragment has left its activity
                                                    // during the delay.
                                                    handler.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (getActivity() == null) return;
                                                            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                                                            bgaRefreshLayout.beginRefreshing();
                                                        }
                                                    }, 1000);
                                                } else if (code == 30000 || code == 30001 || code == 30002 || code == 30003) {
                                                    handler.sendEmptyMessage(3);
                                                } else {
                                                    Message message = handler.obtainMessage(4, msg);
                                                    handler.sendMessage(message);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                Message message = handler.obtainMessage(4, e.getMessage());
                                                handler.sendMessage(message);
                                            }
                                        } else {
                                            response.body().close();
                                            Message message = handler.obtainMessage(4, response.message());
                                            handler.sendMessage(message);
                                        }
                                    }
                                });
                            }
                        })
                        .setNegativeButton("否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Resets the footer text and image so that an earlier "没有更多数据了" state does not carry over
        // into the new list.
        defineBAGRefreshWithLoadView.updateLoadingMoreText("加载中...");
        defineBAGRefreshWithLoadView.showLoadingMoreImg();
        // Page 1 and refresh mode are set before loadMyWorks, which reads currentPage while
        // building the URL.
        currentPage = 1;
        bgaRefreshType = 1;
        loadMyWorks();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Stops once the 1-based page index passes count / DATASIZE in integer division. With
        // count 7 and DATASIZE 3, 7 / 3 is 2, so pages 2 and 3 are still requested and loading
        // stops at currentPage 3. count stays 0 until a code-200 reply arrives, so a load-more before
        // that always stops here.
        if (currentPage > (count / DATASIZE)) {
            defineBAGRefreshWithLoadView.updateLoadingMoreText("没有更多数据了");
            defineBAGRefreshWithLoadView.hideLoadingMoreImg();
            handler.sendEmptyMessage(2);
        } else {
            // The page is raised only while loadMyWorks builds its URL synchronously, then
            // restored. The handler's message 0 makes the real advance on success. For example,
            // currentPage 1 becomes 2 for the URL "p=2", drops back to 1, and becomes 2 again only
            // when the rows arrive.
            currentPage = currentPage + 1;
            bgaRefreshType = 2;
            loadMyWorks();
            currentPage = currentPage - 1;
        }
        // Returns true in both branches. In the no-more branch, message 2 ends the loading state.
        return true;
    }

    /**
     * 时间戳.显示方式
     */
    public static String getFormatTime(long timesamp) {
        String result;
        // Compares calendar fields in the default time zone. A 0 from convert2long is formatted
        // like any other instant and gets the full-year form.
        Calendar todayCalendar = Calendar.getInstance();
        Calendar otherCalendar = Calendar.getInstance();
        otherCalendar.setTimeInMillis(timesamp);

        SimpleDateFormat timeFormat = new SimpleDateFormat("M月d日 HH:mm");
        SimpleDateFormat yearTimeFormat = new SimpleDateFormat("yyyy年M月d日 HH:mm");
        SimpleDateFormat hourAndMinFormat = new SimpleDateFormat("HH:mm");
        boolean yearTemp = todayCalendar.get(Calendar.YEAR) == otherCalendar.get(Calendar.YEAR);
        if (yearTemp) {
            int todayMonth = todayCalendar.get(Calendar.MONTH);
            int otherMonth = otherCalendar.get(Calendar.MONTH);
            if (todayMonth == otherMonth)//表示是同一个月
            {
                // Difference of day-of-month within the same month. 0 gives "HH:mm", 1 gives "昨天
                // HH:mm", and anything else, including a negative value for a later day, gives
                // "M月d日 HH:mm".
                int temp = todayCalendar.get(Calendar.DAY_OF_MONTH) - otherCalendar.get(Calendar.DAY_OF_MONTH);
                switch (temp) {
                    case 0:
                        result = hourAndMinFormat.format(new Date(timesamp));
                        break;
                    case 1:
                        result = "昨天 " + hourAndMinFormat.format(new Date(timesamp));
                        break;
                    default:
                        result = timeFormat.format(new Date(timesamp));
                }
            } else {
                // Same year but a different month always uses the month-day form, even for the day
                // before.
                result = timeFormat.format(new Date(timesamp));
            }
        } else {
            result = yearTimeFormat.format(new Date(timesamp));
        }
        return result;
    }

    /**
     * 将时间转换为时间戳
     */
    public static long convert2long(String time) {
        // Stays 0 if parsing fails, which includes the empty string that timeStamp2Date returns
        // for a missing timestamp.
        long times = 0;
        try {
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                // Parsed in the default time zone, matching timeStamp2Date's formatting, so the
                // round trip keeps the same instant to the second.
                times = sf.parse(time).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } catch (android.net.ParseException e) {
            e.printStackTrace();
        }

        return times;
    }

    /**
     * 时间戳转成str类型时间
     */
    public static String timeStamp2Date(String seconds, String format) {
        String str = "";
        // A null, empty or literal "null" value gives the empty string.
        if (seconds != null && !seconds.isEmpty() && !seconds.equals("null")) {
            if (format == null || format.isEmpty()) {
                format = "yyyy-MM-dd HH:mm:ss";
            }
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            // Appending "000" multiplies the seconds by 1000 as text. "1500" becomes 1500000 ms. A
            // non-numeric value makes Long.valueOf throw NumberFormatException, and nothing here
            // catches it.
            str = sdf.format(new Date(Long.valueOf(seconds + "000")));
        }
        return str;
    }


    /**
     * Registered in onCreateView and unregistered in onDestroy. Each broadcast it receives starts
     * a pull-to-refresh through the layout, which then calls the refresh delegate.
     */
    public class F extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            bgaRefreshLayout.beginRefreshing();
        }
    }

    /**
     * Binds work rows to item_fragment_works views. Tap and long-press events are forwarded
     * through the two listener interfaces set by the fragment.
     */
    public static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHold> {
        Context context;
        List<FragmentWorkskBean> list;

        public void setOnClickListener(OnClickListener onClickListener1) {
            this.onClickListener = onClickListener1;
        }

        OnClickListener onClickListener;

        public void setOnLongClickListener(OnLongClickListener onLongLongClickListener2) {
            this.onLongClickListener = onLongLongClickListener2;
        }

        OnLongClickListener onLongClickListener;


        public MyAdapter(Context context, List<FragmentWorkskBean> list) {
            this.context = context;
            this.list = list;
        }

        /**
         * Replaces the list reference instead of copying it. After this, changes to the fragment's
         * list are not seen by the adapter.
         */
        public void addData(List<FragmentWorkskBean> tempL) {
            this.list = tempL;
            notifyDataSetChanged();
        }

        @Override
        public MyAdapter.ViewHold onCreateViewHolder(ViewGroup parent, int position) {
            MyAdapter.ViewHold viewHold = new MyAdapter.ViewHold(
                    LayoutInflater
                            .from(context)
                            .inflate(R.layout.item_fragment_works, parent, false));
            return viewHold;
        }

        @Override
        public void onBindViewHolder(MyAdapter.ViewHold holder, int position) {
            /*
              赋值：头像.昵称.内容描述
             */
            GlideUtils.load(context, list.get(position).getActionAvatar(), holder.imageViewAvatar);
            holder.textView1.setText(list.get(position).getActionNickName());
            holder.textView2.setText(list.get(position).getActionDescription());
            // The time string goes through three steps: seconds to "yyyy-MM-dd HH:mm:ss", then to
            // milliseconds, then to relative display text.
            holder.textView3.setText(getFormatTime(convert2long(timeStamp2Date(list.get(position).getActionTime(), null))));
            // This listener captures the position at bind time, while the itemView listener in
            // ViewHold reads the layout position when clicked.
            holder.llItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null)
                        onClickListener.onClick(view, position, list.get(position));
                }
            });
            List<String> imags = list.get(position).getActionWorks();
            // A null image list leaves all three media views as they are.
            if (imags != null) {
                if (imags.size() == 1) {
                    String path = imags.get(0);
                    // The extension is everything after the last dot. With no dot, lastIndexOf
                    // gives -1 and the whole path is used. "clip.MP4" gives "MP4", which takes the
                    // video branch.
                    String end = path.substring(path.lastIndexOf(".") + 1, path.length());
                    if (end.contains("mp4") || end.contains("MP4")) {//视频
                        holder.imageViewVideo.setVisibility(View.VISIBLE);
                        holder.cutomGridView.setVisibility(View.GONE);
                    } else {
                        //GIF动画
                        holder.imageView_gif.setVisibility(View.GONE);
                        //视频
                        holder.imageViewVideo.setVisibility(View.GONE);
                        //图片
                        holder.cutomGridView.setVisibility(View.VISIBLE);
                        GridViewAdapter mGVAdapter = new GridViewAdapter(context, imags);
                        holder.cutomGridView.setAdapter(mGVAdapter);
                        mGVAdapter.notifyDataSetInvalidated();
                    }
                } else {
                    //GIF动画
                    holder.imageView_gif.setVisibility(View.GONE);
                    //视频
                    holder.imageViewVideo.setVisibility(View.GONE);
                    //图片
                    holder.cutomGridView.setVisibility(View.VISIBLE);
                    // Zero paths or two or more paths always use the image grid, even if some of
                    // them are videos.
                    GridViewAdapter mGVAdapter = new GridViewAdapter(context, imags);
                    holder.cutomGridView.setAdapter(mGVAdapter);
                    mGVAdapter.notifyDataSetInvalidated();
                }
            }
        }

        /**
         * 视频播放对话框
         */
        public void f_video_play(final String videoUrl) {
            // Builds a dialog from dialog_video_play that plays the URL with media controls, loops
            // it, and closes on any touch.
            final Dialog dialog = new Dialog(context);
            RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_video_play, null);
            final VideoView videoView = (VideoView) relativeLayout.findViewById(R.id.videoView);
            videoView.setVideoURI(Uri.parse(videoUrl));
            MediaController mediaController = new MediaController(context);
            videoView.setMediaController(mediaController);
            mediaController.setMediaPlayer(videoView);
            videoView.start();

            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Looping can only be set once the player is prepared, so it is done here
                    // rather than next to start().
                    mp.setLooping(true);
                }
            });
            videoView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returns false, so the touch still reaches the VideoView after the dismiss.
                    dialog.dismiss();
                    return false;
                }
            });
            dialog.setContentView(relativeLayout);
            dialog.show();
            // Applied after show(). The transparent background and full-screen size are set on the
            // dialog's window once it is showing.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * 每个位置使用单独的视图类型
         */
        @Override
        public int getItemViewType(int position) {
            // Since each position has its own view type, a holder is only reused for the same
            // position index.
            return position;
        }

        /**
         * Finds the row's views once and attaches tap and long-press listeners that look up the
         * row by layout position at event time.
         */
        public class ViewHold extends RecyclerView.ViewHolder {
            ImageView imageViewAvatar, imageView_gif, imageViewVideo;
            TextView textView1, textView2, textView3;
            CutomGridView cutomGridView;
            LinearLayout llItem;
            int widthPixels = 0, heightPixels = 0, width = 0, height = 0;

            public ViewHold(View itemView) {
                super(itemView);
                imageViewAvatar = (ImageView) itemView.findViewById(R.id.imageViewAvatar);
                imageView_gif = (ImageView) itemView.findViewById(R.id.imageView_gif);
                imageViewVideo = (ImageView) itemView.findViewById(R.id.imageViewVideo);
                llItem = (LinearLayout) itemView.findViewById(R.id.ll_item);
                textView1 = (TextView) itemView.findViewById(R.id.textView1);
                textView2 = (TextView) itemView.findViewById(R.id.textView2);
                textView3 = (TextView) itemView.findViewById(R.id.textView3);
                cutomGridView = (CutomGridView) itemView.findViewById(R.id.cutomGridView);
                // Fills widthPixels and heightPixels from the context's display metrics. width and
                // height stay 0 in the shown code.
                getDeviceD();
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onClickListener != null)
                            onClickListener.onClick(view, getLayoutPosition(), list.get(getLayoutPosition()));
                    }
                });
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (onLongClickListener != null)
                            onLongClickListener.onLongClick(view, getLayoutPosition(), list.get(getLayoutPosition()));
                        // Returns true, which consumes the long press so it does not also count as
                        // a click.
                        return true;
                    }
                });
            }

            /**
             * 获取_屏幕的宽与高
             */
            private void getDeviceD() {
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                widthPixels = dm.widthPixels;
                heightPixels = dm.heightPixels;
            }
        }

        public interface OnClickListener {
            void onClick(View view, int positon, FragmentWorkskBean fragmentWorkskBean);
        }

        public interface OnLongClickListener {
            void onLongClick(View view, int positon, FragmentWorkskBean fragmentWorkskBean);
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        // This fragment uses no presenter.
        return null;
    }

    @Override
    protected int provideContentViewId() {
        // The layout is inflated in onCreateView above, and this returns 0.
        return 0;
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters through the activity context saved in onCreateView, matching the register
        // call.
        context.unregisterReceiver(refreshReceiver);
    }
}
