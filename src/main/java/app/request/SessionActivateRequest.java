package app.request;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import app.tracking.PrefsStore;

/**
 * Reports that the app came to the foreground, with the UTM campaigns it was opened from
 * (ECApplication.loadPopups, InstallReceiver, WebViewActivity): {popups: [...]} for that session.
 */
public class SessionActivateRequest extends BaseRequest {
    public SessionActivateRequest() {
        super();
    }

    /** The stored campaigns, each only when set: utm_campaign (wake-up) and install_utm_campaign. */
    public Map<String, String> buildUtmParams() {
        Map<String, String> params = new HashMap<>();
        String wakeup = PrefsStore.readString("wakeupUTMCampaign");
        if (!TextUtils.isEmpty(wakeup)) params.put("utm_campaign", wakeup);
        String install = PrefsStore.readString("installUTMCampaign");
        if (!TextUtils.isEmpty(install)) params.put("install_utm_campaign", install);
        return params;
    }

    @Override
    protected String path(Map<String, String> params) {
        return "/v2/session/activate";
    }

    @Override
    protected String method(Map<String, String> params) {
        return "POST";
    }
}
