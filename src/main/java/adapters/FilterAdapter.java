/*
 * Shows filters as a grid of named images and reports a tap to the shared item listener with the
 * tapped filter.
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
import com.lormelor.android.models.Filter;
import com.lormelor.android.models.Image;

import util.DensityUtils;
import util.ImageUtils;

public class FilterAdapter extends BaseListAdapter {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Filter filter = (Filter) getItems().get(position);
        FilterViewHolder filterViewHolder = (FilterViewHolder) holder;

        filterViewHolder.nameView.setText(filter.getName());

        // Picks the image variant for 286 dp converted to pixels; with none, the bitmap is cleared
        // so a recycled cell shows no old image.
        Image image = ImageUtils.getImageForWidth(filter.getImage(), DensityUtils.dpToPx(filterViewHolder.imageView.getContext(), 286));
        if (image != null) {
            Picasso.get().load(image.getUrl()).into(filterViewHolder.imageView);
        } else {
            filterViewHolder.imageView.setImageBitmap(null);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Cells use item_filter_grid and are not attached to the parent at inflation, because
        // RecyclerView adds them.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_grid, parent, false);
        return new FilterViewHolder(v);
    }

    public class FilterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView imageView;
        private TextView nameView;

        public FilterViewHolder(View v) {
            super(v);

            // The click listener covers the whole cell.
            v.setOnClickListener(this);

            imageView = v.findViewById(R.id.image);
            nameView = v.findViewById(R.id.name);
        }

        @Override
        public void onClick(View view) {
            // Taps with no listener set, or before the holder has an adapter position, are
            // ignored.
            if (getListener() != null && getAbsoluteAdapterPosition() !=  RecyclerView.NO_POSITION) {
                getListener().onItemClick(
                        view,
                        getItems().get(getAbsoluteAdapterPosition())
                );
            }
        }
    }
}
