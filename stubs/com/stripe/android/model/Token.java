// Stand-in for Stripe's Android SDK (see ../Stripe): a card token, which this stand-in never makes.
package com.stripe.android.model;

import com.stripe.android.core.model.StripeModel;

public class Token implements StripeModel {
    private final String id;

    public Token(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
