/*
 * Creates, reads, updates and deletes recordings of broadcasts, and lists or searches them by
 * page, collection and status. The three create calls share one POST endpoint and differ in the
 * form fields they send. Lists and arrays are sent as one repeated field or query parameter per
 * element.
 */
package app.api;

import com.lormelor.android.models.Broadcast;
import com.lormelor.android.models.Recording;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface RecordingApi {

    /**
     * The fixed running=true stays in the path, and Retrofit appends page and per_page after it.
     */
    @GET("api/v2/recordings.json?running=true")
    Call<Broadcast.Collection> getRunningRecordings(@Query("page") int page, @Query("per_page") int perPage);

    /**
     * Each element of compilationIds becomes its own recording[compilation_ids][] field, so an
     * empty list sends none.
     */
    @POST("/api/v2/recordings.json")
    @FormUrlEncoded
    Call<Recording.Root> createRecording(@Field("recording[broadcast_id]") int broadcastId, @Field("recording[archive]") boolean archive,
                                         @Field("recording[compilation_ids][]") ArrayList<Integer> compilationIds);

    @POST("/api/v2/recordings.json")
    @FormUrlEncoded
    Call<Recording.Root> createRecordingWithArchive(@Field("recording[broadcast_id]") int broadcastId,
                                                    @Field("recording[archive]") boolean archive);

    /**
     * Sends only recording[broadcast_id], with no archive flag and no compilation ids.
     */
    @POST("/api/v2/recordings.json")
    @FormUrlEncoded
    Call<Recording.Root> createBroadcastRecording(@Field("recording[broadcast_id]") int broadcastId);

    /**
     * The path segment is named broadcastId, and getRecording and deleteRecording put the given
     * number there.
     */
    @GET("/api/v2/recordings/{broadcastId}.json")
    Call<Recording.Root> getRecording(@Path("broadcastId") int broadcastId);

    @DELETE("/api/v2/recordings/{broadcastId}.json")
    Call<Void> deleteRecording(@Path("broadcastId") int broadcastId);

    /**
     * saveFromSubscription goes out as recording[archive], and the compilation ids repeat as in
     * createRecording.
     */
    @PUT("api/v2/recordings/{id}.json")
    @FormUrlEncoded
    Call<Recording.Root> updateRecording(@Path("id") int recordingId,
                                         @Field("recording[archive]") boolean saveFromSubscription,
                                         @Field("recording[compilation_ids][]") ArrayList<Integer> compilationIds);

    /**
     * Sends only recording[resume_time] as a long; the Void reply body is not parsed.
     */
    @FormUrlEncoded
    @PUT("/api/v2/recordings/{id}.json")
    Call<Void> updateResumeTime(@Path("id") int recordingId, @Field("recording[resume_time]") long time);

    @GET("/api/v2/recordings/search.json")
    Call<Broadcast.Collection> searchBroadcasts(
            @Query("title") String title);

    /**
     * Each status string becomes its own status[] query parameter; a null array leaves it out.
     */
    @GET("/api/v2/recordings/search.json")
    Call<Broadcast.Collection> searchRecordings(
            @Query("title") String title,
            @Query("status[]") String[] status,
            @Query("recording_collection_id") int recordingCollectionId);

    @GET("/api/v2/recordings.json")
    Call<Broadcast.Collection> getRecordingsInCollection(
            @Query("recording_collection_id") int recordingCollectionId,
            @Query("status[]") String[] status,
            @Query("page") int page,
            @Query("per_page") int perPage);
}
