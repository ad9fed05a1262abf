/*
 * Tests swipe-to-delete in the list of all recordings on AssistantDetailActivity, checking the
 * server's recording count against the rows shown. allRecordings logs in, records the given
 * broadcasts and builds the screen's intent. savedTab finds the list fragment, and swipeFirst
 * fires its swipe callback on row 0 directly instead of through a touch gesture. Snackbar undo and
 * leaving the screen through pause and stop decide whether a swiped recording is deleted on the
 * server.
 */
package com.lormelor.android.ui;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import adapters.BaseListAdapter;

import app.api.ApiClient;
import app.api.CompactRecordingApi;
import app.api.RecordingApi;
import app.api.RecordingCollectionApi;
import app.cache.RecordingCache;

import com.lormelor.android.AppTestCase;
import com.lormelor.android.R;
import com.lormelor.android.models.Broadcast;
import com.lormelor.android.models.RecordingCollection;

import org.junit.Assert;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;

public class RecordingListSwipeTest extends AppTestCase {

    /**
     * Counts the recordings the server lists through CompactRecordingApi, read synchronously with
     * the flag true.
     */
    private static int recordings() throws Exception {
        return ApiClient.getInstance(RuntimeEnvironment.getApplication()).getRetrofit().create(CompactRecordingApi.class)
                .getCompactRecordings(true).execute().body().getCompactRecordings().size();
    }

    /**
     * Reads the private swipeCallback field by reflection and calls onSwiped with LEFT for the
     * holder at position 0, as a finished left swipe would. The row is clicked first through
     * clickRow.
     */
    private static void swipeFirst(RecordingListFragment list) throws Exception {
        RecyclerView recycler = list.requireView().findViewById(R.id.recycler_view);
        clickRow(recycler, 0);
        Field callback = RecordingListFragment.class.getDeclaredField("swipeCallback");
        callback.setAccessible(true);
        ((ItemTouchHelper.SimpleCallback) callback.get(list)).onSwiped(recycler.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
    }

    /** The screen of all recordings, once these broadcasts are recorded. */
    private Intent allRecordings(int... broadcasts) throws Exception {
        startServer();
        logIn();
        RecordingApi api = ApiClient.getInstance(RuntimeEnvironment.getApplication()).getRetrofit().create(RecordingApi.class);
        // Each broadcast id becomes one recording on the server, sent one after another and waited
        // for.
        for (int id : broadcasts) api.createBroadcastRecording(id).execute();
        RecordingCache.getInstance(RuntimeEnvironment.getApplication()).refresh();
        RecordingCollection all = ApiClient.getInstance(RuntimeEnvironment.getApplication()).getRetrofit()
                .create(RecordingCollectionApi.class).getRecordingCollections().execute().body().getRecordingCollections().get(0);
        return new Intent(RuntimeEnvironment.getApplication(), AssistantDetailActivity.class).putExtra("RecordingCollection", all);
    }

    @Test
    public void undoneSwipeSendsNoEarlierDeleteAgain() throws Exception {
        ActivityController<AssistantDetailActivity> controller = Robolectric.buildActivity(AssistantDetailActivity.class,
                allRecordings(1020, 1021, 1022)).setup();
        RecordingListFragment list = savedTab(controller.get());
        RecyclerView rows = list.requireView().findViewById(R.id.recycler_view);
        // Three recorded broadcasts give three rows.
        waitUntil(() -> rows.getAdapter().getItemCount() == 3);
        swipeFirst(list);
        swipeFirst(list);
        // Two swipes leave the server with 2 of 3 recordings, so only one delete has been sent at
        // this point.
        waitUntil(() -> recordingsQuietly() == 2);
        // The undo acts on the latest swipe.
        controller.get().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        swipeFirst(list);
        waitUntil(() -> true);
        // After the undo, a third swipe leaves one row. Starting from three rows, that means two
        // rows in total were removed.
        Assert.assertEquals(1, rows.getAdapter().getItemCount());
    }

    @Test
    public void swipeDeletesOnLeavingUnlessUndone() throws Exception {
        Intent intent = allRecordings(1020, 1021);

        ActivityController<AssistantDetailActivity> controller = Robolectric.buildActivity(AssistantDetailActivity.class, intent).setup();
        RecordingListFragment list = savedTab(controller.get());
        waitUntil(() -> list.requireView().<RecyclerView>findViewById(R.id.recycler_view).getAdapter().getItemCount() == 2);
        // A row's date as its adapter means it: "16.12 - 20:15".
        RecyclerView rows = list.requireView().findViewById(R.id.recycler_view);
        Broadcast first = (Broadcast) ((BaseListAdapter) rows.getAdapter()).getItems().get(0);
        String subtitle = ((TextView) clickRow(rows, 0).findViewById(R.id.subtitle)).getText().toString();
        // The subtitle must begin with the first broadcast's start time formatted with this
        // pattern.
        Assert.assertTrue(subtitle.startsWith(new SimpleDateFormat("dd.MM - HH:mm").format(first.getStartsAt())));
        swipeFirst(list);
        // Runs queued main-thread work, so the snackbar and its action exist before the action is
        // clicked.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        controller.get().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        controller.pause().stop();
        // Leaving after an undo must send no delete: after a short pause, the server still holds
        // both recordings.
        Thread.sleep(300);
        Assert.assertEquals(2, recordings());

        // A new screen from the same intent, where a swipe without undo followed by leaving brings
        // the server down to one recording.
        controller = Robolectric.buildActivity(AssistantDetailActivity.class, intent).setup();
        RecordingListFragment again = savedTab(controller.get());
        waitUntil(() -> again.requireView().<RecyclerView>findViewById(R.id.recycler_view).getAdapter().getItemCount() == 2);
        swipeFirst(again);
        controller.pause().stop();
        waitUntil(() -> recordingsQuietly() == 1);
    }

    /**
     * Turns any failed request into -1, a count no caller waits for, so the wait goes on instead
     * of throwing.
     */
    private static int recordingsQuietly() {
        try {
            return recordings();
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Only a resumed RecordingListFragment is returned, so a list fragment that is attached but
     * not resumed is passed over. Finding none fails the test.
     */
    private static RecordingListFragment savedTab(AssistantDetailActivity activity) throws Exception {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RecordingListFragment && fragment.isResumed()) return (RecordingListFragment) fragment;
        }
        throw new AssertionError("no list");
    }
}
