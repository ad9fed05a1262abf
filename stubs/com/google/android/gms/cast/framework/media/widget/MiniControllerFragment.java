// Stand-in for the Google Cast framework (see ../../CastContext): the small cast controller bar,
// three button slots, hidden as no cast session ever runs here.
package com.google.android.gms.cast.framework.media.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

public class MiniControllerFragment extends Fragment {
    private final ImageView[] buttons = new ImageView[3];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout bar = new LinearLayout(requireContext());
        for (int i = 0; i < buttons.length; i++) {
            buttons[i] = new ImageView(requireContext());
            bar.addView(buttons[i]);
        }
        bar.setVisibility(View.GONE);
        return bar;
    }

    public ImageView getButtonImageView(int slot) {
        return buttons[slot];
    }
}
