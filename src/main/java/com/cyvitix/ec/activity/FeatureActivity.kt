/*
 * Shows one feature as a product grid, with the feature's title and an optional banner image above
 * the products. FeatureLauncher opens this screen from a BannerItem, passing the id and banner
 * image details in the intent. It can also start from a URL: it fetches the feature first, then
 * picks this screen or the extended feature page. Each page load goes through setLoading, which
 * keeps at most one FeaturesRequest in loadTask. The pendingRequest callback set in onCreate
 * applies the title and banner from each response and reports pages after the first.
 */
package com.cyvitix.ec.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import app.base.BaseDrawerActivity
import app.base.FeatureProductGridAdapter
import app.base.GridProductListActivity
import app.callback.JsonCallback
import app.drawer.ProductItemAdapter
import app.feature.BannerItem
import app.feature.ImageInfo
import app.request.BaseRequest
import app.request.FeaturesRequest
import app.tracking.EcommerceTracker
import app.transition.ActivityTransition
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.cyvitix.ec.ECApplication
import com.cyvitix.ec.R
import com.cyvitix.ec.adapter.BaseRecyclerAdapter
import org.json.JSONObject
import java.util.regex.Pattern
import kotlin.math.roundToInt

class FeatureActivity : GridProductListActivity() {

    /**
     * Header view that showBanner draws into; while it is null, showBanner does nothing.
     */
    internal var rootView: View? = null
    private var featureId: String? = null
    private var loadTask: FeaturesRequest? = null
    /**
     * Banner from the latest response; it stays null when the response asks for a generated
     * banner.
     */
    private var banner: ImageInfo? = null

    override val headerLayout = R.layout.row_product_list_feature_header
    private val itemClickListener = object : BaseRecyclerAdapter.OnItemClickListener {
        override fun onItemClicked(item: BannerItem) {
            FeatureLauncher.launch(this@FeatureActivity, item)
        }

        override fun onItemTap(link: String?, title: String) {
            DetailActivity.Launcher.openFromLink(this@FeatureActivity, link!!)
        }

        override fun onItemLinkClick(url: String?, title: String?, extra: String) {
            // Links outside the shop open in the browser
            if (!Pattern.compile("^https?://store.example/?").matcher(url!!).find()) {
                val i = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                startActivity(i)
            } else if (!openUrl(url, null)) {
                WebViewActivity.start(this@FeatureActivity, title, url, false, true)
            }
        }
    }

    object FeatureLauncher {
        @JvmStatic
        fun launch(activity: Activity, item: BannerItem) {
            val intent = Intent(activity, FeatureActivity::class.java)
            intent.putExtra("id", item.id)
            // Without an image the intent carries only the id; the width and height extras are
            // then absent, not zero.
            if (item.image != null) {
                intent.putExtra("imageUrl", item.image!!.url)
                intent.putExtra("imageWidth", if (item.image != null) ImageInfo.getColumnWidth() else 0)
                intent.putExtra("imageHeight", if (item.image != null) item.image!!.scaledHeight else 0)
            }

            val options = ActivityTransition.create(activity, R.animator.slide_in_right).toBundle()
            activity.startActivity(intent, options)
        }

        @JvmStatic
        fun launchByUrl(activity: Activity, url: String) {
            // The id is the first run of exactly 24 hex characters anywhere in the URL; if there
            // is none, the method returns without doing anything.
            val pattern = Pattern.compile("[0-9a-fA-F]{24}")
            val matcher = pattern.matcher(url)
            if (matcher.find()) {
                val id = matcher.group()
                val req = FeaturesRequest(activity)
                req.listener = object : BaseRequest.RequestListener {
                    override fun onFinish(event: BaseRequest.ApiEvent) {
                        val host = activity
                        // The result is only shown when the launching activity is a
                        // BaseDrawerActivity; for any other activity it is dropped.
                        if (host is BaseDrawerActivity) {
                            host.postRunnable { showFeature(host, event, id) }
                        }
                    }

                    override fun onAbort(event: BaseRequest.ApiEvent) {}
                    override fun onResponse(response: BaseRequest.ResponseEvent) {}
                }

                // Asks for the first page of the feature with no sort, filter, category or price
                // bounds.
                req.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, req.buildSearchParams(id, null, null, null, null, null, 1))
            }
        }

        /**
         * Opens the fetched feature on its own screen: the extended page when the feature has an
         * extended layout, the product grid otherwise.
         */
        private fun showFeature(host: BaseDrawerActivity, event: BaseRequest.ApiEvent, id: String) {
            host.hideProgress()
            val json = event.json
            if (!event.success || json == null) {
                host.showDialog(host, host.getString(R.string.error_title_api))
                return
            }
            val banner = BannerItem.BannerParser.parse(json)
            // Falls back to the id taken from the URL, so the next screen always gets an id even
            // when the parsed response has none.
            if (banner.id == null) banner.id = id
            if (banner.extendedLayout) {
                FeatureExtendActivity.FeatureExtendActivityLauncher.start(host, banner.id)
            } else {
                launch(host, banner)
            }
        }
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.animator.slide_out_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        screenName = "Product"
        updateTitle("")

        featureId = intent.getStringExtra("id")
        setItemClickListener(itemClickListener)

        pendingRequest = object: JsonCallback {
            override fun onResult(json: JSONObject?) {
                // A null response leaves the title, banner and tracking unchanged.
                if (json == null) return
                setTitleText(json.optString("title"))

                if (!json.optBoolean("generate_banner")) {
                    banner = ImageInfo.fromJson(json.optJSONObject("image"))
                    showBanner()
                }

                // Pages after the first are reported with the number of pages loaded before this
                // one, so page 3 reports 2.
                if (page > 1)
                    EcommerceTracker.trackEvent("Featured", "LoadPage", featureId, (page - 1).toLong())
            }
        }

        reload(true)
    }

    override fun onDestroy() {
        // Stops any page request still running before the activity is torn down.
        loadTask?.abort()
        loadTask = null
        super.onDestroy()
    }

    override fun setLoading() {
        // Marks a load in progress, then aborts any earlier request so that only the newest one
        // feeds eventHandler.
        loadingMore = true
        loadTask?.abort()
        loadTask = FeaturesRequest(this)
        loadTask!!.setListener(eventHandler)
        loadTask!!.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, loadTask!!.buildSearchParams(featureId, sortOrDefault, filter, category, lowPrice, highPrice, page))
    }

    override fun createAdapter(): ProductItemAdapter<*> {
        return FeatureProductGridAdapter(this)
    }

    internal fun showBanner() {
        if (rootView == null || banner == null || banner!!.url == null) return

        val url = banner!!.url
        val width = ImageInfo.getColumnWidth()
        val height = banner!!.scaledHeight
        // A zero column width or a zero scaled height would make an empty view, so the banner
        // stays hidden.
        if (width == 0 || height == 0) return

        val ivBanner = rootView!!.findViewById<View>(R.id.feature_banner) as ImageView
        Glide.with(this).load(url).apply(RequestOptions().centerCrop()).into(ivBanner)

        // The top margin is the grid padding rounded to whole pixels, for example 7.5 px becomes
        // 8.
        val dim = ECApplication.instance!!.resources.getDimension(R.dimen.grid_padding).roundToInt()
        val params: FrameLayout.LayoutParams
        params = FrameLayout.LayoutParams(width, height)
        params.setMargins(0, dim, 0, 0)
        ivBanner.layoutParams = params
        ivBanner.visibility = View.VISIBLE
    }
}
