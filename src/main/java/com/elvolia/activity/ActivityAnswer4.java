/*
 * Shows a paged quiz of questions fetched from a server for the category and work ids passed in
 * the starting intent. onCreate reads those ids, starts loadData, and wires the pager and the two
 * buttons. loadData runs an OkHttp request off the main thread, rebuilds the static questionlist
 * from the JSON reply, then posts back through mHandler to attach a CustomAdater, which builds one
 * FragmentQuestion4 per list entry. The static currentIndex follows the selected page, and the
 * previous button steps back from it. The next button's label decides whether a tap advances or
 * finishes the activity.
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
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.elvolia.android.R;
import com.elvolia.bean.QuestionEntity;
import com.elvolia.fragment.FragmentQuestion4;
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

public class ActivityAnswer4 extends ActivityBase implements OnClickListener {
    /**
     * Hold the values parsed for the current entry while loadData walks the reply; each entry's
     * values are passed into its own QuestionEntity, so after the loop these fields keep only the
     * last entry's data.
     */
    JSONArray answerCorrect,testOption,testImg,answerAnswerImg;
    String testCategoryid,testId,testType,testTypeExplain,testTopic,testCorrect,testAnalysis,testBlvideo,token,userId,categoryId,workId;
    private ViewPager mViewPager;
    /**
     * Created during field initialisation on the main thread, so runnables posted from the network
     * callback run on the UI thread, where views and the adapter may be touched.
     */
    Handler mHandler = new Handler();
    private TextView next,previous;
    /**
     * Static, so it outlives this activity instance; onPageSelected updates it and each successful
     * load resets it to 0.
     */
    public static int currentIndex=0;
    Context context;
    CustomAdater mCustomAdater;
    UtilSharedPreferences sharedPreferences;
    /**
     * Static list read by CustomAdater for its page count and items; loadData clears and refills
     * it.
     */
    public static List<QuestionEntity> questionlist = new ArrayList<>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer4);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        context = this;
        sharedPreferences = new UtilSharedPreferences(this);
        // Both ids come from the starting intent and are concatenated unencoded into the request
        // query string.
        categoryId = getIntent().getStringExtra("categoryId");
        workId = getIntent().getStringExtra("workId");
        Log.i("3",workId);
        // Runs before the views are looked up, which works because the reply arrives
        // asynchronously and touches views only inside a posted runnable, after onCreate has
        // returned.
        loadData();
        previous = (TextView) findViewById(R.id.tv_pre);
        next = (TextView) findViewById(R.id.tv_next);
        mViewPager = (ViewPager) findViewById(R.id.vp_question);
        next.setOnClickListener(this);
        previous.setOnClickListener(this);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                // On the last page the next button shows the finish label, which onClick reads to
                // close the activity; for example size 3 and position 2 give 2 + 1 == 3. Any other
                // page shows the next-question label.
                next.setText(questionlist.size() == position + 1 ? "完成" : "下一题");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    //跳转到下一个题目
    public void toNext() {
        // Moves only when a later page exists: with 4 questions and current item 3, the check 4 >
        // 4 fails and nothing happens. After moving, the label is recomputed from the new item, so
        // reaching the last page turns it into the finish label.
        int i = mViewPager.getCurrentItem();
        if(questionlist.size()>i+1) {
            mViewPager.setCurrentItem(i+1);
            if(questionlist.size()==mViewPager.getCurrentItem()+1){
                next.setText("完成");
            }else{
                next.setText("下一题");
            }
        }
    }

    //返回到上一个题目
    public void backPrePage(int index) {
        // index is currentIndex, passed in by onClick. On the first page the pager stays where it
        // is; otherwise it goes back one page, which can never be the last page, so the label
        // returns to next-question.
        if(index == 0){
            mViewPager.setCurrentItem(index);
        }else{
            mViewPager.setCurrentItem(index-1);
            next.setText("下一题");
        }
    }

    private void loadData(){
        // The dialog is hidden on each exit path of the callback below: request failure, a non-200
        // HTTP status, each server code branch, and parse exceptions.
        showLoadingDialog();
        userId = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();
        // userId and token come from shared preferences and are concatenated into the query as
        // they are.
        String url = "https://ios.example/AppApi.php/V2/Work/test?categoryId="+categoryId+"&workid="+workId+"&user_id="+userId+"&token="+token;
        OkHttpClient okHttpClient = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        // log the request without the session token
        Log.i("url",url.substring(0, url.lastIndexOf("&token=")));
        Call call = okHttpClient.newCall(request);
        // enqueue runs the request on an OkHttp worker thread, so onCreate returns at once and
        // both callbacks run off the main thread.
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                hideLoadingDialog();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only HTTP 200 bodies are parsed; any other status closes the dialog without a
                // message.
                if(response.code() == 200) {
                    try {
                        String string = new String(response.body().bytes(), "UTF-8");
                        JSONObject jsonObject = new JSONObject(string);
                        Log.i("ActivityAnswer4", jsonObject.toString());
                        // The JSON body carries its own code: 200 means data follows, 30000 to
                        // 30003 send the user to login, and any other value shows msg as a toast.
                        int code = jsonObject.getInt("code");
                        final String msg = jsonObject.getString("msg");
                        if (code == 200) {
                            JSONArray arrayData = jsonObject.getJSONArray("data");
                            // Clearing first keeps the static list from piling up questions from
                            // an earlier load.
                            if (questionlist.size() > 0) {
                                questionlist.clear();
                            }
                            for (int i = 0; i < arrayData.length(); i++) {
                                JSONObject object = arrayData.getJSONObject(i);
                                List<String> testOptionList = new ArrayList<String>();
                                List<String> testImgList = new ArrayList<String>();
                                List<String> answerAnswerImgList = new ArrayList<String>();
                                List<String> answerCorrectList = new ArrayList<String>();
                                QuestionEntity questionEntity = new QuestionEntity();
                                // getString throws JSONException when a key is missing, which
                                // aborts the whole parse and lands in the catch block with a
                                // parse-failure toast.
                                testCategoryid = object.getString("testCategoryid");
                                testId = object.getString("testId");
                                testType = object.getString("testType");
                                testTypeExplain = object.getString("testTypeExplain");
                                testTopic = object.getString("testTopic");
                                testCorrect = object.getString("testCorrect");
                                testAnalysis = object.getString("testAnalysis");
                                testBlvideo = object.getString("testBlvideo");
                                final String answerVideo = object.getString("answerVideo");
                                String answerAudio = object.getString("answerAudio");
                                String answerFinish = object.getString("answerFinish");
                                String answerAnswer = object.getString("answerAnswer");
                                String answerId = object.getString("answerId");
                                String answerEvaluate = object.getString("answerEvaluate");
                                String answerCorrectAudio = object.getString("answerCorrectAudio");
                                String answerStudentName = object.getString("answerStudentName");
                                // optJSONArray returns null when the key is absent or is not an
                                // array, so these four arrays are optional; a missing or empty one
                                // leaves its list empty and only prints a console line.
                                testOption = object.optJSONArray("testOption");
                                if (testOption != null && testOption.length() > 0) {
                                    for (int j = 0; j < testOption.length(); j++) {
                                        String as = testOption.getString(j);
                                        testOptionList.add(as);
                                    }
                                } else {
                                    System.out.println("testOption数组解析失败 未null 获取其他");
                                }

                                testImg = object.optJSONArray("testImg");
                                if (testImg != null && testImg.length() > 0) {
                                    for (int j = 0; j < testImg.length(); j++) {
                                        String as = testImg.getString(j);
                                        testImgList.add(as);
                                    }
                                } else {
                                    System.out.println("testImg数组解析失败 未null 获取其他");
                                }

                                answerAnswerImg = object.optJSONArray("answerAnswerImg");
                                if (answerAnswerImg != null && answerAnswerImg.length() > 0) {
                                    for (int j = 0; j < answerAnswerImg.length(); j++) {
                                        String as = answerAnswerImg.getString(j);
                                        answerAnswerImgList.add(as);
                                    }
                                } else {
                                    System.out.println("testImg数组解析失败 未null 获取其他");
                                }


                                answerCorrect = object.optJSONArray("answerCorrect");
                                if (answerCorrect != null && answerCorrect.length() > 0) {
                                    for (int j = 0; j < answerCorrect.length(); j++) {
                                        String as = answerCorrect.getString(j);
                                        answerCorrectList.add(as);
                                    }
                                } else {
                                    System.out.println("testImg数组解析失败 未null 获取其他");
                                }
                                questionEntity.setTestCategoryid(testCategoryid);
                                questionEntity.setTestId(testId);
                                questionEntity.setTestType(testType);
                                questionEntity.setTestTypeExplain(testTypeExplain);
                                questionEntity.setTestTopic(testTopic);
                                questionEntity.setTestCorrect(testCorrect);
                                questionEntity.setTestAnalysis(testAnalysis);
                                questionEntity.setTestBlvideo(testBlvideo);
                                questionEntity.setAnswerVideo(answerVideo);
                                questionEntity.setAnswerAudio(answerAudio);
                                questionEntity.setAnswerFinish(answerFinish);
                                questionEntity.setAnswerAnswer(answerAnswer);
                                questionEntity.setAnswerId(answerId);
                                questionEntity.setAnswerEvaluate(answerEvaluate);
                                questionEntity.setAnswerCorrectAudio(answerCorrectAudio);
                                questionEntity.setAnswerStudentName(answerStudentName);
                                questionEntity.setTestOption(testOptionList);
                                questionEntity.setTestImg(testImgList);
                                questionEntity.setAnswerAnswerImg(answerAnswerImgList);
                                questionEntity.setAnswerCorrect(answerCorrectList);
                                // Each entity gets the fresh lists created at the top of this
                                // iteration, so no two entries share an option or image list.
                                questionlist.add(questionEntity);
                            }
                            // Adapter setup is posted to the main thread only after the list is
                            // fully built, so the adapter's count matches the list when it is
                            // attached.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mCustomAdater = new CustomAdater(getSupportFragmentManager());
                                    // Keeps up to five pages on each side of the current one
                                    // alive, so stepping between nearby questions does not rebuild
                                    // their fragments.
                                    mViewPager.setOffscreenPageLimit(5);
                                    mViewPager.setAdapter(mCustomAdater);
                                    mViewPager.setCurrentItem(0);
                                    // the static index may still hold the page of an earlier session
                                    currentIndex = 0;
                                    hideLoadingDialog();
                                    // With a single question, page 0 is already the last page, so
                                    // the finish label is set here; onPageSelected may not fire
                                    // for the initial page.
                                    if (questionlist.size() == 1) {
                                        next.setText("完成");
                                    } else {
                                        next.setText("下一题");
                                    }
                                    Log.i("size", " " + questionlist.size());

                                }
                            });

                        } else if (code == 30000 || code == 30001 || code == 30002 || code == 30003) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Shows the token message, then opens the login screen with a
                                    // "position" extra of "other"; this activity itself is not
                                    // finished.
                                    Toast.makeText(context, getResources().getString(R.string.token_is_null), Toast.LENGTH_SHORT).show();
                                    startActivity(new Intent(context, ActivityLogin.class).putExtra("position", "other"));
                                    hideLoadingDialog();
                                }
                            });
                        } else {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                    hideLoadingDialog();
                                }
                            });
                        }

                    } catch (Exception e) {
                        // Any exception in this block ends here, including JSON errors and a
                        // failed body read. The toast is posted because this code runs on the
                        // worker thread.
                        e.printStackTrace();
                        hideLoadingDialog();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "数据解析失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }else{
                    hideLoadingDialog();
                }
            }
        });
    }

    @Override
    public void onClick(View view){
        // The previous button steps back from currentIndex. The next button finishes the activity
        // when its label is the finish text and advances otherwise, so the label set elsewhere
        // drives what a tap does.
        switch (view.getId()){
            case R.id.tv_pre:
                backPrePage(currentIndex);
                break;
            case R.id.tv_next:
                if (next.getText().equals("完成"))
                {
                    finish();
                }
                else
                {
                    toNext();
                }
                break;
        }
    }

    /**
     * FragmentStatePagerAdapter keeps only the saved state of pages far from view and recreates
     * their fragments through getItem, which reads the static list each time.
     */
    class CustomAdater extends FragmentStatePagerAdapter {

        public CustomAdater(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            // Each fragment receives its page number and its question entity, the entity stored in
            // the bundle as a Serializable.
            bundle.putInt("pager_num", position);
            bundle.putSerializable("QUESTIONBEAN", questionlist != null ? questionlist.get(position) : null);
            return FragmentQuestion4.newInstance(bundle);
        }

        @Override
        public int getCount() {
            // Returns zero when the list is null; this count decides how many pages the pager
            // offers.
            return questionlist != null ? questionlist.size() : 0;
        }
    }

}
