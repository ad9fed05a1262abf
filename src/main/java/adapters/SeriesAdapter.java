/*
 * Shows series as content rows with a title, an empty subtitle and an image about 320 wide, built
 * on the loading-footer list. An optional fixed width, set through setItemWidth, is applied to the
 * layout of each row created afterwards.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.lormelor.android.R;
import com.lormelor.android.models.Image;
import com.lormelor.android.models.Series;

import viewholders.ContentViewHolder;
import util.ImageUtils;

public class SeriesAdapter extends LoadingFooterAdapter {

	/**
	 * -1 keeps the width defined by the layout itself.
	 */
	private int itemWidth = -1;

	@Override
	public void bindLoadingItem(RecyclerView.ViewHolder holder, int position) {
		ContentViewHolder viewHolder = (ContentViewHolder) holder;
		Series series = (Series) getItems().get(position);

		viewHolder.title.setText(series.getTitle());
		// The subtitle is cleared so a recycled row keeps no stale text.
		viewHolder.subtitle.setText(null);

		Image image = ImageUtils.getImageForWidth(series.getImage(), 320);
		if (image != null) {
			Picasso.get()
				.load(image.getUrl())
				.into(viewHolder.image);
		} else {
			// Cancelling first stops a pending load for the previous series from landing in this
			// row after it has been cleared.
			Picasso.get().cancelRequest(viewHolder.image);
			viewHolder.image.setImageBitmap(null);
		}
	}

	@Override
	public RecyclerView.ViewHolder createLoadingItem(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view = inflater.inflate(R.layout.item_channel, parent, false);

		// The width applies only to holders created after setItemWidth; existing rows keep their
		// size.
		if (itemWidth > -1) {
			ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
			layoutParams.width = itemWidth;
			layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			view.setLayoutParams(layoutParams);
		}

		return new ContentViewHolder(this, view);
	}

	public void setItemWidth(int width) {
		itemWidth = width;
	}
}
