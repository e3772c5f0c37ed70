/*
 * Shows a list of records fetched as JSON over HTTP, filtered by two spinners; rows can be opened
 * in XXCZ6Activity or deleted by swiping, and the list reloads on request. The spinner listeners
 * rebuild the shared url field and call loadRecords, which runs an OkHttp GET on a background
 * thread. The network callbacks touch no views: they send what-codes or post Runnables to the
 * Handler, which runs them on the main thread to toggle the loading dialog, show toasts and swap
 * the contents of list. The adapter reads that same list, and deleteRecord triggers a reload
 * through message 4 once the server accepts a delete.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elvolia.android.R;
import com.elvolia.serializable.XXCZ;
import com.elvolia.util.UtilSharedPreferences;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XXCZ4Activity extends ActivityBase {
    /**
     * Set to this activity in initSpinners; it is used for adapters, toasts and intents.
     */
    Context context;
    ImageView imageView;
    Spinner spinner1, spinner2;
    SwipeMenuRecyclerView recyclerView;
    MyAdapter myAdapter;
    /**
     * Replaced in initSpinners by a subclass that dispatches what-codes 0 to 4, so this initial
     * instance only exists until that point.
     */
    Handler handler = new Handler();
    /**
     * The same instance is handed to MyAdapter, and it is only changed inside Runnables posted to
     * handler, so it changes on the main thread where the adapter reads it.
     */
    List<XXCZ> list = new ArrayList<>();
    UtilSharedPreferences sharedPreferences;
    String user_id;
    String token;
    /**
     * Rebuilt by both spinner listeners from tabIndex and statusIndex; loadRecords always requests
     * whatever this currently holds.
     */
    String url;
    UpdateReceiver updateReceiver;
    /**
     * Position 0 selects the user endpoint and position 1 the leader endpoint in the spinner
     * listeners.
     */
    String[] tabTitles = {"我的学习", "审核目标"};
    String[] statusTitles = {"全部", "已审核", "待审核",};
    /**
     * Used only for the leader endpoint to turn a status position into its request code: position
     * 0 sends 3, position 1 sends 1 and position 2 sends 0.
     */
    String[] statusCodes = {"3", "1", "0"};
    int tabIndex = 0;
    int statusIndex = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xxcz4);
        // Order matters: initViews finds the spinners that initSpinners configures, initSpinners creates the handler that
        // loadRecords posts to, and setMyAdapter sets myAdapter before loadRecords's callback notifies it.
        initViews();
        initSpinners();
        setListeners();
        setMyAdapter();
        loadRecords();
    }

    public void initViews() {
        imageView = (ImageView) findViewById(R.id.imageView);
        spinner1 = (Spinner) findViewById(R.id.spinner1);
        spinner2 = (Spinner) findViewById(R.id.spinner2);
        recyclerView = (SwipeMenuRecyclerView) findViewById(R.id.recyclerView);
    }

    public void initSpinners() {
        context = this;
        sharedPreferences = new UtilSharedPreferences(context);
        user_id = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();
        // Matches what the listeners build for tab 0 and status 0, so the first load in onCreate
        // agrees with the initial spinner selections.
        url = "https://app.example/api/v2-bank-user/" + user_id + "/" + token + "/0";
        //处理spinner1
        ArrayAdapter<String> arrayAdapter1 = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, tabTitles);
        // The closed spinner shows simple_list_item_1 rows, while the open dropdown uses
        // R.layout.textview rows.
        arrayAdapter1.setDropDownViewResource(R.layout.textview);
        spinner1.setAdapter(arrayAdapter1);
        //处理spinner2
        ArrayAdapter<String> arrayAdapter2 = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, statusTitles);
        arrayAdapter2.setDropDownViewResource(R.layout.textview);
        spinner2.setAdapter(arrayAdapter2);
        // Created here on the main thread, so messages sent from OkHttp worker threads run on the
        // UI thread. 0 shows the loading dialog, 1 hides it, 2 toasts msg.obj, 3 sends the user to
        // login and 4 toasts and then reloads.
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
                    case 3:
                        // Besides the toast, this opens ActivityLogin with position set to "other"
                        // and passes null to setLeave on the stored preferences.
                        Toast.makeText(context, getResources().getString(R.string.token_is_null), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(context, ActivityLogin.class);
                        intent.putExtra("position", "other");
                        startActivity(intent);
                        sharedPreferences.setLeave(null);
                        break;
                    case 4:
                        Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        // Reached after a successful delete, so the list is fetched again with the
                        // current filter.
                        loadRecords();
                        break;
                }
            }
        };
        // Registered here and unregistered in onDestroy; while registered, any "update" broadcast
        // reloads the list.
        updateReceiver = new UpdateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("update");
        registerReceiver(updateReceiver, intentFilter);
    }

    public void setListeners() {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back image only closes this screen.
                XXCZ4Activity.this.finish();
            }
        });
        // The selection is set before the listener is attached, so the startup selection does not
        // trigger a second loadRecords on top of the one in onCreate.
        spinner1.setSelection(0, true);
        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                tabIndex = position;
                if (tabIndex == 0) {
                    // The user endpoint receives the raw status position, so status positions 0, 1
                    // and 2 send 0, 1 and 2.
                    url = "https://app.example/api/v2-bank-user/" + user_id + "/" + token + "/" + String.valueOf(statusIndex);
                } else {
                    // The leader endpoint maps the status through statusCodes, for example status
                    // position 0 sends 3 rather than 0.
                    url = "https://app.example/api/v2-bank-leader/" + user_id + "/" + token + "/" + statusCodes[statusIndex];
                }
                loadRecords();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinner2.setSelection(0, true);
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same URL rule as spinner1, rebuilt here because changing either spinner must
                // keep the other spinner's choice.
                statusIndex = position;
                if (tabIndex == 0) {
                    url = "https://app.example/api/v2-bank-user/" + user_id + "/" + token + "/" + String.valueOf(statusIndex);
                } else {
                    url = "https://app.example/api/v2-bank-leader/" + user_id + "/" + token + "/" + statusCodes[statusIndex];
                }
                loadRecords();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    //获取数据
    public void loadRecords() {
        // The loading dialog is shown first, and every callback path below sends 1 before anything
        // else to hide it again.
        handler.sendEmptyMessage(0);
        OkHttpClient okHttpClient = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        Call call = okHttpClient.newCall(request);
        // enqueue returns at once, and the callbacks run on an OkHttp worker thread, which is why
        // they only talk to handler.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(1);
                // There are two checks: first the HTTP status, then the "code" field inside the
                // JSON body must also be 200.
                if (response.code() == 200) {
                    try {
                        // The whole body is decoded as UTF-8. If "code" is missing, getInt throws
                        // a JSONException, which the catch below turns into a toast.
                        JSONObject jsonObject = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        int code = jsonObject.getInt("code");
                        String msg = jsonObject.optString("msg");
                        Log.i("jsonObject", jsonObject.toString());
                        if (code == 200) {
                            // Built on the worker thread and only swapped into list on the main
                            // thread, so the adapter never sees a half-filled list.
                            final List<XXCZ> newList = new ArrayList<>();
                            JSONArray jsonArray = jsonObject.optJSONArray("data");
                            // A missing or empty "data" array leaves newList empty, so the screen
                            // is cleared rather than keeping old rows.
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    XXCZ xxcz = new XXCZ();
                                    JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                                    // optString gives "" for a missing key, and for a JSON null it
                                    // gives the text "null", which onBindViewHolder checks for on
                                    // user_realname.
                                    String user_realname = jsonObject1.optString("user_realname");
                                    String d_title = jsonObject1.optString("d_title");
                                    String student_id = jsonObject1.optString("student_id");
                                    String teacher_id = jsonObject1.optString("teacher_id");
                                    String challenge_pid = jsonObject1.optString("challenge_pid");
                                    String time = jsonObject1.optString("time");
                                    String correc = jsonObject1.optString("correc");
                                    String r_id = jsonObject1.optString("r_id");
                                    String d_id = jsonObject1.optString("d_id");
                                    String u_id = jsonObject1.optString("u_id");
                                    String count = jsonObject1.optString("count");
                                    String auditType = jsonObject1.optString("auditType");
                                    xxcz.setUser_realname(user_realname);
                                    xxcz.setD_title(d_title);
                                    xxcz.setStudent_id(student_id);
                                    xxcz.setTeacher_id(teacher_id);
                                    xxcz.setChallenge_pid(challenge_pid);
                                    xxcz.setTime(time);
                                    xxcz.setCorrec(correc);
                                    xxcz.setR_id(r_id);
                                    xxcz.setD_id(d_id);
                                    xxcz.setU_id(u_id);
                                    xxcz.setCount(count);
                                    xxcz.setAuditType(auditType);
                                    newList.add(xxcz);
                                }
                            }
                            // Clearing and refilling in place keeps the adapter's reference to
                            // list valid.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    list.clear();
                                    list.addAll(newList);
                                    myAdapter.notifyDataSetChanged();
                                }
                            });
                        } else {
                            // When the server returns an error code, its msg is toasted and the
                            // rows are emptied, so results from the previous filter do not stay on
                            // screen.
                            handler.sendMessage(handler.obtainMessage(2, msg));
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    list.clear();
                                    myAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // For a body that cannot be parsed, only a toast is shown and the current
                        // rows are left unchanged.
                        handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
                    }
                } else {
                    // The body is never read on this path, so it is closed here; the toast shows
                    // the HTTP reason phrase.
                    response.body().close();
                    handler.sendMessage(handler.obtainMessage(2, response.message()));
                }
            }
        });
    }

    //删除请求
    public void deleteRecord(String r_id) {
        // Follows the same dialog, status check and code check steps as loadRecords, but it does
        // not change list itself.
        handler.sendEmptyMessage(0);
        // local so the list URL used by loadRecords is kept
        String url = "https://app.example/api/v2-bank-audit-del/" + r_id + "/" + user_id + "/" + token;
        OkHttpClient okHttpClient = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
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
                        JSONObject jsonObject = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        int code = jsonObject.getInt("code");
                        String msg = jsonObject.optString("msg");
                        Log.i("jsonObject", jsonObject.toString());
                        if (code == 200) {
                            // Success goes through what-code 4, which toasts msg and then calls
                            // loadRecords, so the deleted row disappears only after the refetch.
                            handler.sendMessage(handler.obtainMessage(4, msg));
                        } else {
                            handler.sendMessage(handler.obtainMessage(2, msg));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
                    }
                } else {
                    response.body().close();
                    handler.sendMessage(handler.obtainMessage(2, response.message()));
                }
            }
        });
    }

    //设置适配器
    public void setMyAdapter() {
        recyclerView = (SwipeMenuRecyclerView) findViewById(R.id.recyclerView);
        // Rows are laid out in a vertical list.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        myAdapter = new XXCZ4Activity.MyAdapter(context, list);
        //设置菜单创建器
        recyclerView.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
                // View type 1 comes from getItemViewType for rows whose auditType is "0". Only
                // those rows get a right-side delete button; other rows get no swipe menu.
                if (viewType == 1) {
                    SwipeMenuItem deleteItem = new SwipeMenuItem(context)
                            .setBackground(R.color.app_red)
                            .setText("删除")
                            .setTextColor(getResources().getColor(R.color.app_white))
                            .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                            .setWidth(200);
                    swipeRightMenu.addMenuItem(deleteItem);
                }
            }
        });
        //设置菜单的监听事件
        recyclerView.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                // The menu is closed before the request starts, so the row slides back while the
                // delete is pending.
                menuBridge.closeMenu();
                int direction = menuBridge.getDirection();
                int adapterPosition = menuBridge.getAdapterPosition();
                int menuPosition = menuBridge.getPosition();
                // The adapter position indexes the shared list to find the row's r_id, which is
                // the id sent to the delete endpoint.
                deleteRecord(list.get(adapterPosition).getR_id());
            }
        });
        recyclerView.setAdapter(myAdapter);
    }

    //时间戳转化为时间
    public static String timeStamp2Date(String seconds, String format) {
        // A null, empty or literal "null" timestamp becomes an empty label instead of a date.
        if (seconds == null || seconds.isEmpty() || seconds.equals("null")) {
            return "";
        }
        if (format == null || format.isEmpty()) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // The value is in seconds, and appending "000" turns it into milliseconds. For example,
        // "1500000000" becomes 1500000000000 ms and is formatted in the device's default time
        // zone. Text that is not a number makes Long.valueOf throw NumberFormatException.
        return sdf.format(new Date(Long.valueOf(seconds + "000")));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with registerReceiver in initSpinners. Unregistering here stops broadcasts from
        // reaching this activity after it is destroyed.
        unregisterReceiver(updateReceiver);
    }

    public class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The reload uses whatever url the spinners last set, so it keeps the current tab and
            // status.
            loadRecords();
        }
    }

    /**
     * This holds the same List instance as the activity, so loadRecords's clear and add followed by
     * notifyDataSetChanged is enough to refresh the rows.
     */
    public class MyAdapter extends RecyclerView.Adapter<XXCZ4Activity.MyAdapter.ViewHolder> {

        Context context;
        List<XXCZ> list;

        public MyAdapter(Context context, List<XXCZ> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public XXCZ4Activity.MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false, because RecyclerView attaches the row itself.
            XXCZ4Activity.MyAdapter.ViewHolder viewHolder = new XXCZ4Activity.MyAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_xxcz_3, parent, false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(XXCZ4Activity.MyAdapter.ViewHolder holder, int position) {
            // Tapping a row opens XXCZ6Activity with that row's d_id, r_id and auditType as string
            // extras.
            holder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, XXCZ6Activity.class);
                    intent.putExtra("d_id", list.get(position).getD_id());
                    intent.putExtra("r_id", list.get(position).getR_id());
                    intent.putExtra("auditType", list.get(position).getAuditType());
                    context.startActivity(intent);
                }
            });
            holder.textView1.setText(list.get(position).getD_title());
            // Passing null as the format selects the yyyy-MM-dd HH:mm:ss default in
            // timeStamp2Date.
            holder.textView2.setText(timeStamp2Date(list.get(position).getTime(), null));
            // Only "0" counts as pending. Any other value, including "" from a missing key, is
            // shown as reviewed with the other background.
            if (list.get(position).getCorrec().equals("0")) {
                holder.textView3.setText("待审核");
                holder.textView3.setBackground(getResources().getDrawable(R.drawable.bg_corners_jfgl_2));
            } else {
                holder.textView3.setText("已审核");
                holder.textView3.setBackground(getResources().getDrawable(R.drawable.bg_corners_jfgl_4));
            }
            // Rows with no name, or with the text "null", hide the submitter line with INVISIBLE,
            // which keeps its space so rows stay the same height.
            if (!TextUtils.isEmpty(list.get(position).getUser_realname()) && !list.get(position).getUser_realname().equals("null")) {
                holder.textView4.setVisibility(View.VISIBLE);
                holder.textView4.setText("提交人：" + list.get(position).getUser_realname());
            } else {
                holder.textView4.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Mapping auditType "0" to view type 1 is what makes the swipe menu creator add a
            // delete button to only those rows.
            return list.get(position).getAuditType().equals("0") ? 1 : 0;
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout linearLayout;
            TextView textView1, textView2, textView3, textView4;

            public ViewHolder(View itemView) {
                super(itemView);
                // The child views are looked up once per holder and reused each time the holder is
                // bound to a new position.
                linearLayout = (LinearLayout) itemView.findViewById(R.id.linearLayout);
                textView1 = (TextView) itemView.findViewById(R.id.textView1);
                textView2 = (TextView) itemView.findViewById(R.id.textView2);
                textView3 = (TextView) itemView.findViewById(R.id.textView3);
                textView4 = (TextView) itemView.findViewById(R.id.textView4);
            }
        }
    }
}
