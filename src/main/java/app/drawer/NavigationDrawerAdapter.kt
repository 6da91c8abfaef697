/*
 * Feeds the navigation drawer's list from one fixed, shared array of menu entries, each with an
 * icon resource and a title. The adapter does not use ArrayAdapter's own list: getCount, getItem
 * and getView all read the companion's menuItems, so the array order sets each row's position.
 * getView builds or reuses a row, shows or hides the icon, writes the title and picks which border
 * line to show. MenuLookup maps a title back to a position in that same array, counted from 1.
 */
package app.drawer

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.feature.DrawerMenuItem
import app.feature.DrawerMenuItem.DrawerMenuItemFactory
import app.tracking.FontProvider
import com.cyvitix.ec.ECApplication
import com.cyvitix.ec.R

class NavigationDrawerAdapter(
    activity: FragmentActivity,
) : ArrayAdapter<Any?>(activity, 0) {
    /**
     * Taken once from the activity's system services and reused for every row that has to be
     * inflated.
     */
    private val inflater: LayoutInflater = activity.getSystemService(
        Context.LAYOUT_INFLATER_SERVICE
    ) as LayoutInflater

    /**
     * Needs no adapter instance, since it searches only the companion's shared array.
     */
    object MenuLookup {
        /**
         * Returns the position of the first entry whose name equals the title, counted from 1, or
         * -1 if none matches; with the array below, the home title gives 1 and the about-us title
         * gives 17.
         */
        fun indexOfTitle(title: String): Int {
            var ret = -1
            for (i in menuItems.indices) {
                val item = menuItems[i]
                val menuTitle = item.name
                if (menuTitle == title) {
                    ret = i + 1
                    break
                }
            }
            return ret
        }
    }

    /**
     * The count comes from the fixed array, so items added through ArrayAdapter's own add methods
     * are not shown.
     */
    override fun getCount(): Int {
        return menuItems.size
    }

    /**
     * Returns the item's display name, not the DrawerMenuItem itself.
     */
    override fun getItem(position: Int): Any? {
        return menuItems[position].name
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var rowView = convertView
        if (rowView == null) {
            // Only a new row is inflated; a recycled convertView keeps its views and the font set
            // below, so the typeface is applied once per inflated row.
            rowView = inflater.inflate(R.layout.row_navigation_drawer, null)
            val drawerMenuText = rowView
                .findViewById<View>(R.id.drawer_menu_text) as TextView
            drawerMenuText.typeface = FontProvider.medium
        }
        val item = menuItems[position]
        // The row is non-null here, either passed in for reuse or inflated above.
        val drawerMenuIcon = rowView!!
            .findViewById<ImageView>(R.id.drawer_menu_icon)
        val drawableResId = item.iconResId
        // An icon id of 0 means the item has no icon, as with the last entry. GONE also removes the
        // icon's space from the row.
        if (drawableResId == 0) {
            drawerMenuIcon.visibility = View.GONE
        } else {
            // VISIBLE is set again because a reused row may come from the icon-less entry and
            // still be GONE.
            drawerMenuIcon.visibility = View.VISIBLE
            drawerMenuIcon.setImageResource(drawableResId)
        }
        val menuName = item.name
        val drawerMenuText = rowView
            .findViewById<View>(R.id.drawer_menu_text) as TextView
        drawerMenuText.text = menuName
        // Rows are matched by their displayed text, not by position: the points and settings rows
        // show the plain border and hide the separating one, and every other row does the reverse.
        // Both branches set both views so that a reused row does not keep the previous row's
        // borders.
        if (menuName == ECApplication.getStringById(R.string.menu_points)
            || menuName == ECApplication.getStringById(R.string.menu_setting)
        ) {
            rowView.findViewById<View>(R.id.drawer_menu_separate_border).visibility = View.GONE
            rowView.findViewById<View>(R.id.drawer_menu_border).visibility = View.VISIBLE
        } else {
            rowView.findViewById<View>(R.id.drawer_menu_separate_border).visibility = View.VISIBLE
            rowView.findViewById<View>(R.id.drawer_menu_border).visibility = View.GONE
        }
        return rowView
    }

    companion object {
        /**
         * Seventeen entries in drawer order; each entry's position is what getView, getItem and
         * MenuLookup use, so reordering changes all of them. Only the last has icon 0 and so
         * renders without an icon.
         */
        val menuItems: Array<DrawerMenuItem> = arrayOf(
            DrawerMenuItemFactory.create(
                R.drawable.ic_home_black_24dp,
                R.string.menu_home
            ),
            DrawerMenuItemFactory.create(
                R.drawable.ic_notifications_black_24dp,
                R.string.menu_notifications
            ),
            DrawerMenuItemFactory.create(
                R.drawable.ic_search_black_24dp,
                R.string.menu_search
            ),
            DrawerMenuItemFactory.create(
                R.drawable.ic_list_black_24dp,
                R.string.menu_category
            ),
            DrawerMenuItemFactory.create(
                R.drawable.ic_trending_up_black_24dp,
                R.string.menu_wish_list_trends
            ),
            DrawerMenuItemFactory.create(
                R.drawable.ic_question_answer_black_24dp,
                R.string.menu_latest_product_reviews
            ),
            DrawerMenuItemFactory.create(
                R.drawable.ic_favorite_black_24dp,
                R.string.menu_wish_list
            ),
            DrawerMenuItemFactory.create(
                R.drawable.ic_history_black_24dp,
                R.string.menu_history
            ),
            DrawerMenuItemFactory.create(
                R.drawable.ic_shopping_cart_black_24dp,
                R.string.menu_cart
            ),
            DrawerMenuItemFactory.create(
                R.drawable.ic_widgets_black_24dp,
                R.string.menu_premium
            ),
            DrawerMenuItemFactory.create(
                R.drawable.ic_person_add_black_24dp,
                R.string.menu_invite
            ),
            DrawerMenuItemFactory.create(
                R.drawable.ic_receipt_black_24dp,
                R.string.menu_orders
            ),
            DrawerMenuItemFactory.create(
                R.drawable.ic_attach_money_black_24dp,
                R.string.menu_points
            ),
            DrawerMenuItemFactory.create(
                R.drawable.ic_help_black_24dp,
                R.string.menu_shop_faq
            ),
            DrawerMenuItemFactory.create(
                R.drawable.ic_question_answer_black_24dp,
                R.string.menu_contact_us
            ),
            DrawerMenuItemFactory.create(
                R.drawable.ic_settings_black_24dp,
                R.string.menu_setting
            ),
            DrawerMenuItemFactory.create(
                0,
                R.string.menu_about_us
            )
        )
    }
}
