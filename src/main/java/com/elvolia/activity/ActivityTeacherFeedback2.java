package com.elvolia.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.elvolia.android.R;

/**
 * The user's own teacher feedback (MainPersonalFragment's relativeLayout8). The app
 * has no endpoint for this page and the caller hands it nothing, so it holds only its back
 * button.
 */
public class ActivityTeacherFeedback2 extends ActivityBase {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_feedback2);
    }
}
