/*
 * Routes taps on the detail screen's navigation controls, picked by the type fixed at
 * construction. Type 0 goes back, type 1 toggles the wishlist or sends a guest to login first, and
 * type 2 opens the information screen in payment mode. Any other type opens the label listing for
 * the SkuLabel stored on the tapped view.
 */
package app.base

import android.content.Intent
import android.view.View
import com.cyvitix.ec.ECApplication
import com.cyvitix.ec.R
import com.cyvitix.ec.activity.DetailActivity
import com.cyvitix.ec.activity.DetailInformationActivity
import com.cyvitix.ec.activity.LabelActivity
import com.cyvitix.ec.activity.LoginActivity
import app.feature.SkuLabel
import app.tracking.EcommerceTracker
import app.transition.ActivityTransition

internal class DetailNavigationClickListener(val activity: DetailActivity, val type: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            0 -> {
                // Finishes only when hideFragment returns false.
                if (!activity.hideFragment()) {
                    activity.finish()
                }
            }
            1 -> run {
                if (ECApplication.isLoggedIn()) {
                    activity.toggleWishlist()
                } else {
                    // A user who is not logged in gets no toggle here. The wish is recorded in
                    // pendingWishToggle, and the login screen opens.
                    activity.pendingWishToggle = true
                    LoginActivity.start(activity)
                }
            }
            2 -> run {
                var intent = Intent(activity, DetailInformationActivity::class.java)
                intent.putExtra("mode", 4)
                intent.putExtra("detailJson", activity.detailJson)
                intent.putExtra("titleAreaJson", activity.skuJson)
                val options = ActivityTransition.create(activity, R.anim.abc_fade_in).toBundle()
                activity.startActivity(intent, options)
                // Same event as the information branch of ActionClickListener, told apart only by
                // the "Payment" label.
                EcommerceTracker.trackEvent("Product", "SeeMore", "Payment", null)
            }
            else -> {
                // Does nothing unless the view's tag is a SkuLabel.
                if (v.tag is SkuLabel) {
                    val selectedLabel = v.tag as SkuLabel
                    val slug = selectedLabel.slug
                    val intent = Intent(activity, LabelActivity::class.java)
                    // Only the label's slug is passed to LabelActivity. Its name is used just for
                    // tracking.
                    intent.putExtra("label", slug)
                    val options = ActivityTransition.create(activity, R.animator.slide_in_right).toBundle()
                    activity.startActivity(intent, options)
                    EcommerceTracker.trackEvent("Product", "SelectLabel", selectedLabel.name, null)
                }
            }
        }
    }
}
