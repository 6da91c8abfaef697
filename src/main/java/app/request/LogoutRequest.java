package app.request;

import android.content.Context;

import java.util.Map;

/** Ends the session on the server (SplashActivity, logout dialog; no params). */
public class LogoutRequest extends BaseRequest {
    public LogoutRequest(Context context) {
        super(context);
    }

    @Override
    protected String path(Map<String, String> params) {
        return "/v2/logout";
    }

    @Override
    protected String method(Map<String, String> params) {
        return "POST";
    }
}
