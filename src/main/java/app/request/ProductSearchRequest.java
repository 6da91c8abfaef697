package app.request;

import android.content.Context;

import java.util.Map;

/** Keyword search (SearchResultActivity): a product list page (products, moreAvailable, sort, filter_options). */
public class ProductSearchRequest extends BaseRequest {
    public ProductSearchRequest(Context context) {
        super(context);
    }

    @Override
    protected String path(Map<String, String> params) {
        return "/v2/search/product";
    }
}
