/*
 * Shows a paged list of students and a filter tree of up to five levels, both fetched over HTTP
 * with OkHttp. The refresh and load-more callbacks of the BGARefreshLayout set currentPage and
 * call loadStudents, which picks one of three endpoints by y. Its background callbacks hand their
 * results to handler, so list4 and the views change on the main thread. loadTimePeriods fills
 * list5 with the tree, and the click listeners of the level adapters copy a tapped node's children
 * into the next of list6 to list9, so each column shows the children of the node picked above it.
 * Picking a node with no children stores its nodeId in times, sets y to 1 and refreshes, while the
 * online toggle and the search dialog set y to 0 and 2.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.bumptech.glide.Glide;
import com.elvolia.android.R;
import com.elvolia.bgarefresh.DefineBAGRefreshWithLoadView;
import com.elvolia.imageview.RoundCornerImageView;
import com.elvolia.serializable.F4Serializable;
import com.elvolia.util.UtilSharedPreferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own BGARefreshLayoutDelegate, registered with setDelegate in initLoading.
 * The two delegate callbacks near the end of the class are the only places that call loadStudents,
 * so every student request starts from a refresh or a load-more.
 */
public class XSGL2Activity extends ActivityBase implements BGARefreshLayout.BGARefreshLayoutDelegate{

    /**
     * DATASIZE is the page size sent as num, and currentPage is the 1-based page number sent as p.
     */
    int DATASIZE = 6, currentPage = 1;
    /**
     * Replaced in initLoading, before the first refresh begins, by a Handler created on the main
     * thread whose handleMessage dispatches the what codes 0 to 7; the network callbacks post to
     * whichever instance the field holds when they run.
     */
    Handler handler = new Handler();
    /**
     * Rows of the student list shown by myAdapter4. In handleMessage case 0 a refresh replaces its
     * contents and a load-more appends the new page to the end.
     */
    List<F4Serializable> list4 = new ArrayList<>();
    /**
     * Top level of the filter tree, shown horizontally by myAdapter1. It is filled only by the
     * runnable posted from loadTimePeriods after a successful reply.
     */
    List<F4Serializable> list5 = new ArrayList<>();
    /**
     * Children of the selected top-level node, shown by myAdapter2 and refilled whenever a row of
     * list5 is tapped or the tree is reloaded.
     */
    List<F4Serializable> list6 = new ArrayList<>();
    /**
     * Children of the selected second-level node, shown by myAdapter3; cleared or refilled from
     * the click handlers of the two levels above it.
     */
    List<F4Serializable> list7 = new ArrayList<>();
    /**
     * Children of the selected third-level node, shown by myAdapter5; its nodes still carry a
     * nextExp list built by the parser.
     */
    List<F4Serializable> list8 = new ArrayList<>();
    /**
     * Fifth and deepest level, shown by myAdapter6. The parser stops here, and a tap on any of its
     * rows is handled as a leaf without looking for children.
     */
    List<F4Serializable> list9 = new ArrayList<>();
    /**
     * Set to this activity at the start of initLoading and used from then on for dialogs, toasts,
     * intents and the adapters.
     */
    Context context;
    /**
     * Rebuilt on every loadStudents call, so it always holds the URL of the most recent list
     * request with all its query parameters.
     */
    String studentListUrl;
    /**
     * userId and token are read from UtilSharedPreferences at the start of each request, so the
     * values stored at request time are the ones sent.
     */
    String userId;
    String token;
    /**
     * nodeId of the last leaf picked in the filter tree, sent as the times parameter only when y
     * is 1.
     */
    String times;
    /**
     * Sent as the online parameter when y is 0; the online toggle flips it between "0" and "1".
     */
    String online = "0";
    /**
     * Text typed in the search dialog, sent URL-encoded as key when y is 2.
     */
    String key;
    /**
     * Names along the picked tree path, built when a leaf is picked and shown in textView2.
     */
    String pathText;

    BGARefreshLayout bgaRefreshLayout;
    /**
     * Set to 1 by the refresh callback and to 2 by the load-more callback after each request is
     * queued. handleMessage reads it to pick between replacing and appending rows and between
     * endRefreshing and endLoadingMore, and restorePageAfterFailure reads it to decide whether to
     * step the page back.
     */
    int bgaRefreshType = -1;
    /**
     * Refresh view holder of the layout; the refresh and load-more callbacks change its
     * loading-more text and show or hide its image.
     */
    DefineBAGRefreshWithLoadView defineBAGRefreshWithLoadView;
    /**
     * textView opens the search dialog, textViewPX opens XSGL10Activity, textView1 is the label of
     * the online toggle, and textView2 is the label of the period button that also shows pathText.
     */
    TextView textView, textViewPX, textView1, textView2;
    /**
     * linearLayout1 is the online toggle, linearLayout2 the period button, and linearLayout3 the
     * panel that the period button shows and that a leaf pick hides again.
     */
    LinearLayout linearLayout1, linearLayout2, linearLayout3;
    ImageView imageView1, imageView2, imageView3;
    /**
     * recyclerView1 to recyclerView3, recyclerView5 and recyclerView6 show the five tree levels in
     * order; recyclerView4 shows the student list.
     */
    RecyclerView recyclerView1, recyclerView2, recyclerView3, recyclerView4, recyclerView5, recyclerView6;
    /**
     * Tapping it only finishes the activity.
     */
    RelativeLayout relativeLayout;
    /**
     * count is the total reported by the list endpoint and is used only for the paging check.
     */
    int count = 0;
    /**
     * x counts taps on the online toggle, and its parity picks the state the next tap sets; the
     * period button resets it to 0. y picks the endpoint in loadStudents: 0 for the online list, 1
     * for the list of the picked period node, any other value for the name search.
     */
    int x = 0, y = 0;
    /**
     * Created in initLoading; supplies userId and token for each request, and has setLeave(null)
     * called on it in handleMessage case 3.
     */
    UtilSharedPreferences sharedPreferences;
    /**
     * Created by setMyAdapter1 to setMyAdapter6 at the end of onCreate. Each wraps one of list4 to
     * list9 by reference, so the activity edits those lists in place and then calls
     * notifyDataSetChanged.
     */
    MyAdapter1 myAdapter1;
    MyAdapter2 myAdapter2;
    MyAdapter3 myAdapter3;
    MyAdapter4 myAdapter4;
    MyAdapter5 myAdapter5;
    MyAdapter6 myAdapter6;

    UpdateReceiver updateReceiver;

