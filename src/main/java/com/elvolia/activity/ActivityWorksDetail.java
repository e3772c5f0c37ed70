/*
 * Shows one shared work, found by its actionId extra in the paged works list, since each request
 * returns a whole page. onCreate binds the views, builds handler and starts loadWork. On an OkHttp
 * thread, loadWork either builds a FragmentWorkskBean for the match and posts message 4, calls
 * itself for the next page, or posts an error. Message 4 runs show on the main thread, which fills
 * the header and shows either a play icon that opens f_video_play or a grid of images. The loading
 * dialog opened in onCreate stays up across pages, and message 1 closes it before every final
 * message.
 */
package com.elvolia.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.chaychan.news.utils.GlideUtils;
import com.elvolia.adapter.GridViewAdapter;
import com.elvolia.android.R;
import com.elvolia.bean.FragmentWorkskBean;
import com.elvolia.util.UtilSharedPreferences;
import com.elvolia.util.UtilString;
import com.elvolia.view.CutomGridView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 作品详情：extras actionId, actionPossess。作品取自"作品分享"列表（interaction/actionListPage,
 * personage=all，与 Fragment321 同一数据），逐页查找 actionId 这一条；显示头像、昵称、时间、
 * 描述和图片，单个 mp4 作品点图标播放。返回键在布局里用 onClickBack。
 */
