/*
 * Shows the question categories of one homework as a list and, on a tap, opens an answer screen
 * for that category. onCreate reads the role flag and challengepid from the intent and workId from
 * preferences. It then wires the list adapter borrowed from ActivityJTZY2 to the list field and
 * starts loadCategories. loadCategories fetches the categories on OkHttp's worker thread and hands
 * the outcome to the main thread as a handler message: 0 carries the parsed rows, 1 reports a
 * network failure and 2 carries text to toast. Each of the three cases hides the loading dialog
 * that loadCategories shows first.
 */
package com.elvolia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.elvolia.android.R;
import com.elvolia.bean.HomeworkSetBean2;
import com.elvolia.common.MyLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 一份作业的题目分类 (同 ActivityJTZY2 的列表)。extra position：1 = 老师 (ActivityHomeWorkSet)，点分类看学生作答
 * ActivityAnswer4；2 = 学生 (ActivityJTZY1)，点分类看题目和自己的作答 ActivityAnswer3。extra challengepid；
 * workId 在 SharedPreferences "zy" 里。
 */
public class ZY1Activity extends ActivityBase {

    ImageView imageView;
    RecyclerView recyclerView;
    ActivityJTZY2.MyAdapter myAdapter;
    /**
     * The adapter is given this list in onCreate. After that the list is only cleared and refilled
     * in place, never reassigned, and the tap handler reads rows from it by index.
     */
    List<HomeworkSetBean2> list = new ArrayList<>();
    Context context;
    Handler handler;
    /**
     * A value of 1 makes a tap open ActivityAnswer4; any other value opens ActivityAnswer3.
     */
    int position;
    String challengepid;
    /**
     * This is null when the "zy" preferences hold no workId. It is forwarded unchanged with every
     * tap.
     */
    String workId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jtzy2);
        imageView = (ImageView) findViewById(R.id.imageView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        context = this;
        // If the extra is absent, the default of 2 makes taps open ActivityAnswer3.
        position = getIntent().getIntExtra("position", 2);
        challengepid = getIntent().getStringExtra("challengepid");
        workId = getSharedPreferences("zy", MODE_PRIVATE).getString("workId", null);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        myAdapter = new ActivityJTZY2.MyAdapter(context, list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(myAdapter);
        myAdapter.setOnClickListener(new ActivityJTZY2.MyAdapter.OnClickListener() {
            @Override
            public void onClick(View view, int i, HomeworkSetBean2 homeworkSetBean2) {
                // Only the exact value 1 chooses ActivityAnswer4, so 0, 2 or the default all lead
                // to ActivityAnswer3.
                Intent intent = new Intent(context, position == 1 ? ActivityAnswer4.class : ActivityAnswer3.class);
                // The row is looked up in list by the position i; the homeworkSetBean2 argument is
                // not read.
                intent.putExtra("categoryId", list.get(i).getCategoryId());
                intent.putExtra("categoryName", list.get(i).getCategoryName());
                intent.putExtra("workId", workId);
                startActivity(intent);
            }
        });

        // The handler is created on the main thread inside onCreate, so handleMessage, and with it
        // every list and dialog change, runs on the UI thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        hideLoadingDialog();
                        // Clearing before addAll makes a reload replace the rows instead of
                        // appending. For example, 3 old rows plus 2 fetched rows leave 2 rows.
                        list.clear();
                        // This cast is unchecked. For message 0, msg.obj is always the ArrayList
                        // of HomeworkSetBean2 built in onResponse.
                        list.addAll((List<HomeworkSetBean2>) msg.obj);
                        myAdapter.notifyDataSetChanged();
                        break;
                    case 1:
                        hideLoadingDialog();
                        // A network failure only closes the dialog: no toast is shown and the rows
                        // stay as they were.
                        break;
                    case 2:
                        hideLoadingDialog();
                        Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
        // This call must come after handler is assigned, because the request callbacks post to it.
        loadCategories();
    }

    /**
     * 获取作业的题目分类
     */
    public void loadCategories() {
        // Each callback path below sends exactly one message, and each message case hides this
        // dialog again.
        showLoadingDialog();
        String url = "https://app.example/AppApi.php/V2/Work/workTcategory" + "?challengepid=" + challengepid;
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).get().build();
        Log.i("url", url);
        Call call = okHttpClient.newCall(request);
        // enqueue returns at once and the callbacks run on an OkHttp worker thread, which is why
        // results travel through handler instead of touching views here.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only HTTP 200 is parsed. Any other status sends message 2 with the response's
                // status message as the toast text.
                if (response.code() == 200) {
                    try {
                        // The body is read in full and decoded as UTF-8 before JSON parsing.
                        JSONObject jsonObject = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        MyLog.info(jsonObject);
                        // getInt and getString throw if code or msg is missing, and the catch
                        // below turns that into a toast via message 2.
                        int code = jsonObject.getInt("code");
                        String msg = jsonObject.getString("msg");
                        // This is the service's own code inside the JSON, checked separately from
                        // the HTTP status. Any value other than 200 shows msg.
                        if (code == 200) {
                            List<HomeworkSetBean2> data = new ArrayList<>();
                            JSONArray array = jsonObject.getJSONArray("data");
                            // Each element must carry categoryId and categoryName, or the whole
                            // parse fails and no rows change. An empty array yields an empty list,
                            // which clears the rows. Three elements yield three beans in the same
                            // order.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject o = array.getJSONObject(i);
                                HomeworkSetBean2 bean = new HomeworkSetBean2();
                                bean.setCategoryId(o.getString("categoryId"));
                                bean.setCategoryName(o.getString("categoryName"));
                                data.add(bean);
                            }
                            handler.sendMessage(handler.obtainMessage(0, data));
                        } else {
                            handler.sendMessage(handler.obtainMessage(2, msg));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
                    }
                } else {
                    response.close();
                    handler.sendMessage(handler.obtainMessage(2, response.message()));
                }
            }
        });
    }
}
