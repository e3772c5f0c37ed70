/*
 * Shows the learning progress and learning situation fragments as two tabs of a ViewPager, whose
 * TabLayout gets its labels from getPageTitle. Unlike the student-id screen, the fragments here
 * get no arguments, and initData is empty, so any data loading is left to the fragments
 * themselves.
 */
package com.elvolia.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.chaychan.news.ui.base.BaseFragment;
import com.elvolia.android.R;
import com.elvolia.fragment.FragmentLearnProcess2;
import com.elvolia.fragment.FragmentLearnSituation2;

import flyn.Eyes;

/**
 *学生学习反馈界面
 */
public class ActivityLearnFeedback2 extends ActivityBase {

    private TabLayout tab2;
    private ViewPager pager2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Eyes.translucentStatusBar(this, true);
        setContentView(R.layout.activity_learn_feedback2);
        //设置屏幕只能是竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //viewpager初始化
        initViews();
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initData();
    }

    private void initData() {
    }

    private void initViews() {
        pager2 = (ViewPager) findViewById(R.id.pager2);
        // With a limit of 2 over two pages, both fragments stay alive once created.
        pager2.setOffscreenPageLimit(2);
        tab2 = (TabLayout) findViewById(R.id.tab2);
        pager2.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public Fragment getItem(int position) {
                // Only positions 0 and 1 produce a fragment, and getCount returns 2, so null is
                // never handed to the pager.
                BaseFragment fragment = null;
                if (position == 0) {
                    FragmentLearnProcess2 fragmentLearnProcess = new FragmentLearnProcess2();
                    fragment = fragmentLearnProcess;
                } else if (position == 1) {
                    FragmentLearnSituation2 fragmentLearnSituation = new FragmentLearnSituation2();
                    fragment = fragmentLearnSituation;
                }
                return fragment;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // The "0" title is never shown while there are two pages.
                return position == 0 ? "学习进度" : position == 1 ? "学习情况" : "0";
            }
        });
        // Creates the two tabs from the adapter's titles and keeps tab selection and paging in
        // step.
        tab2.setupWithViewPager(pager2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
