/*
 * Handles the end of a delete-condition request. Only on success does it remove the keyword's
 * saved search through SavedSearchApi, then drop the keyword's row from the fragment's suggestion
 * adapter and redraw the list.
 */
package app.fragment

import app.feature.SavedSearchKeyword
import app.request.BaseRequest
import app.search.SavedSearchApi

class DeleteKeywordCallback(
        private val fragment: SearchKeywordFragment,
        private val keyword: SavedSearchKeyword
) : BaseRequest.RequestListener {

    override fun onAbort(event: BaseRequest.ApiEvent) { }

    override fun onResponse(event: BaseRequest.ResponseEvent) { }

    override fun onFinish(event: BaseRequest.ApiEvent) {
        if (!event.success) {
            return
        }

        val savedSearchId = keyword.savedSearchId
        SavedSearchApi.delete(savedSearchId)

        val adapter = fragment.suggestAdapter!!
        adapter.remove(keyword)
        adapter.notifyDataSetChanged()
    }
}
