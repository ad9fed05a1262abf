/*
 * Pages through the broadcasts of one series; its string id fills the path, and perPage and page
 * pick the page.
 */
package app.api;

import com.lormelor.android.models.Broadcast;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface SeriesApi {

    @GET("/api/v2/series/{id}/broadcasts.json")
    Call<Broadcast.Collection> getSeriesBroadcasts(@Path("id") String id, @Query("per_page") int perPage, @Query("page") int page);
}
