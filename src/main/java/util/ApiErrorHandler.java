package util;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.lormelor.android.R;
import com.lormelor.android.models.Error;

import retrofit2.Response;

/**
 * Tells the user what went wrong with a server call.
 */
public abstract class ApiErrorHandler {

    /**
     * Shows the server's message from the Error.Collection body, or a generic error when there is
     * none.
     */
    public static void handleErrorResponse(Context context, Response response) {
        try {
            Error.Collection errors = new GsonBuilder()
                    .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()
                    .fromJson(response.errorBody().charStream(), Error.Collection.class);
            showMessage(context, errors.getMessage());
        } catch (RuntimeException e) {
            showGenericError(context);
        }
    }

    public static void handleFailure(Context context) {
        showMessage(context, context.getString(R.string.error_network));
    }

    public static void showGenericError(Context context) {
        showMessage(context, context.getString(R.string.error_generic));
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
