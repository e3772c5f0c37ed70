package com.elvolia.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.elvolia.android.R;

/**
 * One payment record picked in QTGL2Activity. The app has no endpoint for a single
 * record, so the screen shows what QTGL2Activity hands it: the student's name and the record id.
 */
public class QTGL3Activity extends ActivityBase {

    TextView textView1, textView2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qtgl_3);
        textView1 = (TextView) findViewById(R.id.textView1);
        textView2 = (TextView) findViewById(R.id.textView2);
        textView1.setText(getIntent().getStringExtra("ps_name"));
        textView2.setText(getIntent().getStringExtra("pl_id"));
    }
}
