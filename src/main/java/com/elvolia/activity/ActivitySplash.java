/*
 * Shows a portrait-only splash screen and, after a 2000 ms delay, moves on to the next screen. If
 * the intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, the screen closes at once and nothing is
 * scheduled. Otherwise the delayed task reads "isFirst" from the "zff_new" preferences. On the
 * first launch it opens ActivityGuide and stores false. On later launches it opens ActivityMain.
 */
package com.elvolia.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.chaychan.news.utils.UIUtils;
import com.elvolia.android.R;
import com.elvolia.util.UtilSharedPreferences;
import com.elvolia.util.UtilToast;

//app加载时的画面
public class ActivitySplash extends ActivityBase {
    /**
     * Assigned only when the splash stays open. The delayed task that reads it is scheduled only
     * on that same path.
     */
    Context context;
    UtilSharedPreferences utilSharedPreferences;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //已被带到前台时直接关闭
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            //Toast类
            UtilToast.init();

            context=this;

            utilSharedPreferences=new UtilSharedPreferences(this);

            scheduleNextScreen();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void scheduleNextScreen(){
        UIUtils.postTaskDelay(
                new Runnable() {
                    @Override
                    public void run() {
                        //存储数据 取出数据 到时候用于判断是进入主界面还是引导界面
                        SharedPreferences sp = getSharedPreferences("zff_new", MODE_PRIVATE);
                        // A missing key reads as true, so a fresh install counts as the first
                        // launch.
                        boolean first = sp.getBoolean("isFirst", true);
                        if (!first) {
                            boolean userState=utilSharedPreferences.isLogin();
                            if (userState){
                                startActivity(new Intent(context, ActivityMain.class));
                            }else {
                                startActivity(new Intent(context, ActivityMain.class));
                            }
                            // Closing the splash keeps it out of the back stack behind the main
                            // screen.
                            finish();
                        } else {
                            startActivity(new Intent(context, ActivityGuide.class));
                            //标记为不是第1次进入
                            sp.edit().putBoolean("isFirst", false).commit();
                            // commit() writes synchronously, so the flag is stored before this
                            // screen closes and the next launch goes to ActivityMain.
                            finish();
                        }
                    }
                },
                2000);
    }
    
}
