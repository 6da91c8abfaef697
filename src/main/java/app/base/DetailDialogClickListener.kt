/*
 * Handles taps on two product-detail controls, chosen by mode. Mode 0 builds the
 * restock-notification dialog: it prepares an email field, stores the error label and the shown
 * dialog on DetailActivity, and hands OK to NotifyDialogCallback together with that field. Any
 * other mode opens DetailInformationActivity with mode 3 and the detail and SKU JSON the activity
 * holds at tap time. The error label is set on the activity before the dialog is shown, so it
 * exists by the time OK can be pressed.
 */
package app.base

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.dialog.AlertDialog
import app.tracking.EcommerceTracker
import app.tracking.FontProvider
import app.feature.User
import callback.NotifyDialogCallback
import com.cyvitix.ec.ECApplication
import com.cyvitix.ec.R
import com.cyvitix.ec.activity.DetailActivity
import com.cyvitix.ec.activity.DetailInformationActivity
import app.transition.ActivityTransition
import ui.theme.ResourceCompat
import ui.theme.ThemeAttributes

class DetailDialogClickListener (
        private val activity: DetailActivity,
        private val mode: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                val layout = View.inflate(activity, R.layout.dialog_notify_restocked, null)

                (layout.findViewById<View>(R.id.product_detail_out_of_stock_notify_title) as TextView).setTypeface(FontProvider.medium)
                val notifyLabel = layout.findViewById<View>(R.id.product_detail_out_of_stock_notify) as TextView
                notifyLabel.setTypeface(FontProvider.regular)
                val emailInput = layout.findViewById<View>(R.id.product_detail_out_of_stock_notify_mail_address) as EditText
                activity.notifyErrorText = layout.findViewById<View>(R.id.product_detail_out_of_stock_notify_error_message) as TextView

                emailInput.setTypeface(FontProvider.regular)
                activity.notifyErrorText!!.setTypeface(FontProvider.regular)

                // A logged-in user's stored email is filled in and locked: the field can't take
                // focus and gets a transparent background, so it reads as plain text. Guests start
                // with an empty field that they can tap into.
                if (ECApplication.isLoggedIn()) {
                    emailInput.setText(User.loadFromPreferences().email)
                    emailInput.setFocusable(false)
                    emailInput.setBackgroundColor(0)
                } else {
                    emailInput.setText("")
                    emailInput.setFocusableInTouchMode(true)
                }

                val builder = AlertDialog.AlertDialogBuilder(activity)
                builder.setCancelable(false)
                builder.setView(layout)
                builder.setPositiveButton(R.string.dialog_ok)
                builder.setPositiveButtonColor(
                        ThemeAttributes.createColorStateList(
                                ResourceCompat.getColorById(R.color.product_detail_footer_notify_background, activity),
                                builder.getContext()))
                // OK stays open: the answer closes it, or shows its error in it (UiUpdateTask 3).
                builder.setDismissOnPositive(false)
                builder.setNegativeButton(R.string.dialog_notify_cancel)
                builder.setNegativeButtonColor(ThemeAttributes.createColorStateList(ResourceCompat.getColorById(R.color.product_detail_footer_notify_background, activity), builder.getContext()))
                builder.setDismissOnNegative(true)
                builder.setCancelable(true)
                builder.setPositiveListener(NotifyDialogCallback(activity, emailInput))

                // The dialog is shown and stored here.
                activity.notifyDialog = builder.show()
                // Posted to the layout's queue, so it runs after show() has returned and the field
                // is part of the shown dialog, not during this click.
                layout.post(EditTextTask(emailInput, 1))
            }
            else -> {
                val intent = Intent(activity, DetailInformationActivity::class.java)
                intent.putExtra("mode", 3)
                intent.putExtra("detailJson", activity.detailJson)
                intent.putExtra("titleAreaJson", activity.skuJson)

                // The new screen fades in instead of using the default transition, and the
                // tracking event is sent after it starts.
                activity.startActivity(intent, ActivityTransition.create(activity, R.anim.abc_fade_in).toBundle())
                EcommerceTracker.trackEvent("Product", "SeeMore", "Shipping", null)
            }
        }
    }

}
