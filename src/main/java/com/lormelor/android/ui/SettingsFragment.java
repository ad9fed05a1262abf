/*
 * Shows device settings, loads them as Gson JSON from the "PrefsDevice" preferences and writes
 * every change back. Switch toggles and dialog choices all go through saveSettings. It copies
 * every switch into the shared DeviceSetting, stores the JSON under "Settings" and, when a "Token"
 * is stored, uploads the settings to the server. Quality and download directory are chosen in
 * single-choice dialogs, and below Android Q the directory dialog is reached through a storage
 * permission check. Only the most recent upload is kept for cancellation in onDestroy.
 */
package com.lormelor.android.ui;

import app.api.ApiClient;
import app.api.DeviceSettingApi;

import util.ApiErrorHandler;
import util.StoragePaths;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.lormelor.android.R;
import com.lormelor.android.models.DeviceSetting;

import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingsFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
  /**
   * Last settings upload; each save replaces it, so earlier calls are no longer reachable for
   * cancellation.
   */
  private Call pendingCall;
  private Resources resources;
  private SharedPreferences prefs;
  private LinearLayout downloadDirectoryRow;
  private SwitchCompat tipsSwitch;
  private SwitchCompat autoDeleteSwitch;
  private SwitchCompat broadcastArchivedSwitch;
  private SwitchCompat patternsSwitch;
  private SwitchCompat mobileDownloadSwitch;
  private SwitchCompat rateBroadcastSwitch;
  private SwitchCompat externalPlayerSwitch;
  private TextView qualityOption;
  private TextView qualityValueText;
  private TextView versionText;
  private TextView downloadDirectoryText;
  /**
   * Single in-memory copy that every handler changes and saveSettings serializes; it is set in
   * onViewCreated, so no handler may run before that.
   */
  private DeviceSetting settings;
  /**
   * Labels indexed directly by the stored streaming quality, so that value must stay within the
   * array's bounds.
   */
  String[] qualityOptions = null;

  /**
   * Requests the storage write permission if it is missing, otherwise shows the download directory dialog
   */
  private void checkStoragePermission() {
    // When the permission is not yet granted, the dialog opens later from onPermissionResult
    // instead of here.
    if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
      // No explanation needed, we can request the permission.
      ActivityCompat.requestPermissions(requireActivity(),
        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
        23
      );

      permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
    else {
      showDownloadDirectoryDialog();
    }
  }

  /**
   * Registered as a field initializer so it exists before the fragment is created, which
   * registerForActivityResult requires.
   */
  private final ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(
    new ActivityResultContracts.RequestPermission(),
    this::onPermissionResult
  );

  /**
   * Handles the result of a permission request
   *
   * @param result true if the permission was granted
   */
  private void onPermissionResult(Boolean result) {
    // result is the grant flag from the RequestPermission contract; a denial only shows a toast
    // and opens no dialog.
    if (result) {
      // Permission was granted
      showDownloadDirectoryDialog();
    }
    else {
      Toast.makeText(getContext(), R.string.permission_denied, Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Handles the selection of an item in the download directory selection dialog
   *
   * @param dialog the dialog
   */
  private void onDownloadDirectorySelected(DialogInterface dialog, int which) {
    // The selection is read from the list view rather than from which, since which here identifies
    // the positive button.
    dialog.dismiss();
    AlertDialog d = (AlertDialog) dialog;
    // Position 0 maps to INTERNAL and any other position to EXTERNAL; when the list is cut to one
    // option, only 0 can be chosen.
    int index = d.getListView().getCheckedItemPosition();

    //update download directory setting
    settings.setDownloadDirectory(index == 0 ? StoragePaths.INTERNAL : StoragePaths.EXTERNAL);

    //store updated settings
    saveSettings();

    //update the text label
    updateDownloadDirectoryLabel();
  }

  /**
   * Handles the selection of an item in the quality selection dialog
   *
   * @param dialog the dialog
   * @param which  the selected item
   */
  private void onQualityChanged(DialogInterface dialog, int which) {
    // The tapped position is stored as the quality value itself, so the array order must match the
    // quality values; each tap saves and uploads at once, before OK is pressed.
    settings.setStreamingQuality(which);
    saveSettings();
    qualityValueText.setText(qualityOptions[settings.getStreamingQuality()]);
  }

  /**
   * Handles the OK click of the quality selection dialog
   *
   * @param dialog the dialog
   */
  private void onQualityConfirmed(DialogInterface dialog, int which) {
    // Saves once more on OK and refreshes the label from the stored value.
    saveSettings();
    qualityValueText.setText(qualityOptions[settings.getStreamingQuality()]);

    dialog.dismiss();
  }

  public static SettingsFragment newInstance() {
    return new SettingsFragment();
  }

  /**
   * Shows the download directory selection dialog
   */
  private void showDownloadDirectoryDialog() {
    String[] options = getResources().getStringArray(R.array.download_directory_options);

    // Filter out external storage option if external storage is not available
    if (!StoragePaths.isExternalStorageAvailable(getContext())) {
      // Keeps only the first entry, the one mapped to INTERNAL, so the dialog offers a single
      // choice.
      options = Arrays.copyOf(options, 1);
    }

    // Pre-checks position 1 for EXTERNAL and 0 for anything else, matching the mapping in
    // onDownloadDirectorySelected.
    int checked = settings.getDownloadDirectory() == StoragePaths.EXTERNAL ? 1 : 0;

    // The null item listener means taps only move the check mark; the choice is applied when OK is
    // pressed.
    new AlertDialog.Builder(requireContext())
      .setSingleChoiceItems(options, checked, null)
      .setTitle(getString(R.string.download_directory_title))
      .setPositiveButton(android.R.string.ok, (dialog, which) -> onDownloadDirectorySelected(dialog, which))
      .show();
  }

  /**
   * Shows the streaming quality selection dialog
   */
  private void showQualityDialog() {
    // Unlike the directory dialog, taps here apply immediately through onQualityChanged.
    new AlertDialog.Builder(requireContext())
      .setTitle(R.string.user_settings_streaming_quality_title)
      .setSingleChoiceItems(qualityOptions, settings.getStreamingQuality(), (dialog, which) -> onQualityChanged(dialog, which))
      .setPositiveButton(android.R.string.ok, (dialog, which) -> onQualityConfirmed(dialog, which))
      .show();
  }

  private void saveSettings() {
    // Switch states are copied in first, so every save, whatever triggered it, stores and sends a
    // complete snapshot.
    settings.setTipsNotification(tipsSwitch.isChecked());
    settings.setAutoDeleteNotification(autoDeleteSwitch.isChecked());
    settings.setBroadcastArchivedNotification(broadcastArchivedSwitch.isChecked());
    settings.setPatternsNotification(patternsSwitch.isChecked());
    settings.setMobileDownload(mobileDownloadSwitch.isChecked());
    settings.setExternalPlayer(externalPlayerSwitch.isChecked());
    settings.setRateBroadcastNotification(rateBroadcastSwitch.isChecked());

    //update values in shared preferences
    SharedPreferences.Editor editor = prefs.edit();
    // The local copy is written before any upload, so it is kept even when the server call fails.
    String serializedDevice = new com.google.gson.Gson().toJson(settings);
    editor.putString("Settings", serializedDevice);
    editor.apply();

    // Without a stored token only the local copy is updated.
    String token = prefs.getString("Token", null);

    if (token != null) {
      DeviceSettingApi api = ApiClient.getInstance(getContext()).getRetrofit().create(DeviceSettingApi.class);
      pendingCall = api.updateDeviceSettings(token, new DeviceSetting.Root(settings));
      // Taken now: the answer may come after the screen is left.
      final Context appContext = requireActivity().getApplicationContext();

      pendingCall.enqueue(new Callback<Void>() {
        @Override
        public void onFailure(Call<Void> call, Throwable t) {
          // Cancellation from onDestroy ends silently; other failures are only printed.
          if (pendingCall.isCanceled()) {
            return;
          }
          t.printStackTrace();
        }

        @Override
        public void onResponse(Call<Void> call, Response<Void> response) {
          if (!response.isSuccessful()) {
            // Error answers are reported through the application context captured above.
            ApiErrorHandler.handleErrorResponse(appContext, response);
          }
        }
      });
    }
  }

  private void updateDownloadDirectoryLabel() {
    StoragePaths dir = settings.getDownloadDirectory();
    // EXTERNAL shows the second label and anything else the first.
    int index = dir == StoragePaths.EXTERNAL ? 1 : 0;
    downloadDirectoryText.setText(getResources().getStringArray(R.array.download_directory_options)[index]);
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    // Any switch toggle saves and uploads the whole settings object, not just the changed flag.
    saveSettings();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.idQualityControl: {
        showQualityDialog();
        break;
      }
      case R.id.idDownloadDirectoryControl: {
        // From Android Q onward the directory dialog opens without asking for the write
        // permission.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
          // Verify we have write permissions
          checkStoragePermission();
        }
        else {
          showDownloadDirectoryDialog();
        }

        break;
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_settings, container, false);
  }

  @Override
  public void onDestroy() {
    // Cancels only the most recent upload.
    if (pendingCall != null) {
      pendingCall.cancel();
    }
    super.onDestroy();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    prefs = requireActivity().getSharedPreferences("PrefsDevice", Context.MODE_PRIVATE);

    String json = prefs.getString("Settings", null);
    // Gson returns null for a null string, so the default object below covers a first launch with
    // nothing stored.
    settings = new com.google.gson.Gson().fromJson(json, DeviceSetting.class);

    if (settings == null) {
      settings = new DeviceSetting();
    }

    resources = getResources();
    qualityOptions = resources.getStringArray(R.array.streaming_quality_options);

    tipsSwitch = view.findViewById(R.id.idTipsNotification);
    autoDeleteSwitch = view.findViewById(R.id.idAutoDeleteNotification);
    broadcastArchivedSwitch = view.findViewById(R.id.idBroadcastArchivedNotification);
    patternsSwitch = view.findViewById(R.id.idPatternsNotification);
    mobileDownloadSwitch = view.findViewById(R.id.idMobileDownload);
    externalPlayerSwitch = view.findViewById(R.id.idExternalPlayer);
    rateBroadcastSwitch = view.findViewById(R.id.idRateBroadcastNotification);

    versionText = view.findViewById(R.id.idVersionName);
    qualityOption = view.findViewById(R.id.idQualityControl);
    qualityValueText = view.findViewById(R.id.idQualityValue);
    downloadDirectoryRow = view.findViewById(R.id.idDownloadDirectoryControl);
    downloadDirectoryText = view.findViewById(R.id.idDownloadDirectoryValue);

    // States are set before the listeners below are attached, so filling in the form triggers no
    // save or upload.
    tipsSwitch.setChecked(settings.isTipsNotification());
    autoDeleteSwitch.setChecked(settings.isAutoDeleteNotification());
    broadcastArchivedSwitch.setChecked(settings.isBroadcastArchivedNotification());
    patternsSwitch.setChecked(settings.isPatternsNotification());
    mobileDownloadSwitch.setChecked(settings.isMobileDownload());
    externalPlayerSwitch.setChecked(settings.isExternalPlayer());
    rateBroadcastSwitch.setChecked(settings.isRateBroadcastNotification());

    tipsSwitch.setOnCheckedChangeListener(this);
    autoDeleteSwitch.setOnCheckedChangeListener(this);
    broadcastArchivedSwitch.setOnCheckedChangeListener(this);
    patternsSwitch.setOnCheckedChangeListener(this);
    mobileDownloadSwitch.setOnCheckedChangeListener(this);
    externalPlayerSwitch.setOnCheckedChangeListener(this);
    rateBroadcastSwitch.setOnCheckedChangeListener(this);

    // Indexes the labels with the stored quality, so a fresh DeviceSetting must hold a valid index
    // here.
    qualityValueText.setText(qualityOptions[settings.getStreamingQuality()]);
    versionText.setText(String.format(getString(R.string.version_number), "3.7.5"));

    updateDownloadDirectoryLabel();

    qualityOption.setOnClickListener(this);
    downloadDirectoryRow.setOnClickListener(this);
  }

}
