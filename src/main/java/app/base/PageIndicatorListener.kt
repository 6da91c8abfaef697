/*
 * Titles the detail activity with the selected page number over the large image count, e.g. i = 2
 * with five images gives "2/5".
 */
package app.base

import app.fragment.ProductGalleryFragment
import com.cyvitix.ec.activity.DetailActivity

class PageIndicatorListener(val activity: DetailActivity) : ProductGalleryFragment.PageChangeListener {
    override fun onPageSelected(i: Int) {
        val detail = activity.mProductDetail!!
        activity.setTitleText(i.toString() + "/" + detail.largeImages.size())
    }
}
