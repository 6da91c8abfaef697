/*
 * A staggered grid layout manager whose vertical scrolling can be switched off through
 * verticalScrollable. It also offers no-argument helpers that return the first visible positions.
 */
package com.cyvitix.ec.view.recycle;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * StaggeredGridLayoutManagerクラスの拡張
 * スクロールの有効/無効をコントロールする
 */
public class CustomStaggeredGridLayoutManager extends StaggeredGridLayoutManager {
    public boolean verticalScrollable = true;

    public CustomStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    /** The product grids: two columns, scrolling vertically. */
    public CustomStaggeredGridLayoutManager() {
        this(2, VERTICAL);
    }

    public int[] findFirstVisibleItemPositions() {
        // Passing null makes the superclass allocate a new array sized to the span count, holding
        // one first-visible position per span.
        return findFirstVisibleItemPositions(null);
    }

    public int[] getFirstVisiblePositions() {
        // Gives the same result as findFirstVisibleItemPositions(), and each call returns a new
        // array.
        return findFirstVisibleItemPositions(null);
    }

    /**
     * Setting verticalScrollable false makes this report false.
     */
    @Override
    public boolean canScrollVertically() {
        return verticalScrollable && super.canScrollVertically();
    }
}
