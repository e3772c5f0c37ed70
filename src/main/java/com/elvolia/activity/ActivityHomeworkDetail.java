/*
 * Shows one homework item, found by scanning the paged homework list page by page. onCreate picks
 * which personage lists to search from whether the uploader is the signed-in user, shows the
 * loading dialog and calls loadHomework. Each response posts the match as message 0, requests the
 * next page, moves to the next personage from page 1, or reports failure as message 2 or a login
 * redirect as message 3. show then fills the text, adds one clickable image row per picture and
 * enables playback for video and audio.
 */
package com.elvolia.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chaychan.news.utils.GlideUtils;
import com.elvolia.android.R;
import com.elvolia.bean.HomeWorkBean;
import com.elvolia.util.UtilSharedPreferences;
import com.xiaozhu.photos.component.ShowImagesDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 作业详情。extras taskId、taskPossess (上传者 id)。没有单个作业的接口，所以按上传者在作业列表 taskListPage 里逐页找这个
 * taskId：自己上传的在 personage=one，别人的在 all，再找孩子的 child。显示标题、内容、图片 (点击看大图)，有视频/音频时可播放。
 */
public class ActivityHomeworkDetail extends ActivityBase {

    TextView textView1, textView2, textView3, textView4;
    LinearLayout linearLayout;
    Context context;
    Handler handler;
    UtilSharedPreferences sharedPreferences;
    String taskId, taskPossess, userId, token;
    /**
     * The list names searched in order; personageIndex points into it and currentPage is the page
     * within the current name.
     */
    String[] personages;
    int personageIndex = 0;
    /**
     * Page size sent as number; it is also compared with the reply's count to decide whether
     * another page exists.
     */
    int DATASIZE = 20;
    int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_detail);
        textView1 = (TextView) findViewById(R.id.textView1);
        textView2 = (TextView) findViewById(R.id.textView2);
        textView3 = (TextView) findViewById(R.id.textView3);
        textView4 = (TextView) findViewById(R.id.textView4);
        linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        context = this;
        sharedPreferences = new UtilSharedPreferences(context);
        userId = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();
        taskId = getIntent().getStringExtra("taskId");
        taskPossess = getIntent().getStringExtra("taskPossess");
        // A null taskPossess falls to the else branch, so the item is then searched in all and
        // then in child.
        if (taskPossess != null && taskPossess.equals(userId)) {
            personages = new String[]{"one"};
        } else {
            personages = new String[]{"all", "child"};
        }

        // Every message here hides the loading dialog first, because each is a final outcome of
        // the search; pages that only lead to another request send nothing.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        hideLoadingDialog();
                        show((HomeWorkBean) msg.obj);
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
        showLoadingDialog();
        loadHomework();
    }

    /**
     * 请求一页作业列表，找 taskId；没找到就请求下一页，再换下一个 personage。
     */
    public void loadHomework() {
        // Rebuilt on each call from personageIndex and currentPage, which the callback advances
        // before calling this method again.
        String url = "https://api.learning.example/AppApi.php/V2/Task/taskListPage?user_id=" + userId + "&token=" + token + "&personage=" + personages[personageIndex] + "&p=" + currentPage + "&number=" + DATASIZE;
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).get().build();
        // 日志中隐藏token
        Log.i("url", url.replace("&token=" + token, "&token=***"));
        Call call = okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200) {
                    try {
                        JSONObject responseJson = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        Log.i("ActivityHomeworkDetail", responseJson.toString());
                        int code = responseJson.getInt("code");
                        // getString, unlike optString, throws when msg is missing, so such a reply
                        // ends in the catch below.
                        String msg = responseJson.getString("msg");
                        if (code == 200) {
                            int count = responseJson.optInt("count");
                            JSONArray jsonArray = responseJson.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // Matches by comparing the taskId text; the first match wins and
                                // return stops the whole search.
                                if (jsonObject.getString("taskId").equals(taskId)) {
                                    HomeWorkBean homeWorkBean = new HomeWorkBean();
                                    homeWorkBean.setTaskId(taskId);
                                    homeWorkBean.setTaskTitle(jsonObject.optString("taskTitle"));
                                    homeWorkBean.setTaskDescription(jsonObject.optString("taskDescription"));
                                    homeWorkBean.setTaskAudio(jsonObject.optString("taskAudio"));
                                    homeWorkBean.setTaskVideo(jsonObject.optString("taskVideo"));
                                    List<String> imageList = new ArrayList<>();
                                    // taskImg may be absent, which leaves the image list empty
                                    // rather than null, so show can always loop over it.
                                    JSONArray imageArr = jsonObject.optJSONArray("taskImg");
                                    if (imageArr != null) {
                                        for (int j = 0; j < imageArr.length(); j++) {
                                            imageList.add(imageArr.getString(j));
                                        }
                                    }
                                    homeWorkBean.setTaskImg(imageList);
                                    handler.sendMessage(handler.obtainMessage(0, homeWorkBean));
                                    return;
                                }
                            }
                            // More pages exist while the pages read so far cover fewer than count
                            // items: with count 45 and 20 per page, pages 1 and 2 lead on (20 and
                            // 40 are below 45), while page 3 gives 60 and ends this personage.
                            if (currentPage * DATASIZE < count) {
                                currentPage++;
                                // The next request is issued from this callback thread, and the
                                // loading dialog stays up across pages.
                                loadHomework();
                            } else if (personageIndex + 1 < personages.length) {
                                personageIndex++;
                                currentPage = 1;
                                loadHomework();
                            } else {
                                // Reached only after the last page of the last personage holds no
                                // match.
                                handler.sendMessage(handler.obtainMessage(2, "作业不存在"));
                            }
                        } else if (code == 30000 || code == 30001 || code == 30002 || code == 30003) {
                            handler.sendEmptyMessage(3);
                        } else {
                            handler.sendMessage(handler.obtainMessage(2, msg));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
                    }
                } else {
                    handler.sendMessage(handler.obtainMessage(2, response.message()));
                    response.close();
                }
            }
        });
    }

    public void show(HomeWorkBean homeWorkBean) {
        textView1.setText(homeWorkBean.getTaskTitle());
        textView2.setText(homeWorkBean.getTaskDescription());
        final List<String> images = homeWorkBean.getTaskImg();
        for (int i = 0; i < images.size(); i++) {
            // Inflated without attaching, then added explicitly, one row per image URL.
            View row = LayoutInflater.from(context).inflate(R.layout.activity_homework_detail_item, linearLayout, false);
            GlideUtils.load(context, images.get(i), (ImageView) row.findViewById(R.id.imageView));
            // Copied to a final local so each click opens the viewer at its own image, with the
            // whole list passed along.
            final int position = i;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ShowImagesDialog(context, images, position).show();
                }
            });
            linearLayout.addView(row);
        }
        play(textView3, homeWorkBean.getTaskVideo(), "video/*");
        play(textView4, homeWorkBean.getTaskAudio(), "audio/*");
    }

    /**
     * 有地址时显示，点击交给系统播放器。
     */
    private void play(TextView textView, final String path, final String type) {
        // Android's org.json optString returns the text "null" for a JSON null, so that text
        // counts as no media like an empty string; the view then keeps its layout visibility and
        // gets no listener.
        if (TextUtils.isEmpty(path) || path.equals("null")) {
            return;
        }
        textView.setVisibility(View.VISIBLE);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL and the MIME pattern let the system choose an app that can play this
                // kind of file.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(path), type);
                startActivity(intent);
            }
        });
    }
}
