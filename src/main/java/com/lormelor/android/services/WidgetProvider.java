/*
 * Runs the home-screen widget that lists broadcasts. updateWidget builds each widget's view: the
 * Previous, Next and Refresh buttons and the list's row template all send broadcasts back to this
 * provider, and the rows come from WidgetService. onReceive dispatches those actions by opening a
 * broadcast's detail, scheduling a recording through the API, stepping the list or reloading its
 * data, and then rebuilds every widget through onUpdate.
 */
package com.lormelor.android.services;

import app.api.RecordingApi;
import app.api.ApiClient;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RemoteViews;
import android.widget.Toast;

import app.cache.RecordingCache;

import com.lormelor.android.R;
import com.lormelor.android.models.CompactRecording;
import com.lormelor.android.models.Recording;
import com.lormelor.android.ui.BroadcastDetailActivity;

import util.ApiErrorHandler;

import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WidgetProvider extends AppWidgetProvider {

    /**
     * Builds a broadcast back to this provider carrying the action and widget id. The request code
     * is the widget id, so one widget's four intents share it and are told apart only by action;
     * FLAG_UPDATE_CURRENT refreshes the extras of an existing match.
     */
    protected static PendingIntent broadcastIntent(Context context, int appWidgetId, String action) {
        Intent intent = new Intent(context, WidgetProvider.class);
        intent.setAction(action);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

        // The list's template must stay mutable, or the rows' fill-in extras are dropped.
        int mutability = action.equals("BROADCAST") ? PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_IMMUTABLE;
        return PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT | mutability);
    }

    /**
     * Asks the server to record the broadcast; on success the new recording's id, status and
     * viewableTo go into RecordingCache and a toast shows its title, or an empty string when there
     * is none. Error replies go to ApiErrorHandler; cancelled calls stay silent, and other
     * failures show a scheduling error toast.
     */
    private void handleRecordingClick(Context context, final int broadcastId) {
        RecordingApi recordingApi = ApiClient.getInstance(context).getRetrofit().create(RecordingApi.class);

        recordingApi.createBroadcastRecording(broadcastId).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    Recording recording = ((Recording.Root) response.body()).getRecording();
                    RecordingCache.getInstance(context).updateRecording(new CompactRecording(recording.getId(), recording.getStatus(), recording.getViewableTo()));
                    Toast.makeText(context.getApplicationContext(), String.format(context.getString(R.string.activity_broadcast_detail_scheduled),
                            recording.getTitle() != null ? recording.getTitle() : ""), Toast.LENGTH_LONG).show();
                } else {
                    ApiErrorHandler.handleErrorResponse(context, response);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                if (call.isCanceled()) return;
                t.printStackTrace();
                Toast.makeText(context.getApplicationContext(), context.getString(R.string.activity_broadcast_detail_scheduling_failed),Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Rebuilds a widget's whole view: button intents, the list's row template, the empty view, and
     * the adapter served by WidgetService for this widget id.
     */
    public static void updateWidget(AppWidgetManager appWidgetManager, Context context, int appWidgetId) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
        Intent intent = new Intent(context, WidgetService.class);

        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Intent equality ignores extras, so putting the intent's own URI in its data keeps each
        // widget id's adapter intent distinct.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        remoteViews.setOnClickPendingIntent(R.id.btnPrevious, broadcastIntent(context, appWidgetId, "PREVIOUS"));
        remoteViews.setOnClickPendingIntent(R.id.btnNext, broadcastIntent(context, appWidgetId, "NEXT"));
        remoteViews.setOnClickPendingIntent(R.id.btnRefresh, broadcastIntent(context, appWidgetId, "REFRESH"));
        remoteViews.setPendingIntentTemplate(R.id.lvBroadcast, broadcastIntent(context, appWidgetId, "BROADCAST"));
        // The empty view shows while the adapter has zero rows.
        remoteViews.setEmptyView(R.id.lvBroadcast, R.id.widget_empty_view);
        remoteViews.setRemoteAdapter(R.id.lvBroadcast, intent);

        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    /**
     * Pushes a layout holding only the list step; the onUpdate call at the end of onReceive then
     * applies the full view with intents and adapter again.
     */
    protected void showNavigation(Context context, Integer appWidgetId, String action) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_layout);

        if (action.equals("PREVIOUS")) {
            rv.showPrevious(R.id.lvBroadcast);
        } else if (action.equals("NEXT")) {
            rv.showNext(R.id.lvBroadcast);
        }

        appWidgetManager.updateAppWidget(appWidgetId, rv);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class dispatches the system widget broadcasts, such as update and delete, to
        // their callbacks.
        super.onReceive(context, intent);

        String action = intent.getAction();
        Bundle extras = intent.getExtras();

        // A null action throws here; the custom actions come from broadcastIntent, and standard
        // widget actions match no case.
        switch (Objects.requireNonNull(action)) {
            case "BROADCAST":
                // ACTION and BROADCAST_ID come from the tapped row's fill-in intent merged into
                // the BROADCAST template, and a missing id reads as 0; ITEM_CLICK opens the detail
                // screen, REC_CLICK schedules a recording.
                if (Objects.equals(intent.getStringExtra("ACTION"), "ITEM_CLICK")) {
                    Intent detailIntent = BroadcastDetailActivity.newIntent(context, intent.getIntExtra("BROADCAST_ID", 0));
                    // Needed because the activity is started from a receiver context, outside any
                    // task.
                    detailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(detailIntent);
                } else if (Objects.equals(intent.getStringExtra("ACTION"), "REC_CLICK")) {
                    handleRecordingClick(context, intent.getIntExtra("BROADCAST_ID", 0));
                }
                break;
            case "PREVIOUS":
            case "NEXT":
                // extras is non-null for these actions, since broadcastIntent always puts the
                // widget id.
                int appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
                showNavigation(context, appWidgetId, action);
                break;
            case "REFRESH":
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                int appWidgetIdRefresh = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
                // Makes the list's factory reload its data; the layout itself is unchanged.
                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIdRefresh, R.id.lvBroadcast);
                break;
        }

        // Every broadcast, custom or system, ends by rebuilding all of this provider's widgets,
        // which restores the intents and adapter that showNavigation's partial layout lacks.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(), WidgetProvider.class.getName()));
        onUpdate(context, appWidgetManager, ids);
    }

    /**
     * Runs updateWidget for each id; an empty array does nothing.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            updateWidget(appWidgetManager, context, appWidgetId);
        }
    }
}
