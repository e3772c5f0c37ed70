/*
 * Tests the profile screen opened from the Centre, and the screens that change one field. Each
 * edit opens a dialog, sets a value, confirms with Driver.click and waits for the server. Results
 * are checked three ways: the profile's own text, the user's record on the StandIn server, and
 * UtilSharedPreferences. The avatar test writes a real JPEG, hands it back as the gallery result,
 * and forwards the crop screen's result by hand.
 */
package com.elvolia.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elvolia.Centre;
import com.elvolia.StandIn;
import com.elvolia.android.R;
import com.elvolia.util.UtilSharedPreferences;
import com.photograph.ClipImageActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityPersonalDataTest {
    /**
     * Both fields are set by open(), which every test except the single-field one calls first.
     */
    private Centre c;
    private ActivityPersonalData p;

    private void open(String phone) {
        c = new Centre(phone);
        c.tap(R.id.relativeLayout1);
        p = c.driver.await(ActivityPersonalData.class, 2000);
    }

    /** Opens one of the pickers (grade, sex, campus), taps option i (-1: none) and confirms. */
    private void pick(int row, int i) {
        p.findViewById(row).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Passing -1 taps no option, which checks the refusal when nothing is chosen.
        if (i >= 0) ((RadioGroup) d.findViewById(R.id.radioGroup)).getChildAt(i).performClick();
        // The confirm click plus a further 1000 ms lets the update request and the redraw finish.
        c.driver.click(d.findViewById(R.id.button));
        c.driver.run(1000);
    }

    private void nick(String nick) {
        p.findViewById(R.id.relativeLayout2).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.editText)).setText(nick);
        c.driver.click(d.findViewById(R.id.button));
        c.driver.run(1000);
    }

    private String shown(int id) {
        return ((TextView) p.findViewById(id)).getText().toString();
    }

    private static JSONObject user(String id) {
        // Returns the user's record as the server stores it; optJSONObject gives null if there is
        // no data object.
        return StandIn.get("/standin/user?user_id=" + id).optJSONObject("data");
    }

    @Test
    public void nickGradeAndCampusChangeOnTheStandInTheProfileAndTheCentre() {
        open("13800000004");
        assertEquals("教师姓名", shown(R.id.textViewName));
        nick("张老师2");
        // Option indexes are zero-based, so 11 is the twelfth radio button in the dialog.
        pick(R.id.relativeLayout_grade, 11); // 初中老师, a teacher's option
        pick(R.id.relativeLayout_campus, 1);
        assertEquals("张老师2", shown(R.id.textView2));
        assertEquals("初中老师", shown(R.id.tv_grade));
        assertEquals("深圳校区", shown(R.id.textView_campus));
        JSONObject u = user("1004");
        assertEquals("张老师2", u.optString("user_nick"));
        // In these checks option index i is stored as code 101 + i: grade 11 as 112, campus 1 as
        // 102.
        assertEquals("112", u.optString("user_grade"));
        assertEquals("102", u.optString("user_campus"));
        c.driver.click(p.findViewById(R.id.back));
        // Going back to the Centre must show the new nick there as well.
        assertEquals("张老师2", ((TextView) c.view(R.id.textView_nick_name)).getText().toString());
    }

    @Test
    public void avatarIsCroppedUploadedAndKeptWhenTheSexChanges() throws Exception {
        open("13800000001");
        // Read-storage permission is granted first, so the gallery choice goes on to ACTION_PICK.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        p.findViewById(R.id.relativeLayout1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.relativeLayout_2).performClick();
        // Driver.run is not called here, so the pick intent is still unread and can be taken
        // directly.
        Intent gallery = shadowOf(p).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File photo = new File(p.getFilesDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 300 by 200 JPEG is written so the crop screen has an image to decode.
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Delivers the file as the gallery's OK result, which starts ClipImageActivity.
        shadowOf(p).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ClipImageActivity clip = c.driver.await(ClipImageActivity.class, 2000);
        clip.findViewById(android.R.id.button1).performClick();
        // Driver does not return activity results, so the crop screen's code and intent are passed
        // back to the profile by hand.
        shadowOf(p).receiveResult(clip.getIntent(), shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
        c.driver.run(1500);
        String avatar = user("1001").optString("user_avatar");
        // The uploaded avatar URL is expected under the server's uploads/files path, and the same
        // URL in preferences.
        assertTrue(avatar, avatar.startsWith("https://ios.app.example/uploads/files/"));
        UtilSharedPreferences prefs = new UtilSharedPreferences(p);
        assertEquals(avatar, prefs.getUserAvatar());

        // Option 0 of the sex picker is stored as 101, shows as its label, and must leave the
        // avatar as it was.
        pick(R.id.relativeLayout_sex, 0);
        assertEquals("女", shown(R.id.textView_sex));
        assertEquals("101", user("1001").optString("user_sex"));
        assertEquals(avatar, prefs.getUserAvatar());
    }

    @Test
    public void emptyNickAndNoChosenGradeAreRefused() {
        open("13800000001");
        nick("");
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        pick(R.id.relativeLayout_grade, -1);
        assertEquals("请选择年级", ShadowToast.getTextOfLatestToast());
        // After both refusals, the server still has user 1001's original nick and grade 105.
        JSONObject u = user("1001");
        assertEquals("小明", u.optString("user_nick"));
        assertEquals("105", u.optString("user_grade"));
    }

    @Test
    public void theSingleFieldScreensChangeNickSexGradeAndCampus() {
        c = new Centre("13800000003");
        // The single-field screens are started directly with empty intents, each on top of the
        // last.
        ActivityUserName name = c.driver.start(ActivityUserName.class, new Intent());
        ((EditText) name.findViewById(R.id.editText)).setText("红红");
        c.driver.click(name.findViewById(R.id.button));
        ActivitySex sex = c.driver.start(ActivitySex.class, new Intent());
        // For this user the first sex option is checked when the screen opens.
        assertTrue(((android.widget.RadioButton) sex.findViewById(R.id.radioButton1)).isChecked());
        sex.findViewById(R.id.radioButton2).performClick();
        c.driver.click(sex.findViewById(R.id.button));
        ActivityGrade grade = c.driver.start(ActivityGrade.class, new Intent());
        grade.findViewById(R.id.radioButton10).performClick();
        c.driver.click(grade.findViewById(R.id.button));
        ActivityCampus campus = c.driver.start(ActivityCampus.class, new Intent());
        campus.findViewById(R.id.radioButton3).performClick();
        c.driver.click(campus.findViewById(R.id.button));
        // One last wait lets the campus update reach the server before the checks.
        c.driver.run(1000);
        JSONObject u = user("1003");
        assertEquals("红红", u.optString("user_nick"));
        assertEquals("102", u.optString("user_sex"));
        assertEquals("110", u.optString("user_grade"));
        assertEquals("103", u.optString("user_campus"));
        // Preferences keep display labels, while the server keeps codes: radioButton10 gives grade
        // 110, radioButton3 gives campus 103.
        UtilSharedPreferences prefs = new UtilSharedPreferences(campus);
        assertEquals("红红", prefs.getUserNick());
        assertEquals("男", prefs.getUserSextState());
        assertEquals("高三", prefs.getUserGradeState());
        assertEquals("其他校区", prefs.getUserCampusState());
    }
}
