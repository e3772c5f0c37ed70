/*
 * Robolectric tests follow student 13800000001 from Fragment312 on the main screen into the
 * homework list, then through a finished work's answers and an open work's question-by-question
 * answering. Before each test, setUp calls StandIn.reset() and makes every media source report a
 * 3000 ms duration with no preparation delay, so any audio in these screens has a fixed length.
 */
package com.elvolia.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.elvolia.App;
import com.elvolia.Driver;
import com.elvolia.StandIn;
import com.elvolia.android.R;
import com.elvolia.fragment.Fragment312;
import com.elvolia.fragment.FragmentQuestion3;
import com.elvolia.fragment.FragmentTopic2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A student's homework works: the list, a work's categories, its questions with the answers given, answering. */
@RunWith(RobolectricTestRunner.class)
public class StudentWorkTest {
    /**
     * JUnit creates a new instance for each test, so each test starts with a new Driver.
     */
    private final Driver driver = new Driver();

    @Before
    public void setUp() {
        StandIn.reset();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    /**
     * App.main opens the main screen for this phone with the argument 3; imageView_1 on
     * Fragment312 leads to ActivityJTZY1.
     */
    private ActivityJTZY1 works() {
        ActivityMain main = App.main(driver, "13800000001", 3);
        driver.click(App.fragment(main, Fragment312.class).getView().findViewById(R.id.imageView_1));
        ActivityJTZY1 works = driver.await(ActivityJTZY1.class, 3000);
        driver.run(1000);
        return works;
    }

    @Test
    public void doneWorkShowsTheAnswersGivenAndTheirDetail() {
        // Two works are listed; row 0 shows its linearLayout and is the finished one.
        RecyclerView list = works().findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, App.row(list, 0).findViewById(R.id.linearLayout).getVisibility());
        driver.click(App.row(list, 0));
        ZY1Activity categories = driver.await(ZY1Activity.class, 3000);
        driver.run(1000);
        RecyclerView rows = categories.findViewById(R.id.recyclerView);
        // The first category row has a single text, so the list's string form is one bracketed
        // item.
        assertEquals("[1.1 正数和负数]", Driver.texts(App.row(rows, 0)).toString());
        driver.click(App.row(rows, 0));
        ActivityAnswer3 answer = driver.await(ActivityAnswer3.class, 3000);
        driver.run(1500);
        View page = App.fragment(answer, FragmentQuestion3.class).getView();
        // The student's self-evaluation appears on the question page and again on the detail
        // screen, where it gets a "学生自评: " prefix.
        assertTrue(Driver.texts(page).contains("自评： -5分:不会做或没做对 跳过 不负责任"));
        driver.click(App.text(page, "查看作答详情"));
        ActivityFinish finish = driver.await(ActivityFinish.class, 3000);
        assertEquals("学生自评: -5分:不会做或没做对 跳过 不负责任", Driver.texts(finish.findViewById(R.id.textView)).get(0));
        assertEquals(2, ((RecyclerView) finish.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void openWorkIsAnsweredQuestionByQuestion() {
        RecyclerView list = works().findViewById(R.id.recyclerView);
        driver.click(App.row(list, 1));
        driver.await(ZY1Activity.class, 3000);
        // Nothing in the app starts ActivityJTZY2: it is opened as the row tap leaves it, with the row's extras.
        ActivityJTZY2 categories = driver.start(ActivityJTZY2.class, new Intent().putExtra("challengepid", "112").putExtra("correc", "0"));
        driver.run(1000);
        driver.click(App.row((RecyclerView) categories.findViewById(R.id.recyclerView), 0));
        ActivityTopic2 topic = driver.await(ActivityTopic2.class, 3000);
        driver.run(1500);
        // Before an option is chosen, "完成" is shown but not clickable.
        Button done = topic.findViewById(R.id.button2);
        assertEquals("完成", done.getText().toString());
        assertFalse(done.isClickable());
        View page = App.fragment(topic, FragmentTopic2.class).getView();
        // Choosing option C marks it with "╳" and reveals the correct answer B and its analysis;
        // after that, done finishes the topic screen.
        driver.click(App.text(page, "C. x"));
        assertTrue(Driver.texts(page).contains("C. x   ╳"));
        assertTrue(Driver.texts(page).contains("正确答案： B\n解析： 数字因数叫做单项式的系数"));
        App.tap(driver, done);
        assertTrue(topic.isFinishing());
    }
}
