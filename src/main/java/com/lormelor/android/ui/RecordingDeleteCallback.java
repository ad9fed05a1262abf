/*
 * Handles the response to deleting a recording from the delete dialog. It clears the loading state
 * of the three buttons the delete started. On success it drops the fragment's recording, refreshes
 * the action panel and removes the broadcast from the recording cache.
 */
package com.lormelor.android.ui;

import app.cache.RecordingCache;
import util.ApiErrorHandler;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class RecordingDeleteCallback implements Callback {

  final BroadcastDetailFragment fragment;

  RecordingDeleteCallback(BroadcastDetailFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onFailure(Call call, Throwable t) {
    // Cancelled calls, such as the one cancelled in onDestroy, leave the fragment's views
    // untouched.
    if (call.isCanceled()) return;
    fragment.deleteRecordingButton.setLoading(false);
    fragment.recordingActionButton.setLoading(false);
    fragment.watchlistButton.setLoading(false);
    ApiErrorHandler.showGenericError(fragment.context.getApplicationContext());
  }

  @Override
  public void onResponse(Call call, Response response) {
    fragment.deleteRecordingButton.setLoading(false);
    fragment.recordingActionButton.setLoading(false);
    fragment.watchlistButton.setLoading(false);
    if (response.isSuccessful()) {
      // The recording is cleared before refreshActionState so the panel falls back to the
      // no-recording layout.
      fragment.recording = null;
      fragment.refreshActionState();
      RecordingCache.getInstance(fragment.context).removeRecording(fragment.broadcast.getId());
    } else {
      ApiErrorHandler.handleErrorResponse(fragment.hostActivity, response);
    }
  }
}
