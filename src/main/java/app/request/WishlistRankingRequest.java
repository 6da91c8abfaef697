package app.request;

import java.util.Map;

/** The products wished for most (WishListTrends, param term): {products}. */
public class WishlistRankingRequest extends BaseRequest {
    public WishlistRankingRequest() {
        super();
    }

    @Override
    protected String path(Map<String, String> params) {
        return "/v2/wishlist/ranking";
    }
}
