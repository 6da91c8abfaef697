/*
 * Shows a paged list of the latest product reviews on a screen with a drawer. setLoading cancels
 * any running LatestReviewRequest and starts one for the current page. When that request finishes,
 * loadListener posts the result for the list to append. ReviewAdapter keeps a list of Review
 * objects in step with the appended rows, and at bind time maps each row position back to its
 * review to fill the stars, the user line, the title and a one-line body. Tapping a row opens
 * DetailActivity from its link, and onDestroy cancels the pending request.
 */
package com.cyvitix.ec.activity

import android.app.Activity
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseProductListActivity
import app.base.LinearProductListActivity
import app.drawer.ProductItemAdapter
import app.feature.BannerItem
import app.feature.Review
import app.product.BaseViewHolder
import app.request.BaseRequest
import app.request.LatestReviewRequest
import app.tracking.EcommerceTracker
import app.transition.ActivityTransition
import app.ui.task.UiUpdateTask
import com.cyvitix.ec.R
import com.cyvitix.ec.adapter.BaseRecyclerAdapter
import org.json.JSONArray

class LatestProductReviewsActivity : LinearProductListActivity() {
    /**
     * Opens this screen with a slide-in-from-right transition and the has_drawer extra set to
     * true.
     */
    object ProductReviewsLauncher {
        @JvmStatic
        fun start(activity: Activity) {
            val intent = Intent(activity, LatestProductReviewsActivity::class.java)
            intent.putExtra("has_drawer", true)
            activity.startActivity(intent, ActivityTransition
                    .create(activity, R.animator.slide_in_right).toBundle())
        }
    }

    /**
     * The last request started by setLoading, kept so that the next load or onDestroy can cancel
     * it; it is null before the first load.
     */
    var loadTask: LatestReviewRequest? = null

    /**
     * Only a tap does anything: it opens the tapped row's link in DetailActivity, and banner and
     * link clicks are ignored.
     */
    val itemClickListener = object : BaseRecyclerAdapter.OnItemClickListener {
        override fun onItemClicked(item: BannerItem) {
        }

        override fun onItemTap(link: String?, title: String) {
            DetailActivity.Launcher.openFromLink(this@LatestProductReviewsActivity, link)
        }

        override fun onItemLinkClick(url: String?, title: String?, label: String) {
        }

    }

    /**
     * Abort and response events are ignored, so each request's result is handled once, in
     * onFinish.
     */
    val loadListener: BaseRequest.RequestListener = object : BaseRequest.RequestListener {
        override fun onAbort(event: BaseRequest.ApiEvent) {
        }

        override fun onResponse(response: BaseRequest.ResponseEvent) {
        }

        override fun onFinish(ev: BaseRequest.ApiEvent) {
            // Response handling goes through postRunnable instead of running inside the request
            // callback: the page is appended as on every product list (UiUpdateTask kind 2).
            postRunnable(UiUpdateTask(2, ev, this@LatestProductReviewsActivity))
        }

    }

