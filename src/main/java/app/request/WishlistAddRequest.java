package app.request;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Map;

/**
 * Adds a product's SKU to the signed-in user's wish list (DetailActivity, WishListChangeHandler;
 * params product_id, sku_id): {count} (how many users wish for it). On success the local broadcast
 * "wishlist_add" tells every open list, with the productId and skuId set on the request.
 */
public class WishlistAddRequest extends BaseRequest {
    public String productId;
    public String skuId;

    public WishlistAddRequest(Context context) {
        super(context);
    }

    @Override
    protected String path(Map<String, String> params) {
        return "/v2/wishlist/add";
    }

    @Override
    protected String method(Map<String, String> params) {
        return "POST";
    }

    @Override
    protected void onSuccess(ApiEvent event) {
        broadcast(context, "wishlist_add", productId, skuId);
    }

    /** Sent synchronously, so receivers have updated before the request's listeners run. */
    static void broadcast(Context context, String action, String productId, String skuId) {
        Intent intent = new Intent(action);
        intent.putExtra("product_id", productId);
        intent.putExtra("sku_id", skuId);
        LocalBroadcastManager.getInstance(context).sendBroadcastSync(intent);
    }
}
