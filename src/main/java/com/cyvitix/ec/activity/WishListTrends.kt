package com.cyvitix.ec.activity

import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.GATracker
import app.base.BaseProductListActivity
import app.drawer.ProductItemAdapter
import app.drawer.ProductListAdapter
import app.feature.BannerItem
import app.request.BaseRequest
import app.request.CategoryRequest
import app.tracking.EcommerceTracker
import com.facebook.appevents.g_2
import com.cyvitix.ec.R
import com.cyvitix.ec.adapter.BaseRecyclerAdapter

class WishListTrends : BaseProductListActivity() {
    private val viewCache = LinkedHashMap<Int, View>()

    /**
     * Each call sends a new daily-term request with no page parameter and cancels nothing earlier,
     * so every load asks for the same list.
     */
    override fun setLoading() {
        loadingMore = true
        val t = CategoryRequest()
        t.setCompleteListener(trendsListener)
        val params = HashMap<String, String>()
        params.put("term", "daily")
        t.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params)
    }

    override fun createAdapter(): ProductItemAdapter<*> {
        val adapter = ProductListAdapter(this)
        adapter.onItemClickListener = object : BaseRecyclerAdapter.OnItemClickListener {
            public override fun onItemTap(prdId: String?, skuId: String?) {
                DetailActivity.Launcher.openFromLink(this@WishListTrends, prdId)
            }

            public override fun onItemLinkClick(url: String?, pageId: String?, prdId: String?) {

            }

            public override fun onItemClicked(item: BannerItem?) {

            }
        }

        return adapter
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager()
    }

    override fun getScrollListener(): RecyclerView.q_2 {
        return WishListTrendsDecoration()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // WishListActivity shares this flag. Destroying either activity clears it.
        EcommerceTracker.wishListFlag = true
        GATracker.getTracker(GATracker.APP_TRACKER).sendEvent("Wish List Trends", "Click", "", 1L)
        val title = getString(R.string.title_wish_list_trends)
        updateTitle(title)
        selectMenu(R.string.menu_wish_list_trends)
        setProgressVisibility(View.VISIBLE)
        // The first load is started directly rather than through a reload.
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
            adapter.c()
        }
    }

    private val trendsListener = object : BaseRequest.CompleteListener {
        override fun onComplete(ev: BaseRequest.ApiEvent) {
            // The result is handed to postRunnable instead of being handled inside the listener.
            postRunnable(g_2(10, ev, this@WishListTrends))
        }
    }

    // Only the product list swipe layout is looked up and cached
    override fun findCachedViewById(id: Int): View? {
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

    class WishListTrendsDecoration : RecyclerView.q_2()
}
