/*
 * Drives the teacher's screens of the personal centre under Robolectric, plus one screen for the
 * student account. Most tests build a Centre for the teacher's phone number and reach a screen
 * through teacherOpens, which first passes the back-office login form. They then click, type and
 * wait through the Centre's Driver. Each test checks what the screen shows, or what StandIn.get
 * returns for an API path once api has filled in the current user id and token. The helpers keep
 * no state of their own: each one finds its views in an activity, or in the newest dialog still
 * showing that holds a given view id. Some screens are started directly with the intent extras
 * they read, and some also need a broadcast, so the order is always start, then broadcast, then
 * run.
 */
package com.elvolia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.elvolia.App;
import com.elvolia.Centre;
import com.elvolia.Driver;
import com.elvolia.StandIn;
import com.elvolia.android.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The teacher's entries of the personal centre (1004, role 104): homework setting and assigning,
 * students by grade, picking a student for the assessment form, feedback, study schedule, timetable.
 */
@RunWith(RobolectricTestRunner.class)
public class TeacherToolsTest {

    /**
     * Logs in as the teacher through the 我 tab, taps the entry; the teacher has no back-office
     * account yet, so ActivityLogin3 comes first: binds zhangwei and returns the screen it leads to.
     */
    private static <T extends Activity> T teacherOpens(Centre c, int entry, Class<T> screen) {
        c.tap(entry);
        // The tap has to land on ActivityLogin3 before the wanted screen appears, so the helper
        // waits for that form first and fills in the account and password there.
        ActivityLogin3 login3 = c.driver.await(ActivityLogin3.class, 2000);
        ((EditText) login3.findViewById(R.id.account)).setText("zhangwei");
        ((EditText) login3.findViewById(R.id.password)).setText("123456");
        c.driver.click(login3.findViewById(R.id.textView2));
        // The wait here gets a larger value than the one for the login form, because the target
        // screen only opens after the binding step has finished.
        T t = c.driver.await(screen, 3000);
        // The extra run gives the new screen time to load its list, so callers can count rows or
        // read text right away.
        c.driver.run(1500);
        return t;
    }

    /**
     * The text is set directly and no key events are sent, so a screen that reacts only to Enter
     * is not triggered by this helper; use enter for that.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Enter in a field, as the soft keyboard sends it. */
    private static void enter(Driver d, EditText e) {
        // The field asks for focus before the key event, so the event reaches a focused view.
        e.requestFocus();
        Shadows.shadowOf((Activity) e.getContext()).setCurrentFocus(e); // Robolectric keeps the focus the activity reports apart
        // Only the down event of Enter is sent. The run afterwards lets any lookup or search that
        // the key started finish before the caller checks the result.
        e.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        d.run(1500);
    }

    private static int rows(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        // A list with no adapter yet counts as 0 rows instead of throwing, so a screen whose load
        // has not filled the list reads as empty.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** The n-th RadioButton (from 0) of a group. */
    private static RadioButton radio(RadioGroup g, int n) {
        for (int i = 0; i < g.getChildCount(); i++) {
            // n is counted down only on RadioButton children, because && skips the decrement for
            // any other view. Worked example: with children [label, radio, radio] and n = 1, the
            // first radio turns n into 0 and the second radio is returned.
            if (g.getChildAt(i) instanceof RadioButton && n-- == 0) return (RadioButton) g.getChildAt(i);
        }
        // This is reached when the group holds n or fewer radio buttons.
        throw new AssertionError("no radio button " + n);
    }

    /** The latest shown dialog that holds the view id (the loading dialog comes and goes between). */
    private static Dialog dialogWith(int id) {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The shown dialogs are walked from newest to oldest, and dismissed ones are skipped. A
        // loading dialog that opened and closed after the wanted dialog therefore does not hide
        // it.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) return shown.get(i);
        }
        throw new AssertionError("no dialog with that view");
    }

