/*
 * Routes clicks from several screens through one listener: onClick switches on clickType, casts
 * target to the host that type expects, and mostly reads the click's payload from the clicked
 * view's tag. Branches call back into an activity or an adapter's listener, open a URL, close a
 * screen or flip a wishlist icon. Only the filter branch gathers state: it walks the filter
 * fragment's sort, refine and category groups and its price fields, writes the results onto the
 * product list activity and reloads it.
 */
package app.base

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.RadioButton
import app.drawer.FeatureListAdapter
import app.drawer.ReviewAdapter
import app.feature.AnnouncementData
import app.feature.BannerItem
import app.feature.KeyValuePair
import app.feature.OptionItem
import app.feature.CategoryOption
import app.fragment.FilterFragment
import app.product.BaseViewHolder
import com.cyvitix.ec.adapter.BaseRecyclerAdapter
import com.cyvitix.ec.R
import com.cyvitix.ec.activity.DetailReviewActivity
import com.cyvitix.ec.activity.HomeActivity
import com.cyvitix.ec.activity.WebViewActivity
import com.cyvitix.ec.view.WishListIconView
import java.util.regex.Pattern

// ---------------------------------------------------------------------------
// Click dispatcher
// ---------------------------------------------------------------------------

/**
 * Unified [View.OnClickListener] that dispatches clicks to activities and
 * adapters based on a click type integer and the wrapped target object.
 *
 * Click types:
 * <ul>
 *   <li>0 = Review vote click (DetailReviewActivity)</li>
 *   <li>1 = Announcement click (HomeActivity)</li>
 *   <li>2 = Product link click (product row adapters)</li>
 *   <li>3 = Web view close button (WebViewActivity)</li>
 *   <li>4 = Feature item click (FeatureListAdapter)</li>
 *   <li>5 = Filter/sort apply button (FilterFragment)</li>
 *   <li>any other = Wishlist icon click (WishListIconView)</li>
 * </ul>
 */
class ClickDispatcher(val clickType: Int, val target: Any) : View.OnClickListener {

