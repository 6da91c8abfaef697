/*
 * Opens the link stored in a tapped notification row's ViewHolder tag through
 * ECApplication.openProductUri.
 */
package app.base

import android.view.View
import android.widget.AdapterView
import com.cyvitix.ec.ECApplication
import com.cyvitix.ec.activity.NotificationsActivity

class NotificationItemClickListener(private val activity: NotificationsActivity): AdapterView.OnItemClickListener {
    override fun onItemClick(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The row tag must be a NotificationAdapter.ViewHolder.
        val viewHolder = view?.tag as NotificationsActivity.NotificationAdapter.ViewHolder
        ECApplication.openProductUri(activity, viewHolder.link)
    }
}
