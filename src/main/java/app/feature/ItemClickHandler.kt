package app.feature

import android.app.Activity
import com.cyvitix.ec.activity.DetailActivity
import com.cyvitix.ec.activity.FeatureExtendActivity
import com.cyvitix.ec.adapter.BaseRecyclerAdapter
import app.tracking.EcommerceTracker

/**
 * Only taps that carry an id open the detail screen; the other callbacks are ignored.
 */
class ItemClickHandler(activity: FeatureExtendActivity) : BaseRecyclerAdapter.OnItemClickListener {
    val activity: Activity = activity

    override fun onItemClicked(item: BannerItem?) {
        // do nothing
    }

    override fun onItemTap(id: String?, type: String?) {
        // The grid reports the product id first. A null id neither launches the screen nor sends
        // a tracking event.
        if (id != null) {
            DetailActivity.Launcher.start(activity, id, null)
            EcommerceTracker.trackEvent("Product", "SelectItem", id, null)
        }
    }

    override fun onItemLinkClick(url: String?, title: String?, category: String?) {
        // do nothing
    }
}
