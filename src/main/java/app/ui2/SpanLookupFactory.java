/*
 * Builds SpanLookup instances. forGrid asks the grid manager on every call, so changes to its span
 * count or size lookup apply at once. singleSpan puts every item alone in a one-span row at index
 * 0 with size 1.
 */
package app.ui2;

import androidx.recyclerview.widget.GridLayoutManager;

public abstract class SpanLookupFactory {
    static SpanLookup forGrid(GridLayoutManager layoutManager) {
        return new SpanLookup() {
            @Override
            public int getSpanIndex(int position) {
                // Passes the current span count, so the index is computed for the grid as it is
                // now.
                return layoutManager.getSpanSizeLookup().getSpanIndex(position, getSpanCount());
            }

            @Override
            public int getSpanSize(int position) {
                return layoutManager.getSpanSizeLookup().getSpanSize(position);
            }

            @Override
            public int getSpanCount() {
                return layoutManager.getSpanCount();
            }
        };
    }

    static SpanLookup singleSpan() {
        return new SpanLookup() {
            @Override
            public int getSpanIndex(int position) {
                return 0;
            }

            @Override
            public int getSpanSize(int position) {
                return 1;
            }

            @Override
            public int getSpanCount() {
                return 1;
            }
        };
    }
}
