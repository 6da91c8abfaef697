/*
 * Runs email sign-in, email sign-up, password reset and Facebook login from one screen, swapping
 * which form is visible through click listeners. Each email action is a two-step cycle: a public
 * starter shows the overlay, clears errors and executes a request, and the request's listener
 * posts the matching private handler. On code 1 the handler stores session and account in prefs
 * and finishes; otherwise it shows a field error. finish returns success and returning_url to the
 * caller and may route to the launch url. A Facebook 404 answer adds the re-sign-up fragment,
 * which onKeyDown removes.
 */
package com.cyvitix.ec.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import app.request.BaseRequest
import app.request.EmailAuthRequest
import app.request.ResetPasswordRequest
import app.request.FacebookAuthRequest
import app.request.SignupRequest
import app.base.BaseDrawerActivity
import app.base.FacebookLoginCallback
import com.facebook.login.LoginManager
import com.facebook.login.widget.LoginButton
import com.cyvitix.ec.ECApplication
import com.cyvitix.ec.R
import app.fragment.ReSignUpFacebookFragment
import java.util.Arrays
import app.tracking.EcommerceTracker
import app.tracking.FontProvider
import app.tracking.PrefsStore

/**
 * LoginActivityは、ログインUIを表示するActivityです。
 */
class LoginActivity: BaseDrawerActivity(){
  /**
   * Set by signIn() and cleared in signIn(e) once the answer arrives; onDestroy cancels it if it
   * is still set.
   */
  private var signInTask: EmailAuthRequest? = null
  private var signUpTask: SignupRequest? = null
  private var resetPasswordTask: ResetPasswordRequest? = null
  /**
   * Written by both signIn() and signUp() from their own email field, then saved as loginEmail by
   * the success handler. onCreate reads that key back to prefill the sign-in email.
   */
  private var signInEmail: String? = null

  /**
   * Internal, so code outside this class in the same module can assign it; onDestroy cancels it
   * like the other three tasks.
   */
  internal var facebookSignInTask: FacebookAuthRequest? = null

  /**
   * title, url and hasDrawer come from launch extras and are only read in finish, to route to url
   * after a successful login.
   */
  private var title: String? = null
  private var url: String? = null
  private var hasDrawer = false
  /**
   * Passed back unchanged in the result; start never sets this extra, so it is non-null only when
   * a caller adds returning_url itself.
   */
  private var returningUrl: String? = null
  /**
   * Stays false unless onSignIn or onSignUp runs, so closing the screen any other way reports
   * success=false.
   */
  private var success = false

  /**
   * Created once in onCreate and reused for every 404 answer and every key press; onDestroy drops
   * it.
   */
  private var loginFragment: ReSignUpFacebookFragment? = null

  /**** Request Callback ****/

  private val signInCallback = object : BaseRequest.RequestListener{
    override fun onResponse(event: BaseRequest.ResponseEvent){}
    override fun onAbort(event: BaseRequest.ApiEvent){}
    // onResponse and onAbort do nothing, so onFinish is the only place that clears the
    // task, resets the progress count and hides the overlay. Handling is deferred through
    // postRunnable instead of running inside the callback.
    override fun onFinish(ev: BaseRequest.ApiEvent) { postRunnable { signIn(ev) } }
  }


  private val signUpCallback = object : BaseRequest.RequestListener{
    override fun onResponse(event: BaseRequest.ResponseEvent){}
    override fun onAbort(event: BaseRequest.ApiEvent){}
    override fun onFinish(ev: BaseRequest.ApiEvent) { postRunnable { signUp(ev) } }
  }


  private val resetPasswordCallback = object : BaseRequest.RequestListener{
    override fun onResponse(event: BaseRequest.ResponseEvent){}
    override fun onAbort(event: BaseRequest.ApiEvent){}
    override fun onFinish(ev: BaseRequest.ApiEvent) { postRunnable { reset(ev) } }
  }



  /**
   * Internal like facebookSignInTask; its handler is facebookReSignUp, which stores the session
   * the same way the email handlers do.
   */
  internal val facebookSignUpCallback = object : BaseRequest.RequestListener{
    override fun onResponse(event: BaseRequest.ResponseEvent){}
    override fun onAbort(event: BaseRequest.ApiEvent){}
    override fun onFinish(ev: BaseRequest.ApiEvent) { postRunnable { facebookReSignUp(ev) } }
  }


