/*
 * Holds nullable, field-exposed references to a product cell's views, filled in by whoever creates
 * the holder, and binds only the label views that were set.
 */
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

open class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    @JvmField var box: View? = null
    @JvmField var label: ProductLabel? = null
    @JvmField var premiumLabel: PremiumLabel? = null
    @JvmField var freeShippingLabel: FreeShippingLabel? = null
    @JvmField var downloadLabel: DownloadLabel? = null
    @JvmField var title: TextView? = null
    @JvmField var price: TextView? = null
    @JvmField var thumbnail: ImageView? = null
    @JvmField var rankBackground: FrameLayout? = null
    @JvmField var wishListIcon: WishListIconView? = null
    @JvmField var ripple: RippleView? = null
    /**
     * Each label is updated only when its view is present, so layouts without a given label bind
     * without error.
     */
    fun bind(product: ProductItem) {
        label?.updateLabel(product)
        if (premiumLabel != null) {
            // Both cases are set so that a recycled holder hides the premium label for a product
            // without a premium price.
            if (product.hasPremiumPrice) premiumLabel!!.visibility = View.VISIBLE else premiumLabel!!.visibility = View.GONE
        }
        freeShippingLabel?.showIfFreeShipping(product)
        downloadLabel?.showIfDownloadable(product)
    }

    companion object {
        const val VIEW_TYPE = 0
    }
}
