/*
 * Hosts a three-tab question screen and keeps a message badge and a popup of smart-module counts
 * current by polling a statistics endpoint. The pager adapter and the page listener send a
 * broadcast named after a fragment's class whenever that tab's fragment is built or selected. A
 * separate broadcast for the first tab is sent 100 ms after creation. MyRunnable calls
 * loadStatistics every 3 seconds on handler. The network callback stores smart_score, smart_msg
 * and smart_adopt and posts the badge update back through that same handler, which also turns
 * message codes into loading, toast and re-login actions. The lifecycle methods start polling when
 * the screen becomes visible and stop it in onPause and onDestroy.
 */
package com.elvolia.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvolia.android.R;
import com.elvolia.fragment.CRCM_1_Fragment;
import com.elvolia.fragment.CRCM_2_Fragment;
import com.elvolia.fragment.CRCM_3_Fragment;
import com.elvolia.util.DensityUtil;
import com.elvolia.util.UtilSharedPreferences;
import com.elvolia.view.FViewPager;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class CRCM_Activity extends ActivityBase {

    Context context;
    RelativeLayout relativeLayout_msg, relativeLayout;
    UtilSharedPreferences sharedPreferences;
    PopupWindow popupWindow;
    TabLayout tabLayout;
    FViewPager fViewPager;
    LinearLayout linearLayout;
    String user_id, token;
    /**
     * Latest values from the statistics response; written on the OkHttp callback thread and read
     * by the badge update and by showPopupWindow.
     */
    String smart_score, smart_msg, smart_adopt;
    TextView textView;
    View view_grey, f_view;
    /**
     * Current polling task; null means nothing is scheduled, which onResume relies on so it never
     * posts a second copy.
     */
    MyRunnable myRunnable;
    /**
     * This first instance only carries the 100 ms first-tab broadcast; onCreate then replaces the
     * field with a subclass that handles message codes 0–3.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crcm);
        view_grey = findViewById(R.id.view);
        f_view = findViewById(R.id.view);
        relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        relativeLayout_msg = (RelativeLayout) findViewById(R.id.relativeLayout_msg);
        textView = (TextView) findViewById(R.id.textView);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        fViewPager = (FViewPager) findViewById(R.id.fViewPager);

        context = this;
        sharedPreferences = new UtilSharedPreferences(context);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        relativeLayout_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the message row toggles the popup: a showing popup is dismissed and its
                // reference dropped, otherwise a new popup is built.
                if (popupWindow != null&&popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow=null;
                }else {
                    showPopupWindow();
                }
            }
        });
        fViewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Fragment fragment = null;
                // Each call creates a fresh fragment after sending the broadcast named after its
                // class; positions outside 0–2 return null, and getCount keeps the pager inside
                // that range.
                switch (position) {
                    case 0:
                        sendBroadcast(new Intent("CRCM_1_Fragment"));
                        fragment = new CRCM_1_Fragment();
                        break;
                    case 1:
                        sendBroadcast(new Intent("CRCM_2_Fragment"));
                        fragment = new CRCM_2_Fragment();
                        break;
                    case 2:
                        sendBroadcast(new Intent("CRCM_3_Fragment"));
                        fragment = new CRCM_3_Fragment();
                        break;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                // Must stay equal to the number of cases handled in getItem and getPageTitle.
                return 3;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                String title = null;
                switch (position) {
                    case 0:
                        title = "全部";
                        break;
                    case 1:
                        title = "我的提问";
                        break;
                    case 2:
                        title = "我的回答";
                        break;
                }
                return title;
            }
        });
        fViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Broadcasts again on selection because the state adapter can reuse a page it has
                // already built, and then getItem is not called.
                switch (i) {
                    case 0:
                        sendBroadcast(new Intent("CRCM_1_Fragment"));
                        break;
                    case 1:
                        sendBroadcast(new Intent("CRCM_2_Fragment"));
                        break;
                    case 2:
                        sendBroadcast(new Intent("CRCM_3_Fragment"));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Tabs take their labels from getPageTitle and stay in step with page changes.
        tabLayout.setupWithViewPager(fViewPager);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, CRCM_SC_Activity.class));
            }
        });

        // Posted on the first Handler instance before the field is reassigned below, so it still
        // fires after 100 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendBroadcast(new Intent("CRCM_1_Fragment"));
            }
        },100);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Codes: 0 shows and 1 hides the loading dialog, 2 toasts the String in obj, and 3
                // toasts the token message, opens the login screen with position "other" and calls
                // setLeave(null).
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
                        Toast.makeText(context, getResources().getString(R.string.token_is_null), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(context, ActivityLogin.class);
                        intent.putExtra("position", "other");
                        startActivity(intent);
                        sharedPreferences.setLeave(null);
                        break;
                }
            }
        };
        myRunnable=new MyRunnable();
        // Starts polling at once; the onResume that follows finds myRunnable set and does not post
        // a second copy.
        handler.postDelayed(myRunnable,0);
    }

    //    智能模块4个消息的popuWindow
    public void showPopupWindow() {
        WindowManager wm = getWindowManager();
        Display d = wm.getDefaultDisplay();
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_crcm_msg, null);
        // Width is 70% of the display width and height is the display height minus 20 dp converted
        // to pixels; for example, a 1080 px wide display gives a 756 px wide popup.
        popupWindow = new PopupWindow(v, (int) (d.getWidth() * 0.7), d.getHeight() - DensityUtil.dip2px(context, 20));
        popupWindow.setBackgroundDrawable(new BitmapDrawable());//这个方法解决点击外部关闭此popuwindow
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        popupWindow.setAnimationStyle(R.style.pop_animation);
        popupWindow.showAsDropDown(relativeLayout_msg);
        // Dims the screen behind the popup; the dismiss listener below hides this overlay again.
        view_grey.setVisibility(View.VISIBLE);
        view_grey.setAlpha(0.4f);

        LinearLayout linearLayout_1 = (LinearLayout) v.findViewById(R.id.linearLayout_1),
                linearLayout_2 = (LinearLayout) v.findViewById(R.id.linearLayout_2),
                linearLayout_3 = (LinearLayout) v.findViewById(R.id.linearLayout_3),
                linearLayout_4 = (LinearLayout) v.findViewById(R.id.linearLayout_4);
        TextView textView_1 = (TextView) v.findViewById(R.id.textView_1),
                textView_2 = (TextView) v.findViewById(R.id.textView_2),
                textView_3 = (TextView) v.findViewById(R.id.textView_3);

        // Shows the values from the latest successful poll; these fields stay null until one has
        // arrived.
        textView_1.setText(smart_score);
        textView_2.setText(smart_adopt);
        textView_3.setText(smart_msg);
        // Every item dismisses the popup after its action, and the dismiss listener then removes
        // the grey overlay.
        linearLayout_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, CRCM_SC_Activity.class));
                popupWindow.dismiss();
            }
        });
        linearLayout_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, CRCM_SC_Activity.class));
                popupWindow.dismiss();
            }
        });
        linearLayout_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                popupWindow.dismiss();
            }
        });
        linearLayout_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, MessageActivity.class));
                popupWindow.dismiss();
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                view_grey.setVisibility(View.GONE);
            }
        });
    }

    // Polls the statistics every 3 seconds
    public class MyRunnable implements Runnable {
        @Override
        public void run() {
            // The request is asynchronous, so the next poll is timed from the start of this one,
            // not from its response.
            loadStatistics();
            // Reschedules itself, so the loop runs until onPause or onDestroy removes it from the
            // handler.
            handler.postDelayed(this, 3000);
        }
    }

    /**
     * Reads user id and token from preferences on every call, so the next poll picks up a new
     * login, and puts both in the request path. Results arrive on an OkHttp worker thread, so all
     * UI work goes through handler.
     */
    public void loadStatistics() {

        user_id = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();
        String url = "https://app.example/api/v2-smart-statistics/" + user_id + "/" + token;
        // the token at the end of the url is kept out of the log
        Log.i("url", url.substring(0, url.lastIndexOf('/') + 1));
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure toasts the exception message, which can happen on every failed
                // poll.
                handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only an HTTP 200 body is parsed; its JSON code field then picks between updating
                // the counts, forcing a re-login and toasting msg.
                if (response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("msg");
                        Log.i("jsonObject", jsonObject.toString());
                        if (code == 200) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            smart_score = data.optString("smart_score");
                            smart_msg = data.optString("smart_msg");
                            smart_adopt = data.optString("smart_adopt");
                            // Posted to the main thread because views may only be changed there.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The badge is hidden for an empty, "null" or "0" count;
                                    // otherwise counts up to 99 show as they are, so "7" shows 7
                                    // and "150" shows "99+".
                                    if (TextUtils.isEmpty(smart_msg)||smart_msg.equals("null")||smart_msg.equals("0")){
                                        textView.setVisibility(View.GONE);
                                    }else{
                                        textView.setVisibility(View.VISIBLE);
                                        if (Integer.parseInt(smart_msg)<=99){
                                            textView.setText(smart_msg);
                                        }else{
                                            textView.setText("99+");
                                        }

                                    }
                                }
                            });
                        } else {
                            // These four codes are handled as an invalid token through message 3,
                            // which leads to the login screen.
                            if (code == 30000 || code == 30001 || code == 30002 || code == 30003) {
                                handler.sendEmptyMessage(3);
                            } else {
                                handler.sendMessage(handler.obtainMessage(2, msg));
                            }
                        }
                    } catch (Exception e) {
                        // Any JSON or field error, including a missing data object, ends in a
                        // toast of the exception message.
                        handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
                    }
                } else {
                    // The body is closed here because nothing reads it on this path.
                    response.body().close();
                    handler.sendMessage(handler.obtainMessage(2, response.message()));
                }
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Restarts the polling that onPause cleared; the onResume that follows finds myRunnable
        // set and does not post again.
        myRunnable=new MyRunnable();
        handler.postDelayed(myRunnable,0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posts only when onPause has cleared the task and neither onCreate nor onRestart has
        // already restarted it, so polling never runs twice.
        if (myRunnable==null){
            myRunnable=new MyRunnable();
            handler.postDelayed(myRunnable,0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (myRunnable!=null){
            // Stops polling while the screen is hidden; setting the field to null signals
            // onRestart and onResume to start it again.
            handler.removeCallbacks(myRunnable);
            myRunnable=null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Usually already cleared by onPause; this check removes any task that is still queued.
        if (myRunnable!=null){
            handler.removeCallbacks(myRunnable);
            myRunnable=null;
        }
    }
}
