/*
 * Runs a points screen with three parts: a header showing three ranking figures from a ranking
 * endpoint, a row of shortcut tiles that open other screens, and a paged pull-to-refresh list of
 * company articles. Both network requests run on OkHttp's background threads. Their results reach
 * the views only through numbered messages to one Handler created on the main thread, and that
 * Handler alone changes the shared lists and the adapter. A refresh resets the page to 1 and its
 * reply replaces the list, while loading more increments the page and its reply appends to it.
 * initViews must run first, because it binds the views, the preferences and the handler that
 * setListeners and loadRanking rely on.
 */
package com.elvolia.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elvolia.android.R;
import com.elvolia.bean.ActivityJFGL1Bean;
import com.elvolia.bean.Fragment1Bean;
import com.elvolia.bgarefresh.DefineBAGRefreshWithLoadView;
import com.elvolia.common.MyLog;
import com.elvolia.util.DensityUtil;
import com.elvolia.util.UtilImageLoader;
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
 * Acts as the refresh layout's delegate, so pull-down and load-more gestures call back into this
 * activity and start the article requests.
 */
public class ActivityJFGL1 extends ActivityBase implements BGARefreshLayout.BGARefreshLayoutDelegate {

    ImageView imageView;
    TextView textView, textView1, textView2, textView3;
    RelativeLayout relativeLayout1, relativeLayout2, relativeLayout3, relativeLayout4;
    RecyclerView recyclerView;
    Context context;
    BGARefreshLayout bgaRefreshLayout;
    DefineBAGRefreshWithLoadView defineBAGRefreshWithLoadView;
    /**
     * Page size sent as the "number" query parameter; the last-page check in
     * onBGARefreshLayoutBeginLoadingMore also divides by it.
     */
    int DATASIZE = 10;
    /**
     * One-based page index. A refresh resets it to 1 and each load-more increments it before the
     * request is built.
     */
    int currentPage = 1;
    /**
     * Total article count taken from the last successful list reply. It stays 0 until the first
     * reply arrives.
     */
    int count = 0;
    /**
     * Records which gesture is in flight, 1 for refresh and 2 for load more, so the handler knows
     * whether to end refreshing and replace the list or end loading more and append. It starts at
     * -1 and is set only in the two delegate callbacks.
     */
    int bgaRefreshType = -1;
    /**
     * Backing list shared with MyAdapter, which keeps this same reference. It must therefore be
     * mutated in place (clear, addAll) on the main thread and never reassigned, or the adapter
     * would keep showing the old list.
     */
    List<Fragment1Bean> fragment1BeanList = new ArrayList<>();
    MyAdapter myAdapter;
    /**
     * This instance is replaced in initViews by the handler that holds the message switch.
     * Messages sent before that assignment would reach this plain Handler and be dropped.
     */
    Handler handler = new Handler();
    String userId, token;
    UtilSharedPreferences sharedPreferences;
    String adminid;
    String finterface;
    /**
     * Holds the entries from the most recent ranking reply. Only the first entry feeds the header.
     */
    List<ActivityJFGL1Bean> activityJFGL1BeanList = new ArrayList<>();
    String[] ss = {"sum", "month", "week"};
    /**
     * Ranking period placed into the ranking URL path; it starts as "sum".
     */
    String type = "sum";
    LinearLayoutManager linearLayoutManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jfgl_1);

        initViews();

        setListeners();

        // loadRanking sends its messages to the handler that initViews assigns, so it must run after initViews.
        loadRanking();
    }

    /**
     * Binds the views, sets up preferences, the refresh header and footer, the message handler and
     * the adapter, and finally triggers the first refresh.
     */
    public void initViews() {
        imageView = (ImageView) findViewById(R.id.imageView);
        textView = (TextView) findViewById(R.id.textView);
        textView1 = (TextView) findViewById(R.id.textView1);
        textView2 = (TextView) findViewById(R.id.textView2);
        textView3 = (TextView) findViewById(R.id.textView3);
        relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
        relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
        relativeLayout3 = (RelativeLayout) findViewById(R.id.relativeLayout3);
        relativeLayout4 = (RelativeLayout) findViewById(R.id.relativeLayout4);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        bgaRefreshLayout = (BGARefreshLayout) findViewById(R.id.bgaRefreshLayout);

        // The context field is set here, so every listener and dialog that reads it depends on
        // initViews having run.
        context = this;

        sharedPreferences = new UtilSharedPreferences(context);

        // The two true flags configure the custom refresh view holder, which then supplies both
        // the pull-down header and the load-more footer for the layout.
        defineBAGRefreshWithLoadView = new DefineBAGRefreshWithLoadView(getActivity(), true, true);
        bgaRefreshLayout.setRefreshViewHolder(defineBAGRefreshWithLoadView);
        defineBAGRefreshWithLoadView.updateLoadingMoreText("加载中...");
        bgaRefreshLayout.setDelegate(this);

        // Every network callback posts here instead of touching views directly, because OkHttp
        // calls onResponse and onFailure off the main thread. Message codes: 0 delivers an article
        // page, 1 ends refresh or load-more after a failure, 2 ends load-more, 3 and 4 show and
        // hide the loading dialog, 5 toasts the text in obj, 6 handles an expired login, and 7
        // delivers ranking entries.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // On a refresh the old articles are cleared just before the new page is
                        // added, so the list shows only page 1. On a load-more the page is
                        // appended, so after pages 1 and 2 with DATASIZE 10 the list holds up to
                        // 20 items.
                        if (bgaRefreshType == 1) {
                            fragment1BeanList.clear();
                            bgaRefreshLayout.endRefreshing();
                        } else {
                            bgaRefreshLayout.endLoadingMore();
                        }
                        // obj is the freshly built list from requestData. It is copied into the
                        // shared list here, on the main thread, which avoids mutating the
                        // adapter's data from the network thread.
                        List<Fragment1Bean> datas = ((List<Fragment1Bean>) msg.obj);
                        fragment1BeanList.addAll(datas);
                        myAdapter.notifyDataSetChanged();
                        break;
                    // Sent for network failures, non-200 replies, non-200 codes and parse errors.
                    // It only stops the spinner, leaving the current list unchanged.
                    case 1:
                        if (bgaRefreshType == 1) {
                            bgaRefreshLayout.endRefreshing();
                        } else {
                            bgaRefreshLayout.endLoadingMore();
                        }
                        break;
                    // Sent one second after the footer switches to its no-more-data text, so the
                    // message is visible before the footer closes.
                    case 2:
                        bgaRefreshLayout.endLoadingMore();
                        break;
                    case 3:
                        showLoadingDialog();
                        break;
                    case 4:
                        hideLoadingDialog();
                        break;
                    case 5:
                        Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        break;
                    // Sent when the ranking reply carries a code from 30000 to 30003. The user is
                    // sent to login with position "other", and setLeave(null) is then called on
                    // the stored preferences.
                    case 6:
                        Toast.makeText(context, getResources().getString(R.string.token_is_null), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(context, ActivityLogin.class);
                        intent.putExtra("position", "other");
                        startActivity(intent);
                        sharedPreferences.setLeave(null);
                        break;
                    case 7:
                        List<ActivityJFGL1Bean> activityJFGL1Beans = (List<ActivityJFGL1Bean>) msg.obj;
                        // Only the first entry's three figures are shown, and only when the
                        // ranking reply holds at least one entry.
                        if (activityJFGL1BeanList.size() > 0) {
                            activityJFGL1BeanList.clear();
                        }
                        activityJFGL1BeanList.addAll(activityJFGL1Beans);
                        if (activityJFGL1BeanList.size() > 0) {
                            textView1.setText(activityJFGL1BeanList.get(0).getAdminSummation());
                            textView2.setText(activityJFGL1BeanList.get(0).getAdminAdditional());
                            textView3.setText(activityJFGL1BeanList.get(0).getAdminSum());
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        // The adapter has to exist before beginRefreshing below, because the refresh reply's
        // message 0 calls myAdapter.notifyDataSetChanged.
        setMyAdapter();

        // Starts the pull-down animation, which calls onBGARefreshLayoutBeginRefreshing and so
        // requests page 1 as the screen opens.
        bgaRefreshLayout.beginRefreshing();
    }

    public void setListeners() {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Opens a small bottom-anchored popup with two actions: adding a target and viewing the
        // team. The permission value from preferences gates both.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Created afresh on every tap. The listener below captures it as final so each
                // branch can dismiss this particular dialog.
                final Dialog dialog = new Dialog(context, R.style.my_dialog);
                dialog.setCanceledOnTouchOutside(true);
                LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_activity_jfgl, null);
                TextView textView1 = (TextView) linearLayout.findViewById(R.id.textView1);
                TextView textView2 = (TextView) linearLayout.findViewById(R.id.textView2);
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.textView1:
                                // Permission value "3" is refused with a toast and the dialog
                                // stays open. Any other value opens ActivityJFGL8 and closes the
                                // dialog.
                                if (sharedPreferences.getAdmin_permissionsnum().equals("3")) {
                                    Toast.makeText(context, "董事无法添加目标", Toast.LENGTH_SHORT).show();
                                } else {
                                    Intent intent1 = new Intent(context, ActivityJFGL8.class);
                                    startActivity(intent1);
                                    dialog.dismiss();
                                }
                                break;
                            case R.id.textView2://查看团队
                                // Only values "2" and "3" may open ActivityJFGL10. The dialog
                                // closes in both branches, and the value read is kept in the
                                // admin_permissionsnum field.
                                admin_permissionsnum = sharedPreferences.getAdmin_permissionsnum();
                                if (!admin_permissionsnum.equals("2") && !admin_permissionsnum.equals("3")) {
                                    Toast.makeText(ActivityJFGL1.this, "非管理者不能查看", Toast.LENGTH_SHORT).show();
                                    dialog.dismiss();
                                } else {
                                    Intent intent2 = new Intent(context, ActivityJFGL10.class);
                                    startActivity(intent2);
                                    dialog.dismiss();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                };
                textView1.setOnClickListener(listener);
                textView2.setOnClickListener(listener);
                dialog.setContentView(linearLayout);
                Window window = dialog.getWindow();
                // The popup is pinned to the bottom with an x offset equal to the full screen
                // width. Its size is one third of the width by one seventh of the height, so on a
                // 1080x1920 screen it measures 360 by 274 pixels, 1920/7 being truncated.
                window.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.x = getResources().getDisplayMetrics().widthPixels;
                lp.y = 0;
                lp.width = getResources().getDisplayMetrics().widthPixels / 3;
                lp.height = getResources().getDisplayMetrics().heightPixels / 7;
                window.setAttributes(lp);
                dialog.show();
            }
        });
        //榜主明细
        relativeLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, ActivityBZMX.class));
            }
        });
        //CRM
        relativeLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CRCM_Activity.class);
                startActivity(intent);
            }
        });
        // Opens ActivityJFGL3, using the same launch pattern as the other tiles.
        relativeLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ActivityJFGL3.class);
                startActivity(intent);
            }
        });
        //信息查找
        relativeLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, XXCZ1Activity.class));
            }
        });
    }

    /**
     * Written only by the team-view branch of the popup listener, which uses it straight away.
     */
    String admin_permissionsnum;

    //加分排行
    public void loadRanking() {
        // Message 3 shows the loading dialog. Both callbacks send message 4 before anything else,
        // so the dialog closes whether the request fails or succeeds.
        handler.sendEmptyMessage(3);
        userId = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();
        // The admin id, user id and token all come from stored preferences and become path
        // segments, in the order type/admin/user/token.
        adminid = sharedPreferences.getUser_admin();
        finterface = "https://ios.appserver.example/api/v2-additional-ranking/" + type + "/" + adminid + "/" + userId + "/" + token;
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(finterface).get().build();
        // log the request without the token
        MyLog.info("https://ios.appserver.example/api/v2-additional-ranking/" + type + "/" + adminid + "/" + userId);
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(4);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(4);
                // Only HTTP 200 bodies are parsed. For any other status the body is closed and the
                // HTTP reason phrase is toasted through message 5.
                if (response.code() == 200) {
                    try {
                        JSONObject responseJson = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        Log.i("responseJson", responseJson.toString());
                        // getInt and getJSONArray throw when "code" or "data" is missing, and the
                        // catch below turns that into a toast of the exception message. msg is
                        // read with optString, so a missing msg does not throw.
                        int code = responseJson.getInt("code");
                        String msg = responseJson.optString("msg");
                        if (code == 200) {
                            List<ActivityJFGL1Bean> beanList = new ArrayList<>();
                            JSONArray data = responseJson.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                ActivityJFGL1Bean activityJFGL1Bean = new ActivityJFGL1Bean();
                                JSONObject object = data.getJSONObject(i);
                                // Each field is read with optString, so a missing field becomes an
                                // empty string rather than an error. A single incomplete entry
                                // therefore does not discard the whole ranking.
                                String adminNumber = object.optString("adminNumber");
                                String adminId = object.optString("adminId");
                                String adminIntegral = object.optString("adminIntegral");
                                String adminName = object.optString("adminName");
                                String adminSum = object.optString("adminSum");
                                String adminAdditional = object.optString("adminAdditional");
                                String adminSummation = object.optString("adminSummation");

                                activityJFGL1Bean.setAdminNumber(adminNumber);
                                activityJFGL1Bean.setAdminId(adminId);
                                activityJFGL1Bean.setAdminIntegral(adminIntegral);
                                activityJFGL1Bean.setAdminName(adminName);
                                activityJFGL1Bean.setAdminSum(adminSum);
                                activityJFGL1Bean.setAdminAdditional(adminAdditional);
                                activityJFGL1Bean.setAdminSummation(adminSummation);

                                beanList.add(activityJFGL1Bean);
                            }
                            // The entries go to the main thread as message 7. An empty data array
                            // still replaces the stored list but leaves the header text as it was.
                            handler.sendMessage(handler.obtainMessage(7, beanList));
                        } else if (code == 30000 || code == 30001 || code == 30002 || code == 30003) {
                            handler.sendEmptyMessage(6);
                        } else {
                            handler.sendMessage(handler.obtainMessage(5, msg));
                        }
                    } catch (Exception e) {
                        handler.sendMessage(handler.obtainMessage(5, e.getMessage()));
                    }
                } else {
                    response.body().close();
                    handler.sendMessage(handler.obtainMessage(5, response.message()));
                }
            }
        });
    }

    //请求获取数据
    public void requestData() {

        // Fetches one page of company articles. number and page come from DATASIZE and
        // currentPage, so with the defaults the first call asks for number=10&page=1.
        String url = "https://ios.appserver.example/AppApi.php/V2/Article/articleList?type=company&typemun=107&number=" + DATASIZE + "&page=" + currentPage;
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).get().build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure only ends the active gesture through message 1, and no toast
                // is shown.
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200) {
                    try {
                        JSONObject responseJson = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        Log.i("Fragment11", responseJson.toString());
                        int code = responseJson.getInt("code");
                        // getString throws when "msg" is missing, which sends the reply to the
                        // catch and on to message 1 even though code may be 200.
                        responseJson.getString("msg");
                        if (code == 200) {
                            // Kept for the last-page check. Each successful page overwrites it
                            // with the server's latest total.
                            count = responseJson.getInt("count");
                            List<Fragment1Bean> fragment1BeanList2 = new ArrayList<>();
                            JSONArray data = responseJson.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject object = data.getJSONObject(i);
                                Fragment1Bean fragment1Bean = new Fragment1Bean();
                                // Unlike the ranking parser, these fields use getString, so one
                                // article missing any of them throws. The whole page is then
                                // dropped through message 1.
                                String articleId = object.getString("articleId");
                                String articleTitle = object.getString("articleTitle");
                                String articleMinTitle = object.getString("articleMinTitle");
                                String articleType = object.getString("articleType");
                                String articleTypeExplain = object.getString("articleTypeExplain");
                                String articleSort = object.getString("articleSort");
                                String articleAbstract = object.getString("articleAbstract");
                                String articleAuthor = object.getString("articleAuthor");
                                String articleContent = object.getString("articleContent");
                                String articleTime = object.getString("articleTime");
                                String articleRecommend = object.getString("articleRecommend");
                                String articleRecommendExplain = object.getString("articleRecommendExplain");
                                String articleLike = object.getString("articleLike");
                                String articleEnshrine = object.getString("articleEnshrine");
                                String articleVideo = object.getString("articleVideo");
                                String articleContentText = object.getString("articleContentText");
                                // A JSON null here becomes the text "null" rather than a Java
                                // null, which is why the video checks also compare against "null".
                                String articleBlvs = object.getString("articleBlvs");
                                // The thumbnail array is optional. A missing or empty array leaves
                                // an empty list, and the adapter then hides every image slot.
                                JSONArray articleThumbnail = object.optJSONArray("articleThumbnail");
                                List<String> list = new ArrayList<>();
                                if (articleThumbnail != null && articleThumbnail.length() > 0) {
                                    for (int j = 0; j < articleThumbnail.length(); j++) {
                                        list.add(articleThumbnail.getString(j));
                                    }
                                }
                                fragment1Bean.setArticleId(articleId);
                                fragment1Bean.setArticleTitle(articleTitle);
                                fragment1Bean.setArticleMinTitle(articleMinTitle);
                                fragment1Bean.setArticleType(articleType);
                                fragment1Bean.setArticleTypeExplain(articleTypeExplain);
                                fragment1Bean.setArticleSort(articleSort);
                                fragment1Bean.setArticleAbstract(articleAbstract);
                                fragment1Bean.setArticleAuthor(articleAuthor);
                                fragment1Bean.setArticleContent(articleContent);
                                fragment1Bean.setArticleTime(articleTime);
                                fragment1Bean.setArticleRecommend(articleRecommend);
                                fragment1Bean.setArticleRecommendExplain(articleRecommendExplain);
                                fragment1Bean.setArticleLike(articleLike);
                                fragment1Bean.setArticleEnshrine(articleEnshrine);
                                fragment1Bean.setArticleVideo(articleVideo);
                                fragment1Bean.setArticleContentText(articleContentText);
                                fragment1Bean.setArticleBlvs(articleBlvs);
                                fragment1Bean.setArticleThumbnail(list);
                                fragment1BeanList2.add(fragment1Bean);
                            }
                            // A new list is sent rather than the shared one, so the network thread
                            // never mutates data the adapter is reading.
                            Message message = handler.obtainMessage(0, fragment1BeanList2);
                            handler.sendMessage(message);
                        } else {
                            handler.sendEmptyMessage(1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(1);
                    }
                } else {
                    // The body is closed before the failure message so the connection's resources
                    // are released even though nothing is parsed.
                    response.body().close();
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Resets the footer text and spinner image, which an earlier "no more data" state may have
        // changed, so loading more works again after a refresh.
        defineBAGRefreshWithLoadView.updateLoadingMoreText("加载中...");
        defineBAGRefreshWithLoadView.showLoadingMoreImg();
        currentPage = 1;
        requestData();
        // Assigned after the request is enqueued. The value is read only when the handler
        // processes the reply's message, which comes later.
        bgaRefreshType = 1;
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Integer division sets the last page. With count 25 and DATASIZE 10, count / DATASIZE is
        // 2: pages 2 and 3 are still fetched, and only when currentPage reaches 3 does the footer
        // switch to "no more data". Refreshing resets currentPage to 1, so a later refresh re-enables
        // loading more.
        if (currentPage > count / DATASIZE) {
            defineBAGRefreshWithLoadView.updateLoadingMoreText("没有更多数据了");
            defineBAGRefreshWithLoadView.hideLoadingMoreImg();
            handler.sendEmptyMessageDelayed(2, 1000);
        } else {
            currentPage++;
            requestData();
            bgaRefreshType = 2;
        }
        // Returns true in both branches, so the footer always enters its loading state. Message 2,
        // or the reply's message 0 or 1, then ends it.
        return true;
    }

    /**
     * Creates the adapter over the shared list and wires item taps. A tap opens the video player
     * for articles with a video id and the web article screen otherwise.
     */
    public void setMyAdapter() {
        myAdapter = new MyAdapter(getActivity(), fragment1BeanList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(myAdapter);
        myAdapter.setOnClickListener(new MyAdapter.OnClickListener() {
            @Override
            public void onClick(View view, int position, Fragment1Bean bean) {
                //判断是否是视频
                if (!TextUtils.isEmpty(fragment1BeanList.get(position).getArticleBlvs()) && !fragment1BeanList.get(position).getArticleBlvs().equals("null")) {
                    Intent intent = new Intent(getActivity(), ActivityVideoPlay2.class);
                    intent.putExtra("id", fragment1BeanList.get(position).getArticleId());
                    intent.putExtra("articleTitle", fragment1BeanList.get(position).getArticleTitle());
                    intent.putExtra("blvs", fragment1BeanList.get(position).getArticleBlvs());
                    getActivity().startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), ActivityUrl.class);
                    intent.putExtra("id", fragment1BeanList.get(position).getArticleId());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Static nested adapter that renders the article rows. It shares the caller's list by
     * reference, so the count and contents it shows follow every change the activity makes to that
     * list.
     */
    public static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        List<Fragment1Bean> list;
        Context context;

        public MyAdapter(Context context, List<Fragment1Bean> list) {
            this.context = context;
            this.list = list;
        }

        OnClickListener listener;

        public void setOnClickListener(OnClickListener listener) {
            this.listener = listener;
        }

        /**
         * Row tap callback. ViewHolder calls it with the current layout position and the bean at
         * that position, and does so only when a listener is set.
         */
        public interface OnClickListener {
            void onClick(View view, int position, Fragment1Bean bean);
        }

        OnLongClickListener longListener;

        public void setOnLongClickListener(OnLongClickListener longListener) {
            this.longListener = longListener;
        }

        /**
         * Long-press callback. The holder consumes the long press by returning true whether or not
         * a listener is set.
         */
        public interface OnLongClickListener {
            void OnLongClick(View view, int position, Fragment1Bean bean);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_fragment_1, parent, false));

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // Binding runs in a fixed order: title and author, the recommended badge, thumbnail
            // slots by count, image tap handlers, then the video cover, which overrides the title
            // row for video articles.
            holder.textView1.setText(list.get(position).getArticleTitle());
            holder.textView3.setText(list.get(position).getArticleAuthor());
            // The badge and its divider show only when articleRecommend is exactly "1". Every
            // other value hides both.
            if (list.get(position).getArticleRecommend().equals("1")) {
                holder.textView2.setVisibility(View.VISIBLE);
                holder.view2.setVisibility(View.VISIBLE);
            } else {
                holder.textView2.setVisibility(View.GONE);
                holder.view2.setVisibility(View.GONE);
            }

            // The layout depends on the thumbnail count. Zero hides all image areas, one uses the
            // single side image, two fills two of the three-slot row with the third kept as
            // invisible spacing, and three or more fill all three slots, so any images beyond the
            // third are ignored.
            if (list.get(position).getArticleThumbnail().size() == 0) {
                holder.imageView.setVisibility(View.GONE);
                holder.view1.setVisibility(View.GONE);
                holder.ll_iv.setVisibility(View.GONE);
            } else if (list.get(position).getArticleThumbnail().size() == 1) {
                holder.imageView.setVisibility(View.VISIBLE);
                holder.ll_iv.setVisibility(View.GONE);
                holder.view1.setVisibility(View.INVISIBLE);
                new UtilImageLoader(context).display(holder.imageView, list.get(position).getArticleThumbnail().get(0));
            } else if (list.get(position).getArticleThumbnail().size() == 2) {
                holder.imageView.setVisibility(View.GONE);
                holder.view1.setVisibility(View.GONE);
                holder.ll_iv.setVisibility(View.VISIBLE);
                holder.imageView1.setVisibility(View.VISIBLE);
                holder.imageView2.setVisibility(View.VISIBLE);
                holder.imageView3.setVisibility(View.INVISIBLE);

                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                // Each slot is one third of the screen width minus 50dp. For a 1080-pixel screen
                // where dip2px(50) returns 150, w = (1080 - 150) / 3 = 310 and h = 310 * 7 / 10 =
                // 217.
                int w = (dm.widthPixels - DensityUtil.dip2px(context, 50)) * 1 / 3;
                int h = w * 7 / 10;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
                params.setMargins(0, 0, 0, 0);

                new UtilImageLoader(context).display(holder.imageView1, list.get(position).getArticleThumbnail().get(0));
                new UtilImageLoader(context).display(holder.imageView2, list.get(position).getArticleThumbnail().get(1));
            } else {
                holder.imageView.setVisibility(View.GONE);
                holder.view1.setVisibility(View.GONE);
                holder.ll_iv.setVisibility(View.VISIBLE);
                holder.imageView1.setVisibility(View.VISIBLE);
                holder.imageView2.setVisibility(View.VISIBLE);
                holder.imageView3.setVisibility(View.VISIBLE);

                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                int w = (dm.widthPixels - DensityUtil.dip2px(context, 50)) * 1 / 3;
                int h = w * 7 / 10;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
                params.setMargins(0, 0, 0, 0);

                new UtilImageLoader(context).display(holder.imageView1, list.get(position).getArticleThumbnail().get(0));
                new UtilImageLoader(context).display(holder.imageView2, list.get(position).getArticleThumbnail().get(1));
                new UtilImageLoader(context).display(holder.imageView3, list.get(position).getArticleThumbnail().get(2));
            }

            // The listeners capture the bound position, so a tap opens the article that was bound
            // to this row. Video articles also open the web screen from these image slots.
            holder.imageView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ActivityUrl.class);
                    intent.putExtra("id", list.get(position).getArticleId());
                    context.startActivity(intent);
                }
            });
            holder.imageView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ActivityUrl.class);
                    intent.putExtra("id", list.get(position).getArticleId());
                    context.startActivity(intent);
                }
            });
            holder.imageView3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ActivityUrl.class);
                    intent.putExtra("id", list.get(position).getArticleId());
                    context.startActivity(intent);
                }
            });
            // A video article uses the same test as the row tap. The plain title is hidden and the
            // cover block shows instead, with the title drawn over the cover.
            if (!TextUtils.isEmpty(list.get(position).getArticleBlvs()) && !list.get(position).getArticleBlvs().equals("null")) {
                holder.textView1.setVisibility(View.GONE);
                holder.relativeLayout.setVisibility(View.VISIBLE);
                holder.textView_blvs.bringToFront();
                holder.textView_blvs.setText(" " + list.get(position).getArticleTitle() + " ");

                // The cover image is requested from Polyv's image endpoint by video id. Glide is
                // asked for a fixed size of the screen width by 0.6 of it, which is 1080 x 648 for
                // a 1080-pixel-wide screen.
                String blvs_url = "http://v.polyv.net/uc/video/getImage?vid=" + list.get(position).getArticleBlvs();
                RequestOptions options = new RequestOptions().override(holder.widthPixels, (int) Math.rint(holder.widthPixels * 0.6));
                Glide.with(context).load(blvs_url).apply(options).into(holder.imageView_blvs);
                // The play button opens the video screen directly with the same three extras used
                // by the activity's row-tap handler.
                holder.imageView_play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ActivityVideoPlay2.class);
                        intent.putExtra("id", list.get(position).getArticleId());
                        intent.putExtra("articleTitle", list.get(position).getArticleTitle());
                        intent.putExtra("blvs", list.get(position).getArticleBlvs());
                        context.startActivity(intent);
                    }
                });
            } else {
                holder.textView1.setVisibility(View.VISIBLE);
                holder.relativeLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Returning the position makes every row its own view type. A recycled holder is therefore
         * reused only for the same position, so the visibility changes made in onBindViewHolder
         * never carry over to another article.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * Inner (non-static) class, so the row listeners can reach the adapter's list and listener
         * fields.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView, imageView_blvs, imageView_play;
            ImageView imageView1, imageView2, imageView3;
            TextView textView1, textView2, textView3, textView_blvs;
            View view1, view2;
            LinearLayout ll_iv;
            RelativeLayout relativeLayout;
            /**
             * Filled from the display metrics when the holder is built. widthPixels sizes the
             * video cover request in onBindViewHolder.
             */
            int widthPixels = 0, heightPixels = 0;

            public ViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.imageView);
                imageView_blvs = (ImageView) itemView.findViewById(R.id.imageView_blvs);
                imageView_play = (ImageView) itemView.findViewById(R.id.imageView_play);
                imageView1 = (ImageView) itemView.findViewById(R.id.imageView1);
                imageView2 = (ImageView) itemView.findViewById(R.id.imageView2);
                imageView3 = (ImageView) itemView.findViewById(R.id.imageView3);
                view1 = itemView.findViewById(R.id.view1);
                view2 = itemView.findViewById(R.id.view2);
                textView1 = (TextView) itemView.findViewById(R.id.textView1);
                textView2 = (TextView) itemView.findViewById(R.id.textView2);
                textView3 = (TextView) itemView.findViewById(R.id.textView3);
                textView_blvs = (TextView) itemView.findViewById(R.id.textView_blvs);
                ll_iv = (LinearLayout) itemView.findViewById(R.id.ll_iv);
                relativeLayout = (RelativeLayout) itemView.findViewById(R.id.relativeLayout);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            // Uses getLayoutPosition at tap time rather than a position captured
                            // at bind time, so the bean passed matches the row's current place in
                            // the list.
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
                getDeviceD();
            }

            /**
             * Reads the screen size once for each holder, through the adapter's context.
             */
            private void getDeviceD() {
                //屏幕信息
                DisplayMetrics dm1 = context.getResources().getDisplayMetrics();
                widthPixels = dm1.widthPixels;
                heightPixels = dm1.heightPixels;
            }
        }
    }
}
