/*
 * Tests under Robolectric that MainActivity, with onboarding marked done, fills its channel logo
 * grid from the server that startServer runs, and opens BroadcastListGuideActivity when a logo is
 * tapped. The test waits until the loading flipper shows its second child, then counts the five
 * grid items.
 */
package com.lormelor.android.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.lormelor.android.AppTestCase;
import com.lormelor.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class TvGuideTest extends AppTestCase {

    @Test
    public void startShowsTheServersChannelsAndOpensAChannelsDay() throws Exception {
        startServer();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(IntroActivity.completedOnboardingKey, true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivity.createIntent(RuntimeEnvironment.getApplication()))
                .setup().get();
        ViewFlipper flipper = main.findViewById(R.id.support_loading_flipper);
        RecyclerView grid = main.findViewById(R.id.channel_logo_grid);
        waitUntil(() -> flipper.getDisplayedChild() == 1);
        assertEquals(5, grid.getAdapter().getItemCount());

        // The grid is measured and laid out by hand so that view holders exist; without a layout,
        // findViewHolderForAdapterPosition returns null.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 2000);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent guide = shadowOf(main).getNextStartedActivity();
        assertEquals(BroadcastListGuideActivity.class.getName(), guide.getComponent().getClassName());
    }
}
