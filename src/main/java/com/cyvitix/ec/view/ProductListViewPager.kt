/*
 * A view pager with one page per category. The pages come from a clone of
 * CategoriesRequest.categoryCache, taken at construction and again in reloadTabs. The inner
 * adapter picks a fragment class by category kind. It records each created or restored fragment by
 * position in fragments, and hands it the click and scroll listeners and the scroll padding. Each
 * setter stores its value and pushes it to every recorded fragment, so pages created before or
 * after the call both receive it. tabs, fragmentCount and fragments are always replaced together.
 * The context must be a HomeActivity, whose support fragment manager backs the adapter.
 */
package com.cyvitix.ec.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.SparseArray

import android.os.Bundle
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter

import com.cyvitix.ec.ECApplication
import com.cyvitix.ec.R
import com.cyvitix.ec.activity.HomeActivity
import com.cyvitix.ec.adapter.BaseRecyclerAdapter
import com.cyvitix.ec.fragment.BaseProductListFragment

import app.feature.Category
import app.fragment.ProductListFragment
import app.fragment.FeatureListFragment
import app.fragment.RandomProductListFragment
import app.drawer.ProductCursorAdapter
import app.request.CategoriesRequest

open class ProductListViewPager(context: Context, attrs: AttributeSet) : CustomViewPager(context, attrs) {
    /**
     * Page count, set together with tabs and fragments so that it equals tabs.size() and
     * fragments.size.
     */
    var fragmentCount = 0
        private set
    /**
     * A copy of the cache, so later changes to the cache's entries do not reach the pages until
     * reloadTabs takes a new copy.
     */
    lateinit var tabs: SparseArray<Category>
        private set

    /**
     * One slot per page position, null until the adapter instantiates that page.
     */
    lateinit var fragments: Array<BaseProductListFragment?>
        private set

    /**
     * Goes up by one at construction and on each reloadTabs call.
     */
    var adapterVersion = 0L
        private set

    /**
     * The adapter checks isInitialized before using this, so pages may be created before a
     * listener is set.
     */
    lateinit var productClickListener: BaseRecyclerAdapter.OnItemClickListener

    lateinit var scrollListener: BaseProductListFragment.OnScrollListener

    /**
     * The dimension resource rounded to whole pixels. It is given to each page as it is
     * instantiated and can be overridden through setHorizontalScrollPadding.
     */
    private var horizontalScrollPadding: Int = Math.round(ECApplication.instance.resources.getDimension(R.dimen.product_list_scroll_padding))

    init {
        // Keeps one page on each side of the current page alive.
        offscreenPageLimit = 1
        tabs = CategoriesRequest.categoryCache.clone()
        fragmentCount = tabs.size()
        fragments = arrayOfNulls(fragmentCount)
        adapterVersion++
        val f = (context as HomeActivity).supportFragmentManager
        adapter = ProductPagerAdapter(f)
    }

    inner class ProductPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        /**
         * A page for the tab's category: the feature banners as a list, a random pick, or the
         * category's products as a grid.
         */
        override fun getItem(position: Int): Fragment {
            // Looks the category up by a key equal to the position. The cached categories are
            // therefore expected to be keyed 0 until their size; getItemPosition and reloadTabs
            // rely on the same keys.
            val category = tabs.get(position)
            // The random flag wins over a "feature" type.
            val fragment = if (category.random) RandomProductListFragment()
                    else if (category.type == "feature") FeatureListFragment()
                    else ProductListFragment()
            val args = Bundle()
            // These arguments carry the slug and type that getItemPosition later matches against
            // tabs to find this fragment's page.
            args.putString("category", category.slug)
            args.putString("type", category.type)
            fragment.arguments = args
            return fragment
        }

