package com.cyvitix.ec.fragment

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.HttpAuthHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.webkit.WebViewFragment
import com.cyvitix.ec.ECApplication
import com.cyvitix.ec.R
import app.base.BaseDrawerActivity
import java.net.URISyntaxException
import java.util.regex.Pattern
import org.json.JSONArray
import org.json.JSONException
import app.tracking.EcommerceTracker
import app.tracking.WebCookieStore

class CustomWebViewFragment : WebViewFragment() {
    /**
     * Built on the first loadUrl call and reused for every later load.
     */
    private var extraHeaders: HashMap<String, String>? = null
    /**
     * Guards hideProgress so it runs once per load; loadUrl and onPageStarted reset it.
     */
    private var progressReached = false
    @JvmField
    var pageListener: PageListener? = null
    private var cache = LinkedHashMap<Any, Any>()

    private val initialScale: Int
    var openExternalLinks = true
    var remoteContent = true
    /**
     * Progress must exceed this, so 61 percent is the first value that hides the indicator.
     */
    private val progressThreshold: Int

    init {
        this.progressReached = false
        this.pageListener = null
        this.progressThreshold = 60
        this.initialScale = 100
    }

    fun setPageListener(listener: PageListener?) {
        pageListener = listener
    }

    interface PageListener {
        fun onPageStarting(webView: WebView, url: String)
        fun onPageLoaded(webView: WebView, url: String)
        fun onUrlOverride(webView: WebView, url: String): Boolean
    }

    inner class WebClient : WebViewClient() {
        override fun onReceivedHttpAuthRequest(view: WebView, handler: HttpAuthHandler, host: String, realm: String) {
            // Authentication requests are cancelled, so the page goes on loading without them.
            handler.cancel()
        }

        /**
         * The listener is told only when a non-null view is passed.
         */
        override fun onPageFinished(view: WebView?, url: String) {
            super.onPageFinished(view, url)
            if (view != null) {
                if (pageListener != null) {
                    pageListener!!.onPageLoaded(view, url)
                }
            }
        }

        /**
         * Resetting progressReached lets ChromeClient hide the indicator again for this new page.
         */
        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            if (activity is BaseDrawerActivity) {
                (activity as BaseDrawerActivity).setProgressVisibility(View.VISIBLE)
            }
            super.onPageStarted(view, url, favicon)
            progressReached = false
            if (pageListener != null) {
                pageListener!!.onPageStarting(view, url)
            }
        }

