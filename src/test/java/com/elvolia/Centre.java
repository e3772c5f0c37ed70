package com.elvolia;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elvolia.activity.ActivityLogin;
import com.elvolia.activity.ActivityMain;
import com.elvolia.android.R;
import com.elvolia.fragment.MainPersonalFragment;

/** Starts ActivityMain and reaches the personal centre (the 我 tab) as a user logged in through ActivityLogin. */
public class Centre {
    public final Driver driver = new Driver();
    public ActivityMain main;

    /** Resets the stand-in, taps 我, logs in as the seed user with this phone (password 123456). */
    public Centre(String phone) {
        StandIn.reset();
        main = driver.start(ActivityMain.class, new Intent());
        // the tab bar: the second child of activity_main_sb's root (the pages reuse its ids)
        ViewGroup root = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        driver.click(root.getChildAt(1).findViewById(R.id.relativeLayout4));
        ActivityLogin login = driver.await(ActivityLogin.class, 3000);
        ((EditText) login.findViewById(R.id.phone_number)).setText(phone);
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        driver.click(login.findViewById(R.id.button_login));
        driver.await(ActivityMain.class, 5000);
        driver.run(1000);
    }

    /** The personal centre's view tree. */
    public View root() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainPersonalFragment) return f.getView();
        }
        throw new AssertionError("no MainPersonalFragment");
    }

    public View view(int id) {
        return root().findViewById(id);
    }

    /** Taps an entry of the personal centre. */
    public void tap(int id) {
        driver.click(view(id));
    }
}
