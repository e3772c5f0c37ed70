/*
 * Shows a scrolling list of 100 placeholder course entries, "视频1" to "视频100", each with one of
 * four local drawables chosen by position. onCreate builds the views, then the back listener, then
 * the adapter. The list is filled by a Handler message sent during initViews, and because that
 * message is handled only after onCreate returns, the adapter is already set when it runs. The
 * adapter holds the activity's own list by reference, so appending entries and calling
 * notifyDataSetChanged refreshes the RecyclerView. The adapter offers click and long-click
 * callbacks, but this screen sets neither.
 */
package com.elvolia.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elvolia.android.R;
import com.elvolia.util.DensityUtil;
import com.elvolia.util.WidthHeight;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程视频列表
 */
public class ActivityLSGK extends ActivityBase {

    Context context;
    Handler handler;

    /**
     * This same instance is passed to MyAdapter, so anything added here is what the adapter shows.
     */
    List<String> list = new ArrayList<>();
    MyAdapter myAdapter;

    ImageView imageView;
    RecyclerView recyclerView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lsgk);
        initViews();
        setListeners();
        setAdapter();
    }

    public void initViews() {
        imageView = (ImageView) findViewById(R.id.imageView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        context = this;

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0: {
                        // Appends 100 labels numbered from 1; this runs once, since message 0 is
                        // sent only from initViews.
                        for (int i = 0; i < 100; i++) {
                            list.add("视频" + (i + 1));
                        }
                        myAdapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
        };
        // Handled on a later main-loop pass, after setAdapter has assigned myAdapter; filling the
        // list directly here would reach notifyDataSetChanged on a null adapter.
        handler.sendEmptyMessage(0);
    }

    public void setListeners() {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    public void setAdapter() {
        myAdapter = new MyAdapter(context, list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(myAdapter);
    }

    public static class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        Context context;
        List<String> list;

        public MyAdapter(Context context, List<String> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Passing the parent with attach false applies the parent's layout params while
            // leaving it to RecyclerView to attach the row.
            ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_activity_lsgk, parent, false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The picture cycles every four rows: position 0 gets course_007, 1 gets course_008, 2
            // gets course_009, 3 gets course_013, and 4 starts again at course_007. Every branch
            // uses the same placeholder, error image and size: 2/5 of the screen width by 110dp in
            // pixels, e.g. 432 px wide on a 1080 px screen.
            if ((position + 1) % 4 == 1) {
                Glide.with(context)
                        .load(R.drawable.course_007)
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.zhanweitu)
                                .error(com.chaychan.uikit.R.drawable.img_net_error)
                                .override(holder.w * 2 / 5, DensityUtil.dip2px(context, 110)))
                        .into(holder.imageView);
            } else if ((position + 1) % 4 == 2) {
                Glide.with(context)
                        .load(R.drawable.course_008)
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.zhanweitu)
                                .error(com.chaychan.uikit.R.drawable.img_net_error)
                                .override(holder.w * 2 / 5, DensityUtil.dip2px(context, 110)))
                        .into(holder.imageView);
            } else if ((position + 1) % 4 == 3){
                Glide.with(context)
                        .load(R.drawable.course_009)
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.zhanweitu)
                                .error(com.chaychan.uikit.R.drawable.img_net_error)
                                .override(holder.w * 2 / 5, DensityUtil.dip2px(context, 110)))
                        .into(holder.imageView);
            } else {
                Glide.with(context)
                        .load(R.drawable.course_013)
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.zhanweitu)
                                .error(com.chaychan.uikit.R.drawable.img_net_error)
                                .override(holder.w * 2 / 5, DensityUtil.dip2px(context, 110)))
                        .into(holder.imageView);
            }
            // The same label goes into three text views; textView4 is never set.
            holder.textView1.setText(list.get(position));
            holder.textView2.setText(list.get(position));
            holder.textView3.setText(list.get(position));
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Returning the position makes every row its own view type, so a holder is never reused
         * for another position and each row gets a new ViewHolder.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            ImageView imageView;
            TextView textView1, textView2, textView3, textView4;

            /**
             * Screen size is read once per holder; only w is used, for the image width.
             */
            int w, h;

            public ViewHolder(View itemView) {
                super(itemView);

                imageView = (ImageView) itemView.findViewById(R.id.imageView);
                textView1 = (TextView) itemView.findViewById(R.id.textView1);
                textView2 = (TextView) itemView.findViewById(R.id.textView2);
                textView3 = (TextView) itemView.findViewById(R.id.textView3);
                textView4 = (TextView) itemView.findViewById(R.id.textView4);

                w = WidthHeight.getScreenSizeW(context);
                h = WidthHeight.getScreenSizeH(context);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getLayoutPosition gives the row's position as of the last layout; the
                        // callback runs only after setOnClickListener has been given a listener.
                        if (listener != null) {
                            listener.onClick(view, getLayoutPosition(), list.get(getLayoutPosition()));
                        }
                    }
                });
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (longListener != null) {
                            longListener.OnLongClick(view, getLayoutPosition(), list.get(getLayoutPosition()));
                        }
                        // Returning true consumes the long press even when no listener is set, so
                        // no click follows it.
                        return true;
                    }
                });
            }

        }

        OnClickListener listener;

        public interface OnClickListener {
            void onClick(View view, int position, String item);
        }

        public void setOnClickListener(OnClickListener l) {
            this.listener = l;
        }

        OnLongClickListener longListener;

        public interface OnLongClickListener {
            void OnLongClick(View view, int position, String item);
        }

        public void setOnLongClickListener(OnLongClickListener l) {
            this.longListener = l;
        }
    }
}
