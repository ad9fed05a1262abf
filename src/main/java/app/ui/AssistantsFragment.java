/*
 * Shows the logged-in user's recording collections in a draggable grid, with a leading entry for
 * running recordings and a trailing entry that opens a dialog to create a new collection.
 * onViewCreated builds the list, adapter and touch handling, and onStart then calls
 * loadCollections, which picks a ViewFlipper page and fills the adapter from the server. Dragging
 * reorders the adapter, and when a drag ends saveOrder sends the new order to the server. While
 * the fragment is resumed, bus events either re-fetch the list or add or remove the running entry,
 * and onDestroy cancels any pending load or create request.
 */
package app.ui;

import adapters.ItemClickListener;
import adapters.RecordingCollectionAdapter;

import app.api.ApiClient;
import app.api.RecordingCollectionApi;
import app.api.RecordingCompilationApi;

import app.cache.RecordingAssistantCache;
import app.cache.RecordingCache;
import app.cache.RecordingCompilationCache;

import app.core.BusProvider;
import app.core.Prefs;

import app.events.RecordingsChangeEvent;
import app.events.SubscriptionChangeEvent;

import com.squareup.otto.Subscribe;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lormelor.android.App;
import com.lormelor.android.R;
import com.lormelor.android.models.RecordingCollection;
import com.lormelor.android.models.RecordingCompilation;
import com.lormelor.android.ui.AssistantDetailActivity;
import com.lormelor.android.ui.LoginActivity;
import com.lormelor.android.ui.RunningRecordingsActivity;
import com.lormelor.android.widget.GridAutofitLayoutManager;

