package com.elvolia.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.elvolia.common.MyLog;

/**
 * WeChat pay entry point. The WeChat SDK can't be had here, so toWXPayNotSign is a plain
 * stand-in that answers "not paid": it logs the prepay order, tells the user that the payment
 * was not completed, and sends nothing that marks an order paid (no "IWXAPIEventHandler"
 * broadcast, no server call).
 */
public class WXPayUtils {

    private WXPayBuilder builder;

    private WXPayUtils(WXPayBuilder builder) {
        this.builder = builder;
    }

    /**
     * 调起微信支付 (服务端已签名)
     */
    public void toWXPayNotSign(final Context context) {
        MyLog.info("wxpay appid=" + builder.appId + " partnerid=" + builder.partnerId
                + " prepayid=" + builder.prepayId + " package=" + builder.packageValue
                + " noncestr=" + builder.nonceStr + " timestamp=" + builder.timeStamp
                + " sign=" + builder.sign + " -> not paid (WeChat not available)");
        // Callers run this on OkHttp's thread, so the toast goes through the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "微信支付不可用，支付未完成", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static class WXPayBuilder {
        private String appId;
        private String partnerId;
        private String prepayId;
        private String packageValue;
        private String nonceStr;
        private String timeStamp;
        private String sign;

        public WXPayUtils build() {
            return new WXPayUtils(this);
        }

        public WXPayBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public WXPayBuilder setPartnerId(String partnerId) {
            this.partnerId = partnerId;
            return this;
        }

        public WXPayBuilder setPrepayId(String prepayId) {
            this.prepayId = prepayId;
            return this;
        }

        public WXPayBuilder setPackageValue(String packageValue) {
            this.packageValue = packageValue;
            return this;
        }

        public WXPayBuilder setNonceStr(String nonceStr) {
            this.nonceStr = nonceStr;
            return this;
        }

        public WXPayBuilder setTimeStamp(String timeStamp) {
            this.timeStamp = timeStamp;
            return this;
        }

        public WXPayBuilder setSign(String sign) {
            this.sign = sign;
            return this;
        }
    }
}
