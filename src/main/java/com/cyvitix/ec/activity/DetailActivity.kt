/*
 * Shows one product and lets the user pick a SKU, wish-list it, subscribe to restock news and
 * toggle a premium plan. onCreate lays the header out under a transparent status bar and requests
 * the product. onProductLoaded binds the product and picks a SKU, and loadSkuDetails either reuses
 * skuCache or fetches the SKU and its reviews; both paths end in bindSku, which fills prices,
 * stock, wish and premium state. Network answers arrive through RequestListener fields that hand
 * the work to postRunnable or to helper runnables. The wish button's tag, wishUserCount and the
 * spinner's position are state that clicks, broadcasts and callbacks share. onDestroy cancels the
 * request fields and nulls the view fields, so methods that use !! on them may run only between
 * onCreate and onDestroy.
 */
package com.cyvitix.ec.activity

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.util.SparseArray
import android.view.GestureDetector
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import android.widget.VideoView

import androidx.appcompat.widget.Toolbar
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager

import app.base.ActionClickListener
import app.base.BaseDrawerActivity
import app.base.DetailActionClickListener
import app.base.DetailCheckedListener
import app.base.DetailClickListener
import app.base.DetailNavigationClickListener
import app.base.DetailDialogClickListener
import app.base.DetailDragListener
import app.base.CartActionTask
import app.base.DetailGestureListener
import app.base.DetailHeaderRunnable
import app.base.ReviewsUpdater
import app.base.DetailActivityCallbacks
import app.base.ModeTouchListener
import app.base.DetailTask
import app.base.DetailLayoutRunnable
import app.base.HtmlUtils
import app.drawer.SkuSpinnerAdapter
import app.dialog.DialogAction
import android.content.ActivityNotFoundException
import app.ui.task.UiUpdateTask
import app.drawer.BaseImagePagerAdapter
import app.feature.Coupon
import app.feature.SkuDetail
import app.feature.ProductDetail
import app.feature.ProductItem
import app.fragment.ProductGalleryFragment
import app.request.BaseRequest
import app.request.CartAddRequest
import app.request.PremiumPlanRequest
import app.request.SkuDetailRequest
import app.request.ProductHtmlRequest
import app.request.RestockRegisterRequest
import app.request.ReviewListRequest
import app.request.WishlistAddRequest
import app.request.WishlistRemoveRequest
import com.andexert.library.RippleView
import com.cyvitix.ec.ECApplication
import com.cyvitix.ec.R
import app.tracking.LinkClickMovement
import app.transition.ActivityTransition
import app.dialog.AlertDialog
import com.google.android.gms.appindexing.Action
import com.google.android.gms.appindexing.AppIndex
import com.google.android.gms.common.api.GoogleApiClient
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import ui.theme.ResourceCompat
import app.tracking.EcommerceTracker
import app.tracking.FontProvider
import app.tracking.PrefsStore
import app.tracking.ScreenMetrics
import com.cyvitix.ec.view.DetectionScrollView
import com.cyvitix.ec.view.DownloadLabel
import com.cyvitix.ec.view.FreeShippingLabel
import com.cyvitix.ec.view.ProductLabel
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone
import java.util.regex.Pattern

/**
 * Builds on BaseDrawerActivity, whose postRunnable, hideProgress, showDialog,
 * setProgressVisibility, setupToolbar and cancelQuietly are used throughout.
 */
class DetailActivity : BaseDrawerActivity() {

    /**
     * Each helper here takes the activity as a parameter instead of using this, so Java callers
     * and the listener classes can call it with an instance they already hold.
     */
    companion object Launcher {
        /**
         * Joins prefix, points and suffix with single spaces and bolds only the points. Example:
         * prefix "Earn", points "50 pt" and suffix "back" give "Earn 50 pt back", with bold over
         * characters 5 to 10.
         */
        @JvmStatic
        fun buildPointText(prefix: String, points: String, suffix: String): SpannableStringBuilder {
            val stringBuilder = SpannableStringBuilder()
            stringBuilder.append(prefix)
            stringBuilder.append(" ")
            // start is taken after the prefix and its space, so the bold span begins at the first
            // character of points and ends points.length later.
            val start = stringBuilder.length
            stringBuilder.append(points)
            stringBuilder.append(" ")
            stringBuilder.append(suffix)
            stringBuilder.setSpan(StyleSpan(Typeface.BOLD), start, points.length + start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            return stringBuilder
        }

        /**
         * Adjusts the restock subscriber count on the cached SkuDetail of the SKU selected in the
         * spinner, then rewrites both fan-count labels. If the cache, the spinner or the cache
         * entry is missing, it returns without changing anything.
         */
        @JvmStatic
        fun updateNotifyCount(activity: DetailActivity, increase: Boolean) {
            val cache = activity.skuCache ?: return
            val spinner = activity.skuSpinner ?: return
            val skuDetails = cache.get(spinner.selectedItemPosition) ?: return
            if (increase) {
                // The count lives on the cached object, so a later cache hit in loadSkuDetails
                // binds the adjusted number without asking the server again.
                skuDetails.restockSubscribersCount = skuDetails.restockSubscribersCount + 1
            } else {
                skuDetails.restockSubscribersCount = skuDetails.restockSubscribersCount - 1
            }
            // A count above zero fills the plural template, for example 3 gives the users text
            // formatted with 3. Zero, or a count that has gone below zero, shows the zero-user
            // text.
            val notifyText = if (skuDetails.restockSubscribersCount > 0)
                activity.getString(R.string.product_detail_notify_users).format(skuDetails.restockSubscribersCount)
            else
                activity.getString(R.string.product_detail_notify_zero_user)
            // Both labels get the same text because bindSku shows only one of the submit or cancel
            // buttons at a time.
            activity.notifyFansCount?.text = notifyText
            activity.notifyCancelFans?.text = notifyText
        }

        /**
         * Puts the header back in its unscrolled state: the gallery is not shifted, the pinned
         * price snapshot and the bottom border are hidden, and the toolbar goes transparent. Every
         * view it touches is used with !!, so it may only run while the views are bound.
         */
        @JvmStatic
        fun resetHeader(activity: DetailActivity) {
            activity.galleryPager!!.translationY = 0f
            activity.dummyPrice!!.visibility = View.GONE
            activity.dummyImage!!.setImageDrawable(null)
            activity.setHeaderAlpha(false)
            activity.findViewById<View>(R.id.tool_bar_bottom_border).visibility = View.GONE
        }

        /**
         * Shows the SKU at skuIndex. A cache hit binds at once, while a miss starts a SKU request
         * and a review request whose answers reach skuCallback and reviewsCallback. Only type 0
         * turns the progress indicator on, and type is also passed on to the SKU request. It needs
         * skuCache and mProductDetail to be set.
         */
        @JvmStatic
        fun loadSkuDetails(activity: DetailActivity, skuIndex: Int, type: Int) {
            if (type == 0) {
                activity.setProgressVisibility(View.VISIBLE)
            }
            // Moves the footer off screen until bindSku sets its margins back to zero.
            activity.updateFooterMargin()
            val cachedDetails = activity.skuCache!!.get(skuIndex)
            if (cachedDetails == null) {
                // Any SKU request still running is cancelled first, so an older answer cannot
                // arrive after the one for the SKU now chosen.
                BaseDrawerActivity.cancelQuietly(activity.skuTask)
                activity.skuTask = SkuDetailRequest(activity)
                // The listener is attached before the task runs, so its answer cannot be missed.
                activity.skuTask!!.setListener(activity.skuCallback)
                activity.skuTask!!.executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR,
                    SkuDetailRequest.buildParams(
                        activity.mProductDetail!!.id,
                        skuIndex,
                        type,
                        activity.mProductDetail!!.willJoinPremium
                    )
                )

                // The reviews are reloaded only on a cache miss, together with the SKU. A cache
                // hit keeps the reviews already on screen.
                BaseDrawerActivity.cancelQuietly(activity.reviewTask)
                activity.reviewTask = ReviewListRequest(activity)
                activity.reviewTask!!.setListener(activity.reviewsCallback)
                activity.reviewTask!!.executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR,
                    activity.reviewTask!!.buildParams(activity.mProductDetail!!.id)
                )
            } else {
                // skuJson and skuIndex are set here only on a cache hit.
                activity.skuJson = cachedDetails.rawJson
                activity.skuIndex = cachedDetails.skuNum
                activity.bindSku(cachedDetails)
            }
        }

        @JvmStatic
        @JvmOverloads
        fun start(activity: Activity, productId: String, skuId: String? = null) {
            val intent = Intent(activity, DetailActivity::class.java)
            intent.putExtra("product_id", productId)
            // A null skuId is stored as a null extra, which onProductLoaded treats as no request
            // and so selects the first SKU.
            intent.putExtra("sku_id", skuId)
            // Slides the new screen in from the right. finish uses the matching slide-out.
            val options = ActivityTransition.create(activity, R.animator.slide_in_right).toBundle()
            activity.startActivity(intent, options)
        }

