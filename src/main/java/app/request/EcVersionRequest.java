package app.request;

import java.util.Map;

/** The version check on every resume (BaseDrawerActivity, no params): {latest_version, minimum_version}. */
public class EcVersionRequest extends BaseRequest {
    public EcVersionRequest() {
        super();
    }

    @Override
    protected String path(Map<String, String> params) {
        return "/v2/version";
    }
}
