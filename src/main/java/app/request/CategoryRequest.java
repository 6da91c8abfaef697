package app.request;

import android.content.Context;

import java.util.Map;

/** The category tree (SearchCategoryFragment, RandomProductListFragment; no params): {categories}. */
public class CategoryRequest extends BaseRequest {
    public CategoryRequest(Context context) {
        super(context);
    }

    @Override
    protected String path(Map<String, String> params) {
        return "/v2/categories";
    }
}
