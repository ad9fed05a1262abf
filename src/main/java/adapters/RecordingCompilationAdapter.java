/*
 * Shows recording compilations as rows with a cover image, a title and an author line that appends
 * a formatted subscriber count. Tapping a row passes the compilation at that position to the
 * adapter's listener. Covers are picked for a width of 286 through ImageUtils and loaded with
 * Picasso.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.lormelor.android.R;
import com.lormelor.android.models.Image;
import com.lormelor.android.models.RecordingCompilation;

import util.ImageUtils;

public class RecordingCompilationAdapter extends BaseListAdapter {


	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Each item is cast straight to RecordingCompilation, so the list must hold only that
		// type.
		RecordingCompilation compilation = (RecordingCompilation) getItems().get(position);

		RecordingCompilationViewHolder compilationViewHolder = (RecordingCompilationViewHolder) holder;
		compilationViewHolder.getTitleView().setText(compilation.getTitle());
		// Joins the author, a comma and the subscribers resource string with the count filled in.
		// Example: author "Radio" and count 12 give "Radio, " followed by that template formatted
		// with 12.
		compilationViewHolder.getAuthorView().setText(
			compilation.getAuthor()
				+ ", " + String.format(
				compilationViewHolder.getImageView().getContext().getResources().getString(R.string.subscribers),
				compilation.getSubscribers()
			)
		);

		// When getImageForWidth returns null, the bitmap is cleared so a recycled row does not keep the
		// previous compilation's cover.
		Image image = ImageUtils.getImageForWidth(compilation.getImage(), 286);
		if (image != null) {
			Picasso.get()
				.load(image.getUrl())
				.into(compilationViewHolder.getImageView());
		} else {
			compilationViewHolder.getImageView().setImageBitmap(null);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view = inflater.inflate(R.layout.item_recording_compilation, parent, false);

		return new RecordingCompilationViewHolder(view);
	}


	public class RecordingCompilationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private ImageView imageView;
		private TextView titleView;
		private TextView authorView;


		public RecordingCompilationViewHolder(View itemView) {
			super(itemView);

			// The whole row is the click target.
			itemView.setOnClickListener(this);

			imageView = itemView.findViewById(R.id.compilation_image);
			titleView = itemView.findViewById(R.id.name);
			authorView = itemView.findViewById(R.id.author);
		}


		ImageView getImageView() {
			return imageView;
		}

		TextView getTitleView() {
			return titleView;
		}

		TextView getAuthorView() {
			return authorView;
		}


		@Override
		public void onClick(View v) {
			// Ignores the click when no listener is set or the holder is no longer bound to a
			// position.
			if (getListener() != null && getAbsoluteAdapterPosition() != RecyclerView.NO_POSITION) {
				getListener().onItemClick(v, getItems().get(getAbsoluteAdapterPosition()));
			}
		}
	}

}
