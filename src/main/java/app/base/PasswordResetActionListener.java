/*
 * Connects a LoginActivity text field's keyboard actions to that activity's password reset
 * request, keeping the activity it was constructed with.
 */
package app.base;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.cyvitix.ec.activity.LoginActivity;

public final class PasswordResetActionListener implements TextView.OnEditorActionListener {
    public PasswordResetActionListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        // The Send action requests a password reset and consumes the event.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            activity.requestPasswordReset();
            return true;
        }
        // Returning false for other actions, including a null event, leaves them to the text
        // view's default handling.
        return false;
    }

    public final LoginActivity activity;
}
