/*
 * Shows the user's VIP status and four membership offers, then turns a tapped offer into a server
 * order. onCreate wires the views and a message Handler, then loadVipInfo fetches the offer list.
 * The list's first item also carries the user's name, avatar, expiry text and overdue flag, and
 * these drive both the header and the price each row charges. A row's click listener copies a
 * price, month count and goods name into fields that createOrder reads, so those fields are set
 * just before it runs. A successful order opens ActivityKTHY with the returned order data and
 * closes this screen, and network callbacks reach the UI only through the Handler.
 */
package com.elvolia.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.elvolia.android.R;
import com.elvolia.bean.VIPHYBean;
import com.elvolia.clear.DataCleanManager;
import com.elvolia.common.MyLog;
import com.elvolia.util.ImageViewPlus;
import com.elvolia.util.UtilSharedPreferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * VIP会员页面
 *
 */

public class ActivityVIPHY extends ActivityBase {

    // View
    ImageView imageView;
    ImageViewPlus imageViewPlus;
    TextView textView1;
    TextView textView2;
    TextView textView3;
    TextView textView4;
    TextView textView5;
    TextView textView6;
    TextView textView7;
    TextView textView8;
    RelativeLayout relativeLayout1;
    RelativeLayout relativeLayout2;
    RelativeLayout relativeLayout3;
    RelativeLayout relativeLayout4;

    // Data
    Context context;
    UtilSharedPreferences sharedPreferences;
    String userId;
    String token;
    /**
     * Hold the last tapped offer; each row listener sets all three just before calling
     * createOrder, which sends them as form fields.
     */
    String paymentNum, monthNum, goodsName;
    /**
     * Starts empty, so row taps made before loading finishes return early at their size checks.
     * loadVipInfo replaces the whole list rather than adding to it. Item 0 carries the user's
     * status, and items 0 to 3 back rows 1 to 4.
     */
    List<VIPHYBean> viphyBeanList = new ArrayList<>();
    /**
     * Shown instead of creating an order when item 0's overdueTime reads "永久会员".
     */
    String permanentTip = "尊贵的VIP永久会员，无须再付费延期";

