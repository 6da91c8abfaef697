/*
 * Shows one product as a large ranked row: the constructor inflates the layout, looks up the
 * views, sets fonts and installs one click listener, and bind fills the views for each product.
 * Bind stores the product URL and ids as view tags, and the click listener reads them back to call
 * actionHandler, so a click before the first bind passes nulls. Bind also sets the rank colour,
 * the wish-list count text and a square thumbnail loaded through Glide.
 */
package app.product

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.feature.ProductItem
import app.tracking.FontProvider
import app.tracking.ScreenMetrics
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.cyvitix.ec.ECApplication
import com.cyvitix.ec.R
import ui.theme.ResourceCompat

class ProductRowViewHolder(private val parent: ViewGroup) :
    BaseProductViewHolder(
        LayoutInflater.from(
            parent.context
        ).inflate(
            R.layout.row_product_list_large_linear,
            parent, false
        )
    ) {
    /**
     * The thumbnail spans the screen width less the grid padding on both sides; for example, a
     * 1080 px wide screen with 16 px padding gives 1048 px. It is computed once per holder.
     */
    private val thumbnailSize: Float =
        ScreenMetrics.instance.screenWidth -
                ECApplication.instance.resources.getDimension(
                    R.dimen.grid_padding
                ) * 2

    private val wishListCount: TextView
    private val rankText: TextView
    private val rankBackground: View

    init {
        val view: View = itemView
        box = view.findViewById<View>(R.id.product_box)
        // The holder is stored as the box's tag so the click listener can reach the currently
        // bound title and label.
        box.setTag(this)
        box.setOnClickListener(
            { v ->
                val vh = v.getTag() as ProductRowViewHolder
                // This requires bind to have run: the title's tag holds the product URL, the
                // label's tags the product and sku ids, all handed to the list's action handler.
                vh.actionHandler?.invoke(
                    vh.title.getTag() as String?,
                    vh.label.getTag(R.string.product_list_view_tag_key_product_id) as String?,
                    vh.label.getTag(R.string.product_list_view_tag_key_sku_id) as String?
                )
            }
        )
        label = view.findViewById<TextView>(R.id.product_label)
        title = view.findViewById<TextView>(R.id.product_title)
        title.setTypeface(FontProvider.bold)
        price = view.findViewById<TextView>(R.id.product_price)
        price.setTypeface(FontProvider.bold)
        thumbnail = view.findViewById<ImageView>(R.id.product_thumbnail)
        wishListCount = view.findViewById<TextView>(R.id.wishlist_count)
        wishListCount.setTypeface(FontProvider.bold)
        rankText = view.findViewById<TextView>(R.id.rank_text)
        rankText.setTypeface(FontProvider.bold)
        rankBackground = view.findViewById<View>(R.id.rank_background)
    }

    override fun bind(product: ProductItem, position: Int) {
        label.setTag(
            R.string.product_list_view_tag_key_product_id,
            product.id
        )
        label.setTag(
            R.string.product_list_view_tag_key_sku_id,
            product.skuId
        )
        // Positions are zero-based, so the first row shows rank 1; ranks 1 to 3 get their own
        // colours, and every later rank shares one.
        val displayPosition = position + 1
        rankText.setText(displayPosition.toString())
        when (displayPosition) {
            1 ->
                setRankColor(R.color.wish_list_trends_rand_bg_one)

            2 ->
                setRankColor(R.color.wish_list_trends_rand_bg_two)

            3 ->
                setRankColor(R.color.wish_list_trends_rand_bg_three)

            else ->
                setRankColor(R.color.triangle_label_background)
        }
        val suffix: String = ECApplication.instance.resources.getString(
            R.string.wish_list_trends_count_suffix
        )
        // The number keeps the text view's own size, and the caption size covers the rest, from
        // the space through the suffix: a count of 125 gives "125 " plus the suffix, with the span
        // starting at index 3.
        val countLength: Int = product.count.toString().length
        val spannable: SpannableStringBuilder = SpannableStringBuilder()
        val dimension: AbsoluteSizeSpan = AbsoluteSizeSpan(
            ECApplication.instance.resources.getDimensionPixelSize(
                R.dimen.text_size_caption
            )
        )
        spannable.append(product.count.toString() + " " + suffix)
        spannable.setSpan(
            dimension,
            countLength,
            spannable.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        wishListCount.setText(spannable)
        title.setText(product.getCleanTitle())
        title.setTag(product.url)
        val prices = product.prices
        // Cleared when there are no prices, so a reused row does not keep the previous product's
        // price.
        if (prices != null) {
            price.setText(prices.buildPriceText())
        } else {
            price.setText("")
        }
        // The image URL is requested at the thumbnail's square pixel size, and the view's layout
        // params are set to that same size.
        val imageUrl: String? = ScreenMetrics.rewriteGalleryUrl(
            product.image.url, thumbnailSize.toInt(), thumbnailSize.toInt()
        )
        val layoutParams: ViewGroup.LayoutParams = thumbnail.getLayoutParams()
        layoutParams.width = thumbnailSize.toInt()
        layoutParams.height = thumbnailSize.toInt()
        // Clearing first keeps a reused row from showing the previous product's image while Glide
        // loads the new one.
        thumbnail.setImageBitmap(null)
        Glide.with(parent.context).load(
            imageUrl
        ).apply(RequestOptions().centerCrop()).into(thumbnail)
    }

    /**
     * Resolves the colour resource with the parent's context and paints the rank background with
     * it.
     */
    private fun setRankColor(resourceId: Int) {
        rankBackground.setBackgroundColor(
            ResourceCompat.getColorById(
                resourceId, parent.context
            )
        )
    }

    companion object {
        const val VIEW_TYPE: Int = 0
    }
}
