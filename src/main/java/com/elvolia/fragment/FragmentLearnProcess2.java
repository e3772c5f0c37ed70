/*
 * Fetches the stored user's study entries from a remote HTTP endpoint and shows them as numbered
 * rows in a RecyclerView. initData reads the user id, token and role from preferences, enqueues an
 * OkHttp GET and then wires the adapter. The response callback parses the JSON on OkHttp's thread
 * and posts every list change and toast through a Handler. The fragment's list is shared by
 * reference with the adapter, so each response updates it in place and then notifies the adapter.
 * The server's "code" field decides whether the list is replaced, cleared, the login screen
 * opened, or only the message shown.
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
import android.widget.TextView;
import android.widget.Toast;

import com.chaychan.news.ui.base.BaseFragment;
import com.chaychan.news.ui.base.BasePresenter;
import com.elvolia.activity.ActivityLogin;
import com.elvolia.android.R;
import com.elvolia.bean.LearnProcessBean;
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

public class FragmentLearnProcess2 extends BaseFragment {

    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;

    MyAdapter myAdapter;
    /**
     * This same instance is handed to MyAdapter, so it must only be cleared and refilled, never
     * reassigned, or the adapter would keep reading the old list.
     */
    List<LearnProcessBean> learnProcessBeanList = new ArrayList<>();
    /**
     * Created with the fragment, so it posts to the looper of the thread that built it; UI work
     * from the network callback goes through it.
     */
    Handler handler = new Handler();
    String role;
    String userId;
    /**
     * Role name sent in the query string, derived from role in initData.
     */
    String getRole;
    String token;
    UtilSharedPreferences sharedPreferences;

    @Override
    protected BasePresenter createPresenter() {
        // No presenter: this fragment does its own networking in initData.
        return null;
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.fragment_learn_process2;
    }

    @Override
    public void initView(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
    }

    @Override
    public void initData() {
        // Hidden again in both callback paths, on failure and on any response.
        showLoadingDialog();
        sharedPreferences = new UtilSharedPreferences(getActivity());
        userId= sharedPreferences.getUserId();
        token=sharedPreferences.getToken();
        role = sharedPreferences.getUserRole();
        // Only the exact stored value "102" maps to "patriarch"; every other value maps to
        // "student", while a null role would throw here before any request is made.
        if (role.equals("102")) {
            getRole="patriarch";
        } else {
            getRole="student";
        }

        OkHttpClient okHttpClient = new OkHttpClient();
          Request request = new Request.Builder()
                    .url("https://api.example/AppApi.php/V2/StudentInfo/studyScheduleSee?studentid=" + userId +"&user_id="+userId+"&token="+token+"&role="+getRole)
                    .get()
                    .build();
        // the token is left out of the log
        MyLog.info("https://api.example/AppApi.php/V2/StudentInfo/studyScheduleSee?studentid="+userId+"&user_id="+userId+"&role="+getRole);
          // The call is asynchronous, so initData carries on and returns before either callback
          // runs.
          Call call = okHttpClient .newCall(request);
          // OkHttp runs these callbacks on its own worker thread, not the UI thread.
          call.enqueue(new Callback() {
              @Override
              public void onFailure(Call call, final IOException e) {
                  handler.post(new Runnable() {
                      @Override
                      public void run() {
                          hideLoadingDialog();
                          Toast.makeText(getActivity(),e.getMessage(),Toast.LENGTH_SHORT).show();
                      }
                  });
              }

              @Override
              public void onResponse(Call call, Response response) throws IOException {
                  hideLoadingDialog();
                  int httpCode = response.code();
                  try {

                      // Two status levels are checked: the HTTP code first, then the "code" field
                      // inside the JSON body.
                      if (httpCode == 200) {
                          // Reads the whole body as UTF-8; reading it this way also closes it.
                          String json = new String(response.body().bytes(),"UTF-8");
                          JSONObject jsonObject = new JSONObject(json);
                          Log.i("FragmentLearnProcess2", jsonObject.toString());
                          int code = jsonObject.getInt("code");
                          // getString throws if "msg" is missing, which lands in the outer catch
                          // and shows the parse-failure toast instead of handling the code.
                          final String msg = jsonObject.getString("msg");
                          if (code == 200) {
                              LearnProcessBean learnProcessBean;
                              JSONArray infoArray = jsonObject.getJSONArray("data");

                              // Built off the UI thread in a separate list, so the shared list the
                              // adapter reads is touched only inside the posted runnable.
                              final List<LearnProcessBean> newList = new ArrayList<>();
                              // Every element needs all three string keys; one missing key aborts
                              // the whole parse and nothing from this response reaches the list. A
                              // data array of 3 entries yields 3 beans in array order.
                              for (int i = 0;i < infoArray.length();i++) {
                                  learnProcessBean = new LearnProcessBean();
                                  JSONObject info = infoArray.getJSONObject(i);
                                  String studyContent = info.getString("studyContent");
                                  String studySchedule = info.getString("studySchedule");
                                  String studyRemark = info.getString("studyRemark");
                                  learnProcessBean.setStudyContent(studyContent);
                                  learnProcessBean.setStudySchedule(studySchedule);
                                  learnProcessBean.setStudyRemark(studyRemark);
                                  newList.add(learnProcessBean);
                              }
                              handler.post(new Runnable() {
                                  @Override
                                  public void run() {
                                      try {
                                          // Replace rather than append: old entries are dropped
                                          // first, so loading again never duplicates rows.
                                          if (learnProcessBeanList.size()>0){
                                              learnProcessBeanList.clear();
                                          }
                                          learnProcessBeanList.addAll(newList);
                                          Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();
                                          // A full refresh re-binds every row, keeping the
                                          // position-based numbering consistent with the new list.
                                          myAdapter.notifyDataSetChanged();
                                      } catch (Exception e) {
                                          e.printStackTrace();
                                      }
                                  }
                              });
                          } else if (code==404){
                              handler.post(new Runnable() {
                                  @Override
                                  public void run() {
                                      try {
                                          learnProcessBeanList.clear();
                                          Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();
                                          myAdapter.notifyDataSetChanged();
                                      } catch (Exception e) {
                                          e.printStackTrace();
                                      }
                                  }
                              });
                          }else if (code == 30000 || code == 30001 || code == 30002 || code == 30003) {
                              // token missing or invalid: send the user back to login
                              handler.post(new Runnable() {
                                  @Override
                                  public void run() {
                                      // The fragment may have left its activity by the time this
                                      // runs; without the check getResources and startActivity
                                      // would fail.
                                      if (getActivity() == null) {
                                          return;
                                      }
                                      Toast.makeText(getActivity(), getResources().getString(R.string.token_is_null), Toast.LENGTH_SHORT).show();
                                      getActivity().startActivity(new Intent(getActivity(), ActivityLogin.class));
                                  }
                              });
                          }else {
                              handler.post(new Runnable() {
                                  @Override
                                  public void run() {
                                      Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();
                                  }
                              });
                          }
                      } else {
                          // Closed here because the body is not read on this path.
                          response.body().close();
                          showToast(response.message());
                      }
                  } catch (Exception e) {
                      e.printStackTrace();
                      // Catches errors from any step above, including a missing key or a body that
                      // is not JSON.
                      showToast("数据解析失败");
                  }
              }
          });
        // Wired after the request is enqueued; the callback touches the list and adapter only
        // through posted runnables.
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        myAdapter = new MyAdapter(getActivity(), learnProcessBeanList);
        recyclerView.setAdapter(myAdapter);
    }

    @Override
    protected void loadData() {

    }

    /**
     * Safe to call from the network thread: posting moves the toast to the handler's thread, and
     * the null check drops it once the fragment has no activity.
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

    /**
     * Static, so it holds no reference to the fragment; it reads rows from the list passed in and
     * reports taps through optional listeners.
     */
    static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        Context context;
        List<LearnProcessBean> list;
        MyAdapter.OnClickListener listener;
        MyAdapter.OnLongClickListener longListener;

        public void setOnClickListener(MyAdapter.OnClickListener listener) {
            this.listener = listener;
        }
        public void setOnLongClickListener(MyAdapter.OnLongClickListener longListener) {
            this.longListener = longListener;
        }

        public MyAdapter(Context context, List<LearnProcessBean> list) {
            this.context = context;
            // Keeps the caller's list reference, so the fragment's clear and addAll show up after
            // notifyDataSetChanged.
            this.list = list;
        }

        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MyAdapter.ViewHolder holder = new MyAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_learn_process, parent, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(MyAdapter.ViewHolder holder, int position) {
            // Row numbers are 1-based from the adapter position: position 0 shows "1", position 4
            // shows "5".
            holder.textView1.setText(String.valueOf(position + 1));
            holder.textView2.setText(list.get(position).getStudyContent());
            holder.textView3.setText(list.get(position).getStudySchedule());
            holder.textView4.setText(list.get(position).getStudyRemark());

        }

        @Override
        public int getItemCount() {
            // Reads the shared list directly, so the count changes as soon as the fragment clears
            // or refills it.
            return list.size();
        }

        /**
         * Inner class so its click handlers can reach the adapter's listener fields and list.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView textView1;
            TextView textView2;
            TextView textView3;
            TextView textView4;

            public ViewHolder(View itemView) {
                super(itemView);
                textView1 = (TextView) itemView.findViewById(R.id.textView1);
                textView2 = (TextView) itemView.findViewById(R.id.textView2);
                textView3 = (TextView) itemView.findViewById(R.id.textView3);
                textView4 = (TextView) itemView.findViewById(R.id.textView4);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read at click time, so one set after the holder was
                        // created still fires.
                        if (listener != null) {
                            listener.onClick(v, getLayoutPosition(), list.get(getLayoutPosition()));
                        }
                    }
                });
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (longListener !=null){
                            longListener.OnLongClick(v,getLayoutPosition(),list.get(getLayoutPosition()));
                        }
                        // Returning true consumes the long press even with no listener, so it
                        // never also triggers the normal click.
                        return true;
                    }
                });

            }
        }
        /**
         * Receives the tapped view, its layout position and the bean at that position.
         */
        public interface OnClickListener {
            void onClick(View v, int position, LearnProcessBean learnProcessBean);
        }
        public interface OnLongClickListener {
            void OnLongClick(View v, int position, LearnProcessBean learnProcessBean);
        }
    }

}
