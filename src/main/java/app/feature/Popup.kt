/*
 * Mutable data holder for a popup's image, message, image size, button, id and frequency, plus a
 * helper that formats today's date in the America/Los_Angeles time zone.
 */
package app.feature

import java.util.Calendar
import java.util.TimeZone

class Popup {
    var imageUrl: String? = null
    var message: String? = null
        get() {
            return field
        }
    var imageWidth: Int = 0
        get() {
            return field
        }
    var imageHeight: Int = 0
        get() {
            return field
        }
    var buttonUrl: String? = null
        get() {
            return field
        }
    var buttonLabel: String? = null
        get() {
            return field
        }
    var id: String = ""
    var frequency: String? = null

    companion object {
        @JvmStatic
        fun currentDateString(): String {
            val cal = Calendar.getInstance(TimeZone.getTimeZone("America/Los_Angeles"))
            // Calendar.MONTH is zero-based and no field is zero-padded, so the fifth of March
            // gives year-2-5 rather than year-03-05.
            return "${cal.get(Calendar.YEAR)}-${cal.get(Calendar.MONTH)}-${cal.get(Calendar.DATE)}"
        }
    }
}
