/*
 * Handles clicks on DetailActivity, with id choosing the action. 0 opens a dialog listing coupons
 * from the activity's couponAdapter, 1 opens DetailInformationActivity with the detail and
 * title-area JSON, and any other id opens the product found in the clicked view's tag. Each branch
 * that acts also records an event through EcommerceTracker.
 */
package app.base

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ListView
import app.dialog.AlertDialog
import app.tracking.EcommerceTracker
import app.transition.ActivityTransition
import com.cyvitix.ec.R
import com.cyvitix.ec.activity.DetailActivity
import com.cyvitix.ec.activity.DetailInformationActivity
import java.util.regex.Pattern

class DetailClickListener(
        private val activity: DetailActivity,
        private val id: Int): View.OnClickListener {
    override fun onClick(view: View?) {
        when (id) {
            0 -> {
                val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                // Inflated without a parent, since the dialog builder takes the view through
                // setView.
                val dialogView = inflater.inflate(R.layout.coupon_list, null)
                val couponList = dialogView.findViewById<View>(R.id.coupon_list) as ListView
                couponList.adapter = activity.couponAdapter
                AlertDialog.AlertDialogBuilder(activity)
                        .setTitle(R.string.coupon_title)
                        .setNegativeButton(R.string.coupon_close)
                        .setView(dialogView)
                        .setTextColor(R.color.coupon_blue_label)
                        .setCancelable(true)
                        .show()
                EcommerceTracker.trackEvent("Home", "SeeMore", "Coupon", null)
            }
            1 -> {
                val i = Intent(activity, DetailInformationActivity::class.java)
                i.putExtra("mode", 1)
                i.putExtra("detailJson", activity.detailJson)
                i.putExtra("titleAreaJson", activity.skuJson)
                activity.startActivity(i, ActivityTransition.create(activity, R.anim.abc_fade_in).toBundle())
                EcommerceTracker.trackEvent("Product", "SeeMore", "Description", null)
            }
            else -> {
                // The first run of 24 hex digits in the tag becomes the product id. The tag must
                // be a String, and without a match nothing opens and nothing is tracked.
                val p = Pattern.compile("[0-9a-fA-F]{24}")
                val matcher = p.matcher(view!!.tag as String)
                if (matcher.find()) {
                    val productId = matcher.group()
                    DetailActivity.Launcher.start(activity, productId, null)
                    // The tracked label is the current activity's productId, not the id just
                    // opened.
                    EcommerceTracker.trackEvent("Product", "SelectItem", activity.productId, null)
                }
            }
        }
    }
}
