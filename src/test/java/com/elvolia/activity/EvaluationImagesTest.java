/*
 * Walks a staff account through sending evaluation photos for one student. ActivityYincai is
 * started with studentId 1001, and its textView2 opens ActivityUploadImage3. Submitting there
 * first demands an image and then opens an options dialog whose two checked boxes and note go out
 * with the photo. App.imageOnPhone runs before any screen opens, and the later pickFirstImage step
 * leaves exactly one image in the list.
 */
package com.elvolia.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.elvolia.App;
import com.elvolia.Driver;
import com.elvolia.StandIn;
import com.elvolia.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A teacher's evaluation photos of a student (学习评估 in ActivityYincai, for the student ActivityYcStudent hands it). */
@RunWith(RobolectricTestRunner.class)
public class EvaluationImagesTest {
    private final Driver driver = new Driver();

    @Test
    public void photosAndOptionsAreSentForTheStudent() throws Exception {
        StandIn.reset();
        App.imageOnPhone("evaluation.jpg");
        App.login(driver, "13800000005");
        ActivityYincai yincai = driver.start(ActivityYincai.class, new Intent().putExtra("studentId", "1001"));
        driver.click(yincai.findViewById(R.id.textView2));
        ActivityUploadImage3 upload = driver.await(ActivityUploadImage3.class, 3000);
        // Submitting with no image only toasts, and the upload screen stays open.
        driver.click(upload.findViewById(R.id.textView2));
        assertEquals("请拍摄或选择图片", ShadowToast.getTextOfLatestToast());
        driver.click(upload.findViewById(R.id.linearLayout2));
        App.pickFirstImage(driver, upload);
        assertEquals(1, ((RecyclerView) upload.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // With one image picked, the submit button opens the options dialog, taken as the most
        // recently shown dialog.
        driver.click(upload.findViewById(R.id.textView2));
        Dialog options = ShadowDialog.getLatestDialog();
        ((CheckBox) options.findViewById(R.id.checkBox01)).setChecked(true);
        ((CheckBox) options.findViewById(R.id.checkBox3)).setChecked(true);
        ((EditText) options.findViewById(R.id.editText1)).setText("书写需加强");
        driver.click(options.findViewById(R.id.button1));
        driver.run(2500);
        // Success both toasts and finishes the upload screen.
        assertEquals("评估提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(upload.isFinishing());
    }
}
