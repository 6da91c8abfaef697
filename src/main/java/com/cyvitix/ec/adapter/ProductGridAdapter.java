/*
 * Shows an array of products in a two-column staggered grid, with an optional full-span header at
 * position 0 and an optional full-span footer at the last position. The base adapter's create
 * hooks inflate the three row kinds, and onBindViewHolder sends each position to header, footer or
 * product binding, moving product indexes back by one when a header is shown. A product row's
 * views are rebuilt only when the thumbnail's tag is null or differs from the product's image URL,
 * while holder.bind runs on every product bind. Taps on a row's box reach onItemClickListener
 * through clickListener, which reads the product id and label back from view tags set while
 * binding.
 */
package com.cyvitix.ec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.base.BaseDrawerActivity;
import app.drawer.ProductItemAdapter;
import app.drawer.SeeAllVersionClickListener;
import app.feature.Prices;
import app.feature.ProductItem;
import app.product.BaseViewHolder;
import app.product.ProductViewHolder;
import app.product.WishListChangeHandler;
import app.tracking.FontProvider;
import app.tracking.ScreenMetrics;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cyvitix.ec.ECApplication;
import com.cyvitix.ec.R;
import com.cyvitix.ec.view.WishListIconView;

import org.json.JSONArray;

public class ProductGridAdapter extends ProductItemAdapter<RecyclerView.ViewHolder> {
    /**
     * When false, the option box is hidden on every product row even for a logged-in user; it is
     * read on each bind, so a change affects only rows bound afterwards.
     */
    public boolean showWishListOption = true;
    /**
     * One listener is shared by every item box, and each box is tagged with its own holder in
     * createItemViewHolder. That lets the listener recover the holder and report the id from the
     * title tag and the label from the label tag. Nothing is reported when no item listener is
     * registered or either view is missing.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            Object tag = view.getTag();
            if (tag != null && tag instanceof ProductViewHolder) {
                BaseRecyclerAdapter.OnItemClickListener listener = ProductGridAdapter.this.onItemClickListener;
                if (listener != null) {
                    ProductViewHolder holder = (ProductViewHolder) tag;
                    View titleView = holder.title;
                    if (titleView != null && holder.label != null) {
                        // String.valueOf turns a null tag into the text "null" rather than
                        // throwing.
                        String productId = String.valueOf(titleView.getTag());
                        listener.onItemTap(productId, String.valueOf(holder.label.getTag()));
                    }
                }
            }
        }
    };
    /**
     * Pixel width of one grid column, fixed at construction and used as the thumbnail width in
     * every product row.
     */
    public int columnWidth;

    public ProductGridAdapter(BaseDrawerActivity activity) {
        super(activity);
        // For example, a 1080 px wide screen with 16 px padding gives (1080 − 48) / 2 = 516 px per
        // column.
        float gridPadding = ECApplication.instance.getResources().getDimension(R.dimen.grid_padding);
        // Two columns with the grid padding on both sides and between them
        columnWidth = Math.round((ScreenMetrics.instance.screenWidth - gridPadding * 3.0F) / 2.0F);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ProductViewHolder holder = (ProductViewHolder) viewHolder;
        // Header, footer and products share one holder type, so the branch is chosen by position
        // alone and products fill the positions between header and footer.
        if (showHeader && position == 0) {
            bindScrollPadding(holder);
        } else if (showFooter && position == getItemCount() - 1) {
            View container = holder.box;
            // footerView is overwritten on each footer bind, null included, and the wheel's
            // visibility follows footerVisible as it stands at this moment.
            footerView = container;
            if (container != null) {
                if (footerVisible) {
                    container.setVisibility(View.VISIBLE);
                } else {
                    container.setVisibility(View.GONE);
                }
            }
        } else {
            // With a header, position 1 reads items[0]; for example, position 5 reads items[4].
            int index = showHeader ? position - 1 : position;
            ProductItem product = getItems()[index];
            // A recycled holder whose thumbnail tag already equals this product's image URL skips
            // the rebuild; a null tag always forces it.
            if (holder.thumbnail.getTag() == null || !holder.thumbnail.getTag().equals(product.image.url)) {
                holder.title.setText(product.getCleanTitle());
                holder.title.setTag(product.id);
                Prices price = product.prices;
                if (price != null) {
                    holder.price.setText(price.buildPriceText());
                }
                // All four badges start hidden, and the label is kept only as a tag, where
                // clickListener reads it back.
                holder.label.setVisibility(View.GONE);
                holder.label.setTag(product.label);
                holder.premiumLabel.setVisibility(View.GONE);
                holder.freeShippingLabel.setVisibility(View.GONE);
                holder.downloadLabel.setVisibility(View.GONE);
                // Scale the thumbnail to the column width, keeping the image's aspect ratio
                ViewGroup.LayoutParams layoutParams = holder.thumbnail.getLayoutParams();
                // The float cast keeps the division fractional: an 800 × 1200 image in a 516 px
                // column gets 516 / 800 × 1200 = 774 px of height.
                layoutParams.height = Math.round((float) (layoutParams.width = columnWidth)
                        / product.image.width * product.image.height);
                holder.thumbnail.setLayoutParams(layoutParams);
                // Clearing the recycled bitmap stops the previous product's image from showing
                // while Glide loads the new one.
                holder.thumbnail.setImageBitmap(null);
                Glide.with(this.context).load(product.image.url).apply(new RequestOptions().centerCrop()).into(holder.thumbnail);
                View optionBox = holder.rankBackground;
                // The option box shows only when the user is logged in and showWishListOption is
                // on.
                if (ECApplication.isLoggedIn() && showWishListOption) {
                    optionBox.setVisibility(View.VISIBLE);
                    WishListIconView wishListIconView = holder.wishListIcon;
                    View showAllVersionBox = holder.ripple;
                    JSONArray variants = product.skuIds;
                    // A product with exactly one SKU gets the wish-list icon. A null SKU array, an
                    // empty one or several SKUs show the see-all-versions box instead, tagged with
                    // this holder.
                    if (variants != null && variants.length() == 1) {
                        showAllVersionBox.setVisibility(View.GONE);
                        wishListIconView.setVisibility(View.VISIBLE);
                        wishListIconView.setWishListed(product.hasWishlist, false);
                        Context context = this.context;
                        // A new change listener is set only when the context is a BaseDrawerActivity.
                        if (context instanceof BaseDrawerActivity) {
                            BaseDrawerActivity activity = (BaseDrawerActivity) context;
                            wishListIconView.setOnChangeListener(new WishListChangeHandler(activity, product));
                        }
                    } else {
                        wishListIconView.setVisibility(View.GONE);
                        showAllVersionBox.setVisibility(View.VISIBLE);
                        showAllVersionBox.setTag(holder);
                    }
                } else {
                    optionBox.setVisibility(View.GONE);
                }
            }
            // Runs on every product bind, including when the view rebuild above was skipped.
            holder.bind(product);
        }
    }