    /** In the open cycle dialog (dialog_ld): picks button n of each level in turn and confirms. */
    private static void pickCycle(Driver d, int... n) {
        // The dialog is found by its first group, and then the four level groups are used in a
        // fixed order.
        Dialog dialog = dialogWith(R.id.radioGroup1);
        int[] groups = {R.id.radioGroup1, R.id.radioGroup2, R.id.radioGroup3, R.id.radioGroup4};
        for (int i = 0; i < groups.length; i++) {
            // A level with no index given falls back to button 0. For example, pickCycle(d, 0, 1)
            // picks buttons 0, 1, 0 and 0.
            RadioButton b = radio((RadioGroup) dialog.findViewById(groups[i]), i < n.length ? n[i] : 0);
            // Each button is both set checked and clicked, so the screen sees the choice whether
            // it reads the group's checked state or listens for the click.
            b.setChecked(true);
            d.click(b);
        }
        // The confirm button sits in the same dialog, and it is pressed only after all four levels
        // have been set.
        d.click(dialog.findViewById(R.id.button));
        d.run(1000);
    }

    private static void yes(Driver d) {
        // This takes whichever AlertDialog was shown last, so it must be called right after the
        // action that opens the confirmation.
        AlertDialog a = ShadowAlertDialog.getLatestAlertDialog();
        d.click(a.getButton(DialogInterface.BUTTON_POSITIVE));
        d.run(1500);
    }

    private static JSONObject api(String path) {
        // The placeholders are filled in at call time. After App.login switches accounts, the same
        // path reads that account's data.
        return StandIn.get(path.replace("{u}", App.userId()).replace("{t}", App.token()));
    }

    @Test
    public void homeworkSettingFiltersSearchesAndDeletes() {
        Centre c = new Centre("13800000004");
        ActivityHomeWorkSet set = teacherOpens(c, R.id.relativeLayout11, ActivityHomeWorkSet.class);
        // The teacher starts with three works in the list. The filtered counts further down are
        // taken from this set.
        assertEquals(3, rows(set, R.id.recyclerView));
        c.driver.click(App.row(set.findViewById(R.id.recyclerView), 0)); // opens the work with its ids in "zy"
        c.driver.await(ZY1Activity.class, 2000).finish();
        // Tapping a row stores the logged-in teacher's id under "teacherid" in the "zy"
        // preferences of the list screen.
        assertEquals(App.userId(), set.getSharedPreferences("zy", 0).getString("teacherid", null));
        ((Spinner) set.findViewById(R.id.spinner)).setSelection(5); // 初一: 王小明's two works
        // The run lets the spinner's selection reload the list before it is counted.
        c.driver.run(1500);
        assertEquals(2, rows(set, R.id.recyclerView));
        ((EditText) set.findViewById(R.id.editText)).setText("陈小红");
        // The search is started by the Enter key event on the field, which is why enter is used
        // here and not type.
        enter(c.driver, set.findViewById(R.id.editText));
        assertEquals(1, rows(set, R.id.recyclerView));
        // A long press on the row opens a confirmation, and yes accepts it, which deletes the
        // work.
        App.row(set.findViewById(R.id.recyclerView), 0).performLongClick();
        yes(c.driver);
        assertEquals(0, rows(set, R.id.recyclerView));
        // After the delete, the filtered API query gives code 404, and the unfiltered one counts
        // two works, one fewer than the three shown at first.
        assertEquals(404, api("/AppApi.php/V2/Work/workTlist?user_id={u}&token={t}&student=%E9%99%88%E5%B0%8F%E7%BA%A2").optInt("code"));
        assertEquals(2, api("/AppApi.php/V2/Work/workTlist?user_id={u}&token={t}").optInt("count"));
    }

