// Stand-in for Stripe's Android SDK (see ../Stripe): the card as typed.
package com.stripe.android.model;

public class CardParams {
    private final String number, cvc;
    private final int expMonth, expYear;

    public CardParams(String number, int expMonth, int expYear, String cvc) {
        this.number = number;
        this.expMonth = expMonth;
        this.expYear = expYear;
        this.cvc = cvc;
    }
}
