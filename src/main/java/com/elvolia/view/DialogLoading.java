package com.elvolia.view;

import android.content.Context;

import com.elvolia.dialog.LoadingDialog;

/**
 * 加载框: the LoadingDialog ("加载中..." under a spinner) that a touch outside does not close.
 */
public class DialogLoading extends LoadingDialog {

    public DialogLoading(Context context) {
        super(context);
        setCanceledOnTouchOutside(false);
    }
}
