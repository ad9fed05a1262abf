/*
 * A process-wide singleton plays a broadcast on a Cast device and records how far it was watched.
 * playBroadcast builds MediaInfo with title, episode data, an image and the broadcast id, then
 * loads it on the current session's RemoteMediaClient. The on… methods react to connection and
 * playback events by updating broadcastId and remoteVideoStarted and asking the registered
 * BroadcastDetailFragment to refresh. While media plays, a Handler loop caches the stream position
 * every 3 s. savePosition sends that cached value, in seconds, to RecordingProgressApi when new
 * media loads or the client disconnects. The seek, query and stop methods call remoteMediaClient
 * directly, so they need a current Cast session.
 */
package com.lormelor.android.cast;

import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.lormelor.android.models.Broadcast;
import com.lormelor.android.models.Image;
import com.lormelor.android.models.Recording;
import com.lormelor.android.ui.BroadcastDetailFragment;

import app.core.RecordingProgressApi;

import util.ImageUtils;

import com.google.android.gms.common.images.WebImage;

import castcallbacks.RemotePlayerCallback;

import java.util.Objects;

public class CastRemotePlayer {

    private static CastRemotePlayer instance;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the singleton, so the
     * progress watcher runs on that thread.
     */
    private final Handler handler = new Handler();
    private final RecordingProgressApi progressApi;
    private BroadcastDetailFragment listener;
    private CastContext castContext;
    private RemoteMediaClient remoteMediaClient;
    private Runnable progressWatcher = new Runnable() {
        @Override
        public void run() {
            // The watcher reschedules itself every 3000 ms while the remote media plays. The first
            // check that finds it not playing stops it until startProgressWatcher runs again.
            if (remoteMediaClient != null && remoteMediaClient.isPlaying()) {
                // savePosition reads this cached value instead of asking the live client, which
                // may already be gone or playing other media.
                cachedPosition = CastRemotePlayer.this.getPosition();
                Log.d("PROGRESS_WATCHER", "Position cached: " + cachedPosition);
                handler.postDelayed(this, 3000);
            } else {
                Log.d("PROGRESS_WATCHER", "Progress watcher stopped");
            }
        }
    };
    private Recording recording;
    /**
     * Set when media is loaded or found in a restored session, and reset by loadMedia, so
     * onStartingRemoteVideo acts once per load.
     */
    private boolean remoteVideoStarted;
    /**
     * Identifies the broadcast whose progress savePosition reports; null means there is nothing to
     * save.
     */
    private Integer broadcastId;
    /**
     * This is in milliseconds. It is set to initialPos on load and then refreshed by the watcher.
     */
    private long cachedPosition;

