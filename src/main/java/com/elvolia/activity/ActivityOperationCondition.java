/*
 * Shows, in a two-column grid, the homework tasks of one student whose id comes from the starting
 * intent. onCreate calls initData first, which sends one form POST for up to 100 tasks. The OkHttp
 * callback parses the reply off the main thread and passes every outcome to the field handler with
 * post. All list and view changes therefore happen on the main thread after onCreate has built the
 * adapter. Each cell shows a task's first image, and a tap opens ActivityHomeworkDetail with its
 * taskId and taskPossess.
 */
package com.elvolia.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.chaychan.news.utils.GlideUtils;
import com.elvolia.android.R;
import com.elvolia.bean.OperationConditionBean;
import com.elvolia.util.UtilSharedPreferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityOperationCondition extends ActivityBase {

    ImageView imageViewBack;
    UtilSharedPreferences sharedPreferences;
    GridLayoutManager gridLayoutManager;
    RecyclerView recyclerView;

    /**
     * Created in onCreate before initData runs and given to the adapter by reference, so replacing
     * its contents and calling notifyDataSetChanged refreshes the grid.
     */
    List<OperationConditionBean> operationConditionBeanList;
    MyAdapter myAdapter;
    Context context;

    String studentId;
    /**
     * Created with the activity, so it is bound to the main thread; the network callback uses it
     * to get back onto that thread.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operation_condition);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        operationConditionBeanList = new ArrayList<>();
        context = this;
        studentId = getIntent().getStringExtra("studentId");
        sharedPreferences = new UtilSharedPreferences(this);
        // Starts the request before the adapter exists. This works because results arrive through
        // handler.post, which runs only after onCreate has returned.
        initData();
        imageViewBack = (ImageView) findViewById(R.id.imageViewBack);
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        myAdapter = new MyAdapter(context, operationConditionBeanList);
        recyclerView.setAdapter(myAdapter);
        myAdapter.setOnClickListener(new MyAdapter.OnClickListener() {
            @Override
            public void onClick(View view, int position, OperationConditionBean operationConditionBean) {
                Intent intent = new Intent(context, ActivityHomeworkDetail.class);
                intent.putExtra("taskId", operationConditionBeanList.get(position).getTaskId());
                intent.putExtra("taskPossess", operationConditionBeanList.get(position).getTaskPossess());
                startActivity(intent);
            }
        });
        // An empty listener; the holder still returns true, so a long press is consumed without
        // any action.
        myAdapter.setOnLongClickListener(new MyAdapter.OnLongClickListener() {
            @Override
            public void OnLongClick(View view, int position, OperationConditionBean operationConditionBean) {

            }
        });
    }


    void initData() {
        // Shown here, and each branch of the callback below hides it again.
        showLoadingDialog();
        String userId = sharedPreferences.getUserId();
        String token = sharedPreferences.getToken();
        // One request for page 1 with 100 items; there is no paging, so at most the first 100
        // tasks can appear.
        int page = 1;
        int number = 100;
        String url = "https://app.example/AppApi.php/V2/Task/teacherSeeStudentTask";
        OkHttpClient mOkHttpClient = new OkHttpClient();
        // The student id and credentials go in the form body of a POST rather than in the URL.
        RequestBody body = new FormBody.Builder()
                .add("student", studentId)
                .add("user_id", userId)
                .add("token", token)
                .add("p", String.valueOf(page))
                .add("number", String.valueOf(number))
                .build();

        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Log.i("url", url);
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                hideLoadingDialog();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-200 HTTP status only closes the response and hides the dialog; the user
                // sees no message.
                if (response.code() == 200) {
                    try {
                        JSONObject responseJson = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        int code = responseJson.getInt("code");
                        Log.i("ActivityOperationCondi", responseJson.toString());
                        final String msg = responseJson.getString("msg");
                        // The JSON code, not the HTTP status, decides between success, token
                        // failure and showing the server's message.
                        if (code == 200) {
                            JSONArray jsonArray = responseJson.getJSONArray("data");
                            // Built apart and swapped in on the main thread, so repeating the load
                            // replaces the old tasks instead of duplicating them.
                            final List<OperationConditionBean> newList = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                OperationConditionBean operationConditionBean = new OperationConditionBean();
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                List<String> imageList = new ArrayList<>();
                                // getJSONArray throws if an item has no taskImg, which sends the
                                // whole reply to the catch block as an error toast.
                                JSONArray taskImg = jsonObject.getJSONArray("taskImg");
                                for (int j = 0; j < taskImg.length(); j++) {
                                    String imageO = taskImg.getString(j);
                                    imageList.add(imageO);
                                }
                                String taskId = jsonObject.getString("taskId");
                                String taskPossess = jsonObject.getString("taskPossess");
                                operationConditionBean.setTaskImg(imageList);
                                operationConditionBean.setTaskId(taskId);
                                operationConditionBean.setTaskPossess(taskPossess);
                                newList.add(operationConditionBean);
                            }
                            handler.post(new Runnable() {
                                public void run() {
                                    try {
                                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                        operationConditionBeanList.clear();
                                        operationConditionBeanList.addAll(newList);
                                        myAdapter.notifyDataSetChanged();
                                        // The dialog is hidden only after the list and adapter are
                                        // updated, inside the same try.
                                        hideLoadingDialog();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else if (code == 30000 || code == 30001 || code == 30002 || code == 30003) {
                            handler.post(new Runnable() {
                                public void run() {
                                    Toast.makeText(context, getResources().getString(R.string.token_is_null), Toast.LENGTH_SHORT).show();
                                    startActivity(new Intent(context, ActivityLogin.class).putExtra("position", "other"));
                                    hideLoadingDialog();
                                }
                            });
                        } else {
                            handler.post(new Runnable() {
                                public void run() {
                                    hideLoadingDialog();
                                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Kept in a final String so the runnable can show it on the main thread.
                        final String error = e.toString();
                        handler.post(new Runnable() {
                            public void run() {
                                hideLoadingDialog();
                                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                } else {
                    // Closing the response releases it, because its body is not read on this path.
                    response.close();
                    hideLoadingDialog();
                }

            }
        });
    }

    /**
     * Draws one image per task from the list handed in, and forwards item taps and long presses to
     * the listeners the activity sets.
     */
    static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        Context context;

        List<OperationConditionBean> list;

        public MyAdapter(Context context, List<OperationConditionBean> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_operation_condition, parent, false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(MyAdapter.ViewHolder holder, int position) {
            List<String> imags = list.get(position).getTaskImg();
            // Only the first image is shown. An item whose taskImg list is empty shows no image.
            if (imags.isEmpty()) {
                // A recycled holder would otherwise keep the image of an earlier item, so the
                // drawable is cleared before returning.
                holder.imageView.setImageDrawable(null);
                return;
            }
            GlideUtils.load(context, imags.get(0), holder.imageView);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Both stay null until set, and the holder checks before calling them.
         */
        OnClickListener listener;
        OnLongClickListener longListener;

        public void setOnClickListener(OnClickListener onClickListener) {
            listener = onClickListener;
        }

        public interface OnClickListener {
            void onClick(View view, int position, OperationConditionBean operationConditionBean);
        }

        public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
            longListener = onLongClickListener;
        }

        public interface OnLongClickListener {
            void OnLongClick(View view, int position, OperationConditionBean operationConditionBean);
        }


        public class ViewHolder extends RecyclerView.ViewHolder {

            ImageView imageView;

            public ViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.imageView);
                // getLayoutPosition is read when the tap happens, so it matches the item currently
                // shown.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onClick(v, getLayoutPosition(), list.get(getLayoutPosition()));
                        }
                    }
                });
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (longListener != null) {
                            longListener.OnLongClick(v, getLayoutPosition(), list.get(getLayoutPosition()));
                        }
                        // Returning true consumes the long press, so no click follows it.
                        return true;
                    }
                });
            }
        }
    }
}
