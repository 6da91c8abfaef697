/*
 * Stacks its images vertically in a full-width LinearLayout, in key order, by asking each
 * ImagePart for its own view.
 */
package app.feature

import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.cyvitix.ec.activity.FeatureExtendActivity

class ImageGalleryPart : FeaturePart() {

    var images: SparseArray<ImagePart> = SparseArray()

    override fun createView(activity: FeatureExtendActivity): View {
        val layout = LinearLayout(activity)
        layout.orientation = LinearLayout.VERTICAL
        layout.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )
        for (i in 0 until images.size()) {
            // images[i] looks up key i, not position i; this works because the parser appends keys
            // 0..n-1, and missing keys give null and are skipped.
            if (images[i] != null) {
                layout.addView(images[i]!!.createView(activity))
            }
        }
        return layout
    }
}
