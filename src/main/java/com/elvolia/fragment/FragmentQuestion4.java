/*
 * Shows a reviewer one question from a student's submitted work, built from a serialized
 * QuestionEntity in the fragment arguments. onCreateView inflates the page and calls initView to
 * bind views and the audio controls, then SelectQuestion fills the page. A single-choice question
 * lists its options with the student's pick marked, plus the student's self-evaluation. A
 * short-answer question shows a video thumbnail, an audio player, the answer and reference images,
 * and a button whose dialog posts the answer as a new task through OkHttp. Playback shares one
 * MediaPlayer, the isPause flag and a Timer whose ticks reach audioHandler to move the seek bar;
 * onDestroy cancels the timer and releases the player.
 */
package com.elvolia.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chaychan.news.utils.GlideUtils;
import com.elvolia.activity.ActivityLogin;
import com.elvolia.activity.ActivityPicture1;
import com.elvolia.adapter.OptionsListAdapter;
import com.elvolia.android.R;
import com.elvolia.bean.QuestionEntity;
import com.elvolia.util.SpaceItemDecoration;
import com.elvolia.util.UtilSharedPreferences;
import com.elvolia.view.NoScrollListview;
import com.xiaozhu.photos.base.Config;
import com.xiaozhu.photos.component.ShowImagesDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * A pager page for one question. The Bundle given to newInstance must hold the question and page
 * number that onCreateView reads.
 */
public class FragmentQuestion4 extends Fragment {
    /**
     * Compared with the parsed test type in SelectQuestion. Any value other than 0 takes the
     * short-answer branch, so TYPE_SHORT is never tested directly.
     */
    public static final int TYPE_SINGLE = 0;
    public static final int TYPE_SHORT = 1;

    TextView tv_answerEvaluate;
    TextView audio_time;
    TextView audio_time2;
    TextView textView;
    Button bt_tuijian;
    Button button;
    Dialog dialog;
    MyAdapter myAdapter;
    MyAdapter2 myAdapter2;
    MyAdapter3 myAdapter3;
    String audio_path;
    RecyclerView recyclerView;
    RecyclerView recyclerView2;
    RecyclerView recyclerView3;
    LinearLayout linearLayout;
    LinearLayout linearLayout2;
    LinearLayout linearLayout3;
    RelativeLayout relativeLayout;
    GridLayoutManager gridLayoutManager;
    /**
     * One shared decoration instance, so setMyAdapter3 can remove it before adding it again and
     * spacing does not stack when the list is rebuilt.
     */
    private final SpaceItemDecoration itemDecoration3 = new SpaceItemDecoration(5);
    ImageView iv_audio;
    ImageView iv_audio_pause;
    ImageView imageViewVideo;
    ImageView imageView_audio;
    SeekBar seekBar;
    /**
     * Replaced in onCreateView by the handler that turns network results into toasts and
     * navigation. The OkHttp callbacks read this field only when they fire, so they reach the
     * replacement.
     */
    Handler handler = new Handler();
    /**
     * Index of the option the student chose. "A" to "D" map to 0 to 3. Any other answer leaves it
     * at -1, so no option row gets a mark.
     */
    int position=-1;
    /**
     * The student's answer images for a short-answer question, replaced in SelectQuestion. They
     * are used as the upload's last fallback image set.
     */
    List<String> images = new ArrayList<>();
    UtilSharedPreferences sharedPreferences;
    /**
     * Images returned by the picture activity through onActivityResult. They are shown in
     * recyclerView3 and used in the upload when the question has no reference images.
     */
    List<String> list2= new ArrayList<>();
    String userId;
    String token;
    String video;
    /**
     * The single player for the student's audio. initView creates it, audioPlay resets and reuses
     * it, and onDestroy releases it and sets it to null.
     */
    MediaPlayer mMediaPlayer = null;
    /**
     * Audio duration in milliseconds. It becomes the seek bar maximum, so seek bar progress is
     * also in milliseconds.
     */
    private int totalTime = 0;
    private int currentTime = 0;
    private String taskAudio = "";
    /**
     * True only between a pause click and the next play click. While it is set, the play button
     * resumes instead of restarting, and MyTimerTask skips its ticks.
     */
    boolean isPause = false;
    /**
     * Recreated on every start or resume, because a cancelled java.util.Timer cannot schedule new
     * tasks.
     */
    Timer timer1 = null;
    MyTimerTask timerTask = null;
    MyCompletionListener myCompletionListener = null;

    LocalBroadcastManager mLocalBroadcastManager;
    private OptionsListAdapter adapter;
    List<String> list = new ArrayList<>();
    QuestionEntity questionBean;

    int index = -1;
    private Bundle arg;
    ArrayList<String> arrayList;
    private List<String> imagesQuestion = new ArrayList<>();  //问题图片
    private List<String> answerOptions = new ArrayList<>();  //答案选项
    private String questionTitle = "";   //题目问题

    /**
     * Zero-based page index. The title shows page + 1, so page 0 is numbered 1.
     */
    private int page = 0;             //题号
    String evaluate;


    /**
     * Labels chosen by the self-evaluation score. "5" maps to index 0, "3" to 1, "2" to 2 and "-5"
     * to 3; other scores pick no label.
     */
    String selfEvaluations [] = {"5分:自己做出来 完全正确","3分:没做对 看视频后理解做对","2分:还有不会 问“老师“后理解做对","-5分:不会做或没做对 跳过 不负责任"};

