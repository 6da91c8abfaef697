/*
 * Renders a headline string as one centred, bold TextView whose text and background colours are
 * picked from the colorType string. Height, top margin, side padding and text size all come from
 * dimension resources, rounded to whole pixels where layout values must be integers.
 */
package app.feature

import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.tracking.FontProvider
import com.cyvitix.ec.R
import com.cyvitix.ec.activity.FeatureExtendActivity
import ui.theme.ResourceCompat

class HeadlinePart : FeaturePart() {

    var text: String? = null
    /**
     * The default "" falls into both else branches, giving the same look as "black".
     */
    var colorType: String = ""

    override fun createView(activity: FeatureExtendActivity): View {
        val textView = TextView(activity)
        // getDimension returns pixels as a float; rounding gives the integer padding setPadding
        // needs.
        val margin = Math.round(activity.resources.getDimension(R.dimen.activity_horizontal_margin))
        val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Replaces the WRAP_CONTENT height from the constructor with a fixed subhead height.
        layoutParams.height = Math.round(activity.resources.getDimension(R.dimen.subhead_height))
        layoutParams.topMargin = Math.round(activity.resources.getDimension(R.dimen.grid_double_padding))
        textView.layoutParams = layoutParams
        textView.typeface = FontProvider.bold
        textView.gravity = Gravity.CENTER
        textView.setPadding(margin, 0, margin, 0)
        // Only "white" and "yellow" use the plain headline text colour; every other value,
        // including unknown ones, uses the _white variant so text contrasts with the background
        // chosen below.
        textView.setTextColor(ResourceCompat.getColorById((
            when(colorType) {
                "black"  -> R.color.text_color_extend_headline_white
                "white"  -> R.color.text_color_extend_headline
                "red"    -> R.color.text_color_extend_headline_white
                "blue"   -> R.color.text_color_extend_headline_white
                "yellow" -> R.color.text_color_extend_headline
                "brown"  -> R.color.text_color_extend_headline_white
                else     -> {
                    R.color.text_color_extend_headline_white
                }
            } ),
                    activity)
        )
        // Each named colour has its own background resource, while "black" and unknown values
        // share the plain one.
        textView.setBackgroundColor(ResourceCompat.getColorById((
                when(colorType) {
                    "black"  -> R.color.text_background_color_extend_headline
                    "white"  -> R.color.text_background_color_extend_headline_white
                    "red"    -> R.color.text_background_color_extend_headline_red
                    "blue"   -> R.color.text_background_color_extend_headline_blue
                    "yellow" -> R.color.text_background_color_extend_headline_yellow
                    "brown"  -> R.color.text_background_color_extend_headline_brown
                    else     -> {
                        R.color.text_background_color_extend_headline
                    }
                } ),
                activity)
        )
        // COMPLEX_UNIT_PX is used because getDimension already returns pixels; the default sp unit
        // would scale the size a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.resources.getDimension(R.dimen.text_size_subhead))
        textView.text = text
        return textView
    }

}
