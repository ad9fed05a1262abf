/*
 * Sets the grid span count from the android:columnWidth attribute by dividing the measured width
 * minus horizontal padding by that column width after each measure. When a positive column width
 * is set, the layout manager must be a GridLayoutManager, because it is cast to one.
 */
package com.lormelor.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class AutoSpanRecyclerView extends RecyclerView {
    private int columnWidth;

    public AutoSpanRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readColumnWidth(context, attrs);
    }

    private void readColumnWidth(Context context, AttributeSet attrs) {
        if (attrs != null) {
            int[] attrsArray = { android.R.attr.columnWidth };
            TypedArray array = context.obtainStyledAttributes(attrs, attrsArray);
            // This is -1 when the attribute is absent, and the check below then leaves the span
            // count alone.
            this.columnWidth = array.getDimensionPixelSize(0, -1);
            array.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        if (getLayoutManager() == null)
            return;

        int widthWithoutPadding = (MeasureSpec.getSize(widthSpec) - getPaddingLeft() - getPaddingRight());
        if (this.columnWidth > 0) {
            // Example: width 1080, padding 40 on each side and columnWidth 300 give 1000 / 300 = 3
            // spans; a width below one column gives 0, which is skipped, so the old count stays.
            int spanCount = widthWithoutPadding / this.columnWidth;
            if (spanCount > 0) {
                ((GridLayoutManager) getLayoutManager()).setSpanCount(spanCount);
            }
        }
    }
}
