/*
 * Lists search strings. A tap reports the SearchText at that position to the primary listener, and
 * a long press reports it to the secondary listener. Both handlers skip rows that are no longer
 * attached to an adapter position.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lormelor.android.R;
import com.lormelor.android.models.SearchText;

public class SearchTextAdapter extends BaseListAdapter {

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		SearchTextViewHolder searchViewHolder = (SearchTextViewHolder) holder;
		SearchText searchText = (SearchText) getItems().get(position);

		searchViewHolder.getTextView().setText(searchText.getText());
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view = inflater.inflate(R.layout.item_search_text, parent, false);

		return new SearchTextViewHolder(view);
	}


	/**
	 * Each row handles both a click and a long click.
	 */
	private class SearchTextViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
		private TextView textView;


		public SearchTextViewHolder(View itemView) {
			super(itemView);

			itemView.setOnClickListener(this);
			itemView.setOnLongClickListener(this);

			textView = itemView.findViewById(R.id.text);
		}


		TextView getTextView() {
			return textView;
		}


		@Override
		public void onClick(View v) {
			if (getListener() != null && getAbsoluteAdapterPosition() != RecyclerView.NO_POSITION) {
				getListener().onItemClick(v, getItems().get(getAbsoluteAdapterPosition()));
			}
		}

		@Override
		public boolean onLongClick(View v) {
			if (getSecondaryListener() != null
				&& getAbsoluteAdapterPosition() != RecyclerView.NO_POSITION) {
				getSecondaryListener().onItemLongClick(v, getItems().get(getAbsoluteAdapterPosition()));
			}
			// Returns true even when no secondary listener is set, so the long press is always
			// consumed and no ordinary click follows it.
			return true;
		}
	}

}
