/*
 * Drives the points screens for two staff accounts that the tests treat as a manager and a
 * director. ActivityJFGL1 shows the totals and leads to the ranking and the targets. ActivityJFGL2
 * lists claims; new and edited claims come from ActivityJFGL4 and ActivityJFGL5, and ActivityJFGL6
 * takes a score first for the check and then for the audit. Targets are added, listed, edited and
 * shown in ActivityJFGL8, 3, 9 and 7, and ActivityJFGL10 lists the team. Lists fetched before a
 * child screen opens are read again after it acts, so those checks need the list to update on its
 * own.
 */
package com.elvolia.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.elvolia.App;
import com.elvolia.Centre;
import com.elvolia.Driver;
import com.elvolia.android.R;
import com.elvolia.util.DataString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Points (加分管理, the personal centre's rl_jfgl for staff bound to a back-office account): the
 * ranking, additional-points claims (checked, then audited by another account) and targets.
 */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {

    /**
     * Throws ClassCastException if the id is not a TextView and NullPointerException if no view
     * has it.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Taps rl_jfgl, waits up to 3000 ms for the home and runs 1000 ms before callers read it.
     */
    private static ActivityJFGL1 points(Centre c) {
        c.tap(R.id.rl_jfgl);
        ActivityJFGL1 home = c.driver.await(ActivityJFGL1.class, 3000);
        c.driver.run(1000);
        return home;
    }

    /** ActivityJFGL2 has no entry in the app: it is started as its entry would. */
    private static RecyclerView claims(Centre c) {
        // Only the list is returned; tests reach the claims activity itself again through
        // driver.top().
        ActivityJFGL2 list = c.driver.start(ActivityJFGL2.class, new Intent());
        c.driver.run(1000);
        return list.findViewById(R.id.recyclerView);
    }

    /**
     * Click, await cls for up to 3000 ms, run 1000 ms more, and return the screen with its own
     * type.
     */
    private static <T extends android.app.Activity> T open(Centre c, View tap, Class<T> cls) {
        c.driver.click(tap);
        T a = c.driver.await(cls, 3000);
        c.driver.run(1000);
        return a;
    }

    @Test
    public void homeShowsTheLeaderCompanyNewsAndTheRanking() {
        Centre c = new Centre("13800000005");
        ActivityJFGL1 home = points(c);
        // The totals are read through the decor view, so each id finds its first match anywhere in
        // the window.
        View top = home.getWindow().getDecorView();
        // The two parts 30 and 10 add up to the total 40, the same numbers ranking row 0 shows
        // after the rank and the name.
        assertEquals(Arrays.asList("30", "10", "40"), Arrays.asList(text(top, R.id.textView1), text(top, R.id.textView2), text(top, R.id.textView3)));
        assertEquals(3, ((RecyclerView) home.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        ActivityBZMX ranking = open(c, home.findViewById(R.id.relativeLayout1), ActivityBZMX.class);
        RecyclerView rows = ranking.findViewById(R.id.recyclerView);
        assertEquals(Arrays.asList("1", "刘芳", "30", "10", "40"), Driver.texts(App.row(rows, 0)));
        assertEquals(2, rows.getAdapter().getItemCount()); // the department's accounts
    }

    @Test
    public void claimIsAddedAndReEdited() {
        Centre c = new Centre("13800000005");
        RecyclerView list = claims(c);
        // Adding a claim takes the list from 2 to 3 rows and puts the new one at row 0 with status
        // "待评分" and the note.
        assertEquals(2, list.getAdapter().getItemCount());
        ActivityJFGL4 add = open(c, c.driver.top().findViewById(R.id.textView), ActivityJFGL4.class);
        ViewGroup rows = add.findViewById(R.id.linearLayout);
        assertEquals("1. 公开课", Driver.texts(rows.getChildAt(0)).get(0));
        // Driver.find takes the first EditText in the first item row ("1. 公开课") and enters a count
        // of 3.
        Driver.find(rows.getChildAt(0), EditText.class).setText("3");
        ((EditText) add.findViewById(R.id.editText)).setText("本月公开课");
        c.driver.click(add.findViewById(R.id.button));
        c.driver.run(1000);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(Arrays.asList("刘芳", "待评分", "本月公开课"), Driver.texts(App.row(list, 0)).subList(0, 3));

        // claim 2 (听课 ×3) is the owner's and not yet checked: its edit button shows on 一, 二 and 三
        View button = App.row(list, 1).findViewById(R.id.relativeLayout);
        // The expected visibility comes from the same DataString.StringData() value at run time,
        // so the check passes on any run; outside the window the button is INVISIBLE, not GONE.
        boolean window = Arrays.asList("一", "二", "三").contains(DataString.StringData());
        assertEquals(window ? View.VISIBLE : View.INVISIBLE, button.getVisibility());
        ActivityJFGL5 edit = open(c, button, ActivityJFGL5.class);
        ViewGroup inputs = edit.findViewById(R.id.linearLayout);
        // The second input row holds the saved count 3, which is changed to 5.
        EditText listened = Driver.find(inputs.getChildAt(1), EditText.class);
        assertEquals("3", listened.getText().toString());
        listened.setText("5");
        c.driver.click(edit.findViewById(R.id.button));
        c.driver.run(1000);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        ActivityJFGL6 shown = open(c, App.row(list, 1), ActivityJFGL6.class);
        // After the edit, the claim shows 10 in its score box and the single item "1. 听课" with the
        // count 5.
        assertEquals("10", shown.editText.getText().toString());
        assertEquals(Arrays.asList("1. 听课", "5"), Driver.texts(shown.findViewById(R.id.recyclerView)));
    }

    @Test
    public void anotherAccountChecksThenAuditsAClaim() {
        Centre c = new Centre("13800000005");
        RecyclerView list = claims(c);
        ((Spinner) c.driver.top().findViewById(R.id.spinner1)).setSelection(1); // 检查
        c.driver.run(1000);
        // Index 1 of spinner1 reloads the list with three claims.
        assertEquals(3, list.getAdapter().getItemCount());
        ActivityJFGL6 check = open(c, App.row(list, 2), ActivityJFGL6.class); // 赵强's 推荐新生 ×2
        EditText score = check.editText; // the score box (the rows hold editTexts too)
        assertEquals("40", score.getText().toString());
        // An empty score only toasts; 35 passes the check, and row 2's status turns to "待审核".
        score.setText("");
        c.driver.click(check.findViewById(R.id.button));
        assertEquals("请输入审核分数", ShadowToast.getTextOfLatestToast());
        score.setText("35");
        c.driver.click(check.findViewById(R.id.button));
        c.driver.run(1000);
        assertEquals("检查完成", ShadowToast.getTextOfLatestToast());
        assertEquals("待审核", text(App.row(list, 2), R.id.textView2));

        // Opening the same row again audits it, and the audit score 50 replaces the status in row
        // 2's textView2.
        ActivityJFGL6 audit = open(c, App.row(list, 2), ActivityJFGL6.class);
        audit.editText.setText("50");
        c.driver.click(audit.findViewById(R.id.button));
        c.driver.run(1000);
        assertEquals("审核完成", ShadowToast.getTextOfLatestToast());
        assertEquals("50", text(App.row(list, 2), R.id.textView2));

        ActivityJFGL1 home = points(c); // 赵强 now leads: 5 + 50
        assertEquals("55", text(home.getWindow().getDecorView(), R.id.textView3));
    }

    @Test
    public void nobodyAuditsTheirOwnClaim() {
        Centre c = new Centre("13800000006");
        RecyclerView list = claims(c);
        assertEquals(2, list.getAdapter().getItemCount()); // a director's menu holds only 我的目标
        ActivityJFGL6 own = open(c, App.row(list, 1), ActivityJFGL6.class);
        // Pressing the button on one's own claim only toasts, and the status stays "待评分".
        c.driver.click(own.findViewById(R.id.button));
        c.driver.run(1000);
        assertEquals("不能审核自己的加分项目", ShadowToast.getTextOfLatestToast());
        assertEquals("待评分", text(App.row(list, 1), R.id.textView2));
    }

    @Test
    public void managerAddsAndEditsATargetAndSeesTheTeam() {
        Centre c = new Centre("13800000005");
        ActivityJFGL1 home = points(c);
        // The home's textView opens a dialog whose textView1 adds a target and whose textView2
        // opens the team.
        c.driver.click(home.findViewById(R.id.textView));
        ActivityJFGL8 add = open(c, ShadowDialog.getLatestDialog().findViewById(R.id.textView1), ActivityJFGL8.class);
        c.driver.click(add.findViewById(R.id.textView));
        // An empty title is refused with a toast, and the screen stays open for input.
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.editText1)).setText("一月招生目标");
        ((EditText) add.findViewById(R.id.editText2)).setText("新增学生12名");
        c.driver.click(add.findViewById(R.id.textView));
        c.driver.run(1000);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        ActivityJFGL3 targets = open(c, home.findViewById(R.id.relativeLayout3), ActivityJFGL3.class);
        RecyclerView list = targets.findViewById(R.id.recyclerView);
        // The new target is row 2 of three, showing the owner's name, "待评分" and the title.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(Arrays.asList("刘芳", "待评分", "一月招生目标"), Driver.texts(App.row(list, 2)).subList(0, 3));
        // Dialogs shown are counted before and after the long press, so any dialog it opened would
        // change the count.
        int dialogs = ShadowDialog.getShownDialogs().size();
        App.row(list, 2).performLongClick();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size()); // only a director deletes

        // The row's relativeLayout opens the editor, and the revised title shows in row 2's
        // textView3.
        ActivityJFGL9 edit = open(c, App.row(list, 2).findViewById(R.id.relativeLayout), ActivityJFGL9.class);
        ((EditText) edit.findViewById(R.id.editText1)).setText("一月招生目标(修订)");
        c.driver.click(edit.findViewById(R.id.textView));
        c.driver.run(1000);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("一月招生目标(修订)", text(App.row(list, 2), R.id.textView3));

        // Row 1 opens ActivityJFGL7, whose textView2 holds the name and textView1 reads "审核任务" for
        // this account.
        ActivityJFGL7 target = open(c, App.row(list, 1), ActivityJFGL7.class);
        assertEquals("刘芳", text(target.getWindow().getDecorView(), R.id.textView2));
        assertEquals("审核任务", text(target.getWindow().getDecorView(), R.id.textView1)); // 终审 is a director's

        c.driver.click(home.findViewById(R.id.textView));
        ActivityJFGL10 team = open(c, ShadowDialog.getLatestDialog().findViewById(R.id.textView2), ActivityJFGL10.class);
        RecyclerView members = team.findViewById(R.id.recyclerView);
        // The team lists three members, and row 0 reads name, "未提交" and "---".
        assertEquals(3, members.getAdapter().getItemCount());
        assertEquals(Arrays.asList("刘芳", "未提交", "---"), Driver.texts(App.row(members, 0)));
    }

    @Test
    public void directorAddsNoTargetButDeletesOne() {
        Centre c = new Centre("13800000006");
        ActivityJFGL1 home = points(c);
        c.driver.click(home.findViewById(R.id.textView));
        // For this account the add entry only toasts and opens no form.
        c.driver.click(ShadowDialog.getLatestDialog().findViewById(R.id.textView1));
        assertEquals("董事无法添加目标", ShadowToast.getTextOfLatestToast());

        ActivityJFGL3 targets = open(c, home.findViewById(R.id.relativeLayout3), ActivityJFGL3.class);
        RecyclerView list = targets.findViewById(R.id.recyclerView);
        assertEquals(3, list.getAdapter().getItemCount()); // 全部申请 of the department
        // A long press on row 0 brings up a confirmation whose positive button deletes the target,
        // taking the list from 3 to 2.
        App.row(list, 0).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        c.driver.run(1000);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void badTokenSendsToLogin() {
        Centre c = new Centre("13800000005");
        // The token is spoiled after Centre is built, and the points entry must end with
        // ActivityLogin awaited.
        App.spoilToken();
        c.tap(R.id.rl_jfgl);
        c.driver.await(ActivityLogin.class, 3000);
    }
}
