/*
 * Runs a two-step screen that links a tutor serial number to the signed-in user. Step one sends
 * the typed serial to a query endpoint and shows the returned tutor name. Step two checks the
 * typed tutor name and the chosen grades, then posts the binding and opens ActivityNetSchoolLearn.
 * OkHttp callbacks run off the main thread and reach the UI only through the Handler built in
 * initData(), using message codes 0–3 or posted Runnables. The grade grid's MyAdapter collects the
 * chosen grades in selectedGrades, which bindSerial() reads when it builds the form.
 */
package com.elvolia.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvolia.android.R;
import com.elvolia.util.UtilSharedPreferences;
import com.xiaozhu.photos.base.Config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class BD1Activity extends ActivityBase {

    /**
     * Stays null until initData() assigns it, so anything built from it, such as MyAdapter in
     * setMyAdapter(), must come after initData().
     */
    Context context;
    UtilSharedPreferences sharedPreferences;
    /**
     * This handler is replaced in initData() before any request can be sent.
     */
    Handler handler = new Handler();

    /**
     * Is 1 until a serial query succeeds and 2 afterwards; the button's click handler uses it to
     * pick between querying and binding.
     */
    int step = 1;
    RecyclerView recyclerView;
    String[] campuses = {"广州校区", "深圳校区", "其他校区"};
    /**
     * The order matters: a row's list index plus 3 is the grade value sent to the server, so index
     * 0 (三年级) is sent as "3" and index 9 (高三) as "12".
     */
    String[] grades = {"三年级", "四年级", "五年级", "六年级", "初一", "初二", "初三", "高一", "高二", "高三"};
    /**
     * Filled from grades in initData() and handed to MyAdapter as the same list instance it
     * displays.
     */
    List<String> list = new ArrayList<>();
    MyAdapter myAdapter;

    RelativeLayout relativeLayout1, relativeLayout2;
    EditText editText1, editText2;
    TextView textView;
    Button button;

    /**
     * Filled from preferences and inputs each time a request is built, not when the screen opens.
     */
    String schoolid, user_id, token, teacher, teacherNum, serial, campus;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bd1);

        // initViews() must run first because initData() and setListeners() use the views, and
        // initData() must precede setMyAdapter() because the adapter takes the context field.
        initViews();
        initData();
        setListeners();
        setMyAdapter();
    }

    public void initViews() {
        relativeLayout1 = findViewById(R.id.relativeLayout1);
        relativeLayout2 = findViewById(R.id.relativeLayout2);
        editText1 = findViewById(R.id.editText1);
        editText2 = findViewById(R.id.editText2);
        textView = findViewById(R.id.textView);
        recyclerView = findViewById(R.id.recyclerView);
        button = findViewById(R.id.button);
    }

    public void initData() {
        context = this;
        sharedPreferences = new UtilSharedPreferences(context);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        // 获取屏幕信息
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Stored in static Config fields, so the measured size is shared with any code that reads
        // Config, not just this screen.
        Config.EXACT_SCREEN_HEIGHT = displayMetrics.heightPixels;
        Config.EXACT_SCREEN_WIDTH = displayMetrics.widthPixels;

        // A no-argument Handler binds to the looper of the thread that creates it, here the main
        // thread from onCreate(), so network callbacks can touch the UI through it. Codes: 0 shows
        // the loading dialog, 1 hides it, 2 toasts the String in msg.obj, 3 sends the user to
        // login.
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
                        Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        break;

                    // Sent when the server answers with code 30000–30003; it shows the token
                    // message, opens ActivityLogin with position "other" and passes null to
                    // setLeave().
                    case 3:
                        Toast.makeText(context, getResources().getString(R.string.token_is_null), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(context, ActivityLogin.class);
                        intent.putExtra("position", "other");
                        startActivity(intent);
                        sharedPreferences.setLeave(null);
                        break;
                }
            }
        };

        for (int i = 0; i < grades.length; i++) {
            list.add(grades[i]);
        }

        // The button starts disabled and only becomes clickable once editText2 holds text.
        button.setClickable(false);
    }

    public void setListeners() {
        relativeLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Opens a dialog built from dialog_activity_bd1; tapping its relativeLayout dismisses it.
        relativeLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(context);
                LinearLayout l = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_activity_bd1, null);
                RelativeLayout relativeLayout = l.findViewById(R.id.relativeLayout);
                relativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setContentView(l);
                dialog.show();
            }
        });

        editText2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit of the serial field: empty text greys out and disables the
                // button, any text turns it blue and enables it.
                if (editText2.getText().toString().length() == 0) {
                    button.setClickable(false);
                    button.setBackground(getResources().getDrawable(R.drawable.layout_corners_grey));
                } else {
                    button.setClickable(true);
                    button.setBackground(getResources().getDrawable(R.drawable.layout_corners_blue));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With step 1 the button queries the serial; once loadTeacher() has set step 2,
                // the same button does the binding instead.
                if (step == 1) {
                    loadTeacher();
                } else {
                    // Checks run in order, and the first that fails shows its toast: the name is
                    // empty, no grade is chosen, or the name differs from the one the query put in
                    // textView. Only when all pass is bindSerial() called.
                    if (TextUtils.isEmpty(editText1.getText())) {
                        Toast.makeText(context, "请输入导师姓名", Toast.LENGTH_SHORT).show();
                    } else if (myAdapter.selectedGrades.size() == 0) {
                        Toast.makeText(context, "请选择导师年级", Toast.LENGTH_SHORT).show();
                    } else if (!(editText1.getText().toString()).equals(textView.getText())) {
                        Toast.makeText(context, "导师姓名输入不正确，请重新输入", Toast.LENGTH_SHORT).show();
                    } else {
                        bindSerial();
                    }
                }
            }
        });
        // Setting a click listener makes a View clickable again, so the button is disabled once
        // more here, after its listener is attached.
        button.setClickable(false);
    }

    /**
     * Sends the serial from editText2 with the stored user id and token as path segments of a GET
     * request. On success it moves the screen to step 2.
     */
    public void loadTeacher() {
        // Shows the loading dialog; both callbacks below send code 1 first, so the dialog is
        // hidden whatever the outcome.
        handler.sendEmptyMessage(0);

        serial = editText2.getText().toString();
        user_id = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();
        final String url = "https://ios.school.example/api/v2-serial-query/" + serial + "/" + user_id + "/" + token;

        OkHttpClient okHttpClient = new OkHttpClient();
        final Request request = new Request.Builder().url(url).get().build();
        // the token is left out of the log
        Log.i("url", "https://ios.school.example/api/v2-serial-query/" + serial + "/" + user_id);

        Call call = okHttpClient.newCall(request);
        // enqueue() runs the request asynchronously, and these callbacks run on an OkHttp worker
        // thread, so every UI effect goes through handler.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(1);
                // The HTTP status is checked first; the JSON "code" field is then checked
                // separately, so a 200 response can still carry a failure that gets toasted.
                if (response.code() == 200) {
                    try {
                        final JSONObject jsonObject = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        // getInt() throws JSONException when "code" is missing or not a number,
                        // and that lands in the catch below as a toast of the exception message.
                        int code = jsonObject.getInt("code");
                        String msg = jsonObject.optString("msg");
                        Log.i("导师编号查询", jsonObject.toString());

                        if (code == 200) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            data.optString("id");
                            data.optString("coding");
                            final String name = data.optString("name");
                            // campus is kept in a field because bindSerial() sends it; it is only set
                            // after a successful query.
                            campus = data.optString("campus");

                            // The view changes and the step change run together on the main
                            // thread. Locking editText2 keeps the serial that was queried
                            // unchanged until binding.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    textView.setText(name);
                                    editText2.setEnabled(false);
                                    step = 2;
                                }
                            });
                        } else if (code == 30000 || code == 30001 || code == 30002 || code == 30003) {
                            handler.sendEmptyMessage(3);
                        } else {
                            handler.sendMessage(handler.obtainMessage(2, msg));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
                    }
                } else {
                    handler.sendMessage(handler.obtainMessage(2, response.message()));
                    response.close();
                }
            }
        });
    }

    /**
     * Posts a multipart form with the school id, typed name, serial, the campus from the last
     * query, user id, token and one part per chosen grade. On success it saves the returned data
     * and moves on to ActivityNetSchoolLearn.
     */
    public void bindSerial() {
        handler.sendEmptyMessage(0);

        schoolid = sharedPreferences.getSchoolId();
        user_id = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();
        teacher = editText1.getText().toString();
        // Reads the serial again from editText2, which step 2 has disabled, so it matches the
        // value loadTeacher() queried.
        teacherNum = editText2.getText().toString();
        String url = "https://ios.school.example/api/v2-serial-teacher";

        OkHttpClient okHttpClient = new OkHttpClient();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("schoolid", schoolid)
                .addFormDataPart("teacher", teacher)
                .addFormDataPart("teacherNum", teacherNum)
                .addFormDataPart("campus", campus)
                .addFormDataPart("user_id", user_id)
                .addFormDataPart("token", token);
        // Grades are sent as indexed parts in the order they were picked; choosing 初一 then 三年级
        // gives grade[0]=7 and grade[1]=3.
        for (int i = 0; i < myAdapter.selectedGrades.size(); i++) {
            builder.addFormDataPart("grade[" + i + "]", myAdapter.selectedGrades.get(i));
        }
        MultipartBody body = builder.build();
        final Request request = new Request.Builder().url(url).post(body).build();
        Log.i("url", url);

        Call call = okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(1);
                if (response.code() == 200) {
                    try {
                        final JSONObject jsonObject = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        int code = jsonObject.getInt("code");
                        // Unlike loadTeacher(), msg is read with getString(), so a reply with no
                        // "msg" goes to the catch branch and no success path runs.
                        String msg = jsonObject.getString("msg");
                        Log.i("绑定导师编号", jsonObject.toString());

                        if (code == 200) {
                            // The "data" string of the reply is saved as the serial before the
                            // confirmation toast and the screen change.
                            sharedPreferences.setSerial(jsonObject.optString("data"));
                            handler.sendMessage(handler.obtainMessage(2, msg));
                            // Posted to the main thread because starting an activity and finish()
                            // belong there; finish() takes this screen off the back stack.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    startActivity(new Intent(context, ActivityNetSchoolLearn.class));
                                    finish();
                                }
                            });
                        } else if (code == 30000 || code == 30001 || code == 30002 || code == 30003) {
                            handler.sendEmptyMessage(3);
                        } else {
                            handler.sendMessage(handler.obtainMessage(2, msg));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
                    }
                } else {
                    handler.sendMessage(handler.obtainMessage(2, response.message()));
                    response.close();
                }
            }
        });
    }

    public void setMyAdapter() {
        myAdapter = new MyAdapter(context, list);
        // Five columns, so the ten grades fill two rows.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 5));
        recyclerView.setAdapter(myAdapter);

        // A tap records the row in selection and rebinds every row; the toggle itself happens in
        // onBindViewHolder() for the row whose position equals selection.
        myAdapter.setOnClickListener(new MyAdapter.OnClickListener() {
            @Override
            public void onClick(View view, int position, String grade) {
                myAdapter.selection = position;
                myAdapter.notifyDataSetChanged();
            }
        });
    }

    private String getResourcesUri(@DrawableRes int id) {
        Resources resources = getResources();
        String uriPath = "android.resource" + "://" +
                resources.getResourcePackageName(id) + "/" +
                resources.getResourceTypeName(id) + "/" +
                resources.getResourceEntryName(id);

        return uriPath;
    }

    /**
     * Shows the grade labels as a grid of toggleable cells and keeps the chosen grades, as strings
     * of index plus 3, in selectedGrades.
     */
    public static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        /**
         * Position of the last tapped row, or -1 before any tap, which toggles no row on bind.
         */
        int selection = -1;
        /**
         * Holds grade values, not labels; add and remove both use String.valueOf(position + 3), so
         * the same string leaves the list as entered it.
         */
        List<String> selectedGrades = new ArrayList<>();
        Context context;
        List<String> list;
        OnClickListener listener;
        OnLongClickListener longListener;

        public MyAdapter(Context context, List<String> list) {
            this.context = context;
            this.list = list;
        }

        public interface OnClickListener {
            void onClick(View view, int position, String grade);
        }

        public void setOnClickListener(OnClickListener listener) {
            this.listener = listener;
        }

        public interface OnLongClickListener {
            void OnLongClick(View view, int position, String grade);
        }

        public void setOnLongClickListener(OnLongClickListener longListener) {
            this.longListener = longListener;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_activity_bd1, parent, false));
            return viewHolder;
        }

        /**
         * Each bind sets the labels, and for the row at selection it flips the checkbox, swaps
         * colors and background, and adds or removes its grade value. The checkbox's current state
         * decides which way it flips, so the state lives in the view holder.
         */
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The hidden checkbox text is the row position, for example "4" for 初一.
            holder.checkBox.setText("" + position);
            holder.textView.setText(list.get(position));
            if (selection == position) {
                if (holder.checkBox.isChecked()) {
                    holder.checkBox.setChecked(false);
                    holder.textView.setTextColor(context.getResources().getColor(R.color.app_black));
                    holder.textView.setBackground(context.getResources().getDrawable(R.drawable.layout_corners_grey));
                    selectedGrades.remove(String.valueOf(position + 3));
                } else {
                    holder.checkBox.setChecked(true);
                    holder.textView.setTextColor(context.getResources().getColor(R.color.app_white));
                    holder.textView.setBackground(context.getResources().getDrawable(R.drawable.layout_corners_blue));
                    selectedGrades.add(String.valueOf(position + 3));
                }
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Giving each position its own view type means a holder is never reused for another row,
         * so its checkbox state stays with its grade.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            CheckBox checkBox;
            TextView textView;

            public ViewHolder(View itemView) {
                super(itemView);
                checkBox = itemView.findViewById(R.id.checkBox);
                textView = itemView.findViewById(R.id.textView);
                // getLayoutPosition() is read at tap time, so the listener gets the row's current
                // position and label.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onClick(v, getLayoutPosition(), list.get(getLayoutPosition()));
                        }
                    }
                });
                // Returns true so the long press is consumed even when no long-click listener is
                // set.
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
