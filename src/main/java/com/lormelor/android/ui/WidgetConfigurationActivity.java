/*
 * Configures a home-screen widget by letting the user pick a filter and a refresh interval.
 * onCreate binds the views, starts loading the filter list from the API into the filter spinner,
 * and fills the interval spinner from fixed periods. The state ViewFlipper and the filter
 * spinner's visibility show whether the load succeeded, and the retry button repeats it. Save
 * writes the chosen filter and period to Prefs, updates the widget and returns the widget id with
 * RESULT_OK.
 */
package com.lormelor.android.ui;

import app.api.ApiClient;
import app.api.FilterApi;
import app.core.Prefs;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;

import com.lormelor.android.R;
import com.lormelor.android.models.Filter;
import com.lormelor.android.services.WidgetProvider;

import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WidgetConfigurationActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Refresh periods in milliseconds. formatInterval divides by 3600000, so they are labelled as
     * 4, 8, 12 and 24 hours. Their order matches the interval spinner positions that saveWidget
     * reads back.
     */
    private static final int[] refreshIntervals = new int[] { 14400000, 28800000, 43200000, 86400000 };

    private View saveButton;
    private int widgetId;
    private ViewFlipper stateFlipper;
    private View retryButton;
    private Spinner intervalSpinner;
    private Spinner filterSpinner;
    private FilterArrayAdapter filterAdapter;
    private Call filtersCall;

    /**
     * Both views are built by the base adapter and then restyled as black, right-aligned text
     * holding the filter's name; a null item throws NullPointerException.
     */
    protected class FilterArrayAdapter extends ArrayAdapter {

        protected FilterArrayAdapter(Context context, int i, ArrayList<Filter> arrayList) {
            super(context, i, arrayList);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            TextView textView = (TextView) super.getView(position, convertView, parent);
            textView.setTextColor(Color.BLACK);
            textView.setGravity(Gravity.RIGHT);
            Filter item = (Filter) getItem(position);
            Objects.requireNonNull(item);
            textView.setText(item.getName());
            return textView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView = (TextView) super.getView(position, convertView, parent);
            textView.setTextColor(Color.BLACK);
            textView.setGravity(Gravity.RIGHT);
            Filter item = (Filter) getItem(position);
            Objects.requireNonNull(item);
            textView.setText(item.getName());
            return textView;
        }
    }

    private ArrayList<String> buildIntervalLabels(int[] intervals) {
        ArrayList<String> array = new ArrayList<>();
        for (int item: intervals) {
            array.add(formatInterval(item));
        }
        return array;
    }

    /**
     * The call is kept so onDestroy can cancel it; each retry calls this again and replaces the
     * field.
     */
    private void loadFilters() {
        filtersCall = ApiClient.getInstance(this).getRetrofit().create(FilterApi.class).getFilters();
        filtersCall.enqueue(new Callback() {
            public void onFailure(Call call, Throwable th) {
                // A canceled request leaves the screen unchanged instead of showing the error
                // state.
                if (filtersCall.isCanceled()) {
                    return;
                }
                th.printStackTrace();
                stateFlipper.setDisplayedChild(2);
                filterSpinner.setVisibility(View.GONE);
            }

            public void onResponse(Call call, Response response) {
                // Cleared on every reply, so a retry does not duplicate filters and an error reply
                // leaves the list empty.
                filterAdapter.clear();
                if (response.isSuccessful()) {
                    filterAdapter.addAll(((Filter.Collection) response.body()).getFilters());
                    stateFlipper.setDisplayedChild(1);
                    filterSpinner.setVisibility(View.VISIBLE);
                } else {
                    stateFlipper.setDisplayedChild(2);
                    filterSpinner.setVisibility(View.GONE);
                }
            }
        });
    }

    private void setupIntervalSpinner() {
        ArrayAdapter intervalAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, buildIntervalLabels(refreshIntervals));
        intervalSpinner.setAdapter(intervalAdapter);
        // The stored period is turned into the same label text and its position is looked up; for
        // example, 28800000 ms becomes the 8-hour label at position 1.
        intervalSpinner.setSelection(intervalAdapter.getPosition(formatInterval(Prefs.getWidgetPeriod(this))));
    }

    private String formatInterval(int millis) {
        // Integer division drops partial hours, so 5400000 ms would show as 1 hour.
        return String.format(getString(R.string.widget_hour_format), Integer.valueOf(millis / 3600000));
    }

    private void saveWidget() {
        // With no filter to show there is nothing to save.
        if (filterSpinner.getSelectedItem() == null) {
            return;
        }
        WidgetProvider.updateWidget(AppWidgetManager.getInstance(this), this, widgetId);
        Prefs.setWidgetTitle(this, widgetId, ((Filter) filterSpinner.getSelectedItem()).getUid());
        // The spinner position indexes refreshIntervals directly, because the labels were built
        // from that array in the same order.
        Prefs.setWidgetPeriod(this, refreshIntervals[intervalSpinner.getSelectedItemPosition()]);
        Intent intent = new Intent();
        // "appWidgetId" is the key named by AppWidgetManager.EXTRA_APPWIDGET_ID, and the widget
        // host expects RESULT_OK with that id to accept the configuration.
        intent.putExtra("appWidgetId", widgetId);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.retry) {
            loadFilters();
        } else if (id == R.id.save) {
            saveWidget();
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_widget_configuration);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // widgetId stays 0 when the launch intent carries no extras or no id.
            widgetId = extras.getInt("appWidgetId", 0);
        }
        saveButton = findViewById(R.id.save);
        saveButton.setOnClickListener(this);
        stateFlipper = findViewById(R.id.widget_state_flipper);
        retryButton = findViewById(R.id.retry);
        retryButton.setOnClickListener(this);
        intervalSpinner = findViewById(R.id.interval);
        filterSpinner = findViewById(R.id.filter);
        // The adapter must exist before loadFilters runs, because its callbacks fill it.
        filterAdapter = new FilterArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, new ArrayList());
        filterSpinner.setAdapter(filterAdapter);
        loadFilters();
        setupIntervalSpinner();
    }

    protected void onDestroy() {
        super.onDestroy();
        if (filtersCall != null) {
            filtersCall.cancel();
        }
    }
}
