/*
 * Robolectric tests drive the Q&A board through a Driver: board() logs in through Centre with a
 * phone number and taps through ActivityJFGL1 into CRCM_Activity, and each test then works its
 * tabs, a question's detail, the answer editor, the publish screen or the message inbox.
 * Assertions read on-screen text, toasts and dialogs, and several also read API paths through
 * StandIn.get with the current App.token() to check what the server side now holds. The driver
 * field is set only by board(), so board() must run before any helper that clicks or awaits. After
 * each navigation the test calls driver.await for the next activity and then driver.run before it
 * asserts, so loading has time to finish.
 */
package com.elvolia.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elvolia.App;
import com.elvolia.Centre;
import com.elvolia.Driver;
import com.elvolia.StandIn;
import com.elvolia.android.R;
import com.elvolia.fragment.CRCM_1_Fragment;
import com.elvolia.fragment.CRCM_2_Fragment;
import com.elvolia.fragment.CRCM_3_Fragment;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The Q&A board: own questions, a question's detail and answers, publishing, messages. Staff reach it: 我 → 加分管理 → CRM. */
@RunWith(RobolectricTestRunner.class)
public class QaBoardTest {
    /**
     * Null until board() runs; question(), tab() and the test bodies all go through it.
     */
    private Driver driver;

    /** Logs in (1005 is staff with a back-office account) and opens the board. */
    private CRCM_Activity board(String phone) {
        // The Centre's driver is kept for the whole test, so later helpers act on the same
        // logged-in session.
        Centre c = new Centre(phone);
        driver = c.driver;
        // rl_jfgl opens ActivityJFGL1, and its relativeLayout2 opens the board itself.
        c.tap(R.id.rl_jfgl);
        ActivityJFGL1 jfgl = driver.await(ActivityJFGL1.class, 3000);
        driver.click(jfgl.findViewById(R.id.relativeLayout2));
        CRCM_Activity board = driver.await(CRCM_Activity.class, 3000);
        // The extra run after the board appears lets its first load settle before a tab is read.
        driver.run(1000);
        return board;
    }

    /**
     * Tab index 1 holds the user's own questions.
     */
    private RecyclerView myQuestions(CRCM_Activity board) {
        return tab(board, 1, CRCM_2_Fragment.class);
    }

