/*
 * Confirmation screen opened after a child account is bound. Its only control is a back arrow that
 * finishes the screen.
 */
package com.elvolia.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.elvolia.android.R;

//绑定子账号完成页面
public class ActivityBindingAccount2 extends ActivityBase {

    ImageView imageView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_account2);
        initViews();
        setListeners();
    }

    public void initViews() {
        imageView = (ImageView) findViewById(R.id.imageView);
    }

    public void setListeners() {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The binding form has already finished itself, so this does not return to it.
                finish();
            }
        });
    }

}
