/*
 * Shows short toasts by posting them to one static Handler. init must run before show, and the
 * Handler it creates delivers each toast on the Looper of the thread that called init.
 */
package com.elvolia.util;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

/**
 * Toast弹出框提示
 */
public class UtilToast {

    /**
     * 消息队列
     */
    private static Handler mHandler;

    /**
     * 初始消息队列
     */
    public static void init() {
        mHandler = new Handler();
    }

    /**
     * 弹出提示框
     */
    public static void show(final Context context, final String message) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