import util.ApiErrorHandler;
import util.DensityUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AssistantsFragment extends Fragment implements ItemClickListener {

    private App app;
    private ViewFlipper viewFlipper;
    /**
     * ViewFlipper pages as loadCollections uses them: 0 loading, 1 content, 2 request failure, 3
     * login prompt and 4 server error response.
     */
    private final int errorChild = 4;
    private final int contentChild = 1;
    private RecyclerView recyclerView;
    private RecordingCollectionAdapter adapter;
    private RecordingCollectionApi collectionApi;
    /**
     * Pending create and load requests, kept so that onDestroy can cancel them.
     */
    private Call compileCall;
    private Call loadCall;

    private void retryLoad(View  v) {
        loadCollections();
    }

    private void onLoginClick(View view) {
        Intent intent = LoginActivity.newIntent(getActivity());
        startActivityForResult(intent, 1);
    }

    /**
     * An empty name puts an error on the field and keeps focus there, and the dialog stays open
     * because showNewCollectionDialog replaced the Save button's listener. Otherwise the name and
     * the group-by-seasons switch go into a create request, and the dialog is handed to
     * CompileCallback, which closes it once the server answers.
     */
    private void onNewCollectionConfirmed(DialogInterface dialog, int which) {
        AlertDialog d = (AlertDialog) dialog;
        EditText editText = d.findViewById(R.id.input_name);
        SwitchCompat groupBySeasons = d.findViewById(R.id.input_group_by_seasons);
        if (TextUtils.isEmpty(editText.getText())) {
            editText.setError(getString(R.string.message_name_required));
            editText.requestFocus();
        } else {
            String title = editText.getText().toString();
            RecordingCompilationApi api = ApiClient.getInstance(app).getRetrofit().create(RecordingCompilationApi.class);
            compileCall = api.createCompilation(title, groupBySeasons.isChecked());
            compileCall.enqueue(new CompileCallback(this, dialog));
        }
    }

    private static void onNewCollectionCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * When the user is logged out, the login page shows and no request is sent. Otherwise the
     * loading page shows until the response arrives, and a success clears the adapter first, so a
     * reload replaces the items rather than appending to them.
     */
    private void loadCollections() {
        if(!Prefs.isLoggedIn(app)) {
            viewFlipper.setDisplayedChild(3);
            return;
        }
        RecordingAssistantCache cache = RecordingAssistantCache.getInstance(getContext());
        cache.getAssistants();

        viewFlipper.setDisplayedChild(0);
        RecordingCollectionApi service = ApiClient.getInstance(app).getRetrofit().create(RecordingCollectionApi.class);
        loadCall = service.getRecordingCollections();
        loadCall.enqueue(new Callback<RecordingCollection.Collection>() {
            @Override
            public void onResponse(Call<RecordingCollection.Collection> call, Response<RecordingCollection.Collection> response) {
                if (response.isSuccessful()) {
                    adapter.clearItems();
                    RecordingCollection.Collection data = response.body();
                    adapter.addItems(data.getRecordingCollections());
                    // id -1 is the trailing entry that opens the "new assistant" dialog
                    adapter.insertItem(adapter.getItemCount(), new RecordingCollection(-1));
                    // This runs after the placeholder is appended, so the running entry, if there
                    // is one, lands at position 0 ahead of the server items: [5, 3, -1] becomes
                    // [-2, 5, 3, -1].
                    refreshRunningItemState();
                    viewFlipper.setDisplayedChild(1);
                } else {
                    viewFlipper.setDisplayedChild(errorChild);
                    ApiErrorHandler.handleErrorResponse(app, response);
                }
            }

            @Override
            public void onFailure(Call<RecordingCollection.Collection> call, Throwable t) {
                // A call cancelled by onDestroy ends here and returns without touching the views.
                if (call.isCanceled()) {
                    return;
                }
                viewFlipper.setDisplayedChild(2);
                t.printStackTrace();
            }
        });
    }

    /**
     * Handles the create response. On success the new compilation is added to its cache and the
     * list is reloaded so the new entry appears. Success and error responses both close the
     * dialog, while a network failure leaves it open so the user can press Save again.
     */
    private class CompileCallback implements Callback {

        final AssistantsFragment fragment;
        final DialogInterface dialog;

        CompileCallback(AssistantsFragment fragment, DialogInterface dialog) {
            this.fragment = fragment;
            this.dialog = dialog;
        }

        @Override
        public void onResponse(Call call, Response response) {
            if (response.isSuccessful()) {
                RecordingCompilationCache cache = RecordingCompilationCache.getInstance(fragment.app);
                RecordingCompilation.Root resp = (RecordingCompilation.Root) response.body();
                cache.addCompilation(resp.getRecordingCompilation());
                fragment.loadCollections();
            } else {
                ApiErrorHandler.handleErrorResponse(fragment.getContext(), response);
            }
            dialog.dismiss();
        }

        @Override
        public void onFailure(Call call, Throwable t) {
            if (call.isCanceled()) {
                return;
            }
            t.printStackTrace();
        }
    }

    public static AssistantsFragment newInstance() {
        AssistantsFragment fragment = new AssistantsFragment();
        return fragment;
    }

    /**
     * Gives every grid item the same right and bottom gap, converted from dp to pixels once at
     * construction.
     */
    private class SpacingDecoration extends RecyclerView.ItemDecoration {

        private int bottomSpacing;
        private int rightSpacing;
        private Context context;

        public SpacingDecoration(Context context, int bottomSpacingDp, int rightSpacingDp) {
            this.context = context;
            this.bottomSpacing = DensityUtils.dpToPx(context, bottomSpacingDp);
            this.rightSpacing = DensityUtils.dpToPx(this.context, rightSpacingDp);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.right = this.rightSpacing;
            outRect.bottom = bottomSpacing;
        }
    }

    /**
     * Sends collection ids in their current adapter order, so [-2, 5, 3, -1] sends [5, 3]. Nothing
     * goes out when the user is logged out or when only placeholders remain. An error response is
     * passed to ApiErrorHandler, and the local order stays as the user left it.
     */
    private void saveOrder() {
        if (!Prefs.isLoggedIn(app)) {
            return;
        }

        // the last entry is the "add" placeholder and is not sent
        ArrayList<Integer> collectionOrder = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount() - 1; i++) {
            RecordingCollection collection = (RecordingCollection) adapter.getItems().get(i);
            // the leading running-recordings entry (-2) is no collection either
            if (collection.getId() != -2) collectionOrder.add(collection.getId());
        }
        if (collectionOrder.isEmpty()) {
            return;
        }
        Call call = collectionApi.updateRecordingCollections(collectionOrder);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    ApiErrorHandler.handleErrorResponse(app, response);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                t.printStackTrace();
            }
        });
    }

    private void showNewCollectionDialog() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View v = layoutInflater.inflate(R.layout.dialog_new_collection, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(R.string.dialog_title_add_assistant)
                .setView(v)
                .setPositiveButton(R.string.action_save, (dialog, id) -> {
                    onNewCollectionConfirmed(dialog, id);
                })
                .setNegativeButton(android.R.string.cancel, (dialog, id) -> {
                    onNewCollectionCancelled(dialog, id);
                });

        AlertDialog dialog = builder.create();
        // The dialog's buttons can be fetched only once it is shown, so the listener swap below
        // must come after show().
        dialog.show();
        // Save checks the name first, so its button must not close the dialog by itself.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(b -> onNewCollectionConfirmed(dialog, AlertDialog.BUTTON_POSITIVE));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_assistants, container, false);
    }

    @Override
    public void onDestroy() {
        // A cancelled call ends in onFailure, where the isCanceled check makes the callbacks
        // return without touching this fragment's views.
        if (compileCall != null) {
            compileCall.cancel();
        }

        if (loadCall != null) {
            loadCall.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.unregister(this);
    }


    @Subscribe
    public void onRecordingsChanged(RecordingsChangeEvent event) {
        refreshRunningItemState();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fragment is registered only between onResume and onPause, so bus events are handled
        // only while it is in the foreground.
        BusProvider.register(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs after onViewCreated, so the adapter and the flipper already exist here, and
        // the list is fetched again each time the fragment becomes visible.
        loadCollections();
    }

    @Subscribe
    public void onSubscriptionChanged(SubscriptionChangeEvent event) {
        loadCollections();
    }

    // id -2 is the leading entry for running recordings, shown only while any are running
    private void refreshRunningItemState() {
        // Example: with [5, 3, -1] and a recording running, -2 is inserted at position 0, and once
        // none are running that entry is removed again. Checking position 0 first keeps the entry
        // from being inserted twice.
        RecordingCache cache = RecordingCache.getInstance(getActivity());
        if (cache.isAnyRunning()) {
            if (adapter.getItemId(0) != -2) {
                adapter.insertItem(0, new RecordingCollection(-2));
            }
        } else if (adapter.getItemId(0) == -2) {
            adapter.removeItemAt(0);
        }
    }

    @Override
    public void onItemClick(View view, Object item) {
        // Routes clicks by id: -2 opens the running recordings, -1 opens the create dialog, and
        // any other id opens that collection's detail screen.
        if (item instanceof RecordingCollection) {
            RecordingCollection collection = (RecordingCollection) item;
            if (collection.getId() == -2) {
                startActivity(RunningRecordingsActivity.createIntent(app));
            } else if (collection.getId() == -1) {
                showNewCollectionDialog();
            } else {
                startActivity(AssistantDetailActivity.createIntent(app, collection));
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // app and collectionApi are set here, before the first load in onStart, and the other
        // methods rely on them.
        app = (App) requireActivity().getApplication();
        ApiClient client = ApiClient.getInstance(app);
        collectionApi = client.getRetrofit().create(RecordingCollectionApi.class);

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Archive");
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "AssistantsFragment");
        FirebaseAnalytics.getInstance(requireActivity()).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);

        viewFlipper = view.findViewById(R.id.view_flipper);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        // The layout manager is given 256 dp converted to pixels.
        recyclerView.setLayoutManager(new GridAutofitLayoutManager(app, DensityUtils.dpToPx(app, 256)));
        recyclerView.addItemDecoration(new SpacingDecoration(app, 8, 8));

        view.findViewById(R.id.action_retry).setOnClickListener(v -> {
            retryLoad(v);
        });

        view.findViewById(R.id.login_button).setOnClickListener(v -> {
            onLoginClick(v);
        });

        // Dragging is allowed in all four directions, and the swipe directions are 0, so swiping
        // is disabled.
        ItemTouchHelper.Callback swipeCallback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0) {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                // A move is refused across view types or onto a non-recyclable holder, so an item
                // only trades places with items of its own kind.
                if (source.getItemViewType() != target.getItemViewType() || !target.isRecyclable()) {
                    return false;
                }
                adapter.moveItem(source.getAbsoluteAdapterPosition(), target.getAbsoluteAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                // clearView runs when the user lets go of the item, so the order is saved once per
                // drag rather than on every step.
                saveOrder();
            }

            @Override
            public int getDragDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Non-recyclable holders get no drag directions and stay in place.
                if (!viewHolder.isRecyclable()) {
                    return 0;
                }
                return super.getDragDirs(recyclerView, viewHolder);
            }

            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                // items of view type 1 cannot be moved
                if (viewHolder.getItemViewType() == 1) {
                    return 0;
                }
                return super.getMovementFlags(recyclerView, viewHolder);
            }
        };

        new ItemTouchHelper(swipeCallback).attachToRecyclerView(recyclerView);

        adapter = new RecordingCollectionAdapter();
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }
}
