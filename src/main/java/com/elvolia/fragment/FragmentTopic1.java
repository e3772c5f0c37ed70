/*
 * Reuses the question page for ActivityTopic1, sending its hooks to that activity's methods.
 */
package com.elvolia.fragment;

import android.os.Bundle;

import com.elvolia.activity.ActivityTopic1;

/**
 * 专项测试的一道题 (ActivityTopic1 的一页)。页面同 FragmentQuestion1；作答后把答案记入 ActivityTopic1.questionlist
 * (TDCActivity 据此统计)，计数并解锁按钮，全屏播放解析视频时隐藏标题和按钮。
 */
public class FragmentTopic1 extends FragmentQuestion1 {

    public static FragmentTopic1 newInstance(Bundle arg) {
        FragmentTopic1 f = new FragmentTopic1();
        f.setArguments(arg);
        return f;
    }

    @Override
    void onShown() {
    }

    @Override
    void onAnswered(boolean first) {
        ActivityTopic1 activity = (ActivityTopic1) getActivity();
        if (first) {
            // On the first notice only, the chosen answer is copied into the shared list at this
            // page's index. An index past the end of the list skips the copy, but the answer is
            // still counted.
            if (page < ActivityTopic1.questionlist.size()) {
                ActivityTopic1.questionlist.get(page).setTestUserAnswer(questionBean.getTestUserAnswer());
            }
            activity.incrementAnswerPosition();
        }
        activity.enableButtons();
    }

    @Override
    void showBars() {
        ((ActivityTopic1) getActivity()).showBars();
    }

    @Override
    void hideBars() {
        ((ActivityTopic1) getActivity()).hideBars();
    }
}
