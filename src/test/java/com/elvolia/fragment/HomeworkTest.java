/*
 * Robolectric tests that drive the homework screens through the Driver and App helpers against
 * StandIn's replies. setUp resets StandIn before every test, so deletions and uploads made by one
 * test do not reach the next. The all-tasks, own-tasks and child's-tasks tests end in the shared
 * helper taskWithoutPicturesTopsTheList. Each of those calls passes the auth of the account whose
 * list is being checked.
 */
package com.elvolia.fragment;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.elvolia.App;
import com.elvolia.Driver;
import com.elvolia.StandIn;
import com.elvolia.activity.ActivityGRZY1;
import com.elvolia.activity.ActivityGRZY2;
import com.elvolia.activity.ActivityHomeworkDetail;
import com.elvolia.activity.ActivityHomeworkUpload;
import com.elvolia.activity.ActivityLogin;
import com.elvolia.activity.ActivityMain;
import com.elvolia.android.R;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import org.json.JSONObject;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The 展示 tab's homework side: all tasks, own tasks, a child's tasks, detail, upload. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkTest {
    /**
     * JUnit builds a new instance per test, so every test gets its own Driver.
     */
    private final Driver driver = new Driver();

    @Before
    public void setUp() {
        // Clears data changed by earlier tests, such as the deleted task in
        // ownTasksPageAndOneIsDeleted and the uploaded one in the upload test.
        StandIn.reset();
    }

    @Test
    public void allTasksPageAndHideOtherStudentsPrivateOnes() {
        ActivityMain main = App.main(driver, "13800000001", 3);
        Fragment311 all = App.fragment(main, Fragment311.class);
        RecyclerView list = all.recyclerView;
        // The first page fills the list with 8 rows.
        assertEquals(8, list.getAdapter().getItemCount());
        all.bgaRefreshLayout.beginLoadingMore();
        assertFalse(all.handler.hasMessages(1)); // the footer stays until the page arrives
        driver.run(1500);
        // The second page adds 3 rows: 8 + 3 = 11.
        assertEquals(11, list.getAdapter().getItemCount());
        // The check reads only rows that are laid out. The test expects the other student's "日记一篇"
        // to be left out of the page.
        List<String> shown = Driver.texts(App.laidOut(list));
        assertTrue(shown.toString(), shown.contains("优秀作业展示"));
        assertFalse(shown.contains("日记一篇"));
        // Posts under the logged-in user's own user_id and token, so the new task belongs to this
        // user's list.
        taskWithoutPicturesTopsTheList(all.bgaRefreshLayout, list, "&user_id=" + App.userId() + "&token=" + App.token());
    }

    @Test
    public void tappedTaskShowsItsDetail() {
        ActivityMain main = App.main(driver, "13800000001", 3);
        // Tapping the first row of the Fragment311 list is what opens the detail screen.
        driver.click(App.row(App.fragment(main, Fragment311.class).recyclerView, 0));
        ActivityHomeworkDetail detail = driver.await(ActivityHomeworkDetail.class, 3000);
        driver.run(1000);
        // The detail text arrives only after the request that driver.run(1000) gives time to
        // finish.
        assertTrue(Driver.texts(detail.findViewById(R.id.textView2)).contains("张老师推荐的优秀作业"));
    }

    @Test
    public void ownTasksPageAndOneIsDeleted() {
        ActivityMain main = App.main(driver, "13800000001", 3);
        // imageView_2 on Fragment312 leads to ActivityGRZY1 for this account; in the parent test
        // the same view leads to ActivityGRZY2.
        driver.click(App.fragment(main, Fragment312.class).imageView_2);
        ActivityGRZY1 own = driver.await(ActivityGRZY1.class, 3000);
        driver.run(1000);
        RecyclerView list = own.findViewById(R.id.recyclerView);
        assertEquals(8, list.getAdapter().getItemCount());
        assertTrue(Driver.texts(list).contains("小明的错题整理"));
        // Long-pressing the first row raises the delete dialog, and its positive button confirms
        // the deletion.
        App.row(list, 0).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.run(2000);
        // The count is expected to stay at 8 while the deleted title disappears, so the page is
        // refilled rather than shrunk.
        assertEquals(8, list.getAdapter().getItemCount());
        assertFalse(Driver.texts(list).contains("小明的错题整理"));
        taskWithoutPicturesTopsTheList(own.findViewById(R.id.bgaRefreshLayout), list, "&user_id=" + App.userId() + "&token=" + App.token());
    }

    @Test
    public void parentSeesTheBoundChildsTasksPageByPage() {
        // The child logs in first so its user_id and token can be captured. App.userId and
        // App.token are read after each login, so they follow whichever account logged in last.
        App.login(driver, "13800000001");
        String childAuth = "&user_id=" + App.userId() + "&token=" + App.token();
        App.login(driver, "13800000002");
        String auth = "&user_id=" + App.userId() + "&token=" + App.token();
        // Sends a code to the child's phone; the verify call below reads it back with StandIn.code
        // to bind the child to the logged-in parent.
        StandIn.get("/AppApi.php/V2/UcWy/send?event_type=child&mobile=13800000001" + auth);
        StandIn.get("/AppApi.php/V2/UcWy/verify?event_type=child&child=13800000001&code=" + StandIn.code("13800000001") + auth);
        // ActivityMain is started only after the binding exists.
        ActivityMain main = driver.start(ActivityMain.class, new android.content.Intent());
        driver.click(main.findViewById(R.id.relativeLayout3));
        driver.click(App.fragment(main, Fragment312.class).imageView_2);
        ActivityGRZY2 parent = driver.await(ActivityGRZY2.class, 3000);
        driver.run(1000);
        FragmentGRZY2 child = App.fragment(parent, FragmentGRZY2.class);
        // The child's list follows the same paging as the Fragment311 list: 8 rows on the first
        // page, then a second page adds 1 row to make 9.
        assertEquals(8, child.recyclerView.getAdapter().getItemCount());
        child.bgaRefreshLayout.beginLoadingMore();
        driver.run(1500);
        assertEquals(9, child.recyclerView.getAdapter().getItemCount());
        // No log entry tagged "url" may contain the parent's current token.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, "url".equals(item.tag) && item.msg.contains(App.token()));
        }
        // Uses childAuth, because the task must be posted under the child's account to appear in
        // the child's list.
        taskWithoutPicturesTopsTheList(child.bgaRefreshLayout, child.recyclerView, childAuth);
    }

    /** A task without pictures, which another client can post, tops the list after a refresh and shows no other task's picture. */
    private void taskWithoutPicturesTopsTheList(BGARefreshLayout refresh, RecyclerView list, String auth) {
        // URL-encodes the title as UTF-8 so the Chinese text survives the query string.
        StandIn.get("/api/v2-task-t-add?taskTitle=" + java.net.URLEncoder.encode("朗读录音", java.nio.charset.StandardCharsets.UTF_8) + auth);
        // Refreshing reloads the first page, so the newest task can take row 0.
        refresh.beginRefreshing();
        driver.run(1500);
        View top = App.row(list, 0);
        assertEquals("朗读录音", ((android.widget.TextView) top.findViewById(R.id.textView)).getText().toString());
        assertNull(((android.widget.ImageView) top.findViewById(R.id.imageView)).getDrawable());
    }

    @Test
    public void uploadNeedsTextAndAnImageThenShowsInTheList() throws Exception {
        // Puts page1.jpg on the phone so the image picker has something to pick.
        App.imageOnPhone("page1.jpg");
        ActivityMain main = App.main(driver, "13800000003", 3);
        driver.click(App.fragment(main, Fragment31.class).linearLayout);
        ActivityHomeworkUpload upload = driver.await(ActivityHomeworkUpload.class, 3000);
        // The first check fires on the empty text.
        driver.click(upload.findViewById(R.id.button));
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) upload.findViewById(R.id.editText)).setText("我的读书笔记");
        driver.click(upload.findViewById(R.id.button));
        // Once text is present, the missing image is the next refusal.
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        driver.click(upload.findViewById(R.id.linearLayout));
        App.pickFirstImage(driver, upload);
        // relativeLayout opens the visibility dialog. The second radio choice is the one stored as
        // taskVisible "102" below.
        driver.click(upload.findViewById(R.id.relativeLayout));
        ((RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.radioGroup)).getChildAt(1).performClick();
        driver.click(upload.findViewById(R.id.button));
        driver.run(2000);
        assertTrue(upload.isFinishing());
        // The new task heads the Fragment311 list, with its text as the row's first text.
        assertEquals("我的读书笔记", Driver.texts(App.row(App.fragment(main, Fragment311.class).recyclerView, 0)).get(0));
        // Queries the uploader's own tasks (user_id 1003 after logging in with 13800000003) to
        // check what was stored.
        JSONObject task = StandIn.get("/AppApi.php/V2/Task/taskListPage?personage=one&user_id=1003&token=" + App.token())
                .getJSONArray("data").getJSONObject(0);
        assertEquals("102", task.getString("taskVisible"));
        // The picked image is stored as an uploaded file URL rather than a path on the phone.
        assertTrue(task.getJSONArray("taskImg").getString(0).startsWith("https://ios.app.example/uploads/files/"));
    }

    @Test
    public void badTokenSendsToLogin() {
        App.login(driver, "13800000001");
        // Logs in first so a token exists to spoil before ActivityMain starts.
        App.spoilToken();
        ActivityMain main = driver.start(ActivityMain.class, new android.content.Intent());
        driver.click(main.findViewById(R.id.relativeLayout3));
        // Waiting for ActivityLogin is the whole assertion: relativeLayout3 must hand a rejected
        // token over to login.
        driver.await(ActivityLogin.class, 3000);
    }
}
