/*
 * Lets a signed-in user compose and post a reward-backed question made of text, images, a short
 * video or an audio clip, an anonymity flag and a reward picked from 5, 10, 15 or 20. Each media
 * item is uploaded as soon as it is captured or picked, and only the server URLs are kept in
 * list_picture, list_video and list_audio. The submit button later sends those URLs along with the
 * text and settings. Network callbacks run off the main thread and reach the UI only through
 * handler messages or handler.post. The reward balance fetched at start gates both the reward
 * dialog and submission, and compressState blocks submit and playback while a recorded video is
 * being compressed before its upload.
 */
package com.elvolia.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chaychan.news.audio.RecorderActivity;
import com.chaychan.news.imagepicker.MultiImagePickerActivity;
import com.elvolia.android.R;
import com.elvolia.util.DensityUtil;
import com.elvolia.util.FileSizeUtil;
import com.elvolia.util.SpaceItemDecoration;
import com.elvolia.util.UtilSharedPreferences;
import com.vincent.videocompressor.VideoCompress;
import com.xiaozhu.photos.base.Config;
import com.xiaozhu.photos.component.ShowImagesDialog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends ActivityBase, which supplies the showLoadingDialog and hideLoadingDialog methods used by
 * handler codes 0 and 1. Each network method builds its own OkHttpClient and enqueues its call
 * asynchronously.
 */
public class CRCM_SC_Activity extends ActivityBase {

    Context context;
    UtilSharedPreferences sharedPreferences;
    /**
     * Replaced in initViews. A message sent to this plain Handler before then would hit the
     * default handleMessage, which does nothing.
     */
    Handler handler = new Handler();
    RelativeLayout relativeLayout;
    RecyclerView recyclerView;
    MyAdapter myAdapter;
    /**
     * The add-image control. After uploads and removals it is hidden when exactly nine images are
     * held and shown for any other count.
     */
    LinearLayout linearLayout;
    List<String> images = new ArrayList<String>();
    Uri lastCaptureFile;
    Uri lastCaptureFile1;
    /**
     * Set when video capture starts, not when it finishes. Submitting requires an uploaded video
     * or audio URL instead.
     */
    File filePath1 = null;
    /**
     * Local file of the last recorded audio clip, taken from the recorder's "path" extra. The
     * audio button opens it through an ACTION_VIEW intent.
     */
    File filePath2 = null;

    RelativeLayout relativeLayout_1;
    RelativeLayout relativeLayout_2;
    LinearLayout linearLayout3;
    LinearLayout linearLayout4;
    LinearLayout linearLayout_nm;
    RadioButton radioButton;
    ImageView imageView;
    TextView textView;
    TextView textView_fc;
    Button button;
    EditText editText;

    private LinearLayout video_audio_show;
    ImageView iv_video;
    ImageView iv_audio;
    ProgressDialog dialog;

    String outputDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(); //压缩后视频保存目录
    String sourceVideoPath;//原始视频路径
    String destPath; //压缩后视频保存地址
    int compressState = 1; //1=视频可用 2=视频压缩中不可用
    int anonymousClickCount = 0;
    int rewardIndex = -1; // 悬赏的索引
    int position = -1; // 上一次成功选择的悬赏索引
    /**
     * Reward balance as text from the server, null until loadSmartScore succeeds. Submit refuses
     * null or "0", and the reward dialog parses it as an integer.
     */
    String smart_score;

    String text;
    /**
     * Server URLs of uploaded images, not local paths. The adapter holds this same list object, so
     * changes appear after a notify call, and releaseQuestion sends each entry as imgs[i].
     */
    List<String> list_picture = new ArrayList<>();
    /**
     * URL of the uploaded compressed video. f_video clears the list before adding, so it holds at
     * most one entry.
     */
    List<String> list_video = new ArrayList<>();
    /**
     * URL of the uploaded audio clip. f_audio clears the list before adding, so it holds at most
     * one entry.
     */
    List<String> list_audio = new ArrayList<>();
    /**
     * Sent unchanged in the release form. The anonymity row toggles it between "0" and "1".
     */
    String anonymous = "0";
    /**
     * Reward text from the dialog's options. It stays null until the balance covers a pick or
     * after a rejected pick with no earlier accepted one, and submit refuses null.
     */
    String reward;

    String user_id;
    String token;

