/*
 * Lists genres in expandable groups. Group rows show a title and icon, and their arrow rotates and
 * their colours change when the group opens or closes. Child rows show a genre name and report
 * clicks to a listener. bindItem and bindExpandableItem cast the generic holders to the two holder
 * types created here, so each create method must stay paired with its bind method. The first child
 * of each group is titled with a fixed favourite string instead of its genre name.
 */
package adapters;

import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lormelor.android.R;
import com.lormelor.android.models.ExpandableGenre;
import com.lormelor.android.models.Genre;

import expandable.BaseAdapter;
import expandable.Item;
import viewholders.BaseExpandableHolder;
import viewholders.BaseItemHolder;

import java.util.List;

public class GenreAdapter extends BaseAdapter {
	/**
	 * May be null; child clicks are dropped while it is unset.
	 */
	private ItemClickListener listener;

	public GenreAdapter(List<? extends Item> items) {
		super(items);
	}


	@Override
	public void bindItem(BaseItemHolder holder, int id, Item item, int position) {
		// The cast holds only when child rows were given holders from createGenreViewHolder.
		bindGenre((GenreViewHolder) holder, id, item, position);
	}

	@Override
	public void bindExpandableItem(BaseExpandableHolder holder, int id, Item item) {
		bindExpandableGenre((ExpandableGenreViewHolder) holder, id, item);
	}

	public ItemClickListener getListener() {
		return listener;
	}

	public void bindGenre(GenreViewHolder holder, int id, Item item, int position) {
		// position indexes this group's own child list, not the whole adapter.
		Genre genre = (Genre) item.getItems().get(position);
		// Example: children [A, B] show the favourite label and then "B"; the genre at position 0
		// is still stored, so clicking it reports A.
		String title = position == 0
			? holder.getTitleView().getContext().getString(R.string.genre_favorite)
			: genre.getName();
		// The genre is stored on the holder so that onClick can report it without reading the list
		// again.
		holder.bindGenre(genre);
		holder.bindTitle(title);
	}

	public void bindExpandableGenre(ExpandableGenreViewHolder holder, int id, Item item) {
		ExpandableGenre genre = (ExpandableGenre) item;
		holder.bindExpandable(item);
		holder.setIcon(genre.getIcon());
	}

	@Override
	public GenreViewHolder createGenreViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
			.inflate(R.layout.item_genre, parent, false);
		return new GenreViewHolder(view);
	}

	@Override
	public ExpandableGenreViewHolder createExpandableViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
			.inflate(R.layout.item_expandable_genre, parent, false);
		return new ExpandableGenreViewHolder(view);
	}

	public void setListener(ItemClickListener listener) {
		this.listener = listener;
	}

	protected class GenreViewHolder extends BaseItemHolder implements View.OnClickListener {
		private TextView titleView;
		private Genre genre;


		private GenreViewHolder(View view) {
			super(view);

			view.setOnClickListener(this);

			titleView = view.findViewById(R.id.title);
		}


		TextView getTitleView() {
			return titleView;
		}

		void bindGenre(Genre genre) {
			this.genre = genre;
		}

		void bindTitle(String title) {
			titleView.setText(title);
		}

		@Override
		public void onClick(View v) {
			// Needs a listener, a row still attached to an adapter position, and a bound genre;
			// otherwise the click is ignored.
			if (getListener() != null && getAbsoluteAdapterPosition() != RecyclerView.NO_POSITION
				&& genre != null) {
				getListener().onItemClick(v, genre);
			}
		}


	}


	protected class ExpandableGenreViewHolder extends BaseExpandableHolder {
		private TextView titleView;
		private ImageView iconView;
		private ImageView arrowView;


		private ExpandableGenreViewHolder(View view) {
			super(view);

			titleView = view.findViewById(R.id.title);
			iconView = view.findViewById(R.id.icon);
			arrowView = view.findViewById(R.id.arrow);
		}


		void setIcon(@DrawableRes int drawableRes) {
			iconView.setImageResource(drawableRes);
		}

		void bindExpandable(Item item) {
			titleView.setText(item.getTitle());
		}

		private void animateExpand() {
			// Turns the arrow from 180 to 360 degrees around its centre; setFillAfter keeps the
			// final angle once the 300 ms animation ends.
			RotateAnimation rotate = new RotateAnimation(180, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
			);
			rotate.setDuration(300);
			rotate.setFillAfter(true);
			arrowView.setAnimation(rotate);
		}

		private void animateCollapse() {
			// Reverse of the expand turn, leaving the arrow at 180 degrees, its collapsed
			// orientation.
			RotateAnimation rotate = new RotateAnimation(360, 180,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
			);
			rotate.setDuration(300);
			rotate.setFillAfter(true);
			arrowView.setAnimation(rotate);
		}

		@Override
		public void onExpanded() {
			animateExpand();
			// Expanded groups tint the arrow, icon and title teal; onCollapsed resets the same
			// three views to the black text colour, so the two methods must change together.
			int color = ContextCompat.getColor(arrowView.getContext(), R.color.yo_teal);
			arrowView.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
			iconView.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
			titleView.setTextColor(color);
		}

		@Override
		public void onCollapsed() {
			animateCollapse();
			int color = ContextCompat.getColor(arrowView.getContext(), R.color.yo_text_black);
			arrowView.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
			iconView.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
			titleView.setTextColor(color);
		}
	}
}
