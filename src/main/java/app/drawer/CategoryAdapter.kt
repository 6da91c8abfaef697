/*
 * Backs a list of Category entries and builds each row from the row_category layout, showing the
 * category name. Views handed back for reuse are recycled, so the layout inflation and the font
 * setup happen only once per row view.
 */
package app.drawer

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.cyvitix.ec.R
import app.feature.Category
import app.tracking.FontProvider

class CategoryAdapter(context: Context) : ArrayAdapter<Category>(context, 0) {

    private val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getView(position: Int, v: View?, parent: ViewGroup): View? {

        @Suppress("NAME_SHADOWING")
        var v = v
        // A null view means nothing can be recycled. The font is applied only here because a
        // reused view already carries it.
        if (v == null) {
            v = inflater.inflate(R.layout.row_category, null)
            val tv = v!!.findViewById<TextView>(R.id.category_name)
            tv.setTypeface(FontProvider.regular)
        }

        val item = getItem(position)
        val tv = v.findViewById<TextView>(R.id.category_name)
        tv.text = item?.name
        // The tag holds the bound Category, or null, so a click handler can read the item from the
        // view.
        v.tag = item
        return v
    }
}
