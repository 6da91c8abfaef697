/*
 * Shows a cursor-backed list of feature banners between an optional header row and a footer row.
 * getItemViewType reads each row's JSON to split feature rows into three layouts by banner style
 * (3, 4, or 2 for everything else). onCreateViewHolder inflates that layout and fills only its
 * fields, and onBindItemViewHolder parses the same JSON again and calls the matching bind method.
 * Banner-level views carry the banner as tag and use featureClickListener. Product boxes carry the
 * product id as tag and route through productClickListener to onItemClickListener.
 */
package app.drawer

import android.database.Cursor
import android.graphics.PorterDuff
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import app.base.ClickDispatcher
import app.feature.BannerItem
import app.feature.ProductItem
import app.tracking.FontProvider
import app.tracking.ScreenMetrics
import ui.theme.ResourceCompat

import com.andexert.library.RippleView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.cyvitix.ec.ECApplication
import com.cyvitix.ec.R
import com.cyvitix.ec.view.DownloadLabel
import com.cyvitix.ec.view.FreeShippingLabel
import com.cyvitix.ec.view.PremiumLabel
import com.cyvitix.ec.view.ProductLabel

import org.json.JSONException
import org.json.JSONObject

/**
 * A RecyclerView adapter for the product list.
 *
 * This adapter is backed by a [Cursor].
 *
 * @see ProductCursorAdapter
 */
class FeatureListAdapter(act: FragmentActivity) : ProductCursorAdapter<RecyclerView.ViewHolder>(act) {

    /**
     * One holder class serves every view type; each type fills only the fields its layout has and
     * leaves the others null, so bind code may use `!!` only on fields its own type sets.
     */
    class FeatureViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        // for 0, 1, 2
        var rowContainer: View? = null

        // for the feature rows 2, 3, 4
        var thumbnail: ImageView? = null
        /**
         * bannerContainer and thumbnailRow hold the generated four-thumbnail banner of type 2
         * rows; thumbnail is the single banner image in type 2 and the pickup image in type 4.
         */
        var bannerContainer: LinearLayout? = null
        var thumbnailRow: LinearLayout? = null
        var featureTitle: TextView? = null
        /**
         * Set for types 3 and 4; the bind methods put the banner on it as tag and attach
         * featureClickListener.
         */
        var labelLinkBox: RippleView? = null
        var labelLinkText: TextView? = null

        // for 3
        var productList: LinearLayout? = null

        // for 4
        var pickupBox: RippleView? = null
        /**
         * Pickup fields belong to type 4 only, where pickupBox is both the tap target and the
         * label container.
         */
        var pickupTitle: TextView? = null
        var pickupPrice: TextView? = null
        // for 3
        var topSeparator: View? = null

