/*
 * Handles the logout request for an optional delegate: a response ends the Facebook login session
 * and clears the stored token, login flag and user fields before the delegate sees it, finish is
 * posted through the host, and abort is only forwarded.
 */
package app.base

import app.feature.User
import app.request.BaseRequest
import app.tracking.PrefsStore
import com.facebook.login.LoginManager

class LogoutResultHandler(
    val delegate: BaseRequest.RequestListener?,
    val host: BaseDrawerActivity
) : BaseRequest.RequestListener {

    override fun onResponse(response: BaseRequest.ResponseEvent?) {
        LoginManager.getInstance().logOut()
        PrefsStore.removeKey("token")
        PrefsStore.writeBoolean("login", false)
        // Runs after the token and login flag are cleared but before the stored user id, name,
        // image and email are set to null.
        User.loadFromPreferences()
        PrefsStore.writeString("userId", null)
        PrefsStore.writeString("userName", null)
        PrefsStore.writeString("userImage", null)
        PrefsStore.writeString("userEmail", null)
        if (delegate != null) {
            delegate.onResponse(response)
        }
    }

    override fun onFinish(event: BaseRequest.ApiEvent) {
        // On the main thread the drawer shows the logged-out state, then the delegate is told.
        host.postRunnable(Runnable {
            host.navigationDrawer?.updateLoginState()
            delegate?.onFinish(event)
        })
    }

    override fun onAbort(event: BaseRequest.ApiEvent?) {
        delegate?.onAbort(event)
    }
}
