/*
 * Signs the user in through one of four routes: SDK authorization, Facebook login, Google sign-in,
 * or username and password. Each route ends in one token request to AuthApi, and its reply comes
 * back to this activity's own Callback<Token> methods. A successful reply stores the token, sets
 * the activity result to OK and records whether the account is new and whether the tutorial was
 * seen. navigateAfterLogin then picks the next ViewFlipper page, launches
 * OnboardingAssistantActivity, or finishes. Guest login and the new-account password step use
 * their own calls and callbacks but rejoin the same navigation.
 */
package com.lormelor.android.ui;


import com.lormelor.android.R;
import app.api.ApiClient;
import app.api.AuthApi;
import app.api.UserApi;
import app.cache.RecordingCache;
import app.cache.SubscriptionCache;
import app.core.Prefs;
import util.ApiErrorHandler;
import app.ui.MessageDialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.authorization.AuthCancellation;
import com.amazon.identity.auth.device.api.authorization.AuthorizationManager;
import com.amazon.identity.auth.device.api.authorization.AuthorizeListener;
import com.amazon.identity.auth.device.api.authorization.AuthorizeRequest;
import com.amazon.identity.auth.device.api.authorization.AuthorizeResult;
import com.amazon.identity.auth.device.api.authorization.ProfileScope;
import com.amazon.identity.auth.device.api.workflow.RequestContext;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;
import com.lormelor.android.App;
import com.lormelor.android.models.AuthToken;
import com.lormelor.android.models.Token;
import com.lormelor.android.models.User;
import com.lormelor.android.widget.LoadingButton;

