/*
 * Fills the saved-search section of the fragment's suggestion adapter when a saved-condition
 * request completes. On success it stores the returned array and rate limit in preferences and
 * parses each entry into a SavedSearch. On failure it falls back to SavedSearchApi.getAll(). In
 * both cases the saved section is cleared and rebuilt as non-removable saved-search rows.
 */
package app.fragment

import android.util.SparseArray
import app.feature.SavedSearch
import app.feature.SavedSearchKeyword
import app.request.BaseRequest
import app.search.SavedSearchApi
import app.tracking.PrefsStore
import java.util.ArrayList

class SavedSearchCallback(private val fragment: SearchKeywordFragment) : BaseRequest.CompleteListener {
    override fun onComplete(event: BaseRequest.ApiEvent) {
        // With no adapter the whole result is dropped, including the preference writes below.
        if (fragment.suggestAdapter == null) {
            return
        }
        val searches = if (!event.success) {
            SavedSearchApi.getAll()
        } else {
            val savedConditions = event.json!!.optJSONArray("saved_conditions")
            // The rate limit falls back to 30 when the response has no rate_limit value.
            val rateLimit = event.json!!.optInt("rate_limit", 30)
            PrefsStore.writeString("saved_search", savedConditions.toString())
            PrefsStore.getPrefs().edit().putInt("saved_search_rate_limit", rateLimit).commit()
            val parsed = ArrayList<SavedSearch>()
            // With 3 conditions lastIndex is 2 and indices 0, 1 and 2 are parsed; an empty array
            // gives -1 and nothing is parsed.
            val lastIndex = savedConditions.length() - 1
            if (lastIndex >= 0) {
                for (index in 0..lastIndex) {
                    parsed.add(SavedSearch(savedConditions.optJSONObject(index)))
                    if (index == lastIndex) break
                }
            }
            parsed.toTypedArray()
        }
        val adapter = fragment.suggestAdapter!!
        adapter.clear(adapter.savedType)
        if (searches.size >= 0) {
            val items = SparseArray<SavedSearchKeyword>()
            for (search in searches) {
                val k = SavedSearchKeyword()
                k.isHeader = false
                k.isHistory = false
                k.isSuggestion = false
                k.isRemovable = false
                k.isSavedSearch = true
                k.savedSearch = search
                k.savedSearchId = search.id
                k.text = search.displayName
                // Each key is the current item count, so rows keep the order of the searches
                // array: 0, 1, 2 and so on.
                items.append(items.size(), k)
            }
            adapter.add(items, adapter.savedType)
        }
    }
}
