/*
 * Shows a paged list of articles from a remote JSON API inside a pull-to-refresh layout and opens
 * a tapped article as a web page or a video. A pull-down or pull-up callback sets the page number,
 * calls requestData, and notes which kind of load is running. requestData runs an OkHttp GET off
 * the main thread, parses the reply into Fragment1Bean objects, and posts a coded message to the
 * handler. On the main thread, the handler updates the shared bean list, the page counter and the
 * spinner. The adapter reads that same list object, so notifyDataSetChanged is how new rows reach
 * the screen.
 */
package com.elvolia.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.bumptech.glide.Glide;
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

/**
 * Acts as its own refresh delegate, so the layout's pull-down and pull-up gestures land in the two
 * onBGARefreshLayout methods below.
 */
public class Fragment11 extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
    BGARefreshLayout bgaRefreshLayout;
    RecyclerView recyclerView;
    int DATASIZE = 5;//每页大小
    /**
     * Last page loaded, starting at 1. Refresh resets it, and a load-more page moves it on once
     * that page has arrived.
     */
    int currentPage = 1;
    /**
     * Set from the JSON "count" field on the OkHttp thread; read on the main thread by the
     * load-more check to decide whether another page exists.
     */
    int count = 0;//总条数
    /**
     * The handler treats 1 as a refresh and any other value, including the initial -1, as a
     * load-more.
     */
    int bgaRefreshType = -1;//当前刷新是上拉还是下拉

    /**
     * The same list object is handed to MyAdapter, so it must be changed in place, never replaced.
     * All changes happen in the handler on the main thread.
     */
    List<Fragment1Bean> fragment1BeanList = new ArrayList<>();
    //消息队列
    Handler handler;
    DefineBAGRefreshWithLoadView defineBAGRefreshWithLoadView;
    MyAdapter myAdapter;


    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.fragment_11;
    }

    @Override
    protected void loadData() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_11, container, false);
        bgaRefreshLayout = (BGARefreshLayout) view.findViewById(R.id.bgaRefreshLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        defineBAGRefreshWithLoadView = new DefineBAGRefreshWithLoadView(getActivity(), true, true);
        bgaRefreshLayout.setRefreshViewHolder(defineBAGRefreshWithLoadView);
        defineBAGRefreshWithLoadView.updateLoadingMoreText("加载中...");
        // The delegate is set before beginRefreshing at the end of this method, so the first
        // refresh reaches onBGARefreshLayoutBeginRefreshing.
        bgaRefreshLayout.setDelegate(this);
        //消息队列

        handler = new Handler() {
            // A Handler built with no arguments binds to the looper of the thread that creates it,
            // here the main thread, so this method may touch views although the messages come from
            // OkHttp threads.
            @Override
            public void handleMessage(Message msg) {
                // Codes: 0 carries a parsed page in obj; 1 means the request or parsing failed; 2
                // means no page is left to load.
                switch (msg.what) {
                    case 0:
                        // On refresh, the old rows are cleared only now that new data is here, so
                        // they stay visible during the reload and survive a failed one.
                        if (bgaRefreshType == 1) {
                            //刷新或初始化,如果是刷新就清空集合
                            fragment1BeanList.clear();
                            currentPage = 1;
                            //刷新
                            bgaRefreshLayout.endRefreshing();
                        } else {
                            bgaRefreshLayout.endLoadingMore();
                            // Advances the page only after success. Example: currentPage 2 and a
                            // load-more asked for page 3; when page 3 arrives it becomes 3.
                            currentPage++;
                        }
                        // obj is the beanList that onResponse passed to obtainMessage(0,
                        // beanList).
                        List<Fragment1Bean> datas = (List<Fragment1Bean>) msg.obj;
                        fragment1BeanList.addAll(datas);
                        // A full change notification is used because a refresh may have replaced
                        // every row, not just appended some.
                        myAdapter.notifyDataSetChanged();
                        break;
                    // On failure only the spinner is stopped and the list is left unchanged. After
                    // a failed load-more, currentPage still names the last page loaded.
                    case 1:
                        //请求失败
                        if (bgaRefreshType == 1) {
                            bgaRefreshLayout.endRefreshing();
                        } else {
                            bgaRefreshLayout.endLoadingMore();
                        }
                        break;
                    // Sent with a 1000 ms delay by the load-more check, so the "no more data" text
                    // stays visible for a second before the footer closes.
                    case 2:
                        //数据全部加载完毕
                        bgaRefreshLayout.endLoadingMore();
                        break;
                }
            }
        };
        // The adapter must exist before the first refresh, because handler case 0 calls
        // myAdapter.notifyDataSetChanged.
        setAdapter();
        //刷新数据
        bgaRefreshLayout.beginRefreshing();
        return view;
    }

    /**
     * Builds the URL from currentPage and DATASIZE at call time and starts an asynchronous GET. It
     * reports back only through handler codes 0 or 1, because its callbacks run off the main
     * thread.
     */
    public void requestData() {
        // page is 1-based and number is the page size. Both are read when the call is built, so
        // changing currentPage later doesn't affect a request already sent.
        String url = "https://ios.elvolia.com/AppApi.php/V2/Article/articleList?type=recommend&typemun=1&number=" + DATASIZE + "&page=" + currentPage;
        // A new client is created for every request.
        OkHttpClient okHttpClient = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        Log.i("url", url);
        Call call = okHttpClient.newCall(request);
        // enqueue returns at once, which lets both delegate methods restore currentPage right
        // after this call while the request is still in flight.
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {

                // Network errors such as no connection or a timeout become code 1, so the spinner
                // still stops.
                handler.sendEmptyMessage(1);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Two checks must both pass: the HTTP status here and the JSON "code" field below,
                // each equal to 200. Anything else is a failure.
                if (response.code() == 200) {

                    try {
                        // Reads the whole body as bytes, which also closes it, and decodes it as
                        // UTF-8 before parsing.
                        JSONObject responseJson = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        Log.i("Fragment11", responseJson.toString());
                        int code = responseJson.getInt("code");
                        responseJson.getString("msg");
                        if (code == 200) {
                            count = responseJson.getInt("count");
                            List<Fragment1Bean> beanList = new ArrayList<>();
                            JSONArray data = responseJson.getJSONArray("data");
                            // getString throws JSONException when a key is missing. The catch
                            // below then sends code 1, so a single bad item drops the whole page.
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject object = data.getJSONObject(i);
                                Fragment1Bean fragment1Bean = new Fragment1Bean();
                                String articleId = object.getString("articleId");
                                String articleTitle = object.getString("articleTitle");
                                String articleMinTitle = object.getString("articleMinTitle");
                                String articleType = object.getString("articleType");
                                String articleTypeExplain = object.getString("articleTypeExplain");
                                String articleSort = object.getString("articleSort");
                                String articleAbstract = object.getString("articleAbstract");
                                String articleAuthor = object.getString("articleAuthor");
                                String articleContent = object.getString("articleContent");
                                String articleTime = object.getString("articleTime");
                                String articleRecommend = object.getString("articleRecommend");
                                String articleRecommendExplain = object.getString("articleRecommendExplain");
                                String articleLike = object.getString("articleLike");
                                String articleEnshrine = object.getString("articleEnshrine");
                                String articleVideo = object.getString("articleVideo");
                                String articleContentText = object.getString("articleContentText");
                                // With Android's org.json, a JSON null read through getString
                                // comes back as the text "null", which is why the click and bind
                                // code test for that string as well as for empty.
                                String articleBlvs = object.getString("articleBlvs");
                                String articleBlvsShare = object.getString("articleBlvsShare");
                                // optJSONArray returns null when the key is absent or is not an
                                // array, which leaves an empty list. The adapter then hides all
                                // thumbnails for that row.
                                JSONArray articleThumbnail = object.optJSONArray("articleThumbnail");
                                List<String> list = new ArrayList<>();
                                if (articleThumbnail != null && articleThumbnail.length() > 0) {
                                    for (int j = 0; j < articleThumbnail.length(); j++) {
                                        list.add(articleThumbnail.getString(j));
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

                                beanList.add(fragment1Bean);
                            }
                            // obtainMessage takes a pooled Message with what 0 and obj set to the
                            // parsed page.
                            Message message = handler.obtainMessage(0, beanList);
                            handler.sendMessage(message);
                        } else {
                            handler.sendEmptyMessage(1);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception while reading or parsing turns into code 1, so the refresh
                        // or load-more spinner is always ended.
                        handler.sendEmptyMessage(1);
                    }
                } else {
                    // The body is not read on this path, so it is closed here before failure is
                    // reported.
                    response.body().close();
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Undoes the "no more data" text and the hidden image that the load-more check may have
        // set, so the footer works again after a refresh.
        defineBAGRefreshWithLoadView.updateLoadingMoreText("加载中...");
        defineBAGRefreshWithLoadView.showLoadingMoreImg();
        //刷新
        int shownPage = currentPage;
        currentPage = 1;
        requestData();
        // Message 0 makes page 1 current once it arrives; a failed refresh keeps the shown page.
        currentPage = shownPage;
        // Set after requestData. The reply is handled later on this same main thread, so the
        // handler already sees 1.
        bgaRefreshType = 1;
    }

    /**
     * Stops when currentPage exceeds count / DATASIZE under integer division. Example: count 12,
     * size 5, so the limit is 2. At page 1 it loads page 2, at page 2 it loads page 3 (items
     * 11–12), and at page 3 it stops. With count still 0 before any reply, page 1 > 0 stops at
     * once.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        //上拉加载
        //判断是否还有数据
        if (currentPage > count / DATASIZE) {
            //数据全部加载完毕
            defineBAGRefreshWithLoadView.updateLoadingMoreText("没有更多数据了");
            // Hides the loading image so only the end text shows.
            defineBAGRefreshWithLoadView.hideLoadingMoreImg();
            handler.sendEmptyMessageDelayed(2, 1000);
        } else {
            // Moves to the next page for the request, so the URL asks for that page, and back
            // after it; message 0 moves it on once the page has arrived.
            currentPage++;
            requestData();
            currentPage--;
            // Marks the load as load-more for the handler, which then calls endLoadingMore and
            // advances the page.
            bgaRefreshType = 2;
        }
        // Returns true in both branches. The footer is always closed later by endLoadingMore
        // through handler code 0, 1 or 2.
        return true;
    }

    //填充adapter
    public void setAdapter() {
        // The adapter is given fragment1BeanList itself, not a copy, so the handler's clear and
        // addAll show up after notifyDataSetChanged.
        myAdapter = new MyAdapter(getActivity(), fragment1BeanList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(myAdapter);
        // Receives row taps from MyAdapter.ViewHolder and chooses the screen to open.
        myAdapter.setOnClickListener(new MyAdapter.OnClickListener() {
            @Override
            public void onClick(View view, int position, Fragment1Bean bean) {
                // An articleBlvs that is empty or the text "null" means the article has no video,
                // so it opens ActivityUrl with the id. Otherwise it opens ActivityVideoPlay2 with
                // the id, title, video id and share field.
                if (TextUtils.isEmpty(fragment1BeanList.get(position).getArticleBlvs()) || fragment1BeanList.get(position).getArticleBlvs().equals("null")) {
                    Intent intent = new Intent(getActivity(), ActivityUrl.class);
                    intent.putExtra("id", fragment1BeanList.get(position).getArticleId());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), ActivityVideoPlay2.class);
                    intent.putExtra("id", fragment1BeanList.get(position).getArticleId());
                    intent.putExtra("articleTitle", fragment1BeanList.get(position).getArticleTitle());
                    intent.putExtra("blvs", fragment1BeanList.get(position).getArticleBlvs());
                    intent.putExtra("articleBlvsShare", fragment1BeanList.get(position).getArticleBlvsShare());
                    getActivity().startActivity(intent);
                }
            }
        });
    }

    /**
     * Static, so it cannot reach the fragment. Row taps go out through the listener interfaces;
     * image and play taps start activities directly on the given context.
     */
    public static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        /**
         * A shared reference to the fragment's list; getItemCount and every bind read it live.
         */
        List<Fragment1Bean> list;
        Context context;

        /**
         * The ViewHolder reads listener at click time, so setting it after holders exist still
         * takes effect.
         */
        public void setOnClickListener(OnClickListener listener) {
            this.listener = listener;
        }

        /**
         * Long presses are consumed even while longListener is null.
         */
        public void setOnLongClickListener(OnLongClickListener longListener) {
            this.longListener = longListener;
        }

        OnClickListener listener;
        OnLongClickListener longListener;

        public MyAdapter(Context context, List<Fragment1Bean> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with the parent for layout params, but does not attach, since RecyclerView
            // adds the view itself.
            ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_fragment_1, parent, false));
            return viewHolder;
        }

        /**
         * Fills one row: the title and author, a recommend badge, a thumbnail layout chosen by the
         * number of images, and, for video articles, a cover image sized to the screen width.
         */
        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            holder.textView1.setText(list.get(position).getArticleTitle());
            holder.textView3.setText(list.get(position).getArticleAuthor());
            // Only the exact text "1" shows the badge and its divider; any other value hides both.
            if (list.get(position).getArticleRecommend().equals("1")) {
                holder.textView2.setVisibility(View.VISIBLE);
                holder.view2.setVisibility(View.VISIBLE);
            } else {
                holder.textView2.setVisibility(View.GONE);
                holder.view2.setVisibility(View.GONE);
            }
            // Zero thumbnails hide the single image, its divider and the image row.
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
                int w_screen = (dm.widthPixels - DensityUtil.dip2px(context, 50)) * 1 / 3;
                int w_h = w_screen * 7 / 10;
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w_screen, w_h);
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
                int w_screen = (dm.widthPixels - DensityUtil.dip2px(context, 50)) * 1 / 3;
                int w_h = w_screen * 7 / 10;
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w_screen, w_h);
                layoutParams.setMargins(0, 0, 0, 0);
                new UtilImageLoader(context).display(holder.imageView1, list.get(position).getArticleThumbnail().get(0));
                new UtilImageLoader(context).display(holder.imageView2, list.get(position).getArticleThumbnail().get(1));
                new UtilImageLoader(context).display(holder.imageView3, list.get(position).getArticleThumbnail().get(2));
            }
            // Each thumbnail tap opens ActivityUrl for the position bound here. The same pattern
            // repeats for imageView2 and imageView3.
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

            // Applies the same video test as the fragment's row click. Plain articles show
            // textView1; video articles hide it and show the cover layout instead.
            if (TextUtils.isEmpty(list.get(position).getArticleBlvs()) || list.get(position).getArticleBlvs().equals("null")) {
                holder.textView1.setVisibility(View.VISIBLE);
                holder.relativeLayout.setVisibility(View.GONE);
            } else {
                holder.textView1.setVisibility(View.GONE);
                holder.relativeLayout.setVisibility(View.VISIBLE);
                // Raises the title above its siblings in the parent, so it is drawn on top of the
                // cover image.
                holder.textView_blvs.bringToFront();
                holder.textView_blvs.setText(" " + list.get(position).getArticleTitle() + " ");
                // Builds the cover-image URL by appending the article's articleBlvs value as the
                // vid query parameter and loads it with Glide.
                String blvs_url = "http://v.polyv.net/uc/video/getImage?vid=" + list.get(position).getArticleBlvs();
                Glide.with(context).load(blvs_url).into(holder.imageView_blvs);
                // The cover height is the width divided by 10/7, which is 0.7 of the width.
                // Example: a 1080 px screen gives round(1080 / 1.4286) = 756 px.
                float scale = (float) (10.0 / 7.0);
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Point size = new Point();
                // getSize fills the Point with the display's width and height in pixels; only the
                // width is used.
                wm.getDefaultDisplay().getSize(size);
                int screenWidth = size.x;  // 屏幕宽(像素)
                int viewHeight = Math.round(screenWidth / scale);
                ViewGroup.LayoutParams banner_params = holder.imageView_blvs.getLayoutParams();
                banner_params.width = screenWidth;
                banner_params.height = viewHeight;
                holder.imageView_blvs.setLayoutParams(banner_params);

                // The play button's listener is set only for video rows and starts
                // ActivityVideoPlay2 with the same four extras as the fragment's row click.
                holder.imageView_play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, ActivityVideoPlay2.class);
                        intent.putExtra("id", list.get(position).getArticleId());
                        intent.putExtra("articleTitle", list.get(position).getArticleTitle());
                        intent.putExtra("blvs", list.get(position).getArticleBlvs());
                        intent.putExtra("articleBlvsShare", list.get(position).getArticleBlvsShare());
                        context.startActivity(intent);
                    }
                });
            }

        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Returns the position as the view type, so each row has its own type. RecyclerView reuses
         * a holder only for the same type, so holders are not shared between different positions.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        public interface OnClickListener {
            /**
             * Receives the clicked view, its adapter position and the bean at that position.
             */
            void onClick(View view, int position, Fragment1Bean list);//点击获取布局以及点击对象的位置

        }

        public interface OnLongClickListener {
            void OnLongClick(View view, int position, Fragment1Bean list);//点击获取布局以及点击对象的位置

        }


        /**
         * An inner class, so its click handlers read the enclosing adapter's list, listener and
         * longListener fields.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView, imageView1, imageView2, imageView3;
            TextView textView1, textView2, textView3;
            View view1, view2;
            LinearLayout ll_iv;
            TextView textView_blvs;
            ImageView imageView_blvs;
            ImageView imageView_play;
            RelativeLayout relativeLayout;
            int widthPixels = 0;
            int heightPixels = 0;

            public ViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.imageView);
                imageView_blvs = (ImageView) itemView.findViewById(R.id.imageView_blvs);
                imageView_play = (ImageView) itemView.findViewById(R.id.imageView_play);
                imageView1 = (ImageView) itemView.findViewById(R.id.imageView1);
                imageView2 = (ImageView) itemView.findViewById(R.id.imageView2);
                imageView3 = (ImageView) itemView.findViewById(R.id.imageView3);
                view1 = itemView.findViewById(R.id.view1);
                view2 = itemView.findViewById(R.id.view2);
                textView1 = (TextView) itemView.findViewById(R.id.textView1);
                textView2 = (TextView) itemView.findViewById(R.id.textView2);
                textView3 = (TextView) itemView.findViewById(R.id.textView3);
                textView_blvs = (TextView) itemView.findViewById(R.id.textView_blvs);
                ll_iv = (LinearLayout) itemView.findViewById(R.id.ll_iv);
                relativeLayout = (RelativeLayout) itemView.findViewById(R.id.relativeLayout);
                // The position is read with getLayoutPosition when the click happens, not at bind
                // time, and the bean is then looked up in the live list.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //回调方法
                        if (listener != null) {
                            listener.onClick(view, getLayoutPosition(), list.get(getLayoutPosition()));//索引值
                        }
                    }
                });
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (longListener != null) {
                            longListener.OnLongClick(view, getLayoutPosition(), list.get(getLayoutPosition()));//索引值
                        }
                        // Returns true, consuming the long press, so no click is delivered for it.
                        return true;
                    }
                });
                //设备像素
                getDeviceD();

            }

            /**
             * Stores the display's width and height in pixels from the adapter's context into the
             * holder's fields.
             */
            private void getDeviceD() {
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                widthPixels = displayMetrics.widthPixels;
                heightPixels = displayMetrics.heightPixels;
            }

        }
    }
}