import java.util.Arrays;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener, Callback<Token>, TextView.OnEditorActionListener {
    /**
     * Indices passed to setDisplayedChild, so they must match the order of the ViewFlipper's
     * children in activity_login. formPosition is shown after errors and at the start of every
     * token reply, and loadingPosition is shown while a login request runs.
     */
    private final int
            formPosition = 0,
            secondPosition = 1,
            thirdPosition = 2,
            loadingPosition = 3;

    private App app;
    private ViewFlipper flipper;
    private EditText usernameField, passwordField, newPasswordField;
    private View loginButton, googleButton, facebookButton, sdkButton, registerButton, forgotPasswordButton;
    private LoadingButton guestButton, passwordLoginButton;

    /**
     * tokenCall is shared by every token-returning route, so each route cancels the previous
     * request before starting its own and at most one token request is in flight. guestCall and
     * passwordCall follow the same cancel-before-restart pattern separately.
     */
    private Call tokenCall, guestCall, passwordCall;
    private GoogleSignInClient googleSignInClient;
    private CallbackManager callbackManager;
    private RequestContext sdkClient;

    /**
     * Written by onResponse and by the guest and password callbacks, and read by
     * navigateAfterLogin to choose the next step.
     */
    private boolean onboardingShown, newAccount, tutorialSeen;

    public static Intent newIntent(Context context) {
        return new Intent(context, LoginActivity.class);
    }

    /**
     * Exchanges the SDK access token for an app token, and the reply reaches this activity's
     * onResponse or onFailure.
     */
    private void loginWithToken(AuthorizeResult accessToken) {
        if(tokenCall != null) {
            tokenCall.cancel();
        }
        // The loading page appears only once the SDK has returned a token, because startSdkLogin
        // leaves the page unchanged.
        flipper.setDisplayedChild(loadingPosition);

        AuthApi authApi = ApiClient.getInstance(app).getRetrofit().create(AuthApi.class);
        tokenCall = authApi.loginWithAmazon(accessToken.getAccessToken());
        tokenCall.enqueue(this);
    }

    /**
     * Same pattern as loginWithToken, sending the Facebook access token string instead.
     */
    private void loginWithFacebook(LoginResult loginResult) {
        if(tokenCall != null) {
            tokenCall.cancel();
        }
        flipper.setDisplayedChild(loadingPosition);

        AuthApi authApi = ApiClient.getInstance(app).getRetrofit().create(AuthApi.class);
        tokenCall = authApi.loginWithFacebook(loginResult.getAccessToken().getToken());
        tokenCall.enqueue(this);
    }

    /**
     * On success the loading page set by startGoogleSignIn stays up until onResponse resets it,
     * and the ID token exists because onCreate asked for it with requestIdToken. On failure the
     * form has to be restored here, since startGoogleSignIn already left it.
     */
    private void handleGoogleSignIn(GoogleSignInResult completedTask) {
        if(completedTask.isSuccess()) {
            // Sign in succeeded, proceed with account
            GoogleSignInAccount acct = completedTask.getSignInAccount();

            if(tokenCall != null) {
                tokenCall.cancel();
            }

            AuthApi authApi = ApiClient.getInstance(app).getRetrofit().create(AuthApi.class);

            if(tokenCall != null) {
                tokenCall.cancel();
            }

            tokenCall = authApi.loginWithGoogle(acct.getIdToken());
            tokenCall.enqueue(this);
        }
        else {
            // Sign in failed, handle failure and update UI
            flipper.setDisplayedChild(formPosition);
            Log.d("LoginActivity", completedTask.getStatus().toString());
        }
    }

    /**
     * Both the Google sign-in intent and OnboardingAssistantActivity are launched through
     * activityResultLauncher, so both results arrive here. Results other than RESULT_OK go to
     * callbackManager; a cancelled Google sign-in, which comes with data, also returns to the form.
     */
    private void handleActivityResult(ActivityResult result) {
        // OnboardingAssistantActivity never calls setResult, so its result comes back as
        // RESULT_CANCELED and takes the else branch. A RESULT_OK here can therefore only come from
        // the Google sign-in intent.
        if(result.getResultCode() == RESULT_OK) {
            Intent data = result.getData();

            // getSignInResultFromIntent parses the Google sign-in outcome from the extras of the
            // returned intent.
            GoogleSignInResult task = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // The next steps follow the token response (onResponse), not the sign-in result.
            handleGoogleSignIn(task);
        }
        else {
            if (result.getData() != null) {
                handleGoogleSignIn(Auth.GoogleSignInApi.getSignInResultFromIntent(result.getData()));
            }
            // Pass on the activity result to the helper for handling
            callbackManager.onActivityResult(result.getResultCode(), result.getResultCode(), result.getData());
        }
    }

    /**
     * Sends the two field values as a token request and shares tokenCall and onResponse with the
     * social logins. Empty fields are sent as empty strings because nothing is validated here. The
     * device id read from the PrefsDevice file under the key Token is null when none was saved,
     * and is then sent as null.
     */
    private void loginWithPassword() {
        flipper.setDisplayedChild(loadingPosition);

        AuthToken rootObject = new AuthToken(usernameField.getText().toString(), passwordField.getText().toString());

        // Attach the stored device id
        rootObject.setDeviceId(getSharedPreferences("PrefsDevice", Context.MODE_PRIVATE).getString("Token", null));

        AuthApi authApi = ApiClient.getInstance(app).getRetrofit().create(AuthApi.class);

        if(tokenCall != null) {
            tokenCall.cancel();
        }

        tokenCall = authApi.createAuthToken(new AuthToken.Root(rootObject));
        tokenCall.enqueue(this);
    }

    /**
     * Checks the three flags in a fixed order: unseen tutorial, then new account, then onboarding
     * once, else finish. Example: a 201 reply for a user who has seen the tutorial sets newAccount
     * true and onboardingShown false, so thirdPosition shows. After verifyPassword succeeds
     * newAccount is false, so the next call launches onboarding. A 200 reply sets onboardingShown
     * true, so it toasts and finishes.
     */
    private void navigateAfterLogin() {
        // The recordings cache is refreshed on every pass, whichever branch follows.
        RecordingCache.getInstance(app).refresh();

        if(!tutorialSeen) {
            flipper.setDisplayedChild(secondPosition);
            // Picasso loads the intro drawable into the image on the tutorial page asynchronously.
            Picasso.get().load(R.drawable.img_intro).into((ImageView)findViewById(R.id.image));
        }
        else if(newAccount) {
            // Registration is reported to Facebook app events and Firebase only on this branch,
            // which needs a 201 reply and a user whose tutorial is already seen.
            AppEventsLogger.newLogger(this).logEvent("fb_mobile_complete_registration");

            Bundle params = new Bundle();
            params.putString("content_type", "Registrierung");
            FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.SIGN_UP, params);

            flipper.setDisplayedChild(thirdPosition);
        }
        else if(!onboardingShown) {
            activityResultLauncher.launch(OnboardingAssistantActivity.newIntent(this));

            // Setting the flag after launching makes a later call fall through to the
            // toast-and-finish branch instead of opening onboarding again.
            onboardingShown = true;
        }
        else {
            Toast.makeText(this, R.string.info_seemsLoggedIn, Toast.LENGTH_LONG).show();
            // The caller receives the result last set: RESULT_OK after a successful token reply,
            // otherwise the RESULT_CANCELED set in onCreate.
            finish();
        }
    }

    /**
     * Starts authorization with the profile scope; the outcome arrives at the listener registered
     * on sdkClient in onCreate, not through activityResultLauncher.
     */
    private void startSdkLogin() {
        AuthorizationManager.authorize(new AuthorizeRequest.Builder(sdkClient).addScope(ProfileScope.profile()).build());
    }

    private void startFacebookLogin() {
        // Permissions come from the facebook_permissions array, and the outcome goes to the
        // FacebookCallback registered on callbackManager in onCreate.
        LoginManager.getInstance().logInWithReadPermissions(this, callbackManager, Arrays.asList(getResources().getStringArray(R.array.facebook_permissions)));
    }

    /**
     * The loading page is shown before the sign-in UI opens, so every Google outcome must reset it
     * later, through handleGoogleSignIn on failure or through onResponse or onFailure.
     */
    private void startGoogleSignIn() {
        flipper.setDisplayedChild(loadingPosition);

        Intent signInIntent = googleSignInClient.getSignInIntent();
        activityResultLauncher.launch(signInIntent);
    }

    /**
     * Sends a user update carrying only the new password. Success clears newAccount so
     * navigateAfterLogin moves past this page to onboarding or finish; an error keeps the page
     * with loading turned off.
     */
    private void verifyPassword() {
        if(passwordCall != null) {
            passwordCall.cancel();
        }

        passwordLoginButton.setLoading(true);

        User data = new User();
        data.setPassword(newPasswordField.getText().toString());

        UserApi userApi = ApiClient.getInstance(app).getRetrofit().create(UserApi.class);
        passwordCall = userApi.updateUser(new User.Root(data));
        passwordCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                // Requests cancelled by a restart or by onDestroy return early and leave the
                // button alone.
                if(call.isCanceled()) {
                    return;
                }

                passwordLoginButton.setLoading(false);
                t.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) {
                if(response.isSuccessful()) {
                    newAccount = false;
                    navigateAfterLogin();
                }
                else {
                    passwordLoginButton.setLoading(false);
                    ApiErrorHandler.handleErrorResponse(app, response);
                }
            }
        });
    }

    /**
     * Calls switchAccount. Any response, successful or not, marks the tutorial as seen, so
     * navigateAfterLogin skips secondPosition.
     */
    private void loginAsGuest() {
        if(guestCall != null) {
            guestCall.cancel();
        }

        guestButton.setLoading(true);

        UserApi userApi = ApiClient.getInstance(app).getRetrofit().create(UserApi.class);
        guestCall = userApi.switchAccount();
        guestCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                if(call.isCanceled()) {
                    return;
                }

                guestButton.setLoading(false);
                t.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) {
                tutorialSeen = true;
                navigateAfterLogin();
            }
        });
    }

    // View.OnClickListener implementation

    @Override
    public void onClick(View view) {
        // Each view registered in onCreate maps to one case, and any other id throws, so a newly
        // wired view needs its own case here.
        switch(view.getId()) {
            case R.id.amazon_login:
                startSdkLogin();
                break;
            case R.id.facebook_login:
                startFacebookLogin();
                break;
            case R.id.google_login:
                startGoogleSignIn();
                break;
            case R.id.submit:
                loginWithPassword();
                break;
            case R.id.verify:
                verifyPassword();
                break;
            case R.id.register:
                startActivity(RegisterActivity.createIntent(this));
                break;
            case R.id.forgot_password:
                new MessageDialog().show(getSupportFragmentManager(), "forgot_password");
                break;
            case R.id.guest:
                loginAsGuest();
                break;

            default:
                throw new IllegalStateException("Unexpected value: " + view.getId());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set layout
        setContentView(R.layout.activity_login);

        // Set action bar as activity support toolbar
        setSupportActionBar((Toolbar) findViewById(R.id.actionBarView));

        // The up arrow set here is handled in onOptionsItemSelected as a back press.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        app = (App) getApplication();
        flipper = findViewById(R.id.viewFlipper);

        usernameField = findViewById(R.id.username);
        passwordField = findViewById(R.id.password);
        passwordField.setOnEditorActionListener(this);
        newPasswordField = findViewById(R.id.newPassword);

        loginButton = findViewById(R.id.submit);
        loginButton.setOnClickListener(this);
        registerButton = findViewById(R.id.register);
        registerButton.setOnClickListener(this);
        forgotPasswordButton = findViewById(R.id.forgot_password);
        forgotPasswordButton.setOnClickListener(this);
        guestButton = findViewById(R.id.guest);
        guestButton.setOnClickListener(this);
        passwordLoginButton = findViewById(R.id.verify);
        passwordLoginButton.setOnClickListener(this);

        googleButton = findViewById(R.id.google_login);
        googleButton.setOnClickListener(this);
        facebookButton = findViewById(R.id.facebook_login);
        facebookButton.setOnClickListener(this);
        sdkButton = findViewById(R.id.amazon_login);
        sdkButton.setOnClickListener(this);

        // Restores the page saved in onSaveInstanceState, so a recreated activity shows the same
        // step.
        if(savedInstanceState != null) {
            int value = savedInstanceState.getInt("VIEW_FLIPPER_POSITION");
            flipper.setDisplayedChild(value);
        }

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Login");
        params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "LoginActivity");

        // A screen_view event is logged on every creation, including recreations.
        FirebaseAnalytics.getInstance(this).logEvent("screen_view", params);

        // Setup SDK authorization client
        sdkClient = RequestContext.create(getApplicationContext());

        // Setup SDK authorization callback
        sdkClient.registerListener(new AuthorizeListener() {
            @Override
            public void onSuccess(final AuthorizeResult accessToken) {
                // loginWithToken changes the ViewFlipper, so the result is handed to the main
                // thread before use.
                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleResult(accessToken);
                    }
                });
            }

            private void handleResult(AuthorizeResult accessToken){
                loginWithToken(accessToken);
            }

            @Override
            public void onError(AuthError error) {

            }

            @Override
            public void onCancel(AuthCancellation cancellation) {

            }
        });

        // Setup Facebook SDK client
        callbackManager = CallbackManager.Factory.create();
        // A successful login goes straight to the token exchange. Cancel and error leave the page
        // unchanged, which is still the form because startFacebookLogin never switched it.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                loginWithFacebook(loginResult);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException exception) {
                exception.printStackTrace();
            }
        });

        // Configure Google API client
        GoogleSignInOptions googleSignInOptions;
        // requestIdToken with the client id is what makes getIdToken return a token for
        // handleGoogleSignIn; email and profile are requested too.
        googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.google_client_id))
                .requestEmail()
                .requestProfile()
                .build();

        googleSignInClient = GoogleSignIn.getClient(this, googleSignInOptions);
        // The caller sees RESULT_CANCELED unless a successful token reply later calls
        // setResult(RESULT_OK).
        setResult(RESULT_CANCELED);
    }

    @Override
    protected void onDestroy() {
        // Cancelling makes each pending callback's onFailure see isCanceled and return, so no
        // callback updates views after destruction.
        if(tokenCall != null) {
            tokenCall.cancel();
        }
        if(guestCall != null) {
            guestCall.cancel();
        }
        if(passwordCall != null) {
            passwordCall.cancel();
        }
        super.onDestroy();
    }

    // TextView.OnEditorActionListener implementation

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Go on the password keyboard submits like the submit button. Returning false leaves the
        // event unconsumed, so the default editor action still runs.
        if(actionId == EditorInfo.IME_ACTION_GO) {
            loginWithPassword();
        }
        return false;
    }

    // Callback implementation

    @Override
    public void onFailure(Call call, Throwable t) {
        // Cancelled requests arrive here too, from a restart or from onDestroy, and must not reset
        // a page that a newer request may own.
        if(call.isCanceled()) {
            return;
        }

        // A network failure returns to the form, lets ApiErrorHandler report it, and signs the
        // Google client out.
        flipper.setDisplayedChild(formPosition);
        ApiErrorHandler.handleFailure(app);

        googleSignInClient.signOut();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow behaves like the back key.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResponse(Call call, Response response) {
        // The form is set first so that every reply leaves the loading page; navigateAfterLogin
        // may switch pages again.
        flipper.setDisplayedChild(formPosition);

        if(response.isSuccessful()) {
            Prefs.saveToken(app, (Token) response.body());
            // Fetched now, so the fallback flag that gates playback is known before any playback.
            SubscriptionCache.getInstance(app).refresh();

            setResult(RESULT_OK);

            // Status 201 marks a created account. For example, 201 gives newAccount true and
            // onboardingShown false, while 200 gives false and true, which skips onboarding.
            newAccount = response.code() == 201;
            onboardingShown = !newAccount; // Set to false if the account is new (onboarding not shown before)

            // Read from the user inside the token body; false sends navigateAfterLogin to
            // secondPosition first.
            tutorialSeen = ((Token)response.body()).getUser().isTutorialSeen();

            navigateAfterLogin();
        }
        else {
            // On an error status the form stays visible and ApiErrorHandler reports the response.
            ApiErrorHandler.handleErrorResponse(app, response);
        }

        // The Google client is signed out after every reply, whether it succeeded or not.
        googleSignInClient.signOut();
    }

    // Activity overrides

    @Override
    protected void onResume() {
        super.onResume();

        // Resume the SDK authorization client
        if(sdkClient != null) {
            // RequestContext needs onResume from the host activity to deliver a pending
            // authorization result to the listener registered in onCreate.
            sdkClient.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Read back in onCreate to restore the page.
        outState.putInt("VIEW_FLIPPER_POSITION", flipper.getDisplayedChild());
    }

    /**
     * Registered in a field initializer because registerForActivityResult must run before the
     * activity is started.
     */
    ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                handleActivityResult(result);
            });
}
