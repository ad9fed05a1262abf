package viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import adapters.BaseListAdapter;

/**
 * A row with a title, a subtitle and an image. A tap on the row reports its item to the adapter's
 * listener.
 */
public class ContentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    protected final BaseListAdapter adapter;
    public TextView title;
    public TextView subtitle;
    public ImageView image;
    public View container;

    public ContentViewHolder(BaseListAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        title = itemView.findViewById(com.lormelor.android.R.id.title);
        subtitle = itemView.findViewById(com.lormelor.android.R.id.subtitle);
        image = itemView.findViewById(com.lormelor.android.R.id.image);
        container = itemView.findViewById(com.lormelor.android.R.id.container);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int position = getAbsoluteAdapterPosition();
        if (adapter.getListener() != null && position != RecyclerView.NO_POSITION) {
            adapter.getListener().onItemClick(view, adapter.getItems().get(position));
        }
    }
}
