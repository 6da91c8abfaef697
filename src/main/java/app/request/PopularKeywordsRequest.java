package app.request;

import java.util.Map;

/** The popular keywords of the search screen (SearchKeywordFragment, no params): {keywords: [{keyword}]}. */
public class PopularKeywordsRequest extends BaseRequest {
    public PopularKeywordsRequest() {
        super();
    }

    @Override
    protected String path(Map<String, String> params) {
        return "/v2/keywords/popular";
    }
}
