/*
 * Sends form-encoded POST or query-string GET requests through OkHttp and passes the response to
 * the caller's callback without blocking. Both methods turn KeyValue params into fields the same
 * way: String values as they are, Integer values as decimal text, and List values as one indexed
 * field per element. Values of any other type are left out. Each call builds a fresh OkHttpClient
 * and enqueues the call, so OkHttp runs the callback on its own thread, not the caller's.
 */
package com.elvolia.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.elvolia.common.MyLog;

import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class UtilNet {

    UtilSharedPreferences sharedPreferences;

    public UtilNet(Context context) {
        sharedPreferences = new UtilSharedPreferences(context);
    }

    /**
     * For key "ids" with the value [3, 7], the list branch adds the fields ids[0]=3 and ids[1]=7.
     */
    public void asyncRequestPost(final String url, Callback callback, KeyValue... params) {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormBody.Builder builder = new FormBody.Builder();
        for (KeyValue param : params) {
            if (param.value instanceof String) {
                builder.add(param.key, (String) param.value);
            } else if (param.value instanceof Integer) {
                builder.add(param.key, String.valueOf(param.value));
            } else if (param.value instanceof List) {
                List _value = (List) param.value;
                for (int i = 0; i < _value.size(); i++) {
                    builder.add(String.format("%1$s[%2$d]", param.key, i), String.valueOf(_value.get(i)));
                }
            }
        }
        Request.Builder builderRequest = new Request.Builder();
        FormBody body = builder.build();
        MyLog.info(String.format("%1$s : %2$s", url, builder.toString()));
        Request request = builderRequest.url(url).post(body).build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(callback);
    }

    public void asyncRequestGet(String url, Callback callback, KeyValue... params) {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        StringBuffer builder = new StringBuffer();
        for (KeyValue param : params) {
            if (param.value instanceof String) {
                // Only String values go through Uri.encode here; keys, Integer values and list
                // items are appended as text.
                builder.append(String.format("&%1$s=%2$s", param.key, Uri.encode((String) param.value)));
            } else if (param.value instanceof Integer) {
                builder.append(String.format("&%1$s=%2$d", param.key, (Integer) param.value));
            } else if (param.value instanceof List) {
                List _value = (List) param.value;
                for (int i = 0; i < _value.size(); i++) {
                    builder.append(String.format("&%1$s[%2$d]=%3$s", param.key, i, String.valueOf(_value.get(i))));
                }
            }
        }
        // Every pair was added with a leading '&'. Removing the first one leaves, for name="x" and
        // page=2, the text name=x&page=2.
        if (builder.length() > 0) {
            builder.deleteCharAt(0);
        }
        // A URL that already has a query (indexOf > 0) gets a joining '&', unless it ends in '?'
        // or '&': a?t=1 becomes a?t=1&name=x&page=2. A URL with no '?' gets one even when there
        // are no params, leaving a trailing '?'.
        if (url.indexOf("?") > 0) {
            if (builder.length() > 0 && !url.endsWith("?") && !url.endsWith("&")) {
                builder.insert(0, "&");
            }
            builder.insert(0, url);
        } else {
            builder.insert(0, "?");
            builder.insert(0, url);
        }

        Request.Builder builderRequest = new Request.Builder();

        MyLog.info(builder.toString());

        Request request = builderRequest.url(builder.toString()).get().build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(callback);

    }

    /**
     * Joins the fixed API base address and the action with a slash.
     */
    public static String wrapUrl(String action) {
        return String.format("%1$s/%2$s", "http://ios.app.example/AppApi.php/V2", action);
    }

    //检测网络是否可用
    public boolean isNetworkAvailable(Context context) {
        // Returns false for a null context or when there is no active network; otherwise it
        // reports whether the active network is available.
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isAvailable();
            }
        }
        return false;
    }
}
