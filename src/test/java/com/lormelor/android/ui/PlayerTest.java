/*
 * Robolectric tests for PlayerActivity. Each test records a broadcast on the test server through
 * RecordingApi, then builds the player with PlayerActivity.newIntent from the recording's URL,
 * files, title and id. It reads the private ExoPlayer field by reflection to check what plays and
 * at which position. Player work advances on the main looper, so the helpers idle the shadow
 * looper in steps while polling. The tests cover menu choices for subtitles, quality and external
 * players, saving the resume position on pause, the ad-break skip button, swipe seeking, Cast
 * setup, and reporting forward jumps to BroadcastSkipApi.
 */
package com.lormelor.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.api.ApiClient;
import app.api.BroadcastSkipApi;
import app.api.RecordingApi;
import app.core.Prefs;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.gms.cast.framework.CastContext;
import com.lormelor.android.AppTestCase;
import com.lormelor.android.R;
import com.lormelor.android.models.Ad;
import com.lormelor.android.models.Recording;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

public class PlayerTest extends AppTestCase {
    /** A recorded "Büro, Büro" of yesterday; Tatort with subtitles, also recorded. */
    private static final int RECORDED = 1020;

    /**
     * Creates the recording and then fetches it, so the returned object carries the HLS URL and
     * files filled in by the server.
     */
    private Recording record(int id) throws Exception {
        RecordingApi api = ApiClient.getInstance(RuntimeEnvironment.getApplication()).getRetrofit().create(RecordingApi.class);
        api.createBroadcastRecording(id).execute();
        return api.getRecording(id).execute().body().getRecording();
    }

    /**
     * Reads the activity's private "player" field by reflection. If that field is renamed,
     * getDeclaredField throws NoSuchFieldException.
     */
    static ExoPlayer playerOf(PlayerActivity activity) throws Exception {
        Field field = PlayerActivity.class.getDeclaredField("player");
        field.setAccessible(true);
        return (ExoPlayer) field.get(activity);
    }

    /**
     * The URI of the current media item is used to tell the HLS stream apart from a chosen quality
     * file.
     */
    private static String playing(PlayerActivity activity) throws Exception {
        return playerOf(activity).getCurrentMediaItem().localConfiguration.uri.toString();
    }

