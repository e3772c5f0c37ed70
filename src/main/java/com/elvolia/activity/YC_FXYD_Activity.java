/*
 * Shows the activity_yc_fxyd layout on the ActivityBase screen and adds no behaviour of its own.
 */
package com.elvolia.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.elvolia.android.R;

public class YC_FXYD_Activity extends ActivityBase {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yc_fxyd);

    }
}
