/*
 * Builds a product-grid feature: a non-scrolling RecyclerView from RecyclerViewFactory, backed by
 * a ProductGridAdapter that is filled from the items JSON array with header, footer and wish-list
 * option turned off. Item taps go to ItemClickHandler, and SpacingDecoration adds a gap below each
 * item except the last.
 */
package app.feature

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cyvitix.ec.ECApplication
import com.cyvitix.ec.R
import com.cyvitix.ec.activity.FeatureExtendActivity
import com.cyvitix.ec.adapter.ProductGridAdapter
import org.json.JSONArray

class ProductListFeatureView : FeaturePart() {
    var adapter: ProductGridAdapter? = null
    var items: JSONArray? = null

    override fun createView(activity: FeatureExtendActivity): View {
        val rv = RecyclerViewFactory(activity).invoke() as RecyclerView
        adapter = ProductGridAdapter(activity)
        rv.adapter = adapter
        adapter?.apply {
            showHeader = false
            showFooter = false
            // The adapter gets whatever items holds when createView runs, so items must be
            // assigned first.
            appendItems(this@ProductListFeatureView.items)
            showWishListOption = false
        }
        adapter?.onItemClickListener = ItemClickHandler(activity)
        rv.addItemDecoration(SpacingDecoration())
        return rv
    }

    class SpacingDecoration : RecyclerView.ItemDecoration() {
        private val padding = ECApplication.instance.resources.getDimension(R.dimen.grid_padding).toInt()

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // NO_POSITION (-1) when the view is not bound to an adapter position.
            val pos = parent.getChildAdapterPosition(view)
            // No spacing below the last item
            if (pos != state.itemCount -1) {
                // Only the bottom offset is set; the left, top and right offsets stay zero.
                outRect.set(0, 0, 0, padding)
            }
        }
    }
}
