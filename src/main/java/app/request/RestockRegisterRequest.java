package app.request;

import android.content.Context;

import java.util.Map;

/**
 * Registers a restock notification for a sold-out SKU (DetailActivity; params product_id, sku_id,
 * email, user_id): {} or {error: {message}}. Its cancel is app.task.NotifyCancelRequest.
 */
public class RestockRegisterRequest extends BaseRequest {
    public RestockRegisterRequest(Context context) {
        super(context);
    }

    @Override
    protected String path(Map<String, String> params) {
        return "/v2/restock/register";
    }

    @Override
    protected String method(Map<String, String> params) {
        return "POST";
    }
}
