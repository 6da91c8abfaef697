/*
 * A heart-style wishlist icon that flips between "on" and "off" tint colors when tapped. A tap
 * reports the new state to an optional listener and plays a short bounce. Setting the state
 * without animation only changes the tint and does not notify the listener, so bound data can be
 * shown without sending a change back.
 */
package com.cyvitix.ec.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.view.animation.BounceInterpolator
import android.widget.ImageView
import com.cyvitix.ec.R
import ui.theme.ResourceCompat

class WishListIconView(context: Context, attrs: AttributeSet) : ImageView(context, attrs) {

    private val colorOn: Int = ResourceCompat.getColorById(R.color.product_list_wishlist_on, context)
    private val colorOff: Int = ResourceCompat.getColorById(R.color.product_list_wishlist_off, context)
    internal var selected: Boolean = false
    var onChangeListener: OnChangeListener? = null

    init {
        // The state is flipped before setWishListed, so the listener receives the new value.
        setOnClickListener {
            this.selected = !this.selected
            setWishListed(this.selected, true)
        }
    }

    interface OnChangeListener {
        fun onWishListChanged(view: WishListIconView, selected: Boolean)
    }

    fun setWishListed(isSelected: Boolean, isAnimate: Boolean) {
        selected = isSelected
        if (selected) {
            setColorFilter(colorOn, PorterDuff.Mode.SRC_IN)
            // Only animated changes reach the listener. The listener runs before the bounce
            // starts.
            if (isAnimate) {
                onChangeListener?.onWishListChanged(this, true)
                bounceAnimator.start()
            }
        } else {
            setColorFilter(colorOff, PorterDuff.Mode.SRC_IN)
            if (isAnimate) {
                onChangeListener?.onWishListChanged(this, false)
                bounceAnimator.start()
            }
        }
    }

    /**
     * Each read builds a new AnimatorSet. Both axes shrink from 1.0 to 0.7 over 150 ms, then grow
     * back after a 150 ms delay, so one bounce takes 300 ms.
     */
    val bounceAnimator: AnimatorSet
        get() {
            val animatorShrinkX = ObjectAnimator.ofFloat(this, View.SCALE_X, 1.0f, 0.7f)
            animatorShrinkX.duration = 150
            animatorShrinkX.interpolator = BounceInterpolator()

            val animatorShrinkY = ObjectAnimator.ofFloat(this, View.SCALE_Y, 1.0f, 0.7f)
            animatorShrinkY.duration = 150
            animatorShrinkY.interpolator = BounceInterpolator()

            val animatorZoomX = ObjectAnimator.ofFloat(this, View.SCALE_X, 0.7f, 1.0f)
            animatorZoomX.duration = 150
            animatorZoomX.interpolator = BounceInterpolator()
            animatorZoomX.startDelay = 150

            val animatorZoomY = ObjectAnimator.ofFloat(this, View.SCALE_Y, 0.7f, 1.0f)
            animatorZoomY.duration = 150
            animatorZoomY.interpolator = BounceInterpolator()
            animatorZoomY.startDelay = 150

            val animatorSet = AnimatorSet()
            animatorSet.playTogether(animatorShrinkX, animatorShrinkY, animatorZoomX, animatorZoomY)

            return animatorSet
        }

}
