// Stand-in for RecorderActivity of the com.chaychan "news" audio module, which no registry
// serves; written from this app's callers (CRCM_SC_Activity, request code 4). It records from
// the microphone with MediaRecorder (AAC in an .m4a file under the app's Music dir) and returns
// RESULT_OK with the String extra "path"; cancel returns no data. Views are built in code:
// record/stop button android.R.id.button1, cancel android.R.id.button2, status android.R.id.text1.
// Needs the RECORD_AUDIO permission (the caller checks it before starting).
package com.chaychan.news.audio;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

public class RecorderActivity extends Activity {
    private MediaRecorder recorder;
    private File file;
    private TextView status;
    private Button record;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        status = new TextView(this);
        status.setId(android.R.id.text1);
        status.setText("点击开始录音");
        record = new Button(this);
        record.setId(android.R.id.button1);
        record.setText("开始录音");
        Button cancel = new Button(this);
        cancel.setId(android.R.id.button2);
        cancel.setText("取消");
        root.addView(status);
        root.addView(record);
        root.addView(cancel);
        setContentView(root);

        record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recorder == null) {
                    start();
                } else {
                    stopAndReturn();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void start() {
        File dir = getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        if (dir == null) {
            dir = getFilesDir();
        }
        dir.mkdirs();
        file = new File(dir, "rec_" + System.currentTimeMillis() + ".m4a");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            status.setText("录音中...");
            record.setText("停止并使用");
        } catch (Exception e) {
            e.printStackTrace();
            release(true);
            Toast.makeText(this, "录音失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void stopAndReturn() {
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when nothing was recorded yet
            release(true);
            status.setText("录音太短，请重试");
            record.setText("开始录音");
            return;
        }
        release(false);
        setResult(RESULT_OK, new Intent().putExtra("path", file.getAbsolutePath()));
        finish();
    }

    private void release(boolean deleteFile) {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (deleteFile && file != null) {
            file.delete();
        }
    }

    @Override
    protected void onDestroy() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException ignored) {
            }
            release(true);
        }
        super.onDestroy();
    }
}
