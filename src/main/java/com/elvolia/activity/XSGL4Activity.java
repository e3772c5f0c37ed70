/*
 * Fetches one student's knowledge points for one course and lists them, each row carrying five
 * links to detail screens. onCreate reads the extras, builds the handler and adapter, then calls
 * loadKnowledgeList. The OkHttp callback runs off the main thread and only posts messages, and
 * only the handler changes list, so the RecyclerView sees changes on the UI thread. Each link
 * passes the point's ids, plus this screen's student and course, through open.
 */
package com.elvolia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elvolia.android.R;
import com.elvolia.serializable.F4Serializable;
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
 * One course of a student, picked in XSGL3Activity (extras student and c_id): the course's
 * knowledge points. Each opens, for that student, 薄弱知识点 (XSGL5Activity), 学习习惯
 * (XSGL6Activity) and the answer records (XSGL7Activity, f "1" choice, "2" short answer, "3"
 * logic) with the ids of the student's first record of each kind.
 */
public class XSGL4Activity extends ActivityBase {
    RecyclerView recyclerView;
    MyAdapter myAdapter;

    Context context;
    Handler handler;
    UtilSharedPreferences sharedPreferences;
    /**
     * student and c_id come from the intent and stay fixed, while userId and token are re-read
     * from preferences on each load.
     */
    String userId, token, student, c_id;

    /**
     * Shared by the handler and the adapter. Only message 4 replaces its contents, clearing first
     * so that a reload does not append duplicates.
     */
    List<F4Serializable> list = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xsgl_4);
        recyclerView = findViewById(R.id.recyclerView);
        context = this;
        sharedPreferences = new UtilSharedPreferences(context);
        student = getIntent().getStringExtra("student");
        c_id = getIntent().getStringExtra("c_id");

        // 0 shows and 1 hides the loading dialog, 2 toasts msg.obj, 3 handles an invalid token,
        // 4 shows the knowledge points in msg.obj.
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
                    // Opens ActivityLogin with position "other" and clears the stored leave value.
                    // This screen does not finish, so it stays underneath.
                    case 3:
                        Toast.makeText(context, getResources().getString(R.string.token_is_null), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(context, ActivityLogin.class);
                        intent.putExtra("position", "other");
                        startActivity(intent);
                        sharedPreferences.setLeave(null);
                        break;
                    case 4:
                        list.clear();
                        list.addAll((List<F4Serializable>) msg.obj);
                        myAdapter.notifyDataSetChanged();
                        break;
                }
            }
        };

        // The adapter is attached before loading starts, so the list shows empty until message 4
        // arrives.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        myAdapter = new MyAdapter();
        recyclerView.setAdapter(myAdapter);
        loadKnowledgeList();
    }

    public void loadKnowledgeList() {
        // Message 0 opens the loading dialog. Every path through the callback sends 1 first, so
        // the dialog closes on failure, on an error status and on success alike.
        handler.sendEmptyMessage(0);
        userId = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();
        // The four query values are appended as they are; a null extra or preference value becomes
        // the text "null" in the query.
        String url = "https://api.example/api/V2/StudentManage/knowledgeList?user_id=" + userId + "&token=" + token
                + "&student=" + student + "&c_id=" + c_id;
        Request request = new Request.Builder().url(url).get().build();
        // only the path is logged, without the token
        Log.i("url", request.url().encodedPath());
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(1);
                // A non-200 HTTP status toasts the status message and closes the body, since the
                // body is not read on this path.
                if (response.code() != 200) {
                    handler.sendMessage(handler.obtainMessage(2, response.message()));
                    response.body().close();
                    return;
                }
                try {
                    // The body is read whole and decoded as UTF-8 before parsing; a body that is
                    // not a JSON object lands in the catch and is toasted.
                    JSONObject responseJson = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                    // optInt gives 0 when code is missing, which falls to the last branch and
                    // toasts msg.
                    int code = responseJson.optInt("code");
                    if (code == 200) {
                        List<F4Serializable> datas = new ArrayList<>();
                        JSONArray data = responseJson.optJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject jsonObject = data.optJSONObject(i);
                            F4Serializable f4Serializable = new F4Serializable();
                            // optString yields an empty string for a missing key, so a point
                            // without, for example, saq_id still appears and passes "" on.
                            f4Serializable.setXkn_id(jsonObject.optString("xkn_id"));
                            f4Serializable.setXkn_title(jsonObject.optString("xkn_title"));
                            f4Serializable.setIssue_id(jsonObject.optString("issue_id"));
                            f4Serializable.setSaq_id(jsonObject.optString("saq_id"));
                            f4Serializable.setLogic_id(jsonObject.optString("logic_id"));
                            datas.add(f4Serializable);
                        }
                        handler.sendMessage(handler.obtainMessage(4, datas));
                    } else if (code == 30000 || code == 30001 || code == 30002 || code == 30003) {
                        handler.sendEmptyMessage(3);
                    } else {
                        handler.sendMessage(handler.obtainMessage(2, responseJson.optString("msg")));
                    }
                } catch (Exception e) {
                    // Parse errors and anything else thrown while reading are reported as a toast
                    // of the exception message.
                    e.printStackTrace();
                    handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
                }
            }
        });
    }

    /** Opens a records screen for the student's knowledge point; f picks XSGL7Activity's kind. */
    public void open(Class<?> cls, F4Serializable point, String f) {
        // Every target gets the same seven extras; XSGL5Activity and XSGL6Activity receive f as
        // null.
        Intent intent = new Intent(context, cls);
        intent.putExtra("student", student);
        intent.putExtra("c_id", c_id);
        intent.putExtra("k_id", point.getXkn_id());
        intent.putExtra("f", f);
        intent.putExtra("issue_id", point.getIssue_id());
        intent.putExtra("saq_id", point.getSaq_id());
        intent.putExtra("logic_id", point.getLogic_id());
        startActivity(intent);
    }

    /**
     * Reads list directly, so it reflects whatever the handler last stored; rows show only
     * xkn_title.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_activity_xsgl_4, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.textView.setText(list.get(position).getXkn_title());
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView textView;

            ViewHolder(View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.textView);
                // The five links are wired once per holder, not once per bind, and resolve their
                // point at click time, so a recycled holder opens the point it currently shows.
                link(R.id.textView1, XSGL5Activity.class, null);
                link(R.id.textView2, XSGL6Activity.class, null);
                link(R.id.textView3, XSGL7Activity.class, "1");
                link(R.id.textView4, XSGL7Activity.class, "2");
                link(R.id.textView5, XSGL7Activity.class, "3");
            }

            void link(int id, final Class<?> cls, final String f) {
                itemView.findViewById(id).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // For example, tapping textView4 on the third row opens XSGL7Activity with
                        // f "2" and the ids of list item 2.
                        open(cls, list.get(getLayoutPosition()), f);
                    }
                });
            }
        }
    }
}
