package app.drawer;

import android.view.View;

import app.base.BaseDrawerActivity;

import app.tracking.EcommerceTracker;

/**
 * Forwards the click to the adapter's listener and tracks a SeeAllVersion event.
 */
public final class SeeAllVersionClickListener implements View.OnClickListener {
    public final com.cyvitix.ec.adapter.ProductGridAdapter adapter;

    @Override
    public final void onClick(View itemView) {
        // Forwards the click before tracking. adapter.context must be a BaseDrawerActivity, or the
        // cast throws ClassCastException and the event is never tracked.
        adapter.clickListener.onClick(itemView);
        String seeAllVersionTitle = ((BaseDrawerActivity) adapter.context).defaultTitle;
        EcommerceTracker.trackEvent("Product", "SeeAllVersion", null, null);
    }

    public SeeAllVersionClickListener(com.cyvitix.ec.adapter.ProductGridAdapter adapter) {
        this.adapter = adapter;
    }
}
