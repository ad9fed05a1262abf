/*
 * Covers the comment, gallery and description screens for one broadcast id. Each screen is built
 * from its own createIntent and awaited through its flipper, and its content is compared with what
 * the API returns.
 */
package com.lormelor.android.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.api.ApiClient;
import app.api.BroadcastDetailApi;

import com.lormelor.android.AppTestCase;
import com.lormelor.android.R;
import com.lormelor.android.models.Broadcast;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class BroadcastExtrasTest extends AppTestCase {
    private static final int TATORT = 1061;

    @Test
    public void commentIsPostedAndListed() throws Exception {
        startServer();
        logIn();
        CommentsActivity activity = Robolectric.buildActivity(CommentsActivity.class,
                CommentsActivity.createIntent(RuntimeEnvironment.getApplication(), TATORT)).setup().get();
        ViewFlipper flipper = activity.findViewById(R.id.vFlipper);
        // The input is filled only once the flipper reaches child 3, after the comments load has
        // finished.
        waitUntil(() -> flipper.getDisplayedChild() == 3);

        ((EditText) activity.findViewById(R.id.commentInput)).setText("Spannend!");
        activity.findViewById(R.id.addButton).performClick();
        RecyclerView list = activity.findViewById(R.id.commentsRecycler);
        // Posting must add exactly one row and set RESULT_OK on the activity. The server must
        // return the typed text as its first comment.
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Spannend!", ApiClient.getInstance(activity).getRetrofit().create(BroadcastDetailApi.class)
                .getComments(TATORT).execute().body().getComments().get(0).getText());
    }

    @Test
    public void galleryPagesTheImagesAndDescriptionShowsTheTexts() throws Exception {
        startServer();
        BroadcastGalleryActivity gallery = Robolectric.buildActivity(BroadcastGalleryActivity.class,
                BroadcastGalleryActivity.createIntent(RuntimeEnvironment.getApplication(), TATORT, "Tatort")).setup().get();
        ViewFlipper flipper = gallery.findViewById(R.id.gallery_flipper);
        waitUntil(() -> flipper.getDisplayedChild() == 1);
        // The gallery pager is expected to hold three pages once flipper child 1 shows.
        assertEquals(3, ((ViewPager) gallery.findViewById(R.id.gallery_pager)).getAdapter().getCount());

        // The description screen takes a whole Broadcast, so it is fetched from the API first
        // instead of being built by hand.
        Broadcast broadcast = ApiClient.getInstance(gallery).getRetrofit().create(BroadcastDetailApi.class)
                .getBroadcast(TATORT).execute().body().getBroadcast();
        BroadcastDetailDescriptionActivity description = Robolectric.buildActivity(BroadcastDetailDescriptionActivity.class,
                BroadcastDetailDescriptionActivity.createIntent(RuntimeEnvironment.getApplication(), broadcast)).setup().get();
        TextView longText = description.findViewById(R.id.long_text);
        assertEquals(View.VISIBLE, longText.getVisibility());
        assertEquals("Die Kommissare ermitteln am Hafen.", longText.getText().toString());
    }
}
