/*
 * Runs full searches and paged broadcast searches by query text, fetches popular searches, and
 * records a chosen result against a search tracking id.
 */
package app.api;

import com.lormelor.android.models.Search;
import com.lormelor.android.models.SearchPopular;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface SearchApi {

    /**
     * These paths have no .json suffix, unlike most other endpoints.
     */
    @GET("/api/v2/search")
    Call<Search.Root> search(@Query("q") String query);

    @GET("/api/v2/search/broadcasts")
    Call<Search.Root> searchBroadcasts(
            @Query("q") String query,
            @Query("page") int page,
            @Query("per_page") int perPage);

    @GET("/api/v2/search/popular")
    Call<SearchPopular> getPopularSearches();

    /**
     * trackingId fills the path; the type string and numeric id of the chosen item go as
     * search[convertable_type] and search[convertable_id].
     */
    @PUT("/api/v2/search/{trackingId}")
    @FormUrlEncoded
    Call<Void> updateSearchTracking(@Path("trackingId") int trackingId,
                                    @Field("search[convertable_type]") String type,
                                    @Field("search[convertable_id]") int id);
}
