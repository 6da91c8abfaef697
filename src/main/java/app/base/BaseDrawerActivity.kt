/*
 * Base activity that gives each screen extending it a toolbar, a search overlay, a cart badge, a
 * navigation drawer and back-key handling. Calling setContentView with a layout id finds the
 * drawer layout and then calls bindViews to hook up the toolbar's title, search, cart and count
 * views. Subclasses then call setupToolbar or a setupBackToolbar variant, which ends in
 * setupDrawer. Drawer choices and store web URLs (routeUrl) lead to other screens, the login
 * screen or app-scheme routing, mostly with a tracking event. The lifecycle methods share the
 * application's cart polling manager and its session timer, and the resumed flag decides whether
 * search fragment transactions run.
 */
package app.base

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.GestureDetector
import android.view.Gravity
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentTransaction
import app.fragment.SearchKeywordFragment
import app.request.BaseRequest
import app.request.EcVersionRequest
import app.request.LogoutRequest
import app.request.PollingManager
import app.tracking.EcommerceTracker
import app.tracking.FontProvider
import app.tracking.ScreenMetrics
import app.tracking.WebCookieStore
import app.ui.DelegateListener
import app.dialog.AlertDialog
import app.common.PopupTimerTask
import app.common.RequestCompleteListener
import com.andexert.library.RippleView
import com.facebook.CallbackManager
import com.facebook.appevents.AppEventsLogger
import com.cyvitix.ec.ECApplication
import com.cyvitix.ec.R
import com.cyvitix.ec.activity.AuthenticatedWebViewActivity
import com.cyvitix.ec.activity.CartActivity
import com.cyvitix.ec.activity.CategoryActivity
import com.cyvitix.ec.activity.HistoryActivity
import com.cyvitix.ec.activity.HomeActivity
import com.cyvitix.ec.activity.LatestProductReviewsActivity
import com.cyvitix.ec.activity.LoginActivity
import com.cyvitix.ec.activity.MenuListActivity
import com.cyvitix.ec.activity.NotificationsActivity
import com.cyvitix.ec.activity.SearchActivity
import com.cyvitix.ec.activity.WebViewActivity
import com.cyvitix.ec.activity.WishListActivity
import com.cyvitix.ec.activity.WishListTrends
import com.cyvitix.ec.fragment.NavigationDrawerFragment
import app.util.TaskQueue
import app.transition.ActivityTransition
import java.net.URL
import java.util.HashMap
import java.util.Timer
import java.util.regex.Pattern

/**
 * Suppresses the lint warning for an activity that has no manifest entry; screens extend this
 * class rather than start it directly.
 */
@SuppressLint("Registered")
open class BaseDrawerActivity : AppCompatActivity(), NavigationDrawerFragment.NavigationDrawerCallbacks {
    companion object {
        /**
         * Sentinel meaning "no title resource"; openWebPage compares titleResourceId against it.
         */
        val NONE: Int = 0

        @JvmStatic
        fun cancelQuietly(request: BaseRequest?) {
            request?.cancelRequest()
        }
    }

