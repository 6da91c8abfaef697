package app.request;

import android.content.Context;

import java.util.Map;

/** Votes a review not helpful (DetailReviewActivity, param id): {feedback: {positive, negative}}. */
public class ReviewUnlikeRequest extends BaseRequest {
    public ReviewUnlikeRequest(Context context) {
        super(context);
    }

    @Override
    protected String path(Map<String, String> params) {
        return "/v2/reviews/unlike";
    }

    @Override
    protected String method(Map<String, String> params) {
        return "POST";
    }
}
