/*
 * Shows a dialog with a text field whose positive button sends the text to the search-text API to
 * be saved. The button's listener is replaced once the dialog is shown, so a tap starts a request
 * instead of closing the dialog. Only a successful response closes it, after setting resultCode to
 * 1. On any dismissal the pending request is cancelled and the ResultListener, if set, receives
 * the result code.
 */
package com.lormelor.android.ui;

import app.api.ApiClient;
import app.api.SearchTextApi;
import util.ApiErrorHandler;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.lormelor.android.R;
import com.lormelor.android.models.SearchText;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchDialogFragment extends DialogFragment implements Callback<SearchText.Root> {

    public interface ResultListener {
        /**
         * Receives 1 when a search was saved and 0 when the dialog was closed without saving.
         */
        void onResult(int resultCode);
    }

    private EditText searchInput;

    private Call searchCall;

    private ResultListener resultListener;
    /**
     * Stays 0 unless onResponse gets a successful response, and is reported once in onDismiss.
     */
    private int resultCode = 0;

    private void runSearch() {
        // Cancels the previous request, so repeated taps leave only one pending. The current input
        // is sent as it is, even if it is empty.
        if(null != searchCall) searchCall.cancel();
        SearchTextApi searchTextApi = ApiClient.getInstance(getContext()).getRetrofit().create(SearchTextApi.class);
        searchCall = searchTextApi.createSearchText(searchInput.getText().toString());
        searchCall.enqueue(this);
    }

    private void onSearchClicked(View v) {
        runSearch();
    }

    // Replaces the positive button's default handler so the dialog stays open until the search is saved
    private void setupSearchClick(AlertDialog d, DialogInterface dialog) {
        AlertDialog alert = d;
        // The button exists only after the dialog is shown, which is why this runs from the show
        // listener.
        Button positiveButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(this::onSearchClicked);
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_fragment_search, null);

        searchInput = view.findViewById(R.id.input);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.description_search)
                .setView(view)
                .setPositiveButton(R.string.button_create, null)
                .setNegativeButton(android.R.string.cancel, null);

        AlertDialog alert = builder.create();
        alert.setOnShowListener(d -> setupSearchClick(alert, d));

        return alert;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // A cancelled request then returns early in onFailure instead of logging.
        if(null != searchCall) searchCall.cancel();
        if(null != resultListener) resultListener.onResult(resultCode);
    }

    @Override
    public void onFailure(Call<SearchText.Root> call, Throwable t) {
        // Checks the stored searchCall instead of the call parameter. After a new search, that
        // field refers to the newest request.
        if(searchCall.isCanceled()) return;
        t.printStackTrace();
    }

    @Override
    public void onResponse(Call<SearchText.Root> call, Response<SearchText.Root> response) {
        if(response.isSuccessful()) {
            Toast.makeText(requireActivity(), R.string.message_search_saved, Toast.LENGTH_LONG).show();
            resultCode = 1;
            dismiss();
        } else {
            // On an HTTP error the dialog stays open and resultCode stays 0, so the user can edit
            // the text and try again.
            ApiErrorHandler.handleErrorResponse(requireContext().getApplicationContext(), response);
        }
    }
}
