/*
 * Handles the thumbs up, thumbs down and record buttons from the notifications
 * MyFcmListenerService builds: it reads broadcast_id, queues the matching API call without waiting
 * on its outcome, and cancels the notification whose id equals the broadcast id. onReceive stores
 * the context and id in fields that sendFeedback, recordBroadcast and clearNotification read, so
 * it must run before them.
 */
package com.lormelor.android.services;

import app.api.ApiClient;
import app.api.BroadcastDetailApi;
import app.api.RecordingApi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationActionsReceiver extends BroadcastReceiver {
    private int broadcastId;
    private Context context;

    /**
     * Cancels by broadcast id, the same id MyFcmListenerService gives the rating and tips
     * notifications that carry these buttons.
     */
    private void clearNotification() {
        NotificationManagerCompat.from(this.context)
                .cancel(broadcastId);
    }

    public void sendFeedback(Boolean thumbsUp) {
        BroadcastDetailApi broadcastDetailApi = ApiClient.getInstance(context).getRetrofit().create(BroadcastDetailApi.class);

        // Both callbacks are empty, so the reply is ignored and a failed rating shows nothing.
        broadcastDetailApi.rateBroadcast(broadcastId, thumbsUp).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {}

            @Override
            public void onFailure(Call call, Throwable t) {}
        });

        // Runs right after queueing, not after the reply, so the notification disappears whatever
        // the result.
        clearNotification();
    }

    public void recordBroadcast() {
        RecordingApi recordingApi = ApiClient.getInstance(this.context).getRetrofit().create(RecordingApi.class);

        // As in sendFeedback, the reply is ignored and the notification is cleared at once.
        recordingApi.createRecordingWithArchive(broadcastId, false).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {}

            @Override
            public void onFailure(Call call, Throwable t) {}
        });

        clearNotification();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;

        broadcastId = intent.getIntExtra("broadcast_id", -1);
        // Ignores intents without an action or extras, with an empty action, or whose broadcast_id
        // is missing and so reads as -1.
        if (intent.getAction() == null || intent.getExtras() == null || broadcastId == -1 || TextUtils.isEmpty(intent.getAction())) {
            return;
        }

        // Thumbs up sends true and thumbs down false; any other action besides record does
        // nothing.
        if (intent.getAction().equals("thumbs_up") || intent.getAction().equals("thumbs_down")) {
            sendFeedback(intent.getAction().equals("thumbs_up"));
        } else if (intent.getAction().equals("record")) {
            recordBroadcast();
        }
    }
}
