/*
 * Reuses the question page for ActivityAnswer3 with no page index and no answer notification. Of
 * the base class's hooks, only the bar broadcasts still run.
 */
package com.elvolia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elvolia.activity.ActivityFinish;

import java.util.ArrayList;

/**
 * 作业的一道题 (ActivityAnswer3 的一页)：题目和学生的作答记录。页面同 FragmentQuestion1；ActivityAnswer3 自己记录当前页，
 * 不锁按钮，只收 xianshi / yincang 广播。有作答记录时 "查看作答详情" 打开 ActivityFinish。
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

    @Override
    void onRecord() {
        // Runs after the record is shown, so this link is the last row. It passes copies of the
        // answer-image and correction lists to ActivityFinish, along with the media paths and the
        // self-evaluation, under the keys it reads.
        addText("查看作答详情").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActivityFinish.class);
                intent.putStringArrayListExtra("flist", new ArrayList<>(questionBean.getAnswerAnswerImg()));
                intent.putStringArrayListExtra("flist2", new ArrayList<>(questionBean.getAnswerCorrect()));
                intent.putExtra("fvideo", questionBean.getAnswerVideo());
                intent.putExtra("ftaskAudio", questionBean.getAnswerAudio());
                intent.putExtra("fanswerEvaluate", questionBean.getAnswerEvaluate());
                intent.putExtra("fanswerCorrectAudio", questionBean.getAnswerCorrectAudio());
                startActivity(intent);
            }
        });
    }
}
