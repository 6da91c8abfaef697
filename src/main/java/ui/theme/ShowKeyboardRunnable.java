/*
 * Focuses a dialog's input field, then asks the input method service from the builder's context to
 * show the soft keyboard with SHOW_FORCED.
 */
package ui.theme;

import app.dialog.AlertDialog;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public final class ShowKeyboardRunnable implements Runnable {
    public final AlertDialog dialog;
    public final AlertDialog.AlertDialogBuilder builder;

    public ShowKeyboardRunnable(AlertDialog dialog, AlertDialog.AlertDialogBuilder builder) {
        this.dialog = dialog;
        this.builder = builder;
    }

    @Override
    public final void run() {
        this.dialog.inputField.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) this.builder.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // If the service is unavailable, the field still gets focus but no keyboard is requested.
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(this.dialog.inputField, InputMethodManager.SHOW_FORCED);
        }
    }
}
