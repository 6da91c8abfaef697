/*
 * Handles the response to a save-search request. On success it records the returned condition's id
 * and display name on the owning activity, puts the condition at the front of a JSON list kept in
 * preferences, and shows the button's success view on the UI thread.
 */
package app.base

import app.request.BaseRequest
import app.request.BaseRequest.ApiEvent
import app.request.BaseRequest.ResponseEvent
import android.view.View
import app.tracking.PrefsStore
import com.cyvitix.ec.R
import com.cyvitix.ec.view.SaveSearchButtonView
import org.json.JSONArray

class SaveSearchEventHandler(
        private val owner: SavedSearchBaseActivity):
        BaseRequest.RequestListener {

    override fun onResponse(response: ResponseEvent) {
        // do nothing
    }

    override fun onFinish(event: ApiEvent) {
        if (!event.success) {
            return
        }

        // A success that carries no condition object changes nothing.
        val condition = event.json?.optJSONObject("condition") ?: return
        owner.savedSearchId = condition.optString("id")

        val limit = PrefsStore.getPrefs().getInt("saved_search_rate_limit", 30)
        val pref = PrefsStore.readString("saved_search").ifEmpty { "[]" }
        val array = JSONArray(pref)
        // With the default limit of 30, a list of up to 30 entries grows by one; a longer list is
        // not written at all.
        if (array.length() <= limit) {
            // slide every entry one place back, so the newest goes first
            for (i in array.length() downTo 1) {
                // For example, [A, B] becomes [A, A, B] after this loop, and [C, A, B] once C is
                // put at index 0.
                array.put(i, array.optJSONObject(i-1))
            }

            // push condition
            array.put(0, condition)

            PrefsStore.writeString("saved_search", array.toString())
        }

        owner.searchName = condition.optJSONObject("display_name")?.optString("name") ?: ""
        // Shows the saved state, whose cancel link undoes the save.
        owner.postRunnable(Runnable {
            val button = owner.findCachedViewById(R.id.save_search) as SaveSearchButtonView
            button.findViewById<View>(R.id.success_container).visibility = View.VISIBLE
        })
    }

    override fun onAbort(event: ApiEvent) {
        // do nothing
    }

}
