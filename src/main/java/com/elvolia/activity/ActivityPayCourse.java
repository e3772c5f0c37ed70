/*
 * Shows an order summary passed in as Intent extras and lets the user pick a payment option in a
 * dialog. The second option posts the order to the server, stores the returned payment fields, and
 * hands them to WXPayUtils to launch payment. The result arrives as a local broadcast with action
 * "IWXAPIEventHandler"; PayReceiver then sends a "pay_ok" broadcast and closes the screen. The
 * Handler carries UI work off the OkHttp thread: 0 shows the loading dialog, 1 hides it, 2 toasts
 * text. The receiver is registered in initViews and unregistered in onDestroy.
 */
package com.elvolia.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elvolia.android.R;
import com.elvolia.common.MyLog;
import com.elvolia.imageview.RoundCornerImageView;
import com.elvolia.util.UtilSharedPreferences;
import com.elvolia.util.WXPayUtils;
import com.elvolia.util.WidthHeight;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPayCourse extends ActivityBase {
	ImageView imageView1;
	RoundCornerImageView imageView2;
	TextView textView,textView_title,textView_price,textView_pay;
	Button button;

	Context context;
	String order_num,payment_num,course_thumbnail,course_title,course_original_price;
	UtilSharedPreferences sharedPreferences;
	String userId,token;
	Handler handler;
	int screenWidth;
	int screenHeight;
	PayReceiver payReceiver;
	/**
	 * Filled from the server reply in onResponse and read by startWxPay, so they only hold values
	 * after a reply with code 200.
	 */
	String appid,partnerid,prepay_id,packageValue,nonce_str,timestamp,sign;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paycourse);
		initViews();
		setListeners();
	}

	public void initViews() {
		//1.控件实例化
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		imageView2 = (RoundCornerImageView) findViewById(R.id.imageView2);
		textView = (TextView) findViewById(R.id.textView);
		textView_title = (TextView) findViewById(R.id.textView_title);
		textView_price = (TextView) findViewById(R.id.textView_price);
		textView_pay = (TextView) findViewById(R.id.textView_pay);
		button = (Button) findViewById(R.id.button);
		//2.工具类初始化
		context = this;
		sharedPreferences = new UtilSharedPreferences(context);
		// The caller supplies these extras. payment_num is both shown and sent as paymentNum;
		// order_num is only sent.
		order_num = getIntent().getStringExtra("order_num");
		payment_num = getIntent().getStringExtra("payment_num");
		course_thumbnail = getIntent().getStringExtra("course_thumbnail");
		course_title = getIntent().getStringExtra("course_title");
		course_original_price = getIntent().getStringExtra("course_original_price");
		textView_title.setText(course_title);
		textView_price.setText(payment_num);
		textView.setText("原价 ¥"+course_original_price);
		textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //设置删除线
		textView_pay.setText("¥"+payment_num);
		payReceiver = new PayReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("IWXAPIEventHandler");
		// The receiver is registered through LocalBroadcastManager, so only broadcasts sent the
		// same way in this process reach it.
		LocalBroadcastManager.getInstance(this).registerReceiver(payReceiver, filter);
		screenWidth = WidthHeight.getScreenSizeW(context);
		screenHeight = WidthHeight.getScreenSizeH(context);
		//加载图片
		Glide.with(context)
				.load(course_thumbnail)
				.apply(new RequestOptions()
						.placeholder(R.drawable.zhanweitu)
						.error(com.chaychan.uikit.R.drawable.img_net_error)
						.override(screenWidth*1/3, screenWidth*1/3*7/10)
				)
				.into(imageView2);
		handler = new Handler(){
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
						Toast.makeText(context, (String)msg.obj, Toast.LENGTH_SHORT).show();
						break;
				}
			}
		};
	}

	public void setListeners() {
		imageView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				fdialgo();
			}
		});
	}

	public void fdialgo()   //自定义dialog的样式
	{
		final Dialog dialog=new Dialog(context);
		// Tapping outside the dialog closes it without starting any payment.
		dialog.setCanceledOnTouchOutside(true);
		LinearLayout myLayout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.dialog_pay, null);//自定义好的对话框布局文件
		RelativeLayout relativeLayout1 = (RelativeLayout) myLayout.findViewById(R.id.relativeLayout1);//支付宝
		final RelativeLayout relativeLayout2 = (RelativeLayout) myLayout.findViewById(R.id.relativeLayout2);//微信
		final RadioButton radioButton1 = (RadioButton) myLayout.findViewById(R.id.radioButton1);
		final RadioButton radioButton2 = (RadioButton) myLayout.findViewById(R.id.radioButton2);
		Button button = (Button) myLayout.findViewById(R.id.button);
		// The radio buttons ignore taps, so the choice only changes through the two rows, and the
		// listener keeps at most one of them checked.
		radioButton1.setClickable(false);
		radioButton2.setClickable(false);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
					case R.id.relativeLayout1:
						radioButton1.setChecked(true);
						radioButton2.setChecked(false);
						break;
					case R.id.relativeLayout2:
						radioButton1.setChecked(false);
						radioButton2.setChecked(true);
						break;
					case R.id.button:
						// Confirm needs a choice. The first option only shows a toast, the second
						// calls requestWxPay, and the dialog closes in both cases. With no choice,
						// a toast appears and the dialog stays open.
						if (radioButton1.isChecked()||radioButton2.isChecked()){
							if (radioButton1.isChecked()){
								Toast.makeText(context,"支付宝支付", Toast.LENGTH_SHORT).show();
							}else {
								requestWxPay();
							}
							dialog.dismiss();
						}else {
							Toast.makeText(context,"请选择支付方式", Toast.LENGTH_SHORT).show();
						}
						break;

				}
			}
		};
		relativeLayout1.setOnClickListener(listener);
		relativeLayout2.setOnClickListener(listener);
		button.setOnClickListener(listener);

		dialog.setContentView(myLayout);
		dialog.show();
	}

	/**
	 * 请求微信支付的方法
	 */
	public void requestWxPay() {
		// The loading dialog is shown first, and both callbacks send 1 before anything else to
		// hide it.
		handler.sendEmptyMessage(0);
		//1.获得全局变量
		userId = sharedPreferences.getUserId();
		token = sharedPreferences.getToken();
		// user_id and token are read fresh from preferences; order_num and paymentNum come from
		// the extras.
		String url = "https://app.example/api/v2-wxpay";
		//Post请求
		//连接请求对象
		OkHttpClient okHttpClient = new OkHttpClient();
		//提交封装的数据
		RequestBody body = new FormBody.Builder()
				.add("user_id", userId)
				.add("token", token)
				.add("order_num", order_num)
				.add("paymentNum", payment_num)
				.build();
		//创建请求
		Request request = new Request.Builder()
				.url(url)
				.post(body)
				.build();
		Log.i("url", url);
		Call call = okHttpClient.newCall(request);
		call.enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				handler.sendEmptyMessage(1);
				e.printStackTrace();
				handler.sendMessage(handler.obtainMessage(2, "网络请求失败"));
			}
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				handler.sendEmptyMessage(1);
				// The HTTP status must be 200 and then the JSON code must be 200 before the
				// payment fields are read.
				if (response.code()==200){
					try {
						JSONObject jsonObject = new JSONObject(new String(response.body().bytes(), "UTF-8"));
						int code = jsonObject.getInt("code");
						String msg = jsonObject.getString("msg");
						MyLog.info(jsonObject);
						if (code == 200){
							// optString returns an empty string for a missing key, so a reply
							// without some fields still goes on to startWxPay.
							appid = jsonObject.optString("appid");
					        partnerid = jsonObject.optString("partnerid");
					        prepay_id = jsonObject.optString("prepay_id");
					        packageValue = jsonObject.optString("package");
					        nonce_str = jsonObject.optString("nonce_str");
					        timestamp = jsonObject.optString("timestamp");
					        sign = jsonObject.optString("sign");
					        // startWxPay is called directly on the OkHttp callback thread, not
					        // through handler.
					        startWxPay();
						}else {
							handler.sendMessage(handler.obtainMessage(2, msg));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
					}
				}else{
					// A non-200 reply toasts the HTTP reason phrase, and the response is closed
					// because its body is not read.
					handler.sendMessage(handler.obtainMessage(2, response.message()));
					response.close();
				}
			}
		});
	}

    /**
     * The builder chain copies the seven stored fields and calls toWXPayNotSign(context). The
     * server's sign value is passed on exactly as received.
     */
    public void startWxPay() {
        WXPayUtils.WXPayBuilder builder = new WXPayUtils.WXPayBuilder();
        builder.setAppId(appid).setPartnerId(partnerid).setPrepayId(prepay_id)
                .setPackageValue(packageValue)
                .setNonceStr(nonce_str)
                .setTimeStamp(timestamp)
                .setSign(sign)
                .build().toWXPayNotSign(context);
        Log.i("appid",appid);
        Log.i("partnerid",partnerid);
        Log.i("prepay_id",prepay_id);
        Log.i("package",packageValue);
        Log.i("nonce_str",nonce_str);
        Log.i("timestamp",timestamp);
        Log.i("sign",sign);
    }

    //接收IWXAPIEventHandler广播,支付完成后关闭页面
	public class PayReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// This uses the Context's sendBroadcast, not LocalBroadcastManager, so "pay_ok"
			// reaches receivers registered with a Context rather than local ones.
			sendBroadcast(new Intent("pay_ok"));
			finish();
		}
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration made in initViews.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(payReceiver);
    }
}
