package app.request;

import java.util.Map;

/**
 * Saves the current search as a condition of the signed-in user (SavedSearchBaseActivity; param
 * urlKey: the search's API URL): {condition: {id, url, display_name: {name, parts}}}.
 */
public class SaveConditionRequest extends BaseRequest {
    public final String urlKey = "url";

    public SaveConditionRequest() {
        super();
    }

    @Override
    protected String path(Map<String, String> params) {
        return "/v2/saved_conditions";
    }

    @Override
    protected String method(Map<String, String> params) {
        return "POST";
    }
}
