/*
 * Product list for one category, sent as the categorySlug and categoryName extras. The list is
 * served by the saved-search base class. getSearchUrl turns the slug and the base's sort, filter
 * and price values into a query URL. setLoading runs a CategoryProductsRequest for the current
 * page and hands its results to saveSearchListener. Each later page is tracked through
 * pendingRequest, and item taps open the detail screen. Create and destroy toggle category search
 * tracking as a pair.
 */
package com.cyvitix.ec.activity

import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import app.base.SavedSearchBaseActivity
import app.callback.JsonCallback
import app.feature.BannerItem
import app.request.CategoryProductsRequest
import app.tracking.EcommerceTracker
import com.cyvitix.ec.adapter.BaseRecyclerAdapter
import org.json.JSONObject

class CategoryProductActivity : SavedSearchBaseActivity() {
    private var productTask: CategoryProductsRequest? = null
    private var categorySlug: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both flags are assigned before super.onCreate, so they already hold these values while
        // the base onCreate runs.
        searchActive = true
        showTopBar = false
        super.onCreate(savedInstanceState)
        defaultTitle = "CategoryProduct"
        screenName = "Category"
        EcommerceTracker.updateCategorySearch(true)
        categorySlug = intent.getStringExtra("categorySlug")
        val categoryName = intent.getStringExtra("categoryName")
        updateTitle(categoryName ?: "")
        setSearchText(categoryName)
        pendingRequest =
            object : JsonCallback {
                override fun onResult(json: JSONObject?) {
                    // Only pages after the first are logged, and the value is one less than
                    // page. For example, page 3 logs 2.
                    if (page > 1) {
                        EcommerceTracker.trackEvent("Category", "LoadPage", categorySlug, (page - 1).toLong())
                    }
                }
            }
        setItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            // Only plain taps are handled; link and banner clicks do nothing on this screen.
            override fun onItemLinkClick(imageUrl: String?, sourceUrl: String?, name: String?) {}
            override fun onItemClicked(item: BannerItem?) {}
            override fun onItemTap(item: String?, url: String?) {
                DetailActivity.Launcher.openFromLink(this@CategoryProductActivity, item)
                EcommerceTracker.trackEvent("Category", "SelectItem", url, null)
            }
        })
        // The first load happens as soon as the listeners above are in place.
        reload(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        EcommerceTracker.updateCategorySearch(false)
        // Cancels any request still running so it cannot report to the destroyed activity.
        productTask?.cancelRequest()
    }

    override fun getSearchUrl(): String {
            // Only non-empty values become parameters. For example, slug shoes and sort new give
            // category=shoes&sort=new, in HashMap order rather than a fixed one.
            val params: MutableMap<String, String> = HashMap()
            if (!categorySlug.isNullOrEmpty()) {
                params["category"] = categorySlug!!
            }
            if (!sortOrDefault.isNullOrEmpty()) {
                params["sort"] = sortOrDefault!!
            }
            if (!filter.isNullOrEmpty()) {
                params["filter"] = filter!!
            }
            if (!lowPrice.isNullOrEmpty()) {
                params["low_price"] = lowPrice!!
            }
            if (!highPrice.isNullOrEmpty()) {
                params["high_price"] = highPrice!!
            }
            return Uri.parse("https://api.shop.example/v2/products/category").buildUpon().apply {
                // map is used only for its side effect of appending each parameter.
                params.map { appendQueryParameter(it.key, it.value) }
            }.build().toString()
    }

    override fun setLoading() {
        loadingMore = true
        // The previous task goes to cancelQuietly before the field is replaced, so only the newest
        // request keeps the listener's reference here.
        cancelQuietly(productTask)
        productTask = CategoryProductsRequest(this)
        productTask!!.setListener(saveSearchListener)
        // The thread pool executor lets this request run alongside other AsyncTasks instead of
        // waiting behind them in the serial queue.
        productTask!!.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
            productTask!!.getRequestParams(categorySlug, sortOrDefault,
                filter, lowPrice, highPrice, page))
    }
}
