package app.request;

import android.content.Context;

import java.util.Map;

/**
 * The version check on every resume (BaseDrawerActivity, no params: {latest_version, minimum_version}), and
 * under the same name the add to cart of DetailActivity (product_id, sku_id: {productCount, expireAt}).
 */
public class EcVersionRequest extends BaseRequest {
    public EcVersionRequest() {
        super();
    }

    public EcVersionRequest(Context context) {
        super(context);
    }

    @Override
    protected String path(Map<String, String> params) {
        return params.containsKey("product_id") ? "/v2/cart/add" : "/v2/version";
    }

    @Override
    protected String method(Map<String, String> params) {
        return params.containsKey("product_id") ? "POST" : "GET";
    }
}
