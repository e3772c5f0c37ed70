/*
 * Robolectric tests of the works side of the 展示 tab. Each test logs in through works, which also
 * switches to the 作品 side, and checks what StandIn stores through ownWorks. setUp resets StandIn
 * before every test. The publish test walks through the storage-permission flow by hand: it
 * answers the request made at start-up, then grants the one raised when an image is wanted.
 */
package com.elvolia.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.elvolia.App;
import com.elvolia.Driver;
import com.elvolia.StandIn;
import com.elvolia.activity.ActivityLogin;
import com.elvolia.activity.ActivityMain;
import com.elvolia.activity.ActivityWorksDetail;
import com.elvolia.activity.ActivityWorksUpload1;
import com.elvolia.android.R;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The 展示 tab's works side: everyone's works, own works, a work's detail, publishing a work. */
@RunWith(RobolectricTestRunner.class)
public class WorksTest {
    /**
     * JUnit builds a new instance per test, so every test gets its own Driver.
     */
    private final Driver driver = new Driver();

    @Before
    public void setUp() {
        // Undoes the deletion and publishing done by other tests.
        StandIn.reset();
    }

    /** Logs in, opens 展示 and its 作品 side. */
    private ActivityMain works(String phone) {
        // Opens ActivityMain for the phone, then clicks Fragment3's textView2 to switch to the
        // works side, and lets its first page load.
        ActivityMain main = App.main(driver, phone, 3);
        driver.click(App.fragment(main, Fragment3.class).textView2);
        driver.run(1500);
        return main;
    }

    private JSONObject ownWorks(String token) {
        // Asks for the first page of 10 of the current user's own works. The token is a parameter
        // so a caller can pass one other than the current token.
        return StandIn.get("/AppApi.php/V2/interaction/actionListPage?personage=one&p=1&number=10&user_id=" + App.userId() + "&token=" + token);
    }

