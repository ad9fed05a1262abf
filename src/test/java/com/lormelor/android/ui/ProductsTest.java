/*
 * Robolectric tests for the products list, the payment screen and the paywall, each run against
 * the server from startServer. The list tests tap a plan row, logged out and then logged in. The
 * payment tests build PaymentActivity from a product or a pending-purchase intent and drive Google
 * Play, card and cancel flows. BillingClient's test hooks supply Play data and are cleared after
 * each test. The last test creates a fresh user whose subscription falls back, then follows play,
 * paywall and result back to the detail screen.
 */
package com.lormelor.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import adapters.BaseListAdapter;

import app.api.ApiClient;
import app.api.AuthApi;
import app.api.ProductApi;
import app.api.PurchaseApi;
import app.api.RecordingApi;
import app.api.UserApi;
import app.cache.RecordingCache;
import app.cache.SubscriptionCache;
import app.core.Prefs;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.lormelor.android.AppTestCase;
import com.lormelor.android.R;
import com.lormelor.android.models.AuthToken;
import com.lormelor.android.models.Product;
import com.lormelor.android.models.User;

import org.junit.After;
import org.junit.Assert;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProductsTest extends AppTestCase {

    /**
     * Runs after every test, so billing data handed over with giveForTest in one test is reset
     * before the next one starts.
     */
    @After
    public void unpaid() {
        BillingClient.resetForTest();
    }

    /**
     * Reads the product list synchronously through the ProductApi Retrofit service and returns the
     * product whose Play Store id is "basic_monthly". If no product matches, the AssertionError
     * fails the calling test.
     */
    private static Product basic() throws Exception {
        for (Product product : ApiClient.getInstance(RuntimeEnvironment.getApplication()).getRetrofit()
                .create(ProductApi.class).getProducts().execute().body().products) {
            if ("basic_monthly".equals(product.getGooglePlayStoreId())) return product;
        }
        throw new AssertionError();
    }

    @Test
    public void listsMonthlyAndOneTimeProductsAndBuyingNeedsLogin() throws Exception {
        startServer();
        MainActivity main = openSection(MainActivity.Section.PRODUCTS);
        RecyclerView list = main.findViewById(R.id.list);
        // Child 1 of the flipper is the page shown once products have loaded, so the item count is
        // only checked after that.
        waitUntil(() -> ((ViewFlipper) main.findViewById(R.id.flipper_products)).getDisplayedChild() == 1);
        // The test server's catalogue gives four rows here.
        assertEquals(4, list.getAdapter().getItemCount());

        // Row 1 is the "Basic" plan, as the extra checked at the end of the test confirms.
        clickRow(list, 1).findViewById(R.id.selectPlan).performClick();
        // While logged out, choosing a plan starts LoginActivity instead of the payment screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        logIn();
        clickRow(list, 1).findViewById(R.id.selectPlan).performClick();
        Intent payment = shadowOf(main).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
        // The chosen Product travels as a serializable extra under the key "Product".
        assertEquals("Basic", ((Product) payment.getSerializableExtra("Product")).getName());
    }

    @Test
    public void googlePlayEndsUnpaidAndAGivenPurchaseGoesToTheServer() throws Exception {
        startServer();
        logIn();
        PaymentActivity activity = Robolectric.buildActivity(PaymentActivity.class,
                PaymentActivity.createProductIntent(RuntimeEnvironment.getApplication(), basic())).setup().get();
        // Google Play payment options are expected to be shown for a plain product intent.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.payment_options_google).getVisibility());
        activity.findViewById(R.id.button_google_pay).performClick();
        waitUntil(() -> true);
        // With no product details given to BillingClient yet, the Play click ends quietly: no
        // toast, and the screen stays open.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Supplies Play details for basic_monthly and a purchase with token "token-1". A new
        // activity is then built, so the next click finds these.
        BillingClient.giveForTest(new ProductDetails("basic_monthly", "offer", "4,99 €", "EUR"),
                new Purchase("basic_monthly", "token-1", "com.lormelor.android", true));
        activity = Robolectric.buildActivity(PaymentActivity.class,
                PaymentActivity.createProductIntent(RuntimeEnvironment.getApplication(), basic())).setup().get();
        activity.findViewById(R.id.button_google_pay).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // After the given purchase has been handled, the test expects this failure toast.
        assertEquals("Der Kauf konnte nicht bestätigt werden.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pendingPurchaseIsRefusedByCardAndCanBeCancelled() throws Exception {
        startServer();
        logIn();
        PurchaseApi purchases = ApiClient.getInstance(RuntimeEnvironment.getApplication()).getRetrofit().create(PurchaseApi.class);
        // Fetches the server's pending purchase and wraps it in a purchase intent, which is reused
        // below for a second screen.
        Intent intent = PaymentActivity.createPurchaseIntent(RuntimeEnvironment.getApplication(),
                purchases.getPendingPurchases().execute().body().getPurchase());
        PaymentActivity activity = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        ViewFlipper pages = activity.findViewById(R.id.page_flipper);
        // A pending-purchase intent opens on page 1, not on the product page.
        assertEquals(1, pages.getDisplayedChild());

        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_card).getVisibility());
        activity.findViewById(R.id.button_card).performClick();
        // The card button flips to page 4, the card form.
        assertEquals(4, pages.getDisplayedChild());
        ((EditText) activity.findViewById(R.id.credit_card_field)).setText("4242424242424242");
        EditText expiry = activity.findViewById(R.id.expiry_field);
        expiry.setText("1227");
        // The expiry field formats the typed digits itself, turning "1227" into "12/27".
        assertEquals("12/27", expiry.getText().toString());
        ((EditText) activity.findViewById(R.id.cvc_field)).setText("123");
        activity.findViewById(R.id.button_pay_now).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The card payment is refused, and the credit_card_invalid text is shown as a toast.
        assertEquals(activity.getString(R.string.credit_card_invalid), ShadowToast.getTextOfLatestToast());

        activity = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        // A fresh screen for the same pending purchase is cancelled through its menu.
        shadowOf(activity).clickMenuItem(R.id.action_cancel);
        PaymentActivity cancelled = activity;
        waitUntil(cancelled::isFinishing);
        // Once the cancel has finished, the pending-purchase endpoint answers 404, so no pending
        // purchase is left on the server.
        assertEquals(404, purchases.getPendingPurchases().execute().code());
    }

    @Test
    public void fallbackSubscriptionShowsThePaywallBeforePlayback() throws Exception {
        startServer();
        // Registers and logs in a new user directly through the API, storing the token in Prefs
        // instead of using logIn.
        User user = new User();
        user.setEmail("frei@example.org");
        user.setPassword("frei-passwort");
        user.setTermsOfUse(true);
        ApiClient api = ApiClient.getInstance(RuntimeEnvironment.getApplication());
        api.getRetrofit().create(UserApi.class).createUser(new User.Root(user)).execute();
        Prefs.saveToken(RuntimeEnvironment.getApplication(), api.getRetrofit().create(AuthApi.class)
                .createAuthToken(new AuthToken.Root(
                        new AuthToken("frei@example.org", "frei-passwort"))).execute().body());
        SubscriptionCache.getInstance(RuntimeEnvironment.getApplication()).refresh();
        // After the subscription refresh, this user is expected to end up with the fallback flag
        // set in Prefs.
        waitUntil(() -> Prefs.isFallbackActive(RuntimeEnvironment.getApplication()));
        // Records broadcast 1020, so its detail screen has something to play.
        api.getRetrofit().create(RecordingApi.class).createBroadcastRecording(1020).execute();
        RecordingCache.getInstance(RuntimeEnvironment.getApplication()).refresh();

        BroadcastDetailActivity detail = Robolectric.buildActivity(BroadcastDetailActivity.class,
                BroadcastDetailActivity.createIntent(RuntimeEnvironment.getApplication(), 1020)).setup().get();
        ViewFlipper actions = detail.findViewById(R.id.actionFlipper);
        waitUntil(() -> actions.getDisplayedChild() == 1);
        detail.findViewById(R.id.button_play).performClick();
        // Playing starts ProductsConversionActivity for a result instead of starting playback.
        Intent paywall = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(ProductsConversionActivity.class.getName(), paywall.getComponent().getClassName());

        ProductsConversionActivity conversion = Robolectric.buildActivity(ProductsConversionActivity.class, paywall).setup().get();
        RecyclerView list = conversion.findViewById(R.id.list);
        waitUntil(() -> ((ViewFlipper) conversion.findViewById(R.id.flipper_products)).getDisplayedChild() == 1);
        assertEquals(4, list.getAdapter().getItemCount());
        conversion.findViewById(R.id.action_close).performClick();
        // Closing the paywall sets RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(conversion).getResultCode());
        // No dialog exists until the paywall's result has been delivered back to the detail
        // screen.
        assertNull(ShadowDialog.getLatestDialog());
        // Hands the paywall's result to the detail screen, which then shows a dialog.
        shadowOf(detail).receiveResult(paywall, Activity.RESULT_OK, null);
        Assert.assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
