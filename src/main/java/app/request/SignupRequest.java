package app.request;

import android.content.Context;

import java.util.Map;

/** Sign-up with email and password (LoginActivity; device_token optional): {code, message, session, account}. */
public class SignupRequest extends BaseRequest {
    public SignupRequest(Context context) {
        super(context);
    }

    @Override
    protected String path(Map<String, String> params) {
        return "/v2/auth/signup";
    }

    @Override
    protected String method(Map<String, String> params) {
        return "POST";
    }
}
