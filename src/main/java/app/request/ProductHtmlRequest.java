package app.request;

import android.content.Context;

import java.util.Map;

/** A product's detail page (DetailActivity, params id, format): {is_premium_member, will_joining_premium, premium_plan, detail}. */
public class ProductHtmlRequest extends BaseRequest {
    public ProductHtmlRequest(Context context) {
        super(context);
    }

    @Override
    protected String path(Map<String, String> params) {
        return "/v2/products/detail";
    }
}
