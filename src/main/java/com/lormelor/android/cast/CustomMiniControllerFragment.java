/*
 * Extends the Cast mini controller with two extra controls that act through the shared
 * CastRemotePlayer. Slot 0 gets a rewind button and slot 2 a forward button. Clicks run a
 * 30-second RewindSeek or a 180-second ForwardSeek on the remote stream.
 */
package com.lormelor.android.cast;

import com.google.android.gms.cast.framework.media.widget.MiniControllerFragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.facebook.FacebookSdk;
import com.lormelor.android.R;

public class CustomMiniControllerFragment extends MiniControllerFragment implements View.OnClickListener {

    private ImageView rewindButton;
    private ImageView forwardButton;
    private CastRemotePlayer remotePlayer;

    @Override
    public void onClick(View v) {
        if (v == rewindButton) {
            // skipBackward clamps the rewind at position 0.
            remotePlayer.new RewindSeek(30).perform();
        } else if (v == forwardButton) {
            remotePlayer.new ForwardSeek(180).perform();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // super builds the standard mini-controller view first; getButtonImageView needs that view
        // to exist.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // getInstance reduces the Facebook SDK's context to the application context, so every
        // caller shares the same player.
        remotePlayer = CastRemotePlayer.getInstance(FacebookSdk.getApplicationContext());

        // The icon and click handler of the first button slot are replaced here.
        rewindButton = getButtonImageView(0);
        Drawable rewind = ContextCompat.getDrawable(requireContext(), R.drawable.ic_24px_replay);
        rewindButton.setImageDrawable(rewind);
        rewindButton.setOnClickListener(this);
        // Only rewind is made visible here; the forward button keeps the visibility the controller
        // gives it.
        rewindButton.setVisibility(View.VISIBLE);

        forwardButton = getButtonImageView(2);
        Drawable forward = ContextCompat.getDrawable(getContext(), R.drawable.ic_white_36dp);
        forwardButton.setImageDrawable(forward);
        forwardButton.setOnClickListener(this);

        return view;
    }
}
