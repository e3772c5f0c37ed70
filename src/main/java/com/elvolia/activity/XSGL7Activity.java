/*
 * Shows one answered question for a student in one of three forms, chosen by the "f" extra: a
 * multiple-choice item, a short-answer item, or a logic item with a score row, two lists and three
 * result texts. onCreate reads the question ids from the intent and the user id and token from
 * UtilSharedPreferences. It then inflates the matching layout, binds its views, builds any adapter
 * the loader writes into, and starts one GET request. Each loader parses the JSON on an OkHttp
 * worker thread, stores the neighbouring ids in up and next, and hands all view work to handler,
 * which also turns message codes 0 to 3 into loading-dialog, toast and login actions. A horizontal
 * swipe seen by dispatchTouchEvent swaps the current id for up or next and runs the same loader
 * again, while four nested adapters draw list1 to list4.
 */
package com.elvolia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.elvolia.android.R;
import com.elvolia.serializable.F4Serializable;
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

/**
 * Holds the ids of the question on screen and the views of whichever layout onCreate inflated.
 * View fields that the chosen layout does not use are never looked up and stay null for the life
 * of the activity.
 */
public class XSGL7Activity extends ActivityBase {
    /**
     * Replaced in onCreate by a subclass that handles message codes. Because it is created on the
     * main thread, its messages and posted runnables run there, and that lets the OkHttp callbacks
     * reach the views through it.
     */
    Handler handler = new Handler();
    UtilSharedPreferences sharedPreferences;
    Context context;
    /**
     * Request parameters taken from the intent. issue_id, saq_id and logic_id each key one
     * question type, and a swipe overwrites the one in use. questionType holds the "f" extra that
     * picks both the layout and the loader.
     */
    String userId, token, student, c_id, k_id, saq_id, issue_id, logic_id, questionType;
    /**
     * url is rebuilt by every loader call. up and next hold the neighbouring question ids from the
     * last successful response; until the first one arrives they are null and swipes are ignored.
     */
    String url, up, next;
    TextView textView1, textView2, textView3, textView4, textView5, textView6;
    ImageView imageView1, imageView2;
    /**
     * list1 holds the option image sources drawn by MyAdapter1 and list2 the score labels drawn by
     * MyAdapter2. Each adapter keeps a reference to its list, and no code here assigns a new list
     * to these fields, so contents are cleared and refilled in place.
     */
    List<String> list1 = new ArrayList<String>();
    List<String> list2 = new ArrayList<String>();
    /**
     * list3 holds the understands rows for MyAdapter3 and list4 the user_knowledge rows for
     * MyAdapter4. The last logic runnable also reads list4 to fill textView4 to textView6.
     */
    List<F4Serializable> list3 = new ArrayList<F4Serializable>();
    List<F4Serializable> list4 = new ArrayList<F4Serializable>();
    RecyclerView recyclerView1, recyclerView2, recyclerView3, recyclerView4;
    MyAdapter1 myAdapter1;
    MyAdapter2 myAdapter2;
    MyAdapter3 myAdapter3;
    MyAdapter4 myAdapter4;

    RelativeLayout relativeLayout;

    /**
     * Coordinates of the last ACTION_DOWN (x1, y1) and ACTION_UP (x2, y2), compared in
     * dispatchTouchEvent to tell a swipe from a tap.
     */
    float x1 = 0, x2 = 0;
    float y1 = 0, y2 = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        // The "f" extra must be present, because equals is called on it below: "1" selects the
        // choice layout, "2" the short-answer layout, and any other value the logic layout.
        questionType = getIntent().getStringExtra("f");

        student = getIntent().getStringExtra("student");
        c_id = getIntent().getStringExtra("c_id");
        k_id = getIntent().getStringExtra("k_id");
        issue_id = getIntent().getStringExtra("issue_id");
        saq_id = getIntent().getStringExtra("saq_id");
        logic_id = getIntent().getStringExtra("logic_id");

        // userId and token are read once here and appended as query parameters to every request
        // the three loaders build.
        sharedPreferences = new UtilSharedPreferences(context);
        userId = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();

