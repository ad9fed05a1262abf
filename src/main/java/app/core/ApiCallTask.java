/*
 * Runs one pending delete request off the UI thread and reports the outcome to a listener. With no
 * pending request it publishes the current connectivity instead. onProgressUpdate then runs on the
 * UI thread and turns an offline result into onError(null). With a pending request it only
 * enqueues the request's delete call, so doInBackground returns at once. The HTTP outcome arrives
 * later through the Retrofit callback as onSuccess, onBadResponse or onError.
 */
package app.core;

import android.os.AsyncTask;

import app.net.Connectivity;

import com.lormelor.android.ui.RecordingListFragment.PendingRequest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiCallTask<T> extends AsyncTask<PendingRequest, Boolean, Void> {
    private ApiCallListener<T> listener;

    public interface ApiCallListener<T> {
        void onBadResponse(Response response);

        void onError(PendingRequest request);

        void onSuccess(T id);
    }

    public ApiCallTask(ApiCallListener<T> listener) {
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(PendingRequest... params) {
        return handleRequest(params);
    }

    protected Void handleRequest(final PendingRequest... requests) {
        // Only the first argument is read; executing the task with no arguments throws
        // ArrayIndexOutOfBoundsException here.
        final PendingRequest pending = requests[0];
        if (pending == null || !pending.isPending()) {
            publishProgress(Connectivity.isOnline());
        } else {
            Call<Void> deleteCall = pending.createDeleteCall();
            deleteCall.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    // A non-2xx response goes to onBadResponse, while a transport failure goes to
                    // onError with the same pending request.
                    if (response.isSuccessful()) {
                        // The result is the broadcast id of the deleted recording.
                        listener.onSuccess((T) Integer.valueOf(pending.getBroadcastId()));
                    } else {
                        listener.onBadResponse(response);
                    }
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    listener.onError(pending);
                }
            });
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Boolean... values) {
        reportOffline(values);
    }

    protected void reportOffline(Boolean... values) {
        super.onProgressUpdate(values);
        // Being online reports nothing. Only false reaches the listener, and it is passed a null
        // request rather than a pending one.
        if (!values[0]) {
            listener.onError(null);
        }
    }
}
