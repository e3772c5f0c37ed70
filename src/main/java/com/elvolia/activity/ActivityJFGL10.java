/*
 * Shows a list of targets with their submit and audit states, fetched from a server when the
 * screen opens. onCreate binds the views and the handler, attaches MyAdapter to the shared
 * zpztBeanList, and then starts an okhttp GET. The callback parses the rows off the main thread.
 * The rows are then swapped into zpztBeanList and the adapter is notified through handler.post, so
 * the list the adapter reads changes only on the main thread. Errors appear as toasts through
 * handler message 2. MyAdapter turns each ZPZTBean's state codes into coloured labels.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvolia.android.R;
import com.elvolia.bean.ZPZTBean;
import com.elvolia.common.MyLog;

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

public class ActivityJFGL10 extends ActivityBase {

    ImageView imageView;
    RecyclerView recyclerView;

    /**
     * initView replaces this first Handler before any message is sent. The replacement handles
     * messages 0 to 2.
     */
    Handler handler = new Handler();
    Context context;
    MyAdapter myAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jfgl_10);

        // Order matters here. initView creates handler, and setMyAdapter must run before loadTargetStates so that
        // myAdapter exists when the loaded rows are posted.
        initView();
        click();
        setMyAdapter();
        loadTargetStates();
    }

    public void initView(){
        context = this;
        imageView = (ImageView) findViewById(R.id.imageView);
        recyclerView= (RecyclerView) findViewById(R.id.recyclerView);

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
    }
    public void click(){
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * This list belongs to the activity and MyAdapter holds the same object. It is cleared and
     * refilled in place and never reassigned, which is what lets the adapter show new data.
     */
    List<ZPZTBean> zpztBeanList=new ArrayList<>();
    public void loadTargetStates() {
        String url = "https://api.example/api/v2-target-states";
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).get().build();
        Log.i("url", url);
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // This path only hides the loading dialog. A network failure shows no message and
                // leaves the list as it was.
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(1);
                // A non-200 HTTP status toasts its reason phrase and closes the response without
                // reading the body.
                if (response.code() != 200) {
                    handler.sendMessage(handler.obtainMessage(2, response.message()));
                    response.close();
                    return;
                }
                try {
                    String string = new String(response.body().bytes(), "UTF-8");
                    JSONObject jsonObject = new JSONObject(string);
                    // code and msg are required. getInt and getString throw JSONException when
                    // either is absent, and the outer catch turns that into a toast.
                    int code = jsonObject.getInt("code");
                    final String msg = jsonObject.getString("msg");
                    MyLog.info(jsonObject);

                    if (code == 200) {

                        try {
                            // The shown list is cleared before the new rows are added, so a reload
                            // replaces rows instead of appending them. A missing or empty data
                            // array leaves the list empty. optString gives an empty string for
                            // absent fields.
                            final List<ZPZTBean> rows = new ArrayList<>();
                            JSONArray jsonArray=jsonObject.optJSONArray("data");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    ZPZTBean bean = new ZPZTBean();
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    String name = jsonObject1.optString("name");
                                    String submit_state = jsonObject1.optString("submit_state");
                                    String audit_state = jsonObject1.optString("audit_state");
                                    String audit_name = jsonObject1.optString("audit_name");
                                    bean.setName(name);
                                    bean.setSubmit_state(submit_state);
                                    bean.setAudit_state(audit_state);
                                    bean.setAudit_name(audit_name);
                                    rows.add(bean);
                                }
                            }
                            // The list is changed and the adapter notified on the main thread.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    zpztBeanList.clear();
                                    zpztBeanList.addAll(rows);
                                    myAdapter.notifyDataSetChanged();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
                        }

                    } else {
                        handler.sendMessage(handler.obtainMessage(2, msg));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
                }
            }
        });
    }
    public void setMyAdapter() {
        // The adapter receives zpztBeanList itself, not a copy, so in-place changes appear after
        // notifyDataSetChanged.
        myAdapter = new MyAdapter(getActivity(), zpztBeanList);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(myAdapter);
    }
    /**
     * Binds ZPZTBean rows to item_activity_jfgl_10 views. Taps and long presses on a row are
     * passed to optional listeners along with the row's position and bean.
     */
    public static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        Context context;
        List<ZPZTBean> list;

        public MyAdapter(Context context, List<ZPZTBean> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row is inflated against parent with attachToRoot false. This applies the
            // parent's layout params and leaves attaching the view to RecyclerView.
            ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_activity_jfgl_10, parent, false));

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(MyAdapter.ViewHolder holder, int position) {
            holder.textView1.setText(list.get(position).getName());

            // Only "0" shows as not submitted, in red. Any other value shows as submitted in
            // black, including the empty string that optString gives for a missing field.
            if (list.get(position).getSubmit_state().equals("0")){
                holder.textView2.setText("未提交");
                holder.textView2.setTextColor(context.getResources().getColor(R.color.app_red));
            }else {
                holder.textView2.setText("已提交");
                holder.textView2.setTextColor(context.getResources().getColor(R.color.app_black));
            }
            // The audit state is mapped three ways. "0" shows as not audited in red, "1" as
            // audited in black, and any other value, for example empty or "2", shows "---".
            if (list.get(position).getAudit_state().equals("0")){
                holder.textView3.setText("未审核");
                holder.textView3.setTextColor(context.getResources().getColor(R.color.app_red));
            }else if (list.get(position).getAudit_state().equals("1")) {
                holder.textView3.setText("已审核");
                holder.textView3.setTextColor(context.getResources().getColor(R.color.app_black));
            } else{
                holder.textView3.setText("---");
                holder.textView3.setTextColor(context.getResources().getColor(R.color.app_black));
            }

            holder.textView4.setText(list.get(position).getAudit_name());
        }


        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Returning the position as the view type gives each row its own type. RecyclerView
         * therefore reuses a holder only for the same position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView textView1;
            TextView textView2;
            TextView textView3;
            TextView textView4;

            public ViewHolder(View itemView) {
                super(itemView);
                textView1 = itemView.findViewById(R.id.textView1);
                textView2 = itemView.findViewById(R.id.textView2);
                textView3 = itemView.findViewById(R.id.textView3);
                textView4 = itemView.findViewById(R.id.textView4);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Both listeners are optional, and with none set a tap does nothing.
                        // getLayoutPosition is read at tap time, so the bean passed is the one
                        // currently shown in that row.
                        if (listener != null) {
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
                        // Returning true consumes every long press, even when no listener is set,
                        // so it never also fires a click.
                        return true;
                    }
                });


            }
        }

        OnClickListener listener;

        public void setOnClickListener(OnClickListener listener) {
            this.listener = listener;
        }

        public interface OnClickListener {
            void onClick(View view, int postion, ZPZTBean entityFragmentHome);
        }

        OnLongClickListener longListener;

        public void setOnLongClickListener(OnLongClickListener longListener) {
            this.longListener = longListener;
        }

        public interface OnLongClickListener {
            void OnLongClick(View view, int postion, ZPZTBean entityFragmentHome);
        }

    }

}
