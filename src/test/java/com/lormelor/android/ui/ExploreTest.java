/*
 * Robolectric tests for MainActivity's explore section: the server-fed lists, the blockbuster
 * pager and the banner for running recordings. Tests open the section with openSection and poll
 * adapter item counts with waitUntil until the server data has arrived. They then click rows and
 * read the next started Intent from the shadow activity to check which screen would open and with
 * which extras.
 */
package com.lormelor.android.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import adapters.BaseListAdapter;

import app.api.ApiClient;
import app.api.RecordingApi;
import app.cache.RecordingCache;

import com.lormelor.android.AppTestCase;
import com.lormelor.android.R;
import com.lormelor.android.models.Broadcast;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class ExploreTest extends AppTestCase {

    /**
     * Looks up the RecyclerView by id and returns its adapter's item count, for polling inside
     * waitUntil.
     */
    private static int count(MainActivity main, int list) {
        return ((RecyclerView) main.findViewById(list)).getAdapter().getItemCount();
    }

    @Test
    public void showsEverySectionFromTheServerAndOpensItsItems() throws Exception {
        startServer();
        MainActivity main = openSection(MainActivity.Section.EXPLORE);
        // Waits for exact counts from the server: 2 compilations, 3 filters and 3 series. The
        // broadcast list and the blockbuster pager only need at least one item each.
        waitUntil(() -> count(main, R.id.list_recording_compilation) == 2 && count(main, R.id.list_filters) == 3
                && count(main, R.id.list_broadcast) > 0 && count(main, R.id.list_series) == 3
                && ((ViewPager2) main.findViewById(R.id.pager_blockbuster)).getAdapter().getItemCount() > 0);

        clickRow(main.findViewById(R.id.list_filters), 0);
        Intent filter = shadowOf(main).getNextStartedActivity();
        // The "Type" and "Title" extras carry the list kind and the name of the first filter.
        assertEquals(BroadcastsListHeaderActivity.HeaderListType.FILTER, filter.getSerializableExtra("Type"));
        assertEquals("Blockbuster", filter.getStringExtra("Title"));

        clickRow(main.findViewById(R.id.list_broadcast), 0);
        assertEquals(BroadcastDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void blockbusterWithoutPicturesShowsAndOpensItsDetail() throws Exception {
        startServer();
        MainActivity main = openSection(MainActivity.Section.EXPLORE);
        ViewPager2 pager = main.findViewById(R.id.pager_blockbuster);
        waitUntil(() -> pager.getAdapter().getItemCount() > 0);
        List<?> items = ((BaseListAdapter) pager.getAdapter()).getItems();
        // plain ends as the index of the last blockbuster whose image string is empty. It stays -1
        // if none is empty.
        int plain = -1;
        for (int i = 0; i < items.size(); i++) {
            if (((Broadcast) items.get(i)).getImage().isEmpty()) plain = i;
        }
        pager.setCurrentItem(plain, false);
        // ViewPager2 keeps its pages in an inner RecyclerView, child 0, so the click goes to that
        // view at the pager's current position.
        clickRow((RecyclerView) pager.getChildAt(0), plain);

        Intent detail = shadowOf(main).getNextStartedActivity();
        // Starts the detail screen from the captured Intent. Child 1 of mainFlipper is its loaded
        // content, which must show the programme title even without a picture.
        BroadcastDetailActivity activity = Robolectric.buildActivity(BroadcastDetailActivity.class, detail).setup().get();
        waitUntil(() -> ((ViewFlipper) activity.findViewById(R.id.mainFlipper)).getDisplayedChild() == 1);
        assertEquals("Liebe im Frühling", ((TextView) activity.findViewById(R.id.textView_programTitle)).getText().toString());
    }

    @Test
    public void runningRecordingShowsTheBannerThatOpensThem() throws Exception {
        startServer();
        logIn();
        ApiClient api = ApiClient.getInstance(RuntimeEnvironment.getApplication());
        // Creates a recording of a running broadcast directly through the API, then refreshes the
        // RecordingCache and waits until it reports a running recording. This ensures the banner
        // is visible when the section opens.
        api.getRetrofit().create(RecordingApi.class).createBroadcastRecording(runningBroadcast()).execute();
        RecordingCache.getInstance(RuntimeEnvironment.getApplication()).refresh();
        waitUntil(() -> RecordingCache.getInstance(RuntimeEnvironment.getApplication()).isAnyRunning());

        MainActivity main = openSection(MainActivity.Section.EXPLORE);
        View banner = main.findViewById(R.id.banner_recordings);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        Intent running = shadowOf(main).getNextStartedActivity();
        assertEquals(RunningRecordingsActivity.class.getName(), running.getComponent().getClassName());
        RunningRecordingsActivity list = Robolectric.buildActivity(RunningRecordingsActivity.class, running).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // The running recordings list must show exactly the one recording created above.
        waitUntil(() -> rows.getAdapter().getItemCount() == 1);
    }
}
