/*
 * Shows two entries whose targets depend on whether a student id arrived with the intent; the id
 * is read once in onCreate and both click listeners check the same field.
 */
package com.elvolia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.elvolia.android.R;

/**
 * The material entries for one student, extra "studentId" (ActivityYcStudent hands it; the other
 * callers hand none): 测试表 opens a new ActivityCSB form, 学习评估 opens ActivityUploadImage3.
 * Without a student, either entry first opens ActivityYcStudent to pick one.
 */
public class ActivityYincai extends ActivityBase {

    TextView textView1, textView2;
    String studentId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yincai);
        // getStringExtra returns null when the extra is absent, and that null is what routes both
        // entries to the student picker.
        studentId = getIntent().getStringExtra("studentId");
        textView1 = (TextView) findViewById(R.id.textView1);
        textView2 = (TextView) findViewById(R.id.textView2);

        textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (studentId == null) {
                    startActivity(ActivityYcStudent.class);
                } else {
                    // The student's id goes along as a string extra, together with the flag "1".
                    Intent intent = new Intent(getActivity(), ActivityCSB.class);
                    intent.putExtra("flag", "1");
                    intent.putExtra("studentId", studentId);
                    startActivity(intent);
                }
            }
        });
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (studentId == null) {
                    startActivity(ActivityYcStudent.class);
                } else {
                    // Unlike the ActivityCSB entry, this one passes only the student id.
                    Intent intent = new Intent(getActivity(), ActivityUploadImage3.class);
                    intent.putExtra("studentId", studentId);
                    startActivity(intent);
                }
            }
        });
    }
}
