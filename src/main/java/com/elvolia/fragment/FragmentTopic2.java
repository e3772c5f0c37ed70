/*
 * Reuses the question page for ActivityTopic2, sending answer notices and bar changes to that
 * activity's methods.
 */
package com.elvolia.fragment;

import android.os.Bundle;

import com.elvolia.activity.ActivityTopic2;

/**
 * 家庭作业的一道题 (ActivityTopic2 的一页)：有作答记录时显示记录，否则可作答。页面同 FragmentQuestion1；作答后计数并解锁
 * ActivityTopic2 的按钮，全屏播放解析视频时隐藏标题和按钮。
 */
public class FragmentTopic2 extends FragmentQuestion1 {

    public static FragmentTopic2 newInstance(Bundle arg) {
        FragmentTopic2 f = new FragmentTopic2();
        f.setArguments(arg);
        return f;
    }

    @Override
    void onShown() {
    }

    @Override
    void onAnswered(boolean first) {
        ActivityTopic2 activity = (ActivityTopic2) getActivity();
        // Counted only on the first notice, so coming back to an answered page just unlocks the
        // buttons again.
        if (first) {
            activity.incrementAnswerPosition();
        }
        activity.enableButtons();
    }

    @Override
    void showBars() {
        ((ActivityTopic2) getActivity()).showBars();
    }

    @Override
    void hideBars() {
        ((ActivityTopic2) getActivity()).hideBars();
    }
}
