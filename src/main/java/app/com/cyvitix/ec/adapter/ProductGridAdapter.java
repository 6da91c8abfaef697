package com.cyvitix.ec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import adapters.ArrayRecyclerAdapter;
import adapters.ShowAllVersionsClickListener;

import c2.e_2;

import com.andexert.library.RippleView;
import com.cyvitix.ec.ECApplication;
import com.cyvitix.ec.R;
import com.cyvitix.ec.view.DownloadLabel;
import com.cyvitix.ec.view.FreeShippingLabel;
import com.cyvitix.ec.view.PremiumLabel;
import com.cyvitix.ec.view.ProductLabel;
import com.cyvitix.ec.view.WishListIconView;

import model.Price;
import model.Product;

import org.json.JSONArray;

import productview.ProductViewHolder;
import productview.ProductWishListChangeListener;

import ui.BaseActivity;

import util.DisplayInfo;
import util.Fonts;

/**
 * Two-column product grid backed by the items array, with optional header and footer rows that
 * span both columns.
 */
public class ProductGridAdapter extends ArrayRecyclerAdapter {
    public boolean showWishListOption = true;
    /**
     * Reports a tap as the product id and label read back from the tags set during binding. Taps
     * are dropped when the view's tag is not a product holder or no listener is set.
     */
    public View.OnClickListener onProductClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            Object tag = view.getTag();
            if (tag != null && tag instanceof ProductViewHolder) {
                BaseRecyclerAdapter.OnItemClickListener listener = ProductGridAdapter.this.onItemClickListener;
                if (listener != null) {
                    ProductViewHolder holder = (ProductViewHolder) tag;
                    View titleView = holder.titleView;
                    // Header and footer holders never get a title or label view, so only product
                    // cells reach the listener.
                    if (titleView != null && holder.productLabel != null) {
                        String productId = String.valueOf(titleView.getTag());
                        String.valueOf(holder.titleView.getText());
                        listener.onItemClick(productId, String.valueOf(holder.productLabel.getTag()));
                    }
                }
            }
        }
    };
    public int columnWidth;

    public ProductGridAdapter(BaseActivity activity) {
        super(activity);
        // Column width is computed once here and not updated later. For example, a screen width of
        // 1080 and padding of 16 give (1080 - 48) / 2 = 516 pixels per column.
        float gridPadding = ECApplication.instance.getResources().getDimension(R.dimen.grid_padding);
        // Two columns with the grid padding on both sides and between them
        columnWidth = Math.round((DisplayInfo.screen.width - gridPadding * 3.0F) / 2.0F);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ProductViewHolder holder = (ProductViewHolder) viewHolder;
        // The header takes position 0 and the footer takes the last position, so a product's index
        // is the position minus one when a header exists.
        if (hasHeader && position == 0) {
            bindHeader(holder);
        } else if (hasFooter && position == getItemCount() - 1) {
            View container = holder.container;
            // The bound footer container is kept in footerView, and its visibility follows
            // footerVisible as it stands at bind time.
            footerView = container;
            if (container != null) {
                if (footerVisible) {
                    container.setVisibility(View.VISIBLE);
                } else {
                    container.setVisibility(View.GONE);
                }
            }
        } else {
            int index = hasHeader ? position - 1 : position;
            Product product = items[index];
            // These views are rewritten only when the thumbnail's tag differs from this product's
            // image URL. bindProduct below runs either way.
            if (holder.thumbnailView.getTag() == null || !holder.thumbnailView.getTag().equals(product.image.url)) {
                holder.titleView.setText(product.getTitle());
                holder.titleView.setTag(product.id);
                Price price = product.price;
                if (price != null) {
                    holder.priceView.setText(price.getFormatted());
                }
                // Labels start hidden so a recycled holder shows none left over from its previous
                // product.
                holder.productLabel.setVisibility(View.GONE);
                holder.productLabel.setTag(product.label);
                holder.premiumLabel.setVisibility(View.GONE);
                holder.freeShippingLabel.setVisibility(View.GONE);
                holder.downloadLabel.setVisibility(View.GONE);
                // Scale the thumbnail to the column width, keeping the image's aspect ratio
                ViewGroup.LayoutParams layoutParams = holder.thumbnailView.getLayoutParams();
                // This sets the width to the column width as well. For example, a column of 516
                // and an 800 x 1200 image give 516 / 800 * 1200 = 774 pixels high.
                layoutParams.height = Math.round(Float.valueOf(layoutParams.width = columnWidth).floatValue()
                        / Float.valueOf(product.image.width).floatValue() * product.image.height);
                holder.thumbnailView.setLayoutParams(layoutParams);
                // Clears the recycled holder's old image before the new one loads.
                holder.thumbnailView.setImageBitmap(null);
                com.bumptech.glide.b_2.e(this.context).m(product.image.url).s(new e_2().e()).u(holder.thumbnailView);
                View optionBox = holder.optionBox;
                // showWishListOption can hide the option box even for a logged-in user.
                if (ECApplication.isLoggedIn() && showWishListOption) {
                    optionBox.setVisibility(View.VISIBLE);
                    WishListIconView wishListIconView = holder.wishListIconView;
                    View showAllVersionBox = holder.showAllVersionBox;
                    JSONArray variants = product.variants;
                    // The wish-list toggle appears only for a product with exactly one variant.
                    // Null or several variants show the all-versions box instead.
                    if (variants != null && variants.length() == 1) {
                        showAllVersionBox.setVisibility(View.GONE);
                        wishListIconView.setVisibility(View.VISIBLE);
                        wishListIconView.setWished(product.inWishList, false);
                        Context context = this.context;
                        // A new change listener is set only when the context is a BaseActivity.
                        if (context instanceof BaseActivity) {
                            BaseActivity activity = (BaseActivity) context;
                            wishListIconView.setOnChangeListener(new ProductWishListChangeListener(activity, product));
                        }
                    } else {
                        wishListIconView.setVisibility(View.GONE);
                        showAllVersionBox.setVisibility(View.VISIBLE);
                        // The holder is set as the box's tag for the all-versions click listener.
                        showAllVersionBox.setTag(holder);
                    }
                } else {
                    optionBox.setVisibility(View.GONE);
                }
            }
            holder.bindProduct(product);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateItemHolder(RecyclerView view) {
        View itemView = LayoutInflater.from(view.getContext()).inflate(R.layout.row_product_list_column, view, false);
        ProductViewHolder holder = new ProductViewHolder(itemView);
        (holder.container = itemView.findViewById(R.id.product_grid_box)).setTag(holder);
        holder.container.setOnClickListener(onProductClickListener);
        (holder.productLabel = (ProductLabel) itemView.findViewById(R.id.product_label)).setTypeface(Fonts.regular);
        (holder.premiumLabel = (PremiumLabel) itemView.findViewById(R.id.premium_label)).setTypeface(Fonts.regular);
        (holder.freeShippingLabel = (FreeShippingLabel) itemView.findViewById(R.id.free_shipping_label)).setTypeface(Fonts.regular);
        holder.freeShippingLabel.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        (holder.downloadLabel = (DownloadLabel) itemView.findViewById(R.id.download_label)).setTypeface(Fonts.regular);
        (holder.titleView = (TextView) itemView.findViewById(R.id.product_title)).setTypeface(Fonts.regular);
        (holder.priceView = (TextView) itemView.findViewById(R.id.product_price)).setTypeface(Fonts.bold);
        holder.thumbnailView = (ImageView) itemView.findViewById(R.id.product_thumbnail);
        holder.optionBox = (FrameLayout) itemView.findViewById(R.id.option_box);
        holder.wishListIconView = (WishListIconView) itemView.findViewById(R.id.add_to_wishlist_btn);
        ((TextView) itemView.findViewById(R.id.show_all_version_text)).setTypeface(Fonts.regular);
        (holder.showAllVersionBox = (RippleView) itemView.findViewById(R.id.show_all_version_box)).setOnClickListener(new ShowAllVersionsClickListener(this));
        return holder;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateFooterHolder(RecyclerView view) {
        View itemView = LayoutInflater.from(view.getContext()).inflate(footerLayoutId, view, false);
        ProductViewHolder holder = new ProductViewHolder(itemView);
        holder.container = itemView.findViewById(R.id.footer_progress_wheel);
        ((StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams()).setFullSpan(true);
        return holder;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateHeaderHolder(RecyclerView view) {
        View itemView = LayoutInflater.from(view.getContext()).inflate(headerLayoutId, view, false);
        ProductViewHolder holder = new ProductViewHolder(itemView);
        holder.container = itemView.findViewById(R.id.row_header_container);
        ((StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams()).setFullSpan(true);
        return holder;
    }

    /**
     * Leaves scrollDummyPadding unchanged when the header holder has no container.
     */
    public void bindHeader(ProductViewHolder holder) {
        View container = holder.container;
        if (container != null) {
            scrollDummyPadding = container.findViewById(R.id.scroll_dummy_padding);
        }
    }
}
