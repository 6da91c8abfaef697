package app.request;

import android.content.Context;

import java.util.Map;

/**
 * The signed-in user's saved search conditions (SearchKeywordFragment; no params: {saved_conditions, rate_limit}),
 * and under the same name the Facebook sign-in (LoginActivity, ReSignUpFacebookFragment: token, email,
 * device_token: {code, message, session, account}).
 */
public class SavedConditionRequest extends BaseRequest {
    public SavedConditionRequest() {
        super();
    }

    public SavedConditionRequest(Context context) {
        super(context);
    }

    @Override
    protected String path(Map<String, String> params) {
        return params.containsKey("token") ? "/v2/auth/facebook" : "/v2/saved_conditions";
    }

    @Override
    protected String method(Map<String, String> params) {
        return params.containsKey("token") ? "POST" : "GET";
    }
}
