/*
 * Reads and writes the settings stored under a device token, which fills the path.
 */
package app.api;

import com.lormelor.android.models.DeviceSetting;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface DeviceSettingApi {

    @PUT("/api/v2/device_settings/{token}.json")
    Call<DeviceSetting.Root> getDeviceSettings(@Path("token") String token);

    /**
     * The settings go in the body as JSON through the Gson converter, with snake_case keys.
     */
    @PUT("/api/v2/device_settings/{token}.json")
    Call<DeviceSetting.Root> updateDeviceSettings(@Path("token") String token,
                                                  @Body DeviceSetting.Root settings);
}
