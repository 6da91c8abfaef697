/*
 * Keeps product rows in an array that only grows, parsed from JSON pages. The item count adds one
 * for a header and one for a footer when each is shown.
 */
package app.drawer

import androidx.recyclerview.widget.RecyclerView
import app.base.BaseDrawerActivity
import com.cyvitix.ec.R
import com.cyvitix.ec.adapter.BaseRecyclerAdapter
import app.feature.ProductItem
import app.label.LabelUpdateQueue
import org.json.JSONArray

abstract class ProductItemAdapter<VH : RecyclerView.ViewHolder>(context: BaseDrawerActivity) : BaseRecyclerAdapter<VH>(context) {

    var items: Array<ProductItem?> = emptyArray()
    var headerLayout: Int = 0
    var footerLayout: Int = R.layout.row_product_list_footer

    final override fun getItemCount(): Int {
        var total = items.size
        if (showHeader) {
            total++
        }
        if (showFooter) {
            total++
        }
        return total
    }

    open fun appendItems(list: JSONArray?) {
        if (list != null) {
            var offset = items.size
            // A new array is built each time. Example: 20 items plus a page of 10 gives 30 slots,
            // with the new items at indexes 20 to 29.
            val newItems = arrayOfNulls<ProductItem>(items.size + list.length())
            System.arraycopy(items, 0, newItems, 0, offset)
            for (i in 0 until list.length()) {
                newItems[offset + i] = ProductItem.fromJson(list.optJSONObject(i))
            }
            this.items = newItems
            if (list.length() > 0) {
                // Each non-empty page is also queued for label updates, and the queue's callback
                // refreshes the list again. A null list still triggers a refresh.
                LabelUpdateQueue.getInstance().enqueue(list) { notifyDataSetChanged() }
            }
        }
        notifyDataSetChanged()
    }
}
