/*
 * Shows the app's version name from APKVersionCodeUtils. Tapping relativeLayout1 clears the cache
 * through DataCleanManager.
 */
package com.elvolia.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvolia.android.R;
import com.elvolia.clear.DataCleanManager;
import com.elvolia.util.APKVersionCodeUtils;

/**
 * 设置：清除缓存，显示当前版本。退出登录留在个人中心 (MainPersonalFragment)。
 */
public class SetActivity extends ActivityBase {
    Context context;
    RelativeLayout relativeLayout1;
    TextView textView1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        // Set before the listener is built, because the anonymous class uses it for both the cache
        // call and the toast.
        context = this;
        relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
        textView1 = (TextView) findViewById(R.id.textView1);

        //当前版本
        textView1.setText(APKVersionCodeUtils.getVerName(context));

        //清除缓存
        relativeLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clearAllCache is called directly inside the click handler, on the UI thread, and
                // the toast follows as soon as it returns.
                DataCleanManager.clearAllCache(context);
                Toast.makeText(context, "清除缓存成功", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
