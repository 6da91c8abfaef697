/*
 * Lists notifications in pages of 20, loading the first page on create, the next page when
 * scrolling nears the end, and a fresh first page on pull-to-refresh. loadNotifications starts a
 * NotificationRequest whose result goes through postRunnable to onRequestComplete, which appends
 * items and decides whether scrolling may load more. NotificationAdapter shares state with the
 * activity: its item count gives the next offset, and its autoLoadEnabled flag and listener decide
 * when getView asks for another page. Only one request is kept at a time; starting another one, or
 * destroying the screen, cancels the previous one.
 */
package com.cyvitix.ec.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.analytics.Tracker
import app.base.BaseDrawerActivity
import app.base.NotificationItemClickListener
import com.cyvitix.ec.ECApplication
import com.cyvitix.ec.R
import app.drawer.NavigationDrawerAdapter
import app.feature.NotificationItem
import java.util.Calendar
import java.util.HashMap
import java.util.TimeZone
import app.request.BaseRequest
import app.request.NotificationRequest
import app.tracking.EcommerceTracker
import app.tracking.FontProvider
import app.transition.ActivityTransition

open class NotificationsActivity : BaseDrawerActivity() {
    companion object {
        const val NO_NOTIFICATION_ID = 0

        @JvmStatic
        fun start(activity: Activity) {
            // Users who are not logged in are sent to the login screen instead, along with an app
            // URL built from "x-notifications" rather than this screen.
            if (ECApplication.isLoggedIn()) {
                activity.startActivity(Intent(activity, NotificationsActivity::class.java),
                        ActivityTransition.create(activity, R.animator.slide_in_right).toBundle())
            } else {
                LoginActivity.LoginLauncher.start(activity, null, ECApplication.buildAppUrl("x-notifications"), false)
            }
        }

    }

    val adapter: NotificationAdapter by lazy {
        NotificationAdapter(this)
    }

    private var loadTask: NotificationRequest? = null

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        screenName = "Notifications"
        pendingRefresh = true
        setContentView(R.layout.activity_notifications)
        setupBackToolbarRes(R.string.title_notifications)

        // This flag stays true for the screen's lifetime and is cleared again in onDestroy.
        EcommerceTracker.notificationsFlag = true
        Tracker.getInstance(Tracker.context).trackEvent("Notifications", "Click", "", 1L)

        val title = getString(R.string.menu_notifications)
        setDrawerSelection(NavigationDrawerAdapter.MenuLookup.indexOfTitle(title))

        // Loads triggered by scrolling in the adapter go through the same loadNotifications as the
        // first load and the refresh load.
        adapter.listener = object : NotificationAdapter.OnLoadMoreListener {
            override fun onLoadMore() {
                loadNotifications()
            }
        }

        val listView = findViewById<ListView>(R.id.list_view)
        listView.adapter = adapter
        listView.setOnItemClickListener(NotificationItemClickListener(this))

