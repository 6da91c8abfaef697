/*
 * Parses a product card item from JSON and answers display questions about it. fromJson delegates
 * prices to Prices and the image to ImageInfo, and builds a ShippingLabel only when a label object
 * exists. Label colours and texts are shared statics resolved from app resources. Wishlist state
 * is not parsed; isWishlisted looks it up by id in a process-wide cache.
 */
package app.feature;

import android.text.TextUtils;

import app.cache.MemoryCache;
import app.label.LabelUpdateQueue;
import app.wishlist.SoldOutCache;
import com.cyvitix.ec.ECApplication;
import com.cyvitix.ec.R;

import java.io.Serializable;

import ui.theme.ResourceCompat;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ProductItem implements Serializable {
    /**
     * These statics are resolved once, when the class is first initialised, through
     * ECApplication.instance. Later resource changes are not picked up.
     */
    public static int outOfStockBackgroundColor = ResourceCompat.getColorById(R.color.product_label_out_of_stock_background, ECApplication.instance);
    public static int outOfStockTextColor = ResourceCompat.getColorById(R.color.product_label_out_of_stock_text_color, ECApplication.instance);
    public static int saleBackgroundColor = ResourceCompat.getColorById(R.color.product_label_sale_background, ECApplication.instance);
    public static int saleTextColor = ResourceCompat.getColorById(R.color.product_label_sale_text_color, ECApplication.instance);
    public static int newBackgroundColor = ResourceCompat.getColorById(R.color.product_label_new_background, ECApplication.instance);
    public static int newTextColor = ResourceCompat.getColorById(R.color.product_label_new_text_color, ECApplication.instance);
    public static String outOfStockLabel= ECApplication.getStringById(R.string.product_label_out_of_stock);
    public static String newLabel = ECApplication.getStringById(R.string.product_label_new);

    public String id;
    public String url;
    public String title;
    public ImageInfo image;
    public Prices prices;
    public ShippingLabel label;
    public boolean isNewArrival;
    public boolean isFreeShipping;
    public boolean isDigitalContent;
    public String skuId;
    public int count;
    public JSONArray skuIds;
    public boolean hasWishlist;
    public boolean hasPremiumPrice;

    public static ProductItem fromJson(JSONObject jsonObject) {
        // Unlike Product.fromJson, null input returns null, so callers must check the result.
        if(jsonObject == null) return null;
        ProductItem product = new ProductItem();
        product.id = jsonObject.isNull("id") ? null : jsonObject.optString("id", null);
        product.url = jsonObject.isNull("url") ? null : jsonObject.optString("url", null);
        product.title = jsonObject.isNull("title") ? null : jsonObject.optString("title", null);

        product.prices = Prices.fromJson(jsonObject.optJSONObject("current_prices"));
        product.image = ImageInfo.fromJson(jsonObject.optJSONObject("image"));

        JSONObject labelObject = jsonObject.optJSONObject("label");
        // The label stays null when "label" is absent or not an object. Its text comes from
        // "value".
        product.label = (labelObject != null ? new ShippingLabel() : null);

        if(product.label != null) {
            labelObject.optBoolean("isSale");
            labelObject.optBoolean("isPowerPush");
            product.label.text = (labelObject.optString("value", null));
        }

        jsonObject.optLong("publishedAt", 0);
        product.isNewArrival = jsonObject.optBoolean("newArrival");
        product.isFreeShipping = jsonObject.optBoolean("isFreeShipping");
        product.isDigitalContent = jsonObject.optBoolean("isDigitalContent");

        product.skuId = jsonObject.isNull("sku_id") ? null : jsonObject.optString("sku_id", null); //can be null;
        jsonObject.optBoolean("extended_layout", false);
        // Stays -1 when the key is absent or JSON null. optInt still gives 0 for a present value
        // that is not numeric.
        product.count = jsonObject.isNull("count") ? -1 : jsonObject.optInt("count"); // -1 when missing
        product.skuIds = jsonObject.optJSONArray("skuIds"); // can be null;
        product.hasWishlist = jsonObject.optBoolean("have_wishlist", false);
        product.hasPremiumPrice = jsonObject.optBoolean("has_premium_price", false);

        return product;
    }

    public String getCleanTitle() {
        // Replaces each tab, CRLF or LF with one space, so "a\r\nb" becomes "a b". A lone \r is
        // left as it is. Null or empty titles are returned unchanged.
        return TextUtils.isEmpty(title) ? title : title.replaceAll("(\\t|\\r?\\n)", " ");
    }

    public boolean isWishlisted() {
        // Items without an id are never wishlisted.
        if(this.id == null) return false;
        LabelUpdateQueue.getInstance();
        // wishlist state is kept in a shared, lazily created cache keyed by product id
        if(SoldOutCache.instance == null) {
            SoldOutCache.instance = new SoldOutCache();
        }
        MemoryCache cache = SoldOutCache.instance;
        Boolean isWishlisted;
        // Locks the cache instance itself, so this read cannot interleave with other code that
        // synchronizes on the same object.
        synchronized (cache) {
            isWishlisted = (Boolean) cache.get(this.id);
        }
        // No entry for the id counts as not wishlisted.
        return isWishlisted != null ? isWishlisted : false;
    }
}
