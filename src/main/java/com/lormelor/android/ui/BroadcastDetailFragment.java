/*
 * Shows one broadcast and lets the user record it, play or cast the recording, download it, rate
 * it, read comments and favourite its series. onViewCreated binds the views and reads the device
 * settings. It then starts two parallel requests: loadBroadcast fills broadcast and
 * refreshRecording fills recording. refreshActionState picks the visible action panel and status
 * text from that pair, so it is called after anything changes either field. Play and download
 * clicks set pendingAction and go through selectFileAndPlay to handleFileAction, which starts a
 * Playback, an external player or a DownloadManager request. Pending Retrofit calls are kept in
 * fields and cancelled in onDestroy, and bus events are handled only between onResume and onPause.
 */
package com.lormelor.android.ui;

import app.api.ApiClient;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.squareup.otto.Subscribe;
import app.api.BroadcastDetailApi;
import app.api.RecordingApi;
import app.api.RecordingAssistantApi;
import app.cache.RecordingAssistantCache;
import app.cache.RecordingCache;
import app.cache.RecordingCompilationCache;
import app.cache.SubscriptionCache;
import app.core.BusProvider;
import app.core.Prefs;
import app.core.RecordingProgressApi;
import app.events.CompilationChangeEvent;
import app.events.RecordingsChangeEvent;
import app.events.SubscriptionChangeEvent;
import transform.RoundedCornersTransform;
import app.ui.BroadcastListFragment;
import app.ui.CastAwareActivity;
import com.lormelor.android.R;
import com.lormelor.android.cast.CastRemotePlayer;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ImageSpan;
import android.transition.Transition;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.lormelor.android.models.Broadcast;
import com.lormelor.android.models.BroadcastFile;
import com.lormelor.android.models.Comment;
import com.lormelor.android.models.CompactAssistant;
import com.lormelor.android.models.CompactRecording;
import com.lormelor.android.models.DeviceSetting;
import com.lormelor.android.models.Image;
import com.lormelor.android.models.Quality;
import com.lormelor.android.models.Rating;
import com.lormelor.android.models.Recording;
import com.lormelor.android.models.RecordingCompilation;
import com.lormelor.android.models.Subscription;
import com.lormelor.android.widget.LoadingButton;
import com.lormelor.android.widget.LoadingImageButton;

import util.ApiErrorHandler;
import util.DateFormatter;
import util.ImageUtils;
import app.core.ReminderScheduler;
import util.StoragePaths;

import java.io.File;
import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;

/**
 * The fragment is its own callback for the broadcast request and the click listener for most
 * buttons. onClick dispatches by view id.
 */
