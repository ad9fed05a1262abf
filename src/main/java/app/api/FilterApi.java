/*
 * Lists filters and the broadcasts or series a filter holds, sized by per_page and optionally
 * paged.
 */
package app.api;

import com.lormelor.android.models.Broadcast;
import com.lormelor.android.models.Filter;
import com.lormelor.android.models.Series;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface FilterApi {

    @GET("/api/v2/filters.json")
    Call<Filter.Collection> getFilters();

    /**
     * With no leading slash, this path resolves against the base URL's path; per_page sets the
     * result count, and no page parameter is sent.
     */
    @GET("api/v2/filters/{filter_id}/broadcasts.json")
    Call<Broadcast.Collection> getFilterBroadcasts(@Path("filter_id") String filterId, @Query("per_page") int perPage);

    @GET("api/v2/filters/{filter_id}/series.json")
    Call<Series.Collection> getFilterSeries(@Path("filter_id") String filterId, @Query("per_page") int perPage);

    /**
     * Same endpoint as getFilterBroadcasts, plus a page parameter for reaching later pages.
     */
    @GET("/api/v2/filters/{filter_id}/broadcasts.json")
    Call<Broadcast.Collection> getPagedFilterBroadcasts(@Path("filter_id") String filterId, @Query("per_page") int perPage, @Query("page") int page);
}
