/*
 * Checks that a logged-in user who picks one assistant in OnboardingAssistantActivity has exactly
 * that choice posted. The test waits for three assistants and lays the list out so rows exist. It
 * clicks the first row and checks that the check icon follows the bound position rather than the
 * reused view. It confirms the submit dialog, then reads the user's assistants back from the
 * server.
 */
package com.lormelor.android.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiClient;
import app.api.RecordingAssistantApi;

import com.lormelor.android.AppTestCase;
import com.lormelor.android.R;
import com.lormelor.android.models.CompactAssistant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class OnboardingAssistantActivityTest extends AppTestCase {

    @Test
    public void chosenAssistantsArePosted() throws Exception {
        startServer();
        logIn();
        OnboardingAssistantActivity activity = Robolectric.buildActivity(OnboardingAssistantActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.assistants_recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        // Measuring and laying out in an explicit 1000 by 2000 area makes the RecyclerView create
        // and bind view holders. Without that, findViewHolderForAdapterPosition(0) would return
        // null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        first.itemView.performClick();
        // A row scrolled away and bound to another assistant shows that one's choice.
        list.getAdapter().onBindViewHolder(first, 1);
        assertEquals(View.GONE, first.itemView.findViewById(R.id.checkicon).getVisibility());
        list.getAdapter().onBindViewHolder(first, 0);
        assertEquals(View.VISIBLE, first.itemView.findViewById(R.id.checkicon).getVisibility());

        activity.findViewById(R.id.assistant_select_submit).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button confirms the submission. Idling the looper runs the posted work
        // before the test waits for the activity to finish.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitUntil(activity::isFinishing);

        List<CompactAssistant> assistants = ApiClient.getInstance(activity).getRetrofit().create(RecordingAssistantApi.class)
                .getCompactAssistants().execute().body().getRecordingAssistants();
        // Only the first assistant, uid "1", is stored, matching the single row that was clicked.
        assertEquals(1, assistants.size());
        assertEquals("1", assistants.get(0).getUid());
    }
}
