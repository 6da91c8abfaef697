/*
 * Navigation drawer fragment that builds a ListView with a login header and a logout footer and
 * adjusts both to the current login state. The host context must implement
 * NavigationDrawerCallbacks, or attaching fails. The fragment adds the global menu only while the
 * drawer is open and passes options items to drawerToggle first. Logout runs through a dialog
 * whose request, on finish, posts a UiUpdateTask back to this fragment. drawerLayout, drawerView
 * and drawerToggle are only read here and never assigned, so menu and toggle handling stay
 * inactive until they are set.
 */
package com.cyvitix.ec.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import com.cyvitix.ec.ECApplication
import com.cyvitix.ec.R
import androidx.appcompat.app.ActionBarDrawerToggle
import app.drawer.NavigationDrawerAdapter
import app.fragment.BaseFragment
import app.fragment.DrawerItemClickListener
import app.request.BaseRequest
import app.ui.task.UiUpdateTask
import app.tracking.FontProvider

class NavigationDrawerFragment : BaseFragment() {

    /**
     * Set in onAttach and cleared in onDetach.
     */
    @JvmField
    var callbacks: NavigationDrawerCallbacks? = null
    @JvmField
    var drawerToggle: DrawerToggle? = null

    @JvmField
    var drawerView: View? = null
    @JvmField
    var drawerLayout: DrawerLayout? = null

    private var headerView: View? = null
    private var footerView: View? = null
    private var logoutView: TextView? = null

    @JvmField
    var listView: ListView? = null
    private val itemClickListener = DrawerItemClickListener(this)

    private var cache2 = LinkedHashMap<Any, Any>()
    @JvmField
    var selectedPosition: Int

    init {
        selectedPosition = -1
    }

    interface NavigationDrawerCallbacks {
        fun onNavigationDrawerItemSelected(position: Int)
    }

    /**
     * requireActivity throws unless the fragment is attached, so the toggle can only be built
     * while attached.
     */
    inner class DrawerToggle(drawerLayout: DrawerLayout) : ActionBarDrawerToggle(requireActivity(), drawerLayout,
            R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

        override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
            super.onDrawerSlide(drawerView, slideOffset)
        }

        override fun onDrawerOpened(drawerView: View) {
            super.onDrawerOpened(drawerView)

            if (!isAdded) {
                return
            }
        }

        override fun onDrawerClosed(drawerView: View) {
            super.onDrawerClosed(drawerView)

            if (!isAdded) {
                return
            }
        }
    }

    /**
     * Each view is touched only if it exists, so calls before onCreateView or after onDetach
     * change nothing.
     */
    fun updateLoginState() {
        // 未ログイン/ログイン済み用画面
        if (ECApplication.isLoggedIn()) {
            // login済み
            if (headerView != null) {
                headerView!!.findViewById<View>(R.id.drawer_menu_header_layout).isClickable = true
                headerView!!.findViewById<View>(R.id.drawer_menu_login).visibility = View.GONE
                headerView!!.findViewById<View>(R.id.drawer_menu_icon).visibility = View.GONE
            }
            if (logoutView != null) {
                val params = logoutView!!.layoutParams
                // The dimension is truncated to whole pixels by toInt.
                params.height = resources.getDimension(R.dimen.drawer_height).toInt()
                logoutView!!.layoutParams = params
            }
        } else {
            // 未login
            if (headerView != null) {
                headerView!!.findViewById<View>(R.id.drawer_menu_header_layout).isClickable = false
                headerView!!.findViewById<View>(R.id.drawer_menu_login).visibility = View.VISIBLE
                headerView!!.findViewById<View>(R.id.drawer_menu_icon).visibility = View.VISIBLE
            }
            if (logoutView != null) {
                val params = logoutView!!.layoutParams
                // A height of 0 keeps the footer row in the list but makes the logout button take
                // no space.
                params.height = 0
                logoutView!!.layoutParams = params
            }

        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Without this call, onCreateOptionsMenu is never invoked for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A context that does not implement the interface is rethrown as a ClassCastException
            // with a clearer message.
            callbacks = context as NavigationDrawerCallbacks
        } catch (e: ClassCastException) {
            throw ClassCastException("Activity must implement NavigationDrawerCallbacks.")
        }

    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Inflates the global menu only when the drawer is open, so the menu changes only when it
        // is rebuilt.
        if (drawerLayout != null && drawerView != null && drawerLayout!!.isDrawerOpen(drawerView!!)) {
            inflater.inflate(R.menu.global, menu)
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false)
        // The layout's root must be a ListView, or this cast throws.
        listView = view as ListView
        listView!!.onItemClickListener = itemClickListener
        val context = activity!!
        headerView = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.header_navigation_drawer, null)
        footerView = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.footer_navigation_drawer, null)
        headerView!!.findViewById<TextView>(R.id.drawer_menu_login).typeface = FontProvider.medium

        // Applied before the header is added, so the first frame already matches the login state.
        updateLoginState()

        // Header and footer are added before setting the adapter, which older ListView versions
        // require.
        listView!!.addHeaderView(headerView)
        logoutView = footerView!!.findViewById(R.id.logout)
        logoutView!!.typeface = FontProvider.medium
        footerView!!.findViewById<View>(R.id.logout).setOnClickListener { v ->
            if (v.id == R.id.logout) {
                // The dialog receives a LogoutListener, which reports back through this fragment.
                DialogBuilder.createLogoutDialog(activity, LogoutListener(this)).show()
            }
        }
        // Not selectable, so only the logout button inside it reacts to taps.
        listView!!.addFooterView(footerView, null, false)

        listView!!.adapter = NavigationDrawerAdapter(context)
        return listView
    }

    /**
     * Drops the view and host references so the detached fragment holds none of them.
     */
    override fun onDetach() {
        super.onDetach()
        if (listView != null) {
            listView!!.adapter = null
        }
        drawerView = null
        callbacks = null
        headerView = null
        footerView = null
        logoutView = null
        listView = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (drawerToggle?.onOptionsItemSelected(item) == true) {
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Only onFinish acts, by posting a UiUpdateTask built from the event to the fragment.
     * Responses and aborts are ignored.
     */
    class LogoutListener : BaseRequest.RequestListener {
        private val fragment: NavigationDrawerFragment

        constructor(fragment: NavigationDrawerFragment) {
            this.fragment = fragment
        }

        override fun onResponse(event: BaseRequest.ResponseEvent) {

        }

        override fun onFinish(event: BaseRequest.ApiEvent) {
            fragment.post(UiUpdateTask(5, event, fragment))
        }

        override fun onAbort(event: BaseRequest.ApiEvent) {

        }

    }

    override fun clearCache() {
        cache2.clear()
    }

    /**
     * Empties cache2 each time the view is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
