/*
 * Binds broadcasts into recording rows with a loading footer, pairing each broadcast with its
 * entry, if any, in the recording cache. The title and an HTML subtitle come from the broadcast.
 * The details line, record button, tiled background, live indicator and progress bar follow
 * whether a cached recording exists and what its status is. Each bind sets these views in every
 * branch, so a recycled row shows nothing left from its earlier item.
 */
package adapters;

import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.RecordingCache;

import com.squareup.picasso.Picasso;
import com.lormelor.android.R;
import com.lormelor.android.models.Broadcast;
import com.lormelor.android.models.CompactRecording;
import com.lormelor.android.models.Image;
import com.lormelor.android.models.Recording;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import util.DateFormatter;
import util.ImageUtils;
import viewholders.RecordingViewHolder;

public class BroadcastRecordingAdapter extends LoadingFooterAdapter {
    /**
     * Chooses the subtitle format in bindLoadingItem: full date-time with duration, or time of day
     * only.
     */
    private enum DisplayMode { DATE_HOUR_GENRE, HOUR_SUBTITLE }
    private DisplayMode displayMode = DisplayMode.DATE_HOUR_GENRE;

    @Override
    public void bindLoadingItem(RecyclerView.ViewHolder holder, int position) {
        Broadcast broadcast = (Broadcast) getItems().get(position);
        RecordingViewHolder recordingViewHolder = (RecordingViewHolder) holder;

        recordingViewHolder.title.setText(broadcast.getTitle());
        if (displayMode == DisplayMode.DATE_HOUR_GENRE) {
            String startTime = DateFormatter.formatDateTime(broadcast.getStartsAt());
            // Splits the formatted date-time after its fifth character and inserts " -" there; the
            // string must have at least five characters.
            startTime = startTime.substring(0, 5) + " -" + startTime.substring(5);
            String durationString = broadcast.getDuration() + " min";
            // Country and year are added only when both are known, meaning a year above 0 and a
            // non-null country. Otherwise the bold time and the duration stand alone.
            if (broadcast.getProductionYear() > 0 && broadcast.getCountry() != null) {
                recordingViewHolder.subtitle.setText(Html.fromHtml(
                        "<b>" + startTime + "</b><medium>, " + durationString + ", " + broadcast.getCountry() + " " + String.valueOf(broadcast.getProductionYear()) + "</medium>"
                ));
            } else {
                recordingViewHolder.subtitle.setText(Html.fromHtml(
                        "<b>" + startTime + "</b>, " + durationString));
            }

        } else {
            // This format drops the date and the duration and shows only the bold time, with
            // country and year under the same rule.
            String startTime = DateFormatter.formatTime(broadcast.getStartsAt());
            if (broadcast.getProductionYear() > 0 && broadcast.getCountry() != null) {
                recordingViewHolder.subtitle.setText(Html.fromHtml(
                        "<b>" + startTime + "</b><medium>, " + broadcast.getCountry() + " " + String.valueOf(broadcast.getProductionYear()) + "</medium>"
                ));
            } else {
                recordingViewHolder.subtitle.setText(Html.fromHtml(
                        "<b>" + startTime + "</b>"));
            }
        }

        // A null result means the cache holds no recording for this broadcast id; it drives every
        // recording-dependent view below.
        CompactRecording recording = RecordingCache.getInstance(recordingViewHolder.recordLabel.getContext()).getRecording(broadcast.getId());
        ArrayList<String> texts = new ArrayList<>();
        ArrayList<String> leftTexts = new ArrayList<>();
        // Broadcast with error status
        if(recording != null && recording.getStatus() == Recording.Status.FAILED){
            // A failed recording replaces the season, episode and genre details with the failure
            // text alone.
            texts.add(recordingViewHolder.details.getContext().getString(R.string.recording_failed));
        // Other recording and broadcast occasions
        } else {
            if (broadcast.getSeriesSeason() > 0)
                leftTexts.add(String.format(recordingViewHolder.details.getContext().getString(R.string.season_number), broadcast.getSeriesSeason()));
            if (broadcast.getSeriesNumber() > 0)
                leftTexts.add(String.format(recordingViewHolder.details.getContext().getString(R.string.episode_number), broadcast.getSeriesNumber()));
            // Season and episode appear only when above 0 and are joined with a comma. With season
            // 2, episode 5 and a genre, the line reads season text, episode text, a dash, then the
            // genre name.
            if (!leftTexts.isEmpty())
                texts.add(TextUtils.join(", ", leftTexts));

            // Genre
            ArrayList<String> rightTexts = new ArrayList<>();
            if (broadcast.getGenre() != null)
                 rightTexts.add(broadcast.getGenre().getName());
            if (!rightTexts.isEmpty())
                texts.add(TextUtils.join(", ", rightTexts));
        }

        if (texts.isEmpty()) {
            recordingViewHolder.details.setText("");
        } else {
            recordingViewHolder.details.setText(TextUtils.join(" - ", texts));
        }

        // The width 320 is passed without dp conversion.
        Image image = ImageUtils.getImageForWidth(broadcast.getImage(), 320);
        if (image != null) {
            Picasso.get().load(image.getUrl()).into(recordingViewHolder.image);
        } else {
            recordingViewHolder.image.setImageBitmap(null);
        }

        // The record button shows only for broadcasts still ahead; its label colour and icon tell
        // whether a cached recording exists.
        if (broadcast.isInFuture()) {
            recordingViewHolder.recordButton.setVisibility(View.VISIBLE);

            recordingViewHolder.recordLabel.setTextColor(ContextCompat.getColor(recordingViewHolder.recordLabel.getContext(), recording != null ? R.color.textRecordingOn : R.color.textRecordingOff));
            recordingViewHolder.recordIcon.setImageResource(recording != null ? R.drawable.ic_schedule_black_24dp : R.drawable.ic_event_available_black_24dp);
        } else {
            recordingViewHolder.recordButton.setVisibility(View.GONE);
        }

        if (recording != null) {
            BitmapDrawable backgroundImage = (BitmapDrawable) ContextCompat.getDrawable(recordingViewHolder.container.getContext(), R.drawable.broadcast_image_bg);
            backgroundImage.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            // Alpha 6 out of 255 turns the tiled pattern into a faint texture behind rows that
            // have a recording.
            backgroundImage.setAlpha(6);
            recordingViewHolder.container.setBackground(backgroundImage);

            if (recording.isRunning()) {
                recordingViewHolder.liveIndicator.setVisibility(View.VISIBLE);
            } else {
                recordingViewHolder.liveIndicator.setVisibility(View.GONE);
            }

            if (recording.isRunning()) {
                // Running progress, for example: for a 3600 s broadcast, 35 minutes after its
                // start the elapsed time is 30 minutes, the fraction is 0.5 and the bar is half
                // the maximum width. Before the five-minute mark the elapsed time counts as 0, and
                // the width is clamped to 0..maxWidth.
                long duration = broadcast.getDurationInSeconds() * 1000L;
                long start = broadcast.getStartsAt().getTime();
                // elapsed time is counted from five minutes after the start
                long elapsed = System.currentTimeMillis() - (1000 * 60 * 5) - start;
                double progressFraction = (elapsed < 0 ? 0 : elapsed) / (double) duration;
                int maxWidth = recordingViewHolder.image.getContext().getResources().getDimensionPixelSize(R.dimen.broadcast_recording_progress_max_width);
                int progressBarWidth = (int) Math.round(maxWidth * progressFraction);
                recordingViewHolder.progressBar.getLayoutParams().width = Math.min(maxWidth, Math.max(0, progressBarWidth));
                recordingViewHolder.progressBar.setBackgroundColor(ContextCompat.getColor(recordingViewHolder.progressBar.getContext(), R.color.accentRed));
                recordingViewHolder.progressBar.setVisibility(View.VISIBLE);
            } else if (
                    recording.getViewableTo() != null &&
                            (recording.getStatus() == Recording.Status.ARCHIVED || recording.getStatus() == Recording.Status.RECORDED)) {
                Date today = new Date();
                // Days until the recording stops being viewable are clamped to 0..10 and scaled to
                // a percentage. For example, 5 days gives 50% in orange, 2 days gives 20% in red,
                // and 15 days gives 100% in green.
                int daysLeft = (int) Math.round(DateFormatter.daysBetween(today, recording.getViewableTo(), TimeUnit.DAYS));
                int progressPercent = Math.round(Math.min(10, Math.max(0, daysLeft)) / 10.0f * 100);
                recordingViewHolder.progressBar.setBackgroundColor(
                        ContextCompat.getColor(recordingViewHolder.progressBar.getContext(), colorForDaysLeft(daysLeft))
                );
                
                int maxWidth = recordingViewHolder.image.getContext().getResources().getDimensionPixelSize(R.dimen.broadcast_recording_progress_max_width);
                // A result of exactly 0 percent, the last day or a passed one, draws the full width.
                int progressBarWidth = progressPercent != 0 ? Math.round(maxWidth * progressPercent / 100f) : maxWidth;
                recordingViewHolder.progressBar.getLayoutParams().width = progressBarWidth;
                recordingViewHolder.progressBar.setVisibility(View.VISIBLE);
            } else {
                // Recordings without a viewable-until date, and other statuses, show no bar.
                recordingViewHolder.progressBar.setVisibility(View.GONE);
            }
        } else {
            // Without a recording the row is reset to a plain white background, with no bar and no
            // live indicator.
            recordingViewHolder.container.setBackgroundColor(Color.WHITE);
            recordingViewHolder.progressBar.setVisibility(View.GONE);
            recordingViewHolder.liveIndicator.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder createLoadingItem(ViewGroup parent, int viewType) {
        // Each row inflates item_recording_list without attaching it to the parent, because
        // RecyclerView attaches it itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recording_list, parent, false);
        return new RecordingViewHolder(this, v);
    }

    /**
     * Maps days left to a bar colour: below 4 is red (negative values included), 4 to 6 is orange,
     * and 7 or more is green.
     */
    private int colorForDaysLeft(int diff){
        if(diff < 4){
            return R.color.accentRed;
        } else if (diff < 7){
            return android.R.color.holo_orange_light;
        } else {
            return R.color.greenEpgIcon;
        }
    }
}
