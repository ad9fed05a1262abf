/*
 * A dialog that sends the text typed into it through the API's requestPasswordReset call and
 * closes on success. Tapping send calls sendMessage, which puts the button in its loading state
 * and enqueues the request with this fragment as callback. onResponse and onFailure end the
 * loading state, and dismissal cancels any request still pending.
 */
package app.ui;

import app.api.ApiClient;
import app.api.PasswordResetApi;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.lormelor.android.R;
import com.lormelor.android.models.Message;
import com.lormelor.android.widget.LoadingButton;

import util.ApiErrorHandler;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessageDialog extends DialogFragment implements Callback<Message>, View.OnClickListener {

    private Call call;
    private EditText messageInput;
    private LoadingButton sendButton;
    private Button cancelButton;

    public MessageDialog() {
    }

    private void sendMessage() {
        sendButton.setLoading(true);

        // Cancelling the previous request keeps at most one in flight when send is tapped
        // repeatedly; the cancelled one then ends at onFailure's cancellation check.
        if (call != null)
            call.cancel();

        call = ApiClient.getInstance(getContext())
                .getRetrofit()
                .create(PasswordResetApi.class)
                .requestPasswordReset(messageInput.getText().toString());

        call.enqueue(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                sendMessage();
                break;
            case R.id.btn_cancel:
                this.dismiss();
                break;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Send and cancel sit in the custom layout rather than being dialog buttons, so tapping
        // send does not close the dialog; only success or the cancel button does.
        final View view = getLayoutInflater().inflate(R.layout.dialog_message, null);

        messageInput = view.findViewById(R.id.et_message);
        sendButton = view.findViewById(R.id.btn_send);
        cancelButton = view.findViewById(R.id.btn_cancel);

        sendButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.title_message)
                .setView(view)
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (call != null)
            call.cancel();

        super.onDismiss(dialog);
    }

    @Override
    public void onFailure(Call<Message> call, Throwable t) {
        // Requests cancelled by sendMessage or onDismiss end here and are ignored.
        if (call.isCanceled())
            return;

        sendButton.setLoading(false);
        t.printStackTrace();
        ApiErrorHandler.handleFailure(requireContext().getApplicationContext());
    }

    @Override
    public void onResponse(Call<Message> call, Response<Message> response) {
        sendButton.setLoading(false);

        if (response.isSuccessful()) {
            // The server's message is shown as a toast before the dialog closes.
            Toast.makeText(requireContext(), response.body().getMessage(), Toast.LENGTH_LONG).show();
            this.dismiss();
        } else {
            ApiErrorHandler.handleErrorResponse(requireContext().getApplicationContext(), response);
        }
    }
}
