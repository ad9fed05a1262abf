/*
 * Shows a broadcast list for a simple list type; the only type is text search, fetched by an id
 * passed in the intent. onCreate reads the title, type and id, sets up the toolbar and attaches a
 * retained list fragment. createPageCall returns the search call for SEARCH_TEXT.
 */
package com.lormelor.android.ui;

import app.api.ApiClient;
import app.api.SearchTextApi;
import app.ui.CastAwareActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.lormelor.android.R;

import java.util.Objects;

import retrofit2.Call;

public class BroadcastsListSimpleActivity extends CastAwareActivity implements BaseBroadcastListFragment.PageCallProvider {
    private SimpleListType listType;
    /**
     * Search id from the "Id" extra, or -1 when it is missing.
     */
    private int id;

    public static Intent createIntent(Context context, String title, SimpleListType listType, int id) {
        Intent intent = new Intent(context, BroadcastsListSimpleActivity.class);
        intent.putExtra("Title", title);
        intent.putExtra("Type", listType);
        intent.putExtra("Id", id);
        return intent;
    }

    @Override
    public Call createPageCall(int page, int pageSize, String[] args) {
        // Paging arguments do not enter the request. Only SEARCH_TEXT produces a call; for any
        // other value the method returns null.
        switch (listType) {
            case SEARCH_TEXT:
                return ApiClient.getInstance(getBaseContext())
                        .getRetrofit()
                        .create(SearchTextApi.class)
                        .getSearchTextBroadcasts(id);
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broadcasts_list_guide);

        String title = getIntent().getStringExtra("Title");
        listType = (SimpleListType) getIntent().getSerializableExtra("Type");
        id = getIntent().getIntExtra("Id", -1);

        // The toolbar is set up directly in onCreate here rather than in an openFragment callback.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setTitle(title);

        Fragment fragment = RecordingListFragment.newInstance();
        // Retaining the instance keeps the same fragment object across configuration changes while
        // the activity is recreated.
        fragment.setRetainInstance(true);
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Chooses the request in createPageCall.
     */
    public enum SimpleListType {
        SEARCH_TEXT
    }
}
