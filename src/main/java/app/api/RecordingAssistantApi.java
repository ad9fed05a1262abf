/*
 * Manages recording assistants: lists them in compact form, reads, replaces and deletes one by id,
 * and creates one from a genre, series, filter, channel, compilation or search text. All six
 * create calls post to the same endpoint with a single form field and differ only in that field's
 * key. The signup pair lists the assistants offered at onboarding and submits several ids at once.
 */
package app.api;

import com.lormelor.android.models.CompactAssistant;
import com.lormelor.android.models.OnboardingAssistant;
import com.lormelor.android.models.RecordingAssistant;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface RecordingAssistantApi {

    /**
     * compact=true is fixed in the path, and the reply is parsed as CompactAssistant entries.
     */
    @GET("api/v2/recording_assistants.json?compact=true")
    Call<CompactAssistant.Collection> getCompactAssistants();

    @GET("/api/v2/recording_assistants/{id}.json")
    Call<RecordingAssistant.Root> getAssistant(@Path("id") int id);

    @DELETE("/api/v2/recording_assistants/{id}.json")
    Call<Void> deleteAssistant(@Path("id") int id);

    /**
     * Sends the whole RecordingAssistant.Root as a JSON body, with snake_case keys from the Gson
     * policy.
     */
    @PUT("/api/v2/recording_assistants/{id}.json")
    Call<Void> updateAssistant(@Path("id") int id, @Body RecordingAssistant.Root root);

    @POST("/api/v2/recording_assistants.json")
    @FormUrlEncoded
    Call<CompactAssistant.Root> createAssistantByGenre(@Field("recording_assistant[genre_id]") String genreId);

    @POST("/api/v2/recording_assistants.json")
    @FormUrlEncoded
    Call<CompactAssistant.Root> createAssistantBySeries(@Field("recording_assistant[series_id]") String seriesId);

    @POST("/api/v2/recording_assistants.json")
    @FormUrlEncoded
    Call<CompactAssistant.Root> createAssistantByFilter(@Field("recording_assistant[filter_id]") String filterId);

    @POST("/api/v2/recording_assistants.json")
    @FormUrlEncoded
    Call<CompactAssistant.Root> createAssistantByChannel(@Field("recording_assistant[channel_id]") String channelId);

    @POST("/api/v2/recording_assistants.json")
    @FormUrlEncoded
    Call<CompactAssistant.Root> createAssistantByCompilation(@Field("recording_assistant[compilation_id]") String compilationId);

    @POST("/api/v2/recording_assistants.json")
    @FormUrlEncoded
    Call<CompactAssistant.Root> createAssistantBySearch(@Field("recording_assistant[search]") String search);

    @GET("/api/v2/signup_recording_assistants.json")
    Call<OnboardingAssistant.Collection> getOnboardingAssistants();

    /**
     * Each id becomes its own recording_assistant[id][] form field.
     */
    @POST("/api/v2/signup_recording_assistants.json")
    @FormUrlEncoded
    Call<Void> signUpAssistants(@Field("recording_assistant[id][]") String[] assistantIds);

}
