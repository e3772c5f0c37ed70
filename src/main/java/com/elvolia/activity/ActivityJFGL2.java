/*
 * Fetches a list of target records from a remote service and shows them in a RecyclerView,
 * filtered by a role spinner and a status spinner. Changing either spinner, or receiving an
 * "update" broadcast, updates the filter fields and calls loadAdditionalList, which sends an
 * asynchronous GET. The OkHttp callback never touches views; it posts numbered messages to a
 * main-thread Handler that shows or hides the loading dialog, shows toasts, opens the login screen
 * or swaps in the new rows. The activity and MyAdapter share one list instance, which is only
 * changed by the handler, so initViews must run before any load and setMyAdapter before the first
 * row message is handled.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elvolia.android.R;
import com.elvolia.bean.ActivityJFGL3Bean;
import com.elvolia.common.MyLog;
import com.elvolia.util.DataString;
import com.elvolia.util.UtilString;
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

public class ActivityJFGL2 extends ActivityBase {
    ImageView imageView;
    TextView textView;
    Spinner spinner1;
    Spinner spinner2;
    RecyclerView recyclerView;
    MyAdapter myAdapter;
    LinearLayoutManager linearLayoutManager;
    BR updateReceiver;
    /**
     * This placeholder is replaced in initViews by the handler that actually handles messages, so loadAdditionalList must
     * not run before initViews or its messages would be dropped.
     */
    Handler handler = new Handler();
    /**
     * Path segment for the role filter: "0", "1" or "2", set from the label chosen in spinner1.
     */
    String articleType = "0";
    /**
     * Path segment for the status filter, always one of statusValues.
     */
    String articleSh = "0";
    /**
     * statusLabels and statusValues are parallel arrays: the label at spinner position i sends the
     * value at index i.
     */
    String[] statusLabels = new String[]{"全部", "未通过", "已通过"};
    String[] statusValues = new String[]{"0", "1", "2"};
    String userId;
    String token;
    String adminid;
    String admin_auditnum;
    String admin_permissionsnum;
    UtilSharedPreferences sharedPreferences;
    /**
     * MyAdapter holds this same instance, so it is only refilled in place and never reassigned; a
     * new list here would leave the adapter showing stale rows.
     */
    List<ActivityJFGL3Bean> activityJFGL3BeanList = new ArrayList<>();
    Context context;
    /**
     * Built in initViews from two stored flags, so its length is 1, 2 or 3; spinner1 positions
     * index into it and not into a fixed table.
     */
    String[] menuItems;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jfgl_2);
        initViews();
        setListeners();
        loadAdditionalList();
        // The first load from loadAdditionalList runs before the adapter exists. This is fine because its result
        // arrives later as a message on the main thread, after onCreate has finished and myAdapter
        // is set.
        setMyAdapter();
    }

    public void initViews() {
        imageView = findViewById(R.id.imageView);
        textView = findViewById(R.id.textView);
        spinner1 = findViewById(R.id.spinner1);
        spinner2 = findViewById(R.id.spinner2);
        recyclerView = findViewById(R.id.recyclerView);

        context = this;
        sharedPreferences = new UtilSharedPreferences(this);
        admin_auditnum = sharedPreferences.getAdmin_auditnum();
        admin_permissionsnum = sharedPreferences.getAdmin_permissionsnum();
        Log.i("admin_auditnum", admin_auditnum);
        Log.i("admin_permissionsnum", admin_permissionsnum);
        // The four branches cover every combination of the two flags. For example, auditnum "1"
        // and permissionsnum "3" give the first two labels only, so spinner position 1 then means
        // the second label.
        if (admin_auditnum.equals("1") && admin_permissionsnum.equals("2")) {
            menuItems = new String[]{"我的目标", "检查", "审核"};
        } else if (admin_auditnum.equals("1") && !admin_permissionsnum.equals("2")) {
            menuItems = new String[]{"我的目标", "检查"};
        } else if (!admin_auditnum.equals("1") && admin_permissionsnum.equals("2")) {
            menuItems = new String[]{"我的目标", "审核"};
        } else {
            menuItems = new String[]{"我的目标"};
        }
        ArrayAdapter<String> stringArrayAdapter1 = new ArrayAdapter<>(context, R.layout.item_spinselect2, menuItems);
        stringArrayAdapter1.setDropDownViewResource(R.layout.item_dialogspinselect);
        spinner1.setAdapter(stringArrayAdapter1);
        ArrayAdapter<String> stringArrayAdapter2 = new ArrayAdapter<>(context, R.layout.item_spinselect2, statusLabels);
        stringArrayAdapter2.setDropDownViewResource(R.layout.item_dialogspinselect);
        spinner2.setAdapter(stringArrayAdapter2);

        // Every broadcast with action "update" sent to this context while the activity is alive
        // triggers a reload with the current filter values.
        updateReceiver = new BR();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("update");
        registerReceiver(updateReceiver, intentFilter);

        //处理接受的消息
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
                        Toast.makeText(context, getResources().getString(R.string.token_is_null), Toast.LENGTH_SHORT).show();
                        // The "position" extra is set to "other" for the login screen; this
                        // activity stays open under it.
                        Intent intent = new Intent(context, ActivityLogin.class);
                        intent.putExtra("position", "other");
                        startActivity(intent);
                        // The stored leave value is set to null after the login screen is started.
                        sharedPreferences.setLeave(null);
                        break;
                    case 4:
                        List<ActivityJFGL3Bean> activityJFGL3BeanList2 = (List<ActivityJFGL3Bean>) msg.obj;
                        // The incoming list replaces the old rows in place, so the adapter's
                        // reference stays valid; on an empty list the clear is just skipped.
                        if (activityJFGL3BeanList.size() > 0) {
                            activityJFGL3BeanList.clear();
                        }
                        activityJFGL3BeanList.addAll(activityJFGL3BeanList2);
                        myAdapter.notifyDataSetChanged();
                        break;
                }
            }
        };
    }

    public void setListeners() {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the header text opens ActivityJFGL4 with no extras.
                Intent intent = new Intent(context, ActivityJFGL4.class);
                startActivity(intent);
            }
        });

        // Position 0 is selected before the listener is attached, so the first selection does not
        // trigger a second load on top of the one loadAdditionalList starts from onCreate.
        spinner1.setSelection(0, true);
        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The label text is matched, not the position, because the menu changes with
                // permissions. With a menu of only the first and third labels, position 1 falls to
                // the else branch and gives "2".
                if (menuItems[i].equals("我的目标")) {
                    articleType = "0";
                } else if (menuItems[i].equals("检查")) {
                    articleType = "1";
                } else {
                    articleType = "2";
                }
                loadAdditionalList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinner2.setSelection(0, true);
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The position maps straight to the value, so position 2 sends "2".
                articleSh = statusValues[i];
                loadAdditionalList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Shows loading, reads credentials from preferences, builds the request URL from the current
     * filters and enqueues it. It returns at once; the result comes back only through handler
     * messages, so it must not run before initViews replaces the placeholder handler.
     */
    public void loadAdditionalList() {
        handler.sendEmptyMessage(0);

        // Credentials are read again on every call, so a token saved after a new login is used on
        // the next reload without restarting the activity.
        userId = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();
        adminid = sharedPreferences.getUser_admin();

        // Path order is type, status, admin id, user id, token; all five are joined with "/" as
        // they are, without encoding.
        final String finterface = "https://ios.learning-platform.example/api/v2-additional-list/" + articleType + "/" + articleSh + "/" + adminid + "/" + userId + "/" + token;
        // A new client is built for each load; a quick spinner change can start a second request
        // while the first is still in flight, and whichever finishes last fills the list.
        OkHttpClient okHttpClient = new OkHttpClient();
        final Request request = new Request.Builder().url(finterface).get().build();
        // the token is the last path segment; keep it out of the log
        MyLog.info(finterface.substring(0, finterface.lastIndexOf('/') + 1) + "***");
        Call call = okHttpClient.newCall(request);
        // Both callbacks run on an OkHttp worker thread, so every UI effect goes through a handler
        // message.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure only the loading dialog is hidden; no message is shown and
                // the old rows stay.
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Loading is hidden before the body is parsed, so it closes for every HTTP status.
                handler.sendEmptyMessage(1);

                // Only HTTP 200 bodies are parsed; any other status toasts the HTTP reason phrase.
                if (response.code() == 200) {
                    try {
                        JSONObject responseJson = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        Log.i("responseJson", responseJson.toString());
                        // getInt throws if "code" is missing or not numeric; the catch below turns
                        // that into a toast with the exception message.
                        int code = responseJson.getInt("code");
                        String msg = responseJson.optString("msg");

                        if (code == 200) {
                            List<ActivityJFGL3Bean> activityJFGL3BeanList2 = new ArrayList<>();
                            JSONArray jsonArray2 = responseJson.getJSONArray("data");
                            // Walks the array from the end, so rows appear in reverse server
                            // order: data [a, b, c] is shown as c, b, a.
                            for (int i = jsonArray2.length() - 1; i > -1; i--) {
                                ActivityJFGL3Bean activityJFGL3Bean = new ActivityJFGL3Bean();
                                JSONObject jsonObject2 = jsonArray2.getJSONObject(i);
                                // optString returns an empty string for absent keys, so a missing
                                // field becomes "" in the bean, not null.
                                String targetId = jsonObject2.optString("targetId");
                                String targetTitle = jsonObject2.optString("targetTitle");
                                String targetUser = jsonObject2.optString("targetUser");
                                String targetUserId = jsonObject2.optString("targetUserId");
                                String targetLevel = jsonObject2.optString("targetLevel");
                                String targetLevelName = jsonObject2.optString("targetLevelName");
                                String targetAddtime = jsonObject2.optString("targetAddtime");
                                String targetTitletime = jsonObject2.optString("targetTitletime");
                                String targetConfirm = jsonObject2.optString("targetConfirm");
                                String targetTotal = jsonObject2.optString("targetTotal");
                                String targetQttotal = jsonObject2.optString("targetQttotal");
                                String targetShuser = jsonObject2.optString("targetShuser");
                                String targetSuffix = jsonObject2.optString("targetSuffix");
                                String targetType = jsonObject2.optString("targetType");
                                activityJFGL3Bean.setTargetId(targetId);
                                activityJFGL3Bean.setTargetTitle(targetTitle);
                                activityJFGL3Bean.setTargetUser(targetUser);
                                activityJFGL3Bean.setTargetUserId(targetUserId);
                                activityJFGL3Bean.setTargetLevel(targetLevel);
                                activityJFGL3Bean.setTargetLevelName(targetLevelName);
                                activityJFGL3Bean.setTargetAddtime(targetAddtime);
                                activityJFGL3Bean.setTargetTitletime(targetTitletime);
                                activityJFGL3Bean.setTargetConfirm(targetConfirm);
                                activityJFGL3Bean.setTargetTotal(targetTotal);
                                activityJFGL3Bean.setTargetQttotal(targetQttotal);
                                activityJFGL3Bean.setTargetShuser(targetShuser);
                                activityJFGL3Bean.setTargetSuffix(targetSuffix);
                                activityJFGL3Bean.setTargetType(targetType);

                                activityJFGL3BeanList2.add(activityJFGL3Bean);
                            }
                            // The fresh list is handed over whole and swapped in on the main
                            // thread, so the shared list is never touched from this worker thread.
                            Message message = handler.obtainMessage();
                            message.what = 4;
                            message.obj = activityJFGL3BeanList2;
                            handler.sendMessage(message);
                        } else if (code == 30000 || code == 30001 || code == 30002 || code == 30003) {
                            handler.sendEmptyMessage(3);
                        } else {
                            // Any other service code toasts the service's "msg" text, which is ""
                            // when the key is absent.
                            Message message = handler.obtainMessage();
                            message.what = 2;
                            message.obj = msg;
                            handler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        // Parse and read errors show the exception message; if that message is
                        // null the toast gets no text.
                        Message message = handler.obtainMessage();
                        message.what = 2;
                        message.obj = e.getMessage();
                        handler.sendMessage(message);
                    }
                } else {
                    Message message = handler.obtainMessage();
                    message.what = 2;
                    message.obj = response.message();
                    handler.sendMessage(message);
                    response.close();
                }
            }
        });
    }

    /**
     * Binds the layout manager and an adapter over the shared list. A row tap opens ActivityJFGL6
     * with that row's targetId and targetUserId.
     */
    public void setMyAdapter() {
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        myAdapter = new MyAdapter(context, activityJFGL3BeanList);
        recyclerView.setAdapter(myAdapter);
        myAdapter.setOnClickListener(new MyAdapter.OnClickListener() {
            @Override
            public void onClick(View v, int position, ActivityJFGL3Bean info) {
                Intent intent = new Intent(context, ActivityJFGL6.class);
                // The position comes from the adapter, which reads the same list, so indexing
                // activityJFGL3BeanList here returns the tapped row.
                intent.putExtra("targetId", activityJFGL3BeanList.get(position).getTargetId());
                intent.putExtra("targetUserId", activityJFGL3BeanList.get(position).getTargetUserId());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registerReceiver call in initViews. Each onCreate registers exactly one
        // receiver, which is released here.
        unregisterReceiver(updateReceiver);
    }

    /**
     * Inner, not static, so onReceive can call loadAdditionalList on the owning activity; the
     * intent's extras are ignored.
     */
    public class BR extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadAdditionalList();
        }
    }

    /**
     * Shows the list it was given and keeps no copy of it, so changes made by the owner appear
     * after a notify call. Row taps and long presses are passed to the listeners set on it, if
     * any.
     */
    static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        Context context;
        List<ActivityJFGL3Bean> list;
        OnClickListener listener;
        OnLongClickListener longListener;

        public void setOnClickListener(OnClickListener listener) {
            this.listener = listener;
        }

        public void setOnLongClickListener(OnLongClickListener longListener) {
            this.longListener = longListener;
        }

        public MyAdapter(Context context, List<ActivityJFGL3Bean> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder holder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_activity_jfgl_2, parent, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            holder.textView1.setText(list.get(position).getTargetUser());
            // Three suffix values each pick their own background and show the suffix text. Any
            // other suffix uses the fourth background and shows targetTotal instead, so such a row
            // shows a number where the others show a status word.
            if (list.get(position).getTargetSuffix().equals("待评分")) {
                holder.textView2.setBackground(context.getResources().getDrawable(R.drawable.bg_corners_jfgl_1));
                holder.textView2.setText(list.get(position).getTargetSuffix());
            } else if (list.get(position).getTargetSuffix().equals("待检查")) {
                holder.textView2.setBackground(context.getResources().getDrawable(R.drawable.bg_corners_jfgl_2));
                holder.textView2.setText(list.get(position).getTargetSuffix());
            } else if (list.get(position).getTargetSuffix().equals("待审核")) {
                holder.textView2.setBackground(context.getResources().getDrawable(R.drawable.bg_corners_jfgl_3));
                holder.textView2.setText(list.get(position).getTargetSuffix());
            } else {
                holder.textView2.setBackground(context.getResources().getDrawable(R.drawable.bg_corners_jfgl_4));
                holder.textView2.setText(list.get(position).getTargetTotal());
            }
            holder.textView3.setText(list.get(position).getTargetTitletime());
            // targetAddtime is passed to UtilString.timeStamp2Date with a null second argument,
            // and the result is shown as the row's date.
            holder.textView4.setText(UtilString.timeStamp2Date(list.get(position).getTargetAddtime(), null));
            // The action area is shown only when all three hold: the row belongs to the stored
            // admin id, its suffix is the first of the three values, and DataString.StringData()
            // returns one of three values. INVISIBLE keeps its layout space, so row height does
            // not change.
            if (list.get(position).getTargetUserId().equals(holder.adminId) && list.get(position).getTargetSuffix().equals("待评分") && (DataString.StringData().equals("一") || DataString.StringData().equals("二") || DataString.StringData().equals("三"))) {
                holder.relativeLayout.setVisibility(View.VISIBLE);
            } else {
                holder.relativeLayout.setVisibility(View.INVISIBLE);
            }

            // A new listener is set on every bind, so a recycled holder always opens ActivityJFGL5
            // with the targetId of the row it was last bound to.
            holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ActivityJFGL5.class);
                    intent.putExtra("targetId", list.get(position).getTargetId());
                    context.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Each holder reads the admin id from preferences once, when it is created, and uses it
         * for every later bind.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView textView1;
            TextView textView2;
            TextView textView3;
            TextView textView4;
            RelativeLayout relativeLayout;
            UtilSharedPreferences sharedPreferences;
            String adminId;

            public ViewHolder(View view) {
                super(view);
                textView1 = view.findViewById(R.id.textView1);
                textView2 = view.findViewById(R.id.textView2);
                textView3 = view.findViewById(R.id.textView3);
                textView4 = view.findViewById(R.id.textView4);
                relativeLayout = view.findViewById(R.id.relativeLayout);
                sharedPreferences = new UtilSharedPreferences(context);
                adminId = sharedPreferences.getUser_admin();

                // getLayoutPosition is read at tap time, so the index matches the row as it is
                // currently laid out, not as it was when the holder was created.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onClick(view, getLayoutPosition(), list.get(getLayoutPosition()));
                        }
                    }
                });

                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (longListener != null) {
                            longListener.OnLongClick(view, getLayoutPosition(), list.get(getLayoutPosition()));
                        }
                        // Returns true even with no listener, so a long press is always consumed
                        // and the plain click handler does not fire after it.
                        return true;
                    }
                });
            }
        }

        /**
         * Gets the tapped view, its layout position and the bean at that position in the adapter's
         * list.
         */
        public interface OnClickListener {
            public void onClick(View v, int position, ActivityJFGL3Bean info);
        }

        public interface OnLongClickListener {
            public void OnLongClick(View v, int position, ActivityJFGL3Bean info);
        }
    }
}
