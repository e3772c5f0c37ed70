/*
 * Shows a server-supplied set of questions as pages of a pager that cannot be swiped, one
 * FragmentTopic2 per question, with previous and next buttons underneath. onCreate calls
 * initViews, setListeners and loadQuestions in that order. loadQuestions fetches the questions
 * asynchronously and refills the static questionlist. Then, on the main thread, it installs
 * CustomAdater, which gives each page its QuestionEntity. The "correc" extra picks the mode: with
 * "0", moving forward is gated by answer_position, which only incrementAnswerPosition raises;
 * otherwise both buttons stay enabled. Results from the background thread reach the UI through
 * handler message codes 0 to 3.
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
import com.elvolia.fragment.FragmentTopic2;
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

/**
 * Acts as the click listener for both bottom buttons; onClick dispatches on the view id.
 */
public class ActivityTopic2 extends ActivityBase  implements View.OnClickListener {
    /**
     * Stays null until a successful load builds it on the main thread.
     */
    CustomAdater mCustomAdater;
    Context context;
    UtilSharedPreferences sharedPreferences;
    /**
     * Static, so the value outlives this activity and is shared by every instance. Only
     * onPageSelected updates it.
     */
    public  static  int currentIndex = 0;
    Handler handler;
    /**
     * Static, so its contents outlive the activity. Each successful load clears and refills it,
     * and CustomAdater reads both its size and its elements from it.
     */
    public static List<QuestionEntity> questionlist = new ArrayList<QuestionEntity>();
    /**
     * Starts at 0 and only incrementAnswerPosition changes it, always upward. toNext compares the
     * next page index against it in unfinished mode.
     */
    int answer_position = 0;

    RelativeLayout relativeLayout;
    TextView textView;
    LinearLayout linearLayout;
    Button button1;
    Button button2;
    /**
     * Swiping is turned off in initViews, so pages change only through setCurrentItem calls from
     * toNext, backPrePage and the load callback.
     */
    NoScrollViewPager mViewPager;
    String categoryName;//分类名称
    String categoryId;
    String workId;
    /**
     * initViews and toNext call equals on this, so the starting intent has to carry a "correc"
     * extra.
     */
    String correc;//区分是否答题完成 0未完成

