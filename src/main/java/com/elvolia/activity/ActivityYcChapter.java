/*
 * Fetches the full details of the course csid and shows only the sections that belong to the
 * chapter id passed in the intent. onCreate reads both extras, wires the adapter to the shared
 * list and builds the handler before loadChapterSections runs, because the request's callbacks
 * report through that handler. The background callback filters the chapter array and hands one
 * assembled bean to the handler as message 4. Message 4 then fills the header texts and replaces
 * the list contents on the main thread.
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
import com.elvolia.bean.YcKechengbiaoChapterBean;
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
 * One chapter of the course csid: the sections of the course details (as ActivityKCB2 loads
 * them) whose chapterPid is the chapterId picked in ActivityKCB2's chapter dialog.
 */
public class ActivityYcChapter extends ActivityBase {

    TextView textView1, textView2;
    RecyclerView recyclerView;
    Context context;
    Handler handler = new Handler();
    UtilSharedPreferences sharedPreferences;
    String userId, token, csid, chapterId;
    /**
     * The adapter's backing list; only the message-4 branch of the handler clears and refills it.
     */
    List<YcKechengbiaoChapterBean> list = new ArrayList<>();
    MyAdapter myAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yc_chapter);
        context = this;
        csid = getIntent().getStringExtra("csid");
        chapterId = getIntent().getStringExtra("chapterId");
        sharedPreferences = new UtilSharedPreferences(context);
        textView1 = (TextView) findViewById(R.id.textView1);
        textView2 = (TextView) findViewById(R.id.textView2);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        myAdapter = new MyAdapter(context, list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(myAdapter);

        // Bound to the main looper because it is created in onCreate. 0 and 1 show and hide the
        // loading dialog, 2 toasts msg.obj, 3 sends the user to login after an invalid token, and
        // 4 shows a chapter.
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
                        // This bean is the chapter itself: chapterP and hours go to the two
                        // headers, and its section list becomes the rows.
                        YcKechengbiaoChapterBean chapter = (YcKechengbiaoChapterBean) msg.obj;
                        textView1.setText(chapter.getChapterP());
                        textView2.setText(chapter.getHours());
                        list.clear();
                        list.addAll(chapter.getSection());
                        myAdapter.notifyDataSetChanged();
                        break;
                }
            }
        };

        loadChapterSections();
    }

    public void loadChapterSections() {
        // Message 0 comes first and both callbacks send 1 before any other message, so the dialog
        // closes before a toast or the chapter appears.
        handler.sendEmptyMessage(0);
        userId = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();
        // csid, userId and token fill the path; the server answers with the whole course, so the
        // chapter filtering happens here on the client.
        String url = "https://api.example/api/v2-material-course-details/" + csid + "/" + userId + "/" + token;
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
                handler.sendEmptyMessage(1);
                if (response.code() == 200) {
                    try {
                        JSONObject responseJson = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        int code = responseJson.getInt("code");
                        // optString gives an empty string when msg is absent, so a missing msg
                        // never fails the parse here.
                        String msg = responseJson.optString("msg");
                        if (code == 200) {
                            // data must be an object or getJSONObject throws into the catch
                            // branch; a missing chapter array only makes the loop run zero times.
                            JSONArray chapter = responseJson.getJSONObject("data").optJSONArray("chapter");
                            for (int i = 0; chapter != null && i < chapter.length(); i++) {
                                JSONObject object = chapter.getJSONObject(i);
                                JSONArray section = object.optJSONArray("section");
                                List<YcKechengbiaoChapterBean> sections = new ArrayList<>();
                                for (int x = 0; section != null && x < section.length(); x++) {
                                    JSONObject object2 = section.getJSONObject(x);
                                    // Matching uses each section's chapterPid, not the chapter's
                                    // own fields. If the intent carried no chapterId, equals(null)
                                    // is false for every section and nothing matches.
                                    if (object2.optString("chapterPid").equals(chapterId)) {
                                        YcKechengbiaoChapterBean bean = new YcKechengbiaoChapterBean();
                                        bean.setChapterId(object2.optString("chapterId"));
                                        bean.setChapter(object2.optString("chapter"));
                                        bean.setEnciphers(object2.optString("enciphers"));
                                        bean.setChapterPid(object2.optString("chapterPid"));
                                        sections.add(bean);
                                    }
                                }
                                // The first chapter with at least one matching section wins and
                                // the method returns. Example: with chapterId "7", a chapter whose
                                // sections have chapterPid "3" and "3" is skipped, and the next
                                // one with "7", "7" and "9" is sent with its two matching
                                // sections. If no chapter matches, no message 4 is sent and the
                                // screen stays empty once the dialog closes.
                                if (sections.size() > 0) {
                                    YcKechengbiaoChapterBean bean = new YcKechengbiaoChapterBean();
                                    bean.setChapterP(object.optString("chapterP"));
                                    bean.setHours(object.optString("hours"));
                                    bean.setSection(sections);
                                    handler.sendMessage(handler.obtainMessage(4, bean));
                                    return;
                                }
                            }
                        } else if (code == 30000 || code == 30001 || code == 30002 || code == 30003) {
                            handler.sendEmptyMessage(3);
                        } else {
                            handler.sendMessage(handler.obtainMessage(2, msg));
                        }
                    } catch (Exception e) {
                        handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
                    }
                } else {
                    // Non-200 answers close the body and toast the HTTP reason phrase.
                    response.body().close();
                    handler.sendMessage(handler.obtainMessage(2, response.message()));
                }
            }
        });
    }

    /**
     * Binds each section bean to one row: textView1 gets its chapter text and textView2 its
     * enciphers value. It keeps the very list it was given and reads it on each bind and count, so
     * changes to the activity's list show after notifyDataSetChanged.
     */
    static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        Context context;
        List<YcKechengbiaoChapterBean> list;

        public MyAdapter(Context context, List<YcKechengbiaoChapterBean> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false so RecyclerView adds the row itself, while parent still
            // supplies the layout parameters.
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_activity_yc_chapter, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.textView1.setText(list.get(position).getChapter());
            holder.textView2.setText(list.get(position).getEnciphers());
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView textView1, textView2;

            public ViewHolder(View itemView) {
                super(itemView);
                textView1 = itemView.findViewById(R.id.textView1);
                textView2 = itemView.findViewById(R.id.textView2);
            }
        }
    }
}