    // Finishes the activity on a left-to-right horizontal fling.
    inner class FlingGestureListener : GestureDetector.SimpleOnGestureListener() {
        /**
         * The thresholds are in MotionEvent coordinate units (pixels); the velocity limit is in
         * pixels per second, as GestureDetector reports it.
         */
        val minFlingDistance = 120
        val maxVerticalOffset = 200
        val minFlingVelocity = 200

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            try {
                // A null start event makes e1!! throw; the catch below absorbs it, so such a fling
                // just returns false.
                val verticalOffset = Math.abs(e1!!.y - e2.y)
                // Positive when the finger moved right: a start x of 50 and an end x of 300 give a
                // travel of 250, which passes the 120 minimum.
                val travel = -1 * (e1.x - e2.x)

                // Rejects gestures that drift too far vertically; a 250 px vertical difference
                // fails here even when the horizontal travel is large.
                if (verticalOffset > maxVerticalOffset) {
                    return false
                }

                // Velocity is compared by absolute value, but travel must be positive, so only a
                // rightward swipe finishes the activity.
                if (travel > minFlingDistance && Math.abs(velocityX) > minFlingVelocity) {
                    finish()
                }
            } catch (e: Exception) {
                // nothing
            }

            // Returns false on every path, so the fling is never reported as consumed.
            return false

        }
    }

    /**
     * Attached to the cart polling manager in onResume. When expired, the count is recomputed
     * through the overridable updateProductCount; when active, the manager's current count goes
     * straight to the badge.
     */
    private val badgeListener = object : PollingManager.StatusListener {
        override fun onExpired() {
            updateProductCount()
        }

        override fun onActive() {
            setProductCount(ECApplication.instance.cartPollingManager?.getProductCount() ?: 0)
        }
    }

    /**
     * Created again on each showSearch call; dismissSearch removes it only while it is visible.
     */
    internal var searchFragment: SearchKeywordFragment? = null
    internal var searchEdit: EditText? = null
    internal var searchButton: RippleView? = null
    internal var cartButton: RippleView? = null
    internal var titleView: TextView? = null
    /**
     * Receives every onActivityResult so the SDK callbacks it holds can process their results.
     */
    internal var callbackManager: CallbackManager = CallbackManager.Factory.create()
    internal var drawerLayout: DrawerLayout? = null
    internal var navigationDrawer: NavigationDrawerFragment? = null
    @JvmField
    internal var toolbar: Toolbar? = null
    internal var productCountView: TextView? = null
    @JvmField
    internal var defaultTitle = "Base"
    open var screenName = ""
    /**
     * Inflated in onCreateOptionsMenu, so a subclass has to change it before the options menu is
     * created.
     */
    internal var menuResId = R.menu.global
    @JvmField
    var runnableQueue = TaskQueue()
    protected var gestureTouchListener = GestureTouchListener(this)
    /**
     * Passed to SearchKeywordFragment as its "search_suggests_padding" argument.
     */
    internal var searchPadding = 0
    /**
     * Reset by dismissSearch; onResume moves focus to the dummy view while this is false.
     */
    internal var focusHandled = false
    /**
     * True after onCreate and onResume, false after onSaveInstanceState. While it is false,
     * fragment transactions are skipped, because a commit after the state is saved throws.
     */
    internal var resumed = false
    /**
     * Cancelled and cleared in onDestroy.
     */
    var pendingTask: LogoutRequest? = null
    internal var pendingRefresh = false
    internal var focusChangeListener: View.OnFocusChangeListener? = null
    @JvmField
    internal var gestureDetector: GestureDetector? = null

    /**
     * Prefers the custom title TextView found by bindViews and falls back to the toolbar's own
     * title. A null text clears whichever one is used.
     */
    open fun setTitleText(text: String?) {
        if (text == null) {
            if (titleView != null) {
                titleView?.text = ""
            } else {
                toolbar?.setTitle("")
            }
            return
        }

        if (titleView != null) {
            titleView?.text = text
        } else {
            toolbar?.setTitle(text)
        }
    }

    fun setProgressVisibility(visibility: Int) {
        // Does nothing on layouts that have no progress_wheel view.
        findViewById<View>(R.id.progress_wheel)?.visibility = visibility
    }

    /**
     * Run from onResume only when the application reports it was in the background: restarts the
     * cart polling timer and reloads popups. Subclasses can extend it.
     */
    open fun onResetAppState() {
        val result = ECApplication.instance.cartPollingManager
        result?.restartTimer()
        ECApplication.loadPopups()
    }

    fun openUrl(url: String?, analyticsKey: String?): Boolean {
        // Routes with web fallback enabled and forced web login disabled.
        return routeUrl(url, true, false, analyticsKey)
    }

    /**
     * Checks in a fixed order and returns true when the URL was handled. Login and signup URLs
     * come first, then logout and shop-root URLs, which are taken without any navigation. Cart
     * URLs are only tracked and then fall through. Every other URL is rewritten and passed to
     * ECApplication.routeUri, which supplies the return value.
     */
    fun routeUrl(url: String?, openWeb: Boolean, openWebLogin: Boolean, analyticsKey: String?): Boolean {
        if (urlMatches("^https?://store.example.*/(login|signup)/?", url)) {
            var redirect: String? = null

            if (openWebLogin) {
                // The "r" query parameter is resolved against the store root: a relative path
                // joins the root, while an absolute URL replaces it. It is read only when web
                // login is forced.
                val redirectUrl = Uri.parse(url).getQueryParameter("r")
                if (redirectUrl != null && redirectUrl != "") {
                    redirect = URL(URL("https://store.example/"), redirectUrl).toString()
                }
            }

            // A login screen opens when web login is forced or the user is logged out. A logged-in
            // user with openWebLogin false gets no navigation, but the URL still counts as
            // handled.
            if (openWebLogin || !ECApplication.isLoggedIn()) {
                val loginIntent = Intent(this, LoginActivity::class.java)
                loginIntent.putExtra("has_drawer", false)
                if (redirect != null) {
                    loginIntent.putExtra("returning_url", redirect)
                }
                val transition = ActivityTransition.create(this, R.anim.abc_fade_in).toBundle()
                // Request code 1; the result comes back through onActivityResult.
                startActivityForResult(loginIntent, 1, transition)

                if (!TextUtils.isEmpty(analyticsKey)) {
                    EcommerceTracker.trackEvent("Login", "Open", analyticsKey, null)
                }
            }

            return true
        }

        // Logout URLs are taken with no action.
        if (urlMatches("^https?://store.example.*/logout/?", url)) {
            return true
        }

        // Matches the bare store root, /shop, or /shop/search with a query. Any of these is taken
        // without navigating.
        if (!TextUtils.isEmpty(url) && urlMatches("^https?://store.example(/shop/?\$|/shop/search\\?.*)?\$", url)) {
            return true
        }

        // Only adds a tracking event for wish-list-originated cart opens; the URL still goes on to
        // routeUri below.
        if (urlMatches("^https?://store.example/cart/?", url) && this !is CartActivity) {
            if (analyticsKey == "WishList") {
                EcommerceTracker.trackEvent("Cart", "Open", "WishList", null)
            }
        }

        // Web URLs are handed on under the app's own scheme
        val uri = url?.replace("^https?://store.example/?".toRegex(), "tomec://store.example/")
        // Only the scheme-and-host prefix is swapped, so the path and query carry over. A null url
        // stays null and is passed to routeUri as null.
        return ECApplication.routeUri(this, uri, null, false, false, openWeb)
    }

    private fun urlMatches(regex: String, url: String?): Boolean {
        // Uses find(), so only the regex's own anchors tie a match to the start or end. A null url
        // is always false, and the pattern is compiled on each call.
        return url != null && Pattern.compile(regex).matcher(url).find()
    }

    fun showDialog(obj: BaseDrawerActivity, text: String?) {
        val alert = AlertDialog.AlertDialogBuilder(this)
        alert.setTitle(text)
        alert.setPositiveButton(R.string.dialog_ok)
        alert.show()
    }

    fun isMenuLabel(label: String?, resId: Int): Boolean {
        // Drawer routing compares displayed text with string resources. A label therefore matches
        // only if the adapter holds exactly the resource text for the current locale.
        return label == resources.getString(resId)
    }

    open fun setCartVisibility(visibility: Int) {
        if (cartButton != null) {
            cartButton?.visibility = visibility
        }
    }

    fun setSearchText(text: String?) {
        if (searchEdit != null) {
            searchEdit?.setText(text?:"")
        }
    }

    fun hideProgress() {
        setProgressVisibility(View.GONE)
    }

    open fun showSearch() {
        // Does nothing if a search fragment is already showing.
        if (searchFragment?.isVisible == true) {
            return
        }

        val padding = searchPadding
        searchFragment = SearchKeywordFragment()
        var args = Bundle()
        args.putInt("search_suggests_padding", padding)
        searchFragment?.arguments = args
        val content = findViewById<View>(R.id.content)

        // Without a content container, or after the state is saved, the fragment is created but
        // never added. The padding change below still applies.
        if (content != null && resumed) {
            val trans = supportFragmentManager.beginTransaction()
            trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            trans.setCustomAnimations(R.anim.slide_in_top, R.anim.slide_out_top)
            trans.add(R.id.content, searchFragment!!, SearchKeywordFragment::class.java.simpleName)
            trans.commit()
        }

        // Adds right-side padding while search is open; dismissSearch sets it back to zero.
        if (searchEdit != null) {
            val padVal = resources.getDimension(R.dimen.search_edit_padding).toInt()
            searchEdit?.setPadding(padVal, 0, padVal, 0)
        }
    }

    open fun dismissSearch(): Boolean {
        // Focus moves to the dummy view even when there is nothing to dismiss, so the search field
        // always loses focus here.
        findViewById<View>(R.id.dummy_focus)?.requestFocus()
        focusHandled = false

        // Returns false when there is no search fragment or it is not visible. onKeyDown then goes
        // on with its other back-key handling.
        if (searchFragment == null || !(searchFragment?.isVisible?:return false)) {
            return false
        }

        ECApplication.hideKeyboard(toolbar)

        // When the activity is not resumed the fragment stays attached, yet the method still
        // resets padding and returns true.
        if (resumed) {
            val trans = supportFragmentManager.beginTransaction()
            trans.setCustomAnimations(R.anim.slide_in_top, R.anim.slide_out_top)
            trans.remove(searchFragment!!)
            trans.commit()
        }

        if (searchEdit != null) {
            val padVal = resources.getDimension(R.dimen.search_edit_padding).toInt()
            searchEdit?.setPadding(padVal, 0, 0, 0)
        }

        return true
    }

    /**
     * Logged-in users get the authenticated web view, titled from the resource unless it is NONE.
     * Logged-out users go to the login screen with the URL as its destination, and a title only
     * when the id is positive.
     */
    fun openWebPage(url: String?, titleResourceId: Int) {
        var title: String? = ""

        if (ECApplication.isLoggedIn()) {
            if (titleResourceId != NONE) {
                title = ECApplication.getStringById(titleResourceId)
            }

            val intent = Intent(this, AuthenticatedWebViewActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("url", url)
            intent.putExtra("has_drawer", true)
            intent.putExtra("enable_external_browser", true)
            val transition = ActivityTransition.create(this, R.animator.slide_in_right).toBundle()
            startActivity(intent, transition)
        } else {
            title = if (titleResourceId > 0) getString(titleResourceId) else null
            LoginActivity.start(this, title, url, true)
        }
    }

    /**
     * Position 0 is always handled as the login entry. Any other position reads its adapter item,
     * and a non-String item ends the method. Labels are checked in order and the first match wins;
     * an unknown label does nothing.
     */
    override fun onNavigationDrawerItemSelected(position: Int) {
        if (navigationDrawer == null) {
            return
        }

        val navi = navigationDrawer!!
        val label = if (position == 0) {
            navi.resources.getString(R.string.menu_login)
        } else {
            navi.listView!!.adapter.getItem(position) as? String ?: return
        }
        when {
            isMenuLabel(label, R.string.menu_login) -> {
                LoginActivity.start(this)
                EcommerceTracker.trackEvent("Home", "SelectMenu", "Login", null)
                EcommerceTracker.trackEvent("Login", "Open", "SideMenu", null)
            }

            isMenuLabel(label, R.string.menu_home) -> {
                HomeActivity.Starter.start(this, null)
                EcommerceTracker.trackEvent("Home", "SelectMenu", "Shop", null)
            }
            isMenuLabel(label, R.string.menu_notifications) -> {
                if (ECApplication.isLoggedIn()) {
                    val intent = Intent(this, NotificationsActivity::class.java)
                    val transition = ActivityTransition.create(this, R.animator.slide_in_right).toBundle()
                    startActivity(intent, transition)
                } else {
                    // While logged out, the login screen gets an app URL so it can lead on to
                    // notifications after signing in; the wish list and history branches below do
                    // the same.
                    val notiUrl = ECApplication.buildAppUrl("x-notifications")
                    LoginActivity.start(this, null, notiUrl, false)
                }
                EcommerceTracker.trackEvent("Home", "SelectMenu", "Notifications", null)
            }

            isMenuLabel(label, R.string.menu_search) -> {
                val intent = Intent(this, SearchActivity::class.java)
                intent.putExtra("has_drawer", true)
                val transition = ActivityTransition.create(this, R.animator.slide_in_right).toBundle()
                startActivity(intent, transition)
                EcommerceTracker.trackEvent("Home", "SelectMenu", "Search", null)
            }

            isMenuLabel(label, R.string.menu_category) -> {
                val intent = Intent(this, CategoryActivity::class.java)
                val transition = ActivityTransition.create(this, R.animator.slide_in_right).toBundle()
                startActivity(intent, transition)
                EcommerceTracker.trackEvent("Home", "SelectMenu", "Category", null)
            }
            isMenuLabel(label, R.string.menu_wish_list_trends) -> {
                val intent = Intent(this, WishListTrends::class.java)
                intent.putExtra("has_drawer", true)
                val transition = ActivityTransition.create(this, R.animator.slide_in_right).toBundle()
                startActivity(intent, transition)
                EcommerceTracker.trackEvent("Home", "SelectMenu", "WishListTrends", null)
            }

            isMenuLabel(label, R.string.menu_latest_product_reviews) -> {
                val intent = Intent(this, LatestProductReviewsActivity::class.java)
                intent.putExtra("has_drawer", true)
                val transition = ActivityTransition.create(this, R.animator.slide_in_right).toBundle()
                startActivity(intent, transition)
                EcommerceTracker.trackEvent("Home", "SelectMenu", "LatestProductReviews", null)
            }

            isMenuLabel(label, R.string.menu_cart) -> {
                val intent = Intent(this, CartActivity::class.java)
                val transition = ActivityTransition.create(this, R.anim.abc_fade_in).toBundle()
                startActivity(intent, transition)
                EcommerceTracker.trackEvent("Home", "SelectMenu", "ShoppingCart", null)
            }

            isMenuLabel(label, R.string.menu_premium) -> {
                openWebPage("https://store.example/orders/premium", R.string.title_premium_membership)
                EcommerceTracker.trackEvent("Home", "SelectMenu", "PremiumMembership", null)
            }

            isMenuLabel(label, R.string.menu_wish_list) -> {
                if (ECApplication.isLoggedIn()) {
                    val intent = Intent(this, WishListActivity::class.java)
                    intent.putExtra("has_drawer", true)
                    val transition = ActivityTransition.create(this, R.animator.slide_in_right).toBundle()
                    startActivity(intent, transition)
                } else {
                    val wishLisUrl = ECApplication.buildAppUrl("wishlist")
                    LoginActivity.start(this, null, wishLisUrl, false)
                }
                EcommerceTracker.trackEvent("Home", "SelectMenu", "WishList", null)
            }

            isMenuLabel(label, R.string.menu_history) -> {
                if (ECApplication.isLoggedIn()) {
                    val intent = Intent(this, HistoryActivity::class.java)
                    intent.putExtra("has_drawer", true)
                    val transition = ActivityTransition.create(this, R.animator.slide_in_right).toBundle()
                    startActivity(intent, transition)
                } else {
                    val historyUrl = ECApplication.buildAppUrl("history")
                    LoginActivity.start(this, null, historyUrl, false)
                }
                EcommerceTracker.trackEvent("Home", "SelectMenu", "History", null)
            }

            isMenuLabel(label, R.string.menu_orders) -> {
                openWebPage("https://store.example/orders", R.string.title_orders)
                EcommerceTracker.trackEvent("Home", "SelectMenu", "Orders", null)
            }

            isMenuLabel(label, R.string.menu_invite) -> {
                openWebPage("https://store.example/invite", R.string.title_invite)
                EcommerceTracker.trackEvent("Home", "SelectMenu", "Invite", null)
            }

            isMenuLabel(label, R.string.menu_points) -> {
                openWebPage("https://store.example/home/point", R.string.title_coupon)
                EcommerceTracker.trackEvent("Home", "SelectMenu", "PointsCoupons", null)
            }

            isMenuLabel(label, R.string.menu_about_us) -> {
                val intent = Intent(this, MenuListActivity::class.java)
                intent.putExtra("menuType", "aboutUs")
                val transition = ActivityTransition.create(this, R.animator.slide_in_right).toBundle()
                startActivity(intent, transition)
                EcommerceTracker.trackEvent("Home", "SelectMenu", "AboutUs", null)
            }

            isMenuLabel(label, R.string.menu_contact_us) -> {
                WebViewActivity.WebViewActivityLauncher.startWithTitleResource(this, R.string.title_contact_us, "https://store.example/inquire", true)
                EcommerceTracker.trackEvent("Home", "SelectMenu", "ContactUs", null)
            }

            isMenuLabel(label, R.string.menu_shop_faq) -> {
                // The event is tracked before leaving the app. The FAQ then opens in an external
                // viewer through ACTION_VIEW instead of an in-app web view.
                EcommerceTracker.trackEvent("Home", "SelectMenu", "ShopFAQ", null)

                val browseIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://store.example/hc/shop"))
                startActivity(browseIntent)
            }

            isMenuLabel(label, R.string.menu_setting) -> {
                val intent = Intent(this, MenuListActivity::class.java)
                intent.putExtra("menuType", "setting")
                val transition = ActivityTransition.create(this, R.animator.slide_in_right).toBundle()
                startActivity(intent, transition)
                EcommerceTracker.trackEvent("Home", "SelectMenu", "Setting", null)
            }
        }
    }

    /**
     * Must run after setupToolbar has set toolbar, because setSupportActionBar needs it and
     * supportActionBar!! throws if there is no action bar. If the layout has a drawer fragment,
     * drawerLayout must already be set by setContentView.
     */
    fun setupDrawer() {
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)
        navigationDrawer = supportFragmentManager.findFragmentById(R.id.navigation_drawer) as? NavigationDrawerFragment
        val drawer = navigationDrawer
        if (drawer != null) {
            val layout = drawerLayout!!
            drawer.drawerView = drawer.activity!!.findViewById<View>(R.id.navigation_drawer)
            drawer.drawerLayout = layout

            // Shadow along the drawer edge
            layout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START)

            // A scrim color of 0 is fully transparent, so the content is not dimmed while the
            // drawer is open.
            drawer.drawerLayout!!.setScrimColor(0)
            drawer.drawerToggle = drawer.DrawerToggle(drawer.drawerLayout!!)
            // syncState is posted so it runs after the layout has been laid out and the drawer's
            // open or closed state is known.
            drawer.drawerLayout!!.post { drawer.drawerToggle!!.syncState() }
            // Registering the toggle as listener keeps its indicator in step with drawer slides.
            drawer.drawerLayout!!.setDrawerListener(drawer.drawerToggle)
        }
    }

    fun setupToolbarRes(titleRes: Int, iconRes: Int) {
        // A resource id of 0 means no title, so the toolbar title is set to empty rather than
        // looked up.
        if (titleRes == 0) {
            setupToolbar("", iconRes)
        } else {
            setupToolbar(this.resources.getString(titleRes), iconRes)
        }
    }

    fun setupBackToolbarRes(titleRes: Int) {
        // Uses the back-arrow navigation icon and then attaches the drawer.
        setupToolbarRes(titleRes, R.drawable.abc_ic_ab_back_material)
        setupDrawer()
    }

    fun setupBackToolbar(title: String?) {
        setupToolbar(title, R.drawable.abc_ic_ab_back_material)
        setupDrawer()
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Forwarded before super so the callback manager sees every result, including the login
        // request started by routeUrl.
        callbackManager.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    fun setupToolbar(title: String?, iconRes: Int) {
        // Looked up again on each call. Without a tool_bar view, toolbar becomes null and neither
        // title nor icon is set.
        toolbar = findViewById<View>(R.id.tool_bar) as? Toolbar

        if (toolbar != null) {
            setTitleText(title)
            toolbar!!.setNavigationIcon(iconRes)
        }
    }

    /**
     * Locked-closed stops swipe-opening. Without a drawer layout, the call does nothing.
     */
    fun setDrawerEnabled(enabled: Boolean) {
        if (drawerLayout != null) {
            if (enabled) {
                drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
            } else {
                drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            }
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        runnableQueue.attach()

        val dm = this.resources.displayMetrics
        // Created once per process; later activities reuse the existing metrics.
        if (ScreenMetrics.instance == null) {
            ScreenMetrics.instance = ScreenMetrics(windowManager, dm)
        }

        gestureDetector = GestureDetector(this, FlingGestureListener())

        // Called only for its effect; the returned instance is discarded.
        WebCookieStore.getInstance()

        val application = this.application as ECApplication
        // The first activity created makes the shared cart polling manager and starts it; later
        // activities reuse it.
        if (application.cartPollingManager == null) {
            val poll = PollingManager(application)
            application.cartPollingManager = poll
            poll.startRequest()
        }

        resumed = true
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(menuResId, menu)
        return true
    }

    public override fun onDestroy() {
        // Any outstanding logout request is cancelled before view references are dropped.
        cancelQuietly(pendingTask)
        pendingTask = null

        toolbar = null
        titleView = null
        searchButton = null
        cartButton = null
        drawerLayout = null
        navigationDrawer = null

        if (searchEdit != null) {
            // The focus listener is detached before the field is dropped, so the field no longer
            // points back to this activity.
            searchEdit?.onFocusChangeListener = null
            searchEdit = null
        }

        // Released before super.onDestroy, so queued runnables are let go while the activity still
        // exists.
        runnableQueue.release()
        super.onDestroy()
    }

    /**
     * Back key priority: close search, then close an open drawer, then leave a non-home screen for
     * HomeActivity. Without a drawer fragment, only the first step runs before default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (dismissSearch()) { // Consume keyback event to close search fragment
                return true
            }

            val navi = navigationDrawer ?: return super.onKeyDown(keyCode, event)
            val drawerOpen = navi.drawerLayout != null && navi.drawerView != null
                    && navi.drawerLayout!!.isDrawerOpen(navi.drawerView!!)
            if (drawerOpen) {
                // Closes through the activity's own drawerLayout; its open state was checked
                // through the fragment's references.
                drawerLayout!!.closeDrawer(GravityCompat.START) // close the drawer
                return true
            }
            val className = intent.component?.className
            // A non-home screen restarts HomeActivity with CLEAR_TOP and finishes itself. On the
            // home screen, or when the intent has no component, default handling runs.
            if (className != null && !TextUtils.equals(className, "com.cyvitix.ec.activity.HomeActivity")) {
                val intent = Intent(this, HomeActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
                finish()
                return true
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up button finishes the activity when there is no drawer. It is consumed without
        // action when the drawer indicator is disabled; otherwise it falls to the superclass.
        if (item.itemId == android.R.id.home) {
            val navi = navigationDrawer
            if (navi == null) {
                finish()
                return true
            }

            if (!navi.drawerToggle!!.isDrawerIndicatorEnabled) {
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    fun postRunnable(r: Runnable?) {
        runnableQueue.post(r)
    }

    /**
     * Replaces any pending timer with a new one that runs PopupTimerTask after 1000 ms times 2,
     * which is 2000 ms. If an activity of this class resumes within that time, its onResume
     * cancels the task first.
     */
    override fun onPause() {
        super.onPause()
        val app = this.application as ECApplication
        if (app.backgroundTimerTask != null) {
            app.backgroundTimerTask?.cancel()
            app.backgroundTimerTask = null
        }

        if (app.sessionTimer != null) {
            app.sessionTimer?.cancel()
            app.sessionTimer = null
        }

        app.sessionTimer = Timer()
        app.backgroundTimerTask = PopupTimerTask(app)
        app.sessionTimer?.schedule(app.backgroundTimerTask, 1000L * 2)
    }

    /**
     * Each resume sends a version request on the thread-pool executor with an empty parameter map.
     * It also refreshes the drawer's login state and the cart badge.
     */
    override fun onResume() {
        super.onResume()
        resumed = true

        AppEventsLogger.activateApp(application)

        val version = EcVersionRequest()
        version.setCompleteListener(RequestCompleteListener())
        version.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, HashMap<String, String>())

        navigationDrawer?.updateLoginState()

        (ECApplication.instance.cartPollingManager?.expireAt ?: 0L).let {
            if (it == 0L) {
                badgeListener.onExpired()
            } else {
                badgeListener.onActive()
            }
        }

        // Registered after the first update, so later status changes also reach this activity's
        // badge.
        ECApplication.instance.cartPollingManager?.setStatusListener(badgeListener)

        val app = this.application as ECApplication
        // wasInBackground is acted on once and then cleared below.
        if (app.wasInBackground) {
            // Checked before wasInBackground is cleared, so the reset runs once per return from
            // the background.
            onResetAppState()
        }

        // Cancels the popup timer scheduled by the onPause of the activity just left.
        if (app.backgroundTimerTask != null) {
            app.backgroundTimerTask?.cancel()
            app.backgroundTimerTask = null
        }

        if (app.sessionTimer != null) {
            app.sessionTimer?.cancel()
            app.sessionTimer = null
        }

        app.wasInBackground = false

        if (!focusHandled) {
            findViewById<View>(R.id.dummy_focus)?.requestFocus()
            focusHandled = false
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // From now until the next onResume, showSearch and dismissSearch skip their fragment
        // transactions.
        resumed = false
    }

    fun setDrawerSelection(selection: Int) {
        // Negative positions are ignored. With a drawer present, listView!! throws if its list
        // view is not yet created.
        if (navigationDrawer != null && selection >= 0) {
            navigationDrawer?.selectedPosition = selection
            navigationDrawer?.listView!!.setItemChecked(selection, true)
        }
    }

    /**
     * Runs from setContentView(int). Every view is optional, so layouts without a toolbar title,
     * search field, buttons or count simply leave those fields null.
     */
    open fun bindViews() {
        val title = findViewById<TextView>(R.id.tool_bar_title)
        if (title != null) {
            titleView = title
            title.typeface = FontProvider.medium
        }

        searchEdit = findViewById<View>(R.id.edit_search) as? EditText

        if (searchEdit != null) {
            searchEdit?.onFocusChangeListener = SearchFocusListener(this)
        }

        searchButton = findViewById<View>(R.id.tool_bar_search) as? RippleView

        if (searchButton != null) {
            searchButton?.setOnRippleCompleteListener(DelegateListener(this))
        }

        cartButton = findViewById<View>(R.id.tool_bar_cart) as? RippleView

        if (cartButton != null) {
            // Tapping the cart opens CartActivity with a fade, except when this screen already is
            // the cart.
            cartButton?.setOnRippleCompleteListener {
                setCartVisibility(View.VISIBLE)
                if (this !is CartActivity) {
                    startActivity(Intent(this, CartActivity::class.java), ActivityTransition.create(this, R.anim.abc_fade_in).toBundle())
                }
            }
        }

        val productCount = findViewById<TextView>(R.id.tool_bar_product_num)

        if (productCount != null) {
            productCountView = productCount
            productCount.typeface = FontProvider.bold
        }
    }

    open fun updateProductCount() {
        setProductCount(ECApplication.instance.cartPollingManager?.getProductCount() ?: 0)
    }

    fun setProductCount(productCount: Int) {
        // Returns at once if the layout had no count view.
        val view = productCountView ?: return

        // Zero or negative counts hide the badge. A count of 99 shows at 12sp, while 100 switches
        // to 10sp for three or more digits.
        if (productCount <= 0) {
            view.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE
            view.text = productCount.toString()

            if (productCount < 100) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            } else {
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
            }
        }
    }

    /**
     * The drawer layout is found before bindViews runs, so overridden bindViews code can already
     * use drawerLayout. Other setContentView overloads do not go through this binding.
     */
    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        drawerLayout = findViewById<View>(R.id.drawer_layout) as? DrawerLayout
        bindViews()
    }
}
