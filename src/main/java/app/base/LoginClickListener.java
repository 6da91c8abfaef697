/*
 * Click handler for the login screen: type 0 closes the activity, and any other type toggles the
 * email login box and its button background.
 */
package app.base;

import android.view.View;

import com.cyvitix.ec.R;
import com.cyvitix.ec.activity.LoginActivity;

public final class LoginClickListener implements View.OnClickListener {
    public LoginClickListener(LoginActivity host, int type) {
        this.host = host;
        this.type = type;
    }

    @Override
    public final void onClick(final View v) {
        switch (this.type) {
            // default is listed before case 0, but switch matching ignores order, so type 0 still
            // reaches finish.
            default: {
                LoginActivity activity = host;
                final View loginViaEmailBox = activity.findViewById(R.id.login_via_email_box);
                final View loginViaEmailBackground = activity.findViewById(R.id.login_via_email_background);
                // Hiding the email box also hides the reset box and returns the button to its
                // normal drawable; showing it sets the tapped drawable and leaves the reset box as
                // it was.
                if (loginViaEmailBox.getVisibility() == View.VISIBLE) {
                    loginViaEmailBox.setVisibility(View.GONE);

                    final View resetEmailBox = activity.findViewById(R.id.reset_email_box);
                    resetEmailBox.setVisibility(View.GONE);

                    loginViaEmailBackground.setBackgroundResource(R.drawable.login_via_email_btn);
                } else {
                    loginViaEmailBox.setVisibility(View.VISIBLE);

                    loginViaEmailBackground.setBackgroundResource(R.drawable.login_via_email_btn_tap);
                }
                return;
            }

            case 0: {
                host.finish();
                return;
            }
        }
    }

    public final LoginActivity host;
    public final int type;
}
