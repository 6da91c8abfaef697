/*
 * Shows products in a two-column vertical staggered grid and starts loading more products as the
 * user scrolls near the end of the list. Items are spaced by a bottom offset and the list gets a
 * left padding of the same grid_padding size. From onCreate until onDestroy, a local broadcast
 * receiver listens for "wishlist_add" and "wishlist_remove". For each broadcast it sets the
 * wishlist flag on the matching single-SKU product and, if that row is on screen, redraws only its
 * wishlist icon.
 */
package app.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.drawer.ProductItemAdapter
import app.product.BaseViewHolder
import com.cyvitix.ec.ECApplication
import com.cyvitix.ec.R
import com.cyvitix.ec.adapter.ProductGridAdapter
import com.cyvitix.ec.view.WishListIconView
import com.cyvitix.ec.view.recycle.CustomStaggeredGridLayoutManager

open class GridProductListActivity : BaseProductListActivity() {

    /**
     * As an inner class it can read the activity's resources; grid_padding is read once, when the
     * decoration is built.
     */
    inner class GridSpacingDecoration : RecyclerView.ItemDecoration() {

        val gridPadding: Int = resources.getDimension(R.dimen.grid_padding).toInt()

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {

            val position = parent.getChildAdapterPosition(view)

            // Every item gets grid_padding below it except the last one, which gets no offset.
            if (position != state.itemCount - 1) {
                outRect.set(0, 0, 0, gridPadding)
            }
        }
    }

    final override fun createItemDecoration(): RecyclerView.ItemDecoration {
        return GridSpacingDecoration()
    }

    /**
     * Two spans laid out vertically, so items fill two columns of differing heights.
     */
    final override fun createLayoutManager(): RecyclerView.LayoutManager {
        return CustomStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
    }

    override fun createAdapter(): ProductItemAdapter<*> {
        return ProductGridAdapter(this)
    }

    /**
     * The checks return before any measuring when there is no adapter or layout manager, the list
     * is empty, hasMore is false or loadingMore is set, so setLoading is not called again while a
     * load is marked as running.
     */
    final override fun getScrollListener(): RecyclerView.OnScrollListener {
        return object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

                if (adapter == null || layoutManager == null) {
                    return
                }

                if (adapter!!.items.size <= 0) {
                    return
                }

                if (!hasMore) {
                    return
                }

                if (loadingMore) {
                    return
                }

                val visibleItemCount = recyclerView.childCount
                val totalItemCount = layoutManager!!.itemCount
                // A staggered grid reports one first visible position per span; only the first
                // span's value is used, and an empty array or another manager type counts as 0.
                val pastVisibleItems = (layoutManager as? CustomStaggeredGridLayoutManager)?.findFirstVisibleItemPositions(null)?.let {
                    if (it.isEmpty()) 0 else it[0]
                } ?: 0
                // Loading starts once visible children plus the first visible position reach the
                // item count minus 18. For example, 10 visible, first 50 and 78 items give 60,
                // which is not below 60, so a load starts.
                if (visibleItemCount + pastVisibleItems < totalItemCount - 18) {
                    return
                }

                setLoading()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only the left edge is padded; the decoration supplies the vertical gaps.
        recyclerView!!.setPadding(resources.getDimension(R.dimen.grid_padding).toInt(), 0, 0, 0)

        val filter = IntentFilter().apply {
            addAction("wishlist_add")
            addAction("wishlist_remove")
        }
        // Paired with the unregister in onDestroy, so broadcasts reach this receiver only while
        // the activity exists.
        LocalBroadcastManager.getInstance(this).registerReceiver(wishListReceiver, filter)
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(wishListReceiver)
    }

    val wishListReceiver: BroadcastReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            // Any other action is ignored.
            when (intent.action) {
                "wishlist_add" -> {
                    updateWishList(intent, true)
                }
                "wishlist_remove" -> {
                    updateWishList(intent, false)
                }
            }
        }

        // Does nothing unless the user is logged in and the adapter is a ProductGridAdapter. Only
        // the first product whose id and single SKU both equal the extras is changed; rows off
        // screen get just the flag change.
        private fun updateWishList(intent: Intent, isWishListed: Boolean) {

            if (!ECApplication.isLoggedIn()) {
                return
            }

            val adapter = recyclerView?.adapter
            if (adapter !is ProductGridAdapter) {
                return
            }

            val productId = intent.getStringExtra("product_id")
            val skuId = intent.getStringExtra("sku_id")

            var updated = false
            for (product in adapter.items) {
                val skuIds = product!!.skuIds ?: continue

                // SKUが複数ある商品は除外
                if (skuIds.length() > 1) {
                    continue
                }

                val targetSkuId = skuIds.optString(0)

                var isMatched = false
                // TextUtils.equals counts two nulls as equal, so a missing extra matches a product
                // whose id or SKU is null.
                if (TextUtils.equals(product.id, productId) && TextUtils.equals(targetSkuId, skuId)) {
                    isMatched = true
                }

                if (isMatched) {
                    product.hasWishlist = isWishListed
                    updated = true
                    break
                }
            }

            if (!updated) {
                return
            }

            val layoutManager = recyclerView?.layoutManager as CustomStaggeredGridLayoutManager

            // The bounds take in every column: its first and its last item on screen, partly or
            // whole.
            val firstVisible = layoutManager.findFirstVisibleItemPositions(null).min()
            val lastVisible = layoutManager.findLastVisibleItemPositions(null).max()

            // This second search matches on product id alone, to find the adapter index of the row
            // to redraw.
            var position = 0
            for (i in adapter.items.indices) {
                val product = adapter.items[i]!!
                if (TextUtils.equals(product.id, productId)) {
                    position = i
                    break
                }
            }
            // A header takes layout position 0, so item index 3 sits at position 4.
            if (adapter.showHeader) ++position

            // Only rows inside the visible range are asked for a view holder, since rows off
            // screen have none to update.
            if (position in firstVisible..lastVisible) {

                val viewHolder = recyclerView?.findViewHolderForLayoutPosition(position) as BaseViewHolder

                val wishListView = viewHolder.rankBackground?.findViewById<ImageView>(R.id.add_to_wishlist_btn)
                // Only a WishListIconView inside rankBackground gets the new state.
                if (wishListView is WishListIconView) {
                    wishListView.setWishListed(isWishListed, false)
                }
            }
        }
    }
}