    /** The user answers (denies) the permission request that ActivityMain makes when it starts, as the system hands it back. */
    private static void answerStartUpPermissions(ActivityMain main) {
        // Empty name and result arrays make this a reply that grants nothing.
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[0])
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[0]);
        // Calls Activity.dispatchActivityResult by reflection with the
        // "@android:requestPermissions:" who-string and request code 1. This delivers the reply
        // the way the system does, so ActivityMain's pending start-up request is finished.
        ReflectionHelpers.callInstanceMethod(android.app.Activity.class, main, "dispatchActivityResult",
                ClassParameter.from(String.class, "@android:requestPermissions:"), ClassParameter.from(int.class, 1),
                ClassParameter.from(int.class, android.app.Activity.RESULT_OK), ClassParameter.from(Intent.class, answer),
                ClassParameter.from(String.class, "permissions"));
    }

    @Test
    public void everyonesWorksPageAndHideOtherStudentsPrivateOnes() {
        ActivityMain main = works("13800000001");
        Fragment321 all = App.fragment(main, Fragment321.class);
        RecyclerView list = all.recyclerView;
        // The first page shows 3 works, and a second page adds 3 more: 3 + 3 = 6.
        assertEquals(3, list.getAdapter().getItemCount());
        all.bgaRefreshLayout.beginLoadingMore();
        driver.run(1500);
        assertEquals(6, list.getAdapter().getItemCount());
        assertTrue(Driver.texts(list).toString(), Driver.texts(list).contains("小明的作文草稿"));
        assertFalse(Driver.texts(list).contains("小红的日记"));
    }

    @Test
    public void tappedWorkShowsItsDetail() {
        ActivityMain main = works("13800000001");
        // Tapping the first row of the Fragment321 list opens ActivityWorksDetail.
        driver.click(App.row(App.fragment(main, Fragment321.class).recyclerView, 0));
        ActivityWorksDetail detail = driver.await(ActivityWorksDetail.class, 3000);
        driver.run(1500);
        // The detail screen shows the work's title in textView3 and its author in textView1.
        assertEquals("小红的数学小报", ((android.widget.TextView) detail.findViewById(R.id.textView3)).getText().toString());
        assertEquals("小红", ((android.widget.TextView) detail.findViewById(R.id.textView1)).getText().toString());
    }

    @Test
    public void ownWorksAndOneIsDeleted() {
        ActivityMain main = works("13800000001");
        Fragment32 side = App.fragment(main, Fragment32.class);
        // Tab 1 of Fragment32 shows Fragment322, the user's own works.
        side.tabLayout.getTabAt(1).select();
        driver.run(1500);
        RecyclerView list = App.fragment(main, Fragment322.class).recyclerView;
        // A row's first two texts are the author's nickname and the work's title.
        assertEquals(Arrays.asList("小明", "小明的作文草稿"), Driver.texts(App.row(list, 0)).subList(0, 2));
        assertEquals(2, list.getAdapter().getItemCount());
        App.row(list, 0).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.run(2500);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The list goes from 2 rows to 1 after the confirmed delete.
        assertEquals(1, list.getAdapter().getItemCount());
        assertFalse(Driver.texts(list).contains("小明的作文草稿"));
    }

    @Test
    public void publishNeedsTextAndAnImageThenShowsWithItsVisibility() throws Exception {
        App.imageOnPhone("work1.jpg");
        // Denying storage first makes tapping the image button raise a permission request that the
        // test can answer.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityMain main = works("13800000003");
        // Answers the start-up request before the test's own request is raised.
        answerStartUpPermissions(main);
        Fragment32 side = App.fragment(main, Fragment32.class);
        driver.click(side.linearLayout);
        // The publish form lives in a dialog owned by Fragment32, not in a separate activity.
        android.app.Dialog dialog = side.dialog;
        driver.click(dialog.findViewById(R.id.button));
        // The empty text is refused before the missing image.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.editText)).setText("我的剪纸作品");
        driver.click(dialog.findViewById(R.id.button));
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        driver.click(dialog.findViewById(R.id.imageView));
        // the user allows reading the photos when asked; the picker then opens
        ShadowActivity.PermissionsRequest ask = Shadows.shadowOf(main).getLastRequestedPermission();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Grants the permission in the shadow application and then hands the grant to the activity
        // with the request's own code. Robolectric does not deliver the result by itself.
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        driver.run(300);
        App.pickFirstImage(driver, main);
        driver.run(1500);
        // The picked image shows as one item in the dialog's recyclerView.
        assertEquals(1, ((RecyclerView) dialog.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        driver.click(dialog.findViewById(R.id.relativeLayout_3));
        ((RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.radioGroup)).getChildAt(1).performClick();
        assertEquals("同学不可见", ((android.widget.TextView) dialog.findViewById(R.id.textView)).getText().toString());
        driver.click(dialog.findViewById(R.id.button));
        // Publishing asks for confirmation before it posts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.run(2000);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // The new work heads the Fragment321 list, with its description as the row's second text.
        assertEquals("我的剪纸作品", Driver.texts(App.row(App.fragment(main, Fragment321.class).recyclerView, 0)).get(1));
        JSONObject work = ownWorks(App.token()).getJSONArray("data").getJSONObject(0);
        assertEquals("102", work.getString("actionVisible"));
        // The work's image is stored as an uploaded file URL.
        assertTrue(work.getJSONArray("actionWorks").getString(0).startsWith("https://ios.app.example/uploads/files/"));
    }

    @Test
    public void uploadScreenPostsThePassedImagesAndTheAddedOne() throws Exception {
        App.imageOnPhone("work2.jpg");
        App.imageOnPhone("work3.jpg");
        App.login(driver, "13800000003");
        // The chosen paths point at the two images placed in the public DCIM directory.
        String dcim = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM) + "/";
        ArrayList<String> choose = new ArrayList<>(Arrays.asList(dcim + "work2.jpg", dcim + "work3.jpg"));
        // Starts ActivityWorksUpload1 directly with the two paths in the "choose" extra.
        ActivityWorksUpload1 upload = driver.start(ActivityWorksUpload1.class, new Intent().putStringArrayListExtra("choose", choose));
        driver.click(upload.findViewById(R.id.linearLayout));
        // Picks one more image on top of the two passed in.
        App.pickFirstImage(driver, upload);
        ((EditText) upload.findViewById(R.id.editText)).setText("周末的手工");
        driver.click(upload.findViewById(R.id.button));
        driver.run(2500);
        assertTrue(upload.isFinishing());
        JSONObject work = ownWorks(App.token()).getJSONArray("data").getJSONObject(0);
        assertEquals("周末的手工", work.getString("actionDescription"));
        // 2 passed images + 1 picked = 3 stored works.
        assertEquals(3, work.getJSONArray("actionWorks").length());
    }

    @Test
    public void badTokenSendsToLogin() {
        ActivityMain main = works("13800000001");
        App.spoilToken();
        // The refresh is the request that carries the spoiled token. The test expects it to end on
        // the login screen.
        App.fragment(main, Fragment321.class).bgaRefreshLayout.beginRefreshing();
        driver.await(ActivityLogin.class, 3000);
    }
}
