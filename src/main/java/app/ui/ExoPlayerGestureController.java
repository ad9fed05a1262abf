/*
 * Binds the abstract touch gestures of GestureController to an ExoPlayer screen. Position,
 * duration and seeking go to the player, the width comes from the video surface, a touch reveals
 * the player's control view, and a double tap asks the activity to toggle playback. All gesture
 * logic stays in the base class; this subclass only answers its hooks.
 */
package app.ui;

import android.media.AudioManager;
import android.view.SurfaceView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.ui.PlayerControlView;
import com.lormelor.android.ui.PlayerActivity;

import com.google.android.exoplayer2.ExoPlayer;

public class ExoPlayerGestureController extends GestureController {

    private final ExoPlayer player;
    private final PlayerActivity activity;
    private final PlayerControlView controls;
    private final SurfaceView surface;

    public ExoPlayerGestureController(AudioManager audioManager,
                                      PlayerActivity activity,
                                      ExoPlayer player,
                                      PlayerControlView controls,
                                      SurfaceView surface,
                                      LinearLayout overlayLayout,
                                      TextView titleView,
                                      TextView valueView) {
        super(audioManager, overlayLayout, titleView, valueView);
        this.activity = activity;
        this.player = player;
        this.controls = controls;
        this.surface = surface;
    }

    @Override
    protected long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    protected long getDuration() {
        return player.getDuration();
    }

    @Override
    protected int getViewWidth() {
        // The base class divides by this to get the seek step, so the surface must have a nonzero
        // width by the time a move event arrives.
        return surface.getWidth();
    }

    @Override
    protected void seekTo(long position) {
        player.seekTo(position);
    }

    @Override
    protected void showControls() {
        controls.show();
    }

    @Override
    protected void onDoubleTapAction() {
        activity.togglePlayback();
    }
}
