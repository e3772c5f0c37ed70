/*
 * Hosts three course pages in a tabbed pager and turns both a page selection and the "kc"
 * broadcast into a load request for the page on screen. Both paths end in loadPage, which maps the
 * current position to a broadcast that the page listens for. The third position has no broadcast.
 * The receiver is registered on the host activity each time the view is created, and any earlier
 * one is removed first, so only one is registered.
 */
package com.elvolia.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chaychan.news.ui.base.BaseFragment;
import com.chaychan.news.ui.base.BasePresenter;
import com.elvolia.android.R;
import com.elvolia.view.FViewPager;

/**
 * Course tab: Fragment21, Fragment24 and FragmentCourseReview in a TabLayout and pager.
 * Fragment21 and Fragment24 load on "fragment21" / "fragment24", sent here when their page is
 * selected and when ActivityMain sends "kc" (the tab is shown to a signed-in user).
 * FragmentCourseReview loads by itself when created, so it is the last page and the pager keeps
 * the default offscreen limit: it is built only once the user moves towards it.
 */
public class Fragment2 extends BaseFragment {

    TabLayout tabLayout;
    FViewPager viewPager2;
    Context context;
    BR br;

    /**
     * Tab titles in page order. The array's length is the pager's page count, so a new title needs
     * a matching case in getItem, which returns null for any position it does not list.
     */
    String[] titles = {"推荐", "家长课堂", "课程回顾"};

    /**
     * Reloads whichever page is selected at that moment rather than a fixed one, so a "kc"
     * broadcast while the second tab is showing sends "fragment24".
     */
    public class BR extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadPage(viewPager2.getCurrentItem());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_2, container, false);
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        viewPager2 = (FViewPager) view.findViewById(R.id.viewPager2);
        context = getActivity();

        viewPager2.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                BaseFragment fragment = null;
                switch (position) {
                    case 0:
                        fragment = new Fragment21();
                        break;
                    case 1:
                        fragment = new Fragment24();
                        break;
                    case 2:
                        fragment = new FragmentCourseReview();
                        break;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        viewPager2.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The pager calls this only when the selection changes, not for the first page at
                // start-up, which is left to the "kc" broadcast.
                loadPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Runs after setAdapter so the tabs are built from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager2);

        // onCreateView can run again for the same fragment instance when its view is rebuilt.
        // Dropping the old receiver first keeps one registration, so a single "kc" does not
        // trigger two loads.
        if (br != null) {
            getActivity().unregisterReceiver(br);
        }
        br = new BR();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("kc");
        getActivity().registerReceiver(br, intentFilter);
        return view;
    }

    // Asks the page at position to load.
    public void loadPage(int position) {
        // Position 2 sends nothing, because that page loads itself when it is created. Any other
        // position is ignored as well.
        switch (position) {
            case 0:
                context.sendBroadcast(new Intent("fragment21"));
                break;
            case 1:
                context.sendBroadcast(new Intent("fragment24"));
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView. The receiver is tied to the activity rather
        // than to the view, so it is removed here.
        getActivity().unregisterReceiver(br);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.fragment_2;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void loadData() {

    }
}
