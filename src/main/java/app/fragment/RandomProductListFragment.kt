/*
 * Shows a product list whose header holds a multi-select category filter. onCreate restores the
 * stored slug selection from the "preferenceRandom" preferences into searchCategories and starts a
 * CategoryRequest. When that request finishes, the header adapter gets the category names and
 * check flags. When the user changes the selection, the chosen slugs are stored again and the list
 * is refreshed. onDestroy cancels a request that is still pending.
 */
package app.fragment

import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.drawer.CategoryFilterAdapter
import app.drawer.ProductCursorAdapter
import app.request.BaseRequest.ApiEvent
import app.request.BaseRequest.RequestListener
import app.request.BaseRequest.ResponseEvent
import app.request.CategoryRequest
import com.cyvitix.ec.ECApplication
import com.cyvitix.ec.R
import com.cyvitix.ec.fragment.BaseProductListFragment
import com.cyvitix.ec.view.MultiSpinner
import com.cyvitix.ec.view.recycle.CustomStaggeredGridLayoutManager
import org.json.JSONArray
import java.util.HashMap

class RandomProductListFragment : BaseProductListFragment() {
	// [state]
	private var loader: CategoryRequest? = null
	/**
	 * Holds the category objects from the last successful load. The spinner's flags are matched to
	 * these objects by index, and spinner choices are ignored until a load succeeds.
	 */
	private var savedCategories: JSONArray? = null
	private val loadListener: RequestListener = object : RequestListener {
		override fun onResponse(ev: ResponseEvent) {}

		override fun onFinish(ev: ApiEvent) {
			post {
				// The categories offered by the multi-select, checked where their slug is among the
				// stored selection.
				val categories = ev.json?.optJSONArray("categories")
				val adapter = spinnerAdapter
				// A result that arrives before createAdapter has made the header adapter is
				// dropped.
				if (!ev.success || categories == null || adapter == null) return@post
				savedCategories = categories
				val stored = searchCategories ?: JSONArray()
				val selectedSlugs = (0 until stored.length()).map { stored.optString(it) }
				adapter.items = Array(categories.length()) { categories.optJSONObject(it)?.optString("name") ?: "" }
				adapter.selected = BooleanArray(categories.length()) { categories.optJSONObject(it)?.optString("slug") in selectedSlugs }
				adapter.visible = true
				// Position 0 is the header row, built from the multi-spinner layout.
				adapter.notifyItemChanged(0)
			}
		}

		override fun onAbort(ev: ApiEvent) {}
	}
	private var spinnerAdapter: CategoryFilterAdapter? = null
	private val spinnerClickListener = MultiSpinner.onMultiSpinnerListener { _, selected ->
		// The chosen slugs are kept for the next start and sent with every page of the reloaded list.
		val categories = savedCategories ?: return@onMultiSpinnerListener
		val slugs = JSONArray()
		for (i in selected.indices) {
			// Index i of selected refers to the i-th category. For example, flags true, false,
			// true over slugs a, b, c store ["a","c"].
			if (selected[i]) slugs.put(categories.optJSONObject(i)?.optString("slug"))
		}
		searchCategories = slugs
		// commit writes the preference synchronously before the list reloads.
		ECApplication.instance.getSharedPreferences("preferenceRandom", Context.MODE_PRIVATE)
			.edit().putString("selectedCategory", slugs.toString()).commit()
		progress.visibility = View.VISIBLE
		refresh()
	}
	// [override]
	override fun createLayoutManager(): RecyclerView.LayoutManager {
		return CustomStaggeredGridLayoutManager()
	}

	override fun createAdapter(): ProductCursorAdapter<*> {
		spinnerAdapter = CategoryFilterAdapter(activity)
		spinnerAdapter!!.headerLayoutId = R.layout.row_product_list_header_multi_spinner
		spinnerAdapter!!.selectionListener = spinnerClickListener
		spinnerAdapter!!.defaultTitle =
			resources.getString(R.string.product_list_spinner_default_title)
		spinnerAdapter!!.dialogTitle =
			resources.getString(R.string.product_list_spinner_modal_title)
		return spinnerAdapter!!
	}
	// [event]
	public override fun onSelected() {
		// The list is refreshed only while page is 1. On any other page nothing is reloaded.
		if (page == 1) {
			post { refresh() }
		}
	}

	public override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		layoutRes = R.layout.fragment_random_product_list
		val preference = ECApplication.instance.getSharedPreferences(
			"preferenceRandom", Context.MODE_PRIVATE
		)
		var categories: JSONArray? = null
		// A missing or non-JSON stored value leaves categories null, so searchCategories keeps
		// its current value.
		val categoryInfo = preference.getString("selectedCategory", "")
		try {
			categories = JSONArray(categoryInfo)
		} catch (e: Exception) {
			// Not JSON
		}
		if (categories != null) {
			searchCategories = categories
		}
		// The request runs on the thread pool with an empty parameter map. Its reference is kept
		// so onDestroy can cancel it.
		loader = CategoryRequest(activity!!)
		loader!!.setListener(loadListener)
		loader!!.executeOnExecutor(
			AsyncTask.THREAD_POOL_EXECUTOR,
			HashMap<String, String>()
		)
	}

	public override fun onDestroy() {
		super.onDestroy()
		if (loader != null) {
			loader!!.cancelRequest()
			loader = null
		}
	}

	companion object {
		private const val DEFAULT_INDEX = 0
	}
}
