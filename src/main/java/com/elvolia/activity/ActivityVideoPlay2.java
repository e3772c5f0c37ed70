package com.elvolia.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvolia.android.R;

/**
 * Video article (extras articleTitle and blvs, the video service's video id, from the article
 * lists). The video service's player can't be had here and the app builds no playable address
 * for a video id, only its cover image, so this screen stands in for the player: it shows the
 * title, the cover and the video id.
 */
public class ActivityVideoPlay2 extends ActivityBase {
    TextView textView1, textView2;
    ImageView imageView1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play2);
        showVideoInfo();
    }

    public void showVideoInfo() {
        textView1 = (TextView) findViewById(R.id.textView1);
        textView2 = (TextView) findViewById(R.id.textView2);
        imageView1 = (ImageView) findViewById(R.id.imageView1);
        String blvs = getIntent().getStringExtra("blvs");
        textView1.setText(getIntent().getStringExtra("articleTitle"));
        textView2.setText("视频编号: " + blvs);
        Glide.with(this).load("http://v.polyv.net/uc/video/getImage?vid=" + blvs).into(imageView1);
    }
}
