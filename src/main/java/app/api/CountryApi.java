/*
 * Fetches the list of countries from the server in one call.
 */
package app.api;

import com.lormelor.android.models.Country;

import retrofit2.Call;
import retrofit2.http.GET;

public interface CountryApi {

    @GET("/api/v2/countries.json")
    Call<Country.Collection> getCountries();
}
