/*
 * Runnable bound to one EditText; run performs one of two actions, set by the mode fixed at
 * construction.
 */
package app.base;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.cyvitix.ec.ECApplication;

// Mode 0 moves the cursor to the start; any other mode shows the soft keyboard for the field.
public final class EditTextTask implements Runnable {
    public EditTextTask(EditText editText, int mode) {
        this.mode = mode;
        this.owner = editText;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                EditText editText = owner;
                // setSelection(0) places an empty selection at offset 0, so typing inserts before
                // any existing text.
                editText.setSelection(0);
                return;
            }
            default: {
                View view = owner;
                // The keyboard is requested only for a focusable field; the input service is taken
                // from the application instance, so no activity is needed.
                if (view.isFocusable()) {
                    InputMethodManager manager = (InputMethodManager) ECApplication.instance.getSystemService(Context.INPUT_METHOD_SERVICE);

                    // Flags 0 requests the keyboard without SHOW_IMPLICIT or SHOW_FORCED.
                    manager.showSoftInput(view, 0);
                }
                return;
            }
        }
    }

    public final int mode;
    public final EditText owner;
}
