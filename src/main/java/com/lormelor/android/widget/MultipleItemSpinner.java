/*
 * Spinner that opens a multi-choice dialog instead of a dropdown and shows a one-entry adapter
 * whose text sums up the selection. setItems must run before the spinner is clicked; it copies the
 * checked states, which dialog taps then update in place. Closing the dialog, by OK or by
 * cancelling, runs onCancel, which rebuilds the summary and hands the states to the listener.
 */
package com.lormelor.android.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;

import com.lormelor.android.R;

import java.util.List;

public class MultipleItemSpinner extends AppCompatSpinner implements DialogInterface.OnMultiChoiceClickListener,
        DialogInterface.OnCancelListener {
    private SelectionListener listener;
    private List items;
    private boolean[] checkedStates;
    private String defaultTitle;

    public MultipleItemSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private static void cancelDialog(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    private String getTitle() {
        boolean allItems = true;
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < items.size(); i++) {
            if (checkedStates[i]) {
                // Items are cast to String here and stored into a CharSequence array in
                // performClick, so the list must hold strings.
                sb.append((String) items.get(i));
                sb.append(", ");
            } else {
                allItems = false;
            }
        }

        // Example: items A, B, C with states true, false, true build "A, C, ", which is trimmed to
        // "A, C"; all true gives defaultTitle, and none true gives the unassigned string.
        String title = allItems ? defaultTitle : sb.toString();
        if (!allItems && title.length() > 2) {
            title = title.substring(0, title.length() - 2);
        }

        if (title.isEmpty()) {
            title = getContext().getString(R.string.unassigned);
        }
        return title;
    }

    public void setItems(List items, boolean[] checkedStates, String defaultTitle, SelectionListener listener) {
        this.items = items;
        this.defaultTitle = defaultTitle;
        this.listener = listener;
        // Cloned so dialog taps do not change the caller's array; the listener later receives this
        // internal copy.
        this.checkedStates = checkedStates.clone();
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, new String[]{getTitle()}));
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public void onCancel(DialogInterface dialog) {
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, new String[]{getTitle()}));
        listener.onSelectionChanged(checkedStates);
    }

    @Override // android.content.DialogInterface.OnMultiChoiceClickListener
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        checkedStates[which] = isChecked;
    }

    @Override // androidx.appcompat.widget.AppCompatSpinner, android.view.View
    public boolean performClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMultiChoiceItems((CharSequence[]) items.toArray(new CharSequence[0]), checkedStates, this);
        // OK cancels the dialog, so both ways of closing go through onCancel.
        builder.setPositiveButton(android.R.string.ok, (dialog, id) -> cancelDialog(dialog, id));
        builder.setOnCancelListener(this);
        builder.show();
        return true;
    }

    public interface SelectionListener {
        void onSelectionChanged(boolean[] newSelection);
    }
}
