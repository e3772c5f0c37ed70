package com.elvolia.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.elvolia.android.R;

/**
 * A target picked in ActivityJFGL3. The app has no endpoint for one target's details,
 * so the screen shows what ActivityJFGL3 hands it: the list it came from ("flag": 终审 or
 * 审核任务) and the target's user.
 */
public class ActivityJFGL7 extends ActivityBase {

    TextView textView1, textView2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jfgl_7);
        textView1 = (TextView) findViewById(R.id.textView1);
        textView2 = (TextView) findViewById(R.id.textView2);
        textView1.setText(getIntent().getStringExtra("flag"));
        textView2.setText(getIntent().getStringExtra("targetUser"));
    }
}
