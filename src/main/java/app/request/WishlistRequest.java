package app.request;

import android.content.Context;

import java.util.Map;

/** The signed-in user's wish list (WishListActivity, param page): a product list page. */
public class WishlistRequest extends BaseRequest {
    public WishlistRequest(Context context) {
        super(context);
    }

    @Override
    protected String path(Map<String, String> params) {
        return "/v2/wishlist";
    }
}
