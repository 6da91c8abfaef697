package app.request;

import java.util.Map;

/** Deletes a saved search condition (SavedSearchBaseActivity, SearchKeywordFragment; param id). */
public class DeleteConditionRequest extends BaseRequest {
    public DeleteConditionRequest() {
        super();
    }

    @Override
    protected String path(Map<String, String> params) {
        return "/v2/saved_conditions/delete";
    }

    @Override
    protected String method(Map<String, String> params) {
        return "POST";
    }
}