    /**
     * Creates a page. The arguments must carry a Serializable "QUESTIONBEAN" and may carry an int
     * "pager_num"; onCreateView reads both.
     */
    public static FragmentQuestion4 newInstance(Bundle arg){
        FragmentQuestion4 f = new FragmentQuestion4();
        f.setArguments(arg);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for onCreateView, which calls arg.getSerializable without a null check, so the
        // fragment must be created with arguments.
        arg = getArguments();
    }

    private LinearLayout llSingle;
    private NoScrollListview lv;
    private TextView title;


    /**
     * Binds the views, replaces the MediaPlayer, wires the play, pause and seek listeners, stores
     * the screen size in Config and binds recyclerView3 to list2. It must run before
     * SelectQuestion, which uses these views and the new player.
     */
    private void initView(View view){
        imageViewVideo = (ImageView) view.findViewById(R.id.imageViewVideo);
        iv_audio = (ImageView) view.findViewById(R.id.iv_audio);
        iv_audio_pause = (ImageView) view.findViewById(R.id.iv_audio_pause);
        llSingle = (LinearLayout) view.findViewById(R.id.ll_single);
        title = (TextView) view.findViewById(R.id.tv_description);
        lv = (NoScrollListview) view.findViewById(R.id.lv_options);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView2 = (RecyclerView) view.findViewById(R.id.recyclerView2);
        recyclerView3 = (RecyclerView) view.findViewById(R.id.recyclerView3);
        linearLayout = (LinearLayout) view.findViewById(R.id.linearLayout);
        linearLayout2 = (LinearLayout) view.findViewById(R.id.linearLayout2);
        linearLayout3 = (LinearLayout) view.findViewById(R.id.linearLayout3);
        seekBar = (SeekBar) view.findViewById(R.id.seekBar);
        audio_time = (TextView) view.findViewById(R.id.audio_time);
        audio_time2 = (TextView) view.findViewById(R.id.audio_time2);
        textView = (TextView) view.findViewById(R.id.textView);
        tv_answerEvaluate = (TextView) view.findViewById(R.id.tv_answerEvaluate);
        bt_tuijian = (Button) view.findViewById(R.id.bt_tuijian);
        relativeLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout);
        imageView_audio = (ImageView) view.findViewById(R.id.imageView_audio);
        // If the view is rebuilt while this fragment instance lives on, the earlier player is
        // released before a new one takes the field.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        mMediaPlayer = new MediaPlayer();
        iv_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(mMediaPlayer!=null){
                    // Resume path. The pause click cancelled the timer, so a new Timer and task
                    // restart the once-a-second seek bar updates before playback continues from
                    // the paused position.
                    if(isPause){
                        isPause = false;
                        if (timer1 != null) {
                            timer1.cancel();
                            timer1 = null;
                        }
                        // A cancelled Timer throws if asked to schedule again, and a TimerTask
                        // cannot be scheduled twice. Both are therefore created fresh here.
                        timer1 = new Timer();
                        if(timerTask != null){
                            timerTask.cancel();
                            timerTask = null;
                        }
                        timerTask = new MyTimerTask();
                        // First tick after one second, then one every second.
                        timer1.schedule(timerTask, 1000, 1000);
                        mMediaPlayer.start();
                        iv_audio.setVisibility(View.GONE);
                        iv_audio_pause.setVisibility(View.VISIBLE);
                    }
                    else{
                        // Not paused, either the first play or play after completion: audioPlay
                        // resets the player and starts the clip from the beginning.
                        audioPlay(taskAudio);
                    }
                }
            }
        });


        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek the player. audioHandler's own setProgress calls
                // would otherwise seek the player to where it already is on every tick.
                if (fromUser) {
                    // Progress is in milliseconds, because the seek bar maximum is set to the
                    // duration in milliseconds.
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



        iv_audio_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mMediaPlayer!=null){
                    // Acts only while audio is playing and not yet paused, so a repeated click
                    // does nothing.
                    if(mMediaPlayer.isPlaying() && !isPause){
                        isPause = true;
                        iv_audio.setVisibility(View.VISIBLE);
                        iv_audio_pause.setVisibility(View.GONE);
                        // Stopping the timer keeps the seek bar and time label still while paused.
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
        });
        // Records the screen size before any image dialog can open.
        getDeviceD();
        setMyAdapter3();
    }

    /**
     * Rebuilds recyclerView3 over the current list2. The adapter keeps the list object it was
     * given, so this must be called again after list2 is replaced, as onActivityResult does.
     */
    public void setMyAdapter3(){
        myAdapter3 = new MyAdapter3(getActivity(), list2);
        recyclerView3.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView3.setHasFixedSize(true);
        // Removing before adding keeps exactly one spacing decoration however often this runs.
        recyclerView3.removeItemDecoration(itemDecoration3);
        recyclerView3.addItemDecoration(itemDecoration3);
        recyclerView3.setAdapter(myAdapter3);
        myAdapter3.setOnClickListener(new MyAdapter3.OnClickListener() {
            @Override
            public void onClick(View v, int position, String path) {
                // Opens a preview dialog over all of list2, starting at the tapped image.
                new ShowImagesDialog(getActivity(), list2, position).show();
            }
        });
    }

    /**
     * Fills the page from the question. Nothing is changed when questionBean is null. The
     * single-choice branch marks the chosen option, and the short-answer branch sets up the video,
     * audio, image lists and the task button.
     */
    private void SelectQuestion(QuestionEntity questionBean) {

        if (questionBean != null) {
            questionTitle = questionBean.getTestTopic();   //获取题目

            // Builds "n、[type]topic". For page 0 and a two-character type label, the span end is 1
            // + 2 + 3 = 6, which covers "1、[" plus the label and "]".
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(String.valueOf(page + 1));
            builder.append("、");
            builder.append("[");
            builder.append(questionBean.getTestTypeExplain());
            builder.append("]");
            builder.append(questionTitle);
            ForegroundColorSpan span = new ForegroundColorSpan(Color.BLUE);
            builder.setSpan(span, 0, String.valueOf(page).length() + questionBean.getTestTypeExplain().length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            title.setText(builder.toString());
            // Question images go into a three-column grid. A null or empty list hides that grid.
            imagesQuestion =questionBean.getTestImg();
            if (imagesQuestion!=null&&imagesQuestion.size()>0) {
                gridLayoutManager = new GridLayoutManager(getActivity(),3);
                myAdapter = new MyAdapter(getActivity(),imagesQuestion);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setHasFixedSize(true);
                recyclerView.addItemDecoration(new SpaceItemDecoration(5));
                recyclerView.setAdapter(myAdapter);
                myAdapter.setOnClickListener(new MyAdapter.OnClickListener() {
                    @Override
                    public void onClick(View v, int position, String path) {
                        // Tapping a question image opens a preview of all question images at that
                        // position.
                        new ShowImagesDialog(getActivity(), imagesQuestion, position).show();
                    }
                });
            }else{
                recyclerView.setVisibility(View.GONE);
            }
            // parseInt throws NumberFormatException when the type is not a number. 0 is single
            // choice, and any other number is treated as a short answer.
            if (Integer.parseInt(questionBean.getTestType()) == TYPE_SINGLE) {  // 选择题答案
                bt_tuijian.setVisibility(View.GONE);
                String answerFinish=questionBean.getAnswerFinish();
                // An empty answerFinish, or the literal text "null", means the student has not
                // answered, so the result area stays hidden.
                if(!TextUtils.isEmpty(answerFinish)&&!answerFinish.equals("null")){

                    llSingle.setVisibility(View.VISIBLE);
                    textView.setVisibility(View.VISIBLE);
                    tv_answerEvaluate.setVisibility(View.VISIBLE);

                    answerOptions = questionBean.getTestOption();             //获取testOption选项

                    String testCorrect = questionBean.getTestCorrect();

                    String answerAnswer=questionBean.getAnswerAnswer();
                    String answerEvaluate=questionBean.getAnswerEvaluate();


                    // Turns the answer letter into an option index. A lowercase or unlisted letter
                    // leaves position at -1.
                    if(answerAnswer.equals("A")){
                        position = 0;
                    }else if(answerAnswer.equals("B")){
                        position = 1;
                    }else if(answerAnswer.equals("C")){
                        position = 2;
                    }else if(answerAnswer.equals("D")){
                        position = 3;
                    }

                    // Adds one 70-pixel-high row per option to linearLayout3. Margins are in
                    // pixels, not dp.
                    for(int i=0; i<answerOptions.size();i++){
                        TextView t = new TextView(getActivity());
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,70);
                        params.setMargins(30,10,10,10);
                        t.setText(answerOptions.get(i));

                        // Only the chosen row is marked. It gets a tick when the whole answer
                        // string equals testCorrect: for example, answer "B" and correct "B" give
                        // a tick, while "B" against "C" gives a cross.
                        if(position==i){
                            if(testCorrect.equals(answerAnswer)){
                                t.setText(answerOptions.get(i)+"   √");
                                t.setTextColor(getResources().getColor(R.color.app_blue));
                            }else{
                                t.setText(answerOptions.get(i)+"   ╳");
                                t.setTextColor(getResources().getColor(R.color.app_red));
                            }
                        }
                        linearLayout3.addView(t,params);
                    }
                    textView.setText("学生选择的答案是： "+answerAnswer+"\n"+"正确答案是： "+testCorrect);

                    // Maps the stored score to its label. A score not in the list, such as "4",
                    // leaves the text unchanged, while an empty or "null" score shows "none".
                    if(!TextUtils.isEmpty(answerEvaluate)&&!answerEvaluate.equals("null")){
                        if(answerEvaluate.equals("5")){
                            tv_answerEvaluate.setText("学生自评: "+selfEvaluations[0]);
                        }else if(answerEvaluate.equals("3")){
                            tv_answerEvaluate.setText("学生自评: "+selfEvaluations[1]);

                        }else if(answerEvaluate.equals("2")){
                            tv_answerEvaluate.setText("学生自评: "+selfEvaluations[2]);

                        }else if(answerEvaluate.equals("-5")){
                            tv_answerEvaluate.setText("学生自评: "+selfEvaluations[3]);

                        }
                    }else{
                        tv_answerEvaluate.setText("学生自评:无");
                    }

                }else{
                    // For an unanswered single-choice question, the summary and self-evaluation
                    // are hidden. llSingle's visibility is left as the layout set it.
                    textView.setVisibility(View.GONE);
                    tv_answerEvaluate.setVisibility(View.GONE);
                }

            } else {  //简答题
                // Short answer: the video URL, audio URL and answer images are stored in fields,
                // because the listeners and the upload read them later.
                textView.setVisibility(View.GONE);
                String answerFinish=questionBean.getAnswerFinish();
                String answerCorrectAudio=questionBean.getAnswerCorrectAudio();
                String answerStudentName=questionBean.getAnswerStudentName();
                video = questionBean.getAnswerVideo();
                taskAudio = questionBean.getAnswerAudio();
                images=questionBean.getAnswerAnswerImg();

                bt_tuijian.setVisibility(View.VISIBLE);

                // answerFinish "1" or "2" counts as submitted. Any other value disables the task
                // button and hides the answer area in the else branch.
                if(answerFinish.equals("1") || answerFinish.equals("2")){

                    String answerEvaluate=questionBean.getAnswerEvaluate();
                    // Reference images replace the list2 adapter that initView attached to
                    // recyclerView3. An empty list hides that list.
                    List<String> answerCorrect = questionBean.getAnswerCorrect();
                    if(answerCorrect.size()==0){
                        recyclerView3.setVisibility(View.GONE);
                    }else{
                        recyclerView3.setVisibility(View.VISIBLE);
                        myAdapter3 = new MyAdapter3(getActivity(), answerCorrect);
                        recyclerView3.setLayoutManager(new LinearLayoutManager(getActivity()));
                        recyclerView2.setHasFixedSize(true);
                        recyclerView2.addItemDecoration(new SpaceItemDecoration(5));
                        recyclerView3.setAdapter(myAdapter3);
                        myAdapter3.setOnClickListener(new MyAdapter3.OnClickListener() {
                            @Override
                            public void onClick(View v, int position, String path) {
                                // Tapping a reference image previews all reference images at that
                                // position.
                                new ShowImagesDialog(getActivity(), answerCorrect, position).show();
                            }
                        });
                    }

                    tv_answerEvaluate.setVisibility(View.VISIBLE);
                    bt_tuijian.setEnabled(true);
                    linearLayout2.setVisibility(View.VISIBLE);

                    // A missing video, or the text "null", hides the thumbnail. Otherwise a
                    // background task extracts one frame to show.
                    if(TextUtils.isEmpty(video) || video.equals("null")){
                        imageViewVideo.setVisibility(View.GONE);
                    }else{
                        // onPreExecute shows a loading GIF on the UI thread, doInBackground reads
                        // a frame from the video URL, and onPostExecute shows that frame, or hides
                        // the view when the frame is null.
                        AsyncTask<String,Integer,Bitmap> asyncTask = new AsyncTask<String, Integer, Bitmap>() {
                            @Override
                            protected Bitmap doInBackground(String... params) {
                                try {
                                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                                    try {
                                        // The overload with a header map is used from API 14 up,
                                        // and the plain setDataSource below that.
                                        if (Build.VERSION.SDK_INT >= 14)
                                            mmr.setDataSource(video, new HashMap<String, String>());
                                        else mmr.setDataSource(video);
                                        // With no time argument, getFrameAtTime returns the frame
                                        // the retriever picks as representative.
                                        Bitmap bitmap = mmr.getFrameAtTime();
                                        return bitmap;
                                    } finally {
                                        // Release runs in finally, so the retriever is freed
                                        // whether or not the frame read succeeds.
                                        mmr.release();
                                    }
                                } catch (Throwable throwable) {
                                    // Any failure returns null, and onPostExecute then hides the
                                    // thumbnail.
                                    return null;
                                }
                            }

                            @Override
                            protected void onPostExecute(Bitmap bitmap) {
                                if (bitmap == null) {
                                    imageViewVideo.setVisibility(View.GONE);
                                    return;
                                }
                                imageViewVideo.setImageBitmap(bitmap);
                                imageViewVideo.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent("android.intent.action.VIEW");
                                        intent.setDataAndType(Uri.parse(video),"video/*");
                                        startActivity(intent);
                                    }
                                });
                            }

                            @Override
                            protected void onPreExecute() {
                                imageViewVideo.setVisibility(View.VISIBLE);
                                Glide.with(getActivity()).load(R.drawable.gif).into(imageViewVideo);
                            }
                        };
                        asyncTask.execute();
                    }

                    // Student audio: a missing URL, or the text "null", hides the player row.
                    // Otherwise the player is prepared so the duration can be shown before any
                    // play.
                    if(TextUtils.isEmpty(taskAudio) || taskAudio.equals("null")){
                        linearLayout.setVisibility(View.GONE);
                    }else{
                        linearLayout.setVisibility(View.VISIBLE);
                        try {
                            // setDataSource is allowed only in the idle state. It works here
                            // because initView, which runs first, made a new player.
                            mMediaPlayer.setDataSource(taskAudio);
                            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    totalTime = mp.getDuration();
                                    seekBar.setMax(totalTime);
                                    audio_time.setText(showT(totalTime));
                                }
                            });
                            // Prepared asynchronously, and onPrepared fills in the seek bar
                            // maximum and the duration label. The play button later goes through
                            // audioPlay, which resets the player and prepares it again.
                            mMediaPlayer.prepareAsync();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // An empty list of answer images hides the grid. Otherwise the images go into
                    // a three-column grid using MyAdapter2's computed cell size.
                    if(images.size()==0){
                        recyclerView2.setVisibility(View.GONE);
                    }else{
                        recyclerView2.setVisibility(View.VISIBLE);
                        myAdapter2 = new MyAdapter2(getActivity(), images);
                        recyclerView2.setLayoutManager(new GridLayoutManager(getActivity(),3));
                        recyclerView2.setHasFixedSize(true);
                        recyclerView2.addItemDecoration(new SpaceItemDecoration(2));
                        recyclerView2.setAdapter(myAdapter2);
                        myAdapter2.setOnClickListener(new MyAdapter2.OnClickListener() {
                            @Override
                            public void onClick(View v, int position, String path) {
                                // Opens the picture activity with the answer id and image list
                                // under request code 0, which onActivityResult checks for.
                                Intent intent = new Intent(new Intent(getActivity(), ActivityPicture1.class));
                                intent.putExtra("answerId", questionBean.getAnswerId());
                                intent.putStringArrayListExtra("images", (ArrayList<String>) images);
                                startActivityForResult(intent, 0);
                            }
                        });
                        myAdapter2.setOnLongClickListener(new MyAdapter2.OnLongClickListener() {
                            @Override
                            public void OnLongClick(View v, int position, String path) {
                                // A long press previews the answer images instead of opening the
                                // activity.
                                new ShowImagesDialog(getActivity(), images, position).show();
                            }
                        });
                    }

                    // Opens a bottom sheet dialog where the reviewer types a title. OK posts the
                    // answer as a new task with its text, media URLs and chosen images.
                    bt_tuijian.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog = new Dialog(getActivity());
                            dialog.setCanceledOnTouchOutside(true);
                            RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_tuijian, null);
                            EditText editText = (EditText) relativeLayout.findViewById(R.id.editText);

                            Button buttonCancel = (Button) relativeLayout.findViewById(R.id.buttonC);
                            Button buttonOk = (Button) relativeLayout.findViewById(R.id.buttonOK);
                            dialog.setContentView(relativeLayout);
                            Window dialogWindow = dialog.getWindow();
                            // The dialog sits at the bottom, spans the full screen width in pixels
                            // and is 1000 pixels tall.
                            dialogWindow.setGravity(Gravity.BOTTOM);
                            dialogWindow.setWindowAnimations(R.style.slide_bottom_top);  //添加动画
                            WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
                            lp.x = 0; // 新位置X坐标
                            lp.y = -20; // 新位置Y坐标
                            lp.width = getResources().getDisplayMetrics().widthPixels;// 宽度
                            lp.height = 1000; // 高度

                            lp.alpha = 9f; // 透明度

                            dialogWindow.setAttributes(lp); // 设置生效
                            dialog.show();

                            buttonCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            });

                            buttonOk.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // An empty title shows a toast, and no request is sent.
                                    if (TextUtils.isEmpty(editText.getText().toString())) {
                                        Toast.makeText(getActivity(), "请输入内容", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // This local list shadows the images field and holds the
                                        // reference images. The field itself is still reached
                                        // through FragmentQuestion4.this.images.
                                        List<String> images = new ArrayList<>();
                                        images = questionBean.getAnswerCorrect();
                                        // A copy, so addAll below does not change the field that
                                        // the question grid's adapter holds.
                                        List<String> imagesQuestion = new ArrayList<>(FragmentQuestion4.this.imagesQuestion);
                                        final OkHttpClient okHttpClient = new OkHttpClient();
                                        // Form fields common to every post: the user id and token
                                        // from shared preferences, a fixed visibility value, a
                                        // description made of the student name and topic, and the
                                        // typed title.
                                        MultipartBody.Builder builder = new MultipartBody.Builder()
                                                .setType(MultipartBody.FORM)
                                                .addFormDataPart("user_id", userId)
                                                .addFormDataPart("token", token)
                                                .addFormDataPart("taskVisible", "101")
                                                .addFormDataPart("taskDescription", answerStudentName+"的作业: "+questionBean.getTestTopic())
                                                .addFormDataPart("taskTitle", editText.getText().toString());
                                        // Only a null URL is left out. The text "null" is sent as
                                        // it stands.
                                        if(video!=null){
                                            builder.addFormDataPart("taskFileVideoUrl",video);
                                        }
                                        if(taskAudio!=null){
                                            builder.addFormDataPart("taskFileAudioUrl",taskAudio);
                                        }
                                        // Image set: reference images if there are any, else list2
                                        // if it has any, else the student's answer images. Each
                                        // set is preceded by the question images when those exist.
                                        // For example, 2 question images and 3 answer images with
                                        // no reference images give taskFileUrlArr[0] to [4],
                                        // question images first.
                                        if(images.size()==0){
                                            if(list2.size()==0){
                                                if(!(imagesQuestion.size()==0)){
                                                    imagesQuestion.addAll(FragmentQuestion4.this.images);
                                                    for (int i = 0; i < imagesQuestion.size(); i++) {
                                                        String pic = imagesQuestion.get(i);
                                                        // Indexed field names send the URLs as an array, in
                                                        // list order.
                                                        builder.addFormDataPart("taskFileUrlArr[" + i + "]", pic);
                                                    }
                                                }else{
                                                    for (int i = 0; i < FragmentQuestion4.this.images.size(); i++) {
                                                        String pic = FragmentQuestion4.this.images.get(i);
                                                        builder.addFormDataPart("taskFileUrlArr[" + i + "]", pic);
                                                    }
                                                }
                                            }else{
                                                if(!(imagesQuestion.size()==0)){
                                                    imagesQuestion.addAll(list2);
                                                    for (int i = 0; i < imagesQuestion.size(); i++) {
                                                        String pic = imagesQuestion.get(i);
                                                        builder.addFormDataPart("taskFileUrlArr[" + i + "]", pic);
                                                    }
                                                }else{
                                                    for (int i = 0; i < list2.size(); i++) {
                                                        String pic = list2.get(i);
                                                        builder.addFormDataPart("taskFileUrlArr[" + i + "]", pic);
                                                    }
                                                }
                                            }
                                        }else{
                                            if(!(imagesQuestion.size()==0)){
                                                imagesQuestion.addAll(images);
                                                for (int i = 0; i < imagesQuestion.size(); i++) {
                                                    String pic = imagesQuestion.get(i);
                                                    builder.addFormDataPart("taskFileUrlArr[" + i + "]", pic);
                                                }
                                            }else{
                                                for (int i = 0; i < images.size(); i++) {
                                                    String pic = images.get(i);
                                                    builder.addFormDataPart("taskFileUrlArr[" + i + "]", pic);
                                                }
                                            }
                                        }
                                        MultipartBody fileBody = builder.build();
                                        Request request = new Request.Builder()
                                                .url("https://app.example/api/v2-task-t-add")
                                                .post(fileBody)
                                                .build();
                                        Call call = okHttpClient.newCall(request);
                                        // enqueue runs the request off the UI thread, and its
                                        // callbacks run on an OkHttp thread. Results therefore go
                                        // through handler to reach the UI.
                                        call.enqueue(new Callback() {
                                            @Override
                                            public void onFailure(Call call, IOException e) {
                                                // A transport failure is reported as a what-0
                                                // message carrying the exception text.
                                                handler.sendMessage(handler.obtainMessage(0, e.getMessage()));
                                            }

                                            @Override
                                            public void onResponse(Call call, Response response) throws IOException {
                                                // Only HTTP 200 bodies are parsed. The JSON "code"
                                                // field then decides between a message toast and the
                                                // login redirect.
                                                if (response.code() == 200) {
                                                    try {
                                                        JSONObject jsonObject = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                                                        int code = jsonObject.getInt("code");
                                                        String msg = jsonObject.getString("msg");
                                                        Log.i("FQuestion4", jsonObject.toString());
                                                        if (code == 200) {
                                                            handler.sendMessage(handler.obtainMessage(0, msg));
                                                        } else if (code == 30000 || code == 30001 || code == 30002 || code == 30003) {
                                                            handler.sendEmptyMessage(1);
                                                        }else{
                                                            handler.sendMessage(handler.obtainMessage(0, msg));
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        handler.sendMessage(handler.obtainMessage(0, e.getMessage()));
                                                    }
                                                }else{
                                                    // Non-200 replies close the body without reading it
                                                    // and report the HTTP status message.
                                                    response.body().close();
                                                    handler.sendMessage(handler.obtainMessage(0, response.message()));
                                                }
                                            }
                                        });
                                    }
                                }
                            });

                        }
                    });

                    // For short answers, the self-evaluation is shown as raw text, not mapped
                    // through selfEvaluations.
                    if(!TextUtils.isEmpty(answerEvaluate)&&!answerEvaluate.equals("null")){
                        tv_answerEvaluate.setText("学生自评:"+answerEvaluate);
                    }else{
                        tv_answerEvaluate.setText("学生自评:无");
                    }
                    // The reference audio row shows only for a usable URL, and its icon hands the
                    // URL to an audio app through a VIEW intent.
                    if(TextUtils.isEmpty(answerCorrectAudio)||answerCorrectAudio.equals("null")){
                        relativeLayout.setVisibility(View.GONE);
                    }else{
                        relativeLayout.setVisibility(View.VISIBLE);

                        imageView_audio.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // Uri.parse and startActivity run inside try, so a failure
                                    // such as no app handling the intent is logged instead of
                                    // thrown.
                                    Uri audioPath=Uri.parse(answerCorrectAudio);
                                    Intent intentAudio=new Intent("android.intent.action.VIEW");
                                    intentAudio.setDataAndType(audioPath, "audio/*");
                                    startActivity(intentAudio);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    Log.i("answerCorrectAudio","音频"+answerCorrectAudio);

                }else{
                    // The answer is not submitted, so the task button is disabled and the answer
                    // and evaluation areas are hidden.
                    bt_tuijian.setEnabled(false);
                    linearLayout2.setVisibility(View.GONE);

                    tv_answerEvaluate.setVisibility(View.GONE);
                }
            }

        }
    }


    /**
     * Writes the current display size into Config's static fields.
     */
    private void getDeviceD() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Config.EXACT_SCREEN_HEIGHT = displayMetrics.heightPixels;
        Config.EXACT_SCREEN_WIDTH = displayMetrics.widthPixels;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: initView must bind the views and create the player before SelectQuestion
        // uses them.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        View view = inflater.inflate(R.layout.pager_item4, container, false);
        initView(view);
        arrayList = getActivity().getIntent().getStringArrayListExtra("choose");

        sharedPreferences = new UtilSharedPreferences(getActivity());
        // userId and token are read here and sent later with every task post.
        userId = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();
        // The question is read from the arguments saved in onCreate. A missing key yields null,
        // and SelectQuestion then leaves the page empty.
        questionBean = (QuestionEntity) arg.getSerializable("QUESTIONBEAN");
        // Without "pager_num", the page defaults to 0 and the title is numbered 1.
        page = arg.getInt("pager_num", 0);

        SelectQuestion(questionBean);

        // Runs on the UI thread. what 0 shows the message text as a toast and closes the task
        // dialog, and what 1 handles a token-expired reply.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        Toast.makeText(getActivity(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                        break;
                    case 1:
                        // Skips the redirect when the fragment is no longer attached, because
                        // getResources and startActivity need an activity.
                        if (getActivity() == null) break;
                        Toast.makeText(getActivity(), getResources().getString(R.string.token_is_null), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(getActivity(), ActivityLogin.class);
                        intent.putExtra("position", "other");
                        getActivity().startActivity(intent);
                        // Calls setLeave(null) on the stored preferences before closing the
                        // dialog.
                        sharedPreferences.setLeave(null);
                        dialog.dismiss();
                        break;
                }
            }
        };
        return view;
    }

    /**
     * Forwards every call to onAttachToContext.
     */
    @TargetApi(23)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachToContext(context);
    }

    /**
     * Forwards only below API 23, which leaves API 23 and up to the Context overload.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < 23) {
            onAttachToContext(activity);
        }
    }

    /**
     * Empty hook that both onAttach overloads forward to. Subclasses can override it.
     */
    protected void onAttachToContext(Context context) {
    }

    @Override
    public void onResume() {
        super.onResume();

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
     * Cancels the timer before releasing the player, so no later tick works on a released player.
     * The player field is set to null, and audioHandler checks that before using it.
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
            // Clearing the completion listener first keeps stop and release from touching the
            // views through MyCompletionListener.
            mMediaPlayer.setOnCompletionListener(null);
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

    }

    /**
     * Formats milliseconds as "0h:mm:ss". For 75000 ms: h = 0, m = 75 / 60 = 1, s = 75 - 60 = 15,
     * giving "00:01:15". For 3723000 ms: h = 1, m = 123 / 60 = 2, s = 3, giving "01:02:03". Zero
     * returns "00:00", with no hour field.
     */
    public String showT(int progress) { //时间显示
        String time = "";
        String time1 = "";
        if (progress == 0)
            return "00:00";
        else {
            int h = progress / 1000 / 3600;   // 得到小时
            int m = (progress / 1000 - 3600 * h) / 60;   // 得到分钟
            int s = progress / 1000 - 3600 * h - 60 * m;   // 得到秒

            String mm = m < 10 ? "0" + m : String.valueOf(m);
            if (s < 10) {
                time1 = "0" + h + ":" + mm + ":0" + s;  //时间显示
                time = time1;
            } else {
                time1 = "0" + h + ":" + mm + ":" + s;
                time = time1;
            }
            return time;
        }
    }

    /**
     * Plays a clip from the start. The player is reset to idle, given the source, prepared
     * synchronously so the duration is known at once, then started, and the second-by-second timer
     * is restarted. An empty path only shows a toast.
     */
    public void audioPlay(String audio_path) {

        if (TextUtils.isEmpty(audio_path)) {
            Toast.makeText(getActivity(), "音频地址出错！", Toast.LENGTH_SHORT).show();
        } else {
            iv_audio.setVisibility(View.GONE);
            iv_audio_pause.setVisibility(View.VISIBLE);

            try {
                if (mMediaPlayer != null) {
                    // reset is needed because SelectQuestion already gave this player a source,
                    // and setDataSource is allowed only in the idle state.
                    mMediaPlayer.reset();
                } else {
                    mMediaPlayer = new MediaPlayer();
                }
                // One completion listener is kept and registered again on each play, because
                // onCompletion unregisters it.
                if (myCompletionListener == null) {
                    myCompletionListener = new MyCompletionListener();
                }
                mMediaPlayer.setOnCompletionListener(myCompletionListener);
                mMediaPlayer.setDataSource(audio_path);
                mMediaPlayer.prepare();
                totalTime = mMediaPlayer.getDuration();
                seekBar.setMax(totalTime);
                audio_time.setText(showT(totalTime));
                mMediaPlayer.start();
                // The previous timer and task are cancelled before new ones start, so one play
                // never has two tickers running.
                if (timer1 != null) {
                    timer1.cancel();
                    timer1 = null;
                }
                timer1 = new Timer();

                if(timerTask != null){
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

    /**
     * Created during field setup on the fragment's thread. It receives MyTimerTask's ticks and
     * moves the seek bar and elapsed-time label to the player's position.
     */
    private Handler audioHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A message still queued after onDestroy released and cleared the player does
            // nothing.
            if (mMediaPlayer == null) {
                return;
            }
            // This local value shadows the currentTime field, which is not updated here.
            final int currentTime = mMediaPlayer.getCurrentPosition();
            seekBar.setProgress(currentTime);
            // The label update goes through runOnUiThread, and getActivity must be non-null when a
            // tick arrives.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    audio_time2.setText(showT(currentTime));
                }
            });
        }
    };

    /**
     * Runs on the Timer's own thread. It only sends an empty message, so views are touched on
     * audioHandler's thread, and nothing is sent while paused.
     */
    public class MyTimerTask extends TimerTask{
        @Override
        public void run() {
            if(!isPause){
                audioHandler.sendEmptyMessage(0);
            }

        }
    }

    /**
     * When a clip ends, the play icon comes back and the seek bar returns to zero. The player is
     * rewound and the timer stopped, so the next play click goes through audioPlay.
     */
    public class MyCompletionListener implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mp) {
            // The listener removes itself. audioPlay registers it again on the next play.
            mp.setOnCompletionListener(null);
            System.out.println("播放结束测试");
            iv_audio.setVisibility(View.VISIBLE);
            iv_audio_pause.setVisibility(View.GONE);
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
     * Adapter for full-width image rows. Each image is sized to the screen width, and its height
     * is 40% of that width.
     */
    static class MyAdapter3 extends RecyclerView.Adapter<MyAdapter3.ViewHolder>{
        Context context;
        List<String> list;
        OnClickListener listener;
        OnLongClickListener longListener;

        public interface OnClickListener {
            void onClick(View v, int position, String path);
        }

        public void setOnClickListener(OnClickListener listener) {
            this.listener = listener;
        }

        public interface OnLongClickListener {
            void OnLongClick(View v, int position, String path);
        }

        public void setOnLongClickListener(OnLongClickListener listener) {
            this.longListener = listener;
        }

        public MyAdapter3(Context context, List<String> mData) {
            this.context = context;
            this.list = mData;

        }

        @Override
        public MyAdapter3.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MyAdapter3.ViewHolder holder = new MyAdapter3.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_works_picture, parent, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(MyAdapter3.ViewHolder holder, int position) {
            // override makes Glide decode and size the image to the holder's computed size, not to
            // the view's measured size.
            RequestOptions options = new RequestOptions().override(holder.width, holder.height);
            Glide.with(context).load(list.get(position))
                    .apply(options)
                    .into(holder.imageView);

        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            int widthPixels;  //得到宽度
            int heightPixels;  //得到高度
            ImageView imageView;
            int width;
            int height;
            /**
             * Size comes from the display, not from the parent. A 1080-pixel-wide screen gives
             * 1080 x 432.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                getDeviceD();
                width = widthPixels;
                height = (int) (width * (0.4));
                Log.i("GridViewAdapter1", width + " " + height);
                imageView = (ImageView) itemView.findViewById(R.id.imageView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (listener != null) {
                            // getLayoutPosition gives the item's current position, so the click
                            // reports the matching path.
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
                        // Returning true consumes the long press, so the normal click listener
                        // does not also fire.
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
     * Adapter for the three-column grid of answer images. It has the same listener contract as
     * MyAdapter3 but a smaller cell size.
     */
    static class MyAdapter2 extends RecyclerView.Adapter<MyAdapter2.ViewHolder>{
        Context context;
        List<String> list;
        OnClickListener listener;
        OnLongClickListener longListener;

        public interface OnClickListener {
            void onClick(View v, int position, String path);
        }

        public void setOnClickListener(OnClickListener listener) {
            this.listener = listener;
        }

        public interface OnLongClickListener {
            void OnLongClick(View v, int position, String path);
        }

        public void setOnLongClickListener(OnLongClickListener listener) {
            this.longListener = listener;
        }

        public MyAdapter2(Context context, List<String> mData) {
            this.context = context;
            this.list = mData;

        }

        @Override
        public MyAdapter2.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MyAdapter2.ViewHolder holder = new MyAdapter2.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_works_picture, parent, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(MyAdapter2.ViewHolder holder, int position) {
            RequestOptions options = new RequestOptions().override(holder.width, holder.height);
            Glide.with(context).load(list.get(position))
                    .apply(options)
                    .into(holder.imageView);

        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            int widthPixels;  //得到宽度
            int heightPixels;  //得到高度
            ImageView imageView;
            int width;
            int height;
            /**
             * Cell width is (screen width - 20) / 3 with integer division, and height is 70% of
             * that. For a width of 1080: 1060 / 3 = 353 and 353 x 0.7 = 247.1, so 247.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                getDeviceD();
                width = (int) Math.rint((widthPixels -20) / 3);
                height = (int) (width * (0.7));
                Log.i("GridViewAdapter1", width + " " + height);
                imageView = (ImageView) itemView.findViewById(R.id.imageView);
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
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                widthPixels = displayMetrics.widthPixels;
                heightPixels = displayMetrics.heightPixels;
            }
        }
    }

    /**
     * Adapter for the question images grid. It loads through GlideUtils with no size override,
     * into the imageview layout.
     */
    static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder>{
        Context context;
        List<String> list;
        OnClickListener listener;
        OnLongClickListener longListener;

        public interface OnClickListener {
            void onClick(View v, int position, String path);
        }

        public void setOnClickListener(OnClickListener listener) {
            this.listener = listener;
        }

        public interface OnLongClickListener {
            void OnLongClick(View v, int position, String path);
        }

        public void setOnLongClickListener(OnLongClickListener listener) {
            this.longListener = listener;
        }

        public MyAdapter(Context context, List<String> mData) {
            this.context = context;
            this.list = mData;

        }

        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MyAdapter.ViewHolder holder = new MyAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.imageview, parent, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(MyAdapter.ViewHolder holder, int position) {
            GlideUtils.load(context,list.get(position),holder.imageView);

        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            public ViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.imageView);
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
        }

    }



    /**
     * Handles the picture activity's reply to request 0. Result code 1 brings a new list2, shown
     * by rebuilding recyclerView3, and an optional audio URL that shows the reference audio row.
     * The data intent must not be null.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (resultCode == 1) {
                recyclerView3.setVisibility(View.VISIBLE);
                list2 = data.getStringArrayListExtra("list2");

                // The log line reads the first entry, so the returned list must hold at least one
                // item.
                Log.d("list", list2.get(0) + " ");
                // list2 now refers to a new list, so the adapter is rebuilt to show it.
                setMyAdapter3();
                audio_path=data.getStringExtra("audio_path");

                // A missing audio path, or the text "null", hides the audio row. Otherwise its
                // icon opens the new URL in an audio app.
                if (TextUtils.isEmpty(audio_path) || audio_path.equals("null")) {
                    relativeLayout.setVisibility(View.GONE);
                } else {
                    relativeLayout.setVisibility(View.VISIBLE);

                    imageView_audio.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Uri audioPath = Uri.parse(audio_path);
                                Intent intentAudio = new Intent("android.intent.action.VIEW");
                                intentAudio.setDataAndType(audioPath, "audio/*");
                                startActivity(intentAudio);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        }
    }
}
