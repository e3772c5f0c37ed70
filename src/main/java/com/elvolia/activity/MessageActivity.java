/*
 * Shows the user's messages as a paged list with pull-to-refresh and load-more, and can delete all
 * messages after a confirmation dialog. Opening the screen or pulling down calls loadMessages for
 * page 1. Scrolling to the end raises currentPage and calls it again. Each request runs on an
 * OkHttp background thread and posts numbered messages to a Handler, which does all view work on
 * the main thread: ending the refresh indicators, replacing or appending rows, showing toasts or
 * opening the login screen. messageBeanList is the same list object the adapter renders, so the
 * handler changes it in place and then notifies the adapter.
 */
package com.elvolia.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.bumptech.glide.Glide;
import com.elvolia.android.R;
import com.elvolia.bean.MessageBean;
import com.elvolia.bgarefresh.DefineBAGRefreshWithLoadView;
import com.elvolia.util.UtilSharedPreferences;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own BGARefreshLayout delegate, so the layout calls back into
 * onBGARefreshLayoutBeginRefreshing and onBGARefreshLayoutBeginLoadingMore.
 */
public class MessageActivity extends ActivityBase implements BGARefreshLayout.BGARefreshLayoutDelegate{

    Context context;
    /**
     * Created in onCreate on the main thread, so handleMessage runs there; the network callbacks
     * reach views and the list only by posting to it.
     */
    Handler handler;

    RelativeLayout relativeLayout_1;
    RelativeLayout relativeLayout_2;
    BGARefreshLayout bgaRefreshLayout;
    RecyclerView recyclerView;

    UtilSharedPreferences sharedPreferences;
    DefineBAGRefreshWithLoadView defineBAGRefreshWithLoadView;
    MyAdapter myAdapter;

    /**
     * Page size, sent as the last URL segment and used as the divisor in the last-page check of
     * load-more.
     */
    int DATASIZE = 8;
    /**
     * 1-based number of the page last requested; load-more raises it before the request, and the
     * callbacks lower it again if that page fails.
     */
    int currentPage = 1;
    /**
     * 1 while a pull-to-refresh is pending and 2 for load-more; it is -1 until the first refresh,
     * and the handler treats any value other than 1 as load-more.
     */
    int bgaRefreshType = -1;
    /**
     * The "count" value from the latest successful page response, written on the network thread;
     * it stays 0 until then.
     */
    int count;

    String user_id;
    String token;

    /**
     * Shared by reference with myAdapter; in this class only the handler clears it or adds to it.
     */
    List<MessageBean> messageBeanList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        relativeLayout_1 = findViewById(R.id.relativeLayout_1);
        relativeLayout_2 = findViewById(R.id.relativeLayout_2);
        bgaRefreshLayout = findViewById(R.id.bgaRefreshLayout);
        recyclerView =findViewById(R.id.recyclerView);
        context = getActivity();
        sharedPreferences = new UtilSharedPreferences(context);

        //下拉刷新的设置
        defineBAGRefreshWithLoadView = new DefineBAGRefreshWithLoadView(getActivity(), true, true);
        // The view holder must be set before beginRefreshing is called, because it draws the
        // header and the load-more footer.
        bgaRefreshLayout.setRefreshViewHolder(defineBAGRefreshWithLoadView);
        defineBAGRefreshWithLoadView.updateLoadingMoreText("加载中...");
        bgaRefreshLayout.setDelegate(this);