public class ActivityWorksDetail extends ActivityBase {
    Context context;
    Handler handler;
    UtilSharedPreferences sharedPreferences;
    /**
     * Compared as a string with each item's actionId; a null extra matches no item, so the search
     * runs to the last page and reports the work missing.
     */
    String actionId;
    ImageView imageView1, imageView2;
    TextView textView1, textView2, textView3;
    CutomGridView cutomGridView;
    /**
     * Page size sent as number; together with page and the server's count, it decides whether
     * another page exists.
     */
    int DATASIZE = 10;
    /**
     * One-based number of the next page to request; loadWork advances it while searching, so it
     * only grows within one screen.
     */
    int page = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_works_detail);
        context = this;
        sharedPreferences = new UtilSharedPreferences(context);
        actionId = getIntent().getStringExtra("actionId");
        imageView1 = (ImageView) findViewById(R.id.imageView1);
        imageView2 = (ImageView) findViewById(R.id.imageView2);
        textView1 = (TextView) findViewById(R.id.textView1);
        textView2 = (TextView) findViewById(R.id.textView2);
        textView3 = (TextView) findViewById(R.id.textView3);
        cutomGridView = (CutomGridView) findViewById(R.id.cutomGridView);
        // 0: show loading, 1: hide loading, 2: toast msg.obj, 3: token expired, 4: show the work in msg.obj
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
                    // Codes 30000 to 30003 from loadWork land here: the user is sent to login with
                    // position "other" and setLeave(null) is called, while this screen is not
                    // finished.
                    case 3:
                        Toast.makeText(context, getResources().getString(R.string.token_is_null), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(context, ActivityLogin.class);
                        intent.putExtra("position", "other");
                        startActivity(intent);
                        sharedPreferences.setLeave(null);
                        break;
                    case 4:
                        // Runs on the main thread, so show can set views from the bean built on
                        // the network thread.
                        show((FragmentWorkskBean) msg.obj);
                        break;
                }
            }
        };
        handler.sendEmptyMessage(0);
        loadWork();
    }

    /**
     * Requests one page of the works list and looks for actionId in it; asks for the next page
     * while the work is not found and more pages exist.
     */
    public void loadWork() {
        String userId = sharedPreferences.getUserId();
        String token = sharedPreferences.getToken();
        String url = "https://ios.app.example/AppApi.php/V2/interaction/actionListPage?p=" + page + "&number=" + DATASIZE + "&personage=all&user_id=" + userId + "&token=" + token;
        //日志中不输出token
        Log.i("url", url.substring(0, url.lastIndexOf("&token=")));
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).get().build();
        Call call = okHttpClient.newCall(request);
        // The callbacks run on an OkHttp thread, so every outcome is posted to handler; the
        // next-page call is also made from that thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-200 status ends the search with the status message and closes the
                // response.
                if (response.code() != 200) {
                    handler.sendEmptyMessage(1);
                    handler.sendMessage(handler.obtainMessage(2, response.message()));
                    response.close();
                    return;
                }
                try {
                    JSONObject responseJson = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                    Log.i("ActivityWorksDetail", responseJson.toString());
                    int code = responseJson.getInt("code");
                    String msg = responseJson.getString("msg");
                    if (code == 200) {
                        // The total number of works, used below to tell whether another page
                        // exists.
                        int count = responseJson.getInt("count");
                        JSONArray jsonArray = responseJson.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            if (jsonObject.getString("actionId").equals(actionId)) {
                                FragmentWorkskBean bean = new FragmentWorkskBean();
                                bean.setActionAvatar(jsonObject.getString("actionAvatar"));
                                bean.setActionNickName(jsonObject.getString("actionNickName"));
                                bean.setActionDescription(jsonObject.getString("actionDescription"));
                                bean.setActionTime(jsonObject.getString("actionTime"));
                                List<String> imageList = new ArrayList<>();
                                // optJSONArray gives null when actionWorks is missing, leaving an
                                // empty list instead of throwing.
                                JSONArray imageArr = jsonObject.optJSONArray("actionWorks");
                                if (imageArr != null) {
                                    for (int j = 0; j < imageArr.length(); j++) {
                                        imageList.add(imageArr.getString(j));
                                    }
                                }
                                bean.setActionWorks(imageList);
                                // Hide is posted before the show message, and handler handles them
                                // in that order.
                                handler.sendEmptyMessage(1);
                                handler.sendMessage(handler.obtainMessage(4, bean));
                                return;
                            }
                        }
                        // More pages exist while page * DATASIZE < count. With count 25, page 1
                        // (10) and page 2 (20) continue, and page 3 (30) stops with the not-found
                        // toast; an empty page also stops the search.
                        if (jsonArray.length() > 0 && page * DATASIZE < count) {
                            page++;
                            // The loading dialog stays up across the next-page request.
                            loadWork();
                        } else {
                            handler.sendEmptyMessage(1);
                            handler.sendMessage(handler.obtainMessage(2, "作品不存在或已删除"));
                        }
                    } else if (code == 30000 || code == 30001 || code == 30002 || code == 30003) {
                        handler.sendEmptyMessage(1);
                        handler.sendEmptyMessage(3);
                    } else {
                        handler.sendEmptyMessage(1);
                        handler.sendMessage(handler.obtainMessage(2, msg));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(1);
                    handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
                }
            }
        });
    }

    public void show(FragmentWorkskBean bean) {
        GlideUtils.load(context, bean.getActionAvatar(), imageView1);
        textView1.setText(bean.getActionNickName());
        textView2.setText(UtilString.timeStamp2Date(bean.getActionTime(), "yyyy-MM-dd HH:mm"));
        textView3.setText(bean.getActionDescription());
        final List<String> works = bean.getActionWorks();
        // Only a single file ending in .mp4 (any letter case) counts as a video; two files, even
        // if one is .mp4, or no files at all go to the grid.
        if (works.size() == 1 && works.get(0).toLowerCase().endsWith(".mp4")) {
            //视频
            imageView2.setVisibility(View.VISIBLE);
            cutomGridView.setVisibility(View.GONE);
            imageView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    f_video_play(works.get(0));
                }
            });
        } else {
            imageView2.setVisibility(View.GONE);
            cutomGridView.setVisibility(View.VISIBLE);
            // GridViewAdapter gets the whole list, even when it is empty.
            cutomGridView.setAdapter(new GridViewAdapter(context, works));
        }
    }

    public void f_video_play(String url) {
        //视频播放
        final Dialog dialog = new Dialog(context);
        RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_video_play, null);
        VideoView videoView = (VideoView) relativeLayout.findViewById(R.id.videoView);
        // The work's address is played directly in a VideoView, with the MediaController and the
        // VideoView attached to each other.
        videoView.setVideoURI(Uri.parse(url));
        MediaController mediaController = new MediaController(context);
        videoView.setMediaController(mediaController);
        mediaController.setMediaPlayer(videoView);
        // Playback starts before the dialog is shown.
        videoView.start();
        dialog.setContentView(relativeLayout);
        dialog.show();
        // After show(), the window background is made transparent and the window is sized to fill
        // the screen.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
