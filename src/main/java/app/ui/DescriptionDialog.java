/*
 * A dialog fragment that shows a description string from its arguments with a close button and
 * tells an optional listener when it is dismissed. newInstance stores the text, onCreateDialog
 * builds a title-less dialog around the inflated layout, and show adds the fragment through its
 * own transaction.
 */
package app.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lormelor.android.R;

public class DescriptionDialog extends DialogFragment implements View.OnClickListener {

    @Nullable private OnDismissListener dismissListener;

    public DescriptionDialog() {
    }

    public static DescriptionDialog newInstance(@NonNull String description) {
        final DescriptionDialog fragment = new DescriptionDialog();
        final Bundle bundle = new Bundle();
        bundle.putString("DESCRIPTION", description);

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setDismissListener(@NonNull OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                dismiss();
                break;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final View view = getLayoutInflater().inflate(R.layout.dialog_description, null);
        final Button closeButton = view.findViewById(R.id.btn_close);
        final TextView text = view.findViewById(R.id.text);

        closeButton.setOnClickListener(this);
        // Reads the text that newInstance stored under DESCRIPTION.
        text.setText(getArguments().getString("DESCRIPTION"));

        final Dialog dialog = new Dialog(requireActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener is notified before the base class finishes dismissal; since it is optional,
        // a null listener is skipped.
        if (dismissListener != null)
            dismissListener.onDismissed();

        super.onDismiss(dialog);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Commits with commit() and swallows IllegalStateException, so if the transaction cannot
        // be committed the dialog is simply not shown and only a stack trace is printed.
        try {
            final FragmentTransaction transaction = manager.beginTransaction();

            transaction.add(this, tag);
            transaction.commit();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }

    public interface OnDismissListener {

        void onDismissed();
    }
}
