/*
 * Keeps the device's push token and settings in step with the server. enqueueTokenRegistration
 * queues the token as work; onHandleWork saves it under Token in the PrefsDevice preferences and,
 * when a Settings JSON is stored there, uploads it, otherwise requests the server's settings. The
 * service is its own Retrofit callback, and onResponse reads the prefs and deviceSetting fields
 * that onHandleWork sets, so it depends on that call having run first.
 */
package com.lormelor.android.services;

import app.api.ApiClient;
import app.api.DeviceSettingApi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.google.gson.Gson;
import com.lormelor.android.models.DeviceSetting;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegistrationIntentService extends JobIntentService implements Callback<DeviceSetting.Root> {
    private SharedPreferences prefs;
    private DeviceSetting deviceSetting;

    /**
     * All work for this service must use the same job id, here 1000; each call carries one token
     * in its extra.
     */
    public static void enqueueTokenRegistration(Context context, String token)
    {
        Intent intent = new Intent(context, RegistrationIntentService.class);
        intent.putExtra("token", token);
        JobIntentService.enqueueWork(context, RegistrationIntentService.class, 1000, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        final String token = intent.getStringExtra("token");

        Context context = this.getBaseContext();
        DeviceSettingApi deviceSettingApi = ApiClient.getInstance(context).getRetrofit().create(DeviceSettingApi.class);

        // Stores the token, then sends the saved device settings to the server or fetches them
        prefs = getSharedPreferences("PrefsDevice", MODE_PRIVATE);
        try {

            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("Token", token);
            editor.apply();

            // A stored Settings string is parsed as JSON; malformed JSON throws and lands in the
            // catch below.
            if (prefs.getString("Settings", null) != null) {
                deviceSetting = new Gson().fromJson(prefs.getString("Settings", null), DeviceSetting.class);
            }
            // Settings saved on the device take precedence and are pushed; without them the
            // server's copy is fetched.
            if (deviceSetting != null) {
                deviceSettingApi.updateDeviceSettings(token, new DeviceSetting.Root(deviceSetting)).enqueue(this);
            } else {
                deviceSettingApi.getDeviceSettings(token).enqueue(this);
            }
        } catch (Exception e) {
            Log.d("RegIntentService", "Failed to complete token refresh", e);
        }
    }

    /**
     * Network failures are only logged; the token is already saved locally by then.
     */
    @Override
    public void onFailure(Call call, Throwable t) {
        Log.d("RegIntentService", "onFailure");
        t.printStackTrace();
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response.isSuccessful()) {
            // This local shadows the field; the field tells whether settings were loaded from
            // prefs.
            DeviceSetting deviceSetting = ((DeviceSetting.Root) response.body()).getDeviceSettings();

            // Server settings are stored only when none were saved, so the reply to an update does
            // not overwrite the local copy.
            if (this.deviceSetting == null) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("Settings", new Gson().toJson(deviceSetting));
                editor.apply();
            }
        } else {
            Log.d("RegIntentService", "Server responded with an error");
        }
    }
}
