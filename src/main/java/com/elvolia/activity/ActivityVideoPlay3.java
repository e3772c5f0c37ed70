package com.elvolia.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.elvolia.android.R;

/**
 * Lesson video of a course (extras d_id, directory_title from ActivityKCDetail's directory). The
 * video service's player can't be had here and no endpoint of the app gives a playable address
 * for a lesson, so this screen stands in for the player: it shows the lesson title and id.
 */
public class ActivityVideoPlay3 extends ActivityBase {
    TextView textView1, textView2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play3);
        showLessonInfo();
    }

    public void showLessonInfo() {
        textView1 = (TextView) findViewById(R.id.textView1);
        textView2 = (TextView) findViewById(R.id.textView2);
        textView1.setText(getIntent().getStringExtra("directory_title"));
        textView2.setText("课时编号: " + getIntent().getStringExtra("d_id"));
    }
}
