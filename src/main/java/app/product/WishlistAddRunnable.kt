package app.product

import app.feature.ProductItem
import app.request.BaseRequest.ApiEvent
import com.cyvitix.ec.view.WishListIconView

/**
 * Applies the answer to adding a product to the wish list, on the main thread: on success the
 * product is marked (WishlistAddRequest has told the other screens); on failure the icon goes back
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
        } else {
            view.setWishListed(false, false)
        }
    }
}
