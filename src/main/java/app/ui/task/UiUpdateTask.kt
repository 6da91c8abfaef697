/*
 * Runs one of several deferred updates chosen by kind, casting target and argument to the types
 * that case expects. Kinds 0 and 1 forward to static helpers of a metadata view observer and an
 * in-app billing client wrapper; kind 2 applies a product-list API response to a list activity;
 * kind 3 handles a notify request result on a detail screen; kind 4 shows or hides the
 * announcement marquee on the home screen; every other kind handles the drawer's log-out result. A
 * cast throws ClassCastException if the pair does not match the kind.
 */
package app.ui.task

import android.view.View
import app.base.BaseDrawerActivity
import app.base.BaseProductListActivity
import app.base.ClickDispatcher
import app.feature.AnnouncementData
import app.feature.ProductItem
import app.label.LabelUpdateQueue
import app.request.BaseRequest
import app.tracking.EcommerceTracker
import com.facebook.appevents.aam.MetadataViewObserver
import com.facebook.appevents.iap.InAppPurchaseBillingClientWrapper
import com.cyvitix.ec.ECApplication
import com.cyvitix.ec.R
import com.cyvitix.ec.activity.DetailActivity
import com.cyvitix.ec.activity.HomeActivity
import com.cyvitix.ec.fragment.NavigationDrawerFragment
import com.cyvitix.ec.view.MarqueeView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * Runnable that performs one of several deferred updates, selected by [kind].
 */
