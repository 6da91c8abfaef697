/*
 * Reacts to a checked-state change by recording the choice on the loaded product detail and
 * clearing cached SKUs. It then disables the switch and the wish, cart and notify buttons and
 * shows progress. Finally it replaces any running premium request with a new PremiumPlanRequest
 * whose result goes to premiumCallback. The five controls stay disabled here; DetailTask's default
 * branch enables the same five.
 */
package app.base;

import android.os.AsyncTask;
import android.view.View;
import android.widget.CompoundButton;

import com.cyvitix.ec.activity.DetailActivity;

import app.feature.ProductDetail;
import app.request.PremiumPlanRequest;

import java.util.HashMap;
import java.util.Map;

public final class DetailCheckedListener
        implements CompoundButton.OnCheckedChangeListener {
    public DetailCheckedListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(
            final CompoundButton buttonView,
            final boolean isChecked
    ) {
        final DetailActivity act = activity;

        ProductDetail detail = act.mProductDetail;

        // mProductDetail can be null when no detail has loaded; the choice is then not recorded,
        // but the request below is still sent.
        if (detail != null) {
            detail.willJoinPremium = isChecked;
        }
        // SKUs loaded before the change carry the old points and shipping: they load again.
        act.skuCache.clear();

        // Each control is disabled only if its view exists, so a layout lacking some of them still
        // works; the controls stay unusable while the request runs.
        View premiumSwitch = act.premiumSwitch;
        if (premiumSwitch != null) {
            premiumSwitch.setEnabled(false);
        }
        View wishButton = act.wishButton;
        if (wishButton != null) {
            wishButton.setEnabled(false);
        }
        View addToCartButton = act.addToCartButton;
        if (addToCartButton != null) {
            addToCartButton.setEnabled(false);
        }
        View notifySubmitButton = act.notifySubmitButton;
        if (notifySubmitButton != null) {
            notifySubmitButton.setEnabled(false);
        }
        View notifyCancelButton = act.notifyCancelButton;
        if (notifyCancelButton != null) {
            notifyCancelButton.setEnabled(false);
        }
        act.setProgressVisibility(View.VISIBLE);
        // An earlier premium request is cancelled before the new one is stored in premiumTask.
        BaseDrawerActivity.cancelQuietly(act.premiumTask);
        // The listener is attached before execution starts.
        act.premiumTask = new PremiumPlanRequest(act);
        act.premiumTask.setListener(act.premiumCallback);

        if (act.premiumTask != null) {
            // Checked sends {enable=1}; unchecked sends an empty map, so a missing key means off.
            var params = new HashMap<String, String>();
            if (isChecked) {
                params.put("enable", "1");
            }

            // THREAD_POOL_EXECUTOR runs this request in parallel with other AsyncTasks instead of
            // queuing it on the serial default executor.
            act.premiumTask.executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR,
                    new Map[]{ params });
        }
    }

    public final DetailActivity activity;
}
