/*
 * onMessageReceived turns one data message into a notification: it reads title, message, sound,
 * notification_type, ids and image_url from the data map, gets a channel id from createChannel,
 * and builds the notification with a tap target from buildContentIntent and buttons from
 * addActions. The notification id and the tap intent's request code both come from notificationId,
 * which for rating, broadcast_archived and tips is the first entry of the comma-separated ids.
 * Button taps go to NotificationActionsReceiver with the broadcast id as extra. createChannel and
 * getSoundUri are static and also used by ReminderJobService, and onNewToken hands fresh tokens to
 * RegistrationIntentService.
 */
package com.lormelor.android.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;

import app.core.Prefs;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lormelor.android.R;
import com.lormelor.android.models.CompactAssistant;
import com.lormelor.android.ui.BroadcastDetailActivity;
import com.lormelor.android.ui.BroadcastsListHeaderActivity;
import com.lormelor.android.ui.MainActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shows notifications for data messages received through Firebase Cloud Messaging.
 */

public class MyFcmListenerService extends FirebaseMessagingService {

    /**
     * Maps a notification type to a versioned channel id, creates that channel with the resolved
     * sound and returns its id; e.g. "tips" gives "tips_version1" and an unknown type gives
     * "default". Below Android O, or with a null type, nothing is created and "default" is
     * returned.
     */
    public static String createChannel(Context context, String channelId, String soundFileName) {
        String id = "default";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && channelId != null) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();

            Uri uri = getSoundUri(context, soundFileName);

