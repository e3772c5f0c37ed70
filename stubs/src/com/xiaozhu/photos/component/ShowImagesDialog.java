// Stand-in for ShowImagesDialog of the com.xiaozhu "photos" module, which no registry serves;
// written from this app's callers: a full-screen dialog that pages through the images (URLs or
// local paths, loaded by Glide) starting at position, with an "n/N" counter; a tap closes it.
// Views are built in code.
package com.xiaozhu.photos.component;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

public class ShowImagesDialog extends Dialog {

    public ShowImagesDialog(final Context context, final List<String> urls, int position) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        final TextView counter = new TextView(context);
        counter.setTextColor(Color.WHITE);
        counter.setPadding(0, 40, 0, 0);
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(counter, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));

        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int pos) {
                ImageView iv = new ImageView(context);
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Glide.with(context).load(urls.get(pos)).into(iv);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int pos, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int pos) {
                counter.setText((pos + 1) + "/" + urls.size());
            }
        });
        if (position >= 0 && position < urls.size()) {
            pager.setCurrentItem(position, false);
        }
        counter.setText((urls.isEmpty() ? 0 : pager.getCurrentItem() + 1) + "/" + urls.size());
        setContentView(root);
    }
}
