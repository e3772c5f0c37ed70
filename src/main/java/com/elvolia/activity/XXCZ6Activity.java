/*
 * Loads a list of answer records for the d_id passed in the intent and shows them one per page in
 * a ViewPager, then lets the user send a correction request for r_id. Both requests run on OkHttp
 * worker threads and reach the UI only through the handler, by message codes or posted runnables,
 * so every view change happens on the main thread. The parsed records live in the list field,
 * which the pager adapter reads for its page count and for each page's fragment. When auditType is
 * "1", the bottom buttons switch between previous/next and a single submit button, depending on
 * whether the last page is selected.
 */
package com.elvolia.activity;

import android.content.Context;
import android.content.Intent;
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elvolia.android.R;
import com.elvolia.fragment.XXCZ2Fragment;
import com.elvolia.serializable.XXCZ;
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
import org.json.JSONException;
import org.json.JSONObject;

public class XXCZ6Activity extends ActivityBase {
    /**
     * Set to this activity in initHandler and used for toasts, intents and the preferences helper.
     */
    Context context;
    String user_id;
    String token;
    /**
     * Holds the last request URL, token included; each of the two requests rebuilds it before use.
     */
    String url;
    /**
     * This is a placeholder only. initHandler replaces it with the handler that knows the message codes, so
     * nothing may send to it before initHandler runs.
     */
    Handler handler = new Handler();
    /**
     * d_id picks the records loadAnswers fetches, r_id is the path segment submitCorrection sends,
     * and auditType decides whether page changes toggle the buttons; all three come from the
     * intent in initHandler and are null if the extra is absent.
     */
    String d_id;
    String r_id;
    String auditType;

