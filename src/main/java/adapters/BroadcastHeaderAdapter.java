/*
 * Binds one broadcast row in a list that mixes headers and content. It casts the holder and item,
 * sets the title, builds the subtitle in the format chosen by the display mode, and then loads an
 * image about 320 wide or clears the old one. setDisplayMode changes the format only for rows
 * bound after the call.
 */
package adapters;

import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.lormelor.android.models.Broadcast;
import com.lormelor.android.models.Image;

import viewholders.ContentViewHolder;
import util.DateFormatter;
import util.ImageUtils;

import java.util.ArrayList;

public abstract class BroadcastHeaderAdapter extends HeaderAdapter {
	/**
	 * Defaults to date-hour plus genre; rows already on screen keep their text until they are
	 * bound again.
	 */
	private BroadcastDisplayMode displayMode = BroadcastDisplayMode.DATE_HOUR_GENRE;
	/**
	 * Both fields are overwritten on every bind, so they point at the most recently bound row
	 * rather than at any particular one.
	 */
	protected ContentViewHolder holder;

	protected Broadcast broadcast;

	public void bindContentItem(RecyclerView.ViewHolder holder, int position) {
		this.holder = (ContentViewHolder) holder;

		broadcast = (Broadcast) getItems().get(position);

		this.holder.title.setText(broadcast.getTitle());

		if (displayMode == BroadcastDisplayMode.DATE_HOUR_GENRE) {
			ArrayList<CharSequence> subtitles = new ArrayList<>();
			subtitles.add(DateFormatter.formatDateHour(broadcast.getStartsAt()));
			if (broadcast.getGenre() != null) {
				subtitles.add(broadcast.getGenre().getName());
			}

			// Example: a genre named "Jazz" gives "<date-hour>, Jazz"; with no genre only the
			// date-hour text remains and no comma is added.
			this.holder.subtitle.setText(TextUtils.join(", ", subtitles));
		} else {
			// HOUR_SUBTITLE shows only the hour, followed by the broadcast's own subtitle when it
			// has one.
			String date = DateFormatter.formatHour(broadcast.getStartsAt());
			if (broadcast.getSubtitle() != null) {
				this.holder.subtitle.setText(date + ", " + broadcast.getSubtitle());
			} else {
				this.holder.subtitle.setText(date);
			}
		}

		Image image = ImageUtils.getImageForWidth(broadcast.getImage(), 320);
		if (image != null) {
			Picasso.get()
				.load(image.getUrl())
				.into(this.holder.image);
		} else {
			// Clearing stops a recycled row from showing the previous broadcast's picture.
			this.holder.image.setImageBitmap(null);
		}

	}

	public void setDisplayMode(BroadcastDisplayMode displayMode) {
		this.displayMode = displayMode;
	}

	public enum BroadcastDisplayMode {DATE_HOUR_GENRE, HOUR_SUBTITLE}
}
