package com.elvolia;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Every screen in the manifest inflates its layout and finds each view it looks up, as the type it casts it to. */
@RunWith(RobolectricTestRunner.class)
public class ScreensStartTest {
    /** Screens that read their caller's extras or a logged-in user's fields at once: their jobs' tests start them. */
    private static final List<String> NEED_CALLER = Arrays.asList("ActivityCSB", "ActivityCampus", "ActivityFinish",
            "ActivityGrade", "ActivityJFGL2", "ActivityJFGL3", "ActivityKTHY", "ActivityLook1", "ActivityLook2",
            "ActivityOperationCondition", "ActivitySearchResult", "ActivitySex", "ActivityTopic2", "ActivityWorksUpload1",
            "ActivityZKZQ", "JSKCActivity", "SearchCResult1Activity", "SearchCResult2Activity", "XSGL7Activity", "YActivity");

    @Test
    @SuppressWarnings("unchecked")
    public void everyScreenStarts() throws Exception {
        List<String> failed = new ArrayList<>();
        for (ActivityInfo a : RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo("com.elvolia.android", PackageManager.GET_ACTIVITIES).activities) {
            if (NEED_CALLER.contains(a.name.substring(a.name.lastIndexOf('.') + 1))) continue;
            for (int attempt = 0; ; attempt++) {
                try {
                    Robolectric.buildActivity((Class<Activity>) Class.forName(a.name), new Intent()).setup().pause().stop().destroy();
                    break;
                } catch (Throwable t) {
                    // A late server answer to a screen closed before may land here: that is not this screen's fault.
                    if (attempt < 2 && !Arrays.toString(t.getStackTrace()).contains(a.name)) continue;
                    failed.add(a.name + ": " + t);
                    break;
                }
            }
        }
        assertEquals(new ArrayList<String>(), failed);
    }
}