  /**** Request Processing ****/

  /**
   * A signed-in user leaves the login screen with success, which the caller reads from the result.
   */
  private fun onSignIn(e: BaseRequest.ApiEvent) {
    success = true
    finish()
  }

  /**
   * Same effect as onSignIn; both exist so sign-in and sign-up success can diverge without
   * touching the handlers.
   */
  private fun onSignUp(e: BaseRequest.ApiEvent) {
    success = true
    finish()
  }

  /**
   * Requests in flight show the progress wheel; the count is reset and the wheel hidden when a
   * response arrives.
   */
  private var progressCount = 0

  /**
   * Sets the count from the argument rather than adding to the field. Every caller passes 0, so
   * the count becomes 1 however many requests were started.
   */
  private fun positiveProgressCount(count: Int) {
    progressCount = count + 1
    setProgressVisibility(View.VISIBLE)
  }

  /**
   * Called at the start of every response handler and on touch release, so one finished request
   * zeroes the count.
   */
  private fun positiveResetProgressCount() {
    progressCount = 0
    hideProgress()
  }

  /**
   * Posted from signInCallback.onFinish. The overlay is hidden and the task dropped before the
   * result is checked, so a failed attempt leaves the form usable for a retry.
   */
  private fun signIn(e: BaseRequest.ApiEvent){
    positiveResetProgressCount()
    hideTapBlockOverlay()
    signInTask = null

    // Code 1 is treated as success. e.json is asserted non-null here, so a success response
    // without a body throws.
    if(e.response.code == 1){
      // optString gives an empty string when the key is absent, so a code 1 answer without a
      // session still overwrites the stored session.
      ECApplication.savePrefsString("session", e.json!!.optString("session"))

      // optJSONObject yields null when account is missing or is not an object, and that null is
      // passed on to both calls below.
      val account = e.json!!.optJSONObject("account")
      ECApplication.savePrefsJSONObject("account", account)
      ECApplication.savePrefsString("loginEmail", signInEmail)
      ECApplication.updateCachedAccountStatus(account)

      onSignIn(e)
    }else{
      // Shown under the password field; showFieldError does nothing when the message is null or
      // empty.
      showFieldError(this, R.id.error_sign_in_password, e.response.message)
      ECApplication.showErrorToastIfAny(this, e.response)
    }
  }


  /**
   * Mirror of signIn(e) for the sign-up form; errors go under the sign-up password field.
   */
  private fun signUp(e: BaseRequest.ApiEvent){
    positiveResetProgressCount()
    hideTapBlockOverlay()
    signUpTask = null

    if(e.response.code == 1){
      ECApplication.savePrefsString("session", e.json!!.optString("session"))

      val account = e.json!!.optJSONObject("account")
      ECApplication.savePrefsJSONObject("account", account)
      ECApplication.savePrefsString("loginEmail", signInEmail)
      ECApplication.updateCachedAccountStatus(account)

      onSignUp(e)
    }else{
      showFieldError(this, R.id.error_sign_up_password, e.response.message)
      ECApplication.showErrorToastIfAny(this, e.response)
    }
  }



  /**
   * On success only a confirmation dialog appears. success is not set and the activity stays open,
   * so the user can sign in after resetting.
   */
  private fun reset(e: BaseRequest.ApiEvent){
    positiveResetProgressCount()
    hideTapBlockOverlay()
    resetPasswordTask = null

    if(e.response.code == 1){
      // Only code 1 is success. Any other code puts the server message under the reset email
      // field.
      val builder = AlertDialog.Builder(this)
      builder.setMessage(R.string.message_confirm_email_sent).setPositiveButton(R.string.ok, null).create().show()
    }else{
      showFieldError(this, R.id.error_reset_email, e.response.message)
      ECApplication.showErrorToastIfAny(this, e.response)
    }
  }


