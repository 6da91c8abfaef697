/*
 * Builds a product SKU's purchase details from one API answer. fromJson reads the nested "sku"
 * object for ids, prices, points and sales method, then the top-level fields for release,
 * shipping, stock, out-of-stock reason, wish-list state and coupons. It also derives fields: the
 * pre-order and BTO flags, display HTML for the shipping info, and a stock label with its colour.
 * A null input yields an instance with only default values.
 */
package app.feature;

import android.text.TextUtils;
import android.util.SparseArray;

import com.cyvitix.ec.ECApplication;
import com.cyvitix.ec.R;

import org.json.JSONArray;
import org.json.JSONObject;

import ui.theme.ResourceCompat;

public final class SkuDetail {
    public boolean isPreOrder = false;
    public boolean isDigitalContent;
    public String skuId;
    public int skuNum;
    public boolean isBto = false;
    public boolean isNotifyRegistered;
    public Boolean isShippingFree;
    public String acquirePoint;
    public String priceFormatted;
    public String salePriceFormatted;
    public String premiumPriceFormatted;
    public String releaseMonth;
    public String shippingInfoHtml;
    public String outOfStockReason;
    public int stock;
    public SparseArray<Coupon> coupons;

    public boolean isWishlisted;
    public int wishListCount;

    public int restockSubscribersCount;
    public int discountPercent;

    public String stockLabel;
    public int stockLabelColor;

    public String salesMethod;
    public String rawJson;
    public String bonusPoint;


