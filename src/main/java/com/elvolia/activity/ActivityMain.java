/*
 * Runs the app's main screen: a four-page pager driven by a bottom tab bar, where the first tab is
 * always open and the other three need a stored "leave" value, or else the login screen is opened
 * with the wanted tab index. Taps, page changes and a receiver for the "position" broadcast all
 * end up setting currentTab and calling updateTabHighlight, so icons and labels follow the visible
 * page. onCreate also starts a background update check: if the server offers a newer build, a
 * dialog can download the package, check its package name and signatures against this app, and
 * launch the installer. Pressing back twice within two seconds exits the process.
 */
package com.elvolia.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chaychan.news.ui.base.BaseFragment;
import com.elvolia.android.R;
import com.elvolia.fragment.Fragment1;
import com.elvolia.fragment.Fragment2;
import com.elvolia.fragment.Fragment3;
import com.elvolia.fragment.MainPersonalFragment;
import com.elvolia.util.APKVersionCodeUtils;
import com.elvolia.util.DownloadUtil;
import com.elvolia.util.LinearGradientFontSpan;
import com.elvolia.util.UtilSharedPreferences;
import com.elvolia.view.NoScrollViewPager;

import flyn.Eyes;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Serves as the click listener for all four tab containers registered in initViews.
 */
public class ActivityMain extends ActivityBase implements View.OnClickListener {

    /**
     * Swiping is turned off in initPager, so pages change only through setCurrentItem calls.
     */
    NoScrollViewPager noScrollViewPager;

    /**
     * Tab icons, ordered to match pager positions 0 to 3.
     */
    ImageView imageView1, imageView2, imageView3, imageView4;

    TextView textView1, textView2, textView3, textView4;

    /**
     * Read on every tab 1 to 3 click for the leave value that decides between opening the tab and
     * opening the login screen.
     */
    UtilSharedPreferences sharedPreferences;

    /**
     * Assigned in initViews and null before it; the dialogs, toasts, preferences and FileProvider
     * call all use it, so initViews must run before checkUpdate.
     */
    Context context;

    /**
     * Registered in initViews; stays null when onCreate finishes early, which is why onDestroy
     * checks it.
     */
    BR positionReceiver;

