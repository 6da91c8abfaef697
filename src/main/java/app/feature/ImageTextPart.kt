/*
 * Builds one vertical LinearLayout for a feature section that pairs an optional image part with an
 * optional HTML text block. Each part that is set creates its own view through its createView, and
 * the results are stacked as the layout's children.
 */
package app.feature

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.cyvitix.ec.activity.FeatureExtendActivity

/**
 * The image comes first and the text second; with both null an empty layout is still returned.
 */
class ImageTextPart : FeaturePart() {

    var html: TextBlockFeature? = null
    var image: ImagePart? = null

    override fun createView(activity: FeatureExtendActivity): View {
        val layout = LinearLayout(activity)
        layout.orientation = LinearLayout.VERTICAL
        // The container spans the parent's full width, and its height wraps whatever children get
        // added below.
        layout.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        val imageView = if (image != null) {
            image!!.createView(activity)
        } else {
            null
        }
        if (imageView != null) {
            layout.addView(imageView)
        }

        // The text view is requested only after the image view is added, so it always lands below
        // the image.
        val htmlView = if (html != null) {
            html!!.createView(activity)
        } else {
            null
        }
        if (htmlView != null) {
            layout.addView(htmlView)
        }

        return layout
    }
}
