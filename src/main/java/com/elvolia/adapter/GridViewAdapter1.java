/*
 * Binds a list of image paths to grid cells, inflating each cell's ImageView once and keeping it
 * in a holder on the view's tag. Every bind loads the cell's path through Glide, sized from the
 * screen width that the constructor reads once. Cells get no click listener, and a null or empty
 * path clears the image instead.
 */
package com.elvolia.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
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

public class GridViewAdapter1 extends BaseAdapter{


    int width;
    int height;
    int widthPixels;
    int heightPixels;
    ImageHolder imageHolder;
    LayoutInflater inflater;
    private Context mContext;
    private List<String> images=new ArrayList<String>();

    public GridViewAdapter1(Context context, @Nullable List<String> data) {
        // Stored as given, even when null; getCount then reports zero, so the grid asks getView
        // for no cells.
        this.images = data;
        this.mContext = context;
        inflater= LayoutInflater.from(context);

        getDeviceD();
    }

    private void getDeviceD(){
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();

            widthPixels = dm.widthPixels;
            heightPixels = dm.heightPixels;

    }

    @Override
    public int getCount() {
        return images != null && images.size()>0?images.size():0;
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
        if (view == null) {
            view = inflater.inflate(R.layout.item_gridview_images, null);
            imageHolder = new ImageHolder();
            imageHolder.imageView = view.findViewById(R.id.iv_item);
            view.setTag(imageHolder);
        } else {
            imageHolder = (ImageHolder) view.getTag();
        }
        String path = images.get(position);
        if (!TextUtils.isEmpty(path)) {
            // A 720-pixel-wide screen gives (720 - 20) / 3 = 233 by integer division, and 233 *
            // 0.7 = 163.1 is cut to 163; override asks Glide to load at that size.
            width = (int) Math.rint((widthPixels - 20)/3);
            height = (int) ((width) * 0.7);
            Log.i("GridViewAdapter1", width+" "+height);
            RequestOptions options = new RequestOptions().override(width, height);
            Glide.with(mContext).load(images.get(position)).apply(options).into(imageHolder.imageView);
        } else {
            // Cancels a load still pending from the view's earlier position before the drawable is
            // removed.
            Glide.with(mContext).clear(imageHolder.imageView);
            imageHolder.imageView.setImageDrawable(null);
        }

        return view;
    }


    class ImageHolder {
        ImageView imageView;

        public ImageView getImageView() {
            return imageView;
        }

        public void setImageView(ImageView imageView) {
            this.imageView = imageView;
        }
    }

}
