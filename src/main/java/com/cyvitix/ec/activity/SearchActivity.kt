/*
 * Hosts keyword search. SearchLauncher starts the screen with a has_drawer extra, and onCreate
 * uses that extra to choose between a drawer toolbar and a plain back toolbar, then places a
 * SearchKeywordFragment in the container. launch always passes false, so only launchWithDrawer can
 * open the screen with the drawer.
 */
package com.cyvitix.ec.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentTransaction
import app.base.BaseDrawerActivity
import com.cyvitix.ec.R
import app.drawer.NavigationDrawerAdapter
import app.fragment.SearchKeywordFragment
import app.transition.ActivityTransition

class SearchActivity : BaseDrawerActivity() {
    companion object {
        const val NO_DRAWER_CODE = 0
    }
    object SearchLauncher {
        @JvmStatic
        fun launch(activity: Activity) {
            launchWithDrawer(activity, false)
        }

        @JvmStatic
        fun launchWithDrawer(activity: Activity, hasDrawerMenu: Boolean) {
            activity.startActivity(Intent(activity, SearchActivity::class.java).apply {
                putExtra("has_drawer", hasDrawerMenu)
            }, ActivityTransition.create(activity, R.animator.slide_in_right).toBundle())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        screenName = "Search"
        setContentView(R.layout.activity_search)

        // Without the extra, or with it set to false, the drawer is turned off and the back icon
        // simply finishes the screen.
        if (intent.hasExtra("has_drawer") && intent.getBooleanExtra("has_drawer", false)) {
            setupBackToolbar("")
            setDrawerSelection(NavigationDrawerAdapter.MenuLookup.indexOfTitle(getString(R.string.menu_search)))
        } else {
            setupToolbar("", R.drawable.abc_ic_ab_back_material)
            setDrawerEnabled(false)
            toolbar!!.setNavigationIcon(R.drawable.abc_ic_ab_back_material)
            toolbar!!.setNavigationOnClickListener { finish() }
        }

        // The fragment is added only while resumed holds, and it is tagged with its class's simple
        // name so it can be found again by that name.
        if (resumed) {
            val fragment = SearchKeywordFragment()

            supportFragmentManager.beginTransaction().apply {
                setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out)
                replace(R.id.fragment_container, fragment, SearchKeywordFragment::class.java.simpleName)
                commit()
            }
        }
    }

    override fun finish() {
        super.finish()
        // Matches the slide-in used by the launcher with a slide out to the right on close.
        overridePendingTransition(R.anim.abc_fade_in, R.animator.slide_out_right)
    }
}
