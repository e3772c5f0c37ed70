/*
 * Shows one course's details and chapter plan, and lets users with one role pick a chapter to
 * open. Nothing loads in onCreate; a broadcast with action "updata" or "detail" calls
 * loadCourseDetails, which fetches the course over HTTP. It then fills either an image gallery
 * (recyclerView2 through MyAdapter2) or five text fields, and then the chapter list (recyclerView
 * through MyAdapter). loadChapters fetches chapter names and shows them in a bottom dialog whose
 * entries open ActivityYcChapter. Network callbacks reach the views only through handler messages
 * 0 to 3 and posted runnables, and onDestroy must undo the two receiver registrations made during
 * onCreate.
 */
package com.elvolia.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elvolia.android.R;
import com.elvolia.bean.XCGBean;
import com.elvolia.bean.YcKechengbiaoChapterBean;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state is shared between the two loaders and the receivers: csid is set only by the
 * receivers and is used both in the details URL and in the chapter intent, while userId and token
 * are re-read from preferences before every request.
 */
public class ActivityKCB2 extends ActivityBase {
    /**
     * The url field is never read here, because both loaders declare their own local url.
     */
    String teacher,url,userId,token,studentId,csid,role;
    BR1 updateReceiver;
    BR2 detailReceiver;
    Context context;
    RecyclerView recyclerView,recyclerView2;
    MyAdapter myAdapter;
    MyAdapter2 myAdapter2;
    LinearLayoutManager linearLayoutManager;
    /**
     * The chapter list MyAdapter draws from. It is cleared and refilled on the main thread by
     * loadCourseDetails, then handed to a new adapter.
     */
    List<YcKechengbiaoChapterBean> ycKechengbiaoChapterBeanList = new ArrayList<>();
    /**
     * Chapter names and ids for the picker dialog, rebuilt by loadChapters before the dialog is
     * built from it.
     */
    List<XCGBean> xcgBeanList = new ArrayList<>();
    /**
     * This Handler is replaced in initViewsAndReceivers, so only the replacement with the message
     * switch handles the loaders' messages.
     */
    Handler handler = new Handler();
    UtilSharedPreferences sharedPreferences;
    ImageView imageView;
    TextView textView;
    LinearLayout linearLayout;

    TextView textView1,textView2,textView3,textView4,textView5;

    RelativeLayout relativeLayout;

    /**
     * Image URLs of the current course, shared by reference with MyAdapter2 and ShowImagesDialog.
     */
    List<String> list = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // setContentView must run before initViewsAndReceivers, whose findViewById calls would
        // otherwise return null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kcb_2);


        // Views, the handler and both receivers must exist before setListeners attaches click
        // handlers to imageView and textView.
        initViewsAndReceivers();

