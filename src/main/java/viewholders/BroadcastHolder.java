package viewholders;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lormelor.android.R;

/**
 * A broadcast among the search suggestions: its image, title, subtitle and meta line.
 */
public class BroadcastHolder extends RecyclerView.ViewHolder {
    private final ImageView imageView;
    private final TextView titleView;
    private final TextView subtitleView;
    private final TextView metaView;

    public BroadcastHolder(LinearLayout view) {
        super(view);
        imageView = view.findViewById(R.id.image);
        titleView = view.findViewById(R.id.title);
        subtitleView = view.findViewById(R.id.subtitle);
        metaView = view.findViewById(R.id.meta);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getSubtitleView() {
        return subtitleView;
    }

    public TextView getMetaView() {
        return metaView;
    }
}
