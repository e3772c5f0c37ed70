/*
 * Shows a paged list of articles fetched over HTTP, with pull-to-refresh and load-more, and opens
 * a video player or an article page when an item is tapped. A broadcast with action "fragment16"
 * starts a refresh, but only while the list is still empty. The refresh layout's delegate
 * callbacks pick the page number and call requestData. requestData parses the JSON reply on
 * OkHttp's worker thread and posts the result to a main-thread Handler. The Handler uses
 * bgaRefreshType to tell a refresh from a load-more, then either replaces or extends
 * fragment1BeanList, updates currentPage and stops the layout's spinner. MyAdapter holds that same
 * list object, so notifyDataSetChanged after each change redraws the rows, each laid out by its
 * thumbnail count and video id.
 */
package com.elvolia.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chaychan.news.ui.base.BaseFragment;
import com.chaychan.news.ui.base.BasePresenter;
import com.elvolia.activity.ActivityUrl;
import com.elvolia.activity.ActivityVideoPlay2;
import com.elvolia.android.R;
import com.elvolia.bean.Fragment1Bean;
import com.elvolia.bgarefresh.DefineBAGRefreshWithLoadView;
import com.elvolia.util.DensityUtil;
import com.elvolia.util.UtilImageLoader;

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

public class Fragment16 extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    RecyclerView recyclerView;
    BGARefreshLayout bgaRefreshLayout;
    Fragment16.MyAdapter myAdapter;
    /**
     * Page size sent as the number parameter of every request; load-more also divides count by it
     * to find the last page.
     */
    int DATASIZE = 5;//分页
    /**
     * Page the list currently ends at, 1-based; only Handler message 0 changes it for good, while
     * refresh and load-more move it just long enough to build the request URL.
     */
    int currentPage = 1;//当前是多少页
    /**
     * Total item count from the last successful reply; written on the OkHttp thread, read by
     * load-more on the main thread, and 0 until the first success.
     */
    int count;
    /**
     * Registered in onCreateView and unregistered in onDestroy.
     */
    Fragment16.BR br;
    DefineBAGRefreshWithLoadView defineBAGRefreshWithLoadView;
    /**
     * Main-thread Handler: what 0 carries a parsed page in obj, 1 reports any failure, and 2 only
     * ends the load-more footer.
     */
    Handler handler;
    int bgaRefreshType = -1;//1=下拉刷新，2=上拉加载更多
    /**
     * Rows shown by MyAdapter; the adapter keeps this same object, so it is changed in place with
     * clear and addAll and must not be reassigned.
     */
    List<Fragment1Bean> fragment1BeanList = new ArrayList<>();

    public Fragment16() {
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter; this class makes its network calls itself.
        return null;
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.fragment_11;
    }

    /**
     * Loads nothing; requests here start only from the refresh layout's delegate callbacks,
     * reached by user gestures or by the BR receiver.
     */
    @Override
    protected void loadData() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_11, container, false);
        bgaRefreshLayout = view.findViewById(R.id.bgaRefreshLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // When the view is recreated for the same fragment instance, this drops the earlier
        // receiver so two are never registered at once.
        if (br != null) {
            getActivity().unregisterReceiver(br);
        }
        br = new Fragment16.BR();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("fragment16");
        getActivity().registerReceiver(br, intentFilter);
        defineBAGRefreshWithLoadView = new DefineBAGRefreshWithLoadView(getActivity(), true, true);
        bgaRefreshLayout.setRefreshViewHolder(defineBAGRefreshWithLoadView);
        defineBAGRefreshWithLoadView.updateLoadingMoreText("加载中...");
        // Routes pull-down and pull-up gestures to onBGARefreshLayoutBeginRefreshing and
        // onBGARefreshLayoutBeginLoadingMore below.
        bgaRefreshLayout.setDelegate(this);
        // Created on the thread running onCreateView, the main thread, so handleMessage runs there
        // and may change views and the shared list.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0://加载成功
                        // A refresh replaces the list with page 1 and resets currentPage, so
                        // refreshing while at page 3 leaves one page shown and currentPage 1; a
                        // load-more appends and moves currentPage to the page just fetched.
                        if (bgaRefreshType == 1) {
                            fragment1BeanList.clear();
                            currentPage = 1;
                            bgaRefreshLayout.endRefreshing();
                        } else {
                            bgaRefreshLayout.endLoadingMore();
                            currentPage++;
                        }
                        // Built in requestData's onResponse; it may be empty when the server
                        // returns no rows, which still counts as success and still advances the
                        // page on load-more.
                        List<Fragment1Bean> datas = (List<Fragment1Bean>) msg.obj;
                        fragment1BeanList.addAll(datas);
                        myAdapter.notifyDataSetChanged();
                        break;
                    case 1://加载失败
                        // A failure only stops the spinner, so the list and currentPage stay as
                        // they were.
                        if (bgaRefreshType == 1) {
                            bgaRefreshLayout.endRefreshing();
                        } else {
                            bgaRefreshLayout.endLoadingMore();
                        }
                        break;
                    // Sent with a one-second delay by load-more when no pages remain, so the "no
                    // more data" footer stays visible before it closes.
                    case 2:
                        bgaRefreshLayout.endLoadingMore();
                        break;
                }
            }
        };
        setAdapter();
        return view;
    }

    //获取网络数据
    public void requestData() {


        // Pages are 1-based; number is the page size DATASIZE and page is the current currentPage.
        String url = "https://ios.edu-portal.example/AppApi.php/V2/Article/articleList?type=student&typemun=" + "104" + "&number=" + DATASIZE + "&page=" + currentPage;
        // A new client for each request; the URL is already built from currentPage before this
        // point, which the callers rely on.
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).get().build();
        Log.i("url", url);
        Call call = okHttpClient.newCall(request);
        // enqueue runs the callbacks on an OkHttp worker thread, so results reach the list and
        // views only through handler messages.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any HTTP status other than 200 becomes message 1.
                if (response.code() == 200) {

                    try {
                        // bytes() reads the whole body and closes it.
                        JSONObject responseJson = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        Log.i("Fragment16", responseJson.toString());
                        // The code and msg keys must both be present: a missing one throws, which
                        // lands in the catch and sends message 1; only code 200 is treated as
                        // success.
                        int code = responseJson.getInt("code");
                        responseJson.getString("msg");
                        if (code == 200) {

                            // Total across all pages, not the size of this page.
                            count = responseJson.getInt("count");
                            List<Fragment1Bean> fragment1BeanList2 = new ArrayList<>();
                            JSONArray data = responseJson.getJSONArray("data");
                            // Each field below is read with getString, so one missing key fails
                            // the whole page through the catch; a JSON null comes back as the text
                            // "null", which the click and bind code check for in articleBlvs.
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject object = data.getJSONObject(i);
                                Fragment1Bean fragment1Bean = new Fragment1Bean();
                                String articleId = object.getString("articleId");//获取文章ID
                                String articleTitle = object.getString("articleTitle");//获取文章大标题
                                String articleMinTitle = object.getString("articleMinTitle");//获取文章副标题
                                String articleType = object.getString("articleType");//获取文章类型
                                String articleTypeExplain = object.getString("articleTypeExplain");
                                String articleSort = object.getString("articleSort");//获取文章所属分类
                                String articleAbstract = object.getString("articleAbstract");//获取文章摘要
                                String articleAuthor = object.getString("articleAuthor");//获取文章作者
                                String articleContent = object.getString("articleContent");
                                String articleTime = object.getString("articleTime");//获取文章发布时间
                                String articleRecommend = object.getString("articleRecommend");//是否是推荐阅读，1为推荐
                                String articleRecommendExplain = object.getString("articleRecommendExplain");
                                String articleLike = object.getString("articleLike");
                                String articleEnshrine = object.getString("articleEnshrine");
                                String articleVideo = object.getString("articleVideo");
                                String articleContentText = object.getString("articleContentText");
                                String articleBlvs = object.getString("articleBlvs");//文章视频ID
                                String articleBlvsShare = object.getString("articleBlvsShare");
                                // Thumbnails are optional: a missing key or a non-array value
                                // gives an empty list, which the adapter shows as a row without
                                // images.
                                JSONArray articleThumbnail = object.optJSONArray("articleThumbnail");
                                List<String> list = new ArrayList<>();
                                if (articleThumbnail != null && articleThumbnail.length() > 0) {
                                    for (int i1 = 0; i1 < articleThumbnail.length(); i1++) {
                                        list.add(articleThumbnail.getString(i1));
                                    }
                                }


                                fragment1Bean.setArticleId(articleId);
                                fragment1Bean.setArticleTitle(articleTitle);
                                fragment1Bean.setArticleMinTitle(articleMinTitle);
                                fragment1Bean.setArticleType(articleType);
                                fragment1Bean.setArticleTypeExplain(articleTypeExplain);
                                fragment1Bean.setArticleSort(articleSort);
                                fragment1Bean.setArticleAbstract(articleAbstract);
                                fragment1Bean.setArticleAuthor(articleAuthor);
                                fragment1Bean.setArticleContent(articleContent);
                                fragment1Bean.setArticleTime(articleTime);
                                fragment1Bean.setArticleRecommend(articleRecommend);
                                fragment1Bean.setArticleRecommendExplain(articleRecommendExplain);
                                fragment1Bean.setArticleLike(articleLike);
                                fragment1Bean.setArticleEnshrine(articleEnshrine);
                                fragment1Bean.setArticleVideo(articleVideo);
                                fragment1Bean.setArticleContentText(articleContentText);
                                fragment1Bean.setArticleBlvs(articleBlvs);
                                fragment1Bean.setArticleThumbnail(list);
                                fragment1Bean.setArticleBlvsShare(articleBlvsShare);
                                fragment1BeanList2.add(fragment1Bean);
                            }
                            // obtainMessage puts the new page in obj for case 0; the shared list
                            // is not touched on this thread.
                            Message message = handler.obtainMessage(0, fragment1BeanList2);
                            handler.sendMessage(message);
                        } else {
                            handler.sendEmptyMessage(1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception while parsing, including JSON errors, is reported the same
                        // way as a network failure.
                        handler.sendEmptyMessage(1);
                    }


                } else {
                    // The body is closed here because this path never reads it.
                    response.body().close();
                    handler.sendEmptyMessage(1);
                }
            }
        });

    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Resets the footer text and image in case an earlier load-more switched them to the
        // no-more-data state.
        defineBAGRefreshWithLoadView.updateLoadingMoreText("加载中...");
        defineBAGRefreshWithLoadView.showLoadingMoreImg();
        int shownPage = currentPage;
        currentPage = 1;//重置页码
        // requestData builds its URL before it returns, so page 1 is fixed into the request before
        // currentPage is put back.
        requestData();
        // Message 0 makes page 1 current once it arrives; a failed refresh keeps the shown page.
        currentPage = shownPage;
        // Setting this after the call still works: the reply reaches handleMessage only through
        // the main-thread queue, which runs after this method returns.
        bgaRefreshType = 1;
    }

    /**
     * Returning true tells the layout a load-more has started; every branch later ends it, either
     * through message 2 or through the request's success or failure message.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Integer division gives the last page to allow. With count 12 and DATASIZE 5, 12 / 5 = 2,
        // so page 3 is still fetched from currentPage 2, and at currentPage 3 it stops. Before any
        // successful response count is 0, so no more pages are requested.
        if (currentPage > (count / DATASIZE)) {//当前页码已超过总页数时不再加载
            // This branch fetches nothing, so currentPage and the list stay unchanged.
            defineBAGRefreshWithLoadView.updateLoadingMoreText("没有更多数据了");
            defineBAGRefreshWithLoadView.hideLoadingMoreImg();
            handler.sendEmptyMessageDelayed(2, 1000);
        } else {
            // The page number is advanced for the request, so requestData asks for the next
            // page, and back after it; message 0 advances it once the page arrives.
            currentPage++;
            requestData();
            currentPage--;
            // Set after the call for the same reason as in refresh: the reply is handled only
            // after this method returns.
            bgaRefreshType = 2;
        }
        return true;
    }

    /**
     * Binds the shared list to a vertical RecyclerView and routes row taps. Rows with a video id
     * open the player with id, title, video id and share field; other rows open ActivityUrl with
     * only the id.
     */
    public void setAdapter() {
        myAdapter = new MyAdapter(getActivity(), fragment1BeanList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(myAdapter);
        myAdapter.setOnClickListener(new MyAdapter.OnClickListener() {
            @Override
            public void onClick(View view, int position, Fragment1Bean bean) {
                // An empty value and the text "null" both mean the article has no video.
                if (!TextUtils.isEmpty(fragment1BeanList.get(position).getArticleBlvs()) && !fragment1BeanList.get(position).getArticleBlvs().equals("null")) {
                    Intent intent = new Intent(getActivity(), ActivityVideoPlay2.class);
                    intent.putExtra("id", fragment1BeanList.get(position).getArticleId());
                    intent.putExtra("articleTitle", fragment1BeanList.get(position).getArticleTitle());
                    intent.putExtra("blvs", fragment1BeanList.get(position).getArticleBlvs());
                    intent.putExtra("articleBlvsShare", fragment1BeanList.get(position).getArticleBlvsShare());
                    getActivity().startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), ActivityUrl.class);
                    intent.putExtra("id", fragment1BeanList.get(position).getArticleId());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in onCreateView.
        super.onDestroy();
        getActivity().unregisterReceiver(br);
    }

    /**
     * Refreshes only while nothing has loaded yet, so broadcasts after a successful load leave the
     * list and page alone.
     */
    public class BR extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (fragment1BeanList.size() <= 0) {
                bgaRefreshLayout.beginRefreshing();
            }
        }
    }

    /**
     * Renders Fragment1Bean rows from a list it shares with its owner; it reads the list but never
     * changes it.
     */
    public static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        Context context;
        List<Fragment1Bean> list;
        OnClickListener listener;
        OnLongClickListener longListener;

        public void setOnClickListener(OnClickListener onClickListener) {
            this.listener = onClickListener;
        }

        public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
            this.longListener = onLongClickListener;
        }

        /**
         * Keeps the given list reference as is, so the owner's later changes show after
         * notifyDataSetChanged.
         */
        public MyAdapter(Context context, List<Fragment1Bean> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_fragment_1, parent, false));
            return viewHolder;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            ImageView imageView_blvs;
            RelativeLayout relativeLayout;
            TextView textView_blvs;
            ImageView imageView_play;
            ImageView imageView1;
            ImageView imageView2;
            ImageView imageView3;
            LinearLayout ll_iv;
            TextView textView1;
            TextView textView2;
            TextView textView3;
            View view1;
            View view2;
            /**
             * Filled from the display metrics by getDeviceD; widthPixels sizes the video cover in
             * onBindViewHolder.
             */
            int widthPixels = 0;
            int heightPixels = 0;

            public ViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.imageView);
                imageView_blvs = itemView.findViewById(R.id.imageView_blvs);
                imageView_play = itemView.findViewById(R.id.imageView_play);
                imageView1 = itemView.findViewById(R.id.imageView1);
                imageView2 = itemView.findViewById(R.id.imageView2);
                imageView3 = itemView.findViewById(R.id.imageView3);

                view1 = itemView.findViewById(R.id.view1);
                view2 = itemView.findViewById(R.id.view2);

                textView1 = itemView.findViewById(R.id.textView1);
                textView2 = itemView.findViewById(R.id.textView2);
                textView3 = itemView.findViewById(R.id.textView3);
                textView_blvs = itemView.findViewById(R.id.textView_blvs);
                ll_iv = itemView.findViewById(R.id.ll_iv);
                relativeLayout = itemView.findViewById(R.id.relativeLayout);
                // getLayoutPosition is read at tap time, so the bean handed to the listener
                // matches the row currently shown.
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
                        // Always consumes the long press, even with no listener set, so it never
                        // also triggers the click.
                        return true;
                    }
                });
                getDeviceD();
            }

            private void getDeviceD() {
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                widthPixels = displayMetrics.widthPixels;
                heightPixels = displayMetrics.heightPixels;
            }
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            holder.textView1.setText(list.get(position).getArticleTitle());
            holder.textView3.setText(list.get(position).getArticleAuthor());
            // equals is called on the value itself; requestData always fills it with a string, so
            // it is non-null for rows it built.
            if (list.get(position).getArticleRecommend().equals("1")) {
                holder.textView2.setVisibility(View.VISIBLE);
                holder.view2.setVisibility(View.VISIBLE);
            } else {
                holder.textView2.setVisibility(View.GONE);
                holder.view2.setVisibility(View.GONE);
            }
            // The thumbnail count picks the layout: 0 hides every image area, 1 shows the single
            // large image, 2 shows the row with the third slot INVISIBLE so it keeps its space,
            // and 3 or more shows only the first three.
            if (list.get(position).getArticleThumbnail().size() == 0) {
                holder.imageView.setVisibility(View.GONE);
                holder.view1.setVisibility(View.GONE);
                holder.ll_iv.setVisibility(View.GONE);
            } else if (list.get(position).getArticleThumbnail().size() == 1) {
                holder.imageView.setVisibility(View.VISIBLE);
                holder.ll_iv.setVisibility(View.GONE);
                holder.view1.setVisibility(View.INVISIBLE);
                new UtilImageLoader(context).display(holder.imageView, list.get(position).getArticleThumbnail().get(0));
            } else if (list.get(position).getArticleThumbnail().size() == 2) {
                holder.imageView.setVisibility(View.GONE);
                holder.view1.setVisibility(View.GONE);
                holder.ll_iv.setVisibility(View.VISIBLE);
                holder.imageView1.setVisibility(View.VISIBLE);
                holder.imageView2.setVisibility(View.VISIBLE);
                holder.imageView3.setVisibility(View.INVISIBLE);
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                // w is a third of the screen width less 50 dp, and h is 70% of w; with a 1080 px
                // screen and 50 dp converting to 150 px, w = (1080 - 150) / 3 = 310 and h = 310 *
                // 7 / 10 = 217.
                int w = (dm.widthPixels - DensityUtil.dip2px(context, 50)) * 1 / 3;
                int h = w * 7 / 10;
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w, h);
                layoutParams.setMargins(0, 0, 0, 0);
                new UtilImageLoader(context).display(holder.imageView1, list.get(position).getArticleThumbnail().get(0));
                new UtilImageLoader(context).display(holder.imageView2, list.get(position).getArticleThumbnail().get(1));
            } else {
                holder.imageView.setVisibility(View.GONE);
                holder.view1.setVisibility(View.GONE);
                holder.ll_iv.setVisibility(View.VISIBLE);
                holder.imageView1.setVisibility(View.VISIBLE);
                holder.imageView2.setVisibility(View.VISIBLE);
                holder.imageView3.setVisibility(View.VISIBLE);
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                int w = (dm.widthPixels - DensityUtil.dip2px(context, 50)) * 1 / 3;
                int h = w * 7 / 10;
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w, h);
                layoutParams.setMargins(0, 0, 0, 0);
                new UtilImageLoader(context).display(holder.imageView1, list.get(position).getArticleThumbnail().get(0));
                new UtilImageLoader(context).display(holder.imageView2, list.get(position).getArticleThumbnail().get(1));
                new UtilImageLoader(context).display(holder.imageView3, list.get(position).getArticleThumbnail().get(2));
            }

            //监听文章缩略图点击事件
            holder.imageView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ActivityUrl.class);
                    intent.putExtra("id", list.get(position).getArticleId());
                    context.startActivity(intent);
                }
            });
            holder.imageView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ActivityUrl.class);
                    intent.putExtra("id", list.get(position).getArticleId());
                    context.startActivity(intent);
                }
            });
            holder.imageView3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ActivityUrl.class);
                    intent.putExtra("id", list.get(position).getArticleId());
                    context.startActivity(intent);
                }
            });

            if (!TextUtils.isEmpty(list.get(position).getArticleBlvs()) && !list.get(position).getArticleBlvs().equals("null")) {//如果有视频ID则设置对应布局并显示
                holder.textView1.setVisibility(View.GONE);//隐藏对应的标题显示布局
                holder.relativeLayout.setVisibility(View.VISIBLE);
                // The title shows on top of the cover image, and textView1 is hidden so it does
                // not appear twice.
                holder.textView_blvs.bringToFront();//将视频的标题内容在最顶部显示
                holder.textView_blvs.setText(" " + list.get(position).getArticleTitle() + " ");

                // The cover image is fetched from the video host by video id.
                String blvs_url = "http://v.polyv.net/uc/video/getImage?vid=" + list.get(position).getArticleBlvs();
                // Glide loads the cover at screen width by 60% of it, rounded; a 1080 px screen
                // gives 1080 x 648.
                RequestOptions requestOptions = new RequestOptions().override(holder.widthPixels, (int) Math.rint(holder.widthPixels * 0.6));
                Glide.with(context).load(blvs_url).apply(requestOptions).into(holder.imageView_blvs);
                // Only the play icon opens the player from here; a tap elsewhere on the row goes
                // through the fragment's listener.
                holder.imageView_play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //点击视频封面中心的播放图标，进入视频播放页面
                        Intent intent = new Intent(context, ActivityVideoPlay2.class);
                        intent.putExtra("id", list.get(position).getArticleId());
                        intent.putExtra("articleTitle", list.get(position).getArticleTitle());
                        intent.putExtra("blvs", list.get(position).getArticleBlvs());
                        intent.putExtra("articleBlvsShare", list.get(position).getArticleBlvsShare());
                        context.startActivity(intent);
                    }
                });
            } else {
                // Rows without a video show the plain title and hide the video overlay.
                holder.textView1.setVisibility(View.VISIBLE);
                holder.relativeLayout.setVisibility(View.GONE);
            }


        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Each position gets its own view type, so RecyclerView reuses a holder only for the
            // same position and otherwise creates a new one for each row.
            return position;
        }

        /**
         * Receives the tapped row's position and its bean, as read when the tap happens.
         */
        public interface OnClickListener {
            void onClick(View view, int position, Fragment1Bean bean);
        }

        public interface OnLongClickListener {
            void OnLongClick(View view, int position, Fragment1Bean bean);
        }
    }
}
