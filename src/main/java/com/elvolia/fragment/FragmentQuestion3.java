package com.elvolia.fragment;

import android.os.Bundle;

/**
 * 作业的一道题 (ActivityAnswer3 的一页)：题目和学生的作答记录。页面同 FragmentQuestion1；ActivityAnswer3 自己记录当前页，
 * 不锁按钮，只收 xianshi / yincang 广播。
 */
public class FragmentQuestion3 extends FragmentQuestion1 {

    public static FragmentQuestion3 newInstance(Bundle arg) {
        FragmentQuestion3 f = new FragmentQuestion3();
        f.setArguments(arg);
        return f;
    }

    @Override
    void onShown() {
    }

    @Override
    void onAnswered(boolean first) {
    }
}
