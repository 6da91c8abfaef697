package app.request;

import android.content.Context;
import android.util.SparseArray;

import java.util.Map;

import org.json.JSONArray;

import app.feature.Category;

/**
 * The home screen's tabs (HomeActivity, param revision): {categories: [category]}. A successful
 * answer replaces categoryCache (keys 0..n-1 in tab order) before the listeners run.
 */
public class CategoriesRequest extends BaseRequest {
    public static SparseArray<Category> categoryCache = new SparseArray<>();

    public CategoriesRequest(Context context) {
        super(context);
    }

    @Override
    protected String path(Map<String, String> params) {
        return "/v2/categories/tabs";
    }

    @Override
    protected void onSuccess(ApiEvent event) {
        JSONArray array = event.json.optJSONArray("categories");
        if (array == null) return;
        SparseArray<Category> tabs = new SparseArray<>();
        for (int i = 0; i < array.length(); i++) {
            Category category = Category.CategoryParser.INSTANCE.parse(array.optJSONObject(i));
            if (category != null) tabs.append(tabs.size(), category);
        }
        categoryCache = tabs;
    }
}
