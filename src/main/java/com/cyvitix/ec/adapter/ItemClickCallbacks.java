package com.cyvitix.ec.adapter;

import app.feature.BannerItem;

/**
 * The taps a product or banner list reports (BaseRecyclerAdapter.OnItemClickListener). Declared in
 * Java so that its implementations may take the arguments as nullable or not.
 */
public interface ItemClickCallbacks {
    void onItemClicked(BannerItem item);

    void onItemLinkClick(String url, String title, String id);

    void onItemTap(String productId, String label);
}
