/*
 * Shows the signed-in user's profile fields and email-notification switches, together with a
 * summary of their subscription, and sends the edited form back when the user leaves. onCreate
 * binds the views and starts two independent requests: the user request, whose callback is the
 * activity itself, and the subscription request, which has its own anonymous callback. The
 * flipper's children act as states: 0 while a user request runs, 1 for the form, and 2 after a
 * load failure. Leaving by the back key or the up arrow calls saveAccount only if a user was
 * loaded. Every outcome of that update finishes the activity, and a success also stores the name
 * and email in the "PrefsUser" preferences.
 */
package com.lormelor.android.ui;

import app.api.ApiClient;
import app.api.SubscriptionApi;
import app.api.UserApi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import util.ApiErrorHandler;
import com.google.android.gms.cast.framework.CastButtonFactory;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lormelor.android.App;
import com.lormelor.android.R;
import com.lormelor.android.models.Subscription;
import com.lormelor.android.models.User;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountActivity extends AppCompatActivity implements Callback<User.Root>, View.OnClickListener {

    /**
     * The application, cast to App, is handed to ApiClient and to the error handler.
     */
    private App app;

    /**
     * Created once in onCreate; both the load and the update requests go through it.
     */
    private UserApi accountService;

    private EditText firstNameField;

    private EditText lastNameField;

    private EditText emailField;

    private EditText passwordField;

    private SwitchCompat newsletterSwitch;

    private SwitchCompat broadcastArchivedSwitch;

    private SwitchCompat autoDeleteSwitch;

    private SwitchCompat patternsSwitch;

    private ViewFlipper flipper;

    /**
     * Set only by a successful load; onBackPressed uses its being non-null to decide whether to
     * save.
     */
    private User user;

    /**
     * Holds the most recent user request, first the load and later the update, so onFailure reads
     * the cancel state of whichever was enqueued last.
     */
    private Call accountCall;

    /**
     * Kept so that onDestroy can cancel it.
     */
    private Call subscriptionCall;

    private TextView quotaView;

    private View productsButton;

    private TextView subscriptionNameView;

    private TextView validToView;

    private TextView longtermArchiveView;

    public static Intent createIntent(final Context context) {
        return new Intent(context, AccountActivity.class);
    }

    /**
     * Registered as the retry button's listener by method reference; it starts a fresh load, which
     * replaces accountCall.
     */
    private void onRetryClicked(final View view) {
        loadAccount();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_account);

        // The cast requires the manifest's application class to be App, otherwise a
        // ClassCastException is thrown here.
        this.app = (App) this.getApplication();

        // get references
        final Toolbar toolbar = findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        // The support action bar is not null here because the toolbar was installed on the line
        // above.
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final Bundle firebaseParams = new Bundle();
        firebaseParams.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Account");
        firebaseParams.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "AccountActivity");
        FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, firebaseParams);

        this.flipper = findViewById(R.id.flipper);
        this.firstNameField = findViewById(R.id.first_name);
        this.lastNameField = findViewById(R.id.last_name);
        this.emailField = findViewById(R.id.email);
        this.passwordField = findViewById(R.id.password);
        this.newsletterSwitch = findViewById(R.id.newsletter_email);
        this.broadcastArchivedSwitch = findViewById(R.id.broadcast_archived_email);
        this.autoDeleteSwitch = findViewById(R.id.auto_delete_email);
        this.patternsSwitch = findViewById(R.id.patterns_email);
        this.productsButton = findViewById(R.id.button_products);
        this.productsButton.setOnClickListener(this);
        this.subscriptionNameView = findViewById(R.id.subscription_name);
        this.validToView = findViewById(R.id.valid_to);
        this.quotaView = findViewById(R.id.quota);
        this.longtermArchiveView = findViewById(R.id.longterm_archive);

        // Retry has its own listener, so onClick only has to handle the products button.
        findViewById(R.id.button_retry).setOnClickListener(this::onRetryClicked);


        // The service must exist before loadAccount, which calls it on the next line.
        this.accountService = ApiClient.getInstance(this.app).getRetrofit().create(UserApi.class);
        this.loadAccount();
        this.loadSubscription();
    }

    @Override
    public void onClick(final View view) {
        if (view.getId() == R.id.button_products) {
            // Opens the main screen at its products section.
            startActivity(MainActivity.newIntent(this.getBaseContext(), MainActivity.Section.PRODUCTS));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_account, menu);
        CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), menu, R.id.menu_item_cast);
        return true;
    }

    /**
     * If the home action bar icon is clicked, go back and call saveAccount.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The up arrow goes through onBackPressed, so it saves the form in the same way as the
        // back key.
        switch (item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * If the user presses the back button, call saveAccount.
     */
    @Override
    public void onBackPressed() {
        // The activity starts finishing first and the update is then enqueued. The update
        // callbacks call finish again whatever the outcome. Without a loaded user the form holds
        // nothing of the account, so nothing is sent.
        super.onBackPressed();
        if (this.user != null) {
            this.saveAccount();
        }
    }

    @Override
    protected void onDestroy() {
        // Only subscriptionCall is cancelled; accountCall may hold the update sent from
        // onBackPressed, whose callbacks still have to run after the activity has started
        // finishing.
        if (this.subscriptionCall != null) {
            this.subscriptionCall.cancel();
        }

        super.onDestroy();
    }

    /**
     * Called when API call for current user returned
     *
     * @param call     API call
     * @param response Root object containing user
     */
    @Override
    public void onResponse(final Call<User.Root> call, final Response<User.Root> response) {
        // If the user left before the load arrived, the views are not touched and user stays null,
        // so no save follows.
        if (this.isFinishing()) {
            return;
        }

        // The form is shown both on success and on an error response; after an error response the
        // fields keep their layout defaults.
        this.flipper.setDisplayedChild(1);

        // if everything was ok, assign user and prefill / set views
        if (response.isSuccessful()) {
            // A successful response is expected to carry a body; a null body would throw here.
            this.user = response.body().getUser();
            this.firstNameField.setText(this.user.getFirstName());
            this.lastNameField.setText(this.user.getLastName());
            this.emailField.setText(this.user.getEmail());
            // The password field starts empty, so the update sends whatever the user typed, which
            // is an empty string if they typed nothing.
            this.passwordField.setText("");
            this.newsletterSwitch.setChecked(this.user.isNewsletterEmail());
            this.broadcastArchivedSwitch.setChecked(this.user.isBroadcastArchivedEmail());
            this.autoDeleteSwitch.setChecked(this.user.isAutoDeleteEmail());
            this.patternsSwitch.setChecked(this.user.isPatternsEmail());
        } else {
            // otherwise show error
            ApiErrorHandler.handleErrorResponse(this.app, response);
        }
    }

    /**
     * Called when API call failed.
     */
    @Override
    public void onFailure(final Call<User.Root> call, final Throwable t) {
        // A cancelled call or a finishing activity leaves the screen as it is instead of switching
        // to the failure view.
        if (this.accountCall.isCanceled() || this.isFinishing()) {
            return;
        }

        this.flipper.setDisplayedChild(2);
    }

    /**
     * Load current user
     */
    private void loadAccount() {
        // Child 0 stays visible until onResponse or onFailure changes it.
        this.flipper.setDisplayedChild(0);

        // load current user
        this.accountCall = this.accountService.getUser();
        this.accountCall.enqueue(this);
    }


    /**
     * Load subscription data
     */
    private void loadSubscription() {
        // Unlike accountService, this service is created for each call and is not kept.
        this.subscriptionCall = ApiClient.getInstance(this.app).getRetrofit().create(SubscriptionApi.class).getSubscription();
        this.subscriptionCall.enqueue(new Callback<Subscription.Root>() {
            @Override
            public void onResponse(Call<Subscription.Root> call, Response<Subscription.Root> response) {
                if (response.isSuccessful()) {
                    Subscription subscription = response.body().getSubscription();
                    // Day, month and four-digit year separated by dots, built in the device
                    // locale.
                    DateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());

                    subscriptionNameView.setText(String.format(getString(R.string.subscription_name), subscription.getName()));
                    validToView.setText(String.format(getString(R.string.valid_to), dateFormat.format(subscription.getValidTo())));
                    // The format string receives the used quota first and the total quota second.
                    quotaView.setText(String.format(getString(R.string.quota), subscription.getUsedQuota(), subscription.getQuota()));

                    // A long-term quota of zero or less shows the "without long-term archive" text
                    // in place of the usage figures.
                    if (subscription.getLongtermArchiveQuota() > 0) {
                        longtermArchiveView.setText(String.format(getString(R.string.longterm_archive_quota), subscription.getLongtermArchiveUsedQuota(), subscription.getLongtermArchiveQuota()));
                    } else {
                        longtermArchiveView.setText(getString(R.string.without_longterm_archive));
                    }

                    // The products button is made visible only after a successful subscription
                    // load; failures leave it as the layout set it.
                    productsButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(final Call<Subscription.Root> call, final Throwable t) {
                // Cancellation from onDestroy arrives here and is ignored; other failures are only
                // logged, with no change to the screen.
                if (subscriptionCall.isCanceled()) {
                    return;
                }

                t.printStackTrace();
            }
        });
    }

    /**
     * Save current user
     */
    private void saveAccount() {
        this.flipper.setDisplayedChild(0);

        // update user with views
        final User updated = new User();
        updated.setFirstName(this.firstNameField.getText().toString());
        updated.setLastName(this.lastNameField.getText().toString());
        updated.setEmail(this.emailField.getText().toString());
        updated.setPassword(this.passwordField.getText().toString());
        updated.setNewsletterEmail(this.newsletterSwitch.isChecked());
        updated.setBroadcastArchivedEmail(this.broadcastArchivedSwitch.isChecked());
        updated.setAutoDeleteEmail(this.autoDeleteSwitch.isChecked());
        updated.setPatternsEmail(this.patternsSwitch.isChecked());

        // Overwrites the load call in accountCall with the update call.
        this.accountCall = this.accountService.updateUser(new User.Root(updated));
        this.accountCall.enqueue(new Callback<Void>() {

            /**
             * Called when saveAccount API call finished.
             */
            @Override
            public void onResponse(final Call<Void> call, final Response<Void> response) {
                // if everything was ok, update local user preferences and quit
                if (response.isSuccessful()) {
                    // The stored values come from the form that was sent, because the response has
                    // no body.
                    final SharedPreferences.Editor editor = getSharedPreferences("PrefsUser", Context.MODE_PRIVATE).edit();
                    editor.putString("FirstName", updated.getFirstName());
                    editor.putString("LastName", updated.getLastName());
                    editor.putString("Email", updated.getEmail());
                    editor.apply();
                    AccountActivity.this.finish();
                } else {
                    // otherwise show error and quit
                    ApiErrorHandler.handleErrorResponse(AccountActivity.this.app, response);
                    AccountActivity.this.finish();
                }
            }

            /**
             * Called when saveAccount API call failed. Shows error and close.
             */
            @Override
            public void onFailure(final Call<Void> call, final Throwable t) {
                // A network failure shows the generic error and closes the screen, the same way as
                // an error response.
                ApiErrorHandler.handleFailure(AccountActivity.this.app);
                AccountActivity.this.finish();
            }
        });
    }
}
