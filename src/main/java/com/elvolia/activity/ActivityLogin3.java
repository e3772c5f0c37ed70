/*
 * Binds a back-end admin account to the signed-in user. The account and password fields are
 * checked for emptiness, then posted as a form together with the user id and token kept in shared
 * preferences. The OkHttp callback runs off the UI thread, so it only stores response values in
 * fields and posts numbered messages to a Handler, which does all the UI work. On success the
 * handler saves the admin fields to shared preferences, finishes this screen and opens one chosen
 * by the "page" extra. Token error codes send the user back to the login screen instead.
 */
package com.elvolia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvolia.android.R;
import com.elvolia.util.UtilSharedPreferences;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class ActivityLogin3 extends ActivityBase {
    TextView textView1;
    TextView textView2;
    EditText account;
    EditText password;
    ImageView imageView1;
    ImageView imageView2;
    Context context;
    UtilSharedPreferences sharedPreferences;
    String adminU;
    String adminP;
    /**
     * Created in initViews on the UI thread. Message codes: 0 shows the loading dialog, 1 hides
     * it, 2 toasts the String in obj, 3 handles an expired token, 4 completes a successful bind.
     */
    Handler handler;
    /**
     * These admin fields are written by the network callback before it posts message 4, and are
     * read back by the handler when it persists them.
     */
    String admin_id;
    String admin_permissions;
    String admin_permissionsnum;
    String admin_audit;
    String admin_auditnum;
    /**
     * Destination selector from the launching intent: "1", "2" and "3" map to specific screens,
     * and any other value opens the student information screen.
     */
    String page;
    String department;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login3);
        // Views must be looked up before setListeners runs, because the listeners are attached to
        // these fields.
        initViews();
        setListeners();
    }


    public void initViews() {
        textView1 = (TextView) findViewById(R.id.textView1);
        textView2 = (TextView) findViewById(R.id.textView2);
        account = (EditText) findViewById(R.id.account);
        password = (EditText) findViewById(R.id.password);
        imageView1 = (ImageView) findViewById(R.id.delete1);
        imageView2 = (ImageView) findViewById(R.id.delete2);

        context = this;
        sharedPreferences = new UtilSharedPreferences(context);
        page = getIntent().getStringExtra("page");
        //消息处理
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        showLoadingDialog();
                        break;
                    case 1:
                        hideLoadingDialog();
                        break;
                    case 2:
                        Toast.makeText(context,(String)msg.obj,Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        Toast.makeText(context,getResources().getString(R.string.token_is_null),Toast.LENGTH_SHORT).show();
                        // The "position" extra of "other" is passed to the login screen, and the
                        // stored leave value is cleared after the login screen is started.
                        Intent intent = new Intent(context,ActivityLogin.class);
                        intent.putExtra("position","other");
                        startActivity(intent);
                        sharedPreferences.setLeave(null);
                        break;
                    case 4:
                        Toast.makeText(context,(String)msg.obj,Toast.LENGTH_SHORT).show();
                        // Reached only after the callback has filled the admin fields, so the
                        // values saved here are the ones from the latest successful response.
                        sharedPreferences.setUser_admin(admin_id);
                        sharedPreferences.setAdmin_permissions(admin_permissions);
                        sharedPreferences.setAdmin_permissionsnum(admin_permissionsnum);
                        sharedPreferences.setAdmin_audit(admin_audit);
                        sharedPreferences.setAdmin_auditnum(admin_auditnum);
                        sharedPreferences.setDepartment(department);
                        Log.i("department",department);
                        // This screen is finished first, so it is not left on the back stack
                        // behind the destination. For example, page "2" opens ActivityYincai.
                        finish();
                        if(page.equals("1")){
                            startActivity(new Intent(getActivity(),ActivityHomeWorkSet.class));

                        }
                        else if(page.equals("2")){
                            startActivity(new Intent(getActivity(), ActivityYincai.class));

                        }
                        else if(page.equals("3")){
                            startActivity(new Intent(getActivity(), ActivityJFGL1.class));
                        }else{
                            startActivity(new Intent(getActivity(), ActivityStudentInformation.class));
                        }


                        break;
                }
            }
        };

    }

    public void setListeners() {
        //返回
        textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //绑定后台账号
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kept in fields rather than passed as arguments, because bindAdminAccount reads
                // adminU and adminP when it builds the form.
                adminU = account.getText().toString();
                adminP = password.getText().toString();
                if (TextUtils.isEmpty(adminU)) {
                    Toast.makeText(context, "请输入后台账号", Toast.LENGTH_SHORT).show();
                }else if(TextUtils.isEmpty(adminP)) {
                    Toast.makeText(context, "请输入后台密码", Toast.LENGTH_SHORT).show();
                }else {
                    // Only reached when both fields are non-empty.
                    bindAdminAccount();
                }
            }
        });

        //删除账号
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                account.setText("");
            }
        });

        //删除密码
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                password.setText("");
            }
        });

    }


    public void bindAdminAccount() {
        // Shows the loading dialog. The failure callback and every response sends message 1 first,
        // so the dialog is hidden on each outcome.
        handler.sendEmptyMessage(0);
        String user_id = sharedPreferences.getUserId();
        String token = sharedPreferences.getToken();
        String url = "https://ios.learning.example/api/v2-material-bindadmin";

        //创建okHttpClient对象
        OkHttpClient mOkHttpClient = new OkHttpClient();
        // Form-encoded POST with four fields. The user id and token come from shared preferences,
        // and the admin credentials come from the fields set by the click listener.
        RequestBody body= new FormBody.Builder()
                .add("user_id",user_id)
                .add("token",token)
                .add("adminU",adminU)
                .add("adminP",adminP)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Log.i("url", url);
        Call call = mOkHttpClient.newCall(request);
        //请求加入调度
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure hides the dialog and toasts the error message.
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(2,e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(1);
                // The HTTP status only gates parsing. The outcome is then decided by the JSON
                // "code" field.
                if (response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        // getInt and getString throw if "code" or "msg" is missing. The catch
                        // below turns that into a toast of the exception message.
                        int code = jsonObject.getInt("code");
                        String msg = jsonObject.getString("msg");
                        Log.i("ActivityLogin3", jsonObject.toString());
                        if (code == 200) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            // optString yields an empty string for absent keys, so missing data
                            // fields are saved as empty strings rather than failing.
                            admin_id = data.optString("admin_id");
                            admin_permissions = data.optString("admin_permissions");
                            admin_permissionsnum = data.optString("admin_permissionsnum");
                            admin_audit = data.optString("admin_audit");
                            admin_auditnum = data.optString("admin_auditnum");
                            department = data.optString("department");
                            handler.sendMessage(handler.obtainMessage(4,msg));
                        } else if (code == 30000 || code == 30001 || code == 30002 || code == 30003) {
                            //token失效,重新登录
                            handler.sendEmptyMessage(3);
                        } else {
                            // Any API code other than 200 and the four token codes 30000 to 30003,
                            // which post message 3, shows the server's msg.
                            handler.sendMessage(handler.obtainMessage(2,msg));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(2,e.getMessage()));
                    }
                } else {
                    // A non-200 status toasts the HTTP reason phrase and closes the unread body.
                    // The 200 path consumes the body fully through bytes().
                    handler.sendMessage(handler.obtainMessage(2,response.message()));
                    response.body().close();
                }
            }
        });

    }



}
