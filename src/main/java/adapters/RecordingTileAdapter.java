/*
 * Extends broadcast content binding with recording state. After the superclass binds a broadcast,
 * each row's record button, label colour, icon and background follow whether the recording cache
 * holds that broadcast's id. The layout id passed to the constructor is stored in the inherited
 * layoutId.
 */
package adapters;

import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.RecordingCache;

import com.lormelor.android.App;
import com.lormelor.android.R;

import viewholders.RecordingViewHolder;

public class RecordingTileAdapter extends BroadcastHeaderAdapter {
    private App app;

    public RecordingTileAdapter(App app, int layoutId) {
        super();
        this.app = app;
        this.layoutId = layoutId;
    }

    @Override
    public void bindContentItem(RecyclerView.ViewHolder holder, int position) {
        // broadcast is the inherited field read after the superclass binding.
        this.holder = (RecordingViewHolder) holder;
        super.bindContentItem(holder, position);

        // Whether the broadcast id is in the cache, looked up through the application context, is
        // the only recording state this adapter uses.
        boolean isRecordingAvailable = RecordingCache.getInstance(app).containsId(broadcast.getId());

        // The record button is shown only for future broadcasts, and its colour and icon mark
        // whether the id is already cached.
        if (broadcast.isInFuture()) {
            ((RecordingViewHolder) this.holder).recordButton.setVisibility(View.VISIBLE);

            ((RecordingViewHolder) this.holder).recordLabel.setTextColor(ContextCompat.getColor(
                    ((RecordingViewHolder) this.holder).recordLabel.getContext(),
                    isRecordingAvailable ? R.color.textRecordingOn : R.color.textRecordingOff
            ));
            ((RecordingViewHolder) this.holder).recordIcon.setImageResource(
                    isRecordingAvailable ? R.drawable.ic_schedule_black_24dp : R.drawable.ic_event_available_black_24dp
            );
        } else {
            ((RecordingViewHolder) this.holder).recordButton.setVisibility(View.GONE);
        }

        if (isRecordingAvailable) {
            // The tiled pattern, drawn at alpha 6 of 255, marks rows that have a recording.
            BitmapDrawable backgroundImage = (BitmapDrawable) ContextCompat.getDrawable(app, R.drawable.broadcast_image_bg);

            backgroundImage.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            backgroundImage.setAlpha(6);
            this.holder.container.setBackground(backgroundImage);
        } else {
            // White replaces the tiled background left by a recycled row.
            this.holder.container.setBackgroundColor(Color.WHITE);
        }
    }

    @Override
    public RecyclerView.ViewHolder createContentItem(ViewGroup parent, int viewType) {
        // Rows created here use item_recording_list.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recording_list, parent, false);
        return new RecordingViewHolder(this, v);
    }


}
