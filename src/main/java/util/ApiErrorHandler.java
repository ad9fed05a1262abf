package util;

import android.content.Context;
import android.widget.Toast;

import com.lormelor.android.R;
import com.lormelor.android.models.Error;

import java.lang.annotation.Annotation;

import app.api.ApiClient;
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
            Error.Collection errors = ApiClient.getInstance(context).getRetrofit()
                    .<Error.Collection>responseBodyConverter(Error.Collection.class, new Annotation[0])
                    .convert(response.errorBody());
            showMessage(context, errors.getMessage());
        } catch (Exception e) {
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
