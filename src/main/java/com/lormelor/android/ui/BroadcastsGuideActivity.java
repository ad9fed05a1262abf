/*
 * Shows one channel's broadcasts for a chosen day, grouped under evening, afternoon and morning
 * headers in a two-column grid. onCreate builds the sections and the grid, then calls
 * loadBroadcasts, which cancels any pending request and fetches broadcasts for date; onResponse or
 * onFailure then fill the grid or show the error view. The date picker and the retry button both
 * lead back to loadBroadcasts, and onDestroy cancels the last call. The ViewFlipper shows child 0
 * while a request runs, 1 once a response arrives and 2 after a failure.
 */
package com.lormelor.android.ui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.lormelor.android.App;
import com.lormelor.android.R;
import adapters.RecordingTileAdapter;
import adapters.BroadcastHeaderAdapter.BroadcastDisplayMode;
import adapters.ItemClickListener;
import app.api.ApiClient;
import app.api.ChannelApi;
import util.DateFormatter;
import com.lormelor.android.models.Broadcast;
import com.lormelor.android.models.Channel;
import app.ui2.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity to display the broadcast guide for a specific channel.
 */
public class BroadcastsGuideActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener, ItemClickListener, Callback<Broadcast.Collection> {

    private App app;
    private ChannelApi api;
    private Call<Broadcast.Collection> call;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private ViewFlipper viewFlipper;
    private View retryButton;
    /**
     * Package-private so GuideSpanSizeLookup can ask it for view types.
     */
    RecordingTileAdapter adapter;
    private int channelId;
    /**
     * LinkedHashMap keeps insertion order, so sections are shown evening, afternoon, morning.
     */
    private LinkedHashMap<String, List<Integer>> sections;
    /**
     * The selected day; starts as today in the device time zone and only its year, month and day
     * are changed later.
     */
    private Calendar date;

    /**
     * Creates an intent for the given channel.
     */
    public static Intent createIntent(Context context, Channel channel) {
        Intent intent = new Intent(context, BroadcastsGuideActivity.class);
        intent.putExtra("FilterId", channel.getId());
        intent.putExtra("Title", channel.getName());
        return intent;
    }

    /**
     * Only created here; it is filled in onCreate, where string resources can be read.
     */
    public BroadcastsGuideActivity() {
        sections = new LinkedHashMap<>();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broadcasts_guide);

