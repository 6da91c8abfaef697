package com.cyvitix.ec.fragment;

import androidx.fragment.app.FragmentActivity;

import app.base.BaseDrawerActivity;
import app.base.LogoutResultHandler;
import app.dialog.AlertDialog;
import app.dialog.DialogAction;
import app.request.BaseRequest;
import app.request.LogoutRequest;

import com.cyvitix.ec.R;

import java.util.HashMap;

/**
 * Dialogs of the navigation drawer.
 */
public final class DialogBuilder {
    private DialogBuilder() {
    }

    /**
     * Asks before logging out. OK sends the logout request, whose answer clears the stored login
     * (LogoutResultHandler) and then goes to listener; the request is kept by the activity, which
     * cancels it when destroyed.
     */
    public static AlertDialog createLogoutDialog(final FragmentActivity activity, final BaseRequest.RequestListener listener) {
        AlertDialog.AlertDialogBuilder builder = new AlertDialog.AlertDialogBuilder(activity);
        builder.setMessage(activity.getText(R.string.logout_dialog_message));
        builder.setPositiveButton(R.string.dialog_ok);
        builder.setNegativeButton(R.string.dialog_cancel);
        builder.setButtonListener((dialog, action) -> {
            if (action != DialogAction.POSITIVE) return;
            BaseDrawerActivity host = (BaseDrawerActivity) activity;
            LogoutRequest request = new LogoutRequest(activity);
            request.setListener(new LogoutResultHandler(listener, host));
            host.setPendingTask(request);
            request.execute(new HashMap<String, String>());
        });
        return builder.create();
    }
}
