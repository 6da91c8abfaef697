package app.base;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.cyvitix.ec.activity.LoginActivity;

public final class DoneActionListener implements TextView.OnEditorActionListener {
    public DoneActionListener(LoginActivity param) {
        this.param = param;
    }

    @Override
    public final boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        final LoginActivity act = param;

        // Only the Done action is consumed; other actions fall through to the default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // trigger sign up
            act.signUp();
            return true;
        }

        return false;
    }

    public final LoginActivity param;
}
