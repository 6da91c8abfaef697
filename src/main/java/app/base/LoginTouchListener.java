/*
 * Shows the login screen's tap-block overlay when a touch is lifted, and returns false every time
 * so the touched view still processes the event.
 */
package app.base;

import android.view.MotionEvent;
import android.view.View;

import com.cyvitix.ec.activity.LoginActivity;

public final class LoginTouchListener implements View.OnTouchListener {
    public LoginTouchListener(LoginActivity host) {
        this.host = host;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            host.showTapBlockOverlay();
        }

        return false;
    }

    public final LoginActivity host;
}
