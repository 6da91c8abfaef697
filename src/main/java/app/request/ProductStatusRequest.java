package app.request;

import java.util.Map;

/**
 * The sold-out state of products (LabelUpdateQueue; param ids: comma-separated product ids):
 * {statuses: {"<id>": true when sold out}}.
 */
public class ProductStatusRequest extends BaseRequest {
    public ProductStatusRequest() {
        super();
    }

    @Override
    protected String path(Map<String, String> params) {
        return "/v2/products/status";
    }
}
