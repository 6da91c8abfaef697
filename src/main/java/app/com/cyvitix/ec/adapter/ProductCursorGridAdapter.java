package com.cyvitix.ec.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import adapters.CursorRecyclerAdapter;
import adapters.CursorShowAllVersionsClickListener;
import adapters.SubCategoryAdapter;

import com.andexert.library.RippleView;
import com.cyvitix.ec.ECApplication;
import com.cyvitix.ec.view.DownloadLabel;
import com.cyvitix.ec.view.FreeShippingLabel;
import com.cyvitix.ec.view.PremiumLabel;
import com.cyvitix.ec.view.ProductLabel;
import com.cyvitix.ec.view.WishListIconView;

import model.Price;
import model.Product;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import productview.ProductViewHolder;
import productview.ProductWishListChangeListener;

import ui.BaseActivity;

import util.DisplayInfo;
import util.Fonts;

/**
 * Two-column product grid whose rows come from a cursor, with a header that can hold a banner and
 * a sub-category spinner.
 */
public class ProductCursorGridAdapter extends CursorRecyclerAdapter {
    public int headerLayoutId = com.cyvitix.ec.R.layout.row_product_list_header;
    /**
     * Reports a tap as the product id and label read back from the tags set during binding. Taps
     * are dropped when the view's tag is not a product holder or no listener is set.
     */
    public View.OnClickListener onProductClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            Object tag = view.getTag();
            if (tag != null && tag instanceof ProductViewHolder) {
                BaseRecyclerAdapter.OnItemClickListener listener = ProductCursorGridAdapter.this.onItemClickListener;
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

    public ProductCursorGridAdapter(FragmentActivity activity) {
        super(activity);
        // Column width is computed once here and not updated later. For example, a screen width of
        // 1080 and padding of 16 give (1080 - 48) / 2 = 516 pixels per column.
        float gridPadding = ECApplication.instance.getResources().getDimension(com.cyvitix.ec.R.dimen.grid_padding);
        // Two columns with the grid padding on both sides and between them
        columnWidth = Math.round((DisplayInfo.screen.width - gridPadding * 3.0F) / 2.0F);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateItemHolder(RecyclerView view) {
        View itemView = LayoutInflater.from(view.getContext())
                .inflate(com.cyvitix.ec.R.layout.row_product_list_column, view, false);
        ProductViewHolder holder = new ProductViewHolder(itemView);
        (holder.container = itemView.findViewById(com.cyvitix.ec.R.id.product_grid_box)).setTag(holder);
        holder.container.setOnClickListener(onProductClickListener);
        (holder.productLabel = (ProductLabel) itemView.findViewById(com.cyvitix.ec.R.id.product_label)).setTypeface(Fonts.regular);
        (holder.premiumLabel = (PremiumLabel) itemView.findViewById(com.cyvitix.ec.R.id.premium_label)).setTypeface(Fonts.regular);
        (holder.freeShippingLabel = (FreeShippingLabel) itemView.findViewById(com.cyvitix.ec.R.id.free_shipping_label)).setTypeface(Fonts.regular);
        holder.freeShippingLabel.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        (holder.downloadLabel = (DownloadLabel) itemView.findViewById(com.cyvitix.ec.R.id.download_label)).setTypeface(Fonts.regular);
        (holder.titleView = (TextView) itemView.findViewById(com.cyvitix.ec.R.id.product_title)).setTypeface(Fonts.regular);
        (holder.priceView = (TextView) itemView.findViewById(com.cyvitix.ec.R.id.product_price)).setTypeface(Fonts.bold);
        holder.thumbnailView = (ImageView) itemView.findViewById(com.cyvitix.ec.R.id.product_thumbnail);
        holder.optionBox = (FrameLayout) itemView.findViewById(com.cyvitix.ec.R.id.option_box);
        holder.wishListIconView = (WishListIconView) itemView.findViewById(com.cyvitix.ec.R.id.add_to_wishlist_btn);
        ((TextView) itemView.findViewById(com.cyvitix.ec.R.id.show_all_version_text)).setTypeface(Fonts.regular);
        (holder.showAllVersionBox = (RippleView) itemView.findViewById(com.cyvitix.ec.R.id.show_all_version_box))
                .setOnClickListener(new CursorShowAllVersionsClickListener(this));
        return holder;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateFooterHolder(RecyclerView view) {
        View itemView = LayoutInflater.from(view.getContext())
                .inflate(com.cyvitix.ec.R.layout.row_product_list_footer, view, false);
        ProductViewHolder holder = new ProductViewHolder(itemView);
        holder.container = itemView.findViewById(com.cyvitix.ec.R.id.footer_progress_wheel);
        ((StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams()).setFullSpan(true);
        return holder;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateHeaderHolder(RecyclerView view) {
        View itemView = LayoutInflater.from(view.getContext()).inflate(headerLayoutId, view, false);
        ProductViewHolder holder = new ProductViewHolder(itemView);
        // The header is inflated from headerLayoutId, so a different layout can be set before the
        // header holder is created.
        View banner = (holder.container = itemView.findViewById(com.cyvitix.ec.R.id.row_header_container))
                .findViewById(com.cyvitix.ec.R.id.product_banner_container);
        // bannerContainer is replaced only when this header has a banner, so a layout without one
        // keeps the earlier reference.
        if (banner != null) {
            bannerContainer = banner;
        }
        ((StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams()).setFullSpan(true);
        return holder;
    }

    @Override
    public final void onBindItem(RecyclerView.ViewHolder viewHolder, Cursor cursor) {
        ProductViewHolder holder = (ProductViewHolder) viewHolder;
        // Each row holds the product as a JSON string in its "json" column. On a parse failure
        // bindProduct is skipped too, so a recycled holder keeps its previous product's content.
        try {
            Product product = Product.fromJson(new JSONObject(cursor.getString(cursor.getColumnIndex("json"))));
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
                com.bumptech.glide.b_2.e(context).m(product.image.url).s(new c2.e_2().e()).u(holder.thumbnailView);
                View optionBox = holder.optionBox;
                // Unlike ProductGridAdapter, there is no option flag here: the logged-in state
                // alone decides whether the box shows.
                if (!ECApplication.isLoggedIn()) {
                    optionBox.setVisibility(View.GONE);
                } else {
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
                        Context currentContext = context;
                        if (currentContext instanceof BaseActivity) {
                            BaseActivity activity = (BaseActivity) currentContext;
                            wishListIconView.setOnChangeListener(new ProductWishListChangeListener(activity, product));
                        }
                    } else {
                        wishListIconView.setVisibility(View.GONE);
                        showAllVersionBox.setVisibility(View.VISIBLE);
                        // The holder is set as the box's tag for the all-versions click listener.
                        showAllVersionBox.setTag(holder);
                    }
                }
            }
            holder.bindProduct(product);
        } catch (JSONException e) {
            // A row whose JSON cannot be parsed is left unbound
        }
        cursor.getPosition();
    }

    @Override
    public final void onBindFooter(RecyclerView.ViewHolder viewHolder) {
        View container = ((ProductViewHolder) viewHolder).container;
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
    }

    @Override
    public void onBindHeader(RecyclerView.ViewHolder viewHolder) {
        bindHeaderViews((ProductViewHolder) viewHolder);
    }

    /**
     * Looks up the header's views and reapplies the stored sub-category state to them. Nothing
     * happens when the header has no container.
     */
    public void bindHeaderViews(ProductViewHolder holder) {
        View container = holder.container;
        if (container != null) {
            scrollDummyPadding = container.findViewById(com.cyvitix.ec.R.id.scroll_dummy_padding);
            subCategoriesLayout = holder.container.findViewById(com.cyvitix.ec.R.id.search_sub_categories_layout);
            this.subCategorySpinner = (Spinner) holder.container.findViewById(com.cyvitix.ec.R.id.search_sub_categories);
            // Scroll padding is updated only when the header contains the padding view.
            if (scrollDummyPadding != null) {
                updateScrollPadding();
            }
            refreshHeader();
            // Sub-category state is applied only when the header has both the layout and the
            // spinner.
            if (subCategoriesLayout != null) {
                Spinner spinner = this.subCategorySpinner;
                if (spinner != null) {
                    SubCategoryAdapter adapter = subCategoryAdapter;
                    if (spinner != null) {
                        // The adapter is set before the selection so the spinner has entries to
                        // select from.
                        spinner.setAdapter(adapter);
                    }
                    setSelectedSubCategory(selectedSubCategory);
                    // Layout visibility follows showSubCategories as it stands at bind time.
                    boolean visible = showSubCategories;
                    View layout = subCategoriesLayout;
                    if (layout != null) {
                        if (visible) {
                            layout.setVisibility(View.VISIBLE);
                        } else {
                            layout.setVisibility(View.GONE);
                        }
                    }
                    setSubCategoryLabel(subCategoryLabel);
                }
            }
        }
    }
}
