package viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormelor.android.R;

import adapters.BaseListAdapter;

/**
 * A broadcast row with its recording state. The record button reports its own tap, with the
 * row's item, to the listener.
 */
public class RecordingViewHolder extends ContentViewHolder {
    public TextView details;
    public View recordButton;
    public TextView recordLabel;
    public ImageView recordIcon;
    public View liveIndicator;
    public View progressBar;

    public RecordingViewHolder(BaseListAdapter adapter, View itemView) {
        super(adapter, itemView);
        details = itemView.findViewById(R.id.details);
        recordButton = itemView.findViewById(R.id.action);
        recordLabel = itemView.findViewById(R.id.record_label);
        recordIcon = itemView.findViewById(R.id.record_icon);
        liveIndicator = itemView.findViewById(R.id.live_indicator);
        progressBar = itemView.findViewById(R.id.progress);
        recordButton.setOnClickListener(this);
    }
}
