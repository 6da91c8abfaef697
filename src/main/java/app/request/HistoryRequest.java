package app.request;

import android.content.Context;

import java.util.Map;

/** The signed-in user's browsing history (HistoryActivity, param page): a product list page. */
public class HistoryRequest extends BaseRequest {
    public HistoryRequest(Context context) {
        super(context);
    }

    @Override
    protected String path(Map<String, String> params) {
        return "/v2/history";
    }
}
