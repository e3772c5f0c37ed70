/*
 * Same visibility picker as the "look" variant, but the current label arrives in the "textView"
 * extra. The matching radio button is checked on start. The button records the selected label
 * under "quanxian" with RESULT_OK and stays open, and the back image finishes the screen, at which
 * point the caller receives the last result that was set.
 */
package com.elvolia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.elvolia.android.R;

public class ActivityLook2 extends Activity {
    RadioButton radioButton1;
    RadioButton radioButton2;
    ImageView back;
    Button button;
    /**
     * Holds the most recently confirmed label. It stays null if the button is pressed before any
     * radio button is checked.
     */
    private String quanxian;
    private String textView;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look);

        initViews();
        setListeners();
    }

    public void initViews() {
        back = (ImageView)findViewById(R.id.back);
        radioButton1 = (RadioButton)findViewById(R.id.radioButton1);
        radioButton2 = (RadioButton)findViewById(R.id.radioButton2);
        button = (Button)findViewById(R.id.button);
        // An extra equal to neither label leaves both radio buttons unchecked.
        textView =getIntent().getStringExtra("textView");
        if(textView.equals("所有人可见")){
            radioButton1.setChecked(true);
        }
        if(textView.equals("同学不可见")){
            radioButton2.setChecked(true);
        }


    }


    public void setListeners() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(radioButton1.isChecked()){
                    quanxian = "所有人可见";
                    Toast.makeText(ActivityLook2.this,"所有人可见",Toast.LENGTH_SHORT).show();

                }if(radioButton2.isChecked()){
                    quanxian = "同学不可见";
                    Toast.makeText(ActivityLook2.this,"同学不可见",Toast.LENGTH_SHORT).show();
                }
                Intent intent = new Intent();
                intent.putExtra("quanxian",quanxian);
                // The screen remains open after this. Only the last result set before finishing
                // reaches the caller, so repeated presses overwrite earlier choices.
                setResult(RESULT_OK,intent);

            }
        });

    }




}
