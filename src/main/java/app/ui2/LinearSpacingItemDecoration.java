/*
 * Adds a fixed gap between items of a list laid out by a LinearLayoutManager. The gap goes on each
 * item's leading edge, top when vertical and left otherwise, with optional space before the first
 * item and after the last.
 */
package app.ui2;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class LinearSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private boolean includeStart;
    private boolean includeEnd;

    public LinearSpacingItemDecoration(int spacing) {
        this(spacing, false, false);
    }

    public LinearSpacingItemDecoration(int spacing, boolean includeStart, boolean includeEnd) {
        this.spacing = spacing;
        this.includeStart = includeStart;
        this.includeEnd = includeEnd;
    }

    private int getOrientation(RecyclerView parent) {
        if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
            return layoutManager.getOrientation();
        } else {
            // Thrown on the first offset request for any manager that is not a LinearLayoutManager
            // or a subclass of one.
            throw new IllegalStateException("SpacingItemDecoration can only be used with a LinearLayoutManager.");
        }
    }

    private int getItemCount(RecyclerView parent) {
        // Throws NullPointerException when no adapter is set.
        return parent.getAdapter().getItemCount();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // Zero or negative spacing leaves the offsets exactly as the superclass set them.
        if (spacing <= 0) return;

        // Every item from layout position 1 onward gets leading space, and position 0 gets it only
        // when includeStart is set.
        if ((this.includeStart && parent.getChildLayoutPosition(view) < 1) || parent.getChildLayoutPosition(view) >= 1) {
            if (this.getOrientation(parent) == LinearLayoutManager.VERTICAL) {
                outRect.top = spacing;
            } else {
                outRect.left = spacing;
            }
        }

        // includeEnd adds the trailing edge only when the view's adapter position equals the item
        // count minus one.
        if (this.includeEnd && parent.getChildAdapterPosition(view) == this.getItemCount(parent) - 1) {
            if (this.getOrientation(parent) == LinearLayoutManager.VERTICAL) {
                outRect.bottom = spacing;
            } else {
                outRect.right = spacing;
            }
        }
    }
}
