// Stand-in for the Google Cast framework (see ../../CastContext): the full-screen cast controls,
// four button slots.
package com.google.android.gms.cast.framework.media.widget;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

public class ExpandedControllerActivity extends AppCompatActivity {
    private final ImageView[] buttons = new ImageView[4];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout bar = new LinearLayout(this);
        for (int i = 0; i < buttons.length; i++) {
            buttons[i] = new ImageView(this);
            bar.addView(buttons[i]);
        }
        setContentView(bar);
    }

    public ImageView getButtonImageView(int slot) {
        return buttons[slot];
    }
}
