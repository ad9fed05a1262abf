/*
 * Builds an explore screen from five sections that load on their own: a pager of "blockbuster"
 * broadcasts, a list of filters, most-recorded broadcasts, most-recorded series and public
 * recording compilations. onViewCreated finds the views and creates the two API interfaces. It
 * then sets up each adapter with this fragment as its click listener and starts all five requests
 * at once. Each callback clears its adapter and then either fills and shows its section or hides
 * it. All callbacks share one ViewFlipper, so whichever finishes last decides whether it shows
 * child 1 or child 2. A bus subscription, active only while resumed, refreshes a
 * running-recordings banner, which also slides away while the user scrolls down.
 */
package com.lormelor.android.ui;

import adapters.BroadcastAdapter;
import adapters.FilterAdapter;
import adapters.ItemClickListener;
import adapters.RecordingCompilationAdapter;
import adapters.ScheduleAdapter;
import adapters.SeriesAdapter;

import app.api.ApiClient;
import app.api.FilterApi;
import app.api.RecordingCompilationApi;
import com.squareup.otto.Subscribe;
import app.cache.RecordingCache;
import app.core.BusProvider;
import app.events.RecordingsChangeEvent;
import app.ui2.LinearSpacingItemDecoration;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lormelor.android.R;
import com.lormelor.android.models.Broadcast;
import com.lormelor.android.models.CompactAssistant;
import com.lormelor.android.models.Filter;
import com.lormelor.android.models.RecordingCompilation;
import com.lormelor.android.models.Series;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Set as the ItemClickListener of all five adapters, so an item click from any section arrives in
 * onItemClick.
 */
public class ExploreFragment extends Fragment implements ItemClickListener {

    private RecyclerView filtersRecycler, broadcastRecycler, seriesRecycler, compilationsRecycler;
    private ViewPager2 blockbusterPager;
    private ViewFlipper stateFlipper;
    private View reloadButton, runningRecordingsBanner;
    private View broadcastSection, seriesSection, compilationsSection;

    /**
     * Kept so that onDestroy can cancel the requests, and so that each onFailure can tell a
     * cancellation apart from a real error by checking its own field.
     */
    private Call filtersCall, broadcastCall, seriesCall, blockbusterCall, compilationsCall;

    private FilterApi filterApi;
    private RecordingCompilationApi compilationApi;
    private RecordingCompilationAdapter compilationsAdapter;
    private FilterAdapter filtersAdapter;
    private ScheduleAdapter broadcastAdapter;
    private BroadcastAdapter blockbusterAdapter;
    private SeriesAdapter seriesAdapter;
    /**
     * Starts true and flips only when the scroll listener starts a slide, so each change of scroll
     * direction starts at most one animation.
     */
    private boolean bannerVisible = true;

    public static ExploreFragment newInstance() {
        return new ExploreFragment();
    }

    public ExploreFragment() {
    }

    private void onRunningRecordingsClicked(View view) {
        openRunningRecordings();
    }

    /**
     * Sends all five requests again. Each section's onResponse clears its adapter before adding
     * items, so a reload replaces the old items instead of adding to them.
     */
    private void onReloadClicked(View view) {
        loadAllSections();
    }

