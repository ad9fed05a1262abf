/*
 * Holds one process-wide list of compact recordings, fetched in the background and kept sorted by
 * ascending id so that lookups can use binary search. getRecordings() returns the held list at
 * once and starts a refetch when none has been fetched or it is older than three minutes; a
 * RecordingsChangeEvent on the bus announces each change. The ready flag marks that a successful
 * response has filled the list. updateRecording() and removeRecording() make local edits only
 * while it is set, and each edit keeps the id order.
 */
package app.cache;

import app.api.ApiClient;
import app.api.CompactRecordingApi;

import android.content.Context;

import app.core.BusProvider;
import app.core.Prefs;

import app.events.RecordingsChangeEvent;

import util.ApiErrorHandler;

import com.lormelor.android.models.CompactRecording;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Recording cache
 *
 */

public class RecordingCache {
    private static Context context;

    // Recording cache
    private ArrayList<CompactRecording> recordings;
    private Date fetchedAt;
    /**
     * 1000 * 60 * 3 = 180,000 ms, three minutes.
     */
    private long maxAge = 1000 * 60 * 3;
    /**
     * This is set after a successful response and cleared when logging out drops the list. It is
     * volatile because the callback and the callers may run on different threads.
     */
    private volatile boolean ready = false;

    // Singleton
    private static RecordingCache instance;

    // Constructors
    private RecordingCache(final Context context) {
        this.context = context;
    }

    /**
     * Only the context from the first call is kept.
     */
    public static RecordingCache getInstance(Context context) {
        if (instance == null) {
            instance = new RecordingCache(context);
        }

        return instance;
    }

    // Methods
    private void fetchFromServer() {
        // Reset fetch time
        this.fetchedAt = new Date();

        ApiClient api = ApiClient.getInstance(this.context);
        CompactRecordingApi recordingApi = api.getRetrofit().create(CompactRecordingApi.class);

        // Fetch
        Call<CompactRecording.Collection> call = recordingApi.getCompactRecordings(true);

        call.enqueue(new Callback<CompactRecording.Collection>() {
            @Override
            public void onResponse(Call<CompactRecording.Collection> call, Response<CompactRecording.Collection> response) {
                if (!response.isSuccessful()) {
                    // An error status leaves the list and ready as they were and posts nothing.
                    ApiErrorHandler.handleErrorResponse(RecordingCache.this.context, response);
                    return;
                }

                // Update list
                RecordingCache.this.recordings = response.body().getCompactRecordings();
                // Sorting here sets up the order that indexOfId() depends on for its binary
                // search.
                Collections.sort(RecordingCache.this.recordings, RecordingCache.this.BY_ID);
                RecordingCache.this.ready = true;
                RecordingCache.this.postEvent();
            }

            @Override
            public void onFailure(Call<CompactRecording.Collection> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    private void postEvent() {
        BusProvider.post(new RecordingsChangeEvent());
    }

    // Public utilities
    public void updateRecording(CompactRecording recording) {
        // Before any successful fetch there is no list to edit, so the update is dropped.
        if (!this.ready) {
            return;
        }

        int index = this.indexOfId(recording.getId());
        // Replacing at the found index keeps the sort, since the id is unchanged. A new id is
        // appended and then the whole list is re-sorted.
        if (index > -1) {
            this.recordings.set(index, recording);
        } else {
            this.recordings.add(recording);
            Collections.sort(this.recordings, this.BY_ID);
        }
        this.postEvent();
    }

    public boolean containsId(int id) {
        return this.indexOfId(id) > -1;
    }

    /**
     * Returns null when the id is absent or no list is loaded.
     */
    public CompactRecording getRecording(int id) {
        int index = this.indexOfId(id);

        if (index > -1) {
            return this.getRecordings().get(index);
        }

        return null;
    }

    /**
     * Builds a parallel list holding only each recording's id. It returns null, not an empty list,
     * when nothing is loaded.
     */
    public ArrayList<CompactRecording.Collapsed> getCollapsed() {
        ArrayList<CompactRecording.Collapsed> collapsedRecordings = new ArrayList();

        ArrayList<CompactRecording> recordings = this.getRecordings();
        if (recordings == null) return null;

        for (CompactRecording recording : recordings) {
            collapsedRecordings.add(new CompactRecording.Collapsed(recording.getId()));
        }

        return collapsedRecordings;
    }

    /**
     * Collections.binarySearch returns the index when found, or -(insertion point) - 1 otherwise.
     * Example: for ids [3, 7, 9], id 7 gives 1 and id 5 gives -3, so callers test for a negative
     * result.
     */
    public int indexOfId(int id) {
        if (this.getRecordings() != null) {
            // The list is sorted by id, so the id is searched directly against the recordings
            return Collections.binarySearch(this.getRecordings(), Integer.valueOf(id), new Comparator<Object>() {

                @Override
                public int compare(Object object1, Object object2) {
                    // binarySearch passes the list element first and the searched key second,
                    // which is why the casts are in this order.
                    return ((CompactRecording) object1).getId() - ((Integer) object2).intValue();
                }
            });
        } else return -1;
    }

    public ArrayList<CompactRecording> getRecordings() {
        if (!Prefs.isLoggedIn(this.context)) {
            this.recordings = null;
            // Logging out clears ready as well, so edits are refused until a fresh successful
            // fetch.
            this.ready = false;
        }
        // No recording cache
        else if (this.fetchedAt == null) {
            this.fetchFromServer();
        }

        // Recording cache too old
        else if (new Date().getTime() > this.fetchedAt.getTime() + this.maxAge) {
            this.fetchFromServer();
        }

        return this.recordings;
    }

    /**
     * True as soon as one held recording reports running; false when nothing is loaded.
     */
    public boolean isAnyRunning() {
        ArrayList<CompactRecording> recordings = this.getRecordings();

        if (recordings != null) {
            for (CompactRecording recording : recordings) {
                if (recording.isRunning()) return true;
            }
        }

        return false;
    }

    /**
     * refresh() always fetches when logged in, whatever the age of the list.
     */
    public void refresh() {
        if (Prefs.isLoggedIn(this.context)) {
            this.fetchFromServer();
        } else {
            // With fetchedAt stamped, a getRecordings() call soon after logging back in returns
            // null without fetching until maxAge passes.
            this.fetchedAt = new Date();
            this.recordings = null;
            this.ready = false;
            this.postEvent();
        }
    }

    public CompactRecording removeRecording(int id) {

        // Returns null when no list is loaded or the id is not present; otherwise returns the
        // removed recording.
        if (!ready) return null;

        int index = this.indexOfId(id);

        CompactRecording recording = null;

        if (index >= 0) {
            recording = this.recordings.remove(index);
            this.postEvent();
        }

        return recording;
    }

    /**
     * Ascending by id; the same order is used by both sorts and matched by the search comparator.
     */
    private static final Comparator<CompactRecording> BY_ID = new Comparator<CompactRecording>() {
        @Override
        public int compare(CompactRecording o1, CompactRecording o2) {
            return o1.getId() - o2.getId();
        }
    };
}
