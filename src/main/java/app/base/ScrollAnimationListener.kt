/*
 * On each animation frame, sets the product list's bottom padding to the save-search button's
 * layout height minus the animated offset. The animated value must be a Float, or the cast throws.
 * Example: height 120 and offset 40.7 truncate to a padding of 80.
 */
package app.base

import android.animation.ValueAnimator
import androidx.recyclerview.widget.RecyclerView
import com.cyvitix.ec.R
import com.cyvitix.ec.view.SaveSearchButtonView

internal class ScrollAnimationListener(val activity: SavedSearchBaseActivity) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        val frameLayout = activity.findViewById<SaveSearchButtonView>(R.id.save_search)
        val height = frameLayout.layoutParams.height
        val positionOffset = valueAnimator.animatedValue as Float
        val bottomPadding = height - positionOffset.toInt()
        val productList = activity.findViewById<RecyclerView>(R.id.product_list)
        SavedSearchBaseActivity.setProductListPadding(productList, bottomPadding)
    }
}
