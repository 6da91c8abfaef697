package com.cyvitix.ec.adapter

import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.feature.BannerItem

abstract class BaseRecyclerAdapter<VH : RecyclerView.ViewHolder>(context: FragmentActivity) : androidx.recyclerview.widget.RecyclerView.Adapter<VH>() {

    val context: Context = context

    interface OnItemClickListener {
        fun onItemClicked(item: BannerItem)
        fun onItemLinkClick(url: String?, title: String?, category: String)
        fun onItemTap(title: String?, category: String)
    }

    var onItemClickListener: OnItemClickListener?

    private val HEADER_TYPE = 0
    private val FOOTER_TYPE = 1
    private val ITEM_TYPE = 2

    var headerView: View?
    var footerView: View?
    var showHeader: Boolean
    var showFooter: Boolean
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

    override fun getItemViewType(position: Int): Int {
        if (showHeader && position == 0) {
            return HEADER_TYPE
        } else if (showFooter && position == itemCount - 1) {
            return FOOTER_TYPE
        } else {
            return ITEM_TYPE
        }
    }

    override fun onCreateViewHolder(parent: androidx.recyclerview.widget.RecyclerView, viewType: Int): VH {
        if (viewType == HEADER_TYPE) {
            return createHeaderViewHolder(parent)!!
        }
        if (viewType == FOOTER_TYPE) {
            return createFooterViewHolder(parent)!!
        }
        return createItemViewHolder(parent)!!
    }

    fun hideFooter() {
        footerVisible = false
        if (footerView != null) {
            footerView!!.visibility = View.GONE
        }
    }
}
