/*
 * Shows a paged list of records that carry a name, enrolment time, cost and payment state, and
 * lets the user filter them by pay type, by a name search, or by a node picked from a time-period
 * tree up to five levels deep. Every list load goes the same way: a pull on the refresh layout
 * calls the delegate methods, loadStudents builds a URL from queryType, selectedPayType, key and
 * study, OkHttp runs the request off the main thread, and the callbacks post numbered messages to
 * handler, which changes list and the refresh state on the main thread. The fields currentPage,
 * bgaRefreshType, count and queryType are shared between the delegate methods, the network
 * callbacks and the click listeners, and much of the code depends on the order in which they are
 * written and read. loadTimePeriods fills five column lists from one tree reply, and the column
 * adapters' click listeners then walk that tree down to a leaf. A broadcast with action "update"
 * restarts the list refresh with whatever filters are current.
 */
package com.elvolia.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elvolia.android.R;
import com.elvolia.bgarefresh.DefineBAGRefreshWithLoadView;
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
 * The activity is its own refresh delegate, so the refresh layout calls back into
 * onBGARefreshLayoutBeginRefreshing and onBGARefreshLayoutBeginLoadingMore here when the user
 * pulls down or scrolls to the end.
 */
public class QTGL1Activity extends ActivityBase implements BGARefreshLayout.BGARefreshLayoutDelegate {
    ImageView imageView;
    TextView textView1;
    TextView textView2;
    TextView textView3;
    /**
     * Panel that holds the five tree columns. Its visibility gates the search and time-period
     * clicks, and it decides in the pay-type dialog whether a refresh starts at once.
     */
    LinearLayout linearLayout;
    BGARefreshLayout bgaRefreshLayout;
    /**
     * Main record list, backed by list through myAdapter.
     */
    RecyclerView recyclerView;
    /**
     * recyclerView1 to recyclerView5 show tree levels 1 to 5, fed by list1 to list5 through the
     * adapters of the same number.
     */
    android.support.v7.widget.RecyclerView recyclerView1;
    android.support.v7.widget.RecyclerView recyclerView2;
    android.support.v7.widget.RecyclerView recyclerView3;
    android.support.v7.widget.RecyclerView recyclerView4;
    RecyclerView recyclerView5;

    Context context;
    /**
     * Main-thread handler. Message codes: 0 page data, 1 end the spinner, 2 end load-more, 3 token
     * problem, 4 toast text, 5 clear the list, 6 and 7 show and hide the loading dialog.
     */
    Handler handler;
    UtilSharedPreferences sharedPreferences;
    DefineBAGRefreshWithLoadView defineBAGRefreshWithLoadView;
    /**
     * Each adapter keeps the reference to the list of the same index that it was built with, so
     * those lists are changed in place with clear and addAll and never reassigned.
     */
    MyAdapter myAdapter;
    MyAdapter1 myAdapter1;
    MyAdapter2 myAdapter2;
    MyAdapter3 myAdapter3;
    MyAdapter4 myAdapter4;
    MyAdapter5 myAdapter5;
    /**
     * Registered in initRefreshLayout and unregistered in onDestroy.
     */
    BR receiver;

    /**
     * DATASIZE is the page size and currentPage is the 1-based page being requested. bgaRefreshType is
     * 1 for pull-to-refresh and 2 for load-more. queryType is 1, 2 or 3, as read in loadStudents. count is
     * the total reported by the last response.
     */
    int DATASIZE = 5, currentPage = 1, bgaRefreshType = -1, queryType = 1, count;
    /**
     * userId and token are read again from preferences on every request. url holds the last list
     * URL. study is the nodeId of the chosen tree leaf, null until one is picked or after a
     * search. key is the search text.
     */
    String userId, token, url, study, key;
    /**
     * Name of the selected node at each tree level. Levels 2 to 5 start with a space, so joining
     * them gives a spaced path, for example "A" + " B" + " C" = "A B C".
     */
    String levelName1, levelName2, levelName3, levelName4, levelName5;
    /**
     * Rows of the main list. Case 0 of handler appends to it, and cases 0 and 5 clear it.
     */
    List<F4Serializable> list = new ArrayList<>();
    /**
     * list1 to list5 hold the current contents of the five tree columns. list1 is the top level of
     * the last tree reply, and each lower list holds the children of the node selected just above
     * it.
     */
    List<F4Serializable> list1 = new ArrayList<>();
    List<F4Serializable> list2 = new ArrayList<>();
    List<F4Serializable> list3 = new ArrayList<>();
    List<F4Serializable> list4 = new ArrayList<>();
    List<F4Serializable> list5 = new ArrayList<>();

