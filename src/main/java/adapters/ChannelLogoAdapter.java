/*
 * Shows channel logos as content items of a HeaderAdapter, loading each channel's inverted logo
 * and reporting a tap on a logo to the shared item listener with that channel.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.lormelor.android.R;
import com.lormelor.android.models.Channel;
import com.lormelor.android.models.Image;

import util.ImageUtils;

public class ChannelLogoAdapter extends HeaderAdapter {
    @Override
    public void bindContentItem(RecyclerView.ViewHolder holder, int position) {
        ChannelViewHolder channelViewHolder = (ChannelViewHolder) holder;
        Channel channel = (Channel) getItems().get(position);

        // The channel name becomes the logo's content description, so screen readers announce the
        // channel instead of an unlabeled image.
        channelViewHolder.getLogoView(channelViewHolder).setContentDescription(channel.getName());

        // Uses the inverted logo variant sized for width 150; without one the view is cleared, so
        // a recycled holder shows no previous logo.
        Image image = ImageUtils.getImageForWidth(channel.getLogoInverted(), 150);
        if (image != null) {
            Picasso.get().load(image.getUrl()).into(channelViewHolder.getLogoView(channelViewHolder));
        } else {
            channelViewHolder.getLogoView(channelViewHolder).setImageBitmap(null);
        }
    }

    @Override
    public RecyclerView.ViewHolder createContentItem(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel_logo_grid, parent, false);
        return new ChannelViewHolder(v);
    }

    public class ChannelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView logo;

        public ChannelViewHolder(View v) {
            super(v);

            // The holder listens on its whole item view, so a tap anywhere on the cell counts.
            v.setOnClickListener(this);

            logo = v.findViewById(R.id.logo);
        }

        private ImageView getLogoView(ChannelViewHolder channelViewHolder) {
            return channelViewHolder.logo;
        }

        @Override
        public void onClick(View view) {
            // The clicked item is read at the holder's absolute adapter position; clicks with no
            // listener or no position are dropped.
            if (getListener() != null && getAbsoluteAdapterPosition() !=  RecyclerView.NO_POSITION) {
                getListener().onItemClick(
                        view,
                        getItems().get(getAbsoluteAdapterPosition())
                );
            }
        }
    }
}
