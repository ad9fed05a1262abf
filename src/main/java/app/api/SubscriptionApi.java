/*
 * Fetches the subscription from the server, wrapped in a Subscription.Root object.
 */
package app.api;

import com.lormelor.android.models.Subscription;

import retrofit2.Call;
import retrofit2.http.GET;

public interface SubscriptionApi {

    @GET("/api/v2/subscription.json")
    Call<Subscription.Root> getSubscription();
}
