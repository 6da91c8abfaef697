/*
 * Ends the Facebook login session whenever a request result arrives, whatever that result says.
 */
package app.base

import app.request.BaseRequest
import com.facebook.login.LoginManager

class LogoutEventListener : BaseRequest.ResultListener {

    override fun onResult(event: BaseRequest.ResponseEvent) {
        LoginManager.getInstance().logOut()
    }
}
