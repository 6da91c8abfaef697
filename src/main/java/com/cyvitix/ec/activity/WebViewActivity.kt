/*
 * Hosts a CustomWebViewFragment inside a drawer activity and loads either a URL or inline HTML
 * taken from the intent extras. Exact URLs are mapped to a page name, which drives tracking and
 * flags. The Orders page sets EcommerceTracker.orderFlag, which onDestroy clears. The settings
 * page marks the profile as updated, so finish() reactivates the session. The page listener strips
 * the loaded page's title using ECApplication.titleConversions and gives overridden URLs to
 * routeUrl. The companion builds the intent with exactly the extras that onCreate reads.
 */
package com.cyvitix.ec.activity

import android.app.Activity
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import app.analytics.Tracker
import app.base.BaseDrawerActivity
import app.base.ClickDispatcher
import app.drawer.NavigationDrawerAdapter
import app.request.SessionActivateRequest
import app.tracking.EcommerceTracker
import app.transition.ActivityTransition
import com.cyvitix.ec.ECApplication
import com.cyvitix.ec.R
import com.cyvitix.ec.fragment.CustomWebViewFragment
import java.util.regex.Pattern
import java.util.regex.PatternSyntaxException

open class WebViewActivity : BaseDrawerActivity() {

    /**
     * Found in onCreate and cleared in onDestroy; every !! on it assumes a call between those two.
     */
    internal var webViewFragment: CustomWebViewFragment? = null
    /**
     * Null for unmapped URLs and for inline content. Passed to routeUrl and checked in onDestroy.
     */
    private var currentPageName: String? = null
    /**
     * Becomes true only for the settings URL; it then triggers the session request in finish().
     */
    private var profileUpdated = false
    /**
     * False for inline content, so onPageLoaded leaves the toolbar title unchanged.
     */
    private var titleEnabled = true

    override fun finish() {
        super.finish()
        // Runs after super.finish(), so the session request outlives this screen; a logged-out
        // user or any other page sends nothing.
        if (ECApplication.isLoggedIn() && profileUpdated) {
            val loginRequest = SessionActivateRequest()
            loginRequest.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, loginRequest.buildUtmParams())
        }

