/*
 * Reuses ActivityWrongTopic1's screen: the intent's categoryId replaces the parent id before
 * loading, a click opens ActivityAnswer2, and the title shows categoryName.
 */
package com.elvolia.activity;

/**
 *   错题分类列表（第三级），点击进入该分类的错题 ActivityAnswer2；
 *   与 ActivityWrongTopic1 同一列表，只是上一级分类与下一界面不同
 */
public class ActivityWrongTopic4 extends ActivityWrongTopic1 {

    @Override
    public void initViewsAndHandler(){
        //  上一级 ActivityWrongTopic3 点击的分类
        categoryId = getIntent().getStringExtra("categoryId");
        next = ActivityAnswer2.class;
        super.initViewsAndHandler();
        textView.setText(getIntent().getStringExtra("categoryName"));
    }
}
