package app.request;

import android.content.Context;

import java.util.Map;

/** Sends the password reset mail (LoginActivity, param email): {code, message}. */
public class ResetPasswordRequest extends BaseRequest {
    public ResetPasswordRequest(Context context) {
        super(context);
    }

    @Override
    protected String path(Map<String, String> params) {
        return "/v2/auth/password_reset";
    }

    @Override
    protected String method(Map<String, String> params) {
        return "POST";
    }
}
