/*
 * Builds a filter screen from the fragment arguments. onCreate parses the sort options, refine
 * filters and categories from JSON array strings into three sparse arrays. onCreateView then turns
 * each array into radio buttons or checkboxes, pre-checked from the arguments, hides any section
 * whose array is empty, and copies the two price bounds into text fields. onCreate has to run
 * first, because onCreateView reads the arrays it fills. The search button passes its clicks to a
 * ClickDispatcher.
 */
package app.fragment

import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import app.base.ClickDispatcher
import app.feature.KeyValuePair
import app.feature.OptionItem
import app.feature.CategoryOption
import app.tracking.FontProvider
import com.andexert.library.RippleView
import com.cyvitix.ec.R
import org.json.JSONArray
import org.json.JSONException

class FilterFragment : BaseDisplayFragment() {
	// [state]
	private var defaultSort: String? = null
	/**
	 * The price bounds stay as the raw argument strings and go into the inputs unchanged. A
	 * missing argument gives null, which leaves the field empty.
	 */
	private var minPrice: String? = null
	private var maxPrice: String? = null
	/**
	 * Each sparse array is keyed by the entry's index in its JSON array. A skipped non-object
	 * entry leaves a gap in the keys, and keyAt still walks the remaining entries in array order.
	 */
	private var sortOptions: SparseArray<KeyValuePair>? = null
	private var filterItems: SparseArray<OptionItem>? = null
	private var categoryOptions: SparseArray<CategoryOption>? = null
	lateinit var sortGroup: RadioGroup
	lateinit var categoriesGroup: RadioGroup
	lateinit var refineByGroup: LinearLayout
	lateinit var minPriceInput: EditText
	lateinit var maxPriceInput: EditText

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// arguments must be set before this fragment is created. getString returns null for an
		// absent key.
		defaultSort = arguments!!.getString("defaultSort")
		minPrice = arguments!!.getString("minPrice")
		maxPrice = arguments!!.getString("maxPrice")
		// The arrays are created before parsing, so onCreateView gets empty arrays rather than
		// null when the JSON is absent or malformed.
		sortOptions = SparseArray()
		filterItems = SparseArray()
		categoryOptions = SparseArray()
		// Sort options, refine filters and categories arrive as JSON array strings
		try {
			// One try block covers all three arrays, and the JSONArray constructor is the step
			// that throws. For example, a malformed "filterItems" leaves the sort options filled,
			// leaves filters and categories empty, and hides those two sections.
			arguments!!.getString("sortOption")?.let { argValue ->
				val jsonArr = JSONArray(argValue)
				for (i in 0..jsonArr.length() - 1) {
					// optJSONObject gives null for an entry that is not an object, and that entry
					// is skipped. Missing fields inside an object fall back to an empty string,
					// false or 0.
					val jsonObj = jsonArr.optJSONObject(i)
					var item: KeyValuePair? = null
					if (jsonObj != null) {
						item = KeyValuePair()
						item.key = jsonObj.optString("label")
						// label is the text shown on the radio button, and sort is compared with
						// defaultSort to decide which button starts checked.
						item.value = jsonObj.optString("sort")
					}
					if (item != null) sortOptions!!.put(i, item)
				}
			}
			arguments!!.getString("filterItems")?.let { argValue ->
				val jsonArr = JSONArray(argValue)
				for (i in 0..jsonArr.length() - 1) {
					val jsonObj = jsonArr.optJSONObject(i)
					var item: OptionItem? = null
					if (jsonObj != null) {
						item = OptionItem()
						item.label = jsonObj.optString("name")
						item.slug = jsonObj.optString("slug")
						// active becomes the checkbox's initial checked state.
						item.selected = jsonObj.optBoolean("active")
					}
					if (item != null) filterItems!!.put(i, item)
				}
			}
			arguments!!.getString("selectedCategory")?.let { argValue ->
				val jsonArr = JSONArray(argValue)
				for (i in 0..jsonArr.length() - 1) {
					val jsonObj = jsonArr.optJSONObject(i)
					var item: CategoryOption? = null
					if (jsonObj != null) {
						item = CategoryOption()
						item.slug = jsonObj.optString("slug")
						item.name = jsonObj.optString("name")
						// The count is shown after the name in the category label.
						item.count = jsonObj.optInt("count")
						// current marks the category to pre-check and defaults to false when
						// absent.
						item.current = jsonObj.optBoolean("current", false)
					}
					if (item != null) categoryOptions!!.put(i, item)
				}
			}
		} catch (e: JSONException) {
		}
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		val layout = inflater.inflate(R.layout.fragment_list_filter, null)
		sortGroup = layout.findViewById(R.id.filter_sort_by)
		categoriesGroup = layout.findViewById(R.id.filter_categories)
		refineByGroup = layout.findViewById(R.id.filter_refine_by_group)
		layout.findViewById<TextView>(R.id.filter_title_sort_by)
			.setTypeface(FontProvider.medium)
		layout.findViewById<TextView>(R.id.filter_title_refine_by)
			.setTypeface(FontProvider.medium)
		layout.findViewById<TextView>(R.id.filter_title_price)
			.setTypeface(FontProvider.medium)
		layout.findViewById<TextView>(R.id.filter_title_categories)
			.setTypeface(FontProvider.medium)
		minPriceInput = layout.findViewById(R.id.filter_price_low)
		minPriceInput.setTypeface(FontProvider.regular)
		maxPriceInput = layout.findViewById(R.id.filter_price_high)
		maxPriceInput.setTypeface(FontProvider.regular)
		// Each section builds one button per entry in key order and tags it with its item, so the
		// chosen option can be read back from the view. The sparse arrays are not updated when the
		// user toggles a button.
		if (sortOptions != null) {
			if (sortOptions!!.size() == 0) {
				layout.findViewById<View>(R.id.filter_sort_by_container).visibility =
					View.GONE
			} else {
				run {
					var i = 0
					val end = sortOptions!!.size() - 1
					while (i <= end) {
						val key = sortOptions!!.keyAt(i)
						val item = sortOptions!![key]
						val btn = RadioButton(context)
						btn.text = item.key
						btn.setTypeface(FontProvider.regular)
						btn.tag = item
						sortGroup.addView(btn)
						// The option whose sort value equals defaultSort starts checked. If no
						// option matches, none is checked.
						if (item.value == defaultSort) btn.isChecked = true
						i++
					}
				}
			}
		} else {
			layout.findViewById<View>(R.id.filter_sort_by_container).visibility = View.GONE
		}
		if (filterItems != null) {
			if (filterItems!!.size() == 0) {
				layout.findViewById<View>(R.id.filter_refine_by_container).visibility =
					View.GONE
			} else {
				run {
					var i = 0
					val end = filterItems!!.size() - 1
					while (i <= end) {
						val key = filterItems!!.keyAt(i)
						val item = filterItems!![key]
						val btn = CheckBox(context)
						btn.text = item.label
						btn.setTypeface(FontProvider.regular)
						btn.tag = item
						refineByGroup.addView(btn)
						// Checkboxes let any number of filters be on at once, unlike the
						// single-choice sort and category groups.
						btn.isChecked = item.selected
						i++
					}
				}
			}
		} else {
			layout.findViewById<View>(R.id.filter_refine_by_container).visibility = View.GONE
		}
		minPriceInput.setText(minPrice)
		maxPriceInput.setText(maxPrice)
		if (categoryOptions != null) {
			if (categoryOptions!!.size() == 0) {
				layout.findViewById<View>(R.id.filter_categories_container).visibility =
					View.GONE
			} else {
				val categoryNameFormat = getString(R.string.filter_category_name)
				run {
					var i = 0
					val end = categoryOptions!!.size() - 1
					while (i <= end) {
						val key = categoryOptions!!.keyAt(i)
						val item = categoryOptions!![key]
						val btn = RadioButton(context)
						// The filter_category_name format receives the name first and then the
						// count. The count is 0 when the JSON had no count.
						btn.text = String.format(categoryNameFormat, item.name, item.count)
						btn.setTypeface(FontProvider.regular)
						btn.tag = item
						categoriesGroup.addView(btn)
						if (item.current) btn.isChecked = true
						i++
					}
				}
			}
		} else {
			layout.findViewById<View>(R.id.filter_categories_container).visibility = View.GONE
		}
		layout.findViewById<RippleView>(R.id.search_btn)
			.setOnClickListener(ClickDispatcher(5, this))
		return layout
	}

	companion object {
		private const val DEFAULT_INDEX = 0
	}
}
