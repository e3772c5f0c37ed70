/*
 * Loads a points ranking from the server and shows it as a list whose period the spinner picks.
 * onCreate wires the views and a main-thread Handler, fills the spinner, then calls loadRanking
 * once; each later spinner choice stores a new type and calls it again. loadRanking runs the
 * request on OkHttp's thread and reports only through Handler messages: 0 and 1 show and hide the
 * loading dialog, 2 shows a toast, 3 sends the user to ActivityLogin, and 4 replaces the rows. The
 * adapter and the activity share one list, which message 4 refills in place.
 */
package com.elvolia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elvolia.android.R;
import com.elvolia.bean.ActivityJFGL1Bean;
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

/**
 * 榜主明细: the points ranking of ActivityJFGL1 as a full list, by total, month or week.
 */
public class ActivityBZMX extends ActivityBase {

    Spinner spinner;
    RecyclerView recyclerView;
    Context context;
    Handler handler = new Handler();
    UtilSharedPreferences sharedPreferences;
    String userId, token, adminid;
    /**
     * types and items are parallel arrays indexed by spinner position: position 1 shows 月榜 and
     * sends "month".
     */
    String[] types = {"sum", "month", "week"};
    String[] items = {"总榜", "月榜", "周榜"};
    /**
     * Starts as types[0] to match the spinner's initial selection, so the first load fetches the
     * total ranking.
     */
    String type = "sum";
    List<ActivityJFGL1Bean> list = new ArrayList<>();
    MyAdapter myAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bzmx);

        initViews();

        initSpinner();

        loadRanking();
    }

    public void initViews() {
        context = this;
        sharedPreferences = new UtilSharedPreferences(context);
        spinner = (Spinner) findViewById(R.id.spinner);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        // Created in onCreate on the main thread, so handleMessage runs there and may touch views;
        // the network callbacks reach the UI only through it. It must exist before loadRanking
        // runs, because loadRanking sends to it at once.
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
                        Intent intent = new Intent(context, ActivityLogin.class);
                        intent.putExtra("position", "other");
                        startActivity(intent);
                        sharedPreferences.setLeave(null);
                        break;
                    case 4:
                        // Clears and refills the same list object the adapter holds instead of
                        // assigning a new one, so notifyDataSetChanged sees the new rows.
                        list.clear();
                        list.addAll((List<ActivityJFGL1Bean>) msg.obj);
                        myAdapter.notifyDataSetChanged();
                        break;
                }
            }
        };

        myAdapter = new MyAdapter(context, list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(myAdapter);
    }

    public void initSpinner() {
        ArrayAdapter adapter = new ArrayAdapter(context, R.layout.item_spinselect2, items);
        adapter.setDropDownViewResource(R.layout.item_dialogspinselect);
        spinner.setAdapter(adapter);
        // The selection is set before the listener is attached, so this call reaches no listener
        // and the first load comes only from onCreate.
        spinner.setSelection(0, true);
        spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The spinner position indexes types, e.g. 周榜 at position 2 gives "week", which
                // the reload puts into the request path.
                type = types[i];
                loadRanking();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    //加分排行
    public void loadRanking() {
        // Shows the loading dialog before the request; both callbacks send 1 to hide it, whatever
        // the outcome.
        handler.sendEmptyMessage(0);
        // Credentials are read again on each call, so a value stored in the preferences since the
        // last load applies to this one.
        userId = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();
        adminid = sharedPreferences.getUser_admin();
        // The path carries type, admin id, user id and token in that order; e.g. the month period
        // gives a path ending in month/{adminid}/{userId}/{token}.
        String finterface = "https://ios.appserver.example/api/v2-additional-ranking/" + type + "/" + adminid + "/" + userId + "/" + token;
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(finterface).get().build();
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
                // Only HTTP 200 is parsed, and the JSON then carries its own code: 200 builds the
                // rows, the four codes 30000 to 30003 send the user to login, and anything else
                // shows msg.
                if (response.code() == 200) {
                    try {
                        JSONObject responseJson = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        int code = responseJson.getInt("code");
                        String msg = responseJson.optString("msg");
                        if (code == 200) {
                            List<ActivityJFGL1Bean> beanList = new ArrayList<>();
                            JSONArray data = responseJson.getJSONArray("data");
                            // Each array element becomes one bean; optString gives empty text for
                            // a missing field, so a partial row still shows. The list is built off
                            // the main thread and handed over whole by message 4.
                            for (int i = 0; i < data.length(); i++) {
                                ActivityJFGL1Bean activityJFGL1Bean = new ActivityJFGL1Bean();
                                JSONObject object = data.getJSONObject(i);
                                activityJFGL1Bean.setAdminNumber(object.optString("adminNumber"));
                                activityJFGL1Bean.setAdminName(object.optString("adminName"));
                                activityJFGL1Bean.setAdminSum(object.optString("adminSum"));
                                activityJFGL1Bean.setAdminAdditional(object.optString("adminAdditional"));
                                activityJFGL1Bean.setAdminSummation(object.optString("adminSummation"));
                                beanList.add(activityJFGL1Bean);
                            }
                            handler.sendMessage(handler.obtainMessage(4, beanList));
                        } else if (code == 30000 || code == 30001 || code == 30002 || code == 30003) {
                            handler.sendEmptyMessage(3);
                        } else {
                            handler.sendMessage(handler.obtainMessage(2, msg));
                        }
                    } catch (Exception e) {
                        // A body that is not JSON, or lacks code or data, lands here and its
                        // exception message is shown as a toast.
                        handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
                    }
                } else {
                    // Closes the unread body before reporting the HTTP status message.
                    response.body().close();
                    handler.sendMessage(handler.obtainMessage(2, response.message()));
                }
            }
        });
    }

    static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        Context context;
        List<ActivityJFGL1Bean> list;

        public MyAdapter(Context context, List<ActivityJFGL1Bean> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against parent without attaching, because the RecyclerView adds the row
            // itself.
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_activity_bzmx, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The three figures in the order ActivityJFGL1 shows them.
            holder.textView1.setText(list.get(position).getAdminNumber());
            holder.textView2.setText(list.get(position).getAdminName());
            holder.textView3.setText(list.get(position).getAdminSummation());
            holder.textView4.setText(list.get(position).getAdminAdditional());
            holder.textView5.setText(list.get(position).getAdminSum());
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView textView1, textView2, textView3, textView4, textView5;

            public ViewHolder(View itemView) {
                super(itemView);
                textView1 = itemView.findViewById(R.id.textView1);
                textView2 = itemView.findViewById(R.id.textView2);
                textView3 = itemView.findViewById(R.id.textView3);
                textView4 = itemView.findViewById(R.id.textView4);
                textView5 = itemView.findViewById(R.id.textView5);
            }
        }
    }
}
