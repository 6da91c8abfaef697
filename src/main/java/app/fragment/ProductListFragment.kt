/*
 * Shows products in a staggered grid. It gives the base list fragment a ProductListAdapter, a
 * CustomStaggeredGridLayoutManager and this screen's layout resource.
 */
package app.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.drawer.ProductCursorAdapter
import com.cyvitix.ec.R
import com.cyvitix.ec.adapter.ProductListAdapter
import com.cyvitix.ec.fragment.BaseProductListFragment
import com.cyvitix.ec.view.recycle.CustomStaggeredGridLayoutManager

class ProductListFragment : BaseProductListFragment() {
	// [override]
	override fun createAdapter(): ProductCursorAdapter<*> {
		return ProductListAdapter(activity)
	}

	override fun createLayoutManager(): RecyclerView.LayoutManager {
		return CustomStaggeredGridLayoutManager()
	}

	public override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		// The layout resource is set before the super call, so the base's view creation uses this
		// layout.
		layoutRes = R.layout.fragment_product_list
		return super.onCreateView(inflater, container, savedInstanceState)
	}
}
