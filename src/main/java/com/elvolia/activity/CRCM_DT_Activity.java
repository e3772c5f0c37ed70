/*
 * Shows one question with its author, text, images, optional video and optional audio, plus a
 * paged list of answers. The viewer can like and collect the question, adopt an answer if they
 * wrote the question, and delete their own answers. Each request runs through OkHttp on a
 * background thread and hands its outcome to the main-thread handler, either as a numbered message
 * or a posted Runnable, so all view changes happen on the main looper. loadDetail fills the
 * question fields such as smartUserId and smartReward, then starts a refresh whose delegate calls
 * loadComments; the comment, like, collect and adopt requests all use those fields. An adopt
 * travels from the static answer adapter as a local broadcast to the CN receiver, which calls
 * f_cn.
 */
package com.elvolia.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chaychan.news.utils.GlideUtils;
import com.elvolia.android.R;
import com.elvolia.bean.CRCM_C_Bean;
import com.elvolia.bgarefresh.DefineBAGRefreshWithLoadView;
import com.elvolia.util.DateUtils;
import com.elvolia.util.UtilSharedPreferences;
import com.xiaozhu.photos.base.Config;
import com.xiaozhu.photos.component.ShowImagesDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own refresh delegate: pull-to-refresh and load-more gestures on
 * bgaRefreshLayout call back into onBGARefreshLayoutBeginRefreshing and
 * onBGARefreshLayoutBeginLoadingMore near the end, and those drive loadComments.
 */
public class CRCM_DT_Activity extends ActivityBase implements BGARefreshLayout.BGARefreshLayoutDelegate{
    ImageView back,imageView0,iv_video,imageView,iv_zan,iv_collect,share,imageView_gif;
    TextView textViewCount,textView1,textView2,textView3,textView4,tv_musicTime,tv_musicTotal,tv_PlayPause,tv_Stop,textTaskLikeCount,textView_fen;
    LinearLayout linearLayout,linearLayout2,linearLayout_fen;
    RecyclerView recyclerView1,recyclerView2;
    LinearLayoutManager linearLayoutManager1,linearLayoutManager2;
    BGARefreshLayout bgaRefreshLayout;
    DefineBAGRefreshWithLoadView defineBAGRefreshWithLoadView;
    RelativeLayout relativeLayout1,relativeLayout2,relativeLayout3;
    Dialog dialog;

    /**
     * Image URLs of the question, filled by loadDetail. The same list object is passed to
     * MyAdapter and to ShowImagesDialog, so appending here and then notifying the adapter is how
     * the image list updates.
     */
    List<String> list = new ArrayList<>();
    MyAdapter myAdapter;

    /**
     * Answer rows shown by MyAdapter2, which holds this same list object. Handler message 10 is
     * what fills it; the delete dialog reads rows back from it by position.
     */
    List<CRCM_C_Bean> crcm_c_beanList = new ArrayList<>();
    MyAdapter2 myAdapter2;

    /**
     * Created in initViews, which runs on the main thread inside onCreate, so it is bound to the
     * main looper. OkHttp callbacks run elsewhere and reach the views only through this handler.
     */
    Handler handler;

    /**
     * Created only when the detail carries an audio URL, so it stays null for questions without
     * audio. onDestroy releases it and sets it back to null, which also ends the progress runnable
     * at its next tick.
     */
    private MediaPlayer mediaPlayer;
    private SeekBar musicSeekBar;
    /**
     * Audio URL remembered so stop can load the same source again after resetting the player;
     * onDestroy calls stop only when this is non-null.
     */
    private String taskAudio = null;
    /**
     * Set on the first playAudio call so the progress runnable is posted once; without it every
     * tap on play would start another 200 ms update loop.
     */
    private boolean isPlayAudio = false;// 是否播放音乐了

    /**
     * Screen width in pixels from getWAH; the video thumbnail in loadDetail is sized from it.
     */
    int widthPixels = 0;
    int heightPixels = 0;
    int width = 0;
    int height = 0;

    /**
     * DATASIZE is the comment page size and currentPage the 1-based page number, both sent in the loadComments
     * URL. bgaRefreshType is 1 for refresh and 2 for load-more, -1 before either.
     */
    int DATASIZE = 8;
    int currentPage = 1;
    int bgaRefreshType = -1;

    Context context;
    /**
     * Question fields filled by loadDetail and reused as URL segments and form values by the other
     * requests; they stay null until the detail arrives. discussid is set only by the CN receiver,
     * just before it calls f_cn.
     */
    String token,user_id,smartId,smartUserId,smartContent,discussid,smartReward,smartLike,smartLikeCount;

    UtilSharedPreferences sharedPreferences;

    /**
     * Total comment count from the latest loadComments response; it drives both the count label and the
     * paging limit.
     */
    int count;

    /**
     * Receiver for the adopt broadcast; registered in initViews and unregistered in onDestroy.
     */
    CN cn;

