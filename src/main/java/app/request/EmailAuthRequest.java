package app.request;

import android.content.Context;

import java.util.Map;

/** Sign-in with email and password (LoginActivity; device_token optional): {code, message, session, account}. */
public class EmailAuthRequest extends BaseRequest {
    public EmailAuthRequest(Context context) {
        super(context);
    }

    @Override
    protected String path(Map<String, String> params) {
        return "/v2/auth/signin";
    }

    @Override
    protected String method(Map<String, String> params) {
        return "POST";
    }
}
