/*
 * Lists recording collections and sends a list of collection ids back in one PUT.
 */
package app.api;

import com.lormelor.android.models.RecordingCollection;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.PUT;

public interface RecordingCollectionApi {

    @GET("api/v2/recording_collections.json")
    Call<RecordingCollection.Collection> getRecordingCollections();

    /**
     * Each id in the list is sent as a repeated recording_collection[id][] form field, in list
     * order.
     */
    @PUT("api/v2/recording_collections.json")
    @FormUrlEncoded
    Call<Void> updateRecordingCollections(@Field("recording_collection[id][]") ArrayList<Integer> ids);
}
