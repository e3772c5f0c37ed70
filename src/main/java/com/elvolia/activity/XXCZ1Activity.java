/*
 * The button starts XXCZ2Activity with the trimmed text as extra "c_id" and refuses a blank entry
 * with a toast. The text view starts XXCZ4Activity with no extras. Nothing is fetched here, and
 * the id is passed on with no check other than being non-empty.
 */
package com.elvolia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elvolia.android.R;

/**
 * 信息查找：按题库编号打开题库详情（XXCZ2Activity），或进入我的学习/审核列表（XXCZ4Activity）。
 * 返回键在布局里用 onClickBack。
 */
public class XXCZ1Activity extends ActivityBase {
    Context context;
    EditText editText;
    Button button;
    TextView textView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xxcz1);
        context = this;
        editText = (EditText) findViewById(R.id.editText);
        button = (Button) findViewById(R.id.button);
        textView = (TextView) findViewById(R.id.textView);

        //  查找题库
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed before the check, so an entry of spaces only gives the 请输入题库编号 toast and
                // no navigation, and "12 " is sent as "12".
                String c_id = editText.getText().toString().trim();
                if (TextUtils.isEmpty(c_id)) {
                    Toast.makeText(context, "请输入题库编号", Toast.LENGTH_SHORT).show();
                    // The return ends the click here, so no intent is built for an empty id.
                    return;
                }
                Intent intent = new Intent(context, XXCZ2Activity.class);
                intent.putExtra("c_id", c_id);
                startActivity(intent);
            }
        });
        //  我的学习 / 审核目标
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No data goes with this intent; XXCZ4Activity starts from nothing passed by this
                // screen.
                startActivity(new Intent(context, XXCZ4Activity.class));
            }
        });
    }
}
