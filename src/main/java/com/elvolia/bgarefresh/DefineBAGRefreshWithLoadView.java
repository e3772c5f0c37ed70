/*
 * Header state callbacks swap a gray status text and show the spinner only in the refreshing
 * state; the pull distance is ignored. The footer spinner's wanted visibility is kept in
 * isShowLoadingMoreImg, so the constructor flag and the show and hide calls take effect whether or
 * not the footer view exists yet. If the footer view exists it changes at once, and
 * getLoadMoreFooterView reapplies the flag every time the footer is fetched.
 */
package com.elvolia.bgarefresh;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

/**
 * Pull-to-refresh header (built in code: a spinner and a status text) plus the library's
 * load-more footer, whose text and spinner the lists change while paging.
 */
public class DefineBAGRefreshWithLoadView extends BGARefreshViewHolder {

    private TextView headerStatusTv;
    private ProgressBar headerProgressBar;
    /**
     * This is the only source getLoadMoreFooterView uses for the spinner. showLoadingMoreImg and
     * hideLoadingMoreImg update it even while no footer exists.
     */
    private boolean isShowLoadingMoreImg;

    /**
     * @param context
     * @param isLoadingMoreEnabled 上拉加载更多是否可用
     * @param isShowLoadingMoreImg 加载更多的菊花图初始是否显示
     */
    public DefineBAGRefreshWithLoadView(Context context, boolean isLoadingMoreEnabled, boolean isShowLoadingMoreImg) {
        super(context, isLoadingMoreEnabled);
        this.isShowLoadingMoreImg = isShowLoadingMoreImg;
    }

    @Override
    public View getLoadMoreFooterView() {
        View footerView = super.getLoadMoreFooterView();
        // Applying the stored flag on every fetch means a show or hide made before the footer view
        // existed is not lost.
        if (mFooterChrysanthemumIv != null) {
            mFooterChrysanthemumIv.setVisibility(isShowLoadingMoreImg ? View.VISIBLE : View.GONE);
        }
        return footerView;
    }

    /**
     * 设置加载更多的提示文字, 已显示的底部控件同时更新
     */
    public void updateLoadingMoreText(String text) {
        setLoadingMoreText(text);
        if (mFooterStatusTv != null) {
            mFooterStatusTv.setText(text);
        }
    }

    /**
     * 显示加载更多的菊花图
     */
    public void showLoadingMoreImg() {
        isShowLoadingMoreImg = true;
        if (mFooterChrysanthemumIv != null) {
            mFooterChrysanthemumIv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏加载更多的菊花图
     */
    public void hideLoadingMoreImg() {
        isShowLoadingMoreImg = false;
        if (mFooterChrysanthemumIv != null) {
            mFooterChrysanthemumIv.setVisibility(View.GONE);
        }
    }

    @Override
    public View getRefreshHeaderView() {
        // The header is built once and cached in mRefreshHeaderView, and later calls return the
        // same view. headerStatusTv and headerProgressBar are therefore created only here, and the
        // changeTo* callbacks need this method to have run first.
        if (mRefreshHeaderView == null) {
            float density = mContext.getResources().getDisplayMetrics().density;
            // This converts dp to px and rounds to nearest. At density 1.5, 15 dp gives (int) 23.0
            // = 23 px of padding and 20 dp gives (int) 30.5 = 30 px for the spinner side.
            int padding = (int) (15 * density + 0.5f);
            int size = (int) (20 * density + 0.5f);

            LinearLayout linearLayout = new LinearLayout(mContext);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setGravity(Gravity.CENTER);
            linearLayout.setPadding(0, padding, 0, padding);
            linearLayout.setBackgroundColor(Color.TRANSPARENT);
            // A value of -1 means no resource was configured. If both are configured, the drawable
            // is applied second and replaces the color.
            if (mRefreshViewBackgroundColorRes != -1) {
                linearLayout.setBackgroundResource(mRefreshViewBackgroundColorRes);
            }
            if (mRefreshViewBackgroundDrawableRes != -1) {
                linearLayout.setBackgroundResource(mRefreshViewBackgroundDrawableRes);
            }

            headerProgressBar = new ProgressBar(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // The margin keeps the spinner off the text: 8 dp at density 1.5 is (int) 12.5 = 12
            // px.
            params.rightMargin = (int) (8 * density + 0.5f);
            headerProgressBar.setLayoutParams(params);
            // The spinner starts hidden and becomes visible only in changeToRefreshing.
            headerProgressBar.setVisibility(View.GONE);
            linearLayout.addView(headerProgressBar);

            headerStatusTv = new TextView(mContext);
            headerStatusTv.setTextColor(Color.GRAY);
            headerStatusTv.setText("下拉刷新");
            linearLayout.addView(headerStatusTv);

            mRefreshHeaderView = linearLayout;
        }
        return mRefreshHeaderView;
    }

    @Override
    public void handleScale(float scale, int moveYDistance) {
        // the header does not change with the pull distance
    }

    /**
     * These state callbacks dereference the header views built by getRefreshHeaderView, so the
     * header must be built before any state change arrives.
     */
    @Override
    public void changeToIdle() {
        headerStatusTv.setText("下拉刷新");
        headerProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void changeToPullDown() {
        headerStatusTv.setText("下拉刷新");
        headerProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void changeToReleaseRefresh() {
        headerStatusTv.setText("释放更新");
        headerProgressBar.setVisibility(View.GONE);
    }

    /**
     * This is the only state that shows the spinner. Idle, pull-down and end of refresh all return
     * to the same prompt with the spinner hidden.
     */
    @Override
    public void changeToRefreshing() {
        headerStatusTv.setText("加载中...");
        headerProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onEndRefreshing() {
        headerStatusTv.setText("下拉刷新");
        headerProgressBar.setVisibility(View.GONE);
    }
}
