/*
 * Receives the clicked view and the item bound to that row.
 */
package adapters;

import android.view.View;

public interface ItemClickListener {
	void onItemClick(View view, Object data);
}
