package com.elvolia.fragment;

/**
 * The "全部" tab of CRCM_Activity: every question, newest first, in CRCM_2_Fragment's rows and
 * paging. It loads on the "CRCM_1_Fragment" broadcast; a tap opens CRCM_DT_Activity. Only one's
 * own questions (CRCM_2_Fragment) can be deleted, so a long press does nothing here.
 */
public class CRCM_1_Fragment extends CRCM_2_Fragment {

    public CRCM_1_Fragment() {
        path = "v2-smart-all";
    }

    @Override
    public void setAdapter() {
        super.setAdapter();
        myAdapter.setOnLongClickListener(null);
    }
}
