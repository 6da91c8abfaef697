package app.request;

import android.content.Context;

import java.util.Map;
import java.util.Random;

/**
 * A page of one home tab (BaseProductListFragment; params category, page, limit, sub_category,
 * search_categories, random): {type, [type]: [items], page, moreAvailable}, where type names the
 * array: "banners" for a feature tab, "products" otherwise. A random tab orders its products by the
 * seed sent as "random", which stays the same for every page of one listing.
 */
public class ProductsRequest extends BaseRequest {
    public static final Random random = new Random();
    public static float seed = random.nextFloat();

    public ProductsRequest(Context context) {
        super(context);
    }

    @Override
    protected String path(Map<String, String> params) {
        return "/v2/products/tab";
    }
}
