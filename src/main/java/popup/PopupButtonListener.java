package popup;

import android.app.Activity;
import android.text.TextUtils;

import app.base.BaseDrawerActivity;
import app.dialog.AlertDialog;
import app.dialog.DialogAction;
import app.feature.Popup;

import com.cyvitix.ec.ECApplication;

/**
 * The button of a campaign popup: opens the popup's link (kept in its description) in the app,
 * or in a web view when no screen of the app shows it.
 */
public final class PopupButtonListener implements AlertDialog.DialogCallback {
    private final Popup popup;
    private final Activity activity;

    public PopupButtonListener(Popup popup, Activity activity) {
        this.popup = popup;
        this.activity = activity;
    }

    @Override
    public void onClick(AlertDialog dialog, DialogAction action) {
        String link = popup.getButtonUrl();
        if (TextUtils.isEmpty(link)) return;
        if (activity instanceof BaseDrawerActivity) {
            ((BaseDrawerActivity) activity).openUrl(link, "Popup");
        } else {
            ECApplication.openProductUri(activity, link);
        }
    }
}
