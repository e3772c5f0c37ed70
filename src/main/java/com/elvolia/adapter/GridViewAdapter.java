/*
 * Binds a list of image paths to grid cells. Each new cell inflates a rounded image view once and
 * keeps it in a holder stored on the view's tag. Each bind loads the cell's path through Glide,
 * resized from the screen width that the constructor reads once into fields. Tapping a loaded cell
 * opens ShowImagesDialog with the whole list and that cell's position.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;
import com.elvolia.android.R;
import com.xiaozhu.photos.component.ShowImagesDialog;

import java.util.ArrayList;
import java.util.List;

public class GridViewAdapter extends BaseAdapter{


    int width;
    int height;
    int widthPixels;
    int heightPixels;
    ImageHolder imageHolder;
    LayoutInflater inflater;
    private Context mContext;
    /**
     * Stays this empty list when the constructor gets null, so getCount and getView never see
     * null; a non-null list is stored by reference, not copied.
     */
    private List<String> images=new ArrayList<String>();

    public GridViewAdapter(Context context, @Nullable List<String> data) {
        if (data != null) {
            this.images = data;
        }
        this.mContext = context;
        inflater= LayoutInflater.from(context);

        getDeviceD();
    }

    /**
     * Only the constructor calls this, so the pixel sizes stay those at construction time.
     */
    private void getDeviceD(){
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();

            widthPixels = dm.widthPixels;
            heightPixels = dm.heightPixels;

    }

    @Override
    public int getCount() {
        return images.size()>0?images.size():0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, not the path at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A recycled view already carries its holder in the tag, so inflation and lookup happen
        // only for new cells.
        if (view == null) {
            view = inflater.inflate(R.layout.item_gridview_images, null);
            imageHolder = new ImageHolder();
            imageHolder.imageView = view.findViewById(R.id.iv_item);
            view.setTag(imageHolder);
        } else {
            imageHolder = (ImageHolder) view.getTag();
        }
        // A null or empty path clears the cell's image and click listener instead of setting them.
        String path = images.get(position);
        if (!TextUtils.isEmpty(path)) {
            // Integer division runs before rint, so a 1080-pixel-wide screen gives (1080 - 20) / 3
            // = 353, and 353 * 0.7 = 247.1 is cut to 247.
            width = (int) Math.rint((widthPixels - 20)/3);
            height = (int) ((width) * 0.7);
            Log.i("GridViewAdapter1", width+" "+height);
            RequestOptions options = new RequestOptions().override(width, height);
            Glide.with(mContext).load(images.get(position)).apply(options).into(imageHolder.imageView);

            imageHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new ShowImagesDialog(mContext,images,position).show();
                }
            });
        } else {
            // Clearing first cancels any load still pending from the cell's previous position, so
            // an old image cannot arrive after the drawable is removed.
            Glide.with(mContext).clear(imageHolder.imageView);
            imageHolder.imageView.setImageDrawable(null);
            imageHolder.imageView.setOnClickListener(null);
        }

        return view;
    }


    class ImageHolder {
        RoundedImageView imageView;

        public RoundedImageView getImageView() {
            return imageView;
        }

        public void setImageView(RoundedImageView imageView) {
            this.imageView = imageView;
        }
    }

}
