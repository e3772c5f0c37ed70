package com.elvolia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.elvolia.android.R;

/**
 * Opened by XSGL2Activity when its student list answers code 403. It tells XSGL2Activity to
 * close (its "update" receiver finishes on extra f "1"), so back leads past the empty list.
 */
public class XSGL1Activity extends ActivityBase {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xsgl_1);
        Intent intent = new Intent("update");
        intent.putExtra("f", "1");
        sendBroadcast(intent);
    }
}
