/*
 * Shows a loading row at the end of the list by appending a null placeholder item. A null item
 * reports view type 2 and gets a plainly inflated loading holder; every other item goes to the
 * abstract bindLoadingItem and createLoadingItem methods. addItems removes the placeholder before
 * appending new items, so the null never ends up in the middle of the list.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lormelor.android.R;

import java.util.ArrayList;
import java.util.List;

public abstract class LoadingFooterAdapter extends BaseListAdapter {

	public class LoadingViewHolder extends RecyclerView.ViewHolder {
		public LoadingViewHolder(View itemView) {
			super(itemView);
		}
	}

	public abstract void bindLoadingItem(RecyclerView.ViewHolder holder, int position);

	public abstract RecyclerView.ViewHolder createLoadingItem(ViewGroup parent, int viewType);

	@Override
	public void addItems(List items) {
		// Removing the footer first keeps the null at the end instead of between the old and new
		// items.
		removeLoadingFooter();
		super.addItems(items);
	}

	@Override
	public int getItemViewType(int position) {
		int size = getItems().size();

		if (position > size - 1) return -1;

		if (getItems().get(position) == null) {
			return 2; // loading
		}

		return 1; // normal item
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		int viewType = getItemViewType(position);

		if (viewType == 1) {
			// Type-2 rows are left unbound because the loading layout has nothing to fill.
			bindLoadingItem(holder, position);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == 1) {
			return createLoadingItem(parent, viewType);
		}

		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view = inflater.inflate(R.layout.item_loading, parent, false);

		return new LoadingViewHolder(view);
	}

	public void removeLoadingFooter() {
		// Removes only a null in the last position, so repeated calls do nothing;
		// notifyItemRemoved is passed the new size, which equals the index that was removed.
		if (getItemCount() > 0 && getItems().get(getItemCount() - 1) == null) {
			getItems().remove(getItems().size() - 1);
			notifyItemRemoved(getItems().size());
		}
	}

	public void addLoadingFooter() {
		// Adds at most one footer and skips the add when the last item is already null. Example: a
		// list of three items becomes four, and insertion at position 3 is announced.
		if (getItemCount() == 0 || getItems().get(getItemCount() - 1) != null) {
			getItems().add(null);
			notifyItemInserted(getItems().size() - 1);
		}
	}
}
