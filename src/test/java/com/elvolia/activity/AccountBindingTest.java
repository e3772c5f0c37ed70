/*
 * Tests three binding flows end to end: each builds a Centre for a phone number, taps an entry
 * row, awaits the screen it opens and fills its EditTexts. Refusals are checked through the latest
 * toast. Success is checked on the StandIn server's user record and in UtilSharedPreferences, then
 * the entry is tapped again to see that the app now routes differently.
 */
package com.elvolia.activity;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.elvolia.Centre;
import com.elvolia.StandIn;
import com.elvolia.android.R;
import com.elvolia.util.UtilSharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** Binding a child account (ActivityBindingAccount1/2), an online-school account (ActivityLogin2), a back-office account (ActivityLogin3). */
@RunWith(RobolectricTestRunner.class)
public class AccountBindingTest {

    /**
     * setText fires any TextWatchers on the field but sends no key events.
     */
    private static void type(View screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Taps the submit of ActivityLogin2 or ActivityLogin3 (textView2) and checks the refusal it toasts. */
    private static void refused(Centre c, Activity screen, String toast) {
        c.driver.click(screen.findViewById(R.id.textView2));
        // The further 1000 ms lets the server's answer arrive; if no new toast were shown, the
        // older latest toast would be compared instead.
        c.driver.run(1000);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static String user(String id, String field) {
        // optString gives "" when the field is missing, so an absent field fails the equality
        // checks rather than throwing.
        return StandIn.get("/standin/user?user_id=" + id).optJSONObject("data").optString(field);
    }

    @Test
    public void parentBindsAChildBySmsCode() {
        Centre c = new Centre("13800000002");
        // The binding row must be visible for this parent user before it can be tapped.
        assertEquals(View.VISIBLE, c.view(R.id.relativeLayout3).getVisibility());
        c.tap(R.id.relativeLayout3);
        ActivityBindingAccount1 bind = c.driver.await(ActivityBindingAccount1.class, 2000);
        View v = bind.getWindow().getDecorView();
        type(v, R.id.phone_number, "13800000001");
        c.driver.click(bind.findViewById(R.id.textViewCode));
        // Lets the code request reach the server before StandIn.code reads the code it stored.
        c.driver.run(1000);
        String code = StandIn.code("13800000001");
        // Appending a digit makes a code that cannot match, so the refusal is checked before the
        // real code is used.
        type(v, R.id.yanzhengma, code + "9");
        c.driver.click(bind.findViewById(R.id.button));
        c.driver.run(1000);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        type(v, R.id.yanzhengma, code);
        c.driver.click(bind.findViewById(R.id.button));
        c.driver.await(ActivityBindingAccount2.class, 3000);
        // The binding lands in two places: parent 1002's user_child on the server and the local
        // preferences.
        assertEquals("1001", user("1002", "user_child"));
        assertEquals("1001", new UtilSharedPreferences(bind).getUser_child());
        c.driver.top().finish();
        // With a child now bound, the same row leads straight to ActivityBindingAccount2.
        c.tap(R.id.relativeLayout3);
        c.driver.await(ActivityBindingAccount2.class, 2000);
    }

    @Test
    public void studentBindsAnOnlineSchoolAccountAndTheCardCheckStays() {
        Centre c = new Centre("13800000001");
        c.tap(R.id.relativeLayout5);
        ActivityLogin2 login2 = c.driver.await(ActivityLogin2.class, 2000);
        View v = login2.getWindow().getDecorView();
        // Order of checks: empty account, then a wrong password for wx_student, then the right
        // one.
        refused(c, login2, "网校账号不能为空");
        type(v, R.id.account, "wx_student");
        type(v, R.id.school_password, "654321");
        refused(c, login2, "网校账号或密码错误");
        type(v, R.id.school_password, "123456");
        c.driver.click(login2.findViewById(R.id.textView2));
        c.driver.await(BD2Activity.class, 3000);
        // user_schoolid is expected as 502 both on the server and in local preferences.
        assertEquals("502", user("1001", "user_schoolid"));
        assertEquals("502", new UtilSharedPreferences(login2).getSchoolId());
        c.driver.top().finish();
        c.tap(R.id.relativeLayout5); // no card yet: the card page again, not the courses
        c.driver.await(BD2Activity.class, 2000);
    }

    @Test
    public void teacherBindsABackOfficeAccountAndGetsTheScreenAskedFor() {
        Centre c = new Centre("13800000004");
        assertEquals(View.VISIBLE, c.view(R.id.rl_jfgl).getVisibility());
        c.tap(R.id.rl_jfgl);
        ActivityLogin3 login3 = c.driver.await(ActivityLogin3.class, 2000);
        // The back-office row passes page "3" to ActivityLogin3, and after binding ActivityJFGL1
        // opens.
        assertEquals("3", login3.getIntent().getStringExtra("page"));
        View v = login3.getWindow().getDecorView();
        refused(c, login3, "请输入后台账号");
        type(v, R.id.account, "liufang");
        type(v, R.id.password, "123456");
        // The account liufang belongs to another user, so even the right password is refused.
        refused(c, login3, "该后台账号已被其他用户绑定");
        type(v, R.id.account, "zhangwei");
        c.driver.click(login3.findViewById(R.id.textView2));
        c.driver.await(ActivityJFGL1.class, 3000);
        assertEquals("3", user("1004", "user_admin"));
        UtilSharedPreferences prefs = new UtilSharedPreferences(login3);
        assertEquals("3", prefs.getUser_admin());
        // After binding, the preferences are expected to hold user_admin "3" and permission count
        // "0".
        assertEquals("0", prefs.getAdmin_permissionsnum());
    }
}
