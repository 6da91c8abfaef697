/*
 * Parses a product summary from JSON: id, URL, title, main image, current prices and flags. The
 * main image is sized to the screen's column width, and prices come from Prices.fromJson.
 */
package app.feature;

import app.tracking.ScreenMetrics;

import org.json.JSONObject;

public final class Product {
    public String productId;
    public String url;
    public String title;
    public ProductImage mainImage;
    public Prices prices;
    public boolean isSoldOut;
    public boolean isFreeShipping;
    public boolean isNew;

    public static Product fromJson(JSONObject jsonObject){
        Product product = new Product();
        // Null input yields an empty Product with null fields and false flags, never null.
        // ProductDetail relies on this, so its list entries are always objects.
        if(jsonObject == null) return product;
        // isNull is true for both an absent key and a JSON null, so either gives a null id. URL
        // and title follow the same rule.
        product.productId = jsonObject.isNull("id") ? null : jsonObject.optString("id");
        product.url = jsonObject.isNull("url") ? null : jsonObject.optString("url");
        if(!jsonObject.isNull("trackingName")) jsonObject.optString("trackingName"); //unused;
        jsonObject.optBoolean("is_reserved");
        jsonObject.optInt("rank");
        jsonObject.optDouble("point_multiply");
        product.isFreeShipping = jsonObject.optBoolean("is_free_shipping");
        product.isNew = jsonObject.optBoolean("new");

        product.title = jsonObject.isNull("title") ? null : jsonObject.optString("title");

        product.mainImage = ProductImage.fromJson(jsonObject.optJSONObject("main_image"), ScreenMetrics.instance.columnWidth);
        // Stays null when "current_prices" is missing or not an object.
        product.prices = Prices.fromJson(jsonObject.optJSONObject("current_prices"));
        jsonObject.optBoolean("has_multi_sku");
        // optBoolean defaults to false, so a missing flag means in stock.
        product.isSoldOut = jsonObject.optBoolean("soldout");
        return product;
    }
}
