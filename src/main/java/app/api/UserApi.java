/*
 * Reads, creates and updates the user account, sending User.Root as a JSON body, and calls the
 * switch endpoint.
 */
package app.api;

import com.lormelor.android.models.Message;
import com.lormelor.android.models.User;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;

public interface UserApi {

    @GET("/api/v2/user.json")
    Call<User.Root> getUser();

    @POST("/api/v2/user.json")
    Call<Message> createUser(@Body User.Root user);

    @PUT("/api/v2/user.json")
    Call<User.Root> updateUser(@Body User.Root user);

    /**
     * Sends no body, and its path has no leading slash, so it resolves relative to the base URL's
     * path.
     */
    @POST("api/v2/switch.json")
    Call<Void> switchAccount();
}
