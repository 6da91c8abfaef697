package app.common;

import app.request.BaseRequest;

/**
 * The answer to the version request sent on each resume: the request itself is the report, and
 * nothing in the app reads its answer.
 */
public final class RequestCompleteListener implements BaseRequest.CompleteListener {
    @Override
    public void onComplete(BaseRequest.ApiEvent event) {
    }
}
