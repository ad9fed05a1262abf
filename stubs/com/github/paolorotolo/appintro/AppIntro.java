// Small working replacement of the AppIntro library, whose AndroidX form with SliderPage is not
// served here: an activity that shows the added slides one at a time with skip, next and done
// buttons, and calls the hooks a subclass overrides.
package com.github.paolorotolo.appintro;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public abstract class AppIntro extends AppCompatActivity {
    private final List<Fragment> slides = new ArrayList<>();
    private int current = -1;
    private int containerId;
    private boolean skipShown = true, progressButtonEnabled = true;
    private Button skipButton, nextButton, doneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is built in code with no pager, so slides change only through the buttons and
        // never by swiping as in the AppIntro library.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout container = new FrameLayout(this);
        containerId = View.generateViewId();
        container.setId(containerId);
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(this);
        skipButton = button(bar, "Skip", v -> onSkipPressed(slides.get(current)));
        nextButton = button(bar, "Next", v -> show(current + 1));
        doneButton = button(bar, "Done", v -> onDonePressed(slides.get(current)));
        root.addView(bar);
        setContentView(root);
    }

    private Button button(LinearLayout bar, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        bar.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (current < 0 && !slides.isEmpty()) show(0);
    }

    private void show(int index) {
        Fragment old = current < 0 ? null : slides.get(current);
        current = index;
        // Each change replaces the shown fragment, so the slide left behind loses its view,
        // whereas the library keeps neighbouring slides in its pager.
        getSupportFragmentManager().beginTransaction().replace(containerId, slides.get(index)).commitNow();
        updateButtons();
        onSlideChanged(old, slides.get(index));
    }

    private void updateButtons() {
        if (skipButton == null) return;
        boolean last = current == slides.size() - 1;
        skipButton.setVisibility(skipShown ? View.VISIBLE : View.INVISIBLE);
        nextButton.setVisibility(!last ? View.VISIBLE : View.GONE);
        doneButton.setVisibility(last && progressButtonEnabled ? View.VISIBLE : View.GONE);
    }

    public void addSlide(Fragment fragment) {
        slides.add(fragment);
    }

    public void showSkipButton(boolean show) {
        skipShown = show;
        updateButtons();
    }

    public void setProgressButtonEnabled(boolean enabled) {
        progressButtonEnabled = enabled;
        updateButtons();
    }

    public void setDoneText(CharSequence text) {
        doneButton.setText(text);
    }

    public void setSkipText(CharSequence text) {
        skipButton.setText(text);
    }

    /** Shows the status bar or not; this replacement keeps the window as it is. */
    public void showStatusBar(boolean show) {
    }

    /** Chooses the depth page transition; this replacement switches slides without animation. */
    public void setDepthAnimation() {
    }

    public void onSkipPressed(Fragment currentFragment) {
    }

    public void onDonePressed(Fragment currentFragment) {
    }

    public void onSlideChanged(Fragment oldFragment, Fragment newFragment) {
    }
}
