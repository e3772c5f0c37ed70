/*
 * Shows a category's wrongly answered questions, one per page, fetched from a server and held in
 * the static questionlist. onCreate reads the category from the intent and calls
 * loadWrongQuestions. Its OkHttp callback parses each JSON item into a QuestionEntity on a worker
 * thread, then posts to the main thread to attach CustomAdater, which builds a FragmentQuestion2
 * for each list entry. Swiping is turned off, so paging happens only through the two buttons.
 * toNext and backPrePage move the pager, set the second button's label and clickability, and
 * broadcast pause_play_blws, while answer_position, raised by incrementAnswerPosition, decides in
 * toNext whether the next page is unlocked.
 */
package com.elvolia.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvolia.android.R;
import com.elvolia.bean.QuestionEntity;
import com.elvolia.fragment.FragmentQuestion2;
import com.elvolia.util.UtilSharedPreferences;
import com.elvolia.view.NoScrollViewPager;

import flyn.Eyes;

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

public class ActivityAnswer2 extends ActivityBase implements View.OnClickListener {

    NoScrollViewPager mViewPager;
    TextView textView;
    LinearLayout linearLayout1, linearLayout2;
    RelativeLayout relativeLayout;
    Button button1, button2;

    CustomAdater mCustomAdater;
    /**
     * Public and static, so other classes can read or set it; onClick hands it to backPrePage as
     * the page to step back from, and nothing in this class changes it from 0.
     */
    public static int currentIndex = 0;
    /**
     * Created on the main thread along with the activity, so runnables posted to it from the
     * OkHttp callback run on the UI thread.
     */
    Handler mHandler = new Handler();
    Context context;
    String categoryId;
    String categoryName;
    UtilSharedPreferences sharedPreferences;
    //存储数据实体类的集合
    public static List<QuestionEntity> questionlist = new ArrayList<>();
    /**
     * Scratch fields overwritten for each JSON item while parsing; after the loop they hold only
     * the last item's values.
     */
    String testCategoryid, testId, answerId, testType;
    String testTopic, testCorrect, testAnalysis, testBlvideo;
    JSONArray testOption, testImg;
    /**
     * toNext treats a target page whose index is below this value as already answered and leaves
     * both buttons clickable.
     */
    int answer_position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Eyes.translucentStatusBar(this, true);
        setContentView(R.layout.activity_answer);

