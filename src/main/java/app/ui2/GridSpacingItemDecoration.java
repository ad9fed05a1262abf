/*
 * Spaces grid items so that every gap between neighbours is the same width and every column gets
 * the same total padding. create turns one horizontal spacing and a span count into three pixel
 * widths. getItemOffsets picks a SpanLookup for the current layout manager. applyOffsets then sets
 * left and right from the item's place in its row, and setVerticalOffsets sets top and bottom from
 * whether it sits in the first or last row.
 */
package app.ui2;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int innerSpacing;
    private final int verticalSpacing;
    private final int outerSpacing;
    private final int partialSpacing;

    private GridSpacingItemDecoration(int outerSpacing, int innerSpacing, int partialSpacing, int verticalSpacing) {
        this.outerSpacing = outerSpacing;
        this.innerSpacing = innerSpacing;
        this.partialSpacing = partialSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    private void applyOffsets(SpanLookup spanLookup, int position, Rect outRect) {
        if (isSingleSpan(spanLookup, position)) {
            outRect.left = 0;
            outRect.right = 0;
        } else if (isStartOfRow(spanLookup, position)) {
            outRect.left = 0;
            outRect.right = innerSpacing;
        } else if (isEndOfRow(spanLookup, position)) {
            outRect.left = innerSpacing;
            outRect.right = 0;
        } else {
            // A middle item takes partial spacing on a side next to an edge item and outer spacing
            // otherwise, so each gap between two items adds up to the horizontal spacing.
            if (isSecondInRow(spanLookup, position)) {
                outRect.left = partialSpacing;
            } else {
                outRect.left = outerSpacing;
            }

            if (isPenultimateInRow(spanLookup, position)) {
                outRect.right = partialSpacing;
            } else {
                outRect.right = outerSpacing;
            }
        }
    }

    private void setVerticalOffsets(
            Rect outRect,
            int position,
            int itemCount,
            int spanCount,
            SpanLookup spanLookup) {
        outRect.top = getTopOffset(spanLookup, verticalSpacing, position, spanCount, itemCount);
        outRect.bottom = getBottomOffset(spanLookup, verticalSpacing, position, itemCount);
    }

    private static int getBottomOffset(
            SpanLookup spanLookup, int verticalSpacing, int position, int itemCount) {
        if (isLastRow(spanLookup, position, itemCount)) {
            return 0;
        }

        // Half the vertical spacing on each side of a row boundary makes one gap; the cast
        // truncates, so a spacing of 5 gives 2 per side and a gap of 4.
        return (int) (verticalSpacing * 0.5f);
    }

    private static int getTopOffset(
            SpanLookup spanLookup, int verticalSpacing, int position, int spanCount, int itemCount) {
        if (isFirstRow(spanLookup, position, spanCount, itemCount)) {
            return 0;
        }

        return (int) (verticalSpacing * 0.5f);
    }

    private static boolean isEndOfRow(SpanLookup spanLookup, int position) {
        return spanLookup.getSpanIndex(position) + spanLookup.getSpanSize(position) == spanLookup.getSpanCount();
    }

    private static boolean isSecondInRow(SpanLookup spanLookup, int position) {
        // At position 0 the first check is false, so position - 1 is never looked up.
        return !isStartOfRow(spanLookup, position)
                && isStartOfRow(spanLookup, position - 1);
    }

    private static boolean isPenultimateInRow(SpanLookup spanLookup, int position) {
        // position + 1 is looked up only when this item does not end its row.
        return !isEndOfRow(spanLookup, position) && isEndOfRow(spanLookup, position + 1);
    }

    private static boolean isStartOfRow(SpanLookup spanLookup, int position) {
        return spanLookup.getSpanIndex(position) == 0;
    }

    private static boolean isSingleSpan(SpanLookup spanLookup, int position) {
        // True for an item spanning the whole row, and for every item under singleSpan.
        return isStartOfRow(spanLookup, position) && isEndOfRow(spanLookup, position);
    }

    private static boolean isFirstRow(SpanLookup spanLookup, int position, int spanCount, int itemCount) {
        int firstRowSpan = 0;

        // Scans forward to the first item that ends in the last column; that item closes the first
        // row. With 3 spans of size 1 it stops at index 2, and if no item ends there every item
        // counts as the first row.
        for (int index = 0; index < itemCount; index++) {
            firstRowSpan = index;

            final int lastSpan = spanLookup.getSpanIndex(index) + spanLookup.getSpanSize(index) - 1;

            if (lastSpan == spanCount - 1) {
                break;
            }
        }

        return position <= firstRowSpan;
    }

    private static boolean isLastRow(SpanLookup spanLookup, int position, int itemCount) {
        int lastRowSpan = 0;

        // Scans backward to the last item starting at span 0, which opens the last row; it and
        // every later position count as the last row.
        for (int index = itemCount - 1; index >= 0; index--) {
            lastRowSpan = index;

            final int firstSpan = spanLookup.getSpanIndex(index);

            if (firstSpan == 0) {
                break;
            }
        }

        return position >= lastRowSpan;
    }

    public static GridSpacingItemDecoration create(int horizontalSpacing, int verticalSpacing, int spanCount) {
        // spanCount must be nonzero because it divides. Spacing 12 with 3 spans gives inner 8,
        // partial 4 and outer 6, so left/right reads 0/8, 4/4, 8/0; with 4 spans it is 9, 3 and 6,
        // giving 0/9, 3/6, 6/3, 9/0, each gap 12.
        int half = (spanCount - 1) * horizontalSpacing;
        int innerSpacing = half / spanCount;
        int partialSpacing = horizontalSpacing - innerSpacing;
        int outerSpacing = (int) (horizontalSpacing * 0.5f);

        return new GridSpacingItemDecoration(outerSpacing, innerSpacing, partialSpacing, verticalSpacing);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The position is the layout position, while the count comes from the adapter, which must
        // be set or requireNonNull throws.
        final int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        int itemCount = Objects.requireNonNull(parent.getAdapter()).getItemCount();

        SpanLookup spanLookup = getSpanLookup(view, parent);

        applyOffsets(spanLookup, position, outRect);
        setVerticalOffsets(outRect, position, itemCount, spanLookup.getSpanCount(), spanLookup);
    }

    protected SpanLookup getSpanLookup(View view, RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        if (layoutManager instanceof GridLayoutManager) {
            return SpanLookupFactory.forGrid((GridLayoutManager) layoutManager);
        }

        // Any non-grid manager is treated as one column, so every item gets zero left and right
        // offsets and only position 0 is in the first row.
        return SpanLookupFactory.singleSpan();
    }
}