    /**
     * Each call replaces any request still in flight. Only pages after the first are tracked,
     * labelled with page - 1, so loading page 3 reports "2".
     */
    override fun setLoading() {
        loadingMore = true
        if (page > 1) {
            EcommerceTracker.trackEvent("LatestProductReviews", "LoadPage",
                    (page - 1).toString(), null)
        }
        // The property is copied to a local val so it can be null-checked and then cancelled in
        // one safe step.
        val loadTask = loadTask
        if (loadTask != null) {
            loadTask.cancelRequest()
        }
        val request: LatestReviewRequest = LatestReviewRequest(this@LatestProductReviewsActivity)
        request.setListener(loadListener)
        // Requests the current page with 60 reviews per page
        request.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                hashMapOf(request.pageKey to page.toString(),
                        request.limitKey to 60.toString()))
        // Stored only after execution starts, so the next setLoading or onDestroy cancels this
        // request.
        this@LatestProductReviewsActivity.loadTask = request
    }

    class ReviewAdapter (_context:BaseProductListActivity): LinearProductListActivity.ProductListAdapter(_context){
        /**
         * Parallel to the adapter's rows: review n belongs to row n, which onBindViewHolder relies
         * on.
         */
        private var reviews: ArrayList<Review>
        // Matches tabs and line breaks in review bodies
        private val lineBreakPattern: Regex
        /**
         * Read once from resources and filled at bind time with the user name and the formatted
         * post time.
         */
        private val userNameFormat: String

        init {
            reviews = ArrayList()
            // A CRLF pair counts as one match, so "a\r\nb" becomes "a b" rather than "a  b".
            lineBreakPattern = Regex("(?:\\t|\\r?\\n)")
            userNameFormat = _context.getString(R.string.product_detail_reviews_user_name)
        }
        /**
         * Reviews are added in the same order as the rows super receives, so review index n is row
         * n. Null and non-object items are skipped, and are not passed on to super either.
         */
        override fun appendItems(items: JSONArray?) {
            // A reload from page 1 has emptied the rows, so their reviews go too.
            if (this.items.isEmpty()) reviews.clear()
            // Stays null when items is null, so super also receives null.
            var rows: JSONArray? = null
            if (items != null) {
                rows = JSONArray()
                var i = 0
                val len = items.length()
                while (i < len) {
                    val item = items.optJSONObject(i)
                    if (item != null) {
                        rows.put(item)
                        // Each review is read from the row's nested "review" object.
                        reviews.add(Review.fromJson(item.optJSONObject("review")))
                    }
                    i++
                }
            }
            super.appendItems(rows)
        }
        override fun inflateProductView(parent: RecyclerView): BaseViewHolder {
            val holder: ReviewViewHolder
            val view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_product_list_latest_product_reviews, parent, false)
            holder = ReviewViewHolder(view)
            // The five star views are kept in order, so star i is drawn from getStarDrawable(i,
            // rate, true).
            holder.rateStars = arrayOf<ImageView>(view.findViewById<ImageView>(R.id.rate_start_1), view.findViewById<ImageView>(R.id.rate_start_2), view.findViewById<ImageView>(R.id.rate_start_3), view.findViewById<ImageView>(R.id.rate_start_4), view.findViewById<ImageView>(R.id.rate_start_5))
            holder.userNameView = view.findViewById<TextView>(R.id.review_user_name)
            holder.titleView = view.findViewById<TextView>(R.id.review_title)
            holder.bodyView = view.findViewById<TextView>(R.id.review_body)
            return holder
        }

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            super.onBindViewHolder(holder, position)
            // The header row at 0 and the footer row at the last position have no review behind
            // them.
            if (showHeader && position == 0 || showFooter && position == itemCount - 1) {
                return
            } else {
                // With a header, row 1 maps to review 0; without one, positions match directly.
                val position = if (showHeader) position - 1 else position
                val viewHolder = holder as LatestProductReviewsActivity.ReviewAdapter.ReviewViewHolder
                val item = reviews[position]
                var i = 0
                val rate = item.stars
                val starCount = viewHolder.rateStars.size
                while (i < starCount) {
                    viewHolder.rateStars[i].setImageResource(
                            Review.getStarDrawable(i, rate, true))
                    i++
                }
                viewHolder.userNameView.text = String
                        .format(userNameFormat, item.userName, item.formattedPostedAt)
                viewHolder.titleView.text = item.title
                viewHolder.bodyView.text = lineBreakPattern.replace(item.body, " ")
            }
        }

        inner class ReviewViewHolder(itemView: View) : BaseViewHolder(itemView) {
            lateinit var rateStars: Array<ImageView>
            lateinit var userNameView: TextView
            lateinit var titleView: TextView
            lateinit var bodyView: TextView
        }
    }

    /**
     * Makes the base list show review rows instead of plain product rows.
     */
    override fun createAdapter(): ProductItemAdapter<*> {
        return ReviewAdapter(this)
    }

    /**
     * Sets the titles and drawer selection, hooks up row taps, and starts the first page load.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        defaultTitle = "LatestProductReviews"
        updateTitle(getString(R.string.title_latest_product_reviews))
        selectDrawerItem(R.string.menu_latest_product_reviews)
        setItemClickListener(itemClickListener)
        reload(true)
    }

    override fun onDestroy() {
        // The pending request is cancelled before the base teardown runs.
        cancelQuietly(loadTask)
        super.onDestroy()
    }

}
