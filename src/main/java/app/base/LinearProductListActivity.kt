/*
 * Shows products as a single-column vertical list, separated by drawn divider lines, and loads
 * more products as the user scrolls near the end. Its adapter builds header, footer and product
 * rows. When binding, it picks the row kind by position. For a product row it sizes the row and
 * thumbnail to a fixed dimension, sets the title and price, hides every label and loads the
 * thumbnail with Glide. The scroll listener follows the grid version's checks, with a threshold of
 * 9 instead of 18.
 */
package app.base

import android.graphics.Canvas
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.drawer.ProductItemAdapter
import app.product.BaseViewHolder
import app.tracking.FontProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.cyvitix.ec.ECApplication
import com.cyvitix.ec.R
import com.cyvitix.ec.view.DownloadLabel
import com.cyvitix.ec.view.FreeShippingLabel
import com.cyvitix.ec.view.PremiumLabel
import com.cyvitix.ec.view.ProductLabel
import ui.theme.ResourceCompat

open class LinearProductListActivity : BaseProductListActivity() {

    /**
     * Layout position 0 is the header when showHeader is set, and the last position is the footer
     * when showFooter is set. Every other position maps to a product.
     */
    open class ProductListAdapter(activity: BaseProductListActivity) : ProductItemAdapter<BaseViewHolder>(activity) {

        /**
         * Read once from application resources; it is the height of each product row box and the
         * width of each thumbnail.
         */
        val imageSize: Int = ECApplication.instance.resources.getDimension(R.dimen.product_list_linear_image_size).toInt()

        /**
         * The footer's box is its progress wheel, which onBindViewHolder shows or hides.
         */
        final override fun createFooterViewHolder(parent: RecyclerView): BaseViewHolder {

            val view = LayoutInflater.from(parent.context).inflate(footerLayout, parent, false)

            return BaseViewHolder(view).apply {
                box = view.findViewById(R.id.footer_progress_wheel)
            }
        }

        /**
         * The header's box is its container, from which binding takes the scroll_dummy_padding
         * view.
         */
        final override fun createHeaderViewHolder(parent: RecyclerView): BaseViewHolder {

            val view = LayoutInflater.from(parent.context).inflate(headerLayout, parent, false)

            return BaseViewHolder(view).apply {
                box = view.findViewById(R.id.row_header_container)
            }
        }

        final override fun createItemViewHolder(parent: RecyclerView): BaseViewHolder {

            val viewHolder = inflateProductView(parent)

            val view = viewHolder.itemView

            viewHolder.box = view.findViewById(R.id.product_grid_box)

            viewHolder.box!!.apply {

                // The box carries its own holder as a tag, linking a clicked view back to its row.
                tag = viewHolder

                setOnClickListener(ClickDispatcher(2, this@ProductListAdapter))
            }

            // The layout must contain this view and those cast below the same way, since casting
            // null with as to a non-null type throws.
            viewHolder.label = view.findViewById<View>(R.id.product_label) as ProductLabel

            viewHolder.label?.apply {
                typeface = FontProvider.regular
            }

            viewHolder.freeShippingLabel = view.findViewById<View>(R.id.free_shipping_label) as FreeShippingLabel

            viewHolder.freeShippingLabel?.apply {
                typeface = FontProvider.regular

                setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            }

            // The premium label is optional: it is assigned only when the inflated layout has it,
            // so premiumLabel may stay null.
            view.findViewById<View>(R.id.premium_label)?.also {
                viewHolder.premiumLabel = it as PremiumLabel
            }

            viewHolder.downloadLabel = view.findViewById<View>(R.id.download_label) as DownloadLabel

            viewHolder.downloadLabel?.apply {
                typeface = FontProvider.regular
            }

            viewHolder.title = view.findViewById<View>(R.id.product_title) as TextView
            viewHolder.title!!.typeface = FontProvider.bold

            viewHolder.price = view.findViewById<View>(R.id.product_price) as TextView
            viewHolder.price!!.typeface = FontProvider.bold

            viewHolder.thumbnail = view.findViewById<View>(R.id.product_thumbnail) as ImageView

            return viewHolder
        }