    /**
     * Parallel arrays: label i is shown and value i is sent as pay_type. Index 0 has an empty
     * value, which loadStudents treats as no pay-type filter.
     */
    String[] payTypeLabels = new String[]{"全部", "已缴费", "待缴费", "部分缴费"};
    String[] payTypeValues = new String[]{"", "2", "0", "1"};
    /**
     * selectedPayType is the pay_type value sent with every list request, and selectedPath is the
     * joined level names shown on textView3 once a leaf has been picked.
     */
    String selectedPayType, selectedPath;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set first, because initViews looks up every view in it.
        setContentView(R.layout.activity_qtgl_1);
        // initViews must run first, because initRefreshLayout and setListeners use the views it finds.
        initViews();
        // Also sets context, which each setMyAdapter method passes to its adapter and layout
        // manager, so this call has to come before them.
        initRefreshLayout();
        setListeners();
        // The adapters are built after the refresh has started. The reply that fills list cannot
        // reach handleMessage until onCreate has returned, so myAdapter exists by then.
        setMyAdapter();
        setMyAdapter1();
        setMyAdapter2();
        setMyAdapter3();
        setMyAdapter4();
        setMyAdapter5();
    }

    /**
     * Only looks up views. Every other method uses these fields, so this one runs first.
     */
    public void initViews() {
        imageView = (ImageView) findViewById(R.id.imageView);
        textView1 = (TextView) findViewById(R.id.textView1);
        textView2 = (TextView) findViewById(R.id.textView2);
        textView3 = (TextView) findViewById(R.id.textView3);
        linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        bgaRefreshLayout = (BGARefreshLayout) findViewById(R.id.bgaRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView1 = (RecyclerView) findViewById(R.id.recyclerView1);
        recyclerView2 = (RecyclerView) findViewById(R.id.recyclerView2);
        recyclerView3 = (RecyclerView) findViewById(R.id.recyclerView3);
        recyclerView4 = (RecyclerView) findViewById(R.id.recyclerView4);
        recyclerView5 = (RecyclerView) findViewById(R.id.recyclerView5);
    }

    public void initRefreshLayout() {
        // context and sharedPreferences are set before anything else here, because the receiver,
        // the refresh view, the handler and loadStudents all use them.
        context = this;
        sharedPreferences = new UtilSharedPreferences(context);
        //注册广播
        receiver = new BR();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("update");
        // The receiver only reacts to the "update" action, and every such broadcast starts a list
        // refresh through BR.
        registerReceiver(receiver, intentFilter);
        defineBAGRefreshWithLoadView = new DefineBAGRefreshWithLoadView(context, true, true);
        bgaRefreshLayout.setRefreshViewHolder(defineBAGRefreshWithLoadView);
        defineBAGRefreshWithLoadView.updateLoadingMoreText("加载中...");
        bgaRefreshLayout.setDelegate(this);
        // The no-argument Handler binds to the looper of the thread that creates it, which is the
        // main thread here. OkHttp callbacks run on background threads and only send messages or
        // post runnables, so every change to lists, adapters and views happens on the main thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // On a refresh the old rows are dropped before the new page is added. On
                        // load-more the new page is appended, so 5 rows plus a second page of 5
                        // makes 10.
                        if (bgaRefreshType == 1) {
                            list.clear();
                            bgaRefreshLayout.endRefreshing();
                        } else {
                            bgaRefreshLayout.endLoadingMore();
                        }
                        List<F4Serializable> datas = (List<F4Serializable>) msg.obj;
                        // datas is never null as loadStudents builds it, but an empty page still
                        // reaches notifyDataSetChanged, so a refresh with no rows shows an empty
                        // list.
                        if (datas != null) {
                            list.addAll(datas);
                        }
                        myAdapter.notifyDataSetChanged();
                        break;
                    case 1:
                        // Every list reply sends code 1 before anything else, so the spinner stops
                        // even when the reply fails. Code 0 may then call endRefreshing or
                        // endLoadingMore a second time.
                        if (bgaRefreshType == 1) {
                            bgaRefreshLayout.endRefreshing();
                        } else {
                            bgaRefreshLayout.endLoadingMore();
                        }
                        break;
                    case 2:
                        // Sent one second late by the load-more delegate, so the end-of-data
                        // footer stays visible for a moment before loading ends.
                        bgaRefreshLayout.endLoadingMore();
                        break;
                    case 3:
                        // Used for reply codes 30000 to 30003. A toast is shown, the login screen
                        // is started with "position" set to "other", and the stored value is
                        // cleared through setLeave(null).
                        Toast.makeText(context, getResources().getString(R.string.token_is_null), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(context, ActivityLogin.class);
                        intent.putExtra("position", "other");
                        startActivity(intent);
                        sharedPreferences.setLeave(null);
                        break;
                    case 4:
                        // msg.obj is the server's msg, an exception message or an HTTP reason
                        // phrase, whichever path sent it.
                        Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        break;
                    case 5:
                        // Sent for reply code 403. The list is emptied whatever bgaRefreshType is.
                        list.clear();
                        myAdapter.notifyDataSetChanged();
                        break;
                    case 6:
                        // Codes 6 and 7 bracket each loadTimePeriods request: 6 is sent before the
                        // call is queued and 7 when any reply or failure arrives.
                        showLoadingDialog();
                        break;
                    case 7:
                        hideLoadingDialog();
                        break;
                }
            }
        };
        // payTypeValues[0] is the empty value, so the first load with queryType 1 uses the
        // unfiltered list request.
        selectedPayType = payTypeValues[0];
        // Must come after the delegate, handler and selectedPayType are set, because it leads to
        // loadStudents, whose callbacks post to handler. The first reply is handled on the main looper after
        // onCreate returns, and by then myAdapter exists.
        bgaRefreshLayout.beginRefreshing();
    }

    public void setListeners() {
        // The back image closes the screen.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search dialog only opens while the tree panel is hidden, so a search cannot
                // start while a time period is being chosen.
                if (linearLayout.getVisibility() != View.VISIBLE) {
                    showSearchDialog();
                }
            }
        });
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pay-type dialog opens at any time, and whether it refreshes at once depends
                // on the panel and on study.
                showPayTypeDialog();
            }
        });
        textView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the panel fetches the tree again each time, and the columns are rebuilt
                // from the new reply. Taps while the panel is open are ignored.
                if (linearLayout.getVisibility() != View.VISIBLE) {
                    linearLayout.setVisibility(View.VISIBLE);
                    loadTimePeriods();
                }
            }
        });
    }

    /**
     * Builds the list URL from queryType. Type 1 lists everything, or filters by payType when it
     * is non-empty. Type 2 searches by key. Any other value filters by the tree node in study,
     * adding payType only when it is non-empty. The page number is currentPage and the page size is
     * DATASIZE. The parameter shadows the field of the same name.
     */
    public void loadStudents(int queryType, String payType) {
        // Credentials are read fresh on each call, so a new login takes effect on the next
        // request.
        userId = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();
        // Example: queryType 1, payType "2", currentPage 1 and DATASIZE 5 choose the second branch
        // and send pay_type=2, p=1 and num=5.
        if (queryType == 1) {
            if (TextUtils.isEmpty(payType)) {
                url = "https://api.edu-service.example/api/V2/FrontDesk/index?user_id=" + userId + "&token=" + token + "&p=" + currentPage + "&num=" + DATASIZE;
            } else {
                url = "https://api.edu-service.example/api/V2/FrontDesk/search_type?user_id=" + userId + "&token=" + token + "&pay_type=" + payType + "&p=" + currentPage + "&num=" + DATASIZE;
            }
        } else if (queryType == 2) {
            // Only key goes through Uri.encode. study and payType are appended as they are.
            url = "https://api.edu-service.example/api/V2/FrontDesk/search_key?user_id=" + userId + "&token=" + token + "&key=" + Uri.encode(key) + "&p=" + currentPage + "&num=" + DATASIZE;
        } else {
            if (TextUtils.isEmpty(payType)) {
                url = "https://api.edu-service.example/api/V2/FrontDesk/search_type?user_id=" + userId + "&token=" + token + "&study=" + study + "&p=" + currentPage + "&num=" + DATASIZE;
            } else {
                url = "https://api.edu-service.example/api/V2/FrontDesk/search_type?user_id=" + userId + "&token=" + token + "&study=" + study + "&pay_type=" + payType + "&p=" + currentPage + "&num=" + DATASIZE;
            }
        }
        // A new client is built for every request, and nothing is shared between calls.
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        // log only the path, the query carries the token
        Log.i("url", url.substring(0, url.indexOf('?')));
        Call call = okHttpClient.newCall(request);
        // enqueue returns at once and the callbacks run later on an OkHttp thread. That is why the
        // callers can set bgaRefreshType after this method returns.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure ends the spinner, shows the exception message and rolls back
                // the page for load-more.
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(4, e.getMessage()));
                restorePageAfterFailure();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Sent before parsing, so the spinner stops on every reply, whatever follows.
                handler.sendEmptyMessage(1);
                if (response.code() == 200) {
                    try {
                        // bytes() reads the whole body and closes it, and the text is decoded as
                        // UTF-8.
                        JSONObject responseJson = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        Log.i("前台管理", responseJson.toString());
                        int code = responseJson.optInt("code");
                        // Written to the field on every parsed reply, not only code 200. optInt
                        // gives 0 when "count" is missing. The value is written here on the OkHttp
                        // thread and read by the load-more delegate on the main thread.
                        count = responseJson.optInt("count");
                        String msg = responseJson.optString("msg");
                        if (code == 200) {
                            List<F4Serializable> datas = new ArrayList<>();
                            F4Serializable f4Serializable;
                            // A code 200 reply without a "res" array makes res.length() throw,
                            // which ends in the catch block below.
                            JSONArray res = responseJson.optJSONArray("res");
                            // Every field is read with optString, so a missing key becomes an
                            // empty string rather than null.
                            for (int i = 0; i < res.length(); i++) {
                                f4Serializable = new F4Serializable();
                                JSONObject jsonObject = res.optJSONObject(i);
                                f4Serializable.setPs_id(jsonObject.optString("ps_id"));
                                f4Serializable.setPs_name(jsonObject.optString("ps_name"));
                                f4Serializable.setPs_sex(jsonObject.optString("ps_sex"));
                                f4Serializable.setPs_grade(jsonObject.optString("ps_grade"));
                                f4Serializable.setPs_phone(jsonObject.optString("ps_phone"));
                                f4Serializable.setPs_source(jsonObject.optString("ps_source"));
                                f4Serializable.setPs_address(jsonObject.optString("ps_address"));
                                f4Serializable.setPs_school(jsonObject.optString("ps_school"));
                                f4Serializable.setPs_versions(jsonObject.optString("ps_versions"));
                                f4Serializable.setPs_chapter(jsonObject.optString("ps_chapter"));
                                f4Serializable.setPs_campus(jsonObject.optString("ps_campus"));
                                f4Serializable.setPs_state(jsonObject.optString("ps_state"));
                                f4Serializable.setPs_enrol_time(jsonObject.optString("ps_enrol_time"));
                                f4Serializable.setPs_pay_type(jsonObject.optString("ps_pay_type"));
                                f4Serializable.setPs_owe_cost(jsonObject.optString("ps_owe_cost"));
                                f4Serializable.setPs_cost(jsonObject.optString("ps_cost"));
                                f4Serializable.setReceived(jsonObject.optString("received"));
                                datas.add(f4Serializable);
                            }
                            // datas is handed to the main thread as msg.obj and is not used again
                            // on this thread.
                            handler.sendMessage(handler.obtainMessage(0, datas));
                        } else if (code == 403) {
                            // 403 empties the list without rolling back the page.
                            handler.sendEmptyMessage(5);
                        } else if (code == 30000 || code == 30001 || code == 30002 || code == 30003) {
                            // These four codes are all handled as a token problem through message
                            // 3, with no page rollback.
                            handler.sendEmptyMessage(3);
                        } else {
                            // Any other code shows the server's msg and rolls back the page for
                            // load-more.
                            handler.sendMessage(handler.obtainMessage(4, msg));
                            restorePageAfterFailure();
                        }
                    } catch (Exception e) {
                        // JSON parse errors and the missing-array case land here. The toast shows
                        // the exception message and the page is rolled back.
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(4, e.getMessage()));
                        restorePageAfterFailure();
                    }
                } else {
                    // For a non-200 HTTP status the body is never read, so it is closed here. The
                    // toast shows the status reason phrase.
                    handler.sendMessage(handler.obtainMessage(4, response.message()));
                    response.body().close();
                    restorePageAfterFailure();
                }
            }
        });
    }

    /**
     * Runs on the main thread through handler, so bgaRefreshType is read only after the delegate
     * has set it, even when the request fails fast. Example: a load-more moves currentPage from 2
     * to 3 and fails, the page goes back to 2, and the next pull asks for page 3 again. After a
     * failed refresh currentPage stays 1.
     */
    private void restorePageAfterFailure() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (bgaRefreshType == 2) {
                    currentPage--;
                }
            }
        });
    }

    public void showSearchDialog() {
        // A new dialog and view are built on every call, so nothing is kept from an earlier
        // search.
        Dialog dialog = new Dialog(context);
        LinearLayout dialogView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_4_1, null);
        EditText editText = (EditText) dialogView.findViewById(R.id.editText);
        Button button = (Button) dialogView.findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input only shows a toast and leaves the dialog open.
                if (TextUtils.isEmpty(editText.getText())) {
                    Toast.makeText(context, "请输入名字进行搜索", Toast.LENGTH_SHORT).show();
                } else {
                    // The pay-type and time-period labels go back to their defaults to match the
                    // reset of selectedPayType and study below, because a name search ignores both
                    // filters.
                    textView2.setText(payTypeLabels[0] + "∨");
                    textView3.setTextColor(getResources().getColor(R.color.app_grey3));
                    textView3.setText("选择时间段∨");
                    // queryType 2 makes loadStudents use key, with paging as usual.
                    queryType = 2;
                    study = null;
                    selectedPayType = payTypeValues[0];
                    key = editText.getText().toString();
                    dialog.dismiss();
                    // This starts onBGARefreshLayoutBeginRefreshing, which resets currentPage to 1
                    // and calls loadStudents.
                    bgaRefreshLayout.beginRefreshing();
                }
            }
        });
        dialog.setContentView(dialogView);
        dialog.show();
    }

    public void showPayTypeDialog() {
        Dialog dialog = new Dialog(context);
        LinearLayout dialogView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_4_2, null);
        // This local linearLayout is the dialog's container and hides the field of the same name,
        // which is why the field is reached below as QTGL1Activity.this.linearLayout.
        LinearLayout linearLayout = (LinearLayout) dialogView.findViewById(R.id.linearLayout);
        // One TextView per label. Index i pairs payTypeLabels[i] with payTypeValues[i].
        for (int i = 0; i < payTypeLabels.length; i++) {
            TextView textView = new TextView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(20, 20, 20, 20);
            textView.setTextColor(getResources().getColor(R.color.app_black));
            textView.setText(payTypeLabels[i]);
            linearLayout.addView(textView, layoutParams);
            // A copy of i for the click listener to capture.
            final int finalI = i;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    textView2.setText(payTypeLabels[finalI] + "∨");
                    selectedPayType = payTypeValues[finalI];
                    // Three cases. No leaf chosen and the panel open: queryType becomes 3 with no
                    // request, and the value is used when a leaf is tapped. No leaf chosen and the
                    // panel hidden: queryType 1, refreshed now. A leaf chosen: queryType 3,
                    // refreshed now with that leaf and the new pay type.
                    if (TextUtils.isEmpty(study)) {
                        if (QTGL1Activity.this.linearLayout.getVisibility() == View.VISIBLE) {
                            queryType = 3;
                        } else {
                            queryType = 1;
                            bgaRefreshLayout.beginRefreshing();
                        }
                    } else {
                        queryType = 3;
                        bgaRefreshLayout.beginRefreshing();
                    }
                    dialog.dismiss();
                }
            });
        }
        dialog.setContentView(dialogView);
        dialog.show();
    }

    public void loadTimePeriods() {
        // Message 6 shows the loading dialog. Every reply or failure below sends 7 first to hide
        // it.
        handler.sendEmptyMessage(6);
        userId = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();
        // A local url, so the field url keeps the last list request.
        String url = "https://api.edu-service.example/api/V2/StudentManage/timePeriod?user_id=" + userId + "&token=" + token;
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        // log only the path, the query carries the token
        Log.i("url", url.substring(0, url.indexOf('?')));
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(7);
                // A failure only shows the message. The columns keep what they held.
                handler.sendMessage(handler.obtainMessage(4, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(7);
                if (response.code() == 200) {
                    try {
                        // bytes() reads and closes the body, so no explicit close is needed on
                        // this path.
                        JSONObject responseJson = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        Log.i("时间段列表", responseJson.toString());
                        int code = responseJson.optInt("code");
                        // The tree reply's count is kept local so the list paging total stays as it was.
                        int count = responseJson.optInt("count");
                        String msg = responseJson.optString("msg");
                        // A code 200 reply with a missing or empty "data" array posts nothing, and
                        // the columns stay as they were.
                        if (code == 200) {
                            final List<F4Serializable> tree = new ArrayList<>();
                            F4Serializable f4Serializable;
                            F4Serializable f4Serializable2;
                            F4Serializable f4Serializable3;
                            F4Serializable f4Serializable4;
                            F4Serializable f4Serializable5;
                            // Parses up to five levels, each node's children in its "nextExp"
                            // array. Any "nextExp" below the fifth level is not read, so level 5
                            // nodes are always leaves.
                            JSONArray data = responseJson.optJSONArray("data");
                            if (data != null && data.length() > 0) {
                                for (int i = 0; i < data.length(); i++) {
                                    f4Serializable = new F4Serializable();
                                    JSONObject object = data.optJSONObject(i);
                                    f4Serializable.setNodeId(object.optString("nodeId"));
                                    f4Serializable.setParentId(object.optString("parentId"));
                                    f4Serializable.setNodeName(object.optString("nodeName"));
                                    f4Serializable.setCmapus(object.optString("cmapus"));
                                    // Every node gets a non-null child list, even when it has no
                                    // children, so later getNextExp().size() calls on any parsed
                                    // node return 0 rather than failing.
                                    List<F4Serializable> zlist = new ArrayList<>();
                                    JSONArray nextExp = object.optJSONArray("nextExp");
                                    if (nextExp != null && nextExp.length() > 0) {
                                        for (int j = 0; j < nextExp.length(); j++) {
                                            f4Serializable2 = new F4Serializable();
                                            JSONObject object2 = nextExp.optJSONObject(j);
                                            f4Serializable2.setNodeId(object2.optString("nodeId"));
                                            f4Serializable2.setParentId(object2.optString("parentId"));
                                            f4Serializable2.setNodeName(object2.optString("nodeName"));
                                            f4Serializable2.setCmapus(object2.optString("cmapus"));
                                            List<F4Serializable> zlist2 = new ArrayList<>();
                                            JSONArray nextExp2 = object2.optJSONArray("nextExp");
                                            if (nextExp2 != null && nextExp2.length() > 0) {
                                                for (int k = 0; k < nextExp2.length(); k++) {
                                                    f4Serializable3 = new F4Serializable();
                                                    JSONObject object3 = nextExp2.optJSONObject(k);
                                                    f4Serializable3.setNodeId(object3.optString("nodeId"));
                                                    f4Serializable3.setParentId(object3.optString("parentId"));
                                                    f4Serializable3.setNodeName(object3.optString("nodeName"));
                                                    f4Serializable3.setCmapus(object3.optString("cmapus"));
                                                    List<F4Serializable> zlist3 = new ArrayList<>();
                                                    JSONArray nextExp3 = object3.optJSONArray("nextExp");
                                                    if (nextExp3 != null && nextExp3.length() > 0) {
                                                        for (int l = 0; l < nextExp3.length(); l++) {
                                                            f4Serializable4 = new F4Serializable();
                                                            JSONObject object4 = nextExp3.optJSONObject(l);
                                                            f4Serializable4.setNodeId(object4.optString("nodeId"));
                                                            f4Serializable4.setParentId(object4.optString("parentId"));
                                                            f4Serializable4.setNodeName(object4.optString("nodeName"));
                                                            f4Serializable4.setCmapus(object4.optString("cmapus"));
                                                            List<F4Serializable> zlist4 = new ArrayList<>();
                                                            JSONArray nextExp4 = object4.optJSONArray("nextExp");
                                                            if (nextExp4 != null && nextExp4.length() > 0) {
                                                                for (int m = 0; m < nextExp4.length(); m++) {
                                                                    f4Serializable5 = new F4Serializable();
                                                                    JSONObject object5 = nextExp4.optJSONObject(m);
                                                                    f4Serializable5.setNodeId(object5.optString("nodeId"));
                                                                    f4Serializable5.setParentId(object5.optString("parentId"));
                                                                    f4Serializable5.setNodeName(object5.optString("nodeName"));
                                                                    f4Serializable5.setCmapus(object5.optString("cmapus"));
                                                                    zlist4.add(f4Serializable5);
                                                                }
                                                            }
                                                            f4Serializable4.setNextExp(zlist4);
                                                            zlist3.add(f4Serializable4);
                                                        }
                                                    }
                                                    f4Serializable3.setNextExp(zlist3);
                                                    zlist2.add(f4Serializable3);
                                                }
                                            }
                                            f4Serializable2.setNextExp(zlist2);
                                            zlist.add(f4Serializable2);
                                        }
                                    }
                                    f4Serializable.setNextExp(zlist);
                                    tree.add(f4Serializable);
                                }
                                // The tree is built on the OkHttp thread, and the column lists are
                                // only swapped on the main thread, where the adapters read them.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        list1.clear();
                                        list1.addAll(tree);
                                        // tree is non-empty whenever this runs, because the post
                                        // only happens when data has at least one element.
                                        if (list1.size() != 0) {
                                            levelName1 = list1.get(0).getNodeName();
                                        }
                                        // The first top-level node is highlighted, but study stays
                                        // unset until a leaf is tapped.
                                        myAdapter1.selection = 0;
                                        myAdapter1.notifyDataSetChanged();
                                        // Follows the first-child chain downward, filling each
                                        // lower column and setting its levelName. Where the chain
                                        // stops, the columns below keep whatever they held before.
                                        if (list1.get(0).getNextExp().size() != 0) {
                                            list2.clear();
                                            list2.addAll(list1.get(0).getNextExp());
                                            levelName2 = " " + list2.get(0).getNodeName();
                                            Log.i("s2", "" + levelName2);

                                            myAdapter2.selection = 0;
                                            myAdapter2.notifyDataSetChanged();
                                            if (list2.get(0).getNextExp().size() != 0) {
                                                list3.clear();
                                                list3.addAll(list2.get(0).getNextExp());
                                                levelName3 = " " + list3.get(0).getNodeName();

                                                myAdapter3.selection = 0;
                                                myAdapter3.notifyDataSetChanged();
                                                if (list3.get(0).getNextExp().size() != 0) {
                                                    list4.clear();
                                                    list4.addAll(list3.get(0).getNextExp());
                                                    levelName4 = " " + list4.get(0).getNodeName();

                                                    myAdapter4.selection = 0;
                                                    myAdapter4.notifyDataSetChanged();
                                                    // Level 5 is either emptied or filled with the
                                                    // children of list4's first node, so it never keeps
                                                    // old entries once level 4 is reached.
                                                    if (list4.get(0).getNextExp().size() == 0) {
                                                        list5.clear();
                                                    } else {
                                                        list5.clear();
                                                        list5.addAll(list4.get(0).getNextExp());
                                                    }

                                                    myAdapter5.selection = 0;
                                                    myAdapter5.notifyDataSetChanged();
                                                }
                                            }
                                        }
                                    }
                                });
                            }
                        } else if (code == 30000 || code == 30001 || code == 30002 || code == 30003) {
                            // Token codes send the user to login, just as in loadStudents.
                            handler.sendEmptyMessage(3);
                        } else {
                            // Other codes only show the server's msg.
                            handler.sendMessage(handler.obtainMessage(4, msg));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(4, e.getMessage()));
                    }
                } else {
                    handler.sendMessage(handler.obtainMessage(4, response.message()));
                    response.body().close();
                }
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Puts back the footer text and image that the no-more branch of load-more replaced.
        defineBAGRefreshWithLoadView.updateLoadingMoreText("加载中...");
        defineBAGRefreshWithLoadView.showLoadingMoreImg();
        // Reset before loadStudents reads it to build the URL.
        currentPage = 1;
        // Uses the current queryType and selectedPayType, so a pull-down repeats the last search
        // or filter from page 1.
        loadStudents(queryType, selectedPayType);
        // Set after loadStudents because loadStudents only enqueues the call. The response reaches handleMessage
        // through the main looper, so this value is already in place when case 0 or 1 reads it.
        bgaRefreshType = 1;
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Worked example with DATASIZE 5: count 12 gives 3 pages (count / DATASIZE rounded up).
        // Pages 2 and 3 are fetched (currentPage goes 1 to 2, then 2 to 3), and the next pull sees
        // 3 >= 3 and stops. Count 10 gives 2 pages, so no empty third page is requested.
        if (currentPage >= (count + DATASIZE - 1) / DATASIZE) {
            // The footer shows the end-of-data text, and message 2 ends loading after one second.
            defineBAGRefreshWithLoadView.updateLoadingMoreText("没有更多数据了");
            defineBAGRefreshWithLoadView.hideLoadingMoreImg();
            handler.sendEmptyMessageDelayed(2, 1000);
        } else {
            // Advanced before loadStudents so the request asks for the next page.
            currentPage++;
            loadStudents(queryType, selectedPayType);
            bgaRefreshType = 2;
        }
        // Returns true in both branches. In the no-more branch the delayed message 2 is what ends
        // the loading state.
        return true;
    }

    public void setMyAdapter() {
        // myAdapter keeps the same list that handler clears and fills.
        myAdapter = new MyAdapter(context, list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(myAdapter);
        myAdapter.setOnClickListener(new MyAdapter.OnClickListener() {
            @Override
            public void onClick(View view, int position, F4Serializable item) {
                Intent intent = new Intent(context, QTGL2Activity.class);
                intent.putExtra("ps_name", list.get(position).getPs_name());
                intent.putExtra("ps_id", list.get(position).getPs_id());
                startActivity(intent);
            }
        });
    }

    public void setMyAdapter1() {
        // Level 1 is a horizontal row, and the other levels are vertical columns.
        myAdapter1 = new MyAdapter1(context, list1);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView1.setLayoutManager(linearLayoutManager);
        recyclerView1.setAdapter(myAdapter1);
        myAdapter1.setOnClickListener(new MyAdapter1.OnClickListener() {
            @Override
            public void onClick(View view, int position, F4Serializable item) {
                // The tapped node becomes the highlighted one, and its name starts the path label.
                myAdapter1.selection = position;
                myAdapter1.notifyDataSetChanged();
                levelName1 = list1.get(position).getNodeName();

                list2.clear();
                // The tapped node's children become level 2. A node with no children is a leaf.
                list2.addAll(list1.get(position).getNextExp());
                if (list2.size() == 0) {
                    // Leaf at level 1: the lower columns are emptied, the list is filtered by this
                    // node's id with queryType 3, and the panel closes.
                    list2.clear();
                    list3.clear();
                    list4.clear();
                    list5.clear();
                    queryType = 3;
                    study = list1.get(position).getNodeId();
                    linearLayout.setVisibility(View.GONE);
                    bgaRefreshLayout.beginRefreshing();

                    // The path label is only levelName1, because the leaf is at level 1.
                    selectedPath = levelName1;
                    textView3.setTextColor(getResources().getColor(R.color.app_black));
                    textView3.setText(selectedPath + "∨");
                } else {
                    // Not a leaf: the first child at each lower level is preselected, following
                    // the chain until a node has no children. The panel stays open and nothing is
                    // requested.
                    levelName2 = " " + list2.get(0).getNodeName();

                    list3.clear();
                    list3.addAll(list2.get(0).getNextExp());
                    if (list3.size() == 0) {
                        list4.clear();
                        list5.clear();
                    } else {
                        levelName3 = " " + list3.get(0).getNodeName();

                        list4.clear();
                        list4.addAll(list3.get(0).getNextExp());
                        if (list4.size() == 0) {
                            list5.clear();
                        } else {
                            levelName4 = " " + list4.get(0).getNodeName();

                            list5.clear();
                            list5.addAll(list4.get(0).getNextExp());
                        }
                    }
                }

                // The lower adapters are all reset to the first row and redrawn, including those
                // whose lists were just emptied.
                myAdapter2.selection = 0;
                myAdapter2.notifyDataSetChanged();

                myAdapter3.selection = 0;
                myAdapter3.notifyDataSetChanged();

                myAdapter4.selection = 0;
                myAdapter4.notifyDataSetChanged();

                myAdapter5.selection = 0;
                myAdapter5.notifyDataSetChanged();
            }
        });
    }

    public void setMyAdapter2() {
        // Level 2 column. Tapping a node with children fills the levels below it, and tapping a
        // leaf runs the list query.
        myAdapter2 = new MyAdapter2(context, list2);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView2.setLayoutManager(linearLayoutManager);
        recyclerView2.setAdapter(myAdapter2);
        myAdapter2.setOnClickListener(new MyAdapter2.OnClickListener() {
            @Override
            public void onClick(View view, int position, F4Serializable item) {
                myAdapter2.selection = position;
                myAdapter2.notifyDataSetChanged();
                // Replaces the level-2 name but keeps levelName1 from the level-1 click or from
                // loadTimePeriods.
                levelName2 = " " + list2.get(position).getNodeName();

                list3.clear();
                list3.addAll(list2.get(position).getNextExp());
                if (list3.size() == 0) {
                    // Leaf at level 2: levels 3 to 5 are emptied and the list is filtered by this
                    // node with queryType 3.
                    list3.clear();
                    list4.clear();
                    list5.clear();
                    queryType = 3;
                    study = list2.get(position).getNodeId();
                    linearLayout.setVisibility(View.GONE);
                    bgaRefreshLayout.beginRefreshing();

                    // Example: levelName1 "A" and levelName2 " B" give "A B", and the label reads
                    // "A B∨".
                    selectedPath = levelName1 + levelName2;
                    textView3.setTextColor(getResources().getColor(R.color.app_black));
                    textView3.setText(selectedPath + "∨");
                } else {
                    // Not a leaf: the first child of each lower level is preselected, down as far
                    // as the chain goes.
                    levelName3 = " " + list3.get(0).getNodeName();

                    list4.clear();
                    list4.addAll(list3.get(0).getNextExp());
                    if (list4.size() == 0) {
                        list5.clear();
                    } else {
                        levelName4 = " " + list4.get(0).getNodeName();

                        list5.clear();
                        list5.addAll(list4.get(0).getNextExp());
                    }
                }

                // Levels 3 to 5 are reset to their first row and redrawn. Levels 1 and 2 keep
                // their selection.
                myAdapter3.selection = 0;
                myAdapter3.notifyDataSetChanged();

                myAdapter4.selection = 0;
                myAdapter4.notifyDataSetChanged();

                myAdapter5.selection = 0;
                myAdapter5.notifyDataSetChanged();
            }
        });
    }

    public void setMyAdapter3() {
        // Level 3 column. It works like level 2, one step lower.
        myAdapter3 = new MyAdapter3(context, list3);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView3.setLayoutManager(linearLayoutManager);
        recyclerView3.setAdapter(myAdapter3);
        myAdapter3.setOnClickListener(new MyAdapter3.OnClickListener() {
            @Override
            public void onClick(View view, int position, F4Serializable item) {
                myAdapter3.selection = position;
                myAdapter3.notifyDataSetChanged();
                // The new level-3 name is joined after levelName1 and levelName2 if a leaf is
                // chosen further down.
                levelName3 = " " + list3.get(position).getNodeName();

                list4.clear();
                list4.addAll(list3.get(position).getNextExp());
                if (list4.size() == 0) {
                    // Leaf at level 3: levels 4 and 5 are emptied and the query runs for this
                    // node.
                    list4.clear();
                    list5.clear();
                    queryType = 3;
                    study = list3.get(position).getNodeId();
                    linearLayout.setVisibility(View.GONE);
                    bgaRefreshLayout.beginRefreshing();

                    // The path reaches level 3, for example "A B C".
                    selectedPath = levelName1 + levelName2 + levelName3;
                    textView3.setTextColor(getResources().getColor(R.color.app_black));
                    textView3.setText(selectedPath + "∨");
                } else {
                    // Not a leaf: level 4's first child is named and its children fill level 5.
                    levelName4 = " " + list4.get(0).getNodeName();

                    list5.clear();
                    list5.addAll(list4.get(0).getNextExp());
                }

                // Levels 4 and 5 go back to their first row.
                myAdapter4.selection = 0;
                myAdapter4.notifyDataSetChanged();

                myAdapter5.selection = 0;
                myAdapter5.notifyDataSetChanged();
            }
        });
    }

    public void setMyAdapter4() {
        // Level 4 column. A tap either fills level 5 or, for a leaf, runs the query.
        myAdapter4 = new MyAdapter4(context, list4);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView4.setLayoutManager(linearLayoutManager);
        recyclerView4.setAdapter(myAdapter4);
        myAdapter4.setOnClickListener(new MyAdapter4.OnClickListener() {
            @Override
            public void onClick(View view, int position, F4Serializable item) {
                myAdapter4.selection = position;
                myAdapter4.notifyDataSetChanged();
                levelName4 = " " + list4.get(position).getNodeName();

                list5.clear();
                // The children of the tapped node become level 5.
                list5.addAll(list4.get(position).getNextExp());
                if (list5.size() == 0) {
                    // Leaf at level 4: the query runs for this node and the label joins four
                    // levels.
                    list5.clear();
                    queryType = 3;
                    study = list4.get(position).getNodeId();
                    linearLayout.setVisibility(View.GONE);
                    bgaRefreshLayout.beginRefreshing();

                    selectedPath = levelName1 + levelName2 + levelName3 + levelName4;
                    textView3.setTextColor(getResources().getColor(R.color.app_black));
                    textView3.setText(selectedPath + "∨");
                }

                // Level 5 is redrawn with the first row highlighted, whether or not it has rows.
                myAdapter5.selection = 0;
                myAdapter5.notifyDataSetChanged();
            }
        });
    }

    public void setMyAdapter5() {
        // Level 5 column. Every node here was parsed without children, so every tap is a leaf tap.
        myAdapter5 = new MyAdapter5(context, list5);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView5.setLayoutManager(linearLayoutManager);
        recyclerView5.setAdapter(myAdapter5);
        myAdapter5.setOnClickListener(new MyAdapter5.OnClickListener() {
            @Override
            public void onClick(View view, int position, F4Serializable item) {
                myAdapter5.selection = position;
                myAdapter5.notifyDataSetChanged();
                levelName5 = " " + list5.get(position).getNodeName();

                // Always a query: level 5 has no lower column to fill.
                queryType = 3;
                study = list5.get(position).getNodeId();
                linearLayout.setVisibility(View.GONE);
                bgaRefreshLayout.beginRefreshing();

                // The label reuses the levelName values set by earlier clicks or by loadTimePeriods for the
                // levels above.
                selectedPath = levelName1 + levelName2 + levelName3 + levelName4 + levelName5;
                textView3.setTextColor(getResources().getColor(R.color.app_black));
                textView3.setText(selectedPath + "∨");
            }
        });
    }


    /**
     * Adapter for level 4. It shows node names and highlights the row at selection, and the owner
     * changes selection and calls notifyDataSetChanged.
     */
    public static class MyAdapter4 extends RecyclerView.Adapter<MyAdapter4.ViewHolder> {
        Context context;
        List<F4Serializable> list;

        /**
         * Set by setMyAdapter4. Rows ignore taps while it is null.
         */
        OnClickListener listener;

        public interface OnClickListener {
            void onClick(View view, int position, F4Serializable item);
        }

        /**
         * Replaces any earlier listener, so only one is active at a time.
         */
        public void setOnClickListener(OnClickListener onClickListener) {
            this.listener = onClickListener;
        }

        OnLongClickListener longListener;

        public interface OnLongClickListener {
            void OnLongClick(View view, int position, F4Serializable item);
        }

        public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
            this.longListener = onLongClickListener;
        }

        /**
         * Holds the name text and the divider view of one row.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView textView;
            View view;

            public ViewHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(R.id.textView);
                view = itemView.findViewById(R.id.view);
                // The listener is attached once per holder, and the row is found at tap time from
                // getLayoutPosition.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // getLayoutPosition is the row as currently drawn, and that index is
                            // used into the same list the owner mutates.
                            listener.onClick(v, getLayoutPosition(), list.get(getLayoutPosition()));
                        }
                    }
                });
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (longListener != null) {
                            longListener.OnLongClick(v, getLayoutPosition(), list.get(getLayoutPosition()));
                        }
                        // Returning true consumes the long press, even when no long listener is
                        // set.
                        return true;
                    }
                });
            }
        }

        public MyAdapter4(Context context, List<F4Serializable> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Shares its row layout with levels 3 and 5.
            ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_activity_xsgl_2_3, parent, false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.textView.setText(list.get(position).getNodeName());
            // Only the row at selection is drawn in the highlight colour. Every other row, and
            // every row while selection is -1, is black.
            if (selection == position) {
                holder.textView.setTextColor(context.getResources().getColor(R.color.app_blue_2));
            } else {
                holder.textView.setTextColor(context.getResources().getColor(R.color.app_black));
            }
            // The divider is hidden under the last row only, so a column of 3 shows dividers under
            // rows 0 and 1.
            if (position == list.size() - 1) {
                holder.view.setVisibility(View.INVISIBLE);
            } else {
                holder.view.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * -1 means no row is highlighted until the owner sets a position.
         */
        int selection = -1;
    }

    /**
     * Adapter for level 5. It is built like the level-4 adapter, with a highlighted row and the
     * divider hidden on the last row.
     */
    public static class MyAdapter5 extends RecyclerView.Adapter<MyAdapter5.ViewHolder> {
        Context context;
        List<F4Serializable> list;

        /**
         * Set by setMyAdapter5. Rows ignore taps while it is null.
         */
        OnClickListener listener;

        public interface OnClickListener {
            void onClick(View view, int position, F4Serializable item);
        }

        public void setOnClickListener(OnClickListener onClickListener) {
            this.listener = onClickListener;
        }

        OnLongClickListener longListener;

        public interface OnLongClickListener {
            void OnLongClick(View view, int position, F4Serializable item);
        }

        public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
            this.longListener = onLongClickListener;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView textView;
            View view;

            public ViewHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(R.id.textView);
                view = itemView.findViewById(R.id.view);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // The tapped item is read from list at its layout position, which
                            // matches what the owner reads in its listener.
                            listener.onClick(v, getLayoutPosition(), list.get(getLayoutPosition()));
                        }
                    }
                });
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (longListener != null) {
                            longListener.OnLongClick(v, getLayoutPosition(), list.get(getLayoutPosition()));
                        }
                        // Consumes the long press whether or not a long listener exists.
                        return true;
                    }
                });
            }
        }

        public MyAdapter5(Context context, List<F4Serializable> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_activity_xsgl_2_3, parent, false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.textView.setText(list.get(position).getNodeName());
            // Highlight follows selection, which the level-5 click listener sets to the tapped
            // row.
            if (selection == position) {
                holder.textView.setTextColor(context.getResources().getColor(R.color.app_blue_2));
            } else {
                holder.textView.setTextColor(context.getResources().getColor(R.color.app_black));
            }
            // Divider hidden under the last row only.
            if (position == list.size() - 1) {
                holder.view.setVisibility(View.INVISIBLE);
            } else {
                holder.view.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * -1 until the owner sets it, so nothing is highlighted before the first reset or tap.
         */
        int selection = -1;
    }

    /**
     * Adapter for level 3. Its rows, highlight and divider work like those of levels 4 and 5.
     */
    public static class MyAdapter3 extends RecyclerView.Adapter<MyAdapter3.ViewHolder> {
        Context context;
        List<F4Serializable> list;

        /**
         * Set by setMyAdapter3. Taps do nothing while it is null.
         */
        OnClickListener listener;

        public interface OnClickListener {
            void onClick(View view, int position, F4Serializable item);
        }

        public void setOnClickListener(OnClickListener onClickListener) {
            this.listener = onClickListener;
        }

        OnLongClickListener longListener;

        public interface OnLongClickListener {
            void OnLongClick(View view, int position, F4Serializable item);
        }

        public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
            this.longListener = onLongClickListener;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView textView;
            View view;

            public ViewHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(R.id.textView);
                view = itemView.findViewById(R.id.view);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // Passes the position and the item at that position to the owner's
                            // listener.
                            listener.onClick(v, getLayoutPosition(), list.get(getLayoutPosition()));
                        }
                    }
                });
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (longListener != null) {
                            longListener.OnLongClick(v, getLayoutPosition(), list.get(getLayoutPosition()));
                        }
                        // The long press is consumed even without a listener.
                        return true;
                    }
                });
            }
        }

        public MyAdapter3(Context context, List<F4Serializable> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_activity_xsgl_2_3, parent, false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.textView.setText(list.get(position).getNodeName());
            // The selected row is drawn in the highlight colour, and the rest in black.
            if (selection == position) {
                holder.textView.setTextColor(context.getResources().getColor(R.color.app_blue_2));
            } else {
                holder.textView.setTextColor(context.getResources().getColor(R.color.app_black));
            }
            // The last row has no divider under it.
            if (position == list.size() - 1) {
                holder.view.setVisibility(View.INVISIBLE);
            } else {
                holder.view.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * -1 means none highlighted.
         */
        int selection = -1;
    }

    /**
     * Adapter for level 2. It uses its own row layout and, unlike levels 3 to 5, never changes the
     * divider view.
     */
    public static class MyAdapter2 extends RecyclerView.Adapter<MyAdapter2.ViewHolder> {
        Context context;
        List<F4Serializable> list;

        /**
         * Set by setMyAdapter2. Taps do nothing while it is null.
         */
        OnClickListener listener;

        public interface OnClickListener {
            void onClick(View view, int position, F4Serializable item);
        }

        public void setOnClickListener(OnClickListener onClickListener) {
            this.listener = onClickListener;
        }

        OnLongClickListener longListener;

        public interface OnLongClickListener {
            void OnLongClick(View view, int position, F4Serializable item);
        }

        public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
            this.longListener = onLongClickListener;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView textView;
            View view;

            public ViewHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(R.id.textView);
                view = itemView.findViewById(R.id.view);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // The tapped row's index and item go to the owner, which rebuilds
                            // levels 3 to 5 from it.
                            listener.onClick(v, getLayoutPosition(), list.get(getLayoutPosition()));
                        }
                    }
                });
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (longListener != null) {
                            longListener.OnLongClick(v, getLayoutPosition(), list.get(getLayoutPosition()));
                        }
                        // Consumes the long press.
                        return true;
                    }
                });
            }
        }

        public MyAdapter2(Context context, List<F4Serializable> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Level 2 uses a different row layout from levels 3 to 5.
            ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_activity_xsgl_2_2, parent, false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.textView.setText(list.get(position).getNodeName());
            // Only the text colour marks the selection at this level.
            if (selection == position) {
                holder.textView.setTextColor(context.getResources().getColor(R.color.app_blue_2));
            } else {
                holder.textView.setTextColor(context.getResources().getColor(R.color.app_black));
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * -1 until the owner sets it.
         */
        int selection = -1;
    }

    /**
     * Adapter for the horizontal level-1 row. In each item the view under the text marks the
     * selected node.
     */
    public static class MyAdapter1 extends RecyclerView.Adapter<MyAdapter1.ViewHolder> {
        Context context;
        List<F4Serializable> list;

        /**
         * Set by setMyAdapter1. Taps do nothing while it is null.
         */
        OnClickListener listener;

        public interface OnClickListener {
            void onClick(View view, int position, F4Serializable item);
        }

        public void setOnClickListener(OnClickListener onClickListener) {
            this.listener = onClickListener;
        }

        OnLongClickListener longListener;

        public interface OnLongClickListener {
            void OnLongClick(View view, int position, F4Serializable item);
        }

        public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
            this.longListener = onLongClickListener;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView textView;
            View view;

            public ViewHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(R.id.textView);
                view = itemView.findViewById(R.id.view);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // The tapped node's index and item go to the owner, which rebuilds
                            // every lower level from it.
                            listener.onClick(v, getLayoutPosition(), list.get(getLayoutPosition()));
                        }
                    }
                });
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (longListener != null) {
                            longListener.OnLongClick(v, getLayoutPosition(), list.get(getLayoutPosition()));
                        }
                        // Consumes the long press.
                        return true;
                    }
                });
            }
        }

        public MyAdapter1(Context context, List<F4Serializable> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Level 1 has its own row layout.
            ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_activity_xsgl_2_1, parent, false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.textView.setText(list.get(position).getNodeName());
            // The selected item shows the highlight colour and its marker view. Every other item
            // hides the marker but keeps its space, since INVISIBLE still takes part in layout.
            if (selection == position) {
                holder.textView.setTextColor(context.getResources().getColor(R.color.app_blue_2));
                holder.view.setVisibility(View.VISIBLE);
            } else {
                holder.textView.setTextColor(context.getResources().getColor(R.color.app_black));
                holder.view.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * loadTimePeriods sets it to 0 on each tree reply, so the first top-level node is
         * highlighted.
         */
        int selection = -1;
    }

    /**
     * Adapter for the main list. Each row shows a name, an enrolment time, an amount and, for some
     * states, a coloured status label.
     */
    static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        Context context;
        List<F4Serializable> list;

        /**
         * Set by setMyAdapter to open the detail screen.
         */
        OnClickListener listener;

        public interface OnClickListener {
            void onClick(View view, int position, F4Serializable item);
        }

        public void setOnClickListener(OnClickListener onClickListener) {
            this.listener = onClickListener;
        }

        OnLongClickListener longListener;

        public interface OnLongClickListener {
            void OnLongClick(View view, int position, F4Serializable item);
        }

        public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
            this.longListener = onLongClickListener;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView textView1;
            TextView textView2;
            TextView textView3;
            TextView textView4;
            TextView textView5;

            public ViewHolder(View itemView) {
                super(itemView);
                textView1 = (TextView) itemView.findViewById(R.id.textView1);
                textView2 = (TextView) itemView.findViewById(R.id.textView2);
                textView3 = (TextView) itemView.findViewById(R.id.textView3);
                textView4 = (TextView) itemView.findViewById(R.id.textView4);
                textView5 = (TextView) itemView.findViewById(R.id.textView5);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // Reads the row from list, which handler may have cleared and refilled
                            // since the holder was created. The index comes from the current
                            // layout.
                            listener.onClick(v, getLayoutPosition(), list.get(getLayoutPosition()));
                        }
                    }
                });
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (longListener != null) {
                            longListener.OnLongClick(v, getLayoutPosition(), list.get(getLayoutPosition()));
                        }
                        // Consumes the long press.
                        return true;
                    }
                });
            }
        }

        public MyAdapter(Context context, List<F4Serializable> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated into parent without attaching, as RecyclerView requires.
            ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_activity_qtgl_1, parent, false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.textView1.setText(list.get(position).getPs_name());
            holder.textView4.setText(list.get(position).getPs_enrol_time());
            // State "0": no owed text, the plain cost in black and a red status label. The string
            // comparison works because optString never yields null.
            if (list.get(position).getPs_state().equals("0")) {
                holder.textView2.setVisibility(View.GONE);
                holder.textView3.setTextColor(context.getResources().getColor(R.color.app_black));
                holder.textView3.setText(list.get(position).getPs_cost());
                holder.textView5.setVisibility(View.VISIBLE);
                holder.textView5.setTextColor(context.getResources().getColor(R.color.app_red));
                holder.textView5.setText("待缴费");
            } else if (list.get(position).getPs_state().equals("1")) {
                holder.textView2.setVisibility(View.VISIBLE);
                holder.textView2.setText("欠缴" + list.get(position).getPs_owe_cost());
                holder.textView3.setTextColor(context.getResources().getColor(R.color.app_black));
                holder.textView3.setText("+" + list.get(position).getReceived());
                holder.textView5.setVisibility(View.VISIBLE);
                holder.textView5.setTextColor(context.getResources().getColor(R.color.app_orange));
                holder.textView5.setText("部分缴费");
            } else {
                holder.textView2.setVisibility(View.GONE);
                holder.textView3.setTextColor(context.getResources().getColor(R.color.app_blue));
                holder.textView3.setText("+" + list.get(position).getReceived());
                holder.textView5.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            // Follows list directly, so row count changes once handler has updated it and called
            // notifyDataSetChanged.
            return list.size();
        }
    }

    /**
     * Inner, not static, because it uses the activity's bgaRefreshLayout.
     */
    public class BR extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Goes through the refresh delegate, so the list reloads from page 1 with the current
            // queryType and selectedPayType.
            bgaRefreshLayout.beginRefreshing();
        }
    }

    @Override
    protected void onDestroy() {
        // After this the handler may still receive messages from requests that are in flight.
        // Unregistering stops any further "update" broadcasts from starting refreshes.
        super.onDestroy();
        // Matches registerReceiver in initRefreshLayout.
        unregisterReceiver(receiver);
    }
}
