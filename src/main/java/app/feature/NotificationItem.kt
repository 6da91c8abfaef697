/*
 * Reads a notification's message, URL and sent time from JSON; missing keys give "" and 0.
 */
package app.feature

import org.json.JSONObject

class NotificationItem(json: JSONObject) {

    var message: String? = null
    var url: String? = null
    var sentAt: Long? = null

    init {
        message = json.optString("message")
        url = json.optString("url")
        sentAt = json.optLong("sent_at")
    }
}
