/*
 * Base for product list holders: subclasses must assign the lateinit views before use and may call
 * actionHandler, if set, with a product's URL, id and sku id; bind does nothing here.
 */
package app.product

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.feature.ProductItem

open class BaseProductViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    lateinit var box: View
    lateinit var label: TextView
    lateinit var title: TextView
    lateinit var price: TextView
    lateinit var thumbnail: ImageView
    var actionHandler: (
        (productUrl: String?, productId: String?, skuId: String?) -> Unit
    )? = null

    open fun bind(product: ProductItem, position: Int) {}
}
