package com.elvolia.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.elvolia.android.R;

/**
 * One course of a student, picked in XSGL3Activity. The first commit names no endpoint for a
 * course's details, so the screen shows what XSGL3Activity hands it: the student and course ids.
 */
public class XSGL4Activity extends ActivityBase {

    TextView textView1, textView2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xsgl_4);
        textView1 = (TextView) findViewById(R.id.textView1);
        textView2 = (TextView) findViewById(R.id.textView2);
        textView1.setText(getIntent().getStringExtra("student"));
        textView2.setText(getIntent().getStringExtra("c_id"));
    }
}
