/*
 * Base activity that follows Cast session changes and switches the shared CastRemotePlayer between
 * connected and disconnected. onCreate registers the activity with the Cast session manager only
 * when Play Services is available and the shared CastContext can be obtained, and onDestroy
 * removes it again. Each generic onSession callback casts its session and passes it to the
 * matching handleSession method, which subclasses can override. Started and resumed sessions
 * connect the player, while ended, suspended and failed sessions disconnect it, and a failed start
 * also shows a message. The options menu gains a cast route button when Play Services is present.
 */
package app.ui;

import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;

import util.ApiErrorHandler;
import util.PlayServicesChecker;

import com.lormelor.android.R;
import com.lormelor.android.cast.CastRemotePlayer;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

public abstract class CastAwareActivity extends AppCompatActivity implements SessionManagerListener {

    protected CastContext castContext;
    private static final String TAG = "CastCallback";

    /**
     * The message is shown through ApiErrorHandler with the application context, so it does not
     * depend on this activity's window.
     */
    private void showCastError() {
        Resources res = this.getResources();
        String errorMessage = res.getString(R.string.cast_error_message);
        ApiErrorHandler.showMessage(this.getApplicationContext(), errorMessage);
    }

    public void handleSessionEnded(CastSession session, int error) {
        Log.d(TAG, "onSessionEnded, error code: " + error);
        stopCastManager();
    }

    public void handleSessionEnding(CastSession session) {
        Log.d(TAG, "onSessionEnding");
    }

    public void handleSessionResumeFailed(CastSession session, int errorCode) {
        Log.d(TAG, "onSessionResumeFailed, error code: " + errorCode);
        stopCastManager();
    }

    public void handleSessionResumed(CastSession session, boolean wasSuspended) {
        Log.d(TAG, "onSessionResumed");
        startCastManager(session);
    }

    public void handleSessionResuming(CastSession session, String sessionId) {
        Log.d(TAG, "onSessionResuming");
    }

    /**
     * Only a failed start shows the user an error; the other failure and end callbacks just
     * disconnect the player.
     */
    public void handleSessionStartFailed(CastSession session, int error) {
        Log.d(TAG, "onSessionStartFailed, error code: " + error);
        stopCastManager();
        this.showCastError();
    }

    public void handleSessionStarted(CastSession session, String sessionId) {
        Log.d(TAG, "onSessionStarted");
        startCastManager(session);
    }

    public void handleSessionStarting(CastSession session) {
        Log.d(TAG, "onSessionStarting");
    }

    public void handleSessionSuspended(CastSession session, int reason) {
        Log.d(TAG, "onSessionSuspended");
        stopCastManager();
    }

    /**
     * The listener is registered for CastSession.class, so the sessions delivered to these
     * callbacks are cast sessions and the casts hold.
     */
    @Override
    public void onSessionEnded(@NonNull Session session, int i) {
        this.handleSessionEnded((CastSession) session, i);
    }

    @Override
    public void onSessionEnding(@NonNull Session session) {
        this.handleSessionEnding((CastSession) session);
    }

    @Override
    public void onSessionResumeFailed(@NonNull Session session, int i) {
        this.handleSessionResumeFailed((CastSession) session, i);
    }

    @Override
    public void onSessionResumed(@NonNull Session session, boolean b) {
        this.handleSessionResumed((CastSession) session, b);
    }

    @Override
    public void onSessionResuming(@NonNull Session session, @NonNull String s) {
        this.handleSessionResuming((CastSession) session, s);
    }

    @Override
    public void onSessionStartFailed(@NonNull Session session, int i) {
        this.handleSessionStartFailed((CastSession) session, i);
    }

    @Override
    public void onSessionStarted(@NonNull Session session, @NonNull String s) {
        this.handleSessionStarted((CastSession) session, s);
    }

    @Override
    public void onSessionStarting(@NonNull Session session) {
        this.handleSessionStarting((CastSession) session);
    }

    @Override
    public void onSessionSuspended(@NonNull Session session, int i) {
        this.handleSessionSuspended((CastSession) session, i);
    }

    /**
     * The session argument is not used: the player is looked up from the application context and
     * is only told that a client connected.
     */
    protected void startCastManager(CastSession session) {
        Context c = this.getApplicationContext();
        if (c == null) return;
        CastRemotePlayer castManager = CastRemotePlayer.getInstance(c);
        castManager.onClientConnected();
    }

    protected void stopCastManager() {
        Context c = this.getApplicationContext();
        if (c == null) return;
        CastRemotePlayer castManager = CastRemotePlayer.getInstance(c);
        castManager.onClientDisconnected();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getSharedInstance can throw, so this first call only tests it; an exception is printed
        // and leaves contextReady false.
        boolean contextReady = false;
        try {
            CastContext context = CastContext.getSharedInstance();
            contextReady = context != null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // In this case castContext stays null and no session listener is added, so
        // subclasses must check the field before using it.
        if (!PlayServicesChecker.getInstance().isAvailable(this) || !contextReady) {
            return;
        }

        castContext = CastContext.getSharedInstance();
        SessionManager sessionManager = castContext.getSessionManager();
        sessionManager.addSessionManagerListener(this, CastSession.class);
    }

    @Override
    protected void onDestroy() {
        // The session manager is shared, so it lets go of this activity with it.
        if (castContext != null) {
            castContext.getSessionManager().removeSessionManagerListener(this, CastSession.class);
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Without Play Services no route button is inflated, but the menu is still shown.
        if (!PlayServicesChecker.getInstance().isAvailable(this)) {
            return true;
        }

        MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.media_route_menu, menu);
        CastButtonFactory.setUpMediaRouteButton(this, menu, R.id.media_route_menu_item);
        return true;
    }
}
