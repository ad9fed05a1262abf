/*
 * Sends a recording's playback resume time to the server through a lazily created RecordingApi.
 * The API is built from ApiClient's Retrofit instance, and each call is enqueued without waiting
 * for a response.
 */
package app.core;

import app.api.ApiClient;
import app.api.RecordingApi;
import callbacks.NoOpCallback;

import android.content.Context;

import com.lormelor.android.models.Recording;

public class RecordingProgressApi {

    private final RecordingApi api;

    private static RecordingProgressApi instance;

    private RecordingProgressApi(Context context) {
        ApiClient client = ApiClient.getInstance(context);
        api = client.getRetrofit().create(RecordingApi.class);
    }

    public static RecordingProgressApi getInstance(Context context) {
        if (instance == null) {
            // The application context is kept rather than the caller's, so the singleton holds no
            // activity.
            instance = new RecordingProgressApi(context.getApplicationContext());
        }
        return instance;
    }

    public void updateProgress(long elapsedTime, int recordingId) {
        // A recordingId of 0 sends nothing.
        if (recordingId != 0 && api != null) {
            api.updateResumeTime(recordingId, elapsedTime).enqueue(new NoOpCallback<>());
        }
    }

    public void updateRecordingProgress(long elapsedTime, Recording recording, int recordingId) {
        // The local Recording gets the new resume time right after the call is enqueued, before
        // and regardless of the server's answer.
        if (recording != null && recordingId != 0 && api != null) {
            api.updateResumeTime(recordingId, elapsedTime).enqueue(new NoOpCallback<>());
            recording.setResumeTime(elapsedTime);
        }
    }

}
