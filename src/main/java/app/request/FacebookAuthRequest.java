package app.request;

import android.content.Context;

import java.util.Map;

/**
 * Sign-in with a Facebook access token (LoginActivity, ReSignUpFacebookFragment; token, email,
 * device_token): {code, message, session, account}.
 */
public class FacebookAuthRequest extends BaseRequest {
    public FacebookAuthRequest(Context context) {
        super(context);
    }

    @Override
    protected String path(Map<String, String> params) {
        return "/v2/auth/facebook";
    }

    @Override
    protected String method(Map<String, String> params) {
        return "POST";
    }
}
