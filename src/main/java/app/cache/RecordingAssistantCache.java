/*
 * Holds one process-wide list of compact recording assistants, fetched in the background from the
 * assistant API and kept for up to ten minutes. getAssistants() is the single entry point for
 * reading the list: it returns the current list at once and starts a refetch when none was fetched
 * yet or it has gone stale. The lookup and edit methods all go through it, so any of them can
 * start a fetch. Local edits change the held list in place and post an AssistantsChangeEvent so
 * views reload.
 */
package app.cache;

import app.api.ApiClient;
import app.api.RecordingAssistantApi;

import android.content.Context;

import app.core.BusProvider;
import app.core.Prefs;

import app.events.AssistantsChangeEvent;

import com.lormelor.android.models.CompactAssistant;

import util.ApiErrorHandler;

import java.util.ArrayList;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Recording assistant cache
 *
 */

public class RecordingAssistantCache {
    private static Context context;

    // Recording assistant cache
    private ArrayList<CompactAssistant> assistants;
    private Date fetchedAt;
    /**
     * 1000 * 60 * 10 = 600,000 ms, ten minutes.
     */
    private long maxAge = 1000 * 60 * 10;

    // Singleton
    private static RecordingAssistantCache instance;

    // Constructors
    private RecordingAssistantCache(final Context context) {
        this.context = context;
    }

    /**
     * The first context passed is the one kept; later arguments are ignored.
     */
    public static RecordingAssistantCache getInstance(Context context) {
        if (instance == null) {
            instance = new RecordingAssistantCache(context);
        }

        return instance;
    }

    // Methods
    private void fetchFromServer() {
        // Reset fetch time
        this.fetchedAt = new Date();

        ApiClient api = ApiClient.getInstance(this.context);
        RecordingAssistantApi recordingAssistantApi = api.getRetrofit().create(RecordingAssistantApi.class);

        // Fetch
        Call<CompactAssistant.Collection> call = recordingAssistantApi.getCompactAssistants();
        call.enqueue(new Callback<CompactAssistant.Collection>() {
            public void onResponse(Call<CompactAssistant.Collection> call, Response<CompactAssistant.Collection> response) {
                // On an error status the previous list stays as it was and no event is posted;
                // ApiErrorHandler gets the application context to report the error.
                if (!response.isSuccessful()) {
                    ApiErrorHandler.handleErrorResponse(RecordingAssistantCache.this.context.getApplicationContext(), response);
                    return;
                }

                // The fetched list replaces the held one whole, so edits made locally before the
                // response arrives are lost.
                RecordingAssistantCache.this.assistants = response.body().getRecordingAssistants();
                postEvent();
            }

            public void onFailure(Call<CompactAssistant.Collection> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    private void postEvent() {
        BusProvider.post(new AssistantsChangeEvent());
    }

    /**
     * Does nothing until a list has been loaded. An assistant whose uid is already present is not
     * added again and posts no event.
     */
    public void addAssistant(CompactAssistant assistant) {
        if (this.getAssistants() == null) {
            return;
        }

        int index = this.indexOfUid(assistant.getUid());

        if (index < 0) {
            this.assistants.add(assistant);
            this.postEvent();
        }
    }

    /**
     * Returns the shared list itself, not a copy, so changes made through it by callers show up in
     * the cache. It returns null until the first response arrives and while logged out.
     */
    public ArrayList<CompactAssistant> getAssistants() {
        if (!Prefs.isLoggedIn(this.context)) {
            this.assistants = null;
        }
        // No recording assistant cache
        else if (this.fetchedAt == null) {
            this.fetchFromServer();
        }

        // Recording assistant cache too old
        else if (new Date().getTime() > this.fetchedAt.getTime() + this.maxAge) {
            this.fetchFromServer();
        }

        return this.assistants;
    }

    /**
     * Linear scan that returns the first position whose id matches, or -1 when the list is missing
     * or has no match.
     */
    public int indexOfId(int id) {
        if (this.getAssistants() == null) {
            return -1;
        }

        for (int i = 0; i < this.assistants.size(); i++) {
            // getAssistants() is called again on each pass. Only the first call can start a fetch,
            // because fetchFromServer() stamps fetchedAt at once.
            if (this.getAssistants().get(i).getId() == id) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Same scan as indexOfId(), matching the uid with equals().
     */
    public int indexOfUid(String uid) {
        if (this.getAssistants() == null) {
            return -1;
        }

        for (int i = 0; i < this.assistants.size(); i++) {
            if (this.getAssistants().get(i).getUid().equals(uid)) {
                return i;
            }
        }

        return -1;
    }

    public void refresh() {
        if (Prefs.isLoggedIn(this.context)) {
            this.fetchFromServer();
        } else {
            // With fetchedAt stamped, a getAssistants() call soon after logging back in returns
            // null without fetching until maxAge passes or refresh() is called.
            this.fetchedAt = new Date();
            this.assistants = null;
            this.postEvent();
        }
    }

    public void removeById(int id) {
        int index = this.indexOfId(id);

        // A negative index also covers the case where no list is loaded, because indexOfId() then
        // returns -1 before getAssistants() is read for its size.
        if (index < 0 || index >= this.getAssistants().size()) {
            return;
        }

        this.getAssistants().remove(index);
        this.postEvent();
    }

    public void removeByUid(String uid) {
        int index = this.indexOfUid(uid);

        // Same guard as removeById(); the event is posted only when an entry was actually removed.
        if (index < 0 || index >= this.getAssistants().size()) {
            return;
        }

        this.getAssistants().remove(index);
        this.postEvent();
    }
}