        setListeners();
    }

    public void initViewsAndReceivers() {
        imageView = findViewById(R.id.imageView);
        linearLayout = findViewById(R.id.linearLayout);
        relativeLayout = findViewById(R.id.relativeLayout);
        textView = findViewById(R.id.textView);
        textView1 = findViewById(R.id.textView1);
        textView2 = findViewById(R.id.textView2);
        textView3 = findViewById(R.id.textView3);
        textView4 = findViewById(R.id.textView4);
        textView5 = findViewById(R.id.textView5);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView2 = findViewById(R.id.recyclerView2);
        context = ActivityKCB2.this;
        sharedPreferences = new UtilSharedPreferences(context);
        // These values are read once here, but both loaders read userId and token again before
        // each request, so the newest stored token is the one sent.
        userId = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();
        role = sharedPreferences.getUserRole();

        // teacher is stored here but not read anywhere in this class.
        teacher = sharedPreferences.getUser_admin();

        // Only the role value "104" shows the textView that opens the chapter picker through loadChapters.
        if (role.equals("104")) {
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }

        // Both receivers register for plain action strings, and both end in loadCourseDetails, so
        // a broadcast with either action reloads the same screen.
        updateReceiver = new BR1();
        IntentFilter i = new IntentFilter();
        i.addAction("updata");
        registerReceiver(updateReceiver, i);

        detailReceiver = new BR2();
        IntentFilter i1 = new IntentFilter();
        i1.addAction("detail");
        registerReceiver(detailReceiver, i1);

        // The Handler is built on the main thread during onCreate, so handleMessage runs there.
        // Network callbacks send 0 to show the loading dialog, 1 to hide it, 2 with a String in
        // obj to toast it, and 3 when the server reports a session code.
        handler = new Handler () {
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
                        // obj must be a String, because the cast fails for any other type. Callers
                        // pass the server msg, an exception message or the HTTP reason phrase.
                        Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        // Reached for response codes 30000 to 30003 from either loader. It toasts,
                        // opens ActivityLogin with extra position "other", and clears the stored
                        // leave value.
                        Toast.makeText(context,getResources().getString(R.string.token_is_null),Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(context, ActivityLogin.class);
                        intent.putExtra("position", "other");
                        startActivity(intent);
                        sharedPreferences.setLeave(null);
                        break;
                }
            }
        };
    }
    public void setListeners() {
        // The back image closes this activity, and onDestroy then unregisters the receivers.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // This view is visible only for role "104", so only that role can open the chapter picker.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadChapters();
            }
        });
    }

    /**
     * Receiver for "updata". It reads studentId and csid from getIntent(), the intent that started
     * this activity, not from the broadcast's intent parameter, so each broadcast reloads the same
     * course.
     */
    public class BR1 extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            studentId = getIntent().getStringExtra("studentId");
            csid = getIntent().getStringExtra("csid");
            loadCourseDetails();
        }
    }
    /**
     * Receiver for "detail". It does the same work as BR1 and reads its ids from the activity's
     * launching intent.
     */
    public class BR2 extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            studentId = getIntent().getStringExtra("studentId");
            csid = getIntent().getStringExtra("csid");

            loadCourseDetails();
        }
    }
    /**
     * Fetches one course by csid and redraws the screen. The GET URL ends in /csid/userId/token.
     * The response needs HTTP 200 and a JSON code of 200 before its data object is used. JSON
     * parsing of the body happens on the OkHttp thread, and all view work happens in a runnable
     * posted to the main thread.
     */
    public void loadCourseDetails() {

        // Message 0 shows the loading dialog. Every callback path below sends 1 first, so the
        // dialog is hidden whether the call succeeds or fails.
        handler.sendEmptyMessage(0);
        userId = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();
        String url = "https://api.example/api/v2-material-course-details/" + csid + "/" + userId + "/" + token;
        OkHttpClient okHttpClient = new OkHttpClient();
        //创建请求
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        //加入队列
        Call call = okHttpClient.newCall(request);
        // enqueue runs the callbacks on an OkHttp worker thread, so nothing in them touches a view
        // directly.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // For a network failure such as no connection or a timeout, the loader hides the
                // dialog and toasts the exception message.
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(1);
                if (response.code() == 200) {
                    try {
                        // The body can be read only once. It is decoded as UTF-8 and parsed whole,
                        // and a malformed body or a missing "code" falls into the catch below as a
                        // toast.
                        JSONObject responseJson = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        int code = responseJson.getInt("code");
                        String msg = responseJson.optString("msg");
                        Log.i("responseJson", responseJson.toString());
                        if (code == 200) {
                            JSONObject data = responseJson.getJSONObject("data");
                            JSONArray imgs = data.optJSONArray("imgs");
                            // data and imgs are captured by this runnable so that the views are
                            // changed on the main thread.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // A non-empty imgs array switches to the gallery layout
                                        // and hides the text fields. For example, three URLs give
                                        // three list entries and three rows in recyclerView2.
                                        // Otherwise the text block shows tName, sName, grade,
                                        // phone and classTime.
                                        if (imgs != null && imgs.length() > 0 && !imgs.equals("null")) {
                                            linearLayout.setVisibility(View.GONE);
                                            relativeLayout.setVisibility(View.VISIBLE);
                                            // The shared list is cleared and refilled in place, so
                                            // the adapter and the image dialog keep pointing at
                                            // the same instance.
                                            list.clear();
                                            for (int i = 0; i < imgs.length(); i ++) {
                                                list.add(imgs.getString(i));
                                            }
                                            setMyAdapter2();
                                        } else {
                                            linearLayout.setVisibility(View.VISIBLE);
                                            relativeLayout.setVisibility(View.GONE);
                                            String tName = data.optString("tName");
                                            textView1.setText(tName);

                                            String sName = data.optString("sName");
                                            textView2.setText(sName);

                                            String grade = data.optString("grade");
                                            textView3.setText(grade);

                                            String phone = data.optString("phone");
                                            textView4.setText(phone);

                                            String classTime = data.optString("classTime");
                                            textView5.setText(classTime);
                                        }

                                        // The chapter list is cleared before parsing, so a reload
                                        // replaces rows instead of appending them. Example:
                                        // chapter [{chapterP:"A",hours:"2",section:[s1,s2]}]
                                        // becomes one bean whose section list holds two beans.
                                        // MyAdapter draws that as one row with two sub-rows.
                                        JSONArray chapter = data.optJSONArray("chapter");
                                        if (ycKechengbiaoChapterBeanList.size() > 0) {
                                            ycKechengbiaoChapterBeanList.clear();
                                        }
                                        if (chapter != null && chapter.length() > 0) {
                                            for (int i = 0; i < chapter.length(); i++) {
                                                JSONObject object = chapter.getJSONObject(i);
                                                YcKechengbiaoChapterBean ycKechengbiaoChapterBean = new YcKechengbiaoChapterBean();
                                                String chapterP = object.optString("chapterP");
                                                String hours = object.optString("hours");
                                                String prices = object.optString("prices");
                                                JSONArray section = object.optJSONArray("section");
                                                // This local list shadows the image URL field of the
                                                // same name, so building sections leaves the gallery
                                                // untouched. A new list is made for each chapter.
                                                List<YcKechengbiaoChapterBean> list = new ArrayList<>();
                                                if (list.size() > 0) {
                                                    list.clear();
                                                }
                                                if (section != null && section.length() > 0) {
                                                    for (int x = 0; x < section.length(); x++) {
                                                        JSONObject object2 = section.getJSONObject(x);
                                                        // Each kept section stores chapterId, chapter,
                                                        // enciphers and chapterPid. Only chapter and
                                                        // enciphers are displayed by MyAdapter.
                                                        if (object2 != null) {
                                                            YcKechengbiaoChapterBean ycKechengbiaoChapterBean2 = new YcKechengbiaoChapterBean();
                                                            String chapterId = object2.optString("chapterId");
                                                            String chapter2 = object2.optString("chapter");
                                                            String enciphers = object2.optString("enciphers");
                                                            String chapterPid = object2.optString("chapterPid");

                                                            ycKechengbiaoChapterBean2.setChapterId(chapterId);
                                                            ycKechengbiaoChapterBean2.setChapter(chapter2);
                                                            ycKechengbiaoChapterBean2.setEnciphers(enciphers);
                                                            ycKechengbiaoChapterBean2.setChapterPid(chapterPid);
                                                            list.add(ycKechengbiaoChapterBean2);

                                                        }
                                                    }
                                                }
                                                // setSection always gets a list, empty when section
                                                // is missing, and MyAdapter relies on that when it
                                                // calls size().
                                                ycKechengbiaoChapterBean.setChapterP(chapterP);
                                                ycKechengbiaoChapterBean.setHours(hours);
                                                ycKechengbiaoChapterBean.setPrices(prices);
                                                ycKechengbiaoChapterBean.setSection(list);

                                                ycKechengbiaoChapterBeanList.add(ycKechengbiaoChapterBean);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // This call is outside the try, so the adapter is rebuilt even
                                    // after a JSONException. It then shows the chapters parsed
                                    // before the failure.
                                    setMyAdapter();

                                }
                            });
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
                    // On a non-200 status the body is closed unread, and the HTTP reason phrase is
                    // toasted.
                    response.body().close();
                    handler.sendMessage(handler.obtainMessage(2, response.message()));
                }

            }
        });
    }


    /**
     * Fetches chapter names for the picker using only userId and token. The flow matches
     * loadCourseDetails: loading messages, the same error paths, and the same 30000 to 30003
     * session codes. On success the list is built on the OkHttp thread and the dialog is built on
     * the main thread.
     */
    public void loadChapters() {
        handler.sendEmptyMessage(0);
        userId = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();
        String url = "https://api.example/api/v2-material-chapter/" + userId + "/" + token;
        OkHttpClient okHttpClient = new OkHttpClient();
        //创建请求
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        //加入队列
        Call call = okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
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
                        JSONObject responseJson = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        int code = responseJson.getInt("code");
                        String msg = responseJson.optString("msg");
                        Log.i("responseJson", responseJson.toString());
                        if (code == 200) {
                            // Here "data" must be an array, unlike the object that loadCourseDetails expects.
                            // getJSONArray throws if it is missing, and the catch below turns that
                            // into a toast.
                            JSONArray jsonArray =responseJson.getJSONArray("data");
                            // The list is cleared first, so opening the picker twice does not show
                            // duplicate chapters.
                            if (xcgBeanList.size() > 0) {
                                xcgBeanList.clear();
                            }
                            // Missing chapterId or chapterName fields become empty strings through
                            // optString, so an entry still appears, just without text.
                            for (int j = 0; j < jsonArray.length(); j ++) {
                                JSONObject object = jsonArray.getJSONObject(j);
                                XCGBean xcgBean = new XCGBean();
                                String chapterId = object.optString("chapterId");
                                String chapterName = object.optString("chapterName");

                                xcgBean.setChapterId(chapterId);
                                xcgBean.setChapterName(chapterName);

                                xcgBeanList.add(xcgBean);
                            }
                            // The response can arrive after the user has left. The isFinishing
                            // check below then stops a dialog from being attached to a closing
                            // activity.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (isFinishing()) return;
                                    final Dialog mCameraDialog = new Dialog(getActivity(), R.style.my_dialog);
                                    mCameraDialog.setCanceledOnTouchOutside(true);
                                    // Only the cancel button uses this listener. Touching outside
                                    // also closes the dialog through setCanceledOnTouchOutside.
                                    View.OnClickListener btnlistener = new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            switch (v.getId()) {
                                                case R.id.button_cancel: {
                                                    if (mCameraDialog != null)
                                                        mCameraDialog.dismiss();
                                                }
                                            }
                                        }
                                    };
                                    LinearLayout root = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.zhangjie, null);
                                    // This local linearLayout is the container inside the dialog
                                    // layout and shadows the activity's field.
                                    LinearLayout linearLayout = (LinearLayout) root.findViewById(R.id.linearLayout);
                                    // One centered blue TextView is added per chapter, with 10 px
                                    // margins on each side, in list order.
                                    for (int i = 0; i < xcgBeanList.size(); i ++) {
                                        TextView textView = new TextView(context);
                                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                                LinearLayout.LayoutParams.MATCH_PARENT,
                                                LinearLayout.LayoutParams.WRAP_CONTENT);
                                        layoutParams.setMargins(10,10,10,10);
                                        textView.setText(xcgBeanList.get(i).getChapterName());
                                        textView.setTextSize(18);
                                        textView.setGravity(Gravity.CENTER);
                                        textView.setTextColor(context.getResources().getColor(R.color.app_blue));
                                        linearLayout.addView(textView,layoutParams);
                                        // The index is copied into a final local so the listener
                                        // opens the chapter that was tapped. Each tap closes the
                                        // dialog and passes the current csid and that chapter's id
                                        // to ActivityYcChapter.
                                        int finalI = i;
                                        textView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                mCameraDialog.dismiss();
                                                Intent intent = new Intent(context,ActivityYcChapter.class);
                                                intent.putExtra("csid",csid);
                                                intent.putExtra("chapterId",xcgBeanList.get(finalI).getChapterId());
                                                startActivity(intent);
                                            }
                                        });
                                    }
                                    root.findViewById(R.id.button_cancel).setOnClickListener(btnlistener);
                                    mCameraDialog.setContentView(root);
                                    // The window is placed at the bottom with a slide animation
                                    // and fills the full screen width, for example 1080 px on a
                                    // 1080-wide display. Its height is fixed by dimen_280 whatever
                                    // the number of chapters.
                                    Window dialogWindow = mCameraDialog.getWindow();
                                    dialogWindow.setGravity(Gravity.BOTTOM);
                                    dialogWindow.setWindowAnimations(R.style.slide_bottom_top);
                                    WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
                                    lp.x = 0; // 新位置X坐标
                                    lp.y = -20; // 新位置Y坐标
                                    lp.width = getResources().getDisplayMetrics().widthPixels; // 宽度
                                    root.measure(0, 0);
                                    lp.height=getResources().getDimensionPixelSize(R.dimen.dimen_280);

                                    lp.alpha = 9.0f; // 透明度
                                    dialogWindow.setAttributes(lp);

                                    mCameraDialog.show();

                                }
                            });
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
                    response.body().close();
                    handler.sendMessage(handler.obtainMessage(2, response.message()));
                }

            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These calls must match the registrations in initViewsAndReceivers. Removing either registration without
        // removing its call here makes onDestroy throw.
        unregisterReceiver(updateReceiver);
        unregisterReceiver(detailReceiver);
    }
    public void setMyAdapter() {
        // A new layout manager and adapter are made on each load instead of notifying the old
        // adapter of changes.
        linearLayoutManager = new LinearLayoutManager(context);
        myAdapter = new MyAdapter(context, ycKechengbiaoChapterBeanList);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(myAdapter);
    }

    public void setMyAdapter2() {
        linearLayoutManager = new LinearLayoutManager(context);
        // The adapter and ShowImagesDialog get the same field list that loadCourseDetails clears and refills in
        // place, so both always see the latest URLs. A new adapter is made on every load instead
        // of notifying the old one.
        myAdapter2 = new MyAdapter2(context, list);
        recyclerView2.setLayoutManager(linearLayoutManager);
        recyclerView2.setAdapter(myAdapter2);
        myAdapter2.setOnClickListener(new MyAdapter2.OnClickListener() {
            @Override
            public void onClick(View view, int position, String item) {
                new ShowImagesDialog(context,list,position).show();
            }
        });
    }

    /**
     * Shows image URLs as full-width tiles. Taps report the position and URL to the listener set
     * through setOnClickListener, which setMyAdapter2 uses to open ShowImagesDialog at that
     * position.
     */
    static class MyAdapter2 extends RecyclerView.Adapter<MyAdapter2.ViewHolder> {
        Context context;
        List<String> list;

        OnClickListener listener;
        OnLongClickListener longListener;

        public void setOnClickListener(OnClickListener onClickListener) {
            this.listener = onClickListener;
        }

        public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
            this.longListener = onLongClickListener;
        }

        public MyAdapter2(Context context, List<String> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public MyAdapter2.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            MyAdapter2.ViewHolder viewHolder = new MyAdapter2.ViewHolder(LayoutInflater.from(context).inflate(R.layout.activity_ceshibiao2_item, viewGroup, false));

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(MyAdapter2.ViewHolder viewHolder, int i) {
            // Glide loads each image at the holder's computed size instead of the source size, so
            // every tile has the same 1 : 1.3 shape.
            RequestOptions myOptions = new RequestOptions()
                    .override(viewHolder.width, viewHolder.height);//要加载的屏幕宽度和高度
            Glide.with(context).load(list.get(i)).apply(myOptions).into(viewHolder.imageView);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            int widthPixels = 0;
            int heightPixels = 0;
            int width = 0,height = 0;

            public ViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.imageView);
                getDeviceD();
                width = widthPixels;
                // The height is 1.3 times the screen width, rounded to the nearest integer. For
                // example, a width of 1080 gives 1404 and a width of 720 gives 936.
                height = (int) Math.rint(width * 1.3);//四舍五入返回的为double
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            // getLayoutPosition is read at tap time, so the URL matches the row
                            // currently shown even after the list was refilled.
                            listener.onClick(view, getLayoutPosition(), list.get(getLayoutPosition()));
                        }
                    }
                });
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (longListener != null) {
                            longListener.OnLongClick(view, getLayoutPosition(), list.get(getLayoutPosition()));
                        }
                        // Returning true consumes the long press even when no long-click listener
                        // is set, so a long press never also counts as a tap.
                        return true;
                    }
                });
            }

            /**
             * The sizes come from the whole display, not from the RecyclerView's own width.
             * heightPixels is stored but only widthPixels is used.
             */
            private void getDeviceD() {
                DisplayMetrics displayMetrics;
                displayMetrics = context.getResources().getDisplayMetrics();
                widthPixels = displayMetrics.widthPixels;
                heightPixels = displayMetrics.heightPixels;
            }
        }

        public interface OnClickListener {
            void onClick(View view, int position, String item);
        }

        public interface OnLongClickListener {
            void OnLongClick(View view, int position, String item);
        }
    }

    /**
     * Draws each chapter as a header (chapterP and hours) over one sub-row per section. It reads
     * the list by reference, so the list must not change unless a new adapter follows, as
     * setMyAdapter does.
     */
    static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        Context context;
        List<YcKechengbiaoChapterBean> list;

        OnClickListener listener;
        OnLongClickListener longListener;

        public void setOnClickListener(OnClickListener onClickListener) {
            this.listener = onClickListener;
        }

        public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
            this.longListener = onLongClickListener;
        }

        public MyAdapter(Context context, List<YcKechengbiaoChapterBean> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            MyAdapter.ViewHolder viewHolder = new MyAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_activity_kechengbiao2, viewGroup, false));

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(MyAdapter.ViewHolder viewHolder, int i) {
            viewHolder.textView1.setText(list.get(i).getChapterP());
            viewHolder.textView2.setText(list.get(i).getHours());
            // recycled holders still carry the rows of their previous item
            viewHolder.linearLayout.removeAllViews();
            // The section list is always set by loadCourseDetails, possibly empty. An empty
            // section list shows only the header.
            if (list.get(i).getSection().size() > 0) {
                for (int j = 0; j < list.get(i).getSection().size(); j ++) {
                    LinearLayout linearLayout = new LinearLayout(context);
                    TextView textView = new TextView(context);
                    TextView textView2 = new TextView(context);

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Both views get zero width and share the row by weight, 4 to 1. On a 500 px
                    // row, the section's chapter text gets 400 px and the enciphers text gets 100
                    // px.
                    LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(
                            dip2px(context, 0),
                            LinearLayout.LayoutParams.WRAP_CONTENT,4);
                    LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(
                            dip2px(context, 0),
                            LinearLayout.LayoutParams.WRAP_CONTENT,1);

                    textView.setText(list.get(i).getSection().get(j).getChapter());
                    textView2.setText(list.get(i).getSection().get(j).getEnciphers());

                    textView.setGravity(Gravity.CENTER);
                    textView2.setGravity(Gravity.CENTER);

                    textView.setBackground(context.getResources().getDrawable(R.drawable.bg_corners_xsxx2));
                    textView2.setBackground(context.getResources().getDrawable(R.drawable.bg_corners_xsxx2));

                    linearLayout.addView(textView,layoutParams3);
                    linearLayout.addView(textView2,layoutParams4);

                    viewHolder.linearLayout.addView(linearLayout,layoutParams);
                }
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView textView1,textView2;
            LinearLayout linearLayout;

            public ViewHolder(View itemView) {
                super(itemView);
                textView1 = (TextView) itemView.findViewById(R.id.textView1);
                textView2 = (TextView) itemView.findViewById(R.id.textView2);
                linearLayout = (LinearLayout) itemView.findViewById(R.id.linearLayout);

                // setMyAdapter sets no listener, so the null check makes taps and long presses on
                // chapter rows do nothing beyond consuming the long press.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onClick(view, getLayoutPosition(), list.get(getLayoutPosition()));
                        }
                    }
                });
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (longListener != null) {
                            longListener.OnLongClick(view, getLayoutPosition(), list.get(getLayoutPosition()));
                        }
                        return true;
                    }
                });
            }
        }

        public interface OnClickListener {
            void onClick(View view, int position, YcKechengbiaoChapterBean item);
        }

        public interface OnLongClickListener {
            void OnLongClick(View view, int position, YcKechengbiaoChapterBean item);
        }
        /**
         * Converts dp to px using the display density and rounds half up. For example, 10 dp at
         * density 2.0 gives 20.5, which becomes 20 px. Here it is only called with 0, which gives
         * 0.
         */
        public static int dip2px(Context context, float dpValue) {
            final float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dpValue * scale + 0.5f);
        }
    }
}