    /**
     * Node names along the current path, one per level. level2Name to level5Name carry a leading
     * space so that concatenation gives space-separated names: picks A, B1 and C1 give "A" + " B1"
     * + " C1", which reads "A B1 C1". Deeper names are not cleared when a shallower leaf is
     * picked, but pathText only joins names down to the picked level.
     */
    String level1Name, level2Name, level3Name, level4Name, level5Name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up in initViews before initLoading and setListeners use them. The adapters are attached
        // afterwards, and the tree and list callbacks that use them run only after onCreate has
        // returned.
        setContentView(R.layout.activity_xsgl_2);
        // setContentView above must come first, since every findViewById in initViews looks up the
        // layout it inflated and would return null without it.
        initViews();
        initLoading();
        setListeners();
        setMyAdapter1();
        setMyAdapter2();
        setMyAdapter3();
        setMyAdapter4();
        setMyAdapter5();
        setMyAdapter6();
    }

    /**
     * Only caches view references into fields; the later setup methods dereference these fields,
     * so this has to run before them.
     */
    public void initViews() {
        relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);
        linearLayout2 = (LinearLayout) findViewById(R.id.linearLayout2);
        linearLayout3 = (LinearLayout) findViewById(R.id.linearLayout3);
        imageView1 = (ImageView) findViewById(R.id.imageView1);
        imageView2 = (ImageView) findViewById(R.id.imageView2);
        imageView3 = (ImageView) findViewById(R.id.imageView3);
        textView = (TextView) findViewById(R.id.textView);
        textViewPX = (TextView) findViewById(R.id.textViewPX);
        textView1 = (TextView) findViewById(R.id.textView1);
        textView2 = (TextView) findViewById(R.id.textView2);
        recyclerView1 = (RecyclerView) findViewById(R.id.recyclerView1);
        recyclerView2 = (RecyclerView) findViewById(R.id.recyclerView2);
        recyclerView3 = (RecyclerView) findViewById(R.id.recyclerView3);
        recyclerView4 = (RecyclerView) findViewById(R.id.recyclerView4);
        recyclerView5 = (RecyclerView) findViewById(R.id.recyclerView5);
        recyclerView6 = (RecyclerView) findViewById(R.id.recyclerView6);
        bgaRefreshLayout = (BGARefreshLayout) findViewById(R.id.bgaRefreshLayout);
    }

    /**
     * Connects the refresh layout to this activity, registers the broadcast receiver, creates the
     * preferences wrapper and the main-thread handler, and only then starts the first refresh. The
     * handler must exist before beginRefreshing, because the request that the refresh starts posts
     * its results to it.
     */
    public void initLoading() {
        context = XSGL2Activity.this;
        defineBAGRefreshWithLoadView = new DefineBAGRefreshWithLoadView(context, true, true);
        bgaRefreshLayout.setRefreshViewHolder(defineBAGRefreshWithLoadView);
        // The same text is set again at the start of every refresh, because the last-page branch
        // of the load-more callback replaces it.
        defineBAGRefreshWithLoadView.updateLoadingMoreText("加载中...");
        // From here on the layout calls onBGARefreshLayoutBeginRefreshing and
        // onBGARefreshLayoutBeginLoadingMore on this activity.
        bgaRefreshLayout.setDelegate(this);

        updateReceiver = new UpdateReceiver();
        IntentFilter filter = new IntentFilter();
        // Only the "update" action is filtered; UpdateReceiver then decides from the "f" extra
        // whether to reload or close.
        filter.addAction("update");
        registerReceiver(updateReceiver, filter);

        sharedPreferences = new UtilSharedPreferences(context);

        // Created on the main thread, so every message sent from the OkHttp callback threads is
        // handled on the UI thread. Codes: 0 delivers a page, 1 ends the spinner, 2 ends load-more
        // after the last page, 3 sends the user to ActivityLogin, 4 toasts msg.obj, 5 opens
        // XSGL1Activity, 6 and 7 show and hide the loading dialog.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    //获得学生列表完成0
                    case 0:
                        // A refresh clears list4 before adding, so only page 1 is shown; a
                        // load-more keeps the rows and appends. With DATASIZE 6, one refresh
                        // followed by one load-more leaves at most 12 rows.
                        if (bgaRefreshType == 1) {
                            list4.clear();
                            bgaRefreshLayout.endRefreshing();
                        } else {
                            bgaRefreshLayout.endLoadingMore();
                        }
                        // msg.obj is always the list built in loadStudents's onResponse for code 200.
                        List<F4Serializable> datas = (List<F4Serializable>) msg.obj;
                        list4.addAll(datas);
                        myAdapter4.notifyDataSetChanged();
                        break;
                    //刷新成功或失败1
                    case 1:
                        // Sent first by every loadStudents callback, success or not, so the
                        // spinner stops even when no page or toast follows.
                        if (bgaRefreshType == 1) {
                            bgaRefreshLayout.endRefreshing();
                        } else {
                            bgaRefreshLayout.endLoadingMore();
                        }
                        break;
                    //没有更多数据，结束加载2
                    case 2:
                        // Arrives one second after the load-more callback has changed the footer
                        // text and hidden its image, and only then is loading-more ended.
                        bgaRefreshLayout.endLoadingMore();
                        break;
                    //登录失效3
                    case 3:
                        // Shows the token_is_null string, opens ActivityLogin with position
                        // "other" and calls setLeave(null); finish is not called, so this screen
                        // stays below the login screen.
                        Toast.makeText(context, getResources().getString(R.string.token_is_null), Toast.LENGTH_SHORT).show();
                        Intent intent1 = new Intent(context, ActivityLogin.class);
                        intent1.putExtra("position", "other");
                        startActivity(intent1);
                        sharedPreferences.setLeave(null);
                        break;
                    //成功+失败toast显示4
                    case 4:
                        // msg.obj here is a server msg string, an HTTP status message or an
                        // exception message, depending on which branch sent it.
                        Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        break;
                    case 5:
                        // Sent only by loadStudents when the list endpoint answers with code 403;
                        // loadTimePeriods never sends it.
                        Intent intent2 = new Intent(context, XSGL1Activity.class);
                        startActivity(intent2);
                        break;
                    case 6:
                        // 6 and 7 bracket the timePeriod request; showLoadingDialog and
                        // hideLoadingDialog are not declared here and come from the inherited
                        // class.
                        showLoadingDialog();
                        break;
                    case 7:
                        hideLoadingDialog();
                        break;
                }
            }
        };

        // Triggers the refresh delegate, which resets currentPage to 1 and starts the first
        // student request with y 0 and online "0".
        bgaRefreshLayout.beginRefreshing();
    }

    /**
     * The search dialog and the online toggle change y and their own parameter and then call
     * beginRefreshing, so the list reloads from page 1. The period button does not reload the
     * list; it opens the tree panel and fetches the tree.
     */
    public void setListeners() {

        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the screen leads to onDestroy, which unregisters the broadcast receiver.
                finish();
            }
        });

        //搜索按钮
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new dialog and layout are built on each tap, and no state survives between
                // searches except the key field.
                final Dialog dialog = new Dialog(context);
                LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_xsgl_2, null);
                final EditText editText = (EditText) linearLayout.findViewById(R.id.editText);
                Button button = (Button) linearLayout.findViewById(R.id.button);

                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty field only shows a toast; dismiss is not called, so the dialog
                        // stays open for another try.
                        if (TextUtils.isEmpty(editText.getText())) {

                            Toast.makeText(XSGL2Activity.this, "请输入名字进行搜索", Toast.LENGTH_SHORT).show();

                        } else {
                            // y 2 selects the searchName endpoint in loadStudents.
                            y = 2;
                            key = editText.getText().toString();
                            dialog.dismiss();
                            // key and y are set before the refresh because loadStudents reads both
                            // when it builds the URL. The searchName URL carries no times, so the
                            // period label is set back to its default text.
                            bgaRefreshLayout.beginRefreshing();
                            textView2.setText("选择时间段");
                        }
                    }
                });

                dialog.setContentView(linearLayout);
                dialog.show();

            }
        });

        textViewPX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens XSGL10Activity with no extras and reads no result back.
                Intent intent = new Intent(context, XSGL10Activity.class);
                startActivity(intent);

            }
        });

        //在线按钮
        linearLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Either state of the toggle switches to the online endpoint and drops a period or
                // search filter from the label.
                y = 0;
                textView2.setText("选择时间段");

                // Even x means the toggle is currently off, so this tap styles it as on, sends
                // online "1" and refreshes. Three taps in a row give online "1", "0" and "1".
                if (x % 2 == 0) {
                    linearLayout1.setBackground(getResources().getDrawable(R.drawable.blue_1));
                    imageView1.setImageResource(R.drawable.xsgl_2);
                    textView1.setTextColor(getResources().getColor(R.color.app_white));
                    online = "1";
                    bgaRefreshLayout.beginRefreshing();
                } else {
                    linearLayout1.setBackground(getResources().getDrawable(R.drawable.blue_2));
                    imageView1.setImageResource(R.drawable.xsgl_5);
                    textView1.setTextColor(getResources().getColor(R.color.app_blue));
                    online = "0";
                    bgaRefreshLayout.beginRefreshing();
                }
                // Incremented after the branch, so the parity test above sees the state from
                // before this tap.
                x = x + 1;
            }
        });

        //时间段按钮
        linearLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Acts only while the panel is hidden; a tap while the tree is open does nothing,
                // and the panel closes only when a leaf is picked.
                if (linearLayout3.getVisibility() == View.GONE) {

                    // Resets the toggle's look and x so its next tap turns online filtering on,
                    // but online and y keep their values until a leaf is picked.
                    x = 0;
                    linearLayout1.setBackground(getResources().getDrawable(R.drawable.blue_2));
                    linearLayout2.setBackground(getResources().getDrawable(R.drawable.blue_1));
                    imageView1.setImageResource(R.drawable.xsgl_5);
                    imageView2.setImageResource(R.drawable.xsgl_23);
                    imageView3.setImageResource(R.drawable.xsgl_6);
                    textView1.setTextColor(getResources().getColor(R.color.app_blue));
                    textView2.setTextColor(getResources().getColor(R.color.app_white));
                    linearLayout3.setVisibility(View.VISIBLE);
                    // Cleared before loadTimePeriods reloads the tree. Each leaf tap rebuilds the path from the
                    // level names.
                    pathText = "";
                    // The tree is fetched again each time the panel opens, so on a code 200 reply
                    // the previous selection is replaced by the first path of the new tree.
                    loadTimePeriods();

                }
            }
        });

    }

    /**
     * The top level runs horizontally. A tap selects the node, then either treats it as a leaf and
     * reloads the list, or prefills the deeper columns with the chain of first children so each
     * column shows something.
     */
    public void setMyAdapter1() {
        myAdapter1 = new MyAdapter1(context, list5);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView1.setLayoutManager(linearLayoutManager);
        recyclerView1.setAdapter(myAdapter1);

        myAdapter1.setOnClickListener(new MyAdapter1.OnClickListener() {
            @Override
            public void onClick(View view, int position, F4Serializable f4Serializable) {

                // selection drives the highlight in onBindViewHolder; the full notify redraws both
                // the old and the new highlighted row.
                myAdapter1.selection = position;
                myAdapter1.notifyDataSetChanged();
                level1Name = list5.get(position).getNodeName();

                // The children are copied into list6, so later clears of list6 leave the node's
                // own nextExp list intact.
                list6.clear();
                list6.addAll(list5.get(position).getNextExp());

                // A top-level node without children is a leaf: the panel closes, the period button
                // gets its resting style, the list switches to the period endpoint, and pathText
                // is just level1Name.
                if (list6.size() == 0) {

                    list6.clear();
                    list7.clear();
                    list8.clear();
                    list9.clear();
                    linearLayout3.setVisibility(View.GONE);
                    linearLayout2.setBackground(getResources().getDrawable(R.drawable.blue_2));
                    imageView2.setImageResource(R.drawable.xsgl_3);
                    imageView3.setImageResource(R.drawable.xsgl_4);
                    textView2.setTextColor(getResources().getColor(R.color.app_blue_2));
                    y = 1;
                    // times must be set before beginRefreshing because loadStudents reads it when
                    // it builds the URL.
                    times = list5.get(position).getNodeId();
                    bgaRefreshLayout.beginRefreshing();

                    pathText = level1Name;
                    textView2.setText(pathText);

                } else {

                    // Otherwise the first child on each deeper level becomes the default, stored
                    // with a leading space, until a level has no children, and the lists below it
                    // are cleared. Example: if the tapped A has children B1 and B2 and B1 has only
                    // C1, which has none, list6 is [B1, B2], list7 is [C1], list8 and list9 are
                    // empty, and level2Name is " B1".
                    level2Name = " " + list6.get(0).getNodeName();
                    list7.clear();
                    list7.addAll(list6.get(0).getNextExp());

                    if (list7.size() == 0) {

                        list8.clear();
                        list9.clear();

                    } else {

                        level3Name = " " + list7.get(0).getNodeName();
                        list8.clear();
                        list8.addAll(list7.get(0).getNextExp());

                        if (list8.size() == 0) {

                            list9.clear();

                        } else {

                            level4Name = " " + list8.get(0).getNodeName();
                            list9.clear();
                            list9.addAll(list8.get(0).getNextExp());

                        }
                    }
                }

                // Every deeper column's highlight returns to its first row to match the default
                // chain, even in the leaf case where those lists have just been emptied.
                myAdapter2.selection = 0;
                myAdapter2.notifyDataSetChanged();
                myAdapter3.selection = 0;
                myAdapter3.notifyDataSetChanged();
                myAdapter5.selection = 0;
                myAdapter5.notifyDataSetChanged();
                myAdapter6.selection = 0;
                myAdapter6.notifyDataSetChanged();
            }
        });
    }

    /**
     * Second level, vertical. Its click handler repeats the top-level one a level down, and a leaf
     * here gives pathText level1Name + level2Name.
     */
    public void setMyAdapter2() {
        myAdapter2 = new MyAdapter2(context, list6);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView2.setLayoutManager(linearLayoutManager);
        recyclerView2.setAdapter(myAdapter2);

        myAdapter2.setOnClickListener(new MyAdapter2.OnClickListener() {
            @Override
            public void onClick(View view, int position, F4Serializable f4Serializable) {

                // The name is stored with its leading space before anything else, so both branches
                // below see the tapped node's name.
                level2Name = " " + list6.get(position).getNodeName();
                myAdapter2.selection = position;
                myAdapter2.notifyDataSetChanged();
                list7.clear();
                list7.addAll(list6.get(position).getNextExp());

                // No children makes this node a leaf: the panel closes and the list reloads for
                // this node's id.
                if (list7.size() == 0) {

                    list7.clear();
                    list8.clear();
                    list9.clear();
                    linearLayout3.setVisibility(View.GONE);
                    linearLayout2.setBackground(getResources().getDrawable(R.drawable.blue_2));
                    imageView2.setImageResource(R.drawable.xsgl_3);
                    imageView3.setImageResource(R.drawable.xsgl_4);
                    textView2.setTextColor(getResources().getColor(R.color.app_blue_2));
                    y = 1;
                    times = list6.get(position).getNodeId();
                    bgaRefreshLayout.beginRefreshing();

                    pathText = level1Name + level2Name;
                    textView2.setText(pathText);

                } else {

                    // Otherwise the first child of the tapped node and that child's first child
                    // become the defaults for columns 3 and 4.
                    level3Name = " " + list7.get(0).getNodeName();
                    list8.clear();
                    list8.addAll(list7.get(0).getNextExp());

                    if (list8.size() == 0) {

                        list9.clear();

                    } else {

                        level4Name = " " + list8.get(0).getNodeName();
                        list9.clear();
                        list9.addAll(list8.get(0).getNextExp());

                    }
                }

                // Resets the highlights of the three columns below; this column's own highlight
                // was set above and column 1 keeps its selection.
                myAdapter3.selection = 0;
                myAdapter3.notifyDataSetChanged();
                myAdapter5.selection = 0;
                myAdapter5.notifyDataSetChanged();
                myAdapter6.selection = 0;
                myAdapter6.notifyDataSetChanged();
            }
        });
    }

    /**
     * Third level, vertical. A leaf here gives pathText from the first three level names.
     */
    public void setMyAdapter3() {
        myAdapter3 = new MyAdapter3(context, list7);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView3.setLayoutManager(linearLayoutManager);
        recyclerView3.setAdapter(myAdapter3);

        myAdapter3.setOnClickListener(new MyAdapter3.OnClickListener() {
            @Override
            public void onClick(View view, int position, F4Serializable f4Serializable) {

                // Stored first so the leaf branch can join it into pathText.
                level3Name = " " + list7.get(position).getNodeName();
                myAdapter3.selection = position;
                myAdapter3.notifyDataSetChanged();
                list8.clear();
                list8.addAll(list7.get(position).getNextExp());

                // No children makes this node a leaf, and only list8 and list9 are emptied since
                // the columns above still show the current path.
                if (list8.size() == 0) {

                    list8.clear();
                    list9.clear();
                    linearLayout3.setVisibility(View.GONE);
                    linearLayout2.setBackground(getResources().getDrawable(R.drawable.blue_2));
                    imageView2.setImageResource(R.drawable.xsgl_3);
                    imageView3.setImageResource(R.drawable.xsgl_4);
                    textView2.setTextColor(getResources().getColor(R.color.app_blue_2));
                    y = 1;
                    times = list7.get(position).getNodeId();
                    bgaRefreshLayout.beginRefreshing();

                    pathText = level1Name + level2Name + level3Name;
                    textView2.setText(pathText);

                } else {

                    // Otherwise the first fourth-level child becomes the default and its children
                    // fill list9.
                    level4Name = " " + list8.get(0).getNodeName();
                    list9.clear();
                    list9.addAll(list8.get(0).getNextExp());

                }

                // Only the two columns below this one get their highlight reset.
                myAdapter5.selection = 0;
                myAdapter5.notifyDataSetChanged();
                myAdapter6.selection = 0;
                myAdapter6.notifyDataSetChanged();
            }
        });
    }

    /**
     * The student list, vertical. A tap opens the detail screen for that row.
     */
    public void setMyAdapter4() {
        myAdapter4 = new MyAdapter4(context, list4);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView4.setLayoutManager(linearLayoutManager);
        recyclerView4.setAdapter(myAdapter4);

        myAdapter4.setOnClickListener(new MyAdapter4.OnClickListener() {
            @Override
            public void onClick(View view, final int position, F4Serializable f4Serializable) {

                // Opens XSGL3Activity for the tapped row, passing only its nt_id; position is the
                // layout position at tap time and indexes list4 directly.
                Intent intent = new Intent(context, XSGL3Activity.class);
                intent.putExtra("nt_id", list4.get(position).getNt_id());
                startActivity(intent);
            }

        });
    }

    /**
     * Fourth level, vertical. A leaf here gives pathText from the first four level names.
     */
    public void setMyAdapter5() {
        myAdapter5 = new MyAdapter5(context, list8);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView5.setLayoutManager(linearLayoutManager);
        recyclerView5.setAdapter(myAdapter5);

        myAdapter5.setOnClickListener(new MyAdapter5.OnClickListener() {
            @Override
            public void onClick(View view, int position, F4Serializable f4Serializable) {

                // Stored first so the leaf branch can join it into pathText.
                level4Name = " " + list8.get(position).getNodeName();
                myAdapter5.selection = position;
                myAdapter5.notifyDataSetChanged();
                list9.clear();
                list9.addAll(list8.get(position).getNextExp());

                // No children makes this node a leaf; otherwise list9 now holds its children and
                // the panel stays open.
                if (list9.size() == 0) {

                    list9.clear();
                    linearLayout3.setVisibility(View.GONE);
                    linearLayout2.setBackground(getResources().getDrawable(R.drawable.blue_2));
                    imageView2.setImageResource(R.drawable.xsgl_3);
                    imageView3.setImageResource(R.drawable.xsgl_4);
                    textView2.setTextColor(getResources().getColor(R.color.app_blue_2));
                    y = 1;
                    times = list8.get(position).getNodeId();
                    bgaRefreshLayout.beginRefreshing();

                    pathText = level1Name + level2Name + level3Name + level4Name;
                    textView2.setText(pathText);

                }

                // Only the fifth column's highlight is reset, since it is the only column below
                // this one.
                myAdapter6.selection = 0;
                myAdapter6.notifyDataSetChanged();
            }
        });
    }

    /**
     * Fifth level, vertical. Every tap is handled as a leaf, since the parser builds no deeper
     * level.
     */
    public void setMyAdapter6() {
        myAdapter6 = new MyAdapter6(context, list9);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView6.setLayoutManager(linearLayoutManager);
        recyclerView6.setAdapter(myAdapter6);

        myAdapter6.setOnClickListener(new MyAdapter6.OnClickListener() {
            @Override
            public void onClick(View view, int position, F4Serializable f4Serializable) {

                // Stored first so the path below includes all five names.
                level5Name = " " + list9.get(position).getNodeName();
                myAdapter6.selection = position;
                myAdapter6.notifyDataSetChanged();

                linearLayout3.setVisibility(View.GONE);
                linearLayout2.setBackground(getResources().getDrawable(R.drawable.blue_2));
                imageView2.setImageResource(R.drawable.xsgl_3);
                imageView3.setImageResource(R.drawable.xsgl_4);
                textView2.setTextColor(getResources().getColor(R.color.app_blue_2));
                y = 1;
                // As with the other leaves, times is set before beginRefreshing so loadStudents
                // sends this node's id.
                times = list9.get(position).getNodeId();
                bgaRefreshLayout.beginRefreshing();

                pathText = level1Name + level2Name + level3Name + level4Name + level5Name;
                textView2.setText(pathText);

            }
        });
    }

    /**
     * Builds the list URL from the current filter state and page, sends it asynchronously, and
     * turns the reply into handler messages: 1 always first, then 0 with the parsed page, 5, 3 or
     * 4. Every failing outcome except codes 403 and 30000 to 30003 also calls
     * restorePageAfterFailure.
     */
    public void loadStudents() {

        // Read on each call, so the values stored at the moment of the request are the ones sent.
        userId = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();

        // y 0 filters by online state, y 1 by the picked period node, and any other value searches
        // by name; all three send the same p and num paging pair. Page 2 with DATASIZE 6 sends
        // p=2&num=6.
        if (y == 0) {
            studentListUrl = "https://ios.elvolia.com/api/V2/StudentManage/studentListOnline?user_id="
                    + userId
                    + "&token=" + token
                    + "&online=" + online
                    + "&p=" + currentPage
                    + "&num=" + DATASIZE;
        } else if (y == 1) {
            studentListUrl = "https://ios.elvolia.com/api/V2/StudentManage/studentList?user_id="
                    + userId
                    + "&token=" + token
                    + "&times=" + times
                    + "&p=" + currentPage
                    + "&num=" + DATASIZE;
        } else {
            // key goes through Uri.encode, so spaces and non-ASCII characters in the typed name
            // stay intact in the query string.
            studentListUrl = "https://ios.elvolia.com/api/V2/StudentManage/searchName?user_id="
                    + userId
                    + "&token=" + token
                    + "&key=" + Uri.encode(key)
                    + "&p=" + currentPage
                    + "&num=" + DATASIZE;
        }

        // A new OkHttpClient is built for each call. enqueue runs the callbacks on an OkHttp
        // worker thread, so they reach the views only through handler.
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(studentListUrl)
                .get()
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                // A network failure ends the spinner, toasts the exception message and steps the
                // page back if this request was a load-more.
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(4, e.getMessage()));
                restorePageAfterFailure();

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // Sent before the body is read, so the spinner ends for every reply, whatever
                // follows.
                handler.sendEmptyMessage(1);
                if (response.code() == 200) {

                    try {
                        // The whole body is read and decoded as UTF-8, then parsed as one JSON
                        // object; a parse error lands in the catch below.
                        JSONObject responseJson = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        Log.i("学生管理", responseJson.toString());
                        int code = responseJson.optInt("code");
                        // Written on the worker thread for every HTTP 200 reply that parses, even
                        // when code is not 200; the load-more callback reads it on the main
                        // thread. If the reply has no count, optInt gives 0 and the next load-more
                        // check ends at once, since (0 + 5) / 6 is 0.
                        count = responseJson.optInt("count");
                        String msg = responseJson.optString("msg");

                        if (code == 200) {

                            List<F4Serializable> datas = new ArrayList<>();
                            // If res is missing, optJSONArray returns null and res.length()
                            // throws, so the catch below toasts and steps the page back.
                            JSONArray res = responseJson.optJSONArray("res");
                            for (int i = 0; i < res.length(); i++) {

                                F4Serializable f4Serializable = new F4Serializable();
                                JSONObject jsonObject = res.optJSONObject(i);
                                // Fields are read with optString, so a missing key does not throw.
                                String s_id = jsonObject.optString("s_id");
                                String nt_id = jsonObject.optString("nt_id");
                                String name = jsonObject.optString("name");
                                String teacher = jsonObject.optString("teacher");
                                String look_time = jsonObject.optString("look_time");
                                String avatar = jsonObject.optString("avatar");
                                // This local online shadows the field of the same name only inside
                                // the loop; the field sent with the request keeps its value.
                                String online = jsonObject.optString("online");
                                String study_time = jsonObject.optString("study_time");
                                String issue = jsonObject.optString("issue");
                                String saq = jsonObject.optString("saq");
                                String logic = jsonObject.optString("logic");
                                String issue_in = jsonObject.optString("issue_in");
                                String saq_in = jsonObject.optString("saq_in");
                                String logic_in = jsonObject.optString("logic_in");
                                String one_week = jsonObject.optString("one_week");
                                String studying = jsonObject.optString("studying");
                                String label = jsonObject.optString("label");
                                String no_study = jsonObject.optString("no_study");

                                f4Serializable.setS_id(s_id);
                                f4Serializable.setNt_id(nt_id);
                                f4Serializable.setName(name);
                                f4Serializable.setTeacher(teacher);
                                f4Serializable.setLook_time(look_time);
                                f4Serializable.setAvatar(avatar);
                                f4Serializable.setOnline(online);
                                f4Serializable.setStudy_time(study_time);
                                f4Serializable.setIssue(issue);
                                f4Serializable.setSaq(saq);
                                f4Serializable.setLogic(logic);
                                f4Serializable.setIssue_in(issue_in);
                                f4Serializable.setSaq_in(saq_in);
                                f4Serializable.setLogic_in(logic_in);
                                f4Serializable.setOne_week(one_week);
                                f4Serializable.setStudying(studying);
                                f4Serializable.setLabel(label);
                                f4Serializable.setNo_study(no_study);

                                datas.add(f4Serializable);
                            }

                            // The finished page is handed over as one list in message 0, so list4
                            // itself is changed only on the main thread.
                            handler.sendMessage(handler.obtainMessage(0, datas));

                        } else if (code == 403) {

                            // Opens XSGL1Activity through case 5 and leaves currentPage as it is.
                            handler.sendEmptyMessage(5);
                        } else if (code == 30000 || code == 30001 || code == 30002 || code == 30003) {

                            //登录失效
                            handler.sendEmptyMessage(3);

                        } else {

                            // Any other server code toasts the server's msg and steps the page
                            // back if this was a load-more.
                            handler.sendMessage(handler.obtainMessage(4, msg));
                            restorePageAfterFailure();

                        }

                    } catch (Exception e) {
                        // Any exception while reading or parsing ends up here, with the same toast
                        // and page rollback as a server error.
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(4, e.getMessage()));
                        restorePageAfterFailure();
                    }
                } else {
                    // A non-200 HTTP status shows its status message, and the response is closed
                    // without reading its body.
                    handler.sendMessage(handler.obtainMessage(4, response.message()));
                    response.close();
                    restorePageAfterFailure();
                }
            }
        });
    }

    /**
     * Undoes the page increment of a failed load-more so the next load-more asks for the same page
     * again. It is posted to handler so currentPage changes on the main thread, where the delegate
     * callbacks read and write it. Example: currentPage 2 after a failed load-more drops back to
     * 1; after a failed refresh it stays 1.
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

    /**
     * Fetches the whole filter tree while the loading dialog is shown, parses up to five nested
     * levels of nextExp, and on the main thread replaces list5 and preselects the first node on
     * each level.
     */
    public void loadTimePeriods() {

        // Message 6 shows the dialog; both callbacks send 7 first, so it closes on every outcome.
        handler.sendEmptyMessage(6);
        userId = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();
        String url = "https://ios.elvolia.com/api/V2/StudentManage/timePeriod?user_id="
                + userId
                + "&token=" + token;

        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                // A network failure closes the dialog and toasts the exception message; the tree
                // keeps its previous contents.
                handler.sendEmptyMessage(7);
                handler.sendMessage(handler.obtainMessage(4, e.getMessage()));

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                handler.sendEmptyMessage(7);
                if (response.code() == 200) {

                    try {
                        // The whole body is read and decoded as UTF-8 and parsed as one JSON
                        // object; a parse error lands in the catch below.
                        JSONObject responseJson = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        Log.i("学生管理", responseJson.toString());
                        int code = responseJson.optInt("code");
                        // The tree reply's count is kept local so the list paging total stays as it was.
                        int count = responseJson.optInt("count");
                        String msg = responseJson.optString("msg");

                        if (code == 200) {

                            // The tree is built in levels and copied into list5 on the main thread
                            // only for a code 200 response, so any other result keeps the previous tree.
                            final List<F4Serializable> levels = new ArrayList<>();
                            JSONArray data = responseJson.optJSONArray("data");

                            // If "data" is missing or empty, nothing is posted. list5 to list9
                            // keep whatever they held before.
                            if (data != null && data.length() > 0) {
                                // Each level reads the same four fields with optString, and the
                                // nested loops walk nextExp down four times, so nodes on the fifth
                                // level get no nextExp list.
                                for (int i = 0; i < data.length(); i++) {

                                    F4Serializable f4Serializable = new F4Serializable();
                                    JSONObject object = data.optJSONObject(i);
                                    f4Serializable.setNodeId(object.optString("nodeId"));
                                    f4Serializable.setParentId(object.optString("parentId"));
                                    f4Serializable.setNodeName(object.optString("nodeName"));
                                    f4Serializable.setCmapus(object.optString("cmapus"));

                                    List<F4Serializable> zlist = new ArrayList<>();
                                    JSONArray nextExp1 = object.optJSONArray("nextExp");
                                    if (nextExp1 != null && nextExp1.length() > 0) {
                                        for (int j = 0; j < nextExp1.length(); j++) {

                                            F4Serializable f4Serializable2 = new F4Serializable();
                                            JSONObject object1 = nextExp1.optJSONObject(j);
                                            f4Serializable2.setNodeId(object1.optString("nodeId"));
                                            f4Serializable2.setParentId(object1.optString("parentId"));
                                            f4Serializable2.setNodeName(object1.optString("nodeName"));
                                            f4Serializable2.setCmapus(object1.optString("cmapus"));

                                            List<F4Serializable> zlist1 = new ArrayList<>();
                                            JSONArray nextExp2 = object1.optJSONArray("nextExp");
                                            if (nextExp2 != null && nextExp2.length() > 0) {
                                                for (int k = 0; k < nextExp2.length(); k++) {

                                                    F4Serializable f4Serializable3 = new F4Serializable();
                                                    JSONObject object2 = nextExp2.optJSONObject(k);
                                                    f4Serializable3.setNodeId(object2.optString("nodeId"));
                                                    f4Serializable3.setParentId(object2.optString("parentId"));
                                                    f4Serializable3.setNodeName(object2.optString("nodeName"));
                                                    f4Serializable3.setCmapus(object2.optString("cmapus"));

                                                    List<F4Serializable> zlist2 = new ArrayList<>();
                                                    JSONArray nextExp3 = object2.optJSONArray("nextExp");
                                                    if (nextExp3 != null && nextExp3.length() > 0) {
                                                        for (int l = 0; l < nextExp3.length(); l++) {

                                                            F4Serializable f4Serializable4 = new F4Serializable();
                                                            JSONObject object3 = nextExp3.optJSONObject(l);
                                                            f4Serializable4.setNodeId(object3.optString("nodeId"));
                                                            f4Serializable4.setParentId(object3.optString("parentId"));
                                                            f4Serializable4.setNodeName(object3.optString("nodeName"));
                                                            f4Serializable4.setCmapus(object3.optString("cmapus"));

                                                            List<F4Serializable> zlist3 = new ArrayList<>();
                                                            JSONArray nextExp4 = object3.optJSONArray("nextExp");
                                                            if (nextExp4 != null && nextExp4.length() > 0) {
                                                                for (int m = 0; m < nextExp4.length(); m++) {

                                                                    F4Serializable f4Serializable5 = new F4Serializable();
                                                                    JSONObject object4 = nextExp4.optJSONObject(m);
                                                                    f4Serializable5.setNodeId(object4.optString("nodeId"));
                                                                    f4Serializable5.setParentId(object4.optString("parentId"));
                                                                    f4Serializable5.setNodeName(object4.optString("nodeName"));
                                                                    f4Serializable5.setCmapus(object4.optString("cmapus"));

                                                                    zlist3.add(f4Serializable5);
                                                                }
                                                            }
                                                            f4Serializable4.setNextExp(zlist3);
                                                            zlist2.add(f4Serializable4);
                                                        }
                                                    }
                                                    f4Serializable3.setNextExp(zlist2);
                                                    zlist1.add(f4Serializable3);
                                                }
                                            }
                                            f4Serializable2.setNextExp(zlist1);
                                            zlist.add(f4Serializable2);
                                        }
                                    }
                                    // setNextExp runs even when nextExp is absent or empty, giving
                                    // an empty list, and the size() calls in the click handlers
                                    // and in the runnable below rely on that for levels one to
                                    // four.
                                    f4Serializable.setNextExp(zlist);
                                    levels.add(f4Serializable);
                                }

                                // levels is not touched again by the worker thread after this
                                // post, so the runnable can read it without a copy.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {

                                        // All five lists are cleared first, so a tree shallower
                                        // than the previous one leaves no stale columns.
                                        list5.clear();
                                        list5.addAll(levels);
                                        list6.clear();
                                        list7.clear();
                                        list8.clear();
                                        list9.clear();

                                        if (list5.size() != 0) {
                                            level1Name = list5.get(0).getNodeName();
                                        }

                                        // The first top-level node is highlighted, and the block
                                        // below follows first children down, the same default
                                        // chain the click handlers build.
                                        myAdapter1.selection = 0;
                                        myAdapter1.notifyDataSetChanged();

                                        // Example: if the first node A has children B1 and B2 and
                                        // B1 has none, list6 becomes [B1, B2], level2Name becomes
                                        // " B1", and list7 to list9 stay empty from the clears
                                        // above.
                                        if (list5.get(0).getNextExp().size() != 0) {

                                            list6.clear();
                                            list6.addAll(list5.get(0).getNextExp());
                                            level2Name = " " + list6.get(0).getNodeName();
                                            Log.i("s2", "" + level2Name);
                                            myAdapter2.selection = 0;
                                            myAdapter2.notifyDataSetChanged();

                                            if (list6.get(0).getNextExp().size() != 0) {

                                                list7.clear();
                                                list7.addAll(list6.get(0).getNextExp());
                                                level3Name = " " + list7.get(0).getNodeName();
                                                myAdapter3.selection = 0;
                                                myAdapter3.notifyDataSetChanged();

                                                if (list7.get(0).getNextExp().size() != 0) {

                                                    list8.clear();
                                                    list8.addAll(list7.get(0).getNextExp());
                                                    level4Name = " " + list8.get(0).getNodeName();
                                                    myAdapter5.selection = 0;
                                                    myAdapter5.notifyDataSetChanged();

                                                    if (list8.get(0).getNextExp().size() == 0) {

                                                        list9.clear();

                                                    } else {

                                                        list9.clear();
                                                        list9.addAll(list8.get(0).getNextExp());

                                                    }

                                                    // myAdapter6 is reset only when level 4 exists.
                                                    // Shallower trees leave list9 empty.
                                                    myAdapter6.selection = 0;
                                                    myAdapter6.notifyDataSetChanged();
                                                }
                                            }
                                        }
                                        // These notifies also redraw columns that were cleared but
                                        // not refilled, such as list7 to list9 in the example
                                        // above; myAdapter2's selection keeps its old value when
                                        // list6 stays empty.
                                        myAdapter2.notifyDataSetChanged();
                                        myAdapter3.notifyDataSetChanged();
                                        myAdapter5.notifyDataSetChanged();
                                        myAdapter6.notifyDataSetChanged();
                                    }
                                });
                            }

                        } else if (code == 30000 || code == 30001 || code == 30002 || code == 30003) {

                            //登录失效
                            handler.sendEmptyMessage(3);

                        } else {

                            // Any other server code only toasts the server's msg; the tree keeps
                            // its previous contents.
                            handler.sendMessage(handler.obtainMessage(4, msg));

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception while reading or parsing the tree, including a missing
                        // data array, is toasted here.
                        handler.sendMessage(handler.obtainMessage(4, e.getMessage()));
                    }
                } else {
                    // A non-200 HTTP status shows its status message, and the response is closed
                    // without reading its body.
                    handler.sendMessage(handler.obtainMessage(4, response.message()));
                    response.close();
                }
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Puts back the loading text and image that the last-page branch of load-more may have
        // replaced, then reloads from page 1.
        defineBAGRefreshWithLoadView.updateLoadingMoreText("加载中...");
        defineBAGRefreshWithLoadView.showLoadingMoreImg();
        // Reset before loadStudents, which puts currentPage into the p parameter of the URL.
        currentPage = 1;
        loadStudents();
        // loadStudents only enqueues the request, and its result reaches handleMessage later on the main
        // thread. This assignment runs in the same main-thread step, so case 0 and case 1 already
        // see 1 when they pick between endRefreshing and endLoadingMore.
        bgaRefreshType = 1;
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // currentPage is the page just loaded and the page count is count / DATASIZE rounded up. With
        // count 14 and DATASIZE 6 that is 3. Pages 2 and 3 are fetched, and the next attempt at
        // currentPage 3 stops here.
        if (currentPage >= (count + DATASIZE - 1) / DATASIZE) {
            // Past the last page the footer shows the other text, its image hides, and message 2
            // ends loading-more one second later.
            defineBAGRefreshWithLoadView.updateLoadingMoreText("没有更多数据了");
            defineBAGRefreshWithLoadView.hideLoadingMoreImg();
            handler.sendEmptyMessageDelayed(2, 1000);
        } else {
            // Advanced before the request so the URL carries the next page;
            // restorePageAfterFailure takes it back if that request fails.
            currentPage = currentPage + 1;
            loadStudents();
            // This is set after loadStudents returns, for the same reason as in the refresh callback: the
            // response is handled on the main thread only after this method finishes.
            bgaRefreshType = 2;
        }
        return true;
    }

    /**
     * An inner, non-static class, so onReceive can call this activity's finish and reach its
     * bgaRefreshLayout.
     */
    public class UpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Receives the "update" broadcast registered in initLoading. With the string extra "f"
            // "1" the screen closes; any other value, or none, reloads the list.
            if ("1".equals(intent.getStringExtra("f"))) {
                finish();
            } else {
                bgaRefreshLayout.beginRefreshing();
            }
        }
    }

    /**
     * Top-level column adapter; MyAdapter2, MyAdapter3, MyAdapter5 and MyAdapter6 share its shape.
     * It keeps the caller's list by reference and only reads it, while the activity changes that
     * list and sends the notify.
     */
    public static class MyAdapter1 extends RecyclerView.Adapter<MyAdapter1.ViewHolder> {

        OnClickListener listener;
        OnLongClickListener longListener;

        Context context;
        List<F4Serializable> list;
        /**
         * -1 highlights nothing until a row is picked or loadTimePeriods presets 0. Callers must call
         * notifyDataSetChanged after changing it.
         */
        int selection = -1;

        /**
         * The list is kept by reference, so the activity's clear and addAll on list5 show here
         * after notifyDataSetChanged.
         */
        public MyAdapter1(Context context, List<F4Serializable> list) {
            this.context = context;
            this.list = list;
        }

        /**
         * One listener is kept; a later call replaces the earlier one, and with none set taps do
         * nothing.
         */
        public void setOnClickListener(OnClickListener listener) {
            this.listener = listener;
        }

        public void setOnLongClickListener(OnLongClickListener listener) {
            this.longListener = listener;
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
                    public void onClick(View view) {
                        // getLayoutPosition is read at tap time, so the index passed to the
                        // listener and used on list is the row's current position.
                        if (listener != null) listener.onClick(view, getLayoutPosition(), list.get(getLayoutPosition()));
                    }
                });

                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (longListener != null) longListener.OnLongClick(view, getLayoutPosition(), list.get(getLayoutPosition()));
                        return true;
                    }
                });

            }
        }

        /**
         * position is the layout position at tap time, and f4Serializable the element of list at
         * that position.
         */
        public interface OnClickListener {
            void onClick(View view, int position, F4Serializable f4Serializable);
        }

        public  interface OnLongClickListener {
            void OnLongClick(View view, int position, F4Serializable f4Serializable);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_activity_xsgl_2_1, parent, false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            holder.textView.setText(list.get(position).getNodeName());

            // The picked row gets blue text and a visible marker view; other rows hide it with
            // INVISIBLE, which keeps its space in the row.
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
            // Reads the live list size, so clearing the activity's list empties the column on the
            // next notify.
            return list.size();
        }

    }

    /**
     * Second-level adapter with its own row layout; only the text colour marks the selected row,
     * and binding leaves the holder's view as it was.
     */
    public static class MyAdapter2 extends RecyclerView.Adapter<MyAdapter2.ViewHolder> {

        OnClickListener listener;
        OnLongClickListener longListener;

        Context context;
        List<F4Serializable> list;
        /**
         * -1 until a row is tapped or loadTimePeriods sets 0; the click handler of the top level
         * resets it to 0.
         */
        int selection = -1;

        public MyAdapter2(Context context, List<F4Serializable> list) {
            this.context = context;
            this.list = list;
        }

        public void setOnClickListener(OnClickListener listener) {
            this.listener = listener;
        }

        public void setOnLongClickListener(OnLongClickListener listener) {
            this.longListener = listener;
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
                    public void onClick(View view) {
                        if (listener != null) listener.onClick(view, getLayoutPosition(), list.get(getLayoutPosition()));
                    }
                });

                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (longListener != null) longListener.OnLongClick(view, getLayoutPosition(), list.get(getLayoutPosition()));
                        return true;
                    }
                });


            }
        }

        public interface OnClickListener {
            void onClick(View view, int position, F4Serializable f4Serializable);
        }

        public  interface OnLongClickListener {
            void OnLongClick(View view, int position, F4Serializable f4Serializable);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_activity_xsgl_2_2, parent, false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            holder.textView.setText(list.get(position).getNodeName());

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

    }

    /**
     * Third-level adapter; the text colour marks the selection, and the holder's view is hidden on
     * the last row only. With three rows, rows 0 and 1 show it and row 2 does not.
     */
    public static class MyAdapter3 extends RecyclerView.Adapter<MyAdapter3.ViewHolder> {

        OnClickListener listener;
        OnLongClickListener longListener;

        Context context;
        List<F4Serializable> list;
        /**
         * -1 until set; the click handlers of the two levels above and loadTimePeriods reset it to
         * 0.
         */
        int selection = -1;

        public MyAdapter3(Context context, List<F4Serializable> list) {
            this.context = context;
            this.list = list;
        }

        public void setOnClickListener(OnClickListener listener) {
            this.listener = listener;
        }

        public void setOnLongClickListener(OnLongClickListener listener) {
            this.longListener = listener;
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
                    public void onClick(View view) {
                        if (listener != null) listener.onClick(view, getLayoutPosition(), list.get(getLayoutPosition()));
                    }
                });

                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (longListener != null) longListener.OnLongClick(view, getLayoutPosition(), list.get(getLayoutPosition()));
                        return true;
                    }
                });

            }
        }

        public interface OnClickListener {
            void onClick(View view, int position, F4Serializable f4Serializable);
        }

        public  interface OnLongClickListener {
            void OnLongClick(View view, int position, F4Serializable f4Serializable);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_activity_xsgl_2_3, parent, false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            holder.textView.setText(list.get(position).getNodeName());

            if (selection == position) {
                holder.textView.setTextColor(context.getResources().getColor(R.color.app_blue_2));
            } else {
                holder.textView.setTextColor(context.getResources().getColor(R.color.app_black));
            }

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

    }

    /**
     * Student row adapter over list4 with no selection state; a tap goes to the listener set in
     * setMyAdapter4.
     */
    public static class MyAdapter4 extends RecyclerView.Adapter<MyAdapter4.ViewHolder> {

        OnClickListener listener;
        OnLongClickListener longListener;

        Context context;
        List<F4Serializable> list;

        public void setOnClickListener(OnClickListener listener) {
            this.listener = listener;
        }

        public void setOnLongClickListener(OnLongClickListener listener) {
            this.longListener = listener;
        }

        public MyAdapter4(Context context, List<F4Serializable> list) {
            this.context = context;
            this.list = list;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            RoundCornerImageView cornerImageView;
            TextView textView1, textView2, textView3, textView4, textView5, textView6;
            ImageView imageView, imageViewStar;

            public ViewHolder(View itemView) {
                super(itemView);
                cornerImageView = (RoundCornerImageView) itemView.findViewById(R.id.cornerImageView);
                textView1 = (TextView) itemView.findViewById(R.id.textView1);
                textView2 = (TextView) itemView.findViewById(R.id.textView2);
                textView3 = (TextView) itemView.findViewById(R.id.textView3);
                textView4 = (TextView) itemView.findViewById(R.id.textView4);
                textView5 = (TextView) itemView.findViewById(R.id.textView5);
                textView6 = (TextView) itemView.findViewById(R.id.textView6);
                imageView = (ImageView) itemView.findViewById(R.id.imageView);
                imageViewStar = (ImageView) itemView.findViewById(R.id.imageViewStar);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) listener.onClick(view, getLayoutPosition(), list.get(getLayoutPosition()));
                    }
                });

                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (longListener != null) longListener.OnLongClick(view, getLayoutPosition(), list.get(getLayoutPosition()));
                        return true;
                    }
                });

            }
        }

        public interface OnClickListener {
            void onClick(View view, int position, F4Serializable f4Serializable);
        }

        public  interface OnLongClickListener {
            void OnLongClick(View view, int position, F4Serializable f4Serializable);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_activity_xsgl_2_4, parent, false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            // Glide loads the avatar string from the row into the rounded image view.
            Glide.with(context).load(list.get(position).getAvatar()).into(holder.cornerImageView);
            // issue_in, saq_in and logic_in are parsed as integers and summed, and textView1 shows
            // only when the sum is positive. Values 0, 2 and 0 give 2, so textView1 is visible; 0,
            // 0 and 0 hide it with GONE.
            int i = Integer.parseInt(list.get(position).getIssue_in()) + Integer.parseInt(list.get(position).getSaq_in());
            if (i + Integer.parseInt(list.get(position).getLogic_in()) > 0) {
                holder.textView1.setVisibility(View.VISIBLE);
            } else {
                holder.textView1.setVisibility(View.GONE);
            }
            holder.textView2.setText(list.get(position).getName());
            holder.textView3.setText("学习总时长："+list.get(position).getStudy_time());
            holder.textView4.setText("本周学习时长："+list.get(position).getOne_week());
            // online "1" shows xsgl_5, the same image the online toggle shows when off, and any
            // other value shows xsgl_7.
            if(list.get(position).getOnline().equals("1")){
                holder.imageView.setImageResource(R.drawable.xsgl_5);
            }else {
                holder.imageView.setImageResource(R.drawable.xsgl_7);
            }

            // An empty studying or label value shows the placeholder text instead.
            if (TextUtils.isEmpty(list.get(position).getStudying())) {
                holder.textView5.setText("暂无数据");
            } else {
                holder.textView5.setText(list.get(position).getStudying());
            }

            if (TextUtils.isEmpty(list.get(position).getLabel())) {
                holder.textView6.setText("暂无数据");
            } else {
                holder.textView6.setText(list.get(position).getLabel());
            }

            // no_study "1" shows the star image through Glide; any other value hides the view with
            // GONE.
            if(list.get(position).getNo_study().equals("1")){
                holder.imageViewStar.setVisibility(View.VISIBLE);
                Glide.with(context).load(R.drawable.star).into(holder.imageViewStar);
            }else {
                holder.imageViewStar.setVisibility(View.GONE);
            }

        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    /**
     * Fourth-level adapter; binds like MyAdapter3 and reuses the row layout
     * list_activity_xsgl_2_3.
     */
    public static class MyAdapter5 extends RecyclerView.Adapter<MyAdapter5.ViewHolder> {

        OnClickListener listener;
        OnLongClickListener longListener;

        Context context;
        List<F4Serializable> list;
        /**
         * -1 until set; the click handlers of the three levels above and loadTimePeriods reset it
         * to 0.
         */
        int selection = -1;

        public MyAdapter5(Context context, List<F4Serializable> list) {
            this.context = context;
            this.list = list;
        }

        public void setOnClickListener(OnClickListener listener) {
            this.listener = listener;
        }

        public void setOnLongClickListener(OnLongClickListener listener) {
            this.longListener = listener;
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
                    public void onClick(View view) {
                        if (listener != null) listener.onClick(view, getLayoutPosition(), list.get(getLayoutPosition()));
                    }
                });

                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (longListener != null) longListener.OnLongClick(view, getLayoutPosition(), list.get(getLayoutPosition()));
                        return true;
                    }
                });

            }
        }

        public interface OnClickListener {
            void onClick(View view, int position, F4Serializable f4Serializable);
        }

        public  interface OnLongClickListener {
            void OnLongClick(View view, int position, F4Serializable f4Serializable);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_activity_xsgl_2_3, parent, false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            holder.textView.setText(list.get(position).getNodeName());

            if (selection == position) {
                holder.textView.setTextColor(context.getResources().getColor(R.color.app_blue_2));
            } else {
                holder.textView.setTextColor(context.getResources().getColor(R.color.app_black));
            }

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

    }

    /**
     * Fifth-level adapter; same binding and row layout as MyAdapter3 and MyAdapter5.
     */
    public static class MyAdapter6 extends RecyclerView.Adapter<MyAdapter6.ViewHolder> {

        OnClickListener listener;
        OnLongClickListener longListener;

        Context context;
        List<F4Serializable> list;
        /**
         * -1 until set; each click handler of a level above and loadTimePeriods reset it to 0, and
         * its own click handler sets the tapped row.
         */
        int selection = -1;

        public MyAdapter6(Context context, List<F4Serializable> list) {
            this.context = context;
            this.list = list;
        }

        public void setOnClickListener(OnClickListener listener) {
            this.listener = listener;
        }

        public void setOnLongClickListener(OnLongClickListener listener) {
            this.longListener = listener;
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
                    public void onClick(View view) {
                        if (listener != null) listener.onClick(view, getLayoutPosition(), list.get(getLayoutPosition()));
                    }
                });

                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (longListener != null) longListener.OnLongClick(view, getLayoutPosition(), list.get(getLayoutPosition()));
                        return true;
                    }
                });

            }
        }

        public interface OnClickListener {
            void onClick(View view, int position, F4Serializable f4Serializable);
        }

        public  interface OnLongClickListener {
            void OnLongClick(View view, int position, F4Serializable f4Serializable);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_activity_xsgl_2_3, parent, false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            holder.textView.setText(list.get(position).getNodeName());

            if (selection == position) {
                holder.textView.setTextColor(context.getResources().getColor(R.color.app_blue_2));
            } else {
                holder.textView.setTextColor(context.getResources().getColor(R.color.app_black));
            }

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

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initLoading. Without it the receiver stays registered after the
        // activity is gone.
        unregisterReceiver(updateReceiver);
    }

}
