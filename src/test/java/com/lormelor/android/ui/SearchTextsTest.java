/*
 * Tests the saved search-texts section in MainActivity and the two screens that list a search
 * text's broadcasts. Logged out, the section shows its login page. Logged in, a text is added
 * through a dialog, opened in BroadcastsListSimpleActivity and deleted with a long press and
 * confirm. The last test creates a text through the API and checks the titles in
 * BroadcastsGridSimpleActivity.
 */
package com.lormelor.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import adapters.BaseListAdapter;

import app.api.ApiClient;
import app.api.SearchTextApi;

import com.lormelor.android.AppTestCase;
import com.lormelor.android.R;
import com.lormelor.android.models.Broadcast;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class SearchTextsTest extends AppTestCase {

    @Test
    public void loggedOutShowsLoginPage() throws Exception {
        startServer();
        MainActivity main = openSection(MainActivity.Section.SEARCH_TEXTS);
        // Flipper child 3 is the page shown to logged-out users.
        assertEquals(3, ((ViewFlipper) main.findViewById(R.id.flipper)).getDisplayedChild());
    }

    @Test
    public void addOpenAndDeleteASearchText() throws Exception {
        startServer();
        logIn();
        MainActivity main = openSection(MainActivity.Section.SEARCH_TEXTS);
        ViewFlipper flipper = main.findViewById(R.id.flipper);
        // Logged in with no saved texts, the flipper settles on child 4.
        waitUntil(() -> flipper.getDisplayedChild() == 4);

        main.findViewById(R.id.btnSearchTextAddOffline).performClick();
        // Runs the queued fragment transaction, so the add dialog fragment and its dialog exist
        // before they are looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("search_texts_add")).getDialog();
        ((EditText) dialog.findViewById(R.id.input)).setText("Krimi");
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RecyclerView list = main.findViewById(R.id.recycler);
        // The dialog closes and the flipper switches to the list page (child 1), showing the
        // single new text.
        waitUntil(() -> !dialog.isShowing() && flipper.getDisplayedChild() == 1 && list.getAdapter().getItemCount() == 1);

        // Tapping the text opens a screen of matching broadcasts, which is built here to check
        // that the server returns any.
        clickRow(list, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(BroadcastsListSimpleActivity.class.getName(), open.getComponent().getClassName());
        BroadcastsListSimpleActivity broadcasts = Robolectric.buildActivity(BroadcastsListSimpleActivity.class, open).setup().get();
        RecyclerView found = broadcasts.findViewById(R.id.recycler_view);
        waitUntil(() -> found.getAdapter().getItemCount() > 0);

        // A long press asks for confirmation, and the positive button deletes the text.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitUntil(() -> list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void oldGridShowsASavedSearchTextsBroadcasts() throws Exception {
        startServer();
        logIn();
        SearchTextApi api = ApiClient.getInstance(RuntimeEnvironment.getApplication()).getRetrofit().create(SearchTextApi.class);
        api.createSearchText("Tatort").execute();
        // The text just created is taken as the first one the server lists, which holds because
        // the user had none before.
        int id = api.getSearchTexts().execute().body().getSearchTexts().get(0).getId();
        BroadcastsGridSimpleActivity grid = Robolectric.buildActivity(BroadcastsGridSimpleActivity.class,
                BroadcastsGridSimpleActivity.createIntent(RuntimeEnvironment.getApplication(), "Tatort",
                        BroadcastsListSimpleActivity.SimpleListType.SEARCH_TEXT, id)).setup().get();
        RecyclerView found = grid.findViewById(R.id.recycler_view);
        waitUntil(() -> found.getAdapter().getItemCount() > 0);
        for (Object row : ((BaseListAdapter) found.getAdapter()).getItems()) {
            // Null entries in the adapter's items are skipped; every broadcast shown must have
            // "Tatort" in its title.
            if (row != null) assertTrue(((Broadcast) row).getTitle().contains("Tatort"));
        }
    }
}
