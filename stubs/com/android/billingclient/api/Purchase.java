// Stand-in for Google Play Billing (see BillingClient): a purchase, which only a test hands over.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {
    private final String productId, purchaseToken, packageName;
    private final boolean autoRenewing;

    /** For a test only (see BillingClient.giveForTest). */
    public Purchase(String productId, String purchaseToken, String packageName, boolean autoRenewing) {
        this.productId = productId;
        this.purchaseToken = purchaseToken;
        this.packageName = packageName;
        this.autoRenewing = autoRenewing;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }
}
