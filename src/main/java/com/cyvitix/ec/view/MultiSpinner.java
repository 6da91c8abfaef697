/*
 * A Spinner that opens a multi-choice dialog and shows a comma-joined summary of the checked items
 * as its only row. performClick copies checked into pendingChecked, and the dialog's checkboxes
 * edit that copy through onClick. OK swaps the copy in as checked, refreshes the summary and
 * notifies the listener, while Cancel or dismissal leaves checked unchanged. setItems must run
 * before the first click, because performClick reads checked.length.
 */
package com.cyvitix.ec.view;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.cyvitix.ec.R;

/**
 * Spinner + CheckBoxクラス
 */
public class MultiSpinner extends Spinner implements
        DialogInterface.OnMultiChoiceClickListener,
        DialogInterface.OnCancelListener {

    public String defaultTitle = "";
    public String dialogTitle = "";

    public String[] items;
    public boolean[] pendingChecked;
    public boolean[] checked;

    public onMultiSpinnerListener listener;

    public MultiSpinner(Context clientContext, AttributeSet attributeSet) {
        super(clientContext, attributeSet);
    }

    public interface onMultiSpinnerListener {
        void onItemsChanged(String[] items, boolean[] checked);
    }

    /**
     * Returns defaultTitle when nothing is set, when every flag is true, or when none is true.
     * Otherwise it joins the checked names in order, so {A, B, C} with {true, false, true} gives
     * "A, C". items must be at least as long as checked.
     */
    private String getTitleText() {
        if ((items != null) && (checked != null)) {
            int i = 0;
            boolean[] arrayOfBoolean = checked;
            int j = arrayOfBoolean.length;
            // Only searches for a false flag; reaching the end, including on an empty array, means
            // all are checked.
            for (int k = 0; ; k++) {
                if (k >= j) {
                    i = 1;
                    if (i == 0) break;
                    return defaultTitle;
                }
                if (!arrayOfBoolean[k]) break;
            }
            StringBuilder nextTitle = new StringBuilder();
            for (int index = 0; index < checked.length; index++) {
                if (checked[index]) {
                    if (nextTitle.length() > 0) nextTitle.append(", ");
                    nextTitle.append(items[index]);
                }
            }
            if (nextTitle.length() > 0) {
                return nextTitle.toString();
            }
            return defaultTitle;
        }
        return defaultTitle;
    }

    public final void onCancel(DialogInterface dialogInterface) {
        dialogInterface.cancel();
    }

    public final void onClick(DialogInterface dialogInterface, int index, boolean checked) {
        // Edits only the copy, so toggles made before Cancel are discarded.
        pendingChecked[index] = checked;
    }

    public final boolean performClick() {
        // make a copy of the current checked array
        pendingChecked = new boolean[checked.length];
        System.arraycopy(checked, 0, pendingChecked, 0, pendingChecked.length);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(dialogTitle);
        builder.setMultiChoiceItems(items, pendingChecked, this);
        builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialogInterface, int index) {
                // apply the pending selection to the checked array
                checked = pendingChecked;
                // The adapter holds only the summary string, so the closed spinner always shows
                // the title rather than the items.
                ArrayAdapter<String> localAdapter = new ArrayAdapter<>(MultiSpinner.this.getContext(), android.R.layout.simple_spinner_item, new String[]{MultiSpinner.titleOf(MultiSpinner.this)});
                setAdapter(localAdapter);
                if (listener != null) {
                    listener.onItemsChanged(items, checked);
                }
            }
        });
        builder.setNegativeButton(R.string.dialog_cancel, new NoOpClickListener());
        builder.setOnCancelListener(this);
        builder.show();
        return true;
    }

    /**
     * Can run before setItems; with no items set, the row shows this title.
     */
    public void setDefaultTitle(String titleText) {
        defaultTitle = titleText;
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, new String[]{getTitleText()}));
    }

    public void setDialogTitle(String title) {
        dialogTitle = title;
    }

    public void setItems(String[] itemName, boolean[] checked) {
        items = itemName;
        this.checked = checked;
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, new String[]{getTitleText()}));
    }

    public void setOnMultiSpinnerListener(onMultiSpinnerListener multiSpinnerListener) {
        this.listener = multiSpinnerListener;
    }

    public static final class NoOpClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // nothing
        }
    }

    /**
     * Static accessor that the anonymous OK listener uses to reach the private getTitleText.
     */
    public static String titleOf(MultiSpinner enclosingInstance) {
        return enclosingInstance.getTitleText();
    }
}
