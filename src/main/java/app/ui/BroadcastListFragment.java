/*
 * Shows a horizontal, titled list of broadcasts fetched from the API and opens a broadcast's
 * detail screen when one is tapped. Settings travel in the fragment arguments, and onCreateView
 * copies them into fields. onViewCreated builds the adapter and RecyclerView, then calls
 * loadBroadcasts, which picks the request by list type and enqueues it with this fragment as the
 * Retrofit callback. onResponse fills the adapter and toggles the empty view. onFailure reports
 * errors unless the call was cancelled, which onDestroy does for any pending request.
 */
package app.ui;

import adapters.ItemClickListener;
import adapters.ScheduleAdapter;

import app.api.ApiClient;
import app.api.BroadcastDetailApi;
import app.api.FilterApi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormelor.android.R;
import com.lormelor.android.models.Broadcast;
import com.lormelor.android.ui.BroadcastDetailActivity;

import app.ui2.LinearSpacingItemDecoration;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import util.ApiErrorHandler;

public class BroadcastListFragment extends Fragment implements ItemClickListener,
        Callback<Broadcast.Collection> {

    private ListType listType;
    @Nullable private String sectionTitle;
    private int broadcastId;
    private String filterId;
    private ScheduleAdapter adapter;
    private View emptyView;
    /**
     * Pending request from loadBroadcasts, kept so onDestroy can cancel it.
     */
    private Call call;
    private RecyclerView list;

    public BroadcastListFragment() {}

    /**
     * Builds a SIMILAR-type list for the given broadcast; the title may be null and is shown as
     * is.
     */
    public static BroadcastListFragment newInstance(@Nullable String title, int broadcastId) {
        Bundle arguments = new Bundle();

        arguments.putSerializable("Type", ListType.SIMILAR);
        arguments.putString("SectionTitle", title);
        arguments.putInt("BroadcastId", broadcastId);

        BroadcastListFragment fragment = new BroadcastListFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onItemClick(View v, Object data) {
        // Only Broadcast items open the detail screen; the tapped row's broadcast_image view is
        // the shared element of the scene transition, under the name image_detail.
        if (data instanceof Broadcast) {
            View image = v.findViewById(R.id.broadcast_image);
            ActivityOptionsCompat options = ActivityOptionsCompat
                    .makeSceneTransitionAnimation(requireActivity(), image, "image_detail");

            ContextCompat.startActivity(requireActivity(),
                    BroadcastDetailActivity.createIntent(requireActivity(), (Broadcast) data),
                    options.toBundle());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_broadcast_list, container, false);

        // Initialize arguments.
        listType = (ListType) getArguments().getSerializable("Type");
        sectionTitle = getArguments().getString("SectionTitle");
        // BroadcastId falls back to -1 when absent; newInstance does not store FilterId, so for
        // lists made by it filterId is null.
        broadcastId = getArguments().getInt("BroadcastId", -1);
        filterId = getArguments().getString("FilterId");

        return view;
    }

    @Override
    public void onDestroy() {
        if (call != null)
            call.cancel();

        super.onDestroy();
    }

    @Override
    public void onFailure(Call<Broadcast.Collection> call, Throwable t) {
        // Cancellation from onDestroy also ends here; returning early keeps a screen that was left
        // from reporting an error.
        if (call.isCanceled())
            return;

        t.printStackTrace();
        ApiErrorHandler.handleFailure(getContext());
    }

    @Override
    public void onResponse(Call<Broadcast.Collection> call,
                           Response<Broadcast.Collection> response) {
        // Clearing first makes each response replace the current items; on an error response the
        // list stays empty and the empty view keeps its previous visibility.
        adapter.clearItems();

        if (response.isSuccessful()) {
            adapter.addItems(response.body().getBroadcasts());
            if (adapter.getItemCount() > 0)
                emptyView.setVisibility(View.GONE);
            else
                emptyView.setVisibility(View.VISIBLE);
        } else {
            ApiErrorHandler.handleErrorResponse(getContext(), response);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        emptyView = view.findViewById(R.id.empty);
        list = view.findViewById(R.id.list);

        // Update title.
        final TextView title = view.findViewById(R.id.title);
        title.setText(sectionTitle);

        // Initialize adapter.
        adapter = new ScheduleAdapter();
        // Every item gets the same small-list width in pixels, so items sit side by side at a
        // fixed size in the horizontal list.
        adapter.setItemWidth(getResources().getDimensionPixelSize(R.dimen.broadcast_small_list_width));
        adapter.setListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(requireActivity(),
                RecyclerView.HORIZONTAL, false);

        // Initialize list and adapter.
        list.setLayoutManager(layoutManager);
        list.setItemAnimator(new DefaultItemAnimator());
        list.addItemDecoration(
                new LinearSpacingItemDecoration(
                        getResources().getDimensionPixelSize(R.dimen.grid_element_padding)));

        list.setAdapter(adapter);

        // Runs last because onResponse uses adapter and emptyView, which must be assigned by then.
        loadBroadcasts();
    }

    private void loadBroadcasts() {
        // Requires listType to be FILTER or SIMILAR: call is assigned only in these branches, and
        // enqueue runs on it unconditionally.
        if (listType == ListType.FILTER) {
            call = ApiClient.getInstance(getContext())
                    .getRetrofit()
                    .create(FilterApi.class)
                    .getFilterBroadcasts(filterId, 24);
        } else if (listType == ListType.SIMILAR) {
            call = ApiClient.getInstance(getContext())
                    .getRetrofit()
                    .create(BroadcastDetailApi.class)
                    .getSimilar(broadcastId);
        }

        call.enqueue(this);
    }

    private enum ListType {
        FILTER,
        SIMILAR
    }
}
