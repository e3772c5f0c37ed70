/*
 * Shows a page of four recommendation lists, two of category entries and two of course entries,
 * each in its own RecyclerView, where tapping a row opens a follow-up screen. In this class,
 * requestData is called only from the receiver that bindViews registers for the "fragment21"
 * broadcast action. requestData issues one asynchronous GET, parses four JSON arrays on OkHttp's
 * thread and posts the results to the main thread. A Handler created in bindViews carries every
 * other UI effect back to the main thread through numbered messages: show or hide the loading
 * dialog, toast a string, or send the user to login. The four adapters hold references to the
 * fragment's four lists, so the lists are refilled in place and never reassigned.
 */
package com.elvolia.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chaychan.news.ui.base.BaseFragment;
import com.chaychan.news.ui.base.BasePresenter;
import com.makeramen.roundedimageview.RoundedImageView;
import com.elvolia.activity.ActivityKCDetail;
import com.elvolia.activity.ActivityLogin;
import com.elvolia.activity.ActivityZKZQ;
import com.elvolia.activity.KCZYActivity;
import com.elvolia.activity.SearchCActivity;
import com.elvolia.android.R;
import com.elvolia.common.MyLog;
import com.elvolia.layoutmanager.MyLinearLayoutManager;
import com.elvolia.serializable.F2Serializable;
import com.elvolia.util.UtilSharedPreferences;
import com.elvolia.util.WidthHeight;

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
 * Keeps views, data lists and adapters as fields because the network callback, the handler and the
 * click listeners all reach them after onCreateView returns.
 */
public class Fragment21 extends BaseFragment {

    /**
     * Set in bindViews from getActivity(). The toasts, intents, adapters and receiver registration
     * all use it, so it must be set before any of them run.
     */
    Context context;
    int screenHeight;
    int screenWidth;
    ImageView imageView;
    LinearLayout linearLayout;
    /**
     * Each list view is paired by number with listN and MyAdapterN. Lists 1 and 3 show category
     * entries, and lists 2 and 4 show course entries.
     */
    RecyclerView recyclerView1, recyclerView2, recyclerView3, recyclerView4;
    Button button;

    /**
     * These lists are handed by reference to the adapters in setAdapterN. Replacing a field with a
     * new list would leave its adapter reading the old one, which is why requestData clears and
     * refills them.
     */
    List<F2Serializable> list1 = new ArrayList<>();
    List<F2Serializable> list2 = new ArrayList<>();
    List<F2Serializable> list3 = new ArrayList<>();
    List<F2Serializable> list4 = new ArrayList<>();
    MyAdapter1 myAdapter1;
    MyAdapter2 myAdapter2;
    MyAdapter3 myAdapter3;
    MyAdapter4 myAdapter4;

    /**
     * Holds the currently registered receiver so that bindViews and onDestroy can unregister the
     * same instance that was registered.
     */
    BR refreshReceiver;
    UtilSharedPreferences sharedPreferences;
    String userId, token;
    /**
     * Built in bindViews on the thread that runs onCreateView, so its messages and posted
     * runnables run on that thread's Looper, the main thread, even when sent from OkHttp's
     * callback thread.
     */
    Handler handler;

    public Fragment21() { }

    /**
     * Any broadcast matching the "fragment21" filter triggers a fresh request. The intent's extras
     * are not read.
     */
    public class BR extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            requestData();
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    /**
     * Returns the same layout that onCreateView inflates directly. onCreateView is overridden here
     * and builds the view itself.
     */
    @Override
    protected int provideContentViewId() {
        return R.layout.fragment_21;
    }

    @Override
    protected void loadData(){}