    @Override
    public final RecyclerView.ViewHolder createItemViewHolder(RecyclerView view) {
        View itemView = LayoutInflater.from(view.getContext()).inflate(R.layout.row_product_list_column, view, false);
        ProductViewHolder holder = new ProductViewHolder(itemView);
        (holder.box = itemView.findViewById(R.id.product_grid_box)).setTag(holder);
        holder.box.setOnClickListener(clickListener);
        (holder.label = itemView.findViewById(R.id.product_label)).setTypeface(FontProvider.regular);
        (holder.premiumLabel = itemView.findViewById(R.id.premium_label)).setTypeface(FontProvider.regular);
        (holder.freeShippingLabel = itemView.findViewById(R.id.free_shipping_label)).setTypeface(FontProvider.regular);
        holder.freeShippingLabel.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        (holder.downloadLabel = itemView.findViewById(R.id.download_label)).setTypeface(FontProvider.regular);
        (holder.title = itemView.findViewById(R.id.product_title)).setTypeface(FontProvider.regular);
        (holder.price = itemView.findViewById(R.id.product_price)).setTypeface(FontProvider.bold);
        holder.thumbnail = itemView.findViewById(R.id.product_thumbnail);
        holder.rankBackground = itemView.findViewById(R.id.option_box);
        holder.wishListIcon = itemView.findViewById(R.id.add_to_wishlist_btn);
        ((TextView) itemView.findViewById(R.id.show_all_version_text)).setTypeface(FontProvider.regular);
        (holder.ripple = itemView.findViewById(R.id.show_all_version_box)).setOnClickListener(new SeeAllVersionClickListener(this));
        return holder;
    }

    @Override
    public final RecyclerView.ViewHolder createFooterViewHolder(RecyclerView view) {
        // The footer's box is the progress wheel that onBindViewHolder shows or hides. Its full
        // span stretches the footer across both columns, and the cast needs the RecyclerView to
        // use a StaggeredGridLayoutManager.
        View itemView = LayoutInflater.from(view.getContext()).inflate(getFooterLayout(), view, false);
        ProductViewHolder holder = new ProductViewHolder(itemView);
        holder.box = itemView.findViewById(R.id.footer_progress_wheel);
        ((StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams()).setFullSpan(true);
        return holder;
    }

    @Override
    public final RecyclerView.ViewHolder createHeaderViewHolder(RecyclerView view) {
        // The header's box is row_header_container, where bindScrollPadding looks for the padding
        // view. Full span makes the header cover both columns.
        View itemView = LayoutInflater.from(view.getContext()).inflate(getHeaderLayout(), view, false);
        ProductViewHolder holder = new ProductViewHolder(itemView);
        holder.box = itemView.findViewById(R.id.row_header_container);
        ((StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams()).setFullSpan(true);
        return holder;
    }

    /**
     * Leaves headerView (the scroll padding) unchanged when the header holder has no container.
     */
    public void bindScrollPadding(BaseViewHolder holder) {
        View container = holder.box;
        if (container != null) {
            // findViewById gives null when the container has no scroll_dummy_padding, so
            // headerView is then cleared.
            headerView = container.findViewById(R.id.scroll_dummy_padding);
        }
    }
}
