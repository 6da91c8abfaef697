/*
 * Receives the result of the Facebook login flow for LoginActivity. Cancel and error hide the
 * tap-block overlay, and error also shows an alert. Success shows progress, starts a
 * FacebookAuthRequest with the access token and any device token, and reports to
 * activity.facebookSignUpCallback.
 */
package app.base

import android.view.View
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult
import app.request.FacebookAuthRequest
import com.cyvitix.ec.ECApplication
import com.cyvitix.ec.R
import com.cyvitix.ec.activity.LoginActivity
import java.util.HashMap

class FacebookLoginCallback(private val activity: LoginActivity): FacebookCallback<LoginResult> {
    override fun onCancel() {
        activity.hideTapBlockOverlay()
    }

    override fun onError(ex: FacebookException) {
        // Shows a dialog, and hides the tap-block overlay as cancel and success do.
        activity.hideTapBlockOverlay()
        activity.showDialog(activity, ECApplication.getStringById(R.string.error_title_facebook))
    }

    /**
     * Cancels any earlier request held in facebookSignInTask before replacing it, so only one runs.
     */
    override fun onSuccess(resp: LoginResult) {
        val token = resp.accessToken.token

        activity.setProgressVisibility(View.VISIBLE)
        BaseDrawerActivity.cancelQuietly(activity.facebookSignInTask)
        activity.facebookSignInTask = FacebookAuthRequest(activity)
        activity.facebookSignInTask!!.setListener(activity.facebookSignUpCallback)
        // device_token is added only when ECApplication has a registration id, while a null access
        // token is sent as an empty string.
        val deviceToken = ECApplication.getGcmRegistrationId()
        val params = HashMap<String, String>()
        params["token"] = token ?: ""
        if (deviceToken != null) {
            params["device_token"] = deviceToken
        }
        activity.facebookSignInTask!!.execute(params)

        // The overlay is hidden as soon as the request starts, while the progress indicator stays
        // on.
        activity.hideTapBlockOverlay()
    }
}
