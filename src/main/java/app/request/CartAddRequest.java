package app.request;

import android.content.Context;

import java.util.Map;

/** Adds a product's SKU to the cart (DetailActivity; params product_id, sku_id): {productCount, expireAt}. */
public class CartAddRequest extends BaseRequest {
    public CartAddRequest(Context context) {
        super(context);
    }

    @Override
    protected String path(Map<String, String> params) {
        return "/v2/cart/add";
    }

    @Override
    protected String method(Map<String, String> params) {
        return "POST";
    }
}
