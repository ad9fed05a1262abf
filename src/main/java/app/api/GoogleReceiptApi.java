/*
 * Reports a Google purchase as form fields under data[...]: the subscription id as sku, the
 * purchase token, and the app package name.
 */
package app.api;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface GoogleReceiptApi {

    @POST("/api/v2/google/receipts.json")
    @FormUrlEncoded
    Call<Void> submitGoogleReceipt(@Field("data[sku]") String subscriptionId,
                                   @Field("data[purchase_token]") String googleToken, @Field("data[package_name]") String packageName);
}
