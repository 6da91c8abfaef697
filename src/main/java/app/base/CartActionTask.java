/*
 * Runs on behalf of a DetailActivity after an API call finishes, and the constructor used sets the
 * mode. Mode 0, from the (ApiEvent, DetailActivity) constructor, handles an add-to-cart reply: it
 * reads productCount and expireAt, passes them to the application-wide cart polling manager when
 * one exists, updates the activity's count and records two tracking events. Mode 1, from the
 * (DetailActivity, ApiEvent) constructor, closes the progress view and any notify dialog that is
 * showing, and on success lowers the notify count and brings back the submit button.
 */
package app.base;

import android.app.Dialog;
import android.view.View;

import app.request.BaseRequest.ApiEvent;
import app.request.PollingManager;
import app.tracking.EcommerceTracker;

import com.cyvitix.ec.ECApplication;
import com.cyvitix.ec.activity.DetailActivity;

import org.json.JSONObject;

public final class CartActionTask implements Runnable {

    /**
     * Selects the branch in run: 0 for the cart reply; any other value, here 1, for the
     * notification cancel.
     */
    public final int mode;
    public final DetailActivity activity;
    public final ApiEvent event;

    public CartActionTask(DetailActivity detailActivity, ApiEvent apiEvent) {
        this.mode = 1;
        this.activity = detailActivity;
        this.event = apiEvent;
    }

    public CartActionTask(ApiEvent apiEvent, DetailActivity detailActivity) {
        this.mode = 0;
        this.event = apiEvent;
        this.activity = detailActivity;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                if (event.success) {
                    JSONObject json = event.json;
                    if (json != null) {
                        int productCount = json.optInt("productCount");
                        long expireAt = event.json.optLong("expireAt");
                        PollingManager pollingManager = ECApplication.instance.cartPollingManager;
                        // The cart polling manager may be unset, in which case only the activity
                        // count and tracking are updated.
                        if (pollingManager != null) {
                            pollingManager.updateCart(productCount, expireAt);
                        }
                        activity.setProductCount(productCount);
                        EcommerceTracker.trackEvent("Product", "AddToCart", activity.getProductId(), null);
                        EcommerceTracker.trackEvent("Cart", "Open", "Product", null);
                    }
                }
                return;
            default:
                // Progress and dialog are closed whether or not the call succeeded; only the count
                // and buttons depend on success.
                activity.hideProgress();
                Dialog dialog = activity.notifyDialog;
                if (dialog != null && dialog.isShowing()) {
                    activity.notifyDialog.dismiss();
                    // Cleared after dismissing, so the activity keeps no reference to a closed
                    // dialog.
                    activity.notifyDialog = null;
                }
                // The notification is cancelled: one fan less, and the submit button again.
                if (event.success) {
                    DetailActivity.updateNotifyCount(activity, false);
                    activity.hideNotifyCancel();
                    activity.notifySubmitButton.setVisibility(View.VISIBLE);
                }
                return;
        }
    }
}