        // Message codes: 0 rows loaded, 1 end the indicator, 2 no more pages, 3 login needed, 4
        // toast text, 5 and 6 show and hide the loading dialog, 7 clear succeeded.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:// 成功
                        // On a refresh the old rows are dropped before page 1 is added, so a
                        // refresh replaces the list while load-more appends. Message 1 has already
                        // ended the indicator, so this call repeats that.
                        if (bgaRefreshType == 1) { // 刷新
                            messageBeanList.clear();
                            bgaRefreshLayout.endRefreshing();
                        } else { // 加载
                            bgaRefreshLayout.endLoadingMore();
                        }
                        // The sender puts a List<MessageBean> in obj, which makes this unchecked
                        // cast hold.
                        List<MessageBean> datas = (List<MessageBean>) msg.obj;
                        messageBeanList.addAll(datas);
                        myAdapter.notifyDataSetChanged();
                        break;
                    // Sent first by every loadMessages callback, so the spinner stops even when no
                    // rows arrive.
                    case 1:
                        if (bgaRefreshType == 1) { // 刷新
                            bgaRefreshLayout.endRefreshing();
                        } else { // 加载
                            bgaRefreshLayout.endLoadingMore();
                        }
                        break;
                    case 2://没有更多了
                        // Ends the footer that load-more started in its no-more branch.
                        bgaRefreshLayout.endLoadingMore();
                        break;
                    case 3://token=null
                        //弹出消息，跳转到登录界面
                        Toast.makeText(context, getResources().getString(R.string.token_is_null), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(context, ActivityLogin.class);
                        intent.putExtra("position", "other");
                        getActivity().startActivity(intent);
                        // Runs after the login screen is started; the stored value is reset to
                        // null.
                        sharedPreferences.setLeave(null);
                        break;
                    case 4:
                        String message4 = (String) msg.obj;
                        Toast.makeText(context, message4, Toast.LENGTH_SHORT).show();
                        break;
                    case 5:
                        showLoadingDialog();
                        break;
                    case 6:
                        hideLoadingDialog();
                        break;
                    case 7:
                        String message7 = (String) msg.obj;
                        Toast.makeText(context, message7, Toast.LENGTH_SHORT).show();
                        //获取消息列表数据
                        bgaRefreshLayout.beginRefreshing();
                        break;
                }
            }
        };

        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        // The adapter must exist before the first response reaches message 0, which calls
        // notifyDataSetChanged on it.
        setAdapter();

        // Triggers onBGARefreshLayoutBeginRefreshing, which loads page 1.
        bgaRefreshLayout.beginRefreshing();

        relativeLayout_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageActivity.this.finish();
            }
        });
        //弹出清空消息窗口，点击确定后请求清空消息api，成功后刷新消息界面，提示清空消息成功
        relativeLayout_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(getActivity())
                        .setTitle("清空所有消息?")
                        .setIcon(R.drawable.shenbenshuxue2)
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Sends the clear request; its result comes back to the handler as
                                // message 6 followed by 7, 3 or 4.
                                f_clear();
                            }
                        })
                        .setNegativeButton("否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Binds the adapter to messageBeanList itself and installs a click listener with an empty
     * body, so tapping a row has no effect.
     */
    public void setAdapter(){
        myAdapter = new MyAdapter(context, messageBeanList);
        recyclerView.setAdapter(myAdapter);
        myAdapter.setOnClickListener(new MyAdapter.OnClickListener() {
            @Override
            public void onClick(View view, int position, MessageBean data) {

            }
        });
    }

    /**
     * Requests page currentPage of DATASIZE messages and reports the result to the handler as message
     * 0, 3 or 4, always preceded by 1.
     */
    public void loadMessages() {
        user_id = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();
        // Captured so the callbacks can tell whether a later refresh or load-more has moved
        // currentPage since this request began.
        final int page = currentPage;
        // The path segments are the user id, the token, the page number and the page size.
        String url = "https://api.host.example/api/v2-smart-msg/" + user_id + "/" + token + "/" + currentPage + "/" +DATASIZE;
        OkHttpClient okHttpClient = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(url)
                .get()//默认就是GET请求，可以不写
                .build();
        Call call = okHttpClient.newCall(request);
        // The callbacks run off the main thread, so they post to handler instead of touching
        // views.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Rolls back a failed load-more so the next scroll asks for the same page again.
                // Page 1 is never rolled back, and a newer request that changed currentPage is
                // left alone. For example, if page 3 fails while currentPage is still 3,
                // currentPage returns to 2.
                if (page > 1 && currentPage == page) currentPage--;
                handler.sendEmptyMessage(1);
                handler.sendMessage(handler.obtainMessage(4, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(1);
                // The HTTP status is checked first; the body then carries its own status in
                // "code", and only code 200 counts as success.
                if (response.code() == 200){
                    try {
                        String responseStr = new String(response.body().bytes(), "UTF-8");
                        JSONObject responseJson = new JSONObject(responseStr);
                        Log.i("responseJson", responseJson.toString());
                        int code = responseJson.optInt("code");
                        String msg = responseJson.optString("msg");
                        if (code == 200) {
                            // Read here for the last-page check in
                            // onBGARefreshLayoutBeginLoadingMore.
                            count = responseJson.optInt("count");
                            List<MessageBean> data = new ArrayList<MessageBean>();
                            JSONArray jsonArray = responseJson.optJSONArray("data");
                            // If "data" is absent, optJSONArray gives null and length() throws;
                            // the catch below reports that as message 4.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                MessageBean messageBean = new MessageBean();
                                JSONObject jsonObject = jsonArray.optJSONObject(i);
                                String msg_id  = jsonObject.optString("msg_id");
                                String msg_read = jsonObject.optString("msg_read");
                                String msg_time = jsonObject.optString("msg_time");
                                String msg_formattime = jsonObject.optString("msg_formattime");
                                String msg_type = jsonObject.optString("msg_type");
                                String discuss_id = jsonObject.optString("discuss_id");
                                String content = jsonObject.optString("content");
                                String discuss_anonymous = jsonObject.optString("discuss_anonymous");
                                // This local shadows the user_id field, so the field keeps the id
                                // read from preferences.
                                String user_id = jsonObject.optString("user_id");
                                String username = jsonObject.optString("username");
                                String smart_id = jsonObject.optString("smart_id");
                                String smart_text_content = jsonObject.optString("smart_text_content");
                                String smart_video = jsonObject.optString("smart_video");
                                String user_avatar = jsonObject.optString("user_avatar");

                                JSONArray img = jsonObject.optJSONArray("img");
                                // Always a list, possibly empty, because onBindViewHolder calls
                                // getImg().size() without a null check.
                                List<String> list = new ArrayList<>();
                                if (img != null && img.length() > 0){
                                    for (int j = 0; j < img.length(); j++){
                                        list.add(img.getString(j));
                                    }
                                }
                                messageBean.setMsg_id(msg_id);
                                messageBean.setMsg_read(msg_read);
                                messageBean.setMsg_time(msg_time);
                                messageBean.setMsg_formattime(msg_formattime);
                                messageBean.setMsg_type(msg_type);
                                messageBean.setDiscuss_id(discuss_id);
                                messageBean.setContent(content);
                                messageBean.setDiscuss_anonymous(discuss_anonymous);
                                messageBean.setUser_id(user_id);
                                messageBean.setUsername(username);
                                messageBean.setSmart_id(smart_id);
                                messageBean.setSmart_text_content(smart_text_content);
                                messageBean.setSmart_video(smart_video);
                                messageBean.setUser_avatar(user_avatar);
                                messageBean.setImg(list);
                                data.add(messageBean);
                            }
                            handler.sendMessage(handler.obtainMessage(0, data));
                        } else if (code == 30000 || code == 30001 || code == 30002 || code == 30003){ 
                            handler.sendEmptyMessage(3);
                        } else {
                            // The server answered but refused the page, so the page is rolled back
                            // and the server's msg is shown.
                            if (page > 1 && currentPage == page) currentPage--;
                            handler.sendMessage(handler.obtainMessage(4, msg));
                        }
                    } catch (Exception e) {
                        // Malformed JSON or a failed body read ends here and is treated like a
                        // failed page.
                        e.printStackTrace();
                        if (page > 1 && currentPage == page) currentPage--;
                        handler.sendMessage(handler.obtainMessage(4, e.getMessage()));
                    }
                } else {
                    // The body is closed without being read, which releases the connection.
                    response.body().close();
                    if (page > 1 && currentPage == page) currentPage--;
                    handler.sendMessage(handler.obtainMessage(4, response.message()));
                }
            }
        });
    }

    /**
     * Asks the server to delete all messages for the stored user and token. On success the handler
     * shows the server's text and refreshes the list.
     */
    public void f_clear() {
        user_id = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();
        String url = "https://api.host.example/api/v2-smart-emptymsg/" + user_id + "/" + token;
        OkHttpClient okHttpClient = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(url)
                .get()//默认就是GET请求，可以不写
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Message 6 hides the loading dialog in every outcome, before any toast or
                // refresh.
                handler.sendEmptyMessage(6);
                handler.sendMessage(handler.obtainMessage(4, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(6);
                if (response.code() == 200){
                    try {
                        String responseStr = new String(response.body().bytes(), "UTF-8");
                        JSONObject responseJson = new JSONObject(responseStr);
                        Log.i("responseJson", responseJson.toString());
                        int code = responseJson.optInt("code");
                        String msg = responseJson.optString("msg");
                        if (code == 200) {
                            // The server's msg goes out as the toast text; message 7 also starts a
                            // refresh.
                            handler.sendMessage(handler.obtainMessage(7, msg));
                        } else if (code == 30000 || code == 30001 || code == 30002 || code == 30003){
                            handler.sendEmptyMessage(3);
                        } else {
                            handler.sendMessage(handler.obtainMessage(4, msg));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(4, e.getMessage()));
                    }
                } else {
                    response.body().close();
                    handler.sendMessage(handler.obtainMessage(4, response.message()));
                }
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        defineBAGRefreshWithLoadView.updateLoadingMoreText("加载中...");
        defineBAGRefreshWithLoadView.showLoadingMoreImg();
        currentPage = 1;
        bgaRefreshType = 1;
        loadMessages();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {

        // Integer division sets the last page. With count 20 and DATASIZE 8, 20 / 8 is 2: pages 2
        // and 3 are still requested, and at currentPage 3 loading stops. Until the first successful
        // response, count is 0, so every load-more is refused.
        if (currentPage > count / DATASIZE) { //最大的加不动 取消加载
            defineBAGRefreshWithLoadView.updateLoadingMoreText("没有更多数据了");
            defineBAGRefreshWithLoadView.hideLoadingMoreImg();
            handler.sendEmptyMessage(2);
        } else {
            // The page number goes up before loadMessages, because loadMessages reads currentPage into the URL.
            currentPage++;
            bgaRefreshType = 2;
            loadMessages();
            Log.d("FragmentHomework1加载加= ", String.valueOf(currentPage));
        }
        // Returns true in both branches. In the no-more branch, message 2 ends the loading state.
        return true;
    }

//=================================================================================================自定义适配器
    public static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHold> {

        /**
         * Both listeners may be null; the row handlers check before calling them.
         */
        OnClickListener onClickListener;
        OnLongClickListener onLongClickListener;
        public interface OnClickListener {
            void onClick(View view, int position, MessageBean data);
        }
        public interface OnLongClickListener {
            void onLongClick(View view, int position, MessageBean data);
        }

        Context context;
        /**
         * The initial empty list is replaced by the constructor argument.
         */
        List<MessageBean> list = new ArrayList<MessageBean>();

        public MyAdapter(Context context, List<MessageBean> list) {
            this.context = context;
            this.list = list;
        }

        public void setOnClickListener(OnClickListener onClickListener){
            this.onClickListener = onClickListener;
        }

        public void setOnLongClickListener(OnLongClickListener onLongClickListener){
            this.onLongClickListener = onLongClickListener;
        }

        /**
         * A non-static inner class, so the row click handlers can reach the adapter's listeners
         * and list.
         */
        public class ViewHold extends RecyclerView.ViewHolder {
            ImageView imageView_1;
            ImageView imageView_2;
            TextView textView_1;
            TextView textView_2;
            TextView textView_3;

            public ViewHold(View itemView) {
                super(itemView);
                imageView_1 = itemView.findViewById(R.id.imageView_1);
                imageView_2 = itemView.findViewById(R.id.imageView_2);
                textView_1 = itemView.findViewById(R.id.textView_1);
                textView_2 = itemView.findViewById(R.id.textView_2);
                textView_3 = itemView.findViewById(R.id.textView_3);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onClickListener != null){
                            // The position is read at click time, so it matches the row's current
                            // place after the list changes.
                            onClickListener.onClick(v,getLayoutPosition(), list.get(getLayoutPosition()));
                        }
                    }
                });
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (onLongClickListener != null){
                            onLongClickListener.onLongClick(v, getLayoutPosition(), list.get(getLayoutPosition()));
                        }
                        // The long press is consumed even with no listener set, so no ordinary
                        // click follows it.
                        return true;
                    }
                });
            }
        }

        @Override
        public ViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false, because RecyclerView attaches the row itself.
            ViewHold viewHold = new ViewHold(LayoutInflater.from(context).inflate(R.layout.list_message, parent, false));
            return viewHold;
        }

        @Override
        public void onBindViewHolder(ViewHold holder, int position) {
            //头像
            Glide.with(context).load(list.get(position).getUser_avatar()).into(holder.imageView_1);
            //图片
            if (list.get(position).getImg().size() != 0){
                // Only the first image is shown, however many the message has.
                Glide.with(context).load(list.get(position).getImg().get(0)).into(holder.imageView_2);
            } else {
                // Clearing the view keeps a recycled row from showing the image of the message it
                // displayed before.
                Glide.with(context).clear(holder.imageView_2);
            }
            //昵称
            holder.textView_1.setText(list.get(position).getUsername());
            //消息
            String type_msg = list.get(position).getMsg_type();
            // Type "0" shows the message content, "1" and "2" show fixed labels, and any other
            // value, including an empty one, shows the third label.
            if (type_msg.equals("0")){
                holder.textView_2.setText(list.get(position).getContent());
            } else if (type_msg.equals("1")){
                holder.textView_2.setText("点赞");
            } else if (type_msg.equals("2")){
                holder.textView_2.setText("收藏");
            } else {
                holder.textView_2.setText("取消收藏");
            }
            //时间
            holder.textView_3.setText(timeStamp2Date(list.get(position).getMsg_time(), null));
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Formats a Unix time given as a string of seconds; a null or empty format falls back to
         * yyyy-MM-dd HH:mm:ss, in the device's default time zone.
         */
        public static String timeStamp2Date(String seconds, String format) {
            // Null, empty, or the literal text "null" all give an empty label instead of a date.
            if (seconds == null || seconds.isEmpty() || seconds.equals("null")) {
                return "";
            }
            if (format == null || format.isEmpty()) {
                format = "yyyy-MM-dd HH:mm:ss";
            }
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            // Appending "000" multiplies the seconds by 1000, giving the milliseconds that Date
            // takes: "60" becomes 60000 ms, one minute after the epoch. A non-integer string makes
            // Long.valueOf throw NumberFormatException.
            return sdf.format(new Date(Long.valueOf(seconds + "000")));
        }
    }
//=================================================================================================自定义适配器
}
