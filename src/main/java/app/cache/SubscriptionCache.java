/*
 * Keeps one process-wide copy of the user's subscription, fetched in the background from the
 * subscription API and kept for ten minutes. getSubscription() returns the held value at once and
 * starts a fetch when no subscription is held or it has gone stale. Each change is posted as a
 * SubscriptionChangeEvent that carries the current subscription. A successful fetch also writes
 * two of its flags into Prefs.
 */
package app.cache;

import app.api.ApiClient;
import app.api.SubscriptionApi;

import android.content.Context;

import app.core.BusProvider;
import app.core.Prefs;

import app.events.SubscriptionChangeEvent;

import com.lormelor.android.models.Subscription;

import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Subscription cache
 *
 */

public class SubscriptionCache {
    private static Context context;

    // Subscription cache
    private Subscription subscription;
    private Date fetchedAt;
    /**
     * 1000 * 60 * 10 = 600,000 ms, ten minutes.
     */
    private long maxAge = 1000 * 60 * 10;

    // Singleton
    private static SubscriptionCache instance;

    // Constructors
    private SubscriptionCache(final Context context) {
        this.context = context;
    }

    /**
     * Later calls return the same instance and ignore their context.
     */
    public static SubscriptionCache getInstance(Context context) {
        if (instance == null) {
            instance = new SubscriptionCache(context);
        }

        return instance;
    }

    // Methods
    private void fetchFromServer() {
        // Reset fetch time
        this.fetchedAt = new Date();

        ApiClient api = ApiClient.getInstance(this.context);
        SubscriptionApi subscriptionApi = api.getRetrofit().create(SubscriptionApi.class);

        // Fetch
        Call<Subscription.Root> call = subscriptionApi.getSubscription();
        call.enqueue(new Callback<Subscription.Root>() {

            @Override
            public void onResponse(Call<Subscription.Root> call, Response<Subscription.Root> response) {
                if (!response.isSuccessful()) {
                    // An error status clears the subscription and still posts the event, which
                    // then carries null.
                    SubscriptionCache.this.subscription = null;
                    SubscriptionCache.this.postEvent();
                    return;
                }

                SubscriptionCache.this.subscription = response.body().getSubscription();
                // The Prefs flags are written before the event is posted, so listeners that read
                // Prefs when they get the event see the new values.
                Prefs.setSubscribed(SubscriptionCache.this.context, SubscriptionCache.this.subscription.isFree());
                Prefs.setFallbackStatus(SubscriptionCache.this.context, SubscriptionCache.this.subscription.isFallback());
                SubscriptionCache.this.postEvent();
            }

            @Override
            public void onFailure(Call<Subscription.Root> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    private void postEvent() {
        // The event carries the subscription as it is when posted, which may be null.
        BusProvider.post(new SubscriptionChangeEvent(this.subscription));
    }

    // Getters
    public Subscription getSubscription() {
        if (!Prefs.isLoggedIn(this.context)) {
            this.subscription = null;
        }
        // No subscription cache
        else if (this.subscription == null) {
            // Whenever no subscription is held, each call sends a new request, including after an
            // error status has cleared it.
            this.fetchFromServer();
        }

        // Subscription cache too old
        else if (new Date().getTime() > this.fetchedAt.getTime() + this.maxAge) {
            this.fetchFromServer();
        }

        return this.subscription;
    }

    public void refresh() {
        if (Prefs.isLoggedIn(this.context)) {
            this.fetchFromServer();
        } else {

            // The cleared value is also posted to listeners; the next logged-in getSubscription()
            // fetches, because the value is null.
            this.fetchedAt = new Date();
            this.subscription = null;
            this.postEvent();
        }
    }
}
