package app.request;

import android.content.Context;

import java.util.Map;

/** Title conversions of the web view (SplashActivity): {conversions: [regex]}. */
public class TitleConversionRequest extends BaseRequest {
    public TitleConversionRequest(Context context) {
        super(context);
    }

    @Override
    protected String path(Map<String, String> params) {
        return "/v2/title_conversions";
    }
}
