/*
 * Shows the signed-in user's search texts in a list and keeps a ViewFlipper on the loading,
 * content, error, offline or empty child that matches the current state. onViewCreated builds the
 * API service and adapter, then calls loadSearchTexts. loadSearchTexts checks login, cancels any
 * pending load and enqueues a new one with this fragment as the Retrofit callback, and onResponse
 * or onFailure then picks the flipper child. A successful login, an added search text and a
 * session-change bus event all reload through that same method. Deleting removes the item locally
 * at once and sends the request without waiting for its result.
 */
package com.lormelor.android.ui;

import adapters.ItemClickListener;
import android.content.Intent;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import adapters.ItemLongClickListener;
import adapters.SearchTextAdapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.otto.Subscribe;
import app.api.ApiClient;
import app.api.SearchTextApi;
import callbacks.NoOpCallback;
import app.core.BusProvider;
import app.core.Prefs;
import app.ui2.DividerItemDecoration;
import app.events.SessionChangeEvent;
import util.ApiErrorHandler;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lormelor.android.App;
import com.lormelor.android.R;
import com.lormelor.android.models.SearchText;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchTextsFragment extends Fragment implements Callback<SearchText.Collection>, ItemClickListener,
        ItemLongClickListener, View.OnClickListener, SearchDialogFragment.ResultListener {

    /**
     * Each state constant is passed to setDisplayedChild, so its value is the position of a child
     * inside the flipper.
     */
    private final int loadingState = 0;

    private final int contentState = 1;

    private final int errorState = 2;

    private final int offlineState = 3;

    private final int emptyState = 4;

    // Result code reported by the add dialog when a search text was added
    private final int addedResult = 1;

    private ViewFlipper flipper;
    private RecyclerView recyclerView;
    /**
     * Registered as a field initializer so the launcher exists before the fragment is created, as
     * the Activity Result API requires.
     */
    ActivityResultLauncher<Intent> loginLauncher = registerForActivityResult(
        new ActivityResultContracts.StartActivityForResult(),
        result -> onLoginResult(result));

    /**
     * Kept so a newer load can cancel the previous one and onDestroy can cancel what is still in
     * flight; each delete overwrites deleteCall, so only the latest delete is cancelled there.
     */
    private Call loadCall, deleteCall;
    private App app;
    private SearchTextApi service;
    private SearchTextAdapter adapter;

    public SearchTextsFragment() {
    }

    private void showAddSearchTextDialog() {
        SearchDialogFragment search = new SearchDialogFragment();
        search.setResultListener(this);
        search.show(getParentFragmentManager(), "search_texts_add");
    }

    private void deleteSearchText(SearchText item) {
        // The item leaves the list before the server answers, and the response is not checked
        // here, so a failed delete does not bring the item back.
        adapter.removeItem(item);

        if (adapter.getItemCount() == 0)
            flipper.setDisplayedChild(emptyState);

        deleteCall = ApiClient.getInstance(app).getRetrofit().create(SearchTextApi.class)
                .deleteSearchText(item.getId());
        deleteCall.enqueue(new NoOpCallback());
    }

    private void onLoginResult(ActivityResult result) {
        // Any other result code, such as backing out of login, leaves the offline view in place.
        if (result.getResultCode() == Activity.RESULT_OK) {
            loadSearchTexts();
        }
    }

    /**
     * The cast relies on the adapter only passing SearchText items to the long-click listener;
     * dialog and which are unused.
     */
    private void confirmDelete(Object item, DialogInterface dialog, int which) {
        deleteSearchText((SearchText) item);
    }

    private void onRetryClick(View view) {
        loadSearchTexts();
    }

    private void onLoginClick(View view) {
        loginLauncher.launch(LoginActivity.newIntent(requireActivity()));
    }

    private void loadSearchTexts() {
        if (!Prefs.isLoggedIn(app)) {
            flipper.setDisplayedChild(offlineState);
            return;
        }

        flipper.setDisplayedChild(loadingState);

        // A cancelled call still reaches onFailure, which returns early on isCanceled, so an older
        // load cannot overwrite the state set by this one.
        if (loadCall != null) {
            loadCall.cancel();
        }

        loadCall = service.getSearchTexts();
        loadCall.enqueue(this);
    }

    public static SearchTextsFragment newInstance() {
        return new SearchTextsFragment();
    }

    @Override
    public void onItemClick(View view, Object item) {
        if (item instanceof SearchText) {
            SearchText searchText = (SearchText) item;
            startActivity(BroadcastsListSimpleActivity.createIntent(requireActivity(), searchText.getText(),
                    BroadcastsListSimpleActivity.SimpleListType.SEARCH_TEXT, searchText.getId()));
        }
    }

    @Override
    public void onItemLongClick(View view, Object item) {
        // Confirming deletes the pressed item; the negative button has no listener and only closes
        // the dialog.
        new AlertDialog.Builder(requireActivity()).setTitle(R.string.action_transfer_confirm)
                .setPositiveButton(android.R.string.yes, (dialog, which) -> confirmDelete(item, dialog, which))
                .setNegativeButton(android.R.string.no, null)
                .create().show();
    }

    @Override
    public void onResult(int confirmed) {
        // Only addedResult (1) triggers a reload; any other value from the add dialog leaves the
        // list unchanged.
        if (confirmed == addedResult) {
            loadSearchTexts();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both add buttons open the same dialog; retry and login use their own method
            // references set in onViewCreated.
            case R.id.btnSearchTextAdd:
            case R.id.btnSearchTextAddOffline:
                showAddSearchTextDialog();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_texts, container, false);
    }

    @Override
    public void onDestroy() {
        // After cancelling, the load callback takes the isCanceled path in onFailure rather than
        // updating the flipper of a destroyed fragment.
        if (loadCall != null) {
            loadCall.cancel();
        }
        if (deleteCall != null) {
            deleteCall.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        // Cancellations come from a newer load or from onDestroy, and neither should show the
        // error state.
        if (call.isCanceled())
            return;

        flipper.setDisplayedChild(errorState);
    }

    @Override
    public void onPause() {
        // While paused no session events arrive, and a session change in that time does not cause
        // a reload on resume.
        BusProvider.unregister(this);
        super.onPause();
    }

    @Override
    public void onResponse(Call call, Response response) {
        // Clearing first makes every response replace the items rather than append to them.
        adapter.clearItems();

        if (response.isSuccessful()) {
            if (!(((SearchText.Collection) response.body()).getSearchTexts().isEmpty())) {
                adapter.addItems(((SearchText.Collection) response.body()).getSearchTexts());
                flipper.setDisplayedChild(contentState);
            } else {
                flipper.setDisplayedChild(emptyState);
            }
        } else {
            // A failed response shows the content child with the list just cleared and leaves the
            // message to ApiErrorHandler.
            flipper.setDisplayedChild(contentState);
            ApiErrorHandler.handleErrorResponse(app, response);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        BusProvider.register(this);
    }

    @Subscribe
    public void onSessionChange(SessionChangeEvent event) {
        loadSearchTexts();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // app and service must be set before the loadSearchTexts call at the end of this method,
        // which reads both.
        app = (App) requireActivity().getApplication();
        service = ApiClient.getInstance(app).getRetrofit().create(SearchTextApi.class);

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Favoriten Finder");
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "SearchTextsFragment");
        FirebaseAnalytics.getInstance(requireActivity()).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);

        flipper = view.findViewById(R.id.flipper);
        recyclerView = view.findViewById(R.id.recycler);
        view.findViewById(R.id.btnSearchTextAdd).setOnClickListener(this);
        view.findViewById(R.id.btnSearchTextAddOffline).setOnClickListener(this);
        view.findViewById(R.id.btnRetry).setOnClickListener(this::onRetryClick);
        view.findViewById(R.id.btnLogin).setOnClickListener(this::onLoginClick);

        adapter = new SearchTextAdapter();
        adapter.setListener(this);
        adapter.setSecondaryListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(requireActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        loadSearchTexts();
    }
}
