/*
 * Exercises the app's push listeners, job and registration services, notification action receiver,
 * widget parts and web page screen under Robolectric. Each test talks either to the stub server
 * started through AppTestCase or to scripted replies from answering. Most tests act and then call
 * waitUntil with a condition that asks the server, through the app's own Retrofit client, whether
 * the effect arrived, so results are checked on the server side. Each polling helper turns an
 * IOException into a value that means "not yet", so waitUntil keeps trying instead of failing at
 * once.
 */
package com.lormelor.android.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobWorkItem;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.PersistableBundle;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.RemoteViewsService;
import android.widget.Spinner;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.SwitchCompat;

import app.api.ApiClient;
import app.api.BroadcastDetailApi;
import app.api.DeviceSettingApi;
import app.api.RecordingApi;
import app.cache.RecordingCache;
import app.core.Prefs;

import com.google.firebase.messaging.RemoteMessage;
import com.lormelor.android.AppTestCase;
import com.lormelor.android.R;
import com.lormelor.android.ui.BroadcastDetailActivity;
import com.lormelor.android.ui.IntroActivity;
import com.lormelor.android.ui.MainActivity;
import com.lormelor.android.ui.WebViewActivity;
import com.lormelor.android.ui.WidgetConfigurationActivity;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import sun.misc.Unsafe;

public class ServicesTest extends AppTestCase {
    /**
     * Id of the broadcast that the push, notification action and widget tests act on; rating and
     * recording checks read it back from the stub server.
     */
    private static final int TATORT = 1061;

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Robolectric keeps every intent saved in the pending intent; the last one is the activity the
     * tap shows on top, and any earlier ones sit beneath it.
     */
    private static Intent contentIntentOf(Notification notification) {
        Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
        return intents[intents.length - 1];
    }

