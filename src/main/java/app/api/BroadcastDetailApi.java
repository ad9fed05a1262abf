/*
 * Reads one broadcast by numeric id together with its similar broadcasts, comments and images, and
 * posts comments and ratings for it. Each path puts the given id into its {id} segment.
 */
package app.api;

import com.lormelor.android.models.Broadcast;
import com.lormelor.android.models.BroadcastImage;
import com.lormelor.android.models.Comment;
import com.lormelor.android.models.Rating;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface BroadcastDetailApi {

    @GET("/api/v2/broadcasts/{id}.json")
    Call<Broadcast.Root> getBroadcast(@Path("id") int broadcastId);

    @GET("/api/v2/broadcasts/{id}/similar.json")
    Call<Broadcast.Collection> getSimilar(@Path("id") int broadcastId);

    @GET("/api/v2/broadcasts/{id}/comments.json")
    Call<Comment.Collection> getComments(@Path("id") int broadcastId);

    /**
     * Sent form-encoded, so the text arrives under the nested key comment[text].
     */
    @POST("/api/v2/broadcasts/{id}/comments.json")
    @FormUrlEncoded
    Call<Comment.Root> addComment(@Path("id") int broadcastId, @Field("comment[text]") String text);

    @GET("/api/v2/broadcasts/{id}/images.json")
    Call<BroadcastImage.Collection> getImages(@Path("id") int broadcastId);

    /**
     * The boolean goes out as the text true or false in rating[recommend].
     */
    @POST("/api/v2/broadcasts/{id}/ratings.json")
    @FormUrlEncoded
    Call<Rating> rateBroadcast(@Path("id") int id, @Field("rating[recommend]") boolean rating);
}
