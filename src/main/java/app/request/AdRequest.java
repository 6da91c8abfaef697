package app.request;

import android.content.Context;

import java.util.Map;

/** The home ad banner (BaseProductListFragment, param id: a banner). */
public class AdRequest extends BaseRequest {
    public AdRequest(Context context) {
        super(context);
    }

    @Override
    protected String path(Map<String, String> params) {
        return "/v2/ads";
    }
}
