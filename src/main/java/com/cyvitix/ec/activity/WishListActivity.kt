/*
 * Shows the logged-in user's wish list as a paged product list built on
 * RemovableProductListActivity. setLoading fetches the current page with WishlistRequest. Choosing
 * a SKU on a row sends WishlistRemoveRequest. Local wishlist_add broadcasts reload page 1, and
 * wishlist_remove broadcasts drop the matching row. onDestroy cancels both tasks, unregisters the
 * receiver and clears EcommerceTracker.wishListFlag, which onCreate sets. The launcher sends
 * logged-out users to login with the wishlist app URL.
 */
package com.cyvitix.ec.activity

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.analytics.Tracker
import app.base.RemovableProductListActivity
import app.base.RemovableProductListActivity.ProductLinearAdapter
import app.base.WishListEventListener
import app.callback.JsonCallback
import app.feature.BannerItem
import app.request.WishlistRemoveRequest
import app.request.WishlistRequest
import app.tracking.EcommerceTracker
import app.transition.ActivityTransition
import com.cyvitix.ec.ECApplication
import com.cyvitix.ec.R
import com.cyvitix.ec.adapter.BaseRecyclerAdapter
import org.json.JSONObject

class WishListActivity : RemovableProductListActivity() {

    /**
     * setLoading and the wishlist_add branch both cancel the previous request before replacing it,
     * so at most one page load is referenced.
     */
    private var productLoadTask: WishlistRequest? = null
    /**
     * Each SKU selection replaces this field, so onDestroy can cancel only the latest removal.
     */
    private var removeTask: WishlistRemoveRequest? = null
    /**
     * Backing store for findCachedViewById.
     */
    private val viewCache = LinkedHashMap<Int, View>()

    override val headerLayout: Int
        get() = R.layout.row_product_list_feature_header

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        defaultTitle = "WishList"

        hasDrawer = true

        val title = getString(R.string.title_wish_list)
        updateTitle(title)
        selectDrawerItem(R.string.menu_wish_list)

        EcommerceTracker.wishListFlag = true
        Tracker.getInstance(Tracker.context).trackEvent("Wish List", "Click", "", 1L)

        // The callback uses the base class's page counter when it is called.
        pendingRequest = object : JsonCallback {
            override fun onResult(ev: JSONObject?) {
                // Pages after the first are logged with page - 1 as the value. For example,
                // page 3 logs 2.
                if (page > 1) {
                    EcommerceTracker.trackEvent("WishList", "LoadPage", null, (page - 1).toLong())
                }
            }
        }
        setItemClickListener(itemClickListener)
        (adapter as ProductLinearAdapter).skuListener = object : ProductLinearAdapter.SkuSelectionListener {
            // This listener does not touch the adapter; rows leave the list only in the receiver's
            // wishlist_remove branch.
            override fun onSkuSelected(prdId: String, skuId: String) {
                removeTask = WishlistRemoveRequest(this@WishListActivity)
                removeTask!!.execute(removeTask!!.buildParams(prdId, skuId))
                EcommerceTracker.trackEvent("Product", "RemoveFromWishList", prdId, null)
            }
        }

        // The first load starts before the receiver is registered.
        reload(true)

        val filter = IntentFilter()
        filter.addAction("wishlist_add")
        filter.addAction("wishlist_remove")
        LocalBroadcastManager.getInstance(this).registerReceiver(wishListReceiver, filter)

    }

    override fun onDestroy() {
        cancelQuietly(productLoadTask)
        productLoadTask = null
        cancelQuietly(removeTask)
        removeTask = null
        LocalBroadcastManager.getInstance(this).unregisterReceiver(wishListReceiver)

        EcommerceTracker.wishListFlag = false
        super.onDestroy()
    }

    /**
     * Marks loading in progress, cancels any earlier page request and asks for the base class's
     * current page. Results go to eventHandler.
     */
    override fun setLoading() {
        loadingMore = true
        productLoadTask?.cancelRequest()
        productLoadTask = WishlistRequest(this)
        productLoadTask!!.setListener(eventHandler)
        val params = HashMap<String, String>()
        params.put("page", page.toString())
        productLoadTask!!.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params)
    }

    private val wishListReceiver = object : BroadcastReceiver() {
        public override fun onReceive(context: Context, intent: Intent) {
            val action = intent.getAction()
            // Reloads page 1 through WishListEventListener instead of eventHandler, and does not
            // set loadingMore.
            if ("wishlist_add" == action) {
                productLoadTask?.cancelRequest()
                productLoadTask = WishlistRequest(this@WishListActivity)
                productLoadTask!!.setListener(WishListEventListener(this@WishListActivity))
                val params = HashMap<String, String>()
                params.put("page", 1.toString())
                productLoadTask!!.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params)
            } else if ("wishlist_remove" == action) {
                val productId = intent.getStringExtra("product_id")
                val skuId = intent.getStringExtra("sku_id")
                // Needs both ids and removes only the first row whose product and SKU match. The
                // adapter position is shifted by one for the header, so item 2 is removed at
                // position 3. If nothing matches, the list is left unchanged.
                if (adapter != null && productId != null && skuId != null) {
                    val adapter = adapter as ProductLinearAdapter
                    for (i in 0 until adapter.items.size) {
                        // Assumes the items array holds no null entries.
                        val item = adapter.items[i]!!
                        if (item.id == productId && item.skuId == skuId) {
                            adapter.removeItem(if (adapter.showHeader) i + 1 else i)
                            return
                        }
                    }
                }
            }
        }
    }

    private val itemClickListener = object : BaseRecyclerAdapter.OnItemClickListener {
        public override fun onItemTap(prdId: String?, skuId: String) {
            // A null product id throws here.
            DetailActivity.Launcher.openFromLink(this@WishListActivity, prdId!!)
        }

        public override fun onItemLinkClick(url: String?, pageId: String?, prdId: String) {

        }

        public override fun onItemClicked(item: BannerItem) {

        }
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.abc_fade_in, R.animator.slide_out_right)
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

    companion object WishListActivityLauncher {
        @JvmField
        val DEFAULT_VALUE = 0

        @JvmStatic
        fun start(activity: Activity) {
            // Logged-out users go to login instead, with the wishlist app URL passed as the third
            // argument.
            if (ECApplication.isLoggedIn()) {
                val intent = Intent(activity, WishListActivity::class.java)
                intent.putExtra("has_drawer", true)
                activity.startActivity(intent, ActivityTransition.create(activity, R.animator.slide_in_right).toBundle())
            } else  {
                LoginActivity.LoginLauncher.start(activity, null, ECApplication.buildAppUrl("wishlist"), false)
            }
        }
    }

}
