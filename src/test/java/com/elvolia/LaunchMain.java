/*
 * Resolves the launcher activity from the package manager, starts it with a Driver, and lets it
 * run for a configurable time. If the guide screen is on top, it taps the guide's first button and
 * runs again. It then prints the foreground activity's class and every visible text on it.
 */
package com.elvolia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import com.elvolia.activity.ActivityGuide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The start: runs the manifest's launcher activity under Robolectric and prints what the foreground screen shows. */
@RunWith(RobolectricTestRunner.class)
public class LaunchMain {
    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        // Robolectric's log is echoed to stdout only when the system property launch.log is true.
        ShadowLog.stream = Boolean.getBoolean("launch.log") ? System.out : null;
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Driver driver = new Driver();
        driver.start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        // Runs for the time in the launch.ms system property, 8000 ms if it is unset.
        Activity top = driver.run(Long.getLong("launch.ms", 8000));
        if (top instanceof ActivityGuide) { // a first launch: tap the guide's button, as a user would
            // The first Button found depth-first in the guide's window is the one tapped.
            driver.click(Driver.find(top.getWindow().getDecorView(), Button.class));
            top = driver.run(Long.getLong("launch.ms", 8000));
        }
        System.out.println("Foreground: " + top.getClass().getName());
        for (String text : Driver.texts(top.getWindow().getDecorView())) System.out.println("  " + text);
    }
}
