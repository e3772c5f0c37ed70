/*
 * Fetches one student's study schedule for the signed-in teacher and lists it row by row. onCreate
 * reads the student id from the intent, binds the RecyclerView to a list the adapter shares,
 * creates a main-thread Handler and then calls loadStudySchedule. The request runs on OkHttp's
 * thread and reports only through Handler messages: 0 and 1 show and hide the loading dialog, 2
 * shows a toast, 3 sends the user to ActivityLogin, and 4 replaces the rows in place.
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
import android.widget.TextView;
import android.widget.Toast;

import com.elvolia.android.R;
import com.elvolia.bean.LearnProcessBean;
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
 * The study schedule of the student handed in extra "studentId", as the teacher sees it. The
 * app has no endpoint that saves a schedule, so the rows are shown as they stand.
 */
public class ActivityEditLearnProcess extends ActivityBase {

    RecyclerView recyclerView;
    Context context;
    Handler handler = new Handler();
    UtilSharedPreferences sharedPreferences;
    String userId, token, studentId;
    List<LearnProcessBean> learnProcessBeanList = new ArrayList<>();
    MyAdapter myAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_learn_process);
        context = this;
        // May be null when the extra is missing; string concatenation then puts the text "null"
        // into the query.
        studentId = getIntent().getStringExtra("studentId");
        sharedPreferences = new UtilSharedPreferences(context);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // The adapter keeps this list object, so message 4 must refill it rather than replace it.
        myAdapter = new MyAdapter(context, learnProcessBeanList);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(myAdapter);

        // Replaces the field's initial Handler before loadStudySchedule runs, so every message
        // below reaches this switch on the main thread.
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
                        learnProcessBeanList.clear();
                        learnProcessBeanList.addAll((List<LearnProcessBean>) msg.obj);
                        myAdapter.notifyDataSetChanged();
                        break;
                }
            }
        };

        loadStudySchedule();
    }

    public void loadStudySchedule() {
        // Dialog shown first; both callbacks send 1 to hide it.
        handler.sendEmptyMessage(0);
        userId = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();
        // The signed-in user id goes in twice, as teacherid and as user_id, next to the token; the
        // student id comes from the intent.
        String url = "https://api.lessons.example/AppApi.php/V2/StudentInfo/studyScheduleTeacherSee?studentid=" + studentId + "&teacherid=" + userId + "&user_id=" + userId + "&token=" + token;
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).get().build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Hidden before the body is read, so the dialog closes even when parsing fails.
                handler.sendEmptyMessage(1);
                if (response.code() == 200) {
                    try {
                        JSONObject responseJson = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        int code = responseJson.getInt("code");
                        String msg = responseJson.optString("msg");
                        // Inside an HTTP 200 the JSON code decides: 200 builds rows, 30000 to
                        // 30003 trigger the login redirect of message 3, and any other value shows
                        // msg.
                        if (code == 200) {
                            List<LearnProcessBean> list = new ArrayList<>();
                            JSONArray jsonArray = responseJson.getJSONArray("data");
                            // One bean per array element, with optString turning a missing field
                            // into empty text. The list is built on the callback thread and handed
                            // to the main thread whole.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                LearnProcessBean learnProcessBean = new LearnProcessBean();
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                learnProcessBean.setStudyContent(jsonObject.optString("studyContent"));
                                learnProcessBean.setStudySchedule(jsonObject.optString("studySchedule"));
                                learnProcessBean.setStudyRemark(jsonObject.optString("studyRemark"));
                                list.add(learnProcessBean);
                            }
                            handler.sendMessage(handler.obtainMessage(4, list));
                        } else if (code == 30000 || code == 30001 || code == 30002 || code == 30003) {
                            handler.sendEmptyMessage(3);
                        } else {
                            handler.sendMessage(handler.obtainMessage(2, msg));
                        }
                    } catch (Exception e) {
                        // Malformed JSON or a missing code or data key ends here, with the
                        // exception text as the toast.
                        handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
                    }
                } else {
                    // A non-200 status shows the HTTP reason phrase; the body is never read, only
                    // closed.
                    handler.sendMessage(handler.obtainMessage(2, response.message()));
                    response.body().close();
                }
            }
        });
    }

    static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        Context context;
        List<LearnProcessBean> list;

        public MyAdapter(Context context, List<LearnProcessBean> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The same row as FragmentLearnProcess1's list.
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_learn_process, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The first column is a running number, not a server field: the row at position 0
            // shows 1.
            holder.textView1.setText(String.valueOf(position + 1));
            holder.textView2.setText(list.get(position).getStudyContent());
            holder.textView3.setText(list.get(position).getStudySchedule());
            holder.textView4.setText(list.get(position).getStudyRemark());
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView textView1, textView2, textView3, textView4;

            public ViewHolder(View itemView) {
                super(itemView);
                textView1 = itemView.findViewById(R.id.textView1);
                textView2 = itemView.findViewById(R.id.textView2);
                textView3 = itemView.findViewById(R.id.textView3);
                textView4 = itemView.findViewById(R.id.textView4);
            }
        }
    }
}
