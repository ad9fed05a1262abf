/*
 * Lists pending purchases, deletes one by id, and pays for one with a Stripe token.
 */
package app.api;

import com.lormelor.android.models.Message;
import com.lormelor.android.models.Purchase;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface PurchaseApi {

    @GET("/api/v2/purchases/pending.json")
    Call<Purchase.Root> getPendingPurchases();

    @DELETE("/api/v2/purchases/{id}.json")
    Call<Void> deletePurchase(@Path("id") int id);

    /**
     * The purchase id and Stripe token go as payment[purchase_id] and payment[token]; the reply is
     * parsed as a Message.
     */
    @POST("/api/v2/stripe/payments.json")
    @FormUrlEncoded
    Call<Message> createStripePayment(@Field("payment[purchase_id]") int purchaseId, @Field("payment[token]") String stripeToken);
}
