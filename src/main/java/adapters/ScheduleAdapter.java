/*
 * Binds broadcasts into grid cells with a loading footer, showing a title, one of two subtitle
 * formats and an image. An optional fixed cell width, set before holders are created, overrides
 * the layout's width.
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
import util.ImageUtils;
import viewholders.ContentViewHolder;

public class ScheduleAdapter extends LoadingFooterAdapter {
    public static enum DisplayMode { DATE_HOUR_GENRE, HOUR_SUBTITLE }
    private DisplayMode displayMode = DisplayMode.DATE_HOUR_GENRE;
    /**
     * Values below 0 keep the width from item_broadcast_grid; 0 and above replace it.
     */
    private int itemWidth = -1;

    @Override
    public void bindLoadingItem(RecyclerView.ViewHolder holder, int position) {
        ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
        Broadcast broadcast = (Broadcast) getItems().get(position);

        contentViewHolder.title.setText(broadcast.getTitle());

        // DATE_HOUR_GENRE shows the date-time and genre joined by a comma; the other mode shows
        // the time of day, followed by the subtitle when one exists.
        if (displayMode == DisplayMode.DATE_HOUR_GENRE) {
            ArrayList<String> texts = new ArrayList<>();
            texts.add(DateFormatter.formatDateTime(broadcast.getStartsAt()));

            if (broadcast.getGenre() != null)
                texts.add(broadcast.getGenre().getName());
            contentViewHolder.subtitle.setText(TextUtils.join(", ", texts));
        } else {
            String startTime = DateFormatter.formatTime(broadcast.getStartsAt());

            if (broadcast.getSubtitle() != null) {
                contentViewHolder.subtitle.setText(startTime + ", " + broadcast.getSubtitle());
            } else {
                contentViewHolder.subtitle.setText(startTime);
            }

        }

        // Image variant sized for width 320, without dp conversion.
        Image image = ImageUtils.getImageForWidth(broadcast.getImage(), 320);
        if (image != null) {
            Picasso.get().load(image.getUrl()).into(contentViewHolder.image);
        } else {
            // Cancelling stops an earlier load for this recycled view from landing after the image
            // is cleared.
            Picasso.get().cancelRequest(contentViewHolder.image);
            (contentViewHolder.image).setImageBitmap(null);
        }

    }

    @Override
    public RecyclerView.ViewHolder createLoadingItem(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_broadcast_grid, parent, false);
        // The width is applied only at creation, so setItemWidth affects holders created after the
        // call and not ones that already exist.
        if (itemWidth > -1) {
            ViewGroup.LayoutParams params = v.getLayoutParams();
            params.width = itemWidth;
            v.setLayoutParams(params);
        }
        return new ContentViewHolder(this, v);
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }
}
