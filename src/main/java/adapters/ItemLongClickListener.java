package adapters;

import android.view.View;

/**
 * Receives the long-pressed view and the item bound to that row.
 */
public interface ItemLongClickListener {
	void onItemLongClick(View view, Object data);
}
