package com.elvolia.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.elvolia.android.R;

/**
 * Opened from MainPersonalFragment's rl_scjl (roles 101, 102 and 103). The app has
 * no endpoint for this page and the caller hands it nothing, so it holds only its back button.
 */
public class ActivityYcSCJL extends ActivityBase {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yc_scjl);
    }
}
