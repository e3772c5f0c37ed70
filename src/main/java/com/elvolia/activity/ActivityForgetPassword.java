package com.elvolia.activity;

import com.elvolia.android.R;

/**
 * 忘记密码: phone number, the code that UcWy/send (event_type=forget) sends to it, and a new
 * password, posted to UcWy/modify with m_type=pwd. ActivityLogin stays open below this screen, so
 * a successful reset only closes this one.
 */
public class ActivityForgetPassword extends ActivityRegistration {
    {
        layoutId = R.layout.activity_forget_password;
        eventType = "forget";
        submitUrl = "https://ios.app.example/AppApi.php/V2/UcWy/modify";
        submitType = new String[]{"m_type", "pwd"};
        emptyPassword = "请输入新密码";
    }

    //密码已修改
    @Override
    void onSubmitted() {
        finish();
    }
}