    /**
     * These fields are overwritten for every element of the response array, so after a load they
     * hold only the last question's values; each QuestionEntity gets its own copy through its
     * setters.
     */
    JSONArray answerAnswerImg;
    JSONArray answerCorrect;
    String testAnalysis;
    String testBlvideo;
    JSONArray testImg;
    JSONArray testOption;
    String testTopic;
    String testType;
    String testTypeExplain;
    String testCategoryid;
    String testId;
    String testCorrect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initViews, whose findViewById calls need this layout inflated.
        setContentView(R.layout.activity_topic_2);
        initViews();
        setListeners();
        loadQuestions();
    }

    /**
     * Binds the views, reads the intent extras and creates the handler. It has to run before setListeners
     * and loadQuestions, which use these fields.
     */
    public void initViews() {

        relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        textView = (TextView) findViewById(R.id.textView);
        linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        button1 = (Button) findViewById(R.id.button1);
        button2 = (Button) findViewById(R.id.button2);

        context =  this  ;
        // Supplies the user id and token for the request, and is cleared through setLeave(null)
        // when the server reports an invalid token.
        sharedPreferences = new UtilSharedPreferences(context);

        categoryName = getIntent().getStringExtra("categoryName");
        // categoryId and workId are passed on unchanged as query parameters in loadQuestions.
        categoryId = getIntent().getStringExtra("categoryId");
        workId = getIntent().getStringExtra("workId");
        correc = getIntent().getStringExtra("correc");//区分是否答题完成 0未完成

        textView.setText(categoryName);// 标题 栏
        mViewPager = (NoScrollViewPager) findViewById(R.id.vp_question);
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);

        // 禁止左右滑动 左右翻页   true则可以左右滑动
        mViewPager.setPageScrollable(false);

        // "0" means the work is unfinished, so both buttons start disabled until enableButtons enables
        // them.
        if (correc.equals("0")){
            // 0是否完成
            button1.setClickable(false);// 禁用  前
            button2.setClickable(false);// 禁用 后
        }else {
            // 启用   完成  分值
            button1.setClickable(true);
            button2.setClickable(true);
        }

        // A Handler built without a Looper argument binds to the current thread's looper, which
        // here is the main thread because onCreate calls initViews.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // 0 显示加载
                    case 0:
                        showLoadingDialog();
                        break;
                    case 1:
                        // 1 加载 完成 隐藏
                        hideLoadingDialog();
                        break;
                    case 2:
                        // 2 提示 信息
                        String msgs = (String) msg.obj;
                        Toast.makeText( ActivityTopic2.this.context, msgs, Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        // 3 token 失效 重新登录
                        Toast.makeText( ActivityTopic2.this.context, getResources().getString(R.string.token_is_null), Toast.LENGTH_SHORT).show();
                        // Opens the login screen with "position" set to "other" but does not
                        // finish this activity, so it stays on the back stack.
                        Intent intent = new Intent( ActivityTopic2.this.context, ActivityLogin.class);
                        intent.putExtra("position", "other");
                        startActivity(intent);
                        sharedPreferences.setLeave(null);
                        break;
                    default:
                        break;

                }
            }
        };

    }
    public void setListeners() {
        // 点击返回
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击返回 页面 结束
                finish();
            }
        });
        // 记录 当前页
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only this listener writes currentIndex. Navigation in this class uses
                // mViewPager.getCurrentItem() instead.
                currentIndex = position;
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    // 1 正常 下一题
    public void toNext(){
        // Moves forward only if a page exists after the current one. Example with 3 questions on
        // page 1: 3 > 2, so it moves to page 2, and since 3 == 2+1 the label becomes "完成". On the
        // last page nothing moves and only the broadcast below is sent.
        int position = mViewPager.getCurrentItem();
        if(questionlist.size() > position +1){
            mViewPager.setCurrentItem(position+1);
            if(questionlist.size() == mViewPager.getCurrentItem()+1){
                button2.setText("完成");
            } else {
                button2.setText("下一题");
            }
            // 区分
            // 是否 做 走 跳
            Log.i("position",String.valueOf(position) );
            Log.i("answer_position",String.valueOf(answer_position));
            // In unfinished mode the new page index (position+1) is compared with answer_position,
            // the count kept by incrementAnswerPosition. Example: with answer_position 2, moving from page 0 to 1
            // gives 1 < 2, so both buttons are enabled; moving from 1 to 2 gives 2 >= 2, so "next"
            // is disabled. In finished mode both buttons are always re-enabled.
            if(correc.equals("0")){
                if((position+1) >= answer_position ){
                    disableNextButton();
                } else {
                    enableButtons();
                }
            }else{
                enableButtons();
            }
        }
        // 通知 暂停播放
        sendBroadcast(new Intent("pause_play_blws"));
    }
    // 1 正常 上一题  position  当前item
    public void backPrePage(int position){
        // On the first page it stays put and leaves the button states alone. Otherwise the page it
        // moves back to can never be the last one, so the label resets to "下一题" and both buttons
        // are enabled.
        if(position == 0){
             mViewPager.setCurrentItem(position);
        }else{
            mViewPager.setCurrentItem(position-1);
            enableButtons();// 设置 启用
            button2.setText("下一题");
        }
        // 通知 暂停播放
        sendBroadcast(new Intent("pause_play_blws"));
    }
    // 3 网络请求  题目 视图
    private void loadQuestions() {
        // 显示加载
        handler.sendEmptyMessage(0);
        // The user id and token are read from preferences and concatenated, together with
        // categoryId and workId, into the GET query string.
        String userid = sharedPreferences.getUserId();
        String accessToken = sharedPreferences.getToken();
        String url = "https://ios.learning.example/AppApi.php/V2/Work/test?categoryId=" + categoryId + "&workid=" + workId + "&user_id=" + userid + "&token=" + accessToken;
        OkHttpClient okHttpClient = new OkHttpClient();
        final Request request = new Request.Builder().url(url).get().build();
        Call call = okHttpClient.newCall(request);
        // OkHttp runs these callbacks off the main thread, so all UI work goes through handler,
        // which is bound to the main thread because it was created in onCreate via initViews. That is why
        // initViews must run before loadQuestions.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failure hides the loader and shows the error text.
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(2, e.toString()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // 隐藏加载
                handler.sendEmptyMessage(1);
                // Two levels of checks: the HTTP status first, then the JSON "code" field. Code
                // 200 builds the list, 30000 to 30003 trigger the re-login path (message 3), and
                // any other code shows the server's "msg" as a toast.
                if (response.code() == 200) {
                    try {
                        // The whole body is read into memory and decoded as UTF-8 before it is
                        // parsed as a JSON object.
                        String resultStr = new String(response.body().bytes(), "UTF-8");
                        JSONObject jobj = new JSONObject(resultStr);
                        Log.i("ActivityTopic1", jobj.toString());
                        int code = jobj.getInt("code");
                        String msg = jobj.getString("msg");
                        if (code == 200) {
                            JSONArray jarr = jobj.getJSONArray("data");

                            // Clearing first keeps a reload from appending to questions left in
                            // the static list by an earlier load.
                            if (questionlist.size()> 0){
                                questionlist.clear();
                            }
                            // Each element becomes one QuestionEntity. getString throws if a key
                            // is missing, which abandons the whole parse and drops into the catch
                            // below with the list only partly rebuilt.
                            for (int i = 0; i < jarr.length(); i++) {

                                JSONObject jobject = jarr.getJSONObject(i);

                                List<String> testOptionList= new ArrayList<String>();
                                List<String> testImgList= new ArrayList<String>();
                                List<String> answerCorrectList= new ArrayList<String>();
                                List<String> answerAnswerImgList= new ArrayList<String>();

                                QuestionEntity question = new QuestionEntity();

                                testCategoryid = jobject.getString("testCategoryid");
                                testId = jobject.getString("testId");
                                testType  = jobject.getString("testType");
                                testTypeExplain =  jobject.getString("testTypeExplain");
                                 testTopic =  jobject.getString("testTopic");
                                 testCorrect =  jobject.getString("testCorrect");
                                 testAnalysis =  jobject.getString("testAnalysis");
                                 testBlvideo =  jobject.getString("testBlvideo");

                                String answerFinish = jobject.getString("answerFinish");
                                String answerAnswer =  jobject.getString("answerAnswer");
                                String answerEvaluate =  jobject.getString("answerEvaluate");
                                String answerVideo =  jobject.getString("answerVideo");
                                String answerAudio =  jobject.getString("answerAudio");
                                String answerCorrectAudio =  jobject.getString("answerCorrectAudio");

                                // optJSONArray returns null when the key is absent or not an
                                // array. Whether the array is null or empty, the list stays empty,
                                // so every entity receives a non-null list.
                                testOption = jobject.optJSONArray("testOption");
                                if (testOption == null || testOption.length() <= 0) {
                                    System.out.println("testOption数组解析失败 未null 获取其他");
                                } else {
                                    // 循环遍历解析
                                    for (int j = 0; j < testOption.length(); j++) {
                                        String objects = testOption.getString(j);
                                        testOptionList.add(objects);
                                    }
                                }
                                testImg = jobject.optJSONArray("testImg");
                                if (testImg == null || testImg.length() <= 0) {
                                    System.out.println("testImg数组解析失败 未null 获取其他");
                                } else {
                                    // 循环遍历解析
                                    for (int j = 0; j < testImg.length(); j++) {
                                        String objects = testImg.getString(j);
                                        testImgList.add(objects);
                                    }
                                }
                                // Same pattern as testOption and testImg, applied to the answer
                                // arrays.
                                answerCorrect = jobject.optJSONArray("answerCorrect");
                                if (answerCorrect == null || answerCorrect.length() <= 0) {
                                    System.out.println("testImg数组解析失败 未null 获取其他");
                                } else {
                                    // 循环遍历解析
                                    for (int j = 0; j < answerCorrect.length(); j++) {
                                        String objects = answerCorrect.getString(j);
                                        answerCorrectList.add(objects);
                                    }
                                }
                                answerAnswerImg = jobject.optJSONArray("answerAnswerImg");
                                if (answerAnswerImg == null || answerAnswerImg.length() <= 0) {
                                    System.out.println("testImg数组解析失败 未null 获取其他");
                                } else {
                                    // 循环遍历解析
                                    for (int j = 0; j < answerAnswerImg.length(); j++) {
                                        String objects = answerAnswerImg.getString(j);
                                        answerAnswerImgList.add(objects);
                                    }
                                }

                                question.setTestCategoryid(testCategoryid);
                                question.setTestId(testId);
                                question.setTestType(testType);
                                question.setTestTypeExplain(testTypeExplain);
                                question.setTestTopic(testTopic);
                                question.setTestCorrect(testCorrect);
                                question.setTestAnalysis(testAnalysis);
                                question.setTestBlvideo(testBlvideo);
                                question.setAnswerFinish(answerFinish);
                                question.setAnswerAnswer(answerAnswer);
                                question.setAnswerEvaluate(answerEvaluate);
                                question.setAnswerVideo(answerVideo);
                                question.setAnswerAudio(answerAudio);
                                question.setAnswerCorrectAudio(answerCorrectAudio);
                                question.setTestOption(testOptionList);
                                question.setTestImg(testImgList);
                                question.setAnswerCorrect(answerCorrectList);
                                question.setAnswerAnswerImg(answerAnswerImgList);

                                questionlist.add(question);
                            }
                            // Runs on the main thread through the handler's looper, because
                            // creating the adapter and changing the pager must not happen on the
                            // OkHttp thread.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mCustomAdater = new CustomAdater(getSupportFragmentManager());
                                    // 预加载 全部页面
                                    mViewPager.setOffscreenPageLimit(mCustomAdater.getCount());
                                    mViewPager.setAdapter(mCustomAdater);
                                    mViewPager.setCurrentItem(0);
                                    hideLoadingDialog();

                                    // With a single question the first page is also the last, so
                                    // the button shows "完成" at once; any other count, including
                                    // zero, shows "下一题".
                                    if(questionlist.size() == 1){
                                        button2.setText("完成");
                                    } else {
                                        button2.setText("下一题");
                                    }
                                }
                            });
                        } else if (code == 30000 || code == 30001 || code == 30002 || code == 30003 ){
                            handler.sendEmptyMessage(3);
                        } else {
                            handler.sendMessage(handler.obtainMessage(2, msg));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
                    }
                } else {
                    // A non-200 HTTP status shows the status message; the body is closed here
                    // because it is never read on this branch.
                    handler.sendMessage(handler.obtainMessage(2, response.message()));
                    response.body().close();
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        // 底部 布局
        switch (v.getId()){
            case R.id.button1:
                backPrePage(mViewPager.getCurrentItem());
                break;
            case R.id.button2:
                 // The button's label is the only end-of-list signal: toNext and the load callback
                 // set it to "完成" on the last page, and pressing it then closes the activity
                 // instead of advancing.
                 if(button2.getText().equals("完成")){
                     finish();
                 } else {
                     toNext();
                 }
               break;
        }
    }
    /**
     * Shows the title and the bottom button bar together; hideBars below reverses both.
     */
    public void showBars(){
        // 设置Button 及标题 组件状态  显示
        textView.setVisibility(View.VISIBLE);
        linearLayout.setVisibility(View.VISIBLE);
    }
    public void hideBars(){
        // 设置Button 及标题 组件状态  隐藏
        textView.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
    }
    /**
     * Called from backPrePage and from toNext whenever moving on is allowed; it restores
     * clickability that initViews or disableNextButton removed.
     */
    public void enableButtons(){
        // 启用
        button1.setClickable(true);
        button2.setClickable(true);
    }
    /**
     * Only the next button is blocked, so going back still works while the current question is
     * unanswered.
     */
    public void disableNextButton(){
        //  禁用
        button2.setClickable(false);
    }
    /**
     * Raises the count of pages toNext allows in unfinished mode. Example: after two calls, pages
     * 0 and 1 can move forward, but moving from 1 to 2 disables "next".
     */
    public void incrementAnswerPosition(){
        answer_position++;
    }

    /**
     * A FragmentStatePagerAdapter builds a new fragment through getItem whenever a page needs one,
     * so every page's data must come from questionlist at that moment.
     */
    class CustomAdater extends FragmentStatePagerAdapter {
        public CustomAdater(FragmentManager fm){
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            // Each fragment receives its page index under "pager_num" and its question under
            // "QUESTIONBEAN", passed to FragmentTopic2.newInstance.
            Bundle data = new Bundle();
            //传递页面编号
            data.putInt("pager_num", position);
            QuestionEntity entity =null;
            // key value  value 序列化值
            // 问题数据
            if (questionlist != null) {
                // The pager asks only for positions from 0 to getCount()-1, so this index stays
                // within the list as long as the list is not changed after the adapter is set.
                entity = questionlist.get(position);
            }
            data.putSerializable("QUESTIONBEAN", entity);
            return FragmentTopic2.newInstance(data);
        }
        @Override
        public int getCount() {
            // Tracks the current size of questionlist, which is zero before any load succeeds.
            return questionlist != null ? questionlist.size() : 0;
        }
    }
}
