/*
 * Lists broadcasts with recordings and lets the user delete one by swiping left, with an undo
 * snackbar. A swiped row and its cache entry disappear at once, but the API delete is held in
 * pendingRequest. That delete is sent only when the next swipe happens or when onStop flushes what
 * is still waiting, so undo just restores the row and drops the request. Tapping a row's action
 * view toggles its recording: an existing one is deleted through the API; otherwise a recording is
 * created and a reminder scheduled. Bus events keep the options-menu label and row bindings in
 * step with the caches, and subclasses can skip the first load by clearing paginationEnabled.
 */
package com.lormelor.android.ui;

import app.api.ApiClient;
import app.api.RecordingApi;

import adapters.BroadcastRecordingAdapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.lormelor.android.R;
import com.lormelor.android.models.Broadcast;
import com.lormelor.android.models.CompactAssistant;
import com.lormelor.android.models.CompactRecording;
import com.lormelor.android.models.Recording;

import com.squareup.otto.Subscribe;

import app.events.AssistantsChangeEvent;
import app.events.RecordingsChangeEvent;

import app.cache.RecordingAssistantCache;
import app.cache.RecordingCache;
import app.core.ApiCallTask;
import app.core.Prefs;

import util.ApiErrorHandler;
import app.core.ReminderScheduler;