        /**
         * Returning true stops the WebView from loading the URL. The checks run in order: x-tomec
         * scheme, license asset, other non-http schemes, then http(s).
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            val tomECUrlPattern = "^x-tomec://"
            if (Pattern.compile(tomECUrlPattern).matcher(url).find()) {
                val pattern = "^x-tomec://cart"
                val cartPattern = Pattern.compile(pattern)
                val cartMatcher = cartPattern.matcher(url)
                // Cart branch: json=["cart",3,4500] calls updateCount(3, 4500). Arrays not of
                // length 3, or whose first element is not "cart", are ignored. Bad numbers fall
                // back to 0.
                if (cartMatcher.find()) {

                    var stateQuery: String? = null
                    //値を取り出す
                    var json: String? = null
                    try {
                        val uri = Uri.parse(url)
                        if (uri.isHierarchical) {
                            // A missing or empty parameter leaves json null, so nothing is parsed
                            // and the URL is still consumed.
                            stateQuery = uri.getQueryParameter("json")
                            if (!TextUtils.isEmpty(stateQuery)) {
                                json = stateQuery
                            }
                        }
                        if (json != null) {
                            val array = JSONArray(json)
                            if (array.length() == 3 && "cart" == array.optString(0, "")) {
                                val count = array.optInt(1, 0)
                                val totalPrice = array.optLong(2, 0)

                                val repository = ECApplication.instance.cartPollingManager
                                if (repository != null) {
                                    repository.updateCount(count, totalPrice)
                                }
                            }
                        }
                    } catch (e: JSONException) {
                    }

                } else {
                    var stateQuery: String? = null
                    //値を取り出す
                    var json: String? = null
                    try {
                        val uri = Uri.parse(url)
                        if (uri.isHierarchical) {
                            stateQuery = uri.getQueryParameter("json")
                            if (!TextUtils.isEmpty(stateQuery)) {
                                json = stateQuery
                            }
                        }
                        if (json != null) {
                            val array = JSONArray(json)
                            // The first element names the tracking command. A null first element
                            // or an unknown name sends nothing.
                            if (!array.isNull(0)) {
                                val name = array.getString(0)
                                when (name) {
                                    "_addItem" -> {
                                        EcommerceTracker.sendItemHit(array.optString(1),
                                                array.optString(3),
                                                array.optString(2),
                                                array.optString(4),
                                                array.optDouble(5),
                                                array.optLong(6),
                                                ECApplication.getStringById(R.string.currency_code)
                                        )
                                    }
                                    "_addTrans" -> EcommerceTracker.trackPurchase(activity,
                                            array.optString(1),
                                            array.optString(2),
                                            array.optDouble(3),
                                            array.optDouble(4),
                                            array.optDouble(5)
                                    )
                                    "_trackEvent" -> EcommerceTracker.trackEvent(array.optString(1),
                                            array.optString(2),
                                            array.optString(3),
                                            array.optLong(4)
                                    )
                                }
                            }
                        }
                    } catch (e: JSONException) {
                    }

                }
                // Every x-tomec URL is consumed, whether or not its JSON parsed.
                return true
            } else if ("file:///android_asset/html/license.html" == url) {
                // The license asset is consumed here, so the WebView does not navigate to it.
                return true
            } else if (!Pattern.compile("^https?://").matcher(url).find()) {
                //その他のスキーム

                try {
                    // Clearing component and selector and adding BROWSABLE keeps the parsed intent
                    // implicit and limited to browsable activities. If no activity handles it or
                    // the URI is malformed, control falls through to the final return.
                    val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    intent.component = null
                    intent.selector = null
                    activity.startActivity(intent)
                    return true
                } catch (e: ActivityNotFoundException) {
                } catch (e: URISyntaxException) {
                }

            } else {
                if (openExternalLinks && !Pattern.compile("^https?://store.example/?").matcher(url).find()) {

                    val uri = Uri.parse(url)
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    try {
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                    }

                    return true
                } else {
                    // Store pages show the progress indicator and fall through to the listener or
                    // the default.
                    if (activity is BaseDrawerActivity) {
                        (activity as BaseDrawerActivity).setProgressVisibility(View.VISIBLE)
                    }
                }
            }
            // Without a listener the default returns false, so the WebView loads the URL itself.
            return pageListener?.onUrlOverride(view, url) ?: super.shouldOverrideUrlLoading(view, url)
        }

    }

    inner class ChromeClient : WebChromeClient() {
        /**
         * Only the first update above the threshold acts. If the activity is gone by then, the
         * flag is still set and nothing is hidden.
         */
        override fun onProgressChanged(view: WebView, progress: Int) {
            super.onProgressChanged(view, progress)
            if (!progressReached && progress > progressThreshold) {
                progressReached = true
                if (activity == null) {
                    return
                }
                (activity as BaseDrawerActivity).hideProgress()
            }
        }
    }

    /**
     * The host activity must be a BaseDrawerActivity, because the cast throws otherwise.
     */
    fun loadUrl(url: String) {
        (activity as BaseDrawerActivity).setProgressVisibility(View.VISIBLE)
        progressReached = false
        if (extraHeaders == null) {
            extraHeaders = HashMap()
            // Kept when the package lookup fails. With release 13 and version 2.4.1, the header
            // value is "Android13/2.4.1".
            var v = "1.0.0"
            val builder = StringBuilder("Android").append(Build.VERSION.RELEASE).append("/")
            val appContext = ECApplication.instance
            val manager = appContext.packageManager
            var info: PackageInfo? = null
            try {
                info = manager.getPackageInfo(appContext.packageName, PackageManager.GET_META_DATA)
                if (info == null) {
                    // Jumps to the catch so v keeps its default.
                    throw PackageManager.NameNotFoundException()
                }
                v = info.versionName
            } catch (e: PackageManager.NameNotFoundException) {
            }
            builder.append(v)
            extraHeaders!!["X-TOM-Application"] = builder.toString()
        }
        webView.loadUrl(url, extraHeaders!!)
    }

    /**
     * Installs both clients and the page settings, so these take effect only for loads made after
     * this callback.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val webView = webView
        val settings = webView.settings
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true

        webView.webViewClient = WebClient()
        webView.webChromeClient = ChromeClient()
        webView.setInitialScale(initialScale)
        settings.loadWithOverviewMode = true
        val api_level = Build.VERSION.SDK_INT
        // The wide viewport is enabled only on API 19 and above.
        if (api_level > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            settings.useWideViewPort = true
        }

        if (api_level >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, http resources inside https pages are blocked.
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            WebCookieStore.instance.getCookieManager()
        } else {
            val cookieManager = WebCookieStore.instance.getCookieManager()
            // Only on API 21 and above can this WebView accept third-party cookies; older levels
            // just obtain the cookie manager.
            cookieManager.setAcceptThirdPartyCookies(webView, true)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        cache.clear()
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
