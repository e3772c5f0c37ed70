/*
 * Shows a swipeable pager of pages built from two parallel string lists passed in the intent,
 * opening at the given position. list1 supplies each page's text and the page count, and list2 the
 * matching url at the same index, so list2 needs at least as many entries as list1.
 */
package com.elvolia.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.elvolia.android.R;
import com.elvolia.fragment.YFragment;

import java.util.ArrayList;
import java.util.List;

public class YActivity extends FragmentActivity {
    Context context;
    ViewPager viewPager;
    MyAdapter myAdapter;
    int position = 0;
    List<String> list1 = new ArrayList<>();
    List<String> list2 = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_y);
        initViews();
        initPager();
        setListeners();
    }

    public void initViews() {
        viewPager = findViewById(R.id.viewPager);
    }

    public void initPager() {
        context = this;
        // position defaults to 0 when the extra is missing, and setCurrentItem clamps it to the
        // pager's range.
        position = getIntent().getIntExtra("position", 0);
        list1 = getIntent().getStringArrayListExtra("list1");
        list2 = getIntent().getStringArrayListExtra("list2");
        myAdapter = new MyAdapter(getSupportFragmentManager());
        viewPager.setAdapter(myAdapter);
        viewPager.setOffscreenPageLimit(3);
        viewPager.setCurrentItem(position);
    }

    public void setListeners() {

    }

    public class MyAdapter extends FragmentStatePagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            Bundle bundle = new Bundle();
            // text1 is the 1-based page number and text2 the total, so the first of four pages
            // gets "1" and "4".
            bundle.putString("text1", (i + 1) + "");
            bundle.putString("text2", list1.size() + "");
            bundle.putString("text3", list1.get(i));
            bundle.putString("url", list2.get(i));
            return YFragment.newInstance(bundle);
        }

        @Override
        public int getCount() {
            return list1.size();
        }
    }
}
