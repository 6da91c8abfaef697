package app.request;

import java.util.Map;

/** The signed-in user's saved search conditions (SearchKeywordFragment; no params): {saved_conditions, rate_limit}. */
public class SavedConditionRequest extends BaseRequest {
    public SavedConditionRequest() {
        super();
    }

    @Override
    protected String path(Map<String, String> params) {
        return "/v2/saved_conditions";
    }
}