    @Test
    public void assignedHomeworkReachesTheStudentsList() {
        Centre c = new Centre("13800000004");
        ActivityHomeWorkSet set = teacherOpens(c, R.id.relativeLayout11, ActivityHomeWorkSet.class);
        // This view on the list screen opens the assigning screen.
        c.driver.click(set.findViewById(R.id.relativeLayout));
        ActivityHomeWorkSet2 assign = c.driver.await(ActivityHomeWorkSet2.class, 2000);
        c.driver.click(radio(assign.findViewById(R.id.radioGroup11), 4)); // 初一, class (1)班
        // This opens the student list for the chosen class. Row 0 must be the student who is
        // checked next.
        c.driver.click(assign.findViewById(R.id.linearLayout2));
        c.driver.run(1500);
        View student = App.row(assign.findViewById(R.id.recyclerView), 0);
        assertEquals("王小明", ((TextView) student.findViewById(R.id.textView)).getText().toString());
        ((CheckBox) student.findViewById(R.id.checkBox)).setChecked(true);
        c.driver.click(assign.findViewById(R.id.linearLayout3)); // courses, then the first course's chapters
        c.driver.run(2000);
        View chapter = App.row(assign.findViewById(R.id.recyclerView2), 0);
        // The chapter label is passed with its leading space, exactly as the row text carries it.
        c.driver.click(App.text(chapter, " 1.1 正数和负数"));
        c.driver.run(1500);
        // The exercise picker is found by its choose label and not taken as the latest dialog,
        // because other dialogs may open in between.
        Dialog pick = dialogWith(R.id.textView_choose);
        View item = App.row(pick.findViewById(R.id.recyclerView), 0);
        // trim drops the padding around the exercise title before the comparison.
        assertEquals("正数和负数 练习一", ((TextView) item.findViewById(R.id.textView)).getText().toString().trim());
        ((CheckBox) item.findViewById(R.id.checkBox)).setChecked(true);
        // textView2 confirms the picked exercise. The send button sits in the dialog that holds
        // recyclerView2, and yes answers the last confirmation, after which the assigning screen
        // finishes.
        c.driver.click(pick.findViewById(R.id.textView2));
        c.driver.click(dialogWith(R.id.recyclerView2).findViewById(R.id.button));
        yes(c.driver);
        assertTrue(assign.isFinishing());

        // Logging in as the student changes what {u} and {t} stand for, so the list below is the
        // student's own.
        App.login(c.driver, "13800000001");
        JSONArray works = api("/AppApi.php/V2/Work/workSlist?user_id={u}&token={t}&type=one&role=student&num=10&p=1").optJSONArray("data");
        // The new work is taken as the last entry of the returned array. Its challengepid must
        // match the picked exercise, and correc must be "0".
        JSONObject newest = works.optJSONObject(works.length() - 1);
        assertEquals("111111", newest.optString("challengepid"));
        assertEquals("0", newest.optString("correc"));
    }

    @Test
    public void teacherAddsAStudentSetsTheCycleAndRemovesOne() {
        Centre c = new Centre("13800000004");
        ActivityStudentInformation grades = teacherOpens(c, R.id.relativeLayout6, ActivityStudentInformation.class);
        // The teacher starts with a single grade in the list.
        assertEquals(1, rows(grades, R.id.recyclerView));
        c.driver.click(grades.findViewById(R.id.relativeLayout));
        ActivityAddStudent add = c.driver.await(ActivityAddStudent.class, 2000);
        c.driver.run(1000);
        type(add, R.id.editText, "13800000003");
        // Pressing Enter on the phone number looks the student up, and the screen then shows that
        // student's grade and name.
        enter(c.driver, add.findViewById(R.id.editText));
        assertEquals("五年级", ((TextView) add.findViewById(R.id.textView)).getText().toString());
        assertEquals("陈小红", ((TextView) add.findViewById(R.id.textView2)).getText().toString());
        c.driver.click(add.findViewById(R.id.button));
        assertEquals("请选择班别", ShadowToast.getTextOfLatestToast()); // the class is checked first
        c.driver.click(add.findViewById(R.id.textView3));
        c.driver.click(radio((RadioGroup) dialogWith(R.id.radioGroup).findViewById(R.id.radioGroup), 1)); // (2)班
        // textView4 opens the cycle dialog. pickCycle then gives one button index per level, in
        // the dialog's group order.
        c.driver.click(add.findViewById(R.id.textView4));
        pickCycle(c.driver, 0, 0, 0, 1); // 2026年 春季 第一期 周日下午
        c.driver.click(add.findViewById(R.id.button));
        c.driver.run(1500);
        assertTrue(add.isFinishing());
        assertEquals(2, rows(grades, R.id.recyclerView)); // 五年级 and 初一
        // The region query for the picked cycle must list the newly added student first.
        assertEquals("陈小红", api("/api/v2-material-students-region/3/{u}/{t}/1/11/111/1112").optJSONArray("data")
                .optJSONObject(0).optString("wxusername"));

        c.driver.click(App.row(grades.findViewById(R.id.recyclerView), 1)); // 初一
        ActivityStudentInformation2 students = c.driver.await(ActivityStudentInformation2.class, 2000);
        c.driver.run(1500);
        View row = App.row(students.findViewById(R.id.recyclerView), 0);
        assertNotNull(App.text(row, "王小明"));
        // The row's layout is clicked before textView2, which opens the dialog that pickCycle
        // works on.
        c.driver.click(row.findViewById(R.id.relativeLayout));
        c.driver.click(row.findViewById(R.id.textView2));
        c.driver.run(1500);
        pickCycle(c.driver, 0, 1, 0, 0); // 2026年 秋季 第一期 周六上午
        c.driver.run(1000);
        // The student moved here now heads the region query for the newly picked cycle.
        assertEquals("王小明", api("/api/v2-material-students-region/3/{u}/{t}/1/12/121/1211").optJSONArray("data")
                .optJSONObject(0).optString("wxusername"));
        View swiped = App.row(students.findViewById(R.id.recyclerView), 0);
        // App.text finds the delete label, and its parent is the clickable menu item.
        View delete = (View) App.text(swiped, "删除").getParent();
        // The swipe is imitated by scrolling the row by the menu's width, since no touch gesture
        // is replayed.
        swiped.scrollTo(delete.getWidth(), 0); // swiped left: the menu is open
        c.driver.click(delete);
        c.driver.run(1500);
        assertTrue(students.isFinishing()); // the grade's last student: back to the grades
        assertEquals(1, rows(grades, R.id.recyclerView));
    }