    /** Opens the question in row 1 of 我的提问 (seed 101: two answers, one like). */
    private CRCM_DT_Activity question(CRCM_Activity board) {
        // Row 1 is used, not row 0: for 1005 row 1 is "前台如何给新生办理入学手续?", the question the detail
        // tests expect.
        driver.click(App.row(myQuestions(board), 1));
        CRCM_DT_Activity dt = driver.await(CRCM_DT_Activity.class, 3000);
        driver.run(1500);
        return dt;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Builds /api/v2-smart-statistics/{userId}/{token}. optJSONObject returns null when "data" is
     * absent, so callers that chain getString then throw.
     */
    private static JSONObject statistics(String userId) {
        return StandIn.get("/api/v2-smart-statistics/" + userId + "/" + App.token()).optJSONObject("data");
    }

    /**
     * Confirms whichever AlertDialog was shown last, so call it right after the action that opens
     * the confirm.
     */
    private static void yes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * A long click on a row asks to delete it; after confirming, the count drops from 2 to 1 and
     * the former row 1 moves up to row 0.
     */
    @Test
    public void myQuestionsListAndOneIsDeleted() {
        CRCM_Activity board = board("13800000005");
        RecyclerView list = myQuestions(board);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("学员请假后如何补课?", Driver.texts(App.row(list, 0)).get(0));
        App.row(list, 0).performLongClick();
        yes();
        driver.run(1500);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("前台如何给新生办理入学手续?", Driver.texts(App.row(list, 0)).get(0));
    }

    /**
     * The bound on page means CRCM_1_Fragment and CRCM_3_Fragment are subclasses of
     * CRCM_2_Fragment. The list is looked up from the fragment after the tab is selected, so
     * callers fetch it again after each switch rather than keeping an old reference.
     */
    private RecyclerView tab(CRCM_Activity board, int i, Class<? extends CRCM_2_Fragment> page) {
        board.tabLayout.getTabAt(i).select();
        driver.run(1500);
        return App.fragment(board, page).getView().findViewById(R.id.recyclerView);
    }

    /**
     * User 1006 sees 5 questions on tab 0 and one under tab 2; after answering the first listed
     * question, tab 2 shows it ahead of the older one.
     */
    @Test
    public void everyQuestionIsListedAndOneAnsweredShowsUnderMyAnswers() {
        CRCM_Activity board = board("13800000006");
        RecyclerView all = tab(board, 0, CRCM_1_Fragment.class);
        assertEquals(5, all.getAdapter().getItemCount());
        assertEquals("怎样背古诗更快?", Driver.texts(App.row(all, 0)).get(0));
        RecyclerView mine = tab(board, 2, CRCM_3_Fragment.class);
        assertEquals(Arrays.asList("前台如何给新生办理入学手续?"), Driver.texts(mine));

        // The earlier reference to tab 0's list is fetched again, because tab 2 was selected in
        // between.
        all = tab(board, 0, CRCM_1_Fragment.class);
        driver.click(App.row(all, 0));
        CRCM_DT_Activity dt = driver.await(CRCM_DT_Activity.class, 3000);
        driver.run(1500);
        assertEquals("怎样背古诗更快?", text(dt, R.id.textView3));
        driver.click(dt.findViewById(R.id.relativeLayout2));
        CRCM_Comment_Activity comment = driver.await(CRCM_Comment_Activity.class, 3000);
        ((EditText) comment.findViewById(R.id.editText)).setText("先理解意思再背");
        driver.click(comment.findViewById(R.id.relativeLayout_3));
        driver.run(1000);
        // The detail is closed first so the board is on top again; selecting tab 2 again then
        // shows the newly answered question first.
        dt.finish();
        assertEquals(Arrays.asList("怎样背古诗更快?", "前台如何给新生办理入学手续?"), Driver.texts(tab(board, 2, CRCM_3_Fragment.class)));
    }

    /**
     * Follows 1005's question 101 through a like, a second like, a collect and adopting 1006's
     * answer, and then reads the resulting server state.
     */
    @Test
    public void detailShowsAnswersAndIsLikedCollectedAndAnAnswerAdopted() throws Exception {
        CRCM_DT_Activity dt = question(board("13800000005"));
        assertEquals("前台如何给新生办理入学手续?", text(dt, R.id.textView3));
        assertEquals("5", text(dt, R.id.textView_fen));
        assertEquals(" 2条回答", text(dt, R.id.textViewCount));
        assertEquals("赞 1", text(dt, R.id.taskLikeCount));
        driver.click(dt.findViewById(R.id.relativeLayout1));
        // The local update writes the count with two spaces, "赞  2", while the loaded value "赞 1"
        // has one; the assertion keeps both formats.
        assertEquals("赞  2", text(dt, R.id.taskLikeCount));
        driver.click(dt.findViewById(R.id.relativeLayout1));
        assertEquals("您已经点过赞了", ShadowToast.getTextOfLatestToast());

        driver.click(dt.findViewById(R.id.relativeLayout3));
        assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
        // The first entry of the user's collection list must be this question: module "smart", id
        // 101.
        JSONArray kept = StandIn.get("/AppApi.php/V2/Enshrine/enshrineList?page=1&number=10&user_id=" + App.userId() + "&token=" + App.token()).getJSONArray("data");
        assertEquals("smart", kept.getJSONObject(0).getString("articleModule"));
        assertEquals("101", kept.getJSONObject(0).getString("articleId"));

        RecyclerView answers = dt.findViewById(R.id.recyclerView2);
        // Row 1 of the answers is 赵强's answer; clicking its relativeLayout opens an adopt confirm.
        View byZhao = App.row(answers, 1);
        assertEquals("赵强", ((TextView) byZhao.findViewById(R.id.textView1)).getText().toString());
        driver.click(byZhao.findViewById(R.id.relativeLayout));
        yes();
        driver.run(1500);
        assertEquals("采纳成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, App.row(answers, 1).findViewById(R.id.imageView_2).getVisibility());
        assertEquals("匿名", ((TextView) App.row(answers, 0).findViewById(R.id.textView1)).getText().toString());
        // the adopted answer earns the reward
        App.login(driver, "13800000006");
        // After logging in again as 1006, App.token() belongs to 1006; the score 5 equals the
        // question's reward shown earlier in textView_fen.
        assertEquals("1", statistics("1006").getString("smart_adopt"));
        assertEquals("5", statistics("1006").getString("smart_score"));
    }

    /**
     * Sending an empty answer only shows a toast and keeps the editor open; a non-empty one closes
     * the editor.
     */
    @Test
    public void answerNeedsTextAndOwnAnswerIsDeleted() {
        CRCM_DT_Activity dt = question(board("13800000005"));
        driver.click(dt.findViewById(R.id.relativeLayout2));
        CRCM_Comment_Activity comment = driver.await(CRCM_Comment_Activity.class, 3000);
        driver.click(comment.findViewById(R.id.relativeLayout_3));
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) comment.findViewById(R.id.editText)).setText("可以在线上先预约");
        driver.click(comment.findViewById(R.id.relativeLayout_3));
        driver.run(1000);
        assertTrue(comment.isFinishing());
        ((BGARefreshLayout) dt.findViewById(R.id.bgaRefreshLayout)).beginRefreshing();
        driver.run(1500);
        RecyclerView answers = dt.findViewById(R.id.recyclerView2);
        assertEquals(" 3条回答", text(dt, R.id.textViewCount));
        assertEquals("可以在线上先预约", ((TextView) App.row(answers, 0).findViewById(R.id.textView2)).getText().toString());
        // Clicking the whole row of the user's own answer, not its adopt control, asks to delete
        // it, and the count returns to 2.
        driver.click(App.row(answers, 0));
        yes();
        driver.run(1500);
        assertEquals(" 2条回答", text(dt, R.id.textViewCount));
        assertFalse(Driver.texts(answers).contains("可以在线上先预约"));
    }

