// Stand-in for Luban (top.zibin.luban), an image compressor which no registry serves; written
// from this app's callers. launch() calls onStart, then on a background thread compresses each
// path in order: files the filter refuses, or of at most ignoreBy KB, come back unchanged;
// others are decoded with a sample size that brings the longer side to at most 1280 px and
// written as JPEG (quality 60) into the cache dir "luban_disk_cache". onSuccess(file) (once per
// path) and onError run on the main thread.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Luban {
    private static final int MAX_SIDE = 1280;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private final List<String> paths = new ArrayList<>();
        private int ignoreKb = 100;
        private CompressionPredicate filter;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(List<String> list) {
            paths.addAll(list);
            return this;
        }

        public Builder ignoreBy(int kb) {
            ignoreKb = kb;
            return this;
        }

        public Builder filter(CompressionPredicate filter) {
            this.filter = filter;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        public void launch() {
            final Handler main = new Handler(Looper.getMainLooper());
            File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
            final File dir = new File(base, "luban_disk_cache");
            if (listener != null) {
                listener.onStart();
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < paths.size(); i++) {
                        try {
                            final File out = compress(paths.get(i), dir, i);
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.onSuccess(out);
                                    }
                                }
                            });
                        } catch (final Exception e) {
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.onError(e);
                                    }
                                }
                            });
                        }
                    }
                }
            }).start();
        }

        private File compress(String path, File dir, int index) throws IOException {
            File src = new File(path);
            if ((filter != null && !filter.apply(path)) || src.length() <= ignoreKb * 1024L) {
                return src;
            }
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, o);
            int sample = 1;
            // This stub only halves the sample size until the longer side is at most 1280 px (for
            // example 4000 px needs 4, giving 1000 px), unlike Luban, which picks the sample size
            // from the image's aspect ratio and side lengths, so the output dimensions can differ
            // from the library's.
            while (Math.max(o.outWidth, o.outHeight) / sample > MAX_SIDE) {
                sample *= 2;
            }
            o = new BitmapFactory.Options();
            o.inSampleSize = sample;
            // The decoded bitmap is written as it is, unlike Luban, which also turns a JPEG
            // upright according to its EXIF orientation before compressing it.
            Bitmap bitmap = BitmapFactory.decodeFile(path, o);
            if (bitmap == null) {
                throw new IOException("cannot decode image " + path);
            }
            dir.mkdirs();
            File out = new File(dir, System.currentTimeMillis() + "_" + index + ".jpg");
            try (OutputStream os = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, os);
            } finally {
                bitmap.recycle();
            }
            return out;
        }
    }
}
