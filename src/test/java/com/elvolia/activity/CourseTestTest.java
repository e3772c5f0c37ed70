/*
 * Drives two quiz flows through the UI as the account logged in before each test. The first picks
 * a grade in ActivityTrial's spinner and watches the test list follow the selection. It then opens
 * the first test in ActivityTopic1, answers its three pages and reads the score line on
 * TDCActivity. The second starts ActivityAnswer1 with a category name and id. It checks that the
 * next button leaves the ViewPager where it is until an option on the current page is chosen, and
 * that the previous button moves back.
 */
package com.elvolia.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;

import com.elvolia.App;
import com.elvolia.Driver;
import com.elvolia.StandIn;
import com.elvolia.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Course tests: pick a grade's test, answer it, see the score; a parents' course quiz page by page. */
@RunWith(RobolectricTestRunner.class)
public class CourseTestTest {
    private final Driver driver = new Driver();

    @Before
    public void setUp() {
        StandIn.reset();
        App.login(driver, "13800000001");
    }

    @Test
    public void gradeTestIsAnsweredAndScored() {
        // Nothing in the app starts ActivityTrial; it is opened as a caller would, without extras.
        ActivityTrial trial = driver.start(ActivityTrial.class, new Intent());
        driver.run(1500);
        Spinner grades = trial.findViewById(R.id.spinner_ceshi);
        RecyclerView tests = trial.findViewById(R.id.rv_class);
        assertEquals(2, grades.getAdapter().getCount());
        assertEquals("[初一数学单元测试]", Driver.texts(App.row(tests, 0)).toString());
        // Index 1 swaps row 0 to the second grade's test; the switch back to index 0 afterwards
        // matters, because row 0 is then the test that gets opened.
        grades.setSelection(1);
        driver.run(1500);
        assertEquals("[初二数学期中测试]", Driver.texts(App.row(tests, 0)).toString());
        grades.setSelection(0);
        driver.run(1500);
        driver.click(App.row(tests, 0));
        ActivityTopic1 topic = driver.await(ActivityTopic1.class, 3000);
        driver.run(1500);
        // Next is tapped before any answer, and the pager must still be on page 0, so answering is
        // required before moving on.
        App.tap(driver, topic.findViewById(R.id.button2));
        assertEquals(0, ((ViewPager) topic.findViewById(R.id.vp_question)).getCurrentItem());
        driver.click(App.text(App.page(topic, 0), "A. -3"));
        App.tap(driver, topic.findViewById(R.id.button2));
        driver.click(App.text(App.page(topic, 1), "A. -5"));
        App.tap(driver, topic.findViewById(R.id.button2));
        // The third page is answered through its own button view rather than by a labelled option
        // text.
        driver.click(App.page(topic, 2).findViewById(R.id.button));
        App.tap(driver, topic.findViewById(R.id.button2));
        TDCActivity done = driver.await(TDCActivity.class, 3000);
        // The line reflects the answers chosen above (three questions, two single-choice, one
        // counted correct), so choosing other options changes the expected string.
        assertEquals("共3题，单选题2道，答对1道", Driver.texts(done.findViewById(R.id.textView1)).get(0));
    }

    @Test
    public void quizMovesOnOnlyAfterAnAnswer() {
        ActivityAnswer1 quiz = driver.start(ActivityAnswer1.class, new Intent().putExtra("categoryName", "初一数学单元测试").putExtra("categoryId", "411"));
        driver.run(1500);
        ViewPager pages = quiz.findViewById(R.id.vp_question);
        // Category id 411 gives three question pages.
        assertEquals(3, pages.getAdapter().getCount());
        App.tap(driver, quiz.findViewById(R.id.tv_next));
        assertEquals(0, pages.getCurrentItem());
        driver.click(App.text(App.page(quiz, 0), "C. -2"));
        App.tap(driver, quiz.findViewById(R.id.tv_next));
        assertEquals(1, pages.getCurrentItem());
        // Moving back needs no answer; the pager returns from page 1 to 0.
        driver.click(quiz.findViewById(R.id.tv_pre));
        assertEquals(0, pages.getCurrentItem());
    }
}
