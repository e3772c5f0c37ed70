/*
 * Shows the signed-in user's questions in a two-column grid. Pulling refreshes the grid, scrolling
 * loads more pages, a tap opens a detail screen and a confirmed long press deletes a question. The
 * refresh layout's delegate callbacks set currentPage, bgaRefreshType and refreshGen, then call
 * loadQuestions, which sends an OkHttp GET whose callbacks run off the main thread. Those
 * callbacks only post numbered messages to the handler, and the handler changes the list, the
 * adapter, the refresh layout and the toasts. A broadcast named after the class, or a finished
 * delete, starts a new pull refresh, so page 1 replaces the rows.
 */
package com.elvolia.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.chaychan.news.ui.base.BaseFragment;
import com.chaychan.news.ui.base.BasePresenter;
import com.chaychan.news.utils.GlideUtils;
import com.elvolia.activity.ActivityLogin;
import com.elvolia.activity.CRCM_DT_Activity;
import com.elvolia.android.R;
import com.elvolia.bean.CRCM_Bean;
import com.elvolia.bgarefresh.DefineBAGRefreshWithLoadView;
import com.elvolia.util.UtilSharedPreferences;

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
 * Implements BGARefreshLayoutDelegate so the layout calls back here for both pull-to-refresh and
 * load-more. The handler writes the fields below on the main thread, while loadQuestions' response
 * callback writes count directly from its own thread.
 */
