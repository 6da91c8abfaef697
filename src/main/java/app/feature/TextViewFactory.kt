/*
 * Creates a full-width TextView for one text-block line, with gravity taken from the feature's
 * align value, side padding, web-URL autolinking and text converted from HTML by HtmlUtils.
 */
package app.feature

import android.app.Activity
import android.text.util.Linkify
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.base.HtmlUtils
import com.cyvitix.ec.activity.FeatureExtendActivity

class TextViewFactory(activity: FeatureExtendActivity, val feature: TextBlockFeature, val padding: Int) : (String) -> Any {
    val activity: Activity = activity

    override fun invoke(text: String): Any {
        val tv = TextView(activity)
        tv.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // A null or unknown align falls back to center, the same as "center".
        val align = when (feature.align) {
            "left" -> Gravity.LEFT
            "center" -> Gravity.CENTER
            "right" -> Gravity.RIGHT
            else -> Gravity.CENTER
        }
        tv.gravity = align
        tv.setPadding(padding, 0, padding, 0)
        // Set before the text, because TextView applies the autolink mask when text is assigned,
        // so the URLs in the converted text become links.
        tv.autoLinkMask = Linkify.WEB_URLS
        tv.text = HtmlUtils.toSpanned(text)
        return tv
    }
}
