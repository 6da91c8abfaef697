package app.request;

import android.content.Context;

import java.util.Map;

/**
 * Ends the session on the server (SplashActivity, logout dialog; no params), and under the same name the
 * push device registration of RegistrationIntentService (device_token, device_id, old_device_token).
 */
public class LogoutRequest extends BaseRequest {
    public LogoutRequest() {
        super();
    }

    public LogoutRequest(Context context) {
        super(context);
    }

    @Override
    protected String path(Map<String, String> params) {
        return params.containsKey("device_token") ? "/v2/devices" : "/v2/logout";
    }

    @Override
    protected String method(Map<String, String> params) {
        return "POST";
    }
}
