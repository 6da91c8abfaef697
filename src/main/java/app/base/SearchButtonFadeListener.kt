/*
 * Mode 0 treats the owner as a SavedSearchBaseActivity and sets the product list's bottom padding
 * to the button height minus the animated Float, so height 120 and value 30.0 give 90. Other modes
 * forward each frame to the SaveSearchButtonView owner's fade-out listener, if one is set.
 */
package app.base

import android.animation.ValueAnimator
import android.view.KeyEvent
import androidx.recyclerview.widget.RecyclerView
import com.cyvitix.ec.R
import com.cyvitix.ec.view.SaveSearchButtonView

class SearchButtonFadeListener(
        private val owner: KeyEvent.Callback,
        private val mode: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (mode) {
            0 -> SavedSearchBaseActivity.setProductListPadding((owner as SavedSearchBaseActivity).findCachedViewById(R.id.product_list) as RecyclerView, ((owner.findCachedViewById(R.id.save_search) as SaveSearchButtonView).layoutParams.height - (animation.animatedValue as Float).toInt()))
            else -> (owner as SaveSearchButtonView).onFadeOutAnimationUpdateListener?.onAnimationUpdate(animation)
        }
    }

}
