/*
 * Describes one image in a feature page and renders it. The parser reads the URL, source size and
 * link, and derives a display size that fills the screen width while keeping the source aspect
 * ratio. createView loads that URL with Glide into an ImageView of the derived size. It wraps that
 * view in a RippleView that opens the link when one is set.
 */
package app.feature

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.andexert.library.RippleView
import com.bumptech.glide.Glide
import com.cyvitix.ec.R
import com.cyvitix.ec.activity.FeatureExtendActivity
import org.json.JSONObject
import app.tracking.ScreenMetrics
import ui.theme.ResourceCompat
import com.bumptech.glide.request.RequestOptions

class ImagePart : FeaturePart() {

    var url: String? = null
    var sourceHeight: Int = 0
    var sourceWidth: Int = 0
    var linkUrl: String? = null
    /**
     * Display size in pixels; both stay 0 when either source dimension is 0 or missing.
     */
    var displayWidth: Int = 0
    var displayHeight: Int = 0

    override fun createView(activity: FeatureExtendActivity): View {
        // The URL is rewritten for the display size before loading.
        val rewriteUrl = ScreenMetrics.rewriteGalleryUrl(url, displayWidth, displayHeight)

        val rvImage = RippleView(activity, null)
        val image = ImageView(activity)

        image.setBackgroundColor(Color.WHITE)
        image.scaleType = ImageView.ScaleType.FIT_CENTER
        image.setBackgroundColor(ResourceCompat.getColorById(R.color.product_list_thumb_background, activity))

        val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams.topMargin = Math.round(activity.resources.getDimension(R.dimen.grid_double_padding))
        rvImage.layoutParams = layoutParams

        val imageParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // The image view takes the exact derived pixel size, which is 0 by 0 when the parser had
        // no source size.
        imageParams.width = displayWidth
        imageParams.height = displayHeight
        image.layoutParams = imageParams

        // isEmpty is true for both null and ""; optString in the parser gives "" for a missing
        // link_url, so that case takes the else branch.
        if (!TextUtils.isEmpty(linkUrl)) {
            rvImage.setOnClickListener(FeatureLinkClickListener(activity, this))
        } else {
            // Disabled, the wrapper does not react to touches.
            rvImage.isEnabled = false
        }

        Glide.with(activity)
                .load(rewriteUrl).apply(
                RequestOptions().centerCrop()
            )
                .into(image)

        rvImage.addView(image)

        return rvImage
    }

    object ImagePartParser {
        fun parse(json: JSONObject?): ImagePart {
            val part = ImagePart()
            // A null json leaves url and linkUrl null; a present object with missing keys gives
            // "".
            part.url = json?.optString("url")
            val caption = json?.optString("caption")
            part.sourceWidth = json?.optInt("width") ?: 0
            part.sourceHeight = json?.optInt("height") ?: 0
            part.linkUrl = json?.optString("link_url")
            if (part.sourceWidth != 0 && part.sourceHeight != 0) {
                part.displayWidth = Math.round(ScreenMetrics.instance.screenWidth)
                // For a 1080-pixel screen and an 800 by 600 source, displayWidth is 1080 and
                // displayHeight is round(1080 / 800 * 600) = 810.
                part.displayHeight = Math.round(part.displayWidth.toFloat() / part.sourceWidth.toFloat() * part.sourceHeight.toFloat())
            }
            return part
        }
    }
}
