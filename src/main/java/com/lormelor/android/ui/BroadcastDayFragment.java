/*
 * Shows one day of broadcasts split into night, morning, afternoon and evening sections, each
 * headed by a label string in the adapter. loadNextPage requests every broadcast at once and
 * resets the adapter, scroll target and positions. onResponse keeps only broadcasts whose Berlin
 * start time falls on the chosen day of month and sorts them into sections by start hour. It also
 * records section boundaries in positions and picks a row to scroll to. The divider decoration
 * installed in onViewCreated reads positions to leave out bottom dividers at those boundaries. On
 * extra-large landscape screens the broadcast at the scroll target is also opened in the side
 * panel.
 */
package com.lormelor.android.ui;

import android.content.res.Configuration;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.ItemClickListener;
import adapters.RecordingTileAdapter;

import app.events.AssistantsChangeEvent;
import app.events.RecordingsChangeEvent;

import com.squareup.otto.Subscribe;

import app.cache.RecordingAssistantCache;

import app.ui2.DividerItemDecoration;

import util.ApiErrorHandler;

import com.lormelor.android.App;
import com.lormelor.android.R;
import com.lormelor.android.models.Broadcast;
import com.lormelor.android.models.CompactAssistant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BroadcastDayFragment extends RecordingListFragment implements ItemClickListener, Callback<Broadcast.Collection> {
    /**
     * Maps each section label to an inclusive pair of first and last hour, filled in
     * onViewCreated. LinkedHashMap keeps insertion order, so sections appear night, morning,
     * afternoon, evening, and hours 0 to 23 each fall in exactly one pair.
     */
    private LinkedHashMap<String, List<Integer>> timeSlots = new LinkedHashMap<>();
    protected RecordingTileAdapter adapter;
    private Call call;
    /**
     * Only its DAY_OF_MONTH is compared with each broadcast's start, so its month and year play no
     * part in the filter.
     */
    private Calendar date;
    /**
     * Row that onResponse scrolls to; -1 means none has been chosen yet.
     */
    private int scrollTarget = -1;
    // Adapter positions that end a time slot; no divider is drawn below them.
    ArrayList<Integer> positions;

    private void onRetryClicked(View v) {
        refresh();
    }

    /**
     * onViewCreated reads both arguments without a null check, so the fragment must be built
     * through this method.
     */
    public static BroadcastDayFragment newInstance(Calendar date, CompactAssistant assistant) {
        BroadcastDayFragment fragment = new BroadcastDayFragment();
        Bundle args = new Bundle();
        args.putSerializable("Date", date);
        args.putSerializable("Assistant", assistant);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Subscribe
    public void onRecordingsChange(RecordingsChangeEvent event) {
        if(assistant != null && optionsMenu != null) {
            // The toggle reads unsave when the assistant's uid is in RecordingAssistantCache, and
            // save otherwise.
            optionsMenu.findItem(R.id.option_toggle).setTitle(getString(RecordingAssistantCache.getInstance(context).indexOfUid(assistant.getUid()) >= 0 ? R.string.unsave_assistant :R.string.save_assistant));
        }
        if (assistant != null && selectedBroadcast != null) {
            for (int i = 0; i < adapter.getItems().size(); ++i) {
                // adapter mixes String section headers with Broadcast rows, so headers are skipped
                // before ids are compared; the first matching row is refreshed.
                if(adapter.getItems().get(i) instanceof Broadcast) {
                    if (((Broadcast) adapter.getItems().get(i)).getId() == selectedBroadcast.getId()) {
                        adapter.notifyItemChanged(i);
                        break;
                    }
                }
            }
        }
        // Every row is then rebound anyway, so recording state shown on other rows updates too.
        adapter.notifyDataSetChanged();
    }

    @Override
    @Subscribe
    public void onAssistantsChange(AssistantsChangeEvent event) {
        if(assistant != null) {
            optionsMenu.findItem(R.id.option_toggle).setTitle(getString(RecordingAssistantCache.getInstance(context).indexOfUid(assistant.getUid()) >= 0 ? R.string.unsave_assistant :R.string.save_assistant));
        }
    }

    @Override
    public void loadNextPage() {
        // The request carries no date; the day is picked out of the response in onResponse. The
        // flipper's fourth child stays up until onResponse switches to child 0.
        adapter.clearItems();
        scrollTarget = -1;
        stateFlipper.setDisplayedChild(3);
        call = callProvider.createPageCall(0, 0, null);
        call.enqueue(this);
        // A new list is made for each load so onResponse builds it from empty; the decoration
        // always reads the current list.
        positions = new ArrayList<>();
    }

    public void setDate(Calendar date) {
        this.date = date;
        // Switching days keeps the fragment and starts a fresh load.
        loadNextPage();
    }

    @Override
    public void onResponse(Call call, Response response) {
        stateFlipper.setDisplayedChild(0);
        if (response.isSuccessful()) {
            for (Map.Entry<String, List<Integer>> entry: timeSlots.entrySet()) {
                String key = entry.getKey();
                List<Integer> value = entry.getValue();
                ArrayList<Broadcast> broadcasts = new ArrayList<>();
                // positions grows newest-first: index 0 becomes the row of this section's first
                // broadcast, one below its header. Example: an empty list gives 1 (header at 0);
                // three night broadcasts raise it to 4, so morning pushes 5, leaving [5, 4].
                positions.add(0, positions.isEmpty() ? 1 : positions.get(0) + 1);
                Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Europe/Berlin"));
                for (Broadcast broadcast: ((Broadcast.Collection) response.body()).getBroadcasts()) {
                    calendar.setTime(broadcast.getStartsAt());
                    // Both hour bounds are inclusive, so a 06:45 start goes to night (0–6) and a
                    // 07:00 start to morning.
                    if (calendar.get(Calendar.DAY_OF_MONTH) == date.get(Calendar.DAY_OF_MONTH) &&
                            value.get(0) <= calendar.get(Calendar.HOUR_OF_DAY) &&
                            value.get(1) >= calendar.get(Calendar.HOUR_OF_DAY)) {
                        broadcasts.add(broadcast);
                        // A broadcast airing now becomes the target at its own row; a later match
                        // can replace it.
                        if (Calendar.getInstance(TimeZone.getTimeZone("Europe/Berlin")).getTime().after(broadcast.getStartsAt()) &&
                                Calendar.getInstance(TimeZone.getTimeZone("Europe/Berlin")).getTime().before(broadcast.getEndsAt())) {
                            scrollTarget = positions.get(0);
                        }
                        // When the shown day is not the device's current day of month, the first
                        // evening broadcast sets the target to the evening header, one row above
                        // it.
                        if (Calendar.getInstance().get(Calendar.DAY_OF_MONTH) != date.get(Calendar.DAY_OF_MONTH) && (broadcasts.size() == 1 && value.get(0) >= 20)) {
                            scrollTarget = positions.get(0) - 1;
                        }
                        // Keeps index 0 on the row the next matching broadcast will take.
                        positions.set(0, positions.get(0) + 1);
                    }
                }

                if (!broadcasts.isEmpty()) {
                    adapter.addItem(key);
                    adapter.addItems(broadcasts);
                } else {
                    // An empty section gets no header, and its pushed entry is dropped again.
                    positions.remove(0);
                }
            }
            if (!positions.isEmpty()) {
                if (scrollTarget < 0) {
                    // With no other target, index 0 minus one is the day's last broadcast: for [7,
                    // 4] that is row 6.
                    scrollTarget = positions.get(0) - 1;
                }
                ((LinearLayoutManager) Objects.requireNonNull(recyclerView.getLayoutManager())).scrollToPositionWithOffset(scrollTarget, 0);
                // On extra-large landscape screens the target is clamped to the last row; if it is
                // a header string, the row below it is opened instead.
                if ((getResources().getConfiguration().screenLayout &
                        Configuration.SCREENLAYOUT_SIZE_MASK) ==
                        Configuration.SCREENLAYOUT_SIZE_XLARGE
                        &&
                        getResources().getConfiguration().orientation ==
                                Configuration.ORIENTATION_LANDSCAPE) {
                    if (scrollTarget >= adapter.getItemCount()) {
                        scrollTarget = adapter.getItemCount() - 1;
                    }
                    Object firstBroadcast = adapter.getItems().get(scrollTarget);
                    if (!(firstBroadcast instanceof Broadcast)) {
                        firstBroadcast = adapter.getItems().get(scrollTarget + 1);
                    }
                    showBroadcastPanel((Broadcast) firstBroadcast);
                }

            } else {
                // No broadcast matched the day, so the flipper's third child replaces the list.
                stateFlipper.setDisplayedChild(2);
            }
        }
        else {
            ApiErrorHandler.handleErrorResponse(requireActivity().getApplication(), response);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (call != null) {
            // Cancelling keeps a late response from reaching onResponse, which touches views,
            // after destroy.
            call.cancel();
        }
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        // The base set-up (pull to refresh, which a failed load resets) runs first; the day is
        // loaded in one request below, not page by page.
        paginationEnabled = false;
        // Must come after the flag is set: the base onViewCreated loads only while
        // paginationEnabled is true.
        super.onViewCreated(v, savedInstanceState);
        setHasOptionsMenu(true);
        this.assistant = (CompactAssistant) getArguments().getSerializable("Assistant");
        this.date = (Calendar) getArguments().getSerializable("Date");

        timeSlots.put(getString(R.string.at_night), Arrays.asList(0, 6));
        timeSlots.put(getString(R.string.in_morning), Arrays.asList(7, 11));
        timeSlots.put(getString(R.string.in_afternoon), Arrays.asList(12, 19));
        timeSlots.put(getString(R.string.at_evening), Arrays.asList(20, 23));

        recyclerView = v.findViewById(R.id.broadcast_list);
        stateFlipper = v.findViewById(R.id.fragment_status_wrapper);
        retryButton = v.findViewById(R.id.fragment_retry);
        retryButton.setOnClickListener(this::onRetryClicked);
        adapter = new RecordingTileAdapter((App) context.getApplicationContext(),
                R.layout.item_broadcast_sidebar_item);
        adapter.setListener(this);

        LinearLayoutManager layoutManager =
                new LinearLayoutManager(v.getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Bottom dividers are skipped when the adapter position is 0 or a value held in positions.
        recyclerView.addItemDecoration(
                new DividerItemDecoration(requireActivity()) {
                    @Override
                    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
                        int childCount = parent.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            View child = parent.getChildAt(i);

                            if (shouldDrawTop(child, parent)) {
                                drawTopDivider(c, child, layoutManager);
                            }

                            if (shouldDrawBottom(child, parent)) {
                                // With positions [7, 4], rows 0, 4 and 7 get no bottom divider.
                                // positions already exists here because loadNextPage runs at the
                                // end of onViewCreated.
                                if (parent.getChildAdapterPosition(child) != 0 && !positions.contains(parent.getChildAdapterPosition(child))) {
                                    drawBottomDivider(c, child, layoutManager);
                                }
                            }
                        }
                    }
        });
        recyclerView.setHasFixedSize(true);
        // Replaces the adapter that the base onViewCreated installed.
        recyclerView.setAdapter(adapter);
        loadNextPage();
    }

    @Override
    public void reset() {
        // Runs from onRefresh just before loadNextPage; the flipper's second child is shown while
        // the list is empty.
        adapter.clearItems();
        stateFlipper.setDisplayedChild(1);
    }
}
