/*
 * Shows a grid of broadcasts in a RecordingListFragment and supplies the network call for each
 * page the fragment requests. createIntent packs title, list type and id into extras, and onCreate
 * reads them back, so type and broadcastId are set before the fragment calls createPageCall. The
 * toolbar has an up button and a Cast route button.
 */
package com.lormelor.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.lormelor.android.App;
import com.lormelor.android.R;
import app.api.ApiClient;
import app.api.SearchTextApi;
import app.ui.CastAwareActivity;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.lormelor.android.ui.BroadcastsListSimpleActivity.SimpleListType;
import com.lormelor.android.models.Broadcast;

import retrofit2.Call;

/**
 * Activity to display a grid containing only broadcasts.
 */
public class BroadcastsGridSimpleActivity extends CastAwareActivity implements BaseBroadcastListFragment.PageCallProvider {

    private App app;
    private SimpleListType type;
    /**
     * Id passed in the intent; -1 when the extra is missing.
     */
    private int broadcastId;

    /**
     * Creates an intent with a given title, grid type and item id.
     */
    public static Intent createIntent(Context context, String title, SimpleListType type, int id) {
        Intent intent = new Intent(context, BroadcastsGridSimpleActivity.class);
        intent.putExtra("Title", title);
        intent.putExtra("Type", type);
        intent.putExtra("Id", id);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broadcasts_grid_simple);

        app = (App) getApplication();

        String title = getIntent().getStringExtra("Title");
        // The enum travels as a Serializable extra; the intent must carry it, because a null type
        // makes the switch in createPageCall throw NullPointerException.
        type = (SimpleListType) getIntent().getSerializableExtra("Type");
        broadcastId = getIntent().getIntExtra("Id", -1);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(title);

        RecordingListFragment fragment = RecordingListFragment.newInstance();
        // The retained fragment instance survives configuration changes of the activity.
        fragment.setRetainInstance(true);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .commit();
    }

    @Override
    public Call<Broadcast.Collection> createPageCall(int page, int perPage, String[] extras) {
        Call<Broadcast.Collection> call = null;
        switch (type) {
            case SEARCH_TEXT:
                call = ApiClient.getInstance(app).getRetrofit().create(SearchTextApi.class).getSearchTextBroadcasts(broadcastId);
                break;
        }
        return call;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.broadcast_grid, menu);
        // Attaches the Cast button to the media route menu item so casting can start from this
        // screen.
        CastButtonFactory.setUpMediaRouteButton(this, menu, R.id.media_route_menu_item);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // The toolbar up arrow acts like the back button.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
