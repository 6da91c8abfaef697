/*
 * Shows one category tab's product list in a RecyclerView, paging products from the server into a
 * local products table and reading them back through a cursor. Scrolling near the end,
 * swipe-to-refresh or a sub-category pick all go through refresh() or loadMore(), which send a
 * ProductsRequest. requestListener writes the response rows inside a transaction, then on the main
 * thread builds a fresh cursor over all pages loaded so far and swaps it into the adapter. The
 * fields page, reload, loading and hasMore are shared between these steps and decide whether a
 * request is sent and whether old rows are dropped. A local wishlist broadcast patches one stored
 * row and redraws only that item.
 */
package com.cyvitix.ec.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.Cursor
import android.graphics.Rect
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cyvitix.ec.ECApplication
import com.cyvitix.ec.R
import com.cyvitix.ec.adapter.BaseRecyclerAdapter
import com.cyvitix.ec.view.recycle.CustomLinearLayoutManager
import com.cyvitix.ec.view.recycle.CustomStaggeredGridLayoutManager
import com.pnikosis.materialishprogress.ProgressWheel
import database.ProductDatabase
import app.drawer.ProductCursorAdapter
import app.drawer.SubCategorySpinnerAdapter
import app.feature.BannerItem
import app.feature.Category
import app.fragment.BaseDisplayFragment
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.request.AdRequest
import app.request.BaseRequest
import app.request.CategoriesRequest
import app.request.ProductsRequest
import app.tracking.EcommerceTracker
import app.tracking.PrefsStore
import app.tracking.ScreenMetrics
import java.util.HashMap
import java.util.LinkedHashMap

abstract class BaseProductListFragment : BaseDisplayFragment() {

