package com.elvolia.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.elvolia.android.R;

/**
 * Opened from XSGL3Activity's textViewJL. The app has no endpoint for this page, so it
 * shows what XSGL3Activity hands it: the student id.
 */
public class XSGL9Activity extends ActivityBase {

    TextView textView1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xsgl_9);
        textView1 = (TextView) findViewById(R.id.textView1);
        textView1.setText(getIntent().getStringExtra("student"));
    }
}
