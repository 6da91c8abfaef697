/*
 * Shows product rows from a database Cursor in a RecyclerView, with an optional header before them
 * and an optional footer after them. swapCursor must be called before any rows appear: until then
 * the item count covers only the header and footer, and binding does nothing. onBindViewHolder
 * turns the adapter position into a cursor row and hands it to a subclass hook. The same adapter
 * also manages a promotional banner image, whose height follows the image's aspect ratio, and a
 * spinner of subcategories whose selection and listener are pushed to it when they are set.
 */
package app.drawer

import android.database.Cursor
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.Spinner
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.cyvitix.ec.ECApplication
import com.cyvitix.ec.R
import com.cyvitix.ec.adapter.BaseRecyclerAdapter
import app.feature.BannerItem
import image.ImageOptions
import image.ImageLoadListener
import app.tracking.ScreenMetrics

abstract class ProductCursorAdapter<VH : RecyclerView.ViewHolder>(context: FragmentActivity) : BaseRecyclerAdapter<VH>(context) {

    var cursor: Cursor? = null
        private set
    /**
     * Becomes true on the first swapCursor; in the code shown it is never reset.
     */
    private var cursorValid: Boolean = false
    var scrollPadding: Int = Math.round(context.resources.getDimension(R.dimen.product_list_scroll_padding))
    var adBanner: BannerItem? = null
    var bannerContainer: View? = null
    var clickListener: View.OnClickListener? = null
    var subCategoriesLayout: View? = null
    var spinner: Spinner? = null
    var spinnerAdapter: SubCategorySpinnerAdapter? = null
    var selectedPosition: Int = 0
        set(selected) {
            field = selected
            // The selection is passed on only when both the spinner and its adapter exist. Passing
            // false means the selection change is not animated.
            if (spinnerAdapter != null && spinner != null) {
                spinner?.setSelection(selectedPosition, false)
            }
        }
    var onItemSelectedListener: AdapterView.OnItemSelectedListener? = null
        set(value) {
            field = value
            // The listener is forwarded right away when a spinner is already attached.
            spinner?.onItemSelectedListener = onItemSelectedListener
        }
    var loading: Boolean = false

    final override fun getItemCount(): Int {
        // Example: a cursor with 10 rows, plus a header and a footer, gives 12 positions. Position
        // 0 is the header, position 11 is the footer, and positions 1 to 10 map to cursor rows 0
        // to 9.
        var total = if (this.cursorValid && this.cursor != null) {
            this.cursor!!.count
        } else {
            0
        }
        if (showHeader) {
            total += 1
        }
        if (showFooter) {
            total += 1
        }
        return total
    }

    final override fun onBindViewHolder(holder: VH, position: Int) {
        if (this.cursorValid) {
            if (showHeader && position == 0) {
                onBindHeaderViewHolder(holder)
            } else if (showFooter && position == itemCount - 1) {
                onBindFooterViewHolder(holder)
            } else {
                var cursorPos = position
                if (showHeader) {
                    cursorPos--
                }
                // A failed move means the cursor no longer has the row that the count promised.
                // This throws instead of binding stale data.
                if (!cursor!!.moveToPosition(cursorPos)) {
                    throw IllegalStateException("couldn't move cursor to position " + cursorPos)
                }
                onBindItemViewHolder(holder, cursor!!)
            }
        }
    }

    protected open fun onBindHeaderViewHolder(holder: VH) {}

    protected open fun onBindItemViewHolder(holder: VH, cursor: Cursor) {}

    protected open fun onBindFooterViewHolder(holder: VH) {}

    fun loadBannerImage() {
        val c = bannerContainer ?: return
        val image = c.findViewById<ImageView>(R.id.product_banner)
        // A banner with no image drawn yet stays hidden. It becomes visible only when the image
        // loads successfully.
        if (image.drawable == null) {
            hideBanner()
        }
        c.setOnClickListener(clickListener)
        if (adBanner?.image != null) {
            val productTag = image.tag
            // The view's tag is compared with the banner URL. A match means this image is already
            // shown, so it is not reloaded.
            if (productTag != null && productTag == (adBanner?.image)!!.url) {
                return
            } else {
                val resources = ECApplication.instance.resources
                val padding =  resources.getDimension(R.dimen.grid_padding)
                val width = ScreenMetrics.instance.screenWidth - padding * 2.0f
                // The height scales the image to the available width. Example: a 1080 px screen
                // with 16 px padding gives a width of 1048; a 600×200 image then gives
                // 1048/600×200 ≈ 349.3, rounded to 349.
                val height = width / (adBanner?.image)!!.width * (adBanner?.image)!!.height
                image.layoutParams.height = Math.round(height)
                val url = ScreenMetrics.rewriteImageUrl((adBanner?.image)!!.url, width, height)
                val target: ImageLoadListener<Drawable> = object : ImageLoadListener<Drawable>() {
                    override fun onImageReady(result: Drawable) {
                        bannerContainer?.let { c -> c.visibility = View.VISIBLE }
                    }

                    override fun onImageFailed() {
                        hideBanner()
                    }
                }
                Glide.with(context)
                    .load(url)
                    .apply(ImageOptions().build())
                    .listener(target)
                    .into(image)
            }
        }
    }

    fun hideBanner() {
        bannerContainer?.let { container -> container.visibility = View.GONE }
    }

    fun swapCursor(cursor: Cursor, notify: Boolean) {
        // Passing the current cursor again does nothing and does not close it. A different cursor
        // is swapped in, and the previous one is closed only after the swap.
        val old = if (cursor === this.cursor) null else this.cursor

        if (cursor !== this.cursor) {
            this.cursor = cursor
            // Fails with an exception when the cursor has no "_id" column.
            cursor.getColumnIndexOrThrow("_id")
            this.cursorValid = true
            // With notify false, the caller must refresh the view itself.
            if (notify) {
                notifyDataSetChanged()
            }
        }

        old?.close()
    }

    fun applyScrollPadding() {
        // The header's height is set to scrollPadding, and its layout params are reassigned so the
        // view lays itself out again.
        headerView?.let { header ->
            val layout = header.layoutParams
            if (layout != null) {
                layout.height = scrollPadding
                header.layoutParams = layout
            }
        }
    }
}
