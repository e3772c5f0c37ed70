/*
 * Hosts two tabbed fragments, learning progress and learning situation, for one student. The
 * student id arrives as the "studentId" intent extra and is passed to each fragment as the
 * "STUDENTID" argument. The pager adapter creates each fragment only when the ViewPager asks for
 * that page, and the TabLayout takes its tab labels from getPageTitle.
 */
package com.elvolia.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.chaychan.news.ui.base.BaseFragment;
import com.elvolia.android.R;
import com.elvolia.fragment.FragmentLearnProcess1;
import com.elvolia.fragment.FragmentLearnSituation1;

import flyn.Eyes;

/**
 *学生学习反馈界面
 */
public class ActivityLearnFeedback1 extends ActivityBase {

    private TabLayout tab;
    private ViewPager pager;
    private String studentId;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Eyes.translucentStatusBar(this, true);
        setContentView(R.layout.activity_learn_feedback);
        //设置屏幕只能是竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        context = this;
        //viewpager初始化
        first();
        //接收studentID
        studentId = getIntent().getStringExtra("studentId");
        Log.i("ActivityLearnFeedback1", studentId);
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * first runs before studentId is assigned, yet getItem reads it only when pages are created
     * during layout, after onCreate has set it.
     */
    private void first() {
        pager = (ViewPager) findViewById(R.id.pager);
        // With a limit of 2 and only two pages, both fragments stay alive once created.
        pager.setOffscreenPageLimit(2);
        tab = (TabLayout) findViewById(R.id.tab);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return 2;
            }

            /**
             *传入学生的studentId，给fragment使用
             */
            @Override
            public Fragment getItem(int position) {
                // Positions other than 0 and 1 would return null, but getCount keeps requests to
                // those two.
                BaseFragment fragment = null;
                Bundle bundle = new Bundle();
                // Both fragments get the same bundle contents, so each reads the id under
                // "STUDENTID".
                bundle.putString("STUDENTID", studentId);
                if (position == 0) {
                    FragmentLearnProcess1 fragmentLearnProcess = new FragmentLearnProcess1();
                    fragment = fragmentLearnProcess;
                    fragmentLearnProcess.setArguments(bundle);
                } else if (position == 1) {
                    FragmentLearnSituation1 fragmentLearnSituation = new FragmentLearnSituation1();
                    fragment = fragmentLearnSituation;
                    fragmentLearnSituation.setArguments(bundle);
                }
                return fragment;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // The "0" title cannot be reached while getCount returns 2.
                return position == 0 ? "学习进度" : position == 1 ? "学习情况" : "0";
            }
        });
        // Builds one tab per page from getPageTitle and keeps tab selection and swiping in step.
        tab.setupWithViewPager(pager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
