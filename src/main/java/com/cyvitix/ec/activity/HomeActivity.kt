/*
 * Runs the home screen: a tabbed product pager under a toolbar that slides up as the current tab's
 * list scrolls, and a tab strip that fades out while search is shown. Scroll callbacks record
 * per-tab offsets in two arrays indexed by pager position. When scrolling stops, the toolbar snaps
 * fully open or closed through animateToolBarTo, whose animator listener raises the animating flag
 * so scroll events stop moving the toolbar mid-slide. onCreate wires the views and starts the
 * category request, onResume restarts the announcement request, and onDestroy cancels both and
 * drops the view references the callbacks read.
 */
package com.cyvitix.ec.activity

import app.analytics.Tracker
import android.animation.Animator
import android.animation.ObjectAnimator
import android.graphics.Typeface
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.appindexing.Action
import com.google.android.gms.appindexing.AppIndex
import com.google.android.gms.common.api.GoogleApiClient
import app.base.BaseDrawerActivity
import app.base.HomeFocusListener
import com.astuetz.PagerSlidingTabStrip
import com.cyvitix.ec.ECApplication
import com.cyvitix.ec.R
import com.cyvitix.ec.adapter.BaseRecyclerAdapter
import com.cyvitix.ec.fragment.BaseProductListFragment
import com.cyvitix.ec.view.MarqueeView
import com.cyvitix.ec.view.ProductListViewPager
import app.drawer.NavigationDrawerAdapter
import ui.theme.ResourceCompat
import java.util.HashMap
import java.util.regex.Pattern
import app.feature.BannerItem
import app.request.AnnouncementRequest
import app.request.BaseRequest
import app.request.CategoriesRequest
import app.ui.task.UiUpdateTask
import app.tracking.EcommerceTracker
import app.tracking.FontProvider
import app.tracking.ScreenMetrics
import app.transition.ActivityTransition

/**
 * Home activity
 */
class HomeActivity : BaseDrawerActivity() {
	private var tabStrip: PagerSlidingTabStrip? = null
	internal var productPager: ProductListViewPager? = null
	private var toolBarContainer: LinearLayout? = null

	private var announcementTask: AnnouncementRequest? = null

	private var tabsTask: CategoriesRequest? = null

	internal var marqueeView: MarqueeView? = null

	internal var marqueeEnabled = false

	/**
	 * Toolbar travel in pixels, read from a dimension in onCreate. Each tab's offset is clamped to
	 * 0..this value, where 0 means fully shown.
	 */
	private var maxScrollOffset: Int = 0

	// タブごとのツールバーのずらし量
	private val tabOffsets = IntArray(100)
	// タブごとのスクロール量
	private val scrollDistances = IntArray(100)

	/**
	 * True while the toolbar counts as open. onScrollStateChanged uses it to pick which snap
	 * threshold applies.
	 */
	private var toolBarExpanded = true

	/**
	 * Set by toolBarAnimationListener while an ObjectAnimator runs. While true, onScrolled leaves
	 * translationY alone and animateToolBarTo refuses new slides.
	 */
	private var animating = false

	private var googleApiClient: GoogleApiClient? = null

	internal var mTutorialContainer: View? = null

	/**
	 * Attached to the tab strip in onCreate. It notifies the newly selected tab's fragment and
	 * skips positions whose tab or fragment entry is null.
	 */
	private var pageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
		override fun onPageScrollStateChanged(state: Int) {}

		override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

