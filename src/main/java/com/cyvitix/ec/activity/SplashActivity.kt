/*
 * Shows the splash layout, reads launch data and opens the home screen. onCreate starts the
 * registration service when Play services are available and keeps the deep link and UTM campaign
 * from a VIEW intent. It then logs an open event labelled by how the app was launched, and drops
 * the stored login when the saved token cannot be decrypted. Last, it starts the title-conversion
 * fetch. conversionsListener writes that result to ECApplication.titleConversions through
 * taskQueue, which onCreate attaches and onDestroy releases together with cancelling the fetch.
 * Each onResume schedules the switch to HomeActivity after 500 ms.
 */
package com.cyvitix.ec.activity

import android.app.Activity
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.util.SparseArray
import android.text.TextUtils
import com.facebook.appevents.AppEventsLogger
import com.cyvitix.ec.ECApplication
import com.cyvitix.ec.R
import com.cyvitix.ec.service.RegistrationIntentService
import app.request.BaseRequest
import app.request.LogoutRequest
import app.request.TitleConversionRequest
import app.base.LogoutEventListener
import app.feature.User
import app.tracking.AesCrypto
import app.tracking.EcommerceTracker
import app.tracking.PrefsStore
import app.tracking.WebCookieStore
import app.util.TaskQueue
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import java.util.HashMap
import java.util.regex.Pattern

class SplashActivity : Activity() {
    private var loadTask: TitleConversionRequest? = null
    private val taskQueue = TaskQueue()

    /**
     * Runs when the title-conversion request completes and hands the parsing to taskQueue instead
     * of doing it in the callback.
     */
    val conversionsListener = object : BaseRequest.CompleteListener {
        public override fun onComplete(ev: BaseRequest.ApiEvent) {
            taskQueue.post(Runnable {
                // The fetched list replaces the one read from the assets; on failure that one stays.
                val json = ev.json
                val conversions = if (ev.success && json != null) json.optJSONArray("conversions") else null
                if (conversions != null) {
                    // Keys are the array indexes, so the order in the response is kept;
                    // WebViewActivity tries the patterns in that order and stops at the first one
                    // that matches.
                    val titleConversions = SparseArray<String>()
                    for (i in 0 until conversions.length()) {
                        titleConversions.append(i, conversions.optString(i))
                    }
                    ECApplication.titleConversions = titleConversions
                }
            })
        }
    }
    var deepLinkUrl: String? = null

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Attached before the request at the end of onCreate starts, so the listener always has a
        // queue to post to.
        taskQueue.attach()
        setContentView(R.layout.activity_sprash)

        // Called only to create the shared cookie store; the returned instance is not kept.
        WebCookieStore.getInstance()

        val googleAPI = GoogleApiAvailability.getInstance()
        val resultCode = googleAPI.isGooglePlayServicesAvailable(this)
        // Any result code other than SUCCESS skips the registration service without notice.
        if (resultCode == ConnectionResult.SUCCESS) {
            val intent = Intent(this, RegistrationIntentService::class.java)
            startService(intent)
        }

        var utmCampaign: String? = null
        if (Intent.ACTION_VIEW == intent.getAction()) {
            val data = intent.getData()
            if (data != null) {
                // The ^ anchor with find() makes this a prefix test on the whole data string.
                val p = Pattern.compile("^tomec://")
                val m = p.matcher(data.toString())
                if (m.find()) {
                    deepLinkUrl = data.toString()
                }
                // Read from any VIEW data URI, even one whose scheme did not match above.
                utmCampaign = data.getQueryParameter("utm_campaign")

                // A non-empty campaign stores both the name and the time. An empty or missing one
                // removes only the saved-at key and leaves the stored campaign name in place.
                if (utmCampaign != null && utmCampaign != "") {
                    PrefsStore.writeString("wakeupUTMCampaign", utmCampaign)
                    PrefsStore.saveUtmCampaignTime(System.currentTimeMillis())
                } else {
                    PrefsStore.removeKey("utm_campaign_saved_at")
                }
            }
        }

        // With a Launched extra its value is the label, and push-notification launches also log
        // the campaign, which is null unless the intent was a VIEW. Without the extra, a deep link
        // picks MobileSite and anything else picks Launch.
        if (intent.hasExtra("Launched")) {
            val launch = intent.getStringExtra("Launched")
            EcommerceTracker.trackEvent("Home", "Open", launch, null)
            if (TextUtils.equals(launch,"Push Nortification")) {
                EcommerceTracker.trackEvent("Open", utmCampaign, null, null)
            }
        } else {
            if (!TextUtils.isEmpty(deepLinkUrl)) {
                EcommerceTracker.trackEvent("Home", "Open", "MobileSite", null)
            } else {
                EcommerceTracker.trackEvent("Home", "Open", "Launch", null)
            }
        }

        if (ECApplication.isLoggedIn()) {
            var token: String? = null
            // A decrypt exception is swallowed and leaves token null, so it is handled the same as
            // a missing token.
            try {
                token = AesCrypto.decrypt(PrefsStore.getToken())
            } catch (e: Exception) {
            }

            // The login flag is written false before User reloads from preferences, and the
            // profile fields are cleared afterwards. A logout request is then sent.
            if (token == null) {
                PrefsStore.removeKey("token")
                PrefsStore.writeBoolean("login", false)
                User.loadFromPreferences()
                PrefsStore.writeString("userId", null)
                PrefsStore.writeString("userName", null)
                PrefsStore.writeString("userImage", null)
                PrefsStore.writeString("userEmail", null)
                val logoutRequest = LogoutRequest(this)
                logoutRequest.resultListener = LogoutEventListener()
                logoutRequest.execute(HashMap<Any, Any>())
            } else {
                EcommerceTracker.trackEvent("Home", "LoggedIn", "Launch", null)
            }
        }

        // Runs on the thread pool rather than the default serial executor, so other AsyncTasks do
        // not queue it.
        loadTask = TitleConversionRequest(this)
        loadTask?.setCompleteListener(conversionsListener)
        loadTask?.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, HashMap<Any, Any>())

    }

    override fun onDestroy() {
        // Cancels a fetch that is still running before the queue its listener posts to is
        // released.
        if (loadTask != null) loadTask?.cancelRequest()
        loadTask = null
        taskQueue.release()

        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()

    }

    override fun onResume() {
        super.onResume()
        ECApplication.updateWakeupCampaign()
        AppEventsLogger.activateApp(getApplication());

        // Every resume schedules another delayed launch. The isFinishing check keeps a second
        // runnable from opening HomeActivity again once finish() has run.
        Handler().postDelayed({
            if (!isFinishing) {
                HomeActivity.Starter.start(this, deepLinkUrl)
                finish()
            }
        }, 500)
    }

    override fun onStop() {
        super.onStop()

    }

    companion object {
        @JvmField
        val DEFAULT_FLAG = 0
    }
}
