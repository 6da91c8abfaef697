/*
 * Base RecyclerView adapter that reserves position 0 for a header row and the last position for a
 * footer row when their flags are set. It builds view holders through three overridable hooks,
 * chosen by view type. Subclasses supply itemCount and override the hooks for every type they
 * produce.
 */
package com.cyvitix.ec.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

abstract class BaseRecyclerAdapter<VH : RecyclerView.ViewHolder>(context: FragmentActivity) : androidx.recyclerview.widget.RecyclerView.Adapter<VH>() {

    @JvmField
    val context: Context = context

    /**
     * The methods are declared in Java (ItemClickCallbacks), so each listener picks the nullability
     * of its parameters.
     */
    interface OnItemClickListener : ItemClickCallbacks

    @JvmField
    var onItemClickListener: OnItemClickListener?

    private val HEADER_TYPE = 0
    private val FOOTER_TYPE = 1
    private val ITEM_TYPE = 2

    @JvmField
    var headerView: View?
    @JvmField
    var footerView: View?
    @JvmField
    var showHeader: Boolean
    @JvmField
    var showFooter: Boolean
    @JvmField
    var footerVisible: Boolean

    init {
        this.onItemClickListener = null
        this.headerView = null
        this.footerView = null
        this.showHeader = true
        this.showFooter = true
        this.footerVisible = true
    }

    open fun createHeaderViewHolder(parent: androidx.recyclerview.widget.RecyclerView): VH? {
        return null
    }

    open fun createFooterViewHolder(parent: androidx.recyclerview.widget.RecyclerView): VH? {
        return null
    }

    open fun createItemViewHolder(parent: androidx.recyclerview.widget.RecyclerView): VH? {
        return null
    }

    /**
     * The header check runs first. With both flags true and itemCount 5, position 0 is a header, 4
     * a footer and 1 to 3 items. With itemCount 1, position 0 is a header.
     */
    override fun getItemViewType(position: Int): Int {
        if (showHeader && position == 0) {
            return HEADER_TYPE
        } else if (showFooter && position == itemCount - 1) {
            return FOOTER_TYPE
        } else {
            return ITEM_TYPE
        }
    }

    /**
     * Hooks left at their default return null, so the !! throws NullPointerException. The cast
     * throws ClassCastException for any parent that is not a RecyclerView.
     */
    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): VH {
        val parent = group as RecyclerView
        if (viewType == HEADER_TYPE) {
            return createHeaderViewHolder(parent)!!
        }
        if (viewType == FOOTER_TYPE) {
            return createFooterViewHolder(parent)!!
        }
        return createItemViewHolder(parent)!!
    }

    /**
     * Records the hidden state and hides footerView if one exists, but getItemViewType still
     * reports a footer position while showFooter is true.
     */
    fun hideFooter() {
        footerVisible = false
        if (footerView != null) {
            footerView!!.visibility = View.GONE
        }
    }
}