    /**
     * The call order matters. bindViews sets context, the views and the handler, setListeners
     * needs linearLayout and button, and each setAdapterN needs its RecyclerView and context. No
     * request is made here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_21, container, false);
        bindViews(view);
        setListeners();
        setAdapter1();
        setAdapter2();
        setAdapter3();
        setAdapter4();

        return view;
    }

    public void bindViews(View view){
        this.imageView = (ImageView) view.findViewById(R.id.imageView);
        this.linearLayout = (LinearLayout) view.findViewById(R.id.linearLayout);
        this.recyclerView1 = (RecyclerView) view.findViewById(R.id.recyclerView1);
        this.recyclerView2 = (RecyclerView) view.findViewById(R.id.recyclerView2);
        this.recyclerView3 = (RecyclerView) view.findViewById(R.id.recyclerView3);
        this.recyclerView4 = (RecyclerView) view.findViewById(R.id.recyclerView4);
        this.button = (Button) view.findViewById(R.id.button);
        // Runs before context is reassigned, so a receiver left from an earlier view creation is
        // unregistered through the context it was registered with. This keeps at most one
        // registration live.
        if (this.refreshReceiver != null) {
            context.unregisterReceiver(refreshReceiver);
        }
        this.context = getActivity();

        this.screenWidth = WidthHeight.getScreenSizeW(this.context);
        this.screenHeight = WidthHeight.getScreenSizeH(this.context);

        // A new receiver is registered on each call. Its only filter action is "fragment21", and
        // onDestroy undoes the latest registration.
        this.refreshReceiver = new BR();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("fragment21");
        context.registerReceiver(refreshReceiver, intentFilter);
        this.sharedPreferences = new UtilSharedPreferences(this.context);

        // This is the one path from background callbacks to UI work. what 0 shows the loading
        // dialog, 1 hides it, 2 toasts msg.obj and 3 handles a missing token.
        this.handler = new Handler(){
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
                    // msg.obj must be a String or null, or the cast throws. requestData sends
                    // exception messages, the server's msg field or the HTTP status message here.
                    case 2:
                        Toast.makeText(context, (String)msg.obj, Toast.LENGTH_SHORT).show();
                        break;
                    // Toasts the token_is_null string, opens ActivityLogin with extra position
                    // "other" and then calls setLeave(null) on the shared preferences.
                    case 3:
                        // Returns early once the fragment is detached, since getResources() and
                        // startActivity need an attached activity.
                        if (getActivity() == null) break;
                        Toast.makeText(context, getResources().getString(R.string.token_is_null), Toast.LENGTH_SHORT).show();
                        Intent intent3 = new Intent(context, ActivityLogin.class);
                        intent3.putExtra("position", "other");
                        startActivity(intent3);
                        sharedPreferences.setLeave(null);
                        break;
                }
            }
        };

    }


    /**
     * Pairs with the registration in bindViews. It uses the context stored there, which is the one
     * the current receiver was registered with.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        context.unregisterReceiver(refreshReceiver);
    }


    /**
     * The search row opens SearchCActivity. The button opens ActivityZKZQ with a fixed title
     * extra.
     */
    public void setListeners(){
        this.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().startActivity(new Intent(context, SearchCActivity.class));
            }
        });

        this.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ActivityZKZQ.class);
                intent.putExtra("title", "专家分享会");
                context.startActivity(intent);
            }
        });

    }


    //请求
    public void requestData(){
        // Shows the loading dialog before anything else. Every later branch of the callback,
        // success or failure, first sends message 1 to hide it.
        this.handler.sendEmptyMessage(0);
        // userId and token are re-read from preferences on each call, so a value saved since the
        // last request is picked up.
        this.userId = this.sharedPreferences.getUserId();
        this.token = this.sharedPreferences.getToken();

        // Both values become path segments. For example, userId "42" and token "abc" give
        // ".../v2-recommended/42/abc", and the log line below prints ".../v2-recommended/42/".
        final String url = "https://ios.courses.example/api/v2-recommended/" + this.userId + "/"+ this.token;
        // A new client is built per call. enqueue runs the request on OkHttp's own threads and
        // returns at once.
        OkHttpClient okHttpClient = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        // the token is the last path segment and stays out of the log
        Log.i("url", url.substring(0, url.lastIndexOf('/') + 1));
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure hides the dialog and toasts the error; the lists keep their
                // previous contents.
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on an OkHttp worker thread, so the dialog is hidden through the handler
                // rather than directly.
                handler.sendEmptyMessage(1);
                // Only HTTP 200 is parsed. Any other status goes to the else branch and toasts the
                // status text.
                if (response.code() == 200) {
                    try {
                        // bytes() reads the whole body into memory and closes it, so the success
                        // path needs no separate close.
                        String string = new String(response.body().bytes(), "UTF-8");
                        JSONObject jsonObject = new JSONObject(string);
                        // getInt and getString throw when "code" or "msg" is missing. Even a body
                        // with code 200 but no msg then lands in the catch and toasts instead of
                        // updating the lists.
                        int code = jsonObject.getInt("code");
                        String msg = jsonObject.getString("msg");
                        MyLog.info(jsonObject);
                        // The server's own code is checked separately from the HTTP status. Any
                        // value other than 200 toasts the server's msg and leaves the lists
                        // unchanged.
                        if (code == 200) {
                            // Results are collected into fresh local lists on this worker thread,
                            // so the adapters' lists are never touched off the main thread.
                            final List<F2Serializable> newList1 = new ArrayList<>();
                            final List<F2Serializable> newList2 = new ArrayList<>();
                            final List<F2Serializable> newList3 = new ArrayList<>();
                            final List<F2Serializable> newList4 = new ArrayList<>();
                            // optJSONArray returns null when the key is missing or not an array,
                            // so a missing section leaves its new list empty, and that empties the
                            // shown list after the swap. Fields read with optString do not throw
                            // when absent.
                            JSONArray jsonArray1 = jsonObject.optJSONArray("courseTest");
                            if (jsonArray1 != null && jsonArray1.length() > 0) {
                                for (int i = 0; i < jsonArray1.length(); i++) {
                                    // getJSONObject throws if an element is not an object. The
                                    // shown lists then keep their previous contents.
                                    JSONObject jsonObject1 = jsonArray1.getJSONObject(i);
                                    F2Serializable f2Serializable = new F2Serializable();
                                    f2Serializable.setCategoryId(jsonObject1.optString("categoryId"));
                                    f2Serializable.setCategoryPid(jsonObject1.optString("categoryPid"));
                                    f2Serializable.setCategoryName(jsonObject1.optString("categoryName"));
                                    f2Serializable.setCategoryPeople(jsonObject1.optString("categoryPeople"));
                                    f2Serializable.setCategoryImg(jsonObject1.optString("categoryImg"));
                                    f2Serializable.setCategoryAbstract(jsonObject1.optString("categoryAbstract"));
                                    f2Serializable.setCategoryGrade(jsonObject1.optString("categoryGrade"));
                                    f2Serializable.setCategoryCount(jsonObject1.optString("categoryCount"));
                                    f2Serializable.setFirst_qid(jsonObject1.optString("first_qid"));
                                    f2Serializable.setTest_type(jsonObject1.optString("test_type"));
                                    newList1.add(f2Serializable);
                                }
                            }

                            // Course-shaped entries: id, title, people, price, remark, discount,
                            // thumbnail and teacher fields. MyAdapter2 and the click in
                            // setAdapter2 read these.
                            JSONArray jsonArray2 = jsonObject.optJSONArray("courseWisdom");
                            if (jsonArray2 != null && jsonArray2.length() > 0) {
                                for (int i = 0; i < jsonArray2.length(); i++) {
                                    JSONObject jsonObject2 = jsonArray2.getJSONObject(i);
                                    F2Serializable f2Serializable = new F2Serializable();
                                    f2Serializable.setCourse_id(jsonObject2.optString("course_id"));
                                    f2Serializable.setCourse_title(jsonObject2.optString("course_title"));
                                    f2Serializable.setCourse_people(jsonObject2.optString("course_people"));
                                    f2Serializable.setCourse_price(jsonObject2.optString("course_price"));
                                    f2Serializable.setCourse_remark(jsonObject2.optString("course_remark"));
                                    f2Serializable.setCourse_discount(jsonObject2.optString("course_discount"));
                                    f2Serializable.setCourse_thumbnail(jsonObject2.optString("course_thumbnail"));

                                    f2Serializable.setCourse_teacher_name(jsonObject2.optString("course_teacher_name"));
                                    f2Serializable.setCourse_teacher_introduce(jsonObject2.optString("course_teacher_introduce"));
                                    f2Serializable.setCourse_discount_ext(jsonObject2.optString("course_discount_ext"));
                                    newList2.add(f2Serializable);
                                }
                            }

                            // Same category shape as courseTest. It fills list3, which MyAdapter3
                            // shows with its image, abstract and people count.
                            JSONArray jsonArray3 = jsonObject.optJSONArray("courseParentsTest");
                            if (jsonArray3 != null && jsonArray3.length() > 0) {
                                for (int i = 0; i < jsonArray3.length(); i++) {
                                    JSONObject jsonObject3 = jsonArray3.getJSONObject(i);
                                    F2Serializable f2Serializable = new F2Serializable();
                                    f2Serializable.setCategoryId(jsonObject3.optString("categoryId"));
                                    f2Serializable.setCategoryPid(jsonObject3.optString("categoryPid"));
                                    f2Serializable.setCategoryName(jsonObject3.optString("categoryName"));
                                    f2Serializable.setCategoryPeople(jsonObject3.optString("categoryPeople"));
                                    f2Serializable.setCategoryImg(jsonObject3.optString("categoryImg"));
                                    f2Serializable.setCategoryAbstract(jsonObject3.optString("categoryAbstract"));
                                    f2Serializable.setCategoryGrade(jsonObject3.optString("categoryGrade"));
                                    f2Serializable.setCategoryCount(jsonObject3.optString("categoryCount"));
                                    f2Serializable.setFirst_qid(jsonObject3.optString("first_qid"));
                                    f2Serializable.setTest_type(jsonObject3.optString("test_type"));
                                    newList3.add(f2Serializable);
                                }
                            }

                            // Same course shape as courseWisdom. It fills list4 for MyAdapter4.
                            JSONArray jsonArray4 = jsonObject.optJSONArray("courseChoiceness");
                            if (jsonArray4 != null && jsonArray4.length() > 0) {
                                for (int i = 0; i < jsonArray4.length(); i++) {
                                    JSONObject jsonObject4 = jsonArray4.getJSONObject(i);
                                    F2Serializable f2Serializable = new F2Serializable();
                                    f2Serializable.setCourse_id(jsonObject4.optString("course_id"));
                                    f2Serializable.setCourse_title(jsonObject4.optString("course_title"));
                                    f2Serializable.setCourse_people(jsonObject4.optString("course_people"));
                                    f2Serializable.setCourse_price(jsonObject4.optString("course_price"));
                                    f2Serializable.setCourse_remark(jsonObject4.optString("course_remark"));
                                    f2Serializable.setCourse_discount(jsonObject4.optString("course_discount"));
                                    f2Serializable.setCourse_thumbnail(jsonObject4.optString("course_thumbnail"));

                                    f2Serializable.setCourse_teacher_name(jsonObject4.optString("course_teacher_name"));
                                    f2Serializable.setCourse_teacher_introduce(jsonObject4.optString("course_teacher_introduce"));
                                    f2Serializable.setCourse_discount_ext(jsonObject4.optString("course_discount_ext"));
                                    newList4.add(f2Serializable);
                                }
                            }

                            // The swap runs as one runnable on the main thread, so all four lists
                            // change together between layout passes. Any parse exception thrown
                            // above prevents this post, so a bad element leaves all four lists as
                            // they were.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // clear plus addAll keeps each list instance the adapter
                                    // holds. Assigning newList1 to list1 instead would disconnect
                                    // the adapter.
                                    list1.clear();
                                    list1.addAll(newList1);
                                    list2.clear();
                                    list2.addAll(newList2);
                                    list3.clear();
                                    list3.addAll(newList3);
                                    list4.clear();
                                    list4.addAll(newList4);
                                    // A full-data notification after the swap. Without it, the
                                    // RecyclerViews could keep showing rows for the old sizes.
                                    myAdapter1.notifyDataSetChanged();
                                    myAdapter2.notifyDataSetChanged();
                                    myAdapter3.notifyDataSetChanged();
                                    myAdapter4.notifyDataSetChanged();
                                }
                            });

                        } else {
                            // msg was read before the code check, so the server's own message text
                            // is what gets toasted.
                            handler.sendMessage(handler.obtainMessage(2, msg));
                        }
                    } catch (JSONException e) {
                        // Covers a body that is not a JSON object, a missing code or msg, and a
                        // non-object element in one of the arrays. In each case the lists stay as
                        // they were and the exception text is toasted.
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
                    }
                }else {
                    // A non-200 HTTP status toasts OkHttp's status message (for example "Not
                    // Found" for 404). The body is closed unread.
                    response.body().close();
                    handler.sendMessage(handler.obtainMessage(2, response.message()));
                }
            }
        });
    }


    /**
     * Tapping a row in the first list opens KCZYActivity with that entry's first_qid, test_type
     * and categoryName.
     */
    public void setAdapter1(){
        this.myAdapter1 = new MyAdapter1(this.context, this.list1);
        this.recyclerView1.setLayoutManager(new MyLinearLayoutManager(this.context));
        this.recyclerView1.setAdapter(this.myAdapter1);
        this.myAdapter1.setOnClickListener(new MyAdapter1.OnClickListener() {
            @Override
            public void onClick(View view, int position, F2Serializable f2Serializable) {
                Intent intent1 = new Intent(context, KCZYActivity.class);
                // Reads list1 at the tapped position rather than using the passed item. Both refer
                // to the same element, because the adapter looks up its shared list at the same
                // position.
                intent1.putExtra("first_qid", list1.get(position).getFirst_qid());
                intent1.putExtra("test_type", list1.get(position).getTest_type());
                intent1.putExtra("categoryName", list1.get(position).getCategoryName());
                startActivity(intent1);
            }
        });
    }

    /**
     * Binds category entries to a two-text row. It holds the fragment's list by reference, so its
     * row count follows list1 after each notify.
     */
    public static class MyAdapter1 extends RecyclerView.Adapter<MyAdapter1.ViewHolder> {
        OnClickListener listener;
        OnLongClickListener longListener;
        Context context;
        List<F2Serializable> list;
        public void setOnClickListener(OnClickListener onClickListener) {
            listener = onClickListener;
        }
        public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
            longListener = onLongClickListener;
        }
        public MyAdapter1(Context context, List<F2Serializable> list) {
            this.context = context;
            this.list = list;
        }
        @Override
        public MyAdapter1.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false, because RecyclerView attaches the row itself.
            // viewType is not used to choose a layout.
            MyAdapter1.ViewHolder viewHolder = new MyAdapter1.ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_fragment_21_1, parent, false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(MyAdapter1.ViewHolder holder, int position) {
            // Shows categoryName and categoryCount, both passed straight through as the strings
            // parsed from JSON.
            holder.textView1.setText(this.list.get(position).getCategoryName());
            holder.textView2.setText(this.list.get(position).getCategoryCount());
        }
        @Override
        public int getItemCount() {
            return this.list.size();
        }
        /**
         * Returning the position makes every row its own view type. RecyclerView then reuses a
         * holder only for the same position, and onCreateViewHolder runs once per new position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView textView1, textView2;
            public ViewHolder(View itemView) {
                super(itemView);
                this.textView1 = (TextView) itemView.findViewById(R.id.textView1);
                this.textView2 = (TextView) itemView.findViewById(R.id.textView2);

                // The holder's listeners read the adapter's listener fields when clicked, not when
                // the holder is made, so a listener set after rows exist still receives clicks.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            // getLayoutPosition gives the row's position in the current layout,
                            // which is then used to index the shared list.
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
                        // Returning true consumes every long press, even when no long-click
                        // listener is set, so a plain click does not also fire afterwards.
                        return true;
                    }
                });
            }
        }
        /**
         * Callbacks receive the clicked view, its position and the list item at that position.
         * setAdapterN sets only the click listener.
         */
        public interface OnClickListener {
            void onClick(View view, int position, F2Serializable f2Serializable);
        }
        public interface OnLongClickListener {
            void OnLongClick(View view, int position, F2Serializable serializable);
        }
    }

    /**
     * Tapping a row in the second list opens ActivityKCDetail with the course id as "id" and the
     * title as "goodsName", started through the stored context.
     */
    public void setAdapter2(){
        this.myAdapter2 = new MyAdapter2(this.context, this.list2);
        this.recyclerView2.setLayoutManager(new MyLinearLayoutManager(this.context));
        this.recyclerView2.setAdapter(this.myAdapter2);
        this.myAdapter2.setOnClickListener(new MyAdapter2.OnClickListener() {
            @Override
            public void onClick(View view, int position, F2Serializable f2Serializable) {
                Intent intent1 = new Intent(context, ActivityKCDetail.class);
                intent1.putExtra("id", list2.get(position).getCourse_id());
                intent1.putExtra("goodsName", list2.get(position).getCourse_title());
                context.startActivity(intent1);
            }
        });
    }

    /**
     * Binds course entries to a row with a thumbnail and five texts. Its structure matches
     * MyAdapter4, differing only in the list and layout it is given.
     */
    public static class MyAdapter2 extends RecyclerView.Adapter<MyAdapter2.ViewHolder> {
        OnClickListener listener;
        OnLongClickListener longListener;
        Context context;
        List<F2Serializable> list;
        public void setOnClickListener(OnClickListener onClickListener) {
            listener = onClickListener;
        }
        public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
            longListener = onLongClickListener;
        }
        public MyAdapter2(Context context, List<F2Serializable> list) {
            this.context = context;
            this.list = list;
        }
        @Override
        public MyAdapter2.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MyAdapter2.ViewHolder viewHolder = new MyAdapter2.ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_fragment_21_2, parent, false));
            return viewHolder;
        }
        @Override
        public void onBindViewHolder(MyAdapter2.ViewHolder holder, int position) {
            // Glide shows the placeholder drawable while the thumbnail URL loads and the error
            // drawable if the load fails. Loading into the holder's view replaces any earlier
            // request for that view.
            Glide.with(this.context).load(this.list.get(position).getCourse_thumbnail()).apply(new RequestOptions().placeholder(R.drawable.zhanweitu).error(com.chaychan.uikit.R.drawable.img_net_error)).into(holder.imageView);
            holder.textView1.setText(this.list.get(position).getCourse_title());
            holder.textView2.setText(this.list.get(position).getCourse_teacher_name());
            holder.textView3.setText(this.list.get(position).getCourse_teacher_introduce());
            // The fourth text is the same fixed label on every row, not taken from the data.
            holder.textView4.setText("示例学堂");
            // Appends a fixed suffix to the raw course_people string. For example, "12" becomes
            // "12人参与", and no number is parsed.
            holder.textView5.setText(this.list.get(position).getCourse_people() + "人参与");
        }
        @Override
        public int getItemCount() {
            return this.list.size();
        }
        /**
         * Same one-type-per-position scheme as MyAdapter1, so holders are not shared between
         * positions.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            RoundedImageView imageView;
            TextView textView1, textView2, textView3, textView4, textView5;
            int screenHeight, screenWidth;
            /**
             * Finds the rounded image and five text views once per holder, then wires the click
             * and long-click callbacks the same way as the other adapters.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                this.imageView = (RoundedImageView) itemView.findViewById(R.id.imageView);
                this.textView1 = (TextView) itemView.findViewById(R.id.textView1);
                this.textView2 = (TextView) itemView.findViewById(R.id.textView2);
                this.textView3 = (TextView) itemView.findViewById(R.id.textView3);
                this.textView4 = (TextView) itemView.findViewById(R.id.textView4);
                this.textView5 = (TextView) itemView.findViewById(R.id.textView5);
                this.screenWidth = WidthHeight.getScreenSizeW(context);
                this.screenHeight = WidthHeight.getScreenSizeH(context);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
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
                        return true;
                    }
                });
            }
        }
        public interface OnClickListener {
            void onClick(View view, int position, F2Serializable f2Serializable);
        }
        public interface OnLongClickListener {
            void OnLongClick(View view, int position, F2Serializable serializable);
        }
    }

    /**
     * Same as setAdapter1 but for list3. Its tap opens KCZYActivity with the same three extras
     * taken from list3.
     */
    public void setAdapter3(){
        this.myAdapter3 = new MyAdapter3(this.context, this.list3);
        this.recyclerView3.setLayoutManager(new MyLinearLayoutManager(this.context));
        this.recyclerView3.setAdapter(this.myAdapter3);
        this.myAdapter3.setOnClickListener(new MyAdapter3.OnClickListener() {
            @Override
            public void onClick(View view, int position, F2Serializable f2Serializable) {
                Intent intent1 = new Intent(context, KCZYActivity.class);
                intent1.putExtra("first_qid", list3.get(position).getFirst_qid());
                intent1.putExtra("test_type", list3.get(position).getTest_type());
                intent1.putExtra("categoryName", list3.get(position).getCategoryName());
                startActivity(intent1);
            }
        });

    }

    /**
     * Binds category entries to a row with a rounded image, name, abstract and people count. Its
     * list is the fragment's list3.
     */
    public static class MyAdapter3 extends RecyclerView.Adapter<MyAdapter3.ViewHolder> {
        OnClickListener listener;
        OnLongClickListener longListener;
        Context context;
        List<F2Serializable> list;
        public void setOnClickListener(OnClickListener onClickListener) {
            listener = onClickListener;
        }
        public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
            longListener = onLongClickListener;
        }
        public MyAdapter3(Context context, List<F2Serializable> list) {
            this.context = context;
            this.list = list;
        }
        @Override
        public MyAdapter3.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MyAdapter3.ViewHolder viewHolder = new MyAdapter3.ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_fragment_21_3, parent, false));
            return viewHolder;
        }
        @Override
        public void onBindViewHolder(MyAdapter3.ViewHolder holder, int position) {
            holder.textView1.setText(this.list.get(position).getCategoryName());
            holder.textView2.setText(this.list.get(position).getCategoryAbstract());
            // Same fixed-suffix rule as the course rows, applied to categoryPeople.
            holder.textView3.setText(this.list.get(position).getCategoryPeople() + "人参与");
            // Loads categoryImg with the same placeholder and error drawables as the course rows.
            Glide.with(this.context).load(this.list.get(position).getCategoryImg()).apply(new RequestOptions().placeholder(R.drawable.zhanweitu).error(com.chaychan.uikit.R.drawable.img_net_error)).into(holder.imageView);
        }
        @Override
        public int getItemCount() {
            return this.list.size();
        }
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            RoundedImageView imageView;
            TextView textView1, textView2, textView3;
            int screenHeight, screenWidth;
            public ViewHolder(View itemView) {
                super(itemView);
                this.imageView = (RoundedImageView) itemView.findViewById(R.id.imageView);
                this.textView1 = (TextView) itemView.findViewById(R.id.textView1);
                this.textView2 = (TextView) itemView.findViewById(R.id.textView2);
                this.textView3 = (TextView) itemView.findViewById(R.id.textView3);
                this.screenWidth = WidthHeight.getScreenSizeW(context);
                this.screenHeight = WidthHeight.getScreenSizeH(context);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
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
                        return true;
                    }
                });
            }
        }
        public interface OnClickListener {
            void onClick(View view, int position, F2Serializable f2Serializable);
        }
        public interface OnLongClickListener {
            void OnLongClick(View view, int position, F2Serializable serializable);
        }
    }

    /**
     * Same as setAdapter2 but for list4. Its tap opens ActivityKCDetail with the id and title
     * taken from list4.
     */
    public void setAdapter4(){
        this.myAdapter4 = new MyAdapter4(this.context, this.list4);
        this.recyclerView4.setLayoutManager(new MyLinearLayoutManager(this.context));
        this.recyclerView4.setAdapter(this.myAdapter4);
        this.myAdapter4.setOnClickListener(new MyAdapter4.OnClickListener() {
            @Override
            public void onClick(View view, int position, F2Serializable f2Serializable) {
                Intent intent1 = new Intent(context, ActivityKCDetail.class);
                intent1.putExtra("id", list4.get(position).getCourse_id());
                intent1.putExtra("goodsName", list4.get(position).getCourse_title());
                context.startActivity(intent1);
            }
        });
    }

    /**
     * Course row adapter for list4, using the list_fragment_21_4 layout. Binding and click
     * handling match MyAdapter2.
     */
    public static class MyAdapter4 extends RecyclerView.Adapter<MyAdapter4.ViewHolder> {
        OnClickListener listener;
        OnLongClickListener longListener;
        Context context;
        List<F2Serializable> list;
        public void setOnClickListener(OnClickListener onClickListener) {
            listener = onClickListener;
        }
        public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
            longListener = onLongClickListener;
        }
        public MyAdapter4(Context context, List<F2Serializable> list) {
            this.context = context;
            this.list = list;
        }
        @Override
        public MyAdapter4.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MyAdapter4.ViewHolder viewHolder = new MyAdapter4.ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_fragment_21_4, parent, false));
            return viewHolder;
        }
        @Override
        public void onBindViewHolder(MyAdapter4.ViewHolder holder, int position) {
            // Same thumbnail loading as MyAdapter2: a placeholder while loading and the error
            // drawable on failure.
            Glide.with(this.context).load(this.list.get(position).getCourse_thumbnail()).apply(new RequestOptions().placeholder(R.drawable.zhanweitu).error(com.chaychan.uikit.R.drawable.img_net_error)).into(holder.imageView);
            holder.textView1.setText(this.list.get(position).getCourse_title());
            holder.textView2.setText(this.list.get(position).getCourse_teacher_name());
            holder.textView3.setText(this.list.get(position).getCourse_teacher_introduce());
            // A fixed label shown on every row, as in MyAdapter2.
            holder.textView4.setText("示例学堂");
            // Builds the participant text from course_people plus the fixed suffix, with no
            // parsing of the value.
            holder.textView5.setText(this.list.get(position).getCourse_people() + "人参与");
        }
        @Override
        public int getItemCount() {
            return this.list.size();
        }
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            RoundedImageView imageView;
            TextView textView1, textView2, textView3, textView4, textView5;
            int screenHeight, screenWidth;
            public ViewHolder(View itemView) {
                super(itemView);
                this.imageView = (RoundedImageView) itemView.findViewById(R.id.imageView);
                this.textView1 = (TextView) itemView.findViewById(R.id.textView1);
                this.textView2 = (TextView) itemView.findViewById(R.id.textView2);
                this.textView3 = (TextView) itemView.findViewById(R.id.textView3);
                this.textView4 = (TextView) itemView.findViewById(R.id.textView4);
                this.textView5 = (TextView) itemView.findViewById(R.id.textView5);
                this.screenWidth = WidthHeight.getScreenSizeW(context);
                this.screenHeight = WidthHeight.getScreenSizeH(context);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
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
                        return true;
                    }
                });
            }
        }
        public interface OnClickListener {
            void onClick(View view, int position, F2Serializable f2Serializable);
        }
        public interface OnLongClickListener {
            void OnLongClick(View view, int position, F2Serializable serializable);
        }
    }

}
