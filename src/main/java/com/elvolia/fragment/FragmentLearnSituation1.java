package com.elvolia.fragment;

import android.view.View;
import android.widget.TextView;

import com.chaychan.news.ui.base.BaseFragment;
import com.chaychan.news.ui.base.BasePresenter;
import com.elvolia.android.R;

/**
 * The "学习情况" tab of ActivityLearnFeedback1. The app has no endpoint for it, so it
 * shows what the activity hands it: the "STUDENTID" argument.
 */
public class FragmentLearnSituation1 extends BaseFragment {
    TextView textView1;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.fragment_learn_situation1;
    }

    @Override
    public void initView(View rootView) {
        textView1 = (TextView) rootView.findViewById(R.id.textView1);
    }

    @Override
    protected void loadData() {
        if (getArguments() != null) {
            textView1.setText(getArguments().getString("STUDENTID"));
        }
    }
}
