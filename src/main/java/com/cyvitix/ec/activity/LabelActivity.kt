/*
 * Shows the products for one label, taken from the intent's "label" extra, as a paged search list
 * on SavedSearchBaseActivity. setLoading sends the request for the current page and filters.
 * getSearchUrl builds an address from the same label and filters, but without page, screen or
 * limit values. A callback logs each load past the first page.
 */
package com.cyvitix.ec.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.text.TextUtils
import app.base.SavedSearchBaseActivity
import app.callback.JsonCallback
import com.cyvitix.ec.R
import com.cyvitix.ec.adapter.BaseRecyclerAdapter
import java.util.HashMap
import app.feature.BannerItem
import org.json.JSONObject
import app.request.LabelProductsRequest
import app.tracking.EcommerceTracker
import app.tracking.ScreenMetrics
import app.transition.ActivityTransition

class LabelActivity : SavedSearchBaseActivity() {
	private var labelSlug: String? = null
	private var productsTask: LabelProductsRequest? = null

	/**
	 * Marks loading and replaces any running request. A missing label is sent as an empty string,
	 * and each optional filter is sent only when non-empty. Each page asks for 72 items and passes
	 * the screen density and column width.
	 */
	override fun setLoading() {
		loadingMore = true
		cancelQuietly(productsTask)
		productsTask = LabelProductsRequest(this)
		productsTask!!.setListener(saveSearchListener)
		val params = HashMap<String, String>()
		params["slug"] = labelSlug ?: ""
		params["page"] = page.toString()
		params["dip"] = ScreenMetrics.instance.density.toString()
		params["width"] = ScreenMetrics.instance.columnWidthDensity.toString()
		params["limit"] = 72.toString()
		if (!TextUtils.isEmpty(category)) {
			params["category"] = category ?: ""
		}
		if (!TextUtils.isEmpty(sort)) {
			params["sort"] = sort!!
		}
		if (!TextUtils.isEmpty(filter)) {
			params["filter"] = filter!!
		}
		if (!TextUtils.isEmpty(lowPrice)) {
			params["low_price"] = lowPrice!!
		}
		if (!TextUtils.isEmpty(highPrice)) {
			params["high_price"] = highPrice!!
		}
		productsTask!!.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params)
	}

	/**
	 * Empty values are skipped. Parameter order follows HashMap iteration, so it is not fixed.
	 */
	override fun getSearchUrl(): String {
		val params = HashMap<String, String>()
		if (!TextUtils.isEmpty(labelSlug)) {
			params.put("slug", labelSlug!!)
		}
		if (!TextUtils.isEmpty(category)) {
			params.put("category", category!!)
		}
		if (!TextUtils.isEmpty(sort)) {
			params.put("sort", sort!!)
		}
		if (!TextUtils.isEmpty(filter)) {
			params.put("filter", filter!!)
		}
		if (!TextUtils.isEmpty(lowPrice)) {
			params.put("low_price", lowPrice!!)
		}
		if (!TextUtils.isEmpty(highPrice)) {
			params.put("high_price", highPrice!!)
		}
		val httpUrlBuilder = Uri.parse("https://api.shop.example/v2/products/label").buildUpon()
		for ((key, value) in params) {
			httpUrlBuilder.appendQueryParameter(key, value)
		}
		return httpUrlBuilder.build().toString()
	}

	public override fun onCreate(instanceState: Bundle?) {
		showTopBar = true
		searchActive = false
		super.onCreate(instanceState)
		defaultTitle = "Label"
		screenName = "Label"
		labelSlug = intent.getStringExtra("label")
		updateTitle(labelSlug ?: "")
		setSearchText(labelSlug)
		// Runs after a page loads and logs nothing for page 1. From page 2 on, it logs a LoadPage
		// event with page - 1 as the value; for example, page 3 logs 2.
		pendingRequest = object : JsonCallback {
			override fun onResult(json: JSONObject?) {
				if (page > 1) {
					EcommerceTracker.trackEvent("Label", "LoadPage", labelSlug, (page - 1).toLong())
				}
			}
		}
		setItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
			override fun onItemTap(itemId: String?, label: String) {
				DetailActivity.Launcher.start(this@LabelActivity, itemId!!, null)
			}

			override fun onItemClicked(item: BannerItem) {}

			override fun onItemLinkClick(url: String?, title: String?, id: String) {}
		})
		reload(true)
	}

	public override fun onDestroy() {
		super.onDestroy()
		// cancelRequest is called only when a request was ever started, and it runs after the base
		// class teardown.
		if (productsTask != null) {
			productsTask!!.cancelRequest()
		}
	}

	object Starter {
		@JvmStatic
		fun start(activity: Activity, label: String) {
			val intent = Intent(activity, LabelActivity::class.java)
			intent.putExtra("label", label)
			// Opens the label screen with a slide-in-from-right transition bundle.
			val bundle = ActivityTransition.create(activity, R.animator.slide_in_right).toBundle()
			activity.startActivity(intent, bundle)
		}
	}
}