            NotificationChannel systemChannel;
            switch (channelId) {
                case "rating":
                    systemChannel = new NotificationChannel("rating_version1", context.getString(R.string.channel_rating), NotificationManager.IMPORTANCE_DEFAULT);
                    break;
                case "auto_delete":
                    systemChannel = new NotificationChannel("auto_delete_version1", context.getString(R.string.channel_delete), NotificationManager.IMPORTANCE_DEFAULT);
                    break;
                case "broadcast_archived":
                    systemChannel = new NotificationChannel("broadcast_archived_version1", context.getString(R.string.channel_recorded), NotificationManager.IMPORTANCE_DEFAULT);
                    break;
                case "tips":
                    systemChannel = new NotificationChannel("tips_version1", context.getString(R.string.channel_tips), NotificationManager.IMPORTANCE_DEFAULT);
                    break;
                default:
                    systemChannel = new NotificationChannel("default", context.getString(R.string.channel_default), NotificationManager.IMPORTANCE_DEFAULT);
                    break;
            }
            // From Android O on, the channel's sound is what plays; creating an existing channel
            // id again does not change its sound, so the first sound used for a channel stays.
            systemChannel.setSound(uri, audioAttributes);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Without a manager the id is still returned, so the builder may name a channel that
            // was never created.
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(systemChannel);
            }
            Log.d("sound id", "getNotificationChannel: " + systemChannel.getId());
            id = systemChannel.getId();
        }

        return id;
    }

    /**
     * Types tied to one broadcast use the first id from ids, e.g. "42,7" gives 42, so a later
     * message for the same broadcast replaces the earlier notification; all other types, and a
     * null type, share id 0 and replace each other.
     */
    private int notificationId(String notificationType, RemoteMessage remoteMessage) {
        if (notificationType == null) return 0;
        if (notificationType.equals("rating") || notificationType.equals("broadcast_archived") || notificationType.equals("tips"))
            return getBroadcastIds(remoteMessage).get(0);
        else return 0;
    }

    /**
     * Picks the screen a tap opens from the notification type and wraps it in an activity
     * PendingIntent; a null or unrecognised type opens MainActivity.
     */
    private PendingIntent buildContentIntent(RemoteMessage remoteMessage, String notificationType) {
        final Intent targetIntent;
        final TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

        if (notificationType != null) {
            switch (notificationType) {
                case "broadcast_archived":
                case "rating":
                    // Both types open the detail screen of the first broadcast in ids.
                    targetIntent = BroadcastDetailActivity.newIntent(getApplication(), getBroadcastIds(remoteMessage).get(0));
                    break;
                case "tips":
                    List<Integer> broadcastIds = getBroadcastIds(remoteMessage);
                    // One id opens that broadcast; more than one opens the filter list built from
                    // a CompactAssistant with id -1.
                    if (broadcastIds.size() == 1) {
                        targetIntent = BroadcastDetailActivity.newIntent(getApplication(), broadcastIds.get(0));
                    } else {
                        CompactAssistant newAssistant = new CompactAssistant(-1, "1", CompactAssistant.Type.FILTER);
                        targetIntent = BroadcastsListHeaderActivity.createIntent(getApplication(), "Blockbuster", BroadcastsListHeaderActivity.HeaderListType.FILTER, newAssistant);
                    }
                    break;
                case "auto_delete":
                    targetIntent = MainActivity.newIntent(getApplication(), MainActivity.Section.ASSISTANTS);
                    break;
                case "subscription_expiry":
                    targetIntent = MainActivity.newIntent(getApplication(), MainActivity.Section.PRODUCTS);
                    break;
                default:
                    targetIntent = new Intent(getApplication(), MainActivity.class);
            }
        } else {
            targetIntent = new Intent(getApplication(), MainActivity.class);
        }

        stackBuilder.addNextIntent(targetIntent);
        // The request code is the notification's id, so each notification keeps its own target.
        return stackBuilder.getPendingIntent(notificationId(notificationType, remoteMessage),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Thumbs up and down share the broadcast id as request code but differ in action, so the
     * system keeps them as two PendingIntents; FLAG_ONE_SHOT lets each be sent only once.
     */
    private PendingIntent thumbsPendingIntent(boolean isThumbsUp, int broadcastId, int requestCode) {
        Intent actionIntent = new Intent(this, NotificationActionsReceiver.class);
        actionIntent.setAction(isThumbsUp ? "thumbs_up" : "thumbs_down");
        actionIntent.putExtra("broadcast_id", broadcastId);
        actionIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return PendingIntent.getBroadcast(this, requestCode, actionIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Same extras and receiver as the thumbs buttons, told apart by the record action.
     */
    private PendingIntent recordPendingIntent(int broadcastId, int requestCode) {
        Intent actionIntent = new Intent(this, NotificationActionsReceiver.class);
        actionIntent.setAction("record");
        actionIntent.putExtra("broadcast_id", broadcastId);

        return PendingIntent.getBroadcast(this, requestCode, actionIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Resolves a raw sound resource by name, falling back to push_sound_2 when the name is null or
     * no raw resource of that name exists (getIdentifier returns 0), then builds an
     * android.resource URI from the package name and the numeric id.
     */
    public static Uri getSoundUri(Context context, String soundFileName) {
        if (soundFileName == null) {
            soundFileName = "push_sound_2";
        }
        int resId = context.getResources().getIdentifier(soundFileName, "raw", context.getPackageName());
        if (resId == 0) {
            resId = R.raw.push_sound_2;
        }

        Log.d("sound", "Resource ID for sound " + soundFileName + ": " + resId);

        Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + resId);
        Log.d("sound", "Sound URI: " + uri.toString());
        return uri;
    }

    /**
     * Adds buttons for rating (thumbs up and down) and tips (record later, only when Prefs reports
     * a login); other types return the builder unchanged. The buttons' request code is the
     * broadcast id, the same id NotificationActionsReceiver cancels.
     */
    private NotificationCompat.Builder addActions(NotificationCompat.Builder notificationBuilder, String notificationType, RemoteMessage remoteMessage) {
        if (notificationType != null) {
            if (Arrays.asList("rating", "tips").contains(notificationType)) {
                int broadcastId = getBroadcastIds(remoteMessage).get(0);
                int requestCode = broadcastId;

                switch (notificationType) {
                    case "rating":
                        notificationBuilder
                                .addAction(new NotificationCompat.Action(R.drawable.ic_thumb_up, getString(R.string.notification_action_thumbs_up), thumbsPendingIntent(true, broadcastId, requestCode)))
                                .addAction(new NotificationCompat.Action(R.drawable.ic_thumb_down, getString(R.string.notification_action_thumbs_down), thumbsPendingIntent(false, broadcastId, requestCode)));
                        break;
                    case "tips":
                        if (Prefs.isLoggedIn(this))
                            notificationBuilder
                                    .addAction(new NotificationCompat.Action(R.drawable.ic_record_light, getString(R.string.notification_action_record_later), recordPendingIntent(broadcastId, requestCode)));
                        break;
                    default:
                        break;
                }
            }
        }
        return notificationBuilder;
    }

    /**
     * The summary text shows the description under the image, since this style replaces the
     * BigTextStyle; a failed download leaves the picture null.
     */
    private NotificationCompat.BigPictureStyle buildBigPicture(String imageURL, String description) {
        NotificationCompat.BigPictureStyle bigStyle = new NotificationCompat.BigPictureStyle().bigPicture(downloadBitmap(imageURL));
        bigStyle.setSummaryText(description);
        return bigStyle;
    }

    /**
     * Fetches the image on the calling thread, blocking until done; an IOException, or data
     * BitmapFactory cannot decode, yields null, and try-with-resources closes the stream.
     */
    private Bitmap downloadBitmap(String uri) {
        Bitmap bitmap = null;

        try (InputStream stream = new URL(uri).openConnection().getInputStream()) {
            bitmap = BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            System.out.println(e);
        }

        return bitmap;
    }

    /* Get a list of broadcast ids from a remote message */
    private static List<Integer> getBroadcastIds(RemoteMessage remoteMessage) {
        // Splits the ids entry on commas and parses each part, e.g. "42,7" gives [42, 7]. A
        // missing ids entry throws NullPointerException, and an empty or non-numeric part,
        // including one with spaces, throws NumberFormatException.
        String[] broadcastIdsString = remoteMessage.getData().get("ids").split(",");

        List<Integer> broadcastIds = new ArrayList<>();
        for (String broadcastId : broadcastIdsString) {
            broadcastIds.add(Integer.valueOf(broadcastId));
        }

        return broadcastIds;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String title = remoteMessage.getData().get("title");
        String description = remoteMessage.getData().get("message");
        String soundFileName = remoteMessage.getData().get("sound");
        final String notificationType = remoteMessage.getData().get("notification_type");

        // Only the title has a fallback; a missing message leaves the text and big text null.
        if (title == null) title = getString(R.string.app_name);

        // On Android O and later the channel must exist before posting; its id is handed to the
        // builder.
        String channelId = createChannel(this, notificationType, soundFileName);
        // Sound is also set on the builder for devices below Android O, where channels do not
        // exist.
        Uri soundUri = getSoundUri(this, soundFileName);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_dialog)
                .setAutoCancel(true)
                .setSound(soundUri)
                .setContentTitle(title)
                .setContentText(description)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(description))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setColor(ContextCompat.getColor(this, R.color.brandRed))
                .setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS)
                .setContentIntent(buildContentIntent(remoteMessage, notificationType));

        notificationBuilder = addActions(notificationBuilder, notificationType, remoteMessage);

        // An image replaces the BigTextStyle set above, and the download happens here, before
        // posting.
        if (remoteMessage.getData().get("image_url") != null) {
            notificationBuilder.setStyle(buildBigPicture(remoteMessage.getData().get("image_url"), description));
        }
        // A failure while posting is printed and dropped, so the message ends without a
        // notification instead of crashing the service.
        try {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Recomputes the same id used as the tap intent's request code.
            notificationManager.notify(notificationId(notificationType, remoteMessage), notificationBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registration runs as queued work in RegistrationIntentService, which stores the token and
     * syncs device settings with it.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        RegistrationIntentService.enqueueTokenRegistration(this, token);
    }
}
