package app.request;

import android.content.Context;

import java.util.Map;

/** The products of a label (LabelActivity, param slug): a product list page. */
public class LabelProductsRequest extends BaseRequest {
    public LabelProductsRequest(Context context) {
        super(context);
    }

    @Override
    protected String path(Map<String, String> params) {
        return "/v2/products/label";
    }
}
