/*
 * Shows one finished task: a three-column grid of images from "flist", a full-width vertical list
 * from "flist2", an optional video thumbnail that opens a looping video dialog, a task-audio
 * player with seek bar and time labels, the student's self-evaluation text, and a button that
 * hands the correct-answer audio to another app. The audio player's state is shared by several
 * paths: the play/resume, pause and completion handlers and onDestroy all use mMediaPlayer,
 * timer1, timerTask and isPause. A running Timer posts a message to audioHandler once per second,
 * and the handler moves the seek bar and the elapsed-time label. Each path that stops playback
 * cancels the Timer, and each path that starts or resumes playback creates a new one.
 */
package com.elvolia.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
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
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elvolia.android.R;
import com.elvolia.util.SpaceItemDecoration;
import com.xiaozhu.photos.component.ShowImagesDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ActivityFinish extends ActivityBase {
    MyAdapter myAdapter;
    MyAdapter2 myAdapter2;
    RecyclerView recyclerView;
    RecyclerView recyclerView2;
    LinearLayout linearLayout;
    SeekBar seekBar;
    TextView textView, audio_time;
    TextView audio_time2;
    RelativeLayout relativeLayout;
    ImageView imageView;
    ImageView imageView_audio;
    ImageView iv_audio;
    ImageView btnAPasue;
    Context context;
    ImageView imageView_gif;
    ImageView imageViewVideo;

    List<String> list = new ArrayList<>();
    List<String> list2 = new ArrayList<>();

    /**
     * The one player for the task audio. onCreate prepares it without starting it, audioPlay
     * resets and re-prepares it, and onDestroy releases it and sets it to null, which the handler
     * and click listeners check for.
     */
    MediaPlayer mMediaPlayer = null;

    private int totalTime = 0;
    private int currentTime = 0;
    private String taskAudio = "";
    /**
     * True only between a pause tap and the next resume tap. It decides whether the play button
     * resumes the player in place or restarts it through audioPlay, and it also stops MyTimerTask
     * from posting ticks.
     */
    boolean isPause = false;
    /**
     * A cancelled Timer cannot be scheduled again, so every start or resume builds a new Timer and
     * MyTimerTask pair after cancelling the old ones.
     */
    Timer timer1 = null;
    MyTimerTask timerTask = null;
    String video;
    String answerEvaluate;
    String answerCorrectAudio;
    MyCompletionListener myCompletionListener = null;
    /**
     * Index 0 to 3 holds the text for self-evaluation scores "5", "3", "2" and "-5" in that order,
     * as chosen further down in onCreate.
     */
    String selfEvaluations[] = {
            "5分:自己做出来 完全正确", "3分:没做对 看视频后理解做对", "2分:还有不会 问“老师“后理解做对", "-5分:不会做或没做对 跳过 不负责任"
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制为竖屏
        imageView = findViewById(R.id.imageView);
        imageView_gif = findViewById(R.id.imageView_gif);
        imageViewVideo = findViewById(R.id.imageViewVideo);
        iv_audio = findViewById(R.id.iv_audio);
        btnAPasue = findViewById(R.id.iv_audio_pause);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView2 = findViewById(R.id.recyclerView2);
        linearLayout = findViewById(R.id.linearLayout);
        seekBar = findViewById(R.id.seekBar);
        audio_time = findViewById(R.id.audio_time);
        audio_time2 = findViewById(R.id.audio_time2);
        textView = findViewById(R.id.textView);
        relativeLayout = findViewById(R.id.relativeLayout);
        imageView_audio = findViewById(R.id.imageView_audio);

        context = this;

        // Either list extra may be null if the caller left it out. list2 is null-checked before
        // its adapter is built, but list goes straight into MyAdapter.
        list = getIntent().getStringArrayListExtra("flist");
        list2 = getIntent().getStringArrayListExtra("flist2");
        video = getIntent().getStringExtra("fvideo");
        taskAudio = getIntent().getStringExtra("ftaskAudio");
        answerEvaluate = getIntent().getStringExtra("fanswerEvaluate");
        answerCorrectAudio = getIntent().getStringExtra("fanswerCorrectAudio");

        Log.i("fanswerCorrectAudio", "12355" + answerCorrectAudio);
        // The back image closes this screen. onDestroy then cancels the timer and frees the
        // player.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //获取屏幕的宽高
        getWAH();
        //获取视频截图
        if (!TextUtils.isEmpty(video) && !video.equals("null")) {
            //视频截图
            AsyncTask<String, Integer, Bitmap> asyncTask = new AsyncTask<String, Integer, Bitmap>() {
                // Runs on a worker thread. With API 14 and above, the overload with a header map
                // is used, which lets a remote URL be read. Any RuntimeException from
                // setDataSource, such as a bad or unreachable source, returns a null bitmap
                // instead of crashing.
                @Override
                protected Bitmap doInBackground(String... strings) {
                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                    try {
                        if (Build.VERSION.SDK_INT >= 14) {
                            mmr.setDataSource(video, new HashMap<String, String>());
                        } else {
                            mmr.setDataSource(video);
                        }
                    } catch (RuntimeException e) {
                        // An unreachable or unreadable video leaves the thumbnail empty.
                        return null;
                    }
                    // The no-argument getFrameAtTime lets the retriever choose a representative
                    // frame. The retriever is released right after, whether or not a frame came
                    // back.
                    Bitmap f3Frame = mmr.getFrameAtTime();
                    try { mmr.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
                    return f3Frame;
                }

                // Runs on the main thread with the frame, which may be null. The loading gif is
                // swapped for a play icon drawn above the thumbnail, and only now does a tap on
                // the thumbnail open the player dialog.
                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    imageViewVideo.setImageBitmap(bitmap);
                    imageView_gif.setImageResource(R.drawable.video_play);
                    imageView_gif.bringToFront();
                    imageViewVideo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            f_video_play(video);
                        }
                    });
                }

                @Override
                protected void onPreExecute() {
                    // widthPixels must already be set by getWAH, which onCreate calls before
                    // execute(). The thumbnail is sized to the full screen width and 0.7 of it in
                    // height. For example, a width of 1080 gives 1080 × 0.7 = 756.
                    imageView_gif.setVisibility(View.VISIBLE);
                    Glide.with(getActivity())
                            .load(R.drawable.gif20180815)
                            .into(imageView_gif);
                    imageViewVideo.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageViewVideo.getLayoutParams();
                    lp.width = widthPixels;
                    lp.height = (int) Math.rint(widthPixels * 0.7);
                    imageViewVideo.setLayoutParams(lp);
                }
            };
            // Starts the task with no arguments. doInBackground reads the video field directly and
            // ignores its parameters.
            asyncTask.execute();
        } else {
            imageView_gif.setVisibility(View.GONE);
            imageViewVideo.setVisibility(View.GONE);
        }

        // The player is created even when there is no task audio, so the listeners and onDestroy
        // always find a non-null player until it is released.
        mMediaPlayer = new MediaPlayer();

        //音频播放器
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                // Only user drags seek. The setProgress calls from audioHandler and
                // MyCompletionListener do not.
                if (fromUser) {
                    mMediaPlayer.seekTo(seekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Pausing only acts while the player is actually playing and not already paused. It swaps
        // the pause icon back to play, cancels the timer so ticks stop, then pauses the player at
        // its current position.
        btnAPasue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mMediaPlayer != null) {
                    if (mMediaPlayer.isPlaying()) {
                        if (!isPause) {
                            isPause = true;
                            iv_audio.setVisibility(View.VISIBLE);
                            btnAPasue.setVisibility(View.GONE);
                            if (timer1 != null) {
                                timer1.cancel();
                                timer1 = null;
                            }
                            if (timerTask != null) {
                                timerTask.cancel();
                                timerTask = null;
                            }
                            mMediaPlayer.pause();
                        }
                    }
                }
            }
        });
        // Prepares the task audio at once so its total length can be shown before any tap.
        // seekBar's max is the duration in milliseconds, and the handler later sets progress in
        // the same unit. An IOException here only leaves the labels and max at their layout
        // defaults.
        if (!TextUtils.isEmpty(taskAudio) && !taskAudio.equals("null")) {
            //音频播放器
            linearLayout.setVisibility(View.VISIBLE);
            try {
                mMediaPlayer.setDataSource(taskAudio);
                mMediaPlayer.prepare();
                totalTime = mMediaPlayer.getDuration();
                seekBar.setMax(totalTime);
                audio_time.setText(showT(totalTime));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            linearLayout.setVisibility(View.GONE);
        }

        // When paused, the play button resumes from the current position with a new one-second
        // timer. Otherwise it calls audioPlay, which resets and re-prepares the player from the
        // start. That also covers the first tap after onCreate's prepare and any tap after
        // playback completes.
        iv_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mMediaPlayer != null) {
                    if (isPause) {
                        isPause = false;
                        if (timer1 != null) {
                            timer1.cancel();
                            timer1 = null;
                        }
                        timer1 = new Timer();
                        if (timerTask != null) {
                            timerTask.cancel();
                            timerTask = null;
                        }
                        timerTask = new MyTimerTask();
                        // The first tick comes one second after start, then one every second.
                        timer1.schedule(timerTask, 1000, 1000);
                        mMediaPlayer.start();
                        iv_audio.setVisibility(View.GONE);
                        btnAPasue.setVisibility(View.VISIBLE);
                    } else {
                        audioPlay(taskAudio);
                    }
                }
            }
        });

        // The grid adapter is always built from list. The second list is shown only when it has at
        // least one entry.
        setMyAdapter();
        if (list2 != null && list2.size() != 0) {
            recyclerView2.setVisibility(View.VISIBLE);
            setMyAdapter2();
        } else {
            recyclerView2.setVisibility(View.GONE);
        }

        // The label is made visible whether or not an evaluation was passed. With no evaluation,
        // it keeps the text from the layout.
        if (!TextUtils.isEmpty(answerEvaluate) && !answerEvaluate.equals("null")) {
            textView.setVisibility(View.VISIBLE);
            // Only "5", "3", "2" and "-5" map to selfEvaluations entries. Any other value leaves the layout's
            // own text.
            if (answerEvaluate.equals("5")) {
                textView.setText("学生自评: " + selfEvaluations[0]);
            } else if (answerEvaluate.equals("3")) {
                textView.setText("学生自评: " + selfEvaluations[1]);
            } else if (answerEvaluate.equals("2")) {
                textView.setText("学生自评: " + selfEvaluations[2]);
            } else if (answerEvaluate.equals("-5")) {
                textView.setText("学生自评: " + selfEvaluations[3]);
            }
        } else {
            textView.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(answerCorrectAudio) && !answerCorrectAudio.equals("null")) {
            relativeLayout.setVisibility(View.VISIBLE);
            imageView_audio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Uri audioPath = Uri.parse(answerCorrectAudio);
                        Intent intentAudio = new Intent(Intent.ACTION_VIEW);
                        intentAudio.setDataAndType(audioPath, "audio/*");
                        startActivity(intentAudio);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            relativeLayout.setVisibility(View.GONE);
        }
    }

    int widthPixels = 0;
    int heightPixels = 0;
    int width = 0;
    int height = 0;

    /**
     * Reads the screen size in pixels. The thumbnail layout in the video task's onPreExecute
     * depends on widthPixels being set here first.
     */
    private void getWAH() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        widthPixels = dm.widthPixels;
        heightPixels = dm.heightPixels;
    }

    /**
     * Three columns with a 5-unit SpaceItemDecoration between items. Tapping a cell opens
     * ShowImagesDialog over the whole list, starting at the tapped position.
     */
    public void setMyAdapter() {
        myAdapter = new MyAdapter(context, list);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.setHasFixedSize(true);//item变高呢过度不闪
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(5);//分割线宽度
        recyclerView.addItemDecoration(spaceItemDecoration);
        recyclerView.setAdapter(myAdapter);
        myAdapter.setOnClickListener(new MyAdapter.OnClickListener() {
            @Override
            public void onClick(View v, int position, String data) {
                new ShowImagesDialog(context, list, position).show();
            }
        });
    }

    /**
     * One item per row with the same spacing as the grid. A tap opens ShowImagesDialog over list2
     * at the tapped position.
     */
    public void setMyAdapter2() {
        myAdapter2 = new MyAdapter2(context, list2);
        recyclerView2.setLayoutManager(new LinearLayoutManager(context));//竖向
        recyclerView2.setHasFixedSize(true);//item变高呢过度不闪
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(5);//分割线宽度
        recyclerView2.addItemDecoration(spaceItemDecoration);
        recyclerView2.setAdapter(myAdapter2);

        myAdapter2.setOnClickListener(new MyAdapter2.OnClickListener() {
            @Override
            public void onClick(View v, int position, String data) {
                new ShowImagesDialog(context, list2, position).show();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Cancels the timer first so no further ticks reach audioHandler. The completion listener is
     * then removed so it cannot touch views after destruction. stop() is wrapped because it throws
     * IllegalStateException when the player never got a source, for example when no task audio was
     * passed and the player is still idle. The player is released and set to null, which the
     * handler's null check relies on.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer1 != null) {
            timer1.cancel();
            timer1 = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.setOnCompletionListener(null);
            try {
                mMediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Runs each tick from MyTimerTask. It reads the player's position in milliseconds and copies
     * it into the seek bar's progress and the elapsed-time label. The local currentTime hides the
     * field of the same name. The null check drops a tick that arrives after onDestroy has
     * released the player.
     */
    private Handler audioHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mMediaPlayer == null) {
                return;
            }
            final int currentTime = mMediaPlayer.getCurrentPosition();
            seekBar.setProgress(currentTime);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    audio_time2.setText(showT(currentTime));
                }
            });

        }
    };

    /**
     * Runs on the Timer's own thread, so it does not touch views. It only posts an empty message
     * for audioHandler to handle. While isPause is set, the tick is skipped.
     */
    public class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            if (!isPause) {
                audioHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Turns milliseconds into a zero-padded "0h:mm:ss" string, or "00:00" for exactly 0. The hour
     * field always gets a leading "0". For example, 75000 ms gives h = 0, m = (75 - 0) / 60 = 1
     * and sd = 75 - 60 = 15, so the result is "00:01:15". A value under 1000 but above 0 gives
     * "00:00:00".
     */
    public String showT(int time) {
        String s = "";
        if (time == 0) {
            s = "00:00";
        } else {
            int h = time / 1000 / 3600;//小时
            int m = (time / 1000 - (h * 3600)) / 60;//分钟
            int sd = (time / 1000 - (h * 3600) - (m * 60));//秒数
            if (sd < 10) {
                s = "0" + h + (m < 10 ? ":0" : ":") + m + ":0" + sd;
            } else {
                s = "0" + h + (m < 10 ? ":0" : ":") + m + ":" + sd;
            }
        }
        return s;
    }

    /**
     * 播放音频
     */
    public void audioPlay(String audioPath) {
        // An empty path only shows a toast. The player and icons are left as they were.
        if (TextUtils.isEmpty(audioPath)) {
            Toast.makeText(getActivity(), "音频地址出错！", Toast.LENGTH_SHORT).show();
        } else {
            iv_audio.setVisibility(View.GONE);
            btnAPasue.setVisibility(View.VISIBLE);
            // reset() returns the existing player to the idle state so a new data source can be
            // set. A new player is made only if the field is null.
            try {
                if (mMediaPlayer != null) {
                    mMediaPlayer.reset();
                } else {
                    mMediaPlayer = new MediaPlayer();
                }
                // The completion listener is set again on every play, because MyCompletionListener
                // removes itself from the player when a track ends.
                if (myCompletionListener == null) {
                    myCompletionListener = new MyCompletionListener();
                }
                mMediaPlayer.setOnCompletionListener(myCompletionListener);
                mMediaPlayer.setDataSource(audioPath);
                mMediaPlayer.prepare();
                totalTime = mMediaPlayer.getDuration();
                seekBar.setMax(totalTime);
                audio_time.setText(showT(totalTime));

                // Playback starts before the old timer is replaced, and a new timer then drives
                // the seek bar from one second in.
                mMediaPlayer.start();//开启
                if (timer1 != null) {
                    timer1.cancel();
                    timer1 = null;
                }
                timer1 = new Timer();
                if (timerTask != null) {
                    timerTask.cancel();
                    timerTask = null;
                }
                timerTask = new MyTimerTask();
                timer1.schedule(timerTask, 1000, 1000);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** MediaPlayer播放结束的Listener */
    public class MyCompletionListener implements MediaPlayer.OnCompletionListener {
        /**
         * After a track ends, the play icon comes back, the bar and player go to the start, and
         * the timer stops. isPause stays false, so the next tap on play goes through audioPlay and
         * re-prepares the file.
         */
        public void onCompletion(MediaPlayer mp) {
            mp.setOnCompletionListener(null);
            System.out.println("播放结束测试");
            iv_audio.setVisibility(View.VISIBLE);
            btnAPasue.setVisibility(View.GONE);
            seekBar.setProgress(0);
            mp.seekTo(0);
            if (timer1 != null) {
                timer1.cancel();
                timer1 = null;
            }
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
        }
    }

    /**
     * Builds a full-screen dialog holding a VideoView with media controls. VideoView starts
     * playback once it is prepared, and the prepared listener sets looping, so the video repeats
     * until the dialog closes.
     */
    public void f_video_play(final String video) {
        final Dialog dialog = new Dialog(context);
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_video_play, null);
        VideoView videoView = (VideoView) view.findViewById(R.id.videoView);
        videoView.setVideoURI(Uri.parse(video));
        MediaController mediaController = new MediaController(context);
        videoView.setMediaController(mediaController);
        mediaController.setMediaPlayer(videoView);
        videoView.start();
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setLooping(true);
            }
        });
        // Any touch on the video closes the dialog. Returning false lets the touch go on to the
        // view as well.
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                dialog.dismiss();
                return false;
            }
        });
        dialog.setContentView(view);
        dialog.show();
        // These run after show(). -1 is MATCH_PARENT for both width and height, and the
        // transparent background removes the dialog's default frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(-1, -1);
    }

    /**
     * Image grid adapter. Each item loads its URL with Glide, resized to the size worked out in
     * its ViewHolder. The list is kept by reference, so getItemCount and click lookups read the
     * same list the activity passed in.
     */
    static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        Context context;
        List<String> list;

        /**
         * Optional callbacks. The item's click handlers check them for null, so clicks do nothing
         * until one is set.
         */
        OnClickListener listener;

        public void setOnClickListener(OnClickListener listener) {
            this.listener = listener;
        }

        OnLongClickListener longListener;

        public void setOnLongClickListener(OnLongClickListener longListener) {
            this.longListener = longListener;
        }

        public MyAdapter(Context context, List<String> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MyAdapter.ViewHolder viewHolder = new MyAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_works_picture, parent, false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(MyAdapter.ViewHolder holder, int position) {
            Log.i("ssskdkdlfjd", "kdlkjdfkdjlkdjfldjfd");
            // Asks Glide to decode the image to the holder's fixed cell size rather than its
            // natural size.
            RequestOptions requestOptions = new RequestOptions()
                    .override(holder.width, holder.height);
            Glide.with(context).load(list.get(position)).apply(requestOptions).into(holder.imageView);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            int width;
            int height;
            int widthPixels, heightPixels;
            ImageView imageView;

            public ViewHolder(View itemView) {
                super(itemView);
                getDeviceD();
                // Integer division happens before rint, so the result is floored. For example, a
                // screen width of 1080 gives (1080 - 20) / 3 = 353 for the width, and 353 × 0.7 =
                // 247.1 becomes a height of 247.
                width = (int) Math.rint((widthPixels - 20) / 3);
                height = (int) (width * 0.7);
                Log.i("GridViewAdapter1", width + " " + height);

                imageView = itemView.findViewById(R.id.imageView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // getLayoutPosition is read at click time, so the item passed to the
                            // listener matches the row's current place in the list.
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
                        // Returning true consumes the long press even when no listener is set, so
                        // it never also counts as a click.
                        return true;
                    }
                });
            }

            private void getDeviceD() {
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                widthPixels = dm.widthPixels;
                heightPixels = dm.heightPixels;
            }
        }

        public interface OnClickListener {
            void onClick(View v, int position, String data);
        }

        public interface OnLongClickListener {
            void OnLongClick(View v, int position, String data);
        }
    }

    /**
     * Same as MyAdapter, but each image is sized to the full screen width, for the one-per-row
     * list.
     */
    static class MyAdapter2 extends RecyclerView.Adapter<MyAdapter2.ViewHolder> {

        Context context;
        List<String> list;

        OnClickListener listener;

        public void setOnClickListener(OnClickListener listener) {
            this.listener = listener;
        }

        OnLongClickListener longListener;

        public void setOnLongClickListener(OnLongClickListener longListener) {
            this.longListener = longListener;
        }

        public MyAdapter2(Context context, List<String> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public MyAdapter2.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MyAdapter2.ViewHolder viewHolder = new MyAdapter2.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_works_picture, parent, false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(MyAdapter2.ViewHolder holder, int position) {
            RequestOptions requestOptions = new RequestOptions()
                    .override(holder.width, holder.height);
            Glide.with(context).load(list.get(position)).apply(requestOptions).into(holder.imageView);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            int width;
            int height;
            int widthPixels, heightPixels;
            ImageView imageView;

            public ViewHolder(View itemView) {
                super(itemView);
                getDeviceD();
                // Full screen width with height at 0.7 of it. For example, 1080 gives a height of
                // 756.
                width = widthPixels;
                height = (int) (width * 0.7);
                Log.i("GridViewAdapter1", width + " " + height);

                imageView = itemView.findViewById(R.id.imageView);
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
                        return true;
                    }
                });
            }

            private void getDeviceD() {
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                widthPixels = dm.widthPixels;
                heightPixels = dm.heightPixels;
            }
        }

        public interface OnClickListener {
            void onClick(View v, int position, String data);
        }

        public interface OnLongClickListener {
            void OnLongClick(View v, int position, String data);
        }
    }
}
