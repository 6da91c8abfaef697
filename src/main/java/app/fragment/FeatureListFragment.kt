/*
 * Product list fragment that supplies a feature-list adapter, a custom linear layout manager and
 * the product-list layout, and empties its own cache map when its view is destroyed.
 */
package app.fragment

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import app.drawer.ProductCursorAdapter
import app.drawer.FeatureListAdapter
import com.cyvitix.ec.R
import com.cyvitix.ec.fragment.BaseProductListFragment
import com.cyvitix.ec.view.recycle.CustomLinearLayoutManager
import java.util.LinkedHashMap

class FeatureListFragment : BaseProductListFragment()
{
    @JvmField
    val cache4: LinkedHashMap<Any, Any> = LinkedHashMap()

    final override fun createAdapter(): ProductCursorAdapter<*>
    {
        // activity!! throws if the fragment is detached when the adapter is created.
        return FeatureListAdapter(activity!!)
    }

    final override fun createLayoutManager(): RecyclerView.LayoutManager =
            CustomLinearLayoutManager()

    final override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        layoutRes = R.layout.fragment_product_list
    }

    /**
     * Overrides without calling super, so only cache4 is emptied here.
     */
    final override fun clearCache()
    {
        cache4.clear()
    }

    final override fun onDestroyView()
    {
        super.onDestroyView()

        clearCache()
    }
}
