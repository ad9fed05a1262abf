package util;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

public abstract class PriceFormatter {

    /** The price in the device's number format with the currency, for example "4,99 €". */
    public static String format(double price, String currencyCode) {
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.getDefault());
        format.setCurrency(Currency.getInstance(currencyCode));
        return format.format(price);
    }

    public static long getEuros(double price) {
        return (long) price;
    }

    public static long getCents(double price) {
        return Math.round(price * 100) % 100;
    }
}
