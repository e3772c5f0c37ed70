/*
 * Lets the user write text, pick images and choose a visibility, then publishes a homework post.
 * Picked image paths live in images, which the shared grid adapter displays; the add button hides
 * once nine or more are chosen and reappears when one is removed. Submitting validates on the main
 * thread, then commit runs on a new thread: it uploads the images through ActivityPicture1, posts
 * the form with the returned URLs, and reports back through the Handler, where message 0
 * broadcasts "Fragment311" and closes, 2 shows a toast and 3 sends the user to ActivityLogin.
 */
package com.elvolia.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chaychan.news.imagepicker.MultiImagePickerActivity;
import com.elvolia.android.R;
import com.elvolia.util.DensityUtil;
import com.elvolia.util.SpaceItemDecoration;
import com.elvolia.util.UtilSharedPreferences;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 上传作业 (Fragment31 的"发布")：输入内容，选最多 9 张图片，选可见范围。提交时逐张上传图片 (actionUploadImg)，
 * 再用得到的地址发布作业 (v2-task-t-add)；成功后通知 Fragment311 刷新并关闭。同 ActivityWorksUpload1 的布局。
 */
public class ActivityHomeworkUpload extends ActivityBase {
    RecyclerView recyclerView;
    LinearLayout linearLayout;
    TextView textView1;
    Button button;
    EditText editText;
    RelativeLayout relativeLayout;
    TextView textView;
    Context context;
    UtilSharedPreferences sharedPreferences;
    Handler handler;
    ActivityWorksUpload1.MyAdapter myAdapter;
    /**
     * Local paths of the chosen images, shared with the adapter; the submit handler copies it
     * before handing it to the worker thread.
     */
    List<String> images = new ArrayList<>();
    /**
     * Visibility code sent as taskVisible; it starts at "101", the value for option 0, matching
     * selectedVisibilityIndex.
     */
    String taskVisible = "101";
    int selectedVisibilityIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_works_upload1);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        textView1 = (TextView) findViewById(R.id.textView1);
        button = (Button) findViewById(R.id.button);
        editText = (EditText) findViewById(R.id.editText);
        relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        textView = (TextView) findViewById(R.id.textView);
        context = this;
        sharedPreferences = new UtilSharedPreferences(context);

        // Created on the main thread so that commit, which runs on another thread, reaches views
        // and finishes the activity only through these messages.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        hideLoadingDialog();
                        Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        // Broadcast by action name so Fragment311 can refresh its list before this
                        // screen closes.
                        sendBroadcast(new Intent("Fragment311"));
                        finish();
                        break;
                    case 2:
                        hideLoadingDialog();
                        Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        hideLoadingDialog();
                        Toast.makeText(context, getResources().getString(R.string.token_is_null), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(context, ActivityLogin.class);
                        intent.putExtra("position", "other");
                        startActivity(intent);
                        sharedPreferences.setLeave(null);
                        break;
                }
            }
        };

        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.addItemDecoration(new SpaceItemDecoration(5));
        myAdapter = new ActivityWorksUpload1.MyAdapter(context, images);
        recyclerView.setAdapter(myAdapter);
        myAdapter.setOnClickListener(new ActivityWorksUpload1.MyAdapter.OnClickListener() {
            @Override
            public void onClick(View view, final int position, String str) {
                // Asks before removing; position is the adapter index of the tapped image.
                new AlertDialog.Builder(context)
                        .setTitle("是否移除此图片 ?")
                        .setIcon(R.drawable.shenbenshuxue2)
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                images.remove(position);
                                myAdapter.notifyDataSetChanged();
                                // Removing an image shows the add button again, undoing the hide
                                // that onActivityResult applies at nine.
                                linearLayout.setVisibility(View.VISIBLE);
                            }
                        })
                        .setNegativeButton("否", null)
                        .show();
            }
        });

        textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without storage read permission the tap only requests it with request code 1,
                // and the picker is not opened on this tap.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ActivityHomeworkUpload.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                } else {
                    Intent intent = new Intent(context, MultiImagePickerActivity.class);
                    //已选的图片数量
                    intent.putExtra("key", images.size());
                    startActivityForResult(intent, 1);
                }
            }
        });
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                f_diolog();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text is checked before images, so a form missing both shows only 请输入内容.
                if (TextUtils.isEmpty(editText.getText())) {
                    Toast.makeText(context, "请输入内容", Toast.LENGTH_SHORT).show();
                } else if (images.size() == 0) {
                    Toast.makeText(context, "请选择图片", Toast.LENGTH_SHORT).show();
                } else {
                    showLoadingDialog();
                    // Text and paths are read on the main thread; the copy keeps the worker's list
                    // unchanged if the grid is edited during the upload.
                    final String text = editText.getText().toString();
                    final List<String> files = new ArrayList<>(images);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            commit(text, files);
                        }
                    }).start();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // Appends the picker's result to any earlier choice; e.g. 6 already chosen plus 3
            // returned makes 9 and hides the add button.
            images.addAll(data.getStringArrayListExtra("images"));
            myAdapter.notifyDataSetChanged();
            if (images.size() >= 9) {
                linearLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 在子线程里：逐张上传图片，再发布作业。结果经 handler 回到主线程。
     */
    void commit(String text, List<String> files) {
        try {
            // The requests below block the calling thread, so commit must not run on the main
            // thread; the button starts it on its own Thread.
            OkHttpClient okHttpClient = ActivityPicture1.client();
            List<String> listUrl = ActivityPicture1.uploadImages(okHttpClient, files, handler);
            // A null list ends commit before the task is posted, and commit sends no message of
            // its own in that case.
            if (listUrl == null) {
                return;
            }

            // The same text fills both taskTitle and taskDescription.
            MultipartBody.Builder builder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("user_id", sharedPreferences.getUserId())
                    .addFormDataPart("token", sharedPreferences.getToken())
                    .addFormDataPart("taskVisible", taskVisible)
                    .addFormDataPart("taskTitle", text)
                    .addFormDataPart("taskDescription", text);
            // Each URL gets an indexed field in list order, e.g. two URLs give taskFileUrlArr[0]
            // and taskFileUrlArr[1].
            for (int i = 0; i < listUrl.size(); i++) {
                builder.addFormDataPart("taskFileUrlArr[" + i + "]", listUrl.get(i));
            }
            Request request = new Request.Builder().url("https://app.example/api/v2-task-t-add").post(builder.build()).build();
            // execute blocks this worker thread until the reply arrives.
            Response response = okHttpClient.newCall(request).execute();
            if (response.code() == 200) {
                JSONObject responseJson = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                Log.i("responseJson", responseJson.toString());
                int code = responseJson.getInt("code");
                String msg = responseJson.getString("msg");
                if (code == 200) {
                    handler.sendMessage(handler.obtainMessage(0, msg));
                } else if (code == 30000 || code == 30001 || code == 30002 || code == 30003) {
                    handler.sendEmptyMessage(3);
                } else {
                    handler.sendMessage(handler.obtainMessage(2, msg));
                }
            } else {
                handler.sendMessage(handler.obtainMessage(2, response.message()));
                response.close();
            }
        } catch (Exception e) {
            // Any failure here, network or JSON, reaches the user as message 2 with the exception
            // text.
            e.printStackTrace();
            handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
        }
    }

    /**
     * 可见范围：所有人可见 101，同学不可见 102。
     */
    public void f_diolog() {
        final Dialog crcmDialog = new Dialog(context);
        // This local shadows the field of the same name; it is the dialog's root, not the
        // add-image button.
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_crcm, null);
        final String[] s = {"所有人可见", "同学不可见"};
        final String[] look = {"101", "102"};
        RadioGroup rg = (RadioGroup) linearLayout.findViewById(R.id.radioGroup);
        for (int i = 0; i < s.length; i++) {
            RadioButton radioButton = new RadioButton(context);
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(DensityUtil.dip2px(context, 270), DensityUtil.dip2px(context, 40));
            radioButton.setText(s[i]);
            radioButton.setPadding(DensityUtil.dip2px(context, 20), 0, 0, 0);
            rg.addView(radioButton, layoutParams);
            // Checked before the listener is attached, so reopening the dialog neither fires a
            // change nor dismisses it.
            if (i == selectedVisibilityIndex) {
                radioButton.setChecked(true);
            }
        }
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked button's position among the group's children picks both code and
                // label: the second button gives 1, taskVisible "102" and the text 同学不可见.
                selectedVisibilityIndex = group.indexOfChild(group.findViewById(checkedId));
                taskVisible = look[selectedVisibilityIndex];
                textView.setText(s[selectedVisibilityIndex]);
                // Any choice closes the dialog at once.
                crcmDialog.dismiss();
            }
        });
        crcmDialog.setContentView(linearLayout);
        crcmDialog.show();
    }
}