        val swipe = findViewById<SwipeRefreshLayout>(R.id.refresh)
        swipe.setOnRefreshListener {
            adapter.clear()
            loadNotifications()
        }
        // The spinner and progress shown here are hidden again in onRequestComplete, whether or
        // not the request succeeds.
        swipe.isRefreshing = true
        setProgressVisibility(View.VISIBLE)
        loadNotifications()
    }

    final override fun onDestroy() {
        EcommerceTracker.notificationsFlag = false

        // Cancels any request still running and drops the reference before the base class is torn
        // down.
        cancelQuietly(loadTask)
        loadTask = null
        super.onDestroy()
    }

    fun loadNotifications() {
        // Offset is the number of items already loaded: after two pages of 20 the next request
        // asks for offset 40. A pull-to-refresh empties the list first and asks for offset 0.
        val offset = adapter.getCount()
        // Any earlier request is cancelled first, so repeated triggers replace a pending page load
        // instead of stacking up several.
        cancelQuietly(loadTask)
        val request = NotificationRequest(this)
        request.completeListener = object : BaseRequest.CompleteListener {
            override fun onComplete(ev: BaseRequest.ApiEvent) {
                // The result is not handled inside the callback itself; it is posted through
                // postRunnable, which then calls onRequestComplete.
                postRunnable { onRequestComplete(ev) }
            }
        }
        request.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, HashMap<String, String>().apply {
            put(request.OFFSET, offset.toString())
            put(request.LIMIT, 20.toString())
        })
        loadTask = request
    }

    /**
     * Appends the loaded notifications. Loading more on scroll stops once the server has no more.
     */
    private fun onRequestComplete(ev: BaseRequest.ApiEvent) {
        hideProgress()
        findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = false
        val json = ev.json
        // On failure or a missing body, the list is left as it is and autoLoadEnabled keeps its
        // previous value.
        if (!ev.success || json == null) return
        val notifications = json.optJSONArray("notifications")
        if (notifications != null) {
            for (i in 0 until notifications.length()) {
                // Entries that are not JSON objects are skipped instead of being added.
                notifications.optJSONObject(i)?.let { adapter.add(NotificationItem(it)) }
            }
        }
        // A missing moreAvailable key reads as false, which also stops further scroll-triggered
        // loads.
        adapter.autoLoadEnabled = json.optBoolean("moreAvailable")
        adapter.notifyDataSetChanged()
    }

    final override fun finish() {
        super.finish()
        // Only an exit slide is set; passing 0 gives the screen underneath no entry animation.
        overridePendingTransition(0, R.animator.slide_out_right)
    }

    class NotificationAdapter(mContext: NotificationsActivity) : ArrayAdapter<NotificationItem>(mContext, 0) {

        interface OnLoadMoreListener {
            fun onLoadMore()
        }

        class ViewHolder(view: View) {
            internal val dateView = view.findViewById<TextView>(R.id.date).apply {
                typeface = FontProvider.regular
            }
            internal val messageView = view.findViewById<TextView>(R.id.message).apply {
                typeface = FontProvider.bold
            }
            internal var link: String? = null
        }

        /**
         * The number of rows before the end at which the next page is requested.
         */
        private val threshold = 10
        internal var listener: OnLoadMoreListener? = null
        private val mInflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        internal var autoLoadEnabled = true

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

            // Request the next page once the list gets close to its end
            if (this.autoLoadEnabled && this.count - threshold == position && null != this.listener) {
                this.listener!!.onLoadMore()
            }

            val view: View
            val holder: ViewHolder
            // A new row gets a ViewHolder stored as its tag, and a recycled row reuses that
            // holder, so view lookups and font setup happen once per row view.
            if (convertView == null) {
                view = mInflater.inflate(R.layout.row_push_list, null)
                holder = ViewHolder(view)
                view.tag = holder
            } else {
                view = convertView
                holder = convertView.tag as ViewHolder
            }

            getItem(position)?.let { item ->
                holder.messageView.text = item.message

                holder.dateView.text = item.sentAt?.let {
                    // sentAt is taken as epoch milliseconds and subtracted from the current time,
                    // then the unit steps down from minutes to hours to days using truncating
                    // division. For example, 90 minutes ago gives 5,400,000 ms, which is 90
                    // minutes and so not under 60; hours is then 1 and the text reads "1 hour
                    // ago". Likewise, 30 hours ago reads "1 day ago".
                    val now = Calendar.getInstance(TimeZone.getTimeZone("UTC")).timeInMillis
                    val time = now - it
                    val minutes = time / 60000
                    when {
                        minutes == 0L -> "now"
                        minutes == 1L -> "$minutes minute ago"
                        minutes < 60L -> "$minutes minutes ago"
                        else -> {
                            val hours = time / 3600000
                            when {
                                hours == 1L -> "$hours hour ago"
                                hours < 24L -> "$hours hours ago"
                                else -> {
                                    val days = time / 86400000
                                    if (days == 1L) {
                                        "$days day ago"
                                    } else {
                                        "$days days ago"
                                    }
                                }
                            }
                        }
                    }
                } ?: ""

                // The item's URL is kept on the holder each time a row is bound to an item.
                holder.link = item.url
            }
            return view
        }
    }
}
