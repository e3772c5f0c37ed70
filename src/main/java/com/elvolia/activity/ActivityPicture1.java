/*
 * Lets a teacher mark a student's answer images: the student's images from the images extra are
 * listed on top, and corrected images from a picker plus one voice recording are added below. The
 * picker and the recorder return through onActivityResult, which grows picked and sets audioPath.
 * The finish button hands a copy of picked to a worker thread running upload, which calls
 * uploadImages over client(). Results and errors come back to the main thread through handler:
 * message 0 sets result code 1 with list2 and audio_path and finishes, and message 2 shows a
 * toast.
 */
package com.elvolia.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chaychan.news.audio.RecorderActivity;
import com.chaychan.news.imagepicker.MultiImagePickerActivity;
import com.chaychan.news.utils.GlideUtils;
import com.elvolia.android.R;
import com.xiaozhu.photos.component.ShowImagesDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 老师批改学生的作答图片 (FragmentQuestion4 点学生图片打开，extra images)。上面是学生的图片 (点击看大图)，下面添加批改后的
 * 图片 (图片选择器) 和点评录音 (RecorderActivity)。"完成"逐张上传批改图片 (actionUploadImg)，以 result code 1 返回
 * list2 (上传后的地址) 和 audio_path (录音文件)。
 */
public class ActivityPicture1 extends ActivityBase {

    LinearLayout linearLayout1, linearLayout2;
    TextView textView1, textView2, textView3;
    Button button;
    Context context;
    Handler handler;
    /**
     * Local paths of the corrected images picked so far, across all picker returns; it only grows,
     * and the finish button refuses to upload while it is empty.
     */
    ArrayList<String> picked = new ArrayList<>();
    /**
     * Path returned by RecorderActivity; it stays null when nothing was recorded, and audio_path
     * in the result is then null too.
     */
    String audioPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture1);
        linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);
        linearLayout2 = (LinearLayout) findViewById(R.id.linearLayout2);
        textView1 = (TextView) findViewById(R.id.textView1);
        textView2 = (TextView) findViewById(R.id.textView2);
        textView3 = (TextView) findViewById(R.id.textView3);
        button = (Button) findViewById(R.id.button);
        context = this;

        addImages(linearLayout1, getIntent().getStringArrayListExtra("images"));

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Every image uploaded: msg.obj holds the server addresses in the same order
                    // as the picked files.
                    case 0:
                        hideLoadingDialog();
                        Intent intent = new Intent();
                        intent.putStringArrayListExtra("list2", (ArrayList<String>) msg.obj);
                        intent.putExtra("audio_path", audioPath);
                        setResult(1, intent);
                        finish();
                        break;
                    // A failure from an HTTP status, a server code or an exception ends here with
                    // its reason in msg.obj, and the screen stays open so the finish button can be
                    // pressed again.
                    case 2:
                        hideLoadingDialog();
                        Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };

        textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the storage permission this tap only asks for it; the picker opens on a
                // later tap once the permission is held.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ActivityPicture1.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                } else {
                    Intent intent = new Intent(context, MultiImagePickerActivity.class);
                    intent.putExtra("key", picked.size());
                    startActivityForResult(intent, 1);
                }
            }
        });
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern for the microphone: the first tap asks, and a later tap starts the
                // recorder with request code 2.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ActivityPicture1.this, new String[]{Manifest.permission.RECORD_AUDIO}, 2);
                } else {
                    startActivityForResult(new Intent(context, RecorderActivity.class), 2);
                }
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (picked.size() == 0) {
                    Toast.makeText(context, "请添加批改图片", Toast.LENGTH_SHORT).show();
                } else {
                    showLoadingDialog();
                    // The worker thread gets a snapshot, so images picked after this tap are not
                    // part of this upload.
                    final List<String> files = new ArrayList<>(picked);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            upload(files);
                        }
                    }).start();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or recorder, or a result without data, leaves picked and audioPath
        // unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == 1) {
            ArrayList<String> images = data.getStringArrayListExtra("images");
            // New picks are appended, so two picks of 2 and 3 images give 5 paths and 5 rows in
            // linearLayout2.
            picked.addAll(images);
            addImages(linearLayout2, images);
        } else if (requestCode == 2) {
            audioPath = data.getStringExtra("path");
            textView3.setText("已录音： " + audioPath);
        }
    }

    private void addImages(LinearLayout parent, final List<String> list) {
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            View row = LayoutInflater.from(context).inflate(R.layout.activity_homework_detail_item, parent, false);
            GlideUtils.load(context, list.get(i), (ImageView) row.findViewById(R.id.imageView));
            // Each row keeps its own index: tapping the second of three rows opens
            // ShowImagesDialog over the whole list at position 1.
            final int position = i;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ShowImagesDialog(context, list, position).show();
                }
            });
            parent.addView(row);
        }
    }

    /**
     * 在子线程里逐张上传批改图片，全部成功后经 handler 返回地址。
     */
    void upload(List<String> files) {
        try {
            ArrayList<String> listUrl = uploadImages(client(), files, handler);
            // A null result means uploadImages has already posted message 2, so nothing more is
            // sent here.
            if (listUrl != null) {
                handler.sendMessage(handler.obtainMessage(0, listUrl));
            }
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
        }
    }

    /**
     * A new client per upload, with two-minute connect and read timeouts.
     */
    static OkHttpClient client() {
        return new OkHttpClient.Builder()
                .connectTimeout(2, TimeUnit.MINUTES)
                .readTimeout(2, TimeUnit.MINUTES)
                .build();
    }

    /**
     * 逐张上传图片 (Interaction/actionUploadImg)，返回各图地址；失败时经 handler (2) 提示并返回 null。
     */
    static ArrayList<String> uploadImages(OkHttpClient okHttpClient, List<String> files, Handler handler) throws Exception {
        // Images are posted one at a time in list order; the first failure stops the loop and
        // drops the addresses already collected.
        ArrayList<String> listUrl = new ArrayList<>();
        for (String image : files) {
            // The form part is named image_file, and its filename is the full local path.
            RequestBody fileBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addPart(Headers.of("Content-Disposition", "form-data; name=\"image_file\";filename=\"" + image + "\""), RequestBody.create(MediaType.parse("image/jpg"), new File(image))).build();
            Request request = new Request.Builder().url("https://app.example/AppApi.php/V2/Interaction/actionUploadImg").post(fileBody).build();
            Response response = okHttpClient.newCall(request).execute();
            if (response.code() != 200) {
                response.body().close();
                handler.sendMessage(handler.obtainMessage(2, response.message()));
                return null;
            }
            JSONObject responseJson = new JSONObject(new String(response.body().bytes(), "UTF-8"));
            Log.i("responseJson", responseJson.toString());
            // HTTP 200 can still carry an error: the JSON code must be 200 too, otherwise its msg
            // is shown.
            if (responseJson.getInt("code") != 200) {
                handler.sendMessage(handler.obtainMessage(2, responseJson.getString("msg")));
                return null;
            }
            // The uploaded image's address is the first element of the data array.
            listUrl.add(responseJson.getJSONArray("data").getString(0));
        }
        return listUrl;
    }
}
