/*
 * Calls onLoadMore from scroll callbacks once the visible items plus a lookahead threshold reach
 * the adapter's item count. It runs again on each scroll event while that holds, so onLoadMore has
 * to cope with repeated calls.
 */
package app.ui2;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private int visibleThreshold;

    public EndlessScrollListener(int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
    }

    public abstract void onLoadMore();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // Throws ClassCastException with any layout manager that is not a LinearLayoutManager.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        int visibleItemCount = recyclerView.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

        int visibleCount = visibleItemCount + firstVisibleItem + visibleThreshold;

        // With 5 children, 20 as the first visible position, a threshold of 5 and a total of 30,
        // the sum is 30 and onLoadMore fires.
        if (visibleCount >= totalItemCount) {
            onLoadMore();
        }
    }
}
