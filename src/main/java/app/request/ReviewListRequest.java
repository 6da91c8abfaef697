package app.request;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The reviews of a product, newest first (DetailActivity's summary, DetailReviewActivity's pages):
 * {reviews: [review], totalCount, average_stars, moreAvailable}.
 */
public class ReviewListRequest extends BaseRequest {
    static final int SUMMARY_LIMIT = 3;

    public ReviewListRequest(Context context) {
        super(context);
    }

    /** The first few reviews shown on the product page. */
    public Map<String, String> buildParams(String productId) {
        return buildReviewParams(this, productId, 1, SUMMARY_LIMIT);
    }

    public static Map<String, String> buildReviewParams(ReviewListRequest request, String productId, int page, int limit) {
        Map<String, String> params = new HashMap<>();
        params.put("product_id", productId == null ? "" : productId);
        params.put("page", String.valueOf(page));
        params.put("limit", String.valueOf(limit));
        return params;
    }

    @Override
    protected String path(Map<String, String> params) {
        return "/v2/reviews";
    }
}
