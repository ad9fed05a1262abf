/*
 * Shows a paged, pull-to-refresh list of broadcasts. When an assistant is set, an options-menu
 * entry creates or deletes a recording assistant on the server. The host context must implement
 * PageCallProvider, which builds each page request. This fragment enqueues that request with
 * itself as the Retrofit callback, so onResponse and onFailure drive the paging fields
 * (loadedPages, totalPages, loading) and the state ViewFlipper. Views are bound in onViewCreated,
 * and broadcastAdapter must be set before loadNextPage or reset run, because both use it without a
 * null check. On extra-large landscape screens, items open in a side detail panel instead of a new
 * activity.
 */
package com.lormelor.android.ui;

import adapters.FragmentCallback;
import adapters.ItemClickListener;
import adapters.LoadingFooterAdapter;

import app.api.ApiClient;
import app.api.RecordingAssistantApi;
import app.cache.RecordingAssistantCache;
import app.cache.RecordingCache;
import app.core.BusProvider;
import app.core.Prefs;
import util.ApiErrorHandler;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lormelor.android.R;
import com.lormelor.android.models.Broadcast;
import com.lormelor.android.models.CompactAssistant;

import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseBroadcastListFragment extends Fragment
            implements ItemClickListener, Callback<Broadcast.Collection>,
                        SwipeRefreshLayout.OnRefreshListener {
    /**
     * Stays zero until the first successful page arrives, so isStale is false before any data has
     * loaded.
     */
    private long lastLoadTime = 0;
    protected Context context;
    /**
     * -1 means the page count is still unknown, and loadNextPage then sends a request whatever
     * loadedPages is.
     */
    protected int totalPages = -1;
    protected int loadedPages;
    /**
     * Blocks a second page request while one is in flight; onResponse and reset clear it.
     */
    protected boolean loading = false;
    protected boolean paginationEnabled = true;

    protected PageCallProvider callProvider;
    /**
     * Held so onDestroy can cancel the outstanding page and assistant requests.
     */
    protected Call pageCall, pendingCall, assistantCall;
    protected View retryButton;
    private SwipeRefreshLayout refreshLayout;

    protected RecyclerView recyclerView;
    protected LoadingFooterAdapter broadcastAdapter;
    protected ViewFlipper stateFlipper;
    protected boolean destroyed;
    protected TextView statusText;
    protected CompactAssistant assistant;
    protected Menu optionsMenu;
    protected Broadcast selectedBroadcast;
    protected BroadcastDetailFragment detailFragment;

    protected String[] queryTags;

    /**
     * Handles the reply to every create-assistant request. On success it shows any server message,
     * caches the new assistant, refreshes recordings and sets the menu title to stop. On an error
     * reply it reports the error and refreshes the assistant cache.
     */
    private class AssistantResponseCallback implements Callback {
        public void onFailure(Call call, Throwable t) {
            // Requests canceled by onDestroy end here without reporting an error.
            if (call.isCanceled()) return;
            t.printStackTrace();
            ApiErrorHandler.handleFailure(context.getApplicationContext());
        }

        public void onResponse(Call call, Response response) {
            if (response.isSuccessful()) {
                if (((CompactAssistant.Root) response.body()).getMessage() != null) {
                    new AlertDialog.Builder(requireContext())
                            .setMessage(((CompactAssistant.Root) response.body()).getMessage())
                            .setPositiveButton(android.R.string.ok, null)
                            .show();
                }
                RecordingAssistantCache.getInstance(context).addAssistant(
                        ((CompactAssistant.Root) response.body()).getCompactAssistant());
                RecordingCache.getInstance(context).refresh();
                // optionsMenu is set only in onCreateOptionsMenu when an assistant exists, which
                // is also the only case where the toggle item is inflated.
                optionsMenu.findItem(R.id.option_toggle).setTitle(
                        getString(R.string.assistant_stop));
            } else {
                ApiErrorHandler.handleErrorResponse(context.getApplicationContext(), response);

                RecordingAssistantCache.getInstance(context).refresh();
            }
        }
    }

    /**
     * Implemented by the host context, which onAttach casts. Page numbers passed in start at 1,
     * and extras receives queryTags.
     */
    public interface PageCallProvider {
        Call createPageCall(int perPage, int page, String[] extras);
    }

    private void onRetryClicked(View view) {
        refresh();
    }

    /**
     * Toggles based on the local assistant cache. If an assistant with the same uid is cached, it
     * is deleted by its cached id; otherwise one is created through the request matching the
     * assistant type. Logged-out users are sent to the login screen instead.
     */
    private void toggleAssistant() {
        if (Prefs.isLoggedIn(context)) {
            RecordingAssistantApi api = ApiClient.getInstance(context)
                    .getRetrofit()
                    .create(RecordingAssistantApi.class);

            final int index =
                RecordingAssistantCache.getInstance(context).indexOfUid(assistant.getUid());
            if (index >= 0) {
                assistantCall = api.deleteAssistant(
                    ((CompactAssistant) RecordingAssistantCache.getInstance(context).getAssistants()
                        .get(index)).getId());
                assistantCall.enqueue(new Callback() {

                    public void onFailure(Call call, Throwable th) {
                        th.printStackTrace();
                    }

                    public void onResponse(Call call, Response response) {
                        if (response.isSuccessful()) {
                            RecordingAssistantCache.getInstance(context).removeByUid(assistant.getUid());
                            RecordingCache.getInstance(context).refresh();
                            // The reply can arrive after the fragment has left the screen, so the
                            // menu is changed only while the fragment is added and still has a
                            // view.
                            if (isAdded() && getView() != null) {
                                optionsMenu.findItem(R.id.option_toggle).setTitle(getString(R.string.assistant_start));
                            }
                        } else {
                            ApiErrorHandler.handleErrorResponse(context.getApplicationContext(), response);

                            RecordingAssistantCache.getInstance(context).refresh();
                        }
                    }
                });
                // One tap either deletes or creates, never both.
                return;
            }

            switch (assistant.getType()) {
                case SERIES:
                    assistantCall = api.createAssistantBySeries(assistant.getUid());
                    assistantCall.enqueue(new AssistantResponseCallback());
                    break;
                case GENRE:
                    assistantCall = api.createAssistantByGenre(assistant.getUid());
                    assistantCall.enqueue(new AssistantResponseCallback());
                    break;
                case FILTER:
                    assistantCall = api.createAssistantByFilter(assistant.getUid());
                    assistantCall.enqueue(new AssistantResponseCallback());
                    break;
                case CHANNEL:
                    assistantCall = api.createAssistantByChannel(assistant.getUid());
                    assistantCall.enqueue(new AssistantResponseCallback());
                    break;
                case RECORDINGCOMPILATION:
                    assistantCall = api.createAssistantByCompilation(assistant.getUid());
                    assistantCall.enqueue(new AssistantResponseCallback());
                    break;
                // Any other assistant type sends no request, so the tap has no effect.
                default:
                    break;
            }
        } else {
            startActivity(LoginActivity.newIntent(requireActivity()));
        }
    }

    @Override
    public void onItemClick(View view, Object item) {
        // Clicks on anything other than a Broadcast are ignored.
        if (item instanceof Broadcast) {
            // Large screens in landscape show the detail beside the list
            int screenLayout = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            if (screenLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                showBroadcastPanel((Broadcast) item);
                return;
            }
            // The row's image view becomes the shared element of the transition.
            openBroadcastDetail(
                (Broadcast) item,
                view.findViewById(R.id.image)
            );
        }
    }

    // Loaded data counts as outdated after five minutes
    public boolean isStale() {
        // Example: data loaded at time t and checked at t plus 300000 ms counts as stale.
        return lastLoadTime > 0L
                && System.currentTimeMillis() - lastLoadTime >= DateUtils.MINUTE_IN_MILLIS * 5;
    }

    protected void openBroadcastDetail(Broadcast broadcast, View view) {
        // The shared element is registered under the name "image_detail".
        ActivityOptionsCompat options =
                ActivityOptionsCompat.makeSceneTransitionAnimation(requireActivity(), view, "image_detail");
        ContextCompat.startActivity(
                requireActivity(),
                BroadcastDetailActivity.createIntent(requireActivity(), broadcast),
                options.toBundle()
        );
    }

    protected void showBroadcastPanel(Broadcast broadcast) {
        // This is also reached from an async page response, so it does nothing once the fragment
        // is destroyed or detached.
        if (destroyed || isDetached()) return;
        selectedBroadcast = broadcast;
        // Layouts that provide detail_container_left get the panel there; all others use
        // detail_container.
        int layoutId = requireActivity()
                            .findViewById(R.id.detail_container_left) != null
                ? R.id.detail_container_left
                : R.id.detail_container;
        detailFragment = BroadcastDetailFragment.newInstanceWithImages(
                broadcast.getId(),
                broadcast.getImage()
        );
        detailFragment.setRetainInstance(false);
        requireActivity()
        .getSupportFragmentManager()
        .beginTransaction()
        .replace(layoutId, detailFragment)
        .commit();
    }

    public void loadNextPage() {
        // Example: with totalPages 3 and loadedPages 3, nothing is sent; with totalPages -1, the
        // next page is always requested.
        if (!loading && (totalPages == -1 || loadedPages < totalPages)) {
            if (stateFlipper != null) {
                stateFlipper.setDisplayedChild(0);
            }
            // The counter is incremented before the call, so the first request asks for page 1,
            // with 24 items per page.
            loadedPages++;
            loading = true;
            broadcastAdapter.addLoadingFooter();
            pageCall = callProvider.createPageCall(24, loadedPages, queryTags);
            // While the page loads, the adapter's loading footer is the progress indicator, not
            // the swipe spinner.
            refreshLayout.setRefreshing(false);
            pageCall.enqueue(this);
        }
    }

    /**
     * Drops all loaded pages and starts again from page 1; the retry button uses this.
     */
    protected void refresh() {
        reset();
        loadNextPage();
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement PageCallProvider fails here, at attach time, rather
            // than on the first load.
            callProvider = (PageCallProvider) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnBuildCallListener");
        }
    }

    /**
     * The menu is inflated only when an assistant is set. The toggle title shows start or stop
     * depending on whether that uid is already in the assistant cache.
     */
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        if (assistant != null) {
            optionsMenu = menu;
            menuInflater.inflate(R.menu.broadcast_list, menu);
            optionsMenu.findItem(R.id.option_toggle).setTitle(
                    getString(RecordingAssistantCache.getInstance(context).indexOfUid(assistant.getUid()) < 0 ? R.string.assistant_start : R.string.assistant_stop));
        }
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // The context field is first assigned here, not in onAttach.
        context = getContext();
        View view =  layoutInflater.inflate(R.layout.fragment_vertical_listing, viewGroup, false);
        // The host is told openFragment(null) here and openFragment(this) in onResume.
        if (requireActivity() instanceof FragmentCallback) {
            ((FragmentCallback) requireActivity()).openFragment(null);
        }
        return view;
    }

    public void onDestroy() {
        destroyed = true;
        // Cancelling makes the pending callbacks return early through their isCanceled checks.
        if (this.pageCall != null) {
            pageCall.cancel();
        }
        if (assistantCall != null) {
            assistantCall.cancel();
        }
        super.onDestroy();
    }

    /**
     * A failed page request clears the list and the paging state, so the next loadNextPage starts
     * again from page 1.
     */
    public void onFailure(Call call, Throwable th) {
        if (call.isCanceled()) {
            return;
        }
        refreshLayout.setRefreshing(false);
        th.printStackTrace();
        reset();
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        // Home goes back but still reaches the super call and returns false.
        if (id == android.R.id.home) {
            requireActivity().onBackPressed();
        } else {
            if (id == R.id.option_toggle) {
                toggleAssistant();
                return true;
            }
        }
        super.onOptionsItemSelected(menuItem);
        return false;
    }

    public void onPause() {
        super.onPause();
        // Paired with register in onResume, so the bus delivers events only between resume and
        // pause.
        BusProvider.unregister(this);
    }

    public void onResponse(Call call, Response response) {
        // The loading flag and footer are cleared before success is checked, so after an error
        // reply loadNextPage can request again.
        loading = false;
        broadcastAdapter.removeLoadingFooter();
        refreshLayout.setRefreshing(false);
        if (queryTags != null) {
            // Example: tags containing "queued" show status_queued; any other non-null tags show
            // status_recordings.
            statusText.setText(Arrays.asList(queryTags).contains("queued") ? R.string.status_queued : R.string.status_recordings);
        }
        if (response.isSuccessful()) {
            lastLoadTime = System.currentTimeMillis();
            // The server's page count bounds later loadNextPage calls.
            totalPages = ((Broadcast.Collection) response.body()).getTotalPages();
            if (!((Broadcast.Collection) response.body()).getBroadcasts().isEmpty()) {
                broadcastAdapter.addItems(((Broadcast.Collection) response.body()).getBroadcasts());
                // This runs only for page 1, so later pages do not replace the panel already
                // shown.
                if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE
                        && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                        && loadedPages == 1) {
                    showBroadcastPanel((Broadcast) broadcastAdapter.getItems().get(0));
                }
                return;
            }
            // State child 2 is shown when a successful page holds no broadcasts.
            stateFlipper.setDisplayedChild(2);
            return;
        }
        ApiErrorHandler.handleErrorResponse(requireActivity().getApplication(), response);
    }

    public void onResume() {
        super.onResume();
        if (requireActivity() instanceof FragmentCallback) {
            ((FragmentCallback) requireActivity()).openFragment(this);
        }
        // Reloads from page 1 when data is older than five minutes. isStale is false before the
        // first load, so this never triggers the initial load.
        if (isStale()) {
            reset();
            loadNextPage();
        }
        BusProvider.register(this);
        if (broadcastAdapter != null) {
            this.broadcastAdapter.notifyDataSetChanged();
        }
    }

    public void onViewCreated(View view, Bundle savedState) {
        setHasOptionsMenu(true);
        statusText = view.findViewById(R.id.status);
        recyclerView = view.findViewById(R.id.recycler_view);
        stateFlipper = view.findViewById(R.id.state_flipper);
        retryButton = view.findViewById(R.id.retry);
        retryButton.setOnClickListener(v -> onRetryClicked(v));
        refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.rosso_corsa);
    }

    /**
     * Returns paging to the unknown state (-1) and empties the adapter. State child 1 stays shown
     * until loadNextPage switches to child 0.
     */
    public void reset() {
        loading = false;
        loadedPages = 0;
        totalPages = -1;
        broadcastAdapter.clearItems();
        stateFlipper.setDisplayedChild(1);
    }
}