        companion object {
            /**
             * Bind labels to the product thumbnail
             *
             * @param item product item to bind labels to
             * @param labelContainer container that has labels
             */
            fun bindLabels(item: ProductItem, labelContainer: View?) {
                // A null container ends the call with nothing changed; callers pass the product
                // box for type 3 or the pickup box for type 4.
                labelContainer ?: return
                val productLabel = labelContainer.findViewById<ProductLabel>(R.id.product_label)
                val premiumLabel = labelContainer.findViewById<PremiumLabel>(R.id.premium_label)
                val shippingLabel = labelContainer.findViewById<FreeShippingLabel>(R.id.free_shipping_label)
                val downloadLabel = labelContainer.findViewById<DownloadLabel>(R.id.download_label)

                // Each label receives the whole item and decides what to show; all four label ids
                // must exist in the container's layout, or the call on the missing view fails.
                productLabel.refresh(item)
                premiumLabel.updatePremium(item)
                shippingLabel.refresh(item)
                downloadLabel.refresh(item)
            }
        }
    }

    /**
     * A single square LayoutParams instance, shared by every thumbnail of every type 2 row.
     */
    val itemLayoutParams: LinearLayout.LayoutParams
    val featureClickListener: ClickDispatcher
    /**
     * Product boxes of the feature rows carry their product id as tag; a tap opens that product.
     */
    val productClickListener = View.OnClickListener { v ->
        val id = v.tag as? String ?: return@OnClickListener
        // The tap is dropped when no onItemClickListener is set.
        onItemClickListener?.onItemTap(id, "")
    }

    init {
        // The grid width is used for both sides, so generated-banner thumbnails are square.
        val itemWidth = ScreenMetrics.instance.gridWidth
        itemLayoutParams = LinearLayout.LayoutParams(itemWidth, itemWidth)
        featureClickListener = ClickDispatcher(4, this)
    }

    /**
     * Get the type of view for position
     * @param position position of the item to check
     * @return 0 for the header, 1 for the footer, 3 or 4 for a product feature and 2 otherwise.
     */
    override fun getItemViewType(position: Int): Int {
        // Get the type of either the header or the footer
        val type = super.getItemViewType(position)
        // The base class yields 0 for the header, 1 for the footer and 2 for any other position;
        // only 2 needs refining here.
        if (type != 2) {
            return type
        }

        // super.getItemViewType() loosely categorizes every position other than header/footer
        // as 2 but in this class product features have their own types. Then, look through the cursor
        val savedPosition = cursor!!.position
        // With a header at position 0, rows are shifted by one: list position 5 reads cursor row
        // 4.
        val cursorPosition = if (showHeader) position - 1 else position
        // An out-of-range row fails to move; the cursor is put back and the row is treated as a
        // plain label.
        if (!cursor!!.moveToPosition(cursorPosition)) {
            cursor!!.moveToPosition(savedPosition)
            return 2
        }

        val json = cursor!!.getString(cursor!!.getColumnIndex("json"))
        // The saved position is restored so that this lookup leaves the shared cursor where it
        // was.
        cursor!!.moveToPosition(savedPosition)

        try {
            val banner = BannerItem.BannerParser.parse(JSONObject(json))
            // These style strings must match the dispatch in onBindItemViewHolder. A holder only has
            // the fields of its own view type, so a mismatch hits a null `!!` during binding.
            return when (banner.bannerStyle) {
                "product_a" -> 3
                "product_b" -> 4
                else -> 2
            }

        } catch (ignore: JSONException) {
            // Unparsable JSON falls back to the plain label row. The same parse then fails in
            // onBindItemViewHolder and the row stays unbound.
            return 2
        }
    }

    /**
     * Create [RecyclerView.ViewHolder] for the view type
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: FeatureViewHolder

        // Types: 0 header, 1 footer, 4 single pickup product, 3 three-product row, any other value
        // the label layout.
        if (viewType == 0) {
            val header = LayoutInflater.from(parent.context).inflate(R.layout.row_product_list_header, parent, false)
            holder = FeatureViewHolder(header)
            holder.rowContainer = header.findViewById(R.id.row_header_container)

            // The header layout must contain row_header_container, or the `!!` throws.
            val bannerContainer = holder.rowContainer!!.findViewById<View>(R.id.product_banner_container)
            if (bannerContainer != null) {
                // Stored on the adapter, not on the holder; when the view is missing, any earlier
                // value stays.
                this.bannerContainer = bannerContainer
            }
        } else if (viewType == 1) {
            val footer = LayoutInflater.from(parent.context).inflate(R.layout.row_product_list_footer, parent, false)
            holder = FeatureViewHolder(footer)
            // For the footer, rowContainer is the progress wheel, whose visibility
            // onBindFooterViewHolder toggles.
            holder.rowContainer = footer.findViewById(R.id.footer_progress_wheel)
        } else if (viewType == 4) {
            // Type 4 layout: one large pickup product plus a link box.
            val row = LayoutInflater.from(parent.context).inflate(R.layout.row_product_list_feature_product_b, parent, false)
            holder = FeatureViewHolder(row)

            holder.thumbnail = row.findViewById(R.id.pickup_product_thumbnail)
            holder.pickupBox = row.findViewById(R.id.pickup_product_box)
            holder.pickupPrice = row.findViewById(R.id.pickup_product_price)
            holder.pickupTitle = row.findViewById(R.id.pickup_product_title)
            holder.labelLinkBox = row.findViewById(R.id.label_link_box)
            holder.labelLinkText = row.findViewById(R.id.label_link_text)
            val linkArrow = row.findViewById<ImageView>(R.id.label_link_arrow)
            // SRC_IN keeps the arrow's shape but paints it entirely in the link color.
            linkArrow.setColorFilter(ResourceCompat.getColorById(R.color.feature_list_link_text, context), PorterDuff.Mode.SRC_IN)

            // Typefaces are set once at creation, so binding a recycled holder doesn't repeat
            // this.
            holder.pickupPrice!!.typeface = FontProvider.bold
            holder.pickupTitle!!.typeface = FontProvider.bold
            holder.labelLinkText!!.typeface = FontProvider.bold
        } else if (viewType == 3) {
            // Type 3 layout: title, three product boxes, a top separator and a link box.
            val row = LayoutInflater.from(parent.context).inflate(R.layout.row_product_list_feature_product_a, parent, false)
            holder = FeatureViewHolder(row)

            holder.featureTitle = row.findViewById(R.id.product_feature_label_title)
            holder.productList = row.findViewById(R.id.product_lists)
            holder.topSeparator = row.findViewById(R.id.product_list_top_separator_line)
            holder.labelLinkBox = row.findViewById(R.id.label_link_box)
            holder.labelLinkText = row.findViewById(R.id.label_link_text)
            val linkArrow = row.findViewById<ImageView>(R.id.label_link_arrow)
            linkArrow.setColorFilter(ResourceCompat.getColorById(R.color.feature_list_link_text, context), PorterDuff.Mode.SRC_IN)

            holder.featureTitle!!.typeface = FontProvider.bold
            holder.labelLinkText!!.typeface = FontProvider.bold
        } else {
            // Label layout, also used for any type other than 0, 1, 3 or 4.
            val row = LayoutInflater.from(parent.context).inflate(R.layout.row_product_list_feature_label, parent, false)
            holder = FeatureViewHolder(row)

            holder.rowContainer = row.findViewById(R.id.product_feature_grid_box)
            // Only in this layout the whole row is clickable; bindFeatureLabel puts the banner on
            // rowContainer as its tag.
            holder.rowContainer!!.setOnClickListener(featureClickListener)

            holder.thumbnail = row.findViewById(R.id.product_feature_thumbnail)
            holder.bannerContainer = row.findViewById(R.id.product_feature_label_banner)
            holder.thumbnailRow = row.findViewById(R.id.product_feature_label_thumbnails)
            holder.featureTitle = row.findViewById(R.id.product_feature_label_title)
            holder.featureTitle!!.typeface = FontProvider.bold
            val linkArrow = row.findViewById<ImageView>(R.id.label_link_arrow)
            linkArrow.setColorFilter(ResourceCompat.getColorById(R.color.feature_list_link_text, context), PorterDuff.Mode.SRC_IN)

            // The thumbnail row must have at least four children; a missing child makes the
            // layoutParams assignment fail on null.
            for (i in 0..3) {
                val thumbnail = holder.thumbnailRow!!.getChildAt(i)
                thumbnail.layoutParams = itemLayoutParams
            }
        }

        return holder
    }

    /**
     * Binds a banner object from the cursor to the given view holder.
     * @param holder the holder of an item view.
     * @param cursor a banner object is parsed from it.
     */
    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, cursor: Cursor) {
        // Holders always come from onCreateViewHolder, so the cast holds.
        holder as FeatureViewHolder

        // Any exception, a JSON error or a failed `!!` inside a bind method alike, is swallowed,
        // and the recycled holder keeps whatever it showed before.
        try {
            val json = cursor.getString(cursor.getColumnIndex("json"))
            val banner = BannerItem.BannerParser.parse(JSONObject(json))
            // The style strings must match those in getItemViewType, because each bind method uses
            // fields only its own view type has.
            when (banner.bannerStyle) {
                "product_a" -> bindFeatureProductA(holder, banner)
                "product_b" -> bindFeatureProductB(holder, banner)
                else -> bindFeatureLabel(holder, banner)
            }
            cursor.position
        } catch (ignore: Exception) {
        }
    }

    /**
     * Bind a footer view to the given view holder.
     */
    override fun onBindFooterViewHolder(holder: RecyclerView.ViewHolder) {
        val footerHolder = holder as FeatureViewHolder
        // The progress wheel is kept in the adapter's footerView as well.
        footerView = footerHolder.rowContainer
        footerHolder.rowContainer?.also { footerView ->
            if (footerVisible) {
                footerView.visibility = View.VISIBLE
            } else {
                footerView.visibility = View.GONE
            }
        }
    }

    /**
     * Bind a header view with a sub category spinner to the given view holder.
     */
    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder) {
        val headerHolder = holder as FeatureViewHolder
        // A header without rowContainer is left unbound.
        headerHolder.rowContainer?.apply {
            // The header's views are kept in adapter properties, replacing any held from a
            // previous bind.
            headerView = findViewById(R.id.scroll_dummy_padding)
            subCategoriesLayout = findViewById(R.id.search_sub_categories_layout)
            spinner = findViewById(R.id.search_sub_categories)

            headerView?.apply { applyScrollPadding() }
            loadBannerImage()

            // Spinner setup runs only when both the layout and the spinner are found.
            if (subCategoriesLayout != null && spinner != null) {
                spinner?.adapter = spinnerAdapter
                // The selection is restored before the listener is attached; passing false turns
                // off the selection animation.
                spinner?.setSelection(selectedPosition, false)
                // The sub-category row is visible while loading is true and gone otherwise.
                if (loading) {
                    subCategoriesLayout?.visibility = View.VISIBLE
                } else {
                    subCategoriesLayout?.visibility = View.GONE
                }
                spinner?.onItemSelectedListener = onItemSelectedListener
            }
        }
    }

    /**
     * Binds a feature label, either as a generated banner of product thumbnails or as a single banner image.
     */
    fun bindFeatureLabel(holder: FeatureViewHolder, banner: BannerItem) {
        // generateBanner picks between a title over four product thumbnails and a single banner
        // image.
        if (banner.generateBanner) {
            holder.thumbnail!!.visibility = View.GONE
            for (i in 0..3) {
                val thumbnail = holder.thumbnailRow!!.getChildAt(i) as ImageView
                // A recycled image view is cleared first, so an empty slot or a pending load never
                // shows an earlier row's picture.
                thumbnail.setImageBitmap(null)
                // A null product list, a null entry or a missing image leaves that slot blank.
                val product = banner.products?.get(i)
                product?.image?.also { imageInfo ->
                    Glide.with(context).load(imageInfo.url).apply(RequestOptions().dontAnimate()).into(thumbnail)
                }
            }
            holder.bannerContainer!!.visibility = View.VISIBLE

            val formattedTitle = SpannableStringBuilder()
            // The `!!` throws when the banner has no title. The trailing space separates the title
            // from the count.
            formattedTitle.append("${banner.title!!} ")
            // With the title "Sale" the builder holds "Sale " of length 5; both spans run from 5
            // to the end, so only the count label is recolored and resized.
            val baseTitleLength = formattedTitle.length
            // The count text comes from the product_label_items format string filled with
            // productCount.
            val productLabel = String.format(ECApplication.getStringById(R.string.product_label_items), banner.productCount)
            formattedTitle.append(productLabel)
            formattedTitle.setSpan(ForegroundColorSpan(ResourceCompat.getColorById(R.color.feature_list_link_text, ECApplication.instance)),
                    baseTitleLength, formattedTitle.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            formattedTitle.setSpan(AbsoluteSizeSpan(ECApplication.instance.resources.getDimensionPixelSize(R.dimen.text_size_caption)),
                    baseTitleLength, formattedTitle.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            holder.featureTitle!!.text = formattedTitle

            // The tag lets featureClickListener, set on rowContainer at creation, reach this
            // banner.
            holder.rowContainer!!.tag = banner
        } else {
            holder.bannerContainer!!.visibility = View.GONE
            holder.thumbnail!!.visibility = View.VISIBLE
            // The height comes from the image's scaledHeight, or 0 when the banner has no image.
            holder.thumbnail!!.layoutParams.height = banner.image?.scaledHeight ?: 0
            holder.rowContainer!!.tag = banner
            holder.thumbnail!!.setImageBitmap(null)
            // A banner without an image throws here; onBindItemViewHolder catches it and the row
            // stays unbound.
            Glide.with(context).load(banner.image!!.url).apply(RequestOptions().dontAnimate()).into(holder.thumbnail!!)
        }
    }

    /**
     * Binds a feature with a row of three products.
     */
    fun bindFeatureProductA(holder: FeatureViewHolder, banner: BannerItem) {
        // Four paddings cover both screen edges and the two gaps between three boxes; a 1080 px
        // screen with 16 px padding gives (1080 - 64) / 3 = 338 px per side.
        val width = (ScreenMetrics.instance.screenWidth - context.resources.getDimension(R.dimen.grid_padding) * 4).toInt() / 3
        holder.featureTitle!!.text = banner.title

        holder.labelLinkBox!!.tag = banner
        holder.labelLinkBox!!.setOnClickListener(featureClickListener)

        // The product list must hold at least three RippleView children, one per slot.
        for (i in 0..2) {
            val box = holder.productList!!.getChildAt(i) as RippleView
            // Listener and fonts are reapplied on each bind, even for slots that end up hidden.
            box.setOnClickListener(productClickListener)

            val title = box.findViewById<TextView>(R.id.product_title)
            val price = box.findViewById<TextView>(R.id.product_price)
            title.typeface = FontProvider.bold
            price.typeface = FontProvider.bold

            val thumbnail = box.findViewById<ImageView>(R.id.product_thumbnail)
            thumbnail.setImageBitmap(null)
            thumbnail.layoutParams.height = width
            thumbnail.layoutParams.width = width

            // Without products the boxes are left as they are
            val products = banner.products ?: continue
            val product = products.get(i)
            if (product == null) {
                // An empty slot hides its box and the separator; a later filled slot shows the
                // separator again.
                holder.topSeparator!!.visibility = View.GONE
                box.visibility = View.GONE
                continue
            }

            holder.topSeparator!!.visibility = View.VISIBLE
            box.visibility = View.VISIBLE
            // The id tag is what productClickListener reads; it must be a String or taps are
            // ignored.
            box.tag = product.id
            title.text = product.cleanTitle
            price.text = product.prices?.buildPriceText()

            if (product.image != null) {
                Glide.with(context).load(product.image!!.url).apply(RequestOptions().dontAnimate()).into(thumbnail)
            }

            if (holder.itemViewType == 3) {
                FeatureViewHolder.bindLabels(product, holder.productList?.getChildAt(i))
            }
        }
    }

    /**
     * Binds a feature with a single pickup product.
     */
    fun bindFeatureProductB(holder: FeatureViewHolder, banner: BannerItem) {
        // Without products the early returns below leave the pickup box's earlier visibility and
        // tag in place.
        holder.pickupBox!!.setOnClickListener(productClickListener)

        holder.labelLinkBox!!.tag = banner
        holder.labelLinkBox!!.setOnClickListener(featureClickListener)

        holder.thumbnail!!.setImageBitmap(null)
        val products = banner.products ?: return
        // A null first product hides the whole pickup box.
        val product = products.get(0) ?: run {
            holder.pickupBox!!.visibility = View.GONE
            return
        }

        holder.pickupBox!!.visibility = View.VISIBLE
        holder.pickupBox!!.tag = product.id
        holder.pickupTitle!!.text = product.cleanTitle
        holder.pickupPrice!!.text = product.prices?.buildPriceText()

        if (product.image != null) {
            // The box spans the screen width minus one padding on each side.
            val screenWidth = ScreenMetrics.instance.screenWidth -
                    context.resources.getDimension(R.dimen.grid_padding) * 2
            val boxWidth = Math.round(screenWidth)
            // The height keeps the image's aspect ratio: an image 600 wide and 400 high in a 1000
            // px box gets a height of about 666.
            val boxHeight = product.image!!.height * boxWidth / product.image!!.width

            holder.thumbnail!!.layoutParams.height = boxHeight
            holder.thumbnail!!.layoutParams.width = boxWidth

            var url = product.image!!.url
            // The URL's size parameters are rewritten to the box size before loading.
            url = ScreenMetrics.replaceSizeParams(url, boxWidth, boxHeight)

            Glide.with(context).load(url).apply(RequestOptions().dontAnimate()).into(holder.thumbnail!!)
        }

        if (holder.itemViewType == 4) {
            FeatureViewHolder.bindLabels(product, holder.pickupBox)
        }
    }
}
