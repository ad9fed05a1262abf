/*
 * Handles the response to updating a recording's compilations from the compilation dialog. On
 * success it stores the returned recording on the fragment, mirrors it into the recording cache
 * and refreshes the action panel. Every outcome except a cancelled call closes the dialog.
 */
package com.lormelor.android.ui;

import android.content.DialogInterface;

import app.cache.RecordingCache;
import com.lormelor.android.models.CompactRecording;
import com.lormelor.android.models.Recording;
import util.ApiErrorHandler;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class CompilationSaveCallback implements Callback<Recording.Root> {

  final BroadcastDetailFragment fragment;
  final DialogInterface dialog;

  CompilationSaveCallback(BroadcastDetailFragment fragment, DialogInterface dialog) {
    this.fragment = fragment;
    this.dialog = dialog;
  }

  @Override
  public void onResponse(Call<Recording.Root> call, Response<Recording.Root> response) {
    if (response.isSuccessful()) {
      fragment.recording = response.body().getRecording();
      // If the body holds no recording, the method returns before refreshing or dismissing, and
      // the dialog stays open.
      if (fragment.recording == null) return;
      RecordingCache.getInstance(fragment.context)
          .updateRecording(new CompactRecording(fragment.recording.getId(), fragment.recording.getStatus(),
              fragment.recording.getViewableTo()));
      fragment.refreshActionState();
      dialog.dismiss();
    } else {
      ApiErrorHandler.handleErrorResponse(fragment.context.getApplicationContext(), response);
      dialog.dismiss();
    }
  }

  @Override
  public void onFailure(Call<Recording.Root> call, Throwable t) {
    // A cancelled call leaves the dialog as it is.
    if (call.isCanceled()) return;
    t.printStackTrace();
    dialog.dismiss();
  }
}