    ViewPager viewPager;
    RelativeLayout relativeLayout;
    MyAdapter myAdapter;
    /**
     * Records parsed from the last successful load, in server order; page i of the pager shows
     * list.get(i).
     */
    List<XXCZ> list = new ArrayList<>();
    /**
     * Index of the selected page, updated only in onPageSelected and used by the previous/next
     * buttons as the base they move from.
     */
    int currentPosition = 0;
    /**
     * button1 moves back, button2 moves forward and button3 submits; view is shown and hidden
     * together with the first two.
     */
    Button button1;
    Button button2;
    Button button3;
    View view;
    /**
     * The user id and token are read from it again before each request, so each request uses the
     * values stored at that moment.
     */
    UtilSharedPreferences sharedPreferences;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Order matters here. initViews binds the views that setListeners attaches listeners to, and initHandler builds the
        // real handler and reads d_id before loadAnswers uses both.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xxcz6);
        initViews();
        initHandler();
        setListeners();
        loadAnswers();
    }

    /**
     * Binds every view that the listeners and the adapter later use, all from the activity_xxcz6
     * layout.
     */
    public void initViews() {
        relativeLayout = findViewById(R.id.relativeLayout);
        viewPager = findViewById(R.id.viewPager);
        button1 = findViewById(R.id.button1);
        button2 = findViewById(R.id.button2);
        button3 = findViewById(R.id.button3);
        view = findViewById(R.id.view);
    }

    /**
     * Besides building the handler, it reads the intent extras and creates the preferences helper,
     * so it must run before loadAnswers and before any page or button callback fires.
     */
    public void initHandler() {
        context = this;
        sharedPreferences = new UtilSharedPreferences(context);
        d_id = getIntent().getStringExtra("d_id");
        r_id = getIntent().getStringExtra("r_id");
        auditType = getIntent().getStringExtra("auditType");
        // 0/1: show/hide loading, 2: toast, 3: token invalid, 4: correction submitted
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
                        // msg.obj must be a String; the senders pass an exception message, the
                        // server's msg or the HTTP reason phrase.
                        Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        Toast.makeText(context, getResources().getString(R.string.token_is_null), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(context, ActivityLogin.class);
                        intent.putExtra("position", "other");
                        startActivity(intent);
                        sharedPreferences.setLeave(null);
                        break;
                    case 4:
                        Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        // The "update" broadcast goes out before finish so any receiver registered
                        // for that action hears of the submitted correction as this screen closes.
                        sendBroadcast(new Intent("update"));
                        finish();
                        break;
                }
            }
        };
    }

    public void setListeners() {
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping this layout closes the screen without submitting anything.
                finish();
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // With auditType "1" and 5 records, selecting index 4 gives 4 + 1 == 5, so only
                // button3 shows; selecting index 2 shows button1, button2 and view instead. For
                // any other auditType only currentPosition changes and the buttons keep the
                // visibility they already have.
                currentPosition = i;
                if (auditType.equals("1")) {
                    if (currentPosition + 1 == list.size()) {
                        button1.setVisibility(View.GONE);
                        button2.setVisibility(View.GONE);
                        button3.setVisibility(View.VISIBLE);
                        view.setVisibility(View.GONE);
                    } else {
                        button1.setVisibility(View.VISIBLE);
                        button2.setVisibility(View.VISIBLE);
                        button3.setVisibility(View.GONE);
                        view.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ViewPager clamps the target to the adapter's range, so pressing back on page 0
                // stays on page 0; the "stop" broadcast is still sent on every press.
                viewPager.setCurrentItem(currentPosition - 1);
                sendBroadcast(new Intent("stop"));
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Likewise, moving forward from the last page is clamped to the last index, and
                // "stop" is still sent.
                viewPager.setCurrentItem(currentPosition + 1);
                sendBroadcast(new Intent("stop"));
            }
        });
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitCorrection();
            }
        });
    }

    /**
     * Shows the loading dialog, fetches the records for d_id with a GET whose path carries the
     * user id, token and d_id, and on success refills list and attaches a fresh adapter. Every
     * callback sends code 1 first to hide the dialog; failures show up as a code 2 toast.
     */
    public void loadAnswers() {
        handler.sendEmptyMessage(0);
        user_id = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();
        url = "https://ios.app.example/api/v2-bank-bank-test/" + user_id + "/" + token + "/" + d_id;
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        // Logs the same URL with the token replaced by *** so the token itself does not reach the
        // log.
        Log.i("url", "https://ios.app.example/api/v2-bank-bank-test/" + user_id + "/***/" + d_id);
        Call call = okHttpClient.newCall(request);
        // enqueue returns at once; the callbacks run on an OkHttp worker thread, which is why they
        // talk to the UI only through handler.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(1);
                // Only HTTP 200 bodies are parsed; any other status shows the reason phrase and
                // closes the response, while on the 200 path bytes() reads and closes the body.
                if (response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        // getInt throws JSONException when code is missing or not numeric, which
                        // lands in the catch below as a toast; optString gives "" for a missing
                        // msg.
                        int code = jsonObject.getInt("code");
                        String msg = jsonObject.optString("msg");
                        Log.i("jsonObject", jsonObject.toString());
                        if (code == 200) {
                            // The list is cleared only when the server reports code 200, so a
                            // failed reload keeps the earlier records. If data is absent or empty
                            // the list stays empty, no adapter is set and no message is shown.
                            list.clear();
                            JSONArray jsonArray = jsonObject.optJSONArray("data");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    XXCZ bean = new XXCZ();
                                    JSONObject object = jsonArray.optJSONObject(i);
                                    // Each field is read with optString, so a missing key becomes
                                    // "" instead of an error.
                                    String testId = object.optString("testId");
                                    String testTopic = object.optString("testTopic");
                                    String testAnalysis = object.optString("testAnalysis");
                                    String testType = object.optString("testType");
                                    String testTypeExplain = object.optString("testTypeExplain");
                                    String testCorrect = object.optString("testCorrect");
                                    String testBlvideo = object.optString("testBlvideo");
                                    String testTime = object.optString("testTime");
                                    String testCategoryid = object.optString("testCategoryid");
                                    String answerAnswer = object.optString("answerAnswer");
                                    String answerEvaluate = object.optString("answerEvaluate");
                                    String answerWrong = object.optString("answerWrong");
                                    String answerAnswerImg = object.optString("answerAnswerImg");
                                    String answerId = object.optString("answerId");
                                    String answerVideo = object.optString("answerVideo");
                                    String answerAudio = object.optString("answerAudio");
                                    String answerFinish = object.optString("answerFinish");
                                    String answerCorrect = object.optString("answerCorrect");
                                    String answerWorkid = object.optString("answerWorkid");
                                    String answerDiscuss = object.optString("answerDiscuss");
                                    // Each of the three string arrays is copied element by
                                    // element; an absent or empty array leaves its list empty.
                                    List<String> testOption = new ArrayList<>();//选项
                                    JSONArray jsonArray1 = object.optJSONArray("testOption");
                                    if (jsonArray1 != null && jsonArray1.length() > 0) {
                                        for (int j = 0; j < jsonArray1.length(); j++) {
                                            String str = (String) jsonArray1.get(j);
                                            testOption.add(str);
                                        }
                                    }
                                    List<String> testUserAnswer = new ArrayList<>();//用户答案
                                    JSONArray jsonArray2 = object.optJSONArray("testUserAnswer");
                                    if (jsonArray2 != null && jsonArray2.length() > 0) {
                                        for (int j = 0; j < jsonArray2.length(); j++) {
                                            String str = (String) jsonArray2.get(j);
                                            testUserAnswer.add(str);
                                        }
                                    }
                                    List<String> testImg = new ArrayList<>();//图片
                                    JSONArray jsonArray3 = object.optJSONArray("testImg");
                                    if (jsonArray3 != null && jsonArray3.length() > 0) {
                                        for (int j = 0; j < jsonArray3.length(); j++) {
                                            String str = (String) jsonArray3.get(j);
                                            testImg.add(str);
                                        }
                                    }
                                    bean.setTestId(testId);
                                    bean.setTestTopic(testTopic);
                                    bean.setTestAnalysis(testAnalysis);
                                    bean.setTestType(testType);
                                    bean.setTestTypeExplain(testTypeExplain);
                                    bean.setTestCorrect(testCorrect);
                                    bean.setTestBlvideo(testBlvideo);
                                    bean.setTestTime(testTime);
                                    bean.setTestCategoryid(testCategoryid);
                                    bean.setTestOption(testOption);
                                    bean.setTestUserAnswer(testUserAnswer);
                                    bean.setTestImg(testImg);
                                    bean.setAnswerAnswer(answerAnswer);
                                    bean.setAnswerEvaluate(answerEvaluate);
                                    bean.setAnswerWrong(answerWrong);
                                    bean.setAnswerAnswerImg(answerAnswerImg);
                                    bean.setAnswerId(answerId);
                                    bean.setAnswerVideo(answerVideo);
                                    bean.setAnswerAudio(answerAudio);
                                    bean.setAnswerFinish(answerFinish);
                                    bean.setAnswerCorrect(answerCorrect);
                                    bean.setAnswerWorkid(answerWorkid);
                                    bean.setAnswerDiscuss(answerDiscuss);
                                    list.add(bean);
                                }
                                // The adapter is created and attached through post, after the loop
                                // has filled list, so the view work runs on the main thread.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        myAdapter = new MyAdapter(getSupportFragmentManager());
                                        viewPager.setAdapter(myAdapter);
                                        viewPager.setCurrentItem(0);
                                        // Keeps up to five pages on each side of the current one
                                        // alive instead of recreating their fragments while
                                        // swiping.
                                        viewPager.setOffscreenPageLimit(5);
                                    }
                                });
                            }
                        } else {
                            // A non-200 code in the body is shown as the server's msg text.
                            handler.sendMessage(handler.obtainMessage(2, msg));
                        }
                    } catch (JSONException e) {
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

    /**
     * Sends a GET to the correct endpoint with the user id, token and r_id. A code of 200 in the
     * JSON body leads to message 4, which shows msg, broadcasts "update" and finishes; every other
     * outcome leaves the screen open and shows a toast.
     */
    public void submitCorrection() {
        handler.sendEmptyMessage(0);
        user_id = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();
        url = "https://ios.app.example/api/v2-bank-correct/" + user_id + "/" + token + "/" + r_id;
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        // The token is masked the same way as in loadAnswers.
        Log.i("url", "https://ios.app.example/api/v2-bank-correct/" + user_id + "/***/" + r_id);
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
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
                        JSONObject jsonObject = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        int code = jsonObject.getInt("code");
                        String msg = jsonObject.optString("msg");
                        Log.i("jsonObject", jsonObject.toString());
                        if (code == 200) {
                            handler.sendMessage(handler.obtainMessage(4, msg));
                        } else {
                            handler.sendMessage(handler.obtainMessage(2, msg));
                        }
                    } catch (JSONException e) {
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

    /**
     * Builds one fragment per record on demand; FragmentStatePagerAdapter saves and drops
     * fragments that leave the offscreen range, and getItem recreates them from list.
     */
    public class MyAdapter extends FragmentStatePagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            Bundle bundle = new Bundle();
            bundle.putInt("position", i);
            // Passes the page index and the record at that index to the fragment.
            bundle.putSerializable("list", list.get(i));
            return XXCZ2Fragment.newInstance(bundle);
        }

        @Override
        public int getCount() {
            // The count follows list, so after list changes the pager needs a new or notified
            // adapter, as loadAnswers does by creating a fresh one.
            return list.size();
        }
    }
}