    /**
     * Publishing checks its inputs in a fixed order (image, then audio, then reward), each missing
     * one showing its own toast; the reward can't exceed the remaining score: 12 available, 10
     * spent, 2 left.
     */
    @Test
    public void rewardQuestionIsPublishedWithinTheScore() throws Exception {
        App.imageOnPhone("question.jpg");
        // The microphone permission is granted before the board opens, so the recorder can start
        // without a prompt.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        CRCM_Activity board = board("13800000005");
        driver.click(board.findViewById(R.id.linearLayout));
        CRCM_SC_Activity sc = driver.await(CRCM_SC_Activity.class, 3000);
        driver.run(1000);
        assertEquals("共有12悬赏分数", text(sc, R.id.textView));
        ((EditText) sc.findViewById(R.id.editText)).setText("如何安排暑期班?");
        driver.click(sc.findViewById(R.id.button));
        assertEquals("请拍摄或选择图片", ShadowToast.getTextOfLatestToast());
        driver.click(sc.findViewById(R.id.relativeLayout_2));
        App.pickFirstImage(driver, sc);
        driver.run(1000);
        driver.click(sc.findViewById(R.id.button));
        assertEquals("请录制视频或音频", ShadowToast.getTextOfLatestToast());
        driver.click(sc.findViewById(R.id.linearLayout4));
        // The recorder screen is read from the top of the stack; two clicks on its button1 take it
        // through to a result that carries "path".
        android.app.Activity recorder = driver.top();
        driver.click(recorder.findViewById(android.R.id.button1));
        driver.click(recorder.findViewById(android.R.id.button1));
        // the emulated MediaRecorder writes no file: this is the microphone's sound
        String recorded = Shadows.shadowOf(recorder).getResultIntent().getStringExtra("path");
        java.nio.file.Files.write(new java.io.File(recorded).toPath(), "sound".getBytes());
        // Delivers the recorder's result intent back to the publish screen.
        App.result(driver, sc, recorder);
        driver.run(1000);
        driver.click(sc.findViewById(R.id.button));
        assertEquals("请选择悬赏分数", ShadowToast.getTextOfLatestToast());
        driver.click(sc.findViewById(R.id.textView));
        RadioGroup rewards = ShadowDialog.getLatestDialog().findViewById(R.id.radioGroup);
        // Option 2 is rejected because it costs more than the 12 available; option 1 sets the
        // reward to 10.
        rewards.getChildAt(2).performClick();
        assertEquals("剩余悬赏分数不足", ShadowToast.getTextOfLatestToast());
        rewards.getChildAt(1).performClick();
        assertEquals("10", text(sc, R.id.textView_fc));
        driver.click(sc.findViewById(R.id.button));
        driver.run(1500);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertTrue(sc.isFinishing());
        assertEquals("如何安排暑期班?", Driver.texts(App.row(myQuestions(board), 0)).get(0));
        // 12 minus the 10 spent leaves 2.
        assertEquals("2", statistics("1005").getString("smart_score"));
        // The first entry of 1005's question list is taken as the question just published, and its
        // details are then read.
        String id = StandIn.get("/api/v2-smart-user/1005/" + App.token() + "/1/8").getJSONArray("data").getJSONObject(0).getString("smartId");
        JSONObject asked = StandIn.get("/api/v2-smart-details/" + id + "/1005/" + App.token()).getJSONObject("data");
        assertEquals("10", asked.getString("smartReward"));
        // The audio URL is passed as the failure message, so a mismatch shows the value actually
        // stored.
        assertTrue(asked.getString("smartAudio"), asked.getString("smartAudio").startsWith("https://ios.app.example/uploads/files/"));
    }

    /**
     * The board's badge shows 2 unread; opening the inbox lists 3 messages and sets smart_msg to
     * 0, and the confirmed clear empties the list.
     */
    @Test
    public void messagesShowUnreadCountAndAreCleared() throws Exception {
        CRCM_Activity board = board("13800000005");
        driver.run(1000);
        assertEquals("2", text(board, R.id.textView));
        driver.click(board.findViewById(R.id.relativeLayout_msg));
        View popup = board.popupWindow.getContentView();
        assertEquals("12", ((TextView) popup.findViewById(R.id.textView_1)).getText().toString());
        driver.click(popup.findViewById(R.id.linearLayout_4));
        MessageActivity inbox = driver.await(MessageActivity.class, 3000);
        driver.run(1500);
        RecyclerView list = inbox.findViewById(R.id.recyclerView);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("点赞", ((TextView) App.row(list, 0).findViewById(R.id.textView_2)).getText().toString());
        assertEquals("0", statistics("1005").getString("smart_msg"));
        driver.click(inbox.findViewById(R.id.relativeLayout_2));
        yes();
        driver.run(1500);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void badTokenSendsToLogin() {
        // Once App.spoilToken has spoiled the token, the board's next request sends the app to
        // ActivityLogin.
        CRCM_Activity board = board("13800000005");
        App.spoilToken();
        driver.run(3500);
        driver.await(ActivityLogin.class, 3000);
    }
}
