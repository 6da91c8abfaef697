package app.request;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Removes a product's SKU from the signed-in user's wish list (DetailActivity, WishListActivity,
 * WishListChangeHandler): {count}. On success the local broadcast "wishlist_remove" carries the ids
 * given to buildParams.
 */
public class WishlistRemoveRequest extends BaseRequest {
    private String productId;
    private String skuId;

    public WishlistRemoveRequest(Context context) {
        super(context);
    }

    public Map<String, String> buildParams(String productId, String skuId) {
        this.productId = productId;
        this.skuId = skuId;
        Map<String, String> params = new HashMap<>();
        params.put("product_id", productId == null ? "" : productId);
        params.put("sku_id", skuId == null ? "" : skuId);
        return params;
    }

    @Override
    protected String path(Map<String, String> params) {
        return "/v2/wishlist/remove";
    }

    @Override
    protected String method(Map<String, String> params) {
        return "POST";
    }

    @Override
    protected void onSuccess(ApiEvent event) {
        WishlistAddRequest.broadcast(context, "wishlist_remove", productId, skuId);
    }
}
