// Stand-in for Stripe's Android SDK, a payment service not rebuilt here: it always refuses the
// card.
package com.stripe.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.stripe.android.model.CardParams;
import com.stripe.android.model.Token;

public class Stripe {

    public Stripe(Context context, String publishableKey) {
    }

    public void createCardToken(CardParams cardParams, String idempotencyKey, ApiResultCallback<Token> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onError(new IllegalArgumentException("Your card was declined.")));
    }
}
