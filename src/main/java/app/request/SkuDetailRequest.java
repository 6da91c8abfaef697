package app.request;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * One SKU of a product (DetailActivity, DetailTask): {sku: {id, sku_num, prices, ...}, stock,
 * outofstock, wishlist, coupons, ...}; sku.sku_num is the requested index.
 */
public class SkuDetailRequest extends BaseRequest {
    public SkuDetailRequest(Context context) {
        super(context);
    }

    /** type 0 is a selection of the SKU spinner, 1 the reload after a premium plan change. */
    public static Map<String, String> buildParams(String productId, int skuIndex, int type, Boolean willJoinPremium) {
        Map<String, String> params = new HashMap<>();
        params.put("id", productId == null ? "" : productId);
        params.put("sku_num", String.valueOf(skuIndex));
        params.put("type", String.valueOf(type));
        params.put("will_joining_premium", Boolean.TRUE.equals(willJoinPremium) ? "1" : "0");
        return params;
    }

    @Override
    protected String path(Map<String, String> params) {
        return "/v2/products/sku";
    }
}
