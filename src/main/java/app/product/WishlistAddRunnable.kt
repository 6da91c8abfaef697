package app.product

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.feature.ProductItem
import app.request.BaseRequest.ApiEvent
import com.cyvitix.ec.view.WishListIconView

/**
 * Applies the answer to adding a product to the wish list, on the main thread: on success the
 * product is marked and the other screens are told ("wishlist_add"); on failure the icon goes back
 * to off without telling its listener.
 */
class WishlistAddRunnable(
    private val event: ApiEvent,
    private val product: ProductItem,
    private val view: WishListIconView
) : Runnable {
    override fun run() {
        if (event.success) {
            product.hasWishlist = true
            sendWishlistBroadcast(view, "wishlist_add", product)
        } else {
            view.setWishListed(false, false)
        }
    }
}

/**
 * The local broadcast the product lists and the detail screen follow: the product id and its first
 * sku id.
 */
internal fun sendWishlistBroadcast(view: WishListIconView, action: String, product: ProductItem) {
    val intent = Intent(action)
    intent.putExtra("product_id", product.id)
    intent.putExtra("sku_id", product.skuIds?.optString(0))
    LocalBroadcastManager.getInstance(view.context).sendBroadcast(intent)
}
