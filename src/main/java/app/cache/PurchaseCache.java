/*
 * Keeps one process-wide copy of the user's pending purchase, loaded in the background from the
 * purchase API through the shared ApiClient. getPurchase() returns whatever is held right away and
 * starts a fetch when nothing has been fetched yet or the last fetch is older than maxAge. The new
 * value arrives later and is announced with a PurchaseChangeEvent on the bus. refresh() forces a
 * fetch, and while logged out the value is cleared.
 */
package app.cache;

import app.api.ApiClient;
import app.api.PurchaseApi;

import android.content.Context;

import app.core.BusProvider;
import app.core.Prefs;

import app.events.PurchaseChangeEvent;

import com.lormelor.android.models.Purchase;

import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Purchase cache
 *
 */

public class PurchaseCache {
    private static Context context;

    // Purchase cache
    private Purchase purchase;
    private Date fetchedAt;
    /**
     * Ten minutes in milliseconds: 1000 * 60 * 10 = 600,000.
     */
    private long maxAge = 1000 * 60 * 10;

    // Singleton
    private static PurchaseCache instance;

    // Constructors
    private PurchaseCache(final Context context) {
        this.context = context;
    }

    /**
     * Only the first caller's context is stored; later calls get the same instance and their
     * argument is ignored.
     */
    public static PurchaseCache getInstance(Context context) {
        if (instance == null) {
            instance = new PurchaseCache(context);
        }

        return instance;
    }

    // Methods
    private void fetchFromServer() {
        // Reset fetch time
        this.fetchedAt = new Date();

        // fetchedAt is stamped before the request goes out, so calls made while it is in flight,
        // or after it fails, start no second request until maxAge has passed.
        ApiClient api = ApiClient.getInstance(this.context);
        PurchaseApi purchaseApi = api.getRetrofit().create(PurchaseApi.class);

        // Fetch
        Call<Purchase.Root> call = purchaseApi.getPendingPurchases();

        call.enqueue(new Callback<Purchase.Root>() {
            @Override
            public void onResponse(Call<Purchase.Root> call, Response<Purchase.Root> response) {
                // A non-success status drops the held purchase but still posts the event, so
                // listeners update to having no purchase.
                if (!response.isSuccessful()) {
                    PurchaseCache.this.purchase = null;
                    PurchaseCache.this.postEvent();
                    return;
                }

                // Update purchase
                PurchaseCache.this.purchase = response.body().getPurchase();
                PurchaseCache.this.postEvent();
            }

            @Override
            public void onFailure(Call<Purchase.Root> call, Throwable t) {
                // A network failure keeps the previous value and posts nothing.
                t.printStackTrace();
            }
        });
    }

    private void postEvent() {
        BusProvider.post(new PurchaseChangeEvent());
    }

    // Getters
    public Purchase getPurchase() {
        if (!Prefs.isLoggedIn(this.context)) {
            this.purchase = null;
        }
        // No purchase cache
        else if (this.fetchedAt == null) {
            this.fetchFromServer();
        }

        // Purchase cache too old
        else if (new Date().getTime() > this.fetchedAt.getTime() + this.maxAge) {
            // Example: fetched at time t, a call at t + 600,001 ms passes this check and starts a
            // fetch, but still returns the old value this time.
            this.fetchFromServer();
        }

        return this.purchase;
    }

    public void refresh() {
        if (Prefs.isLoggedIn(this.context)) {
            this.fetchFromServer();
        } else {
            // Stamping the time here means that after logging back in, getPurchase() returns null
            // without fetching until maxAge has passed or refresh() runs again.
            this.fetchedAt = new Date();
            this.purchase = null;
            this.postEvent();
        }
    }
}
