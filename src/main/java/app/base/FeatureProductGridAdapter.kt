/*
 * Extends the product grid so that each time the scroll padding row is bound, after the default
 * binding, the feature activity gets that holder's box as its rootView and is asked to show its
 * banner.
 */
package app.base

import app.product.BaseViewHolder
import com.cyvitix.ec.activity.FeatureActivity
import com.cyvitix.ec.adapter.ProductGridAdapter

// ---------------------------------------------------------------------------
// Feature activity product grid — shows banner at scroll padding
// ---------------------------------------------------------------------------

class FeatureProductGridAdapter(val activity: FeatureActivity) : ProductGridAdapter(activity) {

    override fun bindScrollPadding(holder: BaseViewHolder) {
        super.bindScrollPadding(holder)
        activity.rootView = holder.box
        activity.showBanner()
    }
}
