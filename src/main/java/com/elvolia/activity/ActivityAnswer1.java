/*
 * Runs a quiz screen that fetches one category's questions over HTTP and shows them one fragment
 * per page in a pager. onCreate binds views, registers three broadcast receivers and builds a
 * main-thread Handler. loadQuestions then requests the list on an OkHttp background thread,
 * refills the static questionlist and posts back to attach CustomAdater to the pager. Forward
 * navigation is gated by broadcasts: the next button stays unclickable until a goto_next broadcast
 * arrives, while xianshi and yincang broadcasts show or hide the answer panel. Receivers
 * registered during setup are unregistered in onDestroy.
 */
package com.elvolia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvolia.view.NoScrollViewPager;
import com.elvolia.android.R;
import com.elvolia.bean.QuestionEntity;
import com.elvolia.fragment.FragmentQuestion1;
import com.elvolia.util.UtilSharedPreferences;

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

public class ActivityAnswer1 extends ActivityBase implements View.OnClickListener {

    /**
     * Per-question temporaries, overwritten on each pass of the parse loop in loadQuestions and
     * copied into a QuestionEntity; afterwards they hold only the last parsed question.
     */
    String testCategoryid;
    String testId;
    String testType;
    String testTypeExplain;
    String testTopic;
    String testCorrect;
    String testAnalysis;
    String testBlvideo;
    JSONArray testOption;
    JSONArray testImg;
    /**
     * Static, so it outlives this activity instance; loadQuestions clears and refills it, and
     * CustomAdater reads it by page index.
     */
    public static List<QuestionEntity> questionlist = new ArrayList<>();
    NoScrollViewPager mViewPager;
    TextView tv_test_title;
    RelativeLayout relativeLayout;
    LinearLayout linearLayout;
    private TextView previous;
    private TextView next;

    Handler handler;
    CustomAdater mCustomAdater;
    Context context;
    UtilSharedPreferences sharedPreferences;
    String categoryName;
    String categoryId;
    /**
     * Static page index that onClick hands to backPrePage; starts at 0.
     */
    public static int currentIndex = 0;

    /**
     * 接收 xianshi 广播的接收器
     */
    ActivityVideoPlayBR activityVideoPlayBR;

    /**
     * 接收 yincang 广播的接收器
     */
    ActivityVideoPlayBR2 activityVideoPlayBR2;

