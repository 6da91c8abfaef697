/*
 * Shows product search results for a keyword passed in the launch intent, built on
 * SavedSearchBaseActivity, which supplies the filter, sort, category, price and paging fields used
 * here. onCreate reads the keyword, sets up tracking and tap handling, then calls reload(true).
 * Loading is done in setLoading, which sends a ProductSearchRequest that reports to the base
 * class's saveSearchListener. getSearchUrl builds a URL from the same search fields for the base
 * class. Keyword-search tracking is switched on in onCreate and off in onDestroy.
 */
package com.cyvitix.ec.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.text.TextUtils
import app.base.SavedSearchBaseActivity
import app.callback.JsonCallback
import com.cyvitix.ec.R
import com.cyvitix.ec.adapter.BaseRecyclerAdapter
import app.feature.BannerItem
import org.json.JSONObject
import app.request.ProductSearchRequest
import app.tracking.EcommerceTracker
import app.tracking.ScreenMetrics
import app.transition.ActivityTransition

class SearchResultActivity : SavedSearchBaseActivity() {
    /**
     * Because the companion object is named, launch can be called as SearchResultActivity.launch
     * or as SearchResultLauncher.launch.
     */
    companion object SearchResultLauncher {
        const val NO_RESULT_CODE = 0
        @JvmStatic
        fun launch(activity: Activity, keyword: String) {
            activity.startActivity(Intent(activity, SearchResultActivity::class.java).apply {
                putExtra("keyword", keyword)
            }, ActivityTransition.create(activity, R.animator.slide_in_right).toBundle())
        }
    }

    private var keyword: String? = null
    private var searchTask: ProductSearchRequest? = null

    //スーパークラスから出力する検索URL
    override fun getSearchUrl(): String {
        // Only non-empty values are included, each under its query name.
        val params = HashMap<String, String>().apply {
            // TextUtils.isEmpty treats null and an empty string alike, so each !! that follows
            // only runs on a non-null value.
            if (!TextUtils.isEmpty(keyword)) {
                put("keyword", keyword!!)
            }
            if (!TextUtils.isEmpty(filter)) {
                put("filter", filter!!)
            }
            if (!TextUtils.isEmpty(sortOrDefault)) {
                put("sort", sortOrDefault!!)
            }
            if (!TextUtils.isEmpty(category)) {
                put("category", category!!)
            }
            if (!TextUtils.isEmpty(lowPrice)) {
                put("low_price", lowPrice!!)
            }
            if (!TextUtils.isEmpty(highPrice)) {
                put("high_price", highPrice!!)
            }
        }

        // The parameters come from a HashMap, so their order in the query string is not fixed.
        return Uri.parse("https://api.shop.example/v2/search/product").buildUpon().apply {
            for ((key, value) in params) {
                appendQueryParameter(key, value)
            }
        }.build().toString()
    }

    override fun setLoading() {
        // loadingMore is set and the previous search is cancelled before the new request starts.
        loadingMore = true
        cancelQuietly(searchTask)
        searchTask = ProductSearchRequest(this).apply {
            setListener(saveSearchListener)
        }
        searchTask!!.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, HashMap<String, String>().apply {
            // keyword and sort are always sent, as empty strings when null. Category, filter and
            // prices are sent only when non-empty, while page, screen density, column width and a
            // limit of 72 go with every request.
            put("keyword", keyword ?: "")
            if (!TextUtils.isEmpty(category)) {
                put("category", category!!)
            }
            put("sort", sortOrDefault ?: "")
            if (!TextUtils.isEmpty(filter)) {
                put("filter", filter!!)
            }
            if (!TextUtils.isEmpty(lowPrice)) {
                put("low_price", lowPrice!!)
            }
            if (!TextUtils.isEmpty(highPrice)) {
                put("high_price", highPrice!!)
            }
            put("sort", sortOrDefault ?: "")
            put("page", page.toString())
            put("dip", ScreenMetrics.instance.density.toString())
            put("width", ScreenMetrics.instance.columnWidthDensity.toString())
            put("limit", 72.toString())
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both flags are set before super.onCreate so they are already in place while the base
        // class's onCreate runs.
        searchActive = true
        showTopBar = false
        super.onCreate(savedInstanceState)
        screenName = "Product"
        defaultTitle = "Keyword"

        EcommerceTracker.updateKeywordSearch(true)

        keyword = intent.getStringExtra("keyword")
        updateTitle(keyword ?: "")
        setSearchText(keyword)

        pendingRequest = object : JsonCallback {
            override fun onResult(obj: JSONObject?) {
                // Page 1 is not tracked; for page 3, the event is sent with the value 2.
                if (page > 1) {
                    EcommerceTracker.trackEvent("Search", "LoadPage", keyword,
                            (page - 1).toLong())

                }
            }
        }

        setItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemTap(itemUrl: String?, title: String) {
                DetailActivity.Launcher.openFromLink(this@SearchResultActivity, itemUrl!!)
            }

            override fun onItemLinkClick(linkUrl: String?, title: String?, type: String) {}

            override fun onItemClicked(item: BannerItem) {}
        })

        // Starts the first load through the base class.
        reload(true)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Reverses the updateKeywordSearch(true) from onCreate, then cancels any search still in
        // flight.
        EcommerceTracker.updateKeywordSearch(false)
        if (null !== searchTask) {
            searchTask!!.cancelRequest()
        }
    }
}
