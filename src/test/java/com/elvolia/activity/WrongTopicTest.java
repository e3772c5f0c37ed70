/*
 * Walks the wrong-question book as a student. It opens the book from the personal tab and goes
 * down four list levels by always tapping row 0, checking each level's full row texts on the way.
 * It then steps back and forth through the redo pager, which only moves on once the current page
 * has been answered.
 */
package com.elvolia.activity;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import com.elvolia.App;
import com.elvolia.Driver;
import com.elvolia.StandIn;
import com.elvolia.android.R;
import com.elvolia.fragment.MainPersonalFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The wrong-question book: down the categories that hold the student's wrong answers, then redo them. */
@RunWith(RobolectricTestRunner.class)
public class WrongTopicTest {
    private final Driver driver = new Driver();

    @Before
    public void setUp() {
        // StandIn is reset before each test, so answers given in other tests cannot change the
        // lists checked here.
        StandIn.reset();
    }

    private void open(Driver d, int row, String expected) {
        RecyclerView list = d.top().findViewById(R.id.recyclerView);
        // The whole list is compared as one string before the tap, so a missing, extra or
        // reordered row fails that step.
        assertEquals(expected, Driver.texts(list).toString());
        d.click(App.row(list, row));
        d.run(1500);
    }

    @Test
    public void wrongQuestionsAreFoundAndRedone() {
        ActivityMain main = App.main(driver, "13800000001", 4);
        driver.click(App.fragment(main, MainPersonalFragment.class).getView().findViewById(R.id.relativeLayout4));
        driver.await(ActivityWrongTopic1.class, 3000);
        driver.run(1000);
        open(driver, 0, "[家庭作业]");
        open(driver, 0, "[初一数学]");
        open(driver, 0, "[第一章 有理数]");
        open(driver, 0, "[1.1 正数和负数, 1.2 有理数]");
        ActivityAnswer2 redo = driver.await(ActivityAnswer2.class, 3000);
        ViewPager pages = redo.findViewById(R.id.vp_question);
        assertEquals(2, pages.getAdapter().getCount());
        Button next = redo.findViewById(R.id.button2);
        // Next is pressed before the page is answered, and the pager stays on page 0.
        App.tap(driver, next);
        assertEquals(0, pages.getCurrentItem());
        driver.click(App.page(redo, 0).findViewById(R.id.button));
        App.tap(driver, next);
        assertEquals(1, pages.getCurrentItem());
        // On the last page the next button turns into the finish label, and button1 goes back one
        // page.
        assertEquals("完成", next.getText().toString());
        App.tap(driver, redo.findViewById(R.id.button1));
        assertEquals(0, pages.getCurrentItem());
        App.tap(driver, next);
        driver.click(App.page(redo, 1).findViewById(R.id.button));
        App.tap(driver, next);
        // After both pages are answered, next on the last page closes the redo screen.
        assertTrue(redo.isFinishing());
    }
}
