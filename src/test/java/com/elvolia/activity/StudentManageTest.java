/*
 * Robolectric tests walk the staff student-management screens: the student list with paging, an
 * online filter, a name search and a class-time tree, then one student's detail, a course's
 * knowledge points and the per-point screens for views, pauses, choice answers, short answers and
 * mastery. Each test builds its own Centre from a phone number and uses that Centre's driver.
 * students() taps rl_xsgl and waits for XSGL2Activity. The last test shows that a bad token leads
 * to ActivityLogin, and that an answer screen opened with no answer survives a swipe.
 */
package com.elvolia.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Student management (学生管理, the personal centre's rl_xsgl for staff): the student list, one student, their records. */
@RunWith(RobolectricTestRunner.class)
public class StudentManageTest {

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String name(RecyclerView list, int row) {
        return ((TextView) App.row(list, row).findViewById(R.id.textView2)).getText().toString();
    }

    /**
     * Waits for the list screen, then gives its first page time to load.
     */
    private XSGL2Activity students(Centre c) {
        c.tap(R.id.rl_xsgl);
        XSGL2Activity list = c.driver.await(XSGL2Activity.class, 3000);
        c.driver.run(1000);
        return list;
    }

    @Test
    public void studentListPagesAndFilters() {
        Centre c = new Centre("13800000005");
        XSGL2Activity screen = students(c);
        RecyclerView list = screen.findViewById(R.id.recyclerView4);
        // The first page holds 6 students and loading more brings the total to 8.
        assertEquals(6, list.getAdapter().getItemCount());
        screen.bgaRefreshLayout.beginLoadingMore();
        c.driver.run(1000);
        assertEquals(8, list.getAdapter().getItemCount()); // the campus's 8, not 陈小红 of the other campus

        c.driver.click(screen.findViewById(R.id.linearLayout1)); // online only
        c.driver.run(1000);
        assertEquals(3, list.getAdapter().getItemCount());

        // textView opens the search dialog; an empty name only shows a toast.
        c.driver.click(screen.findViewById(R.id.textView));
        Dialog search = ShadowDialog.getLatestDialog();
        c.driver.click(search.findViewById(R.id.button));
        assertEquals("请输入名字进行搜索", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.editText)).setText("小");
        c.driver.click(search.findViewById(R.id.button));
        c.driver.run(1000);
        assertEquals(6, list.getAdapter().getItemCount());
        screen.bgaRefreshLayout.beginLoadingMore(); // page 2 of the same search
        c.driver.run(1000);
        assertEquals(8, list.getAdapter().getItemCount());
        assertTrue(Driver.texts(App.row(list, 7)).contains("王小华"));

        c.driver.click(screen.findViewById(R.id.linearLayout2)); // the class-time tree
        c.driver.run(1000);
        // Picking row 1 of the tree sets the header to "2026年 寒假班" and narrows the list to that
        // class's 2 students.
        c.driver.click(App.row((RecyclerView) screen.findViewById(R.id.recyclerView2), 1)); // 2026年 / 寒假班
        c.driver.run(1000);
        assertEquals("2026年 寒假班", text(screen, R.id.textView2));
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(Driver.texts(App.row(list, 1)).contains("郑小琳"));
        screen.sendBroadcast(new Intent("update")); // as ActivityAddStudent sends it, without "f"
        c.driver.run(1000);
        // The screen stays open after the broadcast.
        assertFalse(screen.isFinishing());
    }

    /**
     * For 1006's first student, the detail shows 4 courses and then 5 after loading more. The
     * first course's single knowledge point opens each of its record screens.
     */
    @Test
    public void studentDetailCoursesAndRecords() {
        Centre c = new Centre("13800000006");
        RecyclerView list = students(c).findViewById(R.id.recyclerView4);
        c.driver.click(App.row(list, 0));
        XSGL3Activity detail = c.driver.await(XSGL3Activity.class, 3000);
        c.driver.run(1000);
        assertEquals("王小明", text(detail, R.id.textView1));
        assertEquals("初一", text(detail, R.id.textView2));
        assertEquals("1", text(detail, R.id.textView9)); // short answers, beside their marker (2 choice answers)
        RecyclerView courses = detail.findViewById(R.id.recyclerView);
        assertEquals(4, courses.getAdapter().getItemCount());
        detail.bgaRefreshLayout.beginLoadingMore();
        c.driver.run(1000);
        assertEquals(5, courses.getAdapter().getItemCount());
        c.driver.click(App.row(courses, 0));
        XSGL4Activity course = c.driver.await(XSGL4Activity.class, 3000);
        c.driver.run(1000);
        RecyclerView points = course.findViewById(R.id.recyclerView);
        assertEquals(1, points.getAdapter().getItemCount());
        View point = App.row(points, 0);
        assertEquals("有理数的加法", ((TextView) point.findViewById(R.id.textView)).getText().toString());

        // The same point row stays clickable while the earlier screens are still open; each
        // textViewN opens a different record screen.
        c.driver.click(point.findViewById(R.id.textView1));
        XSGL5Activity views = c.driver.await(XSGL5Activity.class, 3000);
        c.driver.run(1000);
        assertEquals("有理数的加法", text(views, R.id.textView1));
        assertEquals("2次", text(views, R.id.textView3));
        c.driver.click(point.findViewById(R.id.textView2));
        XSGL6Activity pauses = c.driver.await(XSGL6Activity.class, 3000);
        c.driver.run(1000);
        assertTrue(Driver.texts(pauses.findViewById(R.id.recyclerView)).contains("02:05"));

        c.driver.click(point.findViewById(R.id.textView3));
        XSGL7Activity choice = c.driver.await(XSGL7Activity.class, 3000);
        c.driver.run(1000);
        assertEquals("1/2", text(choice, R.id.textView1));
        assertEquals("回答错误", text(choice, R.id.textView3));
        c.driver.click(point.findViewById(R.id.textView4));
        c.driver.run(1000);
        // The short-answer and mastery screens are read from the top of the stack, since no
        // activity class is awaited for them.
        assertTrue(text(c.driver.top(), R.id.textView3).startsWith("同号两数相加"));
        c.driver.click(point.findViewById(R.id.textView5));
        c.driver.run(1000);
        assertEquals("掌握良好", text(c.driver.top(), R.id.textView4));

        // the answers opened lose their "new" marker in the student's header
        detail.finish();
        c.driver.click(App.row(list, 0));
        // driver.run's return value is cast to the reopened detail screen.
        XSGL3Activity again = (XSGL3Activity) c.driver.run(1500);
        assertEquals(android.view.View.GONE, again.findViewById(R.id.textView8).getVisibility());
    }

    @Test
    public void badTokenSendsToLogin() {
        // With a spoiled token, tapping rl_xsgl lands on ActivityLogin, whose intent carries
        // position "other".
        Centre c = new Centre("13800000005");
        App.spoilToken();
        c.tap(R.id.rl_xsgl);
        c.driver.await(ActivityLogin.class, 3000);
        assertEquals("other", c.driver.top().getIntent().getStringExtra("position"));
        // an answer screen that got no answer takes a swipe without a question to go to
        XSGL7Activity answer = c.driver.start(XSGL7Activity.class, new Intent().putExtra("f", "1").putExtra("student", "1001"));
        c.driver.run(1000);
        // A swipe from x 500 to x 250 moves 250 px to the left; the screen stays open afterwards.
        answer.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 500, 300, 0));
        answer.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 250, 300, 0));
        assertFalse(answer.isFinishing());
    }
}