  /**
   * Called from the sign-in password field's editor action. The overlay goes up and old errors are
   * cleared before the request is built, so taps are blocked for the whole round trip.
   */
  fun signIn() {
    positiveProgressCount(0)
    showTapBlockOverlay()
    clearAllErrors()
    signInEmail = findViewById<TextView>(R.id.sign_in_email).text.toString()
    val password = findViewById<TextView>(R.id.sign_in_password).text.toString()
    signInTask = EmailAuthRequest(this)
    signInTask!!.setListener(signInCallback)
    // device_token is added only when a registration id exists; otherwise the request carries just
    // email and password.
    val registrationId = ECApplication.getGcmRegistrationId()
    val params = HashMap<String, String>()
    params["email"] = signInEmail!!
    params["password"] = password
    if (registrationId != null) params["device_token"] = registrationId
    // The listener is attached before execute, so the finish callback is in place before the
    // request starts.
    signInTask!!.execute(params)
  }


  /**
   * Same sequence as signIn() but reads the sign-up fields and uses SignupRequest; it writes the
   * shared signInEmail that signUp(e) saves.
   */
  fun signUp() {
    positiveProgressCount(0)
    showTapBlockOverlay()
    clearAllErrors()
    signInEmail = findViewById<TextView>(R.id.sign_up_email).text.toString()
    val password = findViewById<TextView>(R.id.sign_up_password).text.toString()
    signUpTask = SignupRequest(this)
    signUpTask!!.setListener(signUpCallback)
    val registrationId = ECApplication.getGcmRegistrationId()
    val params = HashMap<String, String>()
    params["email"] = signInEmail!!
    params["password"] = password
    if (registrationId != null) params["device_token"] = registrationId
    signUpTask!!.execute(params)
  }


