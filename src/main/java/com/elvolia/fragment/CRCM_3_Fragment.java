package com.elvolia.fragment;

/**
 * The "我的回答" tab of CRCM_Activity: the questions the user answered, newest first, as
 * CRCM_1_Fragment lists them. It loads on the "CRCM_3_Fragment" broadcast.
 */
public class CRCM_3_Fragment extends CRCM_1_Fragment {

    public CRCM_3_Fragment() {
        path = "v2-smart-answer";
    }
}
