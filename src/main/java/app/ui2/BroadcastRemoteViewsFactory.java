/*
 * Supplies the rows of a home-screen widget list of broadcasts. onDataSetChanged fetches a
 * collection synchronously from the filter API, using the title stored in Prefs for this widget
 * id, and keeps it in broadcasts, the list that getCount, getViewAt and getItemId all read. Each
 * row shows the title, a formatted description and an image loaded in place. It also carries
 * fill-in intents telling the widget which broadcast and which control was tapped.
 */
package app.ui2;

import app.api.ApiClient;
import app.api.FilterApi;
import app.core.Prefs;

import util.DateFormatter;
import util.ImageUtils;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.squareup.picasso.Picasso;
import com.lormelor.android.R;
import com.lormelor.android.models.Broadcast;
import com.lormelor.android.models.Image;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Response;

public class BroadcastRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    private Context context = null;
    /**
     * Stays null until the first successful response, so getCount reports zero; a failed refresh
     * keeps the previous list.
     */
    private ArrayList broadcasts = null;
    private Integer appWidgetId = null;

    public BroadcastRemoteViewsFactory(Context context, Intent intent) {
        this.context = context;
        // Falls back to INVALID_APPWIDGET_ID when the launching intent carries no widget id.
        this.appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    /**
     * The BROADCAST_ID and ACTION extras are merged into the widget's click template when the
     * control they are set on is tapped.
     */
    private Intent createClickIntent(int boradcastId, String action) {
        final Intent fillInIntent = new Intent();
        final Bundle clickExtras = new Bundle();

        clickExtras.putInt("BROADCAST_ID", boradcastId);
        clickExtras.putString("ACTION", action);

        fillInIntent.putExtras(clickExtras);

        return fillInIntent;
    }

    private Spanned formatDescription(Broadcast b) {
        String time = DateFormatter.formatTime(b.getStartsAt());
        // Inserts " -" after the fifth character of the formatted time, so that string must have
        // at least five characters or substring throws.
        time = String.format("%s -%s", time.substring(0, 5), time.substring(5));

        String duration = String.format("%s min", b.getDuration());

        String description;
        // Country and year are added only when the year is positive and a country is present;
        // otherwise only the bold time and the duration appear.
        if (b.getProductionYear() > 0 && b.getCountry() != null) {
            description = String.format(
                    "<b>%s</b><medium>, %s, %s %s</medium>",
                    time,
                    duration,
                    b.getCountry(),
                    String.valueOf(b.getProductionYear())
            );
        } else {
            description = String.format("<b>%s</b>, %s", time, duration);
        }

        return Html.fromHtml(description);
    }

    @Override
    public void onCreate() {}

    @Override
    public void onDataSetChanged() {
        FilterApi filterApi = ApiClient.getInstance(context).getRetrofit().create(FilterApi.class);

        try {
            // execute blocks until the response arrives, which this callback is allowed to do.
            Response<Broadcast.Collection> response = filterApi.getFilterBroadcasts(Prefs.getWidgetTitle(context, this.appWidgetId), 10).execute();
            if (response.isSuccessful()) {
                // Replaces the whole list only on a successful status; any other status leaves the
                // old rows in place.
                broadcasts = response.body().getBroadcasts();
            }
        } catch(IOException e) {
            // Network errors are only logged, so the widget keeps showing the last loaded rows.
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {}

    @Override
    public int getCount() {
        return broadcasts == null ? 0 : broadcasts.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        if (broadcasts == null) {
            // Reached only if a view is requested before any data has loaded, when getCount is
            // already zero.
            return null;
        }

        final Broadcast b = (Broadcast) broadcasts.get(position);

        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.view_broadcast);
        rv.setTextViewText(R.id.title, b.getTitle());
        rv.setTextViewText(R.id.description, formatDescription(b));

        Image image = ImageUtils.getImageForWidth(b.getImage(), 600);
        try {
            // Blocking image load; without an image or on an IOException the row keeps the
            // layout's default image.
            if (image != null) {
                Bitmap bitmap = Picasso.get()
                        .load(image.getUrl())
                        .get();

                rv.setImageViewBitmap(R.id.image, bitmap);
            }
        } catch(IOException e) {
            e.printStackTrace();
        }

        // Both controls send the same broadcast id, and the ACTION value tells an image tap from a
        // recording-button tap.
        rv.setOnClickFillInIntent(R.id.image, createClickIntent(b.getId(), "ITEM_CLICK"));
        rv.setOnClickFillInIntent(R.id.recording_filter_button, createClickIntent(b.getId(), "REC_CLICK"));

        return rv;
    }

    @Override
    public RemoteViews getLoadingView() {
        return new RemoteViews(context.getPackageName(), R.layout.broadcast_list_item_loading);
    }

    @Override
    public int getViewTypeCount() {
        // Every row uses view_broadcast; the loading view is not counted as a type.
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Needs the list to be loaded; the ids are the broadcasts' own ids, which hasStableIds
        // declares stable.
        return ((Broadcast) broadcasts.get(position)).getId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
