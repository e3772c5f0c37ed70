/*
 * Base activity that locks the screen to portrait and gives subclasses shared helpers: finishing
 * from a back view, short toasts, starting an activity by class with or without a result code, and
 * one lazily created loading dialog to show and hide around their work.
 */
package com.elvolia.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.elvolia.util.UtilSharedPreferences;
import com.elvolia.view.DialogLoading;

public class ActivityBase extends FragmentActivity {
    private DialogLoading dialogLoading;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void onClickBack(View view) {
        finish();
    }

    public ActivityBase getActivity() {
        return this;
    }

    public void toast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
    }

    public void startActivity(Class<?> cls, int code) {
        startActivityForResult(new Intent(getActivity(), cls), code);
    }

    /**
     * 显示加载框
     */
    public void showLoadingDialog() {
        // The dialog is created once per activity and then reused; the isShowing check stops
        // repeated calls from showing it twice.
        if (dialogLoading == null) {
            dialogLoading = new DialogLoading(this);
        }
        if (!dialogLoading.isShowing()) {
            dialogLoading.show();
        }
    }

    /**
     * 隐藏加载框
     */
    public void hideLoadingDialog() {
        // Does nothing when the dialog was never created or is already hidden, so callers may hide
        // it on several paths.
        if (dialogLoading != null && dialogLoading.isShowing()) {
            dialogLoading.dismiss();
        }
    }

    public UtilSharedPreferences getSharedPreferences() {
        // Builds a new wrapper on each call instead of caching one.
        return new UtilSharedPreferences(this);
    }
}
