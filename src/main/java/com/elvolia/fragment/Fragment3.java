/*
 * Hosts a two-page pager, with a Fragment31 on page 0 and a Fragment32 on page 1, and switches
 * between them from two header text views. Each header's click restyles both headers so the chosen
 * one shows the light shape and blue text, then jumps the pager to its page. The second header
 * also sends the "Fragment321" broadcast before it switches. The view is inflated in onCreateView,
 * while the BaseFragment hooks return 0 or null or do nothing.
 */
package com.elvolia.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chaychan.news.ui.base.BaseFragment;
import com.chaychan.news.ui.base.BasePresenter;
import com.elvolia.android.R;
import com.elvolia.view.NoScrollViewPager;

public class Fragment3 extends BaseFragment {


    TextView textView1, textView2;
    NoScrollViewPager noScrollViewPager3;
    /**
     * Activity captured when the view is built; the second header's click sends its broadcast
     * through it.
     */
    Context context;

    MyAdapter myAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_3, container, false);
        textView1 = (TextView) view.findViewById(R.id.textView1);
        textView2 = (TextView) view.findViewById(R.id.textView2);
        noScrollViewPager3 = (NoScrollViewPager) view.findViewById(R.id.noScrollViewPager3);
        context = getActivity();

        // The child fragment manager makes the two pages belong to this fragment's lifecycle
        // rather than the activity's.
        myAdapter = new MyAdapter(getChildFragmentManager());
        noScrollViewPager3.setAdapter(myAdapter);

        // With only two pages, a limit of 2 covers the other page, so both stay alive once created
        // instead of being rebuilt on each switch.
        noScrollViewPager3.setOffscreenPageLimit(2);
        noScrollViewPager3.setPageScrollable(false);

        // Selects page 0: the left header gets the light shape and blue text, the right one the
        // normal shape and white text.
        textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textView1.setBackgroundResource(R.drawable.shape_statement_left_light);
                textView2.setBackgroundResource(R.drawable.shape_statement_right_normal);
                textView1.setTextColor(getResources().getColor(R.color.app_blue));
                textView2.setTextColor(getResources().getColor(R.color.app_white));
                // Passing false jumps straight to the page without the scroll animation.
                noScrollViewPager3.setCurrentItem(0, false);
            }
        });
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sent on every tap of the second header, even when page 1 is already showing.
                context.sendBroadcast(new Intent("Fragment321"));
                textView1.setBackgroundResource(R.drawable.shape_statement_left_normal);
                textView2.setBackgroundResource(R.drawable.shape_statement_right_light);
                textView1.setTextColor(getResources().getColor(R.color.app_white));
                textView2.setTextColor(getResources().getColor(R.color.app_blue));
                noScrollViewPager3.setCurrentItem(1, false);
            }
        });
        return view;
    }


    /**
     * Maps position 0 to a new Fragment31 and 1 to a new Fragment32. A state pager adapter may ask
     * again for a page it has dropped, so each call builds a fresh instance.
     */
    public class MyAdapter extends FragmentStatePagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment baseFragment = null;
            switch (position) {
                case 0:
                    baseFragment = new Fragment31();
                    break;
                case 1:
                    baseFragment = new Fragment32();
                    break;
                // Any other position returns null; getCount limits the pager to positions 0 and 1.
                default:

                    break;
            }

            return baseFragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }


    /**
     * Returns 0 because the layout comes from onCreateView; no presenter is made and loadData does
     * nothing.
     */
    @Override
    protected int provideContentViewId() {
        return 0;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void loadData() {

    }
}