  /**
   * Every exit goes through here: the toolbar's navigation button, onSignIn and onSignUp. The
   * result code is always RESULT_FIRST_USER, and the caller tells success from failure by the
   * success extra.
   */
  override fun finish() {
    val data = android.content.Intent()
    data.putExtra("success", success)
    if (returningUrl != null) data.putExtra("returning_url", returningUrl)
    setResult(RESULT_FIRST_USER, data)
    super.finish()
    // Routing runs after super.finish and only when a session exists and url was given, so a
    // closed login screen without login opens nothing.
    if (ECApplication.isLoggedIn() && url != null) ECApplication.routeUri(this, url!!, title, hasDrawer, true, true)
    EcommerceTracker.trackEvent("Login", "Close", "CloseLogin", null)
    overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out)
  }


  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // defaultTitle and menuResId are set before setContentView so the base activity can use them
    // when building the toolbar and menu.
    defaultTitle = "Login"
    menuResId = R.menu.popup
    title = intent.getStringExtra("title")
    url = intent.getStringExtra("url")
    hasDrawer = intent.getBooleanExtra("has_drawer", false)
    returningUrl = intent.getStringExtra("returning_url")
    setContentView(R.layout.activity_login)
    setupToolbarRes(R.string.title_login, R.drawable.ic_highlight_remove_black_36dp)
    toolbar!!.setNavigationOnClickListener { finish() }
    loginFragment = ReSignUpFacebookFragment()

    findViewById<TextView>(R.id.login_category_title_login).typeface = FontProvider.medium

    val loginButton = findViewById<LoginButton>(R.id.login_with_fb)
    // Only login_with_fb gets the email permission and the FacebookLoginCallback registered with
    // callbackManager; sign_up_with_fb gets the touch and click listeners below.
    loginButton.setReadPermissions("email")
    loginButton.registerCallback(callbackManager, FacebookLoginCallback(this))

    val facebookLoginButton = findViewById<LoginButton>(R.id.login_with_fb)
    // Both Facebook buttons share one touch listener, which shows the overlay while a finger is
    // down.
    facebookLoginButton.setOnTouchListener(facebookTouchListener)
    val facebookSignUpButton = findViewById<LoginButton>(R.id.sign_up_with_fb)
    facebookSignUpButton.setOnTouchListener(facebookTouchListener)

    findViewById<TextView>(R.id.login_category_title_login).typeface = FontProvider.medium
    findViewById<TextView>(R.id.login_category_title_signup).typeface = FontProvider.medium
    findViewById<TextView>(R.id.login_via_email_text).typeface = FontProvider.medium
    findViewById<TextView>(R.id.forget_password).typeface = FontProvider.medium
    findViewById<TextView>(R.id.original_login_text).typeface = FontProvider.medium
    findViewById<TextView>(R.id.original_sign_up_text).typeface = FontProvider.medium
    findViewById<TextView>(R.id.reset_text).typeface = FontProvider.medium
    findViewById<TextView>(R.id.error_sign_in_email).typeface = FontProvider.regular
    findViewById<TextView>(R.id.error_sign_in_password).typeface = FontProvider.regular
    findViewById<TextView>(R.id.error_reset_email).typeface = FontProvider.regular
    findViewById<TextView>(R.id.error_sign_up_email).typeface = FontProvider.regular
    findViewById<TextView>(R.id.error_sign_up_password).typeface = FontProvider.regular

    val signInEmailText = findViewById<EditText>(R.id.sign_in_email).apply { typeface = FontProvider.regular }
    val signInPasswordText = findViewById<EditText>(R.id.sign_in_password).apply { typeface = FontProvider.regular }
    val resetEmailText = findViewById<EditText>(R.id.reset_email).apply { typeface = FontProvider.regular }
    val signUpEmailText = findViewById<EditText>(R.id.sign_up_email).apply { typeface = FontProvider.regular }
    val signUpPasswordText = findViewById<EditText>(R.id.sign_up_password).apply { typeface = FontProvider.regular }
    // Keep each field's original background so clearFieldError can restore it
    signInEmailText.tag = signInEmailText.background
    signInPasswordText.tag = signInPasswordText.background
    resetEmailText.tag = resetEmailText.background
    signUpEmailText.tag = signUpEmailText.background
    signUpPasswordText.tag = signUpPasswordText.background
    // Prefills the sign-in email with the address saved by the last successful email sign-in or
    // sign-up.
    val loginInfo = PrefsStore.readString("loginEmail")
    signInEmailText.setText(loginInfo)

    facebookLoginButton.typeface = FontProvider.bold
    // Clicking starts logInWithReadPermissions for public_profile and email on the LoginManager
    // singleton.
    facebookLoginButton.setOnClickListener(facebookLoginClickListener)
    facebookSignUpButton.typeface = FontProvider.bold
    facebookSignUpButton.setOnClickListener(facebookSignUpClickListener)

    // Each editor listener starts its request straight from the keyboard action, so no separate
    // button press is needed for sign-in or sign-up.
    signInPasswordText.setOnEditorActionListener(signInPasswordEditorListener)
    resetEmailText.setOnEditorActionListener(resetEmailEditorListener)
    signUpPasswordText.setOnEditorActionListener(signUpPasswordEditorListener)
    // Four listeners switch which of the login, sign-up and reset forms is visible; they all write
    // the same six views.
    findViewById<View>(R.id.login_via_email).setOnClickListener(loginViaEmailListener)
    findViewById<TextView>(R.id.forget_password).setOnClickListener(forgotPasswordListener)
    findViewById<View>(R.id.original_login).setOnClickListener(originalLoginListener)
    findViewById<View>(R.id.original_sign_up).setOnClickListener(originalSignUpListener)
    findViewById<View>(R.id.reset).setOnClickListener(resetListener)

    val footerText = findViewById<TextView>(R.id.login_footer_text)

    footerText.movementMethod = LinkMovementMethod.getInstance()
    footerText.setLinkTextColor(ContextCompat.getColor(this, R.color.text_link_color))

    // Each link phrase is looked up by its first occurrence and skipped when absent. Example:
    // footer "Read our Terms" with phrase "Terms" gives index 9, so the span covers 9 to 14.
    val footerMessage = footerText.text.toString()
    val termsOfUse = resources.getString(R.string.login_footer_terms_of_use)
    val privacyPolicy = resources.getString(R.string.login_footer_privacy_policy)
    val spannable = Spannable.Factory.getInstance().newSpannable(footerMessage)
    var startIndex = footerMessage.indexOf(termsOfUse)

    if (startIndex != -1) spannable.setSpan(termsOfUseSpan, startIndex, startIndex + termsOfUse.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

    startIndex = footerMessage.indexOf(privacyPolicy)

    if (startIndex != -1) spannable.setSpan(privacyPolicySpan, startIndex, startIndex + privacyPolicy.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

    footerText.text = spannable
    // Logs out of Facebook on every open so a Facebook session left from earlier is not reused
    // silently.
    LoginManager.getInstance().logOut()

    // Hides all five email error views at start; facebook_error_footer is not among them.
    clearAllErrors()
  }

  /**
   * Cancels all four requests so none can post a handler after the activity is gone, then drops
   * the references.
   */
  override fun onDestroy() {
    cancelQuietly(signInTask)
    signInTask = null
    cancelQuietly(facebookSignInTask)
    facebookSignInTask = null
    cancelQuietly(signUpTask)
    signUpTask = null
    cancelQuietly(resetPasswordTask)
    resetPasswordTask = null
    loginFragment = null
    super.onDestroy()
  }


  /**
   * While the re-sign-up fragment is visible, a key press removes it and logs out of Facebook.
   */
  override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
    // Runs for any key, not only back, while the fragment is visible. The removal is committed
    // only when resumed, but the key is consumed and Facebook logged out either way.
    if (loginFragment!!.isVisible) {
      if (resumed) {
        supportFragmentManager.beginTransaction().setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out).remove(loginFragment!!).commit()
      }
      LoginManager.getInstance().logOut()
      return true
    } else {
      return super.onKeyDown(keyCode, event)
    }

  }

  /**** Listeners ****/

  private val signInPasswordEditorListener = TextView.OnEditorActionListener { _, _, _ ->
    signIn()
    // Returns true for every action, so any editor action from this field starts sign-in and is
    // consumed.
    true
  }

  /**
   * Starts a reset only on IME_ACTION_DONE; other actions are consumed and do nothing.
   */
  private val resetEmailEditorListener = TextView.OnEditorActionListener {
    _, actionId, _ ->
    if (actionId == EditorInfo.IME_ACTION_DONE) {
      requestPasswordReset()
      return@OnEditorActionListener true
    }
    true
  }

  private val signUpPasswordEditorListener = TextView.OnEditorActionListener {
    _, _, _ ->
    signUp()
    // Like the sign-in listener, every action from this field starts sign-up.
    true
  }

  /**
   * Shows the login form with the forgot-password link and hides the other forms and entry
   * buttons. It then focuses the email field and asks for the soft keyboard.
   */
  private val loginViaEmailListener = View.OnClickListener {
    findViewById<View>(R.id.login_via_email).visibility = View.GONE
    findViewById<View>(R.id.login_via_twitter).visibility = View.GONE
    findViewById<TextView>(R.id.forget_password).visibility = View.VISIBLE
    findViewById<View>(R.id.original_login_form).visibility = View.VISIBLE
    findViewById<View>(R.id.sign_up_form).visibility = View.GONE
    findViewById<View>(R.id.reset_form).visibility = View.GONE
    findViewById<EditText>(R.id.sign_in_email).let{
      it.requestFocus()
      (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(it, InputMethodManager.SHOW_IMPLICIT)
    }
  }

  /**
   * Leaves only the reset form visible, hiding even the forgot-password link, and focuses the
   * reset email.
   */
  private val forgotPasswordListener = View.OnClickListener {
    findViewById<View>(R.id.login_via_email).visibility = View.GONE
    findViewById<View>(R.id.login_via_twitter).visibility = View.GONE
    findViewById<TextView>(R.id.forget_password).visibility = View.GONE
    findViewById<View>(R.id.original_login_form).visibility = View.GONE
    findViewById<View>(R.id.sign_up_form).visibility = View.GONE
    findViewById<View>(R.id.reset_form).visibility = View.VISIBLE
    findViewById<EditText>(R.id.reset_email).let{
      it.requestFocus()
      (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(it, InputMethodManager.SHOW_IMPLICIT)
    }
  }

  /**
   * Produces the same visible state as loginViaEmailListener, so either entry leads to the same
   * login form.
   */
  private val originalLoginListener = View.OnClickListener {
    findViewById<View>(R.id.login_via_email).visibility = View.GONE
    findViewById<View>(R.id.login_via_twitter).visibility = View.GONE
    findViewById<View>(R.id.forget_password).visibility = View.VISIBLE
    findViewById<View>(R.id.original_login_form).visibility = View.VISIBLE
    findViewById<View>(R.id.sign_up_form).visibility = View.GONE
    findViewById<View>(R.id.reset_form).visibility = View.GONE
    findViewById<EditText>(R.id.sign_in_email).let{
      it.requestFocus()
      (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(it, InputMethodManager.SHOW_IMPLICIT)
    }
  }


  /**
   * Shows only the sign-up form and focuses its email field.
   */
  private val originalSignUpListener = View.OnClickListener {
    findViewById<View>(R.id.login_via_email).visibility = View.GONE
    findViewById<View>(R.id.login_via_twitter).visibility = View.GONE
    findViewById<View>(R.id.forget_password).visibility = View.GONE
    findViewById<View>(R.id.original_login_form).visibility = View.GONE
    findViewById<View>(R.id.sign_up_form).visibility = View.VISIBLE
    findViewById<View>(R.id.reset_form).visibility = View.GONE
    findViewById<EditText>(R.id.sign_up_email).let{
      it.requestFocus()
      (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(it, InputMethodManager.SHOW_IMPLICIT)
    }
  }



  /**
   * Always returns false so the button still gets the touch and runs its click. The overlay lasts
   * only from ACTION_DOWN until ACTION_UP or ACTION_CANCEL, so it blocks other taps during the
   * press, not during the login that follows.
   */
  private val facebookTouchListener = View.OnTouchListener { _, motionEvent ->
    val action = motionEvent.action
    when (action) {
      MotionEvent.ACTION_DOWN -> {
        // tap_block_overlay という View に切り替えて、Tap Gestureを抑制する
        positiveProgressCount(0)
        showTapBlockOverlay()
        return@OnTouchListener false
      }
      MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
        positiveResetProgressCount()
        hideTapBlockOverlay()
        return@OnTouchListener false
      }
    }
    return@OnTouchListener false
  }

  /**
   * Same entry point as the reset field's DONE action.
   */
  private val resetListener = View.OnClickListener { requestPasswordReset() }

  /****　Response ****/
  private fun facebookReSignUp(e: BaseRequest.ApiEvent) {
    // Posted from facebookSignUpCallback. Unlike the email handlers it saves no loginEmail, since
    // no email field is read here. It clears signUpTask.
    positiveResetProgressCount()
    hideTapBlockOverlay()
    signUpTask = null

    if (e.response.code == 1) {
      ECApplication.savePrefsString("session", e.json!!.optString("session"))
      val account = e.json!!.optJSONObject("account")
      ECApplication.savePrefsJSONObject("account", account)
      ECApplication.updateCachedAccountStatus(account)

      onSignUp(e)
    } else {
      // Errors go to the Facebook footer, which clearAllErrors does not reset.
      showFieldError(this, R.id.facebook_error_footer, e.response.message)
      ECApplication.showErrorToastIfAny(this, e.response)
      // No account has this Facebook user yet and the backend asks for an email (404): the
      // re-sign-up form sends it with the token, and onKeyDown takes the form away again.
      if (e.response.code == 404 && !loginFragment!!.isAdded) {
        // The isAdded check keeps a second 404 from adding the same fragment twice; it is placed
        // over android.R.id.content, above the whole layout.
        supportFragmentManager.beginTransaction().setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out).add(android.R.id.content, loginFragment!!).commit()
      }
    }
  }


  private val facebookLoginClickListener = View.OnClickListener {
    LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"))
  }


  /**
   * Logs out first so the SDK starts a new login instead of reusing the current Facebook session.
   */
  private val facebookSignUpClickListener = View.OnClickListener {
    LoginManager.getInstance().logOut()
    LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"))
  }



  /**** Custom Spans ****/

  private val termsOfUseSpan = object : ClickableSpan() {
    // Opens the terms page in PopUpWebViewActivity with its own title resource; the span is
    // attached only if the phrase was found in the footer.
    override fun onClick(widget: View) {
      PopUpWebViewActivity.startWebViewActivity(this@LoginActivity, R.string.title_terms_of_use, "https://store.example/tos")
    }
  }


  private val privacyPolicySpan = object : ClickableSpan() {
    // Same as the terms span but for the privacy policy page.
    override fun onClick(widget: View) {
      PopUpWebViewActivity.startWebViewActivity(this@LoginActivity, R.string.title_privacy_policy, "https://store.example/privacy")
    }
  }

  companion object LoginLauncher {
    val NO_EXTRA_FLAG = 0

    /**
     * Passes title, url and has_drawer as extras for onCreate to read back. The result arrives in
     * the caller's onActivityResult under requestCode.
     */
    fun start(activity: Activity, title: String? = null, url: String? = null, hasDrawer: Boolean = false, requestCode: Int = 1) {
      val intent = Intent(activity, LoginActivity::class.java)
      if (title != null) intent.putExtra("title", title)
      if (url != null) intent.putExtra("url", url)
      intent.putExtra("has_drawer", hasDrawer)
      val options = ActivityOptionsCompat.makeCustomAnimation(activity, R.anim.abc_fade_in, R.anim.abc_fade_in)
      // Request code 1 unless the caller asks for its own. The fade-in animation is used for both
      // enter and exit.
      activity.startActivityForResult(intent, requestCode, options.toBundle())
    }

    /**
     * Lets code holding a LoginActivity reference hide the overlay.
     */
    fun hideTapBlockOverlay(activity: LoginActivity) {
      activity.hideTapBlockOverlay()
    }

    /**
     * Private to the companion but called from the handlers with this. An empty or null message
     * leaves the view untouched. Otherwise it shows the message and sets as background
     * abc_edit_text_material tinted with ec_error using SRC_IN; the !! throws if the drawable
     * cannot be loaded.
     */
    private fun showFieldError(activity: LoginActivity, errorTextId: Int, message: String?) {
      if (message != null && message.length > 0) {
        val errorView = activity.findViewById<TextView>(errorTextId)
        errorView.text = message
        errorView.visibility = View.VISIBLE
        val drawable = ContextCompat.getDrawable(activity, R.drawable.abc_edit_text_material)
        drawable!!.setColorFilter(ContextCompat.getColor(activity, R.color.ec_error), PorterDuff.Mode.SRC_IN)
        errorView.background = drawable
      }
    }
  }


  /**
   * Called before every email request and once in onCreate, so errors never build up across
   * attempts.
   */
  private fun clearAllErrors() {
    clearFieldError(R.id.error_sign_in_email)
    clearFieldError(R.id.error_sign_in_password)
    clearFieldError(R.id.error_reset_email)
    clearFieldError(R.id.error_sign_up_email)
    clearFieldError(R.id.error_sign_up_password)
  }

  /**
   * Empties and hides the error view; the background is restored only when the view's tag holds a
   * Drawable. The cast fails if the tag holds any other type.
   */
  private fun clearFieldError(errorTextId: Int) {
    val errorView = findViewById<TextView>(errorTextId)
    errorView.text = ""
    errorView.visibility = View.GONE
    val drawable = errorView.tag as Drawable?
    if (drawable != null) {
      errorView.background = drawable
    }
  }



  /****　Common UI ****/

  fun requestPasswordReset() {
    // Same overlay and error sequence as signIn(), but the request carries only the email and no
    // device token.
    positiveProgressCount(0)
    showTapBlockOverlay()
    clearAllErrors()
    val email = findViewById<TextView>(R.id.reset_email).text.toString()
    resetPasswordTask = ResetPasswordRequest(this)
    resetPasswordTask!!.setListener(resetPasswordCallback)
    val params = HashMap<String, String>()
    params["email"] = email
    resetPasswordTask!!.execute(params)
  }


  /**
   * Shared by every request starter and the Facebook touch listener; the matching hide runs in
   * every response handler.
   */
  fun showTapBlockOverlay() {
    val overlay = findViewById<View>(R.id.tap_block_overlay)
    overlay.visibility = View.VISIBLE
  }

  /**
   * Uses GONE rather than INVISIBLE, so the overlay neither takes space nor catches touches.
   */
  fun hideTapBlockOverlay() {
    val overlay = findViewById<View>(R.id.tap_block_overlay)
    overlay.visibility = View.GONE
  }
}
