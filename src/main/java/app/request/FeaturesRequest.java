package app.request;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import static app.request.CategoryProductsRequest.putIfSet;

/**
 * A feature (FeatureActivity, FeatureExtendActivity): the feature as a banner (id, title, image,
 * generate_banner, banner_style, product_count, extended when extend=1) together with a page of its
 * products (products, moreAvailable, sort, filter_options).
 */
public class FeaturesRequest extends BaseRequest {
    public FeaturesRequest(Context context) {
        super(context);
    }

    /** Empty filters are left out. */
    public Map<String, String> buildSearchParams(String id, String sort, String filter, String category,
                                                 String lowPrice, String highPrice, int page) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "id", id);
        putIfSet(params, "sort", sort);
        putIfSet(params, "filter", filter);
        putIfSet(params, "category", category);
        putIfSet(params, "low_price", lowPrice);
        putIfSet(params, "high_price", highPrice);
        params.put("page", String.valueOf(page));
        return params;
    }

    @Override
    protected String path(Map<String, String> params) {
        return "/v2/features";
    }
}
