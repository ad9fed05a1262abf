package input;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps typed digits in the shape of a mask, where '#' stands for a digit and any other character
 * is put in as it is: "##/##" turns "1226" into "12/26".
 */
public class CardNumberFormatter implements TextWatcher {
    private final String mask;
    private boolean formatting;

    public CardNumberFormatter(String mask) {
        this.mask = mask;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (formatting) return;
        String digits = editable.toString().replaceAll("\\D", "");
        StringBuilder text = new StringBuilder();
        int next = 0;
        for (int i = 0; i < mask.length() && next < digits.length(); i++) {
            text.append(mask.charAt(i) == '#' ? digits.charAt(next++) : mask.charAt(i));
        }
        formatting = true;
        editable.replace(0, editable.length(), text);
        formatting = false;
    }
}
