/*
 * Reuses the question page for ActivityAnswer2, sending its hooks to that activity's methods
 * instead of broadcasts.
 */
package com.elvolia.fragment;

import android.os.Bundle;

import com.elvolia.activity.ActivityAnswer2;

/**
 * 错题重做的一道题 (ActivityAnswer2 的一页)。页面同 FragmentQuestion1；作答后计数并解锁 ActivityAnswer2 的按钮，
 * 全屏播放解析视频时隐藏它的标题和按钮。
 */
public class FragmentQuestion2 extends FragmentQuestion1 {

    public static FragmentQuestion2 newInstance(Bundle arg) {
        FragmentQuestion2 f = new FragmentQuestion2();
        f.setArguments(arg);
        return f;
    }

    @Override
    void onShown() {
        ActivityAnswer2.currentIndex = page;
    }

    @Override
    void onAnswered(boolean first) {
        ActivityAnswer2 activity = (ActivityAnswer2) getActivity();
        // first is true once per page, so returning to an answered page unlocks the buttons
        // without counting the answer again.
        if (first) {
            activity.incrementAnswerPosition();
        }
        activity.enableButtons();
    }

    @Override
    void showBars() {
        ((ActivityAnswer2) getActivity()).showViews();
    }

    @Override
    void hideBars() {
        ((ActivityAnswer2) getActivity()).hideViews();
    }
}
