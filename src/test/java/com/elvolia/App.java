package com.elvolia;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.elvolia.activity.ActivityLogin;
import com.elvolia.activity.ActivityMain;
import com.elvolia.android.R;
import com.elvolia.util.UtilSharedPreferences;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.file.Files;

/** Steps that many jobs share: log in, open the app's tabs, find a page, tap a list row, pick an image. */
public class App {
    public static void login(Driver d, String phone) {
        ActivityLogin login = d.start(ActivityLogin.class, new Intent().putExtra("position", "other"));
        ((EditText) login.findViewById(R.id.phone_number)).setText(phone);
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        d.click(login.findViewById(R.id.button_login));
        d.run(1000);
        // a slow machine: the login closes its screen once it has stored the token
        for (long end = System.currentTimeMillis() + 5000; !login.isFinishing() && System.currentTimeMillis() < end; ) d.run(200);
    }

    /** Logs in, lets ActivityMain build its pages as a shown screen does, then opens tab 1..4 by its bottom-bar entry. */
    public static ActivityMain main(Driver d, String phone, int tab) {
        login(d, phone);
        ActivityMain main = d.start(ActivityMain.class, new Intent());
        d.run(1500);
        // the tab bar: the second child of the content root (the pages reuse its ids)
        android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        int[] tabs = {R.id.relativeLayout1, R.id.relativeLayout2, R.id.relativeLayout3, R.id.relativeLayout4};
        d.click(root.getChildAt(1).findViewById(tabs[tab - 1]));
        d.run(1500);
        return main;
    }

    /** The fragment of a class (not of a subclass) that an activity holds (at any depth). */
    public static <T extends Fragment> T fragment(FragmentActivity a, Class<T> cls) {
        return find(a.getSupportFragmentManager().getFragments(), cls);
    }

    private static <T extends Fragment> T find(java.util.List<Fragment> list, Class<T> cls) {
        for (Fragment f : list) {
            if (f.getClass() == cls) return cls.cast(f);
            T in = f.getHost() == null ? null : find(f.getChildFragmentManager().getFragments(), cls);
            if (in != null) return in;
        }
        return null;
    }

    /** A finger's tap: a view that is not clickable or not enabled ignores it (performClick would not). */
    public static void tap(Driver d, View v) {
        if (v.isClickable() && v.isEnabled()) d.click(v);
    }

    /** The view of the pager's page i (pages are added to the fragment manager in order). */
    public static View page(FragmentActivity a, int i) {
        return a.getSupportFragmentManager().getFragments().get(i).getView();
    }

    /** The first shown TextView under root whose text starts with text. */
    public static android.widget.TextView text(View root, String text) {
        if (root.getVisibility() == View.VISIBLE && root instanceof android.widget.TextView
                && ((android.widget.TextView) root).getText().toString().startsWith(text)) {
            return (android.widget.TextView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                android.widget.TextView t = text(((android.view.ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Lays the list out 8000 px tall, so that every loaded row is bound, as scrolling through it would show them. */
    public static RecyclerView laidOut(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 8000);
        return rv;
    }

    public static View row(RecyclerView rv, int position) {
        return laidOut(rv).findViewHolderForAdapterPosition(position).itemView;
    }

    public static String userId() {
        return new UtilSharedPreferences(RuntimeEnvironment.getApplication()).getUserId();
    }

    public static String token() {
        return new UtilSharedPreferences(RuntimeEnvironment.getApplication()).getToken();
    }

    /** Spoils the stored token, as an expired login would. */
    public static void spoilToken() {
        new UtilSharedPreferences(RuntimeEnvironment.getApplication()).setToken("expired");
    }

    /** Puts an image into DCIM and lets the app read it. */
    public static void imageOnPhone(String name) throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        Files.write(new File(dir, name).toPath(), ("image " + name).getBytes());
    }

    /** In the image picker on top: ticks the first image, taps 完成 and hands the result to the caller. */
    public static void pickFirstImage(Driver d, Activity caller) {
        Activity picker = d.top();
        GridView grid = picker.findViewById(android.R.id.list);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        d.click(picker.findViewById(android.R.id.button1));
        result(d, caller, picker);
    }

    /** Hands what a finished activity set as its result to the one that started it for a result. */
    public static void result(Driver d, Activity caller, Activity finished) {
        Shadows.shadowOf(caller).receiveResult(finished.getIntent(), Shadows.shadowOf(finished).getResultCode(), Shadows.shadowOf(finished).getResultIntent());
        d.run(300);
    }
}
