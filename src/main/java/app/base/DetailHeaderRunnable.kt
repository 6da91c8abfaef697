/*
 * Runs one of two DetailActivity jobs chosen by id. With id 0 it snapshots the price label
 * container into the dummyPrice image, placing that image just below the action bar and status bar
 * at the container's height. Any other id calls loadSuggestedProducts.
 */
package app.base

import android.graphics.Bitmap
import android.view.View
import android.widget.FrameLayout
import com.cyvitix.ec.R
import com.cyvitix.ec.activity.DetailActivity

/**
 * DetailActivityで使うRunnableをまとめたもの。
 */
class DetailHeaderRunnable(
        private val activity: DetailActivity,
        private val id: Int): Runnable{
    override fun run() {
        when (id) {
            0 -> {
                val priceLabelContainer = activity.findViewById<View>(R.id.product_detail_price_label_container)

                if (priceLabelContainer != null) {
                    if (activity.dummyPrice != null) {
                        val params = activity.dummyPrice!!.layoutParams as FrameLayout.LayoutParams
                        // Top margin is actionBarHeight plus statusBarHeight, e.g. 56 + 24 = 80
                        // px.
                        params.setMargins(0, activity.actionBarHeight + activity.statusBarHeight, 0, 0)
                        params.height = priceLabelContainer.height
                        activity.dummyPrice!!.layoutParams = params
                        // Turning the cache off and then on drops any earlier snapshot, so
                        // buildDrawingCache renders the current content.
                        priceLabelContainer.isDrawingCacheEnabled = false
                        priceLabelContainer.isDrawingCacheEnabled = true
                        priceLabelContainer.buildDrawingCache(true)
                        val drawingCache = priceLabelContainer.drawingCache
                        if (drawingCache != null) {
                            // The cache bitmap is copied as RGB_565, with no alpha, so the image
                            // keeps it after the cache is disabled below.
                            activity.dummyPrice!!.setImageBitmap(drawingCache.copy(Bitmap.Config.RGB_565, false))
                        }
                        priceLabelContainer.isDrawingCacheEnabled = false
                    }
                }
            }
            else -> {
                activity.loadSuggestedProducts()
            }
        }
    }
}
