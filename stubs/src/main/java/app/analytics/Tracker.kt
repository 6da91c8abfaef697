// Stand-in for the analytics SDK's tracker (an outside analytics service, not rebuilt here): the
// events and commands it gets are only logged; dispatch has nothing to send.
package app.analytics

import android.content.Context
import android.util.Log
import org.json.JSONObject

class Tracker private constructor() {

    fun trackEvent(category: String?, action: String?, label: String?, value: Number?) {
        Log.i(TAG, "event $category / $action / $label / $value")
    }

    fun send(payload: ByteArray) {
        Log.i(TAG, "command " + String(payload, Charsets.UTF_8))
    }

    fun dispatch() {
        Log.i(TAG, "dispatch")
    }

    companion object {
        private const val TAG = "Tracker"
        private val instance = Tracker()

        /** The application context the tracker is used with; the stand-in needs none. */
        @JvmField
        var context: Context? = null

        fun getInstance(context: Context?): Tracker = instance

        @JvmStatic
        fun createCommand(name: String): JSONObject = JSONObject().put("command", name)

        @JvmStatic
        fun jsonString(value: String?): Any = value ?: JSONObject.NULL

        @JvmStatic
        fun jsonNumber(value: Double?): Any = value ?: JSONObject.NULL
    }
}
