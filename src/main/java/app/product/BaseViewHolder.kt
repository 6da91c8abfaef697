package app.product

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.feature.ProductItem
import com.andexert.library.RippleView
import com.cyvitix.ec.view.DownloadLabel
import com.cyvitix.ec.view.FreeShippingLabel
import com.cyvitix.ec.view.PremiumLabel
import com.cyvitix.ec.view.ProductLabel
import com.cyvitix.ec.view.WishListIconView

/**
 * Every view is nullable, so one holder serves layouts that lack some of these views; bind skips
 * any view left null.
 */
open class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var box: View? = null
    var label: ProductLabel? = null
    var premiumLabel: PremiumLabel? = null
    var freeShippingLabel: FreeShippingLabel? = null
    var downloadLabel: DownloadLabel? = null
    var title: TextView? = null
    var price: TextView? = null
    var thumbnail: ImageView? = null
    var rankBackground: FrameLayout? = null
    var wishListIcon: WishListIconView? = null
    var ripple: RippleView? = null
    fun bind(product: ProductItem) {
        label?.updateLabel(product)
        if (premiumLabel != null) {
            // Both branches set visibility because a recycled holder keeps the previous product's
            // state.
            if (product.hasPremiumPrice) premiumLabel!!.visibility = View.VISIBLE else premiumLabel!!.visibility = View.GONE
        }
        freeShippingLabel?.showIfFreeShipping(product)
        downloadLabel?.showIfDownloadable(product)
    }

    companion object {
        const val VIEW_TYPE = 0
    }
}
