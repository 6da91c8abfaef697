package app.request;

import android.content.Context;

import java.util.Map;

/**
 * The home ad banner (BaseProductListFragment, param id: a banner), and under the same name the popular
 * keywords of SearchKeywordFragment (no params: {keywords: [{keyword}]}).
 */
public class AdRequest extends BaseRequest {
    public AdRequest() {
        super();
    }

    public AdRequest(Context context) {
        super(context);
    }

    @Override
    protected String path(Map<String, String> params) {
        return params.containsKey("id") ? "/v2/ads" : "/v2/keywords/popular";
    }
}
