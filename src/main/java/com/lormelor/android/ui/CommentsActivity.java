/*
 * Lists the comments of one broadcast and lets the user post a new one. A ViewFlipper shows child
 * 0 while loading, 1 for the list, 2 on error and 3 when the list is empty. loadComments enqueues
 * a fetch whose result arrives in this activity's own onResponse and onFailure. A post enqueues a
 * separate call and inserts the returned comment at the top without reloading. The activity result
 * becomes RESULT_OK once a post succeeds, and both pending calls are cancelled in onDestroy.
 */
package com.lormelor.android.ui;

import adapters.CommentAdapter;

import app.api.ApiClient;
import app.api.BroadcastDetailApi;
import app.ui2.LinearSpacingItemDecoration;
import util.ApiErrorHandler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormelor.android.R;
import com.lormelor.android.models.Comment;

import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentsActivity extends AppCompatActivity implements Callback<Comment.Collection>, View.OnClickListener {
    private RecyclerView commentsRecycler;
    private ViewFlipper flipper;
    private EditText commentInput;
    private View sendButton;
    private View backButton;
    private CommentAdapter adapter;

    private int broadcastId;
    private Context appContext;
    /**
     * Latest comment fetch. It is cancelled before a new fetch starts and again in onDestroy.
     */
    private Call loadCall;
    /**
     * Latest post request, cancelled in onDestroy.
     */
    private Call postCall;

    public static Intent createIntent(Context context, int broadcastId) {
        Intent intent = new Intent(context, CommentsActivity.class);
        intent.putExtra("BroadcastId", broadcastId);
        return intent;
    }

    /**
     * The back button reloads the list rather than leaving the screen.
     */
    private void onBackClicked(View v) {
        loadComments();
    }

    private void loadComments() {
        BroadcastDetailApi broadcastDetailApi = ApiClient.getInstance(appContext)
                .getRetrofit()
                .create(BroadcastDetailApi.class);

        // Cancelling the earlier fetch keeps a stale response from overwriting the adapter. The
        // cancelled call's onFailure returns early through isCanceled.
        if (loadCall != null) {
            loadCall.cancel();
        }

        flipper.setDisplayedChild(0);

        loadCall = broadcastDetailApi.getComments(broadcastId);
        loadCall.enqueue(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.addButton) {
            postComment();
        }
    }

    public void postComment() {
        String commentString = commentInput.getText().toString();
        // Empty input is ignored. Whitespace-only text still gets posted.
        if (commentString.length() <= 0) {
            return;
        }

        // Sending stays disabled until the post completes, which blocks duplicate posts. It is
        // re-enabled on any response and on a failure that was not a cancellation.
        sendButton.setEnabled(false);

        postCall = ApiClient.getInstance(appContext)
                .getRetrofit()
                .create(BroadcastDetailApi.class)
                .addComment(broadcastId, commentString);

        postCall.enqueue(new Callback<Comment.Root>() {
            @Override
            public void onResponse(Call<Comment.Root> call, Response<Comment.Root> response) {
                sendButton.setEnabled(true);

                if (response.isSuccessful()) {
                    setResult(RESULT_OK);
                    commentInput.setText("");
                    // The new comment goes to position 0 and the list scrolls there so it is
                    // visible. After the insert the count is at least 1, so the flipper leaves the
                    // empty child for the list.
                    adapter.insertItem(0, response.body().getComment());
                    commentsRecycler.scrollToPosition(0);

                    if (adapter.getItemCount() > 0) {
                        flipper.setDisplayedChild(1);
                    }

                } else {
                    ApiErrorHandler.handleErrorResponse(appContext.getApplicationContext(), response);
                }
            }

            @Override
            public void onFailure(Call<Comment.Root> call, Throwable t) {
                // A cancelled post comes from onDestroy, so no views or error messages are
                // touched.
                if (postCall.isCanceled())
                    return;

                sendButton.setEnabled(true);
                ApiErrorHandler.handleFailure(appContext.getApplicationContext());
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
        // This base context is used for ApiClient and the error handler.
        appContext = getBaseContext();

        // requireNonNull throws when the intent has no extras at all. If extras exist but lack the
        // key, getInt yields 0.
        broadcastId = Objects.requireNonNull(getIntent().getExtras()).getInt("BroadcastId");

        commentsRecycler = findViewById(R.id.commentsRecycler);
        flipper = findViewById(R.id.vFlipper);
        commentInput = findViewById(R.id.commentInput);
        sendButton = findViewById(R.id.addButton);
        sendButton.setOnClickListener(this);

        backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(this::onBackClicked);

        int spacing = (int) getResources().getDimension(R.dimen.grid_unit);
        adapter = new CommentAdapter();

        commentsRecycler.setAdapter(adapter);
        commentsRecycler.setHasFixedSize(true);
        commentsRecycler.setLayoutManager(new LinearLayoutManager(this));
        // Without an item animator, comments inserted at the top appear without animation.
        commentsRecycler.setItemAnimator(null);
        commentsRecycler.addItemDecoration(new LinearSpacingItemDecoration(spacing));

        // The caller sees RESULT_CANCELED unless a post later succeeds.
        setResult(RESULT_CANCELED);

        // The first fetch runs only after the views and adapter it updates exist.
        loadComments();
    }

    @Override
    protected void onDestroy() {
        if (loadCall != null)
            loadCall.cancel();

        if (postCall != null)
            postCall.cancel();

        super.onDestroy();
    }

    @Override
    public void onResponse(Call<Comment.Collection> call, Response<Comment.Collection> response) {
        if (response.isSuccessful()) {
            // Clearing first makes a reload replace the list instead of appending to it.
            adapter.clearItems();
            adapter.addItems(response.body().getComments());

            if (adapter.getItemCount() > 0) {
                flipper.setDisplayedChild(1);
            } else {
                flipper.setDisplayedChild(3);
            }

        } else {
            // On an HTTP error the error child is shown.
            flipper.setDisplayedChild(2);
            ApiErrorHandler.handleErrorResponse(appContext.getApplicationContext(), response);
        }
    }

    @Override
    public void onFailure(Call<Comment.Collection> call, Throwable t) {
        // A fetch cancelled by a newer load or by onDestroy does not show the error child.
        if (call.isCanceled())
            return;

        flipper.setDisplayedChild(2);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home triggers onBackPressed, and the item is still passed to the superclass, whose
        // result is returned.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();

        return super.onOptionsItemSelected(item);
    }
}
