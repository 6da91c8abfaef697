/*
 * Reacts to a wish-list icon being toggled for one product by sending an add or a remove request
 * on the shared thread pool. Each request's completion posts a runnable to the activity, carrying
 * the event, the product and the icon view, and the result is handled there. The tracking event is
 * sent as soon as the request starts, whatever its outcome.
 */
package app.product

import android.os.AsyncTask
import app.base.BaseDrawerActivity
import app.feature.ProductItem
import app.request.BaseRequest.ApiEvent
import app.request.BaseRequest.CompleteListener
import app.request.WishlistAddRequest
import app.request.WishlistRemoveRequest
import app.tracking.EcommerceTracker
import com.cyvitix.ec.view.WishListIconView
import com.cyvitix.ec.view.WishListIconView.OnChangeListener

class WishListChangeHandler(
    private val activity: BaseDrawerActivity,
    private val product: ProductItem
) : OnChangeListener {
    override fun onWishListChanged(view: WishListIconView, isOn: Boolean) {
        if (isOn) { // Add to Wish List
            val wishlistAddRequest = WishlistAddRequest(activity)
            wishlistAddRequest.completeListener = object : CompleteListener {
                override fun onComplete(ev: ApiEvent) {
                    activity.postRunnable(
                        WishlistAddRunnable(ev, product, view)
                    )
                }
            }
            val productId = product.id
            // Only the first sku id is sent.
            val skuId = product.skuIds.optString(0)
            wishlistAddRequest.productId = productId
            wishlistAddRequest.skuId = skuId
            val params: MutableMap<String, String?> = HashMap<String, String?>()
            // Missing ids are sent as empty strings in the params map, which is passed to the
            // request along with the productId and skuId fields.
            params["product_id"] = if (productId != null) productId else ""
            params["sku_id"] = if (skuId != null) skuId else ""
            wishlistAddRequest.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params)
            EcommerceTracker.trackEvent(
                "Product",
                "AddToWishList",
                product.id,
                null
            )
        } else { // Remove from Wish List
            val wishlistRemoveRequest = WishlistRemoveRequest(activity)
            wishlistRemoveRequest.completeListener = object : CompleteListener {
                override fun onComplete(ev: ApiEvent) {
                    activity.postRunnable(
                        WishlistRemoveRunnable(
                            ev, product, view
                        )
                    )
                }
            }
            val productId = product.id
            val skuId = product.skuIds.optString(0)
            // The remove request builds its own params from the same product id and first sku id.
            wishlistRemoveRequest.executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR,
                wishlistRemoveRequest.buildParams(productId, skuId)
            )
            EcommerceTracker.trackEvent(
                "Product",
                "RemoveFromWishList",
                product.id,
                null
            )
        }
    }
}
