/*
 * Shows a paged list of broadcasts for a filter, series, genre or recording compilation. Which one
 * is chosen by the list type and assistant passed in the intent. onCreate reads both extras,
 * builds the list fragment for the assistant and logs an analytics screen view. createPageCall
 * turns each page request into a call on the API that matches the list type, always keyed by the
 * assistant's uid. The toolbar is set up when openFragment receives null.
 */
package com.lormelor.android.ui;

import app.api.ApiClient;
import app.api.FilterApi;
import app.api.GenreApi;
import app.api.RecordingCompilationApi;
import app.api.SeriesApi;
import app.ui.CastAwareActivity;

import adapters.FragmentCallback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lormelor.android.App;
import com.lormelor.android.R;
import com.lormelor.android.models.Broadcast;
import com.lormelor.android.models.CompactAssistant;

import java.util.Objects;

import retrofit2.Call;

public class BroadcastsListHeaderActivity extends CastAwareActivity implements BaseBroadcastListFragment.PageCallProvider, FragmentCallback {
    /**
     * Application object, used as the context for ApiClient in createPageCall.
     */
    private App app;
    private HeaderListType listType;
    private CompactAssistant assistant;

    RecordingListFragment listFragment;
    /**
     * Helper method to derive the screen name from the activity configuration.
     */
    private void logScreenView() {
        // Nothing is logged when the "Type" extra was absent.
        if (listType == null)
            return;

        String title = getIntent().getStringExtra("Title");
        String screenName;

        // The prefix depends on the type. For example, GENRE with the title "Drama" gives
        // "Genre-Drama". The default branch throws for any constant that has no case here.
        switch (listType) {
            case FILTER:
                screenName= "Filter-" + title;
                break;
            case GENRE:
                screenName= "Genre-" + title;
                break;
            case SERIES:
                screenName= "Series-" + title;
                break;
            case RECORDING_COMPILATION:
                screenName= "Recording Compilation-" + title;
                break;
            default:
                throw new IncompatibleClassChangeError();
        }

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "BroadcastsListHeaderActivity");

        FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);

    }

    /**
     * The list type and assistant travel as Serializable extras and are cast back in onCreate.
     */
    public static Intent createIntent(Context context, String title, HeaderListType listType, CompactAssistant assistant) {
        Intent intent = new Intent(context, BroadcastsListHeaderActivity.class);
        intent.putExtra("Title", title);
        intent.putExtra("Type", listType);
        intent.putExtra("Assistant", assistant);
        return intent;
    }

    @Override
    public void openFragment(@Nullable Fragment fragment) {
        // Only a null fragment triggers toolbar setup, with the title taken from the "Title"
        // extra.
        if (fragment == null) {
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getIntent().getStringExtra("Title"));
        }
    }

    @Override
    public Call createPageCall(int page, int pageSize, String[] args) {
        // Each list type goes to its own API with the assistant's uid plus the requested page and
        // pageSize.
        Call<Broadcast.Collection> call = null;
        switch (listType) {
            case FILTER:
                call = ApiClient.getInstance(app)
                        .getRetrofit()
                        .create(FilterApi.class)
                        .getPagedFilterBroadcasts(assistant.getUid(), page, pageSize);
                break;
            case SERIES:
                call = ApiClient.getInstance(app)
                        .getRetrofit()
                        .create(SeriesApi.class)
                        .getSeriesBroadcasts(assistant.getUid(), page, pageSize);
                break;
            case GENRE:
                call = ApiClient.getInstance(app)
                        .getRetrofit()
                        .create(GenreApi.class)
                        .getGenreBroadcasts(assistant.getUid(), page, pageSize);
                break;
            case RECORDING_COMPILATION:
                call = ApiClient.getInstance(app)
                        .getRetrofit()
                        .create(RecordingCompilationApi.class)
                        .getCompilationBroadcasts(assistant.getUid(), page, pageSize);
                break;
        }

        return call;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broadcasts_list_guide);

        app = (App) getApplication();
        // Both extras must be read before the fragment is created and before logScreenView runs,
        // which depends on listType.
        listType = (HeaderListType) getIntent().getSerializableExtra("Type");
        assistant = (CompactAssistant) getIntent().getSerializableExtra("Assistant");

        // The fragment is built from the same assistant whose uid keys the page calls.
        listFragment = RecordingListFragment.newInstanceForAssistant(assistant);
        listFragment.setRetainInstance(false);

        logScreenView();

        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, listFragment).commit();
    }

    /**
     * Selects which API createPageCall uses and which prefix the analytics screen name gets.
     */
    public enum HeaderListType {
        FILTER, SERIES, RECORDING_COMPILATION, GENRE
    }
}
