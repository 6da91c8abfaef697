/*
 * Serves the product detail screen as both its link-click listener and an alert dialog callback. A
 * tapped link that starts with a slash goes through UrlHelper.normalize first. If the activity's
 * own openUrl does not handle it, the link opens in PopUpWebViewActivity. The dialog callback
 * shows progress, replaces any running notify task and sends a notify-cancel request for the
 * selected SKU. It adds the email and user id only when they exist.
 */
package app.base

import android.content.Intent
import android.os.AsyncTask
import android.view.View
import com.cyvitix.ec.R
import com.cyvitix.ec.activity.DetailActivity
import com.cyvitix.ec.activity.PopUpWebViewActivity
import app.feature.KeyValue
import app.feature.User
import app.task.NotifyCancelRequest
import app.tracking.OnLinkClickListener
import app.transition.ActivityTransition
import app.dialog.AlertDialog
import app.dialog.DialogAction
import app.web.UrlHelper
import java.util.HashMap
import java.util.regex.Pattern

internal class DetailActivityCallbacks(val activity: DetailActivity) : OnLinkClickListener, AlertDialog.DialogCallback {
    override fun onLinkClick(url: String) {
        var url = url
        // The pattern matches only a leading slash, so URLs that are already absolute pass through
        // unchanged.
        val matcher = Pattern.compile("^/").matcher(url)
        if (matcher.find()) {
            url = UrlHelper.normalize(url)
        }
        // openUrl returning true means the activity handled the link, and no web view is opened.
        if (!activity.openUrl(url, "Product")) {
            val intent = Intent(activity, PopUpWebViewActivity::class.java)
            intent.putExtra("title", "")
            intent.putExtra("url", url)
            val options = ActivityTransition.create(activity, R.anim.abc_fade_in).toBundle()
            activity.startActivity(intent, options!!)
        }
    }

    /**
     * The action is not inspected, so every dialog button that reaches this callback sends the
     * request.
     */
    override fun onClick(dialog: AlertDialog, action: DialogAction) {
        activity.setProgressVisibility(View.VISIBLE)
        val skuSpinner = activity.skuSpinner!!
        val selectedItem = skuSpinner.selectedItem as KeyValue
        BaseDrawerActivity.cancelQuietly(activity.notifyTask)
        activity.notifyTask = NotifyCancelRequest(activity)
        activity.notifyTask!!.setListener(activity.notifyCancelCallback)
        val position = skuSpinner.selectedItemPosition
        // notifyEmails is indexed by spinner position, and its entry may be null.
        val email = activity.notifyEmails!![position]
        // The user id is read from preferences at tap time. A null id is left out of the request.
        val userId = User.loadFromPreferences().id

        activity.notifyTask!!.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, object : HashMap<String, String?>() {
            init {
                put("product_id", activity.mProductDetail!!.id)
                put("sku_id", selectedItem.key)
                // Null values are left out of the map instead of being sent as null entries.
                if (email != null)
                    put("email", email)
                if (userId != null)
                    put("user_id", userId)
            }
        })
    }
}