public class CRCM_2_Fragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
    Context context;
    Handler handler;
    BGARefreshLayout bgaRefreshLayout;
    RecyclerView recyclerView;
    /**
     * Page size sent with every list request. The page-count sum in
     * onBGARefreshLayoutBeginLoadingMore divides by it, so it must stay above zero.
     */
    int DATASIZE = 8;
    /**
     * 1-based number of the last page asked for. Each pull refresh resets it to 1, load-more
     * raises it, and message 8 can lower it again.
     */
    int currentPage = 1;
    /**
     * Total item count from the last successful list response. It stays 0 until one arrives, which
     * makes the page count 0 and so stops load-more before the first page is in.
     */
    int count;
    /**
     * 1 for a pull refresh, 2 for load-more, -1 before either. Message 1 reads the current value,
     * while each request captures its own copy.
     */
    int bgaRefreshType = -1;
    /**
     * Raised on every pull refresh, and each request carries the value it started with so that
     * messages 0 and 8 from older requests are ignored. For example, a load-more for page 3
     * started under generation 4 is dropped once a refresh has raised it to 5.
     */
    int refreshGen;
    /**
     * The same list object is handed to MyAdapter, so clearing or adding rows here changes what
     * the adapter shows once it is notified.
     */
    List<CRCM_Bean> crcm_beanList = new ArrayList<>();
    MyAdapter myAdapter;
    BR br;
    DefineBAGRefreshWithLoadView defineBAGRefreshWithLoadView;
    UtilSharedPreferences sharedPreferences;
    String user_id, token;
    // the list's path: the user's own questions here; CRCM_1_Fragment and CRCM_3_Fragment set theirs
    String path = "v2-smart-user";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_crcm_2, container, false);
        bgaRefreshLayout = (BGARefreshLayout) view.findViewById(R.id.bgaRefreshLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // Unregisters the receiver left by an earlier view of this fragment, using the old context
        // before context is replaced below. Without this, two receivers would stay registered and
        // each broadcast would refresh twice.
        if (br != null) {
            context.unregisterReceiver(br);
        }
        context = getActivity();
        sharedPreferences = new UtilSharedPreferences(context);
        br = new BR();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(getClass().getSimpleName());
        // Any broadcast whose action is the class's name ("CRCM_2_Fragment" here) triggers a
        // refresh. This registration is paired with unregisterReceiver when the next view is
        // created or in onDestroy, and must stay balanced with it.
        context.registerReceiver(br, intentFilter);
        // 为BGARefreshLayout 设置代理
        defineBAGRefreshWithLoadView = new DefineBAGRefreshWithLoadView(getActivity(), true, true);
        bgaRefreshLayout.setRefreshViewHolder(defineBAGRefreshWithLoadView);
        defineBAGRefreshWithLoadView.updateLoadingMoreText("加载中...");
        bgaRefreshLayout.setDelegate(this);
        // Created on the thread running onCreateView, the main thread, so OkHttp callbacks from
        // other threads reach the views only through these messages.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:     //成功
                        // A page requested before the latest refresh is dropped.
                        if (msg.arg1 != refreshGen) {
                            break;
                        }
                        // arg2 is the request's bgaRefreshType: 1 means a pull-to-refresh, so page 1 replaces the list.
                        // Any other value appends the page to the rows already shown.
                        if (msg.arg2 == 1) {
                            crcm_beanList.clear();
                            bgaRefreshLayout.endRefreshing();
                        } else {
                            bgaRefreshLayout.endLoadingMore();
                        }
                        List<CRCM_Bean> datas = (List<CRCM_Bean>) msg.obj;
                        crcm_beanList.addAll(datas);
                        myAdapter.notifyDataSetChanged();

                        break;
                    case 1:     //结束刷新或加载
                        // Reads the field, not the request's own type, so it ends whichever kind
                        // of load was started most recently.
                        if (bgaRefreshType == 1) {
                            bgaRefreshLayout.endRefreshing();
                        } else {
                            bgaRefreshLayout.endLoadingMore();
                        }
                        break;
                    case 2:     //没有数据
                        // Sent by load-more when the last page was already fetched, to close the
                        // footer without making a request.
                        bgaRefreshLayout.endLoadingMore();
                        break;
                    case 3:     //token为空
                        // The fragment may be detached by the time the message arrives, and then
                        // there is no activity to start the login screen from.
                        if (getActivity() == null) break;
                        Toast.makeText(context, getResources().getString(R.string.token_is_null), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(context, ActivityLogin.class);
                        intent.putExtra("position", "other");
                        getActivity().startActivity(intent);
                        sharedPreferences.setLeave(null);
                        break;

                    case 4:     //Toast提示
                        String toastString = (String) msg.obj;
                        Toast.makeText(context, toastString, Toast.LENGTH_SHORT).show();
                        break;
                    case 5://显示Dialog
                        showLoadingDialog();
                        break;
                    case 6://hide Dialog
                        hideLoadingDialog();
                        break;
                    case 7://删除后返回的数据
                        Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        // Starting a refresh calls onBGARefreshLayoutBeginRefreshing, which
                        // reloads page 1 without the deleted question.
                        bgaRefreshLayout.beginRefreshing();
                        break;
                    // A load-more that did not succeed gives its page back, so the next attempt asks for it again.
                    case 8:
                        // Both checks must hold, because a refresh or another load-more since the
                        // request has already moved currentPage, and lowering it then would skip
                        // or repeat a page. Example: page 3 fails while currentPage is still 3
                        // under the same generation, so currentPage goes back to 2.
                        if (msg.arg1 == refreshGen && currentPage == msg.arg2) {
                            currentPage--;
                        }
                        break;
                }
            }
        };
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        setAdapter();
        return view;
    }


    @Override
    protected int provideContentViewId() {
        return 0;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    /**
     * Registered for the action named after the fragment class, so any such broadcast starts a
     * pull refresh as if the user had pulled.
     */
    public class BR extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            bgaRefreshLayout.beginRefreshing();

        }
    }

    /**
     * Builds the adapter over crcm_beanList and wires up tap and long press. It runs once per
     * view, after the handler exists, because the delete path posts to that handler.
     */
    public void setAdapter() {
        myAdapter = new MyAdapter(context, crcm_beanList);
        recyclerView.setAdapter(myAdapter);
        myAdapter.setOnClickListener(new MyAdapter.OnClickListener() {
            @Override
            public void onClick(View view, int position, CRCM_Bean data) {
                Intent intent = new Intent(context, CRCM_DT_Activity.class);
                // Reads the id from crcm_beanList by position rather than from data. Both come
                // from the row's position at the moment of the tap.
                intent.putExtra("smartId", crcm_beanList.get(position).getSmartId());
                startActivity(intent);
            }
        });

        myAdapter.setOnLongClickListener(new MyAdapter.OnLongClickListener() {
            @Override
            public void onLongClick(View view, final int position, final CRCM_Bean data) {
                new AlertDialog.Builder(getActivity())
                        .setTitle("删除此提问?")
                        .setIcon(R.drawable.shenbenshuxue2)
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Message 5 shows the loading dialog, and both callbacks below
                                // send 6 first to hide it whatever the outcome.
                                handler.sendEmptyMessage(5);
                                // Id and token are read again from shared preferences on each
                                // delete, so a newer login is picked up.
                                user_id = sharedPreferences.getUserId();
                                token = sharedPreferences.getToken();
                                // data was captured when the row was long-pressed, so the item
                                // deleted is the one pressed even if the list changed in between.
                                String smartId = data.getSmartId();
                                String url1 = "https://ios.mathapp.example/api/v2-smart-del/" + smartId + "/" + user_id + "/" + token;

                                OkHttpClient okHttpClient = new OkHttpClient();
                                Request request = new Request.Builder()
                                        .url(url1)
                                        .get()
                                        .build();
                                // token is left out of the log
                                Log.i("url", "https://ios.mathapp.example/api/v2-smart-del/" + smartId + "/" + user_id);

                                Call call = okHttpClient.newCall(request);
                                // enqueue returns at once. The callbacks run on an OkHttp thread,
                                // which is why they only post messages.
                                call.enqueue(new okhttp3.Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        handler.sendEmptyMessage(6);
                                        handler.sendMessage(handler.obtainMessage(4, e.getMessage()));
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        handler.sendEmptyMessage(6);
                                        if (response.code() == 200) {
                                            try {
                                                JSONObject responseJson = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                                                Log.i("responseJson", responseJson.toString());
                                                int code = responseJson.getInt("code");
                                                String msg = responseJson.getString("msg");
                                                if (code == 200) {

                                                    handler.sendMessage(handler.obtainMessage(7, msg));
                                                } else {
                                                    // These four server codes make the handler send the
                                                    // user to the login screen. Any other code that is
                                                    // not 200 is shown as a toast with the server's msg.
                                                    if (code == 30000 || code == 30001 || code == 30002 || code == 30003) {
                                                        handler.sendEmptyMessage(3);
                                                    } else {
                                                        handler.sendMessage(handler.obtainMessage(4, msg));
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                handler.sendMessage(handler.obtainMessage(4, e.getMessage()));
                                            }

                                        } else {
                                            // The body is not read on this path, so it is closed
                                            // here.
                                            response.body().close();
                                            handler.sendMessage(handler.obtainMessage(4, response.message()));
                                        }
                                    }
                                });


                            }
                        })
                        .setNegativeButton("否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Fetches the page in currentPage for the list named by path. type, gen and page are captured
     * at call time because the fields can change before the response arrives, and every message
     * carries them so the handler can tell which request it answers.
     */
    public void loadQuestions() {
        final int type = bgaRefreshType;
        final int gen = refreshGen;
        final int page = currentPage;
        user_id = sharedPreferences.getUserId();
        token = sharedPreferences.getToken();
        String url = "https://ios.mathapp.example/api/" + path + "/" + user_id + "/" + token + "/" + currentPage + "/" + DATASIZE;
        // token is left out of the log
        Log.i("url", "https://ios.mathapp.example/api/" + path + "/" + user_id + "/" + currentPage + "/" + DATASIZE);
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();

        Call call = okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Message 1 is sent first on every outcome, so the spinner or footer stops whether
                // or not data arrives.
                handler.sendEmptyMessage(1);
                // Only a load-more gives its page back. A failed refresh leaves currentPage at 1.
                if (type == 2) {
                    handler.sendMessage(handler.obtainMessage(8, gen, page));
                }
                handler.sendMessage(handler.obtainMessage(4, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(1);
                if (response.code() == 200) {
                    try {
                        JSONObject responseJson = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        Log.i("responseJson", responseJson.toString());
                        int code = responseJson.getInt("code");
                        String msg = responseJson.getString("msg");
                        if (code == 200) {
                            // Written from the callback thread and read by the next load-more
                            // check.
                            count = responseJson.getInt("count");
                            List<CRCM_Bean> data = new ArrayList<>();
                            JSONArray jsonArray = responseJson.getJSONArray("data");
                            // optString turns a missing field into an empty string, so an item
                            // with some fields absent still becomes a row.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                CRCM_Bean crcm_bean = new CRCM_Bean();
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String smartId = jsonObject.optString("smartId");
                                String smartText = jsonObject.optString("smartText");
                                String smartImg = jsonObject.optString("smartImg");
                                String smartTime = jsonObject.optString("smartTime");
                                crcm_bean.setSmartId(smartId);
                                crcm_bean.setSmartText(smartText);
                                crcm_bean.setSmartImg(smartImg);
                                crcm_bean.setSmartTime(smartTime);
                                data.add(crcm_bean);
                            }

                            // obtainMessage(what, arg1, arg2, obj) puts the generation in arg1 and
                            // the request type in arg2, as the handler's case 0 expects.
                            handler.sendMessage(handler.obtainMessage(0, gen, type, data));
                        } else {
                            // Sent before the login or toast message, so the page is given back
                            // whatever follows.
                            if (type == 2) {
                                handler.sendMessage(handler.obtainMessage(8, gen, page));
                            }
                            if (code == 30000 || code == 30001 || code == 30002 || code == 30003) {
                                handler.sendEmptyMessage(3);
                            } else {
                                handler.sendMessage(handler.obtainMessage(4, msg));
                            }
                        }
                    } catch (Exception e) {
                        // A body that is not JSON, or that lacks code, msg, count or data, ends up
                        // here and is handled like a failed request.
                        e.printStackTrace();
                        if (type == 2) {
                            handler.sendMessage(handler.obtainMessage(8, gen, page));
                        }
                        handler.sendMessage(handler.obtainMessage(4, e.getMessage()));
                    }

                } else {
                    response.body().close();
                    if (type == 2) {
                        handler.sendMessage(handler.obtainMessage(8, gen, page));
                    }
                    handler.sendMessage(handler.obtainMessage(4, response.message()));
                }

            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Restores the footer text and spinner, which load-more hides when it runs out of pages.
        defineBAGRefreshWithLoadView.updateLoadingMoreText("加载中...");
        defineBAGRefreshWithLoadView.showLoadingMoreImg();
        currentPage = 1;
        bgaRefreshType = 1;
        // Raising the generation marks results from any request still in flight as stale.
        refreshGen++;
        loadQuestions();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Pages are 1-based, so currentPage counts pages already asked for, and the page count is
        // count / DATASIZE rounded up. With count = 20 and DATASIZE = 8 that is 3, so pages 2 and 3
        // are fetched, and the next attempt stops at currentPage = 3. Page 3 holds items 17 to 20.
        if (currentPage >= (count + DATASIZE - 1) / DATASIZE) {
            // Shows the no-more-data text and hides the spinner. No request is sent, so
            // currentPage stays where it is.
            defineBAGRefreshWithLoadView.updateLoadingMoreText("没有更多数据了");
            defineBAGRefreshWithLoadView.hideLoadingMoreImg();
            handler.sendEmptyMessage(2);
        } else {
            // Raised before the request so that loadQuestions asks for the next page. Message 8
            // lowers it again if that request does not succeed.
            currentPage++;
            bgaRefreshType = 2;
            loadQuestions();
            Log.d("FragmentHomework1加载加= ", String.valueOf(currentPage));
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration made in the most recent onCreateView.
        context.unregisterReceiver(br);
    }


    /**
     * Static, so it holds no reference to the fragment. It shows the list it is given and reports
     * taps and long presses through the two listener interfaces.
     */
    public static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHold> {
        List<CRCM_Bean> list = new ArrayList<>();
        Context context;

        public MyAdapter(Context context, List<CRCM_Bean> list) {
            this.context = context;
            // Keeps the caller's list object rather than a copy, so the fragment's changes show
            // after notifyDataSetChanged.
            this.list = list;

        }

        OnClickListener onClickListener;

        public void setOnClickListener(OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
        }

        OnLongClickListener onLongClickListener;

        public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
            this.onLongClickListener = onLongClickListener;
        }

        @Override
        public ViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHold viewHold = new ViewHold(LayoutInflater.from(context).inflate(R.layout.item_fragment_homework,
                    parent, false));
            return viewHold;
        }

        @Override
        public void onBindViewHolder(ViewHold holder, int position) {
            // Binds the image from smartImg through GlideUtils and the text from smartText. The id
            // and time are not shown in the row.
            GlideUtils.load(context, list.get(position).getSmartImg(), holder.imageView);
            holder.textView.setText(list.get(position).getSmartText());
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Inner rather than static so its click handlers can read the adapter's list and
         * listeners.
         */
        public class ViewHold extends RecyclerView.ViewHolder {
            ImageView imageView;
            TextView textView;

            public ViewHold(View itemView) {
                super(itemView);
                this.imageView = (ImageView) itemView.findViewById(R.id.imageView);
                this.textView = (TextView) itemView.findViewById(R.id.textView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onClickListener != null) {
                            // getLayoutPosition gives the row's position as of the last layout
                            // pass, which matches what the user saw when tapping.
                            onClickListener.onClick(view, getLayoutPosition(), list.get(getLayoutPosition()));
                        }
                    }
                });
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // A null listener is skipped. True is returned either way, so the long
                        // press is consumed and no tap follows it.
                        if (onLongClickListener != null) {
                            onLongClickListener.onLongClick(view, getLayoutPosition(), list.get(getLayoutPosition()));
                        }
                        return true;
                    }
                });

            }
        }


        /**
         * Receives the tapped row's view, its position and the item at that position.
         */
        public interface OnClickListener {
            void onClick(View view, int position, CRCM_Bean data);
        }

        public interface OnLongClickListener {
            void onLongClick(View view, int position, CRCM_Bean data);
        }


    }

}
