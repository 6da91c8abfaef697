/*
 * Category screen with a back toolbar and the category menu entry selected in the drawer. onCreate
 * places a SearchCategoryFragment in the container only when the inherited resumed flag is true.
 * finish pairs the exit with a fade-in and slide-out. Both overrides are final, so subclasses keep
 * this setup and exit animation.
 */
package com.cyvitix.ec.activity

import android.os.Bundle
import androidx.fragment.app.FragmentTransaction
import app.base.BaseDrawerActivity
import app.drawer.NavigationDrawerAdapter
import app.fragment.SearchCategoryFragment
import com.cyvitix.ec.R

open class CategoryActivity : BaseDrawerActivity() {
    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category)
        defaultTitle = "Category"
        setupBackToolbarRes(R.string.title_category)
        setDrawerSelection(NavigationDrawerAdapter.MenuLookup.indexOfTitle(getString(R.string.menu_category)))
        // When resumed is false, no fragment is added and the container stays as the layout leaves
        // it.
        if (resumed) {
            val fragment = SearchCategoryFragment()
            val fragmentManager = supportFragmentManager
            // replace rather than add keeps at most one fragment in the container, tagged with the
            // fragment's class name.
            fragmentManager
                .beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out)
                .replace(R.id.fragment_container, fragment, SearchCategoryFragment::class.java.simpleName)
                .commit()
        }
    }

    final override fun finish() {
        super.finish()
        // Must follow super.finish to replace the default exit animation.
        overridePendingTransition(R.anim.abc_fade_in, R.animator.slide_out_right)
    }
}
