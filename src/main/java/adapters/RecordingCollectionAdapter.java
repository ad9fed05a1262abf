/*
 * Lists recording collections with stable ids and lets rows be reordered in place. Two ids are
 * special: -1 marks an add tile showing only a centered plus icon, and -2 marks a placeholder that
 * gets the loading-footer layout and no binding. Other collections show a title, a subtitle, an
 * image, and a play icon when disabled.
 */
package adapters;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.lormelor.android.R;
import com.lormelor.android.models.Image;
import com.lormelor.android.models.RecordingCollection;

import util.DensityUtils;
import util.ImageUtils;
import viewholders.ContentViewHolder;
import viewholders.PlaceholderViewHolder;

public class RecordingCollectionAdapter extends BaseListAdapter {
    public RecordingCollectionAdapter() {
        super();
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        // Positions past the end get -1, the same id as the add tile.
        if (position < getItemCount()) {
            RecordingCollection recordingCollection = (RecordingCollection) getItems().get(position);
            return recordingCollection.getId();
        } else {
            return -1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // the entry with id -2 uses the placeholder layout
        return getItemId(position) == -2 ? 1 : 0;
    }

    /**
     * Removes and then reinserts in the live list, so the target index applies after the removal:
     * moving from 0 to 2 in [A, B, C] gives [B, C, A]. Both positions must be in range, and the
     * method always returns true.
     */
    public boolean moveItem(int fromPosition, int toPosition) {
        Object data = getItems().get(fromPosition);
        getItems().remove(fromPosition);
        getItems().add(toPosition, data);
        // notifyItemMoved lets RecyclerView animate the single move instead of rebinding the whole
        // list.
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecordingCollection recordingCollection = (RecordingCollection) getItems().get(position);

        // The add tile clears the title, subtitle and title icon left from a recycled row and
        // centers the plus icon without scaling.
        if(recordingCollection.getId() == -1){
            ContentViewHolder recordingCollectionViewHolder = (ContentViewHolder) holder;
            Drawable icon = ContextCompat.getDrawable(recordingCollectionViewHolder.title.getContext(), R.drawable.ic_add_black_24dp);
            recordingCollectionViewHolder.title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            recordingCollectionViewHolder.title.setText(null);
            recordingCollectionViewHolder.subtitle.setText(null);
            recordingCollectionViewHolder.image.setImageDrawable(icon);
            recordingCollectionViewHolder.image.setScaleType(ImageView.ScaleType.CENTER);
        } else if (holder.getItemViewType() != 1) {
            ContentViewHolder recordingCollectionViewHolder = (ContentViewHolder) holder;
            recordingCollectionViewHolder.title.setText(recordingCollection.getTitle());
            recordingCollectionViewHolder.subtitle.setText(recordingCollection.getSubtitle());
            // The scale type is set back to center-crop because a recycled holder may still carry
            // the add tile's CENTER.
            recordingCollectionViewHolder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Enabled collections have the title icon cleared; disabled ones show a play outline
            // icon on the title's right.
            if (recordingCollection.isEnabled()) {
                recordingCollectionViewHolder.title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else {
                Drawable icon = ContextCompat.getDrawable(recordingCollectionViewHolder.title.getContext(), R.drawable.ic_play_circle_outline_white_24dp);
                recordingCollectionViewHolder.title.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
            }
            if (recordingCollection.getImage() != null) {
                Image image =
                        ImageUtils.getImageForWidth(recordingCollection.getImage(),
                                DensityUtils.dpToPx(recordingCollectionViewHolder.image.getContext(), 250));
                // fit() sizes the request to the view's measured bounds, and centerCrop() fills
                // them, cropping the overflow.
                Picasso.get().load(image.getUrl()).fit().centerCrop().into(recordingCollectionViewHolder.image);
            } else {
                (recordingCollectionViewHolder.image).setImageBitmap(null);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 inflates the loading-footer layout for the placeholder; every other type
        // gets a content row.
        if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading_footer, parent, false);
            return new PlaceholderViewHolder(this, v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recording_collection, parent, false);
        return new ContentViewHolder(this, v);
        }
    }

}
