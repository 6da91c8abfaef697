package app.base

import app.request.BaseRequest
import app.request.BaseRequest.ApiEvent
import app.request.BaseRequest.ResponseEvent
import app.ui.task.UiUpdateTask
import com.cyvitix.ec.activity.WishListActivity

class WishListEventListener(
        private val activity: WishListActivity):
        BaseRequest.RequestListener {

    override fun onResponse(event: ResponseEvent) {
        // do nothing
    }

    /**
     * This posts on every finish, success or failure. The event is passed along so the posted
     * runnable sees the outcome: page 1 was fetched again, so it replaces the list.
     */
    override fun onFinish(event: ApiEvent) {
        activity.postRunnable {
            activity.page = 1
            UiUpdateTask(2, event, activity).run()
        }
    }

    override fun onAbort(event: ApiEvent) {
        // do nothing
    }

}
