/*
 * Renders the personal-center screen of a logged-in user and routes each row tap to another
 * activity, choosing the target from values read from UtilSharedPreferences. initView finds the
 * views, builds the main-thread Handler, attaches the click listeners and registers the BR
 * receiver for the "role" action. When BR receives that broadcast, it starts loadVipInfo, reloads
 * the avatar and nickname, and shows or hides rows by the stored user role. loadVipInfo and f_out
 * make OkHttp GET requests whose callbacks run off the main thread. The callbacks reach the UI
 * only through Handler messages 0 to 4 or posted runnables.
 */
package com.elvolia.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chaychan.news.ui.base.BaseFragment;
import com.chaychan.news.ui.base.BasePresenter;
import com.elvolia.activity.ActivityBindingAccount1;
import com.elvolia.activity.ActivityBindingAccount2;
import com.elvolia.activity.ActivityCollect;
import com.elvolia.activity.ActivityHomeWorkSet;
import com.elvolia.activity.ActivityJFGL1;
import com.elvolia.activity.ActivityLearnFeedback2;
import com.elvolia.activity.ActivityLogin;
import com.elvolia.activity.ActivityLogin2;
import com.elvolia.activity.ActivityLogin3;
import com.elvolia.activity.ActivityNetSchoolLearn;
import com.elvolia.activity.ActivityPersonalData;
import com.elvolia.activity.ActivityStudentInformation;
import com.elvolia.activity.ActivityTeacherFeedback2;
import com.elvolia.activity.ActivityVIPHY;
import com.elvolia.activity.ActivityWDZD;
import com.elvolia.activity.ActivityWrongTopic1;
import com.elvolia.activity.ActivityYcSCJL;
import com.elvolia.activity.ActivityYcStudent;
import com.elvolia.activity.ActivityYincai;
import com.elvolia.activity.BD1Activity;
import com.elvolia.activity.BD2Activity;
import com.elvolia.activity.QTGL1Activity;
import com.elvolia.activity.SetActivity;
import com.elvolia.activity.XSGL2Activity;
import com.elvolia.android.R;
import com.elvolia.bean.VIPHYBean;
import com.elvolia.clear.DataCleanManager;
import com.elvolia.common.MyLog;
import com.elvolia.util.UtilSharedPreferences;
import com.socks.library.KLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment behind the personal page. Every view field is null until initViews runs, so the click
 * listeners, the Handler and BR all depend on initView having run first.
 */
public class MainPersonalFragment extends BaseFragment{
    @Override
    protected int provideContentViewId() {
        return R.layout.fragment_main_personal;
    }

    @Override
    protected void loadData() {

    }

    @Subscribe
    @Override
    public void initView(View view) {
        // initViews must run first, because setListeners attaches listeners to the views and reads the
        // sharedPreferences that initViews sets.
        initViews(view);
        setListeners();
        // If initView runs again while a receiver is still registered, the old one is removed
        // first. Otherwise two receivers would each refresh the page on one broadcast.
        if (refreshReceiver != null) {
            getActivity().unregisterReceiver(refreshReceiver);
        }
        // BR is an inner class, so the receiver can reach this fragment's view fields and
        // loadVipInfo directly.
        refreshReceiver = new BR();
        // Only broadcasts whose action is exactly "role" reach BR. Any sender that changes the
        // stored role or profile must send that action for this page to refresh.
        IntentFilter filter=new IntentFilter("role");
        getActivity().registerReceiver(refreshReceiver ,filter);
    }

