/*
 * Lists the skip ranges of a broadcast as Ad entries and records a new range.
 */
package app.api;

import com.lormelor.android.models.Ad;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface BroadcastSkipApi {

    @GET("/api/v2/broadcasts/{id}/skips.json")
    Call<Ad.Collection> getSkips(@Path("id") int broadcastId);

    /**
     * from and to go out as skip[from] and skip[to]; the Void reply has no body to parse.
     */
    @POST("/api/v2/broadcasts/{id}/skips.json")
    @FormUrlEncoded
    Call<Void> createSkip(@Path("id") int broadcastId, @Field("skip[from]") int from, @Field("skip[to]") int to);
}
