/*
 * Tests of app start-up under Robolectric: a first launch goes from the splash screen to
 * MainActivity and on to the intro, while a launch after onboarding shows the requested section
 * and starts nothing else. Each activity is built by hand from the intent its predecessor started,
 * because Robolectric records a started activity instead of running it.
 */
package com.lormelor.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.lormelor.android.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTestCase {

    @Test
    public void firstStartGoesThroughMainActivityToTheIntro() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("TV-Programm", main.getTitle().toString());
        assertEquals(IntroActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterStartShowsTheSectionWithoutIntro() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(IntroActivity.completedOnboardingKey, true).commit();
        Intent intent = MainActivity.newIntent(RuntimeEnvironment.getApplication(), MainActivity.Section.PRODUCTS);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals("Pakete", main.getTitle().toString());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
