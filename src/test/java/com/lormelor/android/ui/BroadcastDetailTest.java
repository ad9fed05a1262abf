/*
 * Exercises BroadcastDetailActivity for a broadcast still to come, a recorded one and a running
 * one. The tests cover loading and retry, record and delete behind a login, favouriting a series
 * and rating, and links to comments, gallery, description and share. They also cover playback,
 * downloading only on a connected Wi-Fi network, and recording into a compilation. open() builds
 * the screen and waits for the main flipper's child 1, and shown() reads the action flipper so
 * tests can wait for the button set to change. Dialogs are answered through clickDialogButton, and
 * server effects are confirmed with fresh API calls.
 */
package com.lormelor.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiClient;
import app.api.BroadcastDetailApi;
import app.api.RecordingApi;
import app.api.RecordingCompilationApi;
import app.cache.RecordingAssistantCache;
import app.cache.RecordingCache;
import app.cache.RecordingCompilationCache;

import com.lormelor.android.AppTestCase;
import com.lormelor.android.R;
import com.lormelor.android.models.Recording;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import retrofit2.Response;

import java.io.IOException;
import java.util.List;

public class BroadcastDetailTest extends AppTestCase {
    /** Tatort in three days on Das Erste (series 1); a recorded "Büro, Büro" of yesterday. */
    private static final int TATORT = 1061, RECORDED = 1020;

    /**
     * This waits only for mainFlipper child 1, so callers receive a screen whose broadcast has
     * loaded.
     */
    private BroadcastDetailActivity open(int id) throws Exception {
        BroadcastDetailActivity activity = Robolectric.buildActivity(BroadcastDetailActivity.class,
                BroadcastDetailActivity.createIntent(RuntimeEnvironment.getApplication(), id)).setup().get();
        ViewFlipper main = activity.findViewById(R.id.mainFlipper);
        waitUntil(() -> main.getDisplayedChild() == 1);
        return activity;
    }

    /**
     * Returns the action flipper's current child. The tests expect 0 with no recording, 2 once the
     * broadcast is recorded, and 1 for the recorded broadcast of yesterday.
     */
    private static int shown(BroadcastDetailActivity activity) {
        return ((ViewFlipper) activity.findViewById(R.id.actionFlipper)).getDisplayedChild();
    }

    /**
     * This presumes a dialog has just been shown, because it answers the latest one. Idling the
     * main looper then runs whatever the button posted.
     */
    private static void clickDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheBroadcastWithSeriesAndRelatedOnes() throws Exception {
        startServer();
        BroadcastDetailActivity activity = open(TATORT);
        assertEquals("Tatort", ((TextView) activity.findViewById(R.id.textView_programTitle)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.header_series).getVisibility());
        // The cast mini controller fragment must exist with a view; requireView throws otherwise.
        // The fragment is expected to be hidden.
        assertEquals(View.GONE, activity.getSupportFragmentManager().findFragmentById(R.id.cast_mini_controller).requireView().getVisibility());
        RecyclerView related = activity.findViewById(R.id.list);
        // The related list fills asynchronously. The test waits for at least one item before
        // checking that the empty view is gone.
        waitUntil(() -> related.getAdapter() != null && related.getAdapter().getItemCount() > 0);
        assertEquals(View.GONE, activity.findViewById(R.id.empty).getVisibility());

        clickRow(related, 0);
        assertEquals(BroadcastDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.header_series).performClick();
        Intent series = shadowOf(activity).getNextStartedActivity();
        assertEquals(BroadcastsListHeaderActivity.HeaderListType.SERIES, series.getSerializableExtra("Type"));
    }

