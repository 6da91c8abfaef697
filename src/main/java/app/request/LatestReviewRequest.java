package app.request;

import android.content.Context;

import java.util.Map;

/**
 * The latest reviews of all products (LatestProductReviewsActivity): a product list page whose
 * products each carry the review as "review".
 */
public class LatestReviewRequest extends BaseRequest {
    public final String pageKey = "page";
    public final String limitKey = "limit";

    public LatestReviewRequest(Context context) {
        super(context);
    }

    @Override
    protected String path(Map<String, String> params) {
        return "/v2/reviews/latest";
    }
}
