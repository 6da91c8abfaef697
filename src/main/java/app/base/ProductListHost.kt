/*
 * Hooks that BaseProductListActivity calls in onCreate for its list adapter and an extra scroll
 * listener.
 */
package app.base

import androidx.recyclerview.widget.RecyclerView
import app.drawer.ProductItemAdapter

interface ProductListHost {
    fun createAdapter(): ProductItemAdapter<*>?
    fun getScrollListener(): RecyclerView.OnScrollListener
}
