/*
 * Shows a paged list of interaction posts from a server, with pull-to-refresh, load-more and a tap
 * that opens a detail screen. The refresh callbacks set currentPage and bgaRefreshType, then call
 * loadWorks. loadWorks sends an OkHttp GET, parses the JSON on the network thread and posts
 * numbered messages to handler. handler runs on the main thread and updates
 * fragmentWorkskBeanList, which MyAdapter shares, along with the refresh indicators. onCreateView
 * must run first, because it creates context, handler, the adapter and the broadcast receiver that
 * every later path uses. A broadcast with action "Fragment321" starts a refresh, and the static
 * time helpers turn each post's timestamp into a label.
 */
package com.elvolia.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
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
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the BGARefreshLayout delegate, so the layout's pull and scroll gestures arrive at the
 * two onBGARefreshLayoutBegin methods below.
 */
public class Fragment321 extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
    public static final String TAG = "Fragment321";
    BGARefreshLayout bgaRefreshLayout;
    RecyclerView recyclerView;
    DefineBAGRefreshWithLoadView defineBAGRefreshWithLoadView;
    /**
     * Set to the hosting activity in onCreateView and used afterwards for the receiver, toasts and
     * the adapter.
     */
    Context context;
    /**
     * Bound to the thread that runs onCreateView, so messages sent from OkHttp callbacks are
     * handled there and may touch views.
     */
    Handler handler;
    MyAdapter myAdapter;
    /**
     * Kept so onCreateView can drop an earlier registration and onDestroy can unregister it.
     */
    BR br;
    //网络请求
    String userId, token;
    /**
     * Recreated on every loadWorks call; handler case 3 relies on it being set.
     */
    UtilSharedPreferences sharedPreferences;
    //刷新数据
    int DATASIZE = 3;
    /**
     * One-based page sent as p: reset to 1 on refresh, raised before each load-more, and lowered
     * again by handler case 4 when that load-more fails.
     */
    int currentPage = 1;
    //1刷新,2加载
    int bgaRefreshType = -1;
    /**
     * Total item count from the last successful response, written on the network thread. It starts
     * at 0, so before any response 0 / 3 = 0, currentPage 1 > 0, and load-more stops at once.
     */
    int count;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated without attaching, because the fragment framework adds the returned view
        // itself.
        View view = layoutInflater.inflate(R.layout.fcs, viewGroup, false);
        //bgaRefrshLayout
        bgaRefreshLayout = (BGARefreshLayout) view.findViewById(R.id.bgaRefreshLayout);
        //recyclerView
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        context = getActivity();
        /*defineBAGRefreshWithLoadView*/
        defineBAGRefreshWithLoadView = new DefineBAGRefreshWithLoadView(getActivity(), true, true);
        //设置主要细节
        bgaRefreshLayout.setRefreshViewHolder(defineBAGRefreshWithLoadView);
        // Sets the footer text before any load-more; onBGARefreshLayoutBeginRefreshing sets it
        // again after the "no more data" text.
        defineBAGRefreshWithLoadView.updateLoadingMoreText("加载中...");
        bgaRefreshLayout.setDelegate(this);
        //设置屏幕宽和高
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Stores the screen size in static Config fields.
        Config.EXACT_SCREEN_HEIGHT = dm.heightPixels;
        Config.EXACT_SCREEN_WIDTH = dm.widthPixels;

        //接收广播
        if (br != null) {
            // If the view is rebuilt while this fragment instance keeps its receiver, the old one
            // is removed so the context never holds two registrations of br.
            context.unregisterReceiver(br);
        }
        br = new BR();
        IntentFilter filter = new IntentFilter();
        filter.addAction("Fragment321");
        // From here on any broadcast with action "Fragment321" reaches BR.onReceive and starts a
        // refresh.
        context.registerReceiver(br, filter);

        //处理线程
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Codes: 0 carries a parsed page, 1 ends whichever indicator is active, 2 ends
                // load-more when no page is left, 3 is an expired login, 4 carries a message to
                // show.
                switch (msg.what) {
                    case 0:/**处理数据**/
                        //判断刷新方式
                        if (bgaRefreshType == 1) {//发起刷新
                            // A refresh replaces the list, so old rows are cleared before the new
                            // page is appended; a load-more only appends.
                            fragmentWorkskBeanList.clear();
                            bgaRefreshLayout.endRefreshing();
                        } else {
                            bgaRefreshLayout.endLoadingMore();
                        }
                        List<FragmentWorkskBean> datas = (List<FragmentWorkskBean>) msg.obj;
                        // The adapter holds this same list object, so adding here and notifying is
                        // enough to show the rows.
                        fragmentWorkskBeanList.addAll(datas);
                        myAdapter.notifyDataSetChanged();
                        break;
                    case 1:
                        if (bgaRefreshType == 1) {//发起刷新
                            bgaRefreshLayout.endRefreshing();
                        } else {
                            bgaRefreshLayout.endLoadingMore();
                        }
                        break;
                    case 2:
                        bgaRefreshLayout.endLoadingMore();
                        break;
                    // Codes 30000 to 30003 lead here. sharedPreferences is set in loadWorks(), which
                    // always runs before this message can be sent.
                    case 3:
                        // Once the fragment is detached, getActivity() is null and getResources()
                        // would throw, so the message is dropped.
                        if (getActivity() == null) break;
                        Toast.makeText(getActivity(), getResources().getString(R.string.token_is_null), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(getActivity(), ActivityLogin.class);
                        intent.putExtra("position", "other");
                        getActivity().startActivity(intent);
                        sharedPreferences.setLeave(null);
                        break;
                    // obj carries the server msg, an exception message or the HTTP reason phrase.
                    // A failed load-more page is stepped back so the next load-more asks for it
                    // again.
                    case 4:
                        if (bgaRefreshType == 2) currentPage--;
                        String message = (String) msg.obj;
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
        //布局
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        // Needs recyclerView, which was looked up above, and context, which was set above.
        setAdapter();
        return view;
    }

    //联网获取互动圈数据
    public void loadWorks() {
        // Re-read on each call so the latest stored user id and token go into the request.
        sharedPreferences = new UtilSharedPreferences(getActivity());
        userId = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();
        // Without a stored user id no request is made and handler gets no message from this call.
        if (!TextUtils.isEmpty(userId)) {
            OkHttpClient okHttpClient = new OkHttpClient();
            // Query fields: p is the page, number the page size DATASIZE, plus the user id and
            // token read above.
            String url = "https://ios.app.example/AppApi.php/V2/interaction/actionListPage?p=" + currentPage + "&number=" + DATASIZE + "&personage=all&user_id=" + userId + "&token=" + token;
            Request request = new Request.Builder()
                    .url(url)
                    .get()
                    .build();
            //日志中不输出token
            Log.i("url", url.substring(0, url.lastIndexOf("&token=")));
            Call call = okHttpClient.newCall(request);
            // enqueue runs the callbacks on an OkHttp worker thread, so every UI effect is routed
            // through handler messages.
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A network failure ends the indicator first, then shows the exception text
                    // through case 4.
                    handler.sendEmptyMessage(1);
                    handler.sendMessage(handler.obtainMessage(4, e.getMessage()));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Each completed response ends the indicator first, whichever outcome message
                    // follows.
                    handler.sendEmptyMessage(1);
                    if (response.code() == 200) {
                        try {
                            // bytes() reads the whole body and closes it, so this branch needs no
                            // separate close.
                            JSONObject responseJson = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                            Log.i("FragmentWorks1", responseJson.toString());
                            //success data msg count
                            int code = responseJson.getInt("code");
                            String msg = responseJson.getString("msg");
                            if (code == 200) {
                                // Saved for the last-page check in
                                // onBGARefreshLayoutBeginLoadingMore.
                                count = responseJson.getInt("count");
                                List<FragmentWorkskBean> data = new ArrayList<>();
                                JSONArray jsonArray = responseJson.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    //里面图片
                                    FragmentWorkskBean fragmentWorkskBean = new FragmentWorkskBean();
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    // A missing key in any item throws, which fails the whole page
                                    // rather than skipping the item.
                                    String actionAvatar = jsonObject.getString("actionAvatar");
                                    String actionNickName = jsonObject.getString("actionNickName");
                                    String actionDescription = jsonObject.getString("actionDescription");
                                    String actionTime = jsonObject.getString("actionTime");
                                    String actionId = jsonObject.getString("actionId");
                                    String actionPossess = jsonObject.getString("actionPossess");
                                    List<String> imageList = new ArrayList<>();
                                    // optJSONArray gives null when actionWorks is missing or is
                                    // not an array; the item then keeps an empty image list.
                                    JSONArray imageArr = jsonObject.optJSONArray("actionWorks");
                                    if (imageArr != null && imageArr.length() > 0) {
                                        for (int j = 0; j < imageArr.length(); j++) {
                                            String image = imageArr.getString(j);
                                            imageList.add(image);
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
                                // The whole page goes in one message, so handler appends it in a
                                // single step and notifies once.
                                Message message = handler.obtainMessage(0, data);
                                handler.sendMessage(message);
                            } else if (code == 30000 || code == 30001 || code == 30002 || code == 30003) {
                                // These four server codes mean the login is no longer valid;
                                // handler case 3 sends the user to ActivityLogin.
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
                        // The body was not read on this path, so it is closed here before the HTTP
                        // reason phrase is shown.
                        response.body().close();
                        Message message = handler.obtainMessage(4, response.message());
                        handler.sendMessage(message);
                    }
                }
            });
        }
    }

    //accept数据源
    List<FragmentWorkskBean> fragmentWorkskBeanList = new ArrayList<>();

    public void setAdapter() {
        // Passes the fragment's own list object, so later changes to fragmentWorkskBeanList appear
        // in the adapter without copying.
        myAdapter = new MyAdapter(context, fragmentWorkskBeanList);
        recyclerView.setAdapter(myAdapter);
        myAdapter.setOnClickListener(new MyAdapter.OnClickListener() {
            @Override
            public void onClick(View view, final int position, FragmentWorkskBean fragmentWorkskBean) {
                //跳转至作品详情页面
                Intent intent = new Intent(getActivity(), ActivityWorksDetail.class);
                // Reads the bean from the shared list at the clicked position; with the shared
                // list this is the same object as the listener's argument.
                intent.putExtra("actionId", fragmentWorkskBeanList.get(position).getActionId());
                intent.putExtra("actionPossess", fragmentWorkskBeanList.get(position).getActionPossess());
                startActivity(intent);

            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        // Restores the footer text and spinner that the last-page branch of load-more may have
        // changed.
        defineBAGRefreshWithLoadView.updateLoadingMoreText("加载中...");
        defineBAGRefreshWithLoadView.showLoadingMoreImg();
        // A refresh always starts again from page 1, and type 1 makes handler clear the list
        // before adding.
        currentPage = 1;
        bgaRefreshType = 1;
        loadWorks();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // Integer division sets the last page: with count 7 and DATASIZE 3, 7 / 3 = 2, so page 3
        // is still requested from currentPage 2 and loading stops once currentPage reaches 3.
        if (currentPage > count / DATASIZE) {
            // With no page left, the footer shows the end text and hides its spinner, and message
            // 2 ends the load-more state.
            defineBAGRefreshWithLoadView.updateLoadingMoreText("没有更多数据了");
            defineBAGRefreshWithLoadView.hideLoadingMoreImg();
            handler.sendEmptyMessage(2);
        } else {
            // The page is raised before the request; handler case 4 lowers it again if this
            // request fails.
            currentPage += 1;
            bgaRefreshType = 2;
            loadWorks();
        }
        return true;
    }


    /**
     * Static, so it holds no fragment reference; it binds each FragmentWorkskBean to an
     * item_fragment_works row.
     */
    public static class MyAdapter extends RecyclerView.Adapter<Fragment321.MyAdapter.ViewHold> {
        Context context;
        List<FragmentWorkskBean> list;

        public void setOnClickListener(Fragment321.MyAdapter.OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
        }

        /**
         * Set by the fragment's setAdapter and called from both the row and its ll_item.
         */
        Fragment321.MyAdapter.OnClickListener onClickListener;

        public void setOnLongClickListener(Fragment321.MyAdapter.OnLongClickListener onLongClickListener) {
            this.onLongClickListener = onLongClickListener;
        }

        /**
         * Stays null unless setOnLongClickListener is called.
         */
        Fragment321.MyAdapter.OnLongClickListener onLongClickListener;

        public MyAdapter(Context context, List<FragmentWorkskBean> list) {
            this.context = context;
            this.list = list;
        }

        public void addData(List<FragmentWorkskBean> tempL) {
            // Replaces the list reference, so after this call the adapter no longer shares the
            // fragment's list.
            this.list = tempL;
            notifyDataSetChanged();
        }

        @Override
        public Fragment321.MyAdapter.ViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with the parent for layout params but not attached, as RecyclerView
            // requires.
            Fragment321.MyAdapter.ViewHold viewHold = new Fragment321.MyAdapter.ViewHold(LayoutInflater.from(this.context).inflate(R.layout.item_fragment_works, parent, false));
            return viewHold;
        }

        @Override
        public void onBindViewHolder(final Fragment321.MyAdapter.ViewHold holder, final int position) {
            //设置数据
            GlideUtils.load(context, list.get(position).getActionAvatar(), holder.imageViewAvatar);
            //昵称
            holder.textView1.setText(list.get(position).getActionNickName());
            holder.textView2.setText(list.get(position).getActionDescription());
            // actionTime holds Unix seconds and passes through three steps: it is formatted as
            // "yyyy-MM-dd HH:mm:ss", parsed back to milliseconds, then given a relative label. An
            // empty or "null" value gives "", which parses to 0 and shows a 1970 date with its
            // year.
            holder.textView3.setText(getFormatTime(convert2long(timeStamp2Date(list.get(position).getActionTime(), null))));
            //item点击事件
            holder.llItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        // Uses the position captured at bind time, unlike the row listener, which
                        // asks for getLayoutPosition at click time.
                        onClickListener.onClick(v, position, list.get(position));
                    }
                }
            });
            //设置图片

            List<String> imags = list.get(position).getActionWorks();
            // When imags is null the row's image views keep whatever visibility they already had.
            if (imags != null) {
                if (imags.size() == 1) {
                    //单张图片
                    String path = imags.get(0);
                    // Takes the text after the last dot: "a/b.mp4" gives "mp4". A path with no dot
                    // gives lastIndexOf -1, so the whole path is checked.
                    String end = path.substring(path.lastIndexOf(".") + 1, path.length());
                    if (end.contains("mp4") || end.contains("MP4")) {
                        //视频
                        holder.imageViewVideo.setVisibility(View.VISIBLE);
                        holder.cutomGridView.setVisibility(View.GONE);
                    } else {
                        holder.imageView_gif.setVisibility(View.GONE);
                        holder.imageViewVideo.setVisibility(View.GONE);
                        holder.cutomGridView.setVisibility(View.VISIBLE);
                        // Builds a new grid adapter on every bind for this row's image list.
                        GridViewAdapter mGVAdapter = new GridViewAdapter(context, imags);
                        holder.cutomGridView.setAdapter(mGVAdapter);
                        mGVAdapter.notifyDataSetInvalidated();
                    }
                } else {
                    //多张图片
                    holder.imageView_gif.setVisibility(View.GONE);
                    holder.imageViewVideo.setVisibility(View.GONE);
                    holder.cutomGridView.setVisibility(View.VISIBLE);
                    GridViewAdapter mGVAdapter = new GridViewAdapter(context, imags);
                    holder.cutomGridView.setAdapter(mGVAdapter);
                    mGVAdapter.notifyDataSetInvalidated();
                }
            }

        }

        /**
         * Plays url in a full-screen dialog that loops the video and closes on the first touch.
         */
        public void f_video_play(final String url) {
            //视频播放
            final Dialog dialog = new Dialog(context);
            RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_video_play, null);
            VideoView videoView = (VideoView) relativeLayout.findViewById(R.id.videoView);
            videoView.setVideoURI(Uri.parse(url));
            MediaController mediaController = new MediaController(context);
            videoView.setMediaController(mediaController);
            mediaController.setMediaPlayer(videoView);
            videoView.start();
            // setLooping is only available on the MediaPlayer handed over once the video is
            // prepared, so it is set in this callback.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    //循环播放
                    mediaPlayer.setLooping(true);
                }
            });
            videoView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    dialog.dismiss();
                    // Returning false lets the touch go on to the VideoView as well as closing the
                    // dialog.
                    return false;
                }
            });
            dialog.setContentView(relativeLayout);
            dialog.show();
            // Set after show() to give the dialog a transparent background and stretch its window
            // to the whole screen.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Makes each position its own view type, so RecyclerView reuses a holder only for the
            // same position.
            return position;
        }


        /**
         * Inner, not static, so its listeners read the adapter's current list and listener fields.
         */
        public class ViewHold extends RecyclerView.ViewHolder {
            ImageView imageViewAvatar, imageView_gif, imageViewVideo;
            LinearLayout llItem;
            TextView textView1;
            TextView textView2;
            TextView textView3;
            CutomGridView cutomGridView;
            /**
             * getDeviceD fills widthPixels and heightPixels; width and height stay 0 in this
             * class.
             */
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
                //获取屏幕分辨率
                getDeviceD();
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onClickListener != null) {
                            // getLayoutPosition is taken at click time, so the bean matches the
                            // row shown now even after items are added.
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
                        // The long click counts as consumed even when no listener is set.
                        return true;
                    }
                });
            }

            private void getDeviceD() {
                // Reads the display size from the adapter's context resources.
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                widthPixels = dm.widthPixels;
                heightPixels = dm.heightPixels;
            }
        }

        public interface OnClickListener {
            void onClick(View view, int position, FragmentWorkskBean fragmentWorkskBean);
        }

        public interface OnLongClickListener {
            void onLongClick(View view, int position, FragmentWorkskBean fragmentWorkskBean);
        }
    }


    //时间转换
    public static String getFormatTime(long timesamp) {
        String result;
        // Both calendars use the default time zone, so "today" and "same year" follow the device
        // clock.
        final Calendar todayCalendar = Calendar.getInstance();
        final Calendar otherCalendar = Calendar.getInstance();
        otherCalendar.setTimeInMillis(timesamp);
        final String timeFormat = "M月d日 HH:mm";
        final String yearTimeFormat = "yyyy年M月d日 HH:mm";
        final SimpleDateFormat timeFormatter = new SimpleDateFormat(timeFormat);
        final SimpleDateFormat yearTimeFormatter = new SimpleDateFormat(yearTimeFormat);
        final SimpleDateFormat hourAndMinFormatter = new SimpleDateFormat("HH:mm");
        final boolean yearTemp = todayCalendar.get(Calendar.YEAR) == otherCalendar.get(Calendar.YEAR);
        if (yearTemp) {
            final int todayMonth = todayCalendar.get(Calendar.MONTH);
            final int otherMonth = otherCalendar.get(Calendar.MONTH);
            if (todayMonth == otherMonth)//表示是同一个月
            {
                //temp=0表示同一天
                int temp = todayCalendar.get(Calendar.DATE) - otherCalendar.get(Calendar.DATE);
                // A future time in the same month gives a negative temp and takes the default date
                // format.
                switch (temp) {
                    case 0:
                        result = hourAndMinFormatter.format(new Date(timesamp));
                        break;
                    case 1:
                        result = "昨天 " + hourAndMinFormatter.format(new Date(timesamp));
                        break;
                    default:
                        result = timeFormatter.format(new Date(timesamp));
                        break;
                }
            } else {
                result = timeFormatter.format(new Date(timesamp));
            }

        } else {
            result = yearTimeFormatter.format(new Date(timesamp));
        }
        return result;
    }

    //转换
    public static long convert2long(String date) {
        try {
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                long time = sf.parse(date).getTime();
                return time;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } catch (android.net.ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /*
     * 将时间戳转换为时间
     */
    public static String timeStamp2Date(String seconds, String format) {
        if (seconds == null || seconds.isEmpty() || seconds.equals("null")) {
            return "";
        }
        if (format == null || format.isEmpty()) format = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Long.valueOf throws NumberFormatException if seconds holds anything but digits.
        return sdf.format(new Date(Long.valueOf(seconds + "000")));
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int provideContentViewId() {
        return 0;
    }

    /**
     * Loading here is started only by the refresh layout callbacks and BR, not by this hook.
     */
    @Override
    protected void loadData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreateView, using the same context.
        context.unregisterReceiver(br);
    }

    //接收广播消息，进行数据更新
    public class BR extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // beginRefreshing shows the header and, through the delegate set in onCreateView,
            // calls onBGARefreshLayoutBeginRefreshing to reload from page 1.
            bgaRefreshLayout.beginRefreshing();
        }
    }
}
