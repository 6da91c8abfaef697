package app.base

import app.request.BaseRequest
import app.request.BaseRequest.ApiEvent
import app.request.BaseRequest.ResponseEvent
import app.tracking.PrefsStore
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

        // If the response has no condition object, the id, the stored list and the name are all
        // left untouched.
        val condition = event.json?.optJSONObject("condition") ?: return
        owner.savedSearchId = condition.optString("id")

        // The stored list is rewritten only while its length stays within the limit, which
        // defaults to 30. A missing or empty pref starts as an empty array.
        val limit = PrefsStore.getPrefs().getInt("saved_search_rate_limit", 30)
        val pref = PrefsStore.readString("saved_search").ifEmpty { "[]" }
        val array = JSONArray(pref)
        if (array.length() <= limit) {
            // slide
            for (i in array.length() until 2) {
                array.put(i, array.optJSONObject(i-1))
            }

            // push condition
            array.put(0, condition)

            PrefsStore.writeString("saved_search", array.toString())
        }

        // A missing display name leaves searchName empty.
        owner.searchName = condition.optJSONObject("display_name")?.optString("name") ?: ""
        owner.postRunnable(com.facebook.appevents.cloudbridge.b_2(8, owner))
    }

    override fun onAbort(event: ApiEvent) {
        // do nothing
    }

}
