/*
 * Reads ActivityTopic1.questionlist directly instead of intent extras, so that static list must
 * still hold the answered questions when onCreate runs. A single pass over the list both counts
 * and builds the per-question text. The totals go to textView1 and the listing to textView2.
 */
package com.elvolia.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.elvolia.android.R;
import com.elvolia.bean.QuestionEntity;

import java.util.List;

/**
 * 测试完成：ActivityTopic1 答完最后一题后打开 (无 extra)。按 ActivityTopic1.questionlist 里记下的答案
 * (testUserAnswer) 统计单选题答对几道，并逐题列出。
 */
public class TDCActivity extends ActivityBase {

    TextView textView1, textView2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tdc);
        textView1 = (TextView) findViewById(R.id.textView1);
        textView2 = (TextView) findViewById(R.id.textView2);

        List<QuestionEntity> questionlist = ActivityTopic1.questionlist;
        int single = 0;
        int right = 0;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < questionlist.size(); i++) {
            QuestionEntity question = questionlist.get(i);
            List<String> testUserAnswer = question.getTestUserAnswer();
            // Only the first recorded answer is compared. A null or empty answer list shows 未作答
            // and is never counted wrong, yet the question still counts toward single.
            String userAnswer = testUserAnswer != null && testUserAnswer.size() > 0 ? testUserAnswer.get(0) : null;
            builder.append(i + 1).append("、");
            if ("0".equals(question.getTestType())) {
                single++;
                if (userAnswer == null) {
                    builder.append("未作答");
                } else {
                    // Plain string equality: with testCorrect "B", the answer "B" counts right,
                    // while "b" or "B " counts wrong.
                    boolean ok = userAnswer.equals(question.getTestCorrect());
                    if (ok) {
                        right++;
                    }
                    builder.append("你的答案：").append(userAnswer).append("  正确答案：").append(question.getTestCorrect()).append(ok ? "  √" : "  ╳");
                }
            } else {
                // Any test type other than "0" is listed with its correct answer only and enters
                // neither count.
                builder.append("简答题  正确答案：").append(question.getTestCorrect());
            }
            builder.append("\n");
        }
        textView1.setText("共" + questionlist.size() + "题，单选题" + single + "道，答对" + right + "道");
        textView2.setText(builder.toString());
    }
}
