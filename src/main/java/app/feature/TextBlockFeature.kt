/*
 * Renders a block of heading and body lines as stacked TextViews in a vertical LinearLayout.
 * parseLines fills lines from a JSON array, tagging each entry "head" or "line". createView then
 * builds one TextView per entry through TextViewFactory, which reads align, and sets the font and
 * size by tag. Link taps in the text are sent to the activity's openLinkUrl through
 * LinkClickMovement.
 */
package app.feature

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.tracking.FontProvider
import app.tracking.LinkClickMovement
import com.cyvitix.ec.R
import com.cyvitix.ec.activity.FeatureExtendActivity
import org.json.JSONArray
import kotlin.math.roundToInt

class TextBlockFeature : FeaturePart() {
    /**
     * Each pair is (kind, text), where kind is "head" or "line" as set by parseLines; any other
     * kind keeps the TextView's default font and size.
     */
    val lines = ArrayList<Pair<String, String>>()
    var align: String? = null

    override fun createView(activity: FeatureExtendActivity): View {
        val horizontalMargin = activity.resources.getDimension(R.dimen.grid_double_padding).roundToInt()
        // Gap between consecutive lines, half the side margin by integer division: a 33 px margin
        // gives 16 px.
        val verticalMargin = horizontalMargin / 2

        val base = LinearLayout(activity)
        base.orientation = LinearLayout.VERTICAL
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.topMargin = horizontalMargin
        base.layoutParams = params

        val customLinkClickMovement = LinkClickMovement.getInstance()
        // Link taps in any TextView of this block call the activity's openLinkUrl with the tapped
        // URL.
        customLinkClickMovement.setListener { activity.openLinkUrl(it) }
        val textViewFactory = TextViewFactory(activity, this, horizontalMargin)

        lines.forEachIndexed { index, line ->
            val textView = textViewFactory.invoke(line.second) as TextView
            textView.movementMethod = customLinkClickMovement
            if (line.first == "head") {
                textView.typeface = FontProvider.getMedium()
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.resources.getDimension(R.dimen.text_size_subhead))
            } else if (line.first == "line") {
                textView.typeface = FontProvider.getRegular()
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.resources.getDimension(R.dimen.text_size_body_2))
            }
            // The first line is added with its own default params, so only later lines get the top
            // gap.
            if (index != 0) {
                val headParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                headParams.topMargin = verticalMargin
                base.addView(textView, headParams)
            } else {
                base.addView(textView)
            }
        }
        return base
    }

    companion object {
        fun parseLines(feature: TextBlockFeature, items: JSONArray?) {
            val size = items?.length() ?: 0
            // With null items the size is 0 and the range 0..-1 is empty, so nothing is added.
            for (i in 0..size - 1) {
                val item = items?.getJSONObject(i)
                // An object with both keys counts as a head, and one with neither key is skipped.
                if (item?.has("head") ?: false) {
                    feature.lines.add(Pair("head", item?.optString("head") ?: ""))
                } else if (item?.has("line") ?: false) {
                    feature.lines.add(Pair("line", item?.optString("line") ?: ""))
                }
            }
        }
    }
}
