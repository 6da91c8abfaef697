/*
 * Builds a dialog from the state held in an AlertDialogBuilder. The constructor copies the title,
 * message, custom view, button texts, cancel flag and dismiss listener into the dialog. After the
 * platform creates the buttons, onCreate gives each one its colour and a click handler. That
 * handler reports the tapped DialogAction to the builder's callbacks and then dismisses the dialog
 * if that button's flag allows it. The builder's create() runs the dialog's own create step, so
 * its buttons are bound before the dialog is returned.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

/**
 * The app's dialog: an optional title, message or custom view, and up to three buttons with their
 * own colours. A tapped button tells the builder's callbacks which one it was and, unless told not
 * to, dismisses the dialog. Built with {@link AlertDialogBuilder}.
 */
public class AlertDialog extends androidx.appcompat.app.AlertDialog {
    /** The first text field of the custom view, if any. */
    public EditText inputField;
    /**
     * Kept after construction because onCreate reads the colours and dismiss flags, and each click
     * reads the callbacks at tap time, so a callback set on the builder later still takes effect.
     */
    private final AlertDialogBuilder builder;

    protected AlertDialog(AlertDialogBuilder builder) {
        super(builder.context);
        this.builder = builder;
        setCancelable(builder.cancelable);
        // Parts left null on the builder are skipped, so the dialog shows no title, message or
        // view for them.
        if (builder.title != null) setTitle(builder.title);
        if (builder.message != null) setMessage(builder.message);
        if (builder.view != null) {
            setView(builder.view);
            // Null when the custom view holds no EditText.
            inputField = findInputField(builder.view);
        }
        // A button exists only when its text is set; no listener is passed here because bindButton
        // installs the button's own click handler in onCreate.
        if (builder.positiveText != null) setButton(BUTTON_POSITIVE, builder.positiveText, (OnClickListener) null);
        if (builder.negativeText != null) setButton(BUTTON_NEGATIVE, builder.negativeText, (OnClickListener) null);
        if (builder.neutralText != null) setButton(BUTTON_NEUTRAL, builder.neutralText, (OnClickListener) null);
        if (builder.dismissListener != null) setOnDismissListener(builder.dismissListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must follow super.onCreate, since getButton returns null until the dialog has been
        // created.
        bindButton(BUTTON_POSITIVE, DialogAction.POSITIVE, builder.positiveColor, builder.dismissOnPositive);
        bindButton(BUTTON_NEGATIVE, DialogAction.NEGATIVE, builder.negativeColor, builder.dismissOnNegative);
        // The neutral button always dismisses and has no colour of its own, only the shared text
        // colour if one is set.
        bindButton(BUTTON_NEUTRAL, DialogAction.NEUTRAL, null, true);
    }

    private void bindButton(int which, final DialogAction action, ColorStateList color, final boolean dismiss) {
        Button button = getButton(which);
        // No text was set for this button, so it has no view to bind.
        if (button == null) return;
        // Colour order is the button's own colour, then the shared colour resource if it is
        // non-zero, else the theme's colour is kept.
        if (color != null) {
            button.setTextColor(color);
        } else if (builder.textColorRes != 0) {
            button.setTextColor(ContextCompat.getColor(getContext(), builder.textColorRes));
        }
        button.setOnClickListener(v -> {
            // The general callback runs before the positive one, and both run before dismiss, so
            // they see the dialog still showing. With dismissOnPositive false, a positive tap runs
            // its callbacks and the dialog stays open.
            if (builder.callback != null) builder.callback.onClick(this, action);
            if (action == DialogAction.POSITIVE && builder.positiveCallback != null) {
                builder.positiveCallback.onClick(this, action);
            }
            if (dismiss) dismiss();
        });
    }

    /**
     * Depth-first search through children in order, returning the first EditText found or null if
     * there is none.
     */
    private static EditText findInputField(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText field = findInputField(group.getChildAt(i));
                if (field != null) return field;
            }
        }
        return null;
    }

    /** Told which button of the dialog was tapped. */
    public interface DialogCallback {
        void onClick(AlertDialog dialog, DialogAction action);
    }

    public static class AlertDialogBuilder {
        public final Context context;
        /** Told of a tap on any button. */
        public DialogCallback callback;
        DialogCallback positiveCallback;
        CharSequence title;
        CharSequence message;
        View view;
        CharSequence positiveText;
        CharSequence negativeText;
        CharSequence neutralText;
        ColorStateList positiveColor;
        ColorStateList negativeColor;
        int textColorRes;
        boolean dismissOnPositive = true;
        boolean dismissOnNegative = true;
        boolean cancelable = true;
        DialogInterface.OnDismissListener dismissListener;

        public AlertDialogBuilder(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }

        /** Back to the defaults: cancelable, and every button dismisses. */
        public AlertDialogBuilder init() {
            cancelable = true;
            dismissOnPositive = true;
            dismissOnNegative = true;
            return this;
        }

        public AlertDialogBuilder setTitle(int titleRes) {
            return setTitle(context.getText(titleRes));
        }

        public AlertDialogBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public AlertDialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public AlertDialogBuilder setView(View view) {
            this.view = view;
            return this;
        }

        /**
         * Writes the same field as setPositiveButton, so whichever is called last sets the
         * positive text.
         */
        public AlertDialogBuilder setButtonText(CharSequence text) {
            positiveText = text;
            return this;
        }

        public AlertDialogBuilder setPositiveButton(int textRes) {
            positiveText = context.getText(textRes);
            return this;
        }

        public AlertDialogBuilder setNegativeButton(int textRes) {
            negativeText = context.getText(textRes);
            return this;
        }

        public AlertDialogBuilder setNeutralButton(int textRes) {
            neutralText = context.getText(textRes);
            return this;
        }

        public AlertDialogBuilder setPositiveButtonColor(ColorStateList color) {
            positiveColor = color;
            return this;
        }

        public AlertDialogBuilder setNegativeButtonColor(ColorStateList color) {
            negativeColor = color;
            return this;
        }

        /** The colour resource of the buttons' text where no button colour is set. */
        public AlertDialogBuilder setTextColor(int colorRes) {
            // A value of 0 means no shared colour is applied.
            textColorRes = colorRes;
            return this;
        }

        public AlertDialogBuilder setDismissOnPositive(boolean dismiss) {
            dismissOnPositive = dismiss;
            return this;
        }

        public AlertDialogBuilder setDismissOnNegative(boolean dismiss) {
            dismissOnNegative = dismiss;
            return this;
        }

        public AlertDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** Told of a tap on any button. */
        public AlertDialogBuilder setButtonListener(DialogCallback callback) {
            this.callback = callback;
            return this;
        }

        /** Told of a tap on the positive button, which confirms the form of a notify dialog. */
        public AlertDialogBuilder setPositiveListener(DialogCallback callback) {
            positiveCallback = callback;
            return this;
        }

        public AlertDialogBuilder setDismissListener(DialogInterface.OnDismissListener listener) {
            dismissListener = listener;
            return this;
        }

        /**
         * Calling create() here runs onCreate, so the buttons already have their colours and
         * handlers when the dialog is returned, even before it is shown.
         */
        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(this);
            dialog.create();
            return dialog;
        }

        /**
         * Each call builds a new dialog from the builder's current state.
         */
        public AlertDialog show() {
            AlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
