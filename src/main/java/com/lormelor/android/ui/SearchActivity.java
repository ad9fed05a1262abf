/*
 * Runs a search screen that works in two modes: free search, when the intent has no "CollectionId"
 * extra, and collection search, when it does. One RecyclerView switches between two adapters.
 * browseAdapter shows popular searches or typed suggestions grouped by category, while
 * searchAdapter shows full broadcast results with a loading footer. Typing switches to the browse
 * list and calls refreshSearch, which loads collection results, popular searches or suggestions.
 * Submitting, or tapping a person suggestion, switches to searchAdapter and runs fetchSearch. The
 * same screen toggles recordings through RecordingCache and saves the current search as an
 * assistant through RecordingAssistantCache, and it listens on the bus between onResume and
 * onPause to keep rows and the save menu title current.
 */
package com.lormelor.android.ui;

import app.api.ApiClient;
import com.squareup.otto.Subscribe;
import app.api.RecordingApi;
import app.api.RecordingAssistantApi;
import app.api.SearchApi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.BroadcastRecordingAdapter;
import adapters.ItemClickListener;
import app.ui.CastAwareActivity;
import app.cache.RecordingAssistantCache;
import app.cache.RecordingCache;
import callbacks.NoOpCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lormelor.android.App;
import com.lormelor.android.R;
import com.lormelor.android.models.Broadcast;
import com.lormelor.android.models.Channel;
import com.lormelor.android.models.CompactAssistant;
import com.lormelor.android.models.CompactRecording;
import com.lormelor.android.models.Genre;
import com.lormelor.android.models.Person;
import com.lormelor.android.models.Recording;
import com.lormelor.android.models.Search;
import com.lormelor.android.models.SearchPopular;
import com.lormelor.android.models.SearchResult;
import com.lormelor.android.models.Series;
import app.core.BusProvider;
import app.core.Prefs;
import app.events.RecordingsChangeEvent;
import viewholders.BroadcastHolder;
import viewholders.CategoryHolder;
import viewholders.ResultItemHolder;
import util.ApiErrorHandler;
import app.core.ReminderScheduler;

