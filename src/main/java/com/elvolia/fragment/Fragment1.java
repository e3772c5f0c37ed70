/*
 * onCreateView inflates fragment_1 itself and binds a six-page pager to a scrollable tab strip
 * labeled from titles, with a new channel fragment made per page position. Selecting pages 1 to 5
 * sends that channel's broadcast; page 0 sends none. The search button trims the input and either
 * opens ActivitySearchResult with it or toasts a prompt when nothing is left. No presenter is
 * created and loadData is empty, so all setup happens in onCreateView.
 */
package com.elvolia.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.chaychan.news.ui.base.BaseFragment;
import com.chaychan.news.ui.base.BasePresenter;
import com.elvolia.activity.ActivitySearchResult;
import com.elvolia.android.R;
import com.elvolia.view.FViewPager;

/**
 * Home tab: an article search row over the channels Fragment11..Fragment16, one pager page each.
 * Fragment11 loads by itself; the other channels load only on their broadcasts "fragment12" ..
 * "fragment16", sent here when their page is selected.
 */
public class Fragment1 extends BaseFragment {

    TabLayout tabLayout;
    FViewPager viewPager1;
    EditText editText;
    TextView textView;
    /**
     * This is the host activity captured in onCreateView, used for broadcasts, toasts and starting
     * activities.
     */
    Context context;

    /**
     * The order must match the cases in getItem. The array's length also sets the page count and
     * the offscreen page limit.
     */
    String[] titles = {"推荐", "教师", "数学", "视频", "家长", "学生"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_1, container, false);
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        viewPager1 = (FViewPager) view.findViewById(R.id.viewPager1);
        editText = (EditText) view.findViewById(R.id.editText);
        textView = (TextView) view.findViewById(R.id.textView);
        context = getActivity();

        // The child fragment manager is used because the channel pages are fragments nested inside
        // this fragment.
        viewPager1.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // getItem is asked only for positions below getCount, which is 6. While titles and
                // the switch stay in step, each case is reached and null is never returned.
                BaseFragment fragment = null;
                switch (position) {
                    case 0:
                        fragment = new Fragment11();
                        break;
                    case 1:
                        fragment = new Fragment12();
                        break;
                    case 2:
                        fragment = new Fragment13();
                        break;
                    case 3:
                        fragment = new Fragment14();
                        break;
                    case 4:
                        fragment = new Fragment15();
                        break;
                    case 5:
                        fragment = new Fragment16();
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
        // Every channel stays alive, so each keeps its receiver and its rows once loaded.
        viewPager1.setOffscreenPageLimit(titles.length);
        viewPager1.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The channels load on these broadcasts only while their list is empty.
                switch (position) {
                    // Page n sends "fragment1" followed by n+1. Selecting page 3 (视频), for
                    // example, sends "fragment14" for Fragment14.
                    case 1:
                        context.sendBroadcast(new Intent("fragment12"));
                        break;
                    case 2:
                        context.sendBroadcast(new Intent("fragment13"));
                        break;
                    case 3:
                        context.sendBroadcast(new Intent("fragment14"));
                        break;
                    case 4:
                        context.sendBroadcast(new Intent("fragment15"));
                        break;
                    case 5:
                        context.sendBroadcast(new Intent("fragment16"));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Scrollable mode gives each tab its own width instead of squeezing all six into the
        // strip.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Tab labels come from getPageTitle, and tab and page selection stay in sync both ways.
        tabLayout.setupWithViewPager(viewPager1);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes input of only spaces count as empty; input of "  数学 " is searched
                // as "数学".
                String keyWord = editText.getText().toString().trim();
                if (TextUtils.isEmpty(keyWord)) {
                    Toast.makeText(context, "请输入搜索内容", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(context, ActivitySearchResult.class);
                    intent.putExtra("keyWord", keyWord);
                    startActivity(intent);
                }
            }
        });
        return view;
    }

    @Override
    protected int provideContentViewId() {
        // This is the same layout that onCreateView inflates by itself.
        return R.layout.fragment_1;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    /**
     * Left empty, since the channel fragments do their own loading.
     */
    @Override
    protected void loadData() {

    }
}
