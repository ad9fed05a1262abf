/*
 * Draws a divider drawable between RecyclerView rows. getItemOffsets reserves the drawable's
 * intrinsic height above or below an item, and onDraw paints the drawable into that same band.
 * Both consult shouldDrawTop and shouldDrawBottom, so the reserved space and the drawing stay in
 * step. With the default flags every item except the last gets a bottom divider and none gets a
 * top one.
 */
package app.ui2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lormelor.android.R;

import java.util.Objects;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    protected final Drawable divider;
    private boolean showTopDivider = false;
    private boolean showBottomDivider = true;
    private boolean showBottomForLastItem = false;
    /**
     * Moves each divider's left edge right by this many pixels; the right edge stays at the item's
     * decorated right.
     */
    private int offset;

    public DividerItemDecoration(Context context) {
        divider = ContextCompat.getDrawable(context, R.drawable.divider);
    }

    private boolean isNotLastItem(View view, RecyclerView parent) {
        // A view with no known adapter position gets -1, which counts as first and, in a non-empty
        // list, as not last.
        int position = parent.getChildAdapterPosition(view);
        // Throws NullPointerException when the RecyclerView has no adapter.
        return position < Objects.requireNonNull(parent.getAdapter()).getItemCount() - 1;
    }

    private boolean isNotFirstItem(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        return position > 0;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        if (shouldDrawTop(view, parent)) {
            // Adds to the offsets from the superclass call rather than replacing them.
            outRect.top += divider.getIntrinsicHeight();
        }

        if (shouldDrawBottom(view, parent)) {
            outRect.bottom += divider.getIntrinsicHeight();
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // onDraw paints beneath the item views, so dividers show in the space the offsets left
        // free.
        super.onDraw(c, parent, state);

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int size = parent.getChildCount();

        for (int i = 0; i < size; i++) {
            final View child = parent.getChildAt(i);

            if (shouldDrawTop(child, parent)) {
                drawTopDivider(c, child, layoutManager);
            }

            if (shouldDrawBottom(child, parent)) {
                drawBottomDivider(c, child, layoutManager);
            }
        }
    }

    protected void drawBottomDivider(Canvas c, View child, RecyclerView.LayoutManager layoutManager) {
        final int left = layoutManager.getDecoratedLeft(child) + offset;
        final int right = layoutManager.getDecoratedRight(child);
        final int bottom = layoutManager.getDecoratedBottom(child);
        // The divider ends at the decorated bottom and extends upward by its intrinsic height.
        final int top = bottom - divider.getIntrinsicHeight();

        divider.setBounds(left, top, right, bottom);
        divider.draw(c);
    }

    protected void drawTopDivider(Canvas c, View child, RecyclerView.LayoutManager layoutManager) {
        final int left = layoutManager.getDecoratedLeft(child) + offset;
        final int right = layoutManager.getDecoratedRight(child);
        final int top = layoutManager.getDecoratedTop(child);
        // The band starts at the decorated top, which includes the added offset; a top of 100 and
        // a 2-pixel drawable give bounds 100 to 102.
        final int bottom = top + divider.getIntrinsicHeight();

        divider.setBounds(left, top, right, bottom);
        divider.draw(c);
    }

    protected boolean shouldDrawBottom(View child, RecyclerView parent) {
        // The first half covers every item but the last, and the second half covers only the last
        // item.
        return (showBottomDivider && isNotLastItem(child, parent))
                || (showBottomForLastItem && !isNotLastItem(child, parent));
    }

    protected boolean shouldDrawTop(View child, RecyclerView parent) {
        // The first item never gets a top divider, even when the flag is set.
        return showTopDivider && isNotFirstItem(child, parent);
    }
}
