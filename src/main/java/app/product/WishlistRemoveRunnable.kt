package app.product

import app.feature.ProductItem
import app.request.BaseRequest.ApiEvent
import com.cyvitix.ec.view.WishListIconView

/**
 * Applies the answer to removing a product from the wish list, on the main thread: on success the
 * product is unmarked (WishlistRemoveRequest has told the other screens); on failure the icon goes
 * back to on without telling its listener.
 */
class WishlistRemoveRunnable(
    private val event: ApiEvent,
    private val product: ProductItem,
    private val view: WishListIconView
) : Runnable {
    override fun run() {
        if (event.success) {
            product.hasWishlist = false
        } else {
            view.setWishListed(true, false)
        }
    }
}