    /**
     * Row containers for the menu entries. Each one gets a click listener in setListeners, and BR
     * toggles the visibility of most of them by role.
     */
    RelativeLayout relativeLayout1, relativeLayout2, relativeLayout3, relativeLayout4, relativeLayout5,
            relativeLayout6, relativeLayout7, relativeLayout8, relativeLayout9, relativeLayout10, relativeLayout11,
            rl_yincai, rl_scjl, rl_jfgl, rl_wddd, relativeLayout_out, rl_xsgl, rl_qtgl;
    /**
     * textView shows the overdue time of the first member record returned by loadVipInfo.
     * textView_nick_name shows the stored nickname.
     */
    TextView textView_nick_name, textView;
    ImageView imageView,imageView_vip;
    /**
     * Built in initViews on the thread that calls it, so its messages and posted runnables run on
     * that thread's looper. The OkHttp callbacks use it to get back to the UI.
     */
    Handler handler;
    /**
     * token过期
     */
    private static final int TOKEN = 3;
    /**
     * 用户id
     */
    String userId;
    /**
     * 用户token
     */
    String token, user_admin;
    /**
     * Re-read from preferences on each tap of relativeLayout3 rather than cached once.
     */
    String user_child;
    /** 用户角色 */
    String role;
    String schoolId;
    /**
     * Shared by the listeners, the Handler and the network methods. The logout branch of the
     * Handler clears most of its keys.
     */
    UtilSharedPreferences sharedPreferences;
    Context context;
    /**
     * 广播接收器
     */
    BR refreshReceiver;
    /**
     * Filled by loadVipInfo on the OkHttp callback thread. The posted runnables get its first item taken
     * before posting and do not read the list.
     */
    List<VIPHYBean> viphyBeanList = new ArrayList<>();

