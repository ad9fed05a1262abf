/*
 * Tests the search screen's suggestions, submitted searches, collection search and network failure
 * against the test server. titles lays out the results list at a fixed large size and reads each
 * child row's title, header rows included. Tests then compare the order of groups and entries, and
 * use the same child index to click a row. The submitted-search test also logs in through the
 * caches, records a result and saves the query as an assistant.
 */
package com.lormelor.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import adapters.BaseListAdapter;

import app.api.ApiClient;
import app.api.RecordingApi;
import app.cache.RecordingAssistantCache;
import app.cache.RecordingCache;

import com.lormelor.android.AppTestCase;
import com.lormelor.android.R;
import com.lormelor.android.models.Broadcast;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class SearchTest extends AppTestCase {

    private static List<String> titles(RecyclerView list) {
        // A RecyclerView creates child rows only when laid out, so the list is sized to 1000 by
        // 20000 pixels. Every row that fits then gets a child view whose title can be read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 20000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    private SearchActivity open() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class,
                SearchActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        RecyclerView list = activity.findViewById(R.id.search_results_view);
        // "Beliebte Suchen" heads the suggestions shown before anything is typed, so its presence
        // means the first load is done.
        waitUntil(() -> titles(list).contains("Beliebte Suchen"));
        return activity;
    }

    @Test
    public void suggestionsAreGroupedByCategoryAndOpenTheirTarget() throws Exception {
        startServer();
        SearchActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.search_results_view);
        // With no input, the list is that header followed by three suggestions.
        assertEquals(List.of("Beliebte Suchen", "Tatort", "Fußball", "Natur"), titles(list));

        ((EditText) activity.findViewById(R.id.search_input)).setText("ber");
        // Typing "ber" replaces the suggestions with grouped matches; the test waits for the
        // "Personen" group header to appear.
        waitUntil(() -> titles(list).contains("Personen"));
        List<String> titles = titles(list);
        assertEquals(List.of("Personen", "Anna Berg"), titles.subList(0, 2));
        // Groups come in a fixed order: "Personen" first, with "Genres" somewhere before
        // "Sendungen".
        assertTrue(titles.indexOf("Genres") < titles.indexOf("Sendungen"));
        assertTrue(!titles.contains("Beliebte Suchen"));

        // The row right after the "Sendungen" header is its first broadcast, and tapping its title
        // opens that broadcast's detail screen.
        int broadcast = titles.indexOf("Sendungen") + 1;
        list.getChildAt(broadcast).findViewById(R.id.title).performClick();
        assertEquals(BroadcastDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void submittedSearchListsBroadcastsToRecordAndSavesAsAssistantAfterLogin() throws Exception {
        startServer();
        SearchActivity activity = open();
        EditText input = activity.findViewById(R.id.search_input);
        input.setText("Tatort");
        // Another key's action, which comes without a key event, starts nothing.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ViewFlipper flipper = activity.findViewById(R.id.view_search);
        RecyclerView list = activity.findViewById(R.id.search_results_view);
        // Child 1 of the flipper shows results; more than one item is awaited before the count is
        // taken.
        waitUntil(() -> flipper.getDisplayedChild() == 1 && list.getAdapter().getItemCount() > 1);
        int found = list.getAdapter().getItemCount();
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> flipper.getDisplayedChild() == 1 && list.getAdapter().getItemCount() > 1);
        // Submitting the same search again yields the same count, so results are replaced rather
        // than added to.
        assertEquals(found, list.getAdapter().getItemCount());

        shadowOf(activity).clickMenuItem(R.id.action_save);
        // Saving the search while logged out asks for login first.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        logIn();
        RecordingCache recordings = RecordingCache.getInstance(activity);
        recordings.refresh();
        // The recording cache must be loaded before recording a row, so that containsId below
        // reflects the server.
        waitUntil(() -> recordings.getRecordings() != null);
        View row = clickRow(list, 0);
        Broadcast first = (Broadcast)
                ((BaseListAdapter) list.getAdapter()).getItems().get(0);
        // The row's action button records the first broadcast, which then shows up in the
        // recording cache by id.
        row.findViewById(R.id.action).performClick();
        waitUntil(() -> recordings.containsId(first.getId()));

        RecordingAssistantCache assistants = RecordingAssistantCache.getInstance(activity);
        assistants.refresh();
        waitUntil(() -> assistants.getAssistants() != null);
        shadowOf(activity).clickMenuItem(R.id.action_save);
        // Once logged in, saving creates an assistant whose uid is the query "Tatort".
        waitUntil(() -> assistants.indexOfUid("Tatort") >= 0);
    }

    @Test
    public void collectionSearchListsMatchingRecordingsOfThatCollection() throws Exception {
        startServer();
        logIn();
        RecordingApi recordings = ApiClient.getInstance(RuntimeEnvironment.getApplication()).getRetrofit()
                .create(RecordingApi.class);
        recordings.createBroadcastRecording(1020).execute();
        recordings.createBroadcastRecording(1021).execute();
        // A status search for collection 1, limited to recordings marked archived or recorded.
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, SearchActivity.createStatusIntent(
                RuntimeEnvironment.getApplication(), 1, new String[] {"archived", "recorded"})).setup().get();
        ((EditText) activity.findViewById(R.id.search_input)).setText("Büro");
        RecyclerView list = activity.findViewById(R.id.search_results_view);
        ViewFlipper flipper = activity.findViewById(R.id.view_search);
        // Of the two recordings made above, exactly one matches "Büro".
        waitUntil(() -> flipper.getDisplayedChild() == 1 && list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void failedSearchShowsTheNetworkError() throws Exception {
        startServer();
        SearchActivity activity = open();
        // The server is stopped after the suggestions have loaded, so only the submitted search
        // fails.
        stopServer();
        EditText input = activity.findViewById(R.id.search_input);
        input.setText("Tatort");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.error_network), ShadowToast.getTextOfLatestToast());
    }
}
