/*
 * Fetches the question set for one category, keeps it in the static questionlist, and shows each
 * question as a FragmentTopic1 page in a NoScrollViewPager with swiping off. Moving between
 * questions goes only through the previous and next buttons. onCreate runs initViews, which reads
 * the Intent extras and starts loadQuestions, and then setListeners. Network callbacks report back
 * through Handler messages or posted Runnables. The next button is gated by answer_position, which
 * only incrementAnswerPosition raises. The next button's label doubles as state: once it shows the
 * finish text, a click opens TDCActivity instead of advancing.
 */
package com.elvolia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvolia.android.R;
import com.elvolia.bean.QuestionEntity;
import com.elvolia.fragment.FragmentTopic1;
import com.elvolia.util.UtilSharedPreferences;
import com.elvolia.view.NoScrollViewPager;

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

public class ActivityTopic1 extends ActivityBase implements View.OnClickListener {

    /**
     * Static and public, so it outlives this activity instance and is shared with other classes;
     * each successful load clears and refills it.
     */
    public static List<QuestionEntity> questionlist = new ArrayList<>();// 题目列表
    /**
     * Kept equal to the shown page by onPageSelected, reset to 0 after loading, and passed to
     * backPrePage by the previous button.
     */
    public static int currentIndex = 0;// 当前显示第几道题

    Button button1, button2;// 上一题 下一题
    RelativeLayout relativeLayout;
    LinearLayout linearLayout1, linearLayout2;
    TextView textView;
    NoScrollViewPager mViewPager;
    Handler handler = new Handler();
    Context context;
    UtilSharedPreferences sharedPreferences;
    /**
     * This counter is raised only by incrementAnswerPosition. toNext compares against it to decide whether the
     * newly shown page was already answered.
     */
    int answer_position = 0;// 已经作答到第几题
    String categoryName;// 专项名称
    String categoryId;// 专项id

