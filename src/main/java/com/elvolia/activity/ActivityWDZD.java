/*
 * Shows the signed-in user's bill list in a pull-to-refresh RecyclerView and can start a WeChat
 * Pay request for an order. The refresh and load-more callbacks set currentPage and call
 * loadOrderList. Its OkHttp callbacks run off the main thread and post numbered messages to
 * handler, which updates wdddBeanList, the refresh layout and toasts. MyAdapter holds the same
 * list instance, so the handler only needs notifyDataSetChanged after changing it. myDialog leads
 * to requestWxPay, which stores the server's payment fields and passes them to startWxPay. A local
 * broadcast caught by BR reloads the first page.
 */
package com.elvolia.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elvolia.android.R;
import com.elvolia.bean.WDDDBean;
import com.elvolia.bgarefresh.DefineBAGRefreshWithLoadView;
import com.elvolia.common.MyLog;
import com.elvolia.util.UtilSharedPreferences;
import com.elvolia.util.WXPayUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//我的账单界面
public class ActivityWDZD extends ActivityBase implements BGARefreshLayout.BGARefreshLayoutDelegate {
    ImageView imageView;
    BGARefreshLayout bgaRefreshLayout;
    RecyclerView recyclerView;
    Context context;
    DefineBAGRefreshWithLoadView defineBAGRefreshWithLoadView;
    String userId;
    String token;
    MyAdapter myAdapter;
    UtilSharedPreferences sharedPreferences;
    /**
     * Page size, sent as num in the list request and used as the divisor in the load-more check.
     */
    int DATASIZE = 10;
    /**
     * Page number sent as p, starting at 1. A pull refresh resets it to 1 and each load-more
     * raises it by one.
     */
    int currentPage = 1;
    /**
     * -1 until the first request, 1 for a pull refresh, 2 for load-more. The handler reads it to
     * choose between endRefreshing and endLoadingMore, and whether to clear the list first.
     */
    int bgaRefreshType = -1;
    Handler handler;
    /**
     * The same instance is handed to MyAdapter. It is changed only inside the handler, so only on
     * the main thread.
     */
    List<WDDDBean> wdddBeanList = new ArrayList<>();
    /**
     * Total number of bills from the server's "count" field. It is written on the OkHttp thread by
     * each successful page and read by the load-more check. It is 0 until the first success.
     */
    int count;
    /**
     * payment_num is shown in the pay dialog's title, and both are sent as form fields by
     * requestWxPay.
     */
    String payment_num;
    String order_num;
    /**
     * These fields through sign are filled from a successful requestWxPay response and read by
     * startWxPay. pg holds the JSON "package" value.
     */
    String appid;
    String partnerid;
    String prepay_id;
    String pg;
    String nonce_str;
    String timestamp;
    String sign;
    /**
     * Registered with LocalBroadcastManager in initViews and unregistered in onDestroy.
     */
    BR br;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wdzd);
        // Must run before setListeners, because setListeners uses imageView, which is assigned
        // here.
        initViews();
        setListeners();
    }

    public void initViews() {
        imageView = (ImageView) findViewById(R.id.imageView);
        bgaRefreshLayout = (BGARefreshLayout) findViewById(R.id.bgaRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        // The activity itself, used for the adapter, dialogs, toasts and intents.
        context = ActivityWDZD.this;
        //在下啦刷新后回调的方法中拿到传过来的数据，通过beginRefreshing方法实现下啦刷新
        defineBAGRefreshWithLoadView = new DefineBAGRefreshWithLoadView(context, true, true);
        bgaRefreshLayout.setRefreshViewHolder(defineBAGRefreshWithLoadView);
        defineBAGRefreshWithLoadView.updateLoadingMoreText("加载中...");
        // The layout calls back onBGARefreshLayoutBeginRefreshing on pull-down and
        // onBGARefreshLayoutBeginLoadingMore at the list end.
        bgaRefreshLayout.setDelegate(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        setAdapter();

        // Must be set before the first refresh starts, because loadOrderList reads the user id and
        // token from it.
        sharedPreferences = new UtilSharedPreferences(context);

        br = new BR();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("IWXAPIEventHandler");// 与发送广播的地方相一致
        // Registered locally, so only broadcasts sent through LocalBroadcastManager in this
        // process with this action reach br.
        LocalBroadcastManager.getInstance(this).registerReceiver(br, intentFilter);

        // Built on the main thread without a Looper argument, so it is bound to the main looper.
        // Every message posted from the OkHttp worker threads is therefore handled on the UI
        // thread. It is assigned before the first refresh begins, so it exists when that request's
        // callbacks post to it. Codes: 0 deliver a page, 1 stop the indicator, 2 close the
        // load-more footer, 3 session rejected, 4 and 5 show and hide the loading dialog, 6 toast
        // a text.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0: {
                        // A refresh clears the list before adding, so page 1 replaces everything.
                        // Load-more only appends.
                        if (bgaRefreshType == 1) {
                            wdddBeanList.clear();
                            bgaRefreshLayout.endRefreshing();
                        } else {
                            bgaRefreshLayout.endLoadingMore();
                        }
                        // The list built in loadOrderList for one page, passed as msg.obj.
                        List<WDDDBean> list = (List<WDDDBean>) msg.obj;
                        wdddBeanList.addAll(list);
                        myAdapter.notifyDataSetChanged();
                        break;
                    }
                    // Sent at the start of every response and every failure, so the indicator
                    // stops even when no page follows. When a page does follow, case 0 calls the
                    // same end method again.
                    case 1: {
                        if (bgaRefreshType == 1) {
                            bgaRefreshLayout.endRefreshing();
                        } else {
                            bgaRefreshLayout.endLoadingMore();
                        }
                        break;
                    }
                    // Sent one second late by the load-more check, so the "no more data" text
                    // stays visible before the footer closes.
                    case 2: {
                        bgaRefreshLayout.endLoadingMore();
                        break;
                    }
                    // Sent for server codes 30000 to 30003. It opens ActivityLogin with extra
                    // position set to "other" and calls setLeave(null) on the stored preferences.
                    case 3: {
                        Toast.makeText(context, getResources().getString(R.string.token_is_null), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(context, ActivityLogin.class);
                        intent.putExtra("position", "other");
                        startActivity(intent);
                        sharedPreferences.setLeave(null);
                        break;
                    }
                    case 4: {
                        showLoadingDialog();
                        break;
                    }
                    case 5: {
                        hideLoadingDialog();
                        break;
                    }
                    // msg.obj is the server's msg text, a JSONException message, or the HTTP
                    // reason phrase.
                    case 6: {
                        String jsonStr = (String) msg.obj;
                        Toast.makeText(context, jsonStr, Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
            }
        };

        //查询账单列表
        bgaRefreshLayout.beginRefreshing();
    }

    public void setListeners() {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void setAdapter() {
        // The adapter stores wdddBeanList itself, so later changes to that list show up after
        // notifyDataSetChanged.
        myAdapter = new MyAdapter(context, wdddBeanList);
        // Replaces the layout manager set in initViews. Both lay rows out vertically.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(myAdapter);
        myAdapter.setOnClickListener(new MyAdapter.OnClickListener() {
            @Override
            public void onClick(View view, int position, WDDDBean item) {
                //点击事件
            }
        });
    }


    public void loadOrderList() {
        // Read again on every call, so the latest stored login is used. They are also kept in the
        // fields.
        userId = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();
        // p and num are read from currentPage and DATASIZE at the moment of the call.
        String path = "https://ios.edu-app.example/api/V2/Vip/orderList?user_id=" + userId + "&token=" + token + "&p=" + currentPage + "&num=" + DATASIZE;
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(path).get().build();
        Call call = okHttpClient.newCall(request);
        // enqueue returns at once and runs the callbacks on an OkHttp worker thread. That is why
        // every UI change goes through handler.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure only stops the indicator. No message is shown.
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Sent before the status and body are checked, so the indicator stops for every
                // outcome below.
                handler.sendEmptyMessage(1);
                if (response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        // optInt gives 0 when "code" is missing, which falls to the final else and
                        // toasts msg. optString gives "" when "msg" is missing.
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("msg");
                        MyLog.info(jsonObject);
                        if (code == 200) {
                            // Overwritten with each page, so the load-more check uses the most
                            // recent total.
                            count = jsonObject.optInt("count");
                            List<WDDDBean> list = new ArrayList<>();
                            JSONArray array = jsonObject.optJSONArray("data");
                            // A missing or empty data array sends no message 0, so the shown list
                            // is left as it was.
                            if (array != null && array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    WDDDBean bean = new WDDDBean();
                                    JSONObject jsonObject1 = array.optJSONObject(i);
                                    String orderId = jsonObject1.optString("orderId");
                                    String orderNum = jsonObject1.optString("orderNum");
                                    // This local userId shadows the field of the same name, so the
                                    // field keeps the value read from preferences.
                                    String userId = jsonObject1.optString("userId");
                                    String paymentNum = jsonObject1.optString("paymentNum");
                                    String confirm = jsonObject1.optString("confirm");
                                    String paymentTime = jsonObject1.optString("paymentTime");
                                    String createTime = jsonObject1.optString("createTime");
                                    String goodsName = jsonObject1.optString("goodsName");
                                    String tradeNo = jsonObject1.optString("tradeNo");
                                    String monthNum = jsonObject1.optString("monthNum");
                                    String orderType = jsonObject1.optString("orderType");
                                    String payment = jsonObject1.optString("payment");
                                    bean.setOrderId(orderId);
                                    bean.setOrderNum(orderNum);
                                    bean.setUserId(userId);
                                    bean.setPaymentNum(paymentNum);
                                    bean.setConfirm(confirm);
                                    bean.setPaymentTime(paymentTime);
                                    bean.setCreateTime(createTime);
                                    bean.setGoodsName(goodsName);
                                    bean.setTradeNo(tradeNo);
                                    bean.setMonthNum(monthNum);
                                    bean.setOrderType(orderType);
                                    bean.setPayment(payment);
                                    list.add(bean);
                                }
                                handler.sendMessage(handler.obtainMessage(0, list));
                            }
                        } else if (code == 30000 || code == 30001 || code == 30002 || code == 30003) {
                            // These four codes are treated as a rejected session and go to case 3
                            // instead of a toast.
                            handler.sendEmptyMessage(3);
                        } else {
                            handler.sendMessage(handler.obtainMessage(6, msg));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(6, e.getMessage()));
                    }
                } else {
                    // On a non-200 status the body is closed unread, and the reason phrase is
                    // toasted through case 6.
                    response.body().close();
                    handler.sendMessage(handler.obtainMessage(6, response.message()));
                }
            }
        });
    }

    /**
     * Turns a seconds timestamp string into formatted text by appending "000" to get milliseconds.
     * For example, "12" becomes 12000 ms. A null, empty or literal "null" input returns "". A null
     * or empty format uses the default pattern. Non-numeric input makes Long.valueOf throw
     * NumberFormatException. SimpleDateFormat formats in the device's default time zone.
     */
    public static String timeStamp2Date(String seconds, String format) {
        String time = "";
        if (seconds != null && !seconds.isEmpty() && !seconds.equals("null")) {
            if (format == null || format.isEmpty()) {
                format = "yyyy-MM-dd HH:mm:ss";
            }
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            time = sdf.format(new Date(Long.valueOf(seconds + "000")));
        }
        return time;
    }

    //支付方式选择弹框
    public void myDialog() {
        // Tapping outside closes the dialog without choosing, because of the next line.
        final Dialog dialog = new Dialog(context);
        dialog.setCanceledOnTouchOutside(true);
        //加载要显示的内容的布局文件
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_pay_2, null);
        //获取内容区
        TextView textView = (TextView) linearLayout.findViewById(R.id.textView);
        RelativeLayout relativeLayout1 = (RelativeLayout) linearLayout.findViewById(R.id.relativeLayout1);
        RelativeLayout relativeLayout2 = (RelativeLayout) linearLayout.findViewById(R.id.relativeLayout2);
        final RadioButton radioButton1 = (RadioButton) linearLayout.findViewById(R.id.radioButton1);
        final RadioButton radioButton2 = (RadioButton) linearLayout.findViewById(R.id.radioButton2);
        Button button = (Button) linearLayout.findViewById(R.id.button);

        //不允许被拦截
        radioButton1.setClickable(false);
        // With both radio buttons unclickable, taps on them reach the surrounding row layouts, and
        // the listener there checks exactly one of them.
        radioButton2.setClickable(false);

        // Shows payment_num as it stands. If it has no value, the text reads "null".
        textView.setText("支付 ¥" + payment_num + "元");

        // One listener serves both rows and the button, and branches on the clicked view's id.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.relativeLayout1: {
                        radioButton1.setChecked(true);
                        radioButton2.setChecked(false);
                        break;
                    }
                    case R.id.relativeLayout2: {
                        radioButton1.setChecked(false);
                        radioButton2.setChecked(true);
                        break;
                    }
                    // The dialog closes only once an option is chosen. The first option only shows
                    // a toast, and the second starts the WeChat Pay request in requestWxPay().
                    case R.id.button: {
                        // If neither option is checked, only a toast is shown and the dialog stays
                        // open.
                        if (!radioButton1.isChecked() && !radioButton2.isChecked()) {
                            Toast.makeText(context, "请选择支付方式", Toast.LENGTH_SHORT).show();
                        } else {
                            if (radioButton1.isChecked()) {
                                Toast.makeText(context, "支付宝支付", Toast.LENGTH_SHORT).show();
                            } else {
                                requestWxPay();
                            }
                            dialog.dismiss();
                        }
                        break;
                    }
                }
            }
        };

        relativeLayout1.setOnClickListener(onClickListener);
        relativeLayout2.setOnClickListener(onClickListener);
        button.setOnClickListener(onClickListener);

        dialog.setContentView(linearLayout);
        dialog.show();
    }

    /**
     * Static nested adapter. It depends only on the context and list given to its constructor, not
     * on the activity.
     */
    public static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        Context context;
        List<WDDDBean> list;
        OnClickListener listener;
        OnLongClickListener longListener;

        public interface OnClickListener {
            void onClick(View view, int position, WDDDBean item);
        }

        public void setOnClickListener(OnClickListener onClickListener) {
            this.listener = onClickListener;
        }

        public interface OnLongClickListener {
            void OnLongClick(View view, int position, WDDDBean item);
        }

        public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
            this.longListener = onLongClickListener;
        }

        public MyAdapter(Context context, List<WDDDBean> list) {
            super();
            this.context = context;
            this.list = list;
        }

        @Override
        public ActivityWDZD.MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with parent and false, so the row gets the RecyclerView's layout params
            // without being attached twice.
            ActivityWDZD.MyAdapter.ViewHolder viewHolder = new ActivityWDZD.MyAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_activity_wdzd, parent, false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ActivityWDZD.MyAdapter.ViewHolder holder, int position) {
            holder.textView1.setText(list.get(position).getGoodsName());
            holder.textView2.setText(list.get(position).getPaymentNum());
            // createTime is taken as seconds, and a null format gives the "yyyy-MM-dd HH:mm:ss"
            // pattern.
            holder.textView3.setText(timeStamp2Date(list.get(position).getCreateTime(), null));
            holder.button.setText(list.get(position).getPayment());
            // An exact text match picks the blue background. Any other payment text, including
            // empty, gets the red one.
            if (list.get(position).getPayment().equals("已付款")) {
                holder.button.setBackground(context.getResources().getDrawable(R.drawable.shape_blue_2));
            } else {
                holder.button.setBackground(context.getResources().getDrawable(R.drawable.shape_red_2));
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position makes every row its own view type. RecyclerView pools holders
            // by type, so a holder is reused only for the same position.
            return position;
        }

        /**
         * Non-static inner class, so the listeners below read the enclosing adapter's listener,
         * longListener and list at click time.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView textView1;
            TextView textView2;
            TextView textView3;
            Button button;

            //在这里设置条目的点击
            public ViewHolder(View itemView) {
                super(itemView);
                textView1 = (TextView) itemView.findViewById(R.id.textView1);
                textView2 = (TextView) itemView.findViewById(R.id.textView2);
                textView3 = (TextView) itemView.findViewById(R.id.textView3);
                button = (Button) itemView.findViewById(R.id.button);

                //条目的点击回调
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // getLayoutPosition is read when the click happens, so the item passed
                            // matches the row as currently laid out.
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
                        // Returns true even when no long-click listener is set, so a long press is
                        // always consumed and no click follows it.
                        return true;
                    }
                });
            }
        }
    }


    //------------------------------------------------------------------------------------------------------------------------------------
    /*
    * 实现下啦刷新回调接口
    * */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Puts back the footer text and image, since an earlier load-more may have switched them
        // to the "no more data" state.
        defineBAGRefreshWithLoadView.updateLoadingMoreText("加载中...");
        defineBAGRefreshWithLoadView.showLoadingMoreImg();
        currentPage = 1;
        loadOrderList();
        // bgaRefreshType is set after loadOrderList but before any result is handled, because the callback
        // only posts to the handler, and when this runs on the main thread those messages run
        // after this method returns.
        bgaRefreshType = 1;
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Integer division. With count 25, 25 / 10 = 2, so pages 2 and 3 are requested, and the
        // check stops once currentPage reaches 3. With count still 0, 1 > 0 reports no more data at
        // once.
        if (currentPage > count / DATASIZE) {
            defineBAGRefreshWithLoadView.updateLoadingMoreText("没有更多数据了");
            defineBAGRefreshWithLoadView.hideLoadingMoreImg();
            // Code 2 closes the footer only after the one-second delay.
            handler.sendEmptyMessageDelayed(2, 1000);
        } else {
            // Incremented before loadOrderList, because loadOrderList reads currentPage into the URL.
            currentPage++;
            loadOrderList();
            // Set after the request is queued. The handler reads it only when the result message
            // is processed on the main thread.
            bgaRefreshType = 2;
        }
        return true;
    }

    public void requestWxPay() {
        // Shows the loading dialog through the handler. Code 5 hides it when either callback runs.
        handler.sendEmptyMessage(4);
        userId = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();
        String url = "https://ios.edu-app.example/api/V2/Vip/wxpay";
        OkHttpClient okHttpClient = new OkHttpClient();
        // Sends the stored user id and token together with order_num and payment_num as a
        // form-encoded POST.
        RequestBody requestBody = new FormBody.Builder()
                .add("user_id", userId)
                .add("token", token)
                .add("order_num", order_num)
                .add("paymentNum", payment_num)
                .build();
        Request request = new Request.Builder().url(url).post(requestBody).build();
        Log.i("url", url);
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(5);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(5);
                if (response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        // Unlike loadOrderList, getInt and getString throw JSONException when the
                        // key is missing. The catch below turns that into a toast.
                        int code = jsonObject.getInt("code");
                        String msg = jsonObject.getString("msg");
                        MyLog.info(jsonObject);
                        if (code == 200) {
                            appid = jsonObject.optString("appid");
                            partnerid = jsonObject.optString("partnerid");
                            prepay_id = jsonObject.optString("prepay_id");
                            pg = jsonObject.optString("package");
                            nonce_str = jsonObject.optString("nonce_str");
                            timestamp = jsonObject.optString("timestamp");
                            sign = jsonObject.optString("sign");
                            // Called directly on the OkHttp callback thread, after all seven
                            // fields have been assigned.
                            startWxPay();
                        } else {
                            handler.sendMessage(handler.obtainMessage(6, msg));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(6, e.getMessage()));
                    }
                } else {
                    response.body().close();
                    handler.sendMessage(handler.obtainMessage(6, response.message()));
                }
            }
        });
    }

    /**
     * Reads the fields set by requestWxPay, so it has to run after a successful pay response. The
     * values are passed through the builder to WXPayUtils.
     */
    public void startWxPay() {
        WXPayUtils.WXPayBuilder builder = new WXPayUtils.WXPayBuilder();
        builder.setAppId(appid)
                .setPartnerId(partnerid)
                .setPrepayId(prepay_id)
                .setPackageValue(pg)
                .setNonceStr(nonce_str)
                .setTimeStamp(timestamp)
                .setSign(sign)
                .build().toWXPayNotSign(context);
        // Logs each value after the hand-off to WXPayUtils.
        Log.i("appid", appid);
        Log.i("partnerid", partnerid);
        Log.i("prepay_id", prepay_id);
        Log.i("package", pg);
        Log.i("nonce_str", nonce_str);
        Log.i("timestamp", timestamp);
        Log.i("sign", sign);
    }


    //-----------------------------------------------------------------------------------------------------------------------------------
    public class BR extends BroadcastReceiver {
        //微信支付结果返回后刷新账单列表
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any in-app (local) broadcast with the IWXAPIEventHandler action triggers this, and
            // the intent's extras are not read. It reloads page 1 and then broadcasts "role".
            bgaRefreshLayout.beginRefreshing();
            // Uses the activity's own sendBroadcast, not LocalBroadcastManager. Because br is
            // registered only locally, this "role" broadcast never reaches it again.
            sendBroadcast(new Intent("role"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in initViews. Without it, the local broadcast manager would
        // keep a reference to br and, through it, to this activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(br);
    }
}
