/*
 * Shows the signed-in user's history as a linear product list, loaded one page at a time through
 * HistoryRequest. start opens the screen only for a logged-in user; otherwise it sends the user to
 * login with the app's history URL. While the screen exists, EcommerceTracker.historyFlag is true;
 * onDestroy sets it back to false. Each time the activity restarts, it empties its list and
 * reloads from the start.
 */
package com.cyvitix.ec.activity

import android.app.Activity
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import app.analytics.Tracker
import app.base.LinearProductListActivity
import app.callback.JsonCallback
import app.feature.BannerItem
import app.feature.ProductItem
import app.request.HistoryRequest
import app.tracking.EcommerceTracker
import app.transition.ActivityTransition
import com.cyvitix.ec.ECApplication
import com.cyvitix.ec.R
import com.cyvitix.ec.adapter.BaseRecyclerAdapter
import org.json.JSONObject
import java.util.HashMap

open class HistoryActivity : LinearProductListActivity() {

    private var historyTask: HistoryRequest? = null

    override val headerLayout = R.layout.row_product_list_feature_header
    private val itemClickListener = object : BaseRecyclerAdapter.OnItemClickListener {
        // History items react only to a tap, which opens the product's detail page; whole-item
        // clicks and link clicks do nothing.
        override fun onItemClicked(item: BannerItem) {
        }

        override fun onItemTap(link: String?, title: String) {
            DetailActivity.Launcher.openFromLink(this@HistoryActivity, link!!)
        }

        override fun onItemLinkClick(url: String?, title: String?, extra: String) {}
    }

    companion object {
        @JvmStatic
        fun start(activity: Activity) {
            if (ECApplication.isLoggedIn()) {
                val intent = Intent(activity, HistoryActivity::class.java)
                intent.putExtra("has_drawer", true)

                val options = ActivityTransition.create(activity, R.animator.slide_in_right).toBundle()
                activity.startActivity(intent, options)
            } else {
                LoginActivity.LoginLauncher.start(activity, null, ECApplication.buildAppUrl("history"), false, 16)
            }
        }
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.abc_fade_in, R.animator.slide_out_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        screenName = "History"
        hasDrawer = true
        updateTitle(getString(R.string.title_history))
        setupBackToolbarRes(R.string.menu_history)

        // Stays true until onDestroy resets it, so tracking done meanwhile can see that history is
        // open.
        EcommerceTracker.historyFlag = true
        var tracker = Tracker.getInstance(Tracker.context)
        tracker.trackEvent("History", "Click", "", 1)

        setItemClickListener(itemClickListener)
        pendingRequest = object : JsonCallback {
            override fun onResult(json: JSONObject?) {
                // Only loads after the first page are tracked, with the number of pages before the
                // current one.
                if (page > 1)
                    EcommerceTracker.trackEvent("History", "LoadPage", null, (page - 1).toLong())
            }
        }
        reload(true)
    }

    override fun onDestroy() {
        cancelQuietly(historyTask)
        historyTask = null
        EcommerceTracker.historyFlag = false
        super.onDestroy()
    }

    override fun onRestart() {
        super.onRestart()
        // Replaces the items with an empty array and redraws, so the old entries are gone before
        // the reload fills the list again.
        val listAdapter = adapter!!
        listAdapter.items = arrayOfNulls<ProductItem>(0)
        listAdapter.notifyDataSetChanged()
        reload(true)
    }

    override fun setLoading() {
        loadingMore = true
        // Aborts any earlier request, so only the newest one reports to eventHandler.
        historyTask?.abort()

        historyTask = HistoryRequest(this)
        historyTask!!.setListener(eventHandler)
        // The request carries only the page number; history has no sort, filter or price
        // parameters.
        historyTask!!.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, HashMap<String, String>().let {
            it["page"] = page.toString()
            it
        }
        )
    }
}
