/*
 * Shows the signed-in user's saved items as a paged, pull-to-refresh list, opens a matching detail
 * screen on tap, and deletes an item after a long-press confirmation. BGARefreshLayout drives
 * paging: its refresh and load-more callbacks set currentPage and bgaRefreshType, and
 * loadCollectList then queues the request. OkHttp callbacks run on a background thread and report
 * back through numbered messages to handler. On the main thread, handler is the only code that
 * clears or fills collectBeanList and stops the spinners. The adapter holds the same
 * collectBeanList instance, so every change to that list must be followed by notifyDataSetChanged.
 * A deletion ends by starting a new refresh, which reloads from page 1.
 */
package com.elvolia.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elvolia.android.R;
import com.elvolia.bean.CollectBean;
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

public class ActivityCollect extends ActivityBase implements BGARefreshLayout.BGARefreshLayoutDelegate{

    /**
     * Acts as the back button; tapping it finishes the activity.
     */
    ImageView imageView;
    BGARefreshLayout bgaRefreshLayout;
    RecyclerView recyclerView;
    Context context;
    /**
     * Header and footer view holder for the layout; its load-more text and image are switched
     * between the loading state and the no-more state by the two delegate callbacks.
     */
    DefineBAGRefreshWithLoadView defineBAGRefreshWithLoadView;
    UtilSharedPreferences sharedPreferences;
    Handler handler;
    /**
     * Re-read from shared preferences before every request, so a login change takes effect on the
     * next call.
     */
    String userId,token;
    /**
     * Backing list held by reference in myAdapter; only handler message 0 clears it or adds to it.
     */
    List<CollectBean> collectBeanList;
    MyAdapter myAdapter;
    /**
     * DATASIZE is the page size sent as number, currentPage the 1-based page last loaded, and count
     * the total reported by the server. count stays 0 until the first successful list response.
     */
    int DATASIZE = 10,currentPage = 1,count;
    // 1 = 下拉刷新, 2 = 加载更多
    int bgaRefreshType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        initCollectViews();
        setCollectListeners();
    }

    public void initCollectViews(){
        imageView = (ImageView) findViewById(R.id.imageView);
        bgaRefreshLayout = (BGARefreshLayout) findViewById(R.id.bgaRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        context = this;
        defineBAGRefreshWithLoadView = new DefineBAGRefreshWithLoadView(context,true,true);
        bgaRefreshLayout.setRefreshViewHolder(defineBAGRefreshWithLoadView);
        defineBAGRefreshWithLoadView.updateLoadingMoreText("加载中...");
        bgaRefreshLayout.setDelegate(this);
        sharedPreferences = new UtilSharedPreferences(context);
        collectBeanList = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));
        setAdapter();
        // Starting a refresh here runs onBGARefreshLayoutBeginRefreshing, which loads page 1 as
        // the screen opens.
        bgaRefreshLayout.beginRefreshing();
        // Messages: 0 carries a parsed page in obj; 1 ends whichever spinner is active; 2 ends
        // load-more after the no-more notice; 3 sends the user to login; 4 shows obj as a toast; 5
        // and 6 show and hide the loading dialog around a delete.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case 0:
                        // For a refresh, the old rows are dropped before the new page is added.
                        // For load-more, currentPage advances to the page just fetched, because
                        // the delegate restored it before the response arrived. Example: with
                        // currentPage 1, load-more requests page 2, and only here does currentPage
                        // become 2.
                        if(bgaRefreshType == 1){
                            collectBeanList.clear();
                            bgaRefreshLayout.endRefreshing();
                        } else {
                            currentPage++;
                            bgaRefreshLayout.endLoadingMore();
                        }
                        List<CollectBean> datas = (List<CollectBean>) msg.obj;
                        collectBeanList.addAll(datas);
                        myAdapter.notifyDataSetChanged();
                        break;
                    case 1:
                        // Message 1 arrives at the start of every list response, success or
                        // failure, so the spinner stops even when no data follows; bgaRefreshType
                        // picks which spinner to end.
                        if(bgaRefreshType == 1){
                            bgaRefreshLayout.endRefreshing();
                        } else {
                            bgaRefreshLayout.endLoadingMore();
                        }
                        break;
                    case 2:
                        bgaRefreshLayout.endLoadingMore();
                        break;
                    case 3:
                        Toast.makeText(context,getResources().getString(R.string.token_is_null),Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(context,ActivityLogin.class);
                        intent.putExtra("position","other");
                        startActivity(intent);
                        sharedPreferences.setLeave(null);
                        break;
                    case 4:
                        String msgStr = (String) msg.obj;
                        Toast.makeText(context,msgStr,Toast.LENGTH_SHORT).show();
                        break;
                    case 5:
                        showLoadingDialog();
                        break;
                    case 6:
                        hideLoadingDialog();
                        break;
                }
            }
        };
    }

    public void setCollectListeners(){
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void setAdapter(){
        myAdapter = new MyAdapter(context,collectBeanList);
        recyclerView.setAdapter(myAdapter);
        myAdapter.setOnClickListener(new MyAdapter.OnClickListener() {
            @Override
            public void onClick(View v, int position, CollectBean collectBean) {
                // Routing is by articleModule. "task", "interaction" and "smart" each open their
                // own detail screen with the id under a module-specific key, and the first two
                // also pass articlePossess. Any other module opens ActivityUrl with only the id.
                if(collectBeanList.get(position).getArticleModule().equals("task")){
                    Intent intent = new Intent(context,ActivityHomeworkDetail.class);
                    intent.putExtra("taskId",collectBeanList.get(position).getArticleId());
                    intent.putExtra("taskPossess",collectBeanList.get(position).getArticlePossess());
                    startActivity(intent);
                } else if(collectBeanList.get(position).getArticleModule().equals("interaction")){
                    Intent intent = new Intent(context,ActivityWorksDetail.class);
                    intent.putExtra("actionId",collectBeanList.get(position).getArticleId());
                    intent.putExtra("actionPossess",collectBeanList.get(position).getArticlePossess());
                    startActivity(intent);
                } else if (collectBeanList.get(position).getArticleModule().equals("smart")) {
                    Intent intent = new Intent(context, CRCM_DT_Activity.class);
                    intent.putExtra("smartId", collectBeanList.get(position).getArticleId());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context,ActivityUrl.class);
                    intent.putExtra("id",collectBeanList.get(position).getArticleId());
                    startActivity(intent);
                }
            }
        });

        myAdapter.setOnLongClickListener(new MyAdapter.OnLongClickListener() {
            @Override
            public void OnLongClick(View v, final int position, CollectBean collectBean) {
                // On confirm, the delete request identifies the item by the id, module and possess
                // values read from collectBeanList at the long-pressed position; the negative
                // button only dismisses the dialog.
                new AlertDialog.Builder(context).setTitle("删除此收藏?")
                        .setIcon(R.drawable.shenbenshuxue2)
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Message 5 shows the loading dialog; each callback below sends 6
                                // first, so the dialog is hidden whatever the outcome.
                                handler.sendEmptyMessage(5);
                                userId = sharedPreferences.getUserId();
                                token = sharedPreferences.getToken();
                                final String url = "https://app-server.example/AppApi.php/V2/Enshrine/enshrineDel?user_id=" + userId + "&articleid="
                                        + collectBeanList.get(position).getArticleId() + "&token=" + token + "&module=" +collectBeanList.get(position).getArticleModule()
                                        +"&userpid="+collectBeanList.get(position).getArticlePossess();
                                OkHttpClient okHttpClient = new OkHttpClient();
                                Request request = new Request.Builder().url(url).get().build();
                                // The token is masked before the URL is logged.
                                Log.i("url",url.replace("&token=" + token, "&token=***"));
                                Call call = okHttpClient.newCall(request);
                                call.enqueue(new okhttp3.Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        // A network failure only hides the dialog; no message is
                                        // shown and the list is left as it is.
                                        handler.sendEmptyMessage(6);
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        handler.sendEmptyMessage(6);
                                        if (response.code() == 200){
                                            try {
                                                JSONObject responseJson = new JSONObject(new String(response.body().bytes(),"UTF-8"));
                                                Log.i("ActivityCollect",responseJson.toString());
                                                int code = responseJson.getInt("code");
                                                final String msg = responseJson.getString("msg");
                                                // On success, the toast and the refresh wait 1000
                                                // ms. beginRefreshing runs the refresh delegate,
                                                // which resets currentPage to 1 and reloads, so the
                                                // deleted row disappears only when that reload
                                                // arrives.
                                                if (code==200){
                                                    handler.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
                                                            bgaRefreshLayout.beginRefreshing();
                                                        }
                                                    },1000);
                                                } else if(code == 30000 || code == 30001 || code == 30002 || code == 30003){
                                                    handler.sendEmptyMessage(3);
                                                }else {
                                                    handler.sendMessage(handler.obtainMessage(4,msg));
                                                }
                                            } catch (Exception e){
                                                e.printStackTrace();
                                                handler.sendMessage(handler.obtainMessage(4,e.getMessage()));
                                            }
                                        } else {
                                            // A non-200 status closes the unread body and shows
                                            // the HTTP reason phrase.
                                            response.body().close();
                                            handler.sendMessage(handler.obtainMessage(4,response.message()));
                                        }
                                    }
                                });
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
     * Requests page currentPage of DATASIZE items. The handler then receives message 1, followed by 0
     * with the parsed items, 3, or 4.
     */
    public void loadCollectList(){
        userId = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();
        OkHttpClient okHttpClient = new OkHttpClient();
        // The URL is built synchronously, so it captures currentPage as it stands at call time.
        // The load-more delegate relies on this when it increments currentPage before this call
        // and restores it after.
        final String url = "https://app-server.example/AppApi.php/V2/Enshrine/enshrineList?page=" + currentPage + "&number=" + DATASIZE +
                "&user_id=" + userId + "&token=" + token;
        Request request = new Request.Builder().url(url).get().build();
        Log.i("url",url.replace("&token=" + token, "&token=***"));
        Call call = okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Message 1 goes out before any parsing so the spinner stops on every outcome; a
                // successful list is followed by message 0.
                handler.sendEmptyMessage(1);
                if (response.code() == 200){
                    try {
                        JSONObject responseJson = new JSONObject(new String(response.body().bytes(),"UTF-8"));
                        Log.i("ActivityCollect",responseJson.toString());
                        int code = responseJson.getInt("code");
                        String msg = responseJson.getString("msg");
                        if (code == 200){
                            // count is overwritten on every successful page, and the load-more
                            // delegate uses it to decide whether further pages exist.
                            count = responseJson.getInt("count");
                            List<CollectBean> datas = new ArrayList<>();
                            JSONArray jsonArray = responseJson.getJSONArray("data");
                            for(int i = 0 ; i < jsonArray.length() ; i++){
                                CollectBean collectBean = new CollectBean();
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String articleId = jsonObject.getString("articleId");
                                String articlePossess = jsonObject.getString("articlePossess");
                                String articleDescription = jsonObject.getString("articleDescription");
                                String articleTime = jsonObject.getString("articleTime");
                                String articleModule = jsonObject.getString("articleModule");
                                String articleTitle = jsonObject.getString("articleTitle");
                                // Entries whose articleId is the text "null" are skipped, so a
                                // page can hold fewer than DATASIZE rows while count still comes
                                // from the server.
                                if(!articleId.equals("null")){
                                    collectBean.setArticleId(articleId);
                                    collectBean.setArticlePossess(articlePossess);
                                    collectBean.setArticleDescription(articleDescription);
                                    collectBean.setArticleTime(articleTime);
                                    collectBean.setArticleModule(articleModule);
                                    collectBean.setArticleTitle(articleTitle);
                                    datas.add(collectBean);
                                }
                            }
                            // datas is a fresh list handed to the main thread as msg.obj, so this
                            // background thread never touches the adapter's list.
                            handler.sendMessage(handler.obtainMessage(0,datas));
                        } else if(code == 30000 || code == 30001 || code == 30002 || code == 30003){
                            handler.sendEmptyMessage(3);
                        }else {
                            Message message = handler.obtainMessage(4,msg);
                            handler.sendMessage(message);
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                        Message message = handler.obtainMessage(4,e.getMessage());
                        handler.sendMessage(message);
                    }
                } else {
                    response.body().close();
                    Message message = handler.obtainMessage(4,response.message());
                    handler.sendMessage(message);
                }
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Restores the loading text and image that the load-more delegate may have switched to the
        // no-more state.
        defineBAGRefreshWithLoadView.updateLoadingMoreText("加载中...");
        defineBAGRefreshWithLoadView.showLoadingMoreImg();
        // A refresh always restarts from page 1. bgaRefreshType is set after the request is
        // queued, but handler processes messages only after this main-thread method returns, so
        // message 0 or 1 always sees the new type.
        currentPage = 1;
        loadCollectList(); // 下拉刷新
        bgaRefreshType = 1;
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // This is integer division. With count 25 and DATASIZE 10, count/DATASIZE is 2, so pages 2
        // and 3 are still requested; once currentPage is 3, the no-more text is shown. Before any list
        // response count is 0, so load-more stops at once.
        if (currentPage > count/DATASIZE){
            defineBAGRefreshWithLoadView.updateLoadingMoreText("没有更多数据了");
            defineBAGRefreshWithLoadView.hideLoadingMoreImg();
            // Message 2 ends load-more after 1000 ms, so the no-more text stays visible for a
            // moment first.
            handler.sendEmptyMessageDelayed(2,1000);
        } else {
            // The increment only affects the URL built in loadCollectList and is undone at once.
            // Handler message 0 increments currentPage for real when the page arrives, so a failed
            // load leaves currentPage at the last page actually loaded.
            currentPage++;
            loadCollectList();
            currentPage--;
            bgaRefreshType = 2;
        }
        // Returns true in both branches; the load-more state is ended later by message 0, 1 or 2.
        return true;
    }

    /**
     * milliTimeStamp 秒级时间戳
     * format 默认 yyyy-MM-dd HH:mm:ss
     */
    public static String timeStamp2Date(String milliTimeStamp, String format) {
        String date = "";
        // A null or empty value, or the text "null", returns an empty string instead of being
        // parsed.
        if (milliTimeStamp != null && !milliTimeStamp.isEmpty() && !milliTimeStamp.equals("null")) {
            if (format == null || format.isEmpty()) {
                format = "yyyy-MM-dd HH:mm:ss";
            }
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
            // Appending "000" turns seconds into milliseconds, e.g. "5" becomes 5000 ms. A
            // non-numeric value makes Long.valueOf throw NumberFormatException, which this method
            // does not catch. Formatting uses the default time zone.
            date = simpleDateFormat.format(new Date(Long.valueOf(milliTimeStamp + "000")));
        }
        return date;
    }

    /**
     * Binds each CollectBean to a row showing its description (or title) and its formatted time.
     * Taps and long presses are forwarded with the current position to listeners set by the
     * activity.
     */
    public static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder>{

        Context context;
        List<CollectBean> list;

        /**
         * Keeps the caller's list rather than a copy; later changes to it appear after
         * notifyDataSetChanged.
         */
        public MyAdapter(Context context, List<CollectBean> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_collect,parent,false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // A description that is empty or is the literal text "null" falls back to the title.
            if(TextUtils.isEmpty(list.get(position).getArticleDescription()) || list.get(position).getArticleDescription().equals("")
                    || list.get(position).getArticleDescription().equals("null")){
                holder.textViewArticleDescription.setText(list.get(position).getArticleTitle());
            } else {
                holder.textViewArticleDescription.setText(list.get(position).getArticleDescription());
            }
            // Passing null selects the default pattern in timeStamp2Date.
            holder.textViewArticleTime.setText(timeStamp2Date(list.get(position).getArticleTime(),null));
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder{

            TextView textViewArticleDescription,textViewArticleTime;

            public ViewHolder(View itemView) {
                super(itemView);
                textViewArticleDescription = (TextView) itemView.findViewById(R.id.textViewArticleDescription);
                textViewArticleTime = (TextView) itemView.findViewById(R.id.textViewArticleTime);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null){
                            // getLayoutPosition is read at click time, so the position and bean
                            // match the row as it is laid out now rather than when it was bound.
                            listener.onClick(v,getLayoutPosition(),list.get(getLayoutPosition()));
                        }
                    }
                });

                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if(longListener!=null){
                            longListener.OnLongClick(v,getLayoutPosition(),list.get(getLayoutPosition()));
                        }
                        // Returning true consumes the long press, so no ordinary click follows it.
                        return true;
                    }
                });
            }
        }

        /**
         * Stays null until setOnClickListener is called; until then the view holder ignores taps.
         */
        OnClickListener listener;

        public void setOnClickListener(OnClickListener listener) {
            this.listener = listener;
        }

        public interface OnClickListener{
            public void onClick(View v,int position,CollectBean collectBean);
        }

        OnLongClickListener longListener;
        public void setOnLongClickListener(OnLongClickListener longListener){
            this.longListener = longListener;
        }
        public interface OnLongClickListener{
            public void OnLongClick(View v, int position, CollectBean collectBean);
        }
    }
}
