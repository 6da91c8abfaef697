/*
 * Records which app the user picked from a share chooser. The chosen component in the broadcast
 * extras becomes an event label of the form "package/class", which is sent to EcommerceTracker as
 * a Product Share event.
 */
package com.cyvitix.ec.receiver

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.text.TextUtils

import app.tracking.EcommerceTracker

class IntentChooserReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val extras = intent?.extras

        val item = extras?.get(Intent.EXTRA_CHOSEN_COMPONENT)
        if (item is ComponentName) {
            // A null package name becomes "NoPackageName". The "/class" part is added only when
            // the class name is not empty.
            val action: StringBuilder = StringBuilder(item.packageName ?: "NoPackageName")
            if (!TextUtils.isEmpty(item.className)) {
                action.append("/").append(item.className)
            }
            EcommerceTracker.trackEvent("Product", "Share", action.toString(), null)
        }
    }
}
