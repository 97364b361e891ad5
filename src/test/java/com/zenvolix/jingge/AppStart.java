/*
 * Launches the app under Robolectric from a plain main method and prints what the first screen
 * after the splash shows. main runs the nested Launch test through JUnitCore, so the Robolectric
 * runner sets up the Android environment. It prints each failure trace, then exits 0 on success
 * and 1 on any failure. launch builds the splash activity, advances the main looper past its delay
 * and builds the activity named by the intent the splash started; collectTexts then walks that
 * screen's view tree depth-first.
 */
package com.zenvolix.jingge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.zenvolix.jingge.module.launch.SplashScreenActivity;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: runs the app in Robolectric (the Application from the manifest), opens the launcher
 * activity, follows the activity it starts and prints the texts that screen shows.
 */
public class AppStart {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Launch.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Opens the splash screen, waits out its delay and builds the screen it starts. */
    public static Activity launch() throws ClassNotFoundException {
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Advancing the main looper by 2 s lets the splash screen's delayed work run; without it,
        // no activity would have been started yet.
        ShadowLooper.idleMainLooper(2000, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (next == null) throw new IllegalStateException("the splash screen started no activity");
        // The class is looked up by name from the intent's component, and asSubclass throws if it
        // is not an Activity.
        Class<? extends Activity> clazz = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(clazz, next).setup().get();
        // A further 500 ms lets work posted while the screen was created run before its texts are
        // read.
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        return activity;
    }

    public static void collectTexts(View view, StringBuilder out) {
        // A view that isn't shown is skipped together with all of its children.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty TextView falls back to its hint, and one with neither text nor hint is left
            // out.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) out.append(shown).append('\n');
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), out);
    }

    /**
     * Launch is a public static nested class so that JUnitCore can run it with the Robolectric
     * runner.
     */
    @RunWith(RobolectricTestRunner.class)
    public static class Launch {
        @Test
        public void start() throws Exception {
            Activity activity = launch();
            StringBuilder texts = new StringBuilder();
            collectTexts(activity.getWindow().getDecorView(), texts);
            System.out.println("== " + activity.getClass().getSimpleName());
            System.out.print(texts);
        }
    }
}
