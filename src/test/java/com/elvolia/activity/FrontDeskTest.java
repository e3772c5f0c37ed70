/*
 * Checks the front desk's payment screens for two staff accounts built by Centre. The
 * QTGL1Activity list is paged, filtered by payment type from a dialog, narrowed by a class-time
 * tree and searched by name, and each step changes which rows the list holds. A row leads to
 * QTGL2Activity with one student's bills, and a bill row leads to QTGL3Activity. The last test
 * spoils the token before opening the desk.
 */
package com.elvolia.activity;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elvolia.App;
import com.elvolia.Centre;
import com.elvolia.Driver;
import com.elvolia.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The front desk (前台管理, the personal centre's rl_qtgl for staff): the students' payments. */
@RunWith(RobolectricTestRunner.class)
public class FrontDeskTest {

    /**
     * Throws ClassCastException if the id is not a TextView and NullPointerException if the
     * activity has no view with that id.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Taps rl_qtgl in the centre, waits up to 3000 ms for the desk and runs 1000 ms more before
     * callers read its list.
     */
    private QTGL1Activity desk(Centre c) {
        c.tap(R.id.rl_qtgl);
        QTGL1Activity desk = c.driver.await(QTGL1Activity.class, 3000);
        c.driver.run(1000);
        return desk;
    }

    @Test
    public void paymentListPagesAndFilters() {
        Centre c = new Centre("13800000005");
        QTGL1Activity desk = desk(c);
        RecyclerView list = desk.findViewById(R.id.recyclerView);
        assertEquals(5, list.getAdapter().getItemCount());
        // Load-more is started on the activity's refresh layout field directly; the list goes from
        // 5 to 7, so the second page adds two rows.
        desk.bgaRefreshLayout.beginLoadingMore();
        c.driver.run(1000);
        assertEquals(7, list.getAdapter().getItemCount());
        assertTrue(Driver.texts(App.row(list, 1)).contains("待缴费"));

        c.driver.click(desk.findViewById(R.id.textView2));
        // Payment types are the children of the dialog's linearLayout and are picked by position,
        // so reordering those children changes which type index 3 selects.
        ViewGroup types = ShadowDialog.getLatestDialog().findViewById(R.id.linearLayout);
        c.driver.click(types.getChildAt(3)); // 部分缴费
        c.driver.run(1000);
        // Three rows match the chosen type, and row 1 shows an outstanding amount of 2000.
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(Driver.texts(App.row(list, 1)).contains("欠缴2000"));

        c.driver.click(desk.findViewById(R.id.textView3)); // the class-time tree, first branch open
        c.driver.run(1000);
        // Choosing the first time slot writes its label, with a trailing "∨", into textView3 and
        // narrows the list together with the payment-type filter to one row.
        c.driver.click(App.row((RecyclerView) desk.findViewById(R.id.recyclerView5), 0));
        c.driver.run(1000);
        assertEquals("2026年 秋季班 周六 上午 08:00-10:00∨", text(desk, R.id.textView3));
        assertEquals(1, list.getAdapter().getItemCount()); // 王小明 owes part; 李小龙 paid nothing

        c.driver.click(desk.findViewById(R.id.textView1));
        Dialog search = ShadowDialog.getLatestDialog();
        // An empty name only toasts; "小龙" then leaves one matching row.
        c.driver.click(search.findViewById(R.id.button));
        assertEquals("请输入名字进行搜索", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.editText)).setText("小龙");
        c.driver.click(search.findViewById(R.id.button));
        c.driver.run(1000);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(Driver.texts(App.row(list, 0)).contains("李小龙"));
    }

    @Test
    public void oneStudentsBills() {
        Centre c = new Centre("13800000006");
        RecyclerView list = desk(c).findViewById(R.id.recyclerView);
        // The first row opens that student's bills, headed by the name, gender and school.
        c.driver.click(App.row(list, 0));
        QTGL2Activity bills = c.driver.await(QTGL2Activity.class, 3000);
        c.driver.run(1000);
        assertEquals("王小明缴费信息", text(bills, R.id.textView1));
        assertEquals("男", text(bills, R.id.textView3));
        assertEquals("天河中学", text(bills, R.id.textView8));
        RecyclerView rows = bills.findViewById(R.id.recyclerView);
        // The bills list goes from 5 to 6 rows after load-more, so the second page adds one.
        assertEquals(5, rows.getAdapter().getItemCount());
        bills.bgaRefreshLayout.beginLoadingMore();
        c.driver.run(1000);
        assertEquals(6, rows.getAdapter().getItemCount());
        assertTrue(Driver.texts(App.row(rows, 0)).contains("待缴费"));
        // The first bill row opens QTGL3Activity, which shows "6" in textView2.
        c.driver.click(App.row(rows, 0));
        QTGL3Activity bill = c.driver.await(QTGL3Activity.class, 3000);
        assertEquals("6", text(bill, R.id.textView2));
    }

    @Test
    public void badTokenSendsToLogin() {
        Centre c = new Centre("13800000005");
        // The token is spoiled after Centre is built, and tapping the desk entry must end with
        // ActivityLogin awaited.
        App.spoilToken();
        c.tap(R.id.rl_qtgl);
        c.driver.await(ActivityLogin.class, 3000);
    }
}
