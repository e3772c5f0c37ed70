/*
 * Tests ActivityMain's start-up paths: the splash leading to the guide on first launch and to main
 * later, a second tab that needs login first, and the update dialog shown only when the server
 * holds a newer version. The tab bar and the dialogs are found through the view tree, because the
 * fragments reuse the bar's ids.
 */
package com.elvolia.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.elvolia.Driver;
import com.elvolia.StandIn;
import com.elvolia.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {
    private final Driver driver = new Driver();

    @Before
    public void setUp() {
        StandIn.reset();
    }

    @Test
    public void firstLaunchShowsTheGuideLaterLaunchesGoStraightToMain() {
        // No guide-seen state exists yet, so the splash leads to ActivityGuide.
        driver.start(ActivitySplash.class, new Intent());
        ActivityGuide guide = driver.await(ActivityGuide.class, 4000);
        driver.click(Driver.find(guide.getWindow().getDecorView(), Button.class));
        driver.await(ActivityMain.class, 2000);

        // A second Driver in the same test keeps the app's stored state, so this launch skips the
        // guide.
        Driver again = new Driver();
        again.start(ActivitySplash.class, new Intent());
        again.await(ActivityMain.class, 4000);
    }

    @Test
    public void anotherTabAsksForLoginThenSwitchesToIt() {
        ActivityMain main = driver.start(ActivityMain.class, new Intent());
        // Tab 1 needs a login; after logging in, main is expected to have switched the pager to
        // that tab.
        driver.click(tab(main, 1));
        ActivityLogin login = driver.await(ActivityLogin.class, 2000);
        ((EditText) login.findViewById(R.id.phone_number)).setText("13800000001");
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        driver.click(login.findViewById(R.id.button_login));
        driver.run(1500);
        assertEquals(1, ((ViewPager) main.findViewById(R.id.noScrollViewPager)).getCurrentItem());
    }

    /** The tab bar's entry i (the fragments reuse its ids, so it is found under the pager's parent). */
    static View tab(ActivityMain main, int i) {
        // The bar is taken as the second child of the pager's parent, so the layout order must not
        // change.
        ViewGroup bar = (ViewGroup) ((ViewGroup) main.findViewById(R.id.noScrollViewPager).getParent()).getChildAt(1);
        return bar.getChildAt(i);
    }

    private boolean updateOffered() {
        // Every dialog ever shown is scanned, so only ones still showing and holding the
        // version-2.0 question count.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && Driver.texts(d.getWindow().getDecorView()).contains("是否升级到2.0版本?")) return true;
        }
        return false;
    }

    @Test
    public void updateDialogOnlyWhenTheServerHoldsANewerVersion() {
        driver.start(ActivityMain.class, new Intent());
        driver.run(1500);
        assertTrue(!updateOffered());

        // Sets the server's newest version to 2.0, so the next ActivityMain's check offers the
        // update.
        StandIn.get("/standin/app?newVersion=2.0");
        driver.start(ActivityMain.class, new Intent());
        driver.run(1500);
        assertTrue(updateOffered());
    }
}
