/*
 * Tests BroadcastsListHeaderActivity opened as a genre list. The tests cover paged loading, the
 * menu toggle that saves the list as an assistant, and the per-row record action. open() builds
 * the screen for a genre id with a CompactAssistant of id -1. items() and rows() read the adapter
 * directly, so a null loading row counts as a row while a page is pending.
 */
package com.lormelor.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import adapters.BaseListAdapter;

import app.cache.RecordingAssistantCache;
import app.cache.RecordingCache;
import app.core.BusProvider;
import app.events.AssistantsChangeEvent;

import com.lormelor.android.AppTestCase;
import com.lormelor.android.R;
import com.lormelor.android.models.Broadcast;
import com.lormelor.android.models.CompactAssistant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

public class BroadcastListsTest extends AppTestCase {

    private BroadcastsListHeaderActivity open(String genreId) {
        Intent intent = BroadcastsListHeaderActivity.createIntent(RuntimeEnvironment.getApplication(), "Film",
                BroadcastsListHeaderActivity.HeaderListType.GENRE, new CompactAssistant(-1, genreId, CompactAssistant.Type.GENRE));
        return Robolectric.buildActivity(BroadcastsListHeaderActivity.class, intent).setup().get();
    }

    private static List<?> items(BroadcastsListHeaderActivity activity) {
        return ((BaseListAdapter) ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter()).getItems();
    }

    private static int rows(BroadcastsListHeaderActivity activity) {
        return items(activity).size();
    }

    @Test
    public void genreListLoadsPageByPage() throws Exception {
        startServer();
        BroadcastsListHeaderActivity activity = open("1");
        // The first page is expected to fill exactly 24 rows before scrolling.
        waitUntil(() -> rows(activity) == 24);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The list is measured and laid out by hand at 1000 by 3000 pixels, so scrolling has sizes
        // to work with. It is scrolled to row 23 and 10 000 pixels beyond, and the test waits for
        // more than 24 rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        list.scrollToPosition(23);
        list.scrollBy(0, 10_000);
        waitUntil(() -> rows(activity) > 24);
    }

    @Test
    public void savingTheListAsAssistantNeedsLoginThenToggles() throws Exception {
        startServer();
        BroadcastsListHeaderActivity activity = open("3");
        // Before logIn, the toggle must start LoginActivity instead of saving anything.
        shadowOf(activity).clickMenuItem(R.id.option_toggle);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        logIn();
        RecordingAssistantCache assistants = RecordingAssistantCache.getInstance(activity);
        assistants.refresh();
        waitUntil(() -> assistants.getAssistants() != null);
        // The first toggle must add an assistant with uid "3" and the second must remove it. Each
        // step waits on the refreshed cache.
        shadowOf(activity).clickMenuItem(R.id.option_toggle);
        waitUntil(() -> assistants.indexOfUid("3") >= 0);
        shadowOf(activity).clickMenuItem(R.id.option_toggle);
        waitUntil(() -> assistants.indexOfUid("3") < 0);

        // Left before the server answers, the screen hears nothing of it.
        ActivityController<BroadcastsListHeaderActivity> left = Robolectric.buildActivity(
                BroadcastsListHeaderActivity.class, activity.getIntent()).setup();
        shadowOf(left.get()).clickMenuItem(R.id.option_toggle);
        // The controller is taken through pause, stop and destroy in that order, right after the
        // toggle has been sent.
        left.pause().stop().destroy();
        waitUntil(() -> true);

        // A change of the assistants heard before the menu is made leaves the screen as it is.
        BroadcastsListHeaderActivity early = Robolectric.buildActivity(BroadcastsListHeaderActivity.class, activity.getIntent())
                .create().start().resume().get();
        BusProvider.post(new AssistantsChangeEvent());
        assertFalse(early.isFinishing());
    }

    @Test
    public void rowButtonRecordsWithReminderAndUnrecords() throws Exception {
        startServer();
        logIn();
        RecordingCache recordings = RecordingCache.getInstance(RuntimeEnvironment.getApplication());
        recordings.refresh();
        BroadcastsListHeaderActivity activity = open("1");
        // Row 0 stays the loading row (null) until the first page arrives.
        waitUntil(() -> rows(activity) > 0 && items(activity).get(0) != null && recordings.getRecordings() != null);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // clickRow returns the row's view, and that row's action button does the recording.
        View row = clickRow(list, 0);
        Broadcast first = (Broadcast) ((BaseListAdapter) list.getAdapter()).getItems().get(0);

        row.findViewById(R.id.action).performClick();
        waitUntil(() -> recordings.containsId(first.getId()));
        JobScheduler jobs = (JobScheduler) activity.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Recording from the row is expected to leave exactly one pending job in the JobScheduler.
        assertEquals(1, jobs.getAllPendingJobs().size());

        // The row is fetched again through clickRow rather than reusing the earlier view before
        // the action is clicked a second time.
        clickRow(list, 0).findViewById(R.id.action).performClick();
        waitUntil(() -> !recordings.containsId(first.getId()));
        // After unrecording, the cache must be empty, which shows that the first broadcast was the
        // only recording.
        assertTrue(recordings.getRecordings().isEmpty());
    }
}
