/*
 * Lists genres and pages through the broadcasts of a single genre.
 */
package app.api;

import com.lormelor.android.models.Broadcast;
import com.lormelor.android.models.Genre;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface GenreApi {

    @GET("/api/v2/genres.json")
    Call<Genre.Collection> getGenres();

    /**
     * The genre id is a string in the path; perPage and page select one page of results.
     */
    @GET("/api/v2/genres/{id}/broadcasts.json")
    Call<Broadcast.Collection> getGenreBroadcasts(@Path("id") String id, @Query("per_page") int perPage, @Query("page") int page);
}
