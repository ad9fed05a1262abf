/*
 * Loads the onboarding assistants from RecordingAssistantApi into a RecyclerView, asks the user to
 * confirm the selected ones in a dialog, and submits their ids. It finishes once the submit
 * succeeds. The ViewFlipper tracks request state: page 0 while a request runs, 1 for the list, 2
 * after a network failure and 3 after an error status. selectAll and selectedIds record the last
 * request, so the continue button can reload the list or resend the last confirmed ids.
 */
package com.lormelor.android.ui;

import com.lormelor.android.R;
import adapters.ItemClickListener;
import adapters.OnboardingAssistantAdapter;

import app.api.ApiClient;
import app.api.RecordingAssistantApi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormelor.android.models.OnboardingAssistant;

import java.util.ArrayList;
import java.util.Iterator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OnboardingAssistantActivity extends AppCompatActivity
        implements ItemClickListener, View.OnClickListener {

    private ViewFlipper flipper;
    private OnboardingAssistantAdapter adapter;
    private RecordingAssistantApi apiService;
    /**
     * The ids confirmed in the dialog, kept so continueOnboarding can resend them; null until the
     * dialog's OK is pressed.
     */
    private String[] selectedIds;
    /**
     * Replaced by each successful load and read by showConfirmDialog as OnboardingAssistant items.
     */
    private ArrayList assistants;
    private Call loadCall, submitCall;
    /**
     * True from the start of loadAssistants until a load succeeds, so it marks the list as not yet
     * loaded.
     */
    private Boolean selectAll;

    public static Intent newIntent(Context context) {
        return new Intent(context, OnboardingAssistantActivity.class);
    }

    /**
     * Gathers the ids and names of the selected assistants. Example: Alpha with id 4 and Beta with
     * id 9 give the message "Alpha, Beta " plus the confirm text, and the ids ["4", "9"]. With
     * nothing selected the message is the no-selection text, and OK submits an empty array.
     */
    private void showConfirmDialog(){
        StringBuilder assistantStringBuilder = new StringBuilder();
        ArrayList<String> selected = new ArrayList<>();

        for(Iterator<OnboardingAssistant> it = assistants.iterator(); it.hasNext(); ) {
            OnboardingAssistant assistant = it.next();
            if(assistant.isSelected()) {
                selected.add(String.valueOf(assistant.getId()));
                // The first name is added without a separator and later ones after ", ", so the
                // list never starts with a comma.
                if(assistantStringBuilder.length()==0) {
                    assistantStringBuilder.append(assistant.getName());
                }
                else {
                    assistantStringBuilder.append(", ");
                    assistantStringBuilder.append(assistant.getName());
                }
            }
        }

        if(assistantStringBuilder.length()==0) {
            assistantStringBuilder.append(getResources().getString(R.string.info_onboarding_noSelect));
        }
        else {
            assistantStringBuilder.append(" ");
            assistantStringBuilder.append(getResources().getString(R.string.info_onboarding_confirm));
        }

        // Build the dialog
        AlertDialog.Builder dialog = new AlertDialog.Builder(OnboardingAssistantActivity.this)
                .setMessage(assistantStringBuilder.toString())
                .setPositiveButton(android.R.string.ok, (dialog1, which) -> {
                    flipper.setDisplayedChild(0);
                    // toArray fills the correctly sized array, which is also kept in selectedIds
                    // for a retry; page 0 shows while the submit runs.
                    submitOnboarding(selected.toArray((selectedIds = new String[selected.size()])));
                })
                .setNegativeButton(android.R.string.cancel, (dialogInterface, which) -> dialogInterface.dismiss());

        dialog.create().show();
    }

    /**
     * Retries the load if the list never arrived, otherwise resends the last confirmed ids.
     */
    private void continueOnboarding(){
        if(selectAll) {
            loadAssistants();
        }
        else {
            submitOnboarding(selectedIds);
        }
    }

    @Override
    public void onItemClick(View view, Object object) {}

    public void submitOnboarding(String[] assistantIdList) {
        submitCall = apiService.signUpAssistants(assistantIdList);
        submitCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                flipper.setDisplayedChild(2);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if(response.isSuccessful()) {
                    // This activity never calls setResult, so the launching activity receives
                    // RESULT_CANCELED.
                    finish();
                }
                else {
                    flipper.setDisplayedChild(3);
                }
            }
        });
    }

    public void loadAssistants() {
        // Set before the request, so a failed load leaves continueOnboarding reloading.
        selectAll = true;
        loadCall = apiService.getOnboardingAssistants();
        loadCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                flipper.setDisplayedChild(2);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if(response.isSuccessful()) {
                    assistants = ((OnboardingAssistant.Collection)response.body()).getOnboardingassistants();
                    // On success the list goes to the adapter, page 1 is shown, and selectAll is
                    // cleared.
                    adapter.addItems(assistants);
                    adapter.notifyDataSetChanged();
                    flipper.setDisplayedChild(1);
                    selectAll = false;
                }
                else {
                    flipper.setDisplayedChild(3);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the submit and continue buttons are registered; any other id does nothing.
        switch(view.getId()) {
            case R.id.assistant_select_submit:
                showConfirmDialog();
                break;
            case R.id.assistant_select_continue:
                continueOnboarding();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set layout
        setContentView(R.layout.activity_onboarding_assistants);
        flipper = findViewById(R.id.onboardingViewFlipper);
        // Page 0 shows while the first load runs, which starts at the end of onCreate.
        flipper.setDisplayedChild(0);
        RecyclerView recyclerView = findViewById(R.id.assistants_recycler_view);
        Button continueButton = findViewById(R.id.assistant_select_continue);
        Button submitButton = findViewById(R.id.assistant_select_submit);

        // Set toolbar
        Toolbar toolbar = (Toolbar) (findViewById(R.id.onboardingToolbar));
        toolbar.setTitle(R.string.title_onboarding);
        setSupportActionBar(toolbar);

        // Initialize api service
        apiService = ApiClient.getInstance(this).getRetrofit().create(RecordingAssistantApi.class);

        // Initialize recycler view adapter
        adapter = new OnboardingAssistantAdapter();
        adapter.setListener(this);

        // Setup recycler view
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        continueButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // Setup support action bar
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        }

        // Started after the adapter is attached, so a successful response has an adapter to fill.
        loadAssistants();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(loadCall != null) {
            loadCall.cancel();
        }
        if(submitCall != null) {
            submitCall.cancel();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            // The up arrow finishes without submitting, then still returns the value of super.
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
