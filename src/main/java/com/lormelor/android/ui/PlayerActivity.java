package com.lormelor.android.ui;

import com.google.android.gms.cast.framework.CastSession;

import app.api.ApiClient;
import app.api.BroadcastSkipApi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.video.VideoSize;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lormelor.android.R;
import com.lormelor.android.models.Ad;
import com.lormelor.android.models.BroadcastFile;
import com.lormelor.android.models.Quality;

import app.ui.CastAwareActivity;
import app.ui.ExoPlayerGestureController;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import callbacks.NoOpCallback;
import app.core.Prefs;
import app.core.RecordingProgressApi;

/**
 * Plays one broadcast locally and offers a skip button inside known ad segments. Forward jumps are
 * reported as skips. The resume position, and the URL when a cast session starts, go back to the
 * caller in the activity result.
 */
public class PlayerActivity extends CastAwareActivity implements SurfaceHolder.Callback, Player.Listener, View.OnClickListener, Serializable, PlayerControlView.VisibilityListener {

    public static String EXTRA_VIDEO_URL = "VideoUrl";
    public static String EXTRA_SUBTITLE_URL = "SubtitleUrl";
    public static String EXTRA_START_TIME = "StartTime";
    public static String EXTRA_BROADCAST_FILE = "BroadcastFile";
    public static String EXTRA_TITLE = "Title";
    public static String EXTRA_ID = "Id";
    public static String EXTRA_RESUME_TIME = "ResumeTime";
    public static String EXTRA_CAST_TO_CHROME = "CastToChrome";

    public static String TAG = "PlayerActivity";

    /**
     * Reposts itself through updateProgress, so once scheduled it runs about once per second until
     * cancelProgressTicker removes it.
     */
    private final Runnable progressTicker = () -> updateProgress();
    private View decorView;
    /**
     * In milliseconds. It is set to -1 after the one-time initial seek, so later play/pause
     * changes do not seek again.
     */
    private long startPosition = 0;
    private PlayerControlView playerControlView;
    private Toolbar toolbar;
    private SurfaceView surfaceView;
    private ExoPlayer player;
    private ProgressBar progressBar;
    private String videoUrl = "";
    /**
     * Position in milliseconds captured in onPause, used to restore playback after onStop has
     * released the player.
     */
    private long savedPosition = 0L;
    private SubtitleView subtitleView;
    private String subtitleUrl;
    private boolean castPending = false;
    private ArrayList broadcastFiles;
    private Timer saveTimer;
    private ArrayList ads = null;
    private boolean adShowing;
    private Button adSkipButton;
    /**
     * Position seen on the previous tick; the next tick compares against it to detect jumps.
     */
    private long lastSavedPosition = 0L;
    /**
     * Start, in milliseconds, of the first jump in a run of merged jumps.
     */
    private long sessionStartTime;
    private int broadcastId;
    private Integer currentAdIndex;
    private Handler handler;
    private Call adsCall;
    private MenuItem subtitleMenuItem;
    private AspectRatioFrameLayout aspectRatioLayout;

    private void scheduleSave(long from, long to) {
        scheduleSaveTask(from, to);
    }

    private void saveWatchPosition() {
        // A broadcastId of 0 means there is nothing to report against. Progress is sent in whole
        // seconds.
        if (player != null && broadcastId > 0) {
            RecordingProgressApi.getInstance(this).updateProgress(player.getCurrentPosition() / 1000L, broadcastId);
        }
    }

    private void playUrl(String url) {
        play(url, subtitleUrl);
    }

