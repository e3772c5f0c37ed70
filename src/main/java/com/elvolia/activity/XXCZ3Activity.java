/*
 * Fetches one chapter's questions from the bank-test endpoint for the "d_id" intent extra and
 * shows them one per page in an FViewPager, with each page an XXCZ1Fragment built from a Bundle.
 * The network callbacks run off the main thread: the handler from initHandler brings loading,
 * toast and login messages back, and a posted Runnable installs the pager adapter once the list is
 * filled. currentPage follows onPageSelected, and the previous and next buttons and
 * showNextQuestion step from it and broadcast "stop". setRequestedOrientation hides the title area
 * and the controls in sensor landscape and restores them in sensor portrait according to
 * controlsState.
 */
package com.elvolia.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elvolia.android.R;
import com.elvolia.fragment.XXCZ1Fragment;
import com.elvolia.serializable.XXCZ;
import com.elvolia.util.UtilSharedPreferences;
import com.elvolia.view.FViewPager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the questions of a chapter, one page per question.
 */
public class XXCZ3Activity extends ActivityBase {
    Context context;
    /**
     * Replaced in initHandler by a handler for codes 0 to 3. loadQuestions() runs only after that.
     */
    Handler handler=new Handler();
    /**
     * Built in initHandler; case 3 of the handler calls setLeave(null) on it.
     */
    UtilSharedPreferences sharedPreferences;
    String url;

    /**
     * Read from the "d_id" extra in initHandler; it is used in the request URL and passed to every
     * page's Bundle.
     */
    String  d_id;

    /**
     * The title area that setRequestedOrientation hides in landscape and shows again in portrait.
     */
    RelativeLayout relativeLayout;
    RelativeLayout relativeLayout_back;
    FViewPager viewPager;

    /**
     * Filled on the OkHttp thread in loadQuestions before the pager adapter exists; MyAdapter's
     * getItem and getCount read it afterwards.
     */
    List<XXCZ> list=new ArrayList<XXCZ>();
    MyAdapter myAdapter;

    /**
     * Kept in step by onPageSelected. Both buttons and showNextQuestion move relative to it.
     */
    int currentPage=0;

