/*
 * Walks the three intro slides. It collects the activity's buttons from the view tree and treats
 * the second as "next" and the third as "done". After two clicks on next, next is hidden and done
 * reads "Anmelden". Done must then store the completed-onboarding flag in the default preferences,
 * start LoginActivity and finish the intro.
 */
package com.lormelor.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lormelor.android.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class IntroActivityTest extends AppTestCase {

    /**
     * Depth-first, pre-order walk that appends every Button in tree order. The indexes used by the
     * test therefore depend on the layout's view order.
     */
    private static void buttons(View view, List<Button> found) {
        if (view instanceof Button) found.add((Button) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) buttons(((ViewGroup) view).getChildAt(i), found);
        }
    }

    @Test
    public void doneAfterTheThreeSlidesOpensLogin() {
        IntroActivity activity = Robolectric.buildActivity(IntroActivity.class).setup().get();
        List<Button> found = new ArrayList<>();
        buttons(activity.getWindow().getDecorView(), found);
        // Index 0 is another button that the test does not use.
        Button next = found.get(1), done = found.get(2);
        next.performClick();
        next.performClick();
        assertEquals(View.GONE, next.getVisibility());
        assertEquals("Anmelden", done.getText().toString());
        done.performClick();

        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(IntroActivity.completedOnboardingKey, false));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