        overridePendingTransition(R.anim.abc_fade_in, R.animator.slide_out_right)
    }

    /**
     * For request 1, a returning_url keeps this screen open and reloads that URL only when success
     * is true. A result without data or without that URL closes the screen. Other request codes
     * are ignored.
     */
    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1 -> {
                if (data != null) {
                    val returningUrl = data.getStringExtra("returning_url")
                    if (returningUrl != null) {
                        val success = data.getBooleanExtra("success", false)
                        if (success) {
                            webViewFragment!!.loadUrl(returningUrl)
                        }
                        return
                    }
                }
                finish()
            }
        }
    }

    open fun initToolbar(title: String) {
        val menuIndex = NavigationDrawerAdapter.MenuLookup.indexOfTitle(title)
        // Drawer mode needs both the has_drawer extra and a title that the drawer menu holds (index >=
        // 0). Otherwise a back arrow is shown and the drawer is disabled.
        if (intent.getBooleanExtra("has_drawer", false) && menuIndex >= 0) {
            setupBackToolbar("")
            setDrawerSelection(menuIndex)
        } else {
            setupToolbar("", R.drawable.abc_ic_ab_back_material)
            setDrawerEnabled(false)

            toolbar!!.setNavigationOnClickListener(ClickDispatcher(3, this))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before the layout and toolbar are built.
        defaultTitle = "Web"

        setContentView(R.layout.activity_web_view)

        var title: String? = intent.getStringExtra("title")
        // A missing title becomes empty, so initToolbar always gets a non-null value.
        if (title == null) title = ""
        initToolbar(title)

        // WebView
        webViewFragment = getFragmentManager().findFragmentById(R.id.webview) as CustomWebViewFragment
        webViewFragment!!.getWebView().setOnTouchListener(gestureTouchListener)
        webViewFragment!!.setPageListener(webViewListener)
        // Defaults to true when the extra is absent.
        webViewFragment!!.openExternalLinks = intent.getBooleanExtra("enable_external_browser", true)
        // The url extra wins; when both url and content are present, content is ignored.
        if (intent.hasExtra("url")) {
            val url = intent.getStringExtra("url")
            currentPageName = null
            if (url != null) {
                // Matching is exact, so a query string or trailing slash leaves currentPageName
                // null and skips the tracking below.
                when(url) {
                    "https://store.example/wishlist" -> currentPageName = "WishList"
                    "https://store.example/shop/history" -> currentPageName = "History"
                    "https://store.example/orders" -> {
                        currentPageName = "Orders"
                        // Stays true for the life of this activity; onDestroy resets it only
                        // because currentPageName is Orders.
                        EcommerceTracker.orderFlag = true
                        Tracker.getInstance(Tracker.context).trackEvent("Order", "Click", "", 1L)
                    }
                    "https://store.example/home/point" -> currentPageName = "PointsCoupons"
                    "https://store.example/settings" -> {
                        currentPageName = "Profile"
                        profileUpdated = true
                    }
                    "https://store.example/invite" -> currentPageName = "Invite"
                }
            }
            if (url != null) {
                webViewFragment!!.loadUrl(url)
            }
        } else if (intent.hasExtra("content")) {
            val content = intent.getStringExtra("content")
            if (content != null) {
                val fragment = webViewFragment!!
                (fragment.activity as BaseDrawerActivity).setProgressVisibility(View.VISIBLE)
                // The HTML is loaded directly into the WebView after marking the fragment's
                // content as not remote.
                fragment.remoteContent = false
                fragment.getWebView().loadData(content, "text/html", "utf-8")
                titleEnabled = false
            }
        }
    }

    final override fun onResume() {
        super.onResume()
        val title = intent.getStringExtra("title") ?: ""
        // Re-selects the drawer item on every resume with whatever indexOfTitle returns for the
        // title extra.
        setDrawerSelection(NavigationDrawerAdapter.MenuLookup.indexOfTitle(title))
    }

    final override fun onDestroy() {
        super.onDestroy()
        // Orders is the only page name with cleanup here.
        if (currentPageName != null) {
            when (currentPageName) {
                "Orders" -> EcommerceTracker.orderFlag = false
            }
        }
        webViewFragment = null
    }

    private val webViewListener = object : CustomWebViewFragment.PageListener {
        public override fun onPageStarting(view: WebView, url: String) {

        }

        override fun onPageLoaded(view: WebView, url: String) {
            if (!titleEnabled) return
            var title = view.getTitle()
            // A page whose title is exactly about:blank keeps the previous toolbar title.
            if (title != null && !Pattern.compile("^about:blank$").matcher(title).find()) {
                val titleConversions = ECApplication.titleConversions
                if (titleConversions != null) {
                    // Patterns are tried in order, and the first one that finds a match has all
                    // its matches removed. For example, the pattern " - Shop" turns "Bag - Shop"
                    // into "Bag". A pattern that fails to compile throws PatternSyntaxException
                    // and is skipped.
                    for (i in 0 until titleConversions.size()) {
                        try {
                            val p = Pattern.compile(titleConversions.get(i))
                            val m = p.matcher(title)
                            if (m.find()) {
                                title = title.replace(titleConversions.get(i).toRegex(), "")
                                break
                            }
                        } catch (e: PatternSyntaxException) {
                            // Pass
                        }

                    }
                }
                // The title is set even when no conversion matched, or when the list is null.
                setTitleText(title)
            }

        }

        public override fun onUrlOverride(view: WebView, url: String): Boolean {
            // When routeUrl handles the URL, the progress indicator is hidden and true stops the
            // WebView from loading it itself.
            if (routeUrl(url, false, true, currentPageName)) {
                hideProgress()
                return true
            }
            return false
        }
    }

    companion object WebViewActivityLauncher {
        @JvmStatic
        fun startWithTitleResource(activity: Activity, titleResourceId: Int, url: String?, hasDrawer: Boolean) {
            // A resource id of 0 gives an empty title, and the external browser is always enabled.
            start(activity, if (titleResourceId != 0) ECApplication.getStringResource(titleResourceId) else "", url, hasDrawer, true)
        }

        @JvmStatic
        fun start(activity: Activity, title: String?, url: String?, hasDrawer: Boolean, enableExternalBrowser: Boolean) {
            val intent = Intent(activity, WebViewActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("url", url)
            intent.putExtra("has_drawer", hasDrawer)
            intent.putExtra("enable_external_browser", enableExternalBrowser)
            // Slides in from the right, which matches the slide-out used in finish().
            activity.startActivity(intent, ActivityTransition.create(activity, R.animator.slide_in_right).toBundle())
        }

        @JvmStatic
        fun startWithBrowser(activity: Activity, title: String?, url: String?, hasDrawer: Boolean) {
            // Same as start with the external browser enabled.
            start(activity, title, url, hasDrawer, true)
        }
    }

}