public class BroadcastDetailFragment extends Fragment implements Callback<Broadcast.Root>,
    View.OnClickListener {

  /**
   * Argument keys. newInstance sets only the id. newInstanceWithImages also sets the image list,
   * and onViewCreated checks for that key to decide whether header images load at once or only
   * after the broadcast arrives.
   */
  private static final String BUNDLE_KEY_IMAGE = "Image";
  private static final String BUNDLE_KEY_BROADCAST_ID = "BroadcastId";

  private ImageView headerImageView;   // may be part of the host activity's layout
  private ImageView logoView;
  private ViewFlipper mainFlipper;
  private TextView titleView;
  private TextView subtitleView;
  private TextView descriptionView;
  private TextView statusView;
  private ViewFlipper actionFlipper;
  /**
   * Read from the arguments in onViewCreated, falling back to -1 when the key is absent. Every
   * request in this class uses it.
   */
  private int broadcastId;
  private LoadingButton recordButton;
  private LoadingButton startOverButton;
  private LoadingButton playButton;
  private DeviceSetting deviceSettings;

  /**
   * Null until the broadcast request succeeds, and reset to null each time loadBroadcast starts.
   * Most handlers return early while it is null.
   */
  Broadcast broadcast;
  CastAwareActivity hostActivity;

  private View contentContainer;
  private TextView longTextView;
  private View longTextContainer;
  private RecordingApi recordingApi;
  private BroadcastFile selectedFile;
  private ViewGroup commentsContainer;
  private View commentsButton;
  /**
   * Shared by refreshRecording, recordBroadcast and saveCompilationSelection. Assigning or
   * cancelling it therefore affects whichever of those requests is currently in flight.
   */
  private Call recordCall;
  private Call broadcastCall;
  private Call ratingCall;
  private Call commentsCall;
  /**
   * Shared by the recording delete and the series assistant delete. onDestroy cancels only the
   * latest one stored here.
   */
  private Call recordingCall;
  private ToggleButton hdToggle;
  private ToggleButton sdToggle;
  private ImageView backgroundImageView;
  LoadingImageButton recordingActionButton;
  LoadingButton deleteRecordingButton;
  private ImageButton downloadButton;
  private TextView seriesTitleView;
  private TextView favoriteLabel;
  private View seriesHeaderView;
  private Call seriesCall;
  private SubscriptionCache subscriptionStore;
  private Menu optionsMenu;
  LoadingImageButton watchlistButton;
  Recording recording;
  private LoadingImageButton seriesFavoriteButton;
  /**
   * First filled from the arguments when images were passed in, then replaced by the broadcast's
   * own images in bindBroadcast.
   */
  private ArrayList images;
  /**
   * When true, bindBroadcast loads the full-width header image as soon as the broadcast's images
   * are known.
   */
  private boolean posterPending = false;

  private CastContext castContext;
  /**
   * Starts true and becomes false for good once updateSeriesFavorite sees a broadcast without a
   * series, because it is ANDed with its own previous value.
   */
  private boolean seriesChecked = true;

  private final static int PLAYBACK_ACTION = 0;
  private final static int DOWNLOAD_ACTION = 1;

  /**
   * -1 until a play or download click. handleFileAction does nothing for any value other than the
   * two constants.
   */
  private int pendingAction = -1;
  /**
   * Set by the start-over button and cleared by the play button. seekToResumePosition reads it to
   * choose between the recording start and the resume time.
   */
  private boolean startFromBeginning = false;
  /**
   * All launchers are registered in the constructor because AndroidX requires
   * registerForActivityResult to be called before the fragment is created.
   */
  private final ActivityResultLauncher<String> permissionLauncher;
  private final ActivityResultLauncher<Intent> loginLauncher;
  private final ActivityResultLauncher<Intent> commentsLauncher;
  private final ActivityResultLauncher<Intent> playerLauncher;
  private final ActivityResultLauncher<Intent> productsLauncher;
  /**
   * Captured in onViewCreated and null before that. updateFavoriteButton checks it because it can
   * also be reached from network callbacks.
   */
  Context context;

  public BroadcastDetailFragment() {
    // Handles the storage permission asked for by handleFileAction on devices below Android Q. The
    // file to download waits in selectedFile until this callback runs.
    permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
        new ActivityResultCallback<Boolean>() {
          private void openAppSettings(DialogInterface d, int which) {
            startActivity(
                new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:com.lormelor.android")));
          }

          private void showPermissionDenied(DialogInterface d, int which) {
            Toast.makeText(getContext(), R.string.permission_not_allowed_error,
                Toast.LENGTH_SHORT).show();
          }

          // If granted, the stashed file is downloaded. If denied, a dialog offers the app's
          // system settings page, cancelling it shows a toast, and selectedFile is cleared at once
          // without waiting for the dialog.
          public void handlePermissionResult(Boolean isGranted) {
            if (isGranted) {
              enqueueDownload(selectedFile);
            } else {
              new AlertDialog.Builder(requireContext()).setMessage(R.string.permission_denied_error)
                  .setPositiveButton(android.R.string.ok, (d, which) -> openAppSettings(d, which))
                  .setNegativeButton(android.R.string.cancel,
                      (d, which) -> showPermissionDenied(d, which))
                  .show();
              selectedFile = null;
            }
          }

          @Override
          public void onActivityResult(Boolean t) {
            handlePermissionResult(t);
          }
        });
    loginLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
        result -> onLoginResult(result));
    commentsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
        result -> onCommentsResult(result));
    playerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
        result -> onPlayerResult(result));
    productsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
        result -> onProductsResult(result));
  }

  /**
   * A logged-out user is sent to login first. File errors reported by the server block the
   * download and are shown joined with ", ", so ["a", "b"] becomes "a, b".
   */
  private void onDownloadClicked() {
    if (!Prefs.isLoggedIn(context)) {
      Intent loginIntent = LoginActivity.newIntent(hostActivity);
      loginLauncher.launch(loginIntent);
      return;
    }

    // Handle file errors
    if (recording.getFileErrors() != null && !recording.getFileErrors().isEmpty()) {
      ApiErrorHandler.showMessage(context.getApplicationContext(),
          TextUtils.join(", ", recording.getFileErrors()));
    } else {
      // Marks the request as a download so that the shared file selection ends in a download
      // instead of playback.
      pendingAction = DOWNLOAD_ACTION;
      selectFileAndPlay();
    }
  }

  /**
   * archive is passed straight to the create call. Both buttons stay in their loading state until
   * RecordCallback resets them.
   */
  private void recordBroadcast(boolean archive) {
    if (!Prefs.isLoggedIn(context)) {
      Intent loginIntent = LoginActivity.newIntent(context);
      loginLauncher.launch(loginIntent);
      return;
    }
    recordButton.setLoading(true);
    watchlistButton.setLoading(true);

    recordCall = recordingApi.createRecordingWithArchive(broadcastId, archive);
    recordCall.enqueue(new RecordCallback());
  }

  private void onPlayClicked() {
    // Returns when the view is gone, because this method can be reached from the products activity
    // result after the view was destroyed.
    if (getView() == null || !isAdded()) return;

    if (!Prefs.isLoggedIn(context)) {
      Intent loginIntent = LoginActivity.newIntent(context);
      loginLauncher.launch(loginIntent);
      return;
    } else if (Prefs.isFallbackActive(context)) {
      Intent paywallIntent = ProductsConversionActivity.newIntent(context);
      productsLauncher.launch(paywallIntent);
      return;
    }

    startPlayback();
  }

  /**
   * Shared by the play and start-over buttons after the login and paywall checks. It shows file
   * errors exactly as onDownloadClicked does, otherwise it marks the request as playback.
   */
  private void startPlayback() {
    // Handle file errors
    if (recording.getFileErrors() != null && !recording.getFileErrors().isEmpty()) {
      ApiErrorHandler.showMessage(context.getApplicationContext(),
          TextUtils.join(", ", recording.getFileErrors()));
    } else {
      pendingAction = PLAYBACK_ACTION;

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        // When Prefs.isFirstTime reports true, playback starts at once. Otherwise a dialog is
        // shown first, and confirming it runs confirmPermissionAndPlay, which calls
        // markFirstTimeDone before selecting the file.
        if (Prefs.isFirstTime(context)) {
          selectFileAndPlay();
        } else {
          AlertDialog.Builder builder =
              new AlertDialog.Builder(requireActivity());
          builder.setTitle(R.string.permission_dialog_title)
              .setMessage(R.string.permission_dialog_message)
              .setPositiveButton(android.R.string.ok,
                  (d, which) -> confirmPermissionAndPlay(d, which))
              .show();
        }
      } else {
        selectFileAndPlay();
      }
    }
  }

  /**
   * Builds a view intent typed as video/mp4. A chooser is shown only if some activity resolves it.
   * Otherwise a snackbar with a store action appears, or a toast when the activity has no content
   * view.
   */
  private void openExternalPlayer(Uri fileUri) {
    View parentView = hostActivity.findViewById(android.R.id.content);

    Intent intent = new Intent(Intent.ACTION_VIEW, fileUri);
    intent.setDataAndType(fileUri, "video/mp4");

    if (isIntentResolvable(hostActivity, intent)) {
      startActivity(Intent.createChooser(intent, getString(R.string.play_with_label)));
    } else if (parentView != null) {
      Snackbar.make(parentView, R.string.error_no_external_player, Snackbar.LENGTH_LONG)
          .setAction(R.string.info_openStore,
              v -> openPlayStore(v)).show();
    } else {
      Toast.makeText(hostActivity, R.string.error_no_external_player, Toast.LENGTH_LONG).show();
    }
  }

  private void openGallery() {
    // Does nothing until the broadcast is loaded and reports images.
    if (broadcast != null && broadcast.hasImages()) {
      Intent intent = BroadcastGalleryActivity
          .createIntent(context, (Integer) broadcastId, broadcast.getTitle());
      startActivity(intent);
    }
  }

  private void openSeries() {
    // A series id of 0 means there is no series. The header list gets a CompactAssistant with id
    // -1, the series id as a string uid, and type SERIES.
    if (broadcast != null && broadcast.getSeriesId() != 0) {
      Intent intent =
          BroadcastsListHeaderActivity
              .createIntent(requireActivity(), broadcast.getTitle(),
                  BroadcastsListHeaderActivity.HeaderListType.SERIES, new CompactAssistant(-1,
                      String.valueOf(broadcast.getSeriesId()), CompactAssistant.Type.SERIES));
      startActivity(intent);
    }
  }

  /**
   * Clears the container first so that reloading after the comments screen returns replaces the
   * items instead of adding to them.
   */
  private void showComments(ArrayList<Comment> comments) {
    commentsContainer.removeAllViews();

    // At most three comments are shown, so five comments give three items. The full list is
    // reached through the comments button.
    for (int i = 0; i < Math.min(3, comments.size()); i++) {
      Comment comment = comments.get(i);
      View itemView = requireActivity().getLayoutInflater()
          .inflate(R.layout.item_comment, commentsContainer, false);

      ((TextView) itemView.findViewById(R.id.textView_header))
          .setText(comment.getAuthor() + ", " + DateFormatter.formatDate(comment.getCreatedAt()));
      ((TextView) itemView.findViewById(R.id.textView_text))
          .setText(comment.getText());
      commentsContainer.addView(itemView);
    }
  }

  private void sendRating(boolean isPositive) {
    // Only one rating request runs at a time, and a quick second toggle cancels the first. The
    // cancelled call's onFailure returns early because of the isCanceled check.
    if (ratingCall != null) ratingCall.cancel();

    ratingCall = ApiClient.getInstance(context).getRetrofit().create(BroadcastDetailApi.class)
        .rateBroadcast(broadcastId, isPositive);
    ratingCall.enqueue(new Callback<Rating>() {
      @Override
      public void onResponse(Call<Rating> call, Response<Rating> response) {
        // On an error response the toggles are re-enabled, and the error body is parsed into the
        // error collection model so its message can be toasted. If parsing throws, the generic
        // response handler is used instead.
        if (!response.isSuccessful()) {
          resetRatingToggles();
          Converter<ResponseBody, com.lormelor.android.models.Error.Collection> errorConverter =
              ApiClient.getInstance(context).getRetrofit()
                  .responseBodyConverter(com.lormelor.android.models.Error.Collection.class,
                      new Annotation[0]);
          try {
            com.lormelor.android.models.Error.Collection errors =
                errorConverter.convert(response.errorBody());
            Toast.makeText(hostActivity, errors.getMessage(), Toast.LENGTH_SHORT).show();
          } catch (Exception e) {
            e.printStackTrace();
            ApiErrorHandler.handleErrorResponse(hostActivity, response);
          }
        } else {
          // A successful rating re-binds the broadcast so that the recommendation line reflects
          // the returned rating.
          bindBroadcast(broadcast, response.body());
        }
      }

      @Override
      public void onFailure(Call<Rating> call, Throwable t) {
        if (call.isCanceled()) return;
        resetRatingToggles();
        ApiErrorHandler.showGenericError(context.getApplicationContext());
      }
    });
  }

  /**
   * Returns true only when the host window has a shared element enter transition. In that case the
   * full header image is loaded when the transition ends, so the transition runs on the thumbnail.
   */
  private boolean setupEnterTransition() {
    Window window = hostActivity.getWindow();
    Transition enterTransition = window.getSharedElementEnterTransition();

    if (enterTransition != null) {
      enterTransition.addListener(new Transition.TransitionListener() {

        @Override
        public void onTransitionStart(Transition transition) {
        }

        @Override
        public void onTransitionEnd(Transition transition) {
          // Sets posterPending as well, so the header is loaded again when bindBroadcast later
          // replaces the image list.
          setPosterPending(true);
          loadHeaderImage();
          // Each listener removes itself after one end or cancel, so it fires for a single
          // transition only.
          transition.removeListener(this);
        }

        @Override
        public void onTransitionCancel(Transition transition) {
          transition.removeListener(this);
        }

        @Override
        public void onTransitionPause(Transition transition) {
        }

        @Override
        public void onTransitionResume(Transition transition) {
        }
      });
      return true;
    }
    return false;
  }

  /**
   * assistantIndex is the series' position in the assistant cache, found by its uid. A negative
   * index creates an assistant; otherwise the assistant at that index is deleted.
   */
  private void toggleSeriesFavorite() {
    // Favouriting requires login. The logged-out case returns before any button enters its loading
    // state.
    if (!Prefs.isLoggedIn(context)) {
      Intent loginIntent = LoginActivity.newIntent(hostActivity);
      loginLauncher.launch(loginIntent);
      return;
    }
    RecordingAssistantApi recordingAssistantApi;
    recordingAssistantApi =
        ApiClient.getInstance(context).getRetrofit().create(RecordingAssistantApi.class);
    // The index is taken once, before the request, and is reused unchanged inside the delete
    // callback.
    final int assistantIndex = RecordingAssistantCache.getInstance(context)
        .indexOfUid(String.valueOf(broadcast.getSeriesId()));
    seriesFavoriteButton.setLoading(true);
    if (assistantIndex < 0) { // not in the list of the assistants
      seriesCall = recordingAssistantApi
          .createAssistantBySeries(String.valueOf(broadcast.getSeriesId()));
      seriesCall.enqueue(new Callback<CompactAssistant.Root>() {
        @Override
        public void onResponse(Call<CompactAssistant.Root> call,
            Response<CompactAssistant.Root> response) {
          // On success the new assistant is added to the cache, the recording cache is refreshed,
          // the button turns active, and this broadcast's recording is fetched again.
          if (response.isSuccessful()) {
            CompactAssistant compactAssistant =
                response.body().getCompactAssistant();
            RecordingAssistantCache.getInstance(context).addAssistant(compactAssistant);
            RecordingCache.getInstance(context).refresh();
            updateFavoriteButton(true);
            refreshRecording();
            seriesFavoriteButton.setLoading(false);
            Toast.makeText(context, R.string.series_favorized, Toast.LENGTH_LONG).show();
          } else {
            // On an error response the button state is derived again from the cache, and the
            // assistant cache is refreshed.
            ApiErrorHandler.handleErrorResponse(context.getApplicationContext(), response);
            updateSeriesFavorite();
            RecordingAssistantCache.getInstance(context).refresh();
            seriesFavoriteButton.setLoading(false);
          }
        }

        @Override
        public void onFailure(Call<CompactAssistant.Root> call, Throwable t) {
          // A network failure only clears the loading state, so the button keeps its previous
          // look.
          t.printStackTrace();
          seriesFavoriteButton.setLoading(false);
        }
      });
    } else { // in the list of assistants
      // The success handler looks up the uid again at the same index, so the cache order must not
      // change while the delete runs.
      recordingCall =
          recordingAssistantApi
              .deleteAssistant(RecordingAssistantCache.getInstance(context).getAssistants().get(assistantIndex)
                  .getId());
      recordingCall.enqueue(new Callback() {
        @Override
        public void onResponse(Call call, Response response) {
          // Removes by the uid read at the captured index, which gives the series' own uid only
          // while the cache order is unchanged.
          if (response.isSuccessful()) {
            RecordingAssistantCache.getInstance(context)
                .removeByUid(
                    RecordingAssistantCache.getInstance(context).getAssistants().get(assistantIndex).getUid());
            RecordingCache.getInstance(context).refresh();
            updateFavoriteButton(false);
            refreshRecording();
            seriesFavoriteButton.setLoading(false);
          } else {
            ApiErrorHandler.handleErrorResponse(context.getApplicationContext(), response);
            updateSeriesFavorite();
            RecordingAssistantCache.getInstance(context).refresh();
            seriesFavoriteButton.setLoading(false);
          }
        }

        @Override
        public void onFailure(Call call, Throwable t) {
          t.printStackTrace();
          seriesFavoriteButton.setLoading(false);
        }
      });
    }
  }

  /**
   * Logs an analytics event and then plays or downloads the chosen file, depending on
   * pendingAction.
   */
  private void handleFileAction(BroadcastFile file) {
    AppEventsLogger analytics = AppEventsLogger.newLogger(requireActivity());
    if (pendingAction == PLAYBACK_ACTION) {
      analytics.logEvent("playback");
      playFile(file);
    } else if (pendingAction == DOWNLOAD_ACTION) {
      analytics.logEvent("download");

      // Below Android Q the download needs WRITE_EXTERNAL_STORAGE. The file is stashed in
      // selectedFile, and the permission callback starts the download.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
        this.selectedFile = file;
        permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
      } else {
        enqueueDownload(file);
      }
    }
  }

  /**
   * Restores both toggles to unchecked and enabled after a failed rating, so either choice can be
   * sent again.
   */
  private void resetRatingToggles() {
    sdToggle.setChecked(false);
    hdToggle.setChecked(false);
    hdToggle.setEnabled(true);
    sdToggle.setEnabled(true);
  }

  /**
   * Each label is a two-space string with an icon drawn over its first character, followed by the
   * label text. A broadcast with HD and AD gives "[hd] HD-text, [ad] AD-text". With no features
   * the method returns null.
   */
  private CharSequence buildFeatureLabels(Context context, Broadcast broadcast) {
    ArrayList<CharSequence> labels = new ArrayList<>();
    int iconSize = context.getResources().getDimensionPixelSize(R.dimen.icon_size);

    // HD is detected by the literal "hd" in the qualities list, and a null list counts as no HD.
    if (broadcast.getQualities() != null && broadcast.getQualities().contains("hd")) {
      Drawable hdIcon = ContextCompat.getDrawable(context, R.drawable.ic_hd_18dp);
      hdIcon.setBounds(0, 0, iconSize, iconSize);
      SpannableString spannable = new SpannableString("  ");
      spannable.setSpan(new ImageSpan(hdIcon), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
      labels.add(TextUtils.concat(spannable, getString(R.string.hd_model)));
    }

    if (broadcast.supportsAd()) {
      Drawable adIcon = ContextCompat.getDrawable(context, R.drawable.ic_ad_18dp);
      adIcon.setBounds(0, 0, iconSize, iconSize);
      SpannableString spannable = new SpannableString("  ");
      spannable.setSpan(new ImageSpan(adIcon), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
      labels.add(TextUtils.concat(spannable, getString(R.string.ad_model)));
    }

    if (broadcast.supportsUt()) {
      Drawable adIcon = ContextCompat.getDrawable(context, R.drawable.ic_closedcaption_18dp);
      adIcon.setBounds(0, 0, iconSize, iconSize);
      SpannableString spannable = new SpannableString("  ");
      spannable.setSpan(new ImageSpan(adIcon), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
      labels.add(TextUtils.concat(spannable, getString(R.string.ut_model)));
    }

    // The age rating appears only when it is present and above 0, so 12 gives "FSK 12".
    if (broadcast.getFsk() != null && broadcast.getFsk().intValue() > 0) {
      SpannableString spannable = new SpannableString("FSK " + broadcast.getFsk().toString());
      spannable.setSpan(1, 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      labels.add(spannable);
    }

    if (labels.isEmpty()) {
      return null;
    } else {
      return joinCharSequences(", ", labels);
    }
  }

  /**
   * Does nothing when there is no recording, or when it has neither files nor an HLS URL.
   */
  private void selectFileAndPlay() {
    if (recording == null || recording.getFiles() == null && recording.getHlsUrl() == null) {
      return;
    }

    BroadcastFile selectedFile = null;
    // An HLS URL takes precedence and is wrapped as a file of quality HLS. Otherwise the streaming
    // quality stored in the settings is used as an index into Quality.values(), so it has to be
    // within that enum's range.
    if (recording.getHlsUrl() != null) {
      selectedFile = new BroadcastFile(recording.getHlsUrl(), 0, Quality.HLS);
    } else {
      Quality quality = Quality.values()[deviceSettings.getStreamingQuality()];
      selectedFile = pickFileForQuality(recording.getFiles(), quality);
    }
    if (selectedFile == null) {
      return;
    }
    handleFileAction(selectedFile);
  }

  /**
   * Returns null for 0 percent. A recommended rating gets the green star, any other the plain
   * star, followed by the formatted percentage.
   */
  private CharSequence buildRatingLabel(Context context, Rating rating) {
    if (rating.getPercent() == 0) {
      return null;
    }
    int iconSize = context.getResources().getDimensionPixelSize(R.dimen.icon_size);
    Drawable adIcon;
    if (rating.isRecommended()) {
      adIcon = ContextCompat.getDrawable(context, R.drawable.ic_star_green_18dp);
    } else {
      adIcon = ContextCompat.getDrawable(context, R.drawable.ic_star_18dp);
    }

    adIcon.setBounds(0, 0, iconSize, iconSize);
    SpannableString spannable = new SpannableString("  ");
    spannable.setSpan(new ImageSpan(adIcon), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    return TextUtils.concat(spannable,
        String.format(context.getString(R.string.recommendation_percentage), rating.getPercent()));
  }

  /**
   * Active shows the orange colour and the favourited label. Inactive shows the star colour and
   * the favourite prompt.
   */
  private void updateFavoriteButton(boolean isActive) {
    if (context == null) return;
    if (isActive) {
      seriesFavoriteButton.setColor(R.color.orange);
      favoriteLabel.setText(R.string.favorized);
    } else {
      seriesFavoriteButton.setColor(R.color.yellow_star);
      favoriteLabel.setText(R.string.series_favorize);
    }
  }

  /**
   * Uses DownloadManager. When mobile downloads are off and Wi-Fi is not connected, it shows a
   * settings snackbar and returns, but only if the activity has a content view.
   */
  private void enqueueDownload(BroadcastFile file) {
    final View parentView = hostActivity.findViewById(android.R.id.content);
    DownloadManager downloadManager =
        (DownloadManager) hostActivity.getSystemService(Context.DOWNLOAD_SERVICE);
    ConnectivityManager cm =
        (ConnectivityManager) hostActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    if (!deviceSettings.isMobileDownload() && !wifiNetwork.isConnected() && parentView != null) {
      Snackbar.make(parentView, R.string.error_permission, Snackbar.LENGTH_LONG)
          .setAction(R.string.info_openSettings,
              v -> this.openSettings(v)).show();
      return;
    }

    // Wi-Fi only by default. With mobile download enabled the allowed network types are ORed, so
    // either network can carry the download.
    int networkType = DownloadManager.Request.NETWORK_WIFI;
    if (deviceSettings.isMobileDownload()) {
      networkType = DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI;
    }

    // The local name reuses only the last path segment of the source, so "a/b/show.mp4" is saved
    // as show.mp4 in the resolved download directory.
    File videoFile = new File(file.getFile());
    Uri localFilename = Uri
        .parse("file://" + StoragePaths.resolveDirectory(context, deviceSettings.getDownloadDirectory())
            + File.separator + videoFile.getName());
    DownloadManager.Request request =
        new DownloadManager.Request(file.getFileUri())
            .setTitle(broadcast.getTitle())
            .setDescription(broadcast.getSubtitle())
            .setVisibleInDownloadsUi(true)
            .setDestinationUri(localFilename)
            .setNotificationVisibility(
                DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setAllowedNetworkTypes(networkType);
    request.allowScanningByMediaScanner();

    try {
      // The returned id lets the snackbar's cancel action remove this download. A
      // SecurityException from enqueue is caught and shown as a failure with a settings action.
      long downloadId = downloadManager.enqueue(request);
      if (parentView != null) {
        Snackbar.make(parentView, R.string.info_download_started, Snackbar.LENGTH_LONG)
            .setAction(R.string.info_cancel,
                v -> cancelDownload(downloadManager, downloadId, v)).show();
      }
    } catch (SecurityException e) {
      Snackbar.make(parentView, R.string.error_download_failed, Snackbar.LENGTH_LONG)
          .setAction(2131952310,
              v -> this.openSettingsFromSnackbar(v)).show();
    }
  }

  /**
   * Returns when there is no broadcast. Otherwise it fills the title, date subtitle and channel
   * logo, then builds the description from groups of fields.
   */
  private void bindBroadcast(Broadcast broadcast, Rating rating) {
    if (broadcast == null) return;
    titleView.setText(broadcast.getTitle());
    subtitleView.setText(
        String.format(getString(2131951732),
            DateFormatter.formatDateTime(broadcast.getStartsAt())));

    // Loads the logo variant matched to a width of 180. Nothing is loaded when no image matches.
    Image image = ImageUtils.getImageForWidth(broadcast.getChannel().getLogo(), 180);
    if (image != null) {
      Picasso.get().load(image.getUrl())
          .into(logoView);
    }

    images = broadcast.getImage();
    // Load poster if needed
    if (posterPending) {
      loadHeaderImage();
    }

    // The series header is only made visible here and is never hidden again on a later bind.
    if (broadcast.getSeriesId() > 0) {
      seriesTitleView.setText(broadcast.getTitle());
      seriesHeaderView.setVisibility(View.VISIBLE);
    }

    final String SEPARATOR = ", ";

    // Each group joins its parts with ", " and the groups are joined with line breaks. A subtitle
    // plus duration, and a genre plus year, give two lines.
    ArrayList<CharSequence> fields = new ArrayList<>();

    // Groups are joined with commas, the groups themselves with line breaks

    ArrayList<CharSequence> broadcastInfo = new ArrayList<>();
    if (broadcast.getSubtitle() != null) {
      broadcastInfo.add(broadcast.getSubtitle());
    }
    if (broadcast.getDuration() > 0) {
      broadcastInfo.add(String.format(getString(R.string.broadcast_word_duration),
          broadcast.getDuration()));
    }
    if (broadcast.getSeriesSeason() > 0) {
      broadcastInfo.add(String.format(getString(R.string.broadcast_word_seasonNumber),
          broadcast.getSeriesSeason()));
    }
    if (broadcast.getSeriesNumber() > 0) {
      broadcastInfo.add(String.format(getString(R.string.broadcast_word_episodeNumber),
          broadcast.getSeriesNumber()));
    }
    if (!broadcastInfo.isEmpty()) {
      fields.add(TextUtils.join(SEPARATOR, broadcastInfo));
    }

    ArrayList<CharSequence> metadata = new ArrayList<>();
    if (broadcast.getGenre() != null) {
      metadata.add(broadcast.getGenre().getName());
    }
    if (broadcast.getProductionYear() > 0) {
      metadata.add(String.valueOf(broadcast.getProductionYear()));
    }
    if (broadcast.getCountry() != null) {
      metadata.add(broadcast.getCountry());
    }
    if (!metadata.isEmpty()) {
      fields.add(TextUtils.join(SEPARATOR, metadata));
    }

    // Added even when the result is null. joinCharSequences skips null chunks, except when one is
    // the first element.
    fields.add(buildFeatureLabels(requireActivity(), broadcast));

    // The rating line needs a positive percentage and more than two votes, so a count of 2 shows
    // nothing and 3 shows the label.
    if (rating != null && rating.getPercent() > 0 && rating.getCount() > 2) {
      fields.add(buildRatingLabel(requireActivity(), rating));
    }

    if (fields.isEmpty()) {
      descriptionView.setVisibility(View.GONE);
    } else {
      // Clears any transformation method so the spanned icons and text are shown exactly as built.
      descriptionView.setTransformationMethod(null);
      descriptionView.setText(joinCharSequences("\n", fields));
    }

    // The section is hidden only when there is no long text, no background text and no roles. With
    // roles alone it shows a placeholder sentence.
    if (broadcast.getLongText() == null && broadcast.getBackgroundText() == null && broadcast
        .getRoles().isEmpty()) {
      longTextContainer.setVisibility(View.GONE);
    } else {
      longTextContainer.setVisibility(View.VISIBLE);

      if (broadcast.getLongText() != null) {
        longTextView.setText(broadcast.getLongText());
      } else if (broadcast.getBackgroundText() != null) {
        longTextView.setText(broadcast.getBackgroundText());
      } else {
        longTextView.setText(getString(R.string.text_noAdditionalInformation));
      }
    }
  }

  /**
   * Does nothing until the broadcast is loaded. Otherwise it opens a chooser with a plain-text
   * subject and the text from buildShareText.
   */
  private void shareBroadcast() {
    if (this.broadcast == null) return;
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType("text/plain");
    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.text_share_subject));
    intent.putExtra(Intent.EXTRA_TEXT, buildShareText(broadcast));
    startActivity(Intent.createChooser(intent, getString(R.string.text_share_summary)));
  }

  /**
   * The checks run in order: a future broadcast without a recording, then a failed or queued
   * recording, then a recorded one, and finally the series or default text. Relative times are
   * lower-cased where they sit inside a sentence.
   */
  private String buildStatusText() {
    if (broadcast.isInFuture() && recording == null) {
      return getString(R.string.broadcast_status_planned);
    } else if (recording != null &&
        (recording.getStatus() == Recording.Status.FAILED
            || recording.getStatus() == Recording.Status.QUEUED)) {
      if (recording.getStatus() == Recording.Status.FAILED) {
        return getString(R.string.broadcast_status_recording_failed);
      }
      if (broadcast.isInFuture()) {
        return String.format(getString(R.string.broadcast_status_recording_in_future),
            decapitalize(DateUtils.getRelativeTimeSpanString(
                recording.getStartsAt().getTime()).toString()));
      } else {
        // A queued recording for a broadcast that has already ended is reported as an error. One
        // that is still running shows its relative end time.
        if (broadcast.getEndsAt().before(new Date())) {
          return getString(R.string.broadcast_status_recording_error);
        } else {
          return String.format(getString(R.string.broadcast_status_recording_in_progress),
              decapitalize(DateUtils.getRelativeTimeSpanString(
                  recording.getEndsAt().getTime()).toString()));
        }
      }
    } else if (recording != null && recording.isRecorded()) {
      if (recording.getViewableTo().before(new Date())) {
        return getString(R.string.broadcast_status_recording_expired);
      }
      // Recordings viewable for less than 14 more days get the expiry wording. One expiring in 20
      // days gets the availability wording instead.
      Calendar in2weeks = Calendar.getInstance();
      in2weeks.setTime(new Date());
      in2weeks.add(Calendar.DATE, 14);
      if (recording.getViewableTo().before(in2weeks.getTime())) {
        return String.format(getString(R.string.broadcast_status_recording_expires),
            decapitalize(DateUtils.getRelativeTimeSpanString(
                recording.getViewableTo().getTime()).toString()));
      } else {
        return String.format(getString(R.string.broadcast_status_recording_available),
            DateUtils.getRelativeTimeSpanString(
                recording.getViewableTo().getTime()).toString());
      }
    } else {
      if (broadcast.getSeriesId() > 0) {
        return getString(R.string.broadcast_status_inSeries);
      }
    }
    return getString(R.string.broadcast_status_available);
  }

  /**
   * True when a cast session is connected and the recording has no HLS URL. It needs a non-null
   * recording, and castContext stays null if the shared cast instance failed to load.
   */
  private boolean isCastingRecording() {
    CastSession session = castContext != null ? castContext.getSessionManager().getCurrentCastSession() : null;
    return session != null && session.isConnected()
        && recording.getHlsUrl() == null;
  }

  /**
   * Handles RESULT_OK data from the player. The resume extra defaults to 0, and only a positive
   * value is stored on the recording and sent to the progress API.
   */
  private void applyPlayerResumeIntent(Intent data) {
    if (data == null || recording == null) {
      return;
    }

    long resumeTimeMillis = data.getLongExtra(PlayerActivity.EXTRA_RESUME_TIME, 0);
    if (resumeTimeMillis > 0) {
      recording.setResumeTime(resumeTimeMillis);
      RecordingProgressApi.getInstance(context)
          .updateProgress(resumeTimeMillis, broadcastId);
    }

    // A non-empty cast path means the player handed playback over to a cast device. Playback
    // continues there from the stored resume time.
    String castPath = data.getStringExtra(PlayerActivity.EXTRA_CAST_TO_CHROME);
    if (castPath != null && !castPath.isEmpty()) {
      Playback playback = new CastPlayback(castPath, false);
      playback.playAt(recording.getResumeTime());
      refreshActionState();
    }
  }

  /**
   * Start-over and the near-finished case both use the recording's start time multiplied by 60.
   * HLS always starts at 0. If the duration is 3600 seconds, the cut-off is 3240, so a resume time
   * of 3300 restarts from the start time.
   */
  private void seekToResumePosition(Playback playback) {
    long playFrom = 0;
    if (startFromBeginning) {
      playFrom = recording.getStartTime() * 60;
    } else if (playback.isHls) {
      playFrom = 0;
    } else if (recording.getResumeTime() > broadcast.getDurationInSeconds() * 0.9) {
      playFrom = recording.getStartTime() * 60;
    } else {
      playFrom = recording.getResumeTime();
    }

    playback.playAt(playFrom);
  }

  /**
   * Appends ", subtitle" to the title only when a subtitle is present and non-empty. The future or
   * past template is picked by isInFuture, and a web address ending in the broadcast id is
   * appended after a space.
   */
  private String buildShareText(Broadcast broadcast) {
    String title = broadcast.getTitle() + ((broadcast.getSubtitle() == null ||
        broadcast.getSubtitle().isEmpty()) ? "" : ", " + broadcast.getSubtitle());
    String startsAt = DateFormatter.formatDateTime(broadcast.getStartsAt());
    int textId = broadcast.isInFuture()
        ? R.string.text_shareableProgramTextFuture
        : R.string.text_shareableProgramTextPast;
    String text = String.format(getString(textId), title, startsAt);
    String url = " https://www.recorder.example/tv-sendungen/" + broadcast.getId();
    return text + " " + url;
  }

  /**
   * Casting wins over local playback. HLS files, or a disabled external-player setting, use the
   * built-in player, and every other case goes to an external app without seeking.
   */
  private void playFile(BroadcastFile file) {
    Playback playback;
    if (isCastingRecording()) {
      playback = new CastPlayback(file.getFile(), file.getQuality() == Quality.HLS);
      seekToResumePosition(playback);
    } else if (file.getQuality() == Quality.HLS || !deviceSettings.isExternalPlayer()) {
      playback =
          new PlayerPlayback(file.getFile(), file.getQuality() == Quality.HLS);
      seekToResumePosition(playback);
    } else {
      openExternalPlayer(file.getFileUri());
    }
  }

  /**
   * False for a null activity. Otherwise true when at least one activity matches with the default
   * category.
   */
  private boolean isIntentResolvable(Activity activity, Intent intent) {
    if (activity == null) {
      return false;
    }
    PackageManager packageManager = activity.getPackageManager();
    List<ResolveInfo> activities =
        packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
    return !activities.isEmpty();
  }

  /**
   * The remote player reports null when nothing is being cast, so that case is false.
   */
  private boolean isCastingThisBroadcast() {
    Integer currentCastBroadcastId =
        CastRemotePlayer.getInstance(FacebookSdk.getApplicationContext()).getBroadcastId();
    return currentCastBroadcastId != null && broadcastId == currentCastBroadcastId;
  }

  /**
   * Removes the first element from the caller's list, so the list is changed. Later null chunks
   * are skipped, so ["a", null, "b"] joined with "\n" gives "a\nb". An empty list gives "".
   */
  public static CharSequence joinCharSequences(CharSequence delimiter,
      ArrayList<CharSequence> chunks) {
    if (chunks.isEmpty()) {
      return "";
    }

    CharSequence joined = chunks.get(0);
    chunks.remove(0);

    for (CharSequence chunk : chunks) {
      if (chunk == null) continue;
      joined = TextUtils.concat(joined, delimiter, chunk);
    }

    return joined;
  }

  private void openSettings(View v) {
    startActivity(MainActivity.newIntent(hostActivity, MainActivity.Section.SETTINGS));
  }

  /**
   * Removes the enqueued download by its id. This is the cancel action of the download-started
   * snackbar.
   */
  private static void cancelDownload(DownloadManager downloadManager,
      long downloadId, View v) {
    downloadManager.remove(downloadId);
  }

  private void openSettingsFromSnackbar(View v) {
    context.startActivity(MainActivity.newIntent(context, MainActivity.Section.SETTINGS));
  }

  /**
   * Sorts by descending Quality ordinal, so ordinals 0, 3, 2 become 3, 2, 0.
   */
  private static int compareQualityDesc(BroadcastFile first, BroadcastFile second) {
    return second.getQuality().ordinal() - first.getQuality().ordinal();
  }

  /**
   * Mirrors each multi-choice tick into the array that saveCompilationSelection reads when OK is
   * pressed.
   */
  private static void setCompilationChecked(boolean[] checkedItems, DialogInterface d, int which,
      boolean checked) {
    checkedItems[which] = checked;
  }

  /**
   * Entry 0 of checkedItems is the archive flag, and entries from 1 on map to compilations shifted
   * by one. With [true, false, true] and compilations A, B, it sends archive true with B's id.
   */
  private void saveCompilationSelection(boolean[] checkedItems,
      final ArrayList<RecordingCompilation> compilations, RecordingApi recordingApi,
      DialogInterface d, int which) {
    ArrayList<Integer> compilationIds = new ArrayList<>();
    for (int i = 0; i < checkedItems.length - 1; i++) {
      if (checkedItems[i + 1]) {
        compilationIds.add(compilations.get(i).getId());
      }
    }
    // With no recording a new one is created through RecordCallback. Otherwise the existing one is
    // updated through CompilationSaveCallback.
    if (recording == null) {

      recordCall =
          recordingApi.createRecording(broadcast.getId(), checkedItems[0], compilationIds);
      recordCall.enqueue(new RecordCallback());
    } else {
      // An update with nothing ticked sends the list [0] rather than an empty list.
      if (compilationIds.isEmpty()) {
        compilationIds.add(0);
      }
      recordCall =
          recordingApi.updateRecording(broadcast.getId(), checkedItems[0], compilationIds);
      recordCall.enqueue(new CompilationSaveCallback(this, d));
    }
    d.dismiss();
  }

  private static void dismissDialog(DialogInterface d, int which) {
    d.dismiss();
  }

  /**
   * Runs on every dismissal of the compilation dialog, including the one triggered by the OK
   * handler, so the loading indicators are cleared there as well.
   */
  private void resetRecordingLoading(DialogInterface dialogInterface) {
    recordButton.setLoading(false);
    watchlistButton.setLoading(false);
  }

  /**
   * Only RESULT_OK data is applied. Any other result leaves the recording's resume time unchanged.
   */
  private void onPlayerResult(ActivityResult result) {
    Intent data = result.getData();

    if (result.getResultCode() == Activity.RESULT_OK) {
      applyPlayerResumeIntent(data);
    }
  }

  private void onProductsResult(ActivityResult result) {
    if (result.getResultCode() == Activity.RESULT_OK) {
      startPlayback();
    }
  }

  /**
   * Sets all three buttons to loading before the request. RecordingDeleteCallback clears them.
   */
  private void deleteRecording(DialogInterface dialog, int which) {
    deleteRecordingButton.setLoading(true);
    recordingActionButton.setLoading(true);
    watchlistButton.setLoading(true);
    recordingCall = ApiClient.getInstance(context).getRetrofit().create(RecordingApi.class)
        .deleteRecording(broadcastId);
    recordingCall.enqueue(new RecordingDeleteCallback(this));
    dialog.dismiss();
  }

  private static void dismissCancelDialog(DialogInterface dialog, int which) {
    dialog.dismiss();
  }

  /**
   * After a successful login, the recording for this broadcast is fetched so the action panel
   * reflects the new account.
   */
  private void onLoginResult(ActivityResult result) {
    if (result.getResultCode() == Activity.RESULT_OK) {
      refreshRecording();
    }
  }

  /**
   * Reloads comments when the comments screen reports RESULT_OK.
   */
  private void onCommentsResult(ActivityResult result) {
    if (result.getResultCode() == Activity.RESULT_OK) {
      loadComments();
    }
  }

  private void confirmPermissionAndPlay(DialogInterface dialog, int which) {
    Prefs.markFirstTimeDone(context);
    selectFileAndPlay();
  }

  /**
   * Opens the store listing of an external video player. This is offered when no installed app can
   * play the file.
   */
  private void openPlayStore(View view) {
    startActivity(
        new Intent(Intent.ACTION_VIEW,
            Uri.parse("https://play.google.com/store/apps/details?id=com.mxtech.videoplayer.ad")));
  }

  /**
   * Only the cache is consulted: a series present in the assistant cache shows as favourited.
   * Nothing is updated once seriesChecked is false.
   */
  private void updateSeriesFavorite() {
    if (broadcast == null) {
      return;
    }
    seriesChecked = broadcast.getSeriesId() > 0 && seriesChecked;
    if (seriesChecked) {
      int indexOfUid = RecordingAssistantCache.getInstance(context)
          .indexOfUid(String.valueOf(broadcast.getSeriesId()));
      if (indexOfUid >= 0) {
        updateFavoriteButton(true);
      } else {
        updateFavoriteButton(false);
      }
    }
  }

  /**
   * Flipper child 0 is shown while loading, child 1 on success and child 2 on failure. A previous
   * request is cancelled so that only the latest response is bound.
   */
  private void loadBroadcast() {
    mainFlipper.setDisplayedChild(0);
    broadcast = null;
    if (broadcastCall != null) broadcastCall.cancel();

    BroadcastDetailApi broadcastApi =
        ApiClient.getInstance(context).getRetrofit().create(BroadcastDetailApi.class);
    broadcastCall = broadcastApi.getBroadcast(broadcastId);
    broadcastCall.enqueue(this);
  }

  /**
   * The comments button is only ever made visible here, and only when at least one comment comes
   * back.
   */
  private void loadComments() {
    BroadcastDetailApi detailApi =
        ApiClient.getInstance(context).getRetrofit().create(BroadcastDetailApi.class);
    commentsCall = detailApi.getComments(broadcastId);
    commentsCall.enqueue(new Callback<Comment.Collection>() {
      @Override
      public void onResponse(Call<Comment.Collection> call,
          Response<Comment.Collection> response) {
        if (response.isSuccessful() && !response.body().getComments().isEmpty()) {
          commentsButton.setVisibility(View.VISIBLE);
          showComments(response.body().getComments());
        }
      }

      @Override
      public void onFailure(Call<Comment.Collection> call, Throwable t) {
        // Reads the field rather than the call parameter, so after a reload this checks the newest
        // request.
        if (commentsCall.isCanceled()) return;
        t.printStackTrace();
      }
    });
  }

  /**
   * The download button depends only on the cached subscription. Without one, or with downloads
   * disabled, it is hidden.
   */
  private void updateDownloadVisibility() {
    Subscription subscription = subscriptionStore.getSubscription();
    if (subscription != null && subscription.isDownloadEnabled()) {
      downloadButton.setVisibility(View.VISIBLE);
    } else {
      downloadButton.setVisibility(View.GONE);
    }
  }

  /**
   * Picks the image variant matching the full display width and fits it into the header. Nothing
   * happens when no image matches.
   */
  private void loadHeaderImage() {
    DisplayMetrics displayMetrics = new DisplayMetrics();
    hostActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    Image image = ImageUtils.getImageForWidth(images, displayMetrics.widthPixels);
    if (image == null) return;

    Picasso.get().load(image.getUrl())
        .fit().into(headerImageView);
  }

  /**
   * Loads a thumbnail while the shared element transition runs, otherwise the full header image.
   */
  private void loadPosterImage() {
    if (setupEnterTransition()) {
      loadThumbnail();
    } else {
      setPosterPending(true);
      loadHeaderImage();
    }
  }

  /**
   * Uses the variant for width 360 with corners rounded at radius 15.
   */
  private void loadBackgroundImage() {
    Image image = ImageUtils.getImageForWidth(images, 360);
    if (image == null) return;
    Picasso.get().load(image.getUrl())
        .transform(new RoundedCornersTransform(hostActivity, 15))
        .into(backgroundImageView);
  }

  /**
   * Entry 0 of the dialog is the archive option. The rest follow the compilation order, pre-ticked
   * from the current recording. A logged-out user is sent to login without a result callback.
   */
  private void showCompilationDialog(final ArrayList<RecordingCompilation> compilations) {
    if (compilations == null) return;
    if(!Prefs.isLoggedIn(context)) {
      startActivity(LoginActivity.newIntent(context));
      return;
    }
    String[] values = new String[compilations.size() + 1];
    boolean[] checkedItems = new boolean[compilations.size() + 1];
    values[0] = this.getString(R.string.archive);
    checkedItems[0] = this.recording != null && this.recording.isArchive();
    for (int i = 0; i < compilations.size(); i++) {
      values[i + 1] = compilations.get(i).getTitle();
      checkedItems[i + 1] = this.recording != null && this.recording.getCompilationIds()
          .contains(compilations.get(i).getId());
    }
    RecordingApi recordingApi =
        ApiClient.getInstance(context).getRetrofit().create(RecordingApi.class);
    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(hostActivity);
    alertDialogBuilder.setTitle(getString(R.string.recording_tv_action))
        .setMultiChoiceItems(values, checkedItems,
            (d, which, isChecked) ->
                setCompilationChecked(checkedItems, d, which, isChecked))
        .setPositiveButton(android.R.string.ok,
            (d, which) -> saveCompilationSelection(checkedItems, compilations,
                recordingApi, d, which))
        .setNegativeButton(android.R.string.cancel, (d, which) -> dismissDialog(d, which))
        .setOnDismissListener(dialog -> resetRecordingLoading(dialog)).create().show();
  }

  /**
   * Puts the related broadcasts list into the container view, replacing whatever was there. It
   * returns when the fragment is not added.
   */
  private void addBroadcastListFragment() {
    if (!isAdded()) return;
    FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
    transaction.replace(R.id.container,
        BroadcastListFragment.newInstance(getString(R.string.related_tv_shows), broadcastId));
    transaction.commit();
  }

  /**
   * Loads the variant for width 320 with center crop. It is used while the enter transition runs.
   */
  private void loadThumbnail() {
    Image image = ImageUtils.getImageForWidth(images, 320);
    if (image == null) return;
    Picasso.get().load(image.getUrl())
        .fit()
        .centerCrop()
        .into(headerImageView);
  }

  private void setPosterPending(boolean posterPending) {
    this.posterPending = posterPending;
  }

  /**
   * Lower-cases only the first character, so "In 3 days" becomes "in 3 days". Strings of length 0
   * or 1 are lower-cased whole.
   */
  private static String decapitalize(String string) {
    if (string.length() <= 1) {
      return string.toLowerCase();
    }
    return string.substring(0, 1).toLowerCase() + string.substring(1);
  }

  /**
   * Without images, onViewCreated defers the header image until the broadcast response provides
   * them.
   */
  public static BroadcastDetailFragment newInstance(int broadcastId) {
    BroadcastDetailFragment broadcastDetailFragment = new BroadcastDetailFragment();
    Bundle args = new Bundle();
    args.putInt(BUNDLE_KEY_BROADCAST_ID, broadcastId);
    broadcastDetailFragment.setArguments(args);
    return broadcastDetailFragment;
  }

  /**
   * Passing images lets the header and background load before the broadcast request finishes.
   */
  public static BroadcastDetailFragment newInstanceWithImages(int broadcastId,
      ArrayList<Image> images) {
    BroadcastDetailFragment broadcastDetailFragment = new BroadcastDetailFragment();
    Bundle args = new Bundle();
    args.putSerializable(BUNDLE_KEY_IMAGE, images);
    args.putInt(BUNDLE_KEY_BROADCAST_ID, broadcastId);
    broadcastDetailFragment.setArguments(args);
    return broadcastDetailFragment;
  }

  /**
   * The positive button deletes the recording, and cancel only dismisses the dialog.
   */
  private void showDeleteDialog() {
    DialogInterface.OnClickListener dialogClickListener =
        (dialog, which) -> dismissCancelDialog(dialog, which);
    DialogInterface.OnClickListener dialogKeepClickListener =
        (dialog, which) -> deleteRecording(dialog, which);

    AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
    builder.setTitle(R.string.delete_recording).setMessage(R.string.retention_dialog)
        .setPositiveButton(R.string.yes, dialogKeepClickListener)
        .setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();
  }

  /**
   * Returns the highest-ordinal file whose ordinal does not exceed the proposed one. Ordinals 0,
   * 2, 3 with proposed 1 give the 0 file. If every file is above, the highest one is returned, and
   * an empty list gives null.
   */
  public BroadcastFile pickFileForQuality(ArrayList<BroadcastFile> files, Quality proposedQuality) {
    ArrayList<BroadcastFile> sortedFiles = new ArrayList<>(files);
    Collections.sort(sortedFiles, BroadcastDetailFragment::compareQualityDesc);
    for (BroadcastFile file : sortedFiles) {
      if (file.getQuality().ordinal() <= proposedQuality.ordinal()) {
        return file;
      }
    }
    if (!sortedFiles.isEmpty()) {
      return sortedFiles.get(0);
    } else {
      return null;
    }
  }

  /**
   * The play and start-over cases set startFromBeginning before onPlayClicked, because playback
   * reads it later in seekToResumePosition.
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.button_play: {
        startFromBeginning = false;
        onPlayClicked();
        break;
      }
      case R.id.button_record: {
        recordBroadcast(false);
        break;
      }
      case R.id.button_show_comments:
      case R.id.button_comments: {
        Intent intent = CommentsActivity.createIntent(context, broadcastId);
        commentsLauncher.launch(intent);
        break;
      }
      case R.id.textView_longText: {
        if (broadcast != null) {
          startActivity(BroadcastDetailDescriptionActivity.createIntent(context, broadcast));
        }
        break;
      }
      case R.id.button_compilation: {
        showCompilationDialog(RecordingCompilationCache.getInstance(context).getCachedCompilations());
        break;
      }
      case R.id.imageView_header: {
        openGallery();
        break;
      }
      case R.id.button_rerecord: {
        loadBroadcast();
        break;
      }
      case R.id.header_series:
        openSeries();
        break;
      case R.id.button_delete_recording_icon:
      case R.id.button_delete_recording:
        showDeleteDialog();
        break;
      case R.id.button_favorite:
        toggleSeriesFavorite();
        break;
      case R.id.button_download:
        onDownloadClicked();
        break;
      case R.id.button_start_over:
        startFromBeginning = true;
        onPlayClicked();
      default:
        break;
    }
  }

  /**
   * Each compilation change received while the fragment is resumed opens the dialog again with the
   * cached compilations.
   */
  @Subscribe
  public void onCompilationChange(CompilationChangeEvent e) {
    showCompilationDialog(
        RecordingCompilationCache.getInstance(context).getCachedCompilations());
  }

  /**
   * On extra-large landscape screens that have a tablet toolbar, the menu is inflated into that
   * toolbar and its clicks are forwarded here. Otherwise the standard options menu is used.
   */
  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    int sizeMask = getResources().getConfiguration().screenLayout
        & Configuration.SCREENLAYOUT_SIZE_MASK;
    boolean isLandscape = getResources().getConfiguration().orientation
        == Configuration.ORIENTATION_LANDSCAPE;

    if (sizeMask == Configuration.SCREENLAYOUT_SIZE_XLARGE && isLandscape && hostActivity
        .findViewById(R.id.tabletToolbar) != null) {
      Toolbar tabletToolbar = hostActivity.findViewById(R.id.tabletToolbar);
      tabletToolbar.getMenu().clear();
      tabletToolbar.inflateMenu(R.menu.menu_broadcast_detail);
      optionsMenu = tabletToolbar.getMenu();
      tabletToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
          return onOptionsItemSelected(item);
        }
      });
    } else {
      inflater.inflate(R.menu.menu_broadcast_detail, menu);
      optionsMenu = menu;
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
    return inflater.inflate(R.layout.fragment_broadcast_detail, container, false);
  }

  /**
   * Cancels every stored request. Their callbacks check isCanceled and return without touching the
   * destroyed views.
   */
  @Override public void onDestroy() {
    if (recordCall != null) recordCall.cancel();
    if (broadcastCall != null) broadcastCall.cancel();
    if (ratingCall != null) ratingCall.cancel();
    if (commentsCall != null) commentsCall.cancel();
    if (recordingCall != null) recordingCall.cancel();
    if (seriesCall != null) seriesCall.cancel();
    super.onDestroy();
  }

  @Override
  public void onFailure(Call<Broadcast.Root> call, Throwable t) {
    // A cancelled request does not switch to the error child, so a reload started by loadBroadcast
    // is not interrupted.
    if (broadcastCall.isCanceled()) return;
    mainFlipper.setDisplayedChild(2);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.action_share: {
        shareBroadcast();
        break;
      }
      case R.id.action_gallery: {
        openGallery();
        break;
      }
      // The toolbar's up button acts like the back button of the host activity.
      case android.R.id.home: {
        hostActivity.onBackPressed();
        break;
      }
      default: {
        return super.onOptionsItemSelected(item);
      }
    }
    return true;
  }

  /**
   * Bus subscriptions are paired with onResume, so events are only handled while the fragment is
   * resumed.
   */
  @Override public void onPause() {
    super.onPause();
    BusProvider.unregister(this);
  }

  /**
   * If the recording cache still lists this broadcast, the recording is fetched again. Otherwise
   * it is cleared, and the panel falls back to the no-recording state.
   */
  @Subscribe
  public void onRecordingsChange(RecordingsChangeEvent e) {
    if (broadcast == null) return;

    int indexOfId = RecordingCache.getInstance(context).indexOfId(broadcast.getId());
    if (indexOfId >= 0) {
      refreshRecording();
    } else {
      recording = null;
      refreshActionState();
    }
  }

  /**
   * refreshActionState runs first because it needs the broadcast field that has just been set. The
   * content is revealed only after binding.
   */
  @Override public void onResponse(Call<Broadcast.Root> call, Response<Broadcast.Root> response) {
    if (response.isSuccessful()) {
      broadcast = response.body().getBroadcast();

      refreshActionState();
      updateSeriesFavorite();
      bindBroadcast(broadcast, broadcast.getRating());

      loadComments();

      contentContainer.setVisibility(View.VISIBLE);
      mainFlipper.setDisplayedChild(1);
      statusView.setText(buildStatusText());
    } else {
      ApiErrorHandler.handleErrorResponse(getContext(), response);
    }
  }

  @Override public void onResume() {
    super.onResume();
    BusProvider.register(this);
  }

  @Subscribe
  public void onSubscriptionChange(SubscriptionChangeEvent e) {
    refreshActionState();
  }

  /**
   * The host must be a CastAwareActivity, because the cast would throw otherwise. The views are
   * looked up before any request starts, since the callbacks use them.
   */
  @Override
  public void onViewCreated(View view, Bundle savedInstance) {
    hostActivity = (CastAwareActivity) requireActivity();
    setHasOptionsMenu(true);
    context = getContext();
    recordingApi = ApiClient.getInstance(context).getRetrofit().create(RecordingApi.class);

    // Getting the shared cast context can throw. It is then left null, and casting checks treat
    // that as no session.
    try {
      castContext = CastContext.getSharedInstance();
    } catch (RuntimeException e) {
      e.printStackTrace();
    }

    subscriptionStore = SubscriptionCache.getInstance(context);

    broadcastId = getArguments().getInt(BUNDLE_KEY_BROADCAST_ID, -1);
    // The header image lives either in this fragment's layout or in the host activity's layout,
    // and is taken from whichever has it.
    View imageView = requireView().findViewById(R.id.imageView_header);
    headerImageView = imageView != null ? requireView().findViewById(R.id.imageView_header)
        : requireActivity().findViewById(R.id.imageView_header);
    if (headerImageView != null) {
      headerImageView.setVisibility(View.VISIBLE);
      headerImageView.setOnClickListener(this);
    }

    mainFlipper = requireView().findViewById(R.id.mainFlipper);
    logoView = requireView().findViewById(R.id.view_logo);
    titleView = requireView().findViewById(R.id.textView_programTitle);
    subtitleView = requireView().findViewById(R.id.textView_subtitle);
    descriptionView = requireView().findViewById(R.id.textView_description);
    statusView = requireView().findViewById(R.id.textView_status);
    seriesHeaderView = requireView().findViewById(R.id.header_series);
    seriesHeaderView.setOnClickListener(this);
    seriesTitleView = requireView().findViewById(R.id.textView_seriesTitle);
    favoriteLabel = requireView().findViewById(R.id.textView_favoriteLabel);

    actionFlipper = requireView().findViewById(R.id.actionFlipper);

    recordButton = requireView().findViewById(R.id.button_record);
    playButton = requireView().findViewById(R.id.button_play);
    startOverButton = requireView().findViewById(R.id.button_start_over);
    seriesFavoriteButton = requireView().findViewById(R.id.button_favorite);
    seriesFavoriteButton.setOnClickListener(this);
    deleteRecordingButton = requireView().findViewById(R.id.button_delete_recording);
    downloadButton = requireView().findViewById(R.id.button_download);
    recordingActionButton =
        requireView().findViewById(R.id.button_delete_recording_icon);
    View rerecordButton = requireView().findViewById(R.id.button_rerecord);
    watchlistButton = requireView().findViewById(R.id.button_compilation);
    longTextContainer = requireView().findViewById(R.id.textView_longText);
    longTextView = requireView().findViewById(R.id.textView_longText_text);
    contentContainer = requireView().findViewById(R.id.nestedScrollView);
    backgroundImageView = requireView().findViewById(R.id.imageView_background);

    hdToggle = view.findViewById(R.id.button_hd);
    hdToggle.setOnClickListener(new ToggleClickListener());
    sdToggle = view.findViewById(R.id.button_sd);
    sdToggle.setOnClickListener(new ToggleClickListener());

    View commentsButtonBottom = requireView().findViewById(R.id.button_comments);
    commentsButton =
        requireView().findViewById(R.id.button_show_comments);
    commentsContainer = requireView().findViewById(R.id.container_comments);

    // With images in the arguments, the header and background load now. Otherwise posterPending
    // makes bindBroadcast load the header later.
    if (getArguments().containsKey(BUNDLE_KEY_IMAGE)) {
      images = (ArrayList<Image>) getArguments().getSerializable(BUNDLE_KEY_IMAGE);
      loadPosterImage();
      loadBackgroundImage();
    } else {
      setPosterPending(true);
    }

    // Device settings are stored as JSON in private preferences. Missing JSON makes Gson return
    // null, and defaults are used then.
    SharedPreferences settingsPrefs = context.getSharedPreferences("PrefsDevice", Context.MODE_PRIVATE);
    String json = settingsPrefs.getString("Settings", null);
    Gson gson = new Gson();
    deviceSettings = gson.fromJson(json, DeviceSetting.class);
    if (deviceSettings == null) {
      deviceSettings = new DeviceSetting();
    }

    rerecordButton.setOnClickListener(this);
    commentsButton.setOnClickListener(this);
    recordButton.setOnClickListener(this);
    playButton.setOnClickListener(this);
    startOverButton.setOnClickListener(this);
    deleteRecordingButton.setOnClickListener(this);
    recordingActionButton.setOnClickListener(this);
    downloadButton.setOnClickListener(this);
    longTextContainer.setOnClickListener(this);
    commentsButtonBottom.setOnClickListener(this);
    watchlistButton.setOnClickListener(this);

    // The broadcast and recording requests run in parallel. Whichever finishes last supplies the
    // state for refreshActionState.
    loadBroadcast();
    refreshRecording();
    addBroadcastListFragment();

    CastRemotePlayer.getInstance(FacebookSdk.getApplicationContext()).setListener(this);

    // The host activity reports a cancelled result unless something else sets a different one
    // later.
    requireActivity().setResult(Activity.RESULT_CANCELED);
  }

  /**
   * Does nothing when logged out. It cancels whatever request recordCall holds, clears recording,
   * and restores the buttons when the response or a non-cancel failure arrives.
   */
  public void refreshRecording() {
    if (!Prefs.isLoggedIn(context)) return;

    this.recordButton.setLoading(true);
    watchlistButton.setLoading(true);
    recording = null;
    if (recordCall != null) recordCall.cancel();

    recordCall = recordingApi.getRecording(broadcastId);
    recordCall.enqueue(new Callback<Recording.Root>() {
      @Override
      public void onResponse(Call<Recording.Root> call, Response<Recording.Root> response) {
        if (response.isSuccessful()) {
          recording = response.body().getRecording();
        } else {
          recording = null;
        }
        recordButton.setLoading(false);
        watchlistButton.setLoading(false);
        refreshActionState();
      }

      @Override
      public void onFailure(Call<Recording.Root> call, Throwable t) {
        if (call.isCanceled()) return;
        recordButton.setLoading(false);
        watchlistButton.setLoading(false);
        ApiErrorHandler.showGenericError(context.getApplicationContext());
      }
    });
  }

  /**
   * Returns unless the broadcast is loaded and the fragment's view and activity are alive. Flipper
   * child 0 shows the record button, child 1 the play button, child 2 the queued or failed state,
   * and children 3 and 4 the cast states.
   */
  public void refreshActionState() {
    if (broadcast == null || !isAdded()
        || getView() == null || requireActivity().isFinishing()) return;

    if (broadcast.isInFuture() && recording == null) {
      actionFlipper.setVisibility(View.VISIBLE);
      actionFlipper.setDisplayedChild(0);
      watchlistButton
          .setVisibility(!Prefs.isLoggedIn(context) ? View.GONE : View.VISIBLE);
      downloadButton.setVisibility(View.GONE);
      recordingActionButton.setVisibility(View.GONE);
      startOverButton.setVisibility(View.GONE);
    } else if (recording != null && recording.isRunning()) {
      actionFlipper.setVisibility(View.VISIBLE);
      // While this broadcast is being cast, child 4 is shown until the remote video starts, then
      // child 3.
      if (isCastingRecording() && isCastingThisBroadcast()) {
        if (!CastRemotePlayer.getInstance(FacebookSdk.getApplicationContext()).isRemoteVideoStarted()) {
          actionFlipper.setDisplayedChild(4);
        } else {
          actionFlipper.setDisplayedChild(3);
        }
      } else {
        playButton.setText(R.string.broadcast_action_inProgress);
        actionFlipper.setDisplayedChild(1);
      }

      watchlistButton.setVisibility(Prefs.isLoggedIn(context)
          ? View.VISIBLE : View.GONE);
      downloadButton.setVisibility(View.GONE);
      recordingActionButton.setVisibility(View.VISIBLE);
      startOverButton.setVisibility(View.VISIBLE);
    } else if (recording != null && (recording.isQueued() || recording.isFailed())) {
      actionFlipper.setVisibility(View.VISIBLE);
      actionFlipper.setDisplayedChild(2);
      watchlistButton
          .setVisibility(!Prefs.isLoggedIn(context) ? View.GONE : View.VISIBLE);
      downloadButton.setVisibility(View.GONE);
      recordingActionButton.setVisibility(View.GONE);
      startOverButton.setVisibility(View.GONE);
    } else if (recording != null && recording.isRecorded()) {
      actionFlipper.setVisibility(View.VISIBLE);
      if (isCastingRecording() && isCastingThisBroadcast()) {
        if (!CastRemotePlayer.getInstance(FacebookSdk.getApplicationContext()).isRemoteVideoStarted()) {
          actionFlipper.setDisplayedChild(4);
        } else {
          actionFlipper.setDisplayedChild(3);
        }
      } else {
        playButton.setText(R.string.broadcast_action_playback);
        actionFlipper.setDisplayedChild(1);
      }

      watchlistButton.setVisibility(Prefs.isLoggedIn(context)
          ? View.VISIBLE : View.GONE);
      updateDownloadVisibility();
      recordingActionButton.setVisibility(View.VISIBLE);
      startOverButton.setVisibility(View.GONE);
    } else {
      actionFlipper.setVisibility(View.VISIBLE);
      actionFlipper.setDisplayedChild(0);

      recordButton.setText(R.string.broadcast_action_record);
      watchlistButton.setVisibility(View.GONE);
      downloadButton.setVisibility(View.GONE);
      recordingActionButton.setVisibility(View.GONE);
      startOverButton.setVisibility(View.GONE);
    }
    statusView.setText(buildStatusText());
  }

  /**
   * Carries the file path and HLS flag. Subclasses decide where playback happens, and
   * seekToResumePosition reads the flag.
   */
  private abstract class Playback {

    protected String filePath;
    private boolean isHls;

    public Playback(String filePath, boolean isHls) {
      this.filePath = filePath;
      this.isHls = isHls;
    }

    public abstract void playAt(long positionSeconds);
  }

  /**
   * Sends the broadcast and recording to the remote player with the position in milliseconds, so
   * 90 seconds becomes 90000, and then refreshes the panel to show the cast state.
   */
  private class CastPlayback extends Playback {

    public CastPlayback(String filePath, boolean isHls) {
      super(filePath, isHls);
    }

    @Override
    public void playAt(long positionSeconds) {
      CastRemotePlayer
          .getInstance(FacebookSdk.getApplicationContext())
          .playBroadcast(broadcast, recording, this.filePath, positionSeconds * 1000);
      refreshActionState();
    }
  }

  /**
   * Opens the built-in player with subtitles, all files and the position in milliseconds. Its
   * result returns through onPlayerResult.
   */
  private class PlayerPlayback extends Playback {

    public PlayerPlayback(String filePath, boolean isHls) {
      super(filePath, isHls);
    }

    @Override
    public void playAt(long positionSeconds) {
      Intent intent =
          PlayerActivity
              .newIntent(context, this.filePath, recording.getUtUrl(),
                  positionSeconds * 1000, recording.getFiles(), recording.getTitle(),
                  broadcastId);
      playerLauncher.launch(intent);
    }
  }

  /**
   * Handles creating a recording. On success it stores it, refreshes the panel, schedules a
   * reminder at the broadcast start, logs an event, and writes a compact copy into the recording
   * cache.
   */
  private class RecordCallback implements Callback<Recording.Root> {

    @Override
    public void onResponse(Call<Recording.Root> call, Response<Recording.Root> response) {
      // Returns when the activity is finishing, so the buttons keep their loading state in that
      // case.
      if (requireActivity().isFinishing()) return;
      recordButton.setLoading(false);
      watchlistButton.setLoading(false);
      if (response.isSuccessful()) {
        recording = response.body().getRecording();
        refreshActionState();
        ReminderScheduler.scheduleReminder(context, getParentFragmentManager(), broadcast.getStartsAt());

        AppEventsLogger analytics = AppEventsLogger.newLogger(requireActivity());
        analytics.logEvent("record");

        RecordingCache.getInstance(context)
            .updateRecording(new CompactRecording(recording.getId(), recording.getStatus(),
                recording.getViewableTo()));
      } else {
        ApiErrorHandler.handleErrorResponse(hostActivity, response);
      }
    }

    @Override
    public void onFailure(Call<Recording.Root> call, Throwable t) {
      if (call.isCanceled()) return;
      recordButton.setLoading(false);
      watchlistButton.setLoading(false);
      ApiErrorHandler.showGenericError(context.getApplicationContext());
    }
  }

  /**
   * The HD toggle sends a positive rating and the SD toggle a negative one. The chosen toggle is
   * checked and disabled so the same rating cannot be sent twice, and resetRatingToggles
   * re-enables both on failure.
   */
  private class ToggleClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
      boolean isPositive = v.getId() == R.id.button_hd;
      sdToggle.setChecked(!isPositive);
      hdToggle.setChecked(isPositive);
      hdToggle.setEnabled(!isPositive);
      sdToggle.setEnabled(isPositive);
      sendRating(isPositive);
    }
  }
}
