/*
 * Fetches update information from the server, wrapped in an UpdateInfo.Root object.
 */
package app.api;

import com.lormelor.android.models.UpdateInfo;

import retrofit2.Call;
import retrofit2.http.GET;

public interface UpdateInfoApi {

    @GET("/api/v2/update_info.json")
    Call<UpdateInfo.Root> getUpdateInfo();
}
