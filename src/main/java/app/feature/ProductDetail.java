/*
 * Builds a product detail screen's model from a response whose main content sits under "detail".
 * Premium fields come from the top-level object and everything else from "detail". Each JSON array
 * becomes a SparseArray keyed by array index. Nested items are parsed through the ProductImage,
 * Product and ProductItem factories, with images sized from the shared ScreenMetrics instance.
 */
package app.feature;

import android.util.SparseArray;

import app.client.SoldOutChecker;
import media.ProductVideo;
import app.tracking.ScreenMetrics;
import app.web.UrlHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ProductDetail {

    public String id;
    public String title;
    public String description;
    public ProductVideo descriptionVideo;
    public String productInfo;
    public String detailNote;

    public String shippingNotice;
    public Integer shippingFreePrice;
    public Boolean isPremiumMember;
    public Boolean willJoinPremium;
    public String premiumMessage;

    public SparseArray<SoldOutChecker> sizeCharts;
    public boolean payable;

    public SparseArray<KeyValue> skus;
    public SparseArray<SkuLabel> skuLabels;

    public boolean specialCreator;
    public SparseArray<ProductCreator> creators;
    public SparseArray<ProductImage> largeImages;
    public SparseArray<ProductImage> smallImages;
    public SparseArray<ProductBrand> brands;

    public SparseArray<Product> alsoAvailableProducts;
    public SparseArray<Product> moreProducts;
    public SparseArray<Product> relatedProducts;
    public SparseArray<ProductItem> suggestedProducts;

    /**
     * A null response or a missing "detail" object returns a detail with every field null. Once
     * "detail" exists, every SparseArray field is non-null, though possibly empty.
     */
    public static ProductDetail parse(JSONObject json) {

        ProductDetail detail = new ProductDetail();

        if (null == json) {
            return detail;
        }

        JSONObject component = json.optJSONObject("detail");
        if (null == component) {
            return detail;
        }

        // Premium data is read from the top level, beside "detail", not from inside it.
        JSONObject premiumPlan = json.optJSONObject("premium_plan");

        detail.isPremiumMember = json.optBoolean("is_premium_member", false);
        detail.willJoinPremium = json.optBoolean("will_joining_premium", false);
        if (null == premiumPlan) {
            // An empty message, not null, when the plan object is missing, so callers can use it
            // as text directly.
            detail.premiumMessage = "";
        } else {
            detail.premiumMessage = premiumPlan.optString("message", "");
        }

        detail.id = component.isNull("id") ? null : component.optString("id", null);
        detail.title = component.isNull("title") ? null : component.optString("title", null);

        String distributerName = component.isNull("distributer_name") ? null : component.optString("distributer_name", null);

        JSONArray array;
        JSONObject object;
        int length;

        // An entry that is not an object still adds a creator with null name and URL, so keys stay
        // equal to array positions.
        detail.creators = new SparseArray<ProductCreator>();
        array = component.optJSONArray("creators");
        if (null != array) {
            length = array.length();
            for (int idx = 0; idx < length; ++idx) {
                object = array.optJSONObject(idx);
                ProductCreator creator = new ProductCreator();
                if (null != object) {
                    creator.name = object.isNull("name") ? null : object.optString("name", null);
                    creator.url = object.isNull("url") ? null : object.optString("url", null);
                }
                detail.creators.append(idx, creator);
            }
        }

        // Each image is built twice from the same JSON, once per width, so largeImages and
        // smallImages always share the same keys.
        ScreenMetrics metrics = ScreenMetrics.instance;
        int largeWidth = metrics.imageWidth;
        int smallWidth = metrics.imageHeight;

        detail.largeImages = new SparseArray<ProductImage>();
        detail.smallImages = new SparseArray<ProductImage>();

        if (null != component.optJSONObject("main_image")) {
            // The main image takes key 0 and sub images take 1 onward. Without a main image, key 0
            // is absent, so read with keyAt or valueAt rather than get(0).
            detail.largeImages.append(0, ProductImage.fromJson(component.optJSONObject("main_image"), largeWidth));
            detail.smallImages.append(0, ProductImage.fromJson(component.optJSONObject("main_image"), smallWidth));
        }

        array = component.optJSONArray("sub_image_objects");
        if (null != array) {
            length = array.length();
            for (int idx = 0; idx < length; ++idx) {
                // A non-object entry gives a ProductImage with a null URL, not null, because
                // ProductImage.fromJson returns an empty image for null input.
                detail.largeImages.append(1 + idx, ProductImage.fromJson(array.optJSONObject(idx), largeWidth));
                detail.smallImages.append(1 + idx, ProductImage.fromJson(array.optJSONObject(idx), smallWidth));
            }
        }

        array = component.optJSONArray("brands");
        detail.brands = new SparseArray<ProductBrand>();
        if (null != array) {
            length = array.length();
            for (int idx = 0; idx < length; ++idx) {
                object = array.optJSONObject(idx);
                ProductBrand brand = new ProductBrand();
                if (null != object) {
                    brand.url = object.isNull("url") ? null : object.optString("url", null);
                    if (null != brand.url) {
                        // Only non-null URLs are normalized; a brand without a URL keeps null.
                        brand.url = UrlHelper.normalize(brand.url);
                    }

                    object.optInt("width", 0);
                    object.optInt("height", 0);
                }
                detail.brands.append(idx, brand);
            }
        }

        detail.specialCreator = component.optBoolean("isSpecialCreator");
        detail.description = component.isNull("description") ? null : component.optString("description", null);

        boolean isDisplayableProductAvailable = component.optBoolean("isDisplayableProductAvailable");

        JSONObject flags = component.optJSONObject("flags");
        boolean displayProductAvailablity = false;
        if (null != flags) {
            displayProductAvailablity = flags.optBoolean("display_product_availablity");
        }

        array = component.optJSONArray("skus");
        detail.skus = new SparseArray<KeyValue>();
        if (null != array) {
            length = array.length();
            for (int idx = 0; idx < length; ++idx) {
                object = array.optJSONObject(idx);
                // Key is the SKU id and value its short name. A non-object entry adds a KeyValue
                // with both fields null.
                KeyValue sku = new KeyValue();
                if (null != object) {
                    sku.key = object.isNull("id") ? null : object.optString("id", null);
                    sku.value = object.isNull("short_name") ? null : object.optString("short_name", null);
                    JSONObject skuFlags = object.optJSONObject("flags");
                    if (null != skuFlags) {
                        skuFlags.optBoolean("bto");
                    }
                }
                detail.skus.append(idx, sku);
            }
        }

        detail.shippingNotice = component.isNull("shipping_notice") ? null : component.optString("shipping_notice", null);

        object = component.optJSONObject("categories");

        array = component.optJSONArray("sku_labels");
        detail.skuLabels = new SparseArray<SkuLabel>();
        if (null != array) {
            length = array.length();
            for (int idx = 0; idx < length; ++idx) {
                object = array.optJSONObject(idx);
                SkuLabel label = new SkuLabel();
                // Only entries that are objects get a thumbnailUrls array; a non-object entry
                // leaves that array null on the label.
                if (null != object) {
                    label.slug = object.optString("slug", null);
                    label.name = object.optString("name", null);
                    ProductImage.fromJson(object.optJSONObject("image"), ScreenMetrics.instance.pageWidth);
                    int thumbnailSize = ScreenMetrics.instance.tileSize;
                    label.thumbnailUrls = new SparseArray<>();
                    JSONArray thumbnails = object.optJSONArray("thumbnail_urls");
                    if (null != thumbnails) {
                        for (int thumbIdx = 0; thumbIdx < thumbnails.length(); ++thumbIdx) {
                            String thumbnailUrl = thumbnails.optString(thumbIdx);
                            if (null != thumbnailUrl) {
                                // Each thumbnail is sized to a square of the tile size before
                                // normalization, and it keeps its array index as key.
                                String sizedUrl = ScreenMetrics.replaceSizeParams(thumbnailUrl, thumbnailSize, thumbnailSize);
                                label.thumbnailUrls.append(thumbIdx, UrlHelper.normalize(sizedUrl));
                            }
                        }
                    }
                }
                detail.skuLabels.append(idx, label);
            }
        }

        array = component.optJSONArray("display_size_chart");
        detail.sizeCharts = new SparseArray<SoldOutChecker>();
        if (null != array) {
            length = array.length();
            for (int idx = 0; idx < length; ++idx) {
                // Each row is a nested JSON array, and its cells are stored by column index as
                // strings. A row that is not an array keeps columns unset.
                JSONArray rowArray = array.optJSONArray(idx);
                SoldOutChecker row = new SoldOutChecker();
                if (null != rowArray) {
                    row.columns = new SparseArray<>();
                    for (int col = 0; col < rowArray.length(); ++col) {
                        ((SparseArray) row.columns).append(col, rowArray.optString(col));
                    }
                }
                detail.sizeCharts.append(idx, row);
            }
        }

        object = component.optJSONObject("description_video");
        // Always a non-null video. Its id, type and URL stay null when "description_video" is
        // absent.
        ProductVideo video = new ProductVideo();
        if (null != object) {
            video.id = object.isNull("id") ? null : object.optString("id", null);
            video.type = object.isNull("type") ? null : object.optString("type", null);
            video.url = object.isNull("url") ? null : object.optString("url", null);
        }
        detail.descriptionVideo = video;

        detail.productInfo = component.isNull("product_info") ? null : component.optString("product_info", null);

        String detailSizeChart = component.isNull("detail_size_chart") ? null : component.optString("detail_size_chart", null);

        detail.detailNote = component.isNull("detail_note") ? null : component.optString("detail_note", null);

        detail.payable = component.optBoolean("pay");

        // optInt gives 0 when the key is absent or not numeric, so 0 also stands for no value
        // here.
        detail.shippingFreePrice = component.optInt("shipping_free_price", 0);

        array = component.optJSONArray("also_available_products");
        detail.alsoAvailableProducts = new SparseArray<Product>();
        if (null != array) {
            length = array.length();
            for (int idx = 0; idx < length; ++idx) {
                // Product.fromJson returns an empty Product for a non-object entry, so these three
                // lists never hold null values.
                detail.alsoAvailableProducts.append(idx, Product.fromJson(array.optJSONObject(idx)));
            }
        }

        array = component.optJSONArray("more_products");
        detail.moreProducts = new SparseArray<Product>();
        if (null != array) {
            length = array.length();
            for (int idx = 0; idx < length; ++idx) {
                detail.moreProducts.append(idx, Product.fromJson(array.optJSONObject(idx)));
            }
        }

        array = component.optJSONArray("related_products");
        detail.relatedProducts = new SparseArray<Product>();
        if (null != array) {
            length = array.length();
            for (int idx = 0; idx < length; ++idx) {
                detail.relatedProducts.append(idx, Product.fromJson(array.optJSONObject(idx)));
            }
        }

        String recommendUrl = component.optString("recommend_url");

        array = component.optJSONArray("suggested_products");
        detail.suggestedProducts = new SparseArray<ProductItem>();
        if (null != array) {
            length = array.length();
            for (int idx = 0; idx < length; ++idx) {
                // ProductItem.fromJson returns null for a non-object entry, so unlike the lists
                // above, this one can hold null values.
                detail.suggestedProducts.append(idx, ProductItem.fromJson(array.optJSONObject(idx)));
            }
        }

        return detail;
    }
}