import app.ui2.DividerItemDecoration;
import app.ui2.EndlessScrollListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecordingListFragment extends BaseBroadcastListFragment {

    /**
     * Requests passed back through a swipe's onError, to be sent again by the next flush.
     */
    private List<PendingRequest> pending = new ArrayList<>();
    /**
     * Delete for the latest swipe, still undoable; the next swipe or a flush sends it.
     */
    private PendingRequest pendingRequest = null;

    /**
     * No drag directions and left swipe only; it is attached only when the Deletable argument is
     * set.
     */
    private ItemTouchHelper.SimpleCallback swipeCallback = new SwipeToDeleteCallback(0, ItemTouchHelper.LEFT);

    /**
     * The undo action restores the broadcast at its old position with its old recording. The
     * snackbar is returned so the swipe failure handlers can dismiss it.
     */
    private Snackbar createDeleteSnackbar(final Broadcast broadcast, final int position,
            CompactRecording recording) {
        final Snackbar snackbar =
                Snackbar.make(recyclerView, String.format(getResources().getString(R.string.recording_removed_message),
                        broadcast.getTitle()), Snackbar.LENGTH_LONG)
                        .setAction(R.string.undo, v -> onUndoClicked(broadcast, position, recording, v));
        snackbar.setActionTextColor(getResources().getColor(R.color.main_red));
        snackbar.getView()
                .setBackgroundColor(getResources().getColor(R.color.intro_blue));
        snackbar.show();
        return snackbar;
    }

    // Sends every delete that is still waiting, including the one that could still be undone.
    private void flushPendingDeletes() {
        // list is the same object as pending, not a copy, so the undoable request joins pending
        // and is cleared with it below.
        List<PendingRequest> list = pending;
        if (pendingRequest != null) {
            list.add(pendingRequest);
        }
        for (PendingRequest req : list) {
            // Each request runs in its own ApiCallTask. On success the Integer result is removed
            // from RecordingCache; errors are only reported, and any nextRequest is not kept.
            new ApiCallTask<>(new ApiCallTask.ApiCallListener<Integer>() {
                @Override
                public void onError(PendingRequest nextRequest) {
                    ApiErrorHandler.handleFailure(context);
                }

                @Override
                public void onSuccess(Integer result) {
                    RecordingCache.getInstance(context)
                            .removeRecording(result);
                }

                @Override
                public void onBadResponse(Response response) {
                    ApiErrorHandler.handleErrorResponse(context, response);
                }
            }).execute(req);
        }

        // After a flush nothing is left to undo.
        pendingRequest = null;
        pending.clear();
    }

    private void onUndoClicked(Broadcast broadcast, int position, CompactRecording previous,
            View v) {
        // removeRecording puts the row and recording back; clearing pendingRequest means the
        // delete is never sent.
        removeRecording(broadcast, position, previous);
        pendingRequest = null;
    }

    /**
     * A deferred delete of one broadcast's recording, using its own RecordingApi built from the
     * shared ApiClient Retrofit instance. pending starts true and is cleared by the swipe failure
     * handlers.
     */
    public static class PendingRequest {
        private RecordingApi api;
        private final int broadcastId;

        public void clearPending() {
            this.pending = false;
        }

        private boolean pending;

        public int getBroadcastId() {
            return broadcastId;
        }

        public Call createDeleteCall() {
            // Builds a new Call on each use, since a Retrofit Call can run only once.
            return api.deleteRecording(broadcastId);
        }

        public boolean isPending() {
            return pending;
        }

        PendingRequest(Context context, int broadcastId) {
            this.api = ApiClient.getInstance(context)
                    .getRetrofit()
                    .create(RecordingApi.class);
            this.broadcastId = broadcastId;
            this.pending = true;
        }
    }

    class SwipeToDeleteCallback extends ItemTouchHelper.SimpleCallback {
        private Snackbar snackbar;
        /**
         * Request from the previous swipe, sent when the next swipe happens; null when that swipe
         * was undone or there was none.
         */
        private PendingRequest lastPendingRequest = null;

        SwipeToDeleteCallback(int dragDirs, int swipeDirs) {
            super(dragDirs, swipeDirs);
        }

        private PendingRequest createRequest(final int broadcastId) {
            return new PendingRequest(context, broadcastId);
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            // Position, broadcast and the recording returned by the cache are kept, so undo or a
            // failed request can restore all of them.
            int position = viewHolder.getAbsoluteAdapterPosition();
            Broadcast broadcast = (Broadcast) broadcastAdapter.getItems()
                    .get(position);
            broadcastAdapter.removeItem(broadcast);
            final CompactRecording recording =
                    RecordingCache.getInstance(context)
                            .removeRecording(broadcast.getId());

            snackbar = createDeleteSnackbar(broadcast, position, recording);

            // The previous swipe's request moves out of pendingRequest to be sent below, and this
            // swipe's request takes its place.
            lastPendingRequest = pendingRequest;
            final PendingRequest request = createRequest(broadcast.getId());
            pendingRequest = request;

            // The new request stays open for undo; the previously queued one is sent now.
            ApiCallTask<Integer> task = new ApiCallTask<>(new ApiCallTask.ApiCallListener<Integer>() {
                @Override
                public void onError(final PendingRequest nextRequest) {
                    ApiErrorHandler.handleFailure(context);
                    // Both failure handlers restore this swipe's broadcast at its old position,
                    // dismiss its snackbar and mark its request as no longer pending.
                    removeRecording(broadcast, position, recording);
                    snackbar.dismiss();
                    request.clearPending();
                    // A request handed back is queued in pending for flushPendingDeletes.
                    if (nextRequest != null) {
                        pending.add(nextRequest);
                    }
                }

                @Override
                public void onSuccess(final Integer result) {

                }

                @Override
                public void onBadResponse(Response response) {
                    ApiErrorHandler.handleErrorResponse(getContext(), response);
                    removeRecording(broadcast, position, recording);
                    snackbar.dismiss();
                    request.clearPending();
                }
            });
            // Sends the previous swipe's request, which is null after an undo or on the first
            // swipe.
            task.execute(lastPendingRequest);
        }

        @Override
        public boolean onMove(final RecyclerView recyclerView,
                final RecyclerView.ViewHolder viewHolder,
                final RecyclerView.ViewHolder target) {
            // Rows cannot be dragged.
            return false;
        }

        @Override
        public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView,
                @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY,
                int actionState, boolean isCurrentlyActive) {
            View itemView = viewHolder.itemView;
            // A left swipe gives a negative dX, so the red rectangle spans from right + dX to the
            // right edge, covering the area the item uncovers.
            int itemHeight = itemView.getBottom() - itemView.getTop();

            Drawable background = new ShapeDrawable();
            background.setColorFilter(getResources().getColor(R.color.main_red),
                    PorterDuff.Mode.SRC);
            background.setBounds(itemView.getRight() + (int) dX, itemView.getTop(),
                    itemView.getRight(), itemView.getBottom());
            background.draw(c);

            Drawable drawable = getResources().getDrawable(R.drawable.ic_recording);

            int intrinsicHeight = drawable.getIntrinsicHeight();
            int intrinsicWidth = drawable.getIntrinsicWidth();
            // The icon is centred vertically and inset from the right by the same margin. Example:
            // a 120 px item and a 48 px icon give margin 36, so the icon spans right−84 to
            // right−36 and top+36 to top+84.
            int itemMargin = (itemHeight - intrinsicHeight) / 2;
            drawable.setBounds(
                    itemView.getRight() - itemMargin - intrinsicWidth,
                    itemView.getTop() + itemMargin,
                    itemView.getRight() - itemMargin, itemView.getTop() + itemMargin + intrinsicHeight);
            drawable.draw(c);

            // The default drawing then moves the item view by dX over the painted background.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    /**
     * Re-inserts the broadcast at position and writes the held recording back to RecordingCache;
     * undo and the swipe failure handlers use it.
     */
    private void removeRecording(final Broadcast broadcast, final int position,
            final CompactRecording recording) {
        broadcastAdapter.insertItem(position, broadcast);
        // Scrolling to the top brings a row restored at index 0 into view.
        if (position == 0) {
            recyclerView.scrollToPosition(position);
        }

        // Skipped when the swipe got no recording back from the cache.
        if (recording != null) {
            RecordingCache.getInstance(context)
                    .updateRecording(recording);
        }
    }

    public static RecordingListFragment newInstance() {
        return new RecordingListFragment();
    }

    public static RecordingListFragment newInstanceForAssistant(CompactAssistant assistant) {
        RecordingListFragment fragment = new RecordingListFragment();
        Bundle args = new Bundle();
        args.putSerializable("Assistant", assistant);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only this factory sets Deletable, so only status lists get swipe-to-delete.
     */
    public static RecordingListFragment newInstanceWithStatus(String[] queryTags) {
        RecordingListFragment fragment = new RecordingListFragment();
        Bundle args = new Bundle();
        args.putStringArray("Status", queryTags);
        args.putBoolean("Deletable", true);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are optional; newInstance() passes none, leaving queryTags and assistant
        // unset.
        if (getArguments() != null) {
            this.queryTags = getArguments().getStringArray("Status");
            this.assistant = (CompactAssistant) getArguments().getSerializable("Assistant");
        }

        broadcastAdapter = new BroadcastRecordingAdapter();
        broadcastAdapter.setListener(this);

        LinearLayoutManager layoutManager =
                new LinearLayoutManager(view.getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(requireActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(broadcastAdapter);
        recyclerView.addOnScrollListener(new EndlessScrollListener(4) {
            @Override
            public void onLoadMore() {
                // Each onLoadMore from the scroll listener loads another page.
                loadNextPage();
            }
        });

        // Subclasses that clear paginationEnabled before calling this skip this first load and
        // start their own.
        if (paginationEnabled) {
            loadNextPage();
        }

        if (getArguments() != null && getArguments().getBoolean("Deletable", false)) {
            new ItemTouchHelper(swipeCallback).attachToRecyclerView(recyclerView);
        }
    }

    @Subscribe
    public void onAssistantsChange(AssistantsChangeEvent event) {
        if(assistant != null && optionsMenu != null) {
            // The label reads unsave when the assistant's uid is in RecordingAssistantCache, and
            // save otherwise.
            optionsMenu.findItem(R.id.option_toggle).setTitle(getString(RecordingAssistantCache.getInstance(context).indexOfUid(assistant.getUid()) >= 0 ? R.string.unsave_assistant :R.string.save_assistant));
        }
    }

    @Subscribe
    public void onRecordingsChange(RecordingsChangeEvent event) {
        if(assistant != null && optionsMenu != null) {
            optionsMenu.findItem(R.id.option_toggle).setTitle(getString(RecordingAssistantCache.getInstance(context).indexOfUid(assistant.getUid()) >= 0 ? R.string.unsave_assistant :R.string.save_assistant));
        }
        if (assistant != null && selectedBroadcast != null) {
            for (int i = 0; i < broadcastAdapter.getItems().size(); ++i) {
                // Every item is cast to Broadcast, so this expects the adapter to hold only
                // Broadcast rows; the matching row is refreshed, then all rows are rebound below.
                if (((Broadcast) broadcastAdapter.getItems()
                        .get(i))
                        .getId() == selectedBroadcast.getId())
                {
                    broadcastAdapter.notifyItemChanged(i);
                    break;
                }
            }
        }
        broadcastAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(final View v, final Object broadcast) {
        // Only the action view toggles a recording; other clicks go to the base handler.
        if (v.getId() == R.id.action) {
            // Logged-out users are sent to login and nothing is toggled.
            if (!Prefs.isLoggedIn(context)) {
                startActivity(LoginActivity.newIntent(requireActivity()));
                return;
            }

            final Broadcast clicked = (Broadcast) broadcast;
            selectedBroadcast = clicked;
            RecordingApi recordingApi = ApiClient.getInstance(context).getRetrofit().create(RecordingApi.class);
            // A broadcast already in RecordingCache has its recording deleted; otherwise a
            // recording is created.
            if(RecordingCache.getInstance(context).indexOfId(selectedBroadcast.getId()) >= 0) {
                assistantCall = recordingApi.deleteRecording(selectedBroadcast.getId());
                assistantCall.enqueue(new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull Throwable t) {
                        // Cancelled calls end quietly; other failures are logged and reported.
                        if (call.isCanceled()) {
                            return;
                        }
                        t.printStackTrace();
                        ApiErrorHandler.handleFailure(context);
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) {
                        if (response.isSuccessful()) {
                            // The cache changes only after the server confirms, unlike a swipe,
                            // which removes the entry at once.
                            RecordingCache.getInstance(context).removeRecording(clicked.getId());
                        } else {
                            ApiErrorHandler.handleErrorResponse(context, response);
                        }
                    }
                });
            } else {
                pendingCall = recordingApi.createBroadcastRecording(selectedBroadcast.getId());
                pendingCall.enqueue(new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull Throwable t) {
                        if (call.isCanceled()) {
                            return;
                        }
                        t.printStackTrace();
                        ApiErrorHandler.handleFailure(context);
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) {
                        if (response.isSuccessful()) {
                            // On success a reminder is scheduled for the broadcast start, and the
                            // new recording's id, status and viewability are cached.
                            ReminderScheduler.scheduleReminder(context, getParentFragmentManager(), clicked.getStartsAt());
                            Recording recording =
                                    ((Recording.Root) response.body())
                                            .getRecording();
                            RecordingCache.getInstance(context)
                                    .updateRecording(new CompactRecording(recording.getId(),
                                            recording.getStatus(),
                                            recording.getViewableTo()));
                        } else {
                            ApiErrorHandler.handleErrorResponse(context, response);
                        }
                    }
                });
            }
        } else {
            super.onItemClick(v, broadcast);
        }
    }

    @Override
    public void onRefresh() {
        // reset empties the list before the first page is requested again.
        reset();
        loadNextPage();
    }

    @Override
    public void onStop() {
        // Stopping ends the undo window, so held deletes are sent here, before super.onStop().
        flushPendingDeletes();
        super.onStop();
    }
}
