/*
 * Lists a product's reviews page by page and lets the user vote each one helpful or not helpful.
 * onCreate sets up the list and loads page 1. Near the end of the list the scroll listener asks
 * for more; loadNextPage starts one ReviewListRequest at a time, and onReviewsLoaded appends rows
 * and advances page. Votes go through toggleVote, which sends a logged-out user to the login
 * screen and replays the vote from onActivityResult. pendingVotes blocks a second request for a
 * review until the like or unlike callback removes its id; those callbacks update the row's counts
 * and highlight.
 */
package com.cyvitix.ec.activity

import app.drawer.ReviewAdapter
import android.app.Activity
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.widget.AbsListView
import android.widget.ListView
import app.base.BaseDrawerActivity
import app.base.ClickDispatcher
import app.feature.Review
import com.cyvitix.ec.ECApplication
import com.cyvitix.ec.R
import app.request.BaseRequest
import app.request.ReviewListRequest
import app.request.ReviewUnlikeRequest
import app.request.ReviewLikeRequest
import app.transition.ActivityTransition
import java.util.HashMap

class DetailReviewActivity : BaseDrawerActivity() {
    private var productId: String? = null

    /**
     * The page request in flight. Starting a new load cancels the old one, and onDestroy cancels
     * it too.
     */
    private var reviewLoadTask: ReviewListRequest? = null
    private var reviewList: ListView? = null
    private var reviewAdapter: ReviewAdapter? = null
    private var footerView: View? = null

    /**
     * The next page number to ask for; it is raised only after a page loads.
     */
    private var page = 1
    private var hasMore = true
    /**
     * True from loadNextPage until onReviewsLoaded, so scroll events during a load do not start
     * another.
     */
    private var loading = false

    /**
     * The row and direction of a vote made while logged out, replayed once the login screen
     * returns.
     */
    private var pendingHolder: ReviewAdapter.ReviewViewHolder? = null
    private var pendingLike: Boolean = false

    /**
     * Review ids with a vote request in flight, each mapped to true. The map is created in
     * onCreate, before any vote can arrive.
     */
    private var pendingVotes: MutableMap<String, Boolean>? = null

    private val reviewsListener = object : BaseRequest.RequestListener {
        override fun onResponse(event: BaseRequest.ResponseEvent) {}
        override fun onFinish(ev: BaseRequest.ApiEvent) {
            // The result is handed to postRunnable and handled there, not inside the request
            // callback. Aborts and raw responses are ignored.
            postRunnable { onReviewsLoaded(ev) }
        }
        override fun onAbort(event: BaseRequest.ApiEvent) {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.cyvitix.ec.R.layout.activity_detail_reviews)

        setupBackToolbarRes(com.cyvitix.ec.R.string.title_detail_review)
        toolbar!!.setNavigationIcon(com.cyvitix.ec.R.drawable.abc_ic_ab_back_material)
        toolbar!!.setNavigationOnClickListener { finish() }

        productId = intent.getStringExtra("product_id")

        reviewAdapter = ReviewAdapter(1, this)
        reviewAdapter!!.positiveClickListener = ClickDispatcher(0, this)
        // The mirror of ClickDispatcher kind 0: a "not helpful" vote.
        reviewAdapter!!.negativeClickListener = View.OnClickListener { v ->
            val tag = v.tag
            if (tag is ReviewAdapter.ReviewViewHolder) toggleVote(tag, false)
        }

        reviewList = findViewById<ListView>(R.id.product_reviews)

        // The header and footer are added before the adapter is set, because older ListView
        // versions reject addHeaderView after setAdapter. The footer is kept in a field so
        // onReviewsLoaded can remove it.
        reviewList!!.addHeaderView(layoutInflater.inflate(R.layout.row_review_list_header, null))
        footerView = layoutInflater.inflate(R.layout.row_review_list_footer, null)
        reviewList!!.addFooterView(footerView)

        reviewList!!.adapter = reviewAdapter
        reviewList!!.setOnScrollListener(scrollListener)

        pendingVotes = HashMap<String, Boolean>()

        page = 1
        // The first page is loaded here because onScroll skips loading while the adapter is empty.
        loadNextPage()
    }

