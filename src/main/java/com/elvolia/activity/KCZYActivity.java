package com.elvolia.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.elvolia.android.R;

/**
 * A course test category opened from Fragment21 (extras first_qid, test_type, categoryName).
 * No endpoint of the app takes a first question id, so the screen shows what it is handed.
 */
public class KCZYActivity extends ActivityBase {
    TextView textView1, textView2, textView3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kczy);
        initViews();
    }

    public void initViews() {
        textView1 = (TextView) findViewById(R.id.textView1);
        textView2 = (TextView) findViewById(R.id.textView2);
        textView3 = (TextView) findViewById(R.id.textView3);
        textView1.setText(getIntent().getStringExtra("categoryName"));
        textView2.setText("测试类型: " + getIntent().getStringExtra("test_type"));
        textView3.setText("首题编号: " + getIntent().getStringExtra("first_qid"));
    }
}
