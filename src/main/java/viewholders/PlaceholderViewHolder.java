package viewholders;

import android.view.View;

import adapters.BaseListAdapter;

/**
 * A row that shows only its layout; a tap reports its item like any content row.
 */
public class PlaceholderViewHolder extends ContentViewHolder {

    public PlaceholderViewHolder(BaseListAdapter adapter, View itemView) {
        super(adapter, itemView);
    }
}
