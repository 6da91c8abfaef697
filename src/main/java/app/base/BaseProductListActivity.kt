/*
 * Base activity for product lists. It shows a RecyclerView whose adapter, layout manager and item
 * decoration come from subclass hooks, a toolbar that slides away as the list scrolls, and a
 * filter overlay. onCreate wires the views in a fixed order. After that, toolbarScrollListener
 * moves the toolbar by each scroll delta and snaps it through animateToolbar when scrolling stops.
 * It also calls checkLoadMore, which calls setLoading once the list nears its end. Paging state
 * lives in page, hasMore and loadingMore; reload resets it, and pull-to-refresh calls reload. Back
 * presses and finish close a visible FilterFragment overlay before leaving, and EventHandler hands
 * request results to a posted UiUpdateTask.
 */
package app.base

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.callback.JsonCallback
import app.drawer.NavigationDrawerAdapter
import app.drawer.ProductItemAdapter
import app.fragment.FilterFragment
import app.request.BaseRequest
import app.ui.task.UiUpdateTask
import com.andexert.library.RippleView
import com.cyvitix.ec.ECApplication
import com.cyvitix.ec.R
import com.cyvitix.ec.adapter.BaseRecyclerAdapter
import com.cyvitix.ec.view.recycle.CustomStaggeredGridLayoutManager
import org.json.JSONArray
import java.util.regex.Pattern

/**
 * Subclasses supply createAdapter and getScrollListener through ProductListHost, and may override
 * createItemDecoration, createLayoutManager and headerLayout; all of these are read once, in
 * onCreate.
 */
@SuppressLint("Registered")
abstract class BaseProductListActivity : BaseDrawerActivity(), ProductListHost {
    companion object {
        const val DEFAULT_MODE = 0
    }

    var searchActive: Boolean = false
    var sortButton: RippleView? = null
    var overlayFragment: FilterFragment? = null

    var layoutManager: RecyclerView.LayoutManager? = null
    var adapter: ProductItemAdapter<*>? = null
    var recyclerView: RecyclerView? = null
    /**
     * hasMore and loadingMore gate paging: checkLoadMore only triggers setLoading while hasMore is
     * true and loadingMore is false, and reload clears both.
     */
    var hasMore: Boolean = false
    var loadingMore: Boolean = false
    var pendingRequest: JsonCallback? = null
    var sort: String? = null
    var filter: String? = null
    var lowPrice: String? = null
    var highPrice: String? = null
    var category: String? = null
    var slidingToolbar: Toolbar? = null
    /**
     * toolbarHeight comes from the action bar height dimension in onCreate. scrollOffset is the
     * toolbar's target translationY, kept between -toolbarHeight and 0, and scrollVelocity is a
     * running average of recent dy values.
     */
    var toolbarHeight: Int = 0
    var scrollOffset: Float = 0f
    var scrollVelocity: Float = 0f
    /**
     * Set by animatorListener while an ObjectAnimator runs; animateToolbar checks it before
     * starting another.
     */
    var animating: Boolean = false
    var hasDrawer: Boolean = false
    var hasFilterOptions: Boolean = false

    var sortOptions: JSONArray? = null
    var defaultSort: String? = null
    var categoryOptions: JSONArray? = null
    var filterOptions: JSONArray? = null

    var minPrice: String? = null
    var maxPrice: String? = null
    /**
     * Read only in onCreate: a nonzero layout turns the adapter footer on, and 0 turns it off.
     */
    var footerLayout: Int = R.layout.row_product_list_footer
    /**
     * Read in bindViews to show or hide the search button.
     */
    var showTopBar: Boolean = true
    /**
     * Reset to 1 by reload.
     */
    var page: Int = 1

    open fun createItemDecoration(): RecyclerView.ItemDecoration? = null
    open fun createLayoutManager(): RecyclerView.LayoutManager? = null