    override fun onDestroy() {
        // The pending page request is cancelled and the adapter dropped. The null checks in
        // onScroll and onReviewsLoaded then make any late result do nothing.
        cancelQuietly(reviewLoadTask)
        reviewLoadTask = null

        reviewList = null
        reviewAdapter!!.clear()
        reviewAdapter = null

        super.onDestroy()
    }

    override fun finish() {
        super.finish()
        // Exits with a slide to the right and no enter animation for the screen beneath, the
        // reverse of Launcher's slide_in_right.
        overridePendingTransition(0, com.cyvitix.ec.R.animator.slide_out_right)
    }

    private val scrollListener = object : AbsListView.OnScrollListener {
        override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {}

        override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
            if (reviewAdapter == null || reviewAdapter!!.isEmpty || !hasMore) {
                return
            }

            // 末尾まで残り18件以内になったら次のページを読み込む
            if (firstVisibleItem + visibleItemCount >= totalItemCount - 18) {
                // totalItemCount includes the header and footer rows. For example, with 30 rows,
                // the first visible at 10 and 4 visible, 14 >= 12, so the next page loads.
                loadNextPage()
            }
        }
    }

    private fun loadNextPage() {
        if (loading) return
        loading = true

        if (reviewLoadTask != null) {
            // Any older request is cancelled before a new one replaces the field.
            cancelQuietly(reviewLoadTask)
        }

        reviewLoadTask = ReviewListRequest(this)
        reviewLoadTask!!.setListener(reviewsListener)
        // The request runs on the shared thread pool instead of queueing behind other AsyncTasks.
        // buildReviewParams packs productId, page and 4 into its parameters.
        reviewLoadTask!!.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                ReviewListRequest.buildReviewParams(reviewLoadTask!!, productId, page, 4))
    }

    /**
     * A page of reviews: its rows are appended and the next page is due, or the footer goes when
     * no more are available. A failed page can be asked for again.
     */
    private fun onReviewsLoaded(ev: BaseRequest.ApiEvent) {
        // loading is cleared before the checks, so after a failure the next scroll can retry. page
        // is unchanged in that case, so the same page is requested again.
        loading = false
        val json = ev.json
        if (!ev.success || json == null || reviewAdapter == null) return
        val reviews = json.optJSONArray("reviews")
        // A missing "reviews" array counts as zero rows, yet page still advances. hasMore becomes
        // false when "moreAvailable" is absent.
        for (i in 0 until (reviews?.length() ?: 0)) {
            reviewAdapter!!.add(Review.fromJson(reviews!!.optJSONObject(i)))
        }
        hasMore = json.optBoolean("moreAvailable")
        // After page 1 loads, page becomes 2 for the next request.
        page++
        if (!hasMore) reviewList?.removeFooterView(footerView)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // ログイン画面から戻ったときの処理 (request code 30, as toggleVote asks for it)
        if (30 == requestCode && ECApplication.isLoggedIn()) {
            // Replays the saved vote. If the user came back still logged out, nothing happens.
            toggleVote(pendingHolder, pendingLike)
        }
    }

    /**
     * Only one request per review may be in flight: a null or incomplete holder, or an id already
     * in pendingVotes, does nothing. A like is sent only when the positive side is not fully
     * opaque, meaning it is not already chosen; an unlike checks the negative side the same way.
     */
    internal fun toggleVote(holder: ReviewAdapter.ReviewViewHolder?, like: Boolean) {

        // ログイン中でない場合ログイン画面へ遷移し、pendingHolderに押下された情報を保存する
        if (!ECApplication.isLoggedIn()) {
            pendingHolder = holder
            pendingLike = like

            // ログイン画面へ遷移
            LoginActivity.LoginLauncher.start(this, null, null,
                    false, 30)
            return
        }

        if (holder == null || holder.isIncomplete() || pendingVotes!!.containsKey(holder.review.id) && pendingVotes!![holder.review.id] == true) {
            // do nothing
        } else if (like && (holder.isIncomplete() || holder.positiveContainer.alpha != 1f)) {
            // The id is marked pending before the request starts, so a quick second tap is ignored
            // until the callback removes it.
            pendingVotes!![holder.review.id] = true
            val likeTask = ReviewLikeRequest(this)
            likeTask.completeListener = ReviewLikeCallback(holder, this)
            val params = HashMap<String, String>()
            params["id"] = holder.review.id
            likeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params)
        } else if (!like && (holder.isIncomplete() || holder.negativeContainer.alpha != 1f)) {
            pendingVotes!![holder.review.id] = true
            val unlikeTask = ReviewUnlikeRequest(this)
            unlikeTask.completeListener = ReviewUnlikeCallback(holder, this)
            val params = HashMap<String, String>()
            params["id"] = holder.review.id
            unlikeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params)
        }

    }

    /**
     * Applies a successful helpful vote to the row: the highlight moves to the positive side and
     * its count rises by one.
     */
    class ReviewLikeCallback(private val holder: ReviewAdapter.ReviewViewHolder, private val activity: DetailReviewActivity) : BaseRequest.CompleteListener {

        override fun onComplete(ev: BaseRequest.ApiEvent) {
            if (holder.isIncomplete()) {
                return
            }

            if (ev.success) {
                holder.review.votedPositive = true
                holder.review.votedNegative = false
                if (holder.voted) {
                    holder.negativeContainer.alpha = 0.195f
                    // If the row already showed a vote, the negative side is dimmed and its count
                    // drops by one, clamped at 0: a count of 0 goes to -1 and is reset to 0.
                    if (--holder.review.negativeCount < 0) {
                        holder.review.negativeCount = 0
                    }
                    holder.negativeCountView.text = holder.review.negativeCount.toString()
                }
                // Highlights the chosen side and counts the vote. voted = true records that a
                // vote is now shown, so a later opposite vote dims and decrements this side.
                holder.positiveContainer.alpha = 1f
                holder.positiveCountView.text = (++holder.review.positiveCount).toString()
                holder.voted = true
            }
            // A failed vote is no longer pending either, so it can be tried again.
            activity.pendingVotes!!.remove(holder.review.id)
        }
    }

    /**
     * Mirror of ReviewLikeCallback for a not-helpful vote, with the positive and negative sides
     * swapped.
     */
    class ReviewUnlikeCallback(private val holder: ReviewAdapter.ReviewViewHolder, private val activity: DetailReviewActivity) : BaseRequest.CompleteListener {

        override fun onComplete(ev: BaseRequest.ApiEvent) {
            if (holder.isIncomplete()) {
                return
            }

            if (ev.success) {
                holder.review.votedPositive = false
                holder.review.votedNegative = true
                if (holder.voted) {
                    holder.positiveContainer.alpha = 0.195f
                    if (--holder.review.positiveCount < 0) {
                        holder.review.positiveCount = 0
                    }
                    holder.positiveCountView.text = holder.review.positiveCount.toString()
                }
                holder.negativeContainer.alpha = 1f
                holder.negativeCountView.text = (++holder.review.negativeCount).toString()
                holder.voted = true
            }
            // A failed vote is no longer pending either, so it can be tried again.
            activity.pendingVotes!!.remove(holder.review.id)
        }
    }

    /**
     * Opens the review list for one product, with a slide-in from the right. The id goes in the
     * "product_id" extra that onCreate reads.
     */
    object Launcher {
        @JvmStatic
        fun start(activity: Activity, productId: String) {
            val intent = Intent(activity, DetailReviewActivity::class.java)
            intent.putExtra("product_id", productId)
            val ani = ActivityTransition.create(
                    activity, com.cyvitix.ec.R.animator.slide_in_right)
            val option = ani.toBundle()
            activity.startActivity(intent, option)
        }
    }
}
