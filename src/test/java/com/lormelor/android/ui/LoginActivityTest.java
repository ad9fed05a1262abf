/*
 * Robolectric tests of LoginActivity against the test server. The @Before method starts the server
 * and sets up a fresh activity. Each test fills in views and clicks, then polls for the outcome:
 * the activity finishing, a toast, the ViewFlipper page, or the logged-in state in Prefs. Some
 * tests also call the REST APIs synchronously through ApiClient's Retrofit, to create users and
 * recordings or to confirm changes on the server. Page 0 of the flipper is the login form; page 1
 * follows for a new account or after setting a password.
 */
package com.lormelor.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ViewFlipper;

import androidx.fragment.app.DialogFragment;

import app.api.ApiClient;
import app.api.AuthApi;
import app.api.RecordingApi;
import app.api.UserApi;
import app.core.Prefs;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.lormelor.android.AppTestCase;
import com.lormelor.android.R;
import com.lormelor.android.models.AuthToken;
import com.lormelor.android.models.Token;
import com.lormelor.android.models.User;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Response;

public class LoginActivityTest extends AppTestCase {
    private ActivityController<LoginActivity> controller;
    private LoginActivity activity;

    /**
     * Runs before every test, so each test gets its own started server and its own activity in the
     * resumed state.
     */
    @Before
    public void open() throws Exception {
        startServer();
        controller = Robolectric.buildActivity(LoginActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Fills in email and password and clicks submit. The login runs asynchronously, so callers
     * must poll for its result.
     */
    private void submit(String email, String password) {
        ((EditText) activity.findViewById(R.id.username)).setText(email);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.submit).performClick();
    }

    /** Creates a user on the server, who gets the free fallback package, and logs in as them. */
    private void submitNewUser() throws Exception {
        User user = new User();
        user.setEmail("neu@example.org");
        user.setPassword("neues-passwort");
        user.setTermsOfUse(true);
        // User.Root wraps the user as the request body. The call is executed synchronously, so the
        // account exists before the form is submitted.
        ApiClient.getInstance(activity).getRetrofit().create(UserApi.class).createUser(new User.Root(user)).execute();
        submit("neu@example.org", "neues-passwort");
    }

    private int page() {
        return ((ViewFlipper) activity.findViewById(R.id.viewFlipper)).getDisplayedChild();
    }

    @Test
    public void passwordLogInStoresTokenAndFinishes() throws Exception {
        submit("erika@example.org", "geheim123");
        waitUntil(activity::isFinishing);

        assertTrue(Prefs.isLoggedIn(activity));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // A successful password login finishes with RESULT_OK, and its toast shows the
        // info_seemsLoggedIn string.
        assertEquals(activity.getString(R.string.info_seemsLoggedIn), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        submit("erika@example.org", "falsch");
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        // The server's error text reaches the toast unchanged. Nothing is stored, and the form
        // stays on page 0.
        assertEquals("E-Mail-Adresse oder Passwort ist falsch.", ShadowToast.getTextOfLatestToast());
        assertFalse(Prefs.isLoggedIn(activity));
        assertEquals(0, page());
    }

    @Test
    public void newUserSeesTutorialAndGoesOnAsGuest() throws Exception {
        submitNewUser();
        // A new user is not finished straight away but moves to page 1. The guest button ends the
        // flow while keeping the login.
        waitUntil(() -> page() == 1);
        activity.findViewById(R.id.guest).performClick();
        waitUntil(activity::isFinishing);
        assertTrue(Prefs.isLoggedIn(activity));
    }

    @Test
    public void fallbackUserJustLoggedInMeetsThePaywallOnARunningRecording() throws Exception {
        submitNewUser();
        waitUntil(() -> Prefs.isLoggedIn(activity));

        int running = runningBroadcast();
        // Records a broadcast that is currently running, so the detail screen offers play. That is
        // actionFlipper child 1.
        ApiClient.getInstance(activity).getRetrofit().create(RecordingApi.class).createBroadcastRecording(running).execute();
        BroadcastDetailActivity detail = Robolectric.buildActivity(BroadcastDetailActivity.class,
                BroadcastDetailActivity.createIntent(activity, running)).setup().get();
        ViewFlipper actions = detail.findViewById(R.id.actionFlipper);
        waitUntil(() -> actions.getDisplayedChild() == 1);
        detail.findViewById(R.id.button_play).performClick();
        // For a user on the fallback package, play must start ProductsConversionActivity for a
        // result instead of the player.
        assertEquals(ProductsConversionActivity.class.getName(),
                shadowOf(detail).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void setPasswordChangesItOnTheServer() throws Exception {
        // Logs in outside the form, then uses the form's new-password field and verify button.
        // Page 1 shows that the change went through.
        logIn();
        ((EditText) activity.findViewById(R.id.newPassword)).setText("anderes-passwort");
        activity.findViewById(R.id.verify).performClick();
        waitUntil(() -> page() == 1);

        // Logs in again directly with the new password, to prove the server changed it. It then
        // requires the user's newsletter and tutorial-seen flags to both be true.
        Response<Token> login = ApiClient.getInstance(activity).getRetrofit().create(AuthApi.class)
                .createAuthToken(new AuthToken.Root(new AuthToken("erika@example.org", "anderes-passwort"))).execute();
        assertTrue(login.isSuccessful());
        User user = ApiClient.getInstance(activity).getRetrofit().create(UserApi.class).getUser().execute().body().getUser();
        assertTrue(user.isNewsletterEmail() && user.isTutorialSeen());
    }

    @Test
    public void forgottenPasswordIsRequestedFromTheServer() throws Exception {
        activity.findViewById(R.id.forgot_password).performClick();
        // Idling the main looper lets the fragment transaction commit, so the "forgot_password"
        // DialogFragment and its dialog can be found by tag.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("forgot_password")).getDialog();
        ((EditText) dialog.findViewById(R.id.et_message)).setText("erika@example.org");
        dialog.findViewById(R.id.btn_send).performClick();
        // The dialog closes once the request has been answered. The confirmation toast is read
        // only after that.
        waitUntil(() -> !dialog.isShowing());

        assertEquals("Wir haben dir eine E-Mail zum Zurücksetzen des Passworts geschickt.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void socialSignInsEndOnTheForm() throws Exception {
        activity.findViewById(R.id.google_login).performClick();
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SignInHubActivity.class.getName(), signIn.getComponent().getClassName());
        SignInHubActivity hub = Robolectric.buildActivity(SignInHubActivity.class, signIn).setup().get();
        // Hands the sign-in hub's result back to the login activity, as the system would on
        // return. The form must still be on page 0 afterwards.
        shadowOf(activity).receiveResult(signIn, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
        assertEquals(0, page());

        activity.findViewById(R.id.facebook_login).performClick();
        // Facebook and Amazon are clicked without any result coming back. The form must stay on
        // page 0, logged out and not finishing.
        activity.findViewById(R.id.amazon_login).performClick();
        assertEquals(0, page());
        assertFalse(Prefs.isLoggedIn(activity));
        assertFalse(activity.isFinishing());
    }
}
