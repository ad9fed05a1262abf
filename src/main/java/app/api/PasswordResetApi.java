/*
 * Asks the server to start a password reset for an email address sent as password_reset[email],
 * returning its Message reply.
 */
package app.api;

import com.lormelor.android.models.Message;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface PasswordResetApi {

    @POST("/api/v2/password_reset.json")
    @FormUrlEncoded
    Call<Message> requestPasswordReset(@Field("password_reset[email]") String email);
}
