/*
 * Endpoints that exchange credentials for a Token: a JSON body for the app's own login, or a form
 * field holding a token from Google, Amazon or Facebook.
 */
package app.api;

import com.lormelor.android.models.AuthToken;
import com.lormelor.android.models.Token;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AuthApi {

    @POST("/api/v2/auth_token.json")
    Call<Token> createAuthToken(@Body AuthToken.Root authTokenBody);

    /**
     * All three provider calls send their token in a form field named access_token, including the
     * Google ID token.
     */
    @POST("/api/v2/auth/google_id_token/callback")
    @FormUrlEncoded
    Call<Token> loginWithGoogle(@Field("access_token") String googleToken);

    @POST("/api/v2/auth/amazon_access_token/callback")
    @FormUrlEncoded
    Call<Token> loginWithAmazon(@Field("access_token") String amazonToken);

    @POST("/api/v2/auth/facebook_access_token/callback")
    @FormUrlEncoded
    Call<Token> loginWithFacebook(@Field("access_token") String facebookToken);
}