		override fun onPageSelected(position: Int) {
			val tabs = productPager!!.tabs
			if (tabs[position] != null) {
				val f = productPager!!.fragments[position]
				if (f != null) {
					f.onSelected()
				}
			}
		}
	}

	/**
	 * Any running strip animation is cancelled first. The fade-out then plays, and fillAfter keeps
	 * the strip transparent until the fade ends. At that point its height drops to 0 so it stops
	 * taking layout space. dismissSearch reverses these steps.
	 */
	override fun showSearch() {
		if (tabStrip!!.animation != null) {
			tabStrip!!.animation.cancel()
		}
		val a = AnimationUtils.loadAnimation(this, R.anim.fade_out_tabstrip)
		a.fillAfter = true
		a.setAnimationListener(object : Animation.AnimationListener {
			override fun onAnimationStart(animation: Animation) {}

			override fun onAnimationEnd(animation: Animation) {
				val lp = tabStrip!!.layoutParams
				lp.height = 0
				tabStrip!!.layoutParams = lp
				tabStrip!!.invalidate()
			}

			override fun onAnimationRepeat(animation: Animation) {}
		})
		tabStrip!!.startAnimation(a)
		if (marqueeEnabled && marqueeView != null) {
			marqueeView!!.visibility = View.GONE
		}
		super.showSearch()
	}

	private val productClickListener = object : BaseRecyclerAdapter.OnItemClickListener {
		// Sets the tracker's products-list flag and logs the click before opening the detail
		// screen. itemId must be non-null here because of the !! operator.
		override fun onItemTap(itemId: String?, label: String) {
			EcommerceTracker.productsListFlag = true
			Tracker.getInstance(Tracker.context).trackEvent("Products List", "Click", "", 1L)
			DetailActivity.Launcher.start(this@HomeActivity, itemId!!, null)
			EcommerceTracker.trackEvent("Home", "SelectItem", label, null)
		}

		override fun onItemClicked(item: BannerItem) {
			EcommerceTracker.trackBannerClick(item.id)
			EcommerceTracker.featuredFlag = true
			Tracker.getInstance(Tracker.context).trackEvent("Featured", "Click", "", 1L)
			// Banners with extendedLayout open the extended feature screen by id. Other banners
			// pass the whole item to the regular feature screen.
			if (item.extendedLayout) {
				FeatureExtendActivity.FeatureExtendActivityLauncher.start(this@HomeActivity, item.id)
			} else {
				FeatureActivity.FeatureLauncher.launch(this@HomeActivity, item)
			}
			EcommerceTracker.trackEvent("Home", "SelectFeatured", item.id, null)
		}

		override fun onItemLinkClick(url: String?, title: String?, id: String) {
			EcommerceTracker.trackBannerClick(id)
			EcommerceTracker.featuredFlag = true
			Tracker.getInstance(Tracker.context).trackEvent("Featured", "Click", "", 1L)
			// URLs that do not start with the store's http or https address open in an external
			// viewer through ACTION_VIEW. Store URLs go to openUrl first, and only when it returns
			// false are they shown in the in-app web view.
			if (!Pattern.compile("^https?://store.example/?").matcher(url).find()) {
				startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
			} else {
				if (!openUrl(url, null)) {
					WebViewActivity.WebViewActivityLauncher.start(this@HomeActivity, title, url, false, true)
				}
			}
		}
	}

	private val scrollListener = object : BaseProductListFragment.OnScrollListener {
		// Example with maxScrollOffset 100 and an offset of 20: a dy of 30 passes the guard below
		// and raises the offset to 50. The next event clamps it and applies translationY -50.
		// Because the clamp runs before dy is added, the applied value always lies in
		// 0..maxScrollOffset. scrollDistances keeps a running total of dy, floored at 0.
		override fun onScrolled(recyclerView: RecyclerView, dy: Int) {
			val position = productPager!!.currentItem
			if (tabOffsets[position] > maxScrollOffset) {
				tabOffsets[position] = maxScrollOffset
			} else if (tabOffsets[position] < 0) {
				tabOffsets[position] = 0
			}
			if (!animating) {
				toolBarContainer!!.translationY = (tabOffsets[position] * -1).toFloat()
				if (tabOffsets[position] == maxScrollOffset) {
					toolBarExpanded = false
				} else if (tabOffsets[position] == 0) {
					toolBarExpanded = true
				}
			}
			if (tabOffsets[position] < maxScrollOffset && dy > 0
				|| tabOffsets[position] > 0 && dy < 0
			) {
				tabOffsets[position] += dy
			}
			scrollDistances[position] += dy
			if (scrollDistances[position] < 0) {
				scrollDistances[position] = 0
			}
		}

		// When scrolling stops, the toolbar snaps open or closed. It always opens if the total
		// distance is below maxScrollOffset. An open toolbar collapses once pushed more than 30
		// px: offset 50 collapses, offset 20 reopens. A closed one reopens only when pulled back
		// more than 40 px: with max 100, offset 55 reopens and offset 70 stays closed.
		override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
			if (newState == RecyclerView.SCROLL_STATE_IDLE) {
				// Guards against events that arrive after onDestroy has cleared productPager.
				if (productPager == null) {
					return
				}
				val position = productPager!!.currentItem
				if (scrollDistances[position] < maxScrollOffset) {
					resetToolBar(false)
				} else if (toolBarExpanded) {
					if (tabOffsets[position].toFloat() > 30f) {
						collapseToolBar()
					} else {
						resetToolBar(false)
					}
				} else {
					if ((maxScrollOffset - tabOffsets[position]).toFloat() > 40f) {
						resetToolBar(false)
					} else {
						collapseToolBar()
					}
				}
			}
		}
	}

	private val toolBarAnimationListener: Animator.AnimatorListener = object : Animator.AnimatorListener {
		override fun onAnimationStart(animator: Animator) {
			this@HomeActivity.animating = true
		}

		override fun onAnimationEnd(animator: Animator) {
			this@HomeActivity.animating = false
		}

		override fun onAnimationCancel(animator: Animator) {
			this@HomeActivity.animating = false
		}

		override fun onAnimationRepeat(animator: Animator) {}
	}

	private val tabsListener: BaseRequest.RequestListener = object : BaseRequest.RequestListener {
		override fun onResponse(response: BaseRequest.ResponseEvent) {}

		// Reloads the pager's tabs through postRunnable once the category request finishes. The
		// response itself is not read here.
		override fun onFinish(event: BaseRequest.ApiEvent) {
			postRunnable { productPager!!.reloadTabs(1) }
		}

		override fun onAbort(event: BaseRequest.ApiEvent) {}
	}

	private val announcementListener: BaseRequest.RequestListener = object : BaseRequest.RequestListener {
		override fun onResponse(response: BaseRequest.ResponseEvent) {}

		override fun onFinish(event: BaseRequest.ApiEvent) {
			postRunnable(UiUpdateTask(4, this@HomeActivity, event))
		}

		override fun onAbort(event: BaseRequest.ApiEvent) {}
	}

	/**
	 * Slides translationY from its current value to offset. The call is ignored while another
	 * slide runs or when the toolbar is already at offset. Callers update tabOffsets themselves
	 * even when this call is ignored.
	 */
	fun animateToolBarTo(offset: Float) {
		if (animating || offset == toolBarContainer!!.translationY) {
			return
		}
		toolBarContainer!!.animate().cancel()
		val animator = ObjectAnimator.ofFloat(toolBarContainer!!, "translationY", toolBarContainer!!.translationY, offset)
		animator.addListener(toolBarAnimationListener)
		animator.start()
	}

	public override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		val builder = GoogleApiClient.Builder(this)
		builder.addApi(AppIndex.API)
		googleApiClient = builder.build()
		defaultTitle = "Home"
		setContentView(R.layout.activity_home)
		setupBackToolbarRes(R.string.title_home)
		// The pager gets its listeners before the tab strip binds to it. loadTabs runs last
		// because its callback reloads tabs through productPager.
		productPager = findViewById<View>(R.id.product_list) as ProductListViewPager
		productPager!!.setOnProductClickListener(productClickListener)
		productPager!!.setOnScrollListener(scrollListener)
		productPager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
			override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

			override fun onPageSelected(position: Int) {}
			override fun onPageScrollStateChanged(state: Int) {
				// The new tab may have a different offset, so the toolbar is forced back into view.
				if (state == ViewPager.SCROLL_STATE_SETTLING) {
					resetToolBar(true)
				}
			}
		})
		tabStrip = findViewById<View>(R.id.product_list_tab) as PagerSlidingTabStrip
		tabStrip!!.setIndicatorColor(ResourceCompat.getColorById(R.color.ec_accent, this))
		tabStrip!!.setTypeface(FontProvider.medium, Typeface.BOLD)
		tabStrip!!.setIndicatorHeight(Math.round(2f * ScreenMetrics.instance.density))
		tabStrip!!.setViewPager(productPager)
		tabStrip!!.setOnPageChangeListener(pageChangeListener)
		toolBarContainer = findViewById<View>(R.id.tool_bar_container) as LinearLayout
		mTutorialContainer = findViewById(R.id.tutorial_container)
		// The toolbar, searchPadding and the search content's top padding share this value, so
		// search content starts below the toolbar.
		maxScrollOffset = Math.round(resources.getDimension(R.dimen.toolbar_diff_height))
		searchPadding = maxScrollOffset
		val fragment = searchFragment
		if (fragment != null) {
			fragment.suggestsPadding = maxScrollOffset
			val contentView = fragment.suggestList
			if (contentView != null) {
				contentView.setPadding(0, maxScrollOffset, 0, 0)
			}
		}
		focusChangeListener = HomeFocusListener(this)
		loadTabs()
		// Opens a product from the shopUrl extra that Starter.start may add. With no extra, null
		// is passed.
		ECApplication.openProductUri(this, intent.getStringExtra("shopUrl"))
	}

	/**
	 * Cancels both requests so their listeners stop, then clears the references that scroll and
	 * request callbacks dereference.
	 */
	override fun onDestroy() {
		cancelQuietly(announcementTask)
		announcementTask = null
		cancelQuietly(tabsTask)
		tabsTask = null
		if (marqueeView != null) {
			marqueeView!!.stopScrolling()
			marqueeView!!.visibility = View.GONE
			marqueeView = null
		}
		productPager = null
		toolBarContainer = null
		super.onDestroy()
	}

	public override fun onResume() {
		super.onResume()
		// Resets the tracker's depth counters and flags each time home resumes. It then reports
		// the pending search keyword through trackBannerClick before clearing it.
		run {
			EcommerceTracker.keywordSearchDepth = 0
			EcommerceTracker.categorySearchDepth = 0
			EcommerceTracker.featuredFlag = false
			EcommerceTracker.productsListFlag = false
			EcommerceTracker.wishListFlag = false
			EcommerceTracker.historyFlag = false
			EcommerceTracker.orderFlag = false
			EcommerceTracker.notificationsFlag = false
			EcommerceTracker.cartDepth = 0
			EcommerceTracker.trackBannerClick(EcommerceTracker.searchKeyword)
			EcommerceTracker.searchKeyword = null
		}
		setDrawerSelection(NavigationDrawerAdapter.MenuLookup.indexOfTitle(ECApplication.getStringById(R.string.title_home)))
		// A fresh announcement request starts on every resume, and any earlier one is cancelled
		// first.
		cancelQuietly(announcementTask)
		announcementTask = AnnouncementRequest(this)
		announcementTask!!.setListener(announcementListener)
		announcementTask!!.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, HashMap<String, String>())
	}

	override fun onResetAppState() {
		super.onResetAppState()
		loadTabs()
		ECApplication.updateWakeupCampaign()
	}

	override fun onStart() {
		super.onStart()
		if (googleApiClient != null) {
			googleApiClient!!.connect()
			val viewAction = Action.newAction(Action.TYPE_VIEW, appName, homeUri, appLinkUri)
			AppIndex.AppIndexApi.start(googleApiClient!!, viewAction)
		}
	}

	override fun onStop() {
		if (googleApiClient != null) {
			// Builds the same Action values as onStart, so the end call matches the start call.
			val viewAction = Action.newAction(Action.TYPE_VIEW, appName, homeUri, appLinkUri)
			AppIndex.AppIndexApi.end(googleApiClient!!, viewAction)
			googleApiClient!!.disconnect()
		}
		super.onStop()
		// The marquee is switched off and its view released. dismissSearch shows it again only
		// once marqueeEnabled and marqueeView are both set anew.
		marqueeEnabled = false
		if (marqueeView != null) {
			marqueeView!!.stopScrolling()
			marqueeView!!.visibility = View.GONE
			marqueeView = null
		}
		if (productPager != null) {
			val padding = Math.round(ECApplication.instance.resources.getDimension(R.dimen.product_list_scroll_padding))
			productPager!!.setHorizontalScrollPadding(padding)
		}
	}

	/**
	 * ツールバーを表示する
	 */
	fun resetToolBar(force: Boolean) {
		// Without force, the toolbar animates only when the tab's offset is above 0. With force,
		// which is used when the pager settles on a new page, it animates whatever the offset.
		// toolBarExpanded becomes true in both cases.
		val pos = productPager!!.currentItem
		if (force || tabOffsets[pos] > 0) {
			animateToolBarTo(0f)
			tabOffsets[pos] = 0
		}
		toolBarExpanded = true
	}

	/**
	 * ツールバーを隠す
	 */
	fun collapseToolBar() {
		// The toolbar slides up by maxScrollOffset pixels unless the tab is already at that
		// offset. toolBarExpanded becomes false either way.
		val position = productPager!!.currentItem
		if (tabOffsets[position] < maxScrollOffset) {
			animateToolBarTo((maxScrollOffset * -1).toFloat())
			tabOffsets[position] = maxScrollOffset
		}
		toolBarExpanded = false
	}

	/**
	 * Replaces any running category request with a new one that sends revision "2". Called from
	 * onCreate and onResetAppState.
	 */
	fun loadTabs() {
		cancelQuietly(tabsTask)
		tabsTask = CategoriesRequest(this)
		tabsTask!!.setListener(tabsListener)
		val params = HashMap<String, String>()
		params["revision"] = 2.toString()
		tabsTask!!.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params)
	}

	/**
	 * Restores the strip height at once and fades the strip in. The marquee restarts only when
	 * enabled, and the search text is cleared before the base class handles dismissal.
	 */
	override fun dismissSearch(): Boolean {
		if (tabStrip!!.animation != null) {
			tabStrip!!.animation.cancel()
		}
		val a = AnimationUtils.loadAnimation(this, R.anim.fade_in_tabstrip)
		a.fillAfter = true
		tabStrip!!.startAnimation(a)
		val lp = tabStrip!!.layoutParams
		lp.height = Math.round(resources.getDimension(R.dimen.tabstrip_height))
		tabStrip!!.layoutParams = lp
		if (marqueeEnabled && marqueeView != null) {
			marqueeView!!.visibility = View.VISIBLE
			marqueeView!!.startScrolling()
		}
		setSearchText("")
		return super.dismissSearch()
	}

	object Starter {
		@JvmStatic
		fun start(activity: Activity) {
			start(activity, null)
		}

		@JvmStatic
		fun start(activity: Activity, shopUrl: String?) {
			val intent = Intent(activity, HomeActivity::class.java)
			if (shopUrl != null) {
				intent.putExtra("shopUrl", shopUrl)
			}
			// CLEAR_TOP removes activities above an existing home screen in the task. shopUrl is
			// added only when given, and onCreate then opens it.
			intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
			activity.startActivity(intent, null)
		}

	}

	/**
	 * Values for the app-indexing view action that is started in onStart and ended in onStop.
	 */
	companion object {
		val homeUri = Uri.parse("https://store.example/")

		val appLinkUri = Uri.parse("android-app://com.cyvitix.ec/tomec/store.example/")

		val appName = "Example Shop"
	}
}
