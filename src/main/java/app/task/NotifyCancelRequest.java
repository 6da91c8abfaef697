package app.task;

import android.content.Context;

import java.util.Map;

import app.request.RestockRegisterRequest;

/**
 * Cancels a restock notification (DetailActivityCallbacks; params product_id, sku_id, email,
 * user_id): {}. It takes the registering request's place in DetailActivity.notifyTask.
 */
public class NotifyCancelRequest extends RestockRegisterRequest {
    public NotifyCancelRequest(Context context) {
        super(context);
    }

    @Override
    protected String path(Map<String, String> params) {
        return "/v2/restock/cancel";
    }
}
