package com.lormelor.android.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lormelor.android.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestCase {

    @Test
    public void splashOpensMainActivityOnItsFirstSection() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("TV-Programm", main.getTitle().toString());
    }

    @Test
    public void sectionIntentOpensThatSection() {
        Intent intent = MainActivity.newIntent(org.robolectric.RuntimeEnvironment.getApplication(),
                MainActivity.Section.PRODUCTS);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals("Pakete", main.getTitle().toString());
    }
}
