/*
 * Shows a membership order summary and runs its payment flow. The order number, amount and month
 * count arrive as intent extras. The pay button opens a dialog for choosing a payment method, and
 * choosing the second row posts the order to a server with OkHttp. A successful reply fills the
 * payment parameter fields and hands them to the WXPayUtils builder. The result returns as a local
 * broadcast on action "IWXAPIEventHandler"; the inner receiver answers by sending two broadcasts
 * and closing the screen, while network callbacks reach the UI only through the Handler by message
 * code.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvolia.android.R;
import com.elvolia.common.MyLog;
import com.elvolia.util.UtilSharedPreferences;
import com.elvolia.util.WXPayUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开通会员
 */

public class ActivityKTHY extends ActivityBase {
    Context context;
    UtilSharedPreferences sharedPreferences;
    /**
     * Main-thread Handler built in initViews: code 0 shows the loading dialog, 1 hides it, 2
     * toasts msg.obj as a String, and 3 toasts the token message, opens the login screen and
     * clears the stored level.
     */
    Handler handler;
    BR receiver;
    /**
     * Read again from shared preferences at the start of each requestWxPay call, so every request
     * uses the values stored at that moment.
     */
    String token, userId;//登陆标识

    ImageView imageView;
    TextView textView1, textView2;
    Button button;
    /**
     * All three are set once from intent extras in initViews and are sent to the server as
     * strings; month_num also chooses the title label.
     */
    String order_num, payment_num, month_num;//订单编号、支付金额（元）、会员月数

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kthy);
        // initViews must run before setListeners, because the listeners use views and the context
        // assigned there.
        initViews();
        setListeners();
    }

    public void initViews() {
        imageView = (ImageView) findViewById(R.id.imageView);
        textView1 = (TextView) findViewById(R.id.textView1);
        textView2 = (TextView) findViewById(R.id.textView2);
        button = (Button) findViewById(R.id.button);

        context = this;
        sharedPreferences = new UtilSharedPreferences(context);

        //支付结果接收广播
        receiver = new BR();
        IntentFilter filter = new IntentFilter();
        filter.addAction("IWXAPIEventHandler");//微信支付结果
        // Registered with LocalBroadcastManager, so only in-process local broadcasts on this
        // action reach it; onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);

        order_num = getIntent().getStringExtra("order_num");
        payment_num = getIntent().getStringExtra("payment_num");
        month_num = getIntent().getStringExtra("month_num");
        // Only "1", "3" and "12" give the "N个月会员" label, e.g. "3" shows "3个月会员"; any other value,
        // such as "24", shows the permanent label. equals is called on month_num, so the extra
        // must be present.
        if (month_num.equals("1") || month_num.equals("3") || month_num.equals("12")) {
            textView1.setText(month_num + "个月会员");
        } else {
            textView1.setText("永久会员");
        }
        textView2.setText("¥" + payment_num);
        button.setText("确认支付" + "  " + payment_num + "元");

        // A Handler built without a Looper binds to the current thread's looper, the main thread
        // here, so OkHttp worker-thread callbacks can update views only by sending messages to it.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0: {
                        showLoadingDialog();
                    }
                    break;

                    case 1: {
                        hideLoadingDialog();
                    }
                    break;

                    case 2: {//异常提示
                        Toast.makeText(getActivity(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                    }
                    break;

                    // requestWxPay sends this code whenever the reply's business code is not 200;
                    // the message text it attaches is not used in this branch.
                    case 3: {//token失效
                        Toast.makeText(getActivity(), getResources().getString(R.string.token_is_null), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(getActivity(), ActivityLogin.class);
                        intent.putExtra("position", "other");
                        startActivity(intent);
                        // The level is cleared after the login screen is started; this screen
                        // stays on the back stack underneath.
                        sharedPreferences.setLeave(null);
                    }
                    break;
                }
            }
        };
    }

    public void setListeners() {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog and layout are built on every tap of the pay button; nothing is
                // reused between taps.
                Dialog dialog = new Dialog(context);
                dialog.setCanceledOnTouchOutside(true);//触摸dialog之外的地方dialog消失
                LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_pay, null);
                final RelativeLayout relativeLayout1 = (RelativeLayout) linearLayout.findViewById(R.id.relativeLayout1);
                final RelativeLayout relativeLayout2 = (RelativeLayout) linearLayout.findViewById(R.id.relativeLayout2);

                final RadioButton radioButton1 = (RadioButton) linearLayout.findViewById(R.id.radioButton1);
                final RadioButton radioButton2 = (RadioButton) linearLayout.findViewById(R.id.radioButton2);
                Button button = (Button) linearLayout.findViewById(R.id.button);
                // The radio buttons ignore direct taps, so taps land on their row layouts, and the
                // shared listener keeps the two buttons in opposite states.
                radioButton1.setClickable(false);
                radioButton2.setClickable(false);

                // One listener serves both rows and the dialog's confirm button by switching on
                // the view id.
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.relativeLayout1: {
                                radioButton1.setChecked(true);
                                radioButton2.setChecked(false);
                            }
                            break;

                            case R.id.relativeLayout2: {
                                radioButton1.setChecked(false);
                                radioButton2.setChecked(true);
                            }
                            break;

                            case R.id.button: {
                                // Only the second row leads to a request. With the first row
                                // selected, or with none, a toast asks for a method and the dialog
                                // stays open.
                                if (radioButton2.isChecked()) {
                                    requestWxPay();
                                    // Dismissed right after the request is enqueued; the request
                                    // carries on in the background.
                                    dialog.dismiss();
                                } else {
                                    Toast.makeText(context, "请选择支付方式", Toast.LENGTH_SHORT).show();
                                }
                            }
                            break;
                        }
                    }
                };

                relativeLayout1.setOnClickListener(listener);
                relativeLayout2.setOnClickListener(listener);
                button.setOnClickListener(listener);

                dialog.setContentView(linearLayout);
                dialog.show();
            }
        });
    }

    /**
     * 微信支付参数
     */
    String appid;// 微信App的id(AppID)
    String partnerid;// 商户号(PartnerID)
    String prepay_id;// 预支付订单号(PrepayID)
    String packageValue;// 扩展字段(Package)
    String nonce_str;// 随机字符串(NonceStr)
    String timestamp;//时间戳(Timestamp)
    String sign;//签名(Sign)

    /**
     * 请求微信支付
     */
    public void requestWxPay() {
        // Shows the loading dialog; every callback path sends code 1 first to hide it again.
        handler.sendEmptyMessage(0);
        userId = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();

        String url = "https://ios.app.example/api/V2/Vip/wxpay";
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody body = new FormBody.Builder()
                .add("user_id", userId)
                .add("token", token)
                .add("order_num", order_num)
                .add("paymentNum", payment_num)
                .build();
        Request request = new Request.Builder().url(url).post(body).build();
        Log.i("url", url);
        Call call = okHttpClient.newCall(request);
        // enqueue runs the call on OkHttp's threads, so both callbacks run off the main thread and
        // touch the UI only through handler.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(1);
                // On HTTP 200 the body is decoded as UTF-8 JSON. getInt and getString throw
                // JSONException if "code" or "msg" is missing, while the payment fields use
                // optString and become "" when absent.
                if (response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        int code = jsonObject.getInt("code");
                        String msg = jsonObject.getString("msg");
                        MyLog.info(jsonObject);
                        if (code == 200) {//有数据返回
                            appid = jsonObject.optString("appid");
                            partnerid = jsonObject.optString("partnerid");
                            prepay_id = jsonObject.optString("prepay_id");
                            packageValue = jsonObject.optString("package");
                            nonce_str = jsonObject.optString("nonce_str");
                            timestamp = jsonObject.optString("timestamp");
                            sign = jsonObject.optString("sign");

                            // Runs on the OkHttp callback thread with the fields just assigned
                            // above.
                            startWxPay();//调用微信支付
                        } else {//请求发送成功,但业务请求失败
                            handler.sendMessage(handler.obtainMessage(3, msg));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A body that is not valid JSON, or that lacks code or msg, ends as a code
                        // 2 toast carrying the exception message.
                        handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
                    }
                } else {//请求发送失败
                    // On any other HTTP status the body is closed to free the connection, and the
                    // status reason phrase is toasted.
                    response.body().close();
                    handler.sendMessage(handler.obtainMessage(2, response.message()));
                }
            }
        });
    }

    /**
     * 调用微信支付
     */
    public void startWxPay() {
        // Copies the seven reply fields into the builder unchanged and calls toWXPayNotSign; the
        // sign is the server's value and is not computed here.
        WXPayUtils.WXPayBuilder builder = new WXPayUtils.WXPayBuilder();
        builder.setAppId(appid)
                .setPartnerId(partnerid)
                .setPrepayId(prepay_id)
                .setPackageValue(packageValue)
                .setNonceStr(nonce_str)
                .setTimeStamp(timestamp)
                .setSign(sign)
                .build()
                .toWXPayNotSign(context);
        // No value here is null after onResponse, because optString returns "" for missing keys.
        Log.i("appid", appid);
        Log.i("partnerid", partnerid);
        Log.i("prepay_id", prepay_id);
        Log.i("package", packageValue);
        Log.i("nonce_str", nonce_str);
        Log.i("timestamp", timestamp);
        Log.i("sign", sign);
    }

    /**
     * 付款成功广播接收
     */
    public class BR extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The received intent's contents are never read; any delivery on the action sends
            // "role" and "pay_ok" through Context.sendBroadcast, which is not the
            // LocalBroadcastManager this receiver listens on.
            sendBroadcast(new Intent("role"));//发送广播
            sendBroadcast(new Intent("pay_ok"));
            // The screen closes after a 500 ms delay posted on the main-thread handler.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 500);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initViews, so the receiver is released when the screen is
        // destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }
}
