/*
 * Robolectric tests of the personal centre, each built on a Centre that is opened for a phone
 * number and exposes the screen's views, its main activity and its driver. The tests cover the
 * student layout, sharing, logout and the settings screen's version and cache clearing.
 */
package com.elvolia.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elvolia.Centre;
import com.elvolia.StandIn;
import com.elvolia.activity.ActivityLogin;
import com.elvolia.activity.SetActivity;
import com.elvolia.android.R;
import com.elvolia.util.UtilSharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainPersonalFragmentTest {

    /**
     * Reads the text of a TextView found through the Centre.
     */
    private static String text(Centre c, int id) {
        return ((TextView) c.view(id)).getText().toString();
    }

    @Test
    public void studentSeesNickVipExpiryAndStudentEntries() {
        Centre c = new Centre("13800000001");
        assertEquals("小明", text(c, R.id.textView_nick_name));
        // The expiry line is built the way Account.vipAbstract builds it for a future date:
        // "会员到期时间: " plus the overdue date.
        assertEquals("会员到期时间: 2030-12-31", text(c, R.id.textView));
        // For a student, rl_scjl shows while relativeLayout3, relativeLayout6 and rl_xsgl stay
        // hidden.
        assertEquals(View.VISIBLE, c.view(R.id.rl_scjl).getVisibility());
        assertEquals(View.GONE, c.view(R.id.relativeLayout3).getVisibility());
        assertEquals(View.GONE, c.view(R.id.relativeLayout6).getVisibility());
        assertEquals(View.GONE, c.view(R.id.rl_xsgl).getVisibility());
    }

    @Test
    public void shareHandsTheAppLinkToTheChooser() {
        Centre c = new Centre("13800000001");
        c.view(R.id.relativeLayout9).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // Wechat
        // The share goes out as an ACTION_CHOOSER intent, and the text to share sits inside its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(c.main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.startsWith("示例应用\n示例应用-提升思维能力"));
        // The shared text starts with the app name and tagline and ends with the shareApp.php
        // link.
        assertTrue(shared, shared.endsWith("https://ios.app.example/shareApp.php"));
    }

    @Test
    public void logoutEndsTheSessionAndOpensLogin() {
        Centre c = new Centre("13800000001");
        c.tap(R.id.relativeLayout_out);
        // Logout waits for the confirm dialog's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ActivityLogin login = c.driver.await(ActivityLogin.class, 3000);
        // Login is opened with position "3".
        assertEquals("3", login.getIntent().getStringExtra("position"));
        // The toast text is the msg that Account.logout replies with.
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        // The session must also be ended on StandIn's side, not only cleared locally.
        assertFalse(StandIn.get("/standin/user?user_id=1001").optJSONObject("data").optBoolean("logged_in"));
        UtilSharedPreferences prefs = new UtilSharedPreferences(c.main);
        // Both the token and the user id are removed from the stored preferences.
        assertNull(prefs.getToken());
        assertNull(prefs.getUserId());
    }

    @Test
    public void settingsShowTheVersionAndClearTheCache() throws Exception {
        Centre c = new Centre("13800000001");
        c.tap(R.id.relativeLayout10);
        SetActivity set = c.driver.await(SetActivity.class, 2000);
        assertEquals("1.0", ((TextView) set.findViewById(R.id.textView1)).getText().toString());
        File dir = new File(set.getCacheDir(), "image_manager_disk_cache");
        // Creates an image cache directory holding one file, plus a loose file in the cache dir,
        // so clearing has something to delete. Each create must succeed.
        assertTrue(dir.mkdirs() && new File(dir, "a.0").createNewFile() && new File(set.getCacheDir(), "b.tmp").createNewFile());
        c.driver.click(set.findViewById(R.id.relativeLayout1));
        assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
        // After clearing, the cache subdirectory and the loose file must both be gone.
        assertFalse(dir.exists() || new File(set.getCacheDir(), "b.tmp").exists());
    }
}