    /**
     * initViews must run first, since it binds the views and creates the handler the rest uses. The
     * adapters are set up before loadDetail, whose response updates both of them. getWAH runs before the
     * detail request so widthPixels is set when the video thumbnail is sized.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crcm_dt);
        initViews();
        setListeners();
        setMyAdapter1();
        setMyAdapter2();
        getDeviceD();
        getWAH();
        loadDetail();
    }

    /**
     * Besides binding the views, reads smartId from the launching intent, registers the adopt
     * receiver, hooks the refresh layout to this activity and builds the handler. The message
     * codes in that handler are the contract that every network callback in this class relies on.
     */
    public void initViews() {
        back = (ImageView) findViewById(R.id.back);
        imageView0 = (ImageView) findViewById(R.id.imageView0);
        iv_video = (ImageView) findViewById(R.id.iv_video);
        textView1 = (TextView) findViewById(R.id.textView1);
        textView2 = (TextView) findViewById(R.id.textView2);
        textView3 = (TextView) findViewById(R.id.textView3);
        textView_fen = (TextView) findViewById(R.id.textView_fen);
        imageView = (ImageView) findViewById(R.id.imageView);
        linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        linearLayout2 = (LinearLayout) findViewById(R.id.linearLayout2);
        linearLayout_fen = (LinearLayout) findViewById(R.id.linearLayout_fen);
        relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
        relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
        relativeLayout3 = (RelativeLayout) findViewById(R.id.relativeLayout3);
        iv_zan = (ImageView) findViewById(R.id.iv_zan);
        iv_collect = (ImageView) findViewById(R.id.iv_collect);
        textViewCount = (TextView) findViewById(R.id.textViewCount);
        textView4 = (TextView) findViewById(R.id.textView4);
        imageView_gif = (ImageView) findViewById(R.id.imageView_gif);
        share = (ImageView) findViewById(R.id.share);
        textTaskLikeCount = (TextView) findViewById(R.id.taskLikeCount);
        bgaRefreshLayout = (BGARefreshLayout) findViewById(R.id.bgaRefreshLayout);
        tv_musicTime = (TextView) findViewById(R.id.tv_musicTime);
        musicSeekBar = (SeekBar) findViewById(R.id.musicSeekBar);
        tv_musicTotal = (TextView) findViewById(R.id.tv_musicTotal);
        tv_PlayPause = (TextView) findViewById(R.id.tv_PlayPause);
        tv_Stop = (TextView) findViewById(R.id.tv_Stop);

        context = this;
        sharedPreferences = new UtilSharedPreferences(context);

        // A missing extra leaves smartId null, and string concatenation then puts the text "null"
        // into every request URL.
        smartId = getIntent().getStringExtra("smartId");

        cn = new CN();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cai_na");
        LocalBroadcastManager.getInstance(context).registerReceiver(cn, filter);

        // The load-more text set here is reset the same way in onBGARefreshLayoutBeginRefreshing
        // after load-more has changed it to the no-more-data text.
        defineBAGRefreshWithLoadView = new DefineBAGRefreshWithLoadView(getActivity(), true, true);
        bgaRefreshLayout.setRefreshViewHolder(defineBAGRefreshWithLoadView);
        defineBAGRefreshWithLoadView.updateLoadingMoreText("加载中...");
        bgaRefreshLayout.setDelegate(this);

        // Codes: 0 shows and 1 hides the loading dialog, 2 toasts msg.obj, 3 handles an expired
        // login, 4 reports a successful adopt, 6 and 7 report like and collect, 10 delivers a page
        // of answers, 11 ends whichever refresh indicator is active and 12 ends load-more.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case 0:
                        showLoadingDialog();
                        break;
                    case 1:
                        hideLoadingDialog();
                        break;
                    case 2:
                        Toast.makeText(context, (String)msg.obj,Toast.LENGTH_SHORT).show();
                        break;
                    // Reached when a server answers with code 30000 to 30003: the user is sent to
                    // the login screen with position "other", and the stored value behind setLeave
                    // is cleared after the login screen is started.
                    case 3:
                        Toast.makeText(context, getResources().getString(R.string.token_is_null),Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(context, ActivityLogin.class);
                        intent.putExtra("position","other");
                        startActivity(intent);
                        sharedPreferences.setLeave(null);
                        break;
                    // Sent by f_cn on success. Starting a refresh reloads the answers from page 1,
                    // so the adopted marker drawn by MyAdapter2 comes from the server's new data.
                    case 4:
                        Toast.makeText(context, (String)msg.obj,Toast.LENGTH_SHORT).show();
                        bgaRefreshLayout.beginRefreshing();
                        break;
                    case 6:
                        Toast.makeText(context, (String)msg.obj,Toast.LENGTH_SHORT).show();
                        iv_zan.setImageResource(R.drawable.zan_2);
                        // The shown count is the value loaded by loadDetail plus one, so liking again
                        // still shows the same number. A non-numeric smartLikeCount throws
                        // NumberFormatException here.
                        textTaskLikeCount.setText("赞  "+(Integer.parseInt(smartLikeCount)+1));
                        break;
                    // The icon is chosen from the server's message text: exactly "已收藏" gives the
                    // filled icon, any other text the empty one, so the server decides the shown
                    // state.
                    case 7:
                        Toast.makeText(context, (String)msg.obj,Toast.LENGTH_SHORT).show();
                        if(msg.obj.equals("已收藏")){
                            iv_collect.setImageResource(R.drawable.shoucang_2);
                        }else {
                            iv_collect.setImageResource(R.drawable.shoucang);
                        }
                        break;
                    // bgaRefreshType must be set before loadComments runs: 1 clears the list before adding,
                    // so a refresh replaces it; any other value appends the page.
                    case 10://刷新
                        if (bgaRefreshType == 1) {
                            crcm_c_beanList.clear();
                            bgaRefreshLayout.endRefreshing();
                        }else{
                            bgaRefreshLayout.endLoadingMore();
                        }

                        // The object is the list built in loadComments' onResponse; this cast
                        // holds only because message 10 is sent from there alone.
                        List<CRCM_C_Bean> datas = (List<CRCM_C_Bean>) msg.obj;
                        crcm_c_beanList.addAll(datas);
                        myAdapter2.notifyDataSetChanged();
                        break;
                    // loadComments sends this on every response before parsing it, so the
                    // indicator stops even when the body turns out to be an error.
                    case 11:
                        if (bgaRefreshType == 1) {
                            bgaRefreshLayout.endRefreshing();
                        }else{
                            bgaRefreshLayout.endLoadingMore();
                        }
                        break;
                    // Sent by the load-more delegate when the last page is already loaded, so only
                    // the load-more indicator needs to end.
                    case 12:
                        bgaRefreshLayout.endLoadingMore();
                        break;
                }
            }
        };
    }

    /**
     * Plays the video full screen in a new dialog each call; the local dialog shadows the field of
     * the same name, so that field is not touched here.
     */
    public void f_video_play(String videoUrl) {
        Dialog dialog = new Dialog(context);
        RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_video_play,null);
        final VideoView videoView = (VideoView)relativeLayout.findViewById(R.id.videoView) ;
        videoView.setVideoURI(Uri.parse(videoUrl));
        final MediaController mediaController  = new MediaController(context);
        videoView.setMediaController(mediaController);
        mediaController.setMediaPlayer(videoView);
        // VideoView defers the start until the stream is prepared, so calling it before the
        // prepared listener is set still plays.
        videoView.start();
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);//设置循环播放
            }
        });
        // Runs on the first touch event the view sees, so a tap anywhere on the video closes the
        // dialog; returning false leaves the event unconsumed.
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dialog.dismiss();
                return false;
            }
        });

        dialog.setContentView(relativeLayout);
        dialog.show();
        // A color value of 0 gives a transparent window background, and MATCH_PARENT in both
        // directions stretches the dialog to the whole screen.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Wires the back button, like, collect, the two entries to the answer screen, and the audio
     * controls; the share listener is empty.
     */
    public void setListeners() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        relativeLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                likeQuestion();
            }
        });

        relativeLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // smartUserId comes from the detail response, so before loadDetail answers the
                // answer screen receives null for userpid.
                Intent intent = new Intent(context, CRCM_Comment_Activity.class);
                intent.putExtra("smartId",smartId);
                intent.putExtra("userpid",smartUserId);
                startActivity(intent);
            }
        });

        linearLayout_fen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same target and extras as relativeLayout2, so both views open the same answer
                // screen.
                Intent intent = new Intent(context, CRCM_Comment_Activity.class);
                intent.putExtra("smartId",smartId);
                intent.putExtra("userpid",smartUserId);
                startActivity(intent);
            }
        });

        relativeLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collectQuestion();
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        //音乐播放按钮
        tv_PlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playAudio();
            }
        });

        // Resets the label first so the next tap on play starts playback; stop leaves the player
        // prepared at position 0.
        tv_Stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_PlayPause.setText(getString(R.string.picture_play_audio));
                stop(taskAudio);
            }
        });

        // Progress is in milliseconds because playAudio and the runnable set the bar's max to the
        // player's duration.
        musicSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek; the runnable's own setProgress calls arrive with
                // fromUser false and so do not loop back into seekTo.
                if (fromUser) {
                    mediaPlayer.seekTo(progress);
                }
            }

            // Only the label changes while dragging; playback itself is neither paused nor resumed
            // by these two callbacks.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tv_PlayPause.setText(getString(R.string.picture_play_audio));
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tv_PlayPause.setText(getString(R.string.picture_pause_audio));
            }
        });
    }

    /**
     * Reads the size from the resources' display metrics; only widthPixels is used later, for the
     * video thumbnail.
     */
    private void getWAH() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        widthPixels = displayMetrics.widthPixels;
        heightPixels = displayMetrics.heightPixels;
        }

    //分享
    private void showShare() {
    }

    /**
     * Writes the default display's size into static Config fields, which are process-wide and
     * outlive this activity.
     */
    private void getDeviceD() {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        Config.EXACT_SCREEN_HEIGHT = metric.heightPixels;
        Config.EXACT_SCREEN_WIDTH = metric.widthPixels;
    }

    /**
     * Message 0 shows the loading dialog here, and each callback path below sends message 1 first,
     * so the dialog closes whatever the outcome.
     */
    public void loadDetail() {
        handler.sendEmptyMessage(0);

        user_id = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();

        // The path carries smartId, user_id and token in that order; user_id and token are read
        // from preferences on each call.
        String url = "https://ios.school-app.example/api/v2-smart-details/"+smartId+"/"+user_id+"/"+token;
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).get().build();
        // the token is the last path segment and is kept out of the log
        Log.i("url",url.substring(0, url.lastIndexOf('/') + 1) + "***");
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(2,e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(1);

                // Any HTTP status other than 200 closes the body and toasts the reason phrase; the
                // JSON is parsed only on 200.
                if (response.code() == 200) {
                    try {
                        JSONObject responseJson = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        Log.i("responseJson",responseJson.toString());
                        // getInt and getString throw when the field is missing, which lands in the
                        // catch and toasts the exception message. loadComments, f_cn and the delete call use
                        // optInt and optString instead: a missing code reads as 0 and falls to the
                        // plain toast branch.
                        int code = responseJson.getInt("code");
                        String msg = responseJson.getString("msg");

                        // Fields are stored on the OkHttp thread, while everything that touches
                        // views runs later inside the posted Runnable below.
                        if (code == 200) {
                            JSONObject data = responseJson.optJSONObject("data");

                            data.optString("smartId");
                            smartContent = data.optString("smartContent");
                            final String smartVideo = data.optString("smartVideo");
                            final String smartAudio = data.optString("smartAudio");
                            smartReward = data.optString("smartReward");
                            final String smartAnonymous = data.optString("smartAnonymous");
                            final String smartTime = data.optString("smartTime");
                            final String smartLike = data.optString("smartLike");
                            final String smartEnshrine = data.optString("smartEnshrine");
                            data.optString("smartDiscuss");
                            smartUserId = data.optString("smartUserId");
                            final String smartRealname = data.optString("smartRealname");
                            final String smartAvatar = data.optString("smartAvatar");
                            smartLikeCount = data.optString("smartLikeCount");

                            // MyAdapter2 needs the question author's id to decide whether to show
                            // the adopt button on each answer row.
                            myAdapter2.smartUserId = smartUserId;

                            JSONArray smartImg = data.optJSONArray("smartImg");
                            // loadDetail runs once from onCreate, so images are appended to a list that
                            // starts empty.
                            for(int i=0;i<smartImg.length();i++){
                                String image = smartImg.getString(i);
                                list.add(image);
                            }

                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // If the activity is closing by the time the response arrives,
                                    // none of the views are updated.
                                    if (isFinishing()) return;
                                    // Comments are loaded only from inside the detail response.
                                    // The loadComments URL needs smartUserId, which is set just above; this
                                    // also makes the first comment page follow the detail.
                                    bgaRefreshLayout.beginRefreshing();

                                    Glide.with(context).load(smartAvatar).into(imageView0);

                                    // "0" means the question is not anonymous, so the real name is
                                    // shown; any other value shows the anonymous label.
                                    if(smartAnonymous.equals("0")){
                                        textView1.setText(smartRealname);
                                    }else{
                                        textView1.setText("匿名");
                                    }

                                    String time = timeStamp2Date(smartTime, null);
                                    textView2.setText(time);

                                    textView3.setText(smartContent);

                                    //Video
                                    if(smartVideo==null || "null".equals(smartVideo)){
                                        iv_video.setVisibility(View.GONE);
                                        imageView_gif.setVisibility(View.GONE);
                                    }else{
                                        // onPreExecute runs on the main thread and shows a loading
                                        // image at the thumbnail's size; doInBackground grabs a
                                        // frame away from the main thread; onPostExecute shows the
                                        // frame, swaps in the play icon and makes the thumbnail
                                        // clickable.
                                        final AsyncTask<String, Integer, Bitmap> asyncTask = new AsyncTask<String, Integer, Bitmap>() {
                                            @Override
                                            protected void onPreExecute() {
                                                imageView_gif.setVisibility(View.VISIBLE);
                                                Glide.with(getActivity()).load(R.drawable.gif20180815).into(imageView_gif);

                                                iv_video.setVisibility(View.VISIBLE);
                                                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv_video.getLayoutParams();
                                                // Height is 70 percent of the width, rounded: on a
                                                // 1080-pixel-wide screen the thumbnail is 1080 by
                                                // 756, the same ratio MyAdapter uses for the images.
                                                lp.width = widthPixels;
                                                lp.height = (int) Math.rint(widthPixels*0.7);
                                                iv_video.setLayoutParams(lp);
                                            }

                                            @Override
                                            protected Bitmap doInBackground(String... params) {
                                                try {
                                                    String url = smartVideo;
                                                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                                                    // From API level 14 the overload with request
                                                    // headers is used, here with an empty map; older
                                                    // levels use the plain URL form.
                                                    if (Build.VERSION.SDK_INT >= 14) {
                                                        mmr.setDataSource(url, new HashMap<String, String>());
                                                    } else {
                                                        mmr.setDataSource(url);
                                                    }
                                                    // The retriever is released right after taking the
                                                    // frame; if anything before that throws, the catch
                                                    // below returns null instead.
                                                    Bitmap bitmap = mmr.getFrameAtTime();
                                                    mmr.release();
                                                    return bitmap;
                                                } catch (Throwable throwable) {
                                                    // An unreachable or unreadable video leaves the
                                                    // thumbnail empty.
                                                    return null;
                                                }
                                            }
                                            @Override
                                            protected void onPostExecute(Bitmap bitmap) {
                                                // A null bitmap just clears the thumbnail; the click
                                                // listener is still set, so the video can be played
                                                // without a preview frame.
                                                iv_video.setImageBitmap(bitmap);
                                                imageView_gif.setImageResource(R.drawable.video_play);
                                                imageView_gif.bringToFront();
                                                iv_video.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        f_video_play(smartVideo);
                                                    }
                                                });
                                            }
                                        };
                                        asyncTask.execute();
                                    }

                                    //Audio
                                    if(smartAudio==null || "null".equals(smartAudio)){
                                        linearLayout.setVisibility(View.GONE);
                                    }else {
                                        linearLayout.setVisibility(View.VISIBLE);

                                        // prepare is synchronous and runs on the main thread after
                                        // a 30 ms delay, so the duration label is set only once
                                        // the source has been buffered.
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                mediaPlayer = new MediaPlayer();
                                                try {
                                                    // Stored before setDataSource so stop and onDestroy
                                                    // can use the URL even if preparing fails.
                                                    taskAudio = smartAudio;
                                                    mediaPlayer.setDataSource(smartAudio);
                                                    mediaPlayer.prepare();
                                                    tv_musicTotal.setText(DateUtils.timeParse(mediaPlayer.getDuration()));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        },30);
                                    }

                                    // The image URLs were appended on the OkHttp thread above; the
                                    // adapter is told about them here on the main thread.
                                    myAdapter.notifyDataSetChanged();

                                    textView_fen.setText(smartReward);

                                    // "0" means the viewer has not liked the question; any other
                                    // value shows the liked icon. The collect icon below follows
                                    // the same rule.
                                    if(smartLike.equals("0")){
                                        iv_zan.setImageResource(R.drawable.zan);
                                    }else {
                                        iv_zan.setImageResource(R.drawable.zan_2);
                                    }

                                    if(smartEnshrine.equals("0")){
                                        iv_collect.setImageResource(R.drawable.shoucang);
                                    }else {
                                        iv_collect.setImageResource(R.drawable.shoucang_2);
                                    }

                                    textTaskLikeCount.setText("赞 "+smartLikeCount);
                                }
                            });
                        } else if(code == 30000 || code == 30001 || code == 30002 || code == 30003 ){
                            handler.sendEmptyMessage(3);
                        }else{
                            handler.sendMessage(handler.obtainMessage(2, msg));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
                    }

                } else {
                    response.body().close();
                    handler.sendMessage(handler.obtainMessage(2, response.message()));
                }
            }
        });
    }

    /**
     * Requests comment page currentPage with DATASIZE rows; results reach the handler as message 10.
     */
    public void loadComments() {
        user_id = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();
        // Captured so each callback rolls back only the page this request asked for, even if
        // currentPage has moved on meanwhile.
        final int page = currentPage;

        String url = "https://ios.school-app.example/api/v2-smart-discuss/"+smartId+"/"+smartUserId+"/"+user_id+"/"+token
                +"/"+currentPage+"/"+DATASIZE;
        // the token is kept out of the log
        Log.i("url",url.replace("/"+token+"/","/***/"));
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).get().build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Example: load-more moves currentPage from 2 to 3 and the request fails, so it
                // goes back to 2 and the next load-more asks for page 3 again. If a refresh has
                // reset currentPage to 1 in between, the equality test fails and nothing changes.
                // Page 1 is never rolled back.
                if (page > 1 && currentPage == page) currentPage--;
                handler.sendEmptyMessage(11);
                handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Ends the refresh or load-more indicator on every response, before the body is
                // checked.
                handler.sendEmptyMessage(11);
                if (response.code() == 200) {
                    try {
                        JSONObject responseJson = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        Log.i("responseJson",responseJson.toString());
                        int code = responseJson.optInt("code");
                        String msg = responseJson.optString("msg");

                        if (code == 200) {
                            // Total number of answers, not the size of this page; the load-more
                            // delegate compares currentPage with count divided by DATASIZE.
                            count = responseJson.optInt("count");

                            List<CRCM_C_Bean> data = new ArrayList<>();
                            JSONArray jsonArray = responseJson.optJSONArray("data");

                            // optJSONArray gives null when "data" is missing, so length() throws
                            // and the catch rolls the page back and toasts the message.
                            for(int i = 0;i<jsonArray.length();i++){
                                CRCM_C_Bean crcm_c_bean = new CRCM_C_Bean();

                                JSONObject jsonObject = jsonArray.optJSONObject(i);

                                String discuss_id = jsonObject.optString("discuss_id");
                                String discuss_time = jsonObject.optString("discuss_time");
                                String discuss_taskid = jsonObject.optString("discuss_taskid");
                                String discuss_userid = jsonObject.optString("discuss_userid");
                                String discuss_pid = jsonObject.optString("discuss_pid");
                                String discuss_userpid = jsonObject.optString("discuss_userpid");
                                String discuss_content = jsonObject.optString("discuss_content");
                                String discuss_module = jsonObject.optString("discuss_module");
                                String discuss_like = jsonObject.optString("discuss_like");
                                String discuss_star = jsonObject.optString("discuss_star");
                                String discuss_anonymous = jsonObject.optString("discuss_anonymous");
                                String discuss_adopt = jsonObject.optString("discuss_adopt");
                                String discuss_be_user_id = jsonObject.optString("discuss_be_user_id");
                                String user_id = jsonObject.optString("user_id");
                                String user_realname = jsonObject.optString("user_realname");
                                String user_avatar = jsonObject.optString("user_avatar");
                                String discussLike = jsonObject.optString("discussLike");
                                String reply = jsonObject.optString("reply");

                                crcm_c_bean.setDiscuss_id(discuss_id);
                                crcm_c_bean.setDiscuss_time(discuss_time);
                                crcm_c_bean.setDiscuss_taskid(discuss_taskid);
                                crcm_c_bean.setDiscuss_userid(discuss_userid);
                                crcm_c_bean.setDiscuss_pid(discuss_pid);
                                crcm_c_bean.setDiscuss_userpid(discuss_userpid);
                                crcm_c_bean.setDiscuss_content(discuss_content);
                                crcm_c_bean.setDiscuss_module(discuss_module);
                                crcm_c_bean.setDiscuss_like(discuss_like);
                                crcm_c_bean.setDiscuss_star(discuss_star);
                                crcm_c_bean.setDiscuss_anonymous(discuss_anonymous);
                                crcm_c_bean.setDiscuss_adopt(discuss_adopt);
                                crcm_c_bean.setDiscuss_be_user_id(discuss_be_user_id);
                                crcm_c_bean.setUser_id(user_id);
                                crcm_c_bean.setUser_realname(user_realname);
                                crcm_c_bean.setUser_avatar(user_avatar);
                                crcm_c_bean.setDiscussLike(discussLike);
                                crcm_c_bean.setReply(reply);

                                data.add(crcm_c_bean);
                            }

                            // The label update and message 10 go through the same handler, so the
                            // count is set before the rows are added.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    textViewCount.setText(" "+CRCM_DT_Activity.this.count+"条回答");//评论条数
                                }
                            });
                            handler.sendMessage(handler.obtainMessage(10,data));
                        } else if(code == 30000 || code == 30001 || code == 30002 || code == 30003 ){
                            handler.sendEmptyMessage(3);
                        }else{
                            // Server-side failures with other codes also roll back the page so
                            // that page is requested again on the next load-more.
                            if (page > 1 && currentPage == page) currentPage--;
                            handler.sendMessage(handler.obtainMessage(2, msg));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        if (page > 1 && currentPage == page) currentPage--;
                        handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
                    }

                } else {
                    response.body().close();
                    if (page > 1 && currentPage == page) currentPage--;
                    handler.sendMessage(handler.obtainMessage(2, response.message()));
                }
            }
        });
    }

    /**
     * Success sends message 6, which always shows the liked icon and the loaded like count plus
     * one; the server's reply text is what the toast shows.
     */
    public void likeQuestion() {//赞
        handler.sendEmptyMessage(0);

        user_id = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();

        // The path is smartId, smartUserId, user_id and token; smartUserId comes from loadDetail.
        String url = "https://ios.school-app.example/api/v2-smart-like/"+smartId+"/"+smartUserId+"/"+user_id+"/"+token;
        // the token is the last path segment and is kept out of the log
        Log.i("url",url.substring(0, url.lastIndexOf('/') + 1) + "***");
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).get().build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(2,e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(1);

                if (response.code() == 200) {
                    try {
                        JSONObject responseJson = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        Log.i("responseJson",responseJson.toString());
                        // getInt and getString throw on a missing field, which goes to the catch
                        // and toasts the exception text.
                        int code = responseJson.getInt("code");
                        String msg = responseJson.getString("msg");

                        if (code == 200) {
                            handler.sendMessage(handler.obtainMessage(6,msg));
                        } else if(code == 30000 || code == 30001 || code == 30002 || code == 30003 ){
                            handler.sendEmptyMessage(3);
                        }else{
                            handler.sendMessage(handler.obtainMessage(2, msg));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
                    }

                } else {
                    response.body().close();
                    handler.sendMessage(handler.obtainMessage(2, response.message()));
                }
            }
        });
    }

    /**
     * Success sends message 7, where the server's reply text picks between the collected and
     * not-collected icons.
     */
    public void collectQuestion() {//收藏
        handler.sendEmptyMessage(0);

        user_id = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();

        String url = "https://ios.school-app.example/api/v2-smart-enshrine/"+smartId+"/"+smartUserId+"/"+user_id+"/"+token;
        // the token is the last path segment and is kept out of the log
        Log.i("url",url.substring(0, url.lastIndexOf('/') + 1) + "***");
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).get().build();
        Log.i("url",url.substring(0, url.lastIndexOf('/') + 1) + "***");
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(2,e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(1);

                if (response.code() == 200) {
                    try {
                        JSONObject responseJson = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        Log.i("responseJson",responseJson.toString());
                        int code = responseJson.getInt("code");
                        String msg = responseJson.getString("msg");

                        if (code == 200) {
                            handler.sendMessage(handler.obtainMessage(7,msg));
                        } else if(code == 30000 || code == 30001 || code == 30002 || code == 30003 ){
                            handler.sendEmptyMessage(3);
                        }else{
                            handler.sendMessage(handler.obtainMessage(2, msg));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
                    }

                } else {
                    response.body().close();
                    handler.sendMessage(handler.obtainMessage(2, response.message()));
                }
            }
        });
    }

    /**
     * Adopts the answer whose id the CN receiver stored in discussid, sending the question's
     * reward with it; it runs only from that receiver.
     */
    public void f_cn() {//采纳
        handler.sendEmptyMessage(0);

        user_id = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();

        String url = "https://ios.school-app.example/api/v2-smart-adopt";
        Log.i("url",url);
        OkHttpClient okHttpClient = new OkHttpClient();

        // smartReward and smartId come from the detail request, so adopting only makes sense after
        // loadDetail has answered.
        FormBody formBody = new FormBody.Builder()
                .add("user_id",user_id)
                .add("token",token)
                .add("smartid",smartId)
                .add("reward",smartReward)
                .add("discussid",discussid)
                .build();

        Log.i("cn",user_id+smartId+smartReward+discussid);
        // Unlike the other requests, adopting is a POST with form fields, so the token travels in
        // the body instead of the URL path.
        Request request = new Request.Builder().url(url).post(formBody)  .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(2,e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(1);//隐藏对话框
                if (response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("msg");
                        Log.i("jsonObject",jsonObject.toString());

                        // Message 4 toasts the reply and refreshes the answers so the adopted
                        // marker reflects the server.
                        if(code==200){
                            handler.sendMessage(handler.obtainMessage(4,msg));
                        }else if(code == 30000 || code == 30001 || code == 30002 || code == 30003 ){
                            handler.sendEmptyMessage(3);
                        }else{
                            handler.sendMessage(handler.obtainMessage(2,msg));
                        }
                    } catch (Exception e) {
                        handler.sendMessage(handler.obtainMessage(2,e.getMessage()));
                    }
                }else {
                    response.body().close();
                    handler.sendMessage(handler.obtainMessage(2,response.message()));
                }
            }
        });
    }

    /**
     * Takes a Unix time in seconds as text and formats it in the device's default time zone.
     * Appending "000" turns seconds into milliseconds: "1500000000" becomes 1500000000000 ms.
     * Null, empty or "null" gives an empty string; other non-numeric text throws
     * NumberFormatException.
     */
    public static String timeStamp2Date(String timeStamp, String format) {
        if (timeStamp == null || timeStamp.isEmpty() || timeStamp.equals("null"))
            return "";
        // A null or empty format falls back to date plus 24-hour time down to seconds.
        if (format == null || format.isEmpty())
            format = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(Long.valueOf(timeStamp + "000")));
    }

    /**
     * MyAdapter2 is static and holds no reference to this activity, so its adopt dialog reaches
     * f_cn through this local broadcast receiver.
     */
    public class CN extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            discussid = intent.getStringExtra("discussid");
            f_cn();
        }
    }

    /**
     * Sets up the image list; tapping an image opens the gallery dialog on the same list at the
     * tapped position.
     */
    public void setMyAdapter1(){
        recyclerView1 = (RecyclerView) findViewById(R.id.recyclerView1);
        linearLayoutManager1 = new LinearLayoutManager(context);

        myAdapter = new MyAdapter(context, list);
        recyclerView1.setLayoutManager(linearLayoutManager1);
        recyclerView1.setAdapter(myAdapter);

        myAdapter.setOnClickListener(new MyAdapter.OnClickListener() {
            @Override
            public void onClick(View view, int position, String str) {
                new ShowImagesDialog(context, list, position).show();
            }
        });
    }

    /**
     * Sets up the answer list, sharing crcm_c_beanList with MyAdapter2; tapping a row written by
     * the viewer offers to delete it.
     */
    public void setMyAdapter2(){
        recyclerView2 = (RecyclerView) findViewById(R.id.recyclerView2);
        linearLayoutManager2 = new LinearLayoutManager(this);
        recyclerView2.setLayoutManager(linearLayoutManager2);
        // With nested scrolling off, the answer list does not pass its scroll gestures on to an
        // outer scrolling parent.
        recyclerView2.setNestedScrollingEnabled(false);
        recyclerView2.setHasFixedSize(true);

        myAdapter2 = new MyAdapter2(context, crcm_c_beanList);
        recyclerView2.setAdapter(myAdapter2);

        myAdapter2.setOnClickListener(new MyAdapter2.OnClickListener() {
            @Override
            public void onClick(View view, int position, CRCM_C_Bean bean) {
                // Deleting is offered only for the viewer's own comments. user_id is first set by
                // loadDetail, before any comment rows exist.
                if(user_id.equals(crcm_c_beanList.get(position).getUser_id())){
                    new AlertDialog.Builder(context)
                        .setTitle("删除此评论?")
                        .setIcon(R.drawable.shenbenshuxue2)
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handler.sendEmptyMessage(0);

                                user_id = sharedPreferences.getUserId();
                                token = sharedPreferences.getToken();

                                // The path is the answer id, smartId, the answer's author, user_id
                                // and token, in that order; the row is read again by position when
                                // the dialog is confirmed.
                                String url = "https://ios.school-app.example/api/v2-smart-discuss-del/"
                                        +crcm_c_beanList.get(position).getDiscuss_id()+"/"+smartId+"/"+crcm_c_beanList.get(position).getDiscuss_userid()+"/"+user_id+"/"+token;
                                // the token is the last path segment and is kept out of the log
                                Log.i("url",url.substring(0, url.lastIndexOf('/') + 1) + "***");

                                OkHttpClient okHttpClient = new OkHttpClient();
                                Request request = new Request.Builder().url(url).get().build();
                                Call call = okHttpClient.newCall(request);
                                call.enqueue(new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        handler.sendEmptyMessage(1);
                                        handler.sendMessage(handler.obtainMessage(2,e.getMessage()));
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        handler.sendEmptyMessage(1);
                                        if (response.code() == 200) {
                                            try {
                                                JSONObject responseJson = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                                                Log.i("responseJson",responseJson.toString());
                                                int code = responseJson.optInt("code");
                                                final String msg = responseJson.optString("msg");

                                                // On success a refresh reloads page 1, so the
                                                // deleted answer disappears and the count label is
                                                // rewritten from the new response.
                                                if(code==200){
                                                    handler.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            bgaRefreshLayout.beginRefreshing();
                                                            Toast.makeText(context, msg,Toast.LENGTH_SHORT).show();
                                                        }
                                                    });
                                                }else if(code == 30000 || code == 30001 || code == 30002 || code == 30003 ){
                                                    handler.sendEmptyMessage(3);
                                                }else{
                                                    handler.sendMessage(handler.obtainMessage(2,msg));
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                handler.sendMessage(handler.obtainMessage(2,e.getMessage()));
                                            }
                                        }else {
                                            response.body().close();
                                            handler.sendMessage(handler.obtainMessage(2,response.message()));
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

            }

        });
    }

    /**
     * Resets the load-more footer text and image, which may show the no-more-data state, then
     * loads page 1 as a refresh so message 10 replaces the list.
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        defineBAGRefreshWithLoadView.updateLoadingMoreText("加载中...");
        defineBAGRefreshWithLoadView.showLoadingMoreImg();
        currentPage = 1;
        bgaRefreshType = 1;
        loadComments();
    }

    /**
     * Example with count 20 and DATASIZE 8, so 20 / 8 = 2: on page 1 or 2 the next page is
     * requested, and page 3 holds answers 17 to 20. Once on page 3, 3 > 2 shows no-more-data and
     * sends message 12.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        if (currentPage > count/DATASIZE) {
            defineBAGRefreshWithLoadView.updateLoadingMoreText("没有更多数据了");
            defineBAGRefreshWithLoadView.hideLoadingMoreImg();
            handler.sendEmptyMessage(12);
        } else {
            // Moves to the next page before the request so loadComments puts the new page number
            // into its URL; callbacks roll it back on failure.
            ++currentPage;
            bgaRefreshType = 2;
            loadComments();

            handler.sendEmptyMessage(11);
            Log.d("FragmentHomework1加载加= ",String.valueOf(currentPage));
        }

        // Returning true tells the refresh layout that loading more has been taken over here.
        return true;
    }

    /**
     * Image list adapter. It holds the caller's list by reference and reads it on every bind, so
     * the caller changes the list and then notifies.
     */
    static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        List<String> list;
        Context context;

        public MyAdapter(Context context, List<String> list) {
            this.context = context;
            this.list = list;

        }
        public interface OnClickListener {
            void onClick(View view, int position, String str);
        }
        /**
         * Optional; a null listener makes taps do nothing.
         */
        OnClickListener listener;
        public void setOnClickListener(OnClickListener onClickListener){
            listener = onClickListener;
        }

        public interface OnLongClickListener {
            void OnLongClick(View view, int position,String str);
        }
        OnLongClickListener longListener;
        public void setOnLongClickListener(OnLongClickListener onLongClickListener){
            longListener = onLongClickListener;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.activity_homework_detail_item, parent, false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Each image is loaded at the holder's computed size: the screen width by 70 percent
            // of it.
            RequestOptions requestOptions = new RequestOptions().override(holder.width, holder.height);
            Glide.with(context).load(list.get(position)).apply(requestOptions).into(holder.imageView);

        }

        @Override
        public int getItemCount() {
            return list.size();
        }



        /**
         * Declared as an inner class of the adapter, so it reads the adapter's list and listeners
         * directly.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            int widthPixels = 0;
            int heightPixels = 0;
            int width = 0;
            int height = 0;

            public ViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.imageView);

                // Computes the size per holder; with a 1080-pixel-wide screen, width is 1080 and
                // height rounds 756.0 to 756.
                getDeviceD();
                width = widthPixels;
                height = (int) Math.rint(width*0.7);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener!=null){
                            // getLayoutPosition gives the row's current position at click time,
                            // not the one it had when the holder was created.
                            listener.onClick(v,getLayoutPosition(),list.get(getLayoutPosition()));
                        }
                    }
                });
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if(longListener!=null){
                            longListener.OnLongClick(v,getLayoutPosition(),list.get(getLayoutPosition()));
                        }
                        // Returning true consumes the long press, so no click follows it.
                        return true;
                    }
                });
            }

            private void getDeviceD() {
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                widthPixels = displayMetrics.widthPixels;
                heightPixels = displayMetrics.heightPixels;
                }
        }
    }

    /**
     * Answer list adapter. It reads the viewer id from preferences on each bind and compares it
     * with smartUserId to decide whether the adopt button shows.
     */
    static class MyAdapter2 extends RecyclerView.Adapter<MyAdapter2.ViewHolder> {
        /**
         * Set by loadDetail; while it is null, equals returns false in onBindViewHolder, so no
         * adopt button shows.
         */
        String smartUserId;
        List<CRCM_C_Bean> list;
        Context context;

        public MyAdapter2(Context context, List<CRCM_C_Bean> list) {
            this.context = context;
            this.list = list;
        }
        public interface OnClickListener {
            void onClick(View view, int position, CRCM_C_Bean crcm_c_bean);
        }
        OnClickListener listener;
        public void setOnClickListener(OnClickListener onClickListener){
            listener = onClickListener;
        }

        public interface OnLongClickListener {
            void OnLongClick(View view, int position,CRCM_C_Bean crcm_c_bean);
        }
        OnLongClickListener longListener;
        public void setOnLongClickListener(OnLongClickListener onLongClickListener){
            longListener = onLongClickListener;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_crcm_c, parent, false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // Read on every bind, so a change of logged-in user shows up the next time a row is
            // bound.
            holder.userId = holder.sharedPreferences.getUserId();

            GlideUtils.load(context,list.get(position).getUser_avatar(),holder.imageView);

            if(list.get(position).getDiscuss_anonymous().equals("0")){
                holder.textView1.setText(list.get(position).getUser_realname());
            }else {
                holder.textView1.setText("匿名");
            }

            holder.textView2.setText(list.get(position).getDiscuss_content());
            holder.textView3.setText(timeStamp2Date(list.get(position).getDiscuss_time(), null));
            // The adopt button shows only when the viewer wrote the question and this answer is
            // someone else's. Example: viewer "5" owns the question, so an answer by "7" shows it,
            // while an answer by "5", or any answer when the viewer is not the owner, hides it.
            if(holder.userId.equals(smartUserId)){
                if(list.get(position).getUser_id().equals(holder.userId)){
                    holder.relativeLayout.setVisibility(View.GONE);
                }else {
                    holder.relativeLayout.setVisibility(View.VISIBLE);
                }
            }else {
                holder.relativeLayout.setVisibility(View.GONE);
            }
            // "0" means the answer is not adopted and shows imageView_1; any other value shows
            // imageView_2.
            if(list.get(position).getDiscuss_adopt().equals("0")){
                holder.imageView_1.setVisibility(View.VISIBLE);
                holder.imageView_2.setVisibility(View.GONE);
            }else {
                holder.imageView_1.setVisibility(View.GONE);
                holder.imageView_2.setVisibility(View.VISIBLE);
            }

            // A new listener is set on every bind, capturing this bind's position for the
            // broadcast below.
            holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(context)
                            .setTitle("采纳此条回答?")
                            .setIcon(R.drawable.shenbenshuxue2)
                            .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The action must match the "cai_na" filter registered in initViews.
                                    // The activity's receiver then stores discussid and posts the
                                    // adopt request.
                                    Intent intent = new Intent("cai_na");
                                    intent.putExtra("discussid",list.get(position).getDiscuss_id());
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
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
        public int getItemCount() {
            return list.size();
        }



        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView,imageView_1,imageView_2;
            TextView textView1,textView2,textView3;
            RelativeLayout relativeLayout;
            UtilSharedPreferences sharedPreferences;
            String userId;

            public ViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.imageView);
                imageView_1 = (ImageView) itemView.findViewById(R.id.imageView_1);
                imageView_2 = (ImageView) itemView.findViewById(R.id.imageView_2);
                textView1 = (TextView) itemView.findViewById(R.id.textView1);
                textView2 = (TextView) itemView.findViewById(R.id.textView2);
                textView3 = (TextView) itemView.findViewById(R.id.textView3);
                relativeLayout = (RelativeLayout) itemView.findViewById(R.id.relativeLayout);

                // One preferences helper per holder, built from the adapter's context.
                sharedPreferences = new UtilSharedPreferences(context);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener!=null){
                            listener.onClick(v,getLayoutPosition(),list.get(getLayoutPosition()));
                        }
                    }
                });
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if(longListener!=null){
                            longListener.OnLongClick(v,getLayoutPosition(),list.get(getLayoutPosition()));
                        }
                        return true;
                    }
                });
            }

        }
    }

    /**
     * 播放
     */
    private void playAudio() {
        // The bar is synced before toggling so it is right even before the progress runnable has
        // started.
        if (mediaPlayer != null) {
            musicSeekBar.setProgress(mediaPlayer.getCurrentPosition());
            musicSeekBar.setMax(mediaPlayer.getDuration());
        }
        String ppStr = tv_PlayPause.getText().toString();
        // The label text is the play state: if it reads as the play action, playback starts and
        // the label switches to pause, otherwise the reverse. In both branches playOrPause decides
        // from the player itself.
        if (ppStr.equals(getString(R.string.picture_play_audio))) {
            // 播放录音
            tv_PlayPause.setText(getString(R.string.picture_pause_audio));
            playOrPause();
        } else {
            // 暂停播放
            tv_PlayPause.setText(getString(R.string.picture_play_audio));
            playOrPause();
        }
        // The progress runnable reposts itself, so it is posted only on the first call.
        if (!isPlayAudio) {
            handler.post(runnable);
            isPlayAudio = true;
        }
    }

    /**
     * After stop the player must be reset, given the source again and prepared before it can play;
     * seeking to 0 leaves it ready at the start. Any failure is only printed.
     */
    public void stop(String path) {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.reset();// 重置音频文件（重置为未初始化的状态）
                mediaPlayer.setDataSource(context, Uri.parse(path));// 选择音频文件
                mediaPlayer.prepare();// 准备（开始缓冲音频文件）
                mediaPlayer.seekTo(0);// 把指定位置的毫秒对应的音频置于初始位置
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 播放/暂停
     */
    public void playOrPause() {
        // Does nothing when no player exists, i.e. before the audio runnable in loadDetail has run.
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    // 播放音乐时
                    // 则就暂停播放
                    mediaPlayer.pause();
                } else {
                    //如果当前处于暂停状态则继续播放音乐
                    mediaPlayer.start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the time labels and seek bar from the player, then reposts itself 200 ms later. Once
     * mediaPlayer is null, as after onDestroy, it stops reposting.
     */
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (mediaPlayer != null) {
                    tv_musicTime.setText(DateUtils.timeParse(mediaPlayer.getCurrentPosition()));
                    musicSeekBar.setProgress(mediaPlayer.getCurrentPosition());
                    musicSeekBar.setMax(mediaPlayer.getDuration());
                    tv_musicTotal.setText(DateUtils.timeParse(mediaPlayer.getDuration()));
                    handler.postDelayed(runnable, 200);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Coming back to this screen, for example from the answer screen opened in setListeners,
     * reloads page 1 of the answers.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        bgaRefreshLayout.beginRefreshing();
    }

    /**
     * The adopt receiver is unregistered, then the player is stopped and released; setting it to
     * null ends the progress loop.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in initViews, so adopt broadcasts stop reaching this instance after it
        // is destroyed.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(cn);
        if (taskAudio!=null){
            stop(taskAudio);
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
