/*
 * Binds broadcasts into rows showing a title, a comma-joined subtitle and an image, with stable
 * ids taken from each broadcast. Clicks go to the shared item listener, with the position first
 * folded back into the list range by wrapPosition.
 */
package adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.lormelor.android.R;
import com.lormelor.android.models.Broadcast;
import com.lormelor.android.models.Image;

import java.util.ArrayList;

import util.DateFormatter;
import util.DensityUtils;
import util.ImageUtils;
import viewholders.ContentViewHolder;

public class BroadcastAdapter extends BaseListAdapter {
    public BroadcastAdapter() {
        super();
        // Stable ids let RecyclerView match rows across full refreshes; they come from getItemId
        // below.
        setHasStableIds(true);
    }

    /**
     * Uses the broadcast's own id; a null entry in the list gets -1.
     */
    @Override
    public long getItemId(int position) {
        Broadcast broadcast = (Broadcast) getItems().get(position);
        if (broadcast != null) {
            return broadcast.getId();
        } else {
            return -1;
        }
    }

    /**
     * Positions at or past the item count wrap by modulo: with 5 items, position 7 maps to 2.
     * Smaller positions pass through unchanged.
     */
    public int wrapPosition(int position) {
        return (position >= getItemCount()) ? position % getItemCount() : position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BroadcastViewHolder broadcastViewHolder = (BroadcastViewHolder) holder;
        Broadcast broadcast = (Broadcast) getItems().get(position);

        broadcastViewHolder.title.setText(broadcast.getTitle());

        ArrayList<String> texts = new ArrayList<>();
        // The subtitle parts are the duration through a format resource and the start date-time,
        // then genre, production year and country only when present; a year of 0 or below counts
        // as absent.
        texts.add(String.format(broadcastViewHolder.subtitle.getContext().getString(R.string.duration_minutes), broadcast.getDuration()));

        String startTime = DateFormatter.formatDateTime(broadcast.getStartsAt());
        startTime = startTime.substring(0, 5) + startTime.substring(5);
        texts.add(startTime);
        if (broadcast.getGenre() != null)
            texts.add(broadcast.getGenre().getName());
        if (broadcast.getProductionYear() > 0)
            texts.add(String.valueOf(broadcast.getProductionYear()));
        if (broadcast.getCountry() != null)
            texts.add(broadcast.getCountry());
        broadcastViewHolder.subtitle.setText(TextUtils.join(", ", texts));

        // Picks the image variant for a 640 dp width, converted to pixels for the screen density.
        Image image = ImageUtils.getImageForWidth(broadcast.getImage(), DensityUtils.dpToPx(holder.itemView.getContext(), 640));
        if (image != null) {
            Picasso.get().load(image.getUrl()).into(broadcastViewHolder.image);
        } else {
            // Cancelling first stops an earlier load for this recycled view from filling it after
            // the bitmap is cleared.
            Picasso.get().cancelRequest(broadcastViewHolder.image);
            broadcastViewHolder.image.setImageBitmap(null);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_broadcast_list, parent, false);
        return new BroadcastViewHolder(this, v);
    }

    private class BroadcastViewHolder extends ContentViewHolder {
        public BroadcastViewHolder(BaseListAdapter adapter, View itemView) {
            super(adapter, itemView);
        }

        @Override
        public void onClick(View view) {
            // Clicks with no listener set, or while the holder has no adapter position, are
            // ignored.
            if (getListener() != null && getAbsoluteAdapterPosition() !=  RecyclerView.NO_POSITION) {
                getListener().onItemClick(
                        view,
                        getItems().get(wrapPosition(getAbsoluteAdapterPosition()))
                );
            }
        }
    }
}
