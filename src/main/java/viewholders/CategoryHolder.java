package viewholders;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lormelor.android.R;

/**
 * The heading of a group of search suggestions: its icon and title.
 */
public class CategoryHolder extends RecyclerView.ViewHolder {
    private final ImageView iconView;
    private final TextView titleView;

    public CategoryHolder(LinearLayout view) {
        super(view);
        iconView = view.findViewById(R.id.icon);
        titleView = view.findViewById(R.id.title);
    }

    public ImageView getIconView() {
        return iconView;
    }

    public TextView getTitleView() {
        return titleView;
    }
}
