/*
 * Calls signUp on the login screen when the keyboard reports Done and consumes the action; any
 * other action returns false so the default handling applies.
 */
package app.base;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.cyvitix.ec.activity.LoginActivity;

public final class DoneActionListener implements TextView.OnEditorActionListener {
    public DoneActionListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // trigger sign up
            activity.signUp();
            return true;
        }

        return false;
    }

    public final LoginActivity activity;
}
