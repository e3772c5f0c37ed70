/*
 * Shows a two-page swipeable guide, and a tap on the last page leaves it for ActivityMain.
 * onCreate builds both pages in code. The first page is a full-screen image; the second is a
 * FrameLayout that stacks a button over a second image. AdapterViewpager gives the ViewPager these
 * fixed View instances and adds and removes the same objects instead of creating new ones.
 */
package com.elvolia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.chaychan.news.utils.TimeUtils;
import com.elvolia.android.R;

import flyn.Eyes;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */

public class ActivityGuide extends ActivityBase {

    Context context;
    ViewPager viewPager;
    AdapterViewpager adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Eyes.translucentStatusBar(this, true);
        setContentView(R.layout.guide);
        context = this;
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setPageMargin(0);
        ImageView imageView1 = new ImageView(this);
        imageView1.setImageResource(R.drawable.yindaoye1);
        imageView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageView imageView4 = new ImageView(this);
        imageView4.setImageResource(R.drawable.yindaoye2);
        imageView4.setScaleType(ImageView.ScaleType.CENTER_CROP);

        FrameLayout frameLayout=new FrameLayout(this);
        // These sizes are raw pixels. The button is 750 by 200 px and sits centred at the bottom
        // with a 60 px gap below it, so its share of the screen changes with display density.
        FrameLayout.LayoutParams layoutParams= new FrameLayout.LayoutParams(750,200);
        layoutParams.gravity=Gravity.BOTTOM|Gravity.CENTER;
        layoutParams.setMargins(0,0,0,60);
        Button button= new Button(this);
        button.setBackgroundColor(getResources().getColor(R.color.touming));

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that TimeUtils.isClickFast reports are ignored. Otherwise ActivityMain
                // starts and the guide finishes, so pressing back does not return to it.
                if (!TimeUtils.isClickFast()) {
                    Intent intent = new Intent(context, ActivityMain.class);
                    startActivity(intent);
                    ActivityGuide.this.finish();
                }
            }
        });

        frameLayout.addView(imageView4);
        frameLayout.addView(button,layoutParams);

        List<View> mViewList = new ArrayList<>();//把需要滑动的页卡添加到集合中
        mViewList.add(imageView1);
        mViewList.add(frameLayout);
        adapter = new AdapterViewpager(mViewList);
        viewPager.setAdapter(adapter);
    }

    //定义适配器
    public class AdapterViewpager extends PagerAdapter {

        private List<View> mViewList;

        public AdapterViewpager(List<View> list) {
            mViewList = list;
        }

        @Override
        public int getCount() {
            return mViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // This identity check works because instantiateItem returns the page View itself as
            // the key object.
            return view == object;
        }

        /**
         * PagerAdapter只缓存三张要显示的图片, 如果滑动的图片超出了缓存的范围, 就会调用这个方法, 将图片销毁
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mViewList.get(position));
        }

        /**
         * 当要显示的图片可以进行缓存的时候, 会调用这个方法进行显示图片的初始化, 我们将要显示的ImageView加入到ViewGroup中,然后作为返回值返回即可
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mViewList.get(position));
            return mViewList.get(position);

        }
    }

}
