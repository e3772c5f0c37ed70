/*
 * Tests the question bank screens, each test first logging in through App.login and then starting
 * XXCZ1Activity directly. Course search goes through chapters to a question list and a per-chapter
 * test pager. The submissions list shows a user's own entries, which can be deleted by swipe menu,
 * or a reviewer's waiting entries, filtered by two spinners, that can be reviewed. Each step waits
 * for server replies with Driver.run before reading rows through App.row and pages through
 * App.page.
 */
package com.elvolia.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.elvolia.App;
import com.elvolia.Driver;
import com.elvolia.StandIn;
import com.elvolia.android.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The question bank (opened from ActivityJFGL1's 信息查找): a course, its chapters and tests; submissions and their review. */
@RunWith(RobolectricTestRunner.class)
public class BankTest {
    private final Driver driver = new Driver();

    @Before
    public void setUp() {
        StandIn.reset();
    }

    /**
     * The search screen is started on its own with an empty intent, without passing through
     * ActivityJFGL1.
     */
    private XXCZ1Activity find(String phone) {
        App.login(driver, phone);
        return driver.start(XXCZ1Activity.class, new Intent());
    }

    private RecyclerView submissions(String phone) {
        // The search screen's textView opens the submissions list; the extra run lets it load.
        driver.click(find(phone).findViewById(R.id.textView));
        XXCZ4Activity list = driver.await(XXCZ4Activity.class, 3000);
        driver.run(1000);
        return list.findViewById(R.id.recyclerView);
    }

    @Test
    public void courseChaptersAndAChapterTest() {
        XXCZ1Activity search = find("13800000005");
        driver.click(search.findViewById(R.id.button));
        // An empty bank number is refused before any request.
        assertEquals("请输入题库编号", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.editText)).setText("1");
        driver.click(search.findViewById(R.id.button));
        XXCZ2Activity course = driver.await(XXCZ2Activity.class, 3000);
        driver.run(1000);
        assertTrue(Driver.texts(course.findViewById(R.id.textView2)).contains("128人参与"));
        RecyclerView chapters = course.findViewById(R.id.recyclerView);
        assertEquals(3, chapters.getAdapter().getItemCount());
        // The third chapter's test entry is hidden, while chapter 0 has one.
        assertEquals(View.GONE, App.row(chapters, 2).findViewById(R.id.relativeLayout).getVisibility());
        // Tapping the row opens the question list; tapping its relativeLayout opens the chapter
        // test.
        driver.click(App.row(chapters, 0));
        XXCZ5Activity questions = driver.await(XXCZ5Activity.class, 3000);
        driver.run(1000);
        assertEquals(2, ((RecyclerView) questions.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        driver.click(App.row(chapters, 0).findViewById(R.id.relativeLayout));
        XXCZ3Activity test = driver.await(XXCZ3Activity.class, 3000);
        driver.run(1000);
        View page = App.page(test, 0);
        driver.click(page.findViewById(R.id.button));
        // Submitting with no choice is refused with a toast and the pager stays on page 0.
        assertEquals("请选择答案", ShadowToast.getTextOfLatestToast());
        driver.click(Driver.find(page.findViewById(R.id.linearLayout), CheckBox.class));
        driver.click(page.findViewById(R.id.button));
        // The whole page text is the failure message, so a wrong result shows what the page said.
        assertTrue(Driver.texts(page).toString(), Driver.texts(page.findViewById(R.id.textView2)).get(0).startsWith("回答正确"));
        // After an answer, the same button moves the pager to the next question.
        driver.click(page.findViewById(R.id.button));
        assertEquals(1, ((ViewPager) test.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void ownSubmissionIsDeleted() {
        RecyclerView list = submissions("13800000005");
        // User 13800000005's second row is a reviewed one; after deleting it, only the waiting one
        // is left.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("已审核", Driver.texts(App.row(list, 1).findViewById(R.id.textView3)).get(0));
        View row = App.row(list, 1);
        SwipeMenuView menu = row.findViewById(com.yanzhenjie.recyclerview.swipe.R.id.swipe_right);
        // scrollTo stands for the swipe that opens the right menu, so its first child, the delete
        // action, can be clicked.
        row.scrollTo(menu.getWidth(), 0); // swiped open
        driver.click(menu.getChildAt(0));
        driver.run(1000);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("待审核", Driver.texts(App.row(list, 0).findViewById(R.id.textView3)).get(0));
    }

    @Test
    public void reviewerChecksAWaitingSubmission() {
        RecyclerView list = submissions("13800000006");
        // The reviewer sees nothing until both spinners are set; the second spinner's choice
        // brings up liufang's waiting submission.
        assertEquals(0, list.getAdapter().getItemCount());
        XXCZ4Activity screen = (XXCZ4Activity) driver.top();
        ((Spinner) screen.findViewById(R.id.spinner1)).setSelection(1);
        driver.run(1000);
        ((Spinner) screen.findViewById(R.id.spinner2)).setSelection(2);
        driver.run(1000);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("提交人：刘芳", Driver.texts(App.row(list, 0).findViewById(R.id.textView4)).get(0));
        driver.click(App.row(list, 0).findViewById(R.id.linearLayout));
        XXCZ6Activity review = driver.await(XXCZ6Activity.class, 3000);
        driver.run(1000);
        // The review's final button is hidden at first and becomes usable once button2 moves to
        // page 1.
        assertEquals(View.GONE, review.findViewById(R.id.button3).getVisibility());
        driver.click(review.findViewById(R.id.button2));
        assertTrue(Driver.texts(App.page(review, 1)).toString().contains("错题改正：绝对值是非负数, 应选B"));
        driver.click(review.findViewById(R.id.button3));
        driver.run(1000);
        assertTrue(review.isFinishing());
        // Finishing the review removes the entry from the reviewer's list.
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
