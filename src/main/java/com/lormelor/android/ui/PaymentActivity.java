/*
 * Lets the user pay for a product, either as a new order or for an existing purchase, by switching
 * between checkout, Google Play, message and card pages held in one ViewFlipper. A card payment
 * turns the card fields into a Stripe token and sends that token to the purchase API. A Google
 * Play payment first lists the user's existing subscriptions, then passes the product details to
 * ProductDetailsCallback, which launches the billing flow. Purchases reported back through
 * onPurchasesUpdated are sent to the receipt API. Each API call is kept in a field so that a newer
 * call or onDestroy can cancel it.
 */
package com.lormelor.android.ui;

import app.api.ApiClient;
import app.api.GoogleReceiptApi;
import app.api.PurchaseApi;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import app.cache.PurchaseCache;
import input.CardNumberFormatter;
import util.ApiErrorHandler;
import util.DateFormatter;
import util.PriceFormatter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.common.collect.ImmutableList;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.stripe.android.ApiResultCallback;
import com.stripe.android.Stripe;
import com.stripe.android.core.model.StripeModel;
import com.stripe.android.model.CardParams;
import com.stripe.android.model.Token;
import com.lormelor.android.App;
import com.lormelor.android.R;
import com.lormelor.android.models.Message;
import com.lormelor.android.models.Product;
import com.lormelor.android.models.Purchase;
import com.lormelor.android.widget.LoadingButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class PaymentActivity extends AppCompatActivity implements View.OnClickListener, PurchasesUpdatedListener {

    /**
     * Intent extra keys read by onCreate with getSerializableExtra; a caller sets one of the two,
     * and onCreate needs a product whenever no purchase is given.
     */
    public static final String EXTRA_PRODUCT = "Product";
    public static final String EXTRA_PURCHASE = "Purchase";

    /**
     * Child indices into pageFlipper. Index 0 has no constant, so the layout's first child stays
     * displayed until showPage is called, and onCreate calls showPage only for an existing
     * purchase.
     */
    private static final int PAGE_CHECKOUT = 1;
    private static final int PAGE_GOOGLE = 2;
    private static final int PAGE_MESSAGE = 3;
    private static final int PAGE_CARD = 4;

    private BillingClient billingClient;

    private Purchase purchase;

    private Product product;

    /**
     * Holds the current Stripe payment request; a new card submission cancels it first, and
     * CardPurchaseCallback checks its cancelled state before reacting to a failure.
     */
    private Call<Message> purchaseCall;

    private Call pendingCall;

    /**
     * Holds the current subscription cancellation request; cancelSubscription replaces it, and
     * onDestroy cancels it.
     */
    private Call<Void> cancelCall;

    private ViewFlipper pageFlipper;
    private TextView priceView;
    private TextView centsView;
    private TextView durationView;
    private TextView renewalNoteView;
    private EditText cardNumberField;
    private EditText expiryField;
    private EditText cvcField;
    private LoadingButton payButton;
    private LoadingButton googlePayButton;
    private TextView priceLabelView;
    private TextView orderNumberView;
    private TextView cardNumberLabelView;
    private TextView dueOnView;
    private TextView validToView;
    private LinearLayout featuresContainer;
    private TextView messageView;
    private View renewalContainer;
    private View oneTimeButton;

    private PurchaseApi apiService;

    private App app;

    /**
     * Stays null until onPrepareOptionsMenu runs, which is why showPage checks it before toggling
     * visibility.
     */
    private MenuItem cancelMenuItem;

    /*
     Timer used after verifying Google purchases to close the Activity and navigate back to the main
     menu after a delay.
    */
    private Timer timer;

    /*
     Activity used to launch the Google Play billing flow.
    */
    Activity activity;

    /**
     * Creates an intent to create a new purchase for a given product.
     *
     * @param product
     * @return intent
     */
    public static Intent createProductIntent(Context context, Product product) {
        Intent intent = new Intent(context, PaymentActivity.class);
        intent.putExtra(EXTRA_PRODUCT, product);
        return intent;
    }

    /**
     * Creates an intent to submit payment for an existing purchase.
     *
     * @param purchase
     * @return intent
     */
    public static Intent createPurchaseIntent(Context context, Purchase purchase) {
        Intent intent = new Intent(context, PaymentActivity.class);
        intent.putExtra(EXTRA_PURCHASE, purchase);
        return intent;
    }

    /*
     * Callback class to handle successful Google Play in-app purchases when verifying them by the API.
     */
    private class GooglePurchaseCallback implements Callback<Void> {

        /*
         * (non-Javadoc)
         * @see retrofit2.Callback#onResponse(retrofit2.Call, retrofit2.Response)
         */
        @Override
        public void onResponse(Call<Void> call, Response<Void> response) {
            // Loading is cleared before the success check, so the button works again after an
            // error response as well as after success.
            googlePayButton.setLoading(false);
            if (response.isSuccessful()) {
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Shop");
                FirebaseAnalytics.getInstance(PaymentActivity.this).logEvent(FirebaseAnalytics.Event.PURCHASE, bundle);
                showPage(PAGE_MESSAGE);
                // The timer runs its task on its own thread 3000 ms after a verified purchase;
                // onDestroy cancels it so the main screen is not opened after the user has left
                // this one.
                timer = new Timer();
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        openMainActivity();
                    }
                }, 3000);
            } else {
                // Non-2xx responses go to the shared error handler, and the Google page stays
                // displayed.
                ApiErrorHandler.handleErrorResponse(app, response);
            }
        }

        /*
         * (non-Javadoc)
         * @see retrofit2.Callback#onFailure(retrofit2.Call, java.lang.Throwable)
         */
        @Override
        public void onFailure(Call<Void> call, Throwable t) {
        }
    }

    /*
     * Callback class to handle card purchases created by the API.
     */
    private class CardPurchaseCallback implements Callback<Message> {

        /*
         * (non-Javadoc)
         * @see retrofit2.Callback#onResponse(retrofit2.Call, retrofit2.Response)
         */
        @Override
        public void onResponse(Call<Message> call, Response<Message> response) {
            // Loading is cleared on both branches, so a rejected payment lets the user correct the
            // card and tap again.
            payButton.setLoading(false);
            if (response.isSuccessful()) {
                // The cache is refreshed so other screens read the new purchase state instead of
                // the state from before payment.
                PurchaseCache.getInstance(app).refresh();
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Shop");
                FirebaseAnalytics.getInstance(PaymentActivity.this).logEvent(FirebaseAnalytics.Event.PURCHASE, bundle);
                // The server's message text is shown on the message page; tapping that text later
                // reaches openMainActivity through onClick.
                messageView.setText(response.body().getMessage());
                showPage(PAGE_MESSAGE);
            } else {
                ApiErrorHandler.handleErrorResponse(app, response);
            }
        }

        /*
         * (non-Javadoc)
         * @see retrofit2.Callback#onFailure(retrofit2.Call, java.lang.Throwable)
         */
        @Override
        public void onFailure(Call<Message> call, Throwable throwable) {
            // Cancelling a Retrofit call also ends in onFailure, so an early return keeps a call
            // cancelled by resubmission or onDestroy from touching the button or reporting an
            // error.
            if (purchaseCall.isCanceled()) {
                return;
            }
            payButton.setLoading(false);
            ApiErrorHandler.handleFailure(app);
        }
    }

    /**
     * Sends an API call to cancel an existing subscription purchase.
     */
    private void cancelSubscription() {
        // An earlier cancellation still in flight is dropped, so repeated menu taps leave only the
        // newest request able to finish the activity.
        if (cancelCall != null) {
            cancelCall.cancel();
        }
        cancelCall = apiService.deletePurchase(purchase.getId());
        cancelCall.enqueue(new Callback<Void>() {

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // Only a successful response refreshes the cache, shows the toast and closes the
                // screen; an error response leaves the screen as it was.
                if (response.isSuccessful()) {
                    PurchaseCache.getInstance(app).refresh();
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Shop");
                    FirebaseAnalytics.getInstance(PaymentActivity.this).logEvent("cancel", bundle);
                    Toast.makeText(PaymentActivity.this, R.string.cancel_success, Toast.LENGTH_LONG).show();
                    finish();
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                // A failure caused by our own cancel is silent; only real network failures are
                // reported.
                if (!cancelCall.isCanceled()) {
                    ApiErrorHandler.handleFailure(app);
                }
            }
        });
    }

    /**
     * Returns the product of the purchase, or the given product if there is no purchase.
     *
     * @return product
     */
    private Product getCurrentProduct() {
        // An existing purchase takes precedence, so its product is shown even if a product extra
        // were also present.
        if (this.purchase != null) {
            return this.purchase.getProduct();
        }
        return this.product;
    }

    /**
     * Submits the Google Play purchase to the API for verification.
     *
     * @param purchase Google Play purchase
     */
    private void verifyPurchase(com.android.billingclient.api.Purchase purchase) {
        // The receipt service comes from ApiClient.createService, separate from the Retrofit-built
        // PurchaseApi used for card payments and cancellation.
        final GoogleReceiptApi googleReceiptApi = ApiClient.createService(GoogleReceiptApi.class);
        googlePayButton.setLoading(true);
        // Only the first product id of the Play purchase is sent, together with its purchase token
        // and package name.
        Call<Void> call = googleReceiptApi.submitGoogleReceipt(purchase.getProducts().get(0), purchase.getPurchaseToken(), purchase.getPackageName());
        call.enqueue(new GooglePurchaseCallback());
    }

    /**
     * Used by ProductDetailsCallback to launch the billing flow.
     */
    BillingClient getBillingClient() {
        return billingClient;
    }

    /*
     * Google Play billing callback to receive a purchase response.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List purchases) {
        // Any non-OK result, such as a user cancel, or a null list is ignored; otherwise each
        // purchase is verified with its own request and callback.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (com.android.billingclient.api.Purchase purchase : (List<com.android.billingclient.api.Purchase>) purchases) {
                verifyPurchase(purchase);
            }
        }
    }

    /**
     * Queries the product details and lets a ProductDetailsCallback launch the billing flow,
     * passing along the existing purchases.
     * @param params
     * @param productList
     * @param billingResult
     * @param purchases
     */
    private void queryPurchases(QueryProductDetailsParams params, ImmutableList productList, BillingResult billingResult, List purchases) {
        // A new empty list is made for each query; ProductDetailsCallback fills it from the
        // existing purchases before launching the flow.
        final ArrayList purchaseTokens = new ArrayList();

        // The details query is asynchronous; the callback gets the purchases from
        // queryPurchasesAsync and the same productList, so it can launch the flow without calling
        // back into this method.
        billingClient.queryProductDetailsAsync(params, new ProductDetailsCallback(this, purchases, purchaseTokens, productList));
    }

    /**
     * Populates all UI elements with the product or purchase data.
     */
    private void populateViews() {
        Product product = getCurrentProduct();

        if (this.purchase != null) {
            setTitle(R.string.order_overview);
            // The total is split into a whole part and a cent part; for example, a cent value of 5
            // is formatted by ",%02d€" as ",05€".
            priceView.setText(String.valueOf(PriceFormatter.getEuros(purchase.getTotalPrice())));
            centsView.setText(String.format(",%02d\u20ac", PriceFormatter.getCents(purchase.getTotalPrice())));
            priceLabelView.setText(String.format(getString(R.string.price_format), purchase.getTotalPrice()));
            orderNumberView.setText(String.format(getString(R.string.payment_order_number), purchase.getNumber()));
            // A recurring product hides the one-time card option, so only the other payment
            // options remain for it.
            if (product.isRecurring()) {
                oneTimeButton.setVisibility(View.GONE);
            } else {
                oneTimeButton.setVisibility(View.VISIBLE);
            }
            cardNumberLabelView.setText(String.format(getString(R.string.credit_card_ending_with), purchase.getNumber()));
            dueOnView.setText(String.format(getString(R.string.due_on), DateFormatter.formatDate(purchase.getDueOn())));
            validToView.setText(String.format(getString(R.string.valid_to), DateFormatter.formatDate(purchase.getValidTo())));
        } else {
            setTitle(String.format(getString(R.string.upgrade_to), product.getName()));
            priceView.setText(product.getPrice());
            centsView.setText(product.getCents());
        }

        // Free is checked before recurring, so a free product shows the free text and leaves the
        // renewal note and container as they were.
        if (product.isFree()) {
            durationView.setText(getString(R.string.free_description));
        } else if (product.isRecurring()) {
            durationView.setText(String.format(getString(R.string.monthly_subscription), product.getDuration()));
            renewalNoteView.setText(R.string.monthly_renewal_note);
            // The recurring branch hides the renewal container and the fixed-period branch shows
            // it, each with its matching note.
            renewalContainer.setVisibility(View.GONE);
        } else {
            durationView.setText(String.format(getString(R.string.payment_period_months), product.getDuration()));
            renewalNoteView.setText(R.string.end_date_note);
            renewalContainer.setVisibility(View.VISIBLE);
        }

        // Feature List
        featuresContainer.removeAllViews();
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // The container is emptied just above, so calling populateViews again rebuilds the feature
        // list instead of appending duplicates.
        for (String feature : product.getFeatures()) {
            // Inflating with attachToRoot false applies the container's layout params, and the
            // explicit addView adds each item exactly once.
            TextView featureItem = (TextView) layoutInflater.inflate(R.layout.feature_list_item, featuresContainer, false);
            featureItem.setText(feature);
            featuresContainer.addView(featureItem);
        }
    }

    /**
     * Queries the existing subscriptions on Google Play before looking up the product for purchase.
     */
    private void startGooglePlayPurchase() {
        // This reads the product field, not getCurrentProduct, so the Google Play path needs an
        // activity started with a product extra; the product is queried as a subscription
        // ("subs").
        final ImmutableList productList = ImmutableList.of(
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(product.getGooglePlayStoreId())
                .setProductType("subs")
                .build());
        final QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
        // Existing subscriptions are queried first; the lambda runs when Play answers and chains
        // into the details query, and it relies on the connection started in onCreate being ready.
        this.billingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType("subs").build(),
            (billingResult, purchaseList) -> this.queryPurchases(params, productList, billingResult, purchaseList));
    }

    private void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP removes the screens above an existing MainActivity in the task, so back does
        // not return to this payment screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Creates a Stripe card token and submits it to the API. On error, shows a Toast.
     */
    private void submitCardPayment() {
        int month = 0;
        int year = 0;
        // An expiry such as "12/25" gives month 12 and year 25; any text without exactly one slash
        // leaves both at 0, and they are passed to Stripe as they are.
        String[] expiry = expiryField.getText().toString().split("/");
        if (expiry.length == 2) {
            month = Integer.parseInt(expiry[0]);
            year = Integer.parseInt(expiry[1]);
        }

        CardParams cardToSave = new CardParams(
                cardNumberField.getText().toString(),
                month,
                year,
                cvcField.getText().toString());

        // The same publishable key both builds the Stripe instance and is passed again to
        // createCardToken.
        final String publishableKey = getString(R.string.stripe_key);

        // The button shows loading until either the Stripe error path or CardPurchaseCallback
        // clears it.
        payButton.setLoading(true);
        Stripe stripe = new Stripe(this, publishableKey);
        stripe.createCardToken(cardToSave, publishableKey, new ApiResultCallback() {
            // This helper is not part of the callback interface; onSuccess calls it after casting
            // the result to Token.
            public void onCardTokenCreated(Token token) {
                // A payment request still in flight is cancelled, so only the newest token can
                // charge the purchase.
                if (purchaseCall != null) {
                    purchaseCall.cancel();
                }
                // The payment uses purchase.getId(), so the card path needs an activity started
                // with a purchase extra.
                purchaseCall = apiService.createStripePayment(purchase.getId(), token.getId());
                purchaseCall.enqueue(new CardPurchaseCallback());
            }

            @Override
            public void onError(Exception error) {
                // Any tokenizing error re-enables the button and shows a generic invalid-card
                // message.
                payButton.setLoading(false);
                Toast.makeText(PaymentActivity.this, R.string.credit_card_invalid, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(StripeModel stripeModel) {
                this.onCardTokenCreated((Token)stripeModel);
            }
        });
    }

    /**
     * Shows a specific page based on the index value.
     * @param page
     */
    private void showPage(int page) {
        // The cancel-subscription menu item is visible only on the checkout page.
        if (page == PAGE_CHECKOUT) {
            // The menu item only exists once the options menu has been created
            if (cancelMenuItem != null) {
                cancelMenuItem.setVisible(true);
            }
        } else if (cancelMenuItem != null) {
            cancelMenuItem.setVisible(false);
        }

        // Payment pages show a close icon, and onOptionsItemSelected maps up on those pages back
        // to checkout; every other page shows a back arrow that finishes the activity.
        if (page == PAGE_GOOGLE || page == PAGE_CARD) {
            if (getSupportActionBar() != null)
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close);
        } else {
            if (getSupportActionBar() != null)
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        }

        // The page constants are used directly as child indices, so they must match the child
        // order in the flipper layout.
        pageFlipper.setDisplayedChild(page);
    }

    @Override
    public void onClick(View v) {
        // Each clickable view registers this activity as its listener; ids not listed here are
        // ignored.
        switch (v.getId()) {
            case R.id.button_pay_now:
                submitCardPayment();
                break;
            case R.id.button_google_pay:
                startGooglePlayPurchase();
                break;
            case R.id.button_manual:
                showPage(PAGE_GOOGLE);
                break;
            case R.id.button_card:
                showPage(PAGE_CARD);
                break;
            case R.id.message_text:
                openMainActivity();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept so ProductDetailsCallback can pass an Activity to launchBillingFlow.
        activity = this;

        setContentView(R.layout.activity_payment);

        // Toolbar with an up button
        Toolbar toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        // requireNonNull fails fast if the toolbar did not become the action bar; the next line
        // then dereferences it without a check.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);

        // API related
        app = (App)getApplication();
        ApiClient apiClient = ApiClient.getInstance(app);
        Retrofit retrofit = apiClient.getRetrofit();
        apiService = retrofit.create(PurchaseApi.class);

        // New or existing purchase item (the two cases never happen at the same time)
        purchase = (Purchase) getIntent().getSerializableExtra(EXTRA_PURCHASE);
        product = (Product) getIntent().getSerializableExtra(EXTRA_PRODUCT);

        // Page switcher, used as a page manager for this activity
        pageFlipper = findViewById(R.id.page_flipper);

        // Item view
        priceView = findViewById(R.id.price_top);
        centsView = findViewById(R.id.price_bottom);
        durationView = findViewById(R.id.duration);
        renewalNoteView = findViewById(R.id.renewal_note);
        renewalContainer = findViewById(R.id.renewal_container);

        // Credit card view
        cardNumberField = findViewById(R.id.credit_card_field);
        // Each formatter gets a pattern, presumably one # per digit, for the card number, the
        // MM/YY expiry that submitCardPayment splits on "/", and the CVC.
        cardNumberField.addTextChangedListener(new CardNumberFormatter("#### #### #### ####"));
        expiryField = findViewById(R.id.expiry_field);
        expiryField.addTextChangedListener(new CardNumberFormatter("##/##"));
        cvcField = findViewById(R.id.cvc_field);
        cvcField.addTextChangedListener(new CardNumberFormatter("###"));
        payButton = findViewById(R.id.button_pay_now);
        payButton.setOnClickListener(this);

        // Checkout view
        priceLabelView = findViewById(R.id.price_label);
        orderNumberView = findViewById(R.id.order_number);
        cardNumberLabelView = findViewById(R.id.credit_card_number);
        dueOnView = findViewById(R.id.due_on);
        validToView = findViewById(R.id.valid_to);
        featuresContainer = findViewById(R.id.feature_container);

        // Google Play view
        this.googlePayButton = findViewById(R.id.button_google_pay);
        this.googlePayButton.setOnClickListener(this);

        // Show the Google Play option only for products available there
        if (product != null && product.getGooglePlayStoreId() != null) {
            // The Google option stays as the layout defines it unless there is a product that has
            // a Play Store id.
            View googleOption = findViewById(R.id.payment_options_google);
            googleOption.setVisibility(View.VISIBLE);
        }

        // Google Billing API setup
        this.billingClient = BillingClient.newBuilder(this)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        // The connection is opened once per activity; the setup result is only read and
        // disconnects are not handled, so Play queries assume the service connected before the
        // button is tapped.
        this.billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                billingResult.getResponseCode();
            }
            @Override
            public void onBillingServiceDisconnected() {}
        });

        // Manual payment view
        findViewById(R.id.button_manual).setOnClickListener(this);

        // One-time payment view
        oneTimeButton = findViewById(R.id.button_card);
        oneTimeButton.setOnClickListener(this);

        // Message view
        messageView = findViewById(R.id.message_text);
        messageView.setOnClickListener(this);

        // Existing purchases open on the checkout page, new products are tracked as a screen view
        if (purchase != null) {
            // An existing purchase opens on checkout, which also lets the cancel menu item appear.
            showPage(PAGE_CHECKOUT);
        } else {
            Bundle bundle = new Bundle();
            // This branch dereferences product, so an activity started with neither extra fails
            // here.
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Shop - Produktansicht - " + product.getName());
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "PaymentActivity");
            FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
        }

        // The views are filled after the page choice; populateViews reads purchase and product,
        // which were set above.
        populateViews();

        // Animations are set last so the initial page is shown without them
        pageFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_left));
        // The animations are set after the first page is chosen, so only later page changes slide.
        pageFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_left));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu items for use in the action bar
        getMenuInflater().inflate(R.menu.menu_payment, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // All pending work is stopped, so no callback, timer task or billing listener touches the
        // views of a destroyed activity.
        super.onDestroy();

        // Cancel all pending jobs
        if (timer != null) {
            timer.cancel();
        }
        if (billingClient != null) {
            this.billingClient.endConnection();
        }
        if (purchaseCall != null) {
            purchaseCall.cancel();
        }
        if (pendingCall != null) {
            pendingCall.cancel();
        }
        if (cancelCall != null) {
            cancelCall.cancel();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_cancel:
                // Cancellation runs asynchronously, and the activity finishes only when the API
                // confirms it.
                cancelSubscription();
                break;
            case android.R.id.home:
                // The close button on the payment pages returns to the checkout page
                if (pageFlipper.getDisplayedChild() == PAGE_GOOGLE || pageFlipper.getDisplayedChild() == PAGE_CARD) {
                    // From a payment page, up returns to checkout instead of leaving the screen.
                    showPage(PAGE_CHECKOUT);
                } else {
                    finish();
                }
                break;
        }
        // The super call runs for every item, including those already handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The item is captured here for showPage and made visible only while checkout is the
        // displayed child.
        cancelMenuItem = menu.findItem(R.id.action_cancel);
        cancelMenuItem.setVisible(pageFlipper.getDisplayedChild() == PAGE_CHECKOUT);
        return super.onPrepareOptionsMenu(menu);
    }
}