        // The OkHttp callbacks run off the main thread and cannot touch views, so they send these
        // codes instead: 0 and 1 open and close the loading dialog, 2 toasts the String carried in
        // msg.obj, and 3 handles a rejected session.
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
                        // Reached when a response carries code 30000, 30001, 30002 or 3003x range
                        // of 30000 to 30003. It toasts token_is_null, opens ActivityLogin with
                        // position "other" and calls setLeave(null); this activity is not finished
                        // here.
                        Toast.makeText(context, getResources().getString(R.string.token_is_null), Toast.LENGTH_SHORT).show();
                        Intent intent3 = new Intent(context, ActivityLogin.class);
                        intent3.putExtra("position", "other");
                        startActivity(intent3);
                        sharedPreferences.setLeave(null);
                        break;
                    default:
                        break;
                }
            }
        };

        if (questionType.equals("1")) {
            setContentView(R.layout.fragment_xsgl7_1);
            initChoiceViews();
            // The adapter is set up before loadChoiceAnswer sends its request, because loadChoiceAnswer's posted UI runnable
            // writes x and y into myAdapter1.
            setMyAdapter1();
            loadChoiceAnswer();
        } else if (questionType.equals("2")) {
            // The short-answer layout has no list, so no adapter is built before its request goes
            // out.
            setContentView(R.layout.fragment_xsgl7_2);
            initShortAnswerViews();
            loadShortAnswer();
        } else {
            setContentView(R.layout.fragment_xsgl7_3);
            initLogicViews();
            // myAdapter2 must exist before loadLogicAnswer's posted runnable sets its selection.
            setMyAdapter2();
            loadLogicAnswer();
        }

        // Looked up after setContentView in every branch, so each of the three layouts must
        // contain R.id.relativeLayout. A tap on it closes the screen.
        relativeLayout = findViewById(R.id.relativeLayout);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Binds the choice layout. textView4 to textView6 and recyclerView2 to recyclerView4 stay null
     * in this mode.
     */
    public void initChoiceViews() {
        textView1 = findViewById(R.id.textView1);
        textView2 = findViewById(R.id.textView2);
        textView3 = findViewById(R.id.textView3);
        imageView1 = findViewById(R.id.imageView1);
        imageView2 = findViewById(R.id.imageView2);
        recyclerView1 = findViewById(R.id.recyclerView1);
    }

    /**
     * Same views as initChoiceViews except recyclerView1, because this layout shows the user's
     * written summary in textView3 instead of a list of options.
     */
    public void initShortAnswerViews() {
        textView1 = findViewById(R.id.textView1);
        textView2 = findViewById(R.id.textView2);
        textView3 = findViewById(R.id.textView3);
        imageView1 = findViewById(R.id.imageView1);
        imageView2 = findViewById(R.id.imageView2);
    }

    /**
     * Binds the logic layout. textView4 to textView6 receive the A, B and C results, and
     * recyclerView2 to recyclerView4 show the scores, the understands rows and the user_knowledge
     * rows. textView3 and both image views stay null here.
     */
    public void initLogicViews() {
        textView1 = findViewById(R.id.textView1);
        textView2 = findViewById(R.id.textView2);
        textView4 = findViewById(R.id.textView4);
        textView5 = findViewById(R.id.textView5);
        textView6 = findViewById(R.id.textView6);
        recyclerView2 = findViewById(R.id.recyclerView2);
        recyclerView3 = findViewById(R.id.recyclerView3);
        recyclerView4 = findViewById(R.id.recyclerView4);
    }

    /**
     * Fetches one choice question by issue_id and shows its index, question image, option images,
     * a right or wrong text and the parsing image. It is also called again by a swipe after
     * issue_id has been replaced.
     */
    public void loadChoiceAnswer() {
        // The loading dialog opens before the request. The failure callback and the response
        // callback each send 1 first, so the dialog closes on every outcome.
        handler.sendEmptyMessage(0);
        url = "https://ios.school.example/api/V2/StudentManage/assessment?user_id=" + userId + "&token=" + token
                + "&student=" + student + "&k_id=" + k_id + "&issue_id=" + issue_id;
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).get().build();
        // encodedPath excludes the query string, so the user id and token in the URL do not reach
        // the log.
        Log.i("url", request.url().encodedPath());
        Call call = okHttpClient.newCall(request);
        // enqueue returns at once and runs the callback on an OkHttp worker thread, which is why
        // every view change below goes through handler.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(1);
                // Only HTTP 200 bodies are parsed. Any other status closes the body unread and
                // toasts the HTTP reason phrase.
                if (response.code() == 200) {
                    try {
                        // bytes() reads the whole body and closes it, and the text is decoded as
                        // UTF-8 before parsing. Any exception from here to the end of the block,
                        // including a missing "res" object, ends in the catch and becomes a toast.
                        JSONObject jsonObject = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        Log.i("学生管理", jsonObject.toString());
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("msg");
                        int count = jsonObject.optInt("count");
                        // The JSON "code" field, not the HTTP status, picks the outcome: 200
                        // renders, 30000 to 30003 go to the login flow, and any other code toasts
                        // the server's "msg".
                        if (code == 200) {
                            // list1 is the same list MyAdapter1 holds, so the options are collected
                            // in newList1 and swapped into list1 on the main thread right before
                            // the adapter is notified below.
                            final List<String> newList1 = new ArrayList<String>();
                            JSONObject jsonObject1 = jsonObject.optJSONObject("res");
                            final String index = jsonObject1.optString("index");
                            final String questions = jsonObject1.optString("questions");//题目
                            final String parsing = jsonObject1.optString("parsing");//答案
                            final int in_answer = jsonObject1.optInt("in_answer");//结果，0：答错，1 答对
                            final int user_answer = jsonObject1.optInt("user_answer");//用户答案
                            final int answer = jsonObject1.optInt("answer");//正确答案
                            // Written on the worker thread and read by dispatchTouchEvent on the
                            // main thread, so a swipe made before this response lands still uses
                            // the previous neighbours.
                            up = jsonObject1.optString("up");
                            next = jsonObject1.optString("next");
                            JSONArray jsonArray1 = jsonObject1.optJSONArray("answers");
                            // A missing or empty answers array leaves newList1 empty, so list1 is
                            // cleared below and no option rows are drawn.
                            if (jsonArray1 != null && jsonArray1.length() > 0) {
                                for (int i = 0; i < jsonArray1.length(); i++) {
                                    String item = jsonArray1.optString(i);
                                    newList1.add(item);
                                }
                            }
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The response can arrive after the user has closed the
                                    // screen; isFinishing skips all view work then.
                                    if (isFinishing()) return;
                                    textView1.setText(index);
                                    textView2.setText(" 选择题");
                                    Glide.with(context).load(questions).into(imageView1);

                                    // x gets the correct option index and y the user's, and both
                                    // are set before notifyDataSetChanged so the rebind colours
                                    // rows from the new values. Example: answer 2 and user_answer
                                    // 0 give row 2 circle_2 and row 0 circle_3.
                                    myAdapter1.x = answer;
                                    myAdapter1.y = user_answer;
                                    list1.clear();
                                    list1.addAll(newList1);
                                    myAdapter1.notifyDataSetChanged();

                                    // optInt reads a missing in_answer as 0, so such a response
                                    // shows the wrong-answer text in app_red; every value other
                                    // than 0 shows the right-answer text in app_blue.
                                    if (in_answer == 0) {
                                        textView3.setText("回答错误");
                                        textView3.setTextColor(context.getResources().getColor(R.color.app_red));
                                    } else {
                                        textView3.setText("回答正确");
                                        textView3.setTextColor(context.getResources().getColor(R.color.app_blue));
                                    }

                                    Glide.with(context).load(parsing).into(imageView2);
                                }
                            });
                        } else if (code == 30000 || code == 30001 || code == 30002 || code == 30003) {
                            // The four session codes share one path: message 3 shows the token
                            // toast and opens ActivityLogin.
                            handler.sendEmptyMessage(3);
                        } else {
                            handler.sendMessage(handler.obtainMessage(2, msg));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
                    }
                } else {
                    // Closed explicitly because this branch never reads the body.
                    response.body().close();
                    handler.sendMessage(handler.obtainMessage(2, response.message()));
                }
            }
        });
    }

    /**
     * Fetches one short-answer question by saq_id and shows its index, question image, the user's
     * summary in textView3 and the parsing image. Request, callback threading and error handling
     * follow the same steps as loadChoiceAnswer.
     */
    public void loadShortAnswer() {
        handler.sendEmptyMessage(0);
        url = "https://ios.school.example/api/V2/StudentManage/conclusion?user_id=" + userId + "&token=" + token
                + "&student=" + student + "&k_id=" + k_id + "&saq_id=" + saq_id;
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).get().build();
        Log.i("url", request.url().encodedPath());
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // As in loadChoiceAnswer, the dialog is closed before anything is parsed, so a
                // later parse error still leaves it closed.
                handler.sendEmptyMessage(1);
                if (response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        Log.i("学生管理", jsonObject.toString());
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("msg");
                        int count = jsonObject.optInt("count");
                        if (code == 200) {
                            list1.clear();
                            JSONObject jsonObject1 = jsonObject.optJSONObject("res");
                            final String index = jsonObject1.optString("index");
                            final String questions = jsonObject1.optString("questions");//题目
                            final String parsing = jsonObject1.optString("parsing");//答案
                            final String summarize = jsonObject1.optString("summarize");//用户总结
                            // Stored for the next swipe exactly as in the choice loader; only
                            // saq_id is replaced when the swipe loads a neighbour.
                            up = jsonObject1.optString("up");
                            next = jsonObject1.optString("next");
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Same guard as the choice loader: a finishing activity gets
                                    // no view updates.
                                    if (isFinishing()) return;
                                    textView1.setText(index);
                                    textView2.setText(" 简答题");
                                    Glide.with(context).load(questions).into(imageView1);
                                    textView3.setText(summarize);
                                    Glide.with(context).load(parsing).into(imageView2);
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

    /**
     * Fetches one logic question by logic_id. The response fills list3 from understands and list4
     * from user_knowledge, highlights the score label equal to evaluate, and copies each
     * user_knowledge result into textView4, textView5 or textView6 by its ifs letter.
     */
    public void loadLogicAnswer() {
        handler.sendEmptyMessage(0);
        url = "https://ios.school.example/api/V2/StudentManage/answer?user_id=" + userId + "&token=" + token
                + "&student=" + student + "&k_id=" + k_id + "&logic_id=" + logic_id;
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).get().build();
        Log.i("url", request.url().encodedPath());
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
                        Log.i("学生管理", jsonObject.toString());
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("msg");
                        int count = jsonObject.optInt("count");
                        if (code == 200) {
                            // list2 backs MyAdapter2, and list3 and list4 back the adapters built
                            // below. The rows are collected off-thread, and each list is emptied
                            // and refilled in the runnables posted to the main thread.
                            final List<F4Serializable> newList3 = new ArrayList<F4Serializable>();
                            final List<F4Serializable> newList4 = new ArrayList<F4Serializable>();
                            // Without a "res" object the next call throws, and the catch turns
                            // that into a toast.
                            JSONObject jsonObject1 = jsonObject.optJSONObject("res");
                            final String index = jsonObject1.optString("index");
                            final String evaluate = jsonObject1.optString("evaluate");//评分
                            JSONArray jsonArray1 = jsonObject1.optJSONArray("understands");
                            if (jsonArray1 != null && jsonArray1.length() > 0) {
                                // Each understands entry becomes one F4Serializable carrying its
                                // id, name and user_understand flag, which MyAdapter3 reads when
                                // it binds.
                                for (int i = 0; i < jsonArray1.length(); i++) {
                                    F4Serializable f4Serializable = new F4Serializable();
                                    JSONObject jsonObject2 = jsonArray1.optJSONObject(i);
                                    f4Serializable.setUnderstand_id(jsonObject2.optString("understand_id"));
                                    f4Serializable.setUnderstand_name(jsonObject2.optString("understand_name"));
                                    f4Serializable.setUser_understand(jsonObject2.optString("user_understand"));
                                    newList3.add(f4Serializable);
                                }
                                // MyAdapter3 is rebuilt only when understands has entries. With an
                                // empty or absent array, recyclerView3 keeps whatever adapter it
                                // already had, and list3 is only emptied.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        list3.clear();
                                        list3.addAll(newList3);
                                        setMyAdapter3();
                                    }
                                });
                            } else {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        list3.clear();
                                    }
                                });
                            }
                            JSONArray jsonArray2 = jsonObject1.optJSONArray("user_knowledge");
                            if (jsonArray2 != null && jsonArray2.length() > 0) {
                                // Each user_knowledge entry keeps code and point for MyAdapter4's
                                // texts and ifs and result for the letter routing in the final
                                // runnable.
                                for (int i = 0; i < jsonArray2.length(); i++) {
                                    F4Serializable f4Serializable = new F4Serializable();
                                    JSONObject jsonObject2 = jsonArray2.optJSONObject(i);
                                    f4Serializable.setCode(jsonObject2.optString("code"));
                                    f4Serializable.setPoint(jsonObject2.optString("point"));
                                    f4Serializable.setIfs(jsonObject2.optString("ifs"));
                                    f4Serializable.setResult(jsonObject2.optString("result"));
                                    newList4.add(f4Serializable);
                                }
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        list4.clear();
                                        list4.addAll(newList4);
                                        // setMyAdapter4 builds a fresh adapter and layout manager
                                        // on each load rather than notifying an existing one.
                                        setMyAdapter4();
                                    }
                                });
                            } else {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // With no user_knowledge rows list4 is emptied, so the
                                        // loop in the final runnable finds nothing and textView4
                                        // to textView6 keep the text of the previous question.
                                        list4.clear();
                                    }
                                });
                            }
                            up = jsonObject1.optString("up");
                            next = jsonObject1.optString("next");
                            // Posted last. Runnables on one Handler run in the order they were
                            // posted, so by the time this runs list3 and list4 already hold the
                            // new rows it reads.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    textView1.setText(index);
                                    textView2.setText(" 逻辑思维");

                                    // list2 is rebuilt with the four fixed labels on every load,
                                    // and evaluate is matched against them by exact string
                                    // equality. Example: evaluate "2" equals list2.get(2), so row
                                    // 2 is highlighted; a value that matches none leaves selection
                                    // as it was, -1 on the first load.
                                    list2.clear();
                                    list2.add("5");
                                    list2.add("3");
                                    list2.add("2");
                                    list2.add("-5");
                                    for (int i = 0; i < list2.size(); i++) {
                                        if (evaluate.equals(list2.get(i))) {
                                            myAdapter2.selection = i;
                                        }
                                    }
                                    myAdapter2.notifyDataSetChanged();

                                    // Each entry whose ifs is A, B or C writes its result into
                                    // textView4, textView5 or textView6 in turn. If two entries
                                    // share a letter the later one wins, and other letters are
                                    // skipped.
                                    for (int i = 0; i < list4.size(); i++) {
                                        if (list4.get(i).getIfs().equals("A")) {
                                            textView4.setText(list4.get(i).getResult());
                                        } else if (list4.get(i).getIfs().equals("B")) {
                                            textView5.setText(list4.get(i).getResult());
                                        } else if (list4.get(i).getIfs().equals("C")) {
                                            textView6.setText(list4.get(i).getResult());
                                        }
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
                    response.body().close();
                    handler.sendMessage(handler.obtainMessage(2, response.message()));
                }
            }
        });
    }

    /**
     * Binds list1 to recyclerView1 as a vertical list. recyclerView1 must already be bound by
     * initChoiceViews, so this runs after it in onCreate.
     */
    public void setMyAdapter1() {
        myAdapter1 = new MyAdapter1(context, list1);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView1.setLayoutManager(linearLayoutManager);
        recyclerView1.setAdapter(myAdapter1);
        myAdapter1.setOnClickListener(new MyAdapter1.OnClickListener() {
            @Override
            public void onClick(View view, int position, String item) {

            }
        });
    }

    /**
     * Horizontal row of the score labels in list2. It is built once in onCreate and later loads
     * only notify it, so its selection carries over between questions.
     */
    public void setMyAdapter2() {
        myAdapter2 = new MyAdapter2(context, list2);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(context);
        linearLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView2.setLayoutManager(linearLayoutManager1);
        recyclerView2.setAdapter(myAdapter2);
        myAdapter2.setOnClickListener(new MyAdapter2.OnClickListener() {
            @Override
            public void onClick(View view, int position, String item) {

            }
        });
    }

    /**
     * Called from loadLogicAnswer's runnable each time understands has entries; each call replaces
     * the adapter and the layout manager on recyclerView3 with new ones over the same list3.
     */
    public void setMyAdapter3() {
        myAdapter3 = new MyAdapter3(context, list3);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView3.setLayoutManager(linearLayoutManager);
        recyclerView3.setAdapter(myAdapter3);
        myAdapter3.setOnClickListener(new MyAdapter3.OnClickListener() {
            @Override
            public void onClick(View view, int position, F4Serializable item) {

            }
        });
    }

    /**
     * Called the same way when user_knowledge has entries, laying list4 out vertically on
     * recyclerView4.
     */
    public void setMyAdapter4() {
        myAdapter4 = new MyAdapter4(context, list4);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView4.setLayoutManager(linearLayoutManager);
        recyclerView4.setAdapter(myAdapter4);
        myAdapter4.setOnClickListener(new MyAdapter4.OnClickListener() {
            @Override
            public void onClick(View view, int position, F4Serializable item) {

            }
        });
    }

    // A horizontal swipe loads the next (left) or previous (right) question.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // ACTION_DOWN records the start point; no other action changes x1 and y1.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            x1 = ev.getX();
            y1 = ev.getY();
        }

        // Swipes are judged only on ACTION_UP from the net movement between down and up, so the
        // path the finger took in between does not matter.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            x2 = ev.getX();
            y2 = ev.getY();

            // A left swipe moves more than 200 px leftward. The vertical test is one-sided, so a
            // finger that moves down by any amount still passes. Example: down at (500, 300) and
            // up at (250, 320) gives 250 > 200 and -20 < 50, so the next question loads. Until an
            // answer has set next and up, a swipe does nothing.
            if (x1 - x2 > 200 && y1 - y2 < 50 && next != null) {
                // The text "null" in next marks the last question: a toast is shown and nothing is
                // loaded.
                if (next.equals("null")) {
                    Toast.makeText(context, "当前为最后一题", Toast.LENGTH_SHORT).show();
                } else {
                    if (questionType.equals("1")) {
                        // The id for the current question type is replaced before refetching,
                        // because loadChoiceAnswer, loadShortAnswer and loadLogicAnswer build their URL from it.
                        issue_id = next;
                        loadChoiceAnswer();
                    } else if (questionType.equals("2")) {
                        saq_id = next;
                        loadShortAnswer();
                    } else {
                        logic_id = next;
                        loadLogicAnswer();
                    }
                }
            } else if (x2 - x1 > 200 && y2 - y1 < 50 && up != null) {
                // Reached by a right swipe: more than 200 px rightward with y2 - y1 under 50, so
                // an upward drift of any size passes. Example: down at (100, 300) and up at (350,
                // 200) gives 250 and -100, so up is loaded; the text "null" in up shows a toast
                // instead.
                if (up.equals("null")) {
                    Toast.makeText(context, "当前为第一题", Toast.LENGTH_SHORT).show();
                } else {
                    if (questionType.equals("1")) {
                        issue_id = up;
                        loadChoiceAnswer();
                    } else if (questionType.equals("2")) {
                        saq_id = up;
                        loadShortAnswer();
                    } else {
                        logic_id = up;
                        loadLogicAnswer();
                    }
                }
            }
        }
        // The event is passed on in every case, so swipe detection does not stop taps and scrolls
        // from reaching the views beneath.
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Draws the choice options. Each row shows the letter for its position and loads the image
     * source at that position in list. x and y start at -1 and are set by loadChoiceAnswer to the
     * indices of the correct answer and the user's answer.
     */
    public static class MyAdapter1 extends RecyclerView.Adapter<MyAdapter1.ViewHolder> {
        Context context;
        List<String> list;
        OnClickListener listener;
        OnLongClickListener longListener;
        /**
         * Row labels for positions 0 to 3.
         */
        String[] options = {"A", "B", "C", "D"};
        int x = -1, y = -1;

        public void setOnClickListener(OnClickListener listener) {
            this.listener = listener;
        }

        public void setOnLongClickListener(OnLongClickListener longListener) {
            this.longListener = longListener;
        }

        public MyAdapter1(Context context, List<String> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(this.context).inflate(R.layout.list_fragment_xsgl7_1, viewGroup, false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            viewHolder.textView.setText(options[position]);

            // When x equals y only one row is highlighted, with circle_2. Otherwise the x row gets
            // circle_2, the y row circle_3, and every other row grey text on circle_1. With both
            // still -1 no row matches, so all rows are grey.
            if (x == y) {
                if (position == x) {
                    viewHolder.textView.setTextColor(context.getResources().getColor(R.color.app_white));
                    viewHolder.textView.setBackground(context.getResources().getDrawable(R.drawable.circle_2));
                } else {
                    viewHolder.textView.setTextColor(context.getResources().getColor(R.color.app_grey2));
                    viewHolder.textView.setBackground(context.getResources().getDrawable(R.drawable.circle_1));
                }
            } else {
                if (position == x) {
                    viewHolder.textView.setTextColor(context.getResources().getColor(R.color.app_white));
                    viewHolder.textView.setBackground(context.getResources().getDrawable(R.drawable.circle_2));
                } else if (position == y) {
                    viewHolder.textView.setTextColor(context.getResources().getColor(R.color.app_white));
                    viewHolder.textView.setBackground(context.getResources().getDrawable(R.drawable.circle_3));
                } else {
                    viewHolder.textView.setTextColor(context.getResources().getColor(R.color.app_grey2));
                    viewHolder.textView.setBackground(context.getResources().getDrawable(R.drawable.circle_1));
                }
            }

            Glide.with(context).load(list.get(position)).into(viewHolder.imageView);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Clicks and long presses report getLayoutPosition and the item at that index in the
         * adapter's list.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView textView;
            ImageView imageView;

            public ViewHolder(View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.textView);
                imageView = itemView.findViewById(R.id.imageView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onClick(view, getLayoutPosition(), list.get(getLayoutPosition()));
                        }
                    }
                });

                // Returning true consumes the long press even when no long-click listener is set,
                // so no plain click follows it.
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

        public interface OnLongClickListener {
            void OnLongClick(View view, int position, String item);
        }

        public interface OnClickListener {
            void onClick(View view, int position, String item);
        }
    }

    /**
     * Draws the score labels from list2 as one row. The row at selection gets app_blue text on
     * blue_4 and the rest app_grey2 on blue_5; selection starts at -1, which highlights nothing.
     */
    public static class MyAdapter2 extends RecyclerView.Adapter<MyAdapter2.ViewHolder> {
        Context context;
        List<String> list;
        OnClickListener listener;
        OnLongClickListener longListener;
        int selection = -1;

        public MyAdapter2(Context context, List<String> list) {
            this.context = context;
            this.list = list;
        }

        public void setOnClickListener(OnClickListener listener) {
            this.listener = listener;
        }

        public void setOnLongClickListener(OnLongClickListener longListener) {
            this.longListener = longListener;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(this.context).inflate(R.layout.list_fragment_xsgl7_2, viewGroup, false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            viewHolder.textView.setText(list.get(position));
            if (position == selection) {
                viewHolder.textView.setTextColor(context.getResources().getColor(R.color.app_blue));
                viewHolder.textView.setBackground(context.getResources().getDrawable(R.drawable.blue_4));
            } else {
                viewHolder.textView.setTextColor(context.getResources().getColor(R.color.app_grey2));
                viewHolder.textView.setBackground(context.getResources().getDrawable(R.drawable.blue_5));
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView textView;

            public ViewHolder(View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.textView);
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

        public interface OnLongClickListener {
            void OnLongClick(View view, int position, String item);
        }

        public interface OnClickListener {
            void onClick(View view, int position, String item);
        }
    }

    /**
     * Draws the understands rows in the same item layout as MyAdapter2 but with the styles
     * reversed: a user_understand of "1" gets the grey blue_5 look, and any other value gets the
     * blue blue_4 look.
     */
    public static class MyAdapter3 extends RecyclerView.Adapter<MyAdapter3.ViewHolder> {
        Context context;
        List<F4Serializable> list;
        OnClickListener listener;
        OnLongClickListener longListener;

        public void setOnClickListener(OnClickListener listener) {
            this.listener = listener;
        }

        public void setOnLongClickListener(OnLongClickListener longListener) {
            this.longListener = longListener;
        }

        public MyAdapter3(Context context, List<F4Serializable> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(this.context).inflate(R.layout.list_fragment_xsgl7_2, viewGroup, false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            viewHolder.textView.setText(list.get(position).getUnderstand_name());
            if (list.get(position).getUser_understand().equals("1")) {
                viewHolder.textView.setTextColor(context.getResources().getColor(R.color.app_grey2));
                viewHolder.textView.setBackground(context.getResources().getDrawable(R.drawable.blue_5));
            } else {
                viewHolder.textView.setTextColor(context.getResources().getColor(R.color.app_blue));
                viewHolder.textView.setBackground(context.getResources().getDrawable(R.drawable.blue_4));
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView textView;

            public ViewHolder(View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.textView);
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

        public interface OnLongClickListener {
            void OnLongClick(View view, int position, F4Serializable item);
        }

        public interface OnClickListener {
            void onClick(View view, int position, F4Serializable item);
        }
    }

    /**
     * Draws user_knowledge rows, showing code and point in two texts and choosing the row
     * background from ifs.
     */
    public static class MyAdapter4 extends RecyclerView.Adapter<MyAdapter4.ViewHolder> {
        Context context;
        List<F4Serializable> list;
        OnClickListener listener;
        OnLongClickListener longListener;

        public void setOnClickListener(OnClickListener listener) {
            this.listener = listener;
        }

        public void setOnLongClickListener(OnLongClickListener longListener) {
            this.longListener = longListener;
        }

        public MyAdapter4(Context context, List<F4Serializable> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(this.context).inflate(R.layout.list_fragment_xsgl7_3, viewGroup, false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            viewHolder.textView1.setText(list.get(position).getCode());
            viewHolder.textView2.setText(list.get(position).getPoint());
            // A goes to zff_blue_1 and B to zff_orange_1; any other ifs, including C and letters
            // the result texts ignore, falls through to zff_green_1.
            if (list.get(position).getIfs().equals("A")) {
                viewHolder.linearLayout.setBackground(context.getResources().getDrawable(R.drawable.zff_blue_1));
            } else if (list.get(position).getIfs().equals("B")) {
                viewHolder.linearLayout.setBackground(context.getResources().getDrawable(R.drawable.zff_orange_1));
            } else {
                viewHolder.linearLayout.setBackground(context.getResources().getDrawable(R.drawable.zff_green_1));
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout linearLayout;
            TextView textView1, textView2;

            public ViewHolder(View itemView) {
                super(itemView);
                linearLayout = itemView.findViewById(R.id.linearLayout);
                textView1 = itemView.findViewById(R.id.textView1);
                textView2 = itemView.findViewById(R.id.textView2);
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

        public interface OnLongClickListener {
            void OnLongClick(View view, int position, F4Serializable item);
        }

        public interface OnClickListener {
            void onClick(View view, int position, F4Serializable item);
        }
    }
}
