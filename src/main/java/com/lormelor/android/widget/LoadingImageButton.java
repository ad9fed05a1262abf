/*
 * Image button that is disabled while loading and can tint its background with a colour resource.
 */
package com.lormelor.android.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;

public class LoadingImageButton extends AppCompatImageButton {
    public boolean loading = false;

    public LoadingImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        // color is a colour resource id, resolved through ContextCompat and multiplied onto the
        // background drawable.
        getBackground().setColorFilter(ContextCompat.getColor(getContext(), color), PorterDuff.Mode.MULTIPLY);
    }

    public void setLoading(boolean loading) {
        // The enabled state changes only on a transition, while loading is stored either way.
        if (loading && !this.loading) {
            setEnabled(false);
        } else if (!loading && this.loading) {
            setEnabled(true);
        }

        this.loading = loading;
    }
}
