/*
 * Shows a list screen whose rows depend on the "menuType" extra: "aboutUs" fills it with five
 * about-us entries, and "setting" fills it with four settings entries. Each case sets its own back
 * toolbar, drawer highlight and screen name before the list adapter is attached. Taps on rows go
 * to MenuItemClickListener. Rows are drawn by the nested MenuAdapter, which shows each title and
 * also stores it as the row's tag.
 */
package com.cyvitix.ec.activity

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import app.base.BaseDrawerActivity
import app.base.MenuItemClickListener
import com.cyvitix.ec.R
import app.drawer.NavigationDrawerAdapter
import app.tracking.FontProvider

class MenuListActivity : BaseDrawerActivity() {
    companion object {
        const val NO_REQUEST_CODE = 0
    }
    private lateinit var menuList: ListView

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_menu_list)
        // The global menu resource is set for every menuType, before either branch below runs.
        menuResId = R.menu.global
        menuList = findViewById(R.id.menu_list)
        menuList.onItemClickListener = MenuItemClickListener(this)

        // A missing menuType, or any value other than the two below, matches neither branch, so no
        // back toolbar is set up and the list gets no adapter and stays empty.
        if (intent.getStringExtra("menuType") == "aboutUs") {
            setupBackToolbarRes(R.string.title_about_us)
            setDrawerSelection(NavigationDrawerAdapter.MenuLookup.indexOfTitle(getString(R.string.menu_about_us)))

            screenName = "AboutUs"

            menuList.adapter = MenuAdapter(this@MenuListActivity).apply {
                add(getString(R.string.menu_about_us))
                add(getString(R.string.menu_our_promise))
                add(getString(R.string.menu_terms_of_use))
                add(getString(R.string.menu_privacy_policy))
                add(getString(R.string.menu_licenses))
            }
        } else if (intent.getStringExtra("menuType") == "setting") {
            setupBackToolbarRes(R.string.title_setting)
            setDrawerSelection(NavigationDrawerAdapter.MenuLookup.indexOfTitle(getString(R.string.menu_setting)))

            screenName = "Setting"

            menuList.adapter = MenuAdapter(this@MenuListActivity).apply {
                add(getString(R.string.menu_setting_profile))
                add(getString(R.string.menu_setting_change_password))
                add(getString(R.string.menu_setting_tom_emails))
                add(getString(R.string.menu_setting_items_awaiting_restock))
            }

        }
    }

    override fun finish() {
        super.finish()
        // Plays a fade-in with a slide to the right as the screen closes; it comes after
        // super.finish() so it applies to this exit.
        overridePendingTransition(R.anim.abc_fade_in, R.animator.slide_out_right)
    }

    class MenuAdapter(context: Context) : ArrayAdapter<String>(context, 0) {
        private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var view: View? = convertView
            // Only a freshly inflated row gets the regular font here; a recycled convertView
            // already has it, so the font step runs once per row view.
            if (view === null) {
                view = inflater.inflate(R.layout.row_menu, null)
                view!!.findViewById<TextView>(R.id.menu_name).apply {
                    typeface = FontProvider.regular
                }
            }
            val title = getItem(position)
            view!!.findViewById<TextView>(R.id.menu_name).text = title
            // The title is kept as the tag too, so code holding only the clicked view can tell
            // which entry it was.
            view.tag = title
            return view
        }
    }
}
