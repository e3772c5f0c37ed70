/*
 * Shows one student's study-schedule entries as a numbered list and starts
 * ActivityEditLearnProcess from a button. Each onResume calls fisrt, which takes the student id
 * from the STUDENTID argument, sends an asynchronous GET with the stored user id and token, and
 * attaches a fresh adapter over learnProcessBeanList. The OkHttp callback parses the JSON off the
 * main thread and hands every UI change to handler through post, where a successful response
 * replaces the list contents and notifies the adapter. loadData wires the button, which the
 * generated ViewBinder fills in.
 */
package com.elvolia.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.chaychan.news.ui.base.BaseFragment;
import com.chaychan.news.ui.base.BasePresenter;
import com.elvolia.activity.ActivityEditLearnProcess;
import com.elvolia.activity.ActivityLogin;
import com.elvolia.android.R;
import com.elvolia.bean.LearnProcessBean;
import com.elvolia.util.UtilSharedPreferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentLearnProcess1 extends BaseFragment {
    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    MyAdapter myAdapter;
    /**
     * Filled in by FragmentLearnProcess1$$ViewBinder, which assigns the field directly, so it
     * cannot be private.
     */
    @Bind(R.id.button)
    Button button;
    UtilSharedPreferences sharedPreferences;
    String userId, token;
    List<LearnProcessBean> learnProcessBeanList = new ArrayList<>();
    /**
     * Stays empty until a STUDENTID argument is read; if the arguments exist without that key,
     * getString returns null.
     */
    private String str_data = "";

    @Override
    protected int provideContentViewId() {
        return R.layout.fragment_learn_process1;
    }

    @Override
    public void initView(View rootView) {
        // Only the RecyclerView is looked up here; its layout manager and adapter are set in
        // fisrt.
        recyclerView = rootView.findViewById(R.id.recyclerView);
    }

    /**
     * Sends the request first and attaches the layout manager and adapter afterwards, and each
     * call builds a new adapter over the same learnProcessBeanList.
     */
    public void fisrt() {
        if (getArguments() != null) {
            str_data = getArguments().getString("STUDENTID");
        }
        sharedPreferences = new UtilSharedPreferences(getActivity());
        userId = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();
        // teacherid and user_id both carry the stored user id.
        String url = "https://api.lessons.example/AppApi.php/V2/StudentInfo/studyScheduleTeacherSee?studentid=" + str_data + "&teacherid=" + userId + "&user_id=" + userId + "&token=" + token;
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).get().build();
        // Logs the URL with the token value replaced by ***.
        Log.i("url", url.replace("&token=" + token, "&token=***"));
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // OkHttp runs this callback off the main thread, so the toast is posted to
                // handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200) {
                    try {
                        JSONObject responseJson = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        Log.i("FragmentLearnProcess1", responseJson.toString());
                        final int code = responseJson.getInt("code");
                        final String msg = responseJson.getString("msg");
                        // Application status inside the JSON; the HTTP status was checked above.
                        if (code == 200) {
                            JSONArray jsonArray = responseJson.getJSONArray("data");
                            // Each successful response replaces the previous rows instead of
                            // adding to them, on the main thread, where the adapter reads them.
                            final List<LearnProcessBean> newList = new ArrayList<>();
                            // A missing key throws here and lands in the catch below, which shows
                            // the parse-failure toast.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                LearnProcessBean learnProcessBean = new LearnProcessBean();
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String studyContent = jsonObject.getString("studyContent");
                                String studySchedule = jsonObject.getString("studySchedule");
                                String studyRemark = jsonObject.getString("studyRemark");
                                learnProcessBean.setStudyContent(studyContent);
                                learnProcessBean.setStudySchedule(studySchedule);
                                learnProcessBean.setStudyRemark(studyRemark);
                                newList.add(learnProcessBean);
                            }
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The catch keeps any failure in this block, such as a toast
                                    // with no activity once the fragment is detached, from
                                    // escaping into the looper.
                                    try {
                                        learnProcessBeanList.clear();
                                        learnProcessBeanList.addAll(newList);
                                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                                        myAdapter.notifyDataSetChanged();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                        } else if (code == 30000 || code == 30001 || code == 30002 || code == 30003) {
                            // These four codes toast token_is_null and open the login screen,
                            // after checking that the fragment still has an activity.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    Toast.makeText(getActivity(), getResources().getString(R.string.token_is_null), Toast.LENGTH_SHORT).show();
                                    getActivity().startActivity(new Intent(getActivity(), ActivityLogin.class));
                                }
                            });
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("数据解析失败");
                    }
                } else {
                    // A non-200 HTTP status closes the body unread and toasts the reason phrase.
                    response.body().close();
                    showToast(response.message());
                }
            }
        });
        // Results reach myAdapter only through handler.post, so when handler's looper is the main
        // thread, the posted code cannot run before fisrt returns and myAdapter is assigned.
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        myAdapter = new MyAdapter(getActivity(), learnProcessBeanList);
        recyclerView.setAdapter(myAdapter);
    }

    /**
     * Posts to the handler's thread and skips the toast once the fragment has no activity.
     */
    private void showToast(final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void loadData() {
        if (getArguments() != null) {
            str_data = getArguments().getString("STUDENTID");
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ActivityEditLearnProcess.class);
                intent.putExtra("studentId", str_data);
                // The id is passed under the extra key studentId, which differs from the STUDENTID
                // argument key.
                getActivity().startActivity(intent);
            }
        });
    }

    /**
     * Built with no looper argument, so it posts to the looper of the thread that constructs the
     * fragment.
     */
    Handler handler = new Handler();

    @Override
    public void onResume() {
        super.onResume();
        fisrt();
    }

    //Adapter
    static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        Context context;
        OnClickListener listener;
        OnLongClickListener longListener;
        List<LearnProcessBean> list;
        SimpleAdapter adapter;
        List<Map<String, Object>> dataList;


        public MyAdapter(Context context, List<LearnProcessBean> list) {
            this.context = context;
            // Keeps the fragment's list object itself, so its clear and addAll show after
            // notifyDataSetChanged.
            this.list = list;
        }

        public void setOnClickListener(OnClickListener listener) {
            this.listener = listener;
        }


        public void setOnLongClickListener(OnLongClickListener longListener) {
            this.longListener = longListener;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView textView1, textView2, textView3, textView4;

            public ViewHolder(View itemView) {
                super(itemView);
                textView1 = itemView.findViewById(R.id.textView1);
                textView2 = itemView.findViewById(R.id.textView2);
                textView3 = itemView.findViewById(R.id.textView3);
                textView4 = itemView.findViewById(R.id.textView4);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            // getLayoutPosition is read at tap time, so the bean matches the row
                            // currently shown.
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
                        // Returning true consumes the long press, so no click follows it.
                        return true;
                    }
                });
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_learn_process, parent, false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Shows a 1-based row number, so position 0 reads 1; String.valueOf is needed because
            // setText with an int would look up a string resource id.
            holder.textView1.setText(String.valueOf(position + 1));
            holder.textView2.setText(list.get(position).getStudyContent());
            holder.textView3.setText(list.get(position).getStudySchedule());
            holder.textView4.setText(list.get(position).getStudyRemark());
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public interface OnClickListener {
            void onClick(View view, int position, LearnProcessBean learnProcessBean);
        }

        public interface OnLongClickListener {
            /**
             * The long-press callback method is named OnLongClick, with a capital O.
             */
            void OnLongClick(View view, int position, LearnProcessBean learnProcessBean);
        }
    }
}
