package com.cyvitix.ec.view.recycle;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * StaggeredGridLayoutManagerクラスの拡張
 * スクロールの有効/無効をコントロールする
 */
public class CustomStaggeredGridLayoutManager extends StaggeredGridLayoutManager {
    public boolean verticalScrollable = true;

    public CustomStaggeredGridLayoutManager(int i, int j) {
        super(i, j);
    }

    /**
     * Returns verticalScrollable; setting that field false makes this report false.
     */
    public final boolean d() {
        return verticalScrollable;
    }
}
