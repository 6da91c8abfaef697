package app.feature

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cyvitix.ec.ECApplication
import com.cyvitix.ec.R
import com.cyvitix.ec.activity.FeatureExtendActivity
import com.cyvitix.ec.adapter.ProductGridAdapter
import org.json.JSONArray

/**
 * Grid of products bound from a JSON array. Set items before createView, which binds them only
 * once.
 */
class ProductListFeatureView : FeatureView() {
    var adapter: ProductGridAdapter? = null
    var items: JSONArray? = null

    override fun createView(activity: FeatureExtendActivity): View {
        val rv = RecyclerViewFactory(activity).invoke() as RecyclerView
        adapter = ProductGridAdapter(activity)
        rv.adapter = adapter
        // The adapter is attached first, then configured: no header or footer, options off, items
        // bound.
        adapter?.apply {
            showHeader = false
            showFooter = false
            bindItems(items)
            optionsEnabled = false
        }
        adapter?.onItemClickListener = ItemClickHandler(activity)
        rv.f(SpacingDecoration())
        return rv
    }

    /**
     * Adds bottom padding under every item except the last.
     */
    class SpacingDecoration : RecyclerView.ItemDecoration() {
        /**
         * Padding is read once, when the decoration is created.
         */
        private val padding = ECApplication.getInstance().resources.getDimension(R.dimen.grid_padding).toInt()

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val holder = RecyclerView.G(view)
            // Falls back to -1 when any lookup returns null.
            val pos = holder?.r?.E(holder) ?: -1
            // No spacing below the last item
            if (pos != state.b() -1) {
                outRect.set(0, 0, 0, padding)
            }
        }
    }
}
