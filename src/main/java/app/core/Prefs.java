/*
 * Wraps three private SharedPreferences files behind static getters and setters. The user file
 * holds the session token, name, email, fallback and subscription flags. The device file holds
 * caption and first-run flags, and the widget file holds per-widget titles and one refresh period.
 * Logging in through saveToken and logging out through clearUserData both rewrite the user file
 * and then post a SessionChangeEvent on BusProvider. clearUserData also refreshes the five
 * recording, purchase and subscription caches.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import app.cache.PurchaseCache;
import app.cache.RecordingAssistantCache;
import app.cache.RecordingCache;
import app.cache.RecordingCompilationCache;
import app.cache.SubscriptionCache;
import app.events.SessionChangeEvent;

import com.lormelor.android.models.Token;

import java.util.Map;

public abstract class Prefs {
    /**
     * clearUserData wipes only the user file, so values in the device and widget files survive it.
     */
    private static final String PREF_FILE_USER = "PrefsUser";
    private static final String PREF_FILE_DEVICE = "PrefsDevice";
    private static final String PREF_FILE_WIDGET = "PrefsWidget";
    private static final String PREF_TOKEN = "Token";
    private static final String PREF_FIRST_NAME = "FirstName";
    private static final String PREF_LAST_NAME = "LastName";
    private static final String PREF_EMAIL = "Email";
    private static final String PREF_FALLBACK_STATUS = "FallbackStatus";
    private static final String PREF_SUBSCRIPTION_STATUS = "SubscriptionStatus";
    private static final String PREF_CLOSED_CAPTIONS = "ClosedCaptions";
    private static final String PREF_FIRST_TIME = "First time";
    private static final String PREF_FIRST_RECORD = "FirstRecord";
    private static final String PREF_WIDGET = "Widget";
    private static final String PREF_PERIOD = "Period";

    public static void clearUserData(Context context) {
        // The user file is cleared before the caches refresh and the event is posted. apply
        // updates the in-memory values at once, so anything reacting to the event already sees
        // getToken return null.
        Prefs.clearUserPreferences(context);
        RecordingAssistantCache.getInstance(context).refresh();
        RecordingCompilationCache.getInstance(context).refresh();
        PurchaseCache.getInstance(context).refresh();
        RecordingCache.getInstance(context).refresh();
        SubscriptionCache.getInstance(context).refresh();
        BusProvider.post(new SessionChangeEvent());
    }

    private static void clearUserPreferences(Context context) {
        context.getSharedPreferences(PREF_FILE_USER, Context.MODE_PRIVATE).edit().clear().apply();
    }

    public static boolean isFallbackActive(Context context) {
        return Prefs.getUserPreferences(context).getBoolean(PREF_FALLBACK_STATUS, false);
    }

    public static boolean isSubscribed(Context context) {
        // Defaults to true when nothing is stored, so right after clearUserData, or before any
        // setSubscribed call, this reports subscribed.
        return Prefs.getUserPreferences(context).getBoolean(PREF_SUBSCRIPTION_STATUS, true);
    }

    public static boolean isClosedCaptionsEnabled(Context context) {
        return Prefs.getDevicePreferences(context).getBoolean(PREF_CLOSED_CAPTIONS, false);
    }

    public static boolean isFirstTime(Context context) {
        // Returns false until markFirstTimeDone stores true; the flag lives in the device file and
        // is not reset by clearUserData.
        return Prefs.getDevicePreferences(context).getBoolean(PREF_FIRST_TIME, false);
    }

    public static boolean isFirstRecord(Context context) {
        // Likewise false until markFirstRecord stores true.
        return Prefs.getDevicePreferences(context).getBoolean(PREF_FIRST_RECORD, false);
    }

    public static boolean isLoggedIn(Context context) {
        // Logged in means only that a token string is stored in the user file; the token itself is
        // not checked.
        return Prefs.getToken(context) != null;
    }

    public static void setFallbackStatus(Context context, boolean value) {
        SharedPreferences.Editor editor = Prefs.getUserPreferences(context).edit();
        editor.putBoolean(PREF_FALLBACK_STATUS, value);
        editor.apply();
    }

    public static void markFirstTimeDone(Context context) {
        SharedPreferences.Editor editor = Prefs.getDevicePreferences(context).edit();
        editor.putBoolean(PREF_FIRST_TIME, true);
        editor.apply();
    }

    public static void markFirstRecord(Context context) {
        SharedPreferences.Editor editor = Prefs.getDevicePreferences(context).edit();
        editor.putBoolean(PREF_FIRST_RECORD, true);
        editor.apply();
    }

    public static void setSubscribed(Context context, boolean value) {
        SharedPreferences.Editor editor = Prefs.getUserPreferences(context).edit();
        editor.putBoolean(PREF_SUBSCRIPTION_STATUS, value);
        editor.apply();
    }

    public static void saveToken(Context context, Token token) {
        SharedPreferences preferences = Prefs.getUserPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        // The whole user file is cleared first. Fallback and subscription flags from any earlier
        // session are therefore dropped, and the name fields are left unset when the token carries
        // no user.
        editor.clear();
        editor.putString(PREF_TOKEN, token.getToken());
        if (token.getUser() != null) {
            editor.putString(PREF_FIRST_NAME, token.getUser().getFirstName());
            editor.putString(PREF_LAST_NAME, token.getUser().getLastName());
            editor.putString(PREF_EMAIL, token.getUser().getEmail());
        }
        // commit writes synchronously, so the new token is stored before SessionChangeEvent is
        // posted.
        editor.commit();
        BusProvider.post(new SessionChangeEvent());
    }

    public static void setClosedCaptions(Context context, boolean value) {
        SharedPreferences.Editor editor = Prefs.getDevicePreferences(context).edit();
        editor.putBoolean(PREF_CLOSED_CAPTIONS, value);
        editor.apply();
    }

    public static String getToken(Context context) {
        return Prefs.getUserPreferences(context).getString(PREF_TOKEN, null);
    }

    public static void setWidgetTitle(Context context, int widgetId, String title) {
        SharedPreferences.Editor editor = Prefs.getWidgetPreferences(context).edit();
        // The key joins prefix and id, so widget 42 is stored under "Widget-42".
        editor.putString(String.format("%s-%s", PREF_WIDGET, widgetId), title);
        editor.apply();
    }

    public static String getWidgetTitle(Context context, int widgetId) {
        // The loop scans every entry for the same "Widget-<id>" key that setWidgetTitle builds.
        // The stored value comes back through toString, and "blockbuster" is returned when no
        // title was ever set for that id.
        for (Map.Entry<String, ?> entry : Prefs.getWidgetPreferences(context).getAll().entrySet()) {
            if (entry.getKey().equals(PREF_WIDGET + "-" + widgetId)) {
                return entry.getValue().toString();
            }
        }
        return "blockbuster";
    }

    public static void setWidgetPeriod(Context context, int period) {
        SharedPreferences.Editor editor = Prefs.getWidgetPreferences(context).edit();
        // The period is one value shared by all widgets, not keyed by widget id.
        editor.putInt(PREF_PERIOD, period);
        editor.apply();
    }

    public static int getWidgetPeriod(Context context) {
        // 86400000 is returned until setWidgetPeriod stores a value.
        return Prefs.getWidgetPreferences(context).getInt(PREF_PERIOD, 86400000);
    }

    private static SharedPreferences getDevicePreferences(Context context) {
        return context.getSharedPreferences(PREF_FILE_DEVICE, Context.MODE_PRIVATE);
    }

    private static SharedPreferences getUserPreferences(Context context) {
        return context.getSharedPreferences(PREF_FILE_USER, Context.MODE_PRIVATE);
    }

    private static SharedPreferences getWidgetPreferences(Context context) {
        return context.getSharedPreferences(PREF_FILE_WIDGET, Context.MODE_PRIVATE);
    }
}
