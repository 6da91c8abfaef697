package com.cyvitix.ec.activity

import com.cyvitix.ec.R

class PopUpWebViewActivity : WebViewActivity() {
    companion object {
        const val DEFAULT_CODE = 0
    }
    override fun setupToolbar(title: String) {
        // Shown as a popup with a close icon and no drawer; the close icon finishes the activity.
        setupToolbar(title, R.drawable.ic_highlight_remove_black_36dp)
        setDrawerEnabled(false)
        toolbar!!.setNavigationOnClickListener { finish() }
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out)
    }
}
