/*
 * Lets a user compose a work post with up to nine images and a visibility setting, while hosting a
 * two-page pager of post lists. Tapping the header opens a full-screen dialog. Selected images go
 * through three lists in order: local picks in list1, compressed copies in list2, then server
 * paths in list3. Each image is compressed, uploaded on its own, and its returned path is appended
 * to list3, which feeds the thumbnail grid. Submitting posts the text, the visibility code and the
 * list3 paths. Background network and compression callbacks reach the UI only through the
 * handler's numbered messages.
 */
package com.elvolia.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.chaychan.news.ui.base.BaseFragment;
import com.chaychan.news.ui.base.BasePresenter;
import com.makeramen.roundedimageview.RoundedImageView;
import com.elvolia.activity.ActivityLogin;
import com.elvolia.android.R;
import com.elvolia.dialog.LoadingDialog;
import com.elvolia.util.DensityUtil;
import com.elvolia.util.FileSizeUtil;
import com.elvolia.util.UtilSharedPreferences;
import com.elvolia.view.FViewPager;
import com.xiaozhu.photos.component.ShowImagesDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class Fragment32 extends BaseFragment {
    FViewPager fViewPager;
    Context context;
    TabLayout tabLayout;
    Dialog dialog;
    EditText editText;
    RecyclerView recyclerView;
    TextView textView;
    LinearLayout linearLayout;
    MyAdapter myAdapter;
    /**
     * This first Handler is used only by the delayed broadcast in onCreateView, because
     * onCreateView then replaces the field with the message-dispatching Handler.
     */
    Handler handler = new Handler();
    LoadingDialog loadingDialog;
    UtilSharedPreferences sharedPreferences;
    String user_id;
    String token;
    /**
     * Visibility code sent as actionVisible. It starts as look[0] in f_diolog, so it matches the
     * default choice at index wz = 0.
     */
    String taskVisible = "101";
    /**
     * Index of the last chosen visibility option, kept across f_diolog calls so the picker reopens
     * with that option checked.
     */
    int wz = 0;
    /**
     * Must match the check in onRequestPermissionsResult, which retries pickImage only for this
     * code.
     */
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    /**
     * Local paths returned by the image selector. Passed back to the selector as origin so earlier
     * picks show as preselected, and its size tells onSuccess when every compression has finished.
     */
    ArrayList<String> list1 = new ArrayList<>();
    /**
     * Paths of the compressed files, filled one by one by the Luban onSuccess callback.
     */
    List<String> list2 = new ArrayList<>();
    /**
     * Server-side image paths from the upload responses. It backs the thumbnail grid and becomes
     * the actionFileUrlArr fields on submit, and the submit button is refused while it is empty.
     */
    List<String> list3 = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_32, container, false);
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        linearLayout = (LinearLayout) view.findViewById(R.id.linearLayout);
        fViewPager = (FViewPager) view.findViewById(R.id.fViewPager_2);
        context = getActivity();
        sharedPreferences = new UtilSharedPreferences(context);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        // getCount returns 2, so getItem is asked only for positions 0 and 1, and the null default
        // in its switch is not reached.
        fViewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                BaseFragment fragment = null;
                switch (position) {
                    case 0:
                        // The broadcast action is named after the page being built. The same
                        // action goes out on page selection and on the delayed startup post, so
                        // page 0 is signalled at several points.
                        context.sendBroadcast(new Intent("Fragment321"));
                        fragment = new Fragment321();
                        break;
                    case 1:
                        context.sendBroadcast(new Intent("Fragment322"));
                        fragment = new Fragment322();
                        break;
                }
                return fragment;

            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                String tabName = null;
                switch (position) {
                    case 0:
                        tabName = "作品分享";
                        break;
                    case 1:
                        tabName = "个人作品";
                        break;
                }
                return tabName;
            }
        });
        // Only selection is handled: the selected page's action is broadcast each time the user
        // switches tabs.
        fViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        context.sendBroadcast(new Intent("Fragment321"));
                        break;
                    case 1:
                        context.sendBroadcast(new Intent("Fragment322"));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The tab titles come from getPageTitle on the adapter set above, so the adapter must be
        // attached before this call.
        tabLayout.setupWithViewPager(fViewPager);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog();
            }
        });
        fViewPager.setCurrentItem(0);//分发器默认显示为fragment321
        // Runs about 200 ms after creation, on the Handler created with the field. The replacement
        // below does not cancel it, since it is already queued on the main looper.
        handler.postDelayed(new Runnable() {//间隔200ms刷新fragment321
            @Override
            public void run() {
                context.sendBroadcast(new Intent("Fragment321"));
            }
        }, 200);
        // Shared loading dialog for compression, upload and submit. Message 0 shows it and message
        // 1 hides it.
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setCanceledOnTouchOutside(false);
        // Returning true consumes every key, including Back. With outside touches also disabled,
        // only handler message 1 can close the dialog.
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                return true;
            }
        });
        // Message codes: 0 shows loading, 1 hides it, 2 toasts msg.obj, 3 sends the user to login,
        // and 4 reports a successful submit. Network and compression callbacks use these codes
        // from background threads.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        loadingDialog.show();
                        break;
                    case 1:
                        loadingDialog.dismiss();
                        break;
                    case 2:
                        Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        // The handler can outlive the fragment's attachment. Without this check,
                        // getResources and startActivity would be called on a detached fragment.
                        if (getActivity() == null) break;
                        Toast.makeText(context, getResources().getString(R.string.token_is_null), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(context, ActivityLogin.class);
                        intent.putExtra("position", "other");
                        startActivity(intent);
                        sharedPreferences.setLeave(null);
                        break;
                    case 4:
                        Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        // After a successful submit both list actions are broadcast. Dismissing
                        // the compose dialog then runs its dismiss listener, which empties the
                        // text and all three image lists.
                        context.sendBroadcast(new Intent("Fragment321"));//刷新fragment321
                        context.sendBroadcast(new Intent("Fragment322"));//刷新fragment322
                        dialog.dismiss();
                        break;
                }
            }
        };
        return view;
    }

    /**
     * Builds a new full-screen compose dialog each time and stores it in the dialog field, which
     * message 4 later dismisses. The editText, recyclerView and textView fields are rebound to
     * this dialog's views.
     */
    public void dialog() {
        dialog = new Dialog(context);
        LinearLayout l = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_fragment_32, null);
        dialog.setContentView(l);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setWindowAnimations(R.style.anim_popup_dir);
        RelativeLayout relativeLayout = (RelativeLayout) l.findViewById(R.id.relativeLayout);
        editText = (EditText) l.findViewById(R.id.editText);
        recyclerView = (RecyclerView) l.findViewById(R.id.recyclerView);
        ImageView imageView = (ImageView) l.findViewById(R.id.imageView);
        RelativeLayout relativeLayout_3 = (RelativeLayout) l.findViewById(R.id.relativeLayout_3);
        textView = (TextView) l.findViewById(R.id.textView);
        Button button = (Button) l.findViewById(R.id.button);
        // Tapping this area closes the dialog without sending anything. The dismiss listener below
        // still wipes the draft.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickImage();
            }
        });
        relativeLayout_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                f_diolog();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submit needs non-empty text and at least one uploaded image. Because list3 fills
                // only from successful upload responses, images that are still compressing or
                // uploading do not count yet.
                if (TextUtils.isEmpty(editText.getText())) {
                    Toast.makeText(context, "请输入内容", Toast.LENGTH_SHORT).show();
                } else {
                    if (list3.size() == 0) {
                        Toast.makeText(context, "请选择图片", Toast.LENGTH_SHORT).show();
                    } else {
                        new AlertDialog.Builder(getActivity()).setTitle("作品").setMessage("是否确认上传?").setIcon(R.drawable.shenbenshuxue2).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                submitAction();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        }).show();
                    }
                }
            }
        });
        // Every way of closing the dialog, whether cancel, Back or a successful submit, resets the
        // draft so the next dialog starts empty.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                editText.setText("");
                list1.clear();
                list2.clear();
                list3.clear();
            }
        });
        dialog.show();
    }

    public void pickImage() {
        // The runtime check applies only on API 16 and above. When the permission is missing, the
        // request flow runs instead and the selector opens later from onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN &&
                ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != 0) {
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                    getString(R.string.mis_permission_rationale), REQUEST_STORAGE_READ_ACCESS_PERMISSION);
        } else {
            // Opens the selector in multi mode with camera entry and a limit of 9, preselecting
            // list1. Request code 1 is the one onActivityResult checks for.
            MultiImageSelector.create(getActivity())
                    .showCamera(true)
                    .multi()
                    .count(9)
                    .origin(list1)
                    .start(this, 1);
        }
    }

    /**
     * If the system says a rationale should be shown, a dialog explains it first and the OK button
     * makes the request; cancel does nothing. Otherwise the request is made at once.
     */
    public void requestPermission(final String permission, String rationale, final int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermissions(new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.mis_permission_dialog_cancel, null)
                    .create()
                    .show();
        } else {
            requestPermissions(new String[]{permission}, requestCode);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_STORAGE_READ_ACCESS_PERMISSION) {
            // Only a grant reopens the selector. A denial or an empty result array leaves the
            // screen unchanged.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickImage();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int provideContentViewId() {
        return 0;
    }

    @Override
    protected void loadData() {
    }

    /**
     * Creates a fresh adapter over list3 and a 3-column grid on every call. Both upload success
     * and long-click removal refresh the grid this way, not by notify calls.
     */
    public void setMyAdapter() {
        myAdapter = new MyAdapter(context, list3);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.setAdapter(myAdapter);
        myAdapter.setOnClickListener(new MyAdapter.OnClickListener() {
            @Override
            public void onClick(View view, int position, String str) {
                // Opens the full image viewer over all of list3, starting at the tapped position.
                new ShowImagesDialog(context, list3, position).show();
            }
        });
        myAdapter.setOnLongClickListener(new MyAdapter.OnLongClickListener() {
            @Override
            public void OnLongClick(View view, int position, String str) {
                // The same index is removed from all three lists. Index i stands for one image in
                // each only if the lists are in the same order.
                list1.remove(position);
                list2.remove(position);
                list3.remove(position);
                setMyAdapter();
            }
        });
    }

    /**
     * Shows a radio list of the two visibility labels in s, paired by index with the codes in
     * look. The chosen index updates wz, taskVisible and the label in the compose dialog, then the
     * picker closes.
     */
    public void f_diolog() {
        final Dialog dialog = new Dialog(context);
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_crcm, null);
        final String[] s = {"所有人可见", "同学不可见"};
        final String[] look = {"101", "102"};
        RadioGroup radioGroup = (RadioGroup) linearLayout.findViewById(R.id.radioGroup);
        // Radio buttons are built in code, one per label, each 270 by 40 dp with 20 dp left
        // padding.
        for (int i = 0; i < s.length; i++) {
            RadioButton radioButton = new RadioButton(context);
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(DensityUtil.dip2px(context, 270), DensityUtil.dip2px(context, 40));
            radioButton.setText(s[i]);
            radioButton.setPadding(DensityUtil.dip2px(context, 20), 0, 0, 0);
            radioButton.setTextColor(getResources().getColorStateList(R.color.selector_black_blue));//若为单色的即返回值为int型，使用getResources().getColor(R.color)
            radioGroup.addView(radioButton, layoutParams);
            // Restores the previous choice. For example, after picking the second option wz is 1,
            // so the second button starts checked.
            if (i == wz) {
                radioButton.setChecked(true);
            }
            // Set inside the loop, each pass replaces the listener with an identical one that
            // reads the same s and look arrays.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // The checked id is turned into a child index because the buttons are created
                    // in code and get no fixed ids. Example: choosing the second button gives wz =
                    // 1 and taskVisible = "102".
                    wz = group.indexOfChild(group.findViewById(checkedId));
                    taskVisible = look[wz];
                    Log.i("taskVisible", taskVisible);
                    Toast.makeText(context, s[wz], Toast.LENGTH_SHORT).show();
                    textView.setText(s[wz]);
                    dialog.dismiss();
                }
            });
        }
        dialog.setContentView(linearLayout);
        dialog.show();
    }

    /**
     * Compresses the given local paths one by one with Luban. Each result is added to list2, and
     * once list2 is as long as list1 every compressed file is uploaded.
     */
    public void ys(List<String> list) {
        Luban.with(getActivity())
                .load(list)                                   //传人要压缩的图片列表
                .ignoreBy(100)                                  //忽略不压缩图片的大小
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String s) {
                        // Empty paths and any path ending in .gif, in any letter case, are
                        // excluded from compression.
                        return !(TextUtils.isEmpty(s) || s.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {
                        // 压缩开始前调用，显示 loading
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onSuccess(File file) {
                        // 压缩成功后调用，全部压缩完成后逐张上传
                        list2.add(file.getPath());
                        // Uploads start only after the last image is compressed. Example: with 3
                        // picks, the first two successes just append, and the third makes both
                        // sizes 3, which then sends 3 f_picture calls.
                        if (list1.size() == list2.size()) {
                            for (int ii = 0; ii < list2.size(); ii++) {
                                f_picture(list2.get(ii));
                            }
                        }
                        Log.i("压缩之后图片大小", "" + FileSizeUtil.getAutoFileOrFilesSize(file.getPath()));
                    }

                    // This hides the loading dialog and toasts the error. The failed file never
                    // reaches list2, so the count check in onSuccess never passes and no image of
                    // this batch is uploaded.
                    @Override
                    public void onError(Throwable throwable) {
                        // 当压缩过程出现问题时调用
                        handler.sendEmptyMessage(1);
                        handler.sendMessage(handler.obtainMessage(2, throwable.getMessage()));
                    }
                }).launch();    //启动压缩
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        // Code 1 matches the selector request in pickImage; a cancelled pick leaves the current
        // selection alone.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // list2 and list3 are cleared before the new list1 arrives, so compressed and uploaded
            // results from an earlier pick cannot mix with the new batch. The grid is rebuilt
            // empty right away.
            list2.clear();//保证需上传的压缩图片数组归零
            list3.clear();//保证需显示的图片地址数组归零
            setMyAdapter();
            Toast.makeText(context, "图片点击查看，长按移除", Toast.LENGTH_SHORT).show();
            // The whole selection replaces list1, including images that were already picked
            // before, since they were passed in as origin.
            list1 = data.getStringArrayListExtra("select_result");
            Log.i("图片大小", "" + FileSizeUtil.getAutoFileOrFilesSize(list1.get(0)));
            //开始压缩
            if (list1.size() <= 9) {
                ys(list1);
            } else {
                list1.remove(9);
                ys(list1);
            }
        }
    }

    /**
     * Uploads one compressed file as a multipart form and, on success, posts the returned paths to
     * list3 on the main thread. Each call shows the loading dialog and each response hides it.
     */
    public void f_picture(final String str) {
        handler.sendEmptyMessage(0);
        loadingDialog.setTv("正在上传图片....");
        String url = "https://app.example/AppApi.php/V2/Interaction/actionUploadImg";//上传方法
        Log.i("url", url);
        OkHttpClient okHttpClient = new OkHttpClient();
        File file = new File(str);
        MultipartBody multipartBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)//这句千万不要忘记
                .addPart(Headers.of("Content-Disposition", "form-data; name=\"" + "upimage" + "\";filename=\"" + str + "\""),
                        RequestBody.create(MediaType.parse("image/jpg"), file))
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(multipartBody)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                handler.sendEmptyMessage(1);
                // HTTP status and the JSON code field are checked separately. Only a 200 status
                // with code 200 adds paths, and any other JSON code has its msg toasted.
                if (response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("msg");
                        Log.i("jsonObject", jsonObject.toString());
                        if (code == 200) {
                            JSONArray jsonArray = jsonObject.optJSONArray("data");
                            final List<String> paths = new ArrayList<>();
                            for (int ii = 0; ii < jsonArray.length(); ii++) {
                                // Each entry of the data array is cast to String, so a non-string
                                // element throws and is reported through the catch below as a
                                // toast.
                                String imagePath = (String) jsonArray.get(ii);
                                paths.add(imagePath);
                            }
                            // The OkHttp callback runs on a background thread, so appending to
                            // list3 and the grid rebuild are posted to the main thread.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    list3.addAll(paths);
                                    setMyAdapter();
                                }
                            });
                        } else {
                            handler.sendMessage(handler.obtainMessage(2, msg));
                        }

                    } catch (Exception e) {
                        handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
                    }
                } else {
                    // On a non-200 status the body is closed unread, and the HTTP reason phrase is
                    // shown.
                    response.body().close();
                    handler.sendMessage(handler.obtainMessage(2, response.message()));
                }
            }
        });
    }

    /**
     * Sends the finished post as multipart form fields: user id and token from shared preferences,
     * a fixed title, the typed description, the visibility code and one field per uploaded image
     * path. The JSON code in the response picks the handler message.
     */
    public void submitAction() {
        handler.sendEmptyMessage(0);
        loadingDialog.setTv("正在上传到服务器....");
        // Credentials are read at submit time, not cached from creation, so a login done after the
        // fragment was built is still used.
        user_id = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();
        String actionTitle = "标题";
        String actionDescription = editText.getText().toString();
        String url = "https://app.example/AppApi.php/V2/interaction/actionAdd";//上传方法
        Log.i("url", url);
        OkHttpClient okHttpClient = new OkHttpClient();
        //如果只是上传字符串，下面使用addFormDataPart即可
        RequestBody requestBody;
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("user_id", user_id)
                .addFormDataPart("token", token)
                .addFormDataPart("actionTitle", actionTitle)
                .addFormDataPart("actionDescription", actionDescription)
                .addFormDataPart("actionVisible", taskVisible);
        // Fields are indexed by position. With two uploaded paths the form gets
        // actionFileUrlArr[0] and actionFileUrlArr[1], in list3 order.
        if (list3.size() > 0) {
            for (int ii = 0; ii < list3.size(); ii++) {
                builder.addFormDataPart("actionFileUrlArr[" + ii + "]", list3.get(ii));
            }
        }
        requestBody = builder.build();
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                handler.sendEmptyMessage(1);
                if (response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("msg");
                        Log.i("jsonObject", jsonObject.toString());
                        // Code 200 goes to message 4, which refreshes both list pages and closes
                        // the compose dialog. Codes 30000 to 30003 go to message 3, the login
                        // redirect, and every other code toasts msg.
                        if (code == 200) {
                            handler.sendMessage(handler.obtainMessage(4, msg));
                        } else if (code == 30000 || code == 30001 || code == 30002 || code == 30003) {
                            handler.sendEmptyMessage(3);
                        } else {
                            handler.sendMessage(handler.obtainMessage(2, msg));
                        }

                    } catch (Exception e) {
                        handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
                    }
                } else {
                    response.body().close();
                    handler.sendMessage(handler.obtainMessage(2, response.message()));
                }
            }
        });
    }

    /**
     * 已选图片列表适配器
     */
    public static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        /**
         * Binds thumbnails for the selected-images grid and passes taps and long presses, with
         * position and path, to the callbacks the fragment sets.
         */
        Context context;
        /**
         * The constructor stores the caller's list itself, so the fragment's later changes to
         * list3 are what this adapter reads.
         */
        List<String> list;
        OnClickListener listener;
        OnLongClickListener longListener;

        public void setOnClickListener(OnClickListener onClickListener) {
            listener = onClickListener;
        }

        public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
            longListener = onLongClickListener;
        }

        public interface OnClickListener {
            void onClick(View v, int position, String str);
        }

        public interface OnLongClickListener {
            void OnLongClick(View v, int position, String str);
        }

        /**
         * The fragment builds a new adapter on each refresh, so list changes show through
         * rebuilding, not through notify calls.
         */
        public MyAdapter(Context context, List<String> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_activity_xsgl_8_1, parent, false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Glide loads whatever string list3 holds at that position, which here is the path
            // returned by the upload.
            Glide.with(context).load(list.get(position)).into(holder.imageView);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            RoundedImageView imageView;

            public ViewHolder(View itemView) {
                super(itemView);
                imageView = (RoundedImageView) itemView.findViewById(R.id.imageView);
                // getLayoutPosition is read at tap time, so the callback gets the item's current
                // position, not the one it had at bind time.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onClick(v, getLayoutPosition(), list.get(getLayoutPosition()));
                        }
                    }
                });
                // Returning true consumes the long press, so a plain click is not also delivered
                // after it.
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (longListener != null) {
                            longListener.OnLongClick(v, getLayoutPosition(), list.get(getLayoutPosition()));
                        }
                        return true;
                    }
                });
            }
        }
    }
}