    private CastRemotePlayer(Context applicationContext) {
        progressApi = RecordingProgressApi.getInstance(applicationContext);

        // A RuntimeException while restoring is printed and swallowed, so castContext or
        // remoteMediaClient can stay null.
        try {
            restoreSession();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * These are inner classes bound to one player instance, so callers create them with
     * remotePlayer.new ForwardSeek(...) and similar.
     */
    public abstract class SeekAction {
        protected int seconds;

        public SeekAction(int seconds) {
            this.seconds = seconds;
        }

        public abstract void perform();
    }

    public class ForwardSeek extends SeekAction {
        public ForwardSeek(int seconds) {
            super(seconds);
        }

        @Override
        public void perform() {
            skipForward(seconds);
        }
    }

    public class RewindSeek extends SeekAction {
        public RewindSeek(int seconds) {
            super(seconds);
        }

        @Override
        public void perform() {
            skipBackward(seconds);
        }
    }

    private void loadMedia(Broadcast broadcast, Recording recording, String videoUrl, long initialPos) {
        // The previous broadcast's progress is saved before broadcastId and cachedPosition are
        // overwritten below. In the reverse order, the old position would be recorded against the
        // new broadcast.
        savePosition();

        broadcastId = broadcast.getId();
        this.recording = recording;

        // This is cleared so that the first start event for this load refreshes the listener and
        // starts the watcher.
        remoteVideoStarted = false;

        cachedPosition = initialPos;

        MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_GENERIC);
        mediaMetadata.putString(MediaMetadata.KEY_TITLE, broadcast.getTitle());
        mediaMetadata.putString(MediaMetadata.KEY_SUBTITLE, broadcast.getSubtitle());
        // The broadcast id travels with the media, so restoreSession can read it back from the
        // remote MediaInfo.
        mediaMetadata.putInt("BROADCAST_ID", broadcast.getId());

        // Episode and season are attached only when both are positive. For example, series number
        // 3 with season 0 sends neither.
        if (broadcast.getSeriesNumber() > 0 && broadcast.getSeriesSeason() > 0) {
            mediaMetadata.putInt(MediaMetadata.KEY_EPISODE_NUMBER, broadcast.getSeriesNumber());
            mediaMetadata.putInt(MediaMetadata.KEY_SEASON_NUMBER, broadcast.getSeriesSeason());
        }

        // The larger screen side is used as the target width, so a 1080x2340 display asks for an
        // image about 2340 wide.
        final Image image = ImageUtils.getImageForWidth(broadcast.getImage(), getMaxScreenDimension());
        if (image != null) {
            mediaMetadata.addImage(new WebImage(Uri.parse(image.getUrl())));
        }

        final MediaInfo mediaInfo = new MediaInfo.Builder(videoUrl)
                .setContentType("video/mp4")
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setMetadata(mediaMetadata)
                .build();

        // The session is looked up again because one may have connected or ended since the last
        // lookup.
        updateRemoteMediaClient();

        // With no session nothing is loaded, but broadcastId, recording and cachedPosition already
        // point at the new broadcast.
        if (remoteMediaClient == null) {
            return;
        }

        // A new callback holding this player is registered on every load.
        remoteMediaClient.registerCallback(new RemotePlayerCallback(this));

        // Load the movie.
        remoteMediaClient.load(mediaInfo,
                true,
                initialPos);
    }

    public static CastRemotePlayer getInstance(Context applicationContext) {
        if (instance == null) {
            // Only the application context is passed on, so the static instance keeps no Activity
            // alive.
            instance = new CastRemotePlayer(applicationContext.getApplicationContext());
        }
        return instance;
    }

    private static int getMaxScreenDimension() {
        // Resources.getSystem() reports the whole display's metrics, independent of the app's own
        // configuration.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return Math.max(metrics.heightPixels, metrics.widthPixels);
    }

    private void restoreSession() {
        castContext = CastContext.getSharedInstance();

        updateRemoteMediaClient();

        if (remoteMediaClient != null) {
            MediaInfo mediaInfo = remoteMediaClient.getMediaInfo();
            if (mediaInfo != null) {
                remoteVideoStarted = true;
                // This marks an already-loaded session as started and recovers the id that
                // loadMedia wrote. If the metadata is missing, requireNonNull throws and the
                // constructor's catch absorbs it.
                broadcastId = Objects.requireNonNull(mediaInfo.getMetadata()).getInt("BROADCAST_ID");
            }
        }
    }

    private void updateRemoteMediaClient() {
        // Both fields end up null when there is no CastContext or no current session.
        CastSession session = castContext != null ? castContext.getSessionManager().getCurrentCastSession() : null;
        remoteMediaClient = session != null ? session.getRemoteMediaClient() : null;
    }

    private void startProgressWatcher() {
        // Start remote media progress watcher
        progressWatcher.run();
        Log.d("PROGRESS_WATCHER", "Progress watcher started");
    }

    private void savePosition() {
        if (broadcastId != null) {
            // The position is converted from ms to whole seconds by integer division, so 125999 ms
            // becomes 125.
            progressApi.updateRecordingProgress(cachedPosition / 1000, CastRemotePlayer.this.recording, broadcastId);
        }
    }

    /**
     * Scales seconds to milliseconds for the seek methods.
     */
    private static int millisPerStep = 1000;

    public void skipForward(int seconds) {
        // seconds * millisPerStep is int arithmetic, widened to long for the addition. For
        // example, 180 s moves 180000 ms past the current position.
        remoteMediaClient.seek(remoteMediaClient.getApproximateStreamPosition() + seconds * millisPerStep);
    }

    public long getPosition() {
        return remoteMediaClient.getApproximateStreamPosition();
    }

    public Integer getBroadcastId() {
        return broadcastId;
    }

    public long getStreamDuration() {
        return remoteMediaClient.getStreamDuration();
    }

    public int getPlayerState() {
        return remoteMediaClient.getPlayerState();
    }

    /**
     * A session has just become available, so the client reference is refreshed before the
     * listener redraws.
     */
    public void onClientConnected() {
        Log.d("RemotePlayer", "onClientConnected");

        updateRemoteMediaClient();

        if (listener != null) {
            listener.refreshActionState();
        }
    }

    public void onClientDisconnected() {
        Log.d("RemotePlayer", "onClientDisconnected");

        // Progress must be saved before broadcastId is cleared, because savePosition skips the
        // save when the id is null.
        savePosition();
        broadcastId = null;

        if (listener != null) {
            listener.refreshActionState();
        }
    }

    public void onStartingRemoteVideo() {
        Log.d("RemotePlayer", "onStartingRemoteVideo");

        // remote video has started
        if (!remoteVideoStarted) {
            // The guard means repeated start events neither notify again nor start a second
            // watcher loop for the same load.
            remoteVideoStarted = true;
            if (listener != null) {
                listener.refreshActionState();
            }

            startProgressWatcher();
        }
    }

    public void onVideoFinished() {
        Log.d("RemotePlayer", "onVideoFinished");

        // With the id cleared, a later load or disconnect will not save progress for the finished
        // broadcast.
        broadcastId = null;

        if (listener != null) {
            listener.refreshActionState();
        }
    }

    public void playBroadcast(Broadcast broadcast, Recording recording, String videoUrl, long initialPos) {
        loadMedia(broadcast, recording, videoUrl, initialPos);
    }

    /**
     * Skip backwards a number of seconds
     */
    public void skipBackward(int seconds) {
        // The cast to long comes before the multiplication. The result is clamped at 0, so a
        // position of 20000 ms rewound by 30 s gives -10000, which becomes 0.
        long newPosition = remoteMediaClient.getApproximateStreamPosition() - (long) seconds * millisPerStep;
        if (newPosition < 0) {
            newPosition = 0;
        }

        remoteMediaClient.seek(newPosition);
    }

    /**
     * Seek to a specific position
     *
     * @param newPosition The new position in milliseconds.
     */
    public void seekTo(long newPosition) {
        remoteMediaClient.seek(newPosition);
    }

    /**
     * Set the listener
     */
    public void setListener(BroadcastDetailFragment listener) {
        this.listener = listener;
    }

    /**
     * Stops the remote playback
     */
    public void stopPlayback() {
        remoteMediaClient.stop();
    }

    /**
     * Returns true if remote content is loaded or has started playing;
     * otherwise returns false.
     */
    public boolean isRemoteVideoStarted() {
        return remoteVideoStarted;
    }
}
