/*
 * Builds one pager page from the fragment's arguments. newInstance stores the Bundle, and
 * onCreateView reads text1, text2, text3 and url from it to fill two text views and have Glide
 * load the image. The arguments must be set before the view is created, because onCreateView reads
 * them without a null check.
 */
package com.elvolia.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvolia.android.R;

/**
 * One YActivity page: "text1/text2" (page number of total), the text text3 and the image at url.
 */
public class YFragment extends Fragment {

    TextView textView1, textView2;
    ImageView imageView;

    public static YFragment newInstance(Bundle arg) {
        YFragment f = new YFragment();
        f.setArguments(arg);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_y, container, false);
        textView1 = (TextView) view.findViewById(R.id.textView1);
        textView2 = (TextView) view.findViewById(R.id.textView2);
        imageView = (ImageView) view.findViewById(R.id.imageView);
        Bundle arg = getArguments();
        // A missing key gives null, which string concatenation prints as "null": text1 "3" with no
        // text2 shows "3/null".
        textView1.setText(arg.getString("text1") + "/" + arg.getString("text2"));
        textView2.setText(arg.getString("text3"));
        Glide.with(getActivity()).load(arg.getString("url")).into(imageView);
        return view;
    }
}