    /**
     * Each branch casts target with as, so a clickType paired with a target of another class
     * throws ClassCastException on click; a view tag of an unexpected type just makes the click do
     * nothing.
     */
    override fun onClick(v: View) {
        var refineValues: String? = null
        when (clickType) {
            0 -> {
                // Click on review vote button.
                val reviewActivity = target as DetailReviewActivity
                val tag = v.tag
                // Only a view whose tag is a ReviewViewHolder triggers a vote, and that holder is
                // what toggleVote receives.
                if (tag is ReviewAdapter.ReviewViewHolder) {
                    reviewActivity.toggleVote(tag, true)
                }
            }

            1 -> {
                // Click on home announcement.
                val homeActivity = target as HomeActivity
                val tag = v.tag
                if (tag is AnnouncementData) {
                    val cardUrl = tag.url
                    if (!TextUtils.isEmpty(cardUrl)) {
                        // The activity gets the first chance at the URL; only when openUrl returns
                        // false is an ACTION_VIEW intent started, and if no app can take it the
                        // ActivityNotFoundException is swallowed, so the click does nothing. A
                        // null or empty url is ignored before this.
                        if (!homeActivity.openUrl(cardUrl, null)) {
                            val intent = Intent("android.intent.action.VIEW", Uri.parse(cardUrl))
                            try {
                                homeActivity.startActivity(intent)
                            } catch (ignored: ActivityNotFoundException) {
                            }
                        }
                    }
                }
            }

            2 -> {
                // Product link click.
                val adapter = target as BaseRecyclerAdapter<*>
                val holder = v.tag
                if (holder != null && holder is BaseViewHolder) {
                    val listener = adapter.onItemClickListener
                    if (listener != null && holder.title != null && holder.label != null) {
                        // The link comes from the title view's tag and the product id from the
                        // label's tag under a resource key; Kotlin's toString on a null tag gives
                        // the text "null" instead of throwing.
                        val link = holder.title!!.tag.toString()
                        listener.onItemTap(link, holder.label!!.getTag(R.string.product_list_view_tag_key_product_id).toString())
                    }
                }
            }

            3 -> {
                // Web view close button.
                val webActivity = target as WebViewActivity
                webActivity.finish()
            }

            4 -> {
                // Feature item click.
                val adapter = target as FeatureListAdapter
                if (v.tag != null && adapter.onItemClickListener != null && v.tag is BannerItem) {
                    val banner = v.tag as BannerItem
                    // Only an external link without the extended layout goes to onItemLinkClick
                    // with url, title and id; e.g. externalLink true with extendedLayout true
                    // still goes to onItemClicked with the whole banner.
                    if (!banner.extendedLayout && banner.externalLink) {
                        val listener = adapter.onItemClickListener
                        listener!!.onItemLinkClick(banner.url, banner.title, banner.id)
                    } else {
                        val listener = adapter.onItemClickListener
                        listener!!.onItemClicked(banner)
                    }
                }
            }

            5 -> {
                // Filter/sort apply button.
                val filterFragment = target as FilterFragment
                val parentActivity = filterFragment.activity
                // If the fragment is detached or its activity is not a BaseProductListActivity,
                // the apply button does nothing.
                if (parentActivity != null && parentActivity is BaseProductListActivity) {
                    // Gather the selected sort option.
                    var selectedSort: String? = null
                    // The first checked RadioButton tagged with a KeyValuePair sets the sort; a
                    // checked button without such a tag is skipped and the scan goes on.
                    val sortCount = filterFragment.sortGroup!!.childCount
                    for (i in 0..sortCount - 1) {
                        val child = filterFragment.sortGroup!!.getChildAt(i)
                        if (child != null && child is RadioButton && child.isChecked) {
                            if (child.tag is KeyValuePair) {
                                selectedSort = (child.tag as KeyValuePair).value
                                break
                            }
                        }
                    }

                    // Collect all refine-by options.
                    val selectedRefines = StringBuilder()
                    val refineCount = filterFragment.refineByGroup!!.childCount
                    for (i in 0..refineCount - 1) {
                        val child = filterFragment.refineByGroup!!.getChildAt(i)
                        if (child != null && child is CheckBox && child.isChecked && child.tag is OptionItem) {
                            // Each checked option's slug is followed by a comma, e.g. "a,b,".
                            selectedRefines.append((child.tag as OptionItem).slug).append(',')
                        }
                    }
                    refineValues = selectedRefines.toString()
                    if (!TextUtils.isEmpty(refineValues)) {
                        // Removes only the final comma, so "a,b," becomes "a,b"; with nothing
                        // checked the string stays empty.
                        val trailingComma = Pattern.compile(",\$")
                        val stripMatcher = trailingComma.matcher(refineValues)
                        refineValues = stripMatcher.replaceAll("")
                    }

                    // Price range.
                    var limitFrom: String? = null
                    // A missing price input leaves its bound null, which becomes an empty string
                    // below; typed text is passed on unparsed.
                    if (filterFragment.minPriceInput != null) {
                        limitFrom = filterFragment.minPriceInput!!.text.toString()
                    }
                    var limitTo: String? = null
                    if (filterFragment.maxPriceInput != null) {
                        limitTo = filterFragment.maxPriceInput!!.text.toString()
                    }

                    // Category selection.
                    var selectedCategoryId: String? = null
                    val categoryCount = filterFragment.categoriesGroup!!.childCount
                    // The first checked category tagged with a CategoryOption wins.
                    for (i in 0..categoryCount - 1) {
                        val child = filterFragment.categoriesGroup!!.getChildAt(i)
                        if (child != null && child is RadioButton && child.isChecked && child.tag is CategoryOption) {
                            selectedCategoryId = (child.tag as CategoryOption).slug
                            break
                        }
                    }

                    // All five fields are overwritten on every apply, null turned into an empty
                    // string, so a choice cleared in the fragment also clears the value held by
                    // the activity.
                    parentActivity.sort = selectedSort ?: ""
                    parentActivity.filter = refineValues ?: ""
                    parentActivity.lowPrice = limitFrom ?: ""
                    parentActivity.highPrice = limitTo ?: ""
                    parentActivity.category = selectedCategoryId ?: ""
                    // The activity already holds the new criteria when reload(true) runs, and the
                    // overlay is hidden only after that call returns.
                    parentActivity.reload(true)
                    parentActivity.hideOverlayFragment()
                }
            }

            else -> {
                // Wishlist icon toggle.
                val wishListView = target as WishListIconView
                // Passes the opposite of the icon's current selected state, so each click flips
                // it.
                wishListView.setWishListed(!wishListView.selected, true)
            }
        }
    }
}
