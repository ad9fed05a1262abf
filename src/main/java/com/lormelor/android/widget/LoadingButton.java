/*
 * Button that, while loading, shows the txt_loading string and is disabled, then restores the text
 * it had before.
 */
package com.lormelor.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.lormelor.android.R;

public class LoadingButton extends AppCompatButton {
    public CharSequence originalText;
    public boolean loading = false;

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoading(boolean loading) {
        // Only real transitions act, so calling setLoading(true) twice does not overwrite
        // originalText with the loading text.
        if (loading && !this.loading) {
            originalText = getText();
            this.loading = true;
            setText(R.string.txt_loading);
            setEnabled(false);
        } else if (!loading && this.loading) {
            setText(originalText);
            setEnabled(true);
            originalText = null;
            this.loading = false;
        }
    }
}