        //取消横屏显示
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        context=this;
        sharedPreferences=new UtilSharedPreferences(this);
        categoryName = getIntent().getStringExtra("categoryName");
        categoryId = getIntent().getStringExtra("categoryId");
        textView = (TextView) findViewById(R.id.textView);
        textView.setText(categoryName);
        // The request starts before the views below are looked up; this works because its results
        // reach the UI only through mHandler.post, which cannot run until onCreate has returned on
        // the main thread.
        loadWrongQuestions();
        linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);
        linearLayout2 = (LinearLayout) findViewById(R.id.linearLayout2);
        relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);

        button1 = (Button) findViewById(R.id.button1);
        button2 = (Button) findViewById(R.id.button2);
        mViewPager = (NoScrollViewPager) findViewById(R.id.vp_question);

        button1.setOnClickListener(this);
        button2.setOnClickListener(this);

        // 设置ViewPager禁止左右滑动
        mViewPager.setPageScrollable(false);

        // 初始化按钮状态
        button1.setClickable(false);
        button2.setClickable(false);
        // Tapping this layout closes the screen with no further checks.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    /**
     * 下一页按钮控制
     */
    public void toNext() {
        // Example with 3 questions: from page 0 the pager moves to 1 and the label stays 下一题; from
        // page 1 it moves to 2, and since 3 == 2 + 1 the label becomes 完成.
        int position = mViewPager.getCurrentItem();
        // On the last page the pager is left alone, but the broadcast below is still sent.
        if (questionlist.size() > position + 1) {
            mViewPager.setCurrentItem(position + 1);
            if (questionlist.size() == mViewPager.getCurrentItem() + 1) {
                button2.setText("完成");
            } else {
                button2.setText("下一题");
            }
            Log.i("position", String.valueOf(position));
            Log.i("answer_position", String.valueOf(answer_position));
            // Example with answer_position 2: from page 0 the target 1 is below 2, so both buttons
            // are enabled; from page 1 the target 2 is not, so the next button is locked until
            // more answers raise the count.
            if (position + 1 < answer_position) {
                // 该题已作答过
                enableButtons();
            } else {
                // 该题尚未作答
                disableNextButton();

            }
        }
        // Sent on every call, even when the page did not change.
        sendBroadcast(new Intent("pause_play_blws"));
    }

    /**
     * 上一页按钮控制
     */
    public void backPrePage(int position) {
        // On the first page the pager is set to the page it already shows, and the buttons keep
        // their state.
        if (position == 0) {

            mViewPager.setCurrentItem(position);
        } else {
            // After stepping back the page can't be the last one, so the label is reset and both
            // buttons are made clickable.
            mViewPager.setCurrentItem(position - 1);
            enableButtons();
            button2.setText("下一题");
        }
        sendBroadcast(new Intent("pause_play_blws"));
    }


    /**
     * 加载错题
     */
    private void loadWrongQuestions()
    {
        showLoadingDialog();
        String userId=sharedPreferences.getUserId();
        String token=sharedPreferences.getToken();
        String url="https://ios.learning.example/api/v2-work-get-wrong/"+categoryId+"/"+userId+"/"+token;
        OkHttpClient okHttpClient=new OkHttpClient();
        Request request=new Request.Builder()
                .url(url)//请求接口。如果需要传参拼接到接口后面。
                .get()//设置请求类型为get请求，get请求不需要requestBody
                .build();//构建request对象

        // 日志中不输出token
        Log.i("url",url.substring(0, url.lastIndexOf('/') + 1) + "***");
        Call call=okHttpClient.newCall(request);
        // enqueue returns at once, and both callbacks run on an OkHttp worker thread, which is why
        // every UI change below goes through mHandler.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                showLoadError();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any HTTP status other than 200 only closes the body and hides the dialog; the
                // user sees no message.
                if(response.code()==200){

                    try {
                        //获取请求数据
                        JSONObject json=new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        Log.i("ActivityAnswer2",json.toString());
                        // The body carries its own code: 200 means success, four listed codes send
                        // the user to login, and any other code shows the server's msg.
                        final int code=json.getInt("code");
                        final String msg=json.getString("msg");
                        if(code==200){
                            JSONArray array=json.getJSONArray("data");
                            // The list is emptied before filling so questions from an earlier load
                            // don't remain; an empty data array leaves it empty, and the pager
                            // then gets zero pages.
                            if(questionlist.size()>0)
                            {
                                questionlist.clear();
                            }
                            for(int i=0;i<array.length();i++)
                            {
                                JSONObject obj=array.getJSONObject(i);
                                //创建集合保存选项testOption数据
                                List<String> list1 = new ArrayList<String>();
                                //创建集合保存图片数据
                                List<String> list2 = new ArrayList<String>();
                                //创建实体类保存数据
                                QuestionEntity question = new QuestionEntity();
                                // getString throws if a key is missing. The catch below then empties
                                // the list, hides the dialog and shows a message; no adapter is set.
                                testCategoryid=obj.getString("testCategoryid");
                                testId=obj.getString("testId");
                                answerId=obj.getString("answerId");
                                testType=obj.getString("testType");
                                testTopic=obj.getString("testTopic");
                                testCorrect=obj.getString("testCorrect");
                                testAnalysis=obj.getString("testAnalysis");
                                testBlvideo=obj.getString("testBlvideo");
                                // optJSONArray returns null instead of throwing when the key is
                                // missing or isn't an array, so the question then keeps an empty
                                // option list; testImg below is handled the same way.
                                testOption=obj.optJSONArray("testOption");
                                if (testOption==null || testOption.length()<=0) {
                                    System.out.println("testOption数组解析失败 未null 获取其他");
                                }else{
                                    //遍历json 获取选项内容
                                    for (int j = 0; j < testOption.length(); j++) {
                                        String testOption1=testOption.getString(j);
                                        //保存
                                        list1.add(testOption1);
                                    }
                                }
                                testImg=obj.optJSONArray("testImg");
                                if (testImg==null || testImg.length()<=0) {
                                    System.out.println("testImg数组解析失败 未null 获取其他");
                                }else{
                                    for (int k = 0; k < testImg.length(); k++) {
                                        String testImg1=testImg.getString(k);
                                        list2.add(testImg1);
                                    }
                                }
                                question.setTestCategoryid(testCategoryid);
                                question.setTestId(testId);
                                question.setAnswerId(answerId);
                                question.setTestType(testType);
                                question.setTestTopic(testTopic);
                                question.setTestCorrect(testCorrect);
                                question.setTestAnalysis(testAnalysis);
                                question.setTestBlvideo(testBlvideo);
                                question.setTestOption(list1);
                                question.setTestImg(list2);
                                //保存
                                questionlist.add(question);
                            }

                            //回到主线程刷新控件
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The adapter is created only after the list is full, because
                                    // it reads questionlist directly for both its page count and
                                    // its items.
                                    mCustomAdater=new CustomAdater(getSupportFragmentManager());
                                    // Keeps up to five pages on each side of the current one
                                    // alive, so their fragments aren't rebuilt while paging back
                                    // and forth nearby.
                                    mViewPager.setOffscreenPageLimit(5);
                                    mViewPager.setAdapter(mCustomAdater);
                                    mViewPager.setCurrentItem(0);
                                    hideLoadingDialog();
                                    //只有一题时按钮显示完成
                                    if (questionlist.size() == 1) {
                                        button2.setText("完成");
                                    } else {
                                        button2.setText("下一题");
                                    }
                                }
                            });

                        }else if(code==30000||code==30001||code==30002||code==30003){
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context,getResources().getString(R.string.token_is_null),Toast.LENGTH_SHORT).show();
                                    // Opens the login screen with position set to other; this
                                    // screen is not finished and stays underneath it.
                                    startActivity(new Intent(context,ActivityLogin.class).putExtra("position","other"));
                                    hideLoadingDialog();
                                }
                            });

                        }else{
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
                                  hideLoadingDialog();
                                }
                            });

                        }

                    }catch (Exception e){
                        e.printStackTrace();
                        // Emptied so a partly parsed load leaves no entries behind.
                        questionlist.clear();
                        showLoadError();
                    }
                }else{
                    response.close();
                    hideLoadingDialog();
                }
            }
        });
    }

    /**
     * 加载失败时在主线程提示
     */
    private void showLoadError() {
        // Can be called from any thread because all of its work is posted to the main thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                hideLoadingDialog();
                Toast.makeText(context, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1:
                // 返回上一页
                backPrePage(currentIndex);
                break;
            case R.id.button2:
                // 跳转下一页; on the last page 完成 closes the screen
                if (button2.getText().equals("完成")) {
                    finish();
                } else {
                    toNext();
                }
                break;
        }
    }



    /**
     * 显示
     */
    public void showViews() {
        textView.setVisibility(View.VISIBLE);
        linearLayout1.setVisibility(View.VISIBLE);
        linearLayout2.setVisibility(View.VISIBLE);

    }

    /**
     * 隐藏
     */
    public void hideViews() {
        // GONE rather than INVISIBLE, so the layout also gives back the space these views took.
        textView.setVisibility(View.GONE);
        linearLayout1.setVisibility(View.GONE);
        linearLayout2.setVisibility(View.GONE);

    }


    /**
     * 控制按钮点击状态为可点击
     */
    public  void enableButtons() {
        // Changes only clickability; the buttons stay enabled and visible either way.
        button1.setClickable(true);
        button2.setClickable(true);
    }

    /**
     * 下一题按钮设为不可点击
     */
    public  void disableNextButton() {
        button2.setClickable(false);

    }



    /**
     * Raises by one the index that toNext compares against; nothing in this class lowers or resets
     * it.
     */
    public void incrementAnswerPosition() {
        answer_position = answer_position + 1;
    }




    /**
     * 题目页适配器
     *
     */
    class CustomAdater extends FragmentStatePagerAdapter {

        public CustomAdater(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets its index and its QuestionEntity in a fresh Bundle;
            // FragmentStatePagerAdapter may call this again for a page whose fragment it had
            // destroyed.
            Bundle bundle = new Bundle();
            bundle.putInt("pager_num", position);
            bundle.putSerializable("QUESTIONBEAN",questionlist!=null?questionlist.get(position):null);
            return FragmentQuestion2.newInstance(bundle);
        }

        @Override
        public int getCount() {
            // The count follows the static list directly; with 3 entries the pager has pages 0 to
            // 2.
            return  questionlist != null ? questionlist.size() : 0;
        }
    }





}
