/*
 * Blocks swipe paging by default through one flag that both touch handlers check.
 */
package com.elvolia.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that does not follow swipes; pages change only through setCurrentItem.
 * setPageScrollable(true) turns swiping on.
 */
public class NoScrollViewPager extends ViewPager {

    private boolean pageScrollable = false;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPageScrollable(boolean pageScrollable) {
        this.pageScrollable = pageScrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While pageScrollable is false, not intercepting lets children such as lists and buttons
        // still get their touches, and returning false from onTouchEvent keeps the pager from
        // being dragged.
        return pageScrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return pageScrollable && super.onTouchEvent(ev);
    }
}
