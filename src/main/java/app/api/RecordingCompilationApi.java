/*
 * Lists the user's own compilations and the public ones, creates a compilation with a title and a
 * shared flag, deletes one by id, and pages through a compilation's broadcasts.
 */
package app.api;

import com.lormelor.android.models.Broadcast;
import com.lormelor.android.models.RecordingCompilation;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface RecordingCompilationApi {

    /**
     * These paths have no leading slash, so they resolve relative to the base URL's path.
     */
    @GET("api/v2/recording_compilations.json")
    Call<RecordingCompilation.Collection> getCompilations();

    @GET("api/v2/recording_compilations/public.json")
    Call<RecordingCompilation.Collection> getPublicCompilations();

    /**
     * shared goes as the text true or false in recording_compilation[shared]; the reply holds the
     * created compilation.
     */
    @POST("api/v2/recording_compilations.json")
    @FormUrlEncoded
    Call<RecordingCompilation.Root> createCompilation(@Field("recording_compilation[title]") String title,
                                                      @Field("recording_compilation[shared]") boolean shared);

    /**
     * Deletes by numeric id; the Void reply body is not parsed.
     */
    @DELETE("api/v2/recording_compilations/{id}.json")
    Call<Void> deleteCompilation(@Path("id") int id);

    /**
     * perPage and page select one page.
     */
    @GET("/api/v2/recording_compilations/{recording_compilations_id}/broadcasts.json")
    Call<Broadcast.Collection> getCompilationBroadcasts(@Path("recording_compilations_id") String compilationId,
                                                     @Query("per_page") int perPage, @Query("page") int page);
}
