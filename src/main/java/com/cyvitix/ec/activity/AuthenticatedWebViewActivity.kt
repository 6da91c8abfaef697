/*
 * Web view screen that opens external links. launch builds the intent with title, url, drawer flag
 * and enable_external_browser extras and slides it in from the right. onCreate sets
 * openExternalLinks on the fragment after super.onCreate.
 */
package com.cyvitix.ec.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.transition.ActivityTransition
import com.cyvitix.ec.R

class AuthenticatedWebViewActivity : WebViewActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must follow super.onCreate, which leaves webViewFragment set; a null fragment throws
        // here.
        webViewFragment!!.openExternalLinks = true
    }

    companion object Launcher {
        @JvmStatic
        fun launch(activity: Activity, title: String?, url: String?, showDrawer: Boolean) {
            val intent = Intent(activity, AuthenticatedWebViewActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("url", url)
            intent.putExtra("has_drawer", showDrawer)
            intent.putExtra("enable_external_browser", true)
            activity.startActivity(
                intent,
                ActivityTransition.create(activity, R.animator.slide_in_right).toBundle()
            )
        }
    }
}
