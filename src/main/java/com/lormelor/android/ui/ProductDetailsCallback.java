/*
 * Receives the product details queried by PaymentActivity and launches the Google Play billing
 * flow for the first product, using its first subscription offer. Before launching, it adds the
 * first product id of each auto-renewing existing purchase to the shared list. If that list is not
 * empty, its first entry is set as the old purchase token, so the flow replaces an existing
 * subscription instead of adding a second one.
 */
package com.lormelor.android.ui;

import com.android.billingclient.api.ProductDetailsResponseListener;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

class ProductDetailsCallback implements ProductDetailsResponseListener {

    /**
     * Everything is passed in by PaymentActivity.queryPurchases for one billing attempt.
     */
    final PaymentActivity paymentActivity;
    final List purchases;
    final ArrayList purchaseTokens;
    final ImmutableList productList;

    ProductDetailsCallback(PaymentActivity paymentActivity, List purchases, ArrayList purchaseTokens, ImmutableList productList) {
        this.paymentActivity = paymentActivity;
        this.purchases = purchases;
        this.purchaseTokens = purchaseTokens;
        this.productList = productList;
    }

    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List productDetailsList) {
        // Only the first product details entry is used; the store may know none.
        if (productDetailsList.isEmpty()) return;
        // Only the first details entry and its first subscription offer are used; any further
        // entries or offers are ignored.
        String offerToken = ((ProductDetails) productDetailsList.get(0)).getSubscriptionOfferDetails().get(0).getOfferToken();
        final ImmutableList productDetailsParamsList =
                ImmutableList.of(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails((ProductDetails) productDetailsList.get(0))
                                .setOfferToken(offerToken)
                                .build()
                );
        // Only auto-renewing purchases count as replaceable, and each contributes only its first
        // product id.
        for (Purchase purchase : (List<Purchase>) purchases) {
            if (purchase.isAutoRenewing()) {
                purchaseTokens.add(purchase.getProducts().get(0));
            }
        }
        // An empty product list stops the flow even though details were returned.
        if (productList.isEmpty()) {
            return;
        }
        BillingFlowParams.Builder billingFlowParamsBuilder = BillingFlowParams
                .newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList);
        if (!purchaseTokens.isEmpty()) {
            // The replacement mode is the fixed value 1, and only the first collected entry is
            // used as the old purchase token.
            billingFlowParamsBuilder.setSubscriptionUpdateParams(BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                    .setOldPurchaseToken((String) purchaseTokens.get(0))
                    .setSubscriptionReplacementMode(1)
                    .build());
        }
        // The flow is launched on the activity's billing client; its result arrives later in
        // PaymentActivity.onPurchasesUpdated.
        paymentActivity.getBillingClient().launchBillingFlow(paymentActivity.activity, billingFlowParamsBuilder.build());
    }
}