    @Test
    public void theStudentBelowADeletedOneOpensItsOwnCondition() {
        Centre c = new Centre("13800000004");
        api("/api/v2-homew-add?user_id={u}&sbToken={t}&student_id=1003&grade=105&classRoom=201"); // 陈小红 joins 初一 beside 王小明
        ActivityStudentInformation grades = teacherOpens(c, R.id.relativeLayout6, ActivityStudentInformation.class);
        c.driver.click(App.row(grades.findViewById(R.id.recyclerView), 0)); // 初一
        ActivityStudentInformation2 students = c.driver.await(ActivityStudentInformation2.class, 2000);
        c.driver.run(1500);
        // Both students now sit in the grade, one of them added through the API call above.
        assertEquals(2, rows(students, R.id.recyclerView));
        View swiped = App.row(students.findViewById(R.id.recyclerView), 0);
        View delete = (View) App.text(swiped, "删除").getParent();
        swiped.scrollTo(delete.getWidth(), 0);
        c.driver.click(delete);
        c.driver.run(1500);
        // After the delete, row 0 holds whichever student is left, and the name read from that row
        // decides which id is expected.
        View left = App.row(students.findViewById(R.id.recyclerView), 0);
        String name = ((TextView) left.findViewById(R.id.textViewStudent)).getText().toString();
        c.driver.click(left.findViewById(R.id.relativeLayout));
        // textView1 of the remaining row opens the condition screen for that row's student.
        c.driver.click(left.findViewById(R.id.textView1));
        ActivityOperationCondition condition = c.driver.await(ActivityOperationCondition.class, 2000);
        // If the student left is the grade's first student, the extra must be 1001, otherwise
        // 1003, so a stale id from the deleted row fails the check.
        assertEquals("王小明".equals(name) ? "1001" : "1003", condition.getIntent().getStringExtra("studentId"));
    }

    @Test
    public void aStudentIsAddedWithoutAPeriod() {
        Centre c = new Centre("13800000004");
        ActivityStudentInformation grades = teacherOpens(c, R.id.relativeLayout6, ActivityStudentInformation.class);
        c.driver.click(grades.findViewById(R.id.relativeLayout));
        ActivityAddStudent add = c.driver.await(ActivityAddStudent.class, 2000);
        c.driver.run(1000);
        type(add, R.id.editText, "13800000003");
        enter(c.driver, add.findViewById(R.id.editText));
        c.driver.click(add.findViewById(R.id.textView3));
        c.driver.click(radio((RadioGroup) dialogWith(R.id.radioGroup).findViewById(R.id.radioGroup), 1));
        // The student is saved without the cycle dialog ever being opened. Only the class is
        // required, and leaving it out was refused with a toast in the earlier test.
        c.driver.click(add.findViewById(R.id.button));
        c.driver.run(1500);
        assertTrue(add.isFinishing());
        // The list grows from one grade to two.
        assertEquals(2, rows(grades, R.id.recyclerView));
    }

