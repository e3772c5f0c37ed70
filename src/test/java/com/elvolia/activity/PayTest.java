/*
 * Buys VIP and then a course as a non-member account, and checks that nothing changes until the
 * order is marked paid and the local pay-result broadcast arrives. Both tests reach
 * ActivityKCDetail through the first row of Fragment21's recyclerView2 and pay through
 * payByWechat, which asserts that the WeChat attempt fails. The VIP test then reads the
 * vipAbstract endpoint directly. The course test reads the unpaid order on the bills screen and
 * checks that a broadcast sent outside the app is not acted on.
 */
package com.elvolia.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.elvolia.App;
import com.elvolia.Driver;
import com.elvolia.StandIn;
import com.elvolia.android.R;
import com.elvolia.fragment.Fragment21;
import com.elvolia.fragment.MainPersonalFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Buying VIP and a course. The pay service is a stand-in that never pays: an order stays unpaid
 * until the test itself marks it paid (/standin/pay) and hands the app WeChat's result broadcast,
 * which the pay screens turn into "pay_ok".
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private final Driver driver = new Driver();

    @Before
    public void setUp() {
        StandIn.reset();
    }

    /**
     * Same path as in the course tests: log in with App.main, open row 0 of recyclerView2 and run
     * 1000 ms before the detail screen is read.
     */
    private ActivityKCDetail course(String phone) {
        ActivityMain main = App.main(driver, phone, 2);
        driver.click(App.row(App.fragment(main, Fragment21.class).getView().findViewById(R.id.recyclerView2), 0));
        ActivityKCDetail detail = driver.await(ActivityKCDetail.class, 3000);
        driver.run(1000);
        return detail;
    }

    /** Taps the pay button, picks WeChat in the dialog and confirms. */
    private void payByWechat(View payButton) {
        // Confirming before a method is chosen only toasts; relativeLayout2 then selects WeChat,
        // and the second confirm must end on the toast that the pay did not complete.
        driver.click(payButton);
        Dialog dialog = ShadowDialog.getLatestDialog();
        driver.click(dialog.findViewById(R.id.button));
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        driver.click(dialog.findViewById(R.id.relativeLayout2));
        driver.click(dialog.findViewById(R.id.button));
        driver.run(1000);
        assertEquals("微信支付不可用，支付未完成", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Reads "overdue" of the first entry in vipAbstract's data for the logged-in user; with
     * org.json a missing array or entry throws NullPointerException here, while a missing key
     * gives an empty string.
     */
    private static String vipFlag() {
        return StandIn.get("/api/V2/Vip/vipAbstract?user_id=" + App.userId() + "&token=" + App.token())
                .optJSONArray("data").optJSONObject(0).optString("overdue");
    }

    @Test
    public void vipStaysUnpaidUntilPaidThenTheCourseOpens() {
        ActivityKCDetail detail = course("13800000003");
        driver.click(detail.findViewById(R.id.textView_vip));
        ActivityVIPHY plans = driver.await(ActivityVIPHY.class, 3000);
        driver.run(1000);
        // The plan costs "¥9.9" on screen and reaches ActivityKTHY as payment_num "9.9"; the order
        // number is kept for marking it paid.
        assertEquals("¥9.9", Driver.texts(plans.findViewById(R.id.textView5)).get(0));
        driver.click(plans.findViewById(R.id.relativeLayout1));
        ActivityKTHY pay = driver.await(ActivityKTHY.class, 3000);
        String order = pay.getIntent().getStringExtra("order_num");
        assertEquals("9.9", pay.getIntent().getStringExtra("payment_num"));
        payByWechat(pay.findViewById(R.id.button));
        // After the failed WeChat pay the flag still reads "0".
        assertEquals("0", vipFlag());

        // Marking the order paid answers confirm "1" in its data.
        assertEquals("1", StandIn.get("/standin/pay?order=" + order).optJSONObject("data").optString("confirm"));
        LocalBroadcastManager.getInstance(pay).sendBroadcast(new Intent("IWXAPIEventHandler")); // WeChat's pay result
        driver.run(1500);
        // Only after the local broadcast does the pay screen finish and the detail screen switch
        // to "VIP会员", which lets lesson row 3 start a video.
        assertTrue(pay.isFinishing());
        assertEquals("VIP会员", Driver.texts(detail.findViewById(R.id.textView_vip)).get(0));
        driver.click(App.row(detail.findViewById(R.id.recyclerView), 3));
        driver.await(ActivityVideoPlay3.class, 2000);
    }

    @Test
    public void courseOrderStaysUnpaidInTheBillsUntilPaid() {
        ActivityKCDetail detail = course("13800000003");
        detail.buyCourse(); // the course's buy call (no view of the screen calls it)
        ActivityPayCourse pay = driver.await(ActivityPayCourse.class, 3000);
        String order = pay.getIntent().getStringExtra("order_num");
        payByWechat(pay.findViewById(R.id.button));
        // 500 ms after the app-wide broadcast the pay screen is still open, so only the local
        // broadcast counts.
        pay.sendBroadcast(new Intent("IWXAPIEventHandler")); // the same action from outside the app
        driver.run(500);
        assertFalse(pay.isFinishing());

        ActivityMain main = driver.start(ActivityMain.class, new Intent());
        // The personal tab is reached by position: relativeLayout4 inside the second child of the
        // content root of a freshly started ActivityMain.
        ViewGroup root = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        driver.click(root.getChildAt(1).findViewById(R.id.relativeLayout4));
        driver.run(1000);
        driver.click(App.fragment(main, MainPersonalFragment.class).getView().findViewById(R.id.rl_wddd));
        ActivityWDZD bills = driver.await(ActivityWDZD.class, 3000);
        driver.run(1000);
        RecyclerView list = bills.findViewById(R.id.recyclerView);
        // The single bill names the course first and ends with "未付款".
        assertEquals(1, list.getAdapter().getItemCount());
        java.util.List<String> bill = Driver.texts(App.row(list, 0));
        assertEquals("初中数学思维训练", bill.get(0));
        assertEquals("未付款", bill.get(bill.size() - 1));

        // Once the order is marked paid and the local broadcast is sent, the pay screen finishes
        // and my courses lists the bought course.
        StandIn.get("/standin/pay?order=" + order);
        LocalBroadcastManager.getInstance(pay).sendBroadcast(new Intent("IWXAPIEventHandler")); // WeChat's pay result
        driver.run(1000);
        assertTrue(pay.isFinishing());
        ActivityWDKC mine = driver.start(ActivityWDKC.class, new Intent());
        driver.run(1500);
        RecyclerView courses = mine.findViewById(R.id.recyclerView);
        assertEquals(1, courses.getAdapter().getItemCount());
        assertTrue(String.join("|", Driver.texts(App.row(courses, 0))).contains("初中数学思维训练"));
    }
}
