package app.request;

import android.content.Context;

import java.util.Map;

/**
 * The signed-in user's notifications, newest first (NotificationsActivity; params OFFSET, LIMIT):
 * {notifications: [{message, url, sent_at}], moreAvailable}.
 */
public class NotificationRequest extends BaseRequest {
    public final String OFFSET = "offset";
    public final String LIMIT = "limit";

    public NotificationRequest(Context context) {
        super(context);
    }

    @Override
    protected String path(Map<String, String> params) {
        return "/v2/notifications";
    }
}
