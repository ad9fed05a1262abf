// Stand-in for Stripe's Android SDK (see ../../Stripe).
package com.stripe.android.core.model;

public interface StripeModel {
}