        /**
         * Takes the first run of 24 hex digits in productUrl as the product id and an optional
         * second run as the SKU id. A null or non-matching link hides the progress and shows the
         * API error dialog instead.
         */
        @JvmStatic
        fun openFromLink(activity: Activity, productUrl: String?) {
            // A null url is matched as an empty string, which never contains 24 digits, so it ends
            // in the error branch.
            val matcher = Pattern.compile("[0-9a-fA-F]{24}").matcher(productUrl ?: "")
            if (!matcher.find()) {
                (activity as BaseDrawerActivity).hideProgress()
                activity.showDialog(activity, ECApplication.getStringById(R.string.error_title_api))
            } else {
                // Only these three kinds of caller record a select event. Any other caller opens
                // the product without one.
                if (activity is LabelActivity) {
                    EcommerceTracker.trackEvent("Keyword", "SelectItem", matcher.group(), null)
                } else if (activity is SearchResultActivity) {
                    EcommerceTracker.trackEvent("Keyword", "SelectItem", matcher.group(), null)
                } else if (activity is LatestProductReviewsActivity) {
                    EcommerceTracker.trackEvent("LatestProductReviews", "SelectItem", matcher.group(), null)
                }
                val productId = matcher.group()
                // A second 24-digit hex id in the link is the SKU
                val skuId = if (matcher.find()) matcher.group() else ""
                start(activity, productId, skuId)
            }
        }
    }

    /**
     * SkuDetail objects keyed by spinner position. A hit in loadSkuDetails avoids a network call,
     * and updateNotifyCount edits the entry for the selected position in place.
     */
    @JvmField
    var skuCache: SparseArray<SkuDetail>? = null
    /**
     * Created and cleared together with skuCache when the product load starts.
     */
    var notifyEmails: SparseArray<String>? = null

    /**
     * The view must be non-null. Every call in onCreate passes a view found in the layout just
     * before.
     */
    private fun applyTypeface(view: TextView?, typeface: Typeface?) {
        view!!.typeface = typeface
    }

    /**
     * The product_id intent extra read in onCreate. It filters wish broadcasts and is sent with
     * product, wish and review requests.
     */
    var productId: String? = null
        private set
    /**
     * Set by bindSku from the bound SKU and sent with wish-list add and remove requests.
     */
    var skuId: String? = null
        private set

    /**
     * Raw JSON of the SKU in view. The cache-hit path in loadSkuDetails sets it from the cached
     * entry.
     */
    @JvmField
    var skuJson: String? = null

    /**
     * Null until onProductLoaded parses the answer. bindSku, loadSkuDetails and
     * loadSuggestedProducts use it with !!, so they must not run before then.
     */
    @JvmField
    var mProductDetail: ProductDetail? = null

    /**
     * The product answer as a JSON string, kept after a successful load.
     */
    @JvmField
    var detailJson: String? = null

    @JvmField
    var skuIndex = 0
    var saleLabel: TextView? = null
    var premiumFirstLabel: TextView? = null
    var premiumJoinLabel: TextView? = null
    @JvmField
    var premiumSwitch: Switch? = null
    var premiumView: View? = null
    var wishText: TextView? = null
    var wishUsers: TextView? = null
    var wishLayout: View? = null
    /**
     * Its tag is a Boolean that toggleWishlist reads as "add on next click". setWishState writes
     * it, and onCreate starts it at false.
     */
    @JvmField
    var wishButton: View? = null
    var priceLabel: TextView? = null
    var strikePriceLabel: TextView? = null
    var tomPointLabel: TextView? = null
    var bonusTomPointLabel: TextView? = null
    var productTitle: TextView? = null
    var releaseMonthLabel: TextView? = null
    var outOfStockLabel: TextView? = null
    var stockCountLabel: TextView? = null
    var premiumLabel: TextView? = null
    @JvmField
    var skuLayout: View? = null
    @JvmField
    var skuSpinner: Spinner? = null
    var outOfStockText: TextView? = null
    var notifySubmitText: TextView? = null
    var notifyFansCount: TextView? = null
    var notifyCancelFans: TextView? = null
    var galleryCurrent: TextView? = null
    var galleryMax: TextView? = null
    /**
     * Its scroll offset drives onContentScrolled. galleryPageListener turns its scrolling off
     * while the gallery is being swiped.
     */
    var contentScroll: DetectionScrollView? = null
    @JvmField
    var galleryPager: ViewPager? = null
    var dummyImage: ImageView? = null
    /**
     * A snapshot of the price bar. onContentScrolled shows it once the content has scrolled far
     * enough to pin it under the bars.
     */
    var dummyPrice: ImageView? = null
    var freeShippingLabel: TextView? = null
    @JvmField
    var descriptionText: TextView? = null
    @JvmField
    var reviewSeeAllText: TextView? = null
    var shopName: TextView? = null
    @JvmField
    var specialCreatorContainer: View? = null
    private var specialCreator: TextView? = null
    /**
     * Five star slots filled by id in onCreate, ordered from the first star to the fifth.
     */
    @JvmField
    var rateStars: Array<ImageView?> = arrayOfNulls(5)

    @JvmField
    var reviewTitleContainer: View? = null
    @JvmField
    var reviewViewAll: TextView? = null

    @JvmField
    var reviewList: LinearLayout? = null
    var labelsContainer: LinearLayout? = null
    var labelsLayout: LinearLayout? = null
    private var recommendTitle: TextView? = null
    var recommendContainer: LinearLayout? = null
    var suggestedContainer: LinearLayout? = null
    @JvmField
    var addToCartButton: View? = null
    var preOrderLabel: TextView? = null
    var madeToOrderLabel: TextView? = null
    @JvmField
    var notifySubmitButton: View? = null
    @JvmField
    var notifyCancelButton: View? = null
    var couponButton: View? = null
    var showDetailsButton: View? = null
    var showShippingButton: View? = null
    private var footerContainer: View? = null
    /**
     * The count last shown in wishUsers. wishReceiver adds or subtracts one from it.
     */
    private var wishUserCount = 0
    var cartDialog: AlertDialog? = null
    private var infoDialog: AlertDialog? = null

    /**
     * The restock-notify dialog on screen (register or cancel), and its error line.
     */
    @JvmField
    var notifyDialog: AlertDialog? = null
    @JvmField
    var notifyErrorText: TextView? = null
    private var googleApiClient: GoogleApiClient? = null
    /**
     * When this fragment is visible, hideFragment removes it on a key press and
     * setHeaderAlpha(false) leaves the header alone.
     */
    var galleryFragment: ProductGalleryFragment? = null
    private var galleryAdapter: BaseImagePagerAdapter? = null
    /**
     * Each request field holds at most one request of its kind. Starting another cancels or aborts
     * the previous one, and onDestroy cancels the fields and clears them.
     */
    private var productTask: ProductHtmlRequest? = null
    @JvmField
    var skuTask: SkuDetailRequest? = null
    private var reviewTask: ReviewListRequest? = null
    private var wishAddTask: WishlistAddRequest? = null
    private var removeWishTask: WishlistRemoveRequest? = null
    @JvmField
    var premiumTask: PremiumPlanRequest? = null
    private var couponsRequestTask: PremiumPlanRequest? = null
    var addToCartTask: CartAddRequest? = null
    var notifyTask: RestockRegisterRequest? = null
    var couponAdapter: CouponAdapter? = null
    /**
     * The container and web view that play the description video. VideoChromeClient swaps the web
     * view for videoContainer while a video is shown full screen.
     */
    private var videoWebContainer: FrameLayout? = null
    private var mVideoWebView: WebView? = null

    @JvmField
    var videoContainer: FrameLayout? = null
    private var videoChromeClient: VideoChromeClient? = null
    /**
     * The full-screen view and its callback, non-null only while VideoChromeClient shows a custom
     * view.
     */
    private var customView: View? = null

    /**
     * The VideoView found inside the full-screen view, if any. It is stopped on onStop, onDestroy
     * and when the full-screen view is hidden.
     */
    @JvmField
    var videoView: VideoView? = null
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null
    @JvmField
    var galleryGestureDetector: GestureDetector? = null

    /**
     * False until the spinner reports its first selection, which is skipped because
     * onProductLoaded already loads that SKU itself.
     */
    private var skuSpinnerReady = false
    /**
     * When true, onActivityResult runs toggleWishlist once the user is logged in and then clears
     * the flag.
     */
    var pendingWishToggle = false
    /**
     * The screen width in pixels, rounded. The gallery is this many pixels tall, which makes it
     * square, and onContentScrolled measures its thresholds from it.
     */
    private var thumbnailSize = 0
    /**
     * The system status bar height, or 0 below API 19 or when the dimension is not found. It is
     * added to actionBarHeight wherever the header reaches under the status bar.
     */
    var statusBarHeight = 0
    var actionBarHeight = 0
    /**
     * Added to thumbnailSize in onContentScrolled to find the offset at which the price bar pins.
     */
    @JvmField
    var titleHeight = 0
    @JvmField
    var scrollStartY = 0
    @JvmField
    var skuLayoutHeight = 0

    /**
     * Becomes true once a gallery page is selected. After that, dragging the gallery no longer
     * turns the content scroll off.
     */
    @JvmField
    var pageChanged = false

    @JvmField
    var descriptionContainer: View? = null
    private var descriptionVideoContainer: View? = null
    @JvmField
    var readMoreLabel: TextView? = null
    @JvmField
    var reviewsContainer: View? = null

    /**
     * Keeps the wish button in step with wish-list changes for this product that are broadcast
     * locally. It is registered at the end of onCreate and unregistered in onDestroy.
     */
    private val wishReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Only this product's wish changes concern this screen.
            if (intent.getStringExtra("product_id") != productId) return
            when (intent.action) {
                "wishlist_add" -> applyWishChange(true)
                "wishlist_remove" -> applyWishChange(false)
            }
        }

        // Ignored while logged out. Otherwise the button is flipped and the count moves by one
        // from the last shown value, so an add seen while 12 is shown displays 13.
        private fun applyWishChange(isAdd: Boolean) {
            if (!ECApplication.isLoggedIn()) return
            // setWishState(false) is the already-wished look, so an add passes false and a remove
            // passes true.
            setWishState(!isAdd)
            if (isAdd) updateWishUserCount(wishUserCount + 1) else updateWishUserCount(wishUserCount - 1)
        }
    }

    /**
     * Only onFinish reacts. It defers the binding to postRunnable so onProductLoaded runs there
     * rather than inside the request's listener.
     */
    private val productCallback: BaseRequest.RequestListener = object : BaseRequest.RequestListener {
        override fun onFinish(event: BaseRequest.ApiEvent) {
            // Results are passed to postRunnable rather than touching views in the listener.
            postRunnable { onProductLoaded(event) }
        }

        override fun onResponse(event: BaseRequest.ResponseEvent) {}

        override fun onAbort(event: BaseRequest.ApiEvent) {}
    }

    /**
     * Public so that the add-to-cart click code can attach it to the CartAddRequest it starts. The
     * outcome is handled by CartActionTask.
     */
    @JvmField
    val addToCartCallback: BaseRequest.RequestListener = object : BaseRequest.RequestListener {
        override fun onFinish(event: BaseRequest.ApiEvent) {
            postRunnable(CartActionTask(event, this@DetailActivity))
        }

        override fun onResponse(event: BaseRequest.ResponseEvent) {}

        override fun onAbort(event: BaseRequest.ApiEvent) {}
    }

    private val headerCallback: BaseRequest.RequestListener = object : BaseRequest.RequestListener {
        override fun onFinish(event: BaseRequest.ApiEvent) {
            postRunnable(DetailHeaderRunnable(this@DetailActivity, 2))
        }

        override fun onResponse(event: BaseRequest.ResponseEvent) {}

        override fun onAbort(event: BaseRequest.ApiEvent) {}
    }

    /**
     * The SKU answer and the review answer both go through ReviewsUpdater. The last argument tells
     * them apart: 0 here and 1 in reviewsCallback.
     */
    @JvmField
    val skuCallback: BaseRequest.RequestListener = object : BaseRequest.RequestListener {
        override fun onFinish(event: BaseRequest.ApiEvent) {
            postRunnable(ReviewsUpdater(event, this@DetailActivity, 0))
        }

        override fun onResponse(event: BaseRequest.ResponseEvent) {}

        override fun onAbort(event: BaseRequest.ApiEvent) {}
    }

    private val reviewsCallback: BaseRequest.RequestListener = object : BaseRequest.RequestListener {
        override fun onFinish(event: BaseRequest.ApiEvent) {
            postRunnable(ReviewsUpdater(event, this@DetailActivity, 1))
        }

        override fun onResponse(event: BaseRequest.ResponseEvent) {}

        override fun onAbort(event: BaseRequest.ApiEvent) {}
    }

    /**
     * The first selection is skipped because onProductLoaded already started loadSkuDetails for
     * it. Each later one loads the chosen position with progress shown.
     */
    private val skuSelectedListener: AdapterView.OnItemSelectedListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
            // The first selection comes from the spinner's own setup
            if (skuSpinnerReady) loadSkuDetails(this@DetailActivity, position, 0) else skuSpinnerReady = true
        }

        override fun onNothingSelected(parent: AdapterView<*>) {}
    }

    /**
     * Stops the vertical content scroll from taking over a horizontal gallery swipe, and keeps the
     * "current of max" counter up to date.
     */
    private val galleryPageListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
            // Scrolling is turned back on once the swipe is released (settling) or over (idle).
            if (state == ViewPager.SCROLL_STATE_IDLE || state == ViewPager.SCROLL_STATE_SETTLING) {
                contentScroll?.setEnableScrolling(true)
            }
        }

        override fun onPageSelected(position: Int) {
            // Positions are zero-based while the counter starts at 1, so page 0 shows "1".
            galleryCurrent?.text = (position + 1).toString()
            pageChanged = true
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            // Until the first page change, any pager movement turns the content scroll off. The
            // state listener above turns it back on.
            if (!pageChanged) {
                contentScroll?.setEnableScrolling(false)
            }
        }
    }

    /**
     * Only the vertical offset t is used. The second value is ignored.
     */
    private val scrollListener = DetectionScrollView.OnScrollListener { t, _ -> onContentScrolled(t) }
    /**
     * Set as the shared LinkClickMovement listener in onCreate, and again in onResume.
     */
    private var linkClickHandler = DetailActivityCallbacks(this)
    private val addToCartClick = ActionClickListener(this, 0)
    private val notifySubmitClick = DetailDialogClickListener(this, 0)

    /**
     * Public so that the restock register code can attach it. Its answer is applied by
     * UiUpdateTask in mode 3.
     */
    var notifyRegisterCallback: BaseRequest.RequestListener = object : BaseRequest.RequestListener {
        override fun onFinish(event: BaseRequest.ApiEvent) {
            postRunnable(UiUpdateTask(3, this@DetailActivity, event))
        }

        override fun onResponse(event: BaseRequest.ResponseEvent) {}

        override fun onAbort(event: BaseRequest.ApiEvent) {}
    }

    private val wishClick = DetailNavigationClickListener(this, 1)

    /**
     * The server's count replaces the number shown. optInt gives 0 when "count" is missing. A
     * failed or empty answer leaves the button state and count as they were set before the
     * request.
     */
    private var wishAddCallback: BaseRequest.RequestListener = object : BaseRequest.RequestListener {
        override fun onFinish(event: BaseRequest.ApiEvent) {
            if (event.success) {
                val json = event.json
                if (json != null) {
                    updateWishUserCount(json.optInt("count"))
                }
            }
        }

        override fun onResponse(event: BaseRequest.ResponseEvent) {}

        override fun onAbort(event: BaseRequest.ApiEvent) {}
    }

    /**
     * Same handling as wishAddCallback: a successful answer sets the shown count from the server's
     * "count".
     */
    private var wishRemoveCallback: BaseRequest.RequestListener = object : BaseRequest.RequestListener {
        override fun onFinish(event: BaseRequest.ApiEvent) {
            if (event.success) {
                val json = event.json
                if (json != null) {
                    updateWishUserCount(json.optInt("count"))
                }
            }
        }

        override fun onResponse(event: BaseRequest.ResponseEvent) {}

        override fun onAbort(event: BaseRequest.ApiEvent) {}
    }

    private val notifyCancelClick = DetailActionClickListener(this, 0)

    /**
     * Public so that the restock cancel code can attach it. The answer goes to CartActionTask
     * through its activity-first constructor.
     */
    var notifyCancelCallback: BaseRequest.RequestListener = object : BaseRequest.RequestListener {
        override fun onFinish(event: BaseRequest.ApiEvent) {
            postRunnable(CartActionTask(this@DetailActivity, event))
        }

        override fun onResponse(event: BaseRequest.ResponseEvent) {}

        override fun onAbort(event: BaseRequest.ApiEvent) {}
    }

    /**
     * The premium plan answer (DetailCheckedListener): the SKU is reloaded with the new prices,
     * which also enables the controls again, whatever the answer.
     */
    @JvmField
    val premiumCallback: BaseRequest.RequestListener = object : BaseRequest.RequestListener {
        override fun onFinish(event: BaseRequest.ApiEvent) {
            postRunnable(DetailTask(this@DetailActivity, 2))
        }

        override fun onResponse(event: BaseRequest.ResponseEvent) {}

        override fun onAbort(event: BaseRequest.ApiEvent) {}
    }

    /**
     * The slide-out matches the slide-in that start() requests.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.animator.slide_out_right)
    }

    /**
     * Picks up a wish toggle deferred until after another screen returns. It runs only when the
     * user is now logged in, and the flag is cleared only then.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (pendingWishToggle && ECApplication.isLoggedIn()) {
            toggleWishlist()
            pendingWishToggle = false
        }
    }

    /**
     * Sets up the window, measures the header, binds every view field, wires the listeners and the
     * video web view, then starts the product request and registers the wish receiver. The order
     * matters: views are bound before anything that uses them, and the request starts only after
     * its listener is set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built for app indexing only. onStop ends the view action on it and disconnects it.
        val builder = GoogleApiClient.Builder(this)
        builder.addApi(AppIndex.API)
        googleApiClient = builder.build()
        defaultTitle = "Product"
        setContentView(R.layout.activity_detail)
        setupBackToolbar("")
        setupToolbar("", R.drawable.ic_arrow_back_white_24dp)
        toolbar!!.setNavigationOnClickListener(DetailNavigationClickListener(this, 0))
        // A missing extra leaves productId null. The request then sends an empty id.
        productId = intent.getStringExtra("product_id")
        val sdkVersion = Build.VERSION.SDK_INT
        // From API 19 the content is laid out under the status bar. The header sizes below add
        // statusBarHeight so the toolbar still sits below it.
        if (sdkVersion >= 19) {
            if (sdkVersion >= 21) {
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                )
                // On API 21 and up the translucent flag is set and then cleared again, leaving a
                // transparent status bar colour as the way the content shows through.
                window.attributes.flags =
                    window.attributes.flags and WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS.inv()
                window.statusBarColor = Color.TRANSPARENT
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            }
            // LAYOUT_STABLE with LAYOUT_FULLSCREEN lets the layout extend under the status bar
            // without the insets changing as bars show or hide.
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        // The link movement is a shared instance, so this screen's handler is attached here and
        // again in onResume.
        val linkMovement = LinkClickMovement.instance
        linkMovement.listener = linkClickHandler
        // The gallery and its placeholder are made square: height equals the screen width, for
        // example 1080 by 1080.
        thumbnailSize = Math.round(ScreenMetrics.instance.screenWidth)
        val galleryContainer = findViewById<View>(R.id.product_detail_gallery_container)
        val galleryImage = findViewById<View>(R.id.dummy_gallery)
        galleryContainer.layoutParams.height = thumbnailSize
        galleryImage.layoutParams.height = thumbnailSize

        // Reads the system "status_bar_height" dimension. An id of 0 means it was not found, and
        // the height is taken as 0.
        statusBarHeight = if (sdkVersion >= 19) {
            val statusBarId = resources.getIdentifier("status_bar_height", "dimen", "android")
            if (statusBarId > 0) resources.getDimensionPixelSize(statusBarId) else 0
        } else {
            0
        }

        actionBarHeight = Math.round(resources.getDimension(R.dimen.abc_action_bar_default_height_material))
        val toolBarBackground = findViewById<View>(R.id.tool_bar_background)
        val statusBackground = findViewById<View>(R.id.status_bar_background)
        // The toolbar background and gradient cover both bars. Example: a 168 px action bar and a
        // 72 px status bar give 240 px.
        toolBarBackground.layoutParams.height = actionBarHeight + statusBarHeight
        if (sdkVersion >= 19) statusBackground.layoutParams.height = statusBarHeight else statusBackground.visibility = View.GONE
        findViewById<View>(R.id.gradient_view).layoutParams.height = actionBarHeight + statusBarHeight

        val toolBar = findViewById<Toolbar>(R.id.tool_bar)
        val toolbarParams = toolBar.layoutParams as FrameLayout.LayoutParams
        // The toolbar itself starts below the status bar, and the border and fragment container
        // start below both bars.
        toolbarParams.setMargins(0, statusBarHeight, 0, 0)
        toolBar.layoutParams = toolbarParams
        findViewById<View>(R.id.dummy_image_view).layoutParams.height = actionBarHeight + statusBarHeight

        val bottomBorder = findViewById<View>(R.id.tool_bar_bottom_border)
        val bottomParams = bottomBorder.layoutParams as FrameLayout.LayoutParams
        bottomParams.setMargins(0, actionBarHeight + statusBarHeight, 0, 0)
        bottomBorder.layoutParams = bottomParams
        val fragContainer = findViewById<FrameLayout>(R.id.fragment_container)
        val fragParams = fragContainer.layoutParams as FrameLayout.LayoutParams
        fragParams.setMargins(0, actionBarHeight + statusBarHeight, 0, 0)
        fragContainer.layoutParams = fragParams
        contentScroll = findViewById<View>(R.id.product_detail_content) as DetectionScrollView
        contentScroll!!.overScrollMode = View.OVER_SCROLL_NEVER
        galleryPager = findViewById<View>(R.id.product_detail_gallery) as ViewPager
        galleryPager!!.addOnPageChangeListener(galleryPageListener)
        galleryCurrent = findViewById<View>(R.id.product_detail_gallery_current) as TextView
        galleryMax = findViewById<View>(R.id.product_detail_gallery_max) as TextView
        dummyImage = findViewById<View>(R.id.dummy_image_view) as ImageView
        dummyPrice = findViewById<View>(R.id.dummy_price_view) as ImageView
        contentScroll!!.setOnScrollListener(scrollListener)
        galleryGestureDetector = GestureDetector(this, DetailGestureListener(this))
        // The placeholder gallery image takes touch and drag events through these handlers, and
        // galleryGestureDetector is exposed for them.
        galleryImage.setOnTouchListener(ModeTouchListener(0, this))
        galleryImage.setOnDragListener(DetailDragListener(this))
        premiumView = findViewById<View>(R.id.product_detail_premium)
        // The premium view's tag starts as false.
        premiumView!!.tag = false
        findViewById<View>(R.id.product_detail_premium_layout)
        premiumSwitch = findViewById<Switch>(R.id.product_detail_premium_switch)
        premiumJoinLabel = findViewById<TextView>(R.id.product_detail_premium_join_label)
        premiumFirstLabel = findViewById<TextView>(R.id.product_detail_premium_get_your_first_label)
        wishButton = findViewById<View>(R.id.product_detail_wish)
        // Starts false, so until bindSku sets it from the SKU a click would take the remove path
        // in toggleWishlist.
        wishButton!!.tag = false
        wishButton!!.setOnClickListener(wishClick)
        wishLayout = findViewById<View>(R.id.product_detail_wish_layout)
        wishText = findViewById<TextView>(R.id.product_detail_wish_text)
        wishUsers = findViewById<TextView>(R.id.product_detail_wish_users)
        specialCreatorContainer = findViewById<View>(R.id.product_detail_special_creator_container)
        specialCreator = findViewById<TextView>(R.id.product_detail_special_creator)
        productTitle = findViewById<TextView>(R.id.product_detail_title)
        releaseMonthLabel = findViewById<TextView>(R.id.product_detail_release_month)
        couponButton = findViewById<View>(R.id.product_detail_view_your_coupon)
        couponButton!!.setOnClickListener(DetailClickListener(this, 0))
        outOfStockLabel = findViewById<TextView>(R.id.product_detail_out_of_stock)
        stockCountLabel = findViewById<TextView>(R.id.product_detail_stock_count)
        premiumLabel = findViewById<TextView>(R.id.product_detail_premium_label)
        saleLabel = findViewById<TextView>(R.id.product_detail_sales_label)
        skuLayout = findViewById<View>(R.id.product_detail_sku_layout)
        skuSpinner = findViewById<Spinner>(R.id.product_detail_sku)
        // The spinner stays hidden here. The listener is attached before onProductLoaded sets its
        // adapter, so the first selection reaches skuSelectedListener.
        skuSpinner!!.onItemSelectedListener = skuSelectedListener
        skuSpinner!!.visibility = View.GONE
        showDetailsButton = findViewById<View>(R.id.product_detail_show_details)
        showDetailsButton!!.setOnClickListener(ActionClickListener(this, 1))
        showShippingButton = findViewById<View>(R.id.product_detail_show_shipping)
        showShippingButton!!.setOnClickListener(DetailDialogClickListener(this, 1))
        freeShippingLabel = findViewById<TextView>(R.id.product_detail_shipping_image_free_shipping_label)
        findViewById<View>(R.id.product_detail_show_payment).setOnClickListener(DetailNavigationClickListener(this, 2))
        findViewById<View>(R.id.product_detail_share).setOnClickListener(DetailActionClickListener(this, 1))
        priceLabel = findViewById<TextView>(R.id.product_detail_price)
        strikePriceLabel = findViewById<TextView>(R.id.product_detail_strike_through_price)
        tomPointLabel = findViewById<TextView>(R.id.product_detail_tom_point)
        bonusTomPointLabel = findViewById<TextView>(R.id.product_detail_bonus_tom_point)
        descriptionVideoContainer = findViewById(R.id.product_detail_description_video_container)
        descriptionContainer = findViewById(R.id.product_detail_description_container)
        descriptionText = findViewById<TextView>(R.id.product_detail_description)
        // Links in the description are handled through the shared movement and linkClickHandler.
        descriptionText!!.movementMethod = linkMovement
        descriptionText!!.setLinkTextColor(ResourceCompat.getColorById(R.color.text_link_color, this))
        readMoreLabel = findViewById<TextView>(R.id.product_detail_description_readmore)
        // The read-more label is "... " followed by the read-more text in the link colour.
        val spannableBuilder = SpannableStringBuilder()
        spannableBuilder.append("... ")
        val spanStart = spannableBuilder.length
        spannableBuilder.append(getString(R.string.product_detail_description_read_more))
        spannableBuilder.setSpan(
            ForegroundColorSpan(ResourceCompat.getColorById(R.color.text_link_color, this)),
            spanStart,
            spannableBuilder.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        readMoreLabel!!.text = spannableBuilder
        readMoreLabel!!.setOnClickListener(DetailClickListener(this, 1))
        reviewsContainer = findViewById(R.id.product_detail_reviews_container)
        reviewTitleContainer = findViewById(R.id.review_title_container)
        rateStars[0] = findViewById(R.id.rate_start_1)
        rateStars[1] = findViewById(R.id.rate_start_2)
        rateStars[2] = findViewById(R.id.rate_start_3)
        rateStars[3] = findViewById(R.id.rate_start_4)
        rateStars[4] = findViewById(R.id.rate_start_5)
        reviewViewAll = findViewById<TextView>(R.id.review_view_all)
        reviewTitleContainer!!.setOnClickListener(ActionClickListener(this, 2))
        reviewList = findViewById<View>(R.id.review_list) as LinearLayout
        reviewSeeAllText = findViewById<View>(R.id.review_see_all_text) as TextView
        val seeAllRipple = findViewById<View>(R.id.review_see_all) as RippleView
        // Opens the review list only after the ripple animation ends. productId!! requires the id
        // extra to have been present.
        seeAllRipple.setOnRippleCompleteListener {
            EcommerceTracker.trackEvent("Product", "SeeReview", "SeeAll", null)
            DetailReviewActivity.Launcher.start(this, productId!!)
        }
        labelsContainer = findViewById<LinearLayout>(R.id.product_detail_labels_container)
        labelsLayout = findViewById<LinearLayout>(R.id.product_detail_labels)
        recommendTitle = findViewById<TextView>(R.id.product_detail_recommend_products_title)
        recommendContainer = findViewById<LinearLayout>(R.id.product_detail_recommend_products)
        suggestedContainer = findViewById<LinearLayout>(R.id.product_detail_suggested_products)
        // The suggested list carries the tag "Product".
        suggestedContainer!!.tag = "Product"
        footerContainer = findViewById<View>(R.id.product_detail_footer_container)
        addToCartButton = findViewById<View>(R.id.product_detail_add_to_cart)
        addToCartButton!!.setOnClickListener(addToCartClick)
        preOrderLabel = findViewById<TextView>(R.id.product_detail_add_to_cart_pre_order)
        madeToOrderLabel = findViewById<TextView>(R.id.product_detail_add_to_cart_made_to_order)
        outOfStockText = findViewById<TextView>(R.id.product_detail_out_of_stock_text)
        notifySubmitButton = findViewById<View>(R.id.product_detail_out_of_stock_notify_submit)
        notifySubmitButton!!.setOnClickListener(notifySubmitClick)
        notifySubmitText = findViewById<TextView>(R.id.product_detail_out_of_stock_notify_submit_text)
        notifyFansCount = findViewById<TextView>(R.id.product_detail_out_of_stock_notify_submit_fans)
        notifyCancelButton = findViewById<View>(R.id.product_detail_out_of_stock_notify_cancel)
        notifyCancelButton!!.setOnClickListener(notifyCancelClick)
        notifyCancelFans = findViewById<TextView>(R.id.product_detail_out_of_stock_notify_cancel_fans)
        // bindSku takes this listener off while it sets the switch and puts a new one on
        // afterwards.
        premiumSwitch!!.setOnCheckedChangeListener(DetailCheckedListener(this))
        couponAdapter = CouponAdapter(this)
        applyTypeface(galleryCurrent, FontProvider.regular)
        applyTypeface(galleryMax, FontProvider.regular)
        applyTypeface(premiumJoinLabel, FontProvider.medium)
        applyTypeface(premiumFirstLabel, FontProvider.regular)
        applyTypeface(wishText, FontProvider.medium)
        applyTypeface(wishUsers, FontProvider.regular)
        applyTypeface(specialCreator, FontProvider.medium)
        applyTypeface(productTitle, FontProvider.medium)
        applyTypeface(releaseMonthLabel, FontProvider.regular)
        applyTypeface(outOfStockLabel, FontProvider.regular)
        applyTypeface(stockCountLabel, FontProvider.bold)
        applyTypeface(premiumLabel, FontProvider.bold)
        applyTypeface(saleLabel, FontProvider.regular)
        applyTypeface(priceLabel, FontProvider.bold)
        applyTypeface(strikePriceLabel, FontProvider.regular)
        applyTypeface(tomPointLabel, FontProvider.medium)
        applyTypeface(bonusTomPointLabel, FontProvider.medium)
        applyTypeface(descriptionText, FontProvider.regular)
        applyTypeface(outOfStockText, FontProvider.medium)
        applyTypeface(notifySubmitText, FontProvider.medium)
        applyTypeface(notifyFansCount, FontProvider.regular)
        applyTypeface(notifyCancelFans, FontProvider.regular)
        applyTypeface(reviewViewAll, FontProvider.regular)
        applyTypeface(reviewSeeAllText, FontProvider.medium)
        applyTypeface(freeShippingLabel, FontProvider.regular)
        applyTypeface(findViewById<View>(R.id.product_detail_gallery_divider) as TextView, FontProvider.regular)
        applyTypeface(findViewById<View>(R.id.product_detail_details_title) as TextView, FontProvider.regular)
        applyTypeface(findViewById<View>(R.id.product_detail_shipping_title) as TextView, FontProvider.regular)
        applyTypeface(findViewById<View>(R.id.product_detail_payment_title) as TextView, FontProvider.regular)
        applyTypeface(findViewById<View>(R.id.product_detail_share_title) as TextView, FontProvider.regular)
        applyTypeface(findViewById<View>(R.id.product_detail_view_your_coupon_text) as TextView, FontProvider.regular)
        applyTypeface(findViewById<View>(R.id.product_detail_out_of_stock_notify_cancel_text) as TextView, FontProvider.medium)
        applyTypeface(findViewById<View>(R.id.product_detail_reviews_title) as TextView, FontProvider.medium)
        applyTypeface(findViewById<View>(R.id.product_detail_labels_title) as TextView, FontProvider.medium)
        applyTypeface(findViewById<View>(R.id.product_detail_recommend_products_title) as TextView, FontProvider.medium)
        applyTypeface(findViewById<View>(R.id.product_detail_suggested_title) as TextView, FontProvider.medium)
        applyTypeface(findViewById<View>(R.id.product_detail_add_to_cart_text) as TextView, FontProvider.medium)
        videoContainer = findViewById<View>(R.id.product_detail_video_container) as FrameLayout
        videoWebContainer = findViewById<View>(R.id.product_detail_video_web_view_container) as FrameLayout
        mVideoWebView = findViewById<View>(R.id.product_detail_video_web_view) as WebView
        // JavaScript and DOM storage are enabled so the embedded video page can run. The chrome
        // client is what allows the player to go full screen.
        val webSettings = mVideoWebView!!.settings
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.saveFormData = true
        webSettings.javaScriptEnabled = true
        mVideoWebView!!.setInitialScale(100)
        webSettings.loadWithOverviewMode = true
        if (sdkVersion > 18) webSettings.useWideViewPort = true
        mVideoWebView!!.webViewClient = WebViewClient()
        videoChromeClient = VideoChromeClient()
        mVideoWebView!!.webChromeClient = videoChromeClient
        webSettings.domStorageEnabled = true
        mVideoWebView!!.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        // Both maps are created empty before any SKU is loaded.
        skuCache = SparseArray()
        notifyEmails = SparseArray()
        // The progress indicator shows and the footer is moved off screen until the first bindSku.
        setProgressVisibility(View.VISIBLE)
        updateFooterMargin()
        EcommerceTracker.trackEvent("Product", "Open", productId, null)
        skuCache?.clear()
        notifyEmails?.clear()
        // Loads the product in HTML format on the shared thread pool. The answer reaches
        // onProductLoaded through productCallback.
        BaseDrawerActivity.cancelQuietly(productTask)
        productTask = ProductHtmlRequest(this)
        productTask!!.setListener(productCallback)
        val params = HashMap<String, String>()
        params["id"] = productId ?: ""
        params["format"] = "html"
        productTask!!.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params)
        // Listens for the wish-list add and remove broadcasts. Unregistered first thing in
        // onDestroy.
        val filter = IntentFilter()
        filter.addAction("wishlist_add")
        filter.addAction("wishlist_remove")
        LocalBroadcastManager.getInstance(this).registerReceiver(wishReceiver, filter)
    }

    /**
     * Cancels the request fields so no answer is bound later, then drops the view references. The
     * wish receiver is unregistered, matching its registration in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(wishReceiver)
        BaseDrawerActivity.cancelQuietly(productTask)
        productTask = null
        BaseDrawerActivity.cancelQuietly(skuTask)
        skuTask = null
        BaseDrawerActivity.cancelQuietly(reviewTask)
        reviewTask = null
        BaseDrawerActivity.cancelQuietly(wishAddTask)
        wishAddTask = null
        BaseDrawerActivity.cancelQuietly(removeWishTask)
        removeWishTask = null
        BaseDrawerActivity.cancelQuietly(addToCartTask)
        addToCartTask = null
        BaseDrawerActivity.cancelQuietly(notifyTask)
        notifyTask = null
        BaseDrawerActivity.cancelQuietly(premiumTask)
        premiumTask = null
        BaseDrawerActivity.cancelQuietly(couponsRequestTask)
        couponsRequestTask = null
        // After this point, methods that use !! on the cleared fields must not be called.
        contentScroll = null
        galleryPager?.adapter = null
        couponAdapter = null
        galleryAdapter = null
        galleryPager = null
        galleryCurrent = null
        galleryMax = null
        dummyImage = null
        dummyPrice = null
        premiumView = null
        premiumSwitch = null
        premiumJoinLabel = null
        premiumFirstLabel = null
        wishButton = null
        wishLayout = null
        wishText = null
        wishUsers = null
        specialCreatorContainer = null
        specialCreator = null
        productTitle = null
        releaseMonthLabel = null
        couponButton = null
        outOfStockLabel = null
        premiumLabel = null
        saleLabel = null
        skuLayout = null
        skuSpinner = null
        showDetailsButton = null
        showShippingButton = null
        freeShippingLabel = null
        priceLabel = null
        strikePriceLabel = null
        tomPointLabel = null
        bonusTomPointLabel = null
        descriptionContainer = null
        descriptionVideoContainer = null
        descriptionText = null
        readMoreLabel = null
        reviewTitleContainer = null
        reviewsContainer = null
        reviewViewAll = null
        reviewList = null
        reviewSeeAllText = null
        labelsContainer = null
        labelsLayout = null
        recommendTitle = null
        recommendContainer = null
        suggestedContainer = null
        footerContainer = null
        addToCartButton = null
        preOrderLabel = null
        madeToOrderLabel = null
        outOfStockText = null
        notifySubmitButton = null
        notifySubmitText = null
        // A native video that is still playing is stopped before its reference is dropped.
        if (videoView != null && videoView!!.isPlaying) {
            videoView!!.stopPlayback()
        }
        videoView = null
        // Must run before mVideoWebView is cleared, because onHideCustomView reloads the web view
        // when a custom view is shown.
        videoChromeClient?.onHideCustomView()
        mVideoWebView = null
        videoContainer = null
        videoWebContainer = null
        customView = null
        videoChromeClient = null
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Any key, not only back, first closes a visible gallery fragment and is consumed by that.
        return if (hideFragment()) {
            true
        } else super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        // The link movement is shared: a screen opened from here may have taken its listener.
        LinkClickMovement.instance.listener = linkClickHandler
        mVideoWebView?.onResume()
    }

    /**
     * Ends the app-index view action only if a product was loaded, since buildAppLinkData returns
     * null before that. Then it disconnects the client, stops native video and pauses the web
     * view.
     */
    override fun onStop() {
        if (googleApiClient != null) {
            val viewAction = buildAppLinkData()
            if (viewAction != null) {
                AppIndex.AppIndexApi.end(googleApiClient!!, viewAction)
            }
            googleApiClient!!.disconnect()
        }
        super.onStop()
        if (videoView != null && videoView!!.isPlaying) {
            videoView!!.stopPlayback()
        }
        mVideoWebView?.onPause()
    }

    /**
     * Adds the item to the wish list or removes it, depending on the wish button's tag. It flips
     * the button at once without waiting for the server, whose count answer later replaces the
     * shown number. An add also counts toward the review prompt.
     */
    fun toggleWishlist() {
        // Any add or remove still running is aborted so only one wish request is ever pending.
        // Aborts are not handled by the callbacks.
        val addTask = wishAddTask
        if (addTask != null) {
            addTask.abort()
            wishAddTask = null
        }
        val removeTask = removeWishTask
        if (removeTask != null) {
            removeTask.abort()
            removeWishTask = null
        }
        // The tag must already hold a Boolean, which onCreate and setWishState make sure of.
        val canAdd = wishButton!!.tag as Boolean
        if (canAdd) {
            wishAddTask = WishlistAddRequest(this)
            wishAddTask!!.setListener(wishAddCallback)
            val request = wishAddTask!!
            request.productId = productId
            request.skuId = skuId
            val params = HashMap<String, String>()
            params["product_id"] = productId ?: ""
            params["sku_id"] = skuId ?: ""
            request.execute(params)

            // A running total of wish-list adds kept in preferences. It never goes down, so from
            // the fifth add on every add can show the prompt.
            val addCount = PrefsStore.getPrefs().getInt("addwishCount", 0) + 1
            PrefsStore.getPrefs().edit().putInt("addwishCount", addCount).commit()
            // "1.0.0" stays as the version if the package lookup fails.
            var versionName = "1.0.0"
            try {
                val context = ECApplication.instance
                val packageInfo = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_META_DATA)
                    ?: throw PackageManager.NameNotFoundException()
                versionName = packageInfo.versionName
            } catch (e: PackageManager.NameNotFoundException) {
            }
            // The first add stores the current version, so the major-version check below starts
            // with no difference.
            if (!PrefsStore.hasKey("lastReviewDialogShowVersion")) {
                PrefsStore.writeString("lastReviewDialogShowVersion", versionName)
            }
            // Example: a stored "1.9.0" and a current "2.0.3" differ in the first character, so
            // the reviewed flag is cleared and the prompt can appear again.
            val lastVersion: String = PrefsStore.readString("lastReviewDialogShowVersion")
            // Ask for a review again once the major version changes
            if (lastVersion.substring(0, 1) != versionName.substring(0, 1)) {
                PrefsStore.writeBoolean("isReviewedOrNoThanks", false)
            }
            // The prompt needs at least 5 adds and no earlier "rate now" or "no thanks".
            if (addCount >= 5 && !PrefsStore.readBoolean("isReviewedOrNoThanks")) {
                EcommerceTracker.trackEvent("Review", "Open", "", null)
                val dialogBuilder = AlertDialog.AlertDialogBuilder(this)
                val message = getString(R.string.review_message)
                dialogBuilder.setMessage(message)
                dialogBuilder.setPositiveButton(R.string.review_rate_now)
                val negativeBuilder = dialogBuilder.setNegativeButton(R.string.review_no_thanks)
                negativeBuilder.setNeutralButton(R.string.review_later)
                // The dialog's choice goes to onReviewPromptClick with the version found above.
                negativeBuilder.setButtonListener { _, action -> onReviewPromptClick(action, versionName) }
                negativeBuilder.show()
            }
            EcommerceTracker.trackSectionEvent(1L, "Add to WishList")
            EcommerceTracker.trackEvent("Product", "AddToWishList", productId, null)
        } else {
            removeWishTask = WishlistRemoveRequest(this)
            removeWishTask!!.setListener(wishRemoveCallback)
            removeWishTask!!.execute(removeWishTask!!.buildParams(productId, skuId))
            EcommerceTracker.trackEvent("Product", "RemoveFromWishList", productId, null)
        }
        // The button flips right away. On an add, setWishState(false) gives the already-wished
        // look.
        setWishState(!canAdd)
    }

    /**
     * A true argument means "not yet wished": it sets the tag that toggleWishlist reads as add
     * next, and shows the wish text in white. False gives the gray already-wished look.
     */
    fun setWishState(wished: Boolean) {
        wishButton!!.tag = wished
        if (wished) {
            wishText!!.setTextColor(Color.WHITE)
            wishText!!.setText(R.string.product_detail_wish)
            wishUsers!!.setTextColor(Color.WHITE)
            wishLayout!!.setBackgroundResource(R.color.product_detail_wish_background)
        } else {
            wishText!!.setTextColor(Color.GRAY)
            wishText!!.setText(R.string.product_detail_wish_added)
            wishUsers!!.setTextColor(Color.GRAY)
            wishLayout!!.setBackgroundResource(R.color.product_detail_wish_disabled_background)
        }
    }

    /**
     * Records count and shows it. 0 uses the zero-user text and 1 the single-user template. Any
     * other value, negative included, fills the plural template. It does nothing once wishUsers
     * has been cleared.
     */
    fun updateWishUserCount(count: Int) {
        if (wishUsers == null) return
        wishUserCount = count
        if (count == 0) {
            wishUsers!!.setText(R.string.product_detail_wish_zero_user)
        } else {
            val template = if (count == 1) {
                resources.getString(R.string.product_detail_wish_one_user)
            } else {
                resources.getString(R.string.product_detail_wish_any_users)
            }
            // Locale.US keeps the digits in ASCII whatever the device locale is.
            wishUsers!!.text = String.format(Locale.US, template, count)
        }
    }

    /**
     * Moves the footer left by twice the screen width, which puts it off screen. bindSku sets its
     * margins back to zero.
     */
    fun updateFooterMargin() {
        val params = footerContainer!!.layoutParams as FrameLayout.LayoutParams
        params.setMargins(Math.round(ScreenMetrics.instance.screenWidth * 2), 0, 0, 0)
    }

    /**
     * Fills the SKU-dependent parts of the screen in a set order. Later steps overwrite earlier
     * ones: the sale price replaces the list price, and stock state hides labels shown above. The
     * premium block then depends on the out-of-stock label set just before it. It ends by showing
     * the footer and hiding progress, and needs mProductDetail set.
     */
    fun bindSku(skuDetails: SkuDetail) {
        // Later wish requests use this SKU's id.
        skuId = skuDetails.skuId
        // The coupon list is rebuilt from the SKU's coupons, and the coupon button shows only when
        // there is at least one.
        couponAdapter?.clear()
        if (couponButton != null) {
            if (skuDetails.coupons.size() > 0) {
                for (i in 0 until skuDetails.coupons.size()) {
                    couponAdapter!!.add(skuDetails.coupons.valueAt(i))
                }
                couponButton!!.visibility = View.VISIBLE
            } else {
                couponButton!!.visibility = View.GONE
            }
        }
        // Premium prices apply to members and to users who switched the plan on.
        val showPremiumPrice = mProductDetail!!.isPremiumMember || mProductDetail!!.willJoinPremium
        if (premiumLabel != null) {
            premiumLabel!!.visibility = if (showPremiumPrice) View.VISIBLE else View.GONE
        }
        if (saleLabel != null) {
            // The sale badge shows only when there is a discount and premium pricing is not in
            // effect. Example: 20 fills the sale template with "20".
            if (skuDetails.discountPercent > 0 && !showPremiumPrice) {
                val template = ECApplication.getStringById(R.string.product_detail_label_sale)
                val saleText = String.format(template, skuDetails.discountPercent.toString())
                saleLabel!!.text = saleText
                saleLabel!!.visibility = View.VISIBLE
            } else {
                saleLabel!!.visibility = View.GONE
            }
        }

        // With no shipping HTML the button is dimmed to 0.4 and stops taking clicks.
        if (showShippingButton != null) {
            if (!TextUtils.isEmpty(skuDetails.shippingInfoHtml)) {
                showShippingButton!!.isClickable = true
                showShippingButton!!.alpha = 1.0f
            } else {
                showShippingButton!!.isClickable = false
                showShippingButton!!.alpha = 0.4f
            }
        }

        if (freeShippingLabel != null) {
            // isShippingFree is unwrapped with !!, so a SkuDetail must carry a value there.
            // Digital content shows the download text instead of free shipping.
            if (skuDetails.isShippingFree!!) {
                if (skuDetails.isDigitalContent) {
                    freeShippingLabel!!.setText(R.string.product_detail_label_download)
                } else {
                    freeShippingLabel!!.setText(R.string.product_detail_label_free_shipping)
                }
                freeShippingLabel!!.visibility = View.VISIBLE
            } else {
                freeShippingLabel!!.visibility = View.GONE
            }
        }

        if (stockCountLabel != null) {
            if (!TextUtils.isEmpty(skuDetails.stockLabel)) {
                stockCountLabel!!.text = skuDetails.stockLabel
                stockCountLabel!!.setTextColor(skuDetails.stockLabelColor)
                stockCountLabel!!.visibility = View.VISIBLE
            } else {
                stockCountLabel!!.visibility = View.GONE
            }
        }

        // isWishlisted true passes false, the already-wished look, and the tag then makes the next
        // click a remove.
        setWishState(!skuDetails.isWishlisted)
        updateWishUserCount(skuDetails.wishListCount)

        if (skuDetails.releaseMonth != null) {
            val monthLabelText = resources.getString(R.string.product_detail_release_month)
            val monthLabelString = String.format(monthLabelText, skuDetails.releaseMonth)
            releaseMonthLabel!!.text = monthLabelString
            releaseMonthLabel!!.visibility = View.VISIBLE
        } else {
            releaseMonthLabel!!.visibility = View.GONE
        }

        // The header runnable is posted so it runs after the labels above have been laid out.
        releaseMonthLabel!!.post(DetailHeaderRunnable(this, 0))

        // First shows the list price in the normal colour. The block below replaces it when a sale
        // or premium price exists.
        if (skuDetails.priceFormatted != null) {
            val priceTemplate = resources.getString(R.string.product_detail_label_price)
            val priceString = String.format(priceTemplate, skuDetails.priceFormatted)
            priceLabel!!.text = priceString
            priceLabel!!.setTextColor(ResourceCompat.getColorById(R.color.product_detail_current_price, this))
            priceLabel!!.visibility = View.VISIBLE
        } else {
            priceLabel!!.visibility = View.GONE
        }

        // Premium overrides sale when it applies and exists. Example: list 1000, sale 800 and
        // premium 700 for a member show 700 in the sale colour with 1000 struck through.
        var finalPrice = skuDetails.salePriceFormatted
        if (mProductDetail != null && (mProductDetail!!.isPremiumMember || mProductDetail!!.willJoinPremium)) {
            val premiumPrice = skuDetails.premiumPriceFormatted
            if (premiumPrice != null) {
                finalPrice = premiumPrice
            }
        }

        if (finalPrice != null) {
            val priceTemplate = resources.getString(R.string.product_detail_label_price)
            val priceString = String.format(priceTemplate, finalPrice)
            priceLabel!!.text = priceString
            priceLabel!!.setTextColor(ResourceCompat.getColorById(R.color.product_label_sale_text_color, this))
            priceLabel!!.visibility = View.VISIBLE

            // The list price is struck through only when a lower price replaced it and a list
            // price exists.
            if (skuDetails.priceFormatted != null) {
                val strikePriceBuilder = SpannableStringBuilder()
                val priceTemplateOriginal = ECApplication.getStringById(R.string.product_detail_label_price)
                val formattedOriginalPrice = String.format(priceTemplateOriginal, skuDetails.priceFormatted)
                strikePriceBuilder.append(formattedOriginalPrice)
                strikePriceBuilder.setSpan(StrikethroughSpan(), 0, strikePriceBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                strikePriceLabel!!.text = strikePriceBuilder
                strikePriceLabel!!.visibility = View.VISIBLE
            } else {
                strikePriceLabel!!.visibility = View.GONE
            }
        } else {
            strikePriceLabel!!.visibility = View.GONE
        }

        // The acquired points are formatted and then bolded between the prefix and suffix by
        // buildPointText.
        if (skuDetails.acquirePoint != null) {
            val tomPointText = ECApplication.getStringById(R.string.product_detail_tom_point_format)
            val formattedTomPoint = String.format(tomPointText, skuDetails.acquirePoint.toString())
            val pointPrefix = ECApplication.getStringById(R.string.product_detail_tom_point_prefix)
            val pointSuffix = ECApplication.getStringById(R.string.product_detail_tom_point_suffix)
            tomPointLabel!!.text = buildPointText(pointPrefix, formattedTomPoint, pointSuffix)
            tomPointLabel!!.visibility = View.VISIBLE
        } else {
            tomPointLabel!!.visibility = View.GONE
        }

        if (skuDetails.bonusPoint != null) {
            val bonusPointText = ECApplication.getStringById(R.string.product_detail_bonus_tom_point_format)
            val formattedBonusPoint = String.format(bonusPointText, skuDetails.bonusPoint.toString())
            val bonusPrefix = ECApplication.getStringById(R.string.product_detail_bonus_tom_point_prefix)
            val bonusSuffix = ECApplication.getStringById(R.string.product_detail_bonus_tom_point_suffix)
            bonusTomPointLabel!!.text = buildPointText(bonusPrefix, formattedBonusPoint, bonusSuffix)
            bonusTomPointLabel!!.visibility = View.VISIBLE
        } else {
            bonusTomPointLabel!!.visibility = View.GONE
        }

        // A null reason means in stock: add to cart shows and both notify buttons hide. "soldout"
        // offers restock notification, and any other reason shows the out-of-stock text with no
        // notify buttons.
        val stockStatus = skuDetails.outOfStockReason
        if (stockStatus != null) {
            if (stockStatus == "soldout") {
                saleLabel!!.visibility = View.GONE
                freeShippingLabel!!.visibility = View.GONE
                couponButton!!.visibility = View.GONE
                stockCountLabel!!.visibility = View.GONE
                outOfStockLabel!!.visibility = View.VISIBLE
                outOfStockText!!.visibility = View.GONE
                addToCartButton!!.visibility = View.GONE

                // Same count text rule as in updateNotifyCount.
                val fansCountText = if (skuDetails.restockSubscribersCount > 0)
                    getString(R.string.product_detail_notify_users).format(skuDetails.restockSubscribersCount)
                else
                    getString(R.string.product_detail_notify_zero_user)

                notifyFansCount!!.text = fansCountText
                notifyCancelFans!!.text = fansCountText

                // An existing registration offers cancel (logged in) or submit (logged out)
                // through updateNotifyVisibility. Otherwise only submit shows.
                if (skuDetails.isNotifyRegistered) {
                    hideNotifySubmit()
                    updateNotifyVisibility()
                } else {
                    hideNotifyCancel()
                    notifySubmitButton!!.visibility = View.VISIBLE
                }
            } else {
                saleLabel!!.visibility = View.GONE
                freeShippingLabel!!.visibility = View.GONE
                couponButton!!.visibility = View.GONE
                stockCountLabel!!.visibility = View.GONE
                outOfStockLabel!!.visibility = View.VISIBLE
                outOfStockText!!.visibility = View.VISIBLE
                addToCartButton!!.visibility = View.GONE
                hideNotifySubmit()
                hideNotifyCancel()
            }
        } else {
            outOfStockLabel!!.visibility = View.GONE
            outOfStockText!!.visibility = View.GONE
            addToCartButton!!.visibility = View.VISIBLE
            hideNotifySubmit()
            hideNotifyCancel()
        }

        // Pre-order wins over made-to-order when both are set. With neither, both labels hide.
        if (skuDetails.isPreOrder) {
            preOrderLabel!!.visibility = View.VISIBLE
            madeToOrderLabel!!.visibility = View.GONE
        } else if (skuDetails.isBto) {
            preOrderLabel!!.visibility = View.GONE
            madeToOrderLabel!!.visibility = View.VISIBLE
        } else {
            preOrderLabel!!.visibility = View.GONE
            madeToOrderLabel!!.visibility = View.GONE
        }

        // DetailTask is posted so it runs after the price container has been laid out again.
        val priceContainer = findViewById<View>(R.id.product_detail_price_label_container)
        priceContainer.post(DetailTask(this, 0))

        val scrollContent = findViewById<View>(R.id.scroll_content_container)
        val footerHeight = resources.getDimension(R.dimen.product_detail_footer_height).toInt()

        // The switch is set with its listener off: only the user's flip asks to join or leave.
        premiumSwitch!!.setOnCheckedChangeListener(null)
        // The premium offer is shown only to non-members while the item is in stock
        if (!mProductDetail!!.isPremiumMember && outOfStockLabel!!.visibility != View.VISIBLE) {
            // With the premium bar shown the bottom padding is two footer heights, otherwise one,
            // so the end of the content stays above what overlays it.
            premiumView!!.visibility = View.VISIBLE
            premiumSwitch!!.isChecked = mProductDetail!!.willJoinPremium
            val labelText: Spanned = if (Build.VERSION.SDK_INT >= 24) {
                Html.fromHtml(mProductDetail!!.premiumMessage, Html.FROM_HTML_MODE_COMPACT)
            } else {
                Html.fromHtml(mProductDetail!!.premiumMessage)
            }
            premiumFirstLabel!!.text = labelText
            scrollContent.setPadding(0, 0, 0, footerHeight * 2)
        } else {
            premiumView!!.visibility = View.GONE
            premiumSwitch!!.isChecked = false
            scrollContent.setPadding(0, 0, 0, footerHeight)
        }
        premiumSwitch!!.setOnCheckedChangeListener(DetailCheckedListener(this))

        // Clearing the margin undoes updateFooterMargin and brings the footer back on screen.
        val footerParams = footerContainer!!.layoutParams as FrameLayout.LayoutParams
        footerParams.setMargins(0, 0, 0, 0)

        hideProgress()
    }

    /**
     * Binds the loaded product (title, gallery, description, video, SKUs, labels, related
     * products) and loads the SKU named by the intent's sku_id, else the first. A failed load
     * shows the error.
     */
    fun onProductLoaded(event: BaseRequest.ApiEvent) {
        // On failure the progress hides and the error dialog shows, and mProductDetail keeps its
        // previous value.
        val json = event.json
        if (!event.success || json == null) {
            hideProgress()
            showDialog(this, ECApplication.getStringById(R.string.error_title_api))
            return
        }
        detailJson = json.toString()
        val detail = ProductDetail.parse(json)
        mProductDetail = detail
        productTitle?.text = detail.title
        // Creator names are joined with ", ". The container shows only for a special creator.
        val creatorNames = ArrayList<String?>()
        for (i in 0 until detail.creators.size()) creatorNames.add(detail.creators.valueAt(i).name)
        specialCreator?.text = TextUtils.join(", ", creatorNames)
        specialCreatorContainer?.visibility = if (detail.specialCreator) View.VISIBLE else View.GONE
        specialCreatorContainer?.post(DetailLayoutRunnable(this, 1))

        // The gallery shows the small images at the square size measured in onCreate. The counter
        // reads "1" of their count.
        galleryAdapter = BaseImagePagerAdapter(ECApplication.instance, detail.smallImages, thumbnailSize)
        galleryPager?.adapter = galleryAdapter
        galleryCurrent?.text = "1"
        galleryMax?.text = detail.smallImages.size().toString()

        // A null description becomes an empty text, and the container hides when the description
        // is empty.
        descriptionText?.text = HtmlUtils.toSpanned(detail.description ?: "")
        descriptionContainer?.visibility = if (TextUtils.isEmpty(detail.description)) View.GONE else View.VISIBLE
        descriptionText?.post(DetailTask(this, 1))
        // The video web view is shown and loaded only when the description has a video URL.
        val videoUrl = detail.descriptionVideo?.url
        if (videoUrl != null) {
            videoWebContainer?.visibility = View.VISIBLE
            mVideoWebView?.loadUrl(videoUrl)
        }

        // One link-coloured row per SKU label, carrying the label in its tag. The section hides
        // when there are none.
        labelsLayout?.removeAllViews()
        for (i in 0 until detail.skuLabels.size()) {
            val label = detail.skuLabels.valueAt(i)
            val labelRow = TextView(this)
            labelRow.text = label.name
            labelRow.typeface = FontProvider.regular
            labelRow.setTextColor(ResourceCompat.getColorById(R.color.text_link_color, this))
            val padding = resources.getDimensionPixelSize(R.dimen.activity_horizontal_margin)
            labelRow.setPadding(padding, padding / 2, padding, padding / 2)
            labelRow.tag = label
            labelRow.setOnClickListener(DetailNavigationClickListener(this, 3))
            labelsLayout?.addView(labelRow)
        }
        labelsContainer?.visibility = if (detail.skuLabels.size() > 0) View.VISIBLE else View.GONE

        recommendContainer?.removeAllViews()
        val inflater = LayoutInflater.from(this)
        // Also-available, more and related products go into one list in that order. A row's tag is
        // its url, or its id when the url is null.
        for (products in arrayOf(detail.alsoAvailableProducts, detail.moreProducts, detail.relatedProducts)) {
            for (i in 0 until products.size()) {
                val product = products.valueAt(i)
                val row = inflater.inflate(R.layout.row_product_list_linear_with_small_title, recommendContainer, false)
                (row.findViewById<View>(R.id.product_title) as TextView).text = product.title
                (row.findViewById<View>(R.id.product_price) as TextView).text = product.prices?.buildPriceText()
                (row.findViewById<View>(R.id.product_label).parent as View).visibility = View.GONE
                Glide.with(this).load(product.mainImage?.imageUrl).apply(RequestOptions().dontAnimate())
                    .into(row.findViewById<View>(R.id.product_thumbnail) as ImageView)
                // DetailClickListener opens the product whose id is in the tag.
                row.tag = product.url ?: product.productId
                row.setOnClickListener(DetailClickListener(this, 2))
                recommendContainer?.addView(row)
            }
        }
        // The title hides when all three lists were empty.
        recommendTitle?.visibility = if ((recommendContainer?.childCount ?: 0) > 0) View.VISIBLE else View.GONE
        suggestedContainer?.post(DetailLayoutRunnable(this, 0))

        // Selects the SKU whose key equals the sku_id extra. If several match, the last wins, and
        // with none or an empty extra index 0 is used. Example: keys [a, b, c] with sku_id "b"
        // select 1.
        val skuAdapter = SkuSpinnerAdapter(this)
        var selected = 0
        val requestedSkuId = intent.getStringExtra("sku_id")
        for (i in 0 until detail.skus.size()) {
            val sku = detail.skus.valueAt(i)
            skuAdapter.add(sku)
            if (!TextUtils.isEmpty(requestedSkuId) && sku.key == requestedSkuId) selected = i
        }
        skuSpinner?.adapter = skuAdapter
        skuSpinner?.setSelection(selected)
        // Loading the selected SKU ends in bindSku, which hides the progress. A product with no
        // SKUs hides it here instead.
        if (detail.skus.size() > 0) loadSkuDetails(this, selected, 0) else hideProgress()
    }

    /**
     * The gallery scrolls at half speed. Once it has gone under the bars the toolbar turns opaque
     * with the title, and once the price bar reaches them its snapshot stays pinned below them.
     */
    private fun onContentScrolled(t: Int) {
        // Example with a 1080 px gallery, 240 px of bars and a 200 px title: at t = 840 the
        // toolbar turns opaque with the title, and from t = 1040 the price snapshot and border
        // show. Below 840 the header goes back to transparent.
        val bars = actionBarHeight + statusBarHeight
        galleryPager?.translationY = t / 2f
        if (t >= thumbnailSize - bars) setToolbarTitle(mProductDetail?.title ?: "") else setHeaderAlpha(false)
        val pinned = t >= thumbnailSize + titleHeight - bars
        dummyPrice?.visibility = if (pinned) View.VISIBLE else View.GONE
        findViewById<View>(R.id.tool_bar_bottom_border).visibility = if (pinned) View.VISIBLE else View.GONE
    }

    /**
     * The review prompt: rate now opens the store page, and rate now or no thanks stop the prompt
     * until the major version changes. Later asks again on the next add.
     */
    private fun onReviewPromptClick(action: DialogAction, versionName: String) {
        // "Later" records the event and leaves the flag and version untouched, so the prompt comes
        // back on the next add.
        if (action == DialogAction.NEUTRAL) {
            EcommerceTracker.trackEvent("Review", "Later", "", null)
            return
        }
        PrefsStore.writeBoolean("isReviewedOrNoThanks", true)
        PrefsStore.writeString("lastReviewDialogShowVersion", versionName)
        if (action == DialogAction.POSITIVE) {
            EcommerceTracker.trackEvent("Review", "RateNow", "", null)
            try {
                // Opens the store listing for this package. Without an app to handle it, nothing
                // happens.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
            } catch (e: ActivityNotFoundException) {
            }
        } else {
            EcommerceTracker.trackEvent("Review", "NoThanks", "", null)
        }
    }

    /**
     * Rebuilds the suggested list from mProductDetail, with a one-pixel separator before each
     * item. With no items the list, its line and its title are hidden. It needs mProductDetail and
     * suggestedContainer to be set.
     */
    fun loadSuggestedProducts() {
        suggestedContainer!!.removeAllViews()
        if (mProductDetail!!.suggestedProducts.size() <= 0) {
            suggestedContainer!!.visibility = View.GONE
            findViewById<View>(R.id.suggested_line).visibility = View.GONE
            findViewById<View>(R.id.product_detail_suggested_title).visibility = View.GONE
            return
        }
        suggestedContainer!!.visibility = View.VISIBLE
        findViewById<View>(R.id.suggested_line).visibility = View.VISIBLE
        findViewById<View>(R.id.suggested_line).visibility = View.VISIBLE
        findViewById<View>(R.id.product_detail_suggested_title).visibility = View.VISIBLE
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The dimension is truncated to whole pixels and used as both sides of each thumbnail.
        val thumbnailHeight = resources.getDimension(R.dimen.product_detail_suggested_thumbnail_height)
        val suggestedIds = ArrayList<String?>()
        for (i in 0..mProductDetail!!.suggestedProducts.size() - 1) {
            val item = mProductDetail!!.suggestedProducts[i]
            suggestedContainer!!.addView(inflater.inflate(R.layout.separator_line_1px_dividers_dark, null))
            suggestedContainer!!.addView(buildSuggestedProductView(item, thumbnailHeight.toInt()))
            suggestedIds.add(item.id)
        }
    }

    /**
     * Inflates one product row for the suggested list: title, price, labels and a square thumbnail
     * of width pixels. The product id goes in the tag of the view that carries the click listener.
     */
    fun buildSuggestedProductView(productItem: ProductItem, width: Int): View {
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val productView = inflater.inflate(R.layout.row_product_list_linear_with_small_title, null)
        val titleLabel = productView.findViewById<View>(R.id.product_title) as TextView
        titleLabel.typeface = FontProvider.regular
        titleLabel.text = productItem.title
        val priceLabel = productView.findViewById<View>(R.id.product_price) as TextView
        priceLabel.typeface = FontProvider.medium
        val price = productItem.prices
        if (price != null) {
            priceLabel.text = price.buildPriceText()
        }

        val productLabel = productView.findViewById<View>(R.id.product_label) as ProductLabel
        val shippingLabel = productView.findViewById<View>(R.id.free_shipping_label) as FreeShippingLabel
        val downloadLabel = productView.findViewById<View>(R.id.download_label) as DownloadLabel

        // Items with a premium price get no label. Otherwise a wish-listed item gets the
        // out-of-stock colours and text, and failing that a new arrival gets the new ones.
        if (!productItem.hasPremiumPrice) {
            if (productItem.isWishlisted() || productItem.isNewArrival) {
                productLabel.visibility = View.VISIBLE
                productLabel.setBackgroundColor(
                    if (productItem.isWishlisted())
                        ProductItem.outOfStockBackgroundColor
                    else if (productItem.isNewArrival)
                        ProductItem.newBackgroundColor
                    else 0
                )
                productLabel.setTextColor(
                    if (productItem.isWishlisted())
                        ProductItem.outOfStockTextColor
                    else if (productItem.isNewArrival)
                        ProductItem.newTextColor
                    else 0
                )
                val labelText = if (productItem.isWishlisted())
                    ProductItem.outOfStockLabel
                else if (productItem.isNewArrival)
                    ProductItem.newLabel
                else ""
                productLabel.setText(labelText)
            } else {
                productLabel.visibility = View.GONE
            }
        } else {
            productLabel.visibility = View.GONE
        }

        shippingLabel.showIfFreeShipping(productItem)
        downloadLabel.showIfDownloadable(productItem)
        // The thumbnail is cleared and then loaded at width by width through the URL size
        // parameters.
        if (productItem.image != null) {
            val thumbnail = productView.findViewById<View>(R.id.product_thumbnail) as ImageView
            thumbnail.layoutParams.width = width
            thumbnail.layoutParams.height = width
            thumbnail.setImageBitmap(null)
            val resizedUrl = ScreenMetrics.replaceSizeParams(
                productItem.image!!.url,
                width,
                width
            )
            Glide.with(this)
                .load(resizedUrl)
                .apply(RequestOptions().dontAnimate())
                .into(thumbnail)
        }
        val containerView = productView.findViewById<View>(R.id.container)
        containerView.tag = productItem.id
        containerView.setOnClickListener(DetailActionClickListener(this, 2))
        return productView
    }

    /**
     * Coupon rows for the coupon list. Every text is set on each bind, null included, so a
     * recycled row never keeps the previous coupon's text.
     */
    class CouponAdapter(context: Context) : ArrayAdapter<Coupon>(context, 0) {

        private val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A recycled row is reused, and only a missing one is inflated.
            val view = convertView ?: inflater.inflate(R.layout.row_coupon_list, null)
            val couponTitle = view.findViewById<View>(R.id.coupon_title) as TextView
            val expireAt = view.findViewById<View>(R.id.coupon_expire_at) as TextView
            val condition = view.findViewById<View>(R.id.coupon_description) as TextView
            val coupon = getItem(position)
            if (coupon != null) {
                couponTitle.typeface = FontProvider.medium
                expireAt.typeface = FontProvider.regular
                condition.typeface = FontProvider.regular
                if (coupon.isShippingFree) {
                    (view.findViewById<View>(R.id.coupon_icon) as ImageView).setImageResource(R.drawable.circle_track_label)
                    expireAt.setTextColor(ResourceCompat.getColorById(R.color.coupon_blue_label, getContext()))
                } else {
                    (view.findViewById<View>(R.id.coupon_icon) as ImageView).setImageResource(R.drawable.circle_dollar_label)
                    expireAt.setTextColor(ResourceCompat.getColorById(R.color.coupon_blue_label, getContext()))
                }
                // Percent off wins over amount off, and free shipping alone is the fallback. Free
                // shipping is added to either discount's text. With none of them the title is
                // null.
                var title: String? = null
                val percentOff = coupon.percentOff
                val amountOff = coupon.amountOff
                if (percentOff != null && percentOff > 0) {
                    title = if (coupon.isShippingFree) {
                        String.format(ECApplication.getStringById(R.string.coupon_percent_off_and_shipping_free), coupon.percentOff)
                    } else {
                        String.format(ECApplication.getStringById(R.string.coupon_percent_off), coupon.percentOff)
                    }
                } else if (amountOff != null && amountOff > 0) {
                    title = if (coupon.isShippingFree) {
                        String.format(ECApplication.getStringById(R.string.coupon_amount_off_and_shipping_free), coupon.amountOff)
                    } else {
                        String.format(ECApplication.getStringById(R.string.coupon_amount_off), coupon.amountOff)
                    }
                } else if (coupon.isShippingFree) {
                    title = ECApplication.getStringById(R.string.coupon_free_shipping)
                }
                couponTitle.text = title
                var expire: String? = null
                if (!TextUtils.isEmpty(coupon.expireAt)) {
                    // Parses an ISO time with a literal Z as UTC. A parse failure leaves the
                    // expiry empty.
                    val formatExpire = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                    formatExpire.timeZone = TimeZone.getTimeZone("UTC")
                    try {
                        val expireDay = formatExpire.parse(coupon.expireAt)
                        val now = Date()
                        // Whole seconds left, split at one day. Example: 7200 s shows 2 hours,
                        // while 200000 s shows 2 days, since 200000 / 86400 is 2.
                        val distance = expireDay.time / 1000 - now.time / 1000
                        if (distance < 86400L) {
                            val expireHours = distance / 3600
                            expire = java.lang.String.format(
                                ECApplication.getStringById(R.string.coupon_expires_hours),
                                expireHours
                            )
                        } else {
                            val expireDays = distance / 86400
                            expire = java.lang.String.format(
                                ECApplication.getStringById(R.string.coupon_expires_days),
                                expireDays
                            )
                        }
                    } catch (e: ParseException) {
                        e.printStackTrace()
                        expire = null
                    }
                }
                expireAt.text = expire
                var conditionText: String? = null
                // A minimum amount above zero, compared as an integer, adds the condition line.
                // Otherwise it is empty.
                if (coupon.minimumUseAmount.toInt() > 0) {
                    conditionText = java.lang.String.format(
                        ECApplication.getStringById(R.string.minimum_using_amount),
                        coupon.minimumUseAmount
                    )
                }
                condition.text = conditionText
            }
            return view
        }
    }

    /**
     * Moves the web video into videoContainer when it goes full screen and back again afterwards.
     * customView marks which of the two states is current.
     */
    inner class VideoChromeClient : WebChromeClient() {
        override fun getVideoLoadingProgressView(): View? {
            return super.getVideoLoadingProgressView()
        }

        /**
         * Returns at once if nothing is shown full screen. Otherwise it reloads and shows the web
         * view, hides the container and reports the view hidden. It then stops any native video
         * and clears both references.
         */
        override fun onHideCustomView() {
            super.onHideCustomView()
            if (customView == null) {
                return
            }
            mVideoWebView!!.reload()
            mVideoWebView!!.visibility = View.VISIBLE
            videoContainer!!.visibility = View.GONE
            videoContainer!!.removeView(customView)
            customViewCallback!!.onCustomViewHidden()
            if (videoView != null && videoView!!.isPlaying) {
                videoView!!.stopPlayback()
            }
            videoView = null
            customView = null
        }

        override fun onShowCustomView(view: View, callback: WebChromeClient.CustomViewCallback) {
            super.onShowCustomView(view, callback)
            // While one view is already shown full screen, a second request is refused by
            // reporting it hidden at once.
            if (customView != null) {
                callback.onCustomViewHidden()
                return
            }
            // A focused VideoView inside the full-screen frame is kept so it can be stopped later.
            if (view is FrameLayout && view.focusedChild is VideoView) {
                videoView = view.focusedChild as VideoView
            }
            customView = view
            mVideoWebView!!.visibility = View.GONE
            videoContainer!!.visibility = View.VISIBLE
            videoContainer!!.addView(view)
            customViewCallback = callback
        }
    }

    /**
     * For a SKU already registered for restock news: logged in shows the cancel button, logged out
     * shows submit and hides cancel.
     */
    fun updateNotifyVisibility() {
        if (ECApplication.isLoggedIn()) {
            notifyCancelButton!!.visibility = View.VISIBLE
        } else {
            notifyCancelButton!!.visibility = View.GONE
            notifySubmitButton!!.visibility = View.VISIBLE
        }
    }

    fun hideNotifySubmit() {
        notifySubmitButton!!.visibility = View.GONE
    }

    fun hideNotifyCancel() {
        notifyCancelButton!!.visibility = View.GONE
    }

    /**
     * Returns null until a product is loaded. Otherwise it builds an app-index view action from
     * the product title, with web and app URIs that end in the product id.
     */
    fun buildAppLinkData(): Action? {
        val detail = mProductDetail ?: return null
        val title = detail.title
        val webUrl = Uri.parse("https://store.example/shop/" + mProductDetail!!.id)
        val appUrl = Uri.parse("android-app://com.cyvitix.ec/tomec/store.example/shop/" + mProductDetail!!.id)
        return Action.newAction(Action.TYPE_VIEW, title, webUrl, appUrl)
    }

    /**
     * This returns true when it hid the gallery fragment, and then restores the header.
     */
    fun hideFragment(): Boolean {
        if (galleryFragment != null && galleryFragment!!.isVisible) {
            val manager = supportFragmentManager
            val transaction = manager.beginTransaction()
            transaction.setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_bottom)
            transaction.remove(galleryFragment!!)
            transaction.commit()
            // The header is restored with true, which is not ignored the way false is while the
            // fragment is still visible.
            setHeaderAlpha(true)
            return true
        }
        return false
    }

    /**
     * A false argument is ignored while the gallery fragment is visible, so the header stays as it
     * is. Otherwise both values give a transparent toolbar and status bar, a visible gradient and
     * an empty title.
     */
    fun setHeaderAlpha(alpha: Boolean) {
        // The fragment is checked first, so scrolling cannot hide the header while the gallery
        // fragment covers it.
        if (!alpha && galleryFragment != null && galleryFragment!!.isVisible) {
            return
        }
        findViewById<View>(R.id.tool_bar_background).alpha = 0f
        if (Build.VERSION.SDK_INT >= 19) {
            findViewById<View>(R.id.status_bar_background).alpha = 0f
        }
        findViewById<View>(R.id.gradient_view).alpha = 1f
        setTitleText("")
    }

    /**
     * The opaque form of the header: title shown, toolbar and status backgrounds fully visible,
     * gradient hidden. onContentScrolled calls it once the gallery has scrolled under the bars.
     */
    fun setToolbarTitle(title: String) {
        setTitleText(title)
        val toolbarTitle = findViewById<View>(R.id.tool_bar_title)
        val toolbarBackground = findViewById<View>(R.id.tool_bar_background)
        toolbarTitle.translationY = 0f
        toolbarBackground.alpha = 1f
        if (Build.VERSION.SDK_INT >= 19) {
            findViewById<View>(R.id.status_bar_background).alpha = 1f
        }
        findViewById<View>(R.id.gradient_view).alpha = 0f
    }
}
