/*
 * Offers two image buttons that open other screens. The first always opens ActivityJTZY1, and the
 * second opens ActivityGRZY2 or ActivityGRZY1 depending on the stored user role. Nothing is loaded
 * here, and the BaseFragment hooks return 0 or null or do nothing.
 */
package com.elvolia.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chaychan.news.ui.base.BaseFragment;
import com.chaychan.news.ui.base.BasePresenter;
import com.elvolia.activity.ActivityGRZY1;
import com.elvolia.activity.ActivityGRZY2;
import com.elvolia.activity.ActivityJTZY1;
import com.elvolia.android.R;
import com.elvolia.util.UtilSharedPreferences;

public class Fragment312 extends BaseFragment {


    ImageView imageView_1, imageView_2;
    Context context;
    UtilSharedPreferences sharedPreferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grzy, container, false);
        imageView_1 = (ImageView) view.findViewById(R.id.imageView_1);
        imageView_2 = (ImageView) view.findViewById(R.id.imageView_2);
        context = getActivity();
        sharedPreferences = new UtilSharedPreferences(context);

        imageView_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started through the activity context captured when the view was built.
                context.startActivity(new Intent(context, ActivityJTZY1.class));
            }
        });

        imageView_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The role is read from preferences at tap time and compared with "102" exactly;
                // any other stored value opens ActivityGRZY1.
                if (sharedPreferences.getUserRole().equals("102")) {
                    getActivity().startActivity(new Intent(getActivity(), ActivityGRZY2.class));
                } else {
                    getActivity().startActivity(new Intent(getActivity(), ActivityGRZY1.class));
                }


            }
        });

        return view;
    }

    /**
     * Returns 0 since the layout is inflated directly in onCreateView.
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
