package com.elvolia.fragment;

import com.chaychan.news.ui.base.BaseFragment;
import com.chaychan.news.ui.base.BasePresenter;
import com.elvolia.android.R;

/**
 * The "全部" tab of CRCM_Activity. No endpoint named in the app gives this list, and the
 * activity hands the tab nothing, so the page only says that there is nothing to show.
 */
public class CRCM_1_Fragment extends BaseFragment {

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.fragment_crcm_1;
    }

    @Override
    protected void loadData() {

    }
}
