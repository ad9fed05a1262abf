/*
 * Shows the subscription products a user can buy, with store prices filled in before the list
 * appears. When billing setup finishes, whatever its result, the product list is fetched and
 * filtered to monthly or cycle-less plans that meet the optional minimum history. The filtered
 * list goes to the adapter and is then looked up in the store, so each item gets its localized
 * whole and cents text. A ViewFlipper switches between the loading, content and error panes, and
 * tapping an item opens payment for logged-in users and login for everyone else.
 */
package app.ui;

import com.facebook.appevents.AppEventsLogger;

import adapters.ItemClickListener;
import adapters.ProductAdapter;

import app.api.ApiClient;
import app.api.ProductApi;
import app.core.Prefs;
import app.ui2.LinearSpacingItemDecoration;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lormelor.android.App;
import com.lormelor.android.R;
import com.lormelor.android.models.Product;
import com.lormelor.android.ui.LoginActivity;
import com.lormelor.android.ui.PaymentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductsFragment extends Fragment implements Callback<Product.Collection>, ItemClickListener {
    private View rootView;
    private ViewFlipper flipper;
    /**
     * Child indexes of the ViewFlipper; the error pane holds the retry button.
     */
    private final int loadingChild = 0, contentChild = 1, errorChild = 2;
    /**
     * Pending product request, kept so a reload or onDestroy can cancel it.
     */
    private Call productsCall;
    private ProductAdapter productAdapter;
    private App app;
    private ProductApi productApi;
    private BillingClient billingClient;
    /**
     * Minimum history days a product must offer; -1 means no minimum and stays when no argument
     * was stored.
     */
    private int requiredDays = -1;

    /**
     * Builds one subscription-type query entry per product, keyed by its store id as text. The
     * same list object goes on to applyPrices, so prices land on the items the adapter already
     * holds.
     */
    private void queryProductDetails(final List products) {
        List skuList = new ArrayList();
        for (Product product : (List<Product>) products) {
            skuList.add(
                    QueryProductDetailsParams.Product
                            .newBuilder()
                            .setProductId(String.valueOf(product.getGooglePlayStoreId()))
                            .setProductType("subs")
                            .build()
            );
        }
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(skuList)
                .build();
        billingClient.queryProductDetailsAsync(params, (billingResult, productDetailsList) -> applyPrices(products, billingResult, productDetailsList));
    }

    /**
     * The adapter is refreshed because applyPrices changed item fields in place.
     */
    private void showContent() {
        productAdapter.notifyDataSetChanged();
        flipper.setDisplayedChild(contentChild);
    }

    /**
     * Runs on the billing callback thread: each store entry is matched to products by id, and the
     * pane switch is posted to the UI thread. Only the first pricing phase of the first offer is
     * read.
     */
    private void applyPrices(List products, BillingResult billingResult, List productDetailsList) {
        for (ProductDetails productDetails : (List<ProductDetails>) productDetailsList) {
            String sku = productDetails.getProductId();
            List<ProductDetails.PricingPhase> pricingPhases =
                    productDetails.getSubscriptionOfferDetails()
                            .get(0)
                            .getPricingPhases()
                            .getPricingPhaseList();
            String formattedPrice = pricingPhases.get(0).getFormattedPrice();
            // The middle group takes the first run of digits, dots and commas; "€4,99" gives
            // "4,99", with "€" and "" in the outer groups.
            Pattern pattern = Pattern.compile("([^0-9.,]*)([0-9.,]+)([^0-9.,]*)");
            Matcher matcher = pattern.matcher(formattedPrice);
            String priceValue;
            if (matcher.find()) {
                priceValue = matcher.group(2);
            } else {
                priceValue = "";
            }
            // A comma anywhere marks it as the decimal separator: "4,99" gives ",", becomes "4.99"
            // and parses to 4.99.
            String decimalDelim = priceValue.contains(",") ? "," : ".";
            double price = Double.parseDouble(
                    priceValue.replace(",", ".")
            );
            // The split below needs this text to contain the chosen delimiter, or parts[1] does
            // not exist.
            String localizedPrice = util.PriceFormatter.format(price, pricingPhases.get(0).getPriceCurrencyCode());

            // split into the whole part and the cents at the store's decimal delimiter
            String[] emptyValues = util.PriceFormatter.format(0.0, pricingPhases.get(0).getPriceCurrencyCode()).split(decimalDelim.equals(".") ? "\\." : ",");
            String[] parts = localizedPrice.split(decimalDelim.equals(".") ? "\\." : ",");
            for (int i = 0; i < products.size(); i++) {
                Product product = (Product) products.get(i);
                // Products with no store id are shown as free at the currency's zero amount, split
                // the same way; every store entry repeats this with the same values.
                if (product.getGooglePlayStoreId() == null) {
                    product.setPrice(emptyValues[0]);
                    product.setCents(decimalDelim + emptyValues[1]);
                    product.setFree(true);
                    continue;
                }
                // The delimiter is put back in front of the cents, so ",99" is stored next to the
                // whole part.
                if (product.getGooglePlayStoreId().equals(sku)) {
                    product.setPrice(parts[0]);
                    product.setCents(decimalDelim + parts[1]);
                }

            }
        }
        // Posted even when the store returned no entries, so the list still appears.
        requireActivity().runOnUiThread(this::showContent);
    }

    private static void onPurchasesUpdated(BillingResult billingResult, List purchases) {

    }

    private void onRetryClicked(View v) {
        loadProducts();
    }

    /**
     * Cancelling first stops a late reply from adding duplicate items to the adapter that was just
     * emptied.
     */
    private void loadProducts() {
        if (productsCall != null) productsCall.cancel();
        productAdapter.clearItems();
        productsCall = productApi.getProducts();
        productsCall.enqueue(this);
    }

    public static ProductsFragment newInstance() {
        return new ProductsFragment();
    }

    /**
     * Only a positive count is stored; otherwise requiredDays stays -1 and no history filter
     * applies.
     */
    public static ProductsFragment newInstance(int requiredDays) {
        Bundle args = new Bundle();
        if (requiredDays > 0) args.putInt("RequiredDays", requiredDays);
        ProductsFragment fragment = newInstance();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response.isSuccessful()) {
            Product.Collection products = (Product.Collection) response.body();
            List<Product> productList = new ArrayList<>();
            for (Product product : products.getProducts()) {
                if ((product.billingCycle() == null || product.billingCycle().equals("monthly")) &&
                        (requiredDays == -1 || product.getHistoryDays() >= requiredDays))
                    productList.add(product);
            }
            productAdapter.addItems(productList);
            for (int i = 0; i < productList.size(); i++) {
                if (productList.get(i).isRecommended()) break;
            }
            queryProductDetails(productList);
        } else flipper.setDisplayedChild(errorChild);
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        if (productsCall.isCanceled()) return;
        flipper.setDisplayedChild(errorChild);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_products, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        app = (App) requireActivity().getApplication();
        if (getArguments() != null) requiredDays = getArguments().getInt("RequiredDays", -1);
        billingClient = BillingClient
                .newBuilder(requireContext())
                .setListener((billingResult, purchases) -> {
                    onPurchasesUpdated(billingResult, purchases);
                })
                .enablePendingPurchases(
                        PendingPurchasesParams.newBuilder()
                                .enableOneTimeProducts()
                                .build()
                )
                .build();
        productApi = ApiClient.getInstance(app).getRetrofit().create(ProductApi.class);
        rootView = view.findViewById(R.id.list);
        flipper = view.findViewById(R.id.flipper_products);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Shop");
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "ProductsFragment");
        FirebaseAnalytics.getInstance(requireActivity()).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
        productAdapter = new ProductAdapter(getContext());
        productAdapter.setListener(this);
        // The layout may put either a horizontal RecyclerView or a ViewPager2 with tabs under the
        // list id; both use the same adapter and spacing.
        if (rootView instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) rootView;
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            recyclerView.setAdapter(productAdapter);
            recyclerView.addItemDecoration(new LinearSpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.size_8)));
        } else if (rootView instanceof ViewPager2) {
            TabLayout tabLayout = view.findViewById(R.id.tabs);
            ViewPager2 viewPager = (ViewPager2) rootView;
            viewPager.setAdapter(productAdapter);
            new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> configureTab(tab, position)).attach();
            viewPager.addItemDecoration(new LinearSpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.size_8)));
        }
        view.findViewById(R.id.retry).setOnClickListener(this::onRetryClicked);
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                loadProducts();
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private static void configureTab(TabLayout.Tab tab, int position) {
    }

    @Override
    public void onItemClick(final View view, final Object o) {
        if (!Prefs.isLoggedIn(app)) {
            startActivity(LoginActivity.newIntent(getContext()));
            return;
        }
        if (o != null) {
            final Product product = ((Product) o);
            AppEventsLogger.newLogger(requireActivity()).logEvent("fb_mobile_add_to_cart");
            Intent intent = PaymentActivity.createProductIntent(getContext(), product);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cancelled call reaches onFailure, which returns without changing the view.
        if (productsCall != null) productsCall.cancel();
    }
}
