/*
 * Handles three kinds of taps on the product detail screen, picked by the type fixed at
 * construction. Type 0 shows an add-to-cart dialog with the product's suggested items and then
 * sends the add-to-cart request. Type 1 opens the information screen, and every other type opens
 * the review screen. All branches read state held on DetailActivity, such as the SKU spinner,
 * mProductDetail, the JSON strings and productId. Type 0 also writes back to the activity's
 * cartDialog and addToCartTask fields. The dialog is shown before the request starts, so it does
 * not wait for the request's result.
 */
package app.base

import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.cyvitix.ec.ECApplication
import com.cyvitix.ec.R
import com.cyvitix.ec.activity.DetailActivity
import com.cyvitix.ec.activity.DetailInformationActivity
import com.cyvitix.ec.activity.DetailReviewActivity
import app.feature.KeyValue
import app.request.CartAddRequest
import app.tracking.EcommerceTracker
import app.tracking.FontProvider
import app.transition.ActivityTransition
import app.dialog.AlertDialog
import app.ui.DelegateListener

/**
 * type is only compared in onClick: 0 and 1 have their own branches, and any other value, negative
 * ones included, opens reviews.
 */
internal class ActionClickListener(internal val activity: DetailActivity, private val type: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            0 -> {
                // The spinner must already be set on the activity. A null here throws before any
                // dialog or request is made.
                val skuSpinner = activity.skuSpinner!!
                // The sku is read at tap time, and the request below uses it. The cast throws if
                // the item is not a KeyValue.
                val item = skuSpinner.selectedItem as KeyValue
                val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val dialogContainer = inflater.inflate(R.layout.dialog_add_to_cart, null)
                val scrollRelate = dialogContainer.findViewById<View>(R.id.suggested_scroll) as ScrollView

                // With no suggested products, both divider lines, the title and the scroll area
                // are hidden, so the dialog shows only its message and buttons.
                if (activity.mProductDetail!!.suggestedProducts.size() <= 0) {
                    dialogContainer.findViewById<View>(R.id.message_bottom_line).visibility = View.GONE
                    dialogContainer.findViewById<View>(R.id.related_items_bottom_line).visibility = View.GONE
                    dialogContainer.findViewById<View>(R.id.suggested_title).visibility = View.GONE
                    scrollRelate.visibility = View.GONE
                } else {
                    (dialogContainer.findViewById<View>(R.id.check_out_message) as TextView).typeface = FontProvider.bold
                    (dialogContainer.findViewById<View>(R.id.suggested_title) as TextView).typeface = FontProvider.bold
                    val tmpParams = scrollRelate.layoutParams
                    // getDimension returns pixels as a float, so the sums below stay fractional
                    // until the final toInt truncates them.
                    val imageSize = activity.resources.getDimension(R.dimen.product_detail_cart_modal_suggested_thumbnail_height)
                    val separatorDimension = activity.resources.getDimension(R.dimen.product_list_linear_separator_width)
                    var scrollViewHeight = imageSize + separatorDimension

                    // One suggestion reserves one row of height, and any larger count reserves
                    // two, with further items scrolling. Example: thumbnail 80px, separator 1px,
                    // subhead 48px gives 129 for one item and 210 for two or more.
                    if (activity.mProductDetail!!.suggestedProducts.size() == 1) {
                        tmpParams.height = (ECApplication.instance.resources.getDimension(R.dimen.subhead_height) + scrollViewHeight).toInt()
                    } else {
                        scrollViewHeight *= 2
                        tmpParams.height = (ECApplication.instance.resources.getDimension(R.dimen.subhead_height) + scrollViewHeight).toInt()
                    }

                    val suggestedContainer = dialogContainer.findViewById<View>(R.id.suggested_container) as LinearLayout
                    suggestedContainer.tag = "Cart Dialog"
                    var i = 0
                    val children = activity.mProductDetail!!.suggestedProducts.size() - 1
                    // The loop runs over indices 0 to size - 1 inclusive, so each suggested
                    // product is added once, in list order.
                    while (i <= children) {
                        val product = activity.mProductDetail!!.suggestedProducts[i]
                        // Inflating with suggestedContainer as root attaches the separator at
                        // once, so every product row, the first included, has a line above it.
                        inflater.inflate(R.layout.separator_line_1px_dividers_dark, suggestedContainer)
                        val suggestedView = activity.buildSuggestedProductView(product, imageSize.toInt())
                        suggestedContainer.addView(suggestedView)
                        i++
                    }
                }

                val dialogBuilder = AlertDialog.AlertDialogBuilder(activity)
                dialogBuilder.setView(dialogContainer)
                dialogBuilder.setPositiveButton(R.string.cart_check_out_positive)
                dialogBuilder.setNegativeButton(R.string.cart_check_out_negative)
                // Taps on the dialog's positive and negative buttons are delivered to
                // DelegateListener.
                dialogBuilder.callback = DelegateListener(activity)
                activity.cartDialog = dialogBuilder.show()

                // Any task already held in addToCartTask is passed to cancelQuietly before the
                // field is replaced, so only the newest task stays referenced.
                BaseDrawerActivity.cancelQuietly(activity.addToCartTask)
                activity.addToCartTask = CartAddRequest(activity)
                // The listener is attached before execution starts, so the callback is in place
                // before the task can finish.
                activity.addToCartTask!!.setListener(activity.addToCartCallback)
                // Sends the product id and selected sku id. The result goes to addToCartCallback.
                activity.addToCartTask!!.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, object : HashMap<String, String?>() {
                    // The anonymous HashMap subclass fills its entries in init, when the map is
                    // built at this call. It reads mProductDetail then, which throws if it is
                    // null.
                    init {
                        put("product_id", activity.mProductDetail!!.id)
                        put("sku_id", item.key)
                    }
                })
            }
            1 -> run {
                var intent = Intent(activity, DetailInformationActivity::class.java)
                // Mode 2 here, while DetailNavigationClickListener sends mode 4 with the same
                // extras.
                intent.putExtra("mode", 2)
                intent.putExtra("detailJson", activity.detailJson)
                intent.putExtra("titleAreaJson", activity.skuJson)
                // The transition bundle uses a fade-in animation, and the event is tracked only
                // after the activity start has been requested.
                val options = ActivityTransition.create(activity, R.anim.abc_fade_in).toBundle()
                activity.startActivity(intent, options)
                EcommerceTracker.trackEvent("Product", "SeeMore", "Detail", null)
            }
            else -> run {
                // Unlike the information branch, this one tracks the event before starting the
                // activity.
                EcommerceTracker.trackEvent("Product", "SeeReview", "ReviewCount", null)
                val intent = Intent(activity, DetailReviewActivity::class.java)
                // productId must be set. A null throws here, after the event was already tracked.
                intent.putExtra("product_id", activity.productId!!)
                val options = ActivityTransition.create(activity, R.animator.slide_in_right).toBundle()
                activity.startActivity(intent, options)
            }
        }
    }
}
