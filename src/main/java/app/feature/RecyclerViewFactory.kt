/*
 * Function object that creates a RecyclerView for use inside a feature page, with a staggered grid
 * layout manager whose vertical scrolling is off and full-width, wrap-content LinearLayout params,
 * so the list takes its content's height instead of scrolling by itself.
 */
package app.feature

import android.app.Activity
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.cyvitix.ec.activity.FeatureExtendActivity
import com.cyvitix.ec.view.recycle.CustomStaggeredGridLayoutManager

class RecyclerViewFactory(activity: FeatureExtendActivity) : () -> Any {
    val activity: Activity = activity

    override fun invoke(): Any {
        val rv = RecyclerView(activity, null)
        rv.setHasFixedSize(false)
        val lm = CustomStaggeredGridLayoutManager()
        lm.verticalScrollable = false
        rv.layoutManager = lm
        rv.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return rv
    }
}