    @Test
    public void recordingNeedsLoginRefreshesAfterItAndDeleteAsksFirst() throws Exception {
        startServer();
        BroadcastDetailActivity activity = open(TATORT);
        activity.findViewById(R.id.button_record).performClick();

        // With no login, the record button starts LoginActivity for a result. The intent is kept
        // so that a result can be delivered back with receiveResult.
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        logIn();
        // The recording is created through the API before RESULT_OK is delivered. The screen's
        // reaction to the login result is then expected to show action child 2.
        ApiClient.getInstance(activity).getRetrofit().create(RecordingApi.class).createBroadcastRecording(TATORT).execute();
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, null);
        BroadcastDetailActivity screen = activity;
        waitUntil(() -> shown(screen) == 2);
        screen.findViewById(R.id.button_delete_recording).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> shown(screen) == 0);

        // This time the recording is made through the screen's own button. The test waits until
        // both the cache and the action flipper reflect it.
        screen.findViewById(R.id.button_record).performClick();
        waitUntil(() -> RecordingCache.getInstance(screen).containsId(TATORT) && shown(screen) == 2);

        screen.findViewById(R.id.button_delete_recording).performClick();
        // The negative answer sends nothing, so the cache can be checked at once and must still
        // contain the broadcast.
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(RecordingCache.getInstance(screen).containsId(TATORT));
        screen.findViewById(R.id.button_delete_recording).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> !RecordingCache.getInstance(screen).containsId(TATORT) && shown(screen) == 0);
    }

    @Test
    public void favouriteSeriesAndThumbsUpReachTheServer() throws Exception {
        startServer();
        logIn();
        BroadcastDetailActivity activity = open(TATORT);
        RecordingAssistantCache assistants = RecordingAssistantCache.getInstance(activity);
        // The test waits until the assistant cache holds a list, so that indexOfUid has something
        // to search. Favouriting the series must then add the uid "1".
        waitUntil(() -> assistants.getAssistants() != null);
        activity.findViewById(R.id.button_favorite).performClick();
        waitUntil(() -> assistants.indexOfUid("1") >= 0);

        // The test expects the click on button_hd to raise the broadcast's rating on the server to
        // 100 percent.
        activity.findViewById(R.id.button_hd).performClick();
        BroadcastDetailApi api = ApiClient.getInstance(activity).getRetrofit().create(BroadcastDetailApi.class);
        waitUntil(() -> likes(api) == 100);
    }

    /**
     * Reads the rating percent fresh from the API and turns an IOException into an unchecked
     * exception so the helper can be used in a waitUntil lambda.
     */
    private static int likes(BroadcastDetailApi api) {
        try {
            return api.getBroadcast(TATORT).execute().body().getBroadcast().getRating().getPercent();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void opensCommentsGalleryDescriptionAndShare() throws Exception {
        startServer();
        BroadcastDetailActivity activity = open(TATORT);
        activity.findViewById(R.id.button_comments).performClick();
        // Comments are started for a result, while the gallery and description are started as
        // plain activities. Each getNext call takes the next recorded intent of its kind.
        assertEquals(CommentsActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        activity.findViewById(R.id.imageView_header).performClick();
        assertEquals(BroadcastGalleryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.textView_longText).performClick();
        assertEquals(BroadcastDetailDescriptionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        shadowOf(activity).clickMenuItem(R.id.action_share);
        // The started intent wraps the real share intent in EXTRA_INTENT. Its text must contain
        // "/tv-sendungen/" followed by the id, here "/tv-sendungen/1061".
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("/tv-sendungen/" + TATORT));
    }

    @Test
    public void recordedBroadcastPlaysAfterTheFirstTimeDialogAndDownloads() throws Exception {
        startServer();
        logIn();
        ApiClient.getInstance(RuntimeEnvironment.getApplication()).getRetrofit().create(RecordingApi.class)
                .createBroadcastRecording(RECORDED).execute();
        RecordingCache.getInstance(RuntimeEnvironment.getApplication()).refresh();
        BroadcastDetailActivity activity = open(RECORDED);
        // The test waits for action child 1 and a visible download button, which both follow the
        // recording created and the cache refreshed above.
        waitUntil(() -> shown(activity) == 1 && activity.findViewById(R.id.button_download).getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.button_play).performClick();
        // Play first shows a dialog. Only after its positive answer is PlayerActivity started for
        // a result, with a VideoUrl ending in "/media/1020.m3u8".
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent player = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertTrue(player.getStringExtra("VideoUrl").endsWith("/media/" + RECORDED + ".m3u8"));
        PlayerTest.assertPlays(Robolectric.buildActivity(PlayerActivity.class, player).setup().get());

        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With Wi-Fi reported as disconnected, the download click must enqueue no request. After
        // Wi-Fi is reported as connected, the next click enqueues exactly one.
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        activity.findViewById(R.id.button_download).performClick();
        assertEquals(0, shadowOf(downloads).getRequestCount());

        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        activity.findViewById(R.id.button_download).performClick();
        assertEquals(1, shadowOf(downloads).getRequestCount());
        // Starting a download must leave the detail screen open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void startOverPlaysARunningRecordingFromItsStart() throws Exception {
        startServer();
        logIn();
        int running = runningBroadcast();
        ApiClient.getInstance(RuntimeEnvironment.getApplication()).getRetrofit().create(RecordingApi.class)
                .createBroadcastRecording(running).execute();
        RecordingCache.getInstance(RuntimeEnvironment.getApplication()).refresh();
        BroadcastDetailActivity activity = open(running);
        // The start-over button is awaited because it appears only once the cache knows that the
        // running broadcast is recorded.
        waitUntil(() -> activity.findViewById(R.id.button_start_over).getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.button_start_over).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class,
                shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
        PlayerTest.assertPlays(player);
        // After confirming, the player must be on the live item with a position under 10 000 ms,
        // that is within ten seconds of the start.
        assertTrue(PlayerTest.playerOf(player).isCurrentMediaItemLive());
        assertTrue(PlayerTest.playerOf(player).getCurrentPosition() < 10_000);
    }

    @Test
    public void compilationChoiceRecordsIntoTheCompilation() throws Exception {
        startServer();
        logIn();
        int compilation = ApiClient.getInstance(RuntimeEnvironment.getApplication()).getRetrofit()
                .create(RecordingCompilationApi.class).createCompilation("Krimis", false).execute().body()
                .getRecordingCompilation().getId();
        RecordingCompilationCache compilations = RecordingCompilationCache.getInstance(RuntimeEnvironment.getApplication());
        compilations.refresh();
        // The test waits until the compilation cache holds exactly the one compilation created
        // above, so the choice dialog can list it.
        waitUntil(() -> compilations.getCachedCompilations() != null && compilations.getCachedCompilations().size() == 1);

        BroadcastDetailActivity activity = open(TATORT);
        activity.findViewById(R.id.button_compilation).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Two entries are expected, and item 1 is chosen. The test then polls the recording's
        // compilationIds until they include the new compilation's id.
        assertEquals(2, dialog.getListView().getAdapter().getCount());
        shadowOf(dialog.getListView()).performItemClick(1);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        RecordingApi recordings = ApiClient.getInstance(activity).getRetrofit().create(RecordingApi.class);
        waitUntil(() -> compilationIds(recordings).contains(compilation));
    }

    /**
     * Returns an empty list instead of throwing, both for an unsuccessful response and for an
     * IOException. The recording may not exist yet while waitUntil polls.
     */
    private static List<Integer> compilationIds(RecordingApi api) {
        try {
            Response<Recording.Root> response = api.getRecording(TATORT).execute();
            return response.isSuccessful() ? response.body().getRecording().getCompilationIds() : List.of();
        } catch (IOException e) {
            return List.of();
        }
    }

    @Test
    public void failedLoadShowsTheErrorPageAndRetryRecovers() throws Exception {
        startServer();
        // The server is started and then stopped, so the first load fails and mainFlipper shows
        // child 2. After the restart, button_rerecord must reload the broadcast back to child 1
        // with its title.
        stopServer();
        BroadcastDetailActivity activity = Robolectric.buildActivity(BroadcastDetailActivity.class,
                BroadcastDetailActivity.createIntent(RuntimeEnvironment.getApplication(), TATORT)).setup().get();
        ViewFlipper main = activity.findViewById(R.id.mainFlipper);
        waitUntil(() -> main.getDisplayedChild() == 2);

        restartServer();
        activity.findViewById(R.id.button_rerecord).performClick();
        waitUntil(() -> main.getDisplayedChild() == 1);
        assertEquals("Tatort", ((TextView) activity.findViewById(R.id.textView_programTitle)).getText().toString());
    }
}
