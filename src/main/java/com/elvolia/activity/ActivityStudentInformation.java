/*
 * Loads the stored user's grade entries from the server and shows each entry's "wz" text as a row
 * in a RecyclerView. Tapping a row opens ActivityStudentInformation2 with that row's "mun" value
 * as the "grade" extra. onCreate builds the views, the handler and a receiver for the "update"
 * broadcast, then calls loadStudentGrades. loadStudentGrades sends an OkHttp GET and posts each
 * outcome to the handler as a message code. Message 4 refills the shared list and calls
 * setMyAdapter, which builds a fresh adapter over that list. The load runs again on every "update"
 * broadcast. Tapping the header area opens ActivityAddStudent.
 */
package com.elvolia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvolia.android.R;
import com.elvolia.bean.StudentInformation;
import com.elvolia.common.MyLog;
import com.elvolia.util.UtilSharedPreferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityStudentInformation extends ActivityBase {
    /**
     * Replaced in initViews by a handler that handles codes 0 to 4. onCreate calls initViews
     * before loadStudentGrades, so every posted code reaches that handler.
     */
    Handler handler = new Handler();
    Context context;
    /**
     * The adapter holds this list by reference. Message 4 refills it from msg.obj and rebuilds the
     * adapter, both on the main thread.
     */
    List<StudentInformation> studentInformationList = new ArrayList<>();
    /**
     * Replaced by a new instance each time setMyAdapter runs, which happens on every message 4.
     */
    MyAdapter myAdapter;
    LinearLayoutManager linearLayoutManager;

    RecyclerView recyclerView;

    ImageView imageView1;

    RelativeLayout relativeLayout;

    UtilSharedPreferences sharedPreferences;

    BR br;

    /**
     * Both are read again from preferences on every load, so a token saved after a new login is
     * used on the next reload.
     */
    String token;
    String userId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_information);
        initViews();
        setListeners();
        // This must follow initViews, because it needs the handler and sharedPreferences that
        // initViews assigns.
        loadStudentGrades();
    }

    public void initViews() {
        imageView1 = (ImageView) findViewById(R.id.imageView1);
        relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);

        context = this;

        // Registered here and unregistered in onDestroy. Every "update" broadcast reruns loadStudentGrades.
        br = new BR();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("update");
        registerReceiver(br, intentFilter);
        sharedPreferences = new UtilSharedPreferences(context);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Codes: 0 shows the loading dialog, 1 hides it, 2 toasts msg.obj, 3 sends the
                // user to login, 4 shows the rows in msg.obj and rebuilds the list view.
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

                    case 3:
                        Toast.makeText(context, getResources().getString(R.string.token_is_null), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(context, ActivityLogin.class);
                        intent.putExtra("position", "other");
                        startActivity(intent);
                        sharedPreferences.setLeave(null);
                        break;

                    case 4:
                        // Clearing and refilling in place keeps the same list object that the
                        // adapter and the row click listener read.
                        studentInformationList.clear();
                        // This cast is unchecked. It holds because loadStudentGrades only ever
                        // sends a List of StudentInformation with code 4.
                        studentInformationList.addAll((List<StudentInformation>) msg.obj);
                        setMyAdapter();
                        break;
                }
            }
        };
    }

    public void setListeners() {
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }

        });

        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the add screen without waiting for a result. The rows here only change
                // through a later load.
                startActivity(new Intent(context, ActivityAddStudent.class));
            }
        });
    }

    /**
     * Registered in initViews for the "update" action only.
     */
    public class BR extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // onReceive runs on the main thread. loadStudentGrades only enqueues the request, so it does not
            // block here.
            loadStudentGrades();
        }
    }

    /**
     * Shows the loading dialog, reads the current user id and token, and sends a GET for the grade
     * list. The callback always posts 1 to hide the dialog first, then at most one of 2, 3 or 4.
     */
    public void loadStudentGrades() {
        handler.sendEmptyMessage(0);
        userId = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();
        // The token travels in the query string. There is no request body for this GET.
        String url = "https://ios.app.example/AppApi.php/V2/StudentInfo/studentGrade?user_id=" + userId + "&token=" + token;
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).get().build();
        // 日志中不输出token
        Log.i("url", url.substring(0, url.indexOf("&token=")));
        Call call = okHttpClient.newCall(request);
        call.enqueue(
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Hiding comes first, so the error toast appears after the dialog is gone.
                        // The message text is whatever the IOException carries.
                        handler.sendEmptyMessage(1);
                        handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        handler.sendEmptyMessage(1);
                        // The HTTP status is checked first. The JSON "code" below is a separate
                        // result code set by the server.
                        if (response.code() == 200) {
                            try {
                                // bytes() reads the full body and closes it. A body that is not a
                                // JSON object, or one without an int "code" or a string "msg",
                                // throws and is reported by the catch below.
                                JSONObject jsonObject = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                                MyLog.info(jsonObject.toString());

                                int code = jsonObject.getInt("code");
                                String msg = jsonObject.getString("msg");
                                if (code == 200) {
                                    JSONArray array = jsonObject.getJSONArray("data");
                                    // A new list is built on the worker thread, so
                                    // studentInformationList is only changed on the main thread.
                                    final List<StudentInformation> newList = new ArrayList<>();
                                    for (int i = 0; i < array.length(); i++) {
                                        StudentInformation studentInformation = new StudentInformation();
                                        JSONObject jsonObject1 = array.getJSONObject(i);
                                        // getString throws if a key is missing. For example, with
                                        // three entries where the third has no "mun", the loop
                                        // stops at i = 2, nothing is posted as code 4, and the
                                        // catch toasts the error instead.
                                        String wz = jsonObject1.getString("wz");
                                        String mun = jsonObject1.getString("mun");

                                        studentInformation.setWz(wz);
                                        studentInformation.setMun(mun);

                                        newList.add(studentInformation);
                                    }
                                    handler.sendMessage(handler.obtainMessage(4, newList));
                                } else if (code == 404) {
                                    // Server code 404 is shown as an empty list, so any rows shown
                                    // before are cleared.
                                    handler.sendMessage(handler.obtainMessage(4, new ArrayList<StudentInformation>()));
                                } else if (code == 30000 | code == 30001 | code == 30002 | code == 30003) {
                                    handler.sendEmptyMessage(3);
                                } else {
                                    handler.sendMessage(handler.obtainMessage(2, msg));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
                            }
                        } else {
                            // The body is not read on this path, so it is closed here. The toast
                            // shows the HTTP reason phrase.
                            response.body().close();
                            handler.sendMessage(handler.obtainMessage(2, response.message()));
                        }
                    }
                }
        );
    }

    /**
     * Looks up the RecyclerView and creates a new layout manager and adapter on every call. The
     * adapter wraps studentInformationList itself rather than a copy.
     */
    public void setMyAdapter() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        myAdapter = new MyAdapter(context, studentInformationList);
        recyclerView.setAdapter(myAdapter);
        myAdapter.setOnClickListener(new MyAdapter.OnClickListener() {
            /**
             * 设置点击事件
             */
            @Override
            public void onClick(View view, int position, StudentInformation studentInformation) {
                Intent intent = new Intent(context, ActivityStudentInformation2.class);
                // The position indexes studentInformationList, the same list the adapter holds, so
                // it names the tapped row.
                intent.putExtra("grade", studentInformationList.get(position).getMun());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initViews. The receiver holds this activity, so skipping this
        // keeps it alive after destroy.
        unregisterReceiver(br);
    }

    /**
     * Static, so it keeps no reference to the activity. It reads the list passed to its
     * constructor by reference, so changes the activity makes to that list show after the next
     * rebind.
     */
    static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        List<StudentInformation> list;
        Context context;
        OnClickListener listener;

        /**
         * Optional. The holder checks for null before calling it, so rows with no listener set
         * simply ignore taps.
         */
        public void setOnClickListener(OnClickListener listener) {
            this.listener = listener;
        }

        /**
         * 设置点击事件
         */
        public interface OnClickListener {
            void onClick(View view, int position, StudentInformation studentInformation);
        }

        //设置长按事件监听器 实现回调
        OnLongClickListener longListener;

        public void setOnLongClickListener(OnLongClickListener longListener) {
            this.longListener = longListener;
        }

        /**
         * 设置长按事件
         */
        public interface OnLongClickListener {
            void OnLongClick(View view, int position, StudentInformation studentInformation);
        }

        public MyAdapter(Context context, List<StudentInformation> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // The parent is passed for layout parameters, and attachToRoot is false because the
            // RecyclerView attaches the row itself.
            ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_list_student_information, parent, false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int position) {
            // Only "wz" is shown. "mun" is used only when a row is tapped.
            viewHolder.textView.setText(list.get(position).getWz());
        }

        @Override
        public int getItemCount() {
            return list.size();
        }


        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView textView;

            public ViewHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(R.id.textViewGrade);

                // Each holder installs its listeners once and reads getLayoutPosition at click
                // time. A recycled holder therefore reports the row it currently shows.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onClick(view, getLayoutPosition(), list.get(getLayoutPosition()));
                        }
                    }
                });

                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (longListener != null) {
                            longListener.OnLongClick(view, getLayoutPosition(), list.get(getLayoutPosition()));
                        }
                        // Returning true consumes the long press, so no click event follows it,
                        // even when no long-click listener is set.
                        return true;
                    }
                });
            }
        }


    }
}
