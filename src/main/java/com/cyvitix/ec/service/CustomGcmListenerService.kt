/*
 * Turns each received GCM message into a system notification that opens SplashActivity, and
 * reports each receipt to EcommerceTracker. The body comes from the "default" key. An optional
 * "uri" key turns the launch intent into an ACTION_VIEW for that URI, and the URI's utm_campaign
 * query parameter becomes the tracking label. The notification is built with NotificationCompat on
 * the "push" channel, which is created first on Android O and above. It is posted with the
 * message's "id" as its tag. The deleted-message, sent and send-error callbacks do nothing.
 */
package com.cyvitix.ec.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils

import com.cyvitix.ec.R
import com.cyvitix.ec.activity.SplashActivity

import app.tracking.EcommerceTracker

import androidx.core.app.NotificationCompat

import com.google.android.gms.gcm.GcmListenerService

import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

class CustomGcmListenerService : GcmListenerService() {
    override fun onDeletedMessages() {
    }

    override fun onMessageSent(msgId: String?) {
    }

    override fun onSendError(msgId: String?, error: String?) {
    }


    override fun onMessageReceived(from: String?, data: Bundle) {
        val intent = Intent(this, SplashActivity::class.java)
        intent.putExtra("Launched", "Push Nortification")
        // Missing keys fall back to empty strings, so the text, URI string and tag are never null
        // below.
        val message = data.getString("default") ?: "" // 本文はこのフィールドから
        val uriSt = data.getString("uri") ?: ""
        val id = data.getString("id") ?: ""
        val icon: Int
        val uri: Uri? = if (!TextUtils.isEmpty(uriSt)) Uri.parse(uriSt) else null
        // With no URI the intent only launches SplashActivity, and the event is tracked with a
        // null label.
        val tracking: String? = if (uri != null) {
            intent.action = Intent.ACTION_VIEW
            intent.data = uri
            uri.getQueryParameter("utm_campaign")
        } else {
            null
        }

        // ランチャーアイコンを返す 21以上と以下
        val sdkVer = Build.VERSION.SDK_INT
        if (sdkVer >= Build.VERSION_CODES.LOLLIPOP) {
            icon = R.mipmap.ic_logo_launchr
        } else {
            icon = R.mipmap.ic_launcher
        }

        // processing of Notification.
        val pi = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE)

        val title = "Demo Store"
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Calling createNotificationChannel again with the same id and values changes nothing, so
        // running it for every message is harmless.
        if (sdkVer >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT))
        }
        val builder = NotificationCompat.Builder(this, CHANNEL_ID)
        builder.setContentTitle(title)
        builder.setContentText(message)
        builder.setContentIntent(pi)
        builder.setTicker(message)
        builder.setSmallIcon(icon)
        if (sdkVer >= Build.VERSION_CODES.LOLLIPOP) { // andoroid5以上
            var largeIcon = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
            // Below O_MR1 an oversized launcher bitmap is scaled down before it becomes the large
            // icon. From O_MR1 on it is passed unchanged.
            if (largeIcon != null && sdkVer < Build.VERSION_CODES.O_MR1) {
                val resources = this.resources
                val maxWidth = resources.getDimensionPixelSize(R.dimen.compat_notification_large_icon_max_width)
                val maxHeight = resources.getDimensionPixelSize(R.dimen.compat_notification_large_icon_max_height)
                if (largeIcon.width > maxWidth || largeIcon.height > maxHeight) {
                    // The smaller of the two ratios keeps the aspect ratio; max(1, …) keeps a zero
                    // size from dividing by zero. Example: with a 128x128 limit and a 192x144
                    // icon, the ratios are 0.667 and 0.889, so 0.667 is used and the icon becomes
                    // 128x96.
                    val scaleFactor = min(maxWidth.toDouble() / max(
                            1, largeIcon.width).toDouble(), maxHeight.toDouble() / max(1, largeIcon.height).toDouble())
                    largeIcon = Bitmap.createScaledBitmap(largeIcon, ceil(largeIcon.width
                            * scaleFactor).toInt(), ceil(largeIcon.height * scaleFactor).toInt(), true)
                }
            }
            builder.setLargeIcon(largeIcon)
        }

        builder.setStyle(NotificationCompat.BigTextStyle().setBigContentTitle(title).bigText(message))
        val notification = builder.build()

        // Auto-cancel removes the notification once it is tapped.
        notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL
        // The tag is the message id and the numeric id is a fixed resource value. A later message
        // with the same id therefore replaces the earlier notification, while different ids stack.
        manager.notify(id, R.layout.activity_sprash, notification)
        EcommerceTracker.trackEvent("Push", "Receive", tracking, null)

    }

    companion object {
        /**
         * Used both to create the channel and to build each notification, so the two must match.
         */
        private const val CHANNEL_ID = "push"
    }
}
