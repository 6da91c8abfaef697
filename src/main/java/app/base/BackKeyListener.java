package app.base;

import android.view.KeyEvent;
import android.widget.TextView;

import com.cyvitix.ec.activity.LoginActivity;

public final class BackKeyListener implements TextView.OnEditorActionListener {
    public BackKeyListener(LoginActivity wrap) {
        this.wrap = wrap;
    }

    @Override
    public final boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        final LoginActivity loginActivity = wrap;

        // 4 is EditorInfo.IME_ACTION_SEND; it requests a password reset and consumes the event.
        if (actionId == 4) {
            loginActivity.requestPasswordReset();
            return true;
        }
        return false;
    }

    public final LoginActivity wrap;
}
