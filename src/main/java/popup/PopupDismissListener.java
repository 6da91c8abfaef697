package popup;

import android.content.DialogInterface;

import app.feature.Popup;
import app.tracking.PrefsStore;

/**
 * Records that a campaign popup was shown: today's date under the popup's tag, which the
 * frequency rules of ECApplication.loadPopups read ("once": any record; "every_day": today's).
 */
public final class PopupDismissListener implements DialogInterface.OnDismissListener {
    private final Popup popup;

    public PopupDismissListener(Popup popup) {
        this.popup = popup;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        PrefsStore.writeString(popup.getId(), Popup.Companion.currentDateString());
    }
}
