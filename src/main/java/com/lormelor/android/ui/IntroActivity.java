/*
 * Runs a three-slide onboarding. Either finishing button records completion in default shared
 * preferences and opens the login screen. Each slide takes its title, description, image and
 * background color from four arrays read at the same index.
 */
package com.lormelor.android.ui;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro;
import com.github.paolorotolo.appintro.AppIntroFragment;
import com.github.paolorotolo.appintro.model.SliderPage;
import com.lormelor.android.R;

public class IntroActivity extends AppIntro {
    /**
     * Preference key under which finishOnboarding stores true.
     */
    public static String completedOnboardingKey = "completed onboarding";

    private final static int[] titleIds = {
            R.string.intro_1_title,
            R.string.intro_2_title,
            R.string.intro_3_title,
    };

    private final static int[] descriptionIds = {
            R.string.intro_1_description,
            R.string.intro_2_description,
            R.string.intro_3_description,
    };

    private final int[] imageIds = {
        R.drawable.intro_watch,
        R.drawable.intro_record,
        R.drawable.intro_erase,
    };

    private final String[] bgColors = {
            "#00A09A",
            "#00A09A",
            "#00A09A",
    };

    /**
     * apply writes the flag asynchronously. The activity then finishes and the login screen
     * starts.
     */
    private void finishOnboarding() {
        SharedPreferences.Editor sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        sharedPreferences.putBoolean(IntroActivity.completedOnboardingKey, true);
        sharedPreferences.apply();

        super.finish();
        startActivity(LoginActivity.newIntent(getApplicationContext()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showStatusBar(false);

        // The fixed bound of 3 must not exceed the length of any of the four arrays.
        for (int i = 0; i < 3; i++) {
            SliderPage sliderPage = new SliderPage();
            sliderPage.setTitle(getString(titleIds[i]));
            sliderPage.setDescription(getString(descriptionIds[i]));
            sliderPage.setImageDrawable(imageIds[i]);
            sliderPage.setBgColor(Color.parseColor(bgColors[i]));
            addSlide(AppIntroFragment.newInstance(sliderPage));
        }

        // The skip button is hidden and the progress/done button is shown. The done button reads
        // as the login label.
        showSkipButton(false);
        setProgressButtonEnabled(true);

        setDoneText(getString(R.string.login));
        setSkipText(getString(R.string.intro_register));

        setDepthAnimation();
    }

    /**
     * Skip and done both end the same way, after the superclass handling.
     */
    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        finishOnboarding();
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        finishOnboarding();
    }

    @Override
    public void onSlideChanged(@Nullable Fragment oldFragment, @Nullable Fragment newFragment) {
        super.onSlideChanged(oldFragment, newFragment);
    }
}
