package app.request;

import android.content.Context;

import java.util.Map;

/** Joins (enable=1) or leaves (no params) the premium plan (DetailActivity). */
public class PremiumPlanRequest extends BaseRequest {
    public PremiumPlanRequest(Context context) {
        super(context);
    }

    @Override
    protected String path(Map<String, String> params) {
        return "/v2/premium";
    }

    @Override
    protected String method(Map<String, String> params) {
        return "POST";
    }
}
