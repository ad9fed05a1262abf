package castcallbacks;

import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.lormelor.android.cast.CastRemotePlayer;

/**
 * Tells the remote player when the cast device starts playing the loaded media and when it has
 * stopped.
 */
public class RemotePlayerCallback extends RemoteMediaClient.Callback {
    private final CastRemotePlayer player;

    public RemotePlayerCallback(CastRemotePlayer player) {
        this.player = player;
    }

    @Override
    public void onStatusUpdated() {
        int state = player.getPlayerState();
        if (state == MediaStatus.PLAYER_STATE_PLAYING) {
            player.onStartingRemoteVideo();
        } else if (state == MediaStatus.PLAYER_STATE_IDLE) {
            player.onVideoFinished();
        }
    }
}