    /**
     * Builds a detail from the answer object; each key it reads is optional, and an absent key
     * leaves that field at its default.
     */
    public static SkuDetail fromJson(JSONObject jsonObject) {
        SkuDetail detail = new SkuDetail();
        // On null input coupons, isShippingFree and stockLabel all stay null.
        if(jsonObject == null) return detail;

        // Keeps the whole answer as text next to the parsed fields.
        detail.rawJson = jsonObject.toString();
        JSONObject skuObject = jsonObject.optJSONObject("sku");

        if(skuObject != null) {
            // Checking isNull first means an explicit JSON null gives a Java null instead of a
            // string form of it; the other string fields below use the same pattern.
            detail.skuId = skuObject.isNull("id") ? null : skuObject.optString("id", null);
            detail.skuNum = skuObject.optInt("sku_num");

            if(!skuObject.isNull("short_name")) {
                skuObject.optString("short_name", null);
            }

            detail.salesMethod = skuObject.isNull("sales_method") ? null : skuObject.optString("sales_method", null);

            skuObject.optDouble("premium_price");
            detail.premiumPriceFormatted = skuObject.isNull("premium_price_with_formatted") ? null : skuObject.optString("premium_price_with_formatted", null);

            skuObject.optDouble("sale_price");
            detail.salePriceFormatted = skuObject.isNull("sale_price_with_formatted") ? null : skuObject.optString("sale_price_with_formatted", null);

            detail.discountPercent = skuObject.optInt("discount_percent");

            skuObject.optDouble("price");
            detail.priceFormatted = skuObject.isNull("price_with_formatted") ? null : skuObject.optString("price_with_formatted", null);

            skuObject.optBoolean("is_free_shipping");

            detail.acquirePoint = skuObject.isNull("acquire_point") ? null : skuObject.optString("acquire_point", null); // can be null
            detail.restockSubscribersCount = skuObject.optInt("restock_subscribers_cnt");
            detail.wishListCount = skuObject.optInt("wish_list_cnt");

            detail.bonusPoint = skuObject.isNull("bonus_point") ? null : skuObject.optString("bonus_point", null); // can be null

            // TextUtils.equals accepts null, so a missing sales method leaves both flags false;
            // "pre_order" sets only isPreOrder and "bto" sets only isBto.
            detail.isPreOrder = TextUtils.equals(detail.salesMethod, "pre_order");
            detail.isBto = TextUtils.equals(detail.salesMethod, "bto");
        }

        if(!jsonObject.isNull("sales_method_label")) {
            jsonObject.optString("sales_method_label", null);
        }

        detail.releaseMonth = jsonObject.isNull("release_month") ? null : jsonObject.optString("release_month", null);

        if(!jsonObject.isNull("closing_at")) {
            jsonObject.optString("closing_at", null);
        }

        // optBoolean falls back to false, so from here on isShippingFree is never null.
        detail.isShippingFree = jsonObject.optBoolean("is_shipping_free");
        detail.shippingInfoHtml = jsonObject.isNull("shipping_info_html") ? null : jsonObject.optString("shipping_info_html", null);

        // turn the definition list markup into simple HTML for display
        if(detail.shippingInfoHtml != null) {
            // Definition-list markup becomes inline HTML. For example,
            // "<dl><dt>Fee</dt><dd><p>Free</p></dd></dl>" becomes "<big><b><font
            // color=\"#737373\">Fee</font></b></big><br>Free<br><br>".
            detail.shippingInfoHtml = detail.shippingInfoHtml.replace("<dl>", "")
                    .replace("</dl>", "")
                    .replace("<dt>", "<big><b><font color=\"#737373\">")
                    .replace("</dt>", "</font></b></big><br>")
                    .replace("<p>", "").replace("</p>", "")
                    .replace("<dd>", "").replace("</dd>", "<br><br>");
        }

        // A missing stock reads as 0, which gets no stock label below.
        detail.stock = jsonObject.optInt("stock");
        detail.isNotifyRegistered = jsonObject.optBoolean("is_notify_registered");
        detail.isDigitalContent = jsonObject.optBoolean("is_digital_content");

        JSONObject outOfStockObject = jsonObject.optJSONObject("outofstock");
        if(outOfStockObject != null) {
            // A JSON null reason stays null, while optString without a fallback gives an empty
            // string when the key is absent.
            detail.outOfStockReason = (outOfStockObject.isNull("reason") ? null : outOfStockObject.optString("reason"));
            if(!outOfStockObject.isNull("message")) {
                outOfStockObject.optString("message"); //unused
            }
        }

        JSONObject wishListObject = jsonObject.optJSONObject("wishlist");
        if(wishListObject != null) {
            // isWishlisted stays false when the wishlist object or its isAdded key is missing.
            detail.isWishlisted = wishListObject.optBoolean("isAdded");
        }

        // For non-null input, coupons is always a SparseArray, and it is empty when the answer has
        // no coupons; its keys are the array indexes.
        detail.coupons = new SparseArray<>();
        JSONArray couponsArray = jsonObject.optJSONArray("coupons");
        if(couponsArray != null) {
            for (int i = 0; i < couponsArray.length(); i++) {
                JSONObject couponObject = couponsArray.optJSONObject(i);
                Coupon coupon = new Coupon();

                couponObject.optString("name");
                couponObject.optString("display_name"); //unused;

                // The percent and amount fields are set only when present and non-null, so
                // otherwise they keep whatever Coupon starts with.
                if(!couponObject.isNull("percent_off")) {
                    coupon.percentOff = couponObject.optInt("percent_off");
                }
                if(!couponObject.isNull("amount_off")) {
                    coupon.amountOff = couponObject.optInt("amount_off");
                }

                couponObject.optString("currency"); //unused;
                coupon.isShippingFree = couponObject.optBoolean("is_shipping_free");
                coupon.expireAt = couponObject.optString("expire_at");
                coupon.minimumUseAmount = couponObject.optInt("minimum_use_amount");

                // Keys are added in ascending order, so append stays cheap and the order matches
                // the array.
                detail.coupons.append(i, coupon);
            }
        }

        // Only stock from 1 to 10 gets a label; zero, negative or larger stock leaves stockLabel
        // null and stockLabelColor 0.
        if(detail.stock > 0 && detail.stock <= 10) {
            // The stock count fills the resource's format, e.g. stock 3 formats the string with 3.
            detail.stockLabel = String.format(ECApplication.getStringById(R.string.product_detail_label_stock_count_format), detail.stock);

            // Colour bands: 1–2 danger, 3–4 warning, 5–6 info, 7–10 default; stock 5, for example,
            // gets the info colour.
            if(detail.stock > 0 && detail.stock <= 2) { // 1, 2
                detail.stockLabelColor = ResourceCompat.getColorById(R.color.product_label_stock_count_danger_text_color, ECApplication.instance);
            }
            else if(2 < detail.stock && detail.stock <= 4) { // 3, 4
                detail.stockLabelColor = ResourceCompat.getColorById(R.color.product_label_stock_count_warning_text_color, ECApplication.instance);
            }
            else if(4 < detail.stock && detail.stock <= 6) { // 5, 6
                detail.stockLabelColor = ResourceCompat.getColorById(R.color.product_label_stock_count_info_text_color, ECApplication.instance);
            }
            else if(6 < detail.stock && detail.stock <= 10) { // 7, 8, 9, 10
                detail.stockLabelColor = ResourceCompat.getColorById(R.color.product_label_stock_count_default_text_color, ECApplication.instance);
            }
        }

        return detail;
    }
}
