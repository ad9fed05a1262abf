/*
 * Turns each incoming GCM message into a system notification. onMessageReceived reads the message
 * text, sound name and notification type from the data bundle, resolves the sound to a raw
 * resource URI through getSoundUri, and takes a channel id from
 * MyFcmListenerService.createChannel. It uses createContentIntent to choose which MainActivity
 * screen a tap opens.
 */
package com.lormelor.android.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.net.Uri;
import android.os.Bundle;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;

import com.google.android.gms.gcm.GcmListenerService;
import com.lormelor.android.R;
import com.lormelor.android.ui.MainActivity;

import java.lang.reflect.Field;

/**
 * Listens for GCM messages and handles them.
 */
public class MyGcmListenerService extends GcmListenerService {

    /**
     * Shows a notification for a received message.
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        String message = data.getString("message");
        String sound = data.getString("sound");
        String notificationType = data.getString("notification_type");
        Uri soundUri = getSoundUri(sound);

        // The channel id is derived from both type and sound, since on Android 8 and later the
        // channel's sound, not setSound, decides what plays.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, MyFcmListenerService.createChannel(this, notificationType, sound))
                .setSmallIcon(R.drawable.ic_push_white_24dp)
                .setAutoCancel(true)
                .setSound(soundUri)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setColor(ContextCompat.getColor(this, R.color.primary))
                .setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE)
                .setContentIntent(createContentIntent(notificationType, data));

        try {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Every notification uses id 0, so a new message replaces the one still shown instead
            // of stacking; a failure to post is only logged.
            manager.notify(0, builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private PendingIntent createContentIntent(String notificationType, Bundle data) {
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

        // Only the type "search_text" opens the search texts section; null or any other type opens
        // the default main screen.
        if (notificationType != null && notificationType.equals("search_text")) {
            stackBuilder.addNextIntent(MainActivity.newIntent(this, MainActivity.Section.SEARCH_TEXTS));
        } else {
            stackBuilder.addNextIntent(MainActivity.createIntent(this));
        }

        // Request code 0 with FLAG_CANCEL_CURRENT replaces the previous pending intent, so the
        // shown notification never opens an older target; FLAG_IMMUTABLE is required on Android 12
        // and later.
        return stackBuilder.getPendingIntent(0, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Gets a Uri for the given sound, falling back to the default push sound.
     */
    private Uri getSoundUri(String sound) {
        // This default stays when sound is null, names no sound of R.raw, or
        // cannot be read.
        int resId = R.raw.push_sound_1;
        try {
            // Reflection maps the sound name to the R.raw field of the same name, e.g.
            // "push_sound_1" gives R.raw.push_sound_1; for a static field the argument to getInt
            // is ignored.
            Field field = R.raw.class.getField(sound);
            resId = field.getInt(field);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Builds an android.resource URI of the form package name then resource id.
        return Uri.parse("android.resource://" + getPackageName() + "/" + resId);
    }

}
