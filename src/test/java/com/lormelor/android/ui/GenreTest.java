/*
 * Checks the genre section. The collection starts with 5 rows; clicking row 0 expands that group
 * in place to 9 rows, and the genre at row 2 opens BroadcastsListHeaderActivity with type GENRE,
 * title "Action" and assistant uid "11". Clicking row 0 again collapses the list back to 5 rows.
 */
package com.lormelor.android.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.lormelor.android.AppTestCase;
import com.lormelor.android.R;
import com.lormelor.android.models.CompactAssistant;

import org.junit.Test;

public class GenreTest extends AppTestCase {

    @Test
    public void groupOpensToItsGenresAndAGenreOpensItsList() throws Exception {
        startServer();
        MainActivity main = openSection(MainActivity.Section.GENRES);
        RecyclerView list = main.findViewById(R.id.list_genre_collection);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);

        clickRow(list, 0);
        // 9 rows means the group at row 0 now shows 4 genres beneath it.
        assertEquals(9, list.getAdapter().getItemCount());
        clickRow(list, 2);
        Intent genre = shadowOf(main).getNextStartedActivity();
        assertEquals(BroadcastsListHeaderActivity.HeaderListType.GENRE, genre.getSerializableExtra("Type"));
        assertEquals("Action", genre.getStringExtra("Title"));
        assertEquals("11", ((CompactAssistant) genre.getSerializableExtra("Assistant")).getUid());

        clickRow(list, 0);
        assertEquals(5, list.getAdapter().getItemCount());
    }
}
