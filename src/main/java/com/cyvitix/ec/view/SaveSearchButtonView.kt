/*
 * A bar with a save-search button, shown only to logged-in users whose current search URL matches
 * none of the saved searches. toggleSaveSearch decides which case applies. It then slides the
 * content up from below, or hides it by offsetting it down by its layout height. The shown flag
 * tracks the state, so the slide-in animation runs only when coming from hidden. The cancel link
 * calls onCancelClick and then hides the bar; the save button only calls onSaveClick.
 * onShowListener hears onShown or onHidden on each show or hide call.
 */
package com.cyvitix.ec.view

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import app.search.SavedSearchApi

import com.andexert.library.RippleView
import com.cyvitix.ec.ECApplication
import com.cyvitix.ec.R

import app.feature.SavedSearch

import java.lang.ref.WeakReference

class SaveSearchButtonView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    /**
     * Child views by id, filled lazily by findCachedView. Entries are never removed.
     */
    private val childViewCache: MutableMap<Int, View> = HashMap()

    /**
     * Length in milliseconds of the slide-in animation in toggleSaveSearch.
     */
    private val animationDuration: Long = 200
    private val displayDuration: Long = 3000

    interface OnShowListener {
        fun onCancelClick(view: View)
        fun onSaveClick(view: View)
        fun onShown()
        fun onHidden()
    }

    companion object {
        const val FLAG_NONE = 0
    }


    /**
     * Starts true, so the first toggle that can save shows the bar at once without animating.
     */
    private var shown = true
    var onShowListener: OnShowListener? = null

    /**
     * Receives every frame of the slide-in animation.
     */
    var onFadeInAnimationUpdateListener: ValueAnimator.AnimatorUpdateListener? = null
    var onFadeOutAnimationUpdateListener: ValueAnimator.AnimatorUpdateListener? = null

    private var animatorRef: WeakReference<ObjectAnimator>? = WeakReference<ObjectAnimator>(null)

    init {

        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.save_search_button, this)

        // Undo of a save: the listener cancels the saved condition.
        (findCachedView(R.id.success_cancel) as TextView).setOnClickListener {
            onShowListener?.onCancelClick(it)
            hide()
        }

        // The listener saves the current search.
        (findCachedView(R.id.saved_search_btn) as RippleView).setOnClickListener {
            onShowListener?.onSaveClick(it)
        }
    }

    fun findCachedView(id: Int): View? {
        // Returns the cached view or looks it up by id. Only a non-null result is cached, so a
        // missing id is looked up again on every call.
        return childViewCache[id] ?: findViewById<View>(id)?.also { v -> childViewCache[id] = v }
    }

    /**
     * Hides by moving the content down by its layout-params height, with no animation. It also
     * fires onHidden when the bar is already hidden.
     */
    fun hide() {
        (findCachedView(R.id.save_search_content) as FrameLayout).translationY = (findCachedView(R.id.save_search_content) as FrameLayout).layoutParams.height.toFloat()
        shown = false
        onShowListener?.onHidden()
    }

    fun toggleSaveSearch(url: String) {
        // The button is shown only to logged-in users whose search is not saved yet.
        var canSave = false
        // When logged out, canSave stays false and the bar is hidden.
        if (ECApplication.isLoggedIn()) {
            canSave = true
            val savedSearches : Array<SavedSearch?> = SavedSearchApi.getAll()
            for (i in savedSearches.indices) {
                // The !! assumes getAll returns no null entries.
                val search : SavedSearch = savedSearches[i]!!
                val u : Uri = Uri.parse(url)
                val s : Uri = Uri.parse(search.url)
                val path = s.path

                // A saved search with no path matches any path. For the /v2/products/category path
                // it is compared on "category", otherwise on "keyword". In both cases sort,
                // filter, category, low_price and high_price must also agree, as judged by
                // SavedSearch.sameQueryParameter.
                val saved = (path == null || path.equals(u.path))
                        && (if (path != null && Regex("^/v2/products/category$").find(path) != null)
                                SavedSearch.sameQueryParameter(s, "category",  u)
                            else
                                SavedSearch.sameQueryParameter(s, "keyword",  u))
                        && SavedSearch.sameQueryParameter(s, "sort",  u)
                        && SavedSearch.sameQueryParameter(s, "filter",  u)
                        && SavedSearch.sameQueryParameter(s, "category",  u)
                        && SavedSearch.sameQueryParameter(s, "low_price",  u)
                        && SavedSearch.sameQueryParameter(s, "high_price",  u)
                if (saved) {
                    canSave = false
                    // One matching saved search is enough to hide the button.
                    break
                }
            }
        }

        if (canSave) {
            // Already shown, so it is reset to the button state without animating.
            if (shown) {
                showSuccessState()
            } else {
                showSuccessState()
                // Slides from the content's measured height back to 0. hide uses the layout-params
                // height instead.
                val size = (findCachedView(R.id.save_search_content) as FrameLayout).height.toFloat()
                val animator = ObjectAnimator.ofFloat((findCachedView(R.id.save_search_content) as FrameLayout), "translationY", size, 0.0f)
                animator.duration = animationDuration
                // Forwards each animation frame to the fade-in listener, if one is set.
                animator.addUpdateListener { onFadeInAnimationUpdateListener?.onAnimationUpdate(it) }
                animator.start()
                shown = true
            }
        } else {
           // Also fires onHidden when the bar was already hidden.
           this.hide()
        }
    }

    /**
     * Shows the save button, hides the success container, clears any hide offset, and then reports
     * onShown.
     */
    private fun showSuccessState() {
        (findCachedView(R.id.save_search_content) as FrameLayout).visibility = View.VISIBLE
        (findCachedView(R.id.success_container) as LinearLayout).visibility = View.GONE
        (findCachedView(R.id.saved_search_btn) as RippleView).visibility = View.VISIBLE
        (findCachedView(R.id.save_search_content) as FrameLayout).translationY = 0.0f
        onShowListener?.onShown()
    }
}
