/*
 * Shows one recording collection, passed as the serialized "RecordingCollection" extra, as a
 * tabbed pager of recordings, and offers actions to delete it, edit its settings or search it. The
 * pager's list fragments obtain their paged requests from createPageCall, which asks for the
 * recordings in this collection by id. Deleting goes through a confirmation dialog.
 * onDeleteConfirmed updates the local caches at once and enqueues the delete request with this
 * activity as its callback, and a successful response leaves the screen through onBackPressed. The
 * selected tab is remembered in onPause and in the saved state, then reapplied in onResume.
 */
package com.lormelor.android.ui;

import app.api.ApiClient;
import app.api.RecordingApi;
import app.api.RecordingAssistantApi;
import app.api.RecordingCompilationApi;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import adapters.RecordingsPagerAdapter;
import app.cache.RecordingAssistantCache;
import app.cache.RecordingCache;
import app.cache.RecordingCompilationCache;
import app.ui.CastAwareActivity;
import util.ApiErrorHandler;

import com.google.android.material.tabs.TabLayout;
import com.lormelor.android.R;
import com.lormelor.android.models.RecordingCollection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AssistantDetailActivity extends CastAwareActivity implements BaseBroadcastListFragment.PageCallProvider, Callback<Void> {
  // Data
  private RecordingCollection collection;
  /**
   * The base context is what ApiClient and the error handler receive from this screen.
   */
  private Context appContext;
  /**
   * -1 means there is no position to restore, so onResume leaves the pager alone.
   */
  private int pagerPosition = -1;
  // State
  private RecordingsPagerAdapter pagerAdapter;
  /**
   * Holds the delete request so that onDestroy can cancel it.
   */
  private Call pendingCall;
  // UI references
  private ViewPager viewPager;
  private TabLayout tabLayout;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_assistant_detail);

    this.appContext = this.getBaseContext();
    // Callers must supply the extra through createIntent; the getTitle call below dereferences it.
    this.collection = (RecordingCollection) this.getIntent().getSerializableExtra("RecordingCollection");

    // Setup actionbar
    final Toolbar toolbar = this.findViewById(R.id.toolbar);
    this.setSupportActionBar(toolbar);
    this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    this.setTitle(this.collection.getTitle());

    // During initial setup, plug in the content view stub.
    ((ViewStub) findViewById(R.id.parent_content_view_stub)).inflate();
    View activityBackground = findViewById(R.id.activity_background);
    if (activityBackground != null) {
      activityBackground.setBackgroundColor(ContextCompat.getColor(this, R.color.BackgroundBase));
    }

    // Setup play on chromecast control
    final ViewGroup mainContent = findViewById(R.id.main_content);
    if (mainContent != null) {
      // The cast control is added only when the layout provides main_content.
      getLayoutInflater().inflate(R.layout.layout_play_on_google_cast, mainContent, true);
    }

    this.viewPager = this.findViewById(R.id.pager);
    this.pagerAdapter = new RecordingsPagerAdapter(this, this.getSupportFragmentManager());
    this.viewPager.setAdapter(this.pagerAdapter);
    this.tabLayout = findViewById(R.id.tabs);
    // Tabs are built from the adapter's pages, so they always match the pager.
    this.tabLayout.setupWithViewPager(this.viewPager);

    if (savedInstanceState != null) {
      // The restored position is applied in onResume, after the pager has its adapter.
      this.pagerPosition = savedInstanceState.getInt("Position");
    }
  }

  @Override
  public Call createPageCall(final int offset, final int limit, final String[] types) {
    // The API takes id, types, limit and offset, which is a different order from this method's
    // parameters.
    return ApiClient.getInstance(this.appContext).getRetrofit().create(RecordingApi.class).getRecordingsInCollection(this.collection.getId(), types, limit, offset);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // cancel pending call
    if (this.pendingCall != null) {
      this.pendingCall.cancel();
    }
  }

  @Override
  public void onFailure(final Call<Void> call, final Throwable t) {
    // A call cancelled by onDestroy ends here without any message.
    if (call.isCanceled()) {
      return;
    }

    t.printStackTrace();
    ApiErrorHandler.handleFailure(this);
  }

  @Override
  public boolean onCreateOptionsMenu(final Menu menu) {
    super.onCreateOptionsMenu(menu);

    // Compilations and assistants get the detail menu, whose settings item is visible only for
    // assistants; any other type gets the compilation menu.
    if (this.collection.getType() == RecordingCollection.Type.RECORDING_COMPILATION || this.collection.getType() == RecordingCollection.Type.RECORDING_ASSISTANT) {
      this.getMenuInflater().inflate(R.menu.menu_assistant_detail, menu);
      menu.findItem(R.id.action_settings).setVisible(this.collection.getType() == RecordingCollection.Type.RECORDING_ASSISTANT);
    } else {
      this.getMenuInflater().inflate(R.menu.menu_assistant_compilation, menu);
    }

    return true;
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    boolean ret = true;

    switch (item.getItemId()) {
      case R.id.action_delete:
        this.showDeleteDialog();
        break;

      case R.id.action_settings:
        // Settings are keyed by the collection's type id, not by its collection id.
        this.startActivity(AssistantSettingsActivity.createIntent(this, this.collection.getTypeId()));
        break;

      case R.id.action_search:
        // Search is scoped to the collection id and to the record types of the currently selected
        // tab.
        this.startActivity(SearchActivity.createStatusIntent(this, this.collection.getId(), this.getSelectedTabTypes()));
        break;

      case android.R.id.home:
        this.onBackPressed();
        break;

      default:
        ret = super.onOptionsItemSelected(item);
        break;
    }

    return ret;
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Remembering the tab here lets onResume restore it when the user comes back, for example from
    // settings or search.
    this.pagerPosition = this.viewPager.getCurrentItem();
  }

  @Override
  public void onResponse(
    final Call<Void> call,
    final Response<Void> response) {
    if (this.isFinishing()) {
      return;
    }

    if (response.isSuccessful()) {
      // After a successful delete, the collection no longer exists, so the screen is left.
      this.onBackPressed();
    } else {
      // On an error response the screen stays open and only the error is shown.
      ApiErrorHandler.handleErrorResponse(this.appContext.getApplicationContext(), response);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The pager is moved only when its current page differs from the remembered one.
    if (this.pagerPosition >= 0 && this.viewPager.getCurrentItem() != this.pagerPosition) {
      this.viewPager.setCurrentItem(this.pagerPosition);
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    outState.putInt("Position", this.viewPager.getCurrentItem());
    // On the large layout only the delegate's state is saved and the superclass call is skipped;
    // on any other layout the superclass saves it.
    if (this.isLargeLayout()) {
      this.getDelegate().onSaveInstanceState(outState);
    } else {
      super.onSaveInstanceState(outState);
    }
  }

  private String[] getSelectedTabTypes() {
    if (this.tabLayout != null) {
      // Tab 0 covers recorded and archived items, every other tab covers queued items, and null is
      // returned when there are no tabs.
      if (this.tabLayout.getSelectedTabPosition() == 0) {
        return new String[] {"recorded", "archived"};
      } else {
        return new String[] {"queued"};
      }
    } else {
      return null;
    }
  }

  private boolean isLargeLayout() {
    View singlePaneView = this.findViewById(R.id.container);
    // The layout counts as large only when the container view exists and its tag reads
    // "container-large"; a missing view or tag means the default layout.
    return singlePaneView != null && singlePaneView.getTag() != null && singlePaneView.getTag().toString().equals("container-large");
  }

  private void onDeleteConfirmed(final DialogInterface dialog, final int which) {
    // The compilation cache entry is removed for every type before the type-specific branch runs.
    RecordingCompilationCache.getInstance(this).removeById(this.collection.getTypeId());
    if (this.collection.getType() == RecordingCollection.Type.RECORDING_ASSISTANT) {
      this.pendingCall = ApiClient.getInstance(this).getRetrofit().create(RecordingAssistantApi.class).deleteAssistant(this.collection.getTypeId());
      this.pendingCall.enqueue(this);
      // The caches are updated as soon as the request is enqueued, without waiting for its
      // response.
      RecordingAssistantCache.getInstance(this).removeById(this.collection.getTypeId());
      RecordingCache.getInstance(this).refresh();
    } else if (this.collection.getType() == RecordingCollection.Type.RECORDING_COMPILATION) {
      this.pendingCall = ApiClient.getInstance(this).getRetrofit().create(RecordingCompilationApi.class).deleteCompilation(this.collection.getTypeId());
      this.pendingCall.enqueue(this);
      RecordingCompilationCache.getInstance(this).removeById(this.collection.getTypeId());
    }
    dialog.dismiss();
  }

  /**
   * Static because it needs nothing but the dialog.
   */
  private static void onDeleteCancelled(final DialogInterface dialog, final int which) {
    dialog.dismiss();
  }

  private void showDeleteDialog() {
    final AlertDialog dialog = new AlertDialog.Builder(this)
            .setTitle(R.string.assistant_delete_title)
            .setMessage(R.string.assistant_delete_message)
            .setPositiveButton(R.string.assistant_delete_title, this::onDeleteConfirmed)
            .setNegativeButton(android.R.string.cancel, AssistantDetailActivity::onDeleteCancelled)
            .create();
    dialog.show();
  }

  public static Intent createIntent(final Context context, final RecordingCollection recordingCollection) {
    final Intent intent = new Intent(context, AssistantDetailActivity.class);
    intent.putExtra("RecordingCollection", recordingCollection);

    return intent;
  }
}