    /**
     * Shown by showControls; setRequestedOrientation hides it in landscape and, in portrait, shows
     * it only when controlsState is 2.
     */
    LinearLayout linearLayout;
    Button button1,button2;
    /**
     * Only showControls sets this to 2, and nothing shown here sets it back to 1. setRequestedOrientation
     * reads it to restore the controls when returning to portrait.
     */
    int controlsState = 1;//1: controls hidden, 2: controls shown
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xxcz3 );
        // setListeners binds listeners on views found in initViews. loadQuestions() needs d_id and the handler from initHandler.
        initViews();
        initHandler();
        setListeners();
        loadQuestions();
    }
    /**
     * Looks up the views of the layout.
     */
    public void initViews() {
        relativeLayout=(RelativeLayout) findViewById(R.id.relativeLayout);

        relativeLayout_back=(RelativeLayout) findViewById(R.id.relativeLayout_back);

        viewPager=(FViewPager) findViewById(R.id.viewPager);

        linearLayout=(LinearLayout) findViewById(R.id.linearLayout);
        button1=(Button) findViewById(R.id.button1);
        button2=(Button) findViewById(R.id.button2);
    }

    /**
     * Reads the intent extras and sets up the message handler.
     */
    public void initHandler() {
        context = this;
        sharedPreferences=new UtilSharedPreferences(context);
        d_id=getIntent().getStringExtra("d_id");

        // 0: show loading, 1: hide loading, 2: toast msg.obj, 3: token missing, go to login
        handler=new Handler(){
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
                        String obj=(String) msg.obj;
                        Toast.makeText(context, obj, Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        Toast.makeText(context, getResources().getString(R.string.token_is_null), Toast.LENGTH_SHORT).show();
                        Intent intent=new Intent(context, ActivityLogin.class);
                        intent.putExtra("position","other");
                        startActivity(intent);
                        sharedPreferences.setLeave(null);
                        break;
                }
            }
        };
    }

    /**
     * Binds the listeners of the views.
     */
    public void setListeners(){
        relativeLayout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // For example, after moving to page 2, currentPage becomes 2 and the next button
                // then asks for page 3.
                currentPage=position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // previous question
                viewPager.setCurrentItem(currentPage-1);
                // Every page change made from this activity broadcasts the action "stop" to any
                // receiver registered for it.
                sendBroadcast(new Intent("stop"));
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // next question
                viewPager.setCurrentItem(currentPage+1);
                sendBroadcast(new Intent("stop"));
            }
        });
    }
    // moves to the next question
    public void showNextQuestion(){
        // Same step and broadcast as the next button, for callers other than its click listener.
        viewPager.setCurrentItem(currentPage+1);
        sendBroadcast(new Intent("stop"));
    }
    // shows the navigation controls
    public void showControls(){
        // The state is recorded before the controls are shown, so a later portrait request keeps
        // them visible.
        controlsState = 2;
        linearLayout.setVisibility(View.VISIBLE);
    }
    /**
     * Requests the chapter's questions, parses each one into an XXCZ and installs the pager
     * adapter on the main thread; errors reach the user as toasts through handler messages.
     */
    public void loadQuestions() {
        // Both callbacks send message 1 first, so the loading dialog shown here is hidden on every
        // outcome.
        handler.sendEmptyMessage(0);

        url="https://api.quizbank.example/api/v2-bank-test/"+d_id;

        OkHttpClient okHttpClient = new OkHttpClient();
        final Request request = new Request.Builder().url(url).get().build();
        Log.i("url", url);
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(2,e.getMessage()));
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(1);
                if(response.code()==200){
                    try {
                        // bytes() reads and closes the body, and the text is decoded as UTF-8; a
                        // missing "code" throws a JSONException, which is caught and toasted.
                        JSONObject jsonObject=new JSONObject(new String(response.body().bytes(),"UTF-8"));
                        int code=jsonObject.getInt("code");
                        String msg=jsonObject.optString("msg");
                        Log.i("jsonObject", jsonObject.toString());
                        if(code==200){
                            // The list is cleared and refilled on the worker thread; the adapter
                            // that reads it is only created afterwards, in the posted Runnable.
                            list.clear();
                            JSONArray data=jsonObject.optJSONArray("data");
                            // When "data" is null or empty, no adapter is installed and no toast
                            // is shown, so the pager stays empty.
                            if(data!=null&&data.length()>0){
                                XXCZ xxcz;
                                for(int i=0;i<data.length();i++){
                                    xxcz=new XXCZ();
                                    JSONObject object=data.optJSONObject(i);
                                    // optString returns "" for missing keys, so every text field
                                    // of the XXCZ is non-null.
                                    String testId=object.optString("testId");
                                    String testTopic=object.optString("testTopic");
                                    String testAnalysis=object.optString("testAnalysis");
                                    String testType=object.optString("testType");
                                    String testTypeExplain=object.optString("testTypeExplain");
                                    String testCorrect=object.optString("testCorrect");
                                    String testBlvideo=object.optString("testBlvideo");
                                    String testTime=object.optString("testTime");
                                    String testCategoryid=object.optString("testCategoryid");

                                    // Each of the three arrays is copied into a fresh list; a
                                    // missing or empty array leaves an empty list rather than
                                    // null.
                                    List<String> testOption=new ArrayList<String>();
                                    JSONArray option=object.optJSONArray("testOption");
                                    if(option!=null&&option.length()>0){
                                        for (int j=0;j<option.length();j++){
                                            String opt=(String)option.get(j);
                                            testOption.add(opt);
                                        }
                                    }

                                    List<String> testUserAnswer=new ArrayList<String>();
                                    JSONArray userAnswer=object.optJSONArray("testUserAnswer");
                                    if(userAnswer!=null&&userAnswer.length()>0){
                                        for (int j=0;j<userAnswer.length();j++){
                                            String answer=(String)userAnswer.get(j);
                                            testUserAnswer.add(answer);
                                        }
                                    }

                                    List<String> testImg=new ArrayList<String>();
                                    JSONArray img=object.optJSONArray("testImg");
                                    if(img!=null&&img.length()>0){
                                        for (int j=0;j<img.length();j++){
                                            String ig=(String)img.get(j);
                                            testImg.add(ig);
                                        }
                                    }

                                    xxcz.setTestId(testId);
                                    xxcz.setTestTopic(testTopic);
                                    xxcz.setTestAnalysis(testAnalysis);
                                    xxcz.setTestType(testType);
                                    xxcz.setTestTypeExplain(testTypeExplain);
                                    xxcz.setTestCorrect(testCorrect);
                                    xxcz.setTestBlvideo(testBlvideo);
                                    xxcz.setTestTime(testTime);
                                    xxcz.setTestCategoryid(testCategoryid);
                                    xxcz.setTestOption(testOption);
                                    xxcz.setTestUserAnswer(testUserAnswer);
                                    xxcz.setTestImg(testImg);
                                    list.add(xxcz);
                                }
                                // The pager is a view, so it is set up on the main thread through
                                // this Runnable.
                                handler.post(new Runnable(){
                                    @Override
                                    public void run() {
                                        // pages are switched only by the buttons
                                        viewPager.setNoScroll(true);

                                        // A new adapter is built on each successful load, using
                                        // the support fragment manager.
                                        myAdapter = new MyAdapter(getSupportFragmentManager());
                                        viewPager.setAdapter(myAdapter);
                                        // Each load starts from the first question.
                                        viewPager.setCurrentItem(0);
                                        // Keeps up to five pages on each side of the current one
                                        // alive, so with 20 questions at most 11 page fragments
                                        // are held around the current page.
                                        viewPager.setOffscreenPageLimit(5);
                                    }
                                });
                            }
                        }else{
                            // A JSON "code" other than 200 shows the server's "msg" as a toast.
                            handler.sendMessage(handler.obtainMessage(2,msg));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(2,e.getMessage()));
                    }
                }else{
                    handler.sendMessage(handler.obtainMessage(2,response.message()));
                    // The body was not read in this branch, so it is closed explicitly.
                    response.body().close();
                }
            }
        });
    }
    public int ff = 1;

    // landscape hides the title bar and controls, portrait restores them
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // The orientation request goes to the framework first, and then the views are shown or
        // hidden to match it.
        super.setRequestedOrientation(requestedOrientation);
        switch (requestedOrientation)
        {
            // Landscape hides both the title area and the controls, whatever controlsState holds.
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                relativeLayout.setVisibility(View.GONE);
                linearLayout.setVisibility(View.GONE);
                break;
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:

                relativeLayout.setVisibility(View.VISIBLE);

                // For example, after showControls has set controlsState to 2, a portrait request
                // shows the controls again; with 1 they stay hidden.
                if(controlsState == 1){
                    linearLayout.setVisibility(View.GONE);
                }else {
                    linearLayout.setVisibility(View.VISIBLE);
                }

                break;
            // Any other orientation constant leaves the visibility of both views unchanged.
            default:
                break;
        }
    }


    /**
     * An inner class, so it reads the activity's list and d_id directly; FragmentStatePagerAdapter
     * builds each page fresh through getItem.
     */
    public class MyAdapter extends FragmentStatePagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets its index, the total number of questions, the chapter id and its own
            // XXCZ as a Serializable; for 10 questions, page 3 receives position 3 and length 10.
            Bundle bundle=new Bundle();
            bundle.putInt("position",position);
            bundle.putInt("length",list.size());
            bundle.putString("d_id",d_id);
            bundle.putSerializable("list",list.get(position));
            return XXCZ1Fragment.newInstance(bundle);
        }

        @Override
        public int getCount() {
            // Equals the number of parsed questions, which are all in the list before this adapter
            // is created.
            return list.size();
        }
    }
}
