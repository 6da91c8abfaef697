package app.request;

import android.content.Context;

import java.util.Map;

/** Votes a review helpful (DetailReviewActivity, param id): {feedback: {positive, negative}}. */
public class ReviewLikeRequest extends BaseRequest {
    public ReviewLikeRequest(Context context) {
        super(context);
    }

    @Override
    protected String path(Map<String, String> params) {
        return "/v2/reviews/like";
    }

    @Override
    protected String method(Map<String, String> params) {
        return "POST";
    }
}
