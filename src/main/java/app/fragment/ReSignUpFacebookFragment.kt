/*
 * Asks for an email and sends it through a FacebookAuthRequest, together with the current Facebook
 * access token and, when present, the device registration id. A response with code 1 is passed to
 * the hosting LoginActivity's facebookSignUpCallback. Any other response shows its message under
 * the email field. The request and the view references are released in onDestroyView, and the
 * listener reaches views only through null-safe calls.
 */
package app.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.request.BaseRequest.ApiEvent
import app.request.BaseRequest.RequestListener
import app.request.BaseRequest.ResponseEvent
import app.request.FacebookAuthRequest
import app.tracking.FontProvider
import com.facebook.AccessToken
import com.cyvitix.ec.ECApplication
import com.cyvitix.ec.R
import com.cyvitix.ec.activity.LoginActivity
import com.pnikosis.materialishprogress.ProgressWheel
import java.util.HashMap

class ReSignUpFacebookFragment : BaseDisplayFragment() {
	// Widget
	private var emailInput: EditText? = null
	private var progressWheel: ProgressWheel? = null
	// Request
	private var signUpTask: FacebookAuthRequest? = null
	// [override]
	override fun onDestroyView() {
		// The request is cancelled at the same time the views are released. A late onFinish then
		// finds progressWheel and the fragment's view null and returns without touching them.
		if (signUpTask != null) {
			signUpTask!!.cancelRequest()
			signUpTask = null
		}
		progressWheel = null
		emailInput = null
		super.onDestroyView()
	}
	// [event-listener]
	private val taskListener: RequestListener = object : RequestListener {
		override fun onResponse(ev: ResponseEvent) {}

		override fun onFinish(ev: ApiEvent) {
			post {
				progressWheel?.visibility = View.GONE
				signUpTask = null
				// A signed-up account is finished by the login screen, as after a Facebook sign-in;
				// an error is shown under the email field.
				if (ev.response.code == 1) {
					(activity as? LoginActivity)?.facebookSignUpCallback?.onFinish(ev)
				} else {
					val error = view?.findViewById<TextView>(R.id.error_re_sign_up_fb_email) ?: return@post
					error.text = ev.response.message
					error.visibility = View.VISIBLE
				}
			}
		}

		override fun onAbort(ev: ApiEvent) {}
	}
	private val loginClickListener = View.OnClickListener { submitEmail() }
	private val editorActionListener = EmailEditorActionListener(this)
	// [private-methods]
	// Actions
	fun submitEmail() {
		// The view must already exist here, because progressWheel and emailInput are
		// force-unwrapped and throw after onDestroyView.
		progressWheel!!.visibility = View.VISIBLE
		val emailText = emailInput!!.text.toString()
		// Without a current Facebook access token, the token is sent as an empty string.
		var token: String? = ""
		val fbToken = AccessToken.getCurrentAccessToken()
		if (fbToken != null) {
			token = fbToken.token
		}
		val deviceToken = ECApplication.getGCMRegistrationID()
		// A request that is already running is cancelled and replaced, so a repeated submit starts
		// over with the current email.
		if (signUpTask != null) {
			signUpTask!!.cancelRequest()
		}
		signUpTask = FacebookAuthRequest(activity!!)
		signUpTask!!.setListener(taskListener)
		var params: MutableMap<String?, String?> = HashMap<String?, String?>()
		params["email"] = emailText
		params["token"] = token
		// device_token is left out of the parameters when there is no registration id.
		if (deviceToken != null) {
			params["device_token"] = deviceToken
		}
		signUpTask!!.execute(params)
	}
	// [override]
	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		val view = inflater.inflate(
			R.layout.fragment_re_sign_up_facebook,
			container, false
		)
		progressWheel = view.findViewById(R.id.progress_wheel)
		view.findViewById<TextView>(R.id.re_sign_up_fb)
			.typeface = FontProvider.medium
		view.findViewById<TextView>(R.id.error_re_sign_up_fb_email)
			.typeface = FontProvider.regular
		view.findViewById<TextView>(R.id.re_sign_up_fb_email)
			.typeface = FontProvider.regular
		view.findViewById<TextView>(R.id.re_sign_up_fb_not_shown_publicly)
			.typeface = FontProvider.regular
		view.findViewById<TextView>(R.id.re_sign_up_fb_login_text)
			.typeface = FontProvider.regular
		emailInput = view.findViewById(R.id.re_sign_up_fb_email)
		emailInput!!.typeface = FontProvider.regular
		emailInput!!.setOnEditorActionListener(editorActionListener)
		view.findViewById<View>(R.id.re_sign_up_fb_login)
			.setOnClickListener(loginClickListener)
		return view
	}

	companion object {
		private const val DEFAULT_INDEX = 0
	}
}
