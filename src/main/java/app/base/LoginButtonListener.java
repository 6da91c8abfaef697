/*
 * Click handler whose code picks the action: 0 only records a login sign-up tracking event, and
 * any other code asks the login screen to request a password reset.
 */
package app.base;

import android.view.View;

import app.tracking.EcommerceTracker;
import com.cyvitix.ec.activity.LoginActivity;

public final class LoginButtonListener implements View.OnClickListener {
    public LoginButtonListener(LoginActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public final void onClick(final View v) {
        switch (this.code) {
            case 0: {
                // Only the tracking event is sent; no screen change happens on this click.
                EcommerceTracker.trackEvent("Login", "SignUp", "Facebook", null);
                return;
            }
            default: {
                activity.requestPasswordReset();
                return;
            }
        }
    }

    public final LoginActivity activity;
    public final int code;
}
