/*
 * Shows one channel's broadcasts for a single selected day and lets the user switch to another
 * day. The day starts as today plus a stored day offset. Picking a date in the dialog updates that
 * offset, the toolbar subtitle and the hosted day fragment. The fragment's page requests are built
 * here from the channel id in the launching intent and the current date. The date field is
 * therefore shared between the picker, the toolbar and the network call.
 */
package com.lormelor.android.ui;

import app.api.ApiClient;
import app.api.ChannelApi;
import app.ui.CastAwareActivity;
import util.DateFormatter;
import util.DayOffsetPreferences;

import adapters.FragmentCallback;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.DatePicker;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lormelor.android.R;
import com.lormelor.android.models.Channel;
import com.lormelor.android.models.CompactAssistant;

import java.util.Calendar;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;

/*
Activity showing the compact EPG of a single channel
 */
public class BroadcastListGuideActivity extends CastAwareActivity implements DatePickerDialog.OnDateSetListener, BaseBroadcastListFragment.PageCallProvider, FragmentCallback {
    /**
     * Selected day. It is created in onCreate and changed in place by onDateSet, and this same
     * instance is handed to the fragment.
     */
    private Calendar date;
    /**
     * Channel id from the "FilterId" extra, or -1 when the extra is missing.
     */
    private int filterId;
    private BroadcastDayFragment guideFragment;

    /**
     * The channel name goes under both "ChannelName", which onCreate uses for the analytics screen
     * name, and "Title", which openFragment shows in the toolbar.
     */
    public static Intent createIntent(Context context, Channel channel) {
        Intent intent = new Intent(context, BroadcastListGuideActivity.class);
        intent.putExtra("FilterId", channel.getId());
        intent.putExtra("ChannelName", channel.getName());
        intent.putExtra("Title", channel.getName());
        return intent;
    }

    /**
     * Limits the picker to 10 days before and 28 days after the current moment in a fixed time
     * zone. The initially highlighted day comes from date.
     */
    private void showDatePicker() {
        Calendar now = Calendar.getInstance();
        now.setTimeZone(TimeZone.getTimeZone("Europe/Berlin"));

        Calendar minDate = (Calendar) now.clone();
        minDate.add(Calendar.DAY_OF_MONTH, -10);

        Calendar maxDate = (Calendar) now.clone();
        maxDate.add(Calendar.DAY_OF_MONTH, 28);


        // Samsung devices up to API 22 get a Holo themed picker
        Context context = this;
        if (Build.MANUFACTURER.equalsIgnoreCase("samsung") && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            context = new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog);
        }

        // Calendar.MONTH is zero-based, which is what DatePickerDialog expects, so the fields pass
        // through without conversion.
        DatePickerDialog dialog = new DatePickerDialog(
                context,
                this,
                date.get(Calendar.YEAR),
                date.get(Calendar.MONTH),
                date.get(Calendar.DAY_OF_MONTH));

        dialog.getDatePicker().setMinDate(minDate.getTimeInMillis());
        dialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
        dialog.show();

    }

    @Override
    public void openFragment(@Nullable Fragment fragment) {
        // Only a null fragment triggers toolbar setup. The title comes from the "Title" extra and
        // the subtitle from the currently selected date.
        if (fragment == null) {
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            ActionBar actionBar = getSupportActionBar();
            Objects.requireNonNull(actionBar).setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getIntent().getStringExtra("Title"));
            getSupportActionBar().setSubtitle(DateFormatter.toDisplayDate(date.getTime()));
        }
    }

    @Override
    public Call createPageCall(int page, int pageSize, String[] args) {
        // The request is built from filterId and the selected day in API format; page, pageSize
        // and args do not enter it.
        return ApiClient.getInstance(getBaseContext())
                .getRetrofit()
                .create(ChannelApi.class)
                .getChannelBroadcasts(filterId, DateFormatter.toApiDate(date.getTime()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broadcasts_list_guide);

        // Starts from the current time and shifts it by the stored offset. With an offset of 2 on
        // the 10th, the guide opens on the 12th.
        date = Calendar.getInstance();
        date.add(Calendar.DATE, DayOffsetPreferences.getInstance().getDayOffset());
        filterId = getIntent().getIntExtra("FilterId", -1);
        String channelName = getIntent().getStringExtra("ChannelName");
        Bundle bundle = new Bundle();
        // String concatenation turns a missing "ChannelName" extra into "Channel-null" rather than
        // failing.
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Channel-" + channelName);
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "BroadcastListGuideActivity");

        FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);

        // The channel id is passed as the assistant's uid in string form, tagged as CHANNEL.
        guideFragment = BroadcastDayFragment.newInstance(date, new CompactAssistant(
                -1, String.valueOf(filterId), CompactAssistant.Type.CHANNEL
        ));
        guideFragment.setRetainInstance(false);
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, guideFragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_broadcasts_list_guide, menu);
        return true;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // Only year, month and day change. The time of day from when date was created stays, so
        // the gap to now stays close to whole days.
        date.set(Calendar.YEAR, year);
        date.set(Calendar.MONTH, month);
        date.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        Calendar now = Calendar.getInstance();
        // Converts the choice back into an offset from today. Picking the day after tomorrow gives
        // about 2.0, rounded to 2, so the next onCreate opens two days ahead. Picking yesterday
        // gives -1.
        int dayOffset = (int) Math.round(DateFormatter.daysBetween(now.getTime(), date.getTime(), TimeUnit.DAYS));
        DayOffsetPreferences.getInstance().setDayOffset(dayOffset);

        ActionBar actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar).setSubtitle(DateFormatter.toDisplayDate(date.getTime()));
        // The fragment receives the same Calendar instance that was just modified.
        guideFragment.setDate(date);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        // Home acts as back and the date item opens the picker. Any other item goes to the
        // superclass, and its answer is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.action_select_date:
                showDatePicker();
                break;

            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
