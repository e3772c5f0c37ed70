/*
 * Drives activities under Robolectric: start builds each activity, brings it to resumed and
 * records its controller, and run repeatedly advances the main looper and starts any activity that
 * a recorded one asked for. await repeats run until an activity of the wanted class is on top. top
 * reads the shared stack from its newest entry, so screens that finish are simply passed over
 * rather than removed. The static view helpers read a screen's view tree depth-first.
 */
package com.elvolia;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Runs the app as a user would: starts activities, lets OkHttp callbacks land, follows the activities they start. */
public class Driver {
    /**
     * Controllers in start order, oldest first; nothing is ever removed, so finished activities
     * stay here and top() skips them.
     */
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    public <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so the returned
        // activity already shows its layout.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        stack.add(c);
        return c.get();
    }

    public Activity top() {
        // Scans from the newest entry: with stack [Main, Login] and Login finishing, Main is
        // returned; null when nothing was started or every activity is finishing.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (!a.isFinishing()) return a;
        }
        return null;
    }

    /** Idles the main looper for about ms milliseconds, following every activity that gets started. */
    @SuppressWarnings("unchecked")
    public Activity run(long ms) {
        // Wall-clock deadline; the do-while body runs at least once, so even run(0) idles once and
        // follows any started activity.
        long end = System.currentTimeMillis() + ms;
        do {
            // Moves the looper clock on 100 ms, running every message due by then, such as
            // callbacks posted from network threads.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            // Iterates a copy because start() appends to stack inside this loop; walking the live
            // list would throw ConcurrentModificationException.
            for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
                // getNextStartedActivity removes the intent it returns, so each started intent is
                // followed once; intents with no component, such as implicit ACTION_PICK, are left
                // alone.
                Intent next = Shadows.shadowOf(c.get()).getNextStartedActivity();
                if (next != null && next.getComponent() != null) {
                    try {
                        start((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
                    } catch (ClassNotFoundException e) {
                        throw new AssertionError(e);
                    }
                }
            }
            try {
                // A real sleep lets background threads post their replies to the main looper
                // before the next idle.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
        return top();
    }

    /** Runs until an activity of cls is on top, or fails after ms milliseconds. */
    public <T extends Activity> T await(Class<T> cls, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            // Each pass lasts at least 200 ms, so the whole wait can overrun ms by up to one pass.
            if (cls.isInstance(run(200))) return cls.cast(top());
        }
        // The message names whatever is on top instead, or null.
        throw new AssertionError("expected " + cls.getSimpleName() + " on top, got " + top());
    }

    public void click(View v) {
        v.performClick();
        // The extra 300 ms lets the click's handler and any quick server reply land before the
        // caller checks the screen.
        run(300);
    }

    /** The texts that the view tree shows. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    /** The first view of type cls in the tree. */
    public static <V extends View> V find(View v, Class<V> cls) {
        // Pre-order depth-first: a matching view is returned before its children, and the first
        // match in child order wins; subclasses of cls count as matches.
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V found = find(((ViewGroup) v).getChildAt(i), cls);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void collect(View v, List<String> out) {
        // A view that is invisible or gone cuts off its whole subtree, so texts inside hidden
        // containers are left out.
        if (v.getVisibility() != View.VISIBLE) return;
        // Empty texts are skipped; EditText and Button are TextViews, so their texts are collected
        // too.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
