/*
 * Shows the daily wish-list ranking as a product list with a single page. onCreate shows progress
 * and calls setLoading, which sends WishlistRankingRequest with the term daily. The completion is
 * posted through postRunnable to showTrends, which ends the progress and refresh state and
 * replaces the rows on success. EcommerceTracker.wishListFlag is set in onCreate and cleared in
 * onDestroy, the same flag WishListActivity sets and clears.
 */
package com.cyvitix.ec.activity

import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.analytics.Tracker
import app.base.BaseProductListActivity
import app.drawer.ProductItemAdapter
import app.drawer.ProductListAdapter
import app.feature.BannerItem
import app.request.BaseRequest
import app.request.WishlistRankingRequest
import app.tracking.EcommerceTracker
import com.cyvitix.ec.R
import com.cyvitix.ec.adapter.BaseRecyclerAdapter

class WishListTrends : BaseProductListActivity() {
    private val viewCache = LinkedHashMap<Int, View>()

    /**
     * A new request is made on each call and is not stored, so this activity never cancels it.
     */
    override fun setLoading() {
        loadingMore = true
        val request = WishlistRankingRequest()
        request.setCompleteListener(trendsListener)
        val params = HashMap<String, String>()
        params.put("term", "daily")
        request.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params)
    }

    override fun createAdapter(): ProductItemAdapter<*> {
        val adapter = ProductListAdapter(this)
        adapter.onItemClickListener = object : BaseRecyclerAdapter.OnItemClickListener {
            public override fun onItemTap(prdId: String?, skuId: String?) {
                // The product id is passed on even when null.
                DetailActivity.Launcher.openFromLink(this@WishListTrends, prdId)
            }

            public override fun onItemLinkClick(url: String?, pageId: String?, prdId: String) {

            }

            public override fun onItemClicked(item: BannerItem) {

            }
        }

        return adapter
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(this)
    }

    override fun getScrollListener(): RecyclerView.OnScrollListener {
        // The returned listener adds no behaviour of its own, so scrolling triggers no loading
        // from it.
        return WishListTrendsScrollListener()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EcommerceTracker.wishListFlag = true
        Tracker.getInstance(Tracker.context).trackEvent("Wish List Trends", "Click", "", 1L)
        val title = getString(R.string.title_wish_list_trends)
        updateTitle(title)
        selectDrawerItem(R.string.menu_wish_list_trends)
        setProgressVisibility(View.VISIBLE)
        setLoading()
    }

    override fun onDestroy() {
        super.onDestroy()
        EcommerceTracker.wishListFlag = false
    }

    override fun onResume() {
        super.onResume()
        val adapter = adapter
        if (adapter != null) {
            // Redraws the current rows on every resume without fetching again.
            adapter.notifyDataSetChanged()
        }
    }

    private val trendsListener = object : BaseRequest.CompleteListener {
        override fun onComplete(ev: BaseRequest.ApiEvent) {
            // showTrends runs through postRunnable rather than directly in the completion
            // callback.
            postRunnable { showTrends(ev) }
        }
    }

    /**
     * Shows the day's list in place of the previous one. The list has a single page, so nothing
     * more is loaded.
     */
    private fun showTrends(ev: BaseRequest.ApiEvent) {
        hideProgress()
        (findCachedViewById(R.id.product_list_swipe) as SwipeRefreshLayout).isRefreshing = false
        loadingMore = false
        hasMore = false
        val json = ev.json
        val adapter = adapter
        // On failure the spinner and refresh still stop, and the previous rows stay.
        if (ev.success && json != null && adapter != null) {
            // Emptying the items before appending makes the new response replace the old list
            // instead of extending it.
            adapter.items = arrayOfNulls(0)
            adapter.appendItems(json.optJSONArray("products"))
            adapter.hideFooter()
            adapter.notifyDataSetChanged()
        }
    }

    // Only the product list swipe layout is looked up and cached
    override fun findCachedViewById(id: Int): View? {
        // The id argument is ignored, so every call returns the swipe layout. A failed lookup is
        // not cached and is retried on the next call.
        var view = viewCache[R.id.product_list_swipe]
        if (view == null) {
            view = findViewById<View>(R.id.product_list_swipe)
            if (view != null) {
                viewCache.put(R.id.product_list_swipe, view)
            } else {
                view = null
            }
        }
        return view
    }

    class WishListTrendsScrollListener : RecyclerView.OnScrollListener()
}
