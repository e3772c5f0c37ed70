/*
 * Shows and edits the signed-in user's profile: avatar, nickname, grade, sex and campus. onResume
 * fills every row from UtilSharedPreferences each time the screen becomes visible. Each edit opens
 * a Dialog and queues a form POST with OkHttp. When the reply's JSON code is 200, the new value is
 * written back to the preferences and to the matching TextView. Callbacks run off the main thread,
 * so they reach the UI only through the Handler built in initViews, by message code or by posted
 * Runnable. An avatar change is a chain of activity results: camera or gallery, then
 * ClipImageActivity for cropping, then a multipart upload whose returned URL replaces the stored
 * avatar.
 */
package com.elvolia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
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
import com.bumptech.glide.request.RequestOptions;
import com.chaychan.news.utils.UtilString;
import com.photograph.ClipImageActivity;
import com.elvolia.android.R;
import com.elvolia.clear.DataCleanManager;
import com.elvolia.util.DensityUtil;
import com.elvolia.util.UtilSharedPreferences;
import com.xiaozhu.photos.base.Config;
import com.xiaozhu.photos.component.ShowImagesDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Profile screen. showLoadingDialog and hideLoadingDialog are not declared here, so the Handler's
 * codes 0 and 1 use the versions inherited from ActivityBase.
 */
public class ActivityPersonalData extends ActivityBase{
    //camera
    public static int REQUEST_CODE_OPEN_CAMERA = 833;
    /**
     * Request code for the gallery pick started in showPhotoSourceDialog. onActivityResult turns
     * its result into a file path and sends it on to cropping.
     */
    public static int REQUEST_CODE_OPEN_CHOOSE = 835;
    /**
     * Request code for ClipImageActivity. Its result Uri's path is the file handed to
     * uploadAvatar.
     */
    public static int REQUEST_CODE_CROP_IMAGE = 836;


    ImageView back;
    Context context;
    UtilSharedPreferences sharedPreferences;
    ImageView imageView;
    RelativeLayout relativeLayout1;
    RelativeLayout relativeLayout2;
    TextView textView2;
    RelativeLayout relativeLayout_grade;
    TextView tv_grade;
    TextView textViewMobile;
    RelativeLayout relativeLayout_sex;
    TextView textView_sex;
    RelativeLayout relativeLayout_campus;
    TextView textView_campus;
    TextView textViewName;//姓名标签
    TextView textViewRealName;//用户真实姓名

    /**
     * Items of the picker dialog currently open. The grade, sex and campus dialogs each replace
     * it, and their radio-button listeners read it by index.
     */
    String[] options;

    Handler handler;

    /**
     * Text of the option chosen in the open picker, or null until a radio button is tapped. The
     * confirm button refuses to send while it is empty.
     */
    String selectedLabel;
    /**
     * Value posted to the server for the chosen option: 101 plus its index, as a String. The
     * grade, sex and campus edits all share this field.
     */
    String selectedValue;
    /**
     * Written by the upload callback on an OkHttp thread and read later by Handler code 4 on the
     * main thread.
     */
    String newAvatarUrl;

    /**
     * File Uri of the photo the camera is asked to write. It is set just before the camera starts
     * and read when its result comes back.
     */
    Uri lastCaptureFile;

