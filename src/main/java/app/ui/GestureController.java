/*
 * Turns raw touch events on the player surface into gestures: a mostly horizontal drag seeks, a
 * mostly vertical drag changes the music stream volume, and two quick releases trigger a
 * double-tap action. handleTouch dispatches down, move and up events to onDown, onMove and onUp,
 * which share the touch fields; gesture state lasts until onUp resets it. Subclasses supply
 * position, duration, view width, seeking, control display and the double-tap action. An overlay
 * with a title and a value reports each change.
 */
package app.ui;

import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormelor.android.R;

import util.DateFormatter;

public abstract class GestureController implements View.OnTouchListener {

    protected AudioManager audioManager;

    protected final LinearLayout overlayLayout;
    protected final TextView titleView;
    protected final TextView valueView;
    /**
     * Set only on ACTION_DOWN, so move distances are measured from where the finger first touched.
     */
    private float lastTouchX = 0;
    private float lastTouchY = 0;
    private float lastVolumeY = 0;
    private boolean seeking = false;
    private boolean volumeGesture = false;
    private float lastDX = 0;
    /**
     * Total seek offset of the current drag; zero means no seek has happened yet in this gesture.
     */
    private float skippedMilliseconds = 0;
    private long seekPosition = 0;
    /**
     * Counters of consecutive move events in one direction; the volume changes one step on every
     * fifth event.
     */
    private int volumeUp = 0;
    private int volumeDown = 0;
    private boolean tapPending;
    private long lastTapTime;

    public GestureController(AudioManager audioManager,
                             LinearLayout overlayLayout,
                             TextView titleView,
                             TextView valueView) {
        this.audioManager = audioManager;
        this.overlayLayout = overlayLayout;
        this.titleView = titleView;
        this.valueView = valueView;
    }

    protected abstract long getCurrentPosition();

    protected abstract long getDuration();

    protected abstract int getViewWidth();

    protected abstract void seekTo(long position);

    protected abstract void showControls();

    protected abstract void onDoubleTapAction();

    private void onDown(MotionEvent event) {
        showControls();

        lastTouchX = event.getX();
        lastTouchY = event.getY();
    }

    private boolean onMove(MotionEvent event) {
        showControls();

        float currentTouchX = event.getX();
        float currentTouchY = event.getY();

        // The distance from the down point decides the gesture: the axis that moved more wins, and
        // it must exceed 100 pixels to act.
        float dx = Math.abs(lastTouchX - currentTouchX);
        float dy = Math.abs(lastTouchY - currentTouchY);
        // Seek step derived from the horizontal touch position relative to the view width.
        float dDx = (event.getX() * 100 / getViewWidth()) * 30f;

        if (dx > dy) {
            if (dx > 100) {
                // A new seek gesture starts from the current playback position.
                if (Float.compare(skippedMilliseconds, 0) == 0) {
                    seekPosition = getCurrentPosition();
                }

                // The step comes from where the finger is, not how far it moved: on a
                // 1000-pixel-wide view, x 500 gives 500*100/1000*30 = 1500 ms. A larger step than
                // last time seeks forward by the new step and a smaller one seeks back by it.
                // Either way the target must stay between 0 and the duration, and no volume drag
                // may be active.
                if (dDx > lastDX && !volumeGesture &&
                        seekPosition + Math.round(dDx) < getDuration()) {
                    skippedMilliseconds += Math.round(dDx);

                    showSeekOverlay(skippedMilliseconds);
                    seekPosition += Math.round(dDx);
                    seekTo(seekPosition);
                } else if (dDx < lastDX && !volumeGesture && seekPosition -
                        Math.round(dDx) > 0) {
                    skippedMilliseconds -= Math.round(dDx);

                    showSeekOverlay(skippedMilliseconds);
                    seekPosition -= Math.round(dDx);
                    seekTo(seekPosition);
                }

                // Marks the drag as a seek, so vertical movement cannot change the volume until
                // onUp.
                seeking = true;
                lastDX = dDx;

                return true;
            }
        } else {
            final float volumeMinY = 100;

            if (dy > volumeMinY) {
                // Direction is compared with the previous vertical move, not the down point; a
                // falling finger (larger y) lowers the volume, a rising one raises it, and
                // switching direction resets the opposite counter.
                if (currentTouchY > lastVolumeY && !seeking) {
                    volumeUp = 0;

                    volumeDown++;
                    if (volumeDown == 5) {
                        audioManager.setStreamVolume(
                                AudioManager.STREAM_MUSIC,
                                audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) - 1,
                                0);
                        showVolumeOverlay();

                        volumeDown = 0;
                    }
                } else if (currentTouchY < lastVolumeY && !seeking) {
                    volumeDown = 0;

                    volumeUp++;
                    if (volumeUp == 5) {
                        audioManager.setStreamVolume(
                                AudioManager.STREAM_MUSIC,
                                audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + 1,
                                0);
                        showVolumeOverlay();

                        volumeUp = 0;
                    }
                }

                volumeGesture = true;
                lastVolumeY = currentTouchY;

                return true;
            }
        }

        return false;
    }

    private void onUp() {
        final long doubleTapMaxDelay = 300;

        // Every release counts as a tap, including one that ends a drag; a second release within
        // 300 ms fires the double-tap action and clears tapPending, so a third release starts a
        // new pair.
        if (tapPending && System.currentTimeMillis() - lastTapTime <= doubleTapMaxDelay) {
            onDoubleTapAction();
            tapPending = false;
        } else {
            tapPending = true;
            lastTapTime = System.currentTimeMillis();
        }

        hideOverlay();

        volumeGesture = false;
        seeking = false;
        skippedMilliseconds = 0;
        volumeUp = volumeDown = 0;
    }

    protected void hideOverlay() {
        overlayLayout.setAlpha(0);
        titleView.setText("");
        valueView.setText("");
    }

    protected void showSeekOverlay(float skippedMilliseconds) {
        titleView.setText(R.string.title_seek);

        // Drops the sign and truncates to whole seconds, then shows the sign as a prefix: -2500 ms
        // gives 2 seconds with a minus.
        final String seconds = DateFormatter.format(
                Math.abs((long) (skippedMilliseconds / 1000F)));

        if (skippedMilliseconds >= 0) {
            valueView.setText(String.format("+%s", seconds));
        } else {
            valueView.setText(String.format("-%s", seconds));
        }

        overlayLayout.setAlpha(1);
    }

    protected void showVolumeOverlay() {
        titleView.setText(R.string.title_volume);

        final int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        final int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        // Integer percentage of the maximum: volume 7 of 15 gives 700/15 = 46%.
        valueView.setText(String.format("%s%%", volume * 100 / maxVolume));
        overlayLayout.setAlpha(1);
    }

    public boolean handleTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onDown(event);

                // Consuming ACTION_DOWN makes the view deliver the following move and up events
                // here.
                return true;

            case MotionEvent.ACTION_MOVE:
                return onMove(event);

            case MotionEvent.ACTION_UP:
                onUp();
                break;
        }

        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches on views other than surface_view are not consumed.
        switch (v.getId()) {
            case R.id.surface_view:
                return handleTouch(event);
        }

        return false;
    }
}
