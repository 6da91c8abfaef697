package app.drawer

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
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
    /** Called with the row whose remove button was tapped; saved-search rows show that button. */
    var deleteListener: ((SavedSearchKeyword) -> Unit)? = null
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

    override fun getViewTypeCount(): Int = 2

    override fun getItemViewType(position: Int): Int = if (getItem(position)?.isHeader == true) 1 else 0

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item = getItem(position)
        // Recycled rows come from the same view type, so a header row is never reused for an item.
        val row = convertView ?: LayoutInflater.from(context).inflate(
                if (item?.isHeader == true) R.layout.row_search_suggest_header else R.layout.row_search_suggest, parent, false).apply {
            findViewById<TextView>(R.id.suggest_text).typeface = FontProvider.regular
        }
        row.findViewById<View>(R.id.item_container).tag = item
        row.findViewById<TextView>(R.id.suggest_text).text = item?.text
        row.findViewById<View>(R.id.suggest_delete)?.let { delete ->
            delete.visibility = if (item?.isSavedSearch == true) View.VISIBLE else View.GONE
            delete.setOnClickListener { item?.let { deleteListener?.invoke(it) } }
        }
        return row
    }
}
