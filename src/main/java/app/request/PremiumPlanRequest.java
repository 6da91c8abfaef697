package app.request;

import android.content.Context;

import java.util.Map;

/**
 * Joins (enable=1) or leaves (no params) the premium plan (DetailActivity), and under the same name
 * deletes a saved search condition (SavedSearchBaseActivity, SearchKeywordFragment; param id).
 */
public class PremiumPlanRequest extends BaseRequest {
    public PremiumPlanRequest() {
        super();
    }

    public PremiumPlanRequest(Context context) {
        super(context);
    }

    @Override
    protected String path(Map<String, String> params) {
        return params.containsKey("id") ? "/v2/saved_conditions/delete" : "/v2/premium";
    }

    @Override
    protected String method(Map<String, String> params) {
        return "POST";
    }
}
