package callback

import android.os.AsyncTask
import android.view.View
import android.widget.EditText
import app.base.BaseDrawerActivity
import app.dialog.AlertDialog
import app.dialog.DialogAction
import app.feature.KeyValue
import app.feature.User
import app.request.RestockRegisterRequest
import com.cyvitix.ec.activity.DetailActivity
import java.util.HashMap

/**
 * The confirm button of the restock-notification dialog: asks the backend to mail the address in
 * the field when the selected SKU is back in stock, and keeps the address for that SKU (the cancel
 * dialog sends it again). The answer goes to the activity's register callback.
 */
class NotifyDialogCallback(
    private val activity: DetailActivity,
    private val emailField: EditText
) : AlertDialog.DialogCallback {
    override fun onClick(dialog: AlertDialog, action: DialogAction) {
        val email = emailField.text.toString()
        activity.setProgressVisibility(View.VISIBLE)
        val spinner = activity.skuSpinner!!
        val sku = spinner.selectedItem as KeyValue
        activity.notifyEmails!!.put(spinner.selectedItemPosition, email)
        val userId = User.loadFromPreferences().id
        BaseDrawerActivity.cancelQuietly(activity.notifyTask)
        activity.notifyTask = RestockRegisterRequest(activity)
        activity.notifyTask!!.setListener(activity.notifyRegisterCallback)
        activity.notifyTask!!.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, object : HashMap<String, String?>() {
            init {
                put("product_id", activity.mProductDetail!!.id)
                put("sku_id", sku.key)
                put("email", email)
                if (userId != null)
                    put("user_id", userId)
            }
        })
    }
}