    /**
     * The five requests run at the same time and their callbacks can arrive in any order. Each
     * Call is stored in its field before enqueue, because its own onFailure reads that field.
     */
    private void loadAllSections() {
        // Feeds the top pager. This is the only section whose callback leaves both the pager and
        // the flipper unchanged when the list comes back empty.
        blockbusterCall = filterApi.getFilterBroadcasts("blockbuster", 24);
        blockbusterCall.enqueue(new Callback<Broadcast.Collection>() {
            @Override
            public void onFailure(Call<Broadcast.Collection> call, Throwable t) {
                // A request cancelled in onDestroy still ends in onFailure. Returning here keeps
                // the callback from touching the views of a destroyed fragment.
                if(blockbusterCall.isCanceled()) return;
                t.printStackTrace();
                blockbusterPager.setVisibility(View.GONE);
                // Child 2 is the failure state, and all five sections use it. One failed section
                // therefore switches the flipper even if the other sections loaded.
                stateFlipper.setDisplayedChild(2);
            }

            @Override
            public void onResponse(Call<Broadcast.Collection> call, Response<Broadcast.Collection> response) {
                // Clears before checking success, so an HTTP error also empties the pager and
                // leaves no stale items behind.
                blockbusterAdapter.clearItems();
                // An HTTP error only hides this section. Unlike a transport failure in onFailure,
                // it does not switch the flipper to child 2.
                if(!response.isSuccessful()) {
                    blockbusterPager.setVisibility(View.GONE);
                    return;
                }
                // A successful but empty list returns after the clear. The pager keeps whatever
                // visibility it had, and the flipper is not changed.
                if(response.body().getBroadcasts().isEmpty()) return;

                stateFlipper.setDisplayedChild(1);
                blockbusterPager.setVisibility(View.VISIBLE);
                blockbusterAdapter.addItems(response.body().getBroadcasts());
            }
        });

        // Filters fill the horizontal list that has no title. On success the items are added
        // before the list is made visible.
        filtersCall = filterApi.getFilters();
        filtersCall.enqueue(new Callback<Filter.Collection>() {
            @Override
            public void onFailure(Call<Filter.Collection> call, Throwable t) {
                if(filtersCall.isCanceled()) return;
                t.printStackTrace();

                stateFlipper.setDisplayedChild(2);
                filtersRecycler.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(Call<Filter.Collection> call, Response<Filter.Collection> response) {
                filtersAdapter.clearItems();
                // The same pattern as the pager: an HTTP error hides the list but leaves the
                // flipper alone.
                if(!response.isSuccessful()) {
                    filtersRecycler.setVisibility(View.GONE);
                    return;
                }
                filtersAdapter.addItems(response.body().getFilters());

                stateFlipper.setDisplayedChild(1);
                filtersRecycler.setVisibility(View.VISIBLE);
            }
        });

        // Uses the same filter endpoint as the blockbuster request, with the key
        // "most-recordings". This section is titled with text_broadcasting_next in
        // setupBroadcastSection.
        broadcastCall = filterApi.getFilterBroadcasts("most-recordings", 24);
        broadcastCall.enqueue(new Callback<Broadcast.Collection>() {
            @Override
            public void onFailure(Call<Broadcast.Collection> call, Throwable t) {
                if(broadcastCall.isCanceled()) return;
                t.printStackTrace();
                // Hides the whole section, including its title, not only the list. The filters and
                // compilations failures hide only their RecyclerView.
                broadcastSection.setVisibility(View.GONE);
                stateFlipper.setDisplayedChild(2);
            }

            @Override
            public void onResponse(Call<Broadcast.Collection> call, Response<Broadcast.Collection> response) {
                broadcastAdapter.clearItems();
                if(!response.isSuccessful()) {
                    broadcastSection.setVisibility(View.GONE);
                    return;
                }
                // Unlike the pager, an empty successful list still switches to child 1 and shows
                // the section with no items.
                stateFlipper.setDisplayedChild(1);
                broadcastSection.setVisibility(View.VISIBLE);
                broadcastAdapter.addItems(response.body().getBroadcasts());

            }
        });

        // Series come from getFilterSeries with the same "most-recordings" key, so this section
        // lists series instead of broadcasts.
        seriesCall = filterApi.getFilterSeries("most-recordings", 24);
        seriesCall.enqueue(new Callback<Series.Collection>() {
            @Override
            public void onFailure(Call<Series.Collection> call, Throwable t) {
                if(seriesCall.isCanceled()) return;
                t.printStackTrace();
                seriesSection.setVisibility(View.GONE);
                // Same failure handling as the broadcast section: the whole section is hidden and
                // the flipper goes to child 2.
                stateFlipper.setDisplayedChild(2);
            }

            @Override
            public void onResponse(Call<Series.Collection> call, Response<Series.Collection> response) {
                seriesAdapter.clearItems();
                if(!response.isSuccessful()) {
                    seriesSection.setVisibility(View.GONE);
                    return;
                }
                stateFlipper.setDisplayedChild(1);
                seriesSection.setVisibility(View.VISIBLE);
                seriesAdapter.addItems(response.body().getSeries());

            }
        });

        // Compilations come from a separate API and take no filter key or count.
        compilationsCall = compilationApi.getPublicCompilations();
        compilationsCall.enqueue(new Callback<RecordingCompilation.Collection>() {
            @Override
            public void onFailure(Call<RecordingCompilation.Collection> call, Throwable t) {
                if(compilationsCall.isCanceled()) return;
                t.printStackTrace();
                // Unlike the broadcast and series sections, a failure here hides only the list and
                // leaves the compilations section container as it was.
                stateFlipper.setDisplayedChild(2);
                compilationsRecycler.setVisibility(View.GONE);

            }

            @Override
            public void onResponse(Call<RecordingCompilation.Collection> call, Response<RecordingCompilation.Collection> response) {
                compilationsAdapter.clearItems();
                if(!response.isSuccessful()) {
                    compilationsRecycler.setVisibility(View.GONE);
                    // Unlike the other sections, an HTTP error here makes the compilations section
                    // visible with only its list hidden, so the title stays on screen.
                    compilationsSection.setVisibility(View.VISIBLE);

                    return;
                }
                compilationsAdapter.addItems(response.body().getCompilations());

                stateFlipper.setDisplayedChild(1);
                compilationsRecycler.setVisibility(View.VISIBLE);
                compilationsSection.setVisibility(View.VISIBLE);

            }
        });
    }

    /**
     * The pager gets no layout manager or spacing, because ViewPager2 lays out its pages itself.
     */
    private void setupBlockbusterPager() {
        blockbusterAdapter = new BroadcastAdapter();
        blockbusterAdapter.setListener(this);
        blockbusterPager.setAdapter(blockbusterAdapter);

    }

    /**
     * Each section view contains a text_title TextView. This sets the heading before the list is
     * set up.
     */
    private void setupBroadcastSection() {
        ((TextView)broadcastSection.findViewById(R.id.text_title)).setText(R.string.text_broadcasting_next);

        broadcastAdapter = new ScheduleAdapter();
        // Gives every item the same width from a dimension resource, so the horizontal row shows
        // cards of equal width.
        broadcastAdapter.setItemWidth(getResources().getDimensionPixelSize(R.dimen.filter_collection_broadcast_width));
        broadcastAdapter.setListener(this);
        broadcastRecycler.setLayoutManager(new LinearLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false));
        broadcastRecycler.setItemAnimator(new DefaultItemAnimator());
        // False because the number of items changes with each load, and that can change the list's
        // size.
        broadcastRecycler.setHasFixedSize(false);
        broadcastRecycler.addItemDecoration(new LinearSpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.common_spacing)));
        broadcastRecycler.setAdapter(broadcastAdapter);
    }

    /**
     * Same horizontal setup as the other lists, but without a title and without a fixed item
     * width.
     */
    private void setupFiltersSection() {
        filtersAdapter = new FilterAdapter();
        filtersAdapter.setListener(this);
        filtersRecycler.setLayoutManager(new LinearLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false));
        filtersRecycler.setItemAnimator(new DefaultItemAnimator());
        filtersRecycler.setHasFixedSize(false);
        filtersRecycler.addItemDecoration(new LinearSpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.common_spacing)));
        filtersRecycler.setAdapter(filtersAdapter);

    }

    /**
     * Titled with text_recorded_filtered. The adapter receives data only from
     * getPublicCompilations.
     */
    private void setupCompilationsSection() {
        ((TextView)compilationsSection.findViewById(R.id.text_title)).setText(R.string.text_recorded_filtered);
        compilationsAdapter = new RecordingCompilationAdapter();
        compilationsAdapter.setListener(this);
        compilationsRecycler.setLayoutManager(new LinearLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false));
        compilationsRecycler.setItemAnimator(new DefaultItemAnimator());
        compilationsRecycler.setHasFixedSize(false);
        compilationsRecycler.addItemDecoration(new LinearSpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.common_spacing)));
        compilationsRecycler.setAdapter(compilationsAdapter);
    }

    /**
     * Titled with text_most_popular_series, with item widths taken from
     * filter_collection_series_width.
     */
    private void setupSeriesSection() {
        ((TextView)seriesSection.findViewById(R.id.text_title)).setText(R.string.text_most_popular_series);

        seriesAdapter = new SeriesAdapter();
        seriesAdapter.setItemWidth(getResources().getDimensionPixelSize(R.dimen.filter_collection_series_width));
        seriesAdapter.setListener(this);
        seriesRecycler.setLayoutManager(new LinearLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false));
        seriesRecycler.setItemAnimator(new DefaultItemAnimator());
        seriesRecycler.setHasFixedSize(false);
        seriesRecycler.addItemDecoration(new LinearSpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.common_spacing)));
        seriesRecycler.setAdapter(seriesAdapter);

    }

    /**
     * Chooses the target screen by the runtime type of the clicked item. Filters, series and
     * compilations all open BroadcastsListHeaderActivity with a CompactAssistant that holds -1,
     * the item id as a string and a matching type. Broadcasts open a detail screen with a
     * shared-element transition. Items of any other type are ignored.
     */
    @Override
    public void onItemClick(View view, Object item) {
        if(item instanceof Filter){
            Filter filter = (Filter)item;
            Intent
                    intent = BroadcastsListHeaderActivity.createIntent(
                    requireActivity(),
                    filter.getName(),
                    BroadcastsListHeaderActivity.HeaderListType.FILTER,
                    new CompactAssistant(-1, String.valueOf(filter.getId()), CompactAssistant.Type.FILTER)
            );
            startActivity(intent);
        }
        else if(item instanceof Series){
            Series series = (Series)item;
            Intent
                    intent = BroadcastsListHeaderActivity.createIntent(
                    requireActivity(),
                    series.getTitle(),
                    BroadcastsListHeaderActivity.HeaderListType.SERIES,
                    new CompactAssistant(-1, String.valueOf(series.getId()), CompactAssistant.Type.SERIES)
            );
            startActivity(intent);
        }
        else if(item instanceof Broadcast) {
            // This will add the transition effect to the activity
            View iconView = view.findViewById(R.id.image_detail);
            // The shared view is looked up inside the clicked item's view. The name "image_detail"
            // has to match the transition name used on the detail screen for the animation to
            // connect.
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    requireActivity(),
                    iconView,
                    "image_detail");

            // Uses ContextCompat so the options bundle is passed along to the activity start.
            ContextCompat.startActivity(
                    requireActivity(),
                    BroadcastDetailActivity.createIntent(requireActivity(),
                    (Broadcast)item), options.toBundle());
        }
        else if(item instanceof RecordingCompilation) {
            RecordingCompilation compilation = (RecordingCompilation)item;
            Intent
                    intent = BroadcastsListHeaderActivity.createIntent(
                            requireActivity(),
                            compilation.getTitle(),
                            BroadcastsListHeaderActivity.HeaderListType.RECORDING_COMPILATION,
                            new CompactAssistant(
                                    -1,
                                    String.valueOf(compilation.getId()),
                                    CompactAssistant.Type.RECORDINGCOMPILATION)
                    );
            startActivity(intent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_explore, container,false);
    }

    /**
     * The null checks cover a destroy that happens before onViewCreated created the calls.
     * Cancelled calls then return early in their onFailure through isCanceled.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(null!=filtersCall)
            filtersCall.cancel();
        if(null!=broadcastCall)
            broadcastCall.cancel();
        if(null!=seriesCall)
            seriesCall.cancel();
        if(null!=blockbusterCall)
            blockbusterCall.cancel();
        if(null!=compilationsCall)
            compilationsCall.cancel();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the register in onResume, so RecordingsChangeEvents reach this fragment only
        // while it is resumed.
        BusProvider.unregister(this);
    }

    @Subscribe
    public void onRecordingsChange(RecordingsChangeEvent event) {
        updateRunningRecordingsBanner();
    }

    @Override
    public void onResume() {
        super.onResume();
        BusProvider.register(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Both API interfaces come from the shared ApiClient's Retrofit instance and must exist
        // before loadAllSections runs.
        filterApi = ApiClient.getInstance(getContext()).getRetrofit().create(FilterApi.class);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME,"TV Entdecken");
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "ExploreFragment");
        // Logs a screen-view event each time the view is created, including after the view is
        // rebuilt.
        FirebaseAnalytics.getInstance(requireActivity()).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle );
        compilationApi = ApiClient.getInstance(getContext()).getRetrofit().create(RecordingCompilationApi.class);
        runningRecordingsBanner = view.findViewById(R.id.banner_recordings);
        runningRecordingsBanner.setOnClickListener(this::onRunningRecordingsClicked);
        stateFlipper = view.findViewById(R.id.layout_state);
        reloadButton = view.findViewById(R.id.button_reload);
        reloadButton.setOnClickListener(ExploreFragment.this::onReloadClicked);

        filtersRecycler = view.findViewById(R.id.list_filters);
        broadcastSection = view.findViewById(R.id.section_broadcast);
        broadcastRecycler = view.findViewById(R.id.list_broadcast);
        seriesSection = view.findViewById(R.id.section_series);
        seriesRecycler = view.findViewById(R.id.list_series);
        blockbusterPager = view.findViewById(R.id.pager_blockbuster);
        // The banner only hides on scroll on API level 23 and above. On older devices it stays
        // where it is.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NestedScrollView scrollView = view.findViewById(R.id.scroll_layout);
            scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v,
                                             int scrollX,
                                             int scrollY,
                                             int oldScrollX,
                                             int oldScrollY) {
                    // scrollY grows as the content moves up, which means the user is scrolling
                    // down.
                    if(scrollY > oldScrollY) {
                        // Scrolling down
                        if(bannerVisible) {
                            // Moves the banner down by its own height plus 32 dp, converted to
                            // pixels. For example, a 120 px banner at density 2.0 gives 120 + 64 =
                            // 184 px, enough to push it fully off screen.
                            int offset = runningRecordingsBanner.getHeight() + Math.round(getResources().getDisplayMetrics().density * 32);
                            runningRecordingsBanner.animate().translationY(offset).setDuration(300).start();
                            bannerVisible = false;
                        }
                    } else {
                        // Scrolling up
                        if(!bannerVisible) {
                            // Moving the translation back to 0 returns the banner to its laid-out
                            // position on any scroll that is not downward.
                            runningRecordingsBanner.animate().translationY(0).setDuration(300).start();
                            bannerVisible = true;
                        }
                    }
                }
            });

        }
        compilationsRecycler = view.findViewById(R.id.list_recording_compilation);
        compilationsSection = view.findViewById(R.id.section_recording_compilations);

        // The adapters have to exist before loadAllSections, because the callbacks call clearItems
        // and addItems on them.
        setupBlockbusterPager();
        setupFiltersSection();
        setupBroadcastSection();
        setupSeriesSection();
        setupCompilationsSection();

        loadAllSections();
        // Sets the banner's first visibility from the recording cache. After this, only
        // RecordingsChangeEvents update it.
        updateRunningRecordingsBanner();
    }

    void openRunningRecordings() {
        startActivity(RunningRecordingsActivity.createIntent(requireActivity()));
    }

    /**
     * Only visibility is set here. Any slide offset from the scroll listener stays as it is, so a
     * banner shown again may still be moved off screen.
     */
    void updateRunningRecordingsBanner() {
        if(RecordingCache.getInstance(requireActivity()).isAnyRunning()) {
            runningRecordingsBanner.setVisibility(View.VISIBLE);
        } else {
            runningRecordingsBanner.setVisibility(View.GONE);
        }
    }
}