        app = (App) getApplication();
        api = ApiClient.getInstance(app).getRetrofit().create(ChannelApi.class);
        date = Calendar.getInstance();
        // Section title mapped to its first and last hour of the day
        sections.put(getString(R.string.broadcasts_guide_evening), Arrays.asList(20, 23));
        sections.put(getString(R.string.broadcasts_guide_afternoon), Arrays.asList(12, 19));
        // The three inclusive ranges cover hours 0 to 23 once each, so a broadcast on the chosen
        // day falls into exactly one section.
        sections.put(getString(R.string.broadcasts_guide_morning), Arrays.asList(0, 11));

        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recycler_view);
        viewFlipper = findViewById(R.id.view_flipper);
        retryButton = findViewById(R.id.bt_connection_retry);
        retryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                retryLoad();
            }

        });

        String title = getIntent().getStringExtra("Title");
        // -1 when the intent has no channel id.
        channelId = getIntent().getIntExtra("FilterId", -1);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(title);

        adapter = new RecordingTileAdapter(app, R.layout.item_header);
        adapter.setDisplayMode(BroadcastDisplayMode.HOUR_SUBTITLE);
        adapter.setListener(this);

        // Two columns; the span size lookup lets header rows take the full width while tiles take
        // one column each.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setSpanSizeLookup(new GuideSpanSizeLookup(this, layoutManager));

        int spacing = (int) getResources().getDimension(R.dimen.item_spacing);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(GridSpacingItemDecoration.create(spacing, spacing, 2));
        recyclerView.setAdapter(adapter);
        loadBroadcasts();
    }

    /**
     * Load the broadcasts for the selected date and channel.
     */
    private void loadBroadcasts() {
        // Empties the grid and shows the loading child before the request, and the subtitle shows
        // the date being loaded.
        adapter.clearItems();
        viewFlipper.setDisplayedChild(0);
        getSupportActionBar().setSubtitle(DateFormatter.toDisplayDate(date.getTime()));

        // The call is kept so onFailure can recognise a cancellation and onDestroy or the next
        // load can cancel it.
        if (call != null) {
            call.cancel();
        }
        // The API receives only the date part, formatted by DateFormatter.toApiDate.
        call = api.getChannelBroadcasts(channelId, DateFormatter.toApiDate(date.getTime()));
        call.enqueue(this);
    }

    @Override
    public void onResponse(Call<Broadcast.Collection> call, Response<Broadcast.Collection> response) {
        // The content child is shown even when the response is an error, just before the activity
        // finishes.
        viewFlipper.setDisplayedChild(1);
        if (response.isSuccessful()) {
            for (Map.Entry<String, List<Integer>> section : sections.entrySet()) {
                String title = section.getKey();
                List<Integer> limits = section.getValue();
                ArrayList<Broadcast> broadcasts = new ArrayList<>();
                // Each section filters the full list again, reading start hour and day in Berlin
                // time. Only the day of month is compared with date, not month or year. Example
                // with date on day 14: a start at 21:30 on the 14th gives hour 21, within 20 to
                // 23, so it goes under evening; a start at 00:15 on the 15th fails the day check
                // and is dropped.
                for (Broadcast broadcast : response.body().getBroadcasts()) {
                    Calendar startsAt = Calendar.getInstance(TimeZone.getTimeZone("Europe/Berlin"));
                    startsAt.setTime(broadcast.getStartsAt());
                    if (startsAt.get(Calendar.DAY_OF_MONTH) == date.get(Calendar.DAY_OF_MONTH)
                            && limits.get(0) <= startsAt.get(Calendar.HOUR_OF_DAY)
                            && limits.get(1) >= startsAt.get(Calendar.HOUR_OF_DAY)) {
                        broadcasts.add(broadcast);
                    }
                }
                // Empty sections add no header, so the grid never shows a title without tiles.
                if (!broadcasts.isEmpty()) {
                    adapter.addItem(title);
                    adapter.addItems(broadcasts);
                }
            }
        } else {
            // A non-success HTTP status shows a toast and closes the screen instead of offering a
            // retry.
            Toast.makeText(this, R.string.error_server_error, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onFailure(Call<Broadcast.Collection> call, Throwable t) {
        // Cancelled calls come from a newer load or from onDestroy, so they are ignored; otherwise
        // a superseded request would show the error view.
        if (!call.isCanceled()) {
            t.printStackTrace();
            adapter.clearItems();
            viewFlipper.setDisplayedChild(2);
        }
    }

    @Override
    public void onItemClick(View view, Object item) {
        // Headers are plain titles and clicks on them are ignored; for a broadcast tile the tile's
        // main image is shared with the detail screen under the name "image_detail".
        if (item instanceof Broadcast) {
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this,
                    recyclerView.findContainingItemView(view).findViewById(R.id.iv_main), "image_detail");
            ActivityCompat.startActivity(this, BroadcastDetailActivity.createIntent(this, (Broadcast) item),
                    options.toBundle());
        }
    }

    /**
     * Called by the retry button after a failed load.
     */
    final void retryLoad() {
        adapter.clearItems();
        loadBroadcasts();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.broadcasts_guide, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.date_select:
                // The calendar menu item opens the date picker.
                showDatePicker();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Shows a date picker limited to the range from one week ago to four weeks ahead.
     */
    private void showDatePicker() {
        // Both limits are taken in Berlin time. If today is day 10 of a 31-day month, the picker
        // allows day 3 of this month up to day 7 of the next.
        Calendar now = Calendar.getInstance();
        now.setTimeZone(TimeZone.getTimeZone("Europe/Berlin"));

        Calendar minDate = (Calendar) now.clone();
        minDate.add(Calendar.DAY_OF_MONTH, -7);

        Calendar maxDate = (Calendar) now.clone();
        maxDate.add(Calendar.DAY_OF_MONTH, 28);

        // Samsung devices on Lollipop get the Holo dialog theme for the date picker
        Context context = this;
        if (android.os.Build.MANUFACTURER.equalsIgnoreCase("samsung") && (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1)) {
            context = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog);
        }

        // Opens on the currently selected date rather than today; Calendar and DatePicker both
        // count months from 0, so the month passes straight through.
        DatePickerDialog dialog = new DatePickerDialog(context, this, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMinDate(minDate.getTimeInMillis());
        dialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
        dialog.show();
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // Only the date fields change, the time of day stays, and the new day is loaded at once.
        date.set(Calendar.YEAR, year);
        date.set(Calendar.MONTH, month);
        date.set(Calendar.DAY_OF_MONTH, day);
        loadBroadcasts();
    }

    @Override
    protected void onDestroy() {
        // Cancelling makes onFailure see a cancelled call and skip its view updates once the
        // activity is gone.
        if (call != null) {
            call.cancel();
        }
        super.onDestroy();
    }
}
