/*
 * Cart screen that shows the store's cart page in a web view fragment. Each resume, and each
 * activity result not carrying a returning URL, posts updateCount. updateCount loads either the
 * stored returnUrl or the cart URL. The page listener hides the toolbar on cart checkout pages and
 * marks the shared cart polling manager stale when callback, checkout or complete URLs start.
 * Create and destroy switch the tracker's cart count on and off as a pair.
 */
package com.cyvitix.ec.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import app.analytics.Tracker
import app.base.BaseDrawerActivity
import app.drawer.NavigationDrawerAdapter
import app.tracking.EcommerceTracker
import app.transition.ActivityTransition
import com.cyvitix.ec.ECApplication
import com.cyvitix.ec.R
import com.cyvitix.ec.fragment.CustomWebViewFragment
import java.util.regex.Pattern

class CartActivity : BaseDrawerActivity() {
    private var webViewFragment: CustomWebViewFragment? = null
    /**
     * Set only from a successful activity result; updateCount consumes it once, then clears it.
     */
    private var returnUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        defaultTitle = "Cart"
        EcommerceTracker.updateCartCount(true)
        setContentView(R.layout.activity_cart)
        setupBackToolbar(getString(R.string.title_cart))
        setDrawerSelection(NavigationDrawerAdapter.MenuLookup.indexOfTitle(getString(R.string.menu_cart)))
        // Throws if the webview id holds no fragment or one of another type.
        webViewFragment = fragmentManager.findFragmentById(R.id.webview) as CustomWebViewFragment
        // Web view touches feed the activity's gesture listener.
        webViewFragment!!.webView.setOnTouchListener(gestureTouchListener)
        webViewFragment!!.setPageListener(webViewListener)
        webViewFragment!!.openExternalLinks = false
    }

    override fun onDestroy() {
        super.onDestroy()
        EcommerceTracker.updateCartCount(false)
        webViewFragment = null
    }

    override fun finish() {
        val tracker = Tracker.getInstance(Tracker.context)
        // Pending analytics are dispatched before the activity finishes.
        tracker.dispatch()
        super.finish()
        EcommerceTracker.trackEvent("Cart", "Close", "CloseCart", null)
        // Called after super.finish so the fade replaces the default exit animation.
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The fragment is cleared in onDestroy, so key events then fall through to the default
        // handling.
        val webView = if (webViewFragment == null) null else webViewFragment!!.webView
        if (webView == null) {
            return super.onKeyDown(keyCode, event)
        }
        // Back steps through the web view's history first and leaves the screen only when there is
        // no history left.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        // Android delivers activity results before onResume, so this reload picks up a returnUrl
        // stored there.
        postRunnable { updateCount() }
    }

    public override fun updateProductCount() {
        super.updateProductCount()
        val repository = ECApplication.instance.cartPollingManager
        // Reloads when no polling manager exists or its data is not marked stale; a stale cart
        // skips the reload.
        if (repository == null || !repository.isStale) {
            postRunnable { updateCount() }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)
        var doUpdate = true
        // Request code 1 with a returning_url suppresses the immediate reload; only a success flag
        // keeps the URL, and onResume then loads it.
        if (requestCode == 1 && data != null) {
            val url = data.getStringExtra("returning_url")
            if (url != null) {
                if (data.getBooleanExtra("success", false)) {
                    returnUrl = url
                }
                doUpdate = false
            }
        }
        if (doUpdate) {
            postRunnable { updateCount() }
        }
    }

    /**
     * Loads the cart page, or the page a sign-in returned to, into the web view; the page shows
     * the current cart and its count.
     */
    private fun updateCount() {
        // The returned page wins over the cart URL, and clearing it afterwards makes later reloads
        // fall back to the cart.
        webViewFragment?.loadUrl(returnUrl ?: CART_URL)
        returnUrl = null
    }

    private val webViewListener = object : CustomWebViewFragment.PageListener {
        override fun onPageLoaded(view: WebView, url: String) {
            var hideToolbar = false
            // Together the patterns hide the toolbar on every cart/m page except those starting
            // with index. For example, cart/m/confirm and cart/m/address hide it, while
            // cart/m/index shows it.
            for (regex in arrayOf(
                "^https?://store.example/cart/m/confirm/?",
                "^https?://store.example/cart/m/(?!index|confirm).+"
            )) {
                if (Pattern.compile(regex).matcher(url).find()) {
                    hideToolbar = true
                    break
                }
            }
            val toolbar = findViewById<View>(R.id.tool_bar)
            toolbar?.visibility = if (hideToolbar) View.GONE else View.VISIBLE
        }

        override fun onPageStarting(view: WebView, url: String) {
            // Payment pages only drop the progress indicator and skip the stale check.
            if (Pattern.compile("^https?://www.paypal.com").matcher(url).find()) {
                hideProgress()
                return
            }
            // Matches cart/callback with a query, and cart/checkout or cart/complete with an
            // optional query. For example, cart/complete?id=1 matches but cart/completed does not,
            // because of the anchor.
            if (Pattern.compile("^https?://store.example/cart/(?:callback\\?.*|(?:checkout|complete)(?:\\?.*)?)$").matcher(url).find()) {
                val repository = ECApplication.instance.cartPollingManager
                if (repository != null) {
                    // Marks the cart data stale, which makes updateProductCount skip its reload.
                    repository.isStale = true
                }
            }
        }

        override fun onUrlOverride(view: WebView, url: String): Boolean {
            // Returning true stops the web view from loading a URL that routeUrl handled itself.
            if (routeUrl(url, false, true, "Cart")) {
                hideProgress()
                return true
            }
            return false
        }
    }

    companion object CartLauncher {
        private const val CART_URL = "https://store.example/cart"

        @JvmStatic
        fun launch(activity: Activity) {
            val intent = Intent(activity, CartActivity::class.java)
            activity.startActivity(
                intent,
                ActivityTransition.create(activity, R.anim.abc_fade_in).toBundle()
            )
        }
    }
}
