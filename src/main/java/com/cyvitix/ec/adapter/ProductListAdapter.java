/*
 * Shows products stored as JSON in a cursor's "json" column in a two-column staggered grid with a
 * full-span header and footer. It overrides the base adapter's create and bind hooks for the three
 * row kinds. Item binding parses each row into a ProductItem and fills the same cell layout as
 * ProductGridAdapter, rebuilding views only when the thumbnail tag is null or differs from the
 * image URL. The header holds an optional banner, the scroll padding and a sub-category spinner;
 * bindHeader stores these views through the base adapter and reapplies its spinner adapter,
 * selection and listener on each header bind. Item taps reach onItemClickListener through
 * productClickListener via tags set while binding.
 */
package com.cyvitix.ec.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.base.BaseDrawerActivity;
import app.drawer.ProductCursorAdapter;
import app.drawer.SeeAllItemClickListener;
import app.drawer.SubCategorySpinnerAdapter;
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
import com.cyvitix.ec.view.WishListIconView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductListAdapter extends ProductCursorAdapter<RecyclerView.ViewHolder> {
    /**
     * The header layout is read only in createHeaderViewHolder, so a new value affects only header
     * holders created afterwards.
     */
    public int headerLayoutId = com.cyvitix.ec.R.layout.row_product_list_header;
    /**
     * Every item box is tagged with its holder, so this shared listener can read the product id
     * from the title tag and the label from the label tag. Nothing is reported without a
     * registered item listener or when either view is missing.
     */
    public View.OnClickListener productClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            Object tag = view.getTag();
            if (tag != null && tag instanceof ProductViewHolder) {
                BaseRecyclerAdapter.OnItemClickListener listener = ProductListAdapter.this.onItemClickListener;
                if (listener != null) {
                    ProductViewHolder holder = (ProductViewHolder) tag;
                    View titleView = holder.title;
                    if (titleView != null && holder.label != null) {
                        String productId = String.valueOf(titleView.getTag());
                        listener.onItemTap(productId, String.valueOf(holder.label.getTag()));
                    }
                }
            }
        }
    };
    /**
     * Pixel width of one column, fixed at construction and used as every thumbnail's width.
     */
    public int columnWidth;

    public ProductListAdapter(FragmentActivity activity) {
        super(activity);
        // For example, a 1080 px wide screen with 16 px padding gives (1080 − 48) / 2 = 516 px per
        // column.
        float gridPadding = ECApplication.instance.getResources().getDimension(com.cyvitix.ec.R.dimen.grid_padding);
        // Two columns with the grid padding on both sides and between them
        columnWidth = Math.round((ScreenMetrics.instance.screenWidth - gridPadding * 3.0F) / 2.0F);
    }

    @Override
    public final RecyclerView.ViewHolder createItemViewHolder(RecyclerView view) {
        // Inflates the product cell once per holder and stores its views for the bind step. The
        // box is tagged with its holder for productClickListener, and the see-all-versions box
        // gets a SeeAllItemClickListener tied to this adapter.
        View itemView = LayoutInflater.from(view.getContext())
                .inflate(com.cyvitix.ec.R.layout.row_product_list_column, view, false);
        ProductViewHolder holder = new ProductViewHolder(itemView);
        (holder.box = itemView.findViewById(com.cyvitix.ec.R.id.product_grid_box)).setTag(holder);
        holder.box.setOnClickListener(productClickListener);
        (holder.label = itemView.findViewById(com.cyvitix.ec.R.id.product_label)).setTypeface(FontProvider.regular);
        (holder.premiumLabel = itemView.findViewById(com.cyvitix.ec.R.id.premium_label)).setTypeface(FontProvider.regular);
        (holder.freeShippingLabel = itemView.findViewById(com.cyvitix.ec.R.id.free_shipping_label)).setTypeface(FontProvider.regular);
        holder.freeShippingLabel.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        (holder.downloadLabel = itemView.findViewById(com.cyvitix.ec.R.id.download_label)).setTypeface(FontProvider.regular);
        (holder.title = itemView.findViewById(com.cyvitix.ec.R.id.product_title)).setTypeface(FontProvider.regular);
        (holder.price = itemView.findViewById(com.cyvitix.ec.R.id.product_price)).setTypeface(FontProvider.bold);
        holder.thumbnail = itemView.findViewById(com.cyvitix.ec.R.id.product_thumbnail);
        holder.rankBackground = itemView.findViewById(com.cyvitix.ec.R.id.option_box);
        holder.wishListIcon = itemView.findViewById(com.cyvitix.ec.R.id.add_to_wishlist_btn);
        ((TextView) itemView.findViewById(com.cyvitix.ec.R.id.show_all_version_text)).setTypeface(FontProvider.regular);
        (holder.ripple = itemView.findViewById(com.cyvitix.ec.R.id.show_all_version_box))
                .setOnClickListener(new SeeAllItemClickListener(this));
        return holder;
    }

    @Override
    public final RecyclerView.ViewHolder createFooterViewHolder(RecyclerView view) {
        // The footer layout is fixed here. Its box is the progress wheel that
        // onBindFooterViewHolder shows or hides, and full span stretches it across both columns.
        View itemView = LayoutInflater.from(view.getContext())
                .inflate(com.cyvitix.ec.R.layout.row_product_list_footer, view, false);
        ProductViewHolder holder = new ProductViewHolder(itemView);
        holder.box = itemView.findViewById(com.cyvitix.ec.R.id.footer_progress_wheel);
        ((StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams()).setFullSpan(true);
        return holder;
    }

    @Override
    public final RecyclerView.ViewHolder createHeaderViewHolder(RecyclerView view) {
        // The banner container is searched for inside row_header_container. When this header
        // layout has none, the banner container set earlier is kept.
        View itemView = LayoutInflater.from(view.getContext()).inflate(headerLayoutId, view, false);
        ProductViewHolder holder = new ProductViewHolder(itemView);
        View banner = (holder.box = itemView.findViewById(com.cyvitix.ec.R.id.row_header_container))
                .findViewById(com.cyvitix.ec.R.id.product_banner_container);
        if (banner != null) {
            setBannerContainer(banner);
        }
        ((StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams()).setFullSpan(true);
        return holder;
    }

    @Override
    public final void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, Cursor cursor) {
        ProductViewHolder holder = (ProductViewHolder) viewHolder;
        try {
            // The row's JSON is parsed again on every bind, even when the views are then left as
            // they are.
            ProductItem product = ProductItem.fromJson(new JSONObject(cursor.getString(cursor.getColumnIndex("json"))));
            // A recycled holder whose thumbnail tag already equals this image URL skips the
            // rebuild; a null tag always forces it.
            if (holder.thumbnail.getTag() == null || !holder.thumbnail.getTag().equals(product.image.url)) {
                holder.title.setText(product.getCleanTitle());
                holder.title.setTag(product.id);
                Prices price = product.prices;
                if (price != null) {
                    holder.price.setText(price.buildPriceText());
                }
                // All four badges start hidden, and the label is kept only as a tag, where
                // productClickListener reads it.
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
                Glide.with(context).load(product.image.url).apply(new RequestOptions().centerCrop()).into(holder.thumbnail);
                View optionBox = holder.rankBackground;
                // Unlike ProductGridAdapter, there is no flag to turn the option box off: every
                // logged-in user sees it.
                if (!ECApplication.isLoggedIn()) {
                    optionBox.setVisibility(View.GONE);
                } else {
                    optionBox.setVisibility(View.VISIBLE);
                    WishListIconView wishListIconView = holder.wishListIcon;
                    View showAllVersionBox = holder.ripple;
                    JSONArray variants = product.skuIds;
                    // Exactly one SKU shows the wish-list icon. A null SKU array, an empty one or
                    // several SKUs show the see-all-versions box instead, tagged with this holder.
                    if (variants != null && variants.length() == 1) {
                        showAllVersionBox.setVisibility(View.GONE);
                        wishListIconView.setVisibility(View.VISIBLE);
                        wishListIconView.setWishListed(product.hasWishlist, false);
                        Context currentContext = context;
                        if (currentContext instanceof BaseDrawerActivity) {
                            BaseDrawerActivity activity = (BaseDrawerActivity) currentContext;
                            wishListIconView.setOnChangeListener(new WishListChangeHandler(activity, product));
                        }
                    } else {
                        wishListIconView.setVisibility(View.GONE);
                        showAllVersionBox.setVisibility(View.VISIBLE);
                        showAllVersionBox.setTag(holder);
                    }
                }
            }
            // Runs on every successfully parsed row, including when the view rebuild was skipped.
            holder.bind(product);
        } catch (JSONException e) {
            // A row whose JSON cannot be parsed is left unbound
        }
    }

    @Override
    public final void onBindFooterViewHolder(RecyclerView.ViewHolder viewHolder) {
        // footerView is overwritten on each footer bind, null included, and the wheel is shown
        // only while footerVisible is true.
        View container = ((ProductViewHolder) viewHolder).box;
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
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder) {
        bindHeader((ProductViewHolder) viewHolder);
    }

    /**
     * Stores the padding view, sub-category layout and spinner from this header's container
     * through the base adapter before the later steps use them, so those steps work on this
     * header's views. Nothing happens when the container is null.
     */
    public void bindHeader(BaseViewHolder holder) {
        View container = holder.box;
        if (container != null) {
            headerView = container.findViewById(com.cyvitix.ec.R.id.scroll_dummy_padding);
            setSubCategoriesLayout(holder.box.findViewById(com.cyvitix.ec.R.id.search_sub_categories_layout));
            setSpinner(holder.box.findViewById(com.cyvitix.ec.R.id.search_sub_categories));
            if (headerView != null) {
                // Padding is applied only when the header layout contains scroll_dummy_padding.
                applyScrollPadding();
            }
            // The banner image is loaded whether or not this header had its own banner container.
            loadBannerImage();
            if (getSubCategoriesLayout() != null) {
                Spinner spinner = getSpinner();
                if (spinner != null) {
                    SubCategorySpinnerAdapter adapter = getSpinnerAdapter();
                    if (spinner != null) {
                        spinner.setAdapter(adapter);
                    }
                    // Passes the stored selection back through setSelectedPosition once the
                    // adapter is attached to the new spinner.
                    setSelectedPosition(getSelectedPosition());
                    // Layout visibility follows loading as it stands at bind time.
                    boolean visible = getLoading();
                    View layout = getSubCategoriesLayout();
                    if (layout != null) {
                        if (visible) {
                            layout.setVisibility(View.VISIBLE);
                        } else {
                            layout.setVisibility(View.GONE);
                        }
                    }
                    // Hands the stored selection listener to this header's spinner.
                    setOnItemSelectedListener(getOnItemSelectedListener());
                }
            }
        }
    }
}
