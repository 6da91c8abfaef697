package app.drawer;

import android.view.View;

import app.base.BaseDrawerActivity;

import app.tracking.EcommerceTracker;

/**
 * Forwards the click to the adapter's listener and tracks a SeeAllVersion event.
 */
public final class SeeAllItemClickListener implements View.OnClickListener {

    public final com.cyvitix.ec.adapter.ProductListAdapter adapter;

    @Override
    public final void onClick(View itemView) {
        // Uses productClickListener. adapter.context must be a BaseDrawerActivity, otherwise the cast
        // throws and no event is tracked.
        adapter.productClickListener.onClick(itemView);
        String seeAllVersionTitle = ((BaseDrawerActivity) adapter.context).defaultTitle;
        EcommerceTracker.trackEvent("Product", "SeeAllVersion", null, null);
    }

    public SeeAllItemClickListener(com.cyvitix.ec.adapter.ProductListAdapter adapter) {
        this.adapter = adapter;
    }
}
