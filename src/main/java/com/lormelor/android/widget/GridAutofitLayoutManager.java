/*
 * Grid layout manager that derives its span count from a column width and the space across the
 * grid, starting at one span. The count is recomputed in onLayoutChildren only while
 * needsRecalculation is set, which happens at construction and whenever setColumnWidth receives a
 * new positive width; size changes alone do not trigger it.
 */
package com.lormelor.android.widget;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.DensityUtils;

public class GridAutofitLayoutManager extends GridLayoutManager {
    private int columnWidth;
    private boolean needsRecalculation = true;

    public GridAutofitLayoutManager(Context context, int columnWidth) {
        super(context, 1);

        setColumnWidth(resolveColumnWidth(context, columnWidth));
    }

    private int resolveColumnWidth(Context context, int columnWidth) {
        // A width of zero or less falls back to 48 dp.
        return columnWidth <= 0 ? DensityUtils.dpToPx(context, 48) : columnWidth;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (needsRecalculation && columnWidth > 0) {
            int availableSpace, padding;
            if (getOrientation() == VERTICAL) {
                availableSpace = getWidth() -
                        getPaddingRight();
                padding = getPaddingLeft();
            } else {
                availableSpace = getHeight() -
                        getPaddingTop();
                padding = getPaddingBottom();
            }

            // Example: vertical, width 1000, left and right padding 20, column width 150 give
            // (1000 - 20 - 20) / 150 = 6; max keeps at least one span when less than a column
            // fits.
            int spanCount = Math.max(1, (availableSpace - padding) / columnWidth);
            setSpanCount(spanCount);
            needsRecalculation = false;
        }

        super.onLayoutChildren(recycler, state);
    }

    public void setColumnWidth(int newColumnWidth) {
        if (newColumnWidth > 0 && newColumnWidth != columnWidth) {
            columnWidth = newColumnWidth;
            needsRecalculation = true;
        }
    }
}