    /** The player gets ready and its position moves on as the clock runs. */
    static void assertPlays(PlayerActivity activity) throws Exception {
        ExoPlayer player = playerOf(activity);
        waitUntil(() -> {
            // Each poll advances the main looper by 100 ms so the player can prepare and move on.
            // The first loop waits for STATE_READY; the second waits until the position passes the
            // one read in between.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return player.getPlaybackState() == Player.STATE_READY;
        });
        long at = player.getCurrentPosition();
        waitUntil(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return player.getCurrentPosition() > at;
        });
        assertFalse(activity.isFinishing());
    }

    private ActivityController<PlayerActivity> play(Recording recording, String url, String subtitles, long startMs) {
        Intent intent = PlayerActivity.newIntent(RuntimeEnvironment.getApplication(), url, subtitles, startMs,
                recording.getFiles(), recording.getTitle(), recording.getId());
        return Robolectric.buildActivity(PlayerActivity.class, intent).setup();
    }

    @Test
    public void playsHlsOrTheChosenQualityAndTogglesSubtitles() throws Exception {
        startServer();
        logIn();
        Recording recording = record(RECORDED);
        // The subtitle URL is the stream URL with its extension swapped: ".../media/1020.m3u8"
        // becomes ".../media/1020.vtt".
        String subtitles = recording.getHlsUrl().replace(".m3u8", ".vtt");
        PlayerActivity activity = play(recording, recording.getHlsUrl(), subtitles, 0).get();
        assertTrue(playing(activity).endsWith("/media/" + RECORDED + ".m3u8"));
        assertPlays(activity);

        boolean captions = Prefs.isClosedCaptionsEnabled(activity);
        shadowOf(activity).clickMenuItem(R.id.action_subtitle);
        // The subtitle menu item flips the stored closed-captions preference.
        assertEquals(!captions, Prefs.isClosedCaptionsEnabled(activity));

        shadowOf(activity).clickMenuItem(R.id.action_video_quality);
        AlertDialog qualities = (AlertDialog) ShadowDialog.getLatestDialog();
        // The quality dialog lists two entries. Item 1 switches playback to the "-nq.mp4" file,
        // which must play as well.
        assertEquals(2, qualities.getListView().getAdapter().getCount());
        shadowOf(qualities.getListView()).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(playing(activity).endsWith("/media/" + RECORDED + "-nq.mp4"));
        assertPlays(activity);
    }

    @Test
    public void internalChoiceKeepsPlayingAndExternalOpensAChooser() throws Exception {
        startServer();
        logIn();
        Recording recording = record(RECORDED);
        PlayerActivity activity = play(recording, recording.getHlsUrl(), null, 0).get();
        shadowOf(activity).clickMenuItem(R.id.action_external_player);
        // In the external-player dialog, item 0 keeps playback in the app. Item 1 starts a chooser
        // Intent and finishes the player.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        shadowOf(activity).clickMenuItem(R.id.action_external_player);
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pausingSavesThePositionOnTheServer() throws Exception {
        startServer();
        logIn();
        Recording recording = record(RECORDED);
        ActivityController<PlayerActivity> controller = play(recording, recording.getHlsUrl(), null, 0);
        // Seeks to 300000 ms and pauses. The wait then expects the server's resume time to read
        // 300, that is, the position in seconds.
        playerOf(controller.get()).seekTo(300_000);
        controller.pause();
        RecordingApi api = ApiClient.getInstance(RuntimeEnvironment.getApplication()).getRetrofit().create(RecordingApi.class);
        waitUntil(() -> resumeTime(api) == 300);
    }

    /**
     * Returns -1 on an IO error, so the waitUntil poll keeps trying instead of failing.
     */
    private static long resumeTime(RecordingApi api) {
        try {
            return api.getRecording(RECORDED).execute().body().getRecording().getResumeTime();
        } catch (IOException e) {
            return -1;
        }
    }

    @Test
    public void insideAnAdBreakTheSkipButtonJumpsPastIt() throws Exception {
        startServer();
        logIn();
        Recording football = record(1023);
        PlayerActivity activity = play(football, football.getHlsUrl(), null, 0).get();
        // The private "ads" field is filled asynchronously. The test then waits for a duration
        // above 780 s so the seek target exists.
        waitUntil(() -> adsLoaded(activity));
        ExoPlayer player = playerOf(activity);
        waitUntil(() -> player.getDuration() > 780_000);
        // 700 s lies inside an ad break, so after some idling the skip button appears. Clicking it
        // must land exactly on 780000 ms.
        player.seekTo(700_000);
        View skip = activity.findViewById(R.id.skip_button);
        waitUntil(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return skip.getVisibility() == View.VISIBLE;
        });
        skip.performClick();
        assertEquals(780_000, player.getCurrentPosition());
    }

    /**
     * Wraps reflection failures as an unchecked IllegalStateException, so the check can be used
     * inside a waitUntil lambda.
     */
    private static boolean adsLoaded(PlayerActivity activity) {
        try {
            Field field = PlayerActivity.class.getDeclaredField("ads");
            field.setAccessible(true);
            return field.get(activity) != null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void horizontalSwipeOnTheVideoSeeks() throws Exception {
        startServer();
        logIn();
        Recording recording = record(RECORDED);
        PlayerActivity activity = play(recording, recording.getHlsUrl(), null, 0).get();
        ExoPlayer player = playerOf(activity);
        waitUntil(() -> player.getDuration() > 60_000);
        View surface = activity.findViewById(R.id.surface_view);
        // Gives the video surface an exact 1000 by 600 size so the touch points fall inside it.
        // The swipe then moves 300 px to the right at a fixed height.
        surface.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        surface.layout(0, 0, 1000, 600);
        long now = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 400, 300, 0));
        // While the finger moves, the media bar must be fully opaque and the time text must show
        // the seek title. On release, the position must have moved past 0.
        assertEquals(1f, activity.findViewById(R.id.media_bar).getAlpha(), 0f);
        assertEquals(activity.getString(R.string.title_seek), ((TextView) activity.findViewById(R.id.text_time)).getText().toString());
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 400, 300, 0));
        assertTrue(player.getCurrentPosition() > 0);
    }

    @Test
    public void castOptionsComeFromTheManifestAndNoDeviceIsFound() throws Exception {
        // Builds the shared CastContext from the app's options. The test checks the receiver id
        // and the expanded-controls class, and that no cast session exists.
        CastContext cast =
                CastContext.getSharedInstance(RuntimeEnvironment.getApplication());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_id_cast), cast.getCastOptions().getReceiverApplicationId());
        assertEquals(ExpandedControlsActivity.class.getName(),
                cast.getCastOptions().getCastMediaOptions().getExpandedControllerActivityClassName());
        assertEquals(null, cast.getSessionManager().getCurrentCastSession());

        ExpandedControlsActivity controls = Robolectric.buildActivity(ExpandedControlsActivity.class).setup().get();
        // The expanded controls must have a click listener on the button image view at index 3.
        assertTrue(controls.getButtonImageView(3).hasOnClickListeners());
    }

    @Test
    public void forwardJumpIsReportedAsSkipAfterThirtySeconds() throws Exception {
        startServer();
        logIn();
        Recording recording = record(RECORDED);
        // Played on from where it was left, the start is no skip of the viewer's.
        PlayerActivity activity = play(recording, recording.getHlsUrl(), null, 60_000).get();
        ExoPlayer player = playerOf(activity);
        waitUntil(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return player.getDuration() > 600_000 && player.getCurrentPosition() >= 60_000;
        });
        // Idling one second before and after the seek to 120000 ms lets the player settle at each
        // position before the jump is judged.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        player.seekTo(120_000);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        BroadcastSkipApi skips = ApiClient.getInstance(activity).getRetrofit().create(BroadcastSkipApi.class);
        // Polls in real time for up to 45 seconds, sleeping 500 ms and idling the main looper each
        // round. If no skip arrives in that time, get(0) below throws.
        long end = System.currentTimeMillis() + 45_000;
        while (skipsOf(skips) == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Ad skip = skips.getSkips(RECORDED).execute().body().getAll().get(0);
        // The skip is reported in seconds, from 60 (the resume start) to 120 (the seek target).
        assertEquals(60, skip.getFrom());
        assertEquals(120, skip.getTo());
    }

    /**
     * Returns 0 on an IO error, so the polling loop keeps waiting.
     */
    private static int skipsOf(BroadcastSkipApi api) {
        try {
            return api.getSkips(RECORDED).execute().body().getAll().size();
        } catch (IOException e) {
            return 0;
        }
    }
}
