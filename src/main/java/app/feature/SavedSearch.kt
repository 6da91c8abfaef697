/*
 * Parses a saved search's id, URL, display name and keyword from JSON, and offers a helper that
 * compares one query parameter across two URIs.
 */
package app.feature

import android.net.Uri
import android.text.TextUtils
import org.json.JSONObject

/**
 * Data class equality uses only json, the single constructor property.
 */
data class SavedSearch(val json: JSONObject) {

    var id: String = ""
    var url: String = ""
    var displayName: String = ""
    var keyword: String = ""

    init {
        id = json.optString("id")
        url = json.optString("url")
        val jsonDisplayName = json.optJSONObject("display_name")
        displayName = jsonDisplayName?.optString("name") ?: ""
        val parts = jsonDisplayName?.optJSONObject("parts")
        keyword = parts?.optString("keyword") ?: ""
        parts?.optString("category") ?: ""
        parts?.optString("price") ?: ""
        parts?.optString("filters") ?: ""
    }

    companion object {
        /**
         * A parameter missing from uri1 matches one that is missing or empty in uri; otherwise
         * values must be equal, so "" in uri1 does not match a missing one.
         */
        fun sameQueryParameter(uri1: Uri, param: String, uri: Uri): Boolean {
            val value1 = uri1.getQueryParameter(param)
            val value2 = uri.getQueryParameter(param)
            return if (value1 == null) {
               TextUtils.isEmpty(value2)
            } else {
                value1 == value2
            }
        }
    }
}
