/*
 * Lets swipe paging be switched off at runtime by refusing touch events while noScroll is set.
 */
package com.elvolia.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that follows swipes unless setNoScroll(true) is called.
 */
public class FViewPager extends ViewPager {

    private boolean noScroll = false;

    public FViewPager(Context context) {
        super(context);
    }

    public FViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here and in onTouchEvent lets touches reach child views and stops swipe
        // paging; setCurrentItem still changes pages.
        return !noScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !noScroll && super.onTouchEvent(ev);
    }
}
