/*
 * Robolectric tests from the teacher side: a student's answers are reviewed in ActivityAnswer4, a
 * marked-up image is attached, and the answer is recommended as a task whose fields are then read
 * back with StandIn.get; a second test covers a student's task grid and logging in again after a
 * bad token. Before each test, setUp calls StandIn.reset(), sets a 3000 ms media duration and logs
 * in as 13800000004, so tests begin signed in. The user_id 1004 in the task path is this teacher's
 * id.
 */
package com.elvolia.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.elvolia.App;
import com.elvolia.Driver;
import com.elvolia.StandIn;
import com.elvolia.android.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A teacher's side: a student's answers marked up and recommended as a task; a student's tasks. */
@RunWith(RobolectricTestRunner.class)
public class TeacherReviewTest {
    private final Driver driver = new Driver();

    @Before
    public void setUp() {
        StandIn.reset();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        App.login(driver, "13800000004");
    }

    @Test
    public void markedUpAnswerIsRecommendedAsATask() throws Exception {
        App.imageOnPhone("marked.jpg");
        // the student's spoken answer runs 11 minutes
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(660000, 0));
        // As ActivityHomeWorkSet opens a work: its ids in "zy", position 1, the challenge.
        RuntimeEnvironment.getApplication().getSharedPreferences("zy", 0).edit().putString("workId", "1").commit();
        // Position 1 and challenge 111 pick the work whose first category holds the student's
        // answers.
        ZY1Activity categories = driver.start(ZY1Activity.class, new Intent().putExtra("position", 1).putExtra("challengepid", "111"));
        driver.run(1000);
        driver.click(App.row((RecyclerView) categories.findViewById(R.id.recyclerView), 0));
        ActivityAnswer4 review = driver.await(ActivityAnswer4.class, 3000);
        driver.run(1500);
        // swiping back from the last question leaves 下一题, so the review doesn't end early
        android.support.v4.view.ViewPager pager = review.findViewById(R.id.vp_question);
        // The loop starts at 1, so a pager of n pages gets n - 1 clicks and lands on the last one;
        // with 3 pages, 2 clicks reach index 2.
        for (int i = 1; i < pager.getAdapter().getCount(); i++) driver.click(review.findViewById(R.id.tv_next));
        assertEquals("完成", ((android.widget.TextView) review.findViewById(R.id.tv_next)).getText().toString());
        pager.setCurrentItem(0);
        driver.click(review.findViewById(R.id.tv_next));
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        // App.page returns the view of pager page 0, on which the later checks are made.
        View page = App.page(review, 0);
        assertEquals("00:11:00", ((android.widget.TextView) page.findViewById(R.id.audio_time)).getText().toString());
        // Row 0 of recyclerView2 opens ActivityPicture1; saving with no image only shows a toast.
        driver.click(App.row((RecyclerView) page.findViewById(R.id.recyclerView2), 0));
        ActivityPicture1 picture = driver.await(ActivityPicture1.class, 3000);
        driver.click(picture.findViewById(R.id.button));
        assertEquals("请添加批改图片", ShadowToast.getTextOfLatestToast());
        driver.click(picture.findViewById(R.id.textView1));
        App.pickFirstImage(driver, picture);
        driver.click(picture.findViewById(R.id.button));
        driver.run(1500);
        // Returns the picture screen's result to the review, after which the page's marked-up list
        // holds 1 image.
        App.result(driver, review, picture);
        assertEquals(1, ((RecyclerView) page.findViewById(R.id.recyclerView3)).getAdapter().getItemCount());
        // bt_tuijian opens the recommend dialog; an empty title only shows a toast, and a filled
        // one publishes.
        driver.click(page.findViewById(R.id.bt_tuijian));
        Dialog dialog = ShadowDialog.getLatestDialog();
        driver.click(dialog.findViewById(R.id.buttonOK));
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.editText)).setText("正负数的好例子");
        driver.click(dialog.findViewById(R.id.buttonOK));
        driver.run(1500);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // personage=one lists 1004's own tasks; entry 0 is the task just published.
        JSONObject task = StandIn.get("/AppApi.php/V2/Task/taskListPage?personage=one&user_id=1004&token=" + App.token())
                .getJSONArray("data").getJSONObject(0);
        assertEquals("正负数的好例子", task.getString("taskTitle"));
        assertTrue(task.getString("taskDescription").startsWith("王小明的作业: "));
        assertTrue(task.getJSONArray("taskImg").getString(0).startsWith("https://ios.app.example/uploads/files/"));
    }

    @Test
    public void studentsTasksAndReloginAfterABadToken() {
        // As ActivityStudentInformation2 opens it for a student row.
        Intent student = new Intent().putExtra("studentId", "1003");
        // The task grid for student 1003 shows 2 tasks, and the first opens its detail.
        ActivityOperationCondition tasks = driver.start(ActivityOperationCondition.class, student);
        driver.run(1500);
        RecyclerView grid = tasks.findViewById(R.id.recyclerView);
        assertEquals(2, grid.getAdapter().getItemCount());
        driver.click(App.row(grid, 0));
        ActivityHomeworkDetail detail = driver.await(ActivityHomeworkDetail.class, 3000);
        driver.run(1000);
        assertTrue(Driver.texts(detail.findViewById(R.id.textView2)).contains("小红的日记, 同学不可见"));

        // With a spoiled token, starting the grid again sends the app to ActivityLogin; signing in
        // with the phone and password then closes the login screen.
        App.spoilToken();
        driver.start(ActivityOperationCondition.class, student);
        ActivityLogin login = driver.await(ActivityLogin.class, 3000);
        ((EditText) login.findViewById(R.id.phone_number)).setText("13800000004");
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        driver.click(login.findViewById(R.id.button_login));
        driver.run(1000);
        assertTrue(login.isFinishing());
    }
}
