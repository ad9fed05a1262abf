/*
 * Supplies the Cast framework's configuration as an OptionsProvider. It reads the receiver
 * application id from a string resource. It also sets media options: a notification with
 * play/pause, forward and stop-casting actions, and ExpandedControlsActivity as both the
 * notification target and the expanded controller. No state is kept between calls.
 */
package com.lormelor.android.cast;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;

import android.content.Context;

import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.MediaIntentReceiver;
import com.google.android.gms.cast.framework.media.NotificationOptions;
import com.lormelor.android.R;
import com.lormelor.android.ui.ExpandedControlsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides CastOptions to the CastContext required for configuration.
 */
public class CastOptionsProvider implements OptionsProvider {

    /**
     * The forward step in seconds; setSkipStepMs converts it to 180000 ms.
     */
    private static final long SECONDS_TO_SKIP = 180L;

    @Override
    public CastOptions getCastOptions(Context context) {
        // The order matters, because the compactViewActions indices below refer to positions in
        // this list.
        List<String> actions = new ArrayList<>();
        actions.add(MediaIntentReceiver.ACTION_TOGGLE_PLAYBACK);
        actions.add(MediaIntentReceiver.ACTION_FORWARD);
        actions.add(MediaIntentReceiver.ACTION_STOP_CASTING);

        // Show "play/pause", "forward" and "stop casting" actions in the expanded notification.
        // Show all three actions in the compact notification as well.
        int[] compactViewActions = new int[]{0, 1, 2};

        NotificationOptions notificationOptions = new NotificationOptions.Builder()
                .setActions(actions, compactViewActions)
                .setPauseDrawableResId(R.drawable.ic_white_36dp)
                .setPlayDrawableResId(R.drawable.ic_play_arrow_white_36dp)
                .setForwardDrawableResId(R.drawable.ic_forward_white_36dp)
                .setSkipStepMs(SECONDS_TO_SKIP * 1000)
                .setTargetActivityClassName(ExpandedControlsActivity.class.getName())
                .setSmallIconDrawableResId(R.drawable.ic_replay_white_24dp).build();

        // The same activity class is used for the notification target and the expanded controller,
        // so both lead to one controls screen.
        CastMediaOptions mediaOptions = new CastMediaOptions.Builder()
                .setNotificationOptions(notificationOptions)
                .setExpandedControllerActivityClassName(ExpandedControlsActivity.class.getName())
                .build();

        // The receiver app id comes from resources, so which Cast receiver is launched depends on
        // the resource value and not on code.
        return new CastOptions.Builder()
                .setReceiverApplicationId(context.getString(R.string.app_id_cast))
                .setCastMediaOptions(mediaOptions)
                .build();
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        return null;
    }
}