    /**
     * Scratch fields overwritten for every question in the load loop; each QuestionEntity gets its
     * own fresh option and image lists.
     */
    String testCategoryid;
    String testId;
    String testType;
    String testTypeExplain;
    String testTopic;
    JSONArray testOption;
    String testCorrect;
    String testAnalysis;
    String testBlvideo;
    JSONArray testImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_topic_1);
        // initViews must run first because setListeners uses relativeLayout and mViewPager, which
        // initViews looks up.
        initViews();
        setListeners();

    }

    public void initViews() {
        relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        textView = (TextView) findViewById(R.id.textView);
        linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);
        linearLayout2 = (LinearLayout) findViewById(R.id.linearLayout2);
        button1 = (Button) findViewById(R.id.button1);
        button2 = (Button) findViewById(R.id.button2);

        // context and sharedPreferences are set before loadQuestions, which reads the credentials
        // from them.
        context = this;
        sharedPreferences = new UtilSharedPreferences(context);
        // 获取专项名称和专项ID
        Intent intent = getIntent();
        // categoryName becomes the title, and categoryId is put in the request query.
        categoryName = intent.getStringExtra("categoryName");
        categoryId = intent.getStringExtra("categoryId");
        // 加载题库
        loadQuestions();

        textView.setText(categoryName);

        mViewPager = (NoScrollViewPager) findViewById(R.id.vp_question);
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        // 右滑是否可用
        mViewPager.setPageScrollable(false);
        // Both buttons start unclickable. enableButtons enables them.
        button1.setClickable(false);
        // Both buttons stay unclickable until enableButtons runs.
        button2.setClickable(false);

        // Message codes: 0 shows the progress dialog, 1 hides it, 2 shows the String in msg.obj as
        // a toast, and 3 opens ActivityLogin with "position" set to "other" and calls
        // setLeave(null).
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
                        String errorMsg = (String) msg.obj;
                        Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        // 令牌丢失,以后重新登录
                        Toast.makeText(context, getResources().getString(R.string.token_is_null), Toast.LENGTH_SHORT).show();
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

        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // onPageSelected also fires for setCurrentItem calls, so currentIndex follows button
        // navigation as well.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Advances one page if there is one, sets the next button label, and gates it. With 5
     * questions on page 3, size 5 > 4 moves to page 4, and 5 == 4 + 1 sets the finish label.
     * Gating compares the new page index with answer_position: if answer_position is 2, moving
     * from 0 to 1 gives 1 >= 2, which is false, so both buttons are enabled; moving from 1 to 2
     * gives 2 >= 2, so next is disabled until incrementAnswerPosition raises the count.
     */
    public void toNext() {
        int position = mViewPager.getCurrentItem();
        if (questionlist.size() > position + 1) {
            mViewPager.setCurrentItem(position + 1);
            if (questionlist.size() == mViewPager.getCurrentItem() + 1) {
                button2.setText("完成");
            } else {
                button2.setText("下一题");
            }
            Log.i("position", String.valueOf(position));
            Log.i("answer_position", String.valueOf(answer_position));
            if (position + 1 >= answer_position) {
                disableNextButton();
            } else {
                enableButtons();
            }
        }
        // The broadcast is sent on every call, even on the last page where no move happens.
        sendBroadcast(new Intent("pause_play_blws"));
    }

    /**
     * On page 0 it stays put. Otherwise it moves back one page, for example from 3 to 2, enables
     * both buttons, and restores the next label, since a page before another can never be the
     * last.
     */
    public void backPrePage(int position) {
        if (position == 0) {
            mViewPager.setCurrentItem(position);
        } else {
            mViewPager.setCurrentItem(position - 1);
            enableButtons();
            button2.setText("下一题");
        }
        // Sent the same way as in toNext, whether or not the page changed.
        sendBroadcast(new Intent("pause_play_blws"));
    }

    private void loadQuestions() {
        showLoadingDialog();
        final String userId = sharedPreferences.getUserId();
        final String token = sharedPreferences.getToken();
        // The category id, user id and token go to the server as query parameters on a GET.
        String path = "https://ios.tutoring.example/AppApi.php/V2/CourseTest/test?categoryId=" + categoryId;
        path = path + "&user_id=" + userId;
        path = path + "&token=" + token;
        final OkHttpClient client = new OkHttpClient();
        final Request request = new Request.Builder().url(path).get().build();
        // 日志中不输出token
        Log.i("url", path.substring(0, path.lastIndexOf("&token=")));
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure the dialog is hidden, then the exception message is shown.
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Hides the dialog before the status check, so every response path clears it.
                handler.sendEmptyMessage(1);
                if (response.code() == 200) {
                    try {
                        final JSONObject responseJson = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        Log.i("responseJson", responseJson.toString());
                        final int code = responseJson.getInt("code");
                        final String msg = responseJson.getString("msg");
                        if (code == 200) {
                            JSONArray jsonArray = responseJson.getJSONArray("data");
                            // Clearing first keeps a repeat load from appending to an earlier
                            // question set.
                            if (questionlist.size() > 0) {
                                questionlist.clear();
                            }
                            // getString throws on any missing key, which abandons the whole parse
                            // and shows the exception message. optJSONArray gives null for a
                            // missing option or image array, and that question then gets an empty
                            // list.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj_data = jsonArray.getJSONObject(i);
                                List<String> optionLst = new ArrayList<String>();
                                List<String> imgLst = new ArrayList<String>();
                                QuestionEntity questionEntity = new QuestionEntity();
                                // 获取测试科目号
                                testCategoryid = obj_data.getString("testCategoryid");
                                // 获取测试题号
                                testId = obj_data.getString("testId");
                                // 获取测试题类型
                                testType = obj_data.getString("testType");
                                // 获取测试题类型说明
                                testTypeExplain = obj_data.getString("testTypeExplain");
                                // 获取测试题题目
                                testTopic = obj_data.getString("testTopic");
                                // 获取测试正确答案
                                testCorrect = obj_data.getString("testCorrect");
                                // 获取测试分析
                                testAnalysis = obj_data.getString("testAnalysis");
                                // 获取测试视频
                                testBlvideo = obj_data.getString("testBlvideo");
                                // 获取测试选项
                                testOption = obj_data.optJSONArray("testOption");
                                if (testOption != null) {
                                    if (testOption.length() > 0) {
                                        for (int j = 0; j < testOption.length(); j++) {
                                            String testOptionStr = testOption.getString(j);
                                            optionLst.add(testOptionStr);
                                        }
                                    }
                                }
                                // 获取测试图片
                                testImg = obj_data.optJSONArray("testImg");
                                if (testImg != null) {
                                    if (testImg.length() > 0) {
                                        for (int j = 0; j < testImg.length(); j++) {
                                            String testImgStr = testImg.getString(j);
                                            imgLst.add(testImgStr);
                                        }
                                    }
                                }
                                questionEntity.setTestCategoryid(testCategoryid);
                                questionEntity.setTestId(testId);
                                questionEntity.setTestType(testType);
                                questionEntity.setTestTypeExplain(testTypeExplain);
                                questionEntity.setTestTopic(testTopic);
                                questionEntity.setTestCorrect(testCorrect);
                                questionEntity.setTestAnalysis(testAnalysis);
                                questionEntity.setTestBlvideo(testBlvideo);
                                questionEntity.setTestOption(optionLst);
                                questionEntity.setTestImg(imgLst);
                                questionlist.add(questionEntity);
                            }
                            // The adapter is built on the main thread after the list is full. The
                            // offscreen limit equals the page count, so every page fragment stays
                            // alive and keeps its state when the user goes back.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mCustomAdater = new CustomAdater(getSupportFragmentManager());
                                    mViewPager.setOffscreenPageLimit(mCustomAdater.getCount());
                                    mViewPager.setAdapter(mCustomAdater);
                                    mViewPager.setCurrentItem(0);
                                    currentIndex = 0;
                                    hideLoadingDialog();
                                    // 如果只有一道题
                                    if (questionlist.size() == 1) {
                                        button2.setText("完成");
                                    } else {
                                        button2.setText("下一题");
                                    }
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
                    // For a non-200 status the HTTP reason phrase is shown.
                    handler.sendMessage(handler.obtainMessage(2, response.message()));
                    response.body().close();
                }
            }
        });
    }

    CustomAdater mCustomAdater;

    /**
     * Builds each page from questionlist: the page index goes under "pager_num" and the question
     * entity under "QUESTIONBEAN", and both are handed to FragmentTopic1.newInstance.
     */
    class CustomAdater extends FragmentStatePagerAdapter {
        public CustomAdater(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(final int position) {
            Bundle arguments = new Bundle();
            arguments.putInt("pager_num", position);
            arguments.putSerializable("QUESTIONBEAN", questionlist != null ? questionlist.get(position) : null);
            return FragmentTopic1.newInstance(arguments);
        }

        @Override
        public int getCount() {
            // Returns 0 when the list is null, so the pager shows no pages rather than failing.
            return questionlist != null ? questionlist.size() : 0;
        }
    }

    @Override
    public void onClick(View v) {
        // button1 steps back from currentIndex. button2 compares its own label with the finish
        // text: on a match it opens TDCActivity and closes this screen, otherwise it advances with
        // toNext.
        switch (v.getId()) {
            case R.id.button1:
                backPrePage(currentIndex);
                break;
            case R.id.button2:
                if (button2.getText().equals("完成")) {
                    startActivity(new Intent(context, TDCActivity.class));
                    finish();
                } else {
                    toNext();
                }
                break;
        }
    }

    /**
     * showBars shows the title and both bars. hideBars hides them.
     */
    public void showBars() {
        textView.setVisibility(View.VISIBLE);
        linearLayout1.setVisibility(View.VISIBLE);
        linearLayout2.setVisibility(View.VISIBLE);
    }

    public void hideBars() {
        textView.setVisibility(View.GONE);
        linearLayout1.setVisibility(View.GONE);
        linearLayout2.setVisibility(View.GONE);
    }

    /**
     * Public, so code outside this class can unlock navigation too; toNext and backPrePage call it
     * here.
     */
    public void enableButtons() {
        button1.setClickable(true);
        button2.setClickable(true);
    }

    /**
     * Only the next button is locked; the previous button keeps whatever state it had.
     */
    public void disableNextButton() {
        button2.setClickable(false);
    }

    /**
     * toNext uses this count to decide whether the page it moves to may be left with the next
     * button.
     */
    public void incrementAnswerPosition() {
        answer_position++;
    }
}
