/*
 * Gesture control for cast playback: it sends GestureController's seek, position and duration
 * hooks to CastRemotePlayer, a double tap stops cast playback, and showing the controls does
 * nothing.
 */
package app.ui;

import android.content.res.Resources;
import android.media.AudioManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormelor.android.cast.CastRemotePlayer;

public class CastPlaybackControl extends GestureController {

    private final CastRemotePlayer castController;

    public CastPlaybackControl(AudioManager audioManager, CastRemotePlayer castController, LinearLayout infoLayout, TextView positionTextView, TextView volumeTextView) {
        super(audioManager, infoLayout, positionTextView, volumeTextView);
        this.castController = castController;
    }

    @Override
    protected void seekTo(long ms) {
        castController.seekTo(ms);
    }

    @Override
    protected long getCurrentPosition() {
        return castController.getPosition();
    }

    @Override
    protected void showControls() {
    }

    @Override
    protected void onDoubleTapAction() {
        castController.stopPlayback();
    }

    @Override
    protected long getDuration() {
        return castController.getStreamDuration();
    }

    @Override
    protected int getViewWidth() {
        // Gestures are measured against the full screen width taken from the system display
        // metrics, not against a view's width.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