        /**
         * New and restored pages alike are kept in fragments and get the listeners and padding.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // The cast requires every page, whether new from getItem or restored from saved state,
            // to be a BaseProductListFragment.
            val fragment = super.instantiateItem(container, position) as BaseProductListFragment
            // The bounds check keeps a position outside the current array from being stored.
            if (position < fragments.size) {
                fragments[position] = fragment
            }
            if (this@ProductListViewPager::productClickListener.isInitialized) {
                fragment.onItemClickListener = productClickListener
            }
            if (this@ProductListViewPager::scrollListener.isInitialized) {
                fragment.onScrollListener = scrollListener
            }
            fragment.horizontalScrollPadding = horizontalScrollPadding
            return fragment
        }

        /**
         * Finds a fragment's page by matching slug and type. A fragment whose category is absent
         * returns POSITION_NONE, so the pager drops it.
         */
        override fun getItemPosition(o: Any): Int {
            // Linear search where the first match wins, so if two tabs share a slug and type the
            // fragment maps to the lower index.
            val fragment = o as BaseProductListFragment
            for (i in 0 until tabs.size()) {
                val category = tabs.get(i)
                if (category != null
                    && TextUtils.equals(fragment.slug, category.slug) && TextUtils.equals(fragment.type, category.type)) {
                    return i
                }
            }
            return POSITION_NONE
        }

        /**
         * Reports fragmentCount, which always changes together with tabs.
         */
        override fun getCount(): Int {
            return fragmentCount
        }

        override fun getPageTitle(position: Int): CharSequence {
            // Uses the null default, so a position with no category gets an empty title.
            val category = tabs.get(position, null)
            return category?.name ?: ""
        }
    }

    /**
     * Takes the categories again from CategoriesRequest.categoryCache (after it has loaded): the
     * pages follow the new tabs, and pages whose category stays keep their fragment.
     */
    fun reloadTabs(id: Int) {
        // Remaps the surviving fragments to the indexes their categories have in the new tabs.
        // Example: with old tabs [A, B, C] and new tabs [C, A], A moves from 0 to 1, B is dropped
        // and C moves from 2 to 0.
        val old = fragments
        tabs = CategoriesRequest.categoryCache.clone()
        fragmentCount = tabs.size()
        fragments = arrayOfNulls(fragmentCount)
        val pagerAdapter = adapter as ProductPagerAdapter
        for (f in old) {
            // getItemPosition reads the tabs assigned above, so the new categories must be in
            // place before this loop runs.
            val position = if (f != null) pagerAdapter.getItemPosition(f) else PagerAdapter.POSITION_NONE
            if (position >= 0) {
                fragments[position] = f
            }
        }
        // notifyDataSetChanged makes the pager call getItemPosition for its live pages and drop
        // those that return POSITION_NONE.
        adapterVersion++
        pagerAdapter.notifyDataSetChanged()
    }

    fun loadAdjacentFragments() {
        // Clamps to the page range. Example: at currentItem 0 with 3 pages, pages 0 and 1 are
        // reloaded. With 0 pages, right becomes -1 and the loop runs zero times.
        var left = currentItem - 1
        if (left < 0) {
            left = 0
        }
        var right = currentItem + 1
        if (right > fragmentCount - 1) {
            right = fragmentCount - 1
        }
        // リロード
        for (i in left .. right) {
            val fragment = fragments[i]
            // Skips pages that have no slot yet or whose view has not been created.
            if (fragment != null && fragment.view != null) {
                fragment.loadData()
                fragment.refreshView()
            }
        }
    }

    /**
     * The stored value reaches pages created later; the loop updates pages that already exist.
     */
    open fun setHorizontalScrollPadding(paddingPx: Int) {
        this.horizontalScrollPadding = paddingPx
        // update scroll padding of all fragments.
        for (i in fragments.indices) {
            fragments[i]?.let {
                it.horizontalScrollPadding = horizontalScrollPadding
                val recycler = it.recyclerView
                if (recycler != null) {
                    // The cast assumes each page's recycler adapter is a ProductCursorAdapter.
                    // applyScrollPadding then applies the new value to the list at once.
                    val adapter = recycler.adapter as ProductCursorAdapter<RecyclerView.ViewHolder>
                    adapter.scrollPadding = it.horizontalScrollPadding
                    adapter.applyScrollPadding()
                }
            }
        }
    }

    /**
     * The stored listener reaches pages created later; the loop updates pages already recorded.
     * setOnScrollListener follows the same pattern.
     */
    open fun setOnProductClickListener(listener: BaseRecyclerAdapter.OnItemClickListener) {
        productClickListener = listener
        for (i in fragments.indices) {
            val f = fragments[i]
            if (f != null) {
                f.onItemClickListener = productClickListener
            }
        }
    }

    open fun setOnScrollListener(listener: BaseProductListFragment.OnScrollListener) {
        scrollListener = listener
        for (i in fragments.indices) {
            val f = fragments[i]
            if (f != null) {
                f.onScrollListener = scrollListener
            }
        }
    }
}
