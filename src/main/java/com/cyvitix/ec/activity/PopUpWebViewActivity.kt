/*
 * Opens a web page as a popup: a WebViewActivity started with the drawer off and the external
 * browser allowed. It shows a close icon that finishes the screen, and it enters and leaves with
 * fades.
 */
package com.cyvitix.ec.activity

import android.app.Activity
import android.content.Intent
import app.transition.ActivityTransition
import com.cyvitix.ec.R

class PopUpWebViewActivity : WebViewActivity() {
    companion object {
        const val DEFAULT_CODE = 0

        /**
         * Opens url as a popup page, titled with the given string resource, without the drawer.
         */
        @JvmStatic
        fun startWebViewActivity(activity: Activity, titleResourceId: Int, url: String) {
            val intent = Intent(activity, PopUpWebViewActivity::class.java)
            // The title resource is resolved to a string here, so the extra carries text and not
            // the resource id.
            intent.putExtra("title", activity.getString(titleResourceId))
            intent.putExtra("url", url)
            intent.putExtra("has_drawer", false)
            intent.putExtra("enable_external_browser", true)
            activity.startActivity(intent, ActivityTransition.create(activity, R.anim.abc_fade_in).toBundle())
        }
    }
    override fun initToolbar(title: String) {
        setupToolbar(title, R.drawable.ic_highlight_remove_black_36dp)
        setDrawerEnabled(false)
        // The close icon ends the screen directly instead of opening a drawer.
        toolbar!!.setNavigationOnClickListener { finish() }
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out)
    }
}
