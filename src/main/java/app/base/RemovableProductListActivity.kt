/*
 * Shows products as single-column rows, each with a delete button, and asks for the next page as
 * the user nears the end. The activity gives BaseProductListActivity a linear layout manager, a
 * separator decoration and ProductLinearAdapter. The scroll listener reads the base's adapter,
 * hasMore and loadingMore, then calls setLoading. The adapter places an optional header at
 * position 0 and an optional footer at the last position, with products in between. A delete tap
 * reports the row's ids to skuListener, and removeItem later takes the row out of items.
 */
package app.base

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.RequestOptions
import com.cyvitix.ec.ECApplication
import com.cyvitix.ec.R
import com.cyvitix.ec.view.DeleteImageButton
import com.cyvitix.ec.view.DownloadLabel
import com.cyvitix.ec.view.FreeShippingLabel
import com.cyvitix.ec.view.ProductLabel
import app.drawer.ProductItemAdapter
import app.product.ProductViewHolder
import app.feature.ProductItem
import app.tracking.FontProvider

open class RemovableProductListActivity : BaseProductListActivity() {

    public override fun getScrollListener(): RecyclerView.OnScrollListener {
        return object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val adapter = this@RemovableProductListActivity.adapter
                val manager = layoutManager
                // Nothing is requested while there is no adapter or manager, the list is empty, no
                // more pages exist or a load is already running.
                if (adapter == null || manager == null) return
                if (adapter.items.size <= 0) return
                if (!hasMore) return
                if (loadingMore) return
                // childCount counts attached row views, not adapter items. Example: 10 attached,
                // last visible 25, total 44 gives 35 >= 35, so loading starts.
                val visibleItemCount = recyclerView.childCount
                val totalItemCount = manager.itemCount
                // Stays 0 for non-linear managers, though createLayoutManager here always supplies
                // a LinearLayoutManager.
                var lastVisiblePosition = 0
                if (manager is LinearLayoutManager) {
                    lastVisiblePosition = manager.findLastVisibleItemPosition()
                }

                // Start loading the next page once the list is within nine items of its end
                if (visibleItemCount + lastVisiblePosition >= totalItemCount - 9) {
                    setLoading()
                }
            }
        }
    }

    override fun createAdapter(): ProductItemAdapter<*> {
        return ProductLinearAdapter(this)
    }

    override fun createItemDecoration(): RecyclerView.ItemDecoration {
        val dimension = resources.getDimension(R.dimen.product_list_linear_separator_width)
        return SeparatorDecoration(dimension)
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(this)
    }

    /**
     * Draws a horizontal line of dividerWidth thickness from x 0 to the parent's right edge along
     * the bottom of each attached child.
     */
    inner class SeparatorDecoration(var dividerWidth: Float) : RecyclerView.ItemDecoration() {
        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            val px: Paint
            px = Paint()
            px.style = Paint.Style.STROKE
            px.color = ContextCompat.getColor(this@RemovableProductListActivity, R.color.dividers_dark)
            px.strokeWidth = dividerWidth
            val right = parent.right
            // childCount here is the last child index, so the inclusive range visits every
            // attached child once.
            val childCount = parent.childCount - 1
            for (i in 0..childCount) {
                val child = parent.getChildAt(i)
                val bottom = child.bottom
                // The last attached child gets no line, so no divider is drawn under the final
                // visible row.
                if (i != parent.childCount - 1) {
                    c.drawLine(0f, bottom.toFloat(), right.toFloat(), bottom.toFloat(), px)
                }

            }
        }
    }

    class ProductLinearAdapter(activity: BaseProductListActivity) : ProductItemAdapter<RecyclerView.ViewHolder>(activity) {

        /**
         * Defaults to a no-op, so a delete tap is harmless until a real listener is assigned.
         */
        var skuListener: SkuSelectionListener = EmptySkuListener()
        val imageSize: Int
        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            val viewHolder = viewHolder as ProductViewHolder
            // Header binding only records the header's padding view as headerView. No item is read
            // for it.
            if (showHeader && position == 0) {
                viewHolder.box?.let {
                    headerView = it.findViewById(R.id.scroll_dummy_padding)
                }
            } else if (showFooter && position == itemCount - 1) {
                // The footer's visibility is set from footerVisible on each bind, so a rebind
                // picks up the latest flag.
                footerView = viewHolder.box
                viewHolder.box?.let {
                    if (footerVisible)
                        footerView!!.visibility = View.VISIBLE
                    else
                        footerView!!.visibility = View.GONE
                }
            } else {
                // With a header shown, adapter positions run one ahead of items. Example: position
                // 3 reads items[2].
                val index = if (showHeader) position - 1 else position
                val row: ProductItem = items[index]!!
                var image = false
                // The thumbnail's tag is compared with the row's image URL. When they are equal,
                // text, labels and image are left as they are, and only bind runs.
                if (viewHolder.thumbnail!!.tag == null) {
                    image = true
                } else if (viewHolder.thumbnail!!.tag != row.image.url) {
                    image = true
                }


                if (image) {
                    // Both the row height and the thumbnail width are set to imageSize, which
                    // makes the thumbnail square.
                    var tmpParams = viewHolder.box!!.layoutParams
                    tmpParams.height = imageSize
                    viewHolder.box!!.layoutParams = tmpParams
                    tmpParams = viewHolder.thumbnail!!.layoutParams
                    tmpParams.width = imageSize
                    viewHolder.thumbnail!!.layoutParams = tmpParams

                    viewHolder.title!!.text = row.cleanTitle
                    viewHolder.title!!.tag = row.url

                    if (row.prices != null)
                        viewHolder.price!!.text = row.prices!!.buildPriceText()

                    viewHolder.label!!.visibility = View.GONE
                    // The product and SKU ids are stored as keyed tags on the label view, where
                    // the delete handler reads them back.
                    viewHolder.label!!.setTag(R.string.product_list_view_tag_key_product_id, row.id)
                    viewHolder.label!!.setTag(R.string.product_list_view_tag_key_sku_id, row.skuId)
                    viewHolder.freeShippingLabel!!.visibility = View.GONE
                    viewHolder.downloadLabel!!.visibility = View.GONE

                    // The old bitmap is cleared before loading, so a recycled row does not show
                    // the previous product's image while the new one loads.
                    viewHolder.thumbnail!!.setImageBitmap(null)
                    val glideUrl: RequestBuilder<Drawable> = Glide.with(context)
                            .load(row.image.url)

                    val options = RequestOptions()
                    // dontAnimate stops Glide from cross-fading the image into the recycled view.
                    val glideBuild = glideUrl.apply(options.dontAnimate())
                    glideBuild.into(viewHolder.thumbnail!!)
                }
                // bind runs for every item row, whether or not the image branch ran.
                viewHolder.bind(row)
            }
        }

        override fun createItemViewHolder(recyclerView: RecyclerView): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(recyclerView.context)
            val view = inflater.inflate(R.layout.row_product_list_linear_with_remove, recyclerView, false)
            val viewHolder = ProductViewHolder(view)
            viewHolder.box = view.findViewById(R.id.product_grid_box)
            // The holder is stored as the tag of both the box and the delete button, so click
            // handlers can get it back from the tapped view.
            viewHolder.box!!.setTag(viewHolder)
            viewHolder.box!!.setOnClickListener(ClickDispatcher(2, this))
            viewHolder.label = view.findViewById<View>(R.id.product_label) as ProductLabel
            viewHolder.label!!.typeface = FontProvider.regular
            viewHolder.freeShippingLabel = view.findViewById<View>(R.id.free_shipping_label) as FreeShippingLabel
            viewHolder.freeShippingLabel!!.typeface = FontProvider.regular
            viewHolder.freeShippingLabel!!.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            viewHolder.downloadLabel = view.findViewById<View>(R.id.download_label) as DownloadLabel
            viewHolder.downloadLabel!!.typeface = FontProvider.regular
            viewHolder.title = view.findViewById<View>(R.id.product_title) as TextView
            viewHolder.title!!.typeface = FontProvider.bold
            viewHolder.price = view.findViewById<View>(R.id.product_price) as TextView
            viewHolder.price!!.typeface = FontProvider.bold
            viewHolder.thumbnail = view.findViewById<View>(R.id.product_thumbnail) as ImageView
            val deleteButton = view.findViewById<View>(R.id.remove) as DeleteImageButton
            viewHolder.deleteButton = deleteButton
            viewHolder.deleteButton!!.setTag(viewHolder)
            // The row's product and SKU ids go to skuListener. The row itself goes when the
            // wishlist_remove broadcast of the remove request arrives.
            viewHolder.deleteButton!!.setOnClickListener { v ->
                val holder = v.tag as ProductViewHolder
                val productId = holder.label!!.getTag(R.string.product_list_view_tag_key_product_id) as String
                // The product id cast throws if the tag is missing. A missing SKU id is passed on
                // as an empty string.
                val skuId = holder.label!!.getTag(R.string.product_list_view_tag_key_sku_id) as String?
                skuListener.onSkuSelected(productId, skuId ?: "")
            }
            return viewHolder
        }

        override fun createFooterViewHolder(recyclerView: RecyclerView): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(recyclerView.context)
            val footerView = inflater.inflate(footerLayout, recyclerView, false)
            val viewHolder = ProductViewHolder(footerView)
            // The footer's box is its progress wheel, which onBindViewHolder shows or hides.
            viewHolder.box = footerView.findViewById(R.id.footer_progress_wheel)
            return viewHolder
        }

        override fun createHeaderViewHolder(recyclerView: RecyclerView): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(recyclerView.context)
            val headerView = inflater.inflate(headerLayout, recyclerView, false)
            val viewHolder = ProductViewHolder(headerView)
            // The header's box is its container, and onBindViewHolder looks up the padding view
            // inside it.
            viewHolder.box = headerView.findViewById(R.id.row_header_container)
            return viewHolder
        }

        // Drops the item at position - 1 and notifies the removal at the adapter position
        fun removeItem(position: Int) {
            // Precondition: items holds at least one entry, and position is an adapter position
            // with the header at 0. Example: position 3 on a five-item list keeps items[0, 1, 3,
            // 4].
            val newArray = arrayOfNulls<ProductItem>(items.size - 1)
            var index = 0
            for (i in items.indices) {
                if (i != position - 1) {
                    newArray[index] = items[i]
                    index++
                }
            }
            items = newArray
            // The notified position is the adapter position, so the header offset stays consistent
            // with onBindViewHolder.
            notifyItemRemoved(position)
        }

        interface SkuSelectionListener {
            fun onSkuSelected(productId: String, skuId: String)
        }

        init {
            val resources = ECApplication.instance.resources
            val dimension = resources.getDimension(R.dimen.product_list_linear_image_size)
            // Truncated to whole pixels once, here, and reused for every row bound afterwards.
            imageSize = dimension.toInt()
        }
    }

}
