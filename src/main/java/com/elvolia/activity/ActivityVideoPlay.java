package com.elvolia.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.elvolia.android.R;

/**
 * Course video (extras courseId, courseTitle from the course grids). The video service's player
 * can't be had here and no endpoint of the app gives a playable address for a course, so this
 * screen stands in for the player: it shows the course title and id.
 */
public class ActivityVideoPlay extends ActivityBase {
    TextView textView1, textView2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        initViews();
    }

    public void initViews() {
        textView1 = (TextView) findViewById(R.id.textView1);
        textView2 = (TextView) findViewById(R.id.textView2);
        textView1.setText(getIntent().getStringExtra("courseTitle"));
        textView2.setText("课程编号: " + getIntent().getStringExtra("courseId"));
    }
}
