/*
 * Shows a grade picker and a list of its subcategories: on creation it fetches top-level
 * categories over HTTP, fills the spinner with their names, and loads the subcategories of the
 * picked category into a RecyclerView. Replies arrive on OkHttp threads and reach the UI only
 * through handler, whose numbered messages show or hide the loading dialog, show a toast, or open
 * the login screen. Every started call is kept in calls so onDestroy can cancel it, and the
 * destroyed flag makes the handler drop anything dispatched after that. Tapping a subcategory
 * opens ActivityTopic1 with its name and id.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elvolia.android.R;
import com.elvolia.bean.ClassSelectBean;
import com.elvolia.common.MyLog;
import com.elvolia.util.UtilSharedPreferences;

import flyn.Eyes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityTrial extends ActivityBase {
    Spinner spinner;//年级选择Spinner
    ImageView back;//返回按钮
    RecyclerView recycleView;
    Context context;
    ArrayAdapter<ClassSelectBean> adapter;
    MyAdapter adapter2;
    UtilSharedPreferences sharedPreferences;
    /**
     * Top-level categories in the order the spinner shows them, so a spinner position indexes
     * straight into this list; the shown code only ever appends to it.
     */
    List<ClassSelectBean> imageList = new ArrayList<>();
    /**
     * Backing list of adapter2, which is built with this same object, so it is changed in place
     * and only on the main thread.
     */
    List<ClassSelectBean> list = new ArrayList<>();
    /**
     * Replaced in initViews by the subclass below, so initViews must run before any request,
     * because the callbacks send through this field.
     */
    Handler handler = new Handler();

    private String categoryId = "";
    private String categoryName = "";
    /**
     * Holds every Call started by either loader. It is guarded by its own monitor because
     * loadSubCategories can add to it from an OkHttp thread while onDestroy walks it on the main
     * thread.
     */
    private final List<Call> calls = new ArrayList<>();
    /**
     * Set in onDestroy and read in dispatchMessage, so messages and runnables that arrive late are
     * dropped.
     */
    private boolean destroyed;
    /**
     * Names of the top-level categories, kept parallel to imageList: index i in both comes from
     * the same JSON element, which lets a spinner position pick from imageList.
     */
    List<String> list1 = new ArrayList<String>();

    String userId, token;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Eyes.translucentStatusBar(this, true);
        setContentView(R.layout.activity_trial);
        initViews();
        setListeners();
        // Runs last because the request callbacks use handler, sharedPreferences and the views
        // that initViews sets.
        loadGradeCategories();
    }

    public void initViews() {
        spinner = (Spinner) findViewById(R.id.spinner_ceshi);
        back = (ImageView) findViewById(R.id.back);
        recycleView = (RecyclerView) findViewById(R.id.rv_class);
        context = this;
        sharedPreferences = new UtilSharedPreferences(context);
        adapter2 = new MyAdapter(R.layout.item_list_trial, list);
        recycleView.setLayoutManager(new LinearLayoutManager(context));
        recycleView.setAdapter(adapter2);
        // Message codes: 0 shows the loading dialog, 1 hides it, 2 shows msg.obj as a String
        // toast, and 3 shows the token_is_null string and opens ActivityLogin.
        handler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                // A Handler routes posted Runnables through dispatchMessage as well as messages,
                // so this single check also stops the posted spinner and list updates after
                // onDestroy.
                if (!destroyed) {
                    super.dispatchMessage(msg);
                }
            }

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
                        // msg.obj is set by the callbacks to the HTTP reason phrase, the server's
                        // msg, or an exception message.
                        Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        Toast.makeText(context, getResources().getString(R.string.token_is_null),
                                Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(context, ActivityLogin.class);
                        intent.putExtra("position", "other");
                        startActivity(intent);
                        sharedPreferences.setLeave(null);
                        break;
                }
            }
        };
    }

    public void setListeners() {
        back.setOnClickListener(new View.OnClickListener() {//返回按钮
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Skips a selection made before imageList is filled. The spinner's items come from
                // list1, which is filled in step with imageList, so the position matches.
                if (imageList != null && imageList.size() > 0) {
                    categoryName = imageList.get(position).getCategoryName();
                    categoryId = imageList.get(position).getCategoryId();
                    Log.i("ActivityTrial",categoryName+"  "+categoryId);
                    if (position >= 0) {
                        // Each selection starts a new subcategory request, and whichever reply is
                        // posted last decides what the list shows.
                        loadSubCategories(imageList.get(position).getCategoryId());
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        adapter2.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes list, which lines up with the adapter's rows because setNewData
                // is given this same list.
                Intent intent2 = new Intent(context, ActivityTopic1.class);
                intent2.putExtra("categoryName", list.get(position).getCategoryName());
                intent2.putExtra("categoryId", list.get(position).getCategoryId());
                startActivity(intent2);

            }
        });
    }


    //取出
    public String getStringData(JSONObject jsonObject, String keyString) {
        // Returns an empty string for a null object, an empty key, a missing or JSON-null value,
        // or a read error, so callers never get null. A numeric value comes back as text, so
        // categoryId 12 gives "12".
        String data = "";
        if (jsonObject != null && !TextUtils.isEmpty(keyString)) {
            if (jsonObject.isNull(keyString)) {
                data = "";
            } else {
                try {
                    data = jsonObject.getString(keyString);
                } catch (JSONException e) {
                    e.printStackTrace();
                    data = "";
                }
            }
        }
        return data;
    }

    class MyAdapter extends BaseQuickAdapter<ClassSelectBean, BaseViewHolder> {
        @SuppressWarnings("unchecked")
        public MyAdapter(int layoutResId, List data) {
            super(layoutResId, data);
            Log.i("测试列表大小", String.valueOf(data.size()));
        }

        @Override
        protected void convert(BaseViewHolder helper, ClassSelectBean item) {
            // Only the category name is bound to the row; the id is only logged.
            helper.setText(R.id.trial_title, item.getCategoryName());
            Log.i("测试列表循环", item.getCategoryId());
        }
    }


    //加载课程类别，读取信息
    void loadGradeCategories() {
        // Message 0 shows the dialog. Each callback sends 1 first, so the dialog is hidden on a
        // network failure, on a non-200 status and on every JSON outcome.
        handler.sendEmptyMessage(0);
        userId = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();
        //加载课程类别
        String url = "https://api.example/AppApi.php/V2/CourseTest/category?category=grade&categoryPid=4&user_id=" + userId + "&token=" + token;
        OkHttpClient httpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).get().build();
        // the token is left out of the log
        Log.i("url", url.substring(0, url.indexOf("&token=")));
        // Each load uses a new OkHttpClient. The call is recorded before it is enqueued, so
        // onDestroy can cancel it even while it is still queued.
        Call call = httpClient.newCall(request);
        synchronized (calls) {
            calls.add(call);
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(1);
                int responseCode = response.code();
                if (responseCode != 200) {
                    // A non-200 HTTP status shows the HTTP reason phrase; the body is closed unread.
                    response.body().close();
                    handler.sendMessage(handler.obtainMessage(2, response.message()));
                    return;
                }
                try {
                    // Anything thrown from here on, including a missing code, msg or data key, is
                    // caught below and shown as a toast with its message.
                    JSONObject responseJson = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                    Log.i("responseJson", responseJson.toString());
                    int code = responseJson.getInt("code");
                    String msg = responseJson.getString("msg");
                    // code is the server's own status inside the body, separate from the HTTP
                    // status checked above.
                    if (code == 200) {
                        JSONArray jsonArray = responseJson.getJSONArray("data");
                        //解析Json数据
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String categoryName = getStringData(jsonObject, "categoryName");
                            String categoryId = getStringData(jsonObject, "categoryId");
                            String categoryPid = getStringData(jsonObject, "categoryPid");
                            String categoryGrade = getStringData(jsonObject, "categoryGrade");
                            ClassSelectBean classInfo = new ClassSelectBean();
                            classInfo.setCategoryName(categoryName);
                            classInfo.setCategoryId(categoryId);
                            classInfo.setCategoryPid(categoryPid);
                            classInfo.setCategoryGrade(categoryGrade);
                            // Names and beans are appended together so both lists keep the same
                            // indices. Nothing in the shown code clears them, so each run of this
                            // method adds to what is already there.
                            list1.add(categoryName);
                            imageList.add(classInfo);
                        }
                        MyLog.info(list1);
                        if (imageList != null && imageList.size() > 0) {
                            // Called directly from the OkHttp thread. That works because
                            // loadSubCategories only sends a message, builds a request and
                            // enqueues it, and the shared calls list is synchronized.
                            loadSubCategories(imageList.get(0).getCategoryId());
                        }

                        // Views may only be touched on the main thread, so the spinner update is
                        // posted through handler, which drops it after onDestroy.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {

                                int size = list1.size();
                                if (list1.size() > 0) {
                                    // Copies list1 into an array of its current length, so three
                                    // names give a three-element array for the ArrayAdapter.
                                    String[] strArray = new String[size];
                                    list1.toArray(strArray);
                                    // 建立Adapter并且绑定数据源
                                    ArrayAdapter<String> _Adapter = new ArrayAdapter<String>(context, R.layout.item_spinselect, strArray);
                                    _Adapter.setDropDownViewResource(R.layout.item_dialogspinselect);
                                    //绑定适配器
                                    spinner.setAdapter(_Adapter);
                                }

                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                    spinner.setSelection(0, true);
                                }
                            }
                        });
                        Log.i("imageList", String.valueOf(imageList.size()));
                    } else if (code == 30000 || code == 30001 || code == 30002 || code == 30003) {
                        handler.sendEmptyMessage(3);
                    } else {
                        handler.sendMessage(handler.obtainMessage(2, msg));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
                }
            }
        });
    }

    public void loadSubCategories(String pid) {
        handler.sendEmptyMessage(0);
        userId = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();
        //加载课程类别
        String url = "https://api.example/AppApi.php/V2/CourseTest/category?category=grade&categoryPid=" + pid + "&user_id=" + userId + "&token=" + token;
        OkHttpClient httpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).get().build();
        // the token is left out of the log
        Log.i("url", url.substring(0, url.indexOf("&token=")));
        Call call = httpClient.newCall(request);
        synchronized (calls) {
            calls.add(call);
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(1);
                int responseCode = response.code();
                // As in loadGradeCategories, a non-200 status closes the body unread and shows the
                // reason phrase as a toast.
                if (responseCode != 200) {
                    response.body().close();
                    handler.sendMessage(handler.obtainMessage(2, response.message()));
                    return;
                }
                try {
                    JSONObject responseJson = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                    Log.i("responseJson", responseJson.toString());
                    int code = responseJson.getInt("code");
                    String msg = responseJson.getString("msg");
                    if (code == 200) {
                        // Parsed off the main thread into a separate list, so that list itself is
                        // only touched in the posted runnable.
                        final List<ClassSelectBean> newList = new ArrayList<>();
                        JSONArray jsonArray = responseJson.getJSONArray("data");
                        //解析Json数据
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String categoryName = getStringData(jsonObject, "categoryName");
                            String categoryId = getStringData(jsonObject, "categoryId");
                            ClassSelectBean classInfo = new ClassSelectBean();
                            classInfo.setCategoryName(categoryName);
                            classInfo.setCategoryId(categoryId);
                            newList.add(classInfo);
                        }
                        // adapter2 shares list, so the list is replaced and refreshed on the main thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Cleared and refilled in place because adapter2 holds this very
                                // object; assigning a new list to the field would leave the
                                // adapter showing the old one. An empty data array leaves the list
                                // empty.
                                if (list != null && list.size() > 0) {
                                    list.clear();
                                }
                                list.addAll(newList);
                                if (adapter2 != null) {
                                    adapter2.setNewData(list);
                                }
                            }
                        });
                    } else if (code == 30000 || code == 30001 || code == 30002 || code == 30003) {
                        handler.sendEmptyMessage(3);
                    } else {
                        handler.sendMessage(handler.obtainMessage(2, msg));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // destroyed is set before pending messages are removed, so a message a callback sends in
        // between is still dropped when it is dispatched. Cancelling the recorded calls then sends
        // any pending ones to onFailure, whose message is also dropped.
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        synchronized (calls) {
            for (Call c : calls) {
                c.cancel();
            }
        }
    }
}
