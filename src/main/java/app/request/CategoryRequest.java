package app.request;

import android.content.Context;

import java.util.Map;

/**
 * The category tree (SearchCategoryFragment, RandomProductListFragment; no params: {categories}), and under
 * the same name the wish list ranking of WishListTrends (term: {products}).
 */
public class CategoryRequest extends BaseRequest {
    public CategoryRequest() {
        super();
    }

    public CategoryRequest(Context context) {
        super(context);
    }

    @Override
    protected String path(Map<String, String> params) {
        return params.containsKey("term") ? "/v2/wishlist/ranking" : "/v2/categories";
    }
}
