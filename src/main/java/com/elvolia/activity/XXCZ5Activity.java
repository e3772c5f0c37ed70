/*
 * Loads every question of one chapter into a RecyclerView, with the chapter title from the extras
 * on top. onCreate attaches the adapter to the shared list before loadQuestions runs. The OkHttp
 * callback parses the JSON into XXCZ items off the main thread, then posts a Runnable through the
 * handler that swaps them into list and notifies the adapter. The static strings helper turns JSON
 * string arrays into lists, and the nested Adapter renders each item with its images in a
 * CutomGridView.
 */
package com.elvolia.activity;

import android.content.Context;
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
import android.widget.TextView;
import android.widget.Toast;

import com.elvolia.adapter.GridViewAdapter;
import com.elvolia.android.R;
import com.elvolia.serializable.XXCZ;
import com.elvolia.view.CutomGridView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 章节内容：列出章节（d_id）的全部试题，带选项、正确答案和解析。标题为 d_title。
 */
public class XXCZ5Activity extends ActivityBase {
    Context context;
    Handler handler;
    /**
     * d_id is appended to the request path as given, while d_title is only displayed.
     */
    String d_id;
    String d_title;
    TextView textView;
    RecyclerView recyclerView;
    Adapter adapter;
    /**
     * Handed to the Adapter by reference, so after notifyDataSetChanged the RecyclerView shows
     * what the Runnable's clear and addAll left here.
     */
    List<XXCZ> list = new ArrayList<XXCZ>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xxcz5);
        context = this;
        d_id = getIntent().getStringExtra("d_id");
        d_title = getIntent().getStringExtra("d_title");
        textView = (TextView) findViewById(R.id.textView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        textView.setText(d_title);
        adapter = new Adapter(context, list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // 0: show loading, 1: hide loading, 2: toast msg.obj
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
                }
            }
        };
        // Called last, after handler exists, because loadQuestions sends message 0 through it at
        // once.
        loadQuestions();
    }

    /**
     * Loads the questions of the chapter, the same list XXCZ3Activity tests on.
     */
    public void loadQuestions() {
        // Every callback path sends 1 before anything else, so the loading dialog closes whatever
        // the outcome.
        handler.sendEmptyMessage(0);
        String url = "https://api.quizbank.example/api/v2-bank-test/" + d_id;
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).get().build();
        Log.i("url", url);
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
                // The HTTP status is checked first. Only a 200 body is parsed; other statuses
                // close the body and toast the status message.
                if (response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        // getInt throws when code is missing or cannot be read as a number, and
                        // the JSONException catch turns that into a toast; msg is optional and
                        // empty when absent.
                        int code = jsonObject.getInt("code");
                        String msg = jsonObject.optString("msg");
                        Log.i("jsonObject", jsonObject.toString());
                        if (code == 200) {
                            final List<XXCZ> data = new ArrayList<XXCZ>();
                            JSONArray array = jsonObject.optJSONArray("data");
                            // A missing or non-array data leaves the new list empty, so the shown
                            // list is cleared rather than the load failing.
                            if (array != null) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.optJSONObject(i);
                                    XXCZ xxcz = new XXCZ();
                                    xxcz.setTestTopic(object.optString("testTopic"));
                                    xxcz.setTestTypeExplain(object.optString("testTypeExplain"));
                                    xxcz.setTestCorrect(object.optString("testCorrect"));
                                    xxcz.setTestAnalysis(object.optString("testAnalysis"));
                                    // Missing option or image arrays become empty lists through
                                    // strings, so the adapter can loop over them without null
                                    // checks.
                                    xxcz.setTestOption(strings(object.optJSONArray("testOption")));
                                    xxcz.setTestImg(strings(object.optJSONArray("testImg")));
                                    data.add(xxcz);
                                }
                            }
                            // The list is replaced on the UI thread through handler.post, so the
                            // adapter never sees list change from OkHttp's background thread.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    list.clear();
                                    list.addAll(data);
                                    adapter.notifyDataSetChanged();
                                }
                            });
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

    /**
     * A null array gives an empty list, so callers get a list in every case.
     */
    static List<String> strings(JSONArray array) throws JSONException {
        List<String> strings = new ArrayList<String>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                strings.add(array.getString(i));
            }
        }
        return strings;
    }

    /**
     * One row per question: number, type and topic; images; options; correct answer and analysis.
     */
    public static class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {
        Context context;
        /**
         * The same list object the activity fills; the adapter keeps no copy of its own.
         */
        List<XXCZ> list;

        public Adapter(Context context, List<XXCZ> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_xxcz_5, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            XXCZ xxcz = list.get(position);
            // Row heading is the position plus one, the type in brackets, then the topic; for
            // example, position 0 with type 单选 and topic T reads 1、[单选]T.
            holder.textView1.setText((position + 1) + "、[" + xxcz.getTestTypeExplain() + "]" + xxcz.getTestTopic());
            // A new GridViewAdapter is made on each bind, so a recycled row shows only this
            // question's images.
            holder.cutomGridView.setAdapter(new GridViewAdapter(context, xxcz.getTestImg()));
            // Options are joined one per line and trim drops the final newline, so ["A.x", "B.y"]
            // gives "A.x\nB.y".
            StringBuilder options = new StringBuilder();
            for (String option : xxcz.getTestOption()) {
                options.append(option).append("\n");
            }
            holder.textView2.setText(options.toString().trim());
            // Visibility is set on every bind, so a recycled row never keeps the state of a
            // previous question.
            holder.textView2.setVisibility(options.length() > 0 ? View.VISIBLE : View.GONE);
            // Correct answer and analysis are shown on every row, with their labels even when the
            // values are empty.
            holder.textView3.setText("正确答案：" + xxcz.getTestCorrect());
            holder.textView4.setText("解析：" + xxcz.getTestAnalysis());
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView textView1, textView2, textView3, textView4;
            CutomGridView cutomGridView;

            public ViewHolder(View itemView) {
                super(itemView);
                textView1 = (TextView) itemView.findViewById(R.id.textView1);
                textView2 = (TextView) itemView.findViewById(R.id.textView2);
                textView3 = (TextView) itemView.findViewById(R.id.textView3);
                textView4 = (TextView) itemView.findViewById(R.id.textView4);
                cutomGridView = (CutomGridView) itemView.findViewById(R.id.cutomGridView);
            }
        }
    }
}
