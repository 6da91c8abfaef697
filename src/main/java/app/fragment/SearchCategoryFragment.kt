/*
 * Lists product categories in a ListView. onCreateView shows the activity's progress and starts a
 * CategoryRequest. When it finishes, each parsed category is loaded into the adapter. Row clicks
 * go to a SearchResultClickListener built with this fragment and 0.
 */
package app.fragment

import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import app.drawer.CategoryAdapter
import app.feature.Category
import app.request.BaseRequest.ApiEvent
import app.request.BaseRequest.RequestListener
import app.request.BaseRequest.ResponseEvent
import app.request.CategoryRequest
import com.cyvitix.ec.R
import java.util.HashMap

class SearchCategoryFragment : BaseDisplayFragment() {
	// [state]
	// Widget
	private var categoriesList: ListView? = null
	// Adapter
	private var categoryAdapter: CategoryAdapter? = null
	// Job
	private var categoryLoader: CategoryRequest? = null
	// [override]
	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		val view = inflater.inflate(
			R.layout.fragment_search_category,
			container, false
		)
		val context = activity!!
		categoryAdapter = CategoryAdapter(context)
		categoriesList = view.findViewById<View>(R.id.categories) as ListView
		categoriesList!!.setAdapter(categoryAdapter)
		categoriesList!!.setOnItemClickListener(SearchResultClickListener(this, 0))
		// Each view creation starts a new load. The progress is hidden when the load finishes,
		// whether or not it succeeded.
		baseActivity?.setProgressVisibility(View.VISIBLE)
		categoryLoader = CategoryRequest(context)
		categoryLoader?.setListener(loadListener)
		categoryLoader?.executeOnExecutor(
			AsyncTask.THREAD_POOL_EXECUTOR,
			HashMap<String?, String?>()
		)
		return view
	}
	// [event-listener]
	private val loadListener: RequestListener = object : RequestListener {
		override fun onResponse(ev: ResponseEvent) {}

		override fun onFinish(ev: ApiEvent) {
			post {
				baseActivity?.hideProgress()
				categoryLoader = null
				// A failed load leaves the list empty.
				val categories = ev.json?.optJSONArray("categories")
				val adapter = categoryAdapter
				if (!ev.success || categories == null || adapter == null) return@post
				// The adapter is cleared first, so a repeated load replaces the rows instead of
				// adding to them. Entries for which the parser returns null are skipped.
				adapter.clear()
				for (i in 0 until categories.length()) {
					Category.CategoryParser.parse(categories.optJSONObject(i))?.let { adapter.add(it) }
				}
				adapter.notifyDataSetChanged()
			}
		}

		override fun onAbort(ev: ApiEvent) {}
	}

	companion object {
		private const val DEFAULT_INDEX = 0
	}
}