        override fun onBindViewHolder(viewHolder: BaseViewHolder, position: Int) {

            if (showHeader && position == 0) {

                viewHolder.box?.also {
                    // headerView is refreshed each time the header is bound.
                    headerView = it.findViewById(R.id.scroll_dummy_padding)
                }

                return
            }

            if (showFooter && position == itemCount - 1) {

                // footerView keeps the footer's box, and its visibility follows footerVisible on
                // each bind.
                footerView = viewHolder.box?.also {
                    it.visibility = if (footerVisible) View.VISIBLE else View.GONE
                }

                return
            }

            // With a header, position 5 reads items[4]; without one, items[5].
            val pos = if (showHeader) position - 1 else position

            val product = items[pos]!!

            // When the thumbnail's tag already equals this product's image URL, sizing, text,
            // label resets and the image load are skipped, and only bind runs.
            if (viewHolder.thumbnail!!.tag != null && viewHolder.thumbnail!!.tag == product.image.url) {
                viewHolder.bind(product)
                return
            }

            val params = viewHolder.box!!.layoutParams
            params.height = imageSize
            viewHolder.box!!.layoutParams = params

            val thumbParams = viewHolder.thumbnail!!.layoutParams
            thumbParams.width = imageSize
            viewHolder.thumbnail!!.layoutParams = thumbParams

            viewHolder.title!!.apply {
                text = product.getCleanTitle()
                tag = product.url
            }

            if (product.prices != null) {
                viewHolder.price!!.text = product.prices?.buildPriceText()
            }

            // All labels start hidden on each full bind. The product label carries the product id
            // and SKU id as tags under string resource keys.
            viewHolder.label!!.visibility = View.GONE

            viewHolder.label!!.setTag(R.string.product_list_view_tag_key_product_id, product.id)

            viewHolder.label!!.setTag(R.string.product_list_view_tag_key_sku_id, product.skuId)

            viewHolder.premiumLabel?.visibility = View.GONE

            viewHolder.freeShippingLabel!!.visibility = View.GONE

            viewHolder.downloadLabel!!.visibility = View.GONE

            viewHolder.thumbnail!!.apply {
                // Clearing the bitmap first keeps a recycled row from showing the previous
                // product's image while Glide loads; dontAnimate turns off Glide's transition.
                setImageBitmap(null)

                Glide.with(context)
                    .load(product.image.url)
                    .apply(RequestOptions().dontAnimate())
                    .into(this)
            }

            viewHolder.bind(product)
        }

        /**
         * Subclasses may inflate another layout here; it must hold the ids that
         * createItemViewHolder looks up.
         */
        open fun inflateProductView(parent: RecyclerView): BaseViewHolder {

            val view = LayoutInflater.from(parent.context).inflate(R.layout.row_product_list_linear, parent, false)

            return BaseViewHolder(view)
        }
    }

    /**
     * Draws lines instead of adding offsets. Each attached child except the last gets a full-width
     * line at its bottom edge, so 6 children on screen give 5 lines. The Paint is built again on
     * every draw.
     */
    inner class LinearDividerDecoration(var dividerHeight: Float) : RecyclerView.ItemDecoration() {

        override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {

            val paint = Paint().apply {
                style = Paint.Style.STROKE
                color = ResourceCompat.getColorById(R.color.dividers_dark, this@LinearProductListActivity)
                strokeWidth = dividerHeight
            }

            val width = parent.right

            for (i in 0..parent.childCount - 1) {
                val view = parent.getChildAt(i)

                val bottom = view.bottom

                if (i != parent.childCount - 1) {
                    canvas.drawLine(0f, bottom.toFloat(), width.toFloat(), bottom.toFloat(), paint)
                }
            }
        }
    }

    final override fun createItemDecoration(): RecyclerView.ItemDecoration {
        // The separator dimension becomes the stroke width of each divider line.
        return LinearDividerDecoration(resources.getDimension(R.dimen.product_list_linear_separator_width))
    }

    final override fun createLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(this)
    }

    override fun createAdapter(): ProductItemAdapter<*> {
        return ProductListAdapter(this)
    }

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
                // A linear manager reports a single first visible position; another manager type
                // counts as 0.
                val pastVisibleItems = (layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: 0
                // Loading starts once visible children plus the first visible position reach the
                // item count minus 9. For example, 5 visible, first 20 and 34 items give 25, which
                // is not below 25, so a load starts.
                if (visibleItemCount + pastVisibleItems < totalItemCount - 9) {
                    return
                }

                setLoading()
            }
        }
    }
}