    /**
     * broadcastFiles travels as a Serializable extra and is read back as a raw ArrayList. It must
     * be non-null, since the options menu calls isEmpty on it.
     */
    public static Intent newIntent(final Context context,
                                   final String videoUrl,
                                   final String subtitleUrl,
                                   final long startPosition,
                                   final ArrayList broadcastFiles,
                                   final String title,
                                   final int id) {
        final Intent intent = new Intent(context, PlayerActivity.class);
        intent.putExtra(EXTRA_VIDEO_URL, videoUrl);
        intent.putExtra(EXTRA_SUBTITLE_URL, subtitleUrl);
        intent.putExtra(EXTRA_START_TIME, startPosition);
        intent.putExtra(EXTRA_BROADCAST_FILE, broadcastFiles);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_ID, id);
        return intent;
    }

    // Shows the skip button while the position lies inside an ad segment (with some margin)
    private void checkAdvertising() {
        if (player == null) {
            return;
        }

        if (ads != null && !ads.isEmpty()) {
            // Seconds, the same unit as the Ad bounds.
            long pos = player.getCurrentPosition() / 1000L;

            boolean adFound = false;
            for (int i = 0; i < ads.size(); i++) {
                // Example: an ad from 100 to 200 s offers the button only between 110 and 185 s.
                if (pos >= ((Ad) ads.get(i)).getFrom() + 10 && pos <= ((Ad) ads.get(i)).getTo() - 15) {
                    // Returning here leaves adShowing untouched, so staying inside the same ad
                    // changes nothing. currentAdIndex is never cleared, so the last matched ad is
                    // not offered again until another ad has been entered.
                    if ((currentAdIndex != null && currentAdIndex == i) || adSkipButton.getVisibility() == View.VISIBLE) {
                        return;
                    }
                    adFound = true;
                    adShowing = true;
                    if (playerControlView.getVisibility() == View.VISIBLE) {
                        adSkipButton.setVisibility(View.VISIBLE);
                    } else {
                        // Showing the controls fires onVisibilityChange, which reveals the button
                        // because adShowing is already true.
                        playerControlView.show();
                    }
                    currentAdIndex = i;
                }
            }
            if (!adFound) {
                adShowing = false;
                hideAdSkipButton();
            }
        }
    }

    // A jump of more than five seconds is reported as a skipped segment
    private void saveProgress() {
        if (player == null) {
            return;
        }

        // Ticks come every second, so normal playback advances about 1000 ms. Example: last 60000,
        // now 125000 reports a skip from 60000 to 125000. Backward seeks give a negative
        // difference and are never reported.
        if (player.getCurrentPosition() - lastSavedPosition > 5000) {
            scheduleSave(lastSavedPosition, player.getCurrentPosition());
        }
        lastSavedPosition = player.getCurrentPosition();
    }

    private void hideAdSkipButton() {
        adSkipButton.setVisibility(View.GONE);
    }

    private void updateProgress() {
        checkAdvertising();
        saveProgress();
        // Rescheduling at the end keeps exactly one pending callback per tick.
        scheduleProgressTicker();
    }

    private void openMxPlayerStore(View v) {
        try {
            // The market scheme needs a store app; without one the web URL is opened instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mxtech.videoplayer.ad")));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mxtech.videoplayer.ad")));
        }
    }

    private void onExternalPlayerChosen(DialogInterface dialogInterface, int i) {
        // Item 1 is the external player; item 0 keeps playing here.
        if (i == 1) {
            openExternalPlayer(videoUrl);
        } else {
            dialogInterface.dismiss();
        }
    }

    private void onQualityChosen(DialogInterface dialogInterface, int i) {
        // The dialog items were built in broadcastFiles order, so the chosen index addresses the
        // same entry.
        playUrl(((BroadcastFile) broadcastFiles.get(i)).getFile());
    }

    private void loadAds() {
        if (broadcastId == 0) {
            return;
        }

        adsCall = ApiClient.getInstance(getBaseContext()).getRetrofit().create(BroadcastSkipApi.class).getSkips(broadcastId);

        adsCall.enqueue(new Callback<Ad.Collection>() {
            @Override
            public void onResponse(Call<Ad.Collection> call, Response<Ad.Collection> response) {
                // An empty or failed answer leaves ads null, which turns the ad checks off
                // entirely.
                if (response.isSuccessful() && !response.body().getAll().isEmpty()) {
                    ads = response.body().getAll();
                }
            }

            @Override
            public void onFailure(Call<Ad.Collection> call, Throwable t) {
            }
        });
    }

    private void openExternalPlayer(String url) {
        final View contextView = findViewById(android.R.id.content);

        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        // The type is forced to video/mp4 so the chooser lists video players whatever the URL
        // looks like.
        intent.setDataAndType(uri, "video/mp4");

        try {
            startActivity(Intent.createChooser(intent, getString(R.string.open_with)));
            // finish() stores the current resume time in the result before the external player
            // takes over.
            finish();

            if (contextView != null) {
                Snackbar.make(contextView,
                        R.string.suggest_mx_video_player,
                        Snackbar.LENGTH_LONG)
                        .setAction(R.string.install, view -> {
                            openMxPlayerStore(view);
                        })
                        .show();
            }
        } catch (android.content.ActivityNotFoundException anfe) {
            Toast.makeText(getApplicationContext(), R.string.suggest_mx_video_player, Toast.LENGTH_LONG).show();
        }
    }

    private void showPlayerChoiceDialog() {
        final String[] items = {getString(R.string.internal_player), getString(R.string.external_player)};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.choose_player)
                .setItems(items, (dialog, which) -> onExternalPlayerChosen(dialog, which)).show();
    }

    private void showQualityDialog() {
        List<Quality> qualities = new ArrayList<>();
        for (int i = 0; i < broadcastFiles.size(); i++) {
            BroadcastFile broadcastFile = (BroadcastFile) broadcastFiles.get(i);
            qualities.add(broadcastFile.getQuality());
        }

        // The array must list its labels in Quality declaration order, because entries are looked
        // up by ordinal.
        final String[] qualityMap = getResources().getStringArray(R.array.qualities);

        final String[] items = new String[qualities.size()];

        for (int i = 0; i < qualities.size(); i++) {
            items[i] = qualityMap[qualities.get(i).ordinal()];
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.quality)
                .setItems(items, (dialog, which) -> onQualityChosen(dialog, which)).show();
    }

    private void setupTouchListener() {
        final AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        final LinearLayout mediaBar = findViewById(R.id.media_bar);
        final TextView textTimeView = findViewById(R.id.text_time);
        final TextView textVolumeView = findViewById(R.id.text_volume);

        // The gesture controller is bound to the current player instance, so play() rebuilds it on
        // every call.
        surfaceView.setOnTouchListener(new ExoPlayerGestureController(
                audioManager,
                this,
                player,
                playerControlView,
                surfaceView,
                mediaBar,
                textTimeView,
                textVolumeView));
    }

    private void skipAd() {
        if (currentAdIndex == null || ads == null || ads.isEmpty() || player == null) {
            return;
        }

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Player");
        FirebaseAnalytics.getInstance(this).logEvent("advertising_skip", params);

        // Ad bounds are in seconds. Example: an ad ending at 200 seeks to 200000 ms.
        player.seekTo(((Ad) ads.get(currentAdIndex)).getTo() * 1000L);
        hideAdSkipButton();
    }

    private void scheduleProgressTicker() {
        handler.postDelayed(progressTicker, 1000);
    }

    private void scheduleSaveTask(long from, long to) {
        // With no pending timer, a new run of jumps starts here. Otherwise the pending report is
        // replaced and the earlier sessionStartTime kept, so jumps less than 30 s apart merge into
        // one skip. Example: 60000→125000, then 130000→300000 ten seconds later, sends a single
        // skip from 60 to 300 s.
        if (saveTimer == null) {
            sessionStartTime = from;
        } else {
            saveTimer.cancel();
            saveTimer = null;
        }

        saveTimer = new Timer();
        // Sent 30 s after the last jump of a run. onDestroy cancels it, so a run ending within 30
        // s of leaving is never sent.
        saveTimer.schedule(new SaveProgressTask(to), 30 * 1000);
    }

    private void cancelProgressTicker() {
        if (handler != null) {
            handler.removeCallbacks(progressTicker);
        }
    }

    private void togglePlayerControls() {
        if (playerControlView != null && !playerControlView.isVisible()) {
            playerControlView.show();
        }
    }

    private void toggleSubtitles() {
        setSubtitleVisible(subtitleView.getVisibility() == View.GONE);
    }

    private void setSubtitleVisible(boolean visible) {
        if (visible) {
            subtitleView.setVisibility(View.VISIBLE);
            if (subtitleMenuItem != null) {
                subtitleMenuItem.setIcon(R.drawable.ic_closed_caption_white_24dp);
            }
        } else {
            subtitleView.setVisibility(View.GONE);
            if (subtitleMenuItem != null) {
                subtitleMenuItem.setIcon(R.drawable.ic_closed_caption_off_white_24dp);
            }
        }

        // The choice persists and is restored from Prefs when the menu is built.
        Prefs.setClosedCaptions(this, visible);
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        Toast.makeText(getApplicationContext(), R.string.could_not_play_video, Toast.LENGTH_LONG).show();
        error.printStackTrace();
        finish();
    }

    @Override
    protected void startCastManager(CastSession sessionManager) {
        super.startCastManager(sessionManager);

        Log.d(TAG, "onRemoteClientConnected");

        // castPending makes finish() add the video URL to the result, so the caller can continue
        // playback on the cast device.
        progressBar.setVisibility(View.VISIBLE);
        castPending = true;
        finish();
    }

    @Override
    protected void stopCastManager() {
        super.stopCastManager();
        Log.d(TAG, "onRemoteClientDisconnected");

        if (player != null) {
            // Local playback resumes once the cast session has ended.
            player.setPlayWhenReady(true);
        }
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        switch (playbackState) {
            case Player.STATE_IDLE:
                break;
            case Player.STATE_BUFFERING:
                progressBar.setVisibility(View.VISIBLE);
                break;
            case Player.STATE_READY:
                progressBar.setVisibility(View.GONE);
                break;
            case Player.STATE_ENDED:
                // Finishing at the end returns the final position in the result.
                finish();
                break;
        }
    }

    @Override
    public void handleSessionStarting(CastSession castSession) {
        super.handleSessionStarting(castSession);
        Log.d(TAG, "OnSessionStarting");

        progressBar.setVisibility(View.VISIBLE);

        if (player != null) {
            // Local playback pauses while the cast session connects.
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public void finish() {
        if (player != null) {
            Intent intent = new Intent();
            // Reported in seconds. The result is only set while a player exists, so after onStop
            // it stays as last set.
            intent.putExtra(PlayerActivity.EXTRA_RESUME_TIME, player.getCurrentPosition() / 1000L);

            if (castPending) {
                intent.putExtra(PlayerActivity.EXTRA_CAST_TO_CHROME, videoUrl);
            }

            setResult(RESULT_OK, intent);
            // Reset so that a later finish without a cast session does not repeat the URL.
            castPending = false;
        }

        super.finish();
    }

    public void play(String uri, String subtitles) {
        videoUrl = uri;
        DefaultHttpDataSource.Factory dataSourceFactory = new DefaultHttpDataSource.Factory();
        dataSourceFactory.setUserAgent("Acme ExoPlayer/Android");

        Uri videoUri = Uri.parse(uri);

        BaseMediaSource mediaSource;
        // Only the path is tested, so a query string after .m3u8 still selects HLS. Anything else
        // is treated as a progressive file.
        if (videoUri.getPath() != null && videoUri.getPath().endsWith(".m3u8")) {
            mediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
        } else {
            mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory,
                    new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(uri));
        }

        BaseMediaSource videoSource = mediaSource;

        if (subtitles != null) {
            // The WebVTT file is merged in as a separate source, labelled German.
            videoSource = new MergingMediaSource(videoSource,
                    new SingleSampleMediaSource.Factory(dataSourceFactory).createMediaSource(
                            new MediaItem.SubtitleConfiguration.Builder(Uri.parse(subtitles))
                                    .setLanguage("de")
                                    .setLabel("de")
                                    .setMimeType(MimeTypes.TEXT_VTT)
                                    .setSelectionFlags(1)
                                    .setRoleFlags(64)
                                    .build(),
                            C.TIME_UNSET));
        }

        if (player == null) {
            // A player is built only when none exists. Later calls reuse it and just swap the
            // source.
            player = new ExoPlayer.Builder(this).build();

            playerControlView.requestFocus();
            playerControlView.setPlayer(player);

            player.addListener(this);
            player.setMediaSource(videoSource);

            player.prepare();
        } else {
            player.setMediaSource(videoSource, false);
            player.prepare();
            playerControlView.setPlayer(player);
        }

        setupTouchListener();

        player.setPlayWhenReady(true);
    }

    @Override
    public void onVisibilityChange(int visibility) {
        if (toolbar != null && adSkipButton != null) {
            toolbar.setVisibility(visibility);
            // INVISIBLE keeps the button's layout slot while the controls are hidden. The button
            // shows only when the controls are visible and an ad is running.
            adSkipButton.setVisibility(visibility == View.VISIBLE && this.adShowing ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        Player.Listener.super.onIsPlayingChanged(isPlaying);
        // Seek once to the requested start, but not into the last 30 seconds
        if (startPosition > 0) {
            // Example: a start of 3600000 ms on a 3610000 ms recording seeks to 3580000.
            // The start is no jump of the viewer's, so it becomes the last saved position and no
            // skip is reported for it.
            lastSavedPosition = Math.min(startPosition, player.getDuration() - 30000);
            player.seekTo(lastSavedPosition);
            startPosition = -1;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.player_surface_container:
                togglePlayerControls();
                break;
            case R.id.skip_button:
                skipAd();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        toolbar = findViewById(R.id.toolbar_player);
        setSupportActionBar(toolbar);

        handler = new Handler();

        playerControlView = findViewById(R.id.player_control_view);
        toolbar.setVisibility(View.VISIBLE);
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        subtitleUrl = getIntent().getStringExtra(EXTRA_SUBTITLE_URL);
        startPosition = getIntent().getLongExtra(EXTRA_START_TIME, 0);
        videoUrl = getIntent().getStringExtra(EXTRA_VIDEO_URL);
        // Cast back to a raw list whose entries are BroadcastFile.
        broadcastFiles = (ArrayList) getIntent().getSerializableExtra(EXTRA_BROADCAST_FILE);
        broadcastId = getIntent().getIntExtra(EXTRA_ID, 0);

        surfaceView = findViewById(R.id.surface_view);
        surfaceView.getHolder().addCallback(this);

        decorView = getWindow().getDecorView();

        subtitleView = findViewById(R.id.exo_subtitles);
        subtitleView.setFixedTextSize(TypedValue.COMPLEX_UNIT_SP, 22);

        adSkipButton = findViewById(R.id.skip_button);
        adSkipButton.setOnClickListener(this);

        FrameLayout surfaceContainer = findViewById(R.id.player_surface_container);
        surfaceContainer.setOnClickListener(this);

        aspectRatioLayout = findViewById(R.id.player_container);

        // Throws if the intent carries no extras. The title defaults to an empty string.
        Objects.requireNonNull(getSupportActionBar()).setTitle(Objects.requireNonNull(getIntent().getExtras()).getString(EXTRA_TITLE, ""));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        play(videoUrl, subtitleUrl);
        // Ads arrive asynchronously; until they do, checkAdvertising does nothing.
        loadAds();

        playerControlView.addVisibilityListener(this);

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Player");
        params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "PlayerActivity");
        FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_player, menu);

        subtitleMenuItem = menu.findItem(R.id.action_subtitle);
        if (subtitleMenuItem != null && subtitleUrl != null) {
            subtitleMenuItem.setVisible(true);

            if (Prefs.isClosedCaptionsEnabled(this)) {
                setSubtitleVisible(true);
            }
        }

        menu.findItem(R.id.action_video_quality).setVisible(!broadcastFiles.isEmpty());

        return true;
    }

    @Override
    protected void onDestroy() {
        if (adsCall != null) {
            // Cancelling keeps the ads callback from updating an activity that is being destroyed.
            adsCall.cancel();
        }
        cancelProgressTicker();
        if (saveTimer != null) {
            saveTimer.cancel();
            saveTimer = null;
        }

        if (player != null) {
            player.setVideoSurfaceHolder(null);
            player.release();
            player = null;
        }

        if (playerControlView != null) {
            playerControlView.removeVisibilityListener(this);
            playerControlView.setPlayer(null);
            playerControlView = null;
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_video_quality:
                showQualityDialog();
                break;
            case R.id.action_subtitle:
                toggleSubtitles();
                break;
            case R.id.action_external_player:
                showPlayerChoiceDialog();
                break;
            case R.id.media_route_menu_item:
                break;
            case android.R.id.home:
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    protected void onPause() {
        if (player != null) {
            // Kept in milliseconds for the local restore, while saveWatchPosition sends seconds to
            // the server.
            savedPosition = player.getCurrentPosition();
            saveWatchPosition();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // player is non-null here because onStart, which runs before onResume, recreates it.
        if (player.getPlaybackState() == Player.STATE_IDLE || player.getPlaybackState() == Player.STATE_BUFFERING) {
            player.setVideoSurface(surfaceView.getHolder().getSurface());
        }
    }

    @Override
    protected void onStart() {
        if (player == null) {
            // After onStop has released the player, a fresh one is built and moved back to the
            // paused position. On the first start, onCreate has already built it.
            play(videoUrl, subtitleUrl);
            player.seekTo(savedPosition);
        }

        scheduleProgressTicker();

        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        cancelProgressTicker();

        if (playerControlView != null) {
            // Releasing on stop frees the player while in the background; onStart rebuilds it.
            playerControlView.setPlayer(null);
        }

        if (player != null) {
            player.setVideoSurfaceHolder(null);
            player.release();
            player = null;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && decorView != null) {
            // Reapplied whenever the window regains focus, so the system bars hide again after
            // dialogs or menus.
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        if (aspectRatioLayout != null) {
            // Example: 1920x1080 with square pixels gives 1.78. A zero height falls back to 1
            // instead of producing an infinite ratio.
            float aspectRatio = videoSize.height == 0 ? 1 : (videoSize.width * videoSize.pixelWidthHeightRatio) / videoSize.height;
            aspectRatioLayout.setAspectRatio(aspectRatio);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) { }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder surfaceHolder) {
        if (player != null) {
            player.setVideoSurfaceHolder(surfaceHolder);
        }
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder surfaceHolder) {
        if (player != null) {
            player.setVideoSurfaceHolder(null);
        }
    }

    @Override
    public void onCues(CueGroup cueGroup) {
        subtitleView.setCues(cueGroup.cues);
    }

    public void togglePlayback() {
        player.setPlayWhenReady(!player.getPlayWhenReady());
    }

    private class SaveProgressTask extends TimerTask {

        private long position;

        private SaveProgressTask(long position) {
            super();
            this.position = position;
        }

        @Override
        public void run() {
            // Runs on the Timer thread. Positions in milliseconds become whole seconds; for
            // example, 60000 becomes 60.
            ApiClient.getInstance(getBaseContext()).getRetrofit()
                    .create(BroadcastSkipApi.class)
                    .createSkip(broadcastId, Math.round(sessionStartTime / 1000L), Math.round(position / 1000L))
                    .enqueue(new NoOpCallback());

            // Clearing ends the run, so the next jump starts a new one with its own start time.
            saveTimer = null;
        }
    }
}
