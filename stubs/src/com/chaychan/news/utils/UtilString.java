// Stand-in for UtilString of the com.chaychan "news" utils module, which no registry serves;
// written from this app's callers (ActivityPersonalData, after an ACTION_PICK gallery result).
package com.chaychan.news.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class UtilString {
    private final Context context;

    public UtilString(Context context) {
        this.context = context;
    }

    /**
     * The local file path of the picked image: the first entry of an "images" list (as the
     * picker stand-in returns it), a file: Uri's path, a content: Uri's MediaStore DATA column,
     * or else a copy of the content stream in the cache dir. Null when nothing can be read.
     */
    public String getPickImageResultImageFile(Intent data) {
        if (data == null) {
            return null;
        }
        ArrayList<String> images = data.getStringArrayListExtra("images");
        if (images != null && !images.isEmpty()) {
            return images.get(0);
        }
        Uri uri = data.getData();
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).exists()) {
                    return path;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        File out = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                return null;
            }
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
