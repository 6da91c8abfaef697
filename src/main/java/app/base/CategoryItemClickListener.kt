/*
 * Opens CategoryProductActivity for a tapped category row in CategoryChildActivity. It reads the
 * Category from the row view's tag and sends its display name and slug as extras. A flagged
 * category's name is prefixed with the parent's name; otherwise the category name is sent alone.
 */
package app.base

import android.content.Intent
import android.view.View
import android.widget.AdapterView
import app.feature.Category
import app.transition.ActivityTransition
import com.cyvitix.ec.R
import com.cyvitix.ec.activity.CategoryChildActivity
import com.cyvitix.ec.activity.CategoryProductActivity

class CategoryItemClickListener(
        private val activity: CategoryChildActivity,
        private val parent: Category?
) : AdapterView.OnItemClickListener {
    override fun onItemClick(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // A null view, or a row whose tag is not a Category, is ignored.
        val category = (view?.tag as? Category) ?: return
        // A null parent or name becomes empty, which leaves a leading space in the title.
        val parentName = parent?.name ?: ""
        val intent = Intent(activity, CategoryProductActivity::class.java)

        // With parent "Shoes" and a flagged child "Kids", the title extra is "Shoes Kids".
        if (category.flagged) {
            intent.putExtra("categoryName", "$parentName ${category.name}")
        } else {
            intent.putExtra("categoryName", category.name)
        }

        intent.putExtra("categorySlug", category.uniqueSlug)
        activity.startActivity(intent, ActivityTransition.create(activity, R.animator.slide_in_right).toBundle())
    }
}
