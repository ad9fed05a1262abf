/*
 * Posts a reminder notification when a scheduled job runs, with CLICK, TYPE, SOUND, TITLE and
 * DESCRIPTION taken from the job extras. onStartJob skips the work unless Prefs reports a
 * subscription; otherwise showNotification uses MyFcmListenerService.createChannel for the channel
 * and buildPendingIntent for the tap target. The notification id and the tap intent's request code
 * are both the hash of CLICK. All work is synchronous, so every path reports the job as finished.
 */
package com.lormelor.android.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.os.PersistableBundle;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import app.core.Prefs;

import com.lormelor.android.R;
import com.lormelor.android.models.CompactAssistant;
import com.lormelor.android.ui.BroadcastsListHeaderActivity;
import com.lormelor.android.ui.MainActivity;

public class ReminderJobService extends JobService {
    /**
     * Maps CLICK to a screen: epg opens the TV guide, recordings the assistants section,
     * highlights the filter list from a CompactAssistant with id -1; null or any other value opens
     * MainActivity. Uses the platform TaskStackBuilder rather than the androidx one.
     */
    private static PendingIntent buildPendingIntent(Context context, String click) {
        final Intent targetIntent;
        final TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

        if (click != null) {
            switch (click) {
                case "epg":
                    targetIntent = MainActivity.newIntent(context, MainActivity.Section.TV_GUIDE);
                    break;
                case "recordings":
                    targetIntent = MainActivity.newIntent(context, MainActivity.Section.ASSISTANTS);
                    break;
                case "highlights":
                    CompactAssistant newAssistant = new CompactAssistant(-1, "1", CompactAssistant.Type.FILTER);
                    targetIntent = BroadcastsListHeaderActivity.createIntent(context, "Blockbuster", BroadcastsListHeaderActivity.HeaderListType.FILTER, newAssistant);
                    break;
                default:
                    targetIntent = new Intent(context, MainActivity.class);
                    break;
            }
        } else {
            targetIntent = new Intent(context, MainActivity.class);
        }

        stackBuilder.addNextIntent(targetIntent);
        // The request code is the notification's id (see showNotification), so each reminder keeps
        // its own target.
        return stackBuilder.getPendingIntent(String.valueOf(click).hashCode(),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * TITLE and DESCRIPTION may be absent, leaving the text null. No sound is set on the builder,
     * so below Android O the notification plays none; from O on, the channel created with SOUND
     * supplies it.
     */
    private boolean showNotification(Context context, PersistableBundle persistableBundle) {
        String click = persistableBundle.getString("CLICK");
        // TYPE selects the channel as notification_type does for push messages, e.g. "tips" gives
        // tips_version1 and null gives "default".
        String channelId = MyFcmListenerService.createChannel(context, persistableBundle.getString("TYPE"), persistableBundle.getString("SOUND"));

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_dialog)
                .setAutoCancel(true)
                .setContentTitle(persistableBundle.getString("TITLE"))
                .setContentText(persistableBundle.getString("DESCRIPTION"))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(persistableBundle.getString("DESCRIPTION")))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setColor(ContextCompat.getColor(context, R.color.brandRed))
                .setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS)
                .setContentIntent(buildPendingIntent(context, click));

        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Id is the hash of CLICK, so reminders with the same CLICK replace each other; it is
            // the pending intent's request code too, a null CLICK counting as "null".
            notificationManager.notify(String.valueOf(click).hashCode(), notificationBuilder.build());

            // The return value becomes onStartJob's result: false means the work is already done,
            // also when the notification could not be posted.
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean onStartJob(JobParameters jobParams) {
        Context context = this.getBaseContext();
        // Without a subscription no reminder is shown; jobFinished with false asks for no
        // reschedule.
        if (!Prefs.isSubscribed(context)) {
            jobFinished(jobParams, false);
            return false;
        }

        return showNotification(context, jobParams.getExtras());
    }

    /**
     * Returning false means a stopped job is not retried; the work already finishes inside
     * onStartJob.
     */
    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