    @Test
    public void teacherPicksAStudentAndFillsInTheAssessmentForm() {
        Centre c = new Centre("13800000004");
        ActivityYincai yincai = teacherOpens(c, R.id.rl_yincai, ActivityYincai.class);
        // textView1 leads to the student picker while no student has been chosen yet.
        c.driver.click(yincai.findViewById(R.id.textView1)); // no student yet: pick one
        ActivityYcStudent pick = c.driver.await(ActivityYcStudent.class, 2000);
        c.driver.run(1500);
        c.driver.click(App.row(pick.findViewById(R.id.recyclerView), 0)); // 王小明, in the first period
        ActivityYincai forStudent = c.driver.await(ActivityYincai.class, 2000);
        // The screen that opens after the pick carries the chosen student's id in its intent.
        assertEquals("1001", forStudent.getIntent().getStringExtra("studentId"));
        c.driver.click(forStudent.findViewById(R.id.textView1));
        ActivityCSB form = c.driver.await(ActivityCSB.class, 2000);
        type(form, R.id.editText1, "整式");
        // Saving opens an options dialog. checkBox2 is checked there and button1 sends the form,
        // after which the form screen finishes.
        c.driver.click(form.findViewById(R.id.button));
        Dialog options = ShadowDialog.getLatestDialog();
        c.driver.click(options.findViewById(R.id.checkBox2)); // fail
        c.driver.click(options.findViewById(R.id.button1));
        c.driver.run(1500);
        assertTrue(form.isFinishing());
        // Form 2 is read back, and its knowledgeC, student and score come from the text typed and
        // the option checked.
        JSONObject saved = api("/api/v2-material-test-details/2/{u}/{t}").optJSONObject("data");
        assertEquals("整式", saved.optString("knowledgeC"));
        assertEquals("1001", saved.optString("student"));
        assertEquals("1", saved.optString("score"));

        // the saved form (no screen hands a testid: started as ActivityCSB reads it), edited by the teacher
        ActivityCSB read = c.driver.start(ActivityCSB.class, new Intent().putExtra("flag", "2")
                .putExtra("studentId", "1001").putExtra("testid", "2"));
        c.driver.run(1500);
        assertNotNull(App.text(read.getWindow().getDecorView(), "整式"));
        // textView is clicked and the screen is given time to run before editText2 is filled in on
        // the saved form.
        c.driver.click(read.findViewById(R.id.textView));
        c.driver.run(1500);
        type(read, R.id.editText2, "熟练");
        c.driver.click(read.findViewById(R.id.button));
        // Saving the edit shows the options dialog again, and button1 confirms it without another
        // choice.
        c.driver.click(ShadowDialog.getLatestDialog().findViewById(R.id.button1));
        c.driver.run(1500);
        assertEquals("熟练", api("/api/v2-material-test-details/2/{u}/{t}").optJSONObject("data").optString("knowledgeF"));
    }