import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchActivity extends CastAwareActivity implements ItemClickListener, View.OnClickListener {

    /**
     * The code picks child 0 only in collection mode when the input is empty, child 2 when the
     * shown list has no items, and child 1 otherwise.
     */
    private ViewFlipper viewFlipper;
    private EditText searchInput;
    private RecyclerView resultsView;
    private ImageButton clearButton;
    /**
     * Holds prebuilt ViewHolders, category headers and result rows, in display order.
     * rebuildDisplayItems fills it and DisplayAdapter copies their text, type and item into
     * recycled holders.
     */
    private ArrayList displayItems = new ArrayList();
    /**
     * Stays null until onCreateOptionsMenu runs, and updateSaveMenuItem does nothing while it is
     * null.
     */
    private Menu optionsMenu;

    /**
     * Holds the broadcast whose record action was tapped last, so onRecordingsChange can redraw
     * just that row.
     */
    private Broadcast selectedBroadcast;

    private App app;

    /**
     * pendingCall is shared by recording deletion and assistant deletion, so only the latest of
     * those two requests can be cancelled in onDestroy.
     */
    protected Call recordCall;
    protected Call pendingCall;
    /**
     * Each of these holds the newest request of its kind. fetchSearch, fetchSuggestions and
     * loadCollectionResults cancel the old one before they replace it. A cancelled call reaches
     * onFailure with isCanceled true, and every callback returns early in that case.
     */
    private Call assistantQueryCall;
    private Call popularCall;
    private Call suggestCall;
    private Call searchCall;
    private Call collectionAllCall;
    private Call collectionCall;

    private BroadcastRecordingAdapter searchAdapter;

    private RecyclerView.Adapter browseAdapter;

    /**
     * Boxed so that null can mean free search mode. Any non-null value switches refreshSearch to
     * loadCollectionResults, and -1 selects a search over all broadcasts instead of one
     * collection.
     */
    private Integer collectionId;
    /**
     * Stays null when the screen was opened through createCollectionIntent, and it is passed to
     * searchRecordings unchanged.
     */
    private String[] statusFilter;

    private SearchApi searchApi;

    /**
     * Taken from the latest search or suggestion response. trackingId is sent with
     * updateSearchTracking when a suggestion is tapped, and uid is the key used to look up a saved
     * assistant in RecordingAssistantCache.
     */
    private Search search;
    private int trackingId;
    private String uid;
    /**
     * rebuildDisplayItems empties and refills these five lists from searchResults on every pass.
     */
    private ArrayList persons = new ArrayList();
    private ArrayList series = new ArrayList();
    private ArrayList channels = new ArrayList();
    private ArrayList genres = new ArrayList();
    private ArrayList broadcasts = new ArrayList();
    /**
     * Replaced by the list from each popular response and cleared after one rebuild, so popular
     * entries appear only in the rebuild that follows their own response.
     */
    private ArrayList popularSearches = new ArrayList();
    private ArrayList searchResults = new ArrayList();

    /**
     * Handles both collection requests. The loading footer is removed before the success check, so
     * it also goes away when the server returns an error.
     */
    private class CollectionCallback implements Callback {

        @Override
        public void onFailure(Call call, Throwable throwable) {
            if (call.isCanceled()) return;
            throwable.printStackTrace();
            ApiErrorHandler.handleFailure(getApplicationContext());
        }

        @Override
        public void onResponse(Call call, Response response) {
            searchAdapter.removeLoadingFooter();

            if (response.isSuccessful()) {
                Broadcast.Collection body = (Broadcast.Collection) response.body();

                // New broadcasts are appended, so the list is expected to have been cleared
                // beforehand, as refreshSearch does.
                searchAdapter.addItems(body.getBroadcasts());
                // An empty input selects child 0 even when items came back; otherwise the flipper
                // reflects whether the adapter holds any items.
                if (searchInput.getText().toString().isEmpty()) {
                    viewFlipper.setDisplayedChild(0);
                } else if (searchAdapter.getItems().isEmpty()) {
                    viewFlipper.setDisplayedChild(2);
                } else {
                    viewFlipper.setDisplayedChild(1);
                }
            } else {
                ApiErrorHandler.handleErrorResponse(getApplicationContext(), response);
            }
        }
    }

    /**
     * Carries no extras, so onCreate starts free search mode and loads popular searches at once.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, SearchActivity.class);
    }

    /**
     * Sets only the collection id. The status filter stays null, and popular searches are not
     * loaded.
     */
    public static Intent createCollectionIntent(Context context, int id) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("CollectionId", id);

        return intent;
    }

    public static Intent createStatusIntent(Context context, int id, String[] statusFilter) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("CollectionId", id);
        intent.putExtra("Status", statusFilter);

        return intent;
    }

    /**
     * Hides the keyboard and consumes the action when the IME search action or an Enter key
     * arrives. The null check covers IME actions, which can arrive without a KeyEvent. In
     * collection mode nothing more happens, because typing has already loaded collection results
     * through refreshSearch.
     */
    private boolean onSearchEditorAction(TextView textView, int id, KeyEvent keyEvent) {
        if (id == EditorInfo.IME_ACTION_SEARCH || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(searchInput.getWindowToken(),
                        InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
            }

            if (collectionId == null) {
                // Re-creating the menu resets the save item to its menu-resource state until
                // updateSaveMenuItem runs after the response.
                invalidateOptionsMenu();
                resultsView.setAdapter(searchAdapter);
                // The list is cleared and given a loading footer before the request, and
                // fetchSearch's callback removes the footer and appends results.
                searchAdapter.clearItems();
                searchAdapter.addLoadingFooter();
                fetchSearch();
            }

            return true;
        }

        return false;
    }

    /**
     * Needs collectionId to be non-null, since it is unboxed for the -1 comparison. With -1 the
     * text goes to searchBroadcasts; otherwise it goes to searchRecordings with the status filter
     * and id, so id 5 and text "news" call searchRecordings("news", statusFilter, 5). Each branch
     * cancels only its own earlier call before issuing the new one.
     */
    public void loadCollectionResults() {
        resultsView.setAdapter(searchAdapter);

        RecordingApi api = ApiClient.getInstance(this).getRetrofit().create(RecordingApi.class);

        if (collectionId == -1) {
            Call call = collectionAllCall;

            if (call != null) {
                call.cancel();
            }

            collectionAllCall = api.searchBroadcasts(searchInput.getText().toString());
            collectionAllCall.enqueue(new CollectionCallback());
        } else {
            Call call = collectionCall;

            if (call != null) {
                call.cancel();
            }

            collectionCall = api.searchRecordings(searchInput.getText().toString(), statusFilter, collectionId);
            collectionCall.enqueue(new CollectionCallback());
        }
    }

    /**
     * Called by searchAdapter for row clicks. A click on the R.id.action view toggles recording of
     * that broadcast and requires a login; any other click opens the broadcast's detail screen.
     */
    @Override // adapters.ItemClickListener
    public void onItemClick(View view, Object item) {
        if (view.getId() == R.id.action) {
            if (!Prefs.isLoggedIn(this)) {
                startActivity(LoginActivity.newIntent(this));
                return;
            }

            final Broadcast broadcast = (Broadcast) item;
            selectedBroadcast = broadcast;

            RecordingApi api = ApiClient.getInstance(this).getRetrofit().create(RecordingApi.class);

            // Whether the broadcast is already recorded is decided by RecordingCache alone. A
            // non-negative index means it is cached, so the tap deletes the recording, and
            // otherwise the tap creates one.
            if (RecordingCache.getInstance(this).indexOfId(broadcast.getId()) >= 0) {
                pendingCall = api.deleteRecording(broadcast.getId());
                pendingCall.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, Throwable throwable) {
                        if (call.isCanceled()) return;
                        throwable.printStackTrace();
                        ApiErrorHandler.handleFailure(getApplicationContext());
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        if (response.isSuccessful()) {
                            // On success the cache is updated by broadcast id, with no refetch
                            // from the server.
                            RecordingCache.getInstance(SearchActivity.this).removeRecording(broadcast.getId());
                        } else {
                            ApiErrorHandler.handleErrorResponse(getApplicationContext(), response);
                        }
                    }
                });
            } else {
                recordCall = api.createBroadcastRecording(broadcast.getId());
                recordCall.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, Throwable throwable) {
                        if (call.isCanceled()) return;
                        throwable.printStackTrace();
                        ApiErrorHandler.handleFailure(getApplicationContext());
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        if (response.isSuccessful()) {
                            // The reminder is for the broadcast this response records.
                            ReminderScheduler.scheduleReminder(SearchActivity.this, getSupportFragmentManager(), broadcast.getStartsAt());
                            // Only id, status and viewableTo of the returned recording are kept in
                            // the cache, as a CompactRecording.
                            Recording recording = ((Recording.Root) response.body()).getRecording();
                            RecordingCache.getInstance(SearchActivity.this).updateRecording(new CompactRecording(recording.getId(), recording.getStatus(), recording.getViewableTo()));
                        } else {
                            ApiErrorHandler.handleErrorResponse(getApplicationContext(), response);
                        }
                    }
                });
            }
        } else {
            startActivity(BroadcastDetailActivity.createIntent(this, ((Broadcast) item).getId()));
        }
    }

    /**
     * Only the clear button is handled. With text present it clears the input, shows the browse
     * list again and brings the keyboard back; with an empty input the same button closes the
     * screen.
     */
    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (view.getId() == R.id.search_clear_button) {
            if (!searchInput.getText().toString().isEmpty()) {
                resultsView.setAdapter(browseAdapter);
                // setText also fires the TextWatcher below, which switches adapters and refreshes
                // as well.
                searchInput.setText("");

                refreshSearch();

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT);
                    return;
                }
                return;
            }
            finish();
        }
    }

    /**
     * Wires the views, chooses the mode from the intent extras and installs browseAdapter with its
     * text and editor listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        viewFlipper = findViewById(R.id.view_search);
        app = (App) getApplication();
        searchAdapter = new BroadcastRecordingAdapter();
        searchAdapter.setListener(this);

        searchInput = findViewById(R.id.search_input);
        resultsView = findViewById(R.id.search_results_view);
        clearButton = findViewById(R.id.search_clear_button);

        // Sets the button's starting icon from the current text, and afterTextChanged keeps it in
        // step afterwards.
        if (searchInput.getText().toString().isEmpty()) {
            clearButton.setImageResource(R.drawable.ic_action_search);
        } else {
            clearButton.setImageResource(R.drawable.ic_action_clear);
        }

        clearButton.setOnClickListener(this);

        // Must be created before loadPopular, which returns at once while searchApi is null.
        searchApi = ApiClient.getInstance(this).getRetrofit().create(SearchApi.class);

        // getIntExtra defaults to 0 here, but the branch is only taken when the extra exists.
        if (getIntent().hasExtra("CollectionId")) {
            collectionId = getIntent().getIntExtra("CollectionId", 0);
            statusFilter = getIntent().getStringArrayExtra("Status");
        } else {
            // The popular response arrives after onCreate returns, by which time browseAdapter has
            // been installed below, so the adapter check in rebuildDisplayItems passes.
            loadPopular();
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        resultsView.setLayoutManager(layoutManager);

        // Logs a screen_view analytics event with a fixed screen name and class.
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", "Suche");
        bundle.putString("screen_class", "SearchActivity");
        FirebaseAnalytics.getInstance(this).logEvent("screen_view", bundle);

        browseAdapter = new DisplayAdapter();
        resultsView.setAdapter(browseAdapter);

        // Every text change shows the browse list again and reloads what fits the new text, so the
        // full results list is left as soon as the user edits the query.
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                invalidateOptionsMenu();
                resultsView.setAdapter(browseAdapter);

                if (!searchInput.getText().toString().isEmpty()) {
                    clearButton.setImageResource(R.drawable.ic_action_clear);
                } else {
                    clearButton.setImageResource(R.drawable.ic_action_search);
                }
                refreshSearch();
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Runs before afterTextChanged, so the footer is added before refreshSearch clears
                // searchAdapter.
                searchAdapter.addLoadingFooter();
            }
        });
        searchInput.setOnEditorActionListener(this::onSearchEditorAction);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        optionsMenu = menu;
        getMenuInflater().inflate(R.menu.menu_search_activity, menu);
        return true;
    }

    /**
     * Cancels every outstanding request so that their callbacks take the isCanceled branch and
     * return early.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (pendingCall != null) {
            pendingCall.cancel();
        }

        if (recordCall != null) {
            recordCall.cancel();
        }

        if (assistantQueryCall != null) {
            assistantQueryCall.cancel();
        }

        if (popularCall != null) {
            popularCall.cancel();
        }

        if (suggestCall != null) {
            suggestCall.cancel();
        }

        if (searchCall != null) {
            searchCall.cancel();
        }

        if (collectionAllCall != null) {
            collectionAllCall.cancel();
        }

        if (collectionCall != null) {
            collectionCall.cancel();
        }

        app = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The save action toggles the current search as a recording assistant through saveSearch.
        if (menuItem.getItemId() == R.id.action_save) {
            saveSearch();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so bus events only reach this screen while it
        // is in the foreground.
        BusProvider.unregister(this);
    }

    /**
     * A non-null uid means a search or suggestion response has arrived, so the save title can be
     * recomputed. The loop finds the selected broadcast's row by id and redraws it, and then the
     * whole list is notified anyway.
     */
    @Subscribe
    public void onRecordingsChange(RecordingsChangeEvent event) {
        if (uid != null) {
            updateSaveMenuItem();
        }

        if (uid != null && selectedBroadcast != null) {
            int i = 0;
            while (true) {
                if (i >= searchAdapter.getItems().size()) {
                    break;
                } else if (((Broadcast) searchAdapter.getItems().get(i)).getId() == selectedBroadcast.getId()) {
                    searchAdapter.notifyItemChanged(i);
                    break;
                } else {
                    i++;
                }
            }
        }

        searchAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        BusProvider.register(this);
    }

    /**
     * Requests page 1 with up to 100 broadcasts for the current text, after cancelling any earlier
     * full search.
     */
    public void fetchSearch() {
        Call call = searchCall;
        if (call != null) {
            call.cancel();
        }

        searchCall = searchApi.searchBroadcasts(searchInput.getText().toString(), 1, 100);
        searchCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable throwable) {
                if (call.isCanceled()) return;
                throwable.printStackTrace();
                ApiErrorHandler.handleFailure(getApplicationContext());
            }

            @Override
            public void onResponse(Call call, Response response) {
                searchAdapter.removeLoadingFooter();
                if (response.isSuccessful()) {
                    // Keeps the whole search object and copies its trackingId and uid for
                    // suggestion tracking and the save toggle.
                    search = ((Search.Root) response.body()).getSearch();
                    trackingId = search.getTrackingId();
                    uid = search.getUid();
                    searchAdapter.addItems(search.getBroadcasts());

                    if (searchAdapter.getItems().isEmpty()) {
                        viewFlipper.setDisplayedChild(2);
                    } else {
                        viewFlipper.setDisplayedChild(1);
                    }

                    updateSaveMenuItem();
                } else {
                    ApiErrorHandler.handleErrorResponse(getApplicationContext(), response);
                }
            }
        });
    }

    /**
     * Rebuilds the grouped browse list from popularSearches and searchResults.
     */
    public void rebuildDisplayItems() {
        // Returns when the full results list is showing, so a late suggestion or popular response
        // cannot redraw the browse list behind it.
        if (!Objects.equals(resultsView.getAdapter(), browseAdapter)) {
            return;
        }

        displayItems.clear();
        persons.clear();
        series.clear();
        broadcasts.clear();
        channels.clear();
        genres.clear();

        if (searchResults != null) {
            // Every id is parsed with Integer.parseInt, so a non-numeric id throws
            // NumberFormatException and aborts the rebuild.
            for (SearchResult result : (ArrayList<SearchResult>) searchResults) {
                // Results of an unknown type match no case and are skipped.
                switch (result.getType()) {
                    case "broadcast":
                        broadcasts.add(new Broadcast(Integer.parseInt(result.getId())).withTitle(result.getTitle()).withSubtitle(result.getPayload().getSubtitle()));
                        break;
                    case "channel":
                        channels.add(new Channel(Integer.parseInt(result.getId())).withName(result.getTitle()));
                        break;
                    case "genre":
                        genres.add(new Genre(Integer.parseInt(result.getId())).withName(result.getTitle()));
                        break;
                    case "person":
                        persons.add(new Person(Integer.parseInt(result.getId())).withName(result.getTitle()));
                        break;
                    case "series":
                        series.add(new Series(Integer.parseInt(result.getId())).withTitle(result.getTitle()));
                        break;
                }
            }
        }

        // Popular entries come first, followed by persons, channels, genres, series and
        // broadcasts. A header is added only when its list is not empty, so one person and one
        // broadcast give four rows: header, person, header, broadcast.
        if (!popularSearches.isEmpty()) {
            displayItems.add(createCategoryViewHolder("popular"));
        }
        for (Object entry : popularSearches) {
            String text = (String) entry;
            // The popular text serves as both the item and the title, so tapping it can put the
            // same text back into the input.
            displayItems.add(createItem(text, "popular", text));
        }
        // Cleared after use, so a rebuild caused by suggestions shows no popular entries.
        popularSearches.clear();

        if (!persons.isEmpty()) {
            displayItems.add(createCategoryViewHolder("person"));
        }
        for (Object entry : persons) {
            Person person = (Person) entry;
            displayItems.add(createItem(person, "person", person.getName()));
        }

        if (!channels.isEmpty()) {
            displayItems.add(createCategoryViewHolder("channel"));
        }
        for (Object entry : channels) {
            Channel channel = (Channel) entry;
            displayItems.add(createItem(channel, "channel", channel.getName()));
        }

        if (!genres.isEmpty()) {
            displayItems.add(createCategoryViewHolder("genre"));
        }
        for (Object entry : genres) {
            Genre genre = (Genre) entry;
            displayItems.add(createItem(genre, "genre", genre.getName()));
        }

        if (!series.isEmpty()) {
            displayItems.add(createCategoryViewHolder("series"));
        }
        for (Object entry : series) {
            Series series = (Series) entry;
            displayItems.add(createItem(series, "series", series.getTitle()));
        }

        if (!broadcasts.isEmpty()) {
            displayItems.add(createCategoryViewHolder("broadcast"));
        }
        for (Object entry : broadcasts) {
            Broadcast broadcast = (Broadcast) entry;
            ResultItemHolder item = createItem(broadcast, "broadcast", broadcast.getTitle());

            if (broadcast.getSubtitle() != null) {
                // The spans start at index 2, so the comma and space keep the title style. A
                // subtitle of "Teil 2" gives ", Teil 2" with length 8, and characters 2 to 8 turn
                // gray at 90 percent size.
                SpannableString spannableString = new SpannableString(", " + broadcast.getSubtitle());
                spannableString.setSpan(new ForegroundColorSpan(Color.GRAY), 2, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new RelativeSizeSpan(0.9f), 2, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                item.getTitleView().append(spannableString);
            }

            displayItems.add(item);
        }

        // Chooses between child 2 and child 1 from whether any header or row was built.
        if (displayItems.size() == 0) {
            viewFlipper.setDisplayedChild(2);
        } else {
            viewFlipper.setDisplayedChild(1);
        }

        browseAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the popular searches. searchResults is cleared before the rebuild so no old
     * suggestions are mixed in. Failures are only printed, with no error dialog.
     */
    public void loadPopular() {
        if (searchApi == null) return;

        resultsView.setAdapter(browseAdapter);

        popularCall = searchApi.getPopularSearches();
        popularCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable throwable) {
                if (call.isCanceled()) return;
                throwable.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    searchResults.clear();
                    popularSearches = ((SearchPopular) response.body()).getPopular();
                    rebuildDisplayItems();
                }
            }
        });
    }

    /**
     * Fetches grouped suggestions for the current text. Cancelling the previous request means only
     * the newest text's response reaches rebuildDisplayItems.
     */
    public void fetchSuggestions() {
        Call call = suggestCall;

        if (call != null) {
            call.cancel();
        }

        suggestCall = searchApi.search(searchInput.getText().toString());
        suggestCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable throwable) {
                if (call.isCanceled()) return;
                throwable.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    Search search = ((Search.Root) response.body()).getSearch();
                    // Stores the results and the tracking data, and the save title is refreshed
                    // before the list is rebuilt.
                    searchResults = search.getResults();
                    trackingId = search.getTrackingId();
                    uid = search.getUid();
                    updateSaveMenuItem();
                    rebuildDisplayItems();
                }
            }
        });
    }

    /**
     * Toggles an assistant for the current search and requires a login. If uid is found in
     * RecordingAssistantCache, that assistant is deleted by its id; otherwise one is created from
     * the input text.
     */
    private void saveSearch() {
        if (!Prefs.isLoggedIn(this)) {
            startActivity(LoginActivity.newIntent(this));
            return;
        }

        final RecordingAssistantApi api = ApiClient.getInstance(this).getRetrofit().create(RecordingAssistantApi.class);

        int idx = -1;
        if (uid != null) {
            idx = RecordingAssistantCache.getInstance(this).indexOfUid(uid);
        }

        if (idx >= 0) {
            final CompactAssistant deleted = (CompactAssistant) RecordingAssistantCache.getInstance(this).getAssistants().get(idx);
            pendingCall = api.deleteAssistant(deleted.getId());
            pendingCall.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, Throwable throwable) {
                    if (call.isCanceled()) return;
                    throwable.printStackTrace();
                    ApiErrorHandler.handleFailure(getApplicationContext());
                }

                @Override
                public void onResponse(Call call, Response response) {
                    if (response.isSuccessful()) {
                        // After a deletion the recording cache is refreshed as well as the
                        // assistant cache, since recordings can change with the assistant.
                        RecordingAssistantCache.getInstance(SearchActivity.this).removeByUid(deleted.getUid());
                        RecordingCache.getInstance(SearchActivity.this).refresh();
                    } else {
                        ApiErrorHandler.handleErrorResponse(getApplicationContext(), response);
                        // On an error response the assistant cache is reloaded so it matches the
                        // server again.
                        RecordingAssistantCache.getInstance(SearchActivity.this).refresh();
                    }
                }
            });
        } else {
            assistantQueryCall = api.createAssistantBySearch(searchInput.getText().toString());
            assistantQueryCall.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, Throwable throwable) {
                    if (call.isCanceled()) return;
                    throwable.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) {
                    if (response.isSuccessful()) {
                        // A message from the server is shown in a dialog but does not stop the
                        // assistant from being stored.
                        if (((CompactAssistant.Root) response.body()).getMessage() != null) {
                            new AlertDialog.Builder(SearchActivity.this).setMessage(((CompactAssistant.Root) response.body()).getMessage())
                                    .setPositiveButton(android.R.string.ok, null).show();
                        }

                        // Taking the new assistant's uid means the next tap on save finds it in
                        // the cache and deletes it.
                        uid = ((CompactAssistant.Root) response.body()).getCompactAssistant().getUid();
                        RecordingAssistantCache.getInstance(SearchActivity.this).addAssistant(((CompactAssistant.Root) response.body()).getCompactAssistant());
                        RecordingCache.getInstance(SearchActivity.this).refresh();
                    } else {
                        ApiErrorHandler.handleErrorResponse(getApplicationContext(), response);
                        RecordingAssistantCache.getInstance(SearchActivity.this).refresh();
                    }
                }
            });
        }
    }

    /**
     * Makes the save item visible and titles it by whether uid is in RecordingAssistantCache,
     * choosing the remove title when it is found and the save title when it is not.
     */
    private void updateSaveMenuItem() {
        if (optionsMenu == null) return;

        MenuItem menuItem = optionsMenu.findItem(R.id.action_save);
        if (menuItem == null) {
            return;
        }

        boolean saved = true;

        menuItem.setVisible(true);
        if (RecordingAssistantCache.getInstance(this).indexOfUid(uid) < 0) {
            saved = false;
        }
        menuItem.setTitle(getString(saved ? R.string.removefromrecordings : R.string.savetorecordings));
    }

    /**
     * Collection mode comes first and ignores whether the text is empty; otherwise empty text
     * loads popular searches and any other text loads suggestions. searchAdapter is cleared in
     * every case.
     */
    private void refreshSearch() {
        searchAdapter.clearItems();

        if (collectionId != null) {
            loadCollectionResults();
        } else if (searchInput.getText().toString().isEmpty()) {
            loadPopular();
        } else {
            fetchSuggestions();
        }
    }

    /**
     * Maps the category name to a number, then the number to an icon and title from fixed resource
     * ids. "broadcast" keeps the starting 0, and an unknown name becomes -1, which is logged and
     * leaves the holder with its layout defaults.
     */
    public RecyclerView.ViewHolder createCategoryViewHolder(String category) {
        int type = 0;
        CategoryHolder holder = new CategoryHolder((LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_category, resultsView, false));

        switch (category) {
            case "broadcast":
                break;
            case "person":
                type = 1;
                break;
            case "series":
                type = 2;
                break;
            case "popular":
                type = 3;
                break;
            case "genre":
                type = 4;
                break;
            case "channel":
                type = 5;
                break;
            default:
                type = -1;
                break;
        }

        switch (type) {
            case 0:
                holder.getIconView().setImageDrawable(getResources().getDrawable(2131231327));
                holder.getTitleView().setText(getResources().getString(2131952274));
                break;
            case 1:
                holder.getIconView().setImageDrawable(getResources().getDrawable(2131231321));
                holder.getTitleView().setText(getResources().getString(2131952277));
                break;
            case 2:
                holder.getIconView().setImageDrawable(getResources().getDrawable(2131231365));
                holder.getTitleView().setText(getResources().getString(2131952279));
                break;
            case 3:
                holder.getIconView().setImageDrawable(getResources().getDrawable(2131231347));
                holder.getTitleView().setText(getResources().getString(2131952278));
                break;
            case 4:
                holder.getIconView().setImageDrawable(getResources().getDrawable(2131231114));
                holder.getTitleView().setText(getResources().getString(2131952276));
                break;
            case 5:
                holder.getIconView().setImageDrawable(getResources().getDrawable(2131231160));
                holder.getTitleView().setText(getResources().getString(2131952275));
                break;
            default:
                Log.e("Search", "Not handled type for making category view holder");
                break;
        }

        return holder;
    }

    public ResultItemHolder createPlaceholderItem() {
        // Gives a row holder with no item or type, which onCreateViewHolder hands out and
        // onBindViewHolder fills.
        return new ResultItemHolder((LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_search_result, resultsView, false), this);
    }

    /**
     * Inflates a result row with resultsView as the layout parent without attaching it, and sets
     * its item and title text. rebuildDisplayItems keeps these holders only as data sources.
     */
    public ResultItemHolder createItem(Object object, String type, String title) {
        ResultItemHolder holder = new ResultItemHolder((LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_search_result, resultsView, false), object, type, this);
        holder.setItem(object);
        holder.getTitleView().setText(title);
        return holder;
    }


    /**
     * Shows displayItems and sends each tap on a row to a handler chosen by the row's type string.
     */
    public class DisplayAdapter extends RecyclerView.Adapter {
        /**
         * Reports the choice, puts the name into the input and then shows full results for it.
         * Setting the text first fires the TextWatcher, which switches to browseAdapter. The later
         * switch to searchAdapter wins, so rebuildDisplayItems skips the suggestion response it
         * started.
         */
        private void selectPerson(ResultItemHolder holder, View view) {
            searchApi.updateSearchTracking(trackingId, holder.getType(), ((Person) holder.getItem()).getId()).enqueue(new NoOpCallback());
            searchInput.setText(holder.getTitleView().getText());
            searchInput.setSelection(searchInput.getText().length());

            invalidateOptionsMenu();

            resultsView.setAdapter(searchAdapter);
            searchAdapter.addLoadingFooter();

            fetchSearch();
        }

        /**
         * The input's TextWatcher already refreshes on setText, and the second refreshSearch
         * cancels that suggestion request and issues one for the same text. The selection then
         * moves the cursor to the end.
         */
        private void selectPopular(ResultItemHolder holder, View view) {
            searchInput.setText(holder.getTitleView().getText());

            refreshSearch();

            searchInput.setSelection(searchInput.getText().length());
        }

        private void openBroadcast(ResultItemHolder holder, View view) {
            Intent intent = BroadcastDetailActivity.createIntent(holder.getTitleView().getContext(), ((Broadcast) holder.getItem()).getId());
            // Tracking is sent as fire-and-forget with NoOpCallback, so its result never delays or
            // blocks navigation.
            searchApi.updateSearchTracking(trackingId, holder.getType(), ((Broadcast) holder.getItem()).getId()).enqueue(new NoOpCallback());
            startActivity(intent);
        }

        private void openSeries(ResultItemHolder holder, View view) {
            // Returns without navigating when the row's item is not a Series.
            if (!(holder.getItem() instanceof Series)) return;

            Series seriesL = (Series) holder.getItem();
            // The series id is passed as a string inside a CompactAssistant of type SERIES.
            Intent intent = BroadcastsListHeaderActivity.createIntent(holder.getTitleView().getContext(), seriesL.getTitle(), BroadcastsListHeaderActivity.HeaderListType.SERIES, new CompactAssistant(-1, String.valueOf(seriesL.getId()), CompactAssistant.Type.SERIES));

            searchApi.updateSearchTracking(trackingId, holder.getType(), ((Series) holder.getItem()).getId()).enqueue(new NoOpCallback());
            startActivity(intent);
        }

        private void openChannel(ResultItemHolder holder, View view) {
            searchApi.updateSearchTracking(trackingId, holder.getType(), ((Channel) holder.getItem()).getId()).enqueue(new NoOpCallback());
            startActivity(BroadcastListGuideActivity.createIntent(holder.getTitleView().getContext(), (Channel) holder.getItem()));
        }

        /**
         * Same flow as openSeries, built for a genre with type GENRE.
         */
        private void openGenre(ResultItemHolder holder, View view) {
            if (!(holder.getItem() instanceof Genre)) return;

            Genre genre = (Genre) holder.getItem();
            Intent intent = BroadcastsListHeaderActivity.createIntent(holder.getTitleView().getContext(), genre.getName(), BroadcastsListHeaderActivity.HeaderListType.GENRE, new CompactAssistant(-1, String.valueOf(genre.getId()), CompactAssistant.Type.GENRE));
            searchApi.updateSearchTracking(trackingId, holder.getType(), ((Genre) holder.getItem()).getId()).enqueue(new NoOpCallback());
            startActivity(intent);
        }

        @Override
        public int getItemCount() {
            // Counts zero when displayItems is null.
            return displayItems != null ? displayItems.size() : 0;
        }

        @Override
        public int getItemViewType(int position) {
            // Positions past the end and unknown holder classes get -1, which onCreateViewHolder
            // answers with a placeholder row.
            if (position >= displayItems.size()) {
                return -1;
            }
            if (displayItems.get(position) instanceof ResultItemHolder) {
                return 0;
            }
            if (displayItems.get(position) instanceof CategoryHolder) {
                return 1;
            }
            if (displayItems.get(position) instanceof BroadcastHolder) {
                return 2;
            }
            return -1;
        }

        // Display items are prebuilt holders; their content is copied into the recycled holder.
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // View types come from getItemViewType: 0 is a result row, 1 is a category header and
            // 2 is a broadcast row. Content is copied from the prebuilt holder at the position.
            switch (holder.getItemViewType()) {
                case 0:
                    final ResultItemHolder resultHolder = (ResultItemHolder) holder;
                    // Copies the title's CharSequence, so a broadcast's colored subtitle spans
                    // come along with it.
                    resultHolder.getTitleView().setText(((ResultItemHolder) displayItems.get(position)).getTitleView().getText());
                    resultHolder.setType(((ResultItemHolder) displayItems.get(position)).getType());
                    resultHolder.setItem(((ResultItemHolder) displayItems.get(position)).getItem());

                    // Popular entries carry type "popular", so they match no case and open
                    // selectPopular.
                    switch (resultHolder.getType()) {
                        // Genre and series rows bind without an instanceof check because openGenre
                        // and openSeries perform it on click.
                        case "broadcast":
                            if (!(resultHolder.getItem() instanceof Broadcast)) return;
                            resultHolder.getTitleView().setOnClickListener(view -> DisplayAdapter.this.openBroadcast(resultHolder, view));
                            break;
                        case "channel":
                            if (!(resultHolder.getItem() instanceof Channel)) return;
                            resultHolder.getTitleView().setOnClickListener(view -> DisplayAdapter.this.openChannel(resultHolder, view));
                            break;
                        case "genre":
                            resultHolder.getTitleView().setOnClickListener(view -> openGenre(resultHolder, view));
                            break;
                        case "person":
                            if (!(resultHolder.getItem() instanceof Person)) return;
                            resultHolder.getTitleView().setOnClickListener(view -> selectPerson(resultHolder, view));
                            break;
                        case "series":
                            resultHolder.getTitleView().setOnClickListener(view -> openSeries(resultHolder, view));
                            break;
                        default:
                            resultHolder.getTitleView().setOnClickListener(view -> DisplayAdapter.this.selectPopular(resultHolder, view));
                    }

                    break;

                case 1:
                    CategoryHolder categoryHolder = (CategoryHolder) holder;
                    categoryHolder.getTitleView().setText(((CategoryHolder) displayItems.get(position)).getTitleView().getText());
                    // The prebuilt header's Drawable object is set on the shown view as well.
                    categoryHolder.getIconView().setImageDrawable(((CategoryHolder) displayItems.get(position)).getIconView().getDrawable());
                    break;

                case 2:
                    BroadcastHolder broadcastHolder = (BroadcastHolder) holder;
                    BroadcastHolder prebuiltHolder = (BroadcastHolder) displayItems.get(position);

                    broadcastHolder.getImageView().setImageDrawable(prebuiltHolder.getImageView().getDrawable());
                    broadcastHolder.getTitleView().setText(prebuiltHolder.getTitleView().getText());
                    broadcastHolder.getSubtitleView().setText(prebuiltHolder.getSubtitleView().getText());
                    broadcastHolder.getMetaView().setText(prebuiltHolder.getMetaView().getText());

                    break;
            }
        }

        /**
         * Type 1 inflates a category header and type 2 a broadcast row. Every other type, 0 and -1
         * included, gets a placeholder result row.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            if (viewType == 1) {
                LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_category, viewGroup, false);
                return new CategoryHolder(linearLayout);
            } else if (viewType != 2) {
                return createPlaceholderItem();
            } else {
                LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_broadcast, viewGroup, false);
                return new BroadcastHolder(linearLayout);
            }
        }
    }
}
