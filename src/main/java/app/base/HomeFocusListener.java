/*
 * Switches the home toolbar between a search state and its normal state as focus changes on the
 * watched view. On focus it locks the drawer and makes the navigation icon a back arrow that calls
 * dismissSearch. On losing focus it restores the home-titled toolbar and unlocks the drawer.
 */
package app.base;

import android.view.View;

import com.cyvitix.ec.R;
import com.cyvitix.ec.activity.HomeActivity;

public final class HomeFocusListener implements View.OnFocusChangeListener {
    public HomeFocusListener(HomeActivity host) {
        this.host = host;
    }

    @Override
    public final void onFocusChange(final View v, final boolean hasFocus) {
        final BaseDrawerActivity activity = host;
        if (hasFocus) {
            activity.setDrawerEnabled(false);

            activity.toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);

            // The back arrow closes the search, which gives the focus back and restores the toolbar.
            activity.toolbar.setNavigationOnClickListener(view -> activity.dismissSearch());
        } else {
            activity.setupBackToolbarRes(R.string.title_home);
            activity.setDrawerEnabled(true);
        }
    }

    public final HomeActivity host;
}
