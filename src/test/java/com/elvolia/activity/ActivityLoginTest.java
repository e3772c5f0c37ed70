/*
 * Tests ActivityLogin and the screens it links to, each on one Driver over a StandIn server reset
 * before every test. logIn fills phone and password, taps the login button and waits for the
 * reply. Success is read from UtilSharedPreferences and from the screen finishing; refusals are
 * read from the latest toast. Registration and password reset get their SMS code from StandIn.code
 * after asking for it on screen.
 */
package com.elvolia.activity;

import android.content.Intent;
import android.widget.EditText;

import com.elvolia.Driver;
import com.elvolia.StandIn;
import com.elvolia.android.R;
import com.elvolia.util.UtilSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ActivityLoginTest {
    /**
     * JUnit makes a new test instance per test method, so each test gets a fresh Driver and stack.
     */
    private final Driver driver = new Driver();

    @Before
    public void setUp() {
        // Clears registrations, sent codes and password changes, so no test sees another's
        // changes.
        StandIn.reset();
    }

    private ActivityLogin openLogin() {
        // Login is opened with position "other", the same extra ActivityCollectTest sees when a
        // bad token sends the user to login.
        return driver.start(ActivityLogin.class, new Intent().putExtra("position", "other"));
    }

    private void logIn(ActivityLogin login, String phone, String pwd) {
        ((EditText) login.findViewById(R.id.phone_number)).setText(phone);
        ((EditText) login.findViewById(R.id.password)).setText(pwd);
        driver.click(login.findViewById(R.id.button_login));
        // 1500 ms covers the login request and the writes to preferences that follow it.
        driver.run(1500);
    }

    @Test
    public void seedUserLogsIn() {
        ActivityLogin login = openLogin();
        // User 13800000004 is expected to have id 1004, role 104, a non-empty token, and the login
        // screen finishing.
        logIn(login, "13800000004", "123456");
        UtilSharedPreferences prefs = new UtilSharedPreferences(RuntimeEnvironment.getApplication());
        assertEquals("1004", prefs.getUserId());
        assertEquals("104", prefs.getUserRole());
        assertTrue(prefs.getToken().length() > 0);
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordAndEmptyPhoneAreRefused() {
        ActivityLogin login = openLogin();
        logIn(login, "13800000004", "654321");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // A refused login leaves the screen open, so the same screen is reused for the empty-phone
        // check.
        assertTrue(!login.isFinishing());

        logIn(login, "", "123456");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerThenLogIn() {
        ActivityLogin login = openLogin();
        driver.click(login.findViewById(R.id.text_registered_account));
        ActivityRegistration reg = driver.await(ActivityRegistration.class, 2000);
        ((EditText) reg.findViewById(R.id.phone_number)).setText("13900000099");
        driver.click(reg.findViewById(R.id.textViewCode));
        // Waits for the code request to reach the server before StandIn.code reads it.
        driver.run(1000);
        ((EditText) reg.findViewById(R.id.yanzhengma)).setText(StandIn.code("13900000099"));
        ((EditText) reg.findViewById(R.id.password)).setText("abc12345");
        driver.click(reg.findViewById(R.id.button));
        // Registration ends on an ActivityLogin; await accepts whichever login is on top, here the
        // newest one.
        ActivityLogin again = driver.await(ActivityLogin.class, 3000);
        logIn(again, "13900000099", "abc12345");
        assertEquals("13900000099", new UtilSharedPreferences(RuntimeEnvironment.getApplication()).getUserMobile());
    }

    @Test
    public void resetPasswordReplacesTheOldOne() {
        ActivityLogin login = openLogin();
        driver.click(login.findViewById(R.id.text_forget_password));
        ActivityForgetPassword forget = driver.await(ActivityForgetPassword.class, 2000);
        ((EditText) forget.findViewById(R.id.phone_number)).setText("13800000001");
        driver.click(forget.findViewById(R.id.textViewCode));
        driver.run(1000);
        ((EditText) forget.findViewById(R.id.yanzhengma)).setText(StandIn.code("13800000001"));
        ((EditText) forget.findViewById(R.id.password)).setText("newpass1");
        driver.click(forget.findViewById(R.id.button));
        driver.run(1500);
        // The reset screen finishes on success, leaving the first login screen on top again.
        assertTrue(forget.isFinishing());

        // The old password must now fail and the new one must succeed.
        logIn(login, "13800000001", "123456");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        logIn(login, "13800000001", "newpass1");
        assertEquals("1001", new UtilSharedPreferences(RuntimeEnvironment.getApplication()).getUserId());
    }
}
