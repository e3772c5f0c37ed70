/*
 * Saves a remote image to the device gallery. donwloadImg shows a blocking progress dialog and
 * starts a worker thread that fetches and decodes the image. The worker writes the image as a JPEG
 * under DCIM/Camera and asks the media scanner to index it, then posts a message whose handler
 * dismisses the dialog and toasts the outcome. The dialog, context, URL, bitmap and message live
 * in static fields: the latest donwloadImg call sets them, and the worker and handler read them.
 */
package com.elvolia.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class F2Download {
    private static String filePath;
    private static Bitmap mBitmap;
    private static ProgressDialog mSaveDialog = null;
    private static Context context;
    private static final String TAG = "ImageActivity";
    private static String mFileName = "shenbenshuxue";
    private static String mSaveMessage = "";

    /**
     * The context must be able to show a dialog, as an activity can. It is also kept for the toast
     * and for the scan broadcast in saveFile.
     */
    public static void donwloadImg(Context contexts, String filePaths) {
        context = contexts;
        filePath = filePaths;
        mSaveDialog = ProgressDialog.show(context, "图片保存", "二维码图片正在保存中，请稍等...", true);
        new Thread(saveFileRunnable).start();
    }

    private static Runnable saveFileRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // First fetch of the image. getImageStream yields null instead of a stream for any
                // status other than 200.
                InputStream firstStream = getImageStream(filePath);
                mBitmap = BitmapFactory.decodeStream(firstStream);
                if (firstStream != null) {
                    firstStream.close();
                }
                if (!TextUtils.isEmpty(filePath)) {
                    URL url = new URL(filePath);
                    String newUrl = filePath;
                    HttpURLConnection conn = (HttpURLConnection) url
                            .openConnection();
                    conn.setConnectTimeout(7000);
                    conn.setDoInput(true);
                    conn.setUseCaches(false);
                    // Reading the header fields sends the request. If the response carries a
                    // Location header, its first value becomes the URL for the second request;
                    // otherwise the second request repeats filePath.
                    Map<String, List<String>> map = conn.getHeaderFields();
                    for (String key : map.keySet()) {
                        System.out.println(key + "--->" + map.get(key).get(0));
                        if ("Location".equals(key)) {
                            newUrl = map.get(key).get(0);
                            break;
                        }
                    }
                        /*2、然后再进行访问*/
                    url = new URL(newUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    InputStream inputStream = conn.getInputStream();
                    mBitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                    Log.i("filePath", "" + filePath);
                    Log.i("mBitmap", "" + mBitmap);
                    Log.i("mBitmap", "" + conn.getResponseCode());
                }
                    // A null bitmap makes saveFile throw, and the catch below turns that into the
                    // failure message.
                    saveFile(mBitmap, mFileName);
                    mSaveMessage = "图片保存成功！";
            } catch (IOException e) {
                    mSaveMessage = "图片保存失败！";
                e.printStackTrace();
            } catch (Exception e) {
                    mSaveMessage = "图片保存失败！";
                e.printStackTrace();
            }
            // Sent on every path, success or failure, so the dialog is always dismissed.
            messageHandler.sendMessage(messageHandler.obtainMessage());
        }
    };

    /**
     * Created with no Looper, so it binds to the thread that first uses this class. Messages from
     * the worker are handled on that thread, which is where the dialog and the toast are touched.
     */
    private static Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mSaveDialog.dismiss();
            Log.d(TAG, mSaveMessage);
            Toast.makeText(context, mSaveMessage, Toast.LENGTH_SHORT).show();
        }
    };

    public static InputStream getImageStream(String path) throws Exception {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5 * 1000);
        conn.setRequestMethod("GET");
        if (conn.getResponseCode() == 200) {
            return conn.getInputStream();
        }
        return null;
    }

    public static void saveFile(Bitmap bm, String fileName) throws IOException {
        File dirFile = new File(Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/");
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        // A random UUID name means each save creates a new file and never overwrites an earlier
        // one.
        String s = UUID.randomUUID().toString() + ".jpg";
        File myCaptureFile = new File(Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + s);
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        Log.i("bm", "" + bm);
        // Written as JPEG at quality 80 through a buffer that is flushed and closed before the
        // scan request.
        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        bos.flush();
        bos.close();
        // 其次把文件插入到系统图库
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(myCaptureFile);
        intent.setData(uri);
        // Uses the static context, so this step needs donwloadImg to have set it first.
        context.sendBroadcast(intent);
    }
}
