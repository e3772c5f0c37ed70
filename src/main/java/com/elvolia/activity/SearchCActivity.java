/*
 * Reads a search keyword and starts SearchCRActivity with it under the extra "keyWord"; a blank
 * entry only raises a toast. onCreate must call initViews before setListeners, because the click
 * listener reads editText, which initViews fills.
 */
package com.elvolia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elvolia.android.R;

/**
 * Course search entry (from Fragment21's search row): the keyword typed here opens
 * SearchCRActivity, which reads it as "keyWord".
 */
public class SearchCActivity extends ActivityBase {
    Context context;
    EditText editText;
    TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_c);
        initViews();
        setListeners();
    }

    public void initViews() {
        // Kept as the activity so the anonymous listener can use it for both the toast and the
        // intent.
        context = this;
        editText = (EditText) findViewById(R.id.editText);
        textView = (TextView) findViewById(R.id.textView);
    }

    public void setListeners() {
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed before the emptiness check, so an entry of only spaces such
                // as "   " toasts instead of searching, and "abc " is sent as "abc".
                String keyWord = editText.getText().toString().trim();
                if (TextUtils.isEmpty(keyWord)) {
                    Toast.makeText(context, "请输入搜索内容", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(context, SearchCRActivity.class);
                    intent.putExtra("keyWord", keyWord);
                    startActivity(intent);
                }
            }
        });
    }
}