    /**
     * URLs handed to ShowImagesDialog. It is kept to a single entry, the current avatar, by
     * clearing it before each add.
     */
    List<String> list = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_data);
        // initViews must run before setListeners, because the listeners are attached to the views
        // it looks up and post to the Handler it creates.
        initViews();
        setListeners();
    }

    //初始化控件、头像和handler
    public void initViews() {
        textViewName=(TextView)findViewById(R.id.textViewName);
        textViewRealName=(TextView)findViewById(R.id.textViewRealName);
        back=(ImageView)findViewById(R.id.back);
        imageView=(ImageView)findViewById(R.id.imageView);
        relativeLayout1=(RelativeLayout)findViewById(R.id.relativeLayout1);
        relativeLayout2=(RelativeLayout)findViewById(R.id.relativeLayout2);
        textView2=(TextView)findViewById(R.id.textView2);
        relativeLayout_grade=(RelativeLayout)findViewById(R.id.relativeLayout_grade);
        tv_grade=(TextView)findViewById(R.id.tv_grade);
        textViewMobile=(TextView)findViewById(R.id.textViewMobile);
        relativeLayout_sex=(RelativeLayout)findViewById(R.id.relativeLayout_sex);
        textView_sex=(TextView)findViewById(R.id.textView_sex);
        relativeLayout_campus=(RelativeLayout)findViewById(R.id.relativeLayout_campus);
        textView_campus=(TextView)findViewById(R.id.textView_campus);

        // The activity itself serves as the Context for dialogs, toasts, Glide loads and the
        // preferences wrapper.
        context=ActivityPersonalData.this;
        sharedPreferences=new UtilSharedPreferences(context);

        //使用空的VmPolicy，允许以file://形式传递Uri
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        //保存屏幕宽高
        getDeviceD();

        //清除缓存
        DataCleanManager.clearAllCache(context);

        // Read once here; later changes to the avatar reach the view through Handler code 4, not
        // through this value.
        final String userAvatar = sharedPreferences.getUserAvatar();

        // Glide loads the stored avatar URL into a 60 by 60 pixel target. Code 4 repeats the same
        // call with the new URL after an upload.
        Glide.with(context).load(userAvatar).apply(new RequestOptions().override(60,60)).into(imageView);
        // Clearing before the add keeps the viewer list at exactly one entry, so index 0 in the
        // image click listener always refers to the avatar.
        list.clear();
        list.add(userAvatar);

        // A Handler built with no arguments binds to the creating thread's Looper. initViews() runs from
        // onCreate, so messages and posted Runnables run on the main thread, and the OkHttp
        // callbacks send all UI work through here. Codes: 0 shows the loading dialog, 1 hides it,
        // 2 toasts the String in obj, 3 means the login is lost, 4 means the avatar upload
        // succeeded.
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Any other message code matches no case and is ignored.
                switch (msg.what){
                    case 0:
                        //显示提交数据对话框
                        showLoadingDialog();
                        break;
                    case 1:
                        //取消显示提交数据对话框
                        hideLoadingDialog();
                        break;
                    case 2://msg
                        //普通的异常处理，只提示信息
                        Toast.makeText(context,(String)msg.obj,Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        // Shows the "token is null" text, opens ActivityLogin with extra position
                        // "other" and clears the stored leave value with setLeave(null).
                        Toast.makeText(context,getResources().getString(R.string.token_is_null), Toast.LENGTH_SHORT).show();
                        Intent intent=new Intent(context, ActivityLogin.class);
                        intent.putExtra("position","other");
                        startActivity(intent);
                        sharedPreferences.setLeave(null);
                        break;
                    // The URL comes from the newAvatarUrl field, not from msg.obj, which holds the
                    // server message. uploadAvatar's callback must assign the field before it sends this
                    // message.
                    case 4:
                        // obj holds the server's success message; the new URL is read from the
                        // field below.
                        Toast.makeText(context,(String)msg.obj,Toast.LENGTH_SHORT).show();
                        //更新图像
                        sharedPreferences.setUserAvatar(newAvatarUrl);
                        list.clear();
                        list.add(newAvatarUrl);
                        Glide.with(context).load(newAvatarUrl).apply(new RequestOptions().override(60,60)).into(imageView);
                        Log.i("执行","???");
                        break;
                }
            }
        };
    }

    //绑定点击事件
    public void setListeners() {
        //点击返回
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Broadcasts the action "role" before closing. The hardware back key in onKeyDown
                // does the same.
                sendBroadcast(new Intent("role"));
                finish();
            }
        });

        //点击查看头像
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the image viewer at position 0 of list, which holds only the current
                // avatar URL.
                new ShowImagesDialog(context,list,0).show();
            }
        });

        //点击修改头像
        relativeLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lets the user choose between taking a photo and picking one from the gallery;
                // both lead to cropping and then to uploadAvatar.
                showPhotoSourceDialog();
            }
        });

        //点击修改昵称
        relativeLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on every tap, so no state from a previous edit carries
                // over.
                final Dialog dialog = new Dialog(context);
                LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_pet_name, null);
                final EditText editText=(EditText) linearLayout.findViewById(R.id.editText);
                Button button=(Button) linearLayout.findViewById(R.id.button);

                //把原来的昵称放进去
                editText.setText(sharedPreferences.getUserNick());
                // Places the cursor after the prefilled nickname so typing continues it. The
                // instanceof check guards the cast to Spannable.
                CharSequence text = editText.getText();
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length());
                }

                //点击 完成修改
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An empty field blocks the request. The toast is shown and the dialog
                        // stays open for another try.
                        if (TextUtils.isEmpty(editText.getText())) {
                            Toast.makeText(ActivityPersonalData.this,"请输入昵称",Toast.LENGTH_SHORT).show();
                        } else{
                            // Shows the loading dialog. Both onFailure and onResponse send code 1
                            // first, so it closes on every outcome.
                            handler.sendEmptyMessage(0);

                            String nick = "nick";
                            final String nickname = editText.getText().toString();
                            String userId = sharedPreferences.getUserId();
                            final String token = sharedPreferences.getToken();

                            // The query string carries literal placeholder names. The actual user
                            // id, token and nickname travel in the form body built next.
                            String url = "https://api.example/AppApi.php/V2/UcWy/modify?m_type=nick&user_id=user_id&nickname=nickname";
                            OkHttpClient mOkHttpClient = new OkHttpClient();
                            // Form fields: m_type "nick", user_id, token and the new nickname from
                            // the dialog.
                            RequestBody mFormBody = new FormBody.Builder().add("m_type",nick).add("user_id",userId).add("token",token).add("nickname",nickname).build();
                            final Request request = new Request.Builder().url(url).post(mFormBody).build();
                            Log.i("url",url);
                            final Call call = mOkHttpClient.newCall(request);
                            call.enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    // Transport failures, such as no network or a timeout, close
                                    // the loading dialog and toast the exception message.
                                    handler.sendEmptyMessage(1);
                                    handler.sendMessage(handler.obtainMessage(2,e.getMessage()));
                                }
                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    // Sent before any parsing, so the loading dialog closes even
                                    // when the body is not valid JSON and the catch below runs.
                                    handler.sendEmptyMessage(1);
                                    if(response.code()==200){
                                        try {
                                            // The whole body is read and decoded as UTF-8 before
                                            // parsing. Reading it with bytes() also closes it.
                                            JSONObject responseJson=new JSONObject(new String(response.body().bytes(),"UTF-8"));
                                            Log.i("responseJson", responseJson.toString());
                                            int code = responseJson.getInt("code");
                                            final String msg = responseJson.getString("msg");
                                            // The JSON code is the server's own result and is
                                            // separate from the HTTP status checked above. Only
                                            // 200 counts as success.
                                            if (code == 200) {
                                                // Posted to the Handler because it touches a view
                                                // and the preferences. The Runnable runs on the main
                                                // thread after any messages already queued.
                                                handler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast.makeText(ActivityPersonalData.this, msg, Toast.LENGTH_SHORT).show();
                                                        //设置新的值
                                                        sharedPreferences.setUserNick(editText.getText().toString());
                                                        //设置文本框
                                                        textView2.setText(editText.getText().toString());
                                                    }
                                                });
                                            } else if (code == 30000 || code == 30001 || code == 30002 || code == 30003) {
                                                // Codes 30000, 30001, 30002 and 30003 all take the
                                                // lost-login path of Handler code 3.
                                                handler.sendEmptyMessage(3);
                                            } else {
                                                // Any other code shows the server's msg and leaves
                                                // the stored nickname unchanged.
                                                handler.sendMessage(handler.obtainMessage(2,msg));
                                            }
                                        }catch (Exception e) {
                                            e.printStackTrace();
                                            // A missing code or msg key, or a body that is not
                                            // JSON, ends here and shows the exception message.
                                            handler.sendMessage(handler.obtainMessage(2,e.getMessage()));
                                        }
                                    }else{
                                        // Non-200 HTTP status: shows the status message and closes
                                        // the body, which this branch never reads.
                                        handler.sendMessage(handler.obtainMessage(2,response.message()));
                                        response.body().close();
                                    }
                                }
                            });
                            // The dialog closes as soon as the request is queued, not when the
                            // reply arrives; the outcome appears later as a toast.
                            dialog.dismiss();
                        }
                    }
                });
                dialog.setContentView(linearLayout);
                dialog.show();
            }
        });

        //点击修改年级
        relativeLayout_grade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Role "104" adds three teacher entries after the ten grades, so that role sees 13
                // options and every other role sees 10.
                if(sharedPreferences.getUserRole().equals("104")){
                    //老师角色
                    options=new String[]{"三年级","四年级","五年级","六年级","初一","初二","初三","高一","高二","高三","小学老师","初中老师","高中老师"};
                }else{
                    //学生或者家长
                    options=new String[]{"三年级","四年级","五年级","六年级","初一","初二","初三","高一","高二","高三"};
                }
                //清除上一次的选择
                selectedLabel=null;
                // Reset so that a choice left over from an earlier picker cannot be sent from this
                // one.
                selectedValue=null;
                final Dialog dialog = new Dialog(context);
                LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_update_grade_sex_area, null);
                RadioGroup radioGroup=(RadioGroup) linearLayout.findViewById(R.id.radioGroup);
                final Button button=(Button) linearLayout.findViewById(R.id.button);
                // Builds one radio button per option, in array order, so a button's position
                // matches its index into options.
                for(int i=0;i<options.length;i++){
                    final RadioButton radioButton=new RadioButton(context);

                    // Each row spans the full width, with a height from
                    // DensityUtil.dip2px(context, 30).
                    RadioGroup.LayoutParams layoutParams=new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,DensityUtil.dip2px(context ,30));
                    radioButton.setText(options[i]);
                    radioButton.setGravity(Gravity.CENTER);
                    // With the radio circle removed, the only sign of the choice is the text-color
                    // selector applied on click.
                    radioButton.setButtonDrawable(0);
                    radioGroup.addView(radioButton,layoutParams);
                    // A final copy of the loop index so each listener remembers its own position.
                    final int finalI = i;
                    radioButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            radioButton.setTextColor(getResources().getColorStateList(R.color.selector_black_blue));
                            selectedLabel=options[finalI];
                            // 101+finalI is integer addition done before the concatenation with
                            // "". Index 0 gives "101", index 4 (初一) gives "105" and teacher index
                            // 12 gives "113".
                            selectedValue=101+finalI+"";
                            Log.i("zz",selectedValue+"");
                        }
                    });
                }

                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the label is checked. Both fields are set in the same click, so a
                        // non-empty label means the value is set too.
                        if(TextUtils.isEmpty(selectedLabel)){
                            Toast.makeText(ActivityPersonalData.this,"请选择年级",Toast.LENGTH_SHORT).show();
                        }else{
                            // Shows the loading dialog. Both callbacks send code 1 before anything
                            // else.
                            handler.sendEmptyMessage(0);
                            final String userId = sharedPreferences.getUserId();
                            final String token = sharedPreferences.getToken();
                            String url = "https://api.example/AppApi.php/V2/Uc/modify?m_type=grade&user_id=user_id&grade=grade";
                            OkHttpClient mOkHttpClient = new OkHttpClient();
                            // Form fields: m_type "grade", user_id, token and the chosen value
                            // such as "105".
                            RequestBody mFormBody = new FormBody.Builder().add("m_type","grade").add("user_id",userId).add("token",token).add("grade",selectedValue).build();
                            final Request request = new Request.Builder().url(url).post(mFormBody).build();
                            Log.i("url",url);
                            Call call = mOkHttpClient.newCall(request);
                            call.enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    handler.sendEmptyMessage(1);
                                    handler.sendMessage(handler.obtainMessage(2,e.getMessage()));
                                }
                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    handler.sendEmptyMessage(1);
                                    if(response.code()==200){
                                        try {
                                            JSONObject responseJson=new JSONObject(new String(response.body().bytes(),"UTF-8"));
                                            Log.i("ActivityGrade", responseJson.toString());
                                            int code = responseJson.getInt("code");
                                            final String msg = responseJson.getString("msg");
                                            if (code == 200) {
                                                // The Runnable reads selectedValue and selectedLabel
                                                // when it runs, not when the request was sent. It
                                                // stores whatever the shared fields hold at that
                                                // moment.
                                                handler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast.makeText(ActivityPersonalData.this, msg, Toast.LENGTH_SHORT).show();
                                                        //设置新的值
                                                        sharedPreferences.setUserGrade(selectedValue);
                                                        // Both the code and the display text are stored.
                                                        // onResume shows the display text through
                                                        // getUserGradeState.
                                                        sharedPreferences.setUserGradeState(selectedLabel);
                                                        //设置文本框
                                                        tv_grade.setText(selectedLabel);
                                                    }
                                                });
                                            } else if (code == 30000 || code == 30001 || code == 30002 || code == 30003) {
                                                // Lost-login codes take the same Handler code 3 path
                                                // as the nickname edit.
                                                handler.sendEmptyMessage(3);
                                            } else {
                                                handler.sendMessage(handler.obtainMessage(2,msg));
                                            }
                                        }catch (Exception e) {
                                            e.printStackTrace();
                                            handler.sendMessage(handler.obtainMessage(2,e.getMessage()));
                                        }
                                    }else{
                                        handler.sendMessage(handler.obtainMessage(2,response.message()));
                                        response.body().close();
                                    }
                                }
                            });
                            // The dialog closes right after queueing; the reply is reported later
                            // by toast or by the posted Runnable.
                            dialog.dismiss();
                        }
                    }
                });
                dialog.setContentView(linearLayout);
                dialog.show();
            }
        });

        //点击修改性别
        relativeLayout_sex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // Three options in this order, so 女, 男 and 保密 are sent as "101", "102" and
                    // "103".
                    options=new String[]{"女","男","保密"};
                //清除上一次的选择
                selectedLabel=null;
                selectedValue=null;
                final Dialog dialog = new Dialog(context);
                LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_update_grade_sex_area, null);
                RadioGroup radioGroup=(RadioGroup) linearLayout.findViewById(R.id.radioGroup);
                final Button button=(Button) linearLayout.findViewById(R.id.button);
                for(int i=0;i<options.length;i++){
                    final RadioButton radioButton=new RadioButton(context);

                    RadioGroup.LayoutParams layoutParams=new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,DensityUtil.dip2px(context ,30));
                    radioButton.setText(options[i]);
                    radioButton.setGravity(Gravity.CENTER);
                    radioButton.setButtonDrawable(0);
                    radioGroup.addView(radioButton,layoutParams);
                    final int finalI = i;
                    radioButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            radioButton.setTextColor(getResources().getColorStateList(R.color.selector_black_blue));
                            selectedLabel=options[finalI];
                            selectedValue=101+finalI+"";
                            Log.i("zz",selectedValue+"");
                        }
                    });
                }

                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Nothing is sent until one of the three options has been tapped.
                        if(TextUtils.isEmpty(selectedLabel)){
                            Toast.makeText(ActivityPersonalData.this,"请选择性别",Toast.LENGTH_SHORT).show();
                        }else{
                            handler.sendEmptyMessage(0);
                            final String userId = sharedPreferences.getUserId();
                            final String token = sharedPreferences.getToken();

                            // The user id and token are also appended to the query string, in
                            // addition to the same values in the form body.
                            String url = "https://api.example/AppApi.php/V2/UcWy/modify?m_type=sex&user_id=user_id&gender=gender"+"&user_id="+userId+"&token="+token;
                            OkHttpClient mOkHttpClient = new OkHttpClient();
                            // Form fields: m_type "sex", user_id, token, and the chosen value
                            // under the key gender.
                            RequestBody mFormBody = new FormBody.Builder().add("m_type","sex").add("user_id",userId).add("token",token).add("gender",selectedValue).build();
                            final Request request = new Request.Builder().url(url).post(mFormBody).build();
                            //日志中不输出token
                            Log.i("url",url.substring(0,url.indexOf("&token=")));
                            Call call = mOkHttpClient.newCall(request);
                            call.enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    handler.sendEmptyMessage(1);
                                    handler.sendMessage(handler.obtainMessage(2,e.getMessage()));
                                }
                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    handler.sendEmptyMessage(1);
                                    if(response.code()==200){
                                        try {
                                            JSONObject responseJson=new JSONObject(new String(response.body().bytes(),"UTF-8"));
                                            Log.i("ActivityGrade", responseJson.toString());
                                            int code = responseJson.getInt("code");
                                            final String msg = responseJson.getString("msg");
                                            if (code == 200) {
                                                // On success the Runnable stores the code and the
                                                // label, updates the row and then clears the cache
                                                // through DataCleanManager, as initViews also does.
                                                handler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast.makeText(ActivityPersonalData.this, msg, Toast.LENGTH_SHORT).show();
                                                        //设置新的值
                                                        sharedPreferences.setUserSex(selectedValue);
                                                        sharedPreferences.setUserSexState(selectedLabel);
                                                        //设置文本框
                                                        textView_sex.setText(selectedLabel);

                                                        //清除缓存
                                                        DataCleanManager.clearAllCache(context);
                                                    }
                                                });
                                            } else if (code == 30000 || code == 30001 || code == 30002 || code == 30003) {
                                                // Lost-login codes open the login screen through
                                                // Handler code 3.
                                                handler.sendEmptyMessage(3);
                                            } else {
                                                handler.sendMessage(handler.obtainMessage(2,msg));
                                            }
                                        }catch (Exception e) {
                                            e.printStackTrace();
                                            handler.sendMessage(handler.obtainMessage(2,e.getMessage()));
                                        }
                                    }else{
                                        handler.sendMessage(handler.obtainMessage(2,response.message()));
                                        response.body().close();
                                    }
                                }
                            });
                            dialog.dismiss();
                        }
                    }
                });
                dialog.setContentView(linearLayout);
                dialog.show();
            }
        });

        //点击校区选择
        relativeLayout_campus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Three campus options, sent as "101", "102" and "103" in array order.
                options=new String[]{"广州校区","深圳校区","其他校区"};
                //清除上一次的选择
                selectedLabel=null;
                selectedValue=null;
                final Dialog dialog = new Dialog(context);
                LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_update_grade_sex_area, null);
                RadioGroup radioGroup=(RadioGroup) linearLayout.findViewById(R.id.radioGroup);
                final Button button=(Button) linearLayout.findViewById(R.id.button);
                for(int i=0;i<options.length;i++){
                    final RadioButton radioButton=new RadioButton(context);

                    RadioGroup.LayoutParams layoutParams=new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,DensityUtil.dip2px(context ,30));
                    radioButton.setText(options[i]);
                    radioButton.setGravity(Gravity.CENTER);
                    radioButton.setButtonDrawable(0);
                    radioGroup.addView(radioButton,layoutParams);
                    final int finalI = i;
                    radioButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            radioButton.setTextColor(getResources().getColorStateList(R.color.selector_black_blue));
                            selectedLabel=options[finalI];
                            selectedValue=101+finalI+"";
                            Log.i("zz",selectedValue+"");
                        }
                    });
                }

                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Nothing is sent until one of the three campus options has been tapped.
                        if(TextUtils.isEmpty(selectedLabel)){
                            Toast.makeText(ActivityPersonalData.this,"请选择校区",Toast.LENGTH_SHORT).show();
                        }else{
                            handler.sendEmptyMessage(0);
                            final String userId = sharedPreferences.getUserId();
                            final String token = sharedPreferences.getToken();

                            String url = "https://api.example/AppApi.php/V2/UcWy/modify?m_type=campus&user_id=user_id&campus=campus";
                            OkHttpClient mOkHttpClient = new OkHttpClient();
                            // Form fields: m_type "campus", user_id, token and the chosen value
                            // under the key campus.
                            RequestBody mFormBody = new FormBody.Builder().add("m_type","campus").add("user_id",userId).add("token",token).add("campus",selectedValue).build();
                            final Request request = new Request.Builder().url(url).post(mFormBody).build();
                            Log.i("url",url);
                            Call call = mOkHttpClient.newCall(request);
                            call.enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    handler.sendEmptyMessage(1);
                                    handler.sendMessage(handler.obtainMessage(2,e.getMessage()));
                                }
                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    handler.sendEmptyMessage(1);
                                    if(response.code()==200){
                                        try {
                                            JSONObject responseJson=new JSONObject(new String(response.body().bytes(),"UTF-8"));
                                            Log.i("ActivityGrade", responseJson.toString());
                                            int code = responseJson.getInt("code");
                                            final String msg = responseJson.getString("msg");
                                            if (code == 200) {
                                                // Like the other pickers, this reads the shared
                                                // selection fields when it runs on the main thread.
                                                handler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast.makeText(ActivityPersonalData.this, msg, Toast.LENGTH_SHORT).show();
                                                        //设置新的值
                                                        sharedPreferences.setUserCampus(selectedValue);
                                                        sharedPreferences.setUserCampusState(selectedLabel);
                                                        //设置文本框
                                                        textView_campus.setText(selectedLabel);
                                                    }
                                                });
                                            } else if (code == 30000 || code == 30001 || code == 30002 || code == 30003) {
                                                // Lost-login codes open the login screen through
                                                // Handler code 3.
                                                handler.sendEmptyMessage(3);
                                            } else {
                                                handler.sendMessage(handler.obtainMessage(2,msg));
                                            }
                                        }catch (Exception e) {
                                            e.printStackTrace();
                                            handler.sendMessage(handler.obtainMessage(2,e.getMessage()));
                                        }
                                    }else{
                                        handler.sendMessage(handler.obtainMessage(2,response.message()));
                                        response.body().close();
                                    }
                                }
                            });
                            // The dialog closes right after queueing; the reply arrives later as a
                            // toast or a row update.
                            dialog.dismiss();
                        }
                    }
                });
                dialog.setContentView(linearLayout);
                dialog.show();
            }
        });

    }

    //保存屏幕宽高
    private void getDeviceD() {
        //屏幕宽高
        DisplayMetrics metrics = new DisplayMetrics();
        // Fills the DisplayMetrics with the default display's current size in pixels.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The height and width are stored in Config's static fields, so any code reading Config
        // later sees this device's size.
        Config.EXACT_SCREEN_HEIGHT = metrics.heightPixels;
        Config.EXACT_SCREEN_WIDTH = metrics.widthPixels;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera is started in showPhotoSourceDialog() with the literal request code 1, so this check must keep
        // the same value as that call.
        if(requestCode==1){
            //拍照成功返回
            if (resultCode == Activity.RESULT_OK) {

                //通知媒体库扫描新照片
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, lastCaptureFile));

                // The path of the same file the camera was told to write. It is handed to
                // ClipImageActivity with type 1 for cropping.
                String imagePath=lastCaptureFile.getPath();
                Intent intent=new Intent(ActivityPersonalData.this,ClipImageActivity.class);
                intent.putExtra("type",1);
                intent.putExtra("image_path",imagePath);
                // The cropping result comes back under REQUEST_CODE_CROP_IMAGE, where it is
                // uploaded.
                startActivityForResult(intent,REQUEST_CODE_CROP_IMAGE);
            }
        }else if(requestCode==REQUEST_CODE_OPEN_CHOOSE){
            //选择图片成功返回
            if(resultCode==Activity.RESULT_OK){
                Log.i("TAG", "选择照片成功返回");
                // UtilString turns the gallery's result Intent into a file path for the cropper.
                String imagePath=new UtilString(ActivityPersonalData.this).getPickImageResultImageFile(data);

                Intent intent=new Intent(ActivityPersonalData.this,ClipImageActivity.class);
                intent.putExtra("type",1);
                intent.putExtra("image_path",imagePath);
                startActivityForResult(intent,REQUEST_CODE_CROP_IMAGE);
            }
        }else if(requestCode==REQUEST_CODE_CROP_IMAGE){
            if(resultCode==Activity.RESULT_OK){
                Log.i("TAG", "切图成功返回");
                // Uses the path of the Uri returned by ClipImageActivity. A result other than
                // RESULT_OK in any branch does nothing.
                String imagePath = data.getData().getPath();

                // Starts the upload. The avatar view changes only when the server confirms it
                // through Handler code 4.
                uploadAvatar(imagePath);
            }
        }
    }

    //上传头像
    public void uploadAvatar(String imagePath){
        // Shows the loading dialog. Both callbacks below send code 1 first.
        handler.sendEmptyMessage(0);

        String userId = sharedPreferences.getUserId();
        String token = sharedPreferences.getToken();
        String m_type = "avatar";

        String url = "https://api.example/AppApi.php/V2/UcWy/modify";
        OkHttpClient mOkHttpClient = new OkHttpClient();
        RequestBody mFormBody = new FormBody.Builder()
                .add("user_id", userId)
                .add("token", token)
                .add("m_type", m_type)
                .build();
        //file是需要上传的文件
        File file = new File(imagePath);

        // Multipart form: the file goes under field avatar_file with filename headerfile.jpg and
        // type image/jpg. After it come user_id, token and m_type "avatar" as plain fields.
        MultipartBody fileBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addPart(
                        Headers.of(
                                "Content-Disposition",
                                "form-data; name=\"avatar_file\";filename=\"headerfile.jpg\""
                        ),
                        RequestBody.create(
                                MediaType.parse("image/jpg"),
                                file
                        )
                )
                .addFormDataPart("user_id", userId)
                .addFormDataPart("token", token)
                .addFormDataPart("m_type", m_type)
                .build();

        // POSTs the multipart body to the modify endpoint with no query string.
        final Request request = new Request.Builder()
                .url(url)
                .post(fileBody)
                .build();

        Log.i("url", url);
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(2,e.getMessage()));
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(1);
                if(response.code()==200){
                    try {
                        JSONObject responseJson=new JSONObject(new String(response.body().bytes(),"UTF-8"));
                        Log.i("ActivityPersonalData", responseJson.toString());
                        int code = responseJson.getInt("code");
                        final String msg = responseJson.getString("msg");
                        if (code == 200) {
                            // On success, data.user_avatar holds the URL of the stored avatar.
                            JSONObject responseData = responseJson.getJSONObject("data");
                            // Assigned here on the OkHttp thread before code 4 is sent, so the
                            // Handler reads the new URL when it handles that message.
                            newAvatarUrl=responseData.getString("user_avatar");

                            // obj carries the server's msg, which code 4 shows as a toast.
                            handler.sendMessage(handler.obtainMessage(4,msg));
                        } else if (code == 30000 || code == 30001 || code == 30002 || code == 30003) {
                            // Lost-login codes open the login screen through Handler code 3.
                            handler.sendEmptyMessage(3);
                        } else {
                            handler.sendMessage(handler.obtainMessage(2,msg));
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(2,e.getMessage()));
                    }
                }else{
                    // Non-200 HTTP status: shows the status message and closes the unread body.
                    handler.sendMessage(handler.obtainMessage(2,response.message()));
                    response.body().close();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen becomes visible. Role "102" labels the name row 称呼, "104"
        // labels it 教师姓名, and any other role gets 学生姓名.
        String role = sharedPreferences.getUserRole();
        if(role.equals("102")){
            textViewName.setText("称呼");
        }else if(role.equals("104")){
            textViewName.setText("教师姓名");
        }else{
            textViewName.setText("学生姓名");
        }

        // The rows show the stored display texts (the ...State values), not the numeric codes the
        // pickers send.
        String userName=sharedPreferences.getUserNick();
        String realName=sharedPreferences.getUserRealname();
        String userGradeState=sharedPreferences.getUserGradeState();
        String userMobile=sharedPreferences.getUserMobile();
        String userSextState=sharedPreferences.getUserSextState();
        String userCampusState=sharedPreferences.getUserCampusState();

        //昵称
        textView2.setText(userName);
        //姓名
        textViewRealName.setText(realName);
        //年级
        tv_grade.setText(userGradeState);
        //手机号
        textViewMobile.setText(userMobile);
        //性别
        textView_sex.setText(userSextState);
        //校区
        textView_campus.setText(userCampusState);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key broadcasts "role" and finishes, like the back arrow. The method returns
        // false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sendBroadcast(new Intent("role"));
            finish();
        }
        return false;
    }

    //相机的dialog
    public void showPhotoSourceDialog() {
        // A dialog with a camera row, a gallery row and a text that only closes it.
        final Dialog dialog = new Dialog(context);
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_yjfk, null);
        RelativeLayout relativeLayout_1=(RelativeLayout) linearLayout.findViewById(R.id.relativeLayout_1);
        RelativeLayout relativeLayout_2=(RelativeLayout) linearLayout.findViewById(R.id.relativeLayout_2);
        TextView textView=(TextView) linearLayout.findViewById(R.id.textView);
        relativeLayout_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without camera permission, this tap only requests it with request code 1 and
                // does not start the camera. The dialog closes either way.
                if(ContextCompat.checkSelfPermission(context, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.requestPermissions(ActivityPersonalData.this, new String[]{android.Manifest.permission.CAMERA}, 1);
                }else{
                    //打开照相机
                    String picPath= Environment.getExternalStorageDirectory()+File.separator+Environment.DIRECTORY_DCIM+File.separator+"Camera"+File.separator;
                    // Builds a file name from the current Date, for a file in the DCIM/Camera
                    // folder of external storage.
                    String timeStamp=String.format("%1$tY%<tm%<td%<tH%<tM%<ts_tt",new Date());
                    File file=new File(picPath+timeStamp+".jpg");
                    // Kept in a field because onActivityResult needs the same file once the camera
                    // returns.
                    lastCaptureFile=Uri.fromFile(file);
                    Intent intentCamera=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // EXTRA_OUTPUT makes the camera write the photo to this file. Passing a file
                    // Uri relies on the empty VM policy installed in initViews().
                    intentCamera.putExtra(MediaStore.EXTRA_OUTPUT,lastCaptureFile);
                    // The literal 1 is the value the first requestCode check in onActivityResult
                    // matches.
                    startActivityForResult(intentCamera,1);
                }
                dialog.dismiss();
            }
        });
        relativeLayout_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without read permission, this tap only requests it with code 1 and does not open
                // the gallery.
                if(ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.requestPermissions(ActivityPersonalData.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                }else{
                    //打开相册
                    Intent intent=new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // The gallery result returns under REQUEST_CODE_OPEN_CHOOSE and goes on to
                    // cropping.
                    startActivityForResult(intent,REQUEST_CODE_OPEN_CHOOSE);
                }
                dialog.dismiss();
            }
        });
        // Closes the dialog without starting anything.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // The content view is set after all listeners are attached, and the dialog is shown last.
        dialog.setContentView(linearLayout);
        dialog.show();
    }
}
