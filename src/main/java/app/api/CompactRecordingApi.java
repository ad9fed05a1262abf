package app.api;

import com.lormelor.android.models.CompactRecording;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Api Endpoint for compact recordings. Needed by Retrofit for ApiClient
 */
public interface CompactRecordingApi {
    /**
     * Returns the compact recordings for the current callers client token
     * @return A CompactRecording Call
     */
    @GET("api/v2/recordings.json")
    Call<CompactRecording.Collection> getCompactRecordings(@Query("compact") boolean compact);
}
