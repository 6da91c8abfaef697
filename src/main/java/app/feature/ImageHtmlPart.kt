/*
 * Places an optional image above an optional text block in one vertical LinearLayout; either one
 * is left out when null.
 */
package app.feature

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.cyvitix.ec.activity.FeatureExtendActivity

class ImageHtmlPart : FeaturePart() {

    var image: ImagePart? = null
    var html: TextBlockFeature? = null

    override fun createView(activity: FeatureExtendActivity): View {
        val layout = LinearLayout(activity)
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        layout.orientation = LinearLayout.VERTICAL
        if (image != null) {
            val imageView = image!!.createView(activity)
            if (imageView != null) {
                // These params replace those ImagePart set on its returned wrapper, so the image
                // spans the full width and its top margin is dropped.
                imageView.layoutParams = layoutParams
                layout.addView(imageView)
            }
        }

        if (html != null) {
            val textView = html!!.createView(activity)
            if (textView != null) {
                // The text view keeps whatever layout params its own createView gave it.
                layout.addView(textView)
            }
        }
        return layout
    }
}