    val toolbarScrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // Only the idle state is handled here; during drags and flings the toolbar follows
            // onScrolled directly.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // When scrolling stops, snap the toolbar to fully shown or fully hidden
                if (this@BaseProductListActivity.recyclerView == null) {
                    this@BaseProductListActivity.scrollOffset = 0.0f
                } else {
                    val verticalScrollOffset = this@BaseProductListActivity.recyclerView!!.computeVerticalScrollOffset()
                    // Near the top of the list, with less than one toolbar height scrolled, the
                    // toolbar is always shown.
                    if (verticalScrollOffset < this@BaseProductListActivity.toolbarHeight) {
                        this@BaseProductListActivity.scrollOffset = 0.0f
                    } else {
                        val height = this@BaseProductListActivity.toolbarHeight.toFloat()
                        val offset = if (this@BaseProductListActivity.scrollVelocity > 0.0f) {
                            1
                        } else {
                            if (this@BaseProductListActivity.scrollVelocity < 0.0f) -1 else 0
                        }

                        // The sign of scrollVelocity shifts the halfway threshold by a fifth of
                        // the toolbar height. With toolbarHeight 100 and scrollOffset -40,
                        // scrolling down (offset 1) gives -40 - 20 + 50 = -10, so the toolbar
                        // hides at -100. Scrolling up (offset -1) gives -40 + 20 + 50 = 30, so it
                        // shows at 0. The toolbarHeight / 5 term uses integer division.
                        if (this@BaseProductListActivity.scrollOffset - (this@BaseProductListActivity.toolbarHeight / 5) * offset + height / 2.0f < 0.0f) {
                            this@BaseProductListActivity.scrollOffset = -height
                        } else {
                            this@BaseProductListActivity.scrollOffset = 0.0f
                        }
                    }
                }
                this@BaseProductListActivity.animateToolbar(this@BaseProductListActivity.scrollOffset)
                // Velocity is cleared so the next gesture starts averaging from zero.
                this@BaseProductListActivity.scrollVelocity = 0.0f
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Each dy is averaged with the previous value, so recent steps weigh most: from 0, two
            // steps of dy 10 give 5 and then 7.5.
            this@BaseProductListActivity.scrollVelocity = (this@BaseProductListActivity.scrollVelocity + dy) / 2.0f
            // Scrolling down (positive dy) pushes the toolbar up. The clamp below keeps it between
            // fully hidden and fully shown: with height 100, offset -90 and dy 30 give -120,
            // clamped to -100.
            this@BaseProductListActivity.scrollOffset -= dy.toFloat()
            val diffHeight = -this@BaseProductListActivity.toolbarHeight.toFloat()
            if (this@BaseProductListActivity.scrollOffset < diffHeight) {
                this@BaseProductListActivity.scrollOffset = diffHeight
            } else if (this@BaseProductListActivity.scrollOffset > 0.0f) {
                this@BaseProductListActivity.scrollOffset = 0.0f
            }
            // Scrolling moves the toolbar directly, without animation; animateToolbar is used only
            // when scrolling goes idle or on resume.
            if (this@BaseProductListActivity.slidingToolbar!!.translationY != this@BaseProductListActivity.scrollOffset) {
                this@BaseProductListActivity.slidingToolbar!!.translationY = this@BaseProductListActivity.scrollOffset
            }
            // Paging is checked on every scroll step, not only when idle.
            this@BaseProductListActivity.checkLoadMore(recyclerView)
        }
    }

    val animatorListener: Animator.AnimatorListener = object : Animator.AnimatorListener {
        // Cancel and end both clear the flag so the next animateToolbar call can start.
        override fun onAnimationCancel(animation: Animator) {
            this@BaseProductListActivity.animating = false
        }

        override fun onAnimationEnd(animation: Animator) {
            this@BaseProductListActivity.animating = false
        }

        override fun onAnimationRepeat(animation: Animator) {
        }

        override fun onAnimationStart(animation: Animator) {
            this@BaseProductListActivity.animating = true
        }
    }

    override fun setCartVisibility(visibility: Int) {
        super.setCartVisibility(visibility)
        if (sortButton != null) {
            // && binds tighter than ||. GONE always applies, VISIBLE only when hasFilterOptions is
            // set, and any other value is ignored.
            if (visibility == View.GONE || visibility == View.VISIBLE && hasFilterOptions) {
                sortButton!!.visibility = visibility
            }
        }
    }

    /**
     * Tabs and line breaks become single spaces before the base class sets the title, so
     * "New\r\nArrivals" shows as "New Arrivals"; a lone \r is kept.
     */
    override fun setTitleText(title: String?) {
        var title = title
        if (title != null) {
            title = Pattern.compile("(?:\\t|\\r?\\n)").matcher(title).replaceAll(" ")
        }
        super.setTitleText(title)
    }

    fun animateToolbar(targetY: Float) {
        // Needs slidingToolbar, which is set in onCreate. Does nothing while an animation runs or
        // when already at the target.
        if (!animating && targetY != slidingToolbar!!.translationY) {
            // Stops any ViewPropertyAnimator on the toolbar; the ObjectAnimator then starts from
            // the current translationY.
            slidingToolbar!!.animate().cancel()
            val animator = ObjectAnimator.ofFloat(slidingToolbar, "translationY",
                    slidingToolbar!!.translationY, targetY)
            // The shared animatorListener is what sets and clears animating for the check above.
            animator.addListener(animatorListener)
            animator.start()
        }
    }

    fun checkLoadMore(recyclerView: RecyclerView) {
        // firstVisible stays 0 unless the layout manager is a CustomStaggeredGridLayoutManager, in
        // which case the first span's first visible position is used.
        var firstVisible = 0
        if (adapter != null && adapter!!.items.size > 0 && hasMore && !loadingMore) {
            val itemCount: Int = recyclerView.childCount
            // layoutManager must have been set by createLayoutManager in onCreate once the adapter
            // holds items.
            val totalItemCount: Int = layoutManager!!.itemCount
            if (layoutManager is CustomStaggeredGridLayoutManager) {
                val first = (layoutManager as CustomStaggeredGridLayoutManager).findFirstVisibleItemPositions(null)
                if (first.isNotEmpty()) {
                    firstVisible = first[0]
                }
            }
            // Start loading the next page when close to the end of the list
            if (itemCount + firstVisible >= totalItemCount - 18) {
                setLoading()
            }
        }
    }

    /**
     * With a drawer, a back toolbar is shown and the search entry is marked selected. Without one,
     * the drawer is disabled and the back icon calls finish, which closes a visible filter overlay
     * before leaving.
     */
    fun updateTitle(containerTitle: String?) {
        if (hasDrawer) {
            setupBackToolbar(containerTitle)
            val searchTitle = getString(R.string.menu_search)
            setDrawerSelection(NavigationDrawerAdapter.MenuLookup.indexOfTitle(searchTitle))
            return
        }
        setupToolbar(containerTitle, R.drawable.abc_ic_ab_back_material)
        setDrawerEnabled(false)
        toolbar!!.setNavigationIcon(R.drawable.abc_ic_ab_back_material)
        toolbar!!.setNavigationOnClickListener(View.OnClickListener { finish() })
    }

    /**
     * An empty or null sort falls back to defaultSort, the server's default sort.
     */
    val sortOrDefault: String?
        get() = if (!TextUtils.isEmpty(sort)) sort else defaultSort

    /**
     * The overlay gets the sort, refine, category and price options that UiUpdateTask stored
     * from the last page's filter_options. Like showSearch, it is added only while resumed.
     */
    fun showFilter() {
        // The JSON arrays travel as strings, null when no options were stored.
        val args = Bundle()
        args.putString("defaultSort", defaultSort)
        args.putString("minPrice", minPrice)
        args.putString("maxPrice", maxPrice)
        args.putString("sortOption", sortOptions?.toString())
        args.putString("filterItems", filterOptions?.toString())
        args.putString("selectedCategory", categoryOptions?.toString())
        // A new FilterFragment replaces the reference on each call, even when the activity is not
        // resumed and nothing is added.
        overlayFragment = FilterFragment()
        overlayFragment!!.arguments = args
        if (resumed) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.setCustomAnimations(R.anim.slide_in_top, R.anim.slide_out_top)
            transaction.add(R.id.content, overlayFragment!!)
            transaction.commit()
        }
    }

    fun hideOverlayFragment() {
        // isVisible is false for a fragment that was never added or was already removed, so such a
        // reference is skipped here and in finish and onKeyDown.
        if (overlayFragment != null && overlayFragment!!.isVisible) {
            // The keyboard is hidden in any case; the removal itself happens only while resumed.
            ECApplication.hideKeyboard(slidingToolbar)
            if (resumed) {
                val transaction = supportFragmentManager.beginTransaction()
                transaction.setCustomAnimations(R.anim.slide_in_top, R.anim.slide_out_top)
                transaction.remove(overlayFragment!!)
                transaction.commit()
            }
        }
    }

    fun selectDrawerItem(resourceId: Int) {
        if (hasDrawer) {
            val title = getString(resourceId)
            setDrawerSelection(NavigationDrawerAdapter.MenuLookup.indexOfTitle(title))
        }
    }

    /**
     * Here this only marks a load as in progress; it is open for subclasses.
     */
    open fun setLoading() {
        loadingMore = true
    }

    /**
     * Starts over from page 1: the footer is hidden, paging flags are cleared, and reset also
     * shows the progress indicator, as pull-to-refresh does. Needs adapter and recyclerView from
     * onCreate.
     */
    fun reload(reset: Boolean) {
        page = 1
        loadingMore = false
        hasMore = false
        adapter!!.hideFooter()
        if (reset) {
            setProgressVisibility(View.VISIBLE)
        }
        setLoading()
        checkLoadMore(recyclerView!!)
    }

    fun setItemClickListener(listener: BaseRecyclerAdapter.OnItemClickListener) {
        // adapter must exist, so this belongs after onCreate and before onDestroy.
        adapter!!.onItemClickListener = listener
    }

    /**
     * Also reached from the toolbar back icon; with a visible overlay it only closes the overlay
     * and the activity stays open.
     */
    override fun finish() {
        if (overlayFragment != null && overlayFragment!!.isVisible) {
            hideOverlayFragment()
        } else {
            super.finish()
            // Only the slide-out for the leaving activity plays; 0 means no enter animation.
            overridePendingTransition(0, R.animator.slide_out_right)
        }
    }

    override fun onCreate(paramBundle: Bundle?) {
        super.onCreate(paramBundle)
        setContentView(R.layout.activity_product_array_list)
        val localIntent = intent
        // True only when the starting intent carries has_drawer set to true.
        hasDrawer = localIntent.hasExtra("has_drawer") &&
                localIntent.getBooleanExtra("has_drawer", false)
        recyclerView = findViewById<RecyclerView>(R.id.product_list)
        recyclerView!!.setHasFixedSize(false)
        // The subclass listener is added before toolbarScrollListener, so it receives each scroll
        // event first.
        recyclerView!!.addOnScrollListener(getScrollListener())
        recyclerView!!.addOnScrollListener(toolbarScrollListener)
        // A null adapter skips footer and header setup and leaves the list without an adapter.
        adapter = createAdapter()
        if (adapter != null) {
            if (footerLayout != 0) {
                adapter!!.showFooter = true
                adapter!!.footerLayout = footerLayout
            } else {
                adapter!!.showFooter = false
            }
            if (headerLayout != 0) {
                adapter!!.showHeader = true
                adapter!!.headerLayout = headerLayout
            } else {
                adapter!!.showHeader = false
            }
            recyclerView!!.adapter = adapter
        }
        val itemDecoration = createItemDecoration()
        if (itemDecoration != null) {
            recyclerView!!.addItemDecoration(itemDecoration)
        }
        layoutManager = createLayoutManager()
        if (layoutManager != null) {
            recyclerView!!.layoutManager = layoutManager
        }
        sortButton = findViewById<View>(R.id.tool_bar_sort) as RippleView
        // Opens the filter overlay with the options of the last page loaded.
        sortButton!!.setOnRippleCompleteListener(RippleView.OnRippleCompleteListener { showFilter() })
        slidingToolbar = findViewById<View>(R.id.tool_bar) as Toolbar
        // Rounded to whole pixels. It bounds scrollOffset and also becomes the top padding of the
        // search suggestions, so they start below the toolbar.
        toolbarHeight = Math.round(resources.getDimension(R.dimen.abc_action_bar_default_height_material))
        searchPadding = toolbarHeight
        val searchFragment = this.searchFragment
        if (searchFragment != null) {
            searchFragment.suggestsPadding = searchPadding
            if (searchFragment.suggestList != null)
                searchFragment.suggestList!!.setPadding(0, searchPadding, 0, 0)
        }
        val swipeRefreshLayout = findViewById<View>(R.id.product_list_swipe) as SwipeRefreshLayout
        // Pull-to-refresh goes through reload(true), which resets to page 1 and shows progress.
        swipeRefreshLayout.setOnRefreshListener { reload(true) }
        swipeRefreshLayout.setProgressViewOffset(false, 300, 400)
    }

    /**
     * Returning 0 turns the header off; onCreate reads it once.
     */
    open val headerLayout: Int
            get() = R.layout.row_product_list_blank_header

    open fun findCachedViewById(id: Int): View? = findViewById(id)

    override fun onDestroy() {
        super.onDestroy()
        // The adapter is detached from the RecyclerView before the fields are cleared; reload and
        // setItemClickListener must not be called after this.
        if (recyclerView != null) {
            recyclerView!!.adapter = null
        }
        sortButton = null
        overlayFragment = null
        recyclerView = null
        adapter = null
        pendingRequest = null
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back closes a visible overlay and consumes the key; otherwise the base class handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK && overlayFragment != null && overlayFragment!!.isVisible) {
            hideOverlayFragment()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        // Each return to the screen shows the toolbar again; slidingToolbar is already set by
        // onCreate.
        scrollOffset = 0f
        animateToolbar(0f)
    }

    override fun bindViews() {
        super.bindViews()
        if (showTopBar) {
            if (searchButton != null)
                searchButton!!.visibility = View.VISIBLE
        } else {
            if (searchButton != null)
                searchButton!!.visibility = View.GONE
        }
        // Unless a search is active, the sort button and search field are hidden and the title is
        // shown; setCartVisibility can later show the sort button again when hasFilterOptions is
        // set.
        if (!searchActive) {
            if (sortButton != null)
                sortButton!!.visibility = View.GONE
            val searchContainer = findViewById<View>(R.id.edit_search_container)
            if (searchContainer != null)
                searchContainer.visibility = View.GONE
            val titleContainer = findViewById<View>(R.id.tool_bar_title)
            if (titleContainer != null)
                titleContainer.visibility = View.VISIBLE
        }
    }

    /**
     * Open so that subclasses can fill in onResponse and onAbort, which do nothing here.
     */
    open inner class EventHandler : BaseRequest.RequestListener {
        override fun onFinish(ev: BaseRequest.ApiEvent) {
            // The result is not applied in this callback; it goes to a UiUpdateTask posted through
            // postRunnable.
            postRunnable(UiUpdateTask(2, ev, this@BaseProductListActivity))
        }

        override fun onResponse(ev: BaseRequest.ResponseEvent) {
        }
        override fun onAbort(ev: BaseRequest.ApiEvent) {
        }
    }

    /**
     * One handler per activity, created with it.
     */
    val eventHandler: EventHandler = EventHandler()
}
