package app.drawer

import android.util.SparseArray
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.feature.SavedSearchKeyword
import app.tracking.FontProvider
import com.cyvitix.ec.R

/**
 * The search screen's keyword list in three sections, in this order: history, saved searches,
 * suggestions. Each row's item_container carries its keyword as tag.
 */
class SuggestAdapter(activity: FragmentActivity?) : ArrayAdapter<SavedSearchKeyword>(activity!!, 0) {
    val historyType = 0
    val savedType = 1
    val suggestsType = 2
    /** Set by the search screen; the rows have no control that uses it. */
    var listener: View.OnClickListener? = null
    private val sections = arrayOf(ArrayList<SavedSearchKeyword>(), ArrayList(), ArrayList())

    fun clear(type: Int) {
        sections[type].clear()
        rebuild()
    }

    override fun clear() {
        sections.forEach { it.clear() }
        super.clear()
    }

    fun add(items: SparseArray<SavedSearchKeyword>, type: Int) {
        for (i in 0 until items.size()) sections[type].add(items.valueAt(i))
        rebuild()
    }

    override fun remove(item: SavedSearchKeyword?) {
        sections.forEach { it.remove(item) }
        super.remove(item)
    }

    private fun rebuild() {
        setNotifyOnChange(false)
        super.clear()
        sections.forEach { addAll(it) }
        notifyDataSetChanged()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val row = convertView as? LinearLayout ?: LinearLayout(context).apply {
            id = R.id.item_container
            val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics).toInt()
            setPadding(padding, padding, padding, padding)
            addView(TextView(context).apply { typeface = FontProvider.regular })
        }
        val item = getItem(position)
        row.tag = item
        (row.getChildAt(0) as TextView).text = item?.text
        return row
    }
}
