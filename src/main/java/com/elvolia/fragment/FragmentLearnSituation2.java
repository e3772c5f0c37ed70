package com.elvolia.fragment;

import com.chaychan.news.ui.base.BaseFragment;
import com.chaychan.news.ui.base.BasePresenter;
import com.elvolia.android.R;

/**
 * The "学习情况" tab of ActivityLearnFeedback2. The app has no endpoint for it and the
 * activity hands it nothing, so the page is empty.
 */
public class FragmentLearnSituation2 extends BaseFragment {

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.fragment_learn_situation2;
    }

    @Override
    protected void loadData() {
    }
}
