/*
 * Shows a three-column grid of channel logos loaded from the API and opens a channel's broadcast
 * guide when a logo is tapped. onViewCreated logs a screen view, wires the retry buttons and the
 * grid, then calls loadChannels. loadChannels shows the first flipper page and enqueues the
 * request with this fragment as callback. The callbacks switch the ViewFlipper to the page for
 * each outcome and fill the adapter from the channel group with uid alle.
 */
package app.ui;

import adapters.ChannelLogoAdapter;

import app.api.ApiClient;
import app.api.ChannelApi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lormelor.android.App;
import com.lormelor.android.R;
import com.lormelor.android.models.Channel;
import com.lormelor.android.models.ChannelGroup;
import com.lormelor.android.ui.BroadcastListGuideActivity;

import adapters.ItemClickListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.ui2.GridSpacingItemDecoration;

public class TvGuideFragment extends Fragment implements Callback<ChannelGroup.Collection>,
        View.OnClickListener, ItemClickListener {

    private ChannelLogoAdapter adapter;
    private RecyclerView channelList;

    private ViewFlipper flipper;

    private Call call;
    /**
     * Application instance used as the context for ApiClient, set in onViewCreated before the
     * first load.
     */
    private App app;

    public TvGuideFragment() {
        // Required empty public constructor
    }

    public static TvGuideFragment newInstance() {
        return new TvGuideFragment();
    }

    @Override
    public void onItemClick(View v, Object data) {
        if (data instanceof Channel)
            startActivity(BroadcastListGuideActivity.createIntent(requireActivity(), (Channel) data));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_retry:
            // Both retry buttons start the same reload.
            case R.id.btn_retry_info:
                loadChannels();
                break;
        }
    }

    private void loadChannels() {
        // Cancelling first keeps only the newest request alive; the cancelled one is ignored in
        // onFailure, so it cannot switch the flipper.
        if (call != null)
            call.cancel();

        // Page 0 is shown while loading; a response switches to page 1, or to page 3 when
        // unsuccessful, and a failure switches to page 2.
        flipper.setDisplayedChild(0);

        call = ApiClient.getInstance(app)
                .getRetrofit()
                .create(ChannelApi.class)
                .getChannelGroups();

        call.enqueue(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tv_guide, container, false);
    }

    @Override
    public void onDestroy() {
        if (call != null)
            call.cancel();

        super.onDestroy();
    }

    @Override
    public void onFailure(Call<ChannelGroup.Collection> call, Throwable t) {
        if (call.isCanceled())
            return;

        flipper.setDisplayedChild(2);
    }

    @Override
    public void onResponse(Call<ChannelGroup.Collection> call,
                           Response<ChannelGroup.Collection> response) {
        // Page 1 is set before success is checked, so an error response selects it and then moves
        // on to page 3 in the same call.
        flipper.setDisplayedChild(1);

        if (response.isSuccessful()) {
            // Only the channels of the group with uid alle are shown, and they are added to
            // whatever the adapter already holds.
            adapter.addItems(response.body().getChannelGroupByUid("alle").getChannels());
        } else {
            flipper.setDisplayedChild(3);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        app = (App) requireActivity().getApplication();

        Bundle params = new Bundle();
        params.putString("screen_name", "TV Programm");
        params.putString("screen_class", "TVGuideFragment");

        FirebaseAnalytics.getInstance(requireActivity()).logEvent("screen_view", params);

        flipper = view.findViewById(R.id.support_loading_flipper);
        view.findViewById(R.id.btn_retry).setOnClickListener(this);
        view.findViewById(R.id.btn_retry_info).setOnClickListener(this);
        channelList = view.findViewById(R.id.channel_logo_grid);

        adapter = new ChannelLogoAdapter();
        adapter.setListener(this);

        final GridLayoutManager layoutManager = new GridLayoutManager(requireActivity(), 3);
        // getDimension returns a float pixel size that the cast truncates; the same value is
        // passed twice to the decoration, along with the span count of 3.
        final int dimen = (int) getResources().getDimension(R.dimen.grid_element_padding);

        channelList.setLayoutManager(layoutManager);
        channelList.setHasFixedSize(true);
        channelList.setItemAnimator(new DefaultItemAnimator());
        channelList.addItemDecoration(
                GridSpacingItemDecoration.create(
                        dimen, dimen, layoutManager.getSpanCount()));
        channelList.setAdapter(adapter);

        loadChannels();
    }
}