    /**
     * Binds every view field by id, then creates the preferences wrapper and the Handler. The what
     * codes of the Handler are the only path by which the network callbacks show dialogs, toasts
     * or start login.
     */
    public void initViews(View view) {
        rl_yincai = view.findViewById(R.id.rl_yincai);
        rl_scjl = view.findViewById(R.id.rl_scjl);
        rl_jfgl = view.findViewById(R.id.rl_jfgl);
        relativeLayout1 = view.findViewById(R.id.relativeLayout1);
        textView_nick_name = view.findViewById(R.id.textView_nick_name);
        relativeLayout2 = view.findViewById(R.id.relativeLayout2);
        relativeLayout3 = view.findViewById(R.id.relativeLayout3);
        relativeLayout4 = view.findViewById(R.id.relativeLayout4);
        relativeLayout5 = view.findViewById(R.id.relativeLayout5);
        relativeLayout6 = view.findViewById(R.id.relativeLayout6);
        relativeLayout7 = view.findViewById(R.id.relativeLayout7);
        relativeLayout8 = view.findViewById(R.id.relativeLayout8);
        relativeLayout9 = view.findViewById(R.id.relativeLayout9);
        relativeLayout10 = view.findViewById(R.id.relativeLayout10);
        relativeLayout11 = view.findViewById(R.id.relativeLayout11);
        rl_wddd = view.findViewById(R.id.rl_wddd);
        imageView = view.findViewById(R.id.imageView);
        textView = view.findViewById(R.id.textView);
        imageView_vip = view.findViewById(R.id.imageView_vip);
        relativeLayout_out = view.findViewById(R.id.relativeLayout_out);
        rl_xsgl = view.findViewById(R.id.rl_xsgl);
        rl_qtgl = view.findViewById(R.id.rl_qtgl);

        // Saved so that onDestroy and some listeners can use the activity even after getActivity()
        // could return null.
        context = getActivity();
        sharedPreferences = new UtilSharedPreferences(context);
        // The role is read once here. rl_yincai reads it again on each tap, and BR reads its own
        // copy.
        role = sharedPreferences.getUserRole();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Codes: 0 shows and 1 hides the loading dialog, 2 toasts msg.obj, TOKEN (3) sends
                // the user to login, and 4 finishes a logout. Any other code is ignored.
                switch (msg.what) {
                    case 0:
                        showLoadingDialog();
                        break;
                    case 1:
                        hideLoadingDialog();
                        break;
                    case 2:
                        Toast.makeText(getActivity(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                        break;
                    case TOKEN:
                        // The message can arrive after the fragment is detached. In that case the
                        // activity is null, so nothing is shown or started.
                        if (getActivity() == null) break;
                        Toast.makeText(getActivity(), getResources().getString(R.string.token_is_null),
                                Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(getActivity(), ActivityLogin.class);
                        // The "position" extra tells ActivityLogin where it was opened from:
                        // "other" here, "3" after a logout.
                        intent.putExtra("position", "other");
                        startActivity(intent);
                        // On a token error only the leave value is cleared. The rest of the stored
                        // session stays, unlike in case 4.
                        sharedPreferences.setLeave(null);
                        break;
                    case 4:
                        // Reached only from f_out when the server answers code 200. msg.obj is the
                        // server's msg text.
                        Toast.makeText(getActivity(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                        sharedPreferences.setUserId(null);
                        sharedPreferences.setToken(null);
                        sharedPreferences.setSchoolId(null);
                        sharedPreferences.setUserMobile(null);
                        sharedPreferences.setUserRealname(null);
                        sharedPreferences.setUserAvatar(null);
                        sharedPreferences.setUserCampus(null);
                        sharedPreferences.setUserCampusState(null);
                        sharedPreferences.setUserGrade(null);
                        sharedPreferences.setUserGradeState(null);
                        sharedPreferences.setUserNick(null);
                        sharedPreferences.setUserRoleState(null);
                        sharedPreferences.setUserSex(null);
                        sharedPreferences.setUserSexState(null);
                        // The role is reset to an empty string instead of null. A later BR pass
                        // then compares "" against the role codes, matches none of 101, 102 or
                        // 103, and takes its last branch.
                        sharedPreferences.setUserRole("");
                        sharedPreferences.setUser_admin(null);
                        sharedPreferences.setDepartment(null);
                        sharedPreferences.setAdmin_permissionsnum(null);
                        sharedPreferences.setRole(null);
                        sharedPreferences.setLeave(null);
                        // The login screen starts only after all the keys above are cleared, so it
                        // sees no stale user id or token.
                        Intent intent2 = new Intent(getActivity(), ActivityLogin.class);
                        intent2.putExtra("position", "3");
                        startActivity(intent2);
                        break;
                }
            }
        };
    }

    /**
     * Attaches one click listener per row. Most listeners pick their target activity from
     * preference values read at tap time, so a change made elsewhere takes effect on the next tap
     * without a rebuild.
     */
    public void setListeners() {
        rl_scjl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().startActivity(new Intent(getActivity(), ActivityYcSCJL.class));
            }
        });
        relativeLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If user_child is non-empty and not "0", the user goes to
                // ActivityBindingAccount2. Otherwise, for example with "0" or empty, the user goes
                // to ActivityBindingAccount1.
                user_child = sharedPreferences.getUser_child();
                if (!TextUtils.isEmpty(user_child)&&!user_child.equals("0")) {
                    getActivity().startActivity(new Intent(getActivity(), ActivityBindingAccount2.class));
                } else {
                    getActivity().startActivity(new Intent(getActivity(), ActivityBindingAccount1.class));
                }
            }
        });
        relativeLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getActivity(), ActivityPersonalData.class));
            }
        });
        relativeLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getActivity(), ActivityCollect.class));
            }
        });
        relativeLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().startActivity(new Intent(getActivity(), ActivityWrongTopic1.class));
            }
        });
        relativeLayout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This local shadows the schoolId field and is read fresh on each tap. An empty
                // value or "0" sends the user to ActivityLogin2 before the serial is checked.
                String schoolId = sharedPreferences.getSchoolId();
                if (TextUtils.isEmpty(schoolId)||schoolId.equals("0")) {
                    getActivity().startActivity(new Intent(getActivity(), ActivityLogin2.class));
                } else {
                    //是否有卡号
                    if (TextUtils.isEmpty(sharedPreferences.getSerial())||sharedPreferences.getSerial().equals("0")){
                        // Reached only with a school id set but no serial, meaning empty or "0".
                        // Role "1" opens BD1Activity and any other role opens BD2Activity. With a
                        // serial present, the tap opens ActivityNetSchoolLearn instead.
                        if (sharedPreferences.getRole().equals("1")){
                            startActivity(new Intent(context, BD1Activity.class));
                        }else {
                            startActivity(new Intent(context, BD2Activity.class));
                        }
                    }else{
                        getActivity().startActivity(new Intent(getActivity(), ActivityNetSchoolLearn.class));
                    }
                }
            }
        });
        relativeLayout6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                user_admin = sharedPreferences.getUser_admin();
                Log.i("user_admin", "后台教师绑定id" + user_admin);
                // user_admin counts as unbound when it is empty, "0" or the literal string "null".
                // The unbound case opens ActivityLogin3 with page "4". The same test guards
                // relativeLayout11, rl_yincai and rl_jfgl with pages "1", "2" and "3".
                if (TextUtils.isEmpty(user_admin)||user_admin.equals("0")||user_admin.equals("null")) {
                    Intent intent = new Intent(getActivity(), ActivityLogin3.class);
                    intent.putExtra("page", "4");
                    getActivity().startActivity(intent);
                } else {
                    getActivity().startActivity(new Intent(getActivity(), ActivityStudentInformation.class));
                }
            }
        });

        // relativeLayout7 and relativeLayout8 open the two feedback screens. BR sets both rows
        // GONE on every pass, so they can be tapped only before the first broadcast.
        relativeLayout7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getActivity(), ActivityLearnFeedback2.class));
            }
        });
        relativeLayout8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getActivity(), ActivityTeacherFeedback2.class));
            }
        });
        relativeLayout9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 分享
                showShare();

            }
        });
        // Opens SetActivity. BR never hides this row.
        relativeLayout10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getActivity(), SetActivity.class));
            }
        });
        // Bound admin opens ActivityHomeWorkSet. Unbound admin opens ActivityLogin3 with page "1".
        relativeLayout11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                user_admin = sharedPreferences.getUser_admin();
                Log.i("user_admin", "后台教师绑定id" + user_admin);
                if (TextUtils.isEmpty(user_admin)||user_admin.equals("0")||user_admin.equals("null")) {
                    Intent intent = new Intent(getActivity(), ActivityLogin3.class);
                    intent.putExtra("page", "1");
                    getActivity().startActivity(intent);
                } else {
                    getActivity().startActivity(new Intent(getActivity(), ActivityHomeWorkSet.class));
                }

            }
        });
        rl_yincai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                user_admin = sharedPreferences.getUser_admin();
                // Role is re-read on each tap because the stored role can change after initViews read it
                // into the field.
                role = sharedPreferences.getUserRole();
                Log.i("user_admin", "后台教师绑定id" + user_admin);
                Log.i("role", "role" + role);
                // The admin test decides only role "104". Any other role opens ActivityYincai
                // whether bound or not. Example: user_admin "0" with role "104" opens
                // ActivityLogin3 with page "2", and a bound admin with role "104" opens
                // ActivityYcStudent.
                if (TextUtils.isEmpty(user_admin)||user_admin.equals("0")||user_admin.equals("null")) {
                    if (role.equals("104")) {
                        Intent intent = new Intent(getActivity(), ActivityLogin3.class);
                        intent.putExtra("page", "2");
                        getActivity().startActivity(intent);
                    } else {
                        getActivity().startActivity(new Intent(getActivity(), ActivityYincai.class));
                    }
                } else {
                    if (role.equals("104")) {
                        getActivity().startActivity(new Intent(getActivity(), ActivityYcStudent.class));
                    } else {
                        getActivity().startActivity(new Intent(getActivity(), ActivityYincai.class));
                    }
                }
            }
        });
        // Bound admin opens ActivityJFGL1. Unbound admin opens ActivityLogin3 with page "3".
        rl_jfgl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                user_admin = sharedPreferences.getUser_admin();
                Log.i("user_admin", "后台教师绑定id" + user_admin);
                if (TextUtils.isEmpty(user_admin)||user_admin.equals("0")||user_admin.equals("null")) {
                    Intent intent = new Intent(getActivity(), ActivityLogin3.class);
                    intent.putExtra("page", "3");
                    getActivity().startActivity(intent);
                } else {
                    getActivity().startActivity(new Intent(getActivity(), ActivityJFGL1.class));
                }
            }
        });
        rl_wddd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().startActivity(new Intent(getActivity(), ActivityWDZD.class));
            }
        });
        relativeLayout_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logout asks for confirmation first. Only the positive button calls f_out, and
                // the negative button just dismisses the dialog.
                new AlertDialog.Builder(getActivity())
                        .setTitle("确定要退出?")
                        .setIcon(R.drawable.shenbenshuxue2)
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // f_out returns at once. The result arrives later as
                                        // Handler message 4 on success, TOKEN on another server
                                        // code, or 2 on failure.
                                        f_out();
                                    }
                                })
                        .setNegativeButton("返回",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).show();
            }
        });
        rl_xsgl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), XSGL2Activity.class);
                getActivity().startActivity(intent);
            }
        });
        // Started through the saved context rather than getActivity(), unlike most rows.
        rl_qtgl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, QTGL1Activity.class));
            }
        });

    }

    /**
     * 分享
     */
    private void showShare() {
        // Builds a one-key share panel. It sets a default image, then rewrites the title, text and
        // URL per target platform just before sharing.
        OnekeyShare oks = new OnekeyShare();
        // url is the page that every customized platform links to. furl is the image set as the
        // default and again for the moments target.
        String url = "https://ios.app.example/shareApp.php";
        String furl = "https://ios.app.example/Public/Home/images/android_logo.png";
        oks.setImageUrl(furl);
        Log.i("url", url);
        Log.i("furl", furl);
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();

        // Called once per chosen platform. The name checks are separate ifs, but a platform has
        // one name, so at most one block applies; any other platform keeps the defaults set on
        // oks.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // 判断微信
                if ("Wechat".equals(platform.getName())) {
                    // This target and the moments target are set to SHARE_WEBPAGE, so they share a
                    // link card built from title, text and url.
                    paramsToShare.setTitle("示例应用");
                    paramsToShare.setText("示例应用-提升思维能力才是数学考高分的本质");
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                    paramsToShare.setUrl(url);
                }
                // This block sets no text, only title, url and image.
                if ("WechatMoments".equals(platform.getName())) {
                    paramsToShare.setTitle("示例应用");
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                    paramsToShare.setUrl(url);
                    paramsToShare.setImageUrl(furl);
                }
                // This target gets title, text and url but no explicit share type.
                if ("QQ".equals(platform.getName())) {
                    paramsToShare.setTitle("示例应用");
                    paramsToShare.setText("示例应用-提升思维能力才是数学考高分的本质");
                    paramsToShare.setUrl(url);

                }
                if ("QZone".equals(platform.getName())) {
                    paramsToShare.setTitle("示例应用");
                    paramsToShare.setText("示例应用-提升思维能力才是数学考高分的本质");
                    // This target takes its link through setTitleUrl, not setUrl like the others.
                    paramsToShare.setTitleUrl(url);
                }
            }
        });

        // Share results are only logged. None of the three callbacks changes the UI or calls the
        // Handler.
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
                Log.d("ShareLogin", "onComplete ----> " + " 分享成功");
                String name = platform.getName();
            }

            @Override
            public void onError(Platform platform, int action, Throwable t) {
                Log.d("ShareLogin", "onError ----> " + " 失败" + t.getStackTrace());
                Log.d("ShareLogin", "onError ----> " + " 失败" + t.getMessage());
                t.printStackTrace();
            }

            @Override
            public void onCancel(Platform platform, int action) {
                Log.d("ShareLogin", "onCancel ----> " + " 分享取消");
            }
        });
        // Shows the panel on the current activity. All setup above must be done before this call.
        oks.show(getActivity());
    }


    /**
     * Listeners are attached in setListeners from initView. This override only logs.
     */
    @Override
    public void initListener() {
        KLog.i("initListener");
    }

    /**
     * This fragment uses no presenter. Its network calls are made directly in loadVipInfo and
     * f_out.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }


    /**
     * 获取会员信息
     */
    public void loadVipInfo() {
        // Message 0 shows the loading dialog. Each callback path below sends message 1 first so
        // the dialog is always hidden again.
        handler.sendEmptyMessage(0);
        userId = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();
        // User id and token are read fresh for each call and passed as query parameters of a GET
        // request.
        String url = "https://ios.app.example/api/V2/Vip/vipAbstract?user_id=" + userId + "&token=" + token;
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).get().build();
        // token 不写入日志
        Log.i("url", "https://ios.app.example/api/V2/Vip/vipAbstract?user_id=" + userId);
        Call call = okHttpClient.newCall(request);
        // enqueue runs the request off the main thread. Both callbacks run on an OkHttp thread, so
        // nothing here touches views except through handler.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure hides the loading dialog and toasts the error.
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The dialog is hidden before the status is checked, so it closes on every
                // response outcome.
                handler.sendEmptyMessage(1);
                // An HTTP error status goes to the else branch: the body is closed and the status
                // message is toasted.
                if (response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(new String(response.body().bytes(),
                                "UTF-8"));
                        // getInt and getString throw JSONException when "code" or "msg" is
                        // missing, and the catch below toasts that message.
                        int code = jsonObject.getInt("code");
                        String msg = jsonObject.getString("msg");
                        MyLog.info(jsonObject);
                        // Any server code other than 200 is handled as a token problem. Message
                        // TOKEN opens the login screen and does not use the msg passed with it.
                        if (code == 200) {
                            // The list is cleared before it is filled, so a second broadcast
                            // replaces the entries instead of appending to them.
                            viphyBeanList.clear();
                            JSONArray data = jsonObject.optJSONArray("data");
                            if (data != null && data.length() > 0) {
                                for (int i = 0; i < data.length(); i++) {
                                    VIPHYBean viphyBean = new VIPHYBean();
                                    JSONObject object = data.optJSONObject(i);
                                    // optString returns an empty string for a missing key, so a
                                    // record without "overdueTime" blanks textView instead of
                                    // throwing.
                                    String userName = object.optString("userName");
                                    String userAvatat = object.optString("userAvatat");
                                    String vipId = object.optString("vipId");
                                    String vipPrice = object.optString("vipPrice");
                                    String vipMonthNum = object.optString("vipMonthNum");
                                    String vipExclusive = object.optString("vipExclusive");
                                    String vipDiscount = object.optString("vipDiscount");
                                    String vipDiscountPrice = object.optString(
                                            "vipDiscountPrice");
                                    String vipExclusiveExp = object.optString("vipExclusiveExp");
                                    String vipExclusives = object.optString("vipExclusives");
                                    String overdueTime = object.optString("overdueTime");
                                    String overdue = object.optString("overdue");
                                    viphyBean.setUserName(userName);
                                    viphyBean.setUserAvatat(userAvatat);
                                    viphyBean.setVipId(vipId);
                                    viphyBean.setVipPrice(vipPrice);
                                    viphyBean.setVipMonthNum(vipMonthNum);
                                    viphyBean.setVipExclusive(vipExclusive);
                                    viphyBean.setVipDiscount(vipDiscount);
                                    viphyBean.setVipDiscountPrice(vipDiscountPrice);
                                    viphyBean.setVipExclusiveExp(vipExclusiveExp);
                                    viphyBean.setVipExclusives(vipExclusives);
                                    viphyBean.setOverdueTime(overdueTime);
                                    viphyBean.setOverdue(overdue);
                                    viphyBeanList.add(viphyBean);

                                    // This code runs on the OkHttp callback thread, so view
                                    // updates are posted to the handler. Each posted runnable
                                    // gets item 0, so the text always shows the first entry's
                                    // overdueTime. With an empty or missing data array nothing is
                                    // posted: the text keeps its previous value and imageView_vip
                                    // gets no click listener.
                                    final VIPHYBean firstBean = viphyBeanList.get(0);
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            textView.setText(firstBean.getOverdueTime());
                                            imageView_vip.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    Intent intent = new Intent(getActivity(), ActivityVIPHY.class);
                                                    getActivity().startActivity(intent);
                                                }
                                            });
                                        }
                                    });
                                }
                            }
                        } else {
                            handler.sendMessage(handler.obtainMessage(TOKEN, msg));

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
                    }
                } else {
                    // This branch never reads the body, so it is closed here. The JSON branches
                    // close it by reading it fully through bytes().
                    response.body().close();
                    handler.sendMessage(handler.obtainMessage(2, response
                            .message()));
                }
            }
        });

    }

    /**
     * 退出登录
     */
    public void f_out() {
        // Same GET-and-handler pattern as loadVipInfo, against the logout endpoint. It is started
        // only from the confirmation dialog.
        handler.sendEmptyMessage(0);
        userId = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();
        // The user id is sent twice, as "id" and "user_id", together with the token.
        String url = "https://ios.app.example/AppApi.php/V2/UcWy/logout?id=" + userId + "&user_id=" + userId +
                "&token=" + token;
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).get().build();
        // token 不写入日志
        Log.i("url", "https://ios.app.example/AppApi.php/V2/UcWy/logout?id=" + userId + "&user_id=" + userId);
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Message 1 always comes before the result message, so the dialog is gone before
                // any toast or login screen appears.
                handler.sendEmptyMessage(1);
                if (response.code() == 200) {
                    try {
                        JSONObject responseJson = new JSONObject(new String(response.body()
                                .bytes(), "UTF-8"));
                        Log.i("responseJson", responseJson.toString());
                        int code = responseJson.getInt("code");
                        String msg = responseJson.getString("msg");
                        // Only code 200 reaches message 4, which clears the stored session and
                        // opens login with position "3".
                        if (code == 200) {
                            handler.sendMessage(handler.obtainMessage(4, msg));
                        } else if (code == 30003 || code == 30002 || code == 30001 || code ==
                                30000 || code == 500) {
                            // Both this branch and the final else send TOKEN. Any non-200 server
                            // code therefore opens login through the token path, and the stored
                            // session is not cleared.
                            handler.sendEmptyMessage(TOKEN);
                        } else {
                            handler.sendEmptyMessage(TOKEN);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
                    }
                } else {
                    response.body().close();
                    handler.sendMessage(handler.obtainMessage(2, response
                            .message()));
                }
            }
        });
    }

    /**
     * 销毁
     */
    @Override
    public void onDestroy() {
        // super.onDestroy runs before the receiver is removed. refreshReceiver is the one most
        // recently registered by initView.
        super.onDestroy();
        // context is the activity stored in initViews, the same one the receiver was registered on in
        // initView. Unregistering a receiver through a Context it was not registered on throws.
        context.unregisterReceiver(refreshReceiver);
    }

    /**
     * 接收 role 广播，刷新会员信息、头像、昵称和各入口的显示
     */
    public class BR extends BroadcastReceiver{
        /**
         * Runs on the main thread when a "role" broadcast arrives, so it can set views directly.
         * It starts loadVipInfo, reloads the avatar and nickname, and sets row visibility by role.
         */
        @Override
        public void onReceive(Context context, Intent intent){
            Log.i("个人中心","执行广播");
            // Returns at once. The member text and the VIP icon listener are updated later through
            // handler, after the synchronous work below.
            loadVipInfo();
            // This local shadows the field and is built from getActivity(). The values below are
            // read at broadcast time.
            UtilSharedPreferences  sharedPreferences = new UtilSharedPreferences(getActivity());
            // Caches are cleared before the avatar load. Together with skipping the disk cache
            // below, this makes a changed avatar show instead of an older copy.
            DataCleanManager.clearAllCache(context);
            // The avatar is requested at a 60 by 60 pixel target size and is not written to the
            // disk cache.
            Glide.with(context)
                    .load(sharedPreferences.getUserAvatar())
                    .apply(new RequestOptions()
                            .skipMemoryCache(false)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)//不缓存到SD卡
                            .override(60, 60))
                    .into(imageView);
            Log.i("个人头像",sharedPreferences.getUserAvatar());

            // The nickname is set from the stored value at each broadcast. No network call is
            // involved.
            textView_nick_name.setText(sharedPreferences.getUserNick());
            String role = sharedPreferences.getUserRole();

            // 重置全部
            relativeLayout1.setVisibility(View.VISIBLE);
            // These rows are made visible for every role, and relativeLayout7 and relativeLayout8
            // are hidden for every role. The branches below change only the remaining eight rows.
            relativeLayout2.setVisibility(View.VISIBLE);
            relativeLayout4.setVisibility(View.VISIBLE);
            relativeLayout5.setVisibility(View.VISIBLE);
            relativeLayout9.setVisibility(View.VISIBLE);
            relativeLayout10.setVisibility(View.VISIBLE);
            relativeLayout7.setVisibility(View.GONE);
            relativeLayout8.setVisibility(View.GONE);
            // Roles 101 and 103 show the same set: rl_scjl only. Role 102 also shows
            // relativeLayout3, the binding-account row. In all three, the four admin-gated rows
            // and rl_xsgl and rl_qtgl are hidden.
            if (role.equals("101")) {
                rl_scjl.setVisibility(View.VISIBLE);
                relativeLayout3.setVisibility(View.GONE);
                relativeLayout6.setVisibility(View.GONE);
                relativeLayout11.setVisibility(View.GONE);
                rl_yincai.setVisibility(View.GONE);
                rl_jfgl.setVisibility(View.GONE);
                rl_xsgl.setVisibility(View.GONE);
                rl_qtgl.setVisibility(View.GONE);
            } else if (role.equals("102")) {
                rl_scjl.setVisibility(View.VISIBLE);
                relativeLayout3.setVisibility(View.VISIBLE);
                relativeLayout6.setVisibility(View.GONE);
                relativeLayout11.setVisibility(View.GONE);
                rl_yincai.setVisibility(View.GONE);
                rl_jfgl.setVisibility(View.GONE);
                rl_xsgl.setVisibility(View.GONE);
                rl_qtgl.setVisibility(View.GONE);
            } else if (role.equals("103")) {
                rl_scjl.setVisibility(View.VISIBLE);
                relativeLayout3.setVisibility(View.GONE);
                relativeLayout6.setVisibility(View.GONE);
                relativeLayout11.setVisibility(View.GONE);
                rl_yincai.setVisibility(View.GONE);
                rl_jfgl.setVisibility(View.GONE);
                rl_xsgl.setVisibility(View.GONE);
                rl_qtgl.setVisibility(View.GONE);
            }else{
                // Any other role, including "104" and the "" set at logout, shows relativeLayout6,
                // relativeLayout11, rl_yincai, rl_jfgl, rl_xsgl and rl_qtgl. It hides rl_scjl and
                // relativeLayout3, the reverse of the branches above.
                relativeLayout6.setVisibility(View.VISIBLE);
                relativeLayout11.setVisibility(View.VISIBLE);
                rl_yincai.setVisibility(View.VISIBLE);
                rl_jfgl.setVisibility(View.VISIBLE);
                rl_xsgl.setVisibility(View.VISIBLE);
                rl_qtgl.setVisibility(View.VISIBLE);
                rl_scjl.setVisibility(View.GONE);
                relativeLayout3.setVisibility(View.GONE);
            }
        }
    }

}