class UiUpdateTask(@JvmField val kind: Int, @JvmField val target: Any, @JvmField val argument: Any) : Runnable
{
    override fun run()
    {
        when (kind)
        {
            0 ->
            {
                val view = target as View
                val observer = argument as MetadataViewObserver
                MetadataViewObserver.process(view, observer)
            }
            1 ->
            {
                val wrapper = target as InAppPurchaseBillingClientWrapper
                val action = argument as Runnable
                InAppPurchaseBillingClientWrapper.executeServiceRequest(wrapper, action)
            }
            2 ->
            {
                val event = target as BaseRequest.ApiEvent
                val activity = argument as BaseProductListActivity
                if (!event.success)
                {
                    // On failure the page number stays, and loading and the refresh spinner stop,
                    // so the same page is asked for again.
                    activity.loadingMore = false
                    activity.hideProgress()
                    activity.findViewById<SwipeRefreshLayout>(R.id.product_list_swipe).isRefreshing = false
                }
                else
                {
                    // json!! throws if a successful event carries no body.
                    val json = event.json!!
                    activity.pendingRequest?.onResult(json)
                    // Page 1 is a fresh load, so old items are dropped before the new ones are
                    // appended.
                    if (activity.page == 1)
                    {
                        val adapter = activity.adapter!!
                        adapter.items = arrayOfNulls<ProductItem>(0)
                        adapter.notifyDataSetChanged()
                    }
                    // optJSONArray returns null when products is absent, and that null is what
                    // appendItems receives.
                    val products = json.optJSONArray("products")
                    val adapter = activity.adapter!!
                    adapter.appendItems(products)
                    // Filter state is only read when the screen has a sort button.
                    if (activity.sortButton != null)
                    {
                        val filters = json.optJSONObject("filter_options")
                        if (filters == null)
                        {
                            activity.hasFilterOptions = false
                        }
                        else
                        {
                            activity.hasFilterOptions = true
                            activity.sortOptions = filters.optJSONArray("sorts")
                            activity.defaultSort = json.optString("sort")
                            activity.categoryOptions = filters.optJSONArray("select_category")
                            activity.filterOptions = filters.optJSONArray("filters")
                            // Prices are reset first so a response without them clears the earlier
                            // value; a min_price of 1500 is stored as the string 1500.
                            activity.minPrice = null
                            if (filters.has("min_price"))
                            {
                                activity.minPrice = filters.optInt("min_price").toString()
                            }
                            activity.maxPrice = null
                            if (filters.has("max_price"))
                            {
                                activity.maxPrice = filters.optInt("max_price").toString()
                            }
                            // The button is only ever made visible here, never hidden again when
                            // filters are missing.
                            if (!activity.focusHandled)
                            {
                                activity.sortButton!!.visibility = View.VISIBLE
                            }
                        }
                    }
                    activity.hasMore = json.optBoolean("moreAvailable")
                    // A list already bound only needs a refresh; the first response binds the
                    // adapter to the RecyclerView instead.
                    if (activity.recyclerView!!.adapter != null)
                    {
                        activity.adapter!!.notifyDataSetChanged()
                        // Once the labels are in, the list is drawn again.
                        LabelUpdateQueue.getInstance().enqueue(products) { activity.adapter?.notifyDataSetChanged() }
                    }
                    else
                    {
                        activity.recyclerView!!.adapter = activity.adapter
                    }
                    // Advanced after every success, so once page 1 is loaded the next request asks
                    // for page 2.
                    activity.page++
                    if (activity.hasMore)
                    {
                        // The footer marks that more pages exist; if footerView is null only the
                        // flag is set.
                        activity.adapter!!.footerVisible = true
                        val footer = activity.adapter!!.footerView
                        footer?.visibility = View.VISIBLE
                    }
                    else
                    {
                        activity.adapter!!.hideFooter()
                    }
                    // Clearing loadingMore and the spinners here allows the next page to be
                    // requested.
                    activity.loadingMore = false
                    activity.hideProgress()
                    activity.findViewById<SwipeRefreshLayout>(R.id.product_list_swipe).isRefreshing = false
                }
            }
            3 ->
            {
                val activity = target as DetailActivity
                val event = argument as BaseRequest.ApiEvent
                // Progress is hidden on both success and failure.
                activity.hideProgress()
                if (!event.success)
                {
                    val body = event.json
                    // The error text shows only when the body has an error object with a non-null
                    // message; any other failure leaves the screen unchanged.
                    if (body!=null && body.has("error"))
                    {
                        val error = event.json!!.optJSONObject("error")
                        if (error!=null && !error.isNull("message"))
                        {
                            val errorMessage = error.optString("message")
                            activity.notifyErrorText!!.text = errorMessage
                            activity.notifyErrorText!!.visibility = View.VISIBLE
                        }
                    }
                }
                else
                {
                    // On success the count is updated, the submit control hidden, and any open
                    // dialog dismissed and dropped.
                    DetailActivity.updateNotifyCount(activity, true)
                    activity.hideNotifySubmit()
                    activity.updateNotifyVisibility()
                    if (activity.notifyDialog != null && activity.notifyDialog!!.isShowing)
                    {
                        activity.notifyDialog!!.dismiss()
                        activity.notifyDialog = null
                    }
                }
            }
            4 ->
            {
                val activity = target as HomeActivity
                val event = argument as BaseRequest.ApiEvent

                // The marquee view is looked up again on every run and stored on the activity.
                activity.marqueeView = activity.findViewById<View>(R.id.marquee_announce) as MarqueeView
                if (event.success && event.json != null)
                {
                    val response = event.json!!
                    val data = AnnouncementData()
                    // isNull is true for a missing key or a JSON null, so either leaves message
                    // null; url works the same way.
                    data.message = if (response.isNull("message")) null else response.optString("message", "")
                    data.url = if (response.isNull("url")) null else response.optString("url")
                    // Only a non-empty message shows the marquee; an empty string falls through to
                    // the hide path, as a failure does.
                    if (data.message?.isNotEmpty() == true)
                    {
                        activity.marqueeView!!.visibility = View.VISIBLE
                        activity.marqueeView!!.setMarqueeText(data.message)
                        activity.marqueeView!!.setTag(data)
                        activity.marqueeView!!.setOnClickListener(ClickDispatcher(1, activity))
                        activity.marqueeView!!.startScrolling()
                        activity.marqueeEnabled = true

                        // getDimension gives pixels as a float, rounded to an int, e.g. 24.6
                        // becomes 25; the return skips the hide path below.
                        var padding = Math.round(ECApplication.instance.getResources().getDimension(R.dimen.product_list_scroll_padding_with_announce))
                        activity.productPager!!.setHorizontalScrollPadding(padding)
                        return
                    }
                }

                // Reached on failure, a missing body, or a null or empty message.
                activity.marqueeView!!.visibility = View.GONE
                activity.marqueeView!!.setTag(null)
                activity.marqueeEnabled = false

                var padding = Math.round(ECApplication.instance.getResources().getDimension(R.dimen.product_list_scroll_padding))
                activity.productPager!!.setHorizontalScrollPadding(padding)
            }
            else ->
            {
                val event = target as BaseRequest.ApiEvent
                val fragment = argument as NavigationDrawerFragment
                // On success the drawer closes if present, and the activity finishes when a
                // refresh is pending.
                if (event.success)
                {
                    if (fragment.drawerLayout != null)
                    {
                        fragment.drawerLayout!!.closeDrawer(fragment.drawerView!!)
                    }

                    // This cast throws if the host is not a BaseDrawerActivity.
                    val activity = fragment.activity as BaseDrawerActivity
                    if (activity.pendingRefresh)
                    {
                        fragment.activity!!.finish()
                    }
                }

                // Tracked whether or not the request succeeded.
                EcommerceTracker.trackEvent("Home", "SelectMenu", "LogOut", null)
            }
        }
    }

}
