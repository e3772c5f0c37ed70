/*
 * Fills a grid with image paths, one ImageView per cell held in a holder on the view's tag. Each
 * path is loaded with Glide using request options that the constructor builds once. Unlike the
 * sized adapters, every path goes to Glide without a check for empty values.
 */
package com.elvolia.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elvolia.android.R;

import java.util.ArrayList;
import java.util.List;

public class GridViewAdapter3 extends BaseAdapter{


    ImageHolder imageHolder;
    LayoutInflater inflater;
    private Context mContext;
    private List<String> images=new ArrayList<String>();

    RequestOptions options = null;


    public GridViewAdapter3(Context context, @Nullable List<String> data) {
        this.images = data;
        this.mContext = context;
        inflater= LayoutInflater.from(context);
        // Shared by every bind: centerCrop fills the cell and crops any overflow, and a failed
        // load shows the micro_video mipmap.
        options= new RequestOptions().error(R.mipmap.micro_video).centerCrop();

    }

    @Override
    public int getCount() {
        return images.size()>0?images.size():0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Only new cells are inflated; recycled views return their holder through the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.gridview_question_item, null);
            imageHolder = new ImageHolder();
            imageHolder.imageView = view.findViewById(R.id.iv_img1);
            view.setTag(imageHolder);
        } else {
            imageHolder = (ImageHolder) view.getTag();
        }
        // The path is used as given; loading into the same view replaces whatever the recycled
        // cell showed before.
        String path = images.get(position);
        Glide.with(mContext).load(path).apply(options).into(imageHolder.imageView);
        return view;
    }


    class ImageHolder {
        ImageView imageView;

    }

}
