/*
 * Fetches the list of products from the server in one call.
 */
package app.api;

import com.lormelor.android.models.Product;

import retrofit2.Call;
import retrofit2.http.GET;

public interface ProductApi {

    @GET("/api/v2/products.json")
    Call<Product.Collection> getProducts();
}