    ActivityVideoPlayBR3 activityVideoPlayBR3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer);
        // Order matters: initViews creates handler and sharedPreferences, and loadQuestions uses both at once, so loadQuestions
        // must not run before initViews.
        initViews();
        setListeners();
        loadQuestions();
    }

    public void initViews() {

        tv_test_title = (TextView) findViewById(R.id.tv_test_title);
        relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        previous = (TextView) findViewById(R.id.tv_pre);
        next = (TextView) findViewById(R.id.tv_next);
        mViewPager = (NoScrollViewPager) findViewById(R.id.vp_question);
        context = this;
        // Supplies the user id and token that loadQuestions puts in the request URL.
        sharedPreferences = new UtilSharedPreferences(context);

        categoryName = getIntent().getStringExtra("categoryName");
        categoryId = getIntent().getStringExtra("categoryId");

        /**注册广播定义广播接收器*/
        activityVideoPlayBR = new ActivityVideoPlayBR();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("xianshi");
        // Each receiver registered here holds a reference to this activity's views until onDestroy
        // unregisters it.
        getActivity().registerReceiver(activityVideoPlayBR, intentFilter);

        /**注册广播定义广播接收器*/
        activityVideoPlayBR2 = new ActivityVideoPlayBR2();
        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction("yincang");
        getActivity().registerReceiver(activityVideoPlayBR2, intentFilter2);

        /**注册广播定义广播接收器*/
        activityVideoPlayBR3 = new ActivityVideoPlayBR3();
        IntentFilter intentFilter3 = new IntentFilter();
        intentFilter3.addAction("goto_next");
        getActivity().registerReceiver(activityVideoPlayBR3, intentFilter3);

        tv_test_title.setText(categoryName);
        next.setOnClickListener(this);
        previous.setOnClickListener(this);

        // Must come after the setOnClickListener calls above, because setOnClickListener makes a
        // view clickable again; ActivityVideoPlayBR3 unlocks it.
        next.setClickable(false);//下一题 button 不能点击 等 goto_next 广播

        // Built inside onCreate on the main thread, so it runs on the main looper; the OkHttp
        // callbacks send it these codes so UI work happens here: 0 shows and 1 hides the loading
        // dialog, 2 toasts the String in obj, 3 toasts the missing-token text and opens
        // ActivityLogin with position "other".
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
                        break;
                }
            }
        };
    }

    /**
     * Empty; the click listeners are attached in initViews instead.
     */
    public void setListeners() {

    }


    /**
     * Builds one FragmentQuestion1 per entry of questionlist; a state pager adapter may destroy
     * off-screen fragments, so getItem creates a new bundle and fragment on every call.
     */
    class CustomAdater extends FragmentStatePagerAdapter {

        public CustomAdater(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            bundle.putInt("pager_num", position);
            // pager_num is the zero-based page index; the entity is stored as a Serializable under
            // QUESTIONBEAN.
            bundle.putSerializable("QUESTIONBEAN", questionlist == null ? null : questionlist.get(position));
            return FragmentQuestion1.newInstance(bundle);
        }

        @Override
        public int getCount() {
            // A null or empty list yields zero pages, so the pager shows nothing until
            // loadQuestions has filled the list.
            return questionlist == null ? 0 : questionlist.size();
        }
    }


    /**
     * Advances only when a later question exists: with 3 questions at position 1, 3 > 2 moves to
     * page 2; at position 2, 3 > 3 fails and only the label changes.
     */
    public void toNext() {
        previous.setEnabled(true);
        int position = mViewPager.getCurrentItem();
        if (questionlist.size() > position + 1) {
            mViewPager.setCurrentItem(position + 1);

            // Locks the button again so each new question waits for its own goto_next broadcast.
            next.setClickable(false);//下一题 button 不能点击 等 goto_next 广播
        } else {
            next.setText("最后一题");
        }

        // Sent whether or not the page changed.
        sendBroadcast(new Intent("pause_play_blws"));
    }

    /**
     * At page 0 it disables the previous button and stays on page 0; otherwise it moves to
     * position - 1, e.g. 4 goes to 3.
     */
    public void backPrePage(int position) {

        if (position == 0) {
            previous.setEnabled(false);
            mViewPager.setCurrentItem(position);
        } else {
            mViewPager.setCurrentItem(position - 1);
        }
    }

    /**
     * 接收到 goto_next 广播后，下一题 button 能点击
     */
    public class ActivityVideoPlayBR3 extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reverses the setClickable(false) made in initViews and toNext.
            next.setClickable(true);//接收广播，下一题 button 能点击
        }
    }

    /**
     * 接收到 xianshi 广播后，显示答题界面和返回键。
     */
    public class ActivityVideoPlayBR extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            relativeLayout.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 接收到 yincang 广播后，答题界面和返回键消失。
     */
    public class ActivityVideoPlayBR2 extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            relativeLayout.setVisibility(View.GONE);
            linearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 注销广播
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every receiver registered in initViews is unregistered here. A new receiver added there needs a
        // matching call here.
        unregisterReceiver(activityVideoPlayBR);
        unregisterReceiver(activityVideoPlayBR2);
        unregisterReceiver(activityVideoPlayBR3);

    }


    /**
     * 获取问题列表
     */
    private void loadQuestions() {

        // Shows the loading dialog; both callbacks send code 1 first so the dialog is hidden on
        // every outcome.
        handler.sendEmptyMessage(0);
        String user_id = sharedPreferences.getUserId();
        String token = sharedPreferences.getToken();
        // Category, user id and token travel as query parameters of a GET request.
        String url = "https://api.example/AppApi.php/V2/CourseTest/test?categoryId=" + categoryId + "&user_id=" + user_id + "&token=" + token;

        final OkHttpClient okHttpClient = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(url)
                .get()
                .build();

        // 日志中不输出 token
        Log.i("url", url.replace("&token=" + token, "&token=***"));


        Call call = okHttpClient.newCall(request);
        // 异步请求
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                handler.sendEmptyMessage(1);
                if (response.code() == 200) {

                    try {
                        // Reads the whole body as UTF-8; malformed JSON throws and falls into the
                        // catch below, which toasts the message.
                        JSONObject reponseJSON = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        Log.i("ActivityAnswer1", reponseJSON.toString());
                        int code = reponseJSON.getInt("code");
                        String msg = reponseJSON.getString("msg");
                        // Three outcomes: API code 200 fills the list, 30000 to 30003 go to
                        // handler code 3, anything else toasts the server's msg.
                        if (code == 200) {

                            JSONArray dataArray = reponseJSON.getJSONArray("data");
                            // Clearing first means a repeated load replaces the list instead of
                            // appending to it.
                            if (questionlist.size() > 0) questionlist.clear();
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject object = dataArray.getJSONObject(i);

                                List<String> testOptionList = new ArrayList<>();
                                List<String> testImgList = new ArrayList<>();

                                QuestionEntity questionBean = new QuestionEntity();

                                // getString throws JSONException when a key is missing, which ends
                                // the loop and lands in the catch with a toast.
                                testCategoryid = object.getString("testCategoryid");
                                testId = object.getString("testId");
                                testType = object.getString("testType");
                                testTypeExplain = object.getString("testTypeExplain");
                                testTopic = object.getString("testTopic");
                                testCorrect = object.getString("testCorrect");
                                testAnalysis = object.getString("testAnalysis");
                                testBlvideo = object.getString("testBlvideo");

                                // optJSONArray returns null when the key is absent or not an
                                // array; the option list then stays empty and only a console line
                                // is printed.
                                testOption = object. optJSONArray("testOption");
                                if (testOption != null && testOption.length() > 0) {
                                    for (int j = 0; j < testOption.length(); j++) {
                                        String data = testOption.getString(j);
                                        testOptionList.add(data);
                                    }
                                } else {
                                    System.out.println("testOption数组解析失败 未null 获取其他");
                                }

                                // Same handling as testOption: a missing or empty image array
                                // leaves testImgList empty.
                                testImg = object.optJSONArray("testImg");
                                if (testImg != null && testImg.length() > 0) {
                                    for (int j = 0; j < testImg.length(); j++) {
                                        String data = testImg.getString(j);
                                        testImgList.add(data);
                                    }
                                } else {
                                    System.out.println("testImg数组解析失败 未null 获取其他");
                                }

                                questionBean.setTestCategoryid(testCategoryid);
                                questionBean.setTestId(testId);
                                questionBean.setTestType(testType);
                                questionBean.setTestTypeExplain(testTypeExplain);
                                questionBean.setTestTopic(testTopic);
                                questionBean.setTestCorrect(testCorrect);
                                questionBean.setTestAnalysis(testAnalysis);
                                questionBean.setTestBlvideo(testBlvideo);
                                questionBean.setTestOption(testOptionList);
                                questionBean.setTestImg(testImgList);

                                questionlist.add(questionBean);
                            }

                            // Pager setup must run on the main thread, and only after the loop has
                            // finished filling questionlist, since getCount reads its size.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {

                                    mCustomAdater = new CustomAdater(getSupportFragmentManager());
                                    // Keeps up to five pages on each side of the current one
                                    // alive, so nearby question fragments are not rebuilt when
                                    // paging.
                                    mViewPager.setOffscreenPageLimit(5);
                                    mViewPager.setAdapter(mCustomAdater);
                                    mViewPager.setCurrentItem(0);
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
                    // An HTTP status other than 200 toasts the status message and closes the
                    // response.
                    handler.sendMessage(handler.obtainMessage(2, response.message()));
                    response.close();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {

        // tv_pre steps back from currentIndex; tv_next calls toNext, which only fires once a
        // goto_next broadcast has made the button clickable.
        switch (view.getId()) {
            case R.id.tv_pre:
                backPrePage(currentIndex);
                break;
            case R.id.tv_next:
                toNext();
                break;
        }
    }


}
