/*
 * Holds one process-wide list of recording compilations, fetched in the background from the
 * compilation API and kept for ten minutes. Unlike the other caches, it decides whether to fetch
 * from whether the list is null, not from whether a fetch time exists. getCompilations() returns
 * the held list even while a refetch is running, whereas getCachedCompilations() returns null
 * whenever it starts one. Local additions and removals change the shared list in place.
 */
package app.cache;

import app.api.ApiClient;
import app.api.RecordingCompilationApi;

import android.content.Context;

import app.core.BusProvider;
import app.core.Prefs;

import app.events.CompilationChangeEvent;

import com.lormelor.android.models.RecordingCompilation;

import java.util.ArrayList;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Recording compilation cache
 *
 */

public class RecordingCompilationCache {
    private static Context context;

    // Compilation cache
    private ArrayList<RecordingCompilation> compilations;
    private Date fetchedAt;
    /**
     * 1000 * 60 * 10 = 600,000 ms, ten minutes.
     */
    private long maxAge = 1000 * 60 * 10;

    // Singleton
    private static RecordingCompilationCache instance;

    // Constructors
    private RecordingCompilationCache(final Context context) {
        this.context = context;
    }

    /**
     * The context from the first call is the one kept for every later use.
     */
    public static RecordingCompilationCache getInstance(Context context) {
        if (instance == null) {
            instance = new RecordingCompilationCache(context);
        }

        return instance;
    }

    // Methods
    private void fetchFromServer() {
        // Reset fetch time
        this.fetchedAt = new Date();

        ApiClient api = ApiClient.getInstance(this.context);
        RecordingCompilationApi recordingCompilationApi = api.getRetrofit().create(RecordingCompilationApi.class);

        // Fetch
        Call<RecordingCompilation.Collection> call = recordingCompilationApi.getCompilations();

        call.enqueue(new Callback<RecordingCompilation.Collection>() {
            @Override
            public void onResponse(Call<RecordingCompilation.Collection> call, Response<RecordingCompilation.Collection> response) {
                if (!response.isSuccessful()) {
                    // An error status drops the list without posting an event. Because
                    // getCompilations() fetches whenever the list is null, the next call to it
                    // sends a new request at once.
                    RecordingCompilationCache.this.compilations = null;
                    return;
                }

                // Update list
                RecordingCompilationCache.this.compilations = response.body().getCompilations();
                RecordingCompilationCache.this.postEvent();
            }

            @Override
            public void onFailure(Call<RecordingCompilation.Collection> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    private void postEvent() {
        BusProvider.post(new CompilationChangeEvent());
    }

    // Public utilities
    public void addCompilation(RecordingCompilation compilation) {
        // Nothing is added before a list is loaded. Duplicates are not checked, so adding the same
        // compilation twice keeps both entries.
        if (this.getCompilations() == null) return;
        this.getCompilations().add(compilation);
        this.postEvent();
    }

    /**
     * Removes only the first compilation with a matching id, and posts no event afterwards.
     */
    public void removeById(int id) {
        if (this.getCompilations() == null) {
            return;
        }

        for (int i = 0; i < this.getCompilations().size(); i++) {
            if (this.getCompilations().get(i).getId() == id) {
                this.getCompilations().remove(i);
                return;
            }
        }
    }

    // Getters
    public ArrayList<RecordingCompilation> getCompilations() {
        // Returns the shared list itself, or null while logged out or before the first successful
        // response.
        if (!Prefs.isLoggedIn(this.context)) {
            this.compilations = null;
        }
        // No compilation cache
        else if (this.compilations == null) {
            this.fetchFromServer();
        }

        // Compilation cache too old
        else if (new Date().getTime() > this.fetchedAt.getTime() + this.maxAge) {
            // fetchedAt is non-null whenever the list is non-null, since the list is set only in a
            // response to a request that fetchFromServer() stamped first.
            this.fetchFromServer();
        }
        return this.compilations;
    }

    /**
     * Returns the list only when it is loaded and younger than maxAge. Otherwise it starts a fetch
     * and returns null, so a caller never receives stale data from it.
     */
    public ArrayList<RecordingCompilation> getCachedCompilations() {
        if (!Prefs.isLoggedIn(this.context)) {
            this.compilations = null;
        }
        // No compilation cache
        else if (this.compilations == null) {
            this.fetchFromServer();
            return null;
        }

        // Compilation cache too old
        else if (new Date().getTime() > this.fetchedAt.getTime() + this.maxAge) {
            this.fetchFromServer();
            return null;
        }

        return this.compilations;
    }

    public void refresh() {
        if (Prefs.isLoggedIn(this.context)) {
            this.fetchFromServer();
        } else {
            // After this, a logged-in getCompilations() still fetches at once, because the list is
            // null.
            this.fetchedAt = new Date();
            this.compilations = null;
            this.postEvent();
        }
    }
}
