/*
 * Robolectric tests for two channel day guides, the newer BroadcastListGuideActivity and the older
 * BroadcastsGuideActivity. Each test starts the test server, builds the guide for one channel,
 * then polls with waitUntil until a ViewFlipper shows the list child and the adapter holds rows.
 * The rows are a mixed list: String entries are section headers and Broadcast entries are the
 * programmes under them. Choosing another day, through onDateSet or the date picker dialog, loads
 * that day and stores a day offset in the shared DayOffsetPreferences, which the @After method
 * sets back to 0.
 */
package com.lormelor.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.BaseListAdapter;

import util.DayOffsetPreferences;

import com.lormelor.android.AppTestCase;
import com.lormelor.android.R;
import com.lormelor.android.models.Broadcast;
import com.lormelor.android.models.Channel;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ChannelDayGuideTest extends AppTestCase {

    /**
     * Runs after every test. Without it, the offset of 1 written by the picker test would carry
     * into later tests and shift which day they load.
     */
    @After
    public void today() {
        DayOffsetPreferences.getInstance().setDayOffset(0);
    }

    /**
     * Copies the adapter's items into a new list, so assertions work on a snapshot rather than the
     * live adapter data. The cast assumes the list's adapter is a BaseListAdapter.
     */
    private static List<Object> rows(BroadcastListGuideActivity activity) {
        RecyclerView list = activity.findViewById(R.id.broadcast_list);
        return new ArrayList<Object>(((BaseListAdapter) list.getAdapter()).getItems());
    }

    @Test
    public void showsTheChannelsDayInSlotsAndAnotherDayFromThePicker() throws Exception {
        startServer();
        BroadcastListGuideActivity activity = Robolectric.buildActivity(BroadcastListGuideActivity.class,
                BroadcastListGuideActivity.createIntent(RuntimeEnvironment.getApplication(), new Channel(1).withName("Das Erste")))
                .setup().get();
        ViewFlipper state = activity.findViewById(R.id.fragment_status_wrapper);
        // In this layout child 0 of the status wrapper is the list and child 1 is the error view.
        // Waiting for rows as well as the child covers the asynchronous load.
        waitUntil(() -> state.getDisplayedChild() == 0 && !rows(activity).isEmpty());

        List<Object> rows = rows(activity);
        // The list must open with a section header, not with a broadcast.
        assertTrue(rows.get(0) instanceof String);
        List<Object> headers = new ArrayList<>();
        for (Object row : rows) if (row instanceof String) headers.add(row);
        List<String> slots = List.of("Nachts", "Morgens", "Nachmittags", "Abends");
        // Every header must be one of the four day slots, and the afternoon and evening slots must
        // both be present. The earlier slots may be missing.
        assertTrue(slots.containsAll(headers) && headers.contains("Nachmittags") && headers.contains("Abends"));
        // Consecutive headers must follow slot order. For example, "Morgens" (index 1) before
        // "Abends" (index 3) passes. A repeated header fails, because equal indexes are not less.
        for (int i = 1; i < headers.size(); i++) {
            assertTrue(slots.indexOf(headers.get(i - 1)) < slots.indexOf(headers.get(i)));
        }
        // Defaults to the last row. The loop then keeps the last broadcast that started before now
        // and ends after now, so target ends up as the currently running programme when there is
        // one.
        int target = rows.size() - 1;
        Date now = new Date();
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) instanceof Broadcast && ((Broadcast) rows.get(i)).getStartsAt().before(now)
                    && ((Broadcast) rows.get(i)).getEndsAt().after(now)) {
                target = i;
            }
        }
        // As the screen laid the list out.
        RecyclerView list = activity.findViewById(R.id.broadcast_list);
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        // The target row must lie within the visible range. The list must also have scrolled past
        // row 0, unless the target is row 0 or 1.
        assertTrue(layout.findFirstVisibleItemPosition() <= target && target <= layout.findLastVisibleItemPosition());
        assertTrue(layout.findFirstVisibleItemPosition() > 0 || target < 2);

        // Only the day of month is compared, in the default time zone.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        for (Object row : rows) {
            if (row instanceof Broadcast) {
                Calendar start = Calendar.getInstance();
                start.setTime(((Broadcast) row).getStartsAt());
                assertEquals(today, start.get(Calendar.DAY_OF_MONTH));
            }
        }

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // Calls the activity's date callback directly with tomorrow's date, skipping the dialog,
        // which is why the dialog argument is null. Calendar.MONTH is zero-based, as DatePicker's
        // month is.
        activity.onDateSet(null, tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        // Row 1 is checked because row 0 is a header. The wait ends once the first broadcast
        // starts on tomorrow's day of month.
        waitUntil(() -> !rows(activity).isEmpty() && rows(activity).get(1) instanceof Broadcast
                && dayOf((Broadcast) rows(activity).get(1)) == tomorrow.get(Calendar.DAY_OF_MONTH));
        // Tomorrow is stored as an offset of one day from today.
        assertEquals(1, DayOffsetPreferences.getInstance().getDayOffset());
    }

    @Test
    public void failedLoadShowsRetryAndRetryLoadsTheDay() throws Exception {
        startServer();
        // Stopping the server straight after starting it makes the first load fail, so the wrapper
        // switches to child 1, the error view.
        stopServer();
        BroadcastListGuideActivity activity = Robolectric.buildActivity(BroadcastListGuideActivity.class,
                BroadcastListGuideActivity.createIntent(RuntimeEnvironment.getApplication(), new Channel(2).withName("ZDF")))
                .setup().get();
        ViewFlipper state = activity.findViewById(R.id.fragment_status_wrapper);
        waitUntil(() -> state.getDisplayedChild() == 1);

        // The server must be back before retry is clicked, or the second load would fail too.
        restartServer();
        activity.findViewById(R.id.fragment_retry).performClick();
        waitUntil(() -> state.getDisplayedChild() == 0 && !rows(activity).isEmpty());
    }

    private static BroadcastsGuideActivity openOldGuide() {
        return Robolectric.buildActivity(BroadcastsGuideActivity.class,
                BroadcastsGuideActivity.createIntent(RuntimeEnvironment.getApplication(), new Channel(1).withName("Das Erste")))
                .setup().get();
    }

    /**
     * Reads the guide's adapter field directly rather than going through a RecyclerView.
     */
    private static List<Object> oldGuideRows(BroadcastsGuideActivity activity) {
        return new ArrayList<Object>(activity.adapter.getItems());
    }

    @Test
    public void oldGuideShowsTheDayUnderSectionsLoadsAnotherDayAndOpensATile() throws Exception {
        startServer();
        BroadcastsGuideActivity activity = openOldGuide();
        ViewFlipper state = activity.findViewById(R.id.view_flipper);
        // In the older layout the list is child 1 of view_flipper, and child 2 is the connection
        // error shown in the retry test.
        waitUntil(() -> state.getDisplayedChild() == 1 && !oldGuideRows(activity).isEmpty());
        // The older guide lists sections from evening back to morning. Starting last at -1, each
        // header's index must exceed the previous one, so the order Abends, Nachmittags,
        // Vormittags passes and any repeat fails.
        List<String> sections = List.of("Abends", "Nachmittags", "Vormittags");
        List<Object> rows = oldGuideRows(activity);
        assertEquals("Abends", rows.get(0));
        int last = -1;
        for (Object row : rows) {
            if (row instanceof String) {
                assertTrue(sections.indexOf(row) > last);
                last = sections.indexOf(row);
            } else {
                assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), dayOf((Broadcast) row));
            }
        }

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        shadowOf(activity).clickMenuItem(R.id.date_select);
        // The date menu item must open a DatePickerDialog as the latest dialog. Confirming it with
        // tomorrow's date triggers the reload.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> state.getDisplayedChild() == 1 && oldGuideRows(activity).size() > 1
                && dayOf((Broadcast) oldGuideRows(activity).get(1)) == tomorrow.get(Calendar.DAY_OF_MONTH));

        // Row 1 is the first broadcast under the first header. Clicking it must start
        // BroadcastDetailActivity.
        clickRow(activity.findViewById(R.id.recycler_view), 1);
        assertEquals(BroadcastDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void oldGuideRetriesAfterAFailedLoad() throws Exception {
        startServer();
        stopServer();
        BroadcastsGuideActivity activity = openOldGuide();
        ViewFlipper state = activity.findViewById(R.id.view_flipper);
        waitUntil(() -> state.getDisplayedChild() == 2);

        restartServer();
        activity.findViewById(R.id.bt_connection_retry).performClick();
        waitUntil(() -> state.getDisplayedChild() == 1 && !oldGuideRows(activity).isEmpty());
    }

    /**
     * Returns the day of month on which the broadcast starts, in the default time zone, for
     * comparison with today or tomorrow.
     */
    private static int dayOf(Broadcast broadcast) {
        Calendar start = Calendar.getInstance();
        start.setTime(broadcast.getStartsAt());
        return start.get(Calendar.DAY_OF_MONTH);
    }
}