    /**
     * Receives the list's scroll callbacks, with only the vertical delta forwarded; the horizontal
     * one is dropped.
     */
    interface OnScrollListener {
        fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int)
        fun onScrolled(recyclerView: RecyclerView, dy: Int)
    }

    /**
     * Slug from the "category" argument; it keys the stored rows, the request's category parameter
     * and the "moreAvailable" preference.
     */
    private var category: String? = null
    /** The tab's category slug, by which the pager finds this page. */
    val slug: String?
        get() = category
    var type: String? = null
        private set
    private var subCategory: String? = null
    protected var searchCategories: JSONArray? = null
    private var spinnerAdapter: SubCategorySpinnerAdapter? = null
    /**
     * Spinner position last acted on; a repeated selection of the same position is ignored, and
     * previousPosition keeps the one before it.
     */
    private var selectedPosition: Int = 0
    private var previousPosition: Int = 0
    /**
     * True from refresh() until the posted onFinish. While it is set, a response first deletes
     * every stored row of this slug, loadMore draws a new random seed, and finish() also fetches
     * the ad banner.
     */
    private var reload: Boolean = false
    /**
     * Set when a request starts and cleared on the main thread in onFinish; while set, both
     * scroll-triggered loads and loadMore are skipped.
     */
    private var loading: Boolean = false
    private var spinnerChanged: Boolean = false
    protected lateinit var progress: ProgressWheel
    /** Also handed to the adapter, which exists from onCreate on. */
    var onItemClickListener: BaseRecyclerAdapter.OnItemClickListener? = null
        set(value) {
            field = value
            adapter?.onItemClickListener = value
        }
    var onScrollListener: OnScrollListener? = null
    protected var swipeRefresh: SwipeRefreshLayout? = null
    var recyclerView: RecyclerView? = null
    protected var layoutManager: RecyclerView.LayoutManager? = null
    protected var adapter: ProductCursorAdapter<*>? = null
    var horizontalScrollPadding: Int = 0
    /** Read by ModeTouchListener: while true a touch on the list is consumed. */
    @JvmField
    var swipeEnabled = false
    protected var productsRequest: ProductsRequest? = null
    protected var bannerItem: BannerItem? = null
    /**
     * Next server page to request and the upper bound of pages the cursor shows; refresh() resets
     * it to 1 and each parsed response adds one.
     */
    protected var page: Int = 1
    protected var layoutRes: Int = R.layout.fragment_product_list
    /**
     * While true, reaching the end of the list calls refresh() instead of loadMore(). The first
     * loadMore() sets it to false, and it also decides whether the progress wheel is shown when
     * the view is created.
     */
    protected var refreshEnabled: Boolean = true
    /**
     * Taken from the last response's "moreAvailable" flag, false when absent; when false,
     * scrolling requests no more pages and finish() hides the footer.
     */
    protected var hasMore: Boolean = true
    protected var autoLoad: Boolean = true
    /**
     * Emptied by clearCache, which runs from onDestroyView.
     */
    protected val cache3 = LinkedHashMap<Any?, Any>()
    private val recyclerScrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            onScrollListener?.onScrollStateChanged(recyclerView, newState)
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            onScrollListener?.onScrolled(recyclerView, dy)
            if (adapter == null) {
                return
            }
            if (!hasMore || loading) {
                return
            }
            // Loads when the visible range comes within 18 items of the end. With 72 items, first
            // visible 50 and 6 children, 56 >= 54 triggers a load; first visible 40 gives 46 and
            // does not.
            val itemCount = layoutManager!!.itemCount
            val child = recyclerView.childCount
            var first = 0
            // Staggered grids report one first position per span, and the first span's value is
            // used; it stays 0 for an empty array or any other layout manager.
            if (layoutManager is CustomStaggeredGridLayoutManager) {
                val positions = (layoutManager as CustomStaggeredGridLayoutManager).findFirstVisibleItemPositions()
                if (positions.isNotEmpty()) {
                    first = positions[0]
                }
            } else if (layoutManager is CustomLinearLayoutManager) {
                first = (layoutManager as CustomLinearLayoutManager).findFirstVisibleItemPosition()
            }
            if (first + child >= itemCount - 3 * 6) {
                if (refreshEnabled) {
                    refresh()
                } else {
                    loadMore()
                }
            }
        }
    }
    private val clickListener: View.OnClickListener = View.OnClickListener { }
    private val spinnerListener: AdapterView.OnItemSelectedListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
            // Guarding on the stored position stops a re-pick of the same entry from reloading the
            // list.
            if (selectedPosition == position) return
            previousPosition = selectedPosition
            selectedPosition = position
            adapter?.selectedPosition = position
            val adapter = spinnerAdapter ?: return
            var slug: String? = null
            // Position 0 is the default whole-tab entry, so slug and name stay null and the
            // sub-category filter is cleared.
            val categoryName: String? = if (position > 0) {
                slug = (adapter.getItem(position) as Category?)?.slug
                (spinnerAdapter!!.getItem(position) as Category?)?.name
            } else {
                null
            }
            // A reload happens when the slug differs, and also whenever no sub-category was set.
            // Picking position 0 after a sub-category turns subCategory into null and reloads. The
            // wheel is shown here because refresh() does not show it.
            if (subCategory == null || subCategory != slug) {
                subCategory = slug
                spinnerChanged = true
                progress.visibility = View.VISIBLE
                refresh()
                // Only named sub-categories are tracked, so position 0 sends no event.
                if (!TextUtils.isEmpty(categoryName)) {
                    EcommerceTracker.sendEvent("Home", "SearchCategory", categoryName, null)
                }
            }
        }

        override fun onNothingSelected(parent: AdapterView<*>) {}
    }

    private val wishlistReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "wishlist_add" -> handle(intent, wishlisted = true)
                "wishlist_remove" -> handle(intent, wishlisted = false)
            }
        }

        private fun handle(intent: Intent, wishlisted: Boolean) {
            // The broadcast is ignored for logged-out users, when the list has no product adapter
            // or cursor, or when the intent lacks either id.
            if (!ECApplication.isLoggedIn()) return
            val adapter = (recyclerView?.adapter as? ProductCursorAdapter<*>) ?: return
            val productId = intent.getStringExtra("product_id") ?: return
            val skuId = intent.getStringExtra("sku_id") ?: return

            // Find the cursor position of the product with the given id and first sku
            val cursor = adapter.cursor ?: return
            var cursorIndex = -1
            var hasMatch = false
            // Rewinds before scanning so the whole cursor is searched from the first row. Rows
            // without "skuIds" are skipped, and a match needs both the product id and the first
            // sku id to equal the extras.
            cursor.moveToPosition(-1)
            while (cursor.moveToNext()) {
                val obj = JSONObject(cursor.getString(cursor.getColumnIndex("json")))
                val id = obj.optString("id")
                val skuIds = obj.optJSONArray("skuIds") ?: continue
                val sku = skuIds.optString(0)
                if (id == productId && sku == skuId) {
                    cursorIndex = cursor.position
                    hasMatch = true
                    break
                }
            }
            if (!hasMatch) return

            // Offset for banner (if present)
            val index = if (adapter.showHeader) cursorIndex + 1 else cursorIndex
            // A match at cursor row 4 becomes adapter item 5 when the header is shown, and stays 4
            // otherwise.
            if (index < 0) return

            // Update the stored product JSON
            val db = ProductDatabase.getInstance(ECApplication.getContext()).readableDatabase
            var ok = true
            // Reads the stored JSON for this slug and product, sets "have_wishlist", and writes it
            // back through a compiled update bound to the same slug and id. Any exception, such as
            // no matching row, leaves ok false and nothing is redrawn.
            val c = db.rawQuery(
                "select * from products where slug = ? and product_id = ?",
                arrayOf(category.toString(), productId))
            try {
                c.moveToFirst()
                val json = JSONObject(c.getString(c.getColumnIndex("json")))
                c.close()
                json.put("have_wishlist", wishlisted)
                val stmt = db.compileStatement(
                    "update products set json = ? where slug = ? and product_id = ?")
                stmt.bindString(1, json.toString())
                stmt.bindString(2, category)
                stmt.bindString(3, productId)
                stmt.executeUpdateDelete()
                stmt.close()
            } catch (e: Exception) {
                ok = false
            }

            // Swap in a fresh cursor and refresh only the changed item
            if (ok) {
                val freshCursor = buildCursor()
                if (freshCursor != null) {
                    adapter.swapCursor(freshCursor, false)
                    adapter.notifyItemChanged(index)
                }
            }
        }
    }

    private val requestListener: BaseRequest.RequestListener = object : BaseRequest.RequestListener {
        override fun onResponse(event: BaseRequest.ResponseEvent) {
            // The whole response is written in one transaction, so a reload's delete and the new
            // inserts land together. A JSONException skips setTransactionSuccessful, so
            // endTransaction rolls back both and page is not incremented.
            val db = ProductDatabase.getInstance(ECApplication.getContext()).writableDatabase
            val stmt = db.compileStatement("insert into products (slug, product_id, page, json) values (?, ?, ?, ?);")
            try {
                db.beginTransaction()
                if (reload) {
                    db.execSQL("delete from products where slug = ?;", arrayOf<Any>(category.toString()))
                }
                // The "type" value names the array holding the items. For
                // {"type":"products","products":[...]}, each element is inserted with its "id" and
                // the response's "page" (1 when absent). Without "type" nothing is inserted, but
                // hasMore and page still advance.
                if (event.json!!.has("type")) {
                    val key = event.json.optString("type")
                    val items = event.json.getJSONArray(key)
                    for (i in 0 until items.length()) {
                        stmt.bindString(1, category)
                        stmt.bindString(2, items.getJSONObject(i).optString("id"))
                        stmt.bindLong(3, event.json.optInt("page", 1).toLong())
                        stmt.bindString(4, items.getJSONObject(i).toString())
                        stmt.executeInsert()
                    }
                }
                hasMore = event.json.optBoolean("moreAvailable", false)
                // For a response to page 3 the event carries 2; a first-page response sends no
                // event.
                if (page > 1) {
                    EcommerceTracker.sendEvent("Home", "LoadPage", subCategory, (page - 1).toLong())
                }
                // Stored per tab, under "moreAvailable" followed by the slug.
                PrefsStore.putBoolean("moreAvailable" + category, hasMore)
                page++
                db.setTransactionSuccessful()
            } catch (_: JSONException) {}
            db.endTransaction()
            stmt.close()
        }

        override fun onFinish(ev: BaseRequest.ApiEvent) {
            // Posted to the main thread. finish() runs before reload is cleared, so it can still
            // see a reload and fetch the ad banner.
            post {
                loading = false
                hideProgress()
                finish()
                reload = false
            }
        }

        override fun onAbort(ev: BaseRequest.ApiEvent) {}

        fun finish() {
            // After onDestroy there is no adapter, so a late finish is skipped.
            adapter ?: return
            // The new cursor covers every stored page up to page, so newly appended pages replace
            // the old cursor's content in one swap.
            val cursor = buildCursor()
            if (cursor != null) {
                adapter!!.swapCursor(cursor, true)
            }
            if (reload) {
                loadAd()
            }
            if (recyclerView != null) {
                // The footer is shown while the server reports more pages and hidden otherwise.
                if (hasMore) {
                    val a = adapter
                    if (a != null) {
                        a.showFooter = true
                        val footer = a.footerView
                        footer?.visibility = View.VISIBLE
                    }
                } else {
                    adapter?.hideFooter()
                }
            }
            swipeRefresh?.isRefreshing = false
        }
    }

    companion object Static {
        /**
         * Returns null once onDestroy has cleared the adapter. Otherwise it queries this slug's
         * rows for pages up to page, ordered by id, with rowid aliased as _id and at most 20000
         * rows, and moves to the first row.
         */
        fun buildCursorFor(fragment: BaseProductListFragment): Cursor? {
            val adapter = fragment.adapter ?: return null
            return ProductDatabase.getInstance(ECApplication.getContext()).readableDatabase
                .rawQuery("select rowid as _id, * from products where slug = ? and page <= ? order by id limit 20000",
                    arrayOf(fragment.category.toString(), fragment.page.toString()))
                .also { it.moveToFirst() }
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Category and type default to empty strings; arguments must be present or the !! throws.
        category = arguments!!.getString("category", "")
        type = arguments!!.getString("type", "")
        // Made here rather than with the view, so its listeners and scroll padding are set once
        // and it survives recreated views.
        adapter = createAdapter()
        adapter!!.onItemClickListener = onItemClickListener
        adapter!!.clickListener = clickListener
        adapter!!.bannerContainer?.setOnClickListener(clickListener)
        adapter!!.onItemSelectedListener = spinnerListener
        adapter!!.scrollPadding = horizontalScrollPadding
        adapter!!.applyScrollPadding()
        adapter?.hideFooter()
        val categoryName = arguments!!.getString("category", "")
        category = categoryName
        var categories: SparseArray<Category>? = null
        if (categoryName != null) {
            // Finds the cached category whose slug matches this tab's slug; its children fill the
            // spinner, and a tab without children gets no spinner.
            val categoryCache = CategoriesRequest.categoryCache
            for (i in 0 until categoryCache.size()) {
                val c = categoryCache.get(i)
                if (c.slug != null && c.slug == categoryName) {
                    categories = c.children
                    break
                }
            }
        }
        if (categories != null && categories.size() > 0) {
            spinnerAdapter = SubCategorySpinnerAdapter(mContext)
            // The first entry stands for the whole tab (position 0 means no subcategory).
            spinnerAdapter!!.add(Category().apply { name = getString(R.string.product_list_spinner_default_title) })
            for (i in 0 until categories.size()) {
                spinnerAdapter!!.add(categories.get(i))
            }
        } else {
            spinnerAdapter = null
        }
        // The header shows the sub-category spinner only when the tab has children.
        adapter!!.spinnerAdapter = spinnerAdapter
        adapter!!.loading = spinnerAdapter != null
        // Resumes paging from stored rows. With rows up to page 3 for this slug, page starts at 3,
        // or at 4 if the cursor holds more than 72 rows. A max(page) of 0, or no stored rows (read
        // as 0), keeps page at 1.
        var offset = 1
        if (adapter != null) {
            val cursor = ProductDatabase.getInstance(ECApplication.getContext()).readableDatabase
                .rawQuery("select max(page) from products where slug = ?", arrayOf(category.toString()))
            try {
                if (cursor.moveToFirst()) {
                    val maxPage = cursor.getInt(0)
                    if (maxPage != 0) {
                        val items = cursor.count
                        offset = if (items > 72) maxPage + 1 else maxPage
                    }
                }
            } finally {
                cursor.close()
            }
        }
        page = offset
        // Registered here and unregistered in onDestroy, so wishlist changes reach the list for
        // the fragment's whole lifetime, whether or not a view exists.
        val filter = IntentFilter()
        filter.addAction("wishlist_add")
        filter.addAction("wishlist_remove")
        LocalBroadcastManager.getInstance(activity!!)
            .registerReceiver(wishlistReceiver, filter)
    }

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        val rootView = inflater.inflate(layoutRes, group, false)
        swipeRefresh = rootView.findViewById(R.id.product_list_layout)

        // Pull-to-refresh reloads from page 1.
        swipeRefresh!!.setOnRefreshListener { refresh() }
        // The refresh indicator travels between 300 and 600 pixels from the top.
        val spinnerOffset = 300
        swipeRefresh!!.setProgressViewOffset(false, spinnerOffset, spinnerOffset * 2)
        recyclerView = rootView.findViewById(R.id.product_list)
        recyclerView!!.setHasFixedSize(false)
        recyclerView!!.addOnScrollListener(recyclerScrollListener)
        recyclerView!!.setOnTouchListener { _, _ -> false }
        layoutManager = createLayoutManager()
        recyclerView!!.layoutManager = layoutManager
        recyclerView!!.adapter = adapter
        recyclerView!!.addItemDecoration(GridSpacingDecoration())
        progress = rootView.findViewById(R.id.list_progress_wheel)
        // The wheel stays visible until a request finishes and hideProgress runs.
        if (refreshEnabled) {
            progress.visibility = View.VISIBLE
        }
        return rootView
    }

    override fun onDestroy() {
        // Cancelling stops the pending request, and with adapter set to null, a finish that still
        // arrives does nothing.
        productsRequest?.cancelRequest()
        productsRequest = null
        adapter = null
        spinnerAdapter = null
        LocalBroadcastManager.getInstance(activity!!)
            .unregisterReceiver(wishlistReceiver)
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Detaches the adapter, which lives until onDestroy, from the discarded RecyclerView
        // before the view fields are cleared.
        recyclerView!!.adapter = null
        recyclerView = null
        swipeRefresh = null
        super.onDestroyView()
        clearCache()
    }

    /**
     * Final, so every start reloads the banner from the stored preference.
     */
    final override fun onStart() {
        super.onStart()
        loadBanner()
    }

    override fun clearCache() {
        cache3.clear()
    }

    private fun buildCursor() = BaseProductListFragment.buildCursorFor(this)

    private fun hideProgress() {
        progress.visibility = View.GONE
    }

    /**
     * Sends a request only when none is active and either more pages exist or a reload is pending.
     * From then on, scroll-triggered loads use loadMore instead of refresh.
     */
    protected fun loadMore() {
        if (loading) return
        if (hasMore || reload) {
            refreshEnabled = false
            loading = true
            productsRequest?.cancelRequest()
            productsRequest = ProductsRequest(activity!!)
            productsRequest!!.setListener(requestListener)
            val params = HashMap<String, String>()
            params["category"] = category ?: ""
            params["page"] = page.toString()
            params["dip"] = ScreenMetrics.instance.dip.toString()
            params["width"] = ScreenMetrics.instance.width.toString()
            // Each request asks for 72 items of the current page; the sub-category and search
            // filters are added only when they are set.
            params["limit"] = 72.toString()
            subCategory?.let { params["sub_category"] = it }
            searchCategories?.let { params["search_categories"] = it.toString() }
            // A new random value is drawn only when the list is reloaded
            if (reload) {
                ProductsRequest.seed = ProductsRequest.random.nextFloat()
            }
            // Later pages send the seed drawn at the listing's last reload.
            params["random"] = ProductsRequest.seed.toString()
            productsRequest!!.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params)
        }
    }

    protected fun loadBanner() {
        // Hides the banner when none is stored. A stored value that fails to parse also hides it,
        // and a parsed one is set on the adapter and its image is loaded.
        if (PrefsStore.getString("adBanner") == null) {
            adapter!!.hideBanner()
        }
        try {
            bannerItem = BannerItem.BannerParser.parse(
                JSONObject(PrefsStore.getString("adBanner")))
            adapter!!.adBanner = bannerItem!!
            adapter!!.loadBannerImage()
        } catch (e: Exception) {
            adapter!!.hideBanner()
        }
    }

    /**
     * Resets paging to page 1 and marks a reload, so the next response replaces this slug's stored
     * rows instead of appending to them.
     */
    fun refresh() {
        adapter?.hideFooter()
        page = 1
        reload = true
        loadMore()
    }

    private fun loadAd() {
        val adRequest = AdRequest(activity!!)
        // The response JSON is stored under "adBanner", which loadBanner reads on the next
        // onStart.
        adRequest.listener = object : BaseRequest.RequestListener {
            override fun onResponse(event: BaseRequest.ResponseEvent) {
                PrefsStore.putString("adBanner", event.json!!.toString())
            }

            override fun onFinish(ev: BaseRequest.ApiEvent) {
                post { }
            }

            override fun onAbort(ev: BaseRequest.ApiEvent) {}
        }
        // Banner slot depends on the screen density
        val density = ScreenMetrics.instance.densityDpi
        // 160 dpi gives the m slot, 240 the h slot, 320 the xh slot and 480 the xxh slot. 640 also
        // gets the xxh slot, but only on API 18 or later. Any other value, or 640 below API 18,
        // falls back to the h slot.
        val adId = when {
            density == 240.0f -> "shop_app_android_h_home_top"
            density == 160.0f -> "shop_app_android_m_home_top"
            density == 320.0f -> "shop_app_android_xh_home_top"
            density == 480.0f -> "shop_app_android_xxh_home_top"
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && density == 640.0f -> "shop_app_android_xxh_home_top"
            else -> "shop_app_android_h_home_top"
        }
        val params = HashMap<String, String>()
        params["id"] = adId
        adRequest.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params)
    }

    inner class GridSpacingDecoration : RecyclerView.ItemDecoration() {
        /**
         * Grid padding dimension, truncated to whole pixels.
         */
        private val padding = resources.getDimension(R.dimen.grid_padding).toInt()

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val adapterPosition = parent.getChildAdapterPosition(view)
            // Every item except the last gets bottom spacing equal to the padding, so no gap
            // follows the final item.
            if (adapterPosition != state.itemCount - 1) {
                outRect.set(0, 0, 0, padding)
            }
        }
    }

    /**
     * Called once from onCreate; the result receives every listener, the spinner adapter and the
     * scroll padding.
     */
    protected abstract fun createAdapter(): ProductCursorAdapter<*>
    /**
     * Called on each onCreateView, so a recreated view gets a new layout manager, which the scroll
     * listener then inspects.
     */
    protected abstract fun createLayoutManager(): RecyclerView.LayoutManager

    open fun onListLoaded() {}

    /** Called when the pager shows this page. */
    open fun onSelected() {}

    /** The pager's reload of a page: loads it again from page 1. */
    fun loadData() {
        refresh()
    }

    /**
     * Redraws every item from the current cursor without querying the database again.
     */
    fun refreshView() {
        adapter?.notifyDataSetChanged()
    }
}