    @Test
    public void teacherSeesAStudentsStudySchedule() {
        Centre c = new Centre("13800000004");
        // ActivityLearnFeedback1 has no caller: started with the student, as it reads it
        ActivityLearnFeedback1 feedback = c.driver.start(ActivityLearnFeedback1.class, new Intent().putExtra("studentId", "1001"));
        // The longer run lets the schedule pages load before page 0 is read.
        c.driver.run(2000);
        View page = App.page(feedback, 0);
        // Page 0 lists two entries for this student.
        assertEquals(2, ((RecyclerView) page.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // The page's button opens the editing screen, where row 1 must hold the second chapter.
        c.driver.click(page.findViewById(R.id.button));
        ActivityEditLearnProcess edit = c.driver.await(ActivityEditLearnProcess.class, 2000);
        c.driver.run(1500);
        assertNotNull(App.text(App.row(edit.findViewById(R.id.recyclerView), 1), "第二章 整式"));
    }

    @Test
    public void studentSeesTheirOwnStudySchedule() {
        Centre student = new Centre("13800000001");
        // The student account opens its own schedule straight from the personal centre, without
        // the back-office login step.
        student.tap(R.id.relativeLayout7);
        ActivityLearnFeedback2 own = student.driver.await(ActivityLearnFeedback2.class, 2000);
        student.driver.run(2000);
        View row = App.row(App.page(own, 0).findViewById(R.id.recyclerView), 0);
        // Row 0 of the first page must show the completed label.
        assertNotNull(App.text(row, "已完成"));
    }

    @Test
    public void teacherFeedbackRefusesAnEmptyFieldThenIsSent() {
        Centre c = new Centre("13800000004");
        // ActivityTeacherFeedback3 has no caller: started with the student id it reads
        ActivityTeacherFeedback3 f = c.driver.start(ActivityTeacherFeedback3.class, new Intent().putExtra("id", "1001"));
        // A submit with every field empty is refused with the date prompt first, and the screen
        // stays open.
        c.driver.click(f.findViewById(R.id.button));
        assertEquals("请选择日期", ShadowToast.getTextOfLatestToast());
        assertTrue(!f.isFinishing());
        ((TextView) f.findViewById(R.id.textView)).setText("2026年03月01日");
        type(f, R.id.editText2, "张伟");
        type(f, R.id.editText3, "有理数的加减");
        type(f, R.id.editText4, "进步明显");
        c.driver.click(f.findViewById(R.id.button));
        c.driver.run(1500);
        // Once the date and the three fields are filled, the submit shows the success toast and
        // closes the screen.
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(f.isFinishing());
    }

    @Test
    public void timetableCourseIsAddedAndItsChaptersShow() {
        Centre c = new Centre("13800000004");
        teacherOpens(c, R.id.rl_yincai, ActivityYincai.class); // binds the back-office account
        // ActivityKCB1 and ActivityKCB2 have no caller: started with the extras they read, and
        // the broadcasts they wait for ("add", "detail")
        ActivityKCB1 kcb1 = c.driver.start(ActivityKCB1.class, new Intent().putExtra("studentId", "1001"));
        // The broadcast is sent from the running activity itself, and the short run lets its
        // receiver act before the fields are typed.
        kcb1.sendBroadcast(new Intent("add"));
        c.driver.run(500);
        type(kcb1, R.id.editText1, "张伟");
        type(kcb1, R.id.editText2, "王小明");
        type(kcb1, R.id.editText4, "13800000001");
        type(kcb1, R.id.editText5, "周日 14:00-16:00");
        c.driver.click(kcb1.findViewById(R.id.button));
        c.driver.run(1500);
        assertTrue(kcb1.isFinishing());

        // csid 2 is the course that was just added, and its detail must show the time typed on the
        // add screen.
        ActivityKCB2 added = c.driver.start(ActivityKCB2.class, new Intent().putExtra("studentId", "1001").putExtra("csid", "2"));
        added.sendBroadcast(new Intent("detail"));
        c.driver.run(1500);
        assertEquals("周日 14:00-16:00", ((TextView) added.findViewById(R.id.textView5)).getText().toString());

        // csid 1 is an existing course whose list holds one row.
        ActivityKCB2 course = c.driver.start(ActivityKCB2.class, new Intent().putExtra("studentId", "1001").putExtra("csid", "1"));
        course.sendBroadcast(new Intent("detail"));
        c.driver.run(1500);
        assertEquals(1, rows(course, R.id.recyclerView));
        // textView opens the chapter dialog. Tapping a chapter title in it opens
        // ActivityYcChapter, which must list the sections of that chapter.
        c.driver.click(course.findViewById(R.id.textView));
        c.driver.run(1500);
        Dialog chapters = ShadowDialog.getLatestDialog();
        c.driver.click(App.text(chapters.getWindow().getDecorView(), "第一章 有理数"));
        ActivityYcChapter chapter = c.driver.await(ActivityYcChapter.class, 2000);
        c.driver.run(1500);
        assertNotNull(App.text(chapter.getWindow().getDecorView(), "1.2 有理数"));
    }

    @Test
    public void badTokenSendsTheTeacherToLogin() {
        Centre c = new Centre("13800000004");
        ActivityStudentInformation grades = teacherOpens(c, R.id.relativeLayout6, ActivityStudentInformation.class);
        // After the token is spoiled, the update broadcast makes the grades screen request its
        // data again, and that failed request must lead to ActivityLogin.
        App.spoilToken();
        grades.sendBroadcast(new Intent("update"));
        c.driver.run(1500);
        ActivityLogin login = c.driver.await(ActivityLogin.class, 2000);
        assertNotNull(login);
    }
}
