package app.request;

import android.content.Context;

import java.util.Map;

/** Keyword suggestions for the text typed so far (SearchKeywordFragment): {keywords: [{keyword}]}. */
public class ProductSuggestRequest extends BaseRequest {
    public ProductSuggestRequest(Context context) {
        super(context);
    }

    @Override
    protected String path(Map<String, String> params) {
        return "/v2/keywords/suggest";
    }
}
