/*
 * Shows the license HTML page bundled in the app assets, in a web view fragment under a back
 * toolbar. Links followed from the page go to openUrl first, and when it takes one, the progress
 * indicator is hidden. Closing the screen plays a slide-out-right animation that mirrors the
 * launcher's slide-in.
 */
package com.cyvitix.ec.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import app.base.BaseDrawerActivity
import app.transition.ActivityTransition
import com.cyvitix.ec.R
import com.cyvitix.ec.fragment.CustomWebViewFragment

class LicenseActivity : BaseDrawerActivity() {
    object LicenseLauncher {
        @JvmStatic
        fun start(activity: Activity) {
            val intent = Intent(activity, LicenseActivity::class.java)
            activity.startActivity(intent, ActivityTransition
                    .create(activity, R.animator.slide_in_right).toBundle())
        }
    }

    private lateinit var webViewFragment: CustomWebViewFragment

    private val webViewListener = object : CustomWebViewFragment.PageListener {
        override fun onUrlOverride(view: WebView, url: String): Boolean {
            // A true result reports that openUrl took this link; otherwise false is returned.
            return if (openUrl(url, null)) {
                hideProgress()
                true
            } else {
                false
            }
        }

        override fun onPageStarting(view: WebView, url: String) {
        }

        override fun onPageLoaded(view: WebView, url: String) {
        }
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.animator.slide_out_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        defaultTitle = "License"
        setContentView(R.layout.activity_license)
        setupBackToolbarRes(R.string.title_licenses)
        webViewFragment = fragmentManager.findFragmentById(R.id.webview) as CustomWebViewFragment
        // Touches on the page are passed to the activity's gesture listener.
        webViewFragment.webView.setOnTouchListener(gestureTouchListener)
        webViewFragment.pageListener = webViewListener
        webViewFragment.loadUrl("file:///android_asset/html/license.html")
    }
}
