/*
 * Fetches a file over HTTP with one shared OkHttpClient, writes it into a folder and reports
 * through OnDownloadListener. get() creates the single instance lazily. download() builds and
 * enqueues the request; the callback then creates the folder, streams the body to disk with
 * percentage progress, and ends in onDownloadSuccess or onDownloadFailed. A failed write removes
 * the partial file.
 */
package com.elvolia.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads the update package into a folder. The listener is called on OkHttp's thread.
 */
public class DownloadUtil {

    /**
     * ActivityMain installs saveDir + "/app-release.apk", so the file is saved under this name.
     */
    private static final String FILE_NAME = "app-release.apk";

    /**
     * Created on the first get(); the synchronized get() lets concurrent callers share one client.
     */
    private static DownloadUtil downloadUtil;
    private final OkHttpClient okHttpClient;

    private DownloadUtil() {
        okHttpClient = new OkHttpClient();
    }

    public static synchronized DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    /**
     * @param url      下载地址
     * @param saveDir  保存文件的文件夹
     * @param listener 下载监听
     */
    public void download(final String url, final String saveDir, final OnDownloadListener listener) {
        Request request;
        try {
            // This failure is reported at once on the caller's thread, unlike the later callbacks.
            request = new Request.Builder().url(url).build();
        } catch (Exception e) {
            // null or malformed url
            listener.onDownloadFailed();
            return;
        }
        // enqueue returns immediately, and the request runs on OkHttp's dispatcher threads.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                // If mkdirs fails, opening the FileOutputStream below throws and the download is
                // reported as failed.
                File dir = new File(saveDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(dir, FILE_NAME);
                ResponseBody body = response.body();
                // An error status such as 404 counts as failure. The response is closed to free
                // its connection, and no file has been created yet.
                if (!response.isSuccessful() || body == null) {
                    response.close();
                    listener.onDownloadFailed();
                    return;
                }
                InputStream is = null;
                FileOutputStream fos = null;
                boolean ok = false;
                try {
                    is = body.byteStream();
                    // contentLength is -1 when the server sends no length; then no progress is
                    // reported before the final callback.
                    long total = body.contentLength();
                    fos = new FileOutputStream(file);
                    byte[] buf = new byte[2048];
                    long sum = 0;
                    int lastProgress = -1;
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        if (total > 0) {
                            // Percent of bytes written: 512 KB of 2 MB gives 25. sum * 100 is
                            // computed as a long, so large files do not overflow.
                            int progress = (int) (sum * 100 / total);
                            // Only a change in whole percent is reported, so the listener is not
                            // called for every 2 KB chunk.
                            if (progress != lastProgress) {
                                lastProgress = progress;
                                // 下载中
                                listener.onDownloading(progress);
                            }
                        }
                    }
                    fos.flush();
                    // Set only after the whole body has been written and flushed.
                    ok = true;
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        // A failed close also counts as a failed download.
                        ok = false;
                        e.printStackTrace();
                    }
                    // Closing the response releases its connection in every outcome.
                    response.close();
                }
                if (ok) {
                    // 下载完成
                    listener.onDownloadSuccess();
                } else {
                    // Removes the partial file so a truncated package is not left under the fixed
                    // name.
                    file.delete();
                    listener.onDownloadFailed();
                }
            }
        });
    }

    /**
     * onDownloading may be called many times before the final callback; the file is complete only
     * once onDownloadSuccess arrives.
     */
    public interface OnDownloadListener {
        /**
         * 下载成功
         */
        void onDownloadSuccess();

        /**
         * @param progress 下载进度 0..100
         */
        void onDownloading(int progress);

        /**
         * 下载失败
         */
        void onDownloadFailed();
    }
}
