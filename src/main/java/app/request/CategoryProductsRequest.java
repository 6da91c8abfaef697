/*
 * Names the endpoint for one page of a category's products and builds its query map. BaseRequest
 * sends that map as a GET query, since method is not overridden. Empty filters are dropped through
 * putIfSet, which FeaturesRequest also imports.
 */
package app.request;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/** The products of a category (CategoryProductActivity): a product list page. */
public class CategoryProductsRequest extends BaseRequest {
    public CategoryProductsRequest(Context context) {
        super(context);
    }

    /** Empty filters are left out. */
    public Map<String, String> getRequestParams(String category, String sort, String filter,
                                                String lowPrice, String highPrice, int page) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "category", category);
        putIfSet(params, "sort", sort);
        putIfSet(params, "filter", filter);
        putIfSet(params, "low_price", lowPrice);
        putIfSet(params, "high_price", highPrice);
        // Page is always sent, even zero or negative: category "shoes", page 2 and no filters
        // gives {category=shoes, page=2}.
        params.put("page", String.valueOf(page));
        return params;
    }

    static void putIfSet(Map<String, String> params, String key, String value) {
        // TextUtils.isEmpty treats null and "" alike, so neither sends the key.
        if (!TextUtils.isEmpty(value)) params.put(key, value);
    }

    @Override
    protected String path(Map<String, String> params) {
        return "/v2/products/category";
    }
}
