/*
 * Runs as a JUnit test so the whole app can be driven under Robolectric from one command. The
 * start method builds each activity from the intent before it and takes the next intent that
 * activity started, until one starts nothing. Pending work on the foreground scheduler is then
 * run, and print walks the final window's view tree depth first, writing every visible non-empty
 * TextView. A hidden view hides its whole subtree from the output.
 */
package com.lormelor.android;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The README's start: starts the stub server, launches the manifest's launcher activity under
 * Robolectric pointed at it, follows the activities it opens, and prints the screen it reaches.
 */
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        startServer();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = null;
        // The loop ends at the first activity that starts no other, so activity holds the screen
        // the chain settles on.
        while (intent != null) {
            activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
            // Robolectric hands each started intent out once, so the same intent is never followed
            // twice.
            intent = Shadows.shadowOf(activity).getNextStartedActivity();
        }
        // Runs the work that was posted to the main thread, so the printed texts are the ones the
        // screen settles on.
        Robolectric.flushForegroundThreadScheduler();
        System.out.println("Screen: " + activity.getClass().getName() + " \"" + activity.getTitle() + "\"");
        print(activity.getWindow().getDecorView(), "  ");
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The class is looked up from the intent's component name; a name that does not
            // resolve becomes an IllegalStateException.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(View view, String indent) {
        // Skipping a GONE or INVISIBLE view also skips all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children get the same indent as their parent, so the output is a flat list.
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
