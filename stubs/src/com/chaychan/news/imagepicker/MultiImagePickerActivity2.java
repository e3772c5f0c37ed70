// Stand-in for MultiImagePickerActivity2 of the com.chaychan "news" image-picker module, which no
// registry serves; written from this app's callers (ActivityUrl uses the first image only). The
// same picker as MultiImagePickerActivity, limited to one image (a new tap replaces it);
// returns "images".
package com.chaychan.news.imagepicker;

public class MultiImagePickerActivity2 extends MultiImagePickerActivity {
    @Override
    protected int maxCount() {
        return 1;
    }
}
