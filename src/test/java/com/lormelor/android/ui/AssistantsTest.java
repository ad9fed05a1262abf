/*
 * Tests the assistants section of MainActivity and the screens opened from it. These cover the
 * collection grid, naming a new compilation in a dialog, assistant settings, deleting an assistant
 * and reordering collections by drag. Preconditions are created through the API (an assistant, a
 * running recording) before the UI is opened, and every result is checked by querying the same API
 * again. The grid helpers skip the item whose id is -2, so an adapter position and a position
 * among collections can differ and are translated with indexOf.
 */
package com.lormelor.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import adapters.BaseListAdapter;

import app.api.ApiClient;
import app.api.RecordingApi;
import app.api.RecordingAssistantApi;
import app.api.RecordingCollectionApi;
import app.api.RecordingCompilationApi;
import app.cache.RecordingCache;

import com.lormelor.android.AppTestCase;
import com.lormelor.android.R;
import com.lormelor.android.models.RecordingCollection;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AssistantsTest extends AppTestCase {

    /**
     * This is a blocking execute() on the calling thread. It reads the server's count only at the
     * moment of the call, so callers wait for asynchronous saves before using it.
     */
    private static int compilations(MainActivity main) throws Exception {
        return ApiClient.getInstance(main).getRetrofit().create(RecordingCompilationApi.class)
                .getCompilations().execute().body().getCompilations().size();
    }

    private static void addCompilation(MainActivity main, RecyclerView grid, String name) {
        // The grid's last row is treated as the entry that opens the naming dialog. The dialog is
        // then taken as the latest shown dialog, so no other dialog may open in between.
        clickRow(grid, grid.getAdapter().getItemCount() - 1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input_name)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the positive click. That way, whether the
        // dialog is still showing or dismissed is settled before the caller looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The grid's collections, without the running-recordings tile that shows while one runs. */
    private static List<RecordingCollection> collections(RecyclerView grid) {
        // Every adapter item is cast to RecordingCollection, so an item of any other type in the
        // adapter would make this throw ClassCastException.
        List<RecordingCollection> list = new ArrayList<>();
        for (Object item : ((BaseListAdapter) grid.getAdapter()).getItems()) {
            if (((RecordingCollection) item).getId() != -2) list.add((RecordingCollection) item);
        }
        return list;
    }

    @Test
    public void collectionsNeedLogin() throws Exception {
        startServer();
        MainActivity main = openSection(MainActivity.Section.ASSISTANTS);
        // With no logIn before opening, the flipper is expected to settle on child 3.
        assertEquals(3, ((ViewFlipper) main.findViewById(R.id.view_flipper)).getDisplayedChild());
    }

    @Test
    public void addsACompilationRefusingAnEmptyNameAndOpensACollection() throws Exception {
        startServer();
        logIn();
        // One assistant is created for series "1" before the screen opens, so the grid has
        // collections to load. The test then expects three of them.
        ApiClient.getInstance(RuntimeEnvironment.getApplication()).getRetrofit()
                .create(RecordingAssistantApi.class).createAssistantBySeries("1").execute();
        MainActivity main = openSection(MainActivity.Section.ASSISTANTS);
        RecyclerView grid = main.findViewById(R.id.recycler_view);
        waitUntil(() -> ((ViewFlipper) main.findViewById(R.id.view_flipper)).getDisplayedChild() == 1);
        assertEquals(3, collections(grid).size());

        // An empty name must leave the dialog showing with an error set on the input, and
        // compilations() must stay at 0, so nothing reached the server.
        addCompilation(main, grid, "");
        AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(refused.isShowing() && ((EditText) refused.findViewById(R.id.input_name)).getError() != null);
        assertEquals(0, compilations(main));
        addCompilation(main, grid, "Meine Krimis");
        // The new compilation appears in the grid asynchronously. The grid is polled for four
        // collections before the server count is checked.
        waitUntil(() -> collections(grid).size() == 4);
        assertEquals(1, compilations(main));

        // Collection 1 is mapped back to its adapter position with indexOf before clicking. If the
        // -2 tile sat at position 0, for example, collection 1 would be at adapter position 2.
        clickRow(grid, ((BaseListAdapter) grid.getAdapter()).getItems().indexOf(collections(grid).get(1)));
        Intent detail = shadowOf(main).getNextStartedActivity();
        RecordingCollection collection = (RecordingCollection) detail.getSerializableExtra("RecordingCollection");
        assertEquals("Tatort", collection.getTitle());
        // Robolectric only records the started intent. It is therefore passed into a freshly built
        // AssistantDetailActivity to check the two pages of its pager.
        AssistantDetailActivity activity = Robolectric.buildActivity(AssistantDetailActivity.class, detail).setup().get();
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
    }

    @Test
    public void assistantSettingsAreSavedAndTheAssistantDeleted() throws Exception {
        startServer();
        logIn();
        RecordingAssistantApi api = ApiClient.getInstance(RuntimeEnvironment.getApplication()).getRetrofit()
                .create(RecordingAssistantApi.class);
        // The id from the create response is used both to open the settings screen and to query
        // the assistant afterwards.
        int id = api.createAssistantBySeries("2").execute().body().getCompactAssistant().getId();
        AssistantSettingsActivity settings = Robolectric.buildActivity(AssistantSettingsActivity.class,
                AssistantSettingsActivity.createIntent(RuntimeEnvironment.getApplication(), id)).setup().get();
        SwitchCompat notifications = settings.findViewById(R.id.notifications);
        // The test waits for flipper child 0 and a checked switch before unchecking. Otherwise the
        // loaded value could arrive later and overwrite the change.
        waitUntil(() -> ((ViewFlipper) settings.findViewById(R.id.flipper)).getDisplayedChild() == 0 && notifications.isChecked());
        notifications.setChecked(false);
        settings.findViewById(R.id.save).performClick();
        waitUntil(settings::isFinishing);
        assertTrue(!api.getAssistant(id).execute().body().getRecordingAssistant().isNotificationsEnabled());

        // If no collection is titled "Die Küstenwache", collection stays null and the detail
        // intent is built with null. If several match, the last one wins.
        RecordingCollection collection = null;
        for (RecordingCollection c : ApiClient.getInstance(settings).getRetrofit().create(RecordingCollectionApi.class)
                .getRecordingCollections().execute().body().getRecordingCollections()) {
            if ("Die Küstenwache".equals(c.getTitle())) collection = c;
        }
        AssistantDetailActivity detail = Robolectric.buildActivity(AssistantDetailActivity.class,
                AssistantDetailActivity.createIntent(RuntimeEnvironment.getApplication(), collection)).setup().get();
        // The delete menu item opens a confirmation dialog. The positive click plus a looper idle
        // runs the deletion, after which the server is expected to answer 404 for the id.
        shadowOf(detail).clickMenuItem(R.id.action_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitUntil(() -> detail.isFinishing());
        assertEquals(404, api.getAssistant(id).execute().code());
    }

    @Test
    public void draggingACollectionSendsTheNewOrder() throws Exception {
        startServer();
        logIn();
        ApiClient api = ApiClient.getInstance(RuntimeEnvironment.getApplication());
        api.getRetrofit().create(RecordingAssistantApi.class).createAssistantByGenre("31").execute();
        // A running recording puts its tile first; it is no collection to order.
        api.getRetrofit().create(RecordingApi.class).createBroadcastRecording(runningBroadcast()).execute();
        // The cache is refreshed and awaited until it reports a running recording, so MainActivity
        // is opened only once that state is known.
        RecordingCache.getInstance(RuntimeEnvironment.getApplication()).refresh();
        waitUntil(() -> RecordingCache.getInstance(RuntimeEnvironment.getApplication()).isAnyRunning());
        MainActivity main = openSection(MainActivity.Section.ASSISTANTS);
        RecyclerView grid = main.findViewById(R.id.recycler_view);
        waitUntil(() -> ((ViewFlipper) main.findViewById(R.id.view_flipper)).getDisplayedChild() == 1);
        // first and second are the ids of the first two real collections. After the drag, the
        // server order is expected to list them swapped.
        int first = collections(grid).get(0).getId(), second = collections(grid).get(1).getId();
        int from = ((BaseListAdapter) grid.getAdapter()).getItems().indexOf(collections(grid).get(0));
        clickRow(grid, from);

        // The ItemTouchHelper attached to the grid keeps its callback in the private field
        // "mCallback", read here by reflection. If no ItemTouchHelper decoration is found, drag
        // stays null and the onMove call throws NullPointerException.
        ItemTouchHelper.Callback drag = null;
        for (int i = 0; i < grid.getItemDecorationCount(); i++) {
            if (grid.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
                field.setAccessible(true);
                drag = (ItemTouchHelper.Callback) field.get(grid.getItemDecorationAt(i));
            }
        }
        // onMove from position from to from + 1 moves the first collection one place down, and
        // clearView ends the drag. The test then polls the server until second is listed first.
        drag.onMove(grid, grid.findViewHolderForAdapterPosition(from), grid.findViewHolderForAdapterPosition(from + 1));
        drag.clearView(grid, grid.findViewHolderForAdapterPosition(from + 1));
        waitUntil(() -> order(api).get(0).getId() == second);
        assertEquals(first, order(api).get(1).getId());
    }

    /**
     * The IOException from the blocking call is wrapped in an unchecked exception so this helper
     * can be called inside waitUntil lambdas.
     */
    private static List<RecordingCollection> order(ApiClient api) {
        try {
            return api.getRetrofit().create(RecordingCollectionApi.class).getRecordingCollections().execute().body()
                    .getRecordingCollections();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