    /**
     * Base name of the last video file requested from the camera, without the .mp4 extension.
     */
    String fileName1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crcm_sc);

        // The order matters. initViews binds views and sets context and handler, setListeners and setMyAdapter use
        // them, and loadSmartScore sends messages through that handler.
        initViews();
        setListeners();
        setMyAdapter();
        getDeviceD();
        loadSmartScore();

    }

    /**
     * Binds every view, then creates the preferences helper and installs the message handler. The
     * rest of onCreate's setup relies on these fields.
     */
    public void initViews() {
        relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        linearLayout = (LinearLayout) findViewById(R.id.linearLayout);

        relativeLayout_1 = (RelativeLayout) findViewById(R.id.relativeLayout_1);
        relativeLayout_2 = (RelativeLayout) findViewById(R.id.relativeLayout_2);
        linearLayout3 = (LinearLayout) findViewById(R.id.linearLayout3);
        linearLayout4 = (LinearLayout) findViewById(R.id.linearLayout4);
        linearLayout_nm = (LinearLayout) findViewById(R.id.linearLayout_nm);
        radioButton = (RadioButton) findViewById(R.id.radioButton);
        imageView = (ImageView) findViewById(R.id.imageView);
        textView = (TextView) findViewById(R.id.textView);
        textView_fc = (TextView) findViewById(R.id.textView_fc);

        button = (Button) findViewById(R.id.button);
        editText = (EditText) findViewById(R.id.editText);
        video_audio_show = (LinearLayout) findViewById(R.id.video_audio_show);
        iv_video = (ImageView) findViewById(R.id.iv_video);
        iv_audio = (ImageView) findViewById(R.id.iv_audio);

        context = this;
        sharedPreferences = new UtilSharedPreferences(context);
        sharedPreferences.getUserRole();

        // 设置空的 VmPolicy，使 file:// Uri 可以传给相机
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        // Replaces the field's initial Handler, so it must run before loadSmartScore posts anything. It
        // uses these message codes: 0 shows the loader, 1 hides it, 2 toasts msg.obj, 3 sends the
        // user to login after a token error, and 4 toasts, asks both list fragments to refresh and
        // closes the page.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        showLoadingDialog();
                        break;
                    case 1:
                        hideLoadingDialog();
                        break;
                    case 2:
                        Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        Toast.makeText(context, getResources().getString(R.string.token_is_null), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(context, ActivityLogin.class);
                        intent.putExtra("position", "other");
                        startActivity(intent);
                        sharedPreferences.setLeave(null);
                        break;
                    case 4:
                        Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        sendBroadcast(new Intent("CRCM_1_Fragment"));
                        sendBroadcast(new Intent("CRCM_2_Fragment"));
                        finish();
                        break;
                }
            }
        };

    }

    /**
     * Wires the tap targets. Each media launcher first checks its runtime permission and, if it is
     * missing, only requests it, so the user has to tap again after granting. Activity request
     * codes 1 to 4 stand for photo, gallery, video and audio in onActivityResult.
     */
    public void setListeners() {
        // Tapping this layout closes the page without keeping anything entered.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        relativeLayout_1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(CRCM_SC_Activity.this, new String[]{Manifest.permission.CAMERA}, 1);
                } else {
                    String cameraPath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
                    // %1$tY%<tm%<td%<tH%<tM yields year, month, day, hour and minute digits, %<ts
                    // appends seconds since the epoch, and _tt is literal text. Names are
                    // therefore distinct only down to the second.
                    String fileName = String.format("%1$tY%<tm%<td%<tH%<tM%<ts_tt", new Date());
                    File filePath = new File(cameraPath + fileName + ".jpg");
                    // Kept in a field so onActivityResult can find the photo path after the camera
                    // returns.
                    lastCaptureFile = Uri.fromFile(filePath);

                    //    调用系统相机拍照
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, lastCaptureFile);
                    startActivityForResult(intent, 1);
                }
            }
        });

        relativeLayout_2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(CRCM_SC_Activity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                } else {
                    Intent intent = new Intent(context, MultiImagePickerActivity.class);
                    // Passes to the picker how many images are already held.
                    intent.putExtra("key", list_picture.size());
                    startActivityForResult(intent, 2);
                }
            }
        });

        linearLayout3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(CRCM_SC_Activity.this, new String[]{android.Manifest.permission.CAMERA}, 4);
                } else {
                    String cameraPath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
                    fileName1 = String.format("%1$tY%<tm%<td%<tH%<tM%<ts_tt", new Date());
                    // Uses the same naming as photos but with .mp4. An existing file with that
                    // name is removed before recording.
                    filePath1 = new File(cameraPath + fileName1 + ".mp4");
                    //    如果目标文件已经存在，则删除
                    if (filePath1.exists()) {
                        filePath1.delete();
                    }
                    lastCaptureFile1 = Uri.fromFile(filePath1);

                    //    调用系统相机录制视频
                    Intent intent = new Intent();
                    intent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    // EXTRA_DURATION_LIMIT is in seconds, so the camera stops at 15 seconds.
                    intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 15);  //限制时长
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, lastCaptureFile1);
                    startActivityForResult(intent, 3);
                    Log.i("MEDIA", "开始拍摄视频");
                }
            }
        });

        linearLayout4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(CRCM_SC_Activity.this, new String[]{Manifest.permission.RECORD_AUDIO}, 4);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(context, RecorderActivity.class);
                    // onActivityResult reads the recorded file path from the "path" extra of this
                    // activity's result.
                    startActivityForResult(intent, 4);
                    Log.i("MEDIA", "开始选择音频文件");
                }
            }
        });
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the reward chooser. What it accepts shows in textView_fc and sets reward.
                f_diolog();
            }
        });
        linearLayout_nm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Even counts switch anonymity on. The first tap (count 0) gives "1", the second
                // (count 1) gives "0" and the third (count 2) gives "1" again.
                if (anonymousClickCount % 2 == 0) {
                    radioButton.setChecked(true);
                    anonymous = "1";
                } else {
                    radioButton.setChecked(false);
                    anonymous = "0";
                }
                anonymousClickCount++;
                Log.i("anonymous", anonymous);
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            public void onClick(View v) {
                // The checks run in order and only the first failure is shown. A zero or unloaded
                // score blocks everything, then an unfinished compression, then missing text, then
                // zero or more than 9 images, then having neither an uploaded video nor an uploaded
                // audio clip, then no reward picked.
                if (smart_score == null || smart_score.equals("0")) {
                    Toast.makeText(context, "悬赏分数为0，请次月再使用该功能", Toast.LENGTH_SHORT).show();
                } else {
                    // The text is read only at submit time and kept in the field that
                    // releaseQuestion sends.
                    text = editText.getText().toString();
                    if (compressState == 2) {
                        Toast.makeText(context, "视频压缩中,请稍后再试", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(text)) {
                        Toast.makeText(context, "请输入内容", Toast.LENGTH_SHORT).show();
                    } else if (list_picture.size() == 0) {
                        Toast.makeText(context, "请拍摄或选择图片", Toast.LENGTH_SHORT).show();
                    } else if (list_picture.size() > 9) {
                        Toast.makeText(context, "上传图片数量大于9张，请点击移除部分图片", Toast.LENGTH_SHORT).show();
                    } else if (list_video.isEmpty() && list_audio.isEmpty()) {
                        Toast.makeText(context, "请录制视频或音频", Toast.LENGTH_SHORT).show();
                    } else if (reward == null) {
                        Toast.makeText(context, "请选择悬赏分数", Toast.LENGTH_SHORT).show();
                    } else {
                        releaseQuestion();
                    }
                }
            }
        });
    }

    /**
     * Shows a non-cancellable horizontal progress dialog and fakes progress from a background
     * thread. It adds one step every 200 ms for 99 steps, so the bar reaches 99 of 100 after about
     * 19.8 seconds and stops there. The progress follows no real transfer, and this method does
     * not dismiss the dialog.
     */
    public void showUploadProgress() {
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setCancelable(false); // 设置是否可以通过点击Back键取消
        dialog.setCanceledOnTouchOutside(false); // 设置在点击Dialog外是否取消Dialog进度条
        // 设置提示的title的图标，默认是没有的，如果没有设置title的话只设置Icon是不会显示图标的
        dialog.setIcon(R.drawable.shenbenshuxue2);
        dialog.setTitle("上传中");
        // 设置最大进度
        dialog.setMax(100);
        dialog.setMessage("请稍等...");// 设置显示的信息
        dialog.show();// 显示

        new Thread(new Runnable() {
            @Override
            public void run() {
                int i = 0;
                while (i < 99) {
                    try {
                        // 休眠0.2秒
                        Thread.sleep(200);
                        // 调用此方法Progress会自动加1

                        dialog.incrementProgressBy(1);
                        i++;
                    } catch (Exception e) {

                    }
                }
            }

        }).start();
    }

    /**
     * Copies the full screen size in pixels into the static Config fields of the image-dialog
     * library. onCreate runs this before any grid tap can open ShowImagesDialog.
     */
    private void getDeviceD() {
        // 获取屏幕宽高
        DisplayMetrics dm2 = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm2);
        Config.EXACT_SCREEN_HEIGHT = dm2.heightPixels;
        Config.EXACT_SCREEN_WIDTH = dm2.widthPixels;
    }

    /**
     * Handles the four launchers by request code. Codes 1 to 3 ignore results that are not
     * RESULT_OK, while code 4 needs only a non-null result intent. Each accepted item is uploaded
     * at once, so submitting later sends server URLs rather than files.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode != RESULT_OK) {
                return;
            }
            //  通知媒体库扫描新拍的照片，然后上传
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, lastCaptureFile));
            String s = lastCaptureFile.getPath();
            f_picture(s);
        }

        // The picker returns local paths in "images". Each path starts its own upload, so several
        // requests can overlap and their URLs are appended in the order the responses arrive.
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> images = new ArrayList<>();
                images = data.getStringArrayListExtra("images");
                if (!images.isEmpty()) {
                    for (int i = 0; i < images.size(); i++) {
                        f_picture(images.get(i));
                    }
                }
            } else {
                return;
            }
        }
        if (requestCode == 3) {
            if (resultCode != RESULT_OK) {
                return;
            }
            video_audio_show.setVisibility(View.VISIBLE);
            iv_video.setVisibility(View.VISIBLE);
            // The thumbnail comes from the uncompressed camera file. getBitmap1 can return null,
            // which leaves the image empty.
            iv_video.setImageBitmap(getBitmap1(lastCaptureFile1.getPath()));
            Log.i("video", lastCaptureFile1.getPath());
            sourceVideoPath = lastCaptureFile1.getPath();
            // Marks the video as busy, which blocks both submitting and playback. It is set back
            // to 1 when compression ends, and a successful compression starts the upload.
            compressState = 2;
            compressVideo();  //压缩视频，成功后上传

            // Playback uses the compressed copy at destPath, not the camera original.
            iv_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (compressState == 2) {
                        Toast.makeText(context, "视频压缩中,请稍后再试", Toast.LENGTH_SHORT).show();
                    } else {
                        f_video_play(destPath);
                    }
                }
            });
        }
        if (requestCode == 4) {
            // There is no resultCode check here: any returned intent shows the audio button and
            // starts an upload. If the result has no "path", filePath2 keeps whatever it held
            // before.
            if (data != null) {
                if (data.getStringExtra("path") != null) {
                    filePath2 = new File(data.getStringExtra("path"));
                    Log.i("file", filePath2.getAbsolutePath());
                }
//                将音频上传
                video_audio_show.setVisibility(View.VISIBLE);
                iv_audio.setVisibility(View.VISIBLE);
                iv_audio.setImageResource(R.drawable.ease_record_animate_07);
                iv_audio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Uri audioPath = Uri.parse("file://" + filePath2);
                            Intent intentAudio = new Intent(Intent.ACTION_VIEW);
                            intentAudio.setDataAndType(audioPath, "audio/*");
                            startActivity(intentAudio);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                f_audio(filePath2.getAbsolutePath());
            }
        }
    }

    /**
     * Fetches the user's reward balance, with the user id and token in the URL path. HTTP 200 with
     * body code 200 stores data.smart_score and shows it. Body codes 30000, 30001, 30002 or 30003
     * send the user to login through message 3. Any other body code, an HTTP error, a network
     * failure or a parse error only shows a toast. Every callback branch hides the loader first.
     */
    public void loadSmartScore() {
        handler.sendEmptyMessage(0);
        user_id = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();
        String s2 = "https://ios.edu-app.example/api/v2-smart-statistics/" + user_id + "/" + token;
        // 日志中不输出 token
        Log.i("url", "https://ios.edu-app.example/api/v2-smart-statistics/" + user_id);
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(s2).get().build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(1);
                if (response.code() == 200) {
                    try {
                        // bytes() reads the whole body and closes it, so only the non-200 branch
                        // closes the body itself.
                        String s1 = new String(response.body().bytes(), "UTF-8");
                        JSONObject jsonObject = new JSONObject(s1);
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("msg");
                        Log.i("jsonObject", jsonObject.toString());
                        if (code == 200) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            smart_score = data.optString("smart_score");
                            data.optString("smart_msg");
                            data.optString("smart_adopt");
                            // The callback runs off the main thread, and views may only be changed
                            // on the main thread, so the text update is posted to handler.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    textView.setText("共有" + smart_score + "悬赏分数");
                                }
                            });
                        } else if (code == 30000 | code == 30001 | code == 30002 | code == 30003) {
                            handler.sendEmptyMessage(3);
                        } else {
                            handler.sendMessage(handler.obtainMessage(2, msg));
                        }
                    } catch (Exception e) {
                        handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
                    }
                } else {
                    handler.sendMessage(handler.obtainMessage(2, response.message()));
                    response.body().close();
                }
            }
        });
    }

    /**
     * Uploads one local image file as the multipart part upimage. On success the response data is
     * an array of URL strings, all appended to list_picture on the main thread. For example, with
     * eight held and two picked at once, the first reply makes nine and hides the add button, the
     * second makes ten and shows it again, and submit then refuses the count.
     */
    public void f_picture(String s) {
        handler.sendEmptyMessage(0);
        String s2 = "https://ios.edu-app.example/api/v2-smart-img";
        Log.i("url", s2);
        OkHttpClient okHttpClient = new OkHttpClient();
        File file = new File(s);
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addPart(Headers.of("Content-Disposition", "form-data; name=\"upimage\";filename=\"" + Uri.encode(s, "/") + "\""), RequestBody.create(MediaType.parse("image/jpg"), file))
                .build();
        Request request = new Request.Builder().url(s2).post(requestBody).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(1);
                if (response.code() == 200) {
                    try {
                        String s1 = new String(response.body().bytes(), "UTF-8");
                        JSONObject jsonObject = new JSONObject(s1);
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("msg");
                        Log.i("jsonObject", jsonObject.toString());
                        if (code == 200) {
                            JSONArray data = jsonObject.optJSONArray("data");
                            final List<String> urls = new ArrayList<>();
                            for (int i = 0; i < data.length(); i++) {
                                // Each element is cast to String. A non-string element throws, and
                                // the catch below turns that into a toast.
                                String jsonArray = (String) data.get(i);
                                urls.add(jsonArray);
                            }
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    list_picture.addAll(urls);
                                    if (list_picture.size() == 9) {
                                        linearLayout.setVisibility(View.GONE);
                                    } else {
                                        linearLayout.setVisibility(View.VISIBLE);
                                    }
                                    myAdapter.notifyDataSetChanged();
                                }
                            });
                        } else {
                            handler.sendMessage(handler.obtainMessage(2, msg));
                        }
                    } catch (Exception e) {
                        handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
                    }
                } else {
                    handler.sendMessage(handler.obtainMessage(2, response.message()));
                    response.body().close();
                }
            }
        });
    }

    /**
     * Uploads the compressed video as part video_file under the fixed filename headerfile.mp4. On
     * success the first element of data replaces whatever list_video held, so a new recording
     * supersedes the old one. The success branch changes no view, so nothing is posted to the main
     * thread.
     */
    public void f_video(String s) {
        handler.sendEmptyMessage(0);
        String s2 = "https://ios.edu-app.example/api/v2-smart-video";
        Log.i("url", s2);
        OkHttpClient okHttpClient = new OkHttpClient();
        File file = new File(s);
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addPart(Headers.of("Content-Disposition", "form-data; name=\"video_file\";filename=\"" + "headerfile.mp4" + "\""), RequestBody.create(MediaType.parse("video/mp4"), file))
                .build();
        Request request = new Request.Builder().url(s2).post(requestBody).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(1);
                if (response.code() == 200) {
                    try {
                        String s1 = new String(response.body().bytes(), "UTF-8");
                        JSONObject jsonObject = new JSONObject(s1);
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("msg");
                        Log.i("jsonObject", jsonObject.toString());
                        if (code == 200) {
                            // Clearing first keeps at most one video URL, which releaseQuestion
                            // sends as the single video field.
                            list_video.clear();
                            JSONArray data = jsonObject.optJSONArray("data");
                            String jsonArray = (String) data.get(0);
                            list_video.add(jsonArray);
                        } else {
                            handler.sendMessage(handler.obtainMessage(2, msg));
                        }
                    } catch (Exception e) {
                        handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
                    }
                } else {
                    handler.sendMessage(handler.obtainMessage(2, response.message()));
                    response.body().close();
                }
            }
        });
    }

    /**
     * Follows the same flow as f_video for the recorded clip: part audio_file, fixed filename
     * headerfile.mp3 and type audio/mp3. The first returned URL replaces list_audio.
     */
    public void f_audio(String s) {
        handler.sendEmptyMessage(0);
        String s2 = "https://ios.edu-app.example/api/v2-smart-audio";
        Log.i("url", s2);
        OkHttpClient okHttpClient = new OkHttpClient();
        File file = new File(s);
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addPart(Headers.of("Content-Disposition", "form-data; name=\"audio_file\";filename=\"" + "headerfile.mp3" + "\""), RequestBody.create(MediaType.parse("audio/mp3"), file))
                .build();
        Request request = new Request.Builder().url(s2).post(requestBody).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(1);
                if (response.code() == 200) {
                    try {
                        String s1 = new String(response.body().bytes(), "UTF-8");
                        JSONObject jsonObject = new JSONObject(s1);
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("msg");
                        Log.i("jsonObject", jsonObject.toString());
                        if (code == 200) {
                            list_audio.clear();
                            JSONArray data = jsonObject.optJSONArray("data");
                            String jsonArray = (String) data.get(0);
                            list_audio.add(jsonArray);
                        } else {
                            handler.sendMessage(handler.obtainMessage(2, msg));
                        }
                    } catch (Exception e) {
                        handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
                    }
                } else {
                    handler.sendMessage(handler.obtainMessage(2, response.message()));
                    response.body().close();
                }
            }
        });
    }

    /**
     * Posts the question as a multipart form built from fields set earlier: text, reward,
     * anonymous, plus user_id and token read fresh from preferences. Images become imgs[0],
     * imgs[1] and so on, so three URLs give imgs[0] to imgs[2], while the video and audio URLs go
     * under plain names. Body code 200 sends message 4, which toasts, broadcasts to both list
     * fragments and closes the page. The token error codes lead to login.
     */
    public void releaseQuestion() {
        handler.sendEmptyMessage(0);
        user_id = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();
        String s2 = "https://ios.edu-app.example/api/v2-smart-release";
        Log.i("url", s2);
        OkHttpClient okHttpClient = new OkHttpClient();
        MultipartBody.Builder mbody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("text", text)
                .addFormDataPart("reward", reward)
                .addFormDataPart("anonymous", anonymous)
                .addFormDataPart("user_id", user_id)
                .addFormDataPart("token", token);
        // The size checks skip empty lists. The picture list is not empty here because the submit
        // button requires at least one image.
        if (list_picture.size() > 0) {
            for (int i = 0; i < list_picture.size(); i++) {
                mbody.addFormDataPart("imgs[" + i + "]", list_picture.get(i));
            }
        }
        if (list_video.size() > 0) {
            for (int i = 0; i < list_video.size(); i++) {
                mbody.addFormDataPart("video", list_video.get(i));
            }
        }
        if (list_audio.size() > 0) {
            for (int i = 0; i < list_audio.size(); i++) {
                mbody.addFormDataPart("audio", list_audio.get(i));
            }
        }
        RequestBody requestBody = mbody.build();
        Request request = new Request.Builder().url(s2).post(requestBody).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(1);
                if (response.code() == 200) {
                    try {
                        String s1 = new String(response.body().bytes(), "UTF-8");
                        JSONObject jsonObject = new JSONObject(s1);
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("msg");
                        Log.i("jsonObject", jsonObject.toString());
                        if (code == 200) {
                            handler.sendMessage(handler.obtainMessage(4, msg));
                        } else if (code == 30000 | code == 30001 | code == 30002 | code == 30003) {
                            handler.sendEmptyMessage(3);
                        } else {
                            handler.sendMessage(handler.obtainMessage(2, msg));
                        }
                    } catch (Exception e) {
                        handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
                    }
                } else {
                    handler.sendMessage(handler.obtainMessage(2, response.message()));
                    response.body().close();
                }
            }
        });
    }

    /**
     * Builds a MINI_KIND frame from a local video file. When no frame can be made it returns null
     * and logs whether the file exists, which separates a missing file from an unreadable one.
     */
    public Bitmap getBitmap1(String filePath) {
        Bitmap bp = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MINI_KIND);
        if (bp != null) {
            Log.i("MEDIA", "获取到视频的图片，大小为：" + bp.getWidth() + "x" + bp.getHeight());
        } else {
            Log.i("MEDIA", "获取到视频的图片为空");
            File file = new File(filePath);
            Log.i("MEDIA", "获取视频是否存在：" + file.exists());
        }
        return bp;
    }

    /**
     * Binds list_picture into a three-column grid. A tap opens the full-screen image viewer at
     * that position. A long press asks for confirmation and then removes that URL from the shared
     * list, so the removed image is not sent at submit.
     */
    public void setMyAdapter() {
        myAdapter = new MyAdapter(context, list_picture);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(1));
        recyclerView.setAdapter(myAdapter);
        myAdapter.setOnClickListener(new MyAdapter.OnClickListener() {
            public void onClick(View view, int pos, String textview) {
                new ShowImagesDialog(context, list_picture, pos).show();
            }
        });
        myAdapter.setOnLongClickListener(new MyAdapter.OnLongClickListener() {
            @Override
            public void OnLongClick(View view, int pos, String textview) {
                new AlertDialog.Builder(context).setTitle("是否移除此图片 ?")
                        .setIcon(R.drawable.shenbenshuxue2)
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // pos was captured when the long press happened, and the confirm
                                // button removes by that index.
                                list_picture.remove(pos);
                                myAdapter.notifyItemRemoved(pos);
                                recyclerView.requestLayout();
                                // Removing from ten leaves nine, which hides the add button.
                                // Removing from nine leaves eight and shows it again.
                                if (myAdapter.getItemCount() == 9) {
                                    linearLayout.setVisibility(View.GONE);
                                } else {
                                    linearLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        })
                        .setNegativeButton("否", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Writes a low-quality copy of sourceVideoPath to the downloads directory, named out_VID_ plus
     * eight date digits, an underscore and six time digits. Both outcomes set compressState back
     * to 1. Only success starts the upload; after a failure list_video keeps what it held.
     */
    public void compressVideo() {
        // The timestamp is formatted with the current system locale from getLocale.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", getLocale()).format(new Date());
        destPath = outputDir + File.separator + "out_VID_" + timeStamp + ".mp4";
        VideoCompress.compressVideoLow(sourceVideoPath, destPath, new VideoCompress.CompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
                Log.i("video", "大小2 " + FileSizeUtil.getAutoFileOrFilesSize(destPath));
                compressState = 1;
                f_video(destPath);
            }

            @Override
            public void onFail() {
                compressState = 1;
                handler.sendMessage(handler.obtainMessage(2, "视频压缩失败"));
            }

            @Override
            public void onProgress(float percent) {
            }
        });
    }

    /**
     * Reads the current locale in the way the API level allows: the first entry of the locale list
     * on Android N and later, and the single locale field before that.
     */
    private Locale getLocale() {
        Configuration config = getResources().getConfiguration();
        Locale sysLocale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sysLocale = getSystemLocale(config);
        } else {
            sysLocale = getSystemLocaleLegacy(config);
        }
        return sysLocale;
    }

    /**
     * Used before Android N, where Configuration.locale is the locale source.
     */
    public static Locale getSystemLocaleLegacy(Configuration config) {
        return config.locale;
    }

    /**
     * Called only on N and later, where Configuration.getLocales exists.
     */
    @TargetApi(Build.VERSION_CODES.N)
    public static Locale getSystemLocale(Configuration config) {
        return config.getLocales().get(0);
    }

    /**
     * Plays the file at path in a full-screen dialog with standard media controls. The video loops
     * until the user touches it, which dismisses the dialog. Returning false from the touch
     * listener lets the touch go on to the view.
     */
    public void f_video_play(String path) {
        final Dialog dialog = new Dialog(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(R.layout.dialog_video_play, null);
        VideoView videoView = (VideoView) relativeLayout.findViewById(R.id.videoView);
        videoView.setVideoURI(Uri.parse(path));
        MediaController mpc = new MediaController(context);
        videoView.setMediaController(mpc);
        mpc.setMediaPlayer(videoView);
        videoView.start();
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // VideoView exposes its MediaPlayer only once it is prepared, so looping is
                // switched on in this callback.
                mediaPlayer.setLooping(true);
            }
        });

        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dialog.dismiss();
                return false;
            }
        });
        dialog.setContentView(relativeLayout);
        dialog.show();
        // Color 0 is fully transparent, and MATCH_PARENT in both directions stretches the window
        // to the screen, so only the video layout shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Builds the reward chooser each time it opens: one radio button per option 5, 10, 15 and 20,
     * each 270 by 40 dp, with the last accepted choice pre-checked. A pick is kept only if the
     * loaded balance covers it. Otherwise the previous accepted pick is restored, or the reward is
     * cleared if there was none.
     */
    public void f_diolog() {
        final Dialog dialog = new Dialog(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.dialog_crcm, null);
        final String[] s = {"5", "10", "15", "20"};
        RadioGroup radioGroup = (RadioGroup) linearLayout.findViewById(R.id.radioGroup);
        for (int i = 0; i < s.length; i++) {
            final RadioButton radioButton = new RadioButton(context);
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(DensityUtil.dip2px(context, 270), DensityUtil.dip2px(context, 40));
            radioButton.setText(s[i]);
            radioButton.setPadding(DensityUtil.dip2px(context, 20), 0, 0, 0);
            radioButton.setTextColor(getResources().getColorStateList(R.color.selector_black_blue));
            radioGroup.addView(radioButton, layoutParams);
            if (i == rewardIndex) {
                radioButton.setChecked(true);
            }
            // A RadioGroup holds one listener, so setting it on every pass leaves the last one in
            // place, and all of them are identical.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                    rewardIndex = radioGroup.indexOfChild(radioGroup.findViewById(checkId));  //当前被选中按钮在radioGroup中的位置
                    reward = s[rewardIndex];
                    // Both values are parsed as integers. A score that has not loaded counts as too
                    // low; otherwise smart_score has to be numeric text at this point.
                    if (smart_score != null && Integer.parseInt(smart_score) >= Integer.parseInt(reward)) {
                        imageView.setVisibility(View.GONE);
                        textView_fc.setVisibility(View.VISIBLE);
                        textView_fc.setText(reward);
                        dialog.dismiss();
                        // position remembers the accepted index so that a later rejection can fall
                        // back to it.
                        position = rewardIndex;
                    } else {
                        Toast.makeText(context, "剩余悬赏分数不足", Toast.LENGTH_SHORT).show();
                        // With a balance of 12 and an earlier accepted 10 (index 1), picking 15
                        // fails and reward returns to "10". If nothing was accepted yet, position
                        // is -1, so reward becomes null and the placeholder icon shows again.
                        rewardIndex = position;
                        Log.i("wz", " " + rewardIndex);
                        if (rewardIndex == -1) {
                            reward = null;
                            imageView.setVisibility(View.VISIBLE);
                            textView_fc.setVisibility(View.GONE);
                        } else {
                            imageView.setVisibility(View.GONE);
                            textView_fc.setVisibility(View.VISIBLE);
                            reward = s[rewardIndex];
                            textView_fc.setText(reward);
                        }
                    }
                }
            });
        }
        dialog.setContentView(linearLayout);
        dialog.show();
    }

    /**
     * Grid adapter over a list of image URLs that it does not copy. The activity changes that same
     * list and calls the notify methods. Click and long-click callbacks receive the adapter
     * position and the URL at that position.
     */
    static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        Context context;
        List<String> list;

        OnClickListener listener;//监听
        OnLongClickListener longListener;

        public void setOnClickListener(OnClickListener onClickListener) {
            listener = onClickListener;
        }

        public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
            longListener = onLongClickListener;
        }

        public MyAdapter(Context context, List<String> s) {
            this.context = context;
            list = s;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_works_picture, parent, false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Glide decodes each image at the holder's computed size instead of full resolution.
            RequestOptions requestOptions = new RequestOptions().override(holder.width, holder.height);
            Glide.with(context).load(list.get(position)).apply(requestOptions).into(holder.imageView);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Sizes each cell from the screen width when the holder is created: width is (screenWidth
         * - 20) / 3 and height is 70% of that. On a 1080-pixel screen, 1060 / 3 is 353 in integer
         * division, rint leaves it at 353, and 353 × 0.7 = 247.1 truncates to 247.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            int widthPixels;
            int heightPixels;
            int width;
            int height;

            public ViewHolder(View itemView) {
                super(itemView);
                getDeviceD();
                width = (int) Math.rint((widthPixels - 20) / 3);
                height = (int) (width * 0.7);
                Log.i("GridViewAdapter1", width + " " + height);

                imageView = (ImageView) itemView.findViewById(R.id.imageView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onClick(view, getLayoutPosition(), list.get(getLayoutPosition()));
                        }
                    }
                });
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    public boolean onLongClick(View view) {
                        if (longListener != null) {
                            longListener.OnLongClick(view, getLayoutPosition(), list.get(getLayoutPosition()));
                        }
                        return true;
                    }
                });
            }

            /**
             * Reads the display metrics through the adapter's context resources. Only the width
             * feeds the cell size.
             */
            private void getDeviceD() {
                // 获取屏幕宽高
                DisplayMetrics dm2 = context.getResources().getDisplayMetrics();
                widthPixels = dm2.widthPixels;
                heightPixels = dm2.heightPixels;
            }
        }

        /**
         * Tap callback that receives the view, its adapter position and the URL at that position.
         */
        public interface OnClickListener {
            void onClick(View view, int pos, String textview);
        }

        /**
         * Long-press callback with the same arguments as the tap callback. The item view always
         * reports the long press as handled.
         */
        public interface OnLongClickListener {
            void OnLongClick(View view, int pos, String textview);
        }
    }
}
