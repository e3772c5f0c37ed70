/*
 * Shows two swipeable tabs, each backed by a fragment: the first page holds FragmentGRZY2 and the
 * second FragmentGRZY1. The pager adapter supplies pages and titles, and setupWithViewPager builds
 * the tabs from those titles.
 */
package com.elvolia.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.elvolia.android.R;
import com.elvolia.fragment.FragmentGRZY1;
import com.elvolia.fragment.FragmentGRZY2;

/**
 * 家长 (角色 102) 的个人作业：ActivityGRZY1 的孪生页，两个标签 "孩子作业" (FragmentGRZY2，personage=child) 和
 * "我的作业" (FragmentGRZY1，personage=one，可长按删除)。
 */
public class ActivityGRZY2 extends ActivityBase {

    TabLayout tabLayout;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grzy2);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter asks for a page only when it has none stored for that
                // position, so a fresh fragment per call is expected; the position order here must
                // match the titles below.
                return position == 0 ? new FragmentGRZY2() : new FragmentGRZY1();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "孩子作业" : "我的作业";
            }
        });
        tabLayout.setupWithViewPager(viewPager);
    }
}