    /**
     * Builds an FCM message with a title, a text and the type, creates the listener service and
     * calls onMessageReceived on it directly.
     */
    private static Notification push(String type, String ids) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("app@fcm").addData("title", "Tipp").addData("message", "Heute").addData("notification_type", type);
        // The ids entry is added only when given, so the null cases test messages without it.
        if (ids != null) message.addData("ids", ids);
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // All notifications are cancelled first, so that get(0) below is the one this message
        // posted.
        notifications.cancelAll();
        Robolectric.buildService(MyFcmListenerService.class).create().get().onMessageReceived(message.build());
        return shadowOf(notifications).getAllNotifications().get(0);
    }

    @Test
    public void pushOpensTheScreenOfItsType() throws Exception {
        startServer();
        // A type the service does not handle still opens MainActivity, without a section extra.
        Intent unknown = contentIntentOf(push("something_else", null));
        assertEquals(MainActivity.class.getName(), unknown.getComponent().getClassName());
        assertEquals(null, unknown.getSerializableExtra("Section"));
        assertEquals(BroadcastDetailActivity.class.getName(), contentIntentOf(push("rating", String.valueOf(TATORT))).getComponent().getClassName());
        // The detail screen opens for a second id as well, so the target does not depend on that
        // one broadcast.
        assertEquals(BroadcastDetailActivity.class.getName(), contentIntentOf(push("rating", "1062")).getComponent().getClassName());
        // An auto_delete push opens MainActivity with the ASSISTANTS section.
        assertEquals(MainActivity.Section.ASSISTANTS, contentIntentOf(push("auto_delete", null)).getSerializableExtra("Section"));
    }

    /**
     * Builds the old-style C2DM receive intent and delivers it through onStartCommand of the
     * created service.
     */
    private static Notification gcm(String type, String sound) {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "0")
                .putExtra("message", "Neue Treffer").putExtra("notification_type", type).putExtra("sound", sound);
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        notifications.cancelAll();
        // Same notification as in push: cancelAll before, so get(0) is this message's
        // notification.
        Robolectric.buildService(MyGcmListenerService.class, message).create().startCommand(0, 1);
        return shadowOf(notifications).getAllNotifications().get(0);
    }

    @Test
    public void gcmMessagePostsItsNotificationThatOpensSearchTextsOrMain() {
        Notification searchText = gcm("search_text", "push_sound_2");
        assertEquals("Neue Treffer", searchText.extras.getString(Notification.EXTRA_TEXT));
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The sound named in the message becomes the channel's sound, a resource URI that ends in
        // the raw resource id.
        assertTrue(notifications.getNotificationChannel(searchText.getChannelId()).getSound().toString().endsWith("/" + R.raw.push_sound_2));
        assertEquals(MainActivity.Section.SEARCH_TEXTS, contentIntentOf(searchText).getSerializableExtra("Section"));

        // A type other than search_text, with no sound, opens MainActivity without a section.
        Notification other = gcm("tips", null);
        assertEquals(MainActivity.class.getName(), contentIntentOf(other).getComponent().getClassName());
        assertEquals(null, contentIntentOf(other).getSerializableExtra("Section"));
    }

    /** Android's job scheduler, keeping the work it is given, as it hands that on to the job's service. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class WorkKeepingJobScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        /**
         * Static, so it outlives a single scheduler; the test clears it before starting the
         * service.
         */
        static final List<Intent> work = new ArrayList<>();

        @Override
        @Implementation
        public int enqueue(JobInfo job, JobWorkItem item) {
            // The intent is kept before calling super, so normal scheduling still happens and the
            // test can run the work itself.
            work.add(item.getIntent());
            return super.enqueue(job, item);
        }
    }

    @Test
    @Config(shadows = WorkKeepingJobScheduler.class)
    public void gcmTokenRefreshStoresTheTokenAndSendsTheSettings() throws Exception {
        startServer();
        // Stored settings with tips turned off, so the server showing tips off proves they were
        // sent under the new token.
        app().getSharedPreferences("PrefsDevice", 0).edit().putString("Settings", "{\"tipsNotification\":false}").commit();
        WorkKeepingJobScheduler.work.clear();
        // Starting the instance ID service enqueues work, which the shadow above captures.
        Robolectric.buildService(MyInstanceIDListenerService.class, new Intent("com.google.android.gms.iid.InstanceID")).create().startCommand(0, 1);
        // The first captured work item is handed to the registration service by hand.
        Robolectric.buildService(RegistrationIntentService.class).create().get().onHandleWork(WorkKeepingJobScheduler.work.get(0));

        // The registration run has to store the token in the PrefsDevice preferences.
        String token = app().getSharedPreferences("PrefsDevice", 0).getString("Token", null);
        assertFalse(token == null);
        DeviceSettingApi api = ApiClient.getInstance(app()).getRetrofit().create(DeviceSettingApi.class);
        // Waits until the server reports tips off for that token.
        waitUntil(() -> !tipsOf(api, token));
    }

    @Test
    public void notificationThumbUpRatesTheBroadcast() throws Exception {
        startServer();
        // Logs in first, so the receiver's call is made for the seeded user.
        logIn();
        // The receiver is called directly with the thumbs_up action and the broadcast id extra.
        new NotificationActionsReceiver().onReceive(app(), new Intent("thumbs_up").putExtra("broadcast_id", TATORT));
        BroadcastDetailApi api = ApiClient.getInstance(app()).getRetrofit().create(BroadcastDetailApi.class);
        // A thumb up reads back from the server as a rating of 100 percent.
        waitUntil(() -> rating(api) == 100);
    }

    private static int rating(BroadcastDetailApi api) {
        try {
            return api.getBroadcast(TATORT).execute().body().getBroadcast().getRating().getPercent();
        } catch (IOException e) {
            // -1 never equals 100, so a failed request only makes waitUntil poll again.
            return -1;
        }
    }

    @Test
    public void notificationRecordActionRecordsTheBroadcast() throws Exception {
        startServer();
        logIn();
        // Same receiver, with the record action for the same broadcast.
        new NotificationActionsReceiver().onReceive(app(), new Intent("record").putExtra("broadcast_id", TATORT));
        RecordingApi recordings = ApiClient.getInstance(app()).getRetrofit().create(RecordingApi.class);
        waitUntil(() -> recorded(recordings));
    }

    private static boolean recorded(RecordingApi api) {
        try {
            // A successful reply for the broadcast's recording means the record request reached
            // the server.
            return api.getRecording(TATORT).execute().isSuccessful();
        } catch (IOException e) {
            return false;
        }
    }

    @Test
    public void settingChangeReachesTheServerUnderThePushToken() throws Exception {
        startServer();
        // The settings screen sends under this stored token, and tips() reads back under the same
        // "push-1".
        app().getSharedPreferences("PrefsDevice", 0).edit().putString("Token", "push-1").commit();
        MainActivity main = openSection(MainActivity.Section.SETTINGS);
        // Turning the switch off should send the change without any further step.
        main.<SwitchCompat>findViewById(R.id.idTipsNotification).setChecked(false);
        DeviceSettingApi api = ApiClient.getInstance(app()).getRetrofit().create(DeviceSettingApi.class);
        waitUntil(() -> !tips(api));
    }

    @Test
    public void refusedSettingsAnsweredAfterLeavingTheScreenAreDropped() throws Exception {
        // One refusal, which answering repeats for every request the screen makes.
        answering(refusal(422));
        app().getSharedPreferences("PrefsDevice", 0).edit().putString("Token", "push-1").commit();
        // The onboarding flag is set so MainActivity opens the section, as in openSection; the
        // controller is kept here so the activity can be taken down.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean(IntroActivity.completedOnboardingKey, true).commit();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.newIntent(app(), MainActivity.Section.SETTINGS)).setup();
        // Lets the calls made while the screen opens end first, so only the two toggles' requests
        // are left under way.
        waitUntil(() -> true);
        main.get().<SwitchCompat>findViewById(R.id.idTipsNotification).toggle();
        main.get().<SwitchCompat>findViewById(R.id.idPatternsNotification).toggle();
        // The screen is destroyed before the refusals are handled; nothing is asserted, so the
        // test passes when the later replies are dropped without error.
        main.pause().stop().destroy();
        // Drains the refused calls inside this test, after the screen is gone.
        waitUntil(() -> true);
    }

    private static boolean tips(DeviceSettingApi api) {
        try {
            return api.getDeviceSettings("push-1").execute().body().getDeviceSettings().isTipsNotification();
        } catch (IOException e) {
            // true reads as "tips still on", so an IOException keeps waitUntil polling.
            return true;
        }
    }

    /**
     * Creates a JobParameters through Unsafe.allocateInstance, which runs no constructor, so every
     * field keeps its zero value except the extras set below by reflection.
     */
    private static JobParameters jobWith(PersistableBundle extras) throws Exception {
        Field unsafeField = Unsafe.class.getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        JobParameters params = (JobParameters) ((Unsafe) unsafeField.get(null)).allocateInstance(JobParameters.class);
        Field field = JobParameters.class.getDeclaredField("extras");
        field.setAccessible(true);
        field.set(params, extras);
        return params;
    }

    @Test
    public void reminderShowsOnlyWhileSubscribed() throws Exception {
        PersistableBundle extras = new PersistableBundle();
        extras.putString("TYPE", "REMINDER");
        extras.putString("TITLE", "Fertig");
        extras.putString("DESCRIPTION", "Deine Aufnahme");
        // The CLICK target "recordings" is what routes the tap to the ASSISTANTS section below.
        extras.putString("CLICK", "recordings");
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);

        // While not subscribed, starting the job must post nothing.
        Prefs.setSubscribed(app(), false);
        Robolectric.buildService(ReminderJobService.class).create().get().onStartJob(jobWith(extras));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        Prefs.setSubscribed(app(), true);
        Robolectric.buildService(ReminderJobService.class).create().get().onStartJob(jobWith(extras));
        // Subscribed, the reminder posts a notification whose tap opens MainActivity with the
        // ASSISTANTS section.
        assertEquals(MainActivity.Section.ASSISTANTS, contentIntentOf(shadowOf(notifications).getAllNotifications().get(0)).getSerializableExtra("Section"));

        // A reminder without a target still shows, opening the app, and its job is done.
        notifications.cancelAll();
        extras.remove("CLICK");
        // false from onStartJob tells the scheduler the job's work is already done.
        assertFalse(Robolectric.buildService(ReminderJobService.class).create().get().onStartJob(jobWith(extras)));
        assertEquals(MainActivity.class.getName(), contentIntentOf(shadowOf(notifications).getAllNotifications().get(0)).getComponent().getClassName());
    }

    @Test
    public void widgetShowsTheConfiguredFilterAndItsRowsOpenTheDetail() throws Exception {
        startServer();
        // Widget 7 is stored with the value "3" under its title; the factory below reads it for
        // that widget id.
        Prefs.setWidgetTitle(app(), 7, "3");
        Intent intent = new Intent(app(), WidgetService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.buildService(WidgetService.class).create().get().onGetViewFactory(intent);
        rows.onCreate();
        // onDataSetChanged loads the rows, and the stub server's data yields 10.
        rows.onDataSetChanged();
        assertEquals(10, rows.getCount());
        // The launcher asks for rows on a binder thread, not on the main one.
        Object[] row = new Object[1];
        // A separate thread fetches the row, and join waits for it before the check.
        Thread binder = new Thread(() -> row[0] = rows.getViewAt(0));
        binder.start();
        binder.join();
        assertFalse(row[0] == null);

        // An ITEM_CLICK broadcast with an id opens the detail screen through the application
        // context.
        new WidgetProvider().onReceive(app(), new Intent("BROADCAST").putExtra("ACTION", "ITEM_CLICK").putExtra("BROADCAST_ID", TATORT));
        assertEquals(BroadcastDetailActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        AppWidgetManager widgets = AppWidgetManager.getInstance(app());
        // Robolectric creates a widget with the real layout, so each button press has views to
        // update.
        int widget = shadowOf(widgets).createWidget(WidgetProvider.class, R.layout.widget_layout);
        for (String button : new String[] {"NEXT", "PREVIOUS", "REFRESH"}) {
            new WidgetProvider().onReceive(app(), new Intent(button).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget));
            // Every button press has to leave the widget with views set.
            assertFalse(shadowOf(widgets).getViewFor(widget) == null);
        }

        // Logged out and in again before the recordings are fetched anew, the record still goes through.
        logIn();
        RecordingCache cache = RecordingCache.getInstance(app());
        cache.refresh();
        // Waits for the first load, so the cache holds the logged-in user's recordings.
        waitUntil(() -> cache.getRecordings() != null);
        // Clearing user data logs out; the refresh right after runs while logged out, before the
        // second login.
        Prefs.clearUserData(app());
        cache.refresh();
        logIn();
        // REC_CLICK with the broadcast id asks the provider to record it.
        new WidgetProvider().onReceive(app(), new Intent("BROADCAST").putExtra("ACTION", "REC_CLICK").putExtra("BROADCAST_ID", TATORT));
        RecordingApi recordings = ApiClient.getInstance(app()).getRetrofit().create(RecordingApi.class);
        waitUntil(() -> recorded(recordings));
    }

    @Test
    public void newPushTokenFetchesSettingsOrSendsTheStoredOnes() throws Exception {
        startServer();
        RegistrationIntentService service = Robolectric.buildService(RegistrationIntentService.class).create().get();
        // The new token comes as the "token" extra of the work intent.
        service.onHandleWork(new Intent().putExtra("token", "push-2"));
        // With no stored settings, the service fetches them from the server and stores them; this
        // waits for that.
        waitUntil(() -> app().getSharedPreferences("PrefsDevice", 0).getString("Settings", null) != null);
        assertEquals("push-2", app().getSharedPreferences("PrefsDevice", 0).getString("Token", null));

        // Settings are now stored with tips off, so registering another token has to send them
        // instead of fetching.
        app().getSharedPreferences("PrefsDevice", 0).edit().putString("Settings", "{\"tipsNotification\":false}").commit();
        Robolectric.buildService(RegistrationIntentService.class).create().get().onHandleWork(new Intent().putExtra("token", "push-3"));
        DeviceSettingApi api = ApiClient.getInstance(app()).getRetrofit().create(DeviceSettingApi.class);
        // The server reporting tips off under "push-3" shows the stored settings were sent for the
        // new token.
        waitUntil(() -> !tipsOf(api, "push-3"));
    }

    /**
     * Same as tips, but for any token.
     */
    private static boolean tipsOf(DeviceSettingApi api, String token) {
        try {
            return api.getDeviceSettings(token).execute().body().getDeviceSettings().isTipsNotification();
        } catch (IOException e) {
            return true;
        }
    }

    @Test
    public void widgetConfigurationSavesTheChosenFilter() throws Exception {
        startServer();
        // The returned id is what the configuration screen receives and saves under.
        int widget = shadowOf(AppWidgetManager.getInstance(app())).createWidget(WidgetProvider.class, R.layout.widget_layout);
        WidgetConfigurationActivity activity = Robolectric.buildActivity(
                WidgetConfigurationActivity.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget)).setup().get();
        Spinner filters = activity.findViewById(R.id.filter);
        // Waits until the filters from the server fill the spinner, three of them.
        waitUntil(() -> filters.getAdapter() != null && filters.getAdapter().getCount() == 3);
        filters.setSelection(2);
        activity.findViewById(R.id.save).performClick();
        // Choosing the third entry is expected to save "3" as the widget's title.
        assertEquals("3", Prefs.getWidgetTitle(app(), widget));
        // The result is RESULT_OK once saving succeeds.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void widgetConfigurationShowsARefusalAndSavesNothingWithoutFilters() throws Exception {
        // The first request is refused with 500; every later one gets an empty filter list.
        answering(refusal(500), new MockResponse().setBody("{\"filters\":[]}"));
        int widget = shadowOf(AppWidgetManager.getInstance(app())).createWidget(WidgetProvider.class, R.layout.widget_layout);
        WidgetConfigurationActivity activity = Robolectric.buildActivity(
                WidgetConfigurationActivity.class, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget)).setup().get();
        ViewFlipper state = activity.findViewById(R.id.widget_state_flipper);
        // The refusal puts the flipper on its third child.
        waitUntil(() -> state.getDisplayedChild() == 2);
        activity.findViewById(R.id.retry).performClick();
        // After retry the empty list shows the second child.
        waitUntil(() -> state.getDisplayedChild() == 1);
        activity.findViewById(R.id.save).performClick();
        // With no filter to choose, saving leaves the screen open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void webPageLoadsOrShowsOffline() throws Exception {
        Intent intent = new Intent(app(), WebViewActivity.class)
                .putExtra("TITLE", "Hilfe").putExtra("URL", "http://127.0.0.1:9/hilfe");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // Robolectric's WebView shadow records the URL the screen loaded from its URL extra.
        assertEquals("http://127.0.0.1:9/hilfe", shadowOf((WebView) page.findViewById(R.id.idWebView)).getLastLoadedUrl());

        ConnectivityManager network = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the same screen shows the flipper's third child instead of
        // loading.
        shadowOf(network).setActiveNetworkInfo(null);
        WebViewActivity offline = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals(2, ((ViewFlipper) offline.findViewById(R.id.idContent)).getDisplayedChild());
    }
}
