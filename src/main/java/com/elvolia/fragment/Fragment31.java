/*
 * Shows a tab strip over a two-page pager, with a Fragment311 on page 0 and a Fragment312 on page
 * 1, plus a row that opens the homework upload screen. When a user id is stored, it sends the
 * "Fragment311" broadcast, which Fragment311's receiver turns into a refresh of its task list.
 * This happens at three points: when page 0 is built, when page 0 is selected, and 200 ms after
 * this view is created. The user id is read from preferences each time, so signing in or out
 * between these events changes the outcome.
 */
package com.elvolia.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chaychan.news.ui.base.BaseFragment;
import com.chaychan.news.ui.base.BasePresenter;
import com.elvolia.activity.ActivityHomeworkUpload;
import com.elvolia.android.R;
import com.elvolia.util.UtilSharedPreferences;
import com.elvolia.view.FViewPager;

public class Fragment31 extends BaseFragment {


    TabLayout tabLayout;
    LinearLayout linearLayout;
    FViewPager fViewPager;
    UtilSharedPreferences sharedPreferences;
    Context context;
    /**
     * Created with the fragment, so the delayed runnable below runs on the thread that constructed
     * it.
     */
    Handler handler = new Handler();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_31, container, false);
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        linearLayout = (LinearLayout) view.findViewById(R.id.linearLayout);
        fViewPager = (FViewPager) view.findViewById(R.id.fViewPager);
        context = getActivity();
        sharedPreferences = new UtilSharedPreferences(context);

        fViewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                BaseFragment baseFragment = null;
                switch (position) {
                    case 0:
                        // TextUtils.isEmpty covers both null and "", so a signed-out user gets no
                        // broadcast and no automatic task refresh.
                        String userId=sharedPreferences.getUserId();
                        if(!TextUtils.isEmpty(userId)){
                            // A Fragment311 registers its receiver only in its own onCreateView,
                            // so this reaches instances whose views already exist, not the one
                            // constructed on the next line.
                            context.sendBroadcast(new Intent("Fragment311"));
                        }
                        baseFragment = new Fragment311();
                        break;
                    case 1:
                        baseFragment = new Fragment312();
                        break;
                    default:
                }
                return baseFragment;
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // These titles become the tab labels through setupWithViewPager; any other
                // position would get null, but getCount allows only 0 and 1.
                String title = null;
                switch (position) {
                    case 0:
                        title = "学生展示";
                        break;
                    case 1:
                        title = "个人展示";
                        break;
                }
                return title;
            }
        });
        fViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting the first tab again asks its task list to reload, under the same
                // signed-in check; page 1 needs nothing.
                switch (position){
                    case 0:
                        String userId=sharedPreferences.getUserId();
                        if(!TextUtils.isEmpty(userId)){
                            context.sendBroadcast(new Intent("Fragment311"));
                        }
                        break;
                    case 1:

                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Called after the adapter is set, since setupWithViewPager builds the tabs from the
        // adapter's count and page titles.
        tabLayout.setupWithViewPager(fViewPager);

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the upload screen through the activity context kept at view creation.
                context.startActivity(new Intent(context, ActivityHomeworkUpload.class));
            }
        });

        fViewPager.setCurrentItem(0);

        // Runs 200 ms later, after this method has returned, so a Fragment311 page that the pager
        // created in that time has its receiver registered and refreshes on this broadcast.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String userId=sharedPreferences.getUserId();
                if(!TextUtils.isEmpty(userId)){
                    context.sendBroadcast(new Intent("Fragment311"));
                }
            }
        },200);

        return view;
    }


    /**
     * Returns 0 since the view is built in onCreateView; createPresenter returns null and loadData
     * does nothing.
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
