/*
 * Mixes plain string headers with content rows in one list. getItemViewType returns 2 for a String
 * item and 1 for anything else. The create and bind callbacks send type 1 to the abstract content
 * methods and every other type to a header holder that shows the string. Subclasses supply only
 * the content row.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lormelor.android.R;

public abstract class HeaderAdapter extends BaseListAdapter {

	public class HeaderViewHolder extends RecyclerView.ViewHolder {
		public TextView textView;

		public HeaderViewHolder(View view) {
			super(view);
			textView = view.findViewById(R.id.subtitle);
		}
	}

	/**
	 * Layout used for header rows; it is protected so a subclass can replace it before any holders
	 * are created.
	 */
	protected int layoutId = R.layout.item_header;

	public abstract void bindContentItem(RecyclerView.ViewHolder holder, int position);

	public abstract RecyclerView.ViewHolder createContentItem(ViewGroup parent, int viewType);

	@Override
	public int getItemViewType(int position) {
		int size = getItems().size();

		// A position past the end reports -1, which onCreateViewHolder handles like a header.
		if (position > size - 1) return -1;

		if (getItems().get(position) instanceof String) {
			return 2; // header
		}

		return 1; // normal item
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		int viewType = getItemViewType(position);

		if (viewType == 1) {
			bindContentItem(holder, position);

		} else {
			((HeaderViewHolder) holder).textView.setText((String) getItems().get(position));
		}
	}


	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == 1) {
			return createContentItem(parent, viewType);

		} else {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			View view = inflater.inflate(layoutId, parent, false);

			return new HeaderViewHolder(view);
		}
	}

}
