// Stand-in for MultiImageSelector (me.nereo.multi_image_selector), which no registry serves;
// written from this app's callers (Fragment32). start() opens the picker stand-in
// com.chaychan.news.imagepicker.MultiImagePickerActivity for result with the count and the
// preselected paths; the picked paths come back as the String ArrayList extra "select_result"
// (EXTRA_RESULT). The picker stand-in has no camera entry, so showCamera is not used.
package me.nereo.multi_image_selector;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.chaychan.news.imagepicker.MultiImagePickerActivity;

import java.util.ArrayList;

public class MultiImageSelector {
    public static final String EXTRA_RESULT = "select_result";

    private final Context context;
    private int count = 9;
    private ArrayList<String> origin;

    private MultiImageSelector(Context context) {
        this.context = context;
    }

    public static MultiImageSelector create(Context context) {
        return new MultiImageSelector(context);
    }

    public MultiImageSelector showCamera(boolean show) {
        return this;
    }

    public MultiImageSelector multi() {
        return this;
    }

    public MultiImageSelector count(int count) {
        this.count = count;
        return this;
    }

    public MultiImageSelector origin(ArrayList<String> images) {
        this.origin = images;
        return this;
    }

    public void start(Fragment fragment, int requestCode) {
        Intent intent = new Intent(context, MultiImagePickerActivity.class);
        intent.putExtra("max_select_count", count);
        if (origin != null) {
            intent.putStringArrayListExtra("default_list", origin);
        }
        fragment.startActivityForResult(intent, requestCode);
    }
}
