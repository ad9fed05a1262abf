/*
 * Keeps saved search texts: lists, creates and deletes them, and fetches the broadcasts listed
 * under one by its numeric id.
 */
package app.api;

import com.lormelor.android.models.Broadcast;
import com.lormelor.android.models.SearchText;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface SearchTextApi {

    @GET("/api/v2/search_texts.json")
    Call<SearchText.Collection> getSearchTexts();

    /**
     * The text is form-encoded as search_text[text]; the reply holds the created entry.
     */
    @POST("/api/v2/search_texts.json")
    @FormUrlEncoded
    Call<SearchText.Root> createSearchText(@Field("search_text[text]") String text);

    @DELETE("/api/v2/search_texts/{id}.json")
    Call<Void> deleteSearchText(@Path("id") int id);

    @GET("/api/v2/search_texts/{id}/broadcasts.json")
    Call<Broadcast.Collection> getSearchTextBroadcasts(@Path("id") int id);
}
