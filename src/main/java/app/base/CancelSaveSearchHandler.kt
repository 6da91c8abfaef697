/*
 * Reacts to the result of a request that removes a saved search. On success it deletes the id
 * through SavedSearchApi, forgets the id on the owning activity and refreshes the save-search
 * button on the UI thread; failures and aborts change nothing.
 */
package app.base

import app.request.BaseRequest
import app.request.BaseRequest.ApiEvent
import app.request.BaseRequest.ResponseEvent
import app.search.SavedSearchApi
import com.cyvitix.ec.R
import com.cyvitix.ec.view.SaveSearchButtonView

class CancelSaveSearchHandler(
        private val owner: SavedSearchBaseActivity):
        BaseRequest.RequestListener {

    override fun onResponse(event: ResponseEvent) {
        // do nothing
    }

    override fun onFinish(event: ApiEvent) {
        if (!event.success) {
            return
        }

        // This must run before the id is cleared, because it reads owner.savedSearchId.
        SavedSearchApi.delete(owner.savedSearchId)
        // Clearing the id stops onCancelClick from sending another cancel for this search.
        owner.savedSearchId = ""
        owner.postRunnable(Runnable { (owner.findCachedViewById(R.id.save_search) as SaveSearchButtonView).toggleSaveSearch(owner.getSearchUrl()) })
    }

    override fun onAbort(event: ApiEvent) {
        // do nothing
    }

}
