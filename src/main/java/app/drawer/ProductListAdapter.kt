/*
 * Shows ProductItem rows, created by reflection from ProductRowViewHolder, between an optional
 * header and footer, all held in BaseProductViewHolder. Taps on rows go through ItemClickForwarder
 * to the adapter's onItemClickListener.
 */
package app.drawer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseProductListActivity
import com.cyvitix.ec.R
import app.product.BaseProductViewHolder
import app.product.ProductRowViewHolder
import java.lang.reflect.Constructor

class ProductListAdapter(context: BaseProductListActivity) : ProductItemAdapter<RecyclerView.ViewHolder>(context) {

    /**
     * Looked up once per adapter. The view holder needs a constructor that takes the parent
     * ViewGroup, or creating the adapter fails.
     */
    private val viewHolderConstructor: Constructor<out Any> =
        ProductRowViewHolder::class.java.getDeclaredConstructor(ViewGroup::class.java)

    init {
        val type = ProductRowViewHolder::class.java.name
        val superType = ProductRowViewHolder::class.java.superclass?.name
        val baseType = BaseProductViewHolder::class.java.name

        // The row holder class is accepted only if it is BaseProductViewHolder itself or a direct
        // subclass of it. Any other class makes construction throw.
        if (type != baseType && !superType.equals(baseType, false)) {
            throw IllegalArgumentException("adapterClass may not be BaseProductViewHolder")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds for every holder this adapter creates, because header, footer and rows
        // are all BaseProductViewHolder.
        val itemHolder = holder as BaseProductViewHolder
        // view type 2 marks a product row
        if (itemHolder.itemViewType == 2) {
            var pos = position
            if (showHeader) {
                // With a header, position 5 reads items[4]. A null entry at that index throws.
                pos--
            }
            val item = items[pos]!!
            itemHolder.bind(item, pos)
        }
    }

    override fun createItemViewHolder(parent: RecyclerView): RecyclerView.ViewHolder {
        val viewHolder = viewHolderConstructor.newInstance(parent) as BaseProductViewHolder
        viewHolder.actionHandler = ItemClickForwarder(this)
        return viewHolder
    }

    override fun createFooterViewHolder(parent: RecyclerView): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(footerLayout, parent, false)
        return BaseProductViewHolder(v).apply {
            box = v.findViewById(R.id.footer_progress_wheel)
            // The footer's progress wheel starts hidden.
            box?.visibility = View.GONE
        }
    }

    override fun createHeaderViewHolder(parent: RecyclerView): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(headerLayout, parent, false)
        return BaseProductViewHolder(v).apply {
            box = v.findViewById(R.id.row_header_container)
            // The header container is stored in the base adapter's headerView.
            headerView = box
        }
    }

}
