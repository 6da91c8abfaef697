/*
 * Click handler for the login screen: opt 0 flips the reset-email box between visible and gone,
 * and any other opt only records a login tracking event.
 */
package app.base;

import android.view.View;

import com.cyvitix.ec.R;
import com.cyvitix.ec.activity.LoginActivity;

import app.tracking.EcommerceTracker;

public final class LoginToggleListener implements View.OnClickListener {
    public LoginToggleListener(final LoginActivity activity, final int opt) {
        this.activity = activity;
        this.opt = opt;
    }

    @Override
    public final void onClick(final View v) {
        switch (this.opt) {
            case 0: {
                final View resetEmailBox = activity.findViewById(R.id.reset_email_box);
                // Anything not VISIBLE, INVISIBLE included, counts as hidden and becomes VISIBLE
                // on this click.
                if (resetEmailBox.getVisibility() == View.VISIBLE)
                    resetEmailBox.setVisibility(View.GONE);
                else
                    resetEmailBox.setVisibility(View.VISIBLE);
                return;
            }

            default: {
                EcommerceTracker.trackEvent("Login", "Login", "Facebook", null);
                return;
            }
        }
    }

    public final int opt;
    public final LoginActivity activity;
}
