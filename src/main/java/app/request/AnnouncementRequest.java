package app.request;

import android.content.Context;

import java.util.Map;

/** The home screen announcement (HomeActivity): {message, url}, both null when there is none. */
public class AnnouncementRequest extends BaseRequest {
    public AnnouncementRequest(Context context) {
        super(context);
    }

    @Override
    protected String path(Map<String, String> params) {
        return "/v2/announcement";
    }
}
