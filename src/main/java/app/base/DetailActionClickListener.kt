/*
 * Handles taps on product-detail controls, with the action picked by the mode fixed at
 * construction. Mode 0 shows a dialog whose OK button goes to DetailActivityCallbacks and stores
 * that dialog on the activity. Mode 1 shares the loaded product as plain text through a chooser.
 * Any other mode reads a product id from the tapped view's tag and opens that product's detail
 * screen. Every branch works on state held by DetailActivity.
 */
package app.base

import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.TextView
import com.cyvitix.ec.R
import com.cyvitix.ec.activity.DetailActivity
import com.cyvitix.ec.receiver.IntentChooserReceiver
import app.tracking.EcommerceTracker
import app.tracking.FontProvider
import ui.theme.ResourceCompat
import app.dialog.AlertDialog
import ui.theme.ThemeAttributes
import java.util.regex.Pattern

class DetailActionClickListener (
        private val activity: DetailActivity,
        private val mode: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                val layout = View.inflate(activity, R.layout.dialog_notify_restocked_cancel, null)

                (layout.findViewById<View>(R.id.product_detail_out_of_stock_notify_title) as TextView).setTypeface(FontProvider.medium)
                val label = layout.findViewById<View>(R.id.product_detail_out_of_stock_notify) as TextView
                label.setTypeface(FontProvider.regular)

                val builder = AlertDialog.AlertDialogBuilder(activity)
                builder.setCancelable(false)
                builder.setView(layout)
                builder.setPositiveButton(R.string.dialog_ok)
                // Both buttons use the notify footer's background color, turned into a color state
                // list for the dialog's context.
                builder.setPositiveButtonColor(ThemeAttributes.createColorStateList(ResourceCompat.getColorById(R.color.product_detail_footer_notify_background, activity), builder.getContext()))
                builder.setDismissOnPositive(true)
                builder.setNegativeButton(R.string.dialog_notify_cancel)
                builder.setNegativeButtonColor(ThemeAttributes.createColorStateList(ResourceCompat.getColorById(R.color.product_detail_footer_notify_background, activity), builder.getContext()))
                builder.setDismissOnNegative(true)
                builder.setCancelable(true)
                builder.setPositiveListener(DetailActivityCallbacks(activity))
                // The dialog is shown and stored here.
                activity.notifyDialog = builder.show()
            }
            1 -> {
                val product = activity.mProductDetail

                if (product != null) {
                    // Nothing is shared or tracked until the product detail has loaded; a tap
                    // before then does nothing.
                    EcommerceTracker.trackEvent("Product", "ShareItem", product.id, null)

                    val intent = Intent(Intent.ACTION_SEND)
                    intent.setType("text/plain")

                    intent.putExtra(Intent.EXTRA_TEXT, String.format(activity.getString(R.string.product_detail_share_text), Uri.parse("https://store.example/shop/" + activity.mProductDetail?.id)))

                    // The chooser overload that takes an IntentSender exists only from API 22.
                    // Through it, the chooser reports the picked target to IntentChooserReceiver,
                    // which also gets the screen name. Older devices get a plain chooser that
                    // reports nothing.
                    if (Build.VERSION.SDK_INT >= 22) {
                        val intent2 = Intent(activity, IntentChooserReceiver::class.java)
                        intent2.putExtra("screenName", activity.defaultTitle)
                        // FLAG_MUTABLE lets the system add its own extras to this broadcast before
                        // it sends it.
                        val pendingintent = PendingIntent.getBroadcast(activity, 0, intent2, PendingIntent.FLAG_MUTABLE)
                        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.product_detail_share_chooser_title), pendingintent.intentSender))
                    } else {
                        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.product_detail_share_chooser_title)))
                    }
                }
            }
            else -> {
                // Precondition: the tapped view's tag and its parent's tag are both Strings. The
                // first run of 24 hex characters in the tag is taken as the product id, so a tag
                // 'related_0123456789abcdef01234567' opens product '0123456789abcdef01234567'. A
                // tag with no such run does nothing.
                val p = Pattern.compile("[0-9a-fA-F]{24}")
                val m = p.matcher(view.tag as String)

                if (m.find()) {
                    val id = m.group()
                    DetailActivity.Launcher.start(activity, id, null)

                    // The parent's tag names the screen area for tracking; when a related item is
                    // tapped inside the cart dialog, that dialog is closed as well.
                    val tag = (view.getParent() as View).tag as String
                    EcommerceTracker.trackEvent(tag, "RelatedItem", activity.productId, null)


                    if (tag == "Cart Dialog") {
                        activity.cartDialog?.dismiss()
                    }
                }

            }
        }
    }
}