    /**
     * Non-static inner class so onReceive can reach the pager, the handler and the activity's
     * sendBroadcast.
     */
    public class BR extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra must be a decimal page index such as "2"; Integer.parseInt throws on null
            // or non-numeric text.
            String positon = intent.getStringExtra("positon");
            // When this changes the page, the pager's onPageSelected listener updates currentTab
            // and the tab bar, so the receiver does not do that itself.
            noScrollViewPager.setCurrentItem(Integer.parseInt(positon));
            // Each branch sends the same follow-up broadcast as the matching tab click in onClick,
            // so arriving by broadcast behaves like tapping the tab.
            if (positon.equals("1")) {
                sendBroadcast(new Intent("kc"));
            } else if (positon.equals("2")) {
                // Same 200 ms delay as the tab 2 click path in onClick.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // This context is onReceive's parameter, which shadows the activity's
                        // context field.
                        context.sendBroadcast(new Intent("Fragment311"));
                    }
                }, 200);
            } else if (positon.equals("3")) {
                sendBroadcast(new Intent("role"));
            }
        }
    }

    /**
     * Requested together in initViews with request code 1.
     */
    private final String BASIC_PERMISSIONS[] = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,};

    /**
     * Tab labels, indexed by the same position as the pager and the icon views.
     */
    String[] text = {"首页", "课程", "展示", "我"};

    /**
     * Written by onClick and onPageSelected and read by updateTabHighlight; only 0 to 3 produce a
     * visible change.
     */
    int currentTab = 0;

    /**
     * Created on the main thread with the activity, so posted runnables run on the UI thread;
     * checkUpdate relies on this to leave OkHttp's callback thread.
     */
    Handler handler = new Handler();

    File file;

    String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //状态栏透明
        Eyes.translucentStatusBar(this, true);
        // The layout is set before the check below, so an early finish still has a content view.
        setContentView(R.layout.activity_main_sb);

        //已有实例被带到前台时直接关闭
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // Returning here skips initViews, so no receiver is registered and no update check
            // starts.
            finish();
            return;
        }
        // initViews must come first because initPager uses noScrollViewPager, and checkUpdate
        // needs the context field it assigns.
        initViews();
        initPager();
        //获取应用本地安装版本号
        currentVersion = APKVersionCodeUtils.getVerName(ActivityMain.this);
        Log.d("currentVersion", currentVersion);
        //后台检测是否可以更新版本
        checkUpdate();

    }

    /**
     * The installed version name, placed in the update request path.
     */
    String currentVersion;

    /**
     * Asynchronous: the request runs on OkHttp's thread and UI work is posted through handler. A
     * dialog appears only when HTTP status is 200, the JSON "code" is 200 and isUpdate is not "0";
     * network errors, other statuses and parse failures all end silently.
     */
    public void checkUpdate() {
        // The path carries the current version name followed by the platform segment.
        String url = "http://ios.app.example/api/v2-download/" + currentVersion + "/android";
        Log.i("url", url);
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).get().build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                switch (response.code()) {
                    case 200:
                        try {
                            // The body is decoded as UTF-8 before JSON parsing.
                            String string2 = new String(response.body().bytes(), "UTF-8");
                            JSONObject jsonObject = new JSONObject(string2);

                            // optInt returns 0 when "code" is missing, which counts as no update.
                            int code = jsonObject.optInt("code");
                            String msg = jsonObject.optString("msg");
                            Log.i("jsonObject", jsonObject.toString());
                            if (code == 200) {
                                // If "data" is absent this is null, the next line throws, and the
                                // outer catch ends the check.
                                JSONObject data = jsonObject.optJSONObject("data");
                                // Fields used inside the UI runnable are final so the anonymous
                                // classes can capture them.
                                final String isUpdate = data.optString("isUpdate");
                                String forceUpdate = data.optString("forceUpdate");
                                final String newVersion = data.optString("newVersion");
                                String minVersion = data.optString("minVersion");
                                final String apkUrl = data.optString("apkUrl");
                                final String updateDescription = data.optString("updateDescription");
                                final String apkSize = data.optString("apkSize");
                                String apkMd5 = data.optString("apkMd5");
                                Log.d("apkUrl", apkUrl);
                                //切换到UI线程操作控件, isUpdate 为 "0" 时无需更新
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // optString returns an empty string for a missing key,
                                        // which is not "0", so a response without isUpdate still
                                        // shows the dialog; "1" shows it and "0" does nothing.
                                        if (!isUpdate.equals("0")) {
                                            //UI控件操作代码
                                            //创建ProgressDialog
                                            final ProgressDialog progressDialog = new ProgressDialog(context);
                                            // A horizontal bar with a maximum of 100 that
                                            // onDownloading updates.
                                            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                            // Not cancelable, so it stays until the success or
                                            // failure callback dismisses it.
                                            progressDialog.setCancelable(false);
                                            progressDialog.setCanceledOnTouchOutside(false);
                                            progressDialog.setTitle("下载中......");
                                            progressDialog.setMax(100);

                                            final Dialog dialog = new Dialog(context);
                                            dialog.setCanceledOnTouchOutside(false);
                                            // A transparent window background lets the inflated
                                            // layout's own shape show.
                                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                                            LinearLayout inflate = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_gxapk, null);
                                            TextView textView1 = (TextView) inflate.findViewById(R.id.textView1);
                                            TextView textView2 = (TextView) inflate.findViewById(R.id.textView2);
                                            TextView textView3 = (TextView) inflate.findViewById(R.id.textView3);
                                            TextView textView4 = (TextView) inflate.findViewById(R.id.textView4);
                                            Button button1 = (Button) inflate.findViewById(R.id.button1);
                                            Button button2 = (Button) inflate.findViewById(R.id.button2);
                                            // Fills the dialog with the new version, package size
                                            // and description from the response.
                                            textView1.setText("是否升级到" + newVersion + "版本?");
                                            textView2.setText("最新版本: " + newVersion);
                                            textView3.setText("安装包大小: " + apkSize);
                                            textView4.setText("更新内容: " + "\n" + updateDescription);

                                            // Download target directory on external storage,
                                            // created when missing; the success path expects the
                                            // package inside it as app-release.apk.
                                            final File file = new File(Environment.getExternalStorageDirectory() + "/updates/apk1");
                                            if (!file.exists()) {
                                                file.mkdirs();
                                            }

                                            // Confirm: swap the choice dialog for the progress
                                            // dialog and start the download.
                                            button1.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.dismiss();
                                                    progressDialog.show();
                                                    // Every download callback posts its work with
                                                    // runOnUiThread, so the dialogs and toasts are
                                                    // touched on the UI thread whichever thread calls
                                                    // back.
                                                    DownloadUtil.get().download(apkUrl, file.getPath(), new DownloadUtil.OnDownloadListener() {
                                                        @Override
                                                        public void onDownloadSuccess() {
                                                            runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    progressDialog.dismiss();
                                                                    // Fixed file name inside the download directory.
                                                                    String apkPath = file.getPath() + "/app-release.apk";
                                                                    // Installation is gated on the package check; a
                                                                    // mismatch shows the same toast as a failed
                                                                    // download.
                                                                    if (!isSignedLikeThisApp(new File(apkPath))) {
                                                                        Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                                                                        return;
                                                                    }
                                                                    Toast.makeText(context, "下载完成", Toast.LENGTH_SHORT).show();
                                                                    //安装代码
                                                                    install(apkPath);

                                                                }
                                                            });
                                                        }

                                                        @Override
                                                        public void onDownloading(final int progress) {
                                                            runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    progressDialog.setProgress(progress);
                                                                }
                                                            });
                                                        }

                                                        @Override
                                                        public void onDownloadFailed() {
                                                            runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                                                                    progressDialog.dismiss();
                                                                }
                                                            });
                                                        }
                                                    });
                                                }
                                            });
                                            // Decline: only closes the dialog; the offer is made
                                            // again on the next launch.
                                            button2.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.dismiss();
                                                }
                                            });
                                            dialog.setContentView(inflate);
                                            dialog.show();
                                        }
                                    }
                                });
                            }
                        } catch (Exception e) {

                        }
                        break;
                    default:
                        response.close();
                        break;
                }
            }
        });
    }

    // 安装包须与当前应用包名一致且签名相同
    private boolean isSignedLikeThisApp(File apkFile) {
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || !getPackageName().equals(archiveInfo.packageName)
                    || archiveInfo.signatures == null || archiveInfo.signatures.length == 0) {
                return false;
            }
            PackageInfo installedInfo = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares element by element, so both arrays need the same length and
            // the same signatures in the same order.
            return Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
        } catch (Exception e) {
            return false;
        }
    }

    // 系统版本不低于 N 时通过 FileProvider 提供安装包, 否则直接使用文件 Uri
    private void install(String filePath) {
        Log.i("1", "开始执行安装: " + filePath);
        File apkFile = new File(filePath);
        Log.d("是否存在", String.valueOf(apkFile.exists()));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the installer start as its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri contentUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Log.w("2", "版本大于 N ，开始使用 fileProvider 进行安装");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority string must match the FileProvider declared for this app, or
            // getUriForFile throws.
            contentUri = FileProvider.getUriForFile(context, "com.elvolia.android.fileprovider", apkFile);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            Log.w("3", "正常进行安装");
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        startActivity(intent);

    }


    /**
     * Binds the tab views, shows tab 0 as selected, creates the preferences helper, asks for
     * permissions and registers the position receiver.
     */
    public void initViews() {
        noScrollViewPager = (NoScrollViewPager) findViewById(R.id.noScrollViewPager);
        imageView1 = (ImageView) findViewById(R.id.imageView1);
        imageView2 = (ImageView) findViewById(R.id.imageView2);
        imageView3 = (ImageView) findViewById(R.id.imageView3);
        imageView4 = (ImageView) findViewById(R.id.imageView4);
        textView1 = (TextView) findViewById(R.id.textView1);
        textView2 = (TextView) findViewById(R.id.textView2);
        textView3 = (TextView) findViewById(R.id.textView3);
        textView4 = (TextView) findViewById(R.id.textView4);
        findViewById(R.id.relativeLayout1).setOnClickListener(this);
        findViewById(R.id.relativeLayout2).setOnClickListener(this);
        findViewById(R.id.relativeLayout3).setOnClickListener(this);
        findViewById(R.id.relativeLayout4).setOnClickListener(this);
        // Set before the preferences helper is created, since that constructor receives it.
        context = this;
        // Initial labels match tab 0: gradient red to blue for the selected tab, flat black for
        // the rest.
        textView1.setText(getRadiusGradientSpan(text[0], Color.RED, Color.BLUE));
        textView2.setText(getRadiusGradientSpan(text[1], Color.BLACK, Color.BLACK));
        textView3.setText(getRadiusGradientSpan(text[2], Color.BLACK, Color.BLACK));
        textView4.setText(getRadiusGradientSpan(text[3], Color.BLACK, Color.BLACK));
        sharedPreferences = new UtilSharedPreferences(context);
        ActivityCompat.requestPermissions(ActivityMain.this, BASIC_PERMISSIONS, 1);
        positionReceiver = new BR();
        IntentFilter intentFilter = new IntentFilter();
        // Only the "position" action reaches BR.
        intentFilter.addAction("position");
        registerReceiver(positionReceiver, intentFilter);
    }

    public void initPager() {
        noScrollViewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                // Four pages, matching the four getItem cases; any other position returns null.
                return 4;
            }

            @Override
            public Fragment getItem(int position) {
                BaseFragment fragment = null;
                switch (position) {
                    case 0:
                        fragment = new Fragment1();
                        break;
                    case 1:
                        fragment = new Fragment2();
                        break;
                    case 2:
                        fragment = new Fragment3();
                        break;
                    case 3:
                        fragment = new MainPersonalFragment();
                        break;
                }
                return fragment;
            }
        });
        // A limit of 4 keeps all three off-screen pages alive, so switching tabs does not recreate
        // fragments.
        noScrollViewPager.setOffscreenPageLimit(4);
        noScrollViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps currentTab in step when the page changes by code, such as from the
                // receiver, not only from taps.
                currentTab = position;
                updateTabHighlight();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Pages change only through the tab bar or broadcasts.
        noScrollViewPager.setPageScrollable(false);
    }

    /**
     * For the current tab, shows the selected icon and a red-to-blue gradient label; every other
     * tab gets its normal icon and a flat black label, since a gradient from black to black is a
     * single color.
     */
    public void updateTabHighlight() {
        switch (currentTab) {
            case 0:
                imageView1.setImageResource(R.mipmap.tab_home_selected);
                imageView2.setImageResource(R.mipmap.tab_course_normal);
                imageView3.setImageResource(R.mipmap.tab_homework_normal);
                imageView4.setImageResource(R.mipmap.tab_personal_center_normal);
                textView1.setText(getRadiusGradientSpan(text[0], Color.RED, Color.BLUE));
                textView2.setText(getRadiusGradientSpan(text[1], Color.BLACK, Color.BLACK));
                textView3.setText(getRadiusGradientSpan(text[2], Color.BLACK, Color.BLACK));
                textView4.setText(getRadiusGradientSpan(text[3], Color.BLACK, Color.BLACK));
                break;
            case 1:
                imageView1.setImageResource(R.mipmap.tab_home_normal);
                imageView2.setImageResource(R.mipmap.tab_course_selected);
                imageView3.setImageResource(R.mipmap.tab_homework_normal);
                imageView4.setImageResource(R.mipmap.tab_personal_center_normal);
                textView1.setText(getRadiusGradientSpan(text[0], Color.BLACK, Color.BLACK));
                textView2.setText(getRadiusGradientSpan(text[1], Color.RED, Color.BLUE));
                textView3.setText(getRadiusGradientSpan(text[2], Color.BLACK, Color.BLACK));
                textView4.setText(getRadiusGradientSpan(text[3], Color.BLACK, Color.BLACK));
                break;
            case 2:
                imageView1.setImageResource(R.mipmap.tab_home_normal);
                imageView2.setImageResource(R.mipmap.tab_course_normal);
                imageView3.setImageResource(R.mipmap.tab_homework_selected);
                imageView4.setImageResource(R.mipmap.tab_personal_center_normal);
                textView1.setText(getRadiusGradientSpan(text[0], Color.BLACK, Color.BLACK));
                textView2.setText(getRadiusGradientSpan(text[1], Color.BLACK, Color.BLACK));
                textView3.setText(getRadiusGradientSpan(text[2], Color.RED, Color.BLUE));
                textView4.setText(getRadiusGradientSpan(text[3], Color.BLACK, Color.BLACK));
                break;
            case 3:
                imageView1.setImageResource(R.mipmap.tab_home_normal);
                imageView2.setImageResource(R.mipmap.tab_course_normal);
                imageView3.setImageResource(R.mipmap.tab_homework_normal);
                imageView4.setImageResource(R.mipmap.tab_personal_center_selected);
                textView1.setText(getRadiusGradientSpan(text[0], Color.BLACK, Color.BLACK));
                textView2.setText(getRadiusGradientSpan(text[1], Color.BLACK, Color.BLACK));
                textView3.setText(getRadiusGradientSpan(text[2], Color.BLACK, Color.BLACK));
                textView4.setText(getRadiusGradientSpan(text[3], Color.RED, Color.BLUE));
                break;
        }
    }

    /**
     * Tab 0 always opens; tabs 1 to 3 open only when leave is non-empty, otherwise the login
     * screen starts with the tab index as the "position" extra, e.g. "2" for the third tab.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relativeLayout1:
                currentTab = 0;
                updateTabHighlight();
                noScrollViewPager.setCurrentItem(0);
                break;
            case R.id.relativeLayout2:
                // Read again on every click, so a login or logout takes effect without restarting.
                leave = sharedPreferences.getLeave();
                if (TextUtils.isEmpty(leave)) {
                    Intent intent = new Intent(context, ActivityLogin.class);
                    intent.putExtra("position", "1");
                    startActivity(intent);
                } else {
                    currentTab = 1;
                    updateTabHighlight();
                    // Each opened tab sends its follow-up broadcast alongside the page switch, as
                    // the receiver does.
                    sendBroadcast(new Intent("kc"));
                    noScrollViewPager.setCurrentItem(1);
                }
                break;
            case R.id.relativeLayout3:
                leave = sharedPreferences.getLeave();
                if (TextUtils.isEmpty(leave)) {
                    Intent intent = new Intent(context, ActivityLogin.class);
                    intent.putExtra("position", "2");
                    startActivity(intent);
                } else {
                    currentTab = 2;
                    updateTabHighlight();
                    // The broadcast is delayed 200 ms while the page switch below happens at once.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            context.sendBroadcast(new Intent("Fragment311"));
                        }
                    }, 200);
                    noScrollViewPager.setCurrentItem(2);
                }
                break;
            case R.id.relativeLayout4:
                leave = sharedPreferences.getLeave();
                if (TextUtils.isEmpty(leave)) {
                    Intent intent = new Intent(context, ActivityLogin.class);
                    intent.putExtra("position", "3");
                    startActivity(intent);
                } else {
                    currentTab = 3;
                    updateTabHighlight();
                    sendBroadcast(new Intent("role"));
                    noScrollViewPager.setCurrentItem(3);
                }
                break;
        }
    }

    /**
     * Last value read from preferences; only meaningful right after a tab click.
     */
    String leave;

    /**
     * Starts at 0, so the first back press always shows the toast because the current time minus 0
     * is far above 2000.
     */
    private long firstTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        long secondTime = System.currentTimeMillis();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a press at 10000 ms stores 10000; a press at 11500 gives 1500 and exits; a
            // press at 12500 instead gives 2500, shows the toast again and stores 12500.
            if (secondTime - firstTime < 2000) {
                System.exit(0);
            } else {
                Toast.makeText(context, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                firstTime = System.currentTimeMillis();
            }
            // Consuming the back key keeps the default handling from finishing the activity.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when onCreate finished early, in which case nothing was registered.
        if (positionReceiver != null) {
            unregisterReceiver(positionReceiver);
        }
    }


    /**
     * Returns a new builder with the whole text covered by one gradient span from startColor to
     * endColor; equal colors give a flat color. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at
     * either end outside the span.
     */
    public static SpannableStringBuilder getRadiusGradientSpan(String text,
                                                               int startColor, int endColor) {
        SpannableStringBuilder gradientSpan = new SpannableStringBuilder(text);
        LinearGradientFontSpan radiusGradientSpan = new LinearGradientFontSpan(startColor,
                endColor);
        gradientSpan.setSpan(radiusGradientSpan, 0, gradientSpan.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return gradientSpan;
    }

}
