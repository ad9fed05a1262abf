// Stand-in for the Google Cast framework (see ../CastContext): plays media on a Cast device. A
// session never starts here, so nothing reaches a device; it only keeps what it was told.
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;

import java.util.ArrayList;
import java.util.List;

public class RemoteMediaClient {
    private final List<Callback> callbacks = new ArrayList<>();
    private MediaInfo mediaInfo;
    private long position;
    private int playerState = MediaStatus.PLAYER_STATE_IDLE;

    public abstract static class Callback {
        public void onStatusUpdated() {
        }
    }

    public void registerCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void load(MediaInfo mediaInfo, boolean autoplay, long playPosition) {
        this.mediaInfo = mediaInfo;
        this.position = playPosition;
        playerState = autoplay ? MediaStatus.PLAYER_STATE_PLAYING : MediaStatus.PLAYER_STATE_PAUSED;
        for (Callback callback : callbacks) callback.onStatusUpdated();
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public void seek(long position) {
        this.position = position;
    }

    public long getApproximateStreamPosition() {
        return position;
    }

    public boolean isPlaying() {
        return playerState == MediaStatus.PLAYER_STATE_PLAYING;
    }

    public long getStreamDuration() {
        return 0;
    }

    public int getPlayerState() {
        return playerState;
    }

    public void stop() {
        playerState = MediaStatus.PLAYER_STATE_IDLE;
        for (Callback callback : callbacks) callback.onStatusUpdated();
    }
}