    /**
     * Built in initViewsAndHandler; onCreate calls loadVipInfo after it because loadVipInfo sends
     * message 0 at once.
     */
    Handler handler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_viphy);
        initViewsAndHandler();
        setListeners();
        loadVipInfo();
    }

    /**
     * 初始化视图和数据
     */
    public void initViewsAndHandler() {
        imageView = (ImageView) findViewById(R.id.imageView);
        imageViewPlus = (ImageViewPlus) findViewById(R.id.imageViewPlus);
        textView1 = (TextView) findViewById(R.id.textView1);
        textView2 = (TextView) findViewById(R.id.textView2);
        textView3 = (TextView) findViewById(R.id.textView3);
        textView4 = (TextView) findViewById(R.id.textView4);
        textView5 = (TextView) findViewById(R.id.textView5);
        textView6 = (TextView) findViewById(R.id.textView6);
        textView7 = (TextView) findViewById(R.id.textView7);
        textView8 = (TextView) findViewById(R.id.textView8);
        relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
        relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
        relativeLayout3 = (RelativeLayout) findViewById(R.id.relativeLayout3);
        relativeLayout4 = (RelativeLayout) findViewById(R.id.relativeLayout4);
        context = this;
        sharedPreferences = new UtilSharedPreferences(context);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 0 shows and 1 hides the loading dialog, 2 toasts the string in obj, and 3 toasts
                // token_is_null, opens login with position "other" and clears the leave value; obj
                // is ignored for 3.
                switch (msg.what) {
                    case 0:
                        showLoadingDialog();
                        break;
                    case 1:
                        hideLoadingDialog();
                        break;
                    case 2:
                        Toast.makeText(getActivity(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        Toast.makeText(getActivity(), getResources().getString(R.string.token_is_null), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(getActivity(), ActivityLogin.class);
                        intent.putExtra("position", "other");
                        startActivity(intent);
                        sharedPreferences.setLeave(null);
                        break;
                }
            }
        };
    }

    /**
     * 初始化监听器
     */
    public void setListeners() {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        relativeLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs item 0; a tap before the list arrives does nothing.
                if (viphyBeanList.isEmpty()) return;
                // A permanent member only sees the tip, and no order request is sent.
                if (viphyBeanList.get(0).getOverdueTime().equals("永久会员")) {
                    Toast.makeText(context, permanentTip, Toast.LENGTH_SHORT).show();
                } else {
                    // Row 1 is the only row priced from vipExclusive. When item 0's overdue is "0"
                    // it charges item 0's vipExclusive, and otherwise item 0's vipDiscountPrice.
                    if (viphyBeanList.get(0).getOverdue().equals("0")) {
                        paymentNum = viphyBeanList.get(0).getVipExclusive();
                    } else {
                        paymentNum = viphyBeanList.get(0).getVipDiscountPrice();
                    }
                    monthNum = viphyBeanList.get(0).getVipMonthNum();
                    goodsName = "1个月会员";
                    createOrder();
                }
            }
        });
        relativeLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows 2 to 4 need the list to reach their item (size 2, 3 or 4) and take the
                // permanent and overdue status from item 0, not from their own item.
                if (viphyBeanList.size() < 2) return;
                if (viphyBeanList.get(0).getOverdueTime().equals("永久会员")) {
                    Toast.makeText(context, permanentTip, Toast.LENGTH_SHORT).show();
                } else {
                    // Example: with overdue "0", this row charges item 1's vipPrice, and with any
                    // other overdue value it charges item 1's vipDiscountPrice; the month count
                    // always comes from item 1.
                    if (viphyBeanList.get(0).getOverdue().equals("0")) {
                        paymentNum = viphyBeanList.get(1).getVipPrice();
                    } else {
                        paymentNum = viphyBeanList.get(1).getVipDiscountPrice();
                    }
                    monthNum = viphyBeanList.get(1).getVipMonthNum();
                    goodsName = "3个月会员";
                    createOrder();
                }
            }
        });
        relativeLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viphyBeanList.size() < 3) return;
                if (viphyBeanList.get(0).getOverdueTime().equals("永久会员")) {
                    Toast.makeText(context, permanentTip, Toast.LENGTH_SHORT).show();
                } else {
                    if (viphyBeanList.get(0).getOverdue().equals("0")) {
                        paymentNum = viphyBeanList.get(2).getVipPrice();
                    } else {
                        paymentNum = viphyBeanList.get(2).getVipDiscountPrice();
                    }
                    monthNum = viphyBeanList.get(2).getVipMonthNum();
                    // The goods name sent to the server is this fixed label, not a field of the
                    // item.
                    goodsName = "12个月会员";
                    createOrder();
                }
            }
        });
        relativeLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as rows 2 and 3, using item 3.
                if (viphyBeanList.size() < 4) return;
                if (viphyBeanList.get(0).getOverdueTime().equals("永久会员")) {
                    Toast.makeText(context, permanentTip, Toast.LENGTH_SHORT).show();
                } else {
                    if (viphyBeanList.get(0).getOverdue().equals("0")) {
                        paymentNum = viphyBeanList.get(3).getVipPrice();
                    } else {
                        paymentNum = viphyBeanList.get(3).getVipDiscountPrice();
                    }
                    monthNum = viphyBeanList.get(3).getVipMonthNum();
                    goodsName = "VIP终身会员";
                    createOrder();
                }
            }
        });
    }

    /**
     * 加载VIP详细信息
     */
    public void loadVipInfo() {
        // Shows the loading dialog; onFailure and onResponse both send 1 before anything else.
        handler.sendEmptyMessage(0);
        userId = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();
        // user_id and token travel in the query string of a GET; the log line below prints the URL
        // without the token.
        String url = "https://ios.learning-api.example/api/V2/Vip/vipAbstract" + "?user_id=" + userId + "&token=" + token;
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        Log.i("url", "https://ios.learning-api.example/api/V2/Vip/vipAbstract" + "?user_id=" + userId);
        Call call = okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(1);
                // An HTTP 200 response is parsed as JSON; any other status closes the response and
                // toasts its status message.
                if (response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        int code = jsonObject.getInt("code");
                        String msg = jsonObject.getString("msg");
                        MyLog.info(jsonObject);
                        // Any body code other than 200 becomes message 3, the login redirect, and
                        // the server's msg is not shown.
                        if (code == 200) {
                            // Filled on the worker thread and handed over in one assignment on the
                            // main thread, so the click listeners never see a partly built list.
                            final List<VIPHYBean> list = new ArrayList<>();
                            JSONArray data = jsonObject.optJSONArray("data");
                            // A missing or empty data array leaves the old list and views
                            // unchanged, and the loading dialog has already been hidden.
                            if (data != null && data.length() > 0) {
                                for (int i = 0; i < data.length(); i++) {
                                    VIPHYBean viphyBean = new VIPHYBean();
                                    JSONObject object = data.optJSONObject(i);
                                    // optString returns an empty string for a missing key, so
                                    // absent fields become "" rather than throwing.
                                    String userName = object.optString("userName");
                                    String userAvatat = object.optString("userAvatat");
                                    String vipId = object.optString("vipId");
                                    String vipPrice = object.optString("vipPrice");
                                    String vipMonthNum = object.optString("vipMonthNum");
                                    String vipExclusive = object.optString("vipExclusive");
                                    String vipDiscount = object.optString("vipDiscount");
                                    String vipDiscountPrice = object.optString("vipDiscountPrice");
                                    String vipExclusiveExp = object.optString("vipExclusiveExp");
                                    String vipExclusives = object.optString("vipExclusives");
                                    String overdueTime = object.optString("overdueTime");
                                    String overdue = object.optString("overdue");
                                    viphyBean.setUserName(userName);
                                    viphyBean.setUserAvatat(userAvatat);
                                    viphyBean.setVipId(vipId);
                                    viphyBean.setVipPrice(vipPrice);
                                    viphyBean.setVipMonthNum(vipMonthNum);
                                    viphyBean.setVipExclusive(vipExclusive);
                                    viphyBean.setVipDiscount(vipDiscount);
                                    viphyBean.setVipDiscountPrice(vipDiscountPrice);
                                    viphyBean.setVipExclusiveExp(vipExclusiveExp);
                                    viphyBean.setVipExclusives(vipExclusives);
                                    viphyBean.setOverdueTime(overdueTime);
                                    viphyBean.setOverdue(overdue);
                                    list.add(viphyBean);
                                }
                                    // View updates and the list swap must run on the main thread,
                                    // so they are posted to the Handler.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            viphyBeanList = list;
                                            DataCleanManager.clearAllCache(context);
                                            Glide.with(context)
                                                    .load(viphyBeanList.get(0).getUserAvatat())
                                                    .into(imageViewPlus);
                                            textView1.setText(viphyBeanList.get(0).getUserName());
                                            textView2.setText(viphyBeanList.get(0).getOverdueTime());
                                            // With overdue "0", textView3 is shown, textView4
                                            // shows the regular vipPrice struck through and
                                            // textView5 shows vipExclusive. Otherwise textView3
                                            // and textView4 are hidden and textView5 shows
                                            // vipPrice.
                                            if (viphyBeanList.get(0).getOverdue().equals("0")) {
                                                textView3.setVisibility(View.VISIBLE);
                                                textView4.setVisibility(View.VISIBLE);
                                                textView4.setText("¥" + viphyBeanList.get(0).getVipPrice());
                                                textView4.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                                textView5.setText("¥" + viphyBeanList.get(0).getVipExclusive());
                                            } else {
                                                textView3.setVisibility(View.GONE);
                                                textView4.setVisibility(View.GONE);
                                                textView5.setText("¥" + viphyBeanList.get(0).getVipPrice());
                                            }
                                            // Rows 2 to 4 display each item's vipPrice whatever
                                            // the overdue flag.
                                            textView6.setText("¥" + viphyBeanList.get(1).getVipPrice());
                                            textView7.setText("¥" + viphyBeanList.get(2).getVipPrice());
                                            textView8.setText("¥" + viphyBeanList.get(3).getVipPrice());
                                        }
                                    });
                            }
                        } else {
                            handler.sendMessage(handler.obtainMessage(3, msg));
                        }
                    } catch (JSONException e) {
                        // Catches malformed JSON and a missing code or msg key, and toasts the
                        // exception message.
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
                    }
                } else {
                    response.close();
                    handler.sendMessage(handler.obtainMessage(2, response.message()));
                }
            }
        });
    }

    /**
     * VIP创建订单
     */
    public void createOrder() {
        handler.sendEmptyMessage(0);
        // Reread from preferences on each order; the offer fields come from the row the user just
        // tapped.
        userId = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();
        String url = "https://ios.learning-api.example//api/V2/Vip/createOrder";
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody formBody = new FormBody.Builder()
                .add("user_id", userId)
                .add("token", token)
                .add("paymentNum", paymentNum)
                .add("goodsName", goodsName)
                .add("monthNum", monthNum)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        Log.i("用户ID", userId);
        Log.i("订单数据", userId + paymentNum + goodsName + monthNum);
        Log.i("url", url);
        Call call = okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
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
                        String msg = jsonObject.getString("msg");
                        MyLog.info(jsonObject);
                        // On success the order number, payment amount and month count from the
                        // data object are handed to ActivityKTHY.
                        if (code == 200) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            String order_num = data.optString("order_num");
                            String payment_num = data.optString("payment_num");
                            String month_num = data.optString("month_num");
                            // Starting an activity and finish() touch the UI, so they run on the
                            // main thread. finish() removes this screen, so Back from ActivityKTHY
                            // does not return here.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(context, ActivityKTHY.class);
                                    intent.putExtra("order_num", order_num);
                                    intent.putExtra("payment_num", payment_num);
                                    intent.putExtra("month_num", month_num);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                        } else {
                            // Any body code other than 200 triggers the login redirect, as in
                            // loadVipInfo.
                            handler.sendMessage(handler.obtainMessage(3, msg));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
                    }
                } else {
                    response.close();
                    handler.sendMessage(handler.obtainMessage(2, response.message()));
                }
            }
        });
    }
}
