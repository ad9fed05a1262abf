/*
 * Measures an image view so that, when adjust-view-bounds is on and exactly one dimension is
 * fixed, the other follows the drawable's intrinsic aspect ratio. The computed size is capped to
 * the measure spec unless some ancestor reports that it delays child pressed state, in which case
 * it may exceed the spec. Every other case falls back to the normal ImageView measure.
 */
package com.lormelor.android.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatImageView;

public class AdjustableImageView extends AppCompatImageView {
    /**
     * Mirrors the value given to setAdjustViewBounds so onMeasure can read it.
     */
    boolean adjustBounds;

    public AdjustableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean hasDelayingParent() {
        ViewParent parent = getParent();

        // Walks up through ancestor ViewGroups until the first non-ViewGroup parent and stops at
        // the first one that delays pressed state.
        while (parent != null && parent instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) parent;
            if (vg.shouldDelayChildPressedState()) {
                return true;
            }
            parent = vg.getParent();
        }

        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();

        if (drawable == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        if (adjustBounds) {
            int drawableWidth = drawable.getIntrinsicWidth();
            int drawableHeight = drawable.getIntrinsicHeight();

            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);

            if (heightMode == MeasureSpec.EXACTLY && widthMode != MeasureSpec.EXACTLY) {
                // Example: an exact height of 200 with a 100 by 50 drawable gives w = 200 * 100 /
                // 50 = 400, then min(400, widthSize) when no ancestor delays.
                int w = heightSize * drawableWidth / drawableHeight;
                if (hasDelayingParent()) {
                    setMeasuredDimension(w, heightSize);
                } else {
                    setMeasuredDimension(Math.min(w, widthSize), heightSize);
                }
            } else if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY) {
                // The same ratio the other way: an exact width of 300 with a 100 by 50 drawable
                // gives h = 50 * 300 / 100 = 150.
                int h = drawableHeight * widthSize / drawableWidth;
                if (hasDelayingParent()) {
                    setMeasuredDimension(widthSize, h);
                } else {
                    setMeasuredDimension(widthSize, Math.min(h, heightSize));
                }
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        }
    }

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        adjustBounds = adjustViewBounds;
        super.setAdjustViewBounds(adjustViewBounds);
    }
}
