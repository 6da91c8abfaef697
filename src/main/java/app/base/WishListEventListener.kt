package app.base

import app.request.BaseRequest
import app.request.BaseRequest.ApiEvent
import app.request.BaseRequest.ResponseEvent
import com.cyvitix.ec.activity.WishListActivity

class WishListEventListener(
        private val activity: WishListActivity):
        BaseRequest.RequestListener {

    override fun onResponse(event: ResponseEvent) {
        // do nothing
    }

    /**
     * This posts on every finish, success or failure. The event is passed along so the posted
     * runnable sees the outcome.
     */
    override fun onFinish(event: ApiEvent) {
        activity.postRunnable(com.facebook.q_2(6, event, activity))
    }

    override fun onAbort(event: ApiEvent) {
        // do nothing
    }

}
